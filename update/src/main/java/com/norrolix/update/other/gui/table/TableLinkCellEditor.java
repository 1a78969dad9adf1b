package com.norrolix.update.other.gui.table;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ControlEditor;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;

/**
 * 带有链接地址的表格单元编辑器
 * 
 */
public class TableLinkCellEditor extends ReadonlyCellEditor {
	/**
	 * 构造函数
	 * 
	 * @param tableViewer
	 *            表示表格单元格对应的表格视图
	 * @param style
	 *            表格单元格样式
	 */
	public TableLinkCellEditor(CommonTableViewer tableViewer, int style) {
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
	public TableLinkCellEditor(CommonTableViewer tableViewer, int style, String defaultText) {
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
		// The link keeps its natural size and is centred in the cell rather than stretched.
		tableEditor.grabHorizontal = false;
		tableEditor.grabVertical = false;
		tableEditor.horizontalAlignment = SWT.CENTER;
		tableEditor.verticalAlignment = SWT.CENTER;
		// Both minimums at SWT.DEFAULT make activeEditor size the editor from the link's preferred
		// size, measured after the default text is set.
		tableEditor.minimumWidth = SWT.DEFAULT;
		tableEditor.minimumHeight = SWT.DEFAULT;
		final Link link = new Link(tableViewer.getTable(), style);
		link.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));
		return link;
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
		((Link) control).addSelectionListener(selectionListener);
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
		((Link) control).setText(text);
	}

	/**
	 * 给定行、列，返回链接
	 * 
	 * @param col
	 *            列
	 * @param row
	 *            行
	 */
	public Link getLink(int col, int row) {
		return (Link) getControl(col, row);
	}
}
