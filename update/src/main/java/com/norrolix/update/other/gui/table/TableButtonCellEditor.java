/*
 * Puts an SWT Button in a table cell through ReadonlyCellEditor, which calls doCreateControl,
 * hookSelectionListener and setText with the button as the control. A button can show a solid
 * colour. setColor stores the Color under the "color" data key and paints a swatch image. The
 * resize listener repaints that swatch at the new size, and the dispose listener frees both the
 * image and the stored colour. ColorSelectionListener opens a colour dialog when the button is
 * selected and passes the chosen colour, with the button's cell, to colorSelected, which
 * subclasses can override.
 */
package com.norrolix.update.other.gui.table;

import com.norrolix.update.other.gui.util.ColorFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ControlEditor;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Control;

/**
 * 带有按钮的表格单元编辑器
 * 
 */
public class TableButtonCellEditor extends ReadonlyCellEditor {
	/**
	 * 构造函数
	 * 
	 * @param tableViewer
	 *            表示表格单元格对应的表格视图
	 * @param style
	 *            表格单元格样式
	 */
	public TableButtonCellEditor(CommonTableViewer tableViewer, int style) {
		this(tableViewer, style, null);
	}

	/**
	 * 构造函数
	 * 
	 * @param tableViewer
	 *            表示表格单元格对应的表格视图
	 * @param style
	 *            表格单元格样式
	 * @param defaultText
	 *            缺省文本
	 */
	public TableButtonCellEditor(CommonTableViewer tableViewer, int style, String defaultText) {
		super(tableViewer, style, defaultText);
	}

	/**
	 * 给定表格编辑器，创建控件
	 * 
	 * @param tableEditor
	 *            表格编辑器
	 * @return 创建的控件
	 */
	@Override
	protected Control doCreateControl(ControlEditor tableEditor) {
		// Check-style buttons get a fixed minimum of 13 by 13, or 14 by 14 on GRID_TABLE, and do
		// not grab space, so the box keeps its size. Because these minimums are not SWT.DEFAULT,
		// activeEditor keeps them instead of measuring the button.
		if ((style & SWT.CHECK) != 0) {
			if (tableViewer.getTableType() == CommonTableViewer.GRID_TABLE) {
				tableEditor.minimumWidth = 14;
				tableEditor.minimumHeight = 14;
			} else {
				tableEditor.minimumWidth = 13;
				tableEditor.minimumHeight = 13;
			}
			tableEditor.grabHorizontal = false;
			tableEditor.grabVertical = false;
		} else {
			// Other buttons stretch to fill the whole cell.
			tableEditor.grabHorizontal = true;
			tableEditor.grabVertical = true;
		}
		final Button button = new Button(tableViewer.getTable(), style);
		button.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));
		button.addControlListener(new ControlAdapter() {
			@Override
			public void controlResized(ControlEvent e) {
				// A button that shows a colour is repainted after every resize so the swatch
				// matches its new size.
				Color color = (Color) button.getData("color");
				if (color != null && !color.isDisposed()) {
					setColor(button, color);
				}
			}
		});
		button.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent event) {
				// The swatch image and stored colour belong to the button and are freed when it is
				// disposed.
				Image colorImage = button.getImage();
				if (colorImage != null && !colorImage.isDisposed()) {
					colorImage.dispose();
					colorImage = null;
				}
				Color color = (Color) button.getData("color");
				if (color != null && !color.isDisposed()) {
					color.dispose();
					color = null;
				}
			}
		});
		return button;
	}

	/**
	 * 给定控件，将选择事件监视加入到此控件中
	 * 
	 * @param control
	 *            控件
	 * @param selectionListener
	 *            选择事件监听器
	 */
	@Override
	protected void hookSelectionListener(Control control, SelectionListener selectionListener) {
		((Button) control).addSelectionListener(selectionListener);
	}

	/**
	 * 设置控件的文本
	 * 
	 * @param control
	 *            控件
	 * @param text
	 *            文本
	 */
	@Override
	public void setText(Control control, String text) {
		((Button) control).setText(text);
	}

	/**
	 * 给定行、列，返回按钮
	 * 
	 * @param col
	 *            列
	 * @param row
	 *            行
	 */
	public Button getButton(int col, int row) {
		return (Button) getControl(col, row);
	}
	
	/**
	 * 设置Button的颜色
	 * 
	 * @param button
	 *            Button
	 * @param color
	 *            颜色值
	 */
	public void setColor(Button button, Color color) {
		button.setData("color", color);
		// The image is one pixel smaller than the button, with a floor of 1 because SWT cannot
		// create a zero-sized image. For example, a 60 by 24 button gives a 59 by 23 image, and a
		// button not yet laid out (0 by 0) gives 1 by 1.
		int imageWidth = Math.max(button.getSize().x - 1, 1);
		int imageHeight = Math.max(button.getSize().y - 1, 1);
		Image colorImage = new Image(button.getShell().getDisplay(), imageWidth, imageHeight);
		GC gc = new GC(colorImage);
		gc.setBackground(color);
		Rectangle bounds = colorImage.getBounds();
		gc.fillRectangle(0, 0, bounds.width, bounds.height);
		// The outline is drawn in the GC's foreground colour along the image's inner edge.
		gc.drawRectangle(0, 0, bounds.width -1, bounds.height - 1);
		gc.dispose();
		// setImage disposes the previous image, so repeated setColor calls replace the swatch
		// instead of piling up images.
		setImage(button, colorImage);
	}
	
	/**
	 * 设置Button的图标
	 * 
	 * @param button
	 *            Button
	 * @param image
	 *            图标
	 */
	public void setImage(Button button, Image image) {
		Image oldImage = button.getImage();
		if (oldImage != null && !oldImage.isDisposed()) {
			oldImage.dispose();
		}
		button.setImage(image);
	}
	
	/**
     * 更改颜色时执行的SelectionListener
     */
	protected class ColorSelectionListener implements SelectionListener {
		@Override
		public void widgetDefaultSelected(SelectionEvent e) {
			// A default selection, such as pressing Enter, is handled the same way as a click.
			widgetSelected(e);
		}

		@Override
		public void widgetSelected(SelectionEvent e) {
			Button button = (Button) e.getSource();
			ColorDialog colorDlg = new ColorDialog(button.getShell());
			// The dialog returns null when cancelled, and the button is then left unchanged.
			RGB rgb = colorDlg.open();
			if (rgb != null) {
				Color color = ColorFactory.getColor(rgb);
				// The cell comes from the map filled by activeEditor; a button not made there
				// gives null.
				TableCell cell = getTableCell(button);
				colorSelected(cell, button, color);
			}
		}

		protected void colorSelected(TableCell cell, Button button, Color color) {
			setColor(button, color);
		}
	}
}
