package com.norrolix.update.other.gui.table;

import com.norrolix.update.other.gui.table.internal.ICellEditorHandler;
import com.norrolix.update.other.gui.table.swt.TableCellEditorHandler;
import com.norrolix.update.other.gui.table.swt.TreeCellEditorHandler;

import java.util.HashMap;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ControlEditor;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * 显示只读数据的表格单元编辑器的抽象类；负责控件的初始化和删除
 * 
 */
public abstract class ReadonlyCellEditor extends CellEditor {
	/**
	 * 表格单元格对应的表格视图
	 */
	protected CommonTableViewer tableViewer;

	/**
	 * 表格单元格的样式
	 */
	protected int style;

	/**
	 * 表格控件的缺省文本
	 */
	protected String defaultText;

	/**
	 * 表格控件对应的表格背景色
	 */
	protected Color tableBackground;

	/**
	 * 表格控件的SWT代理类
	 */
	protected ICellEditorHandler proxy;

	/**
	 * 列的监听器对应关系表
	 */
	protected HashMap<Integer, SelectionListener> listeners = new HashMap<>();

	/**
	 * 单元的监听器对应关系表
	 */
	protected HashMap<TableCell, SelectionListener> cellListeners = new HashMap<>();

	/**
	 * 单元对应表格编辑器映射表
	 */
	protected HashMap<TableCell, ControlEditor> tableEditors = new HashMap<>();

	/**
	 * 控件到单元的映射表
	 */
	protected HashMap<Control, TableCell> controls = new HashMap<>();

	/**
	 * 构造函数
	 * 
	 * @param tableViewer
	 *            单元格对应的表格视图
	 */
	protected ReadonlyCellEditor(CommonTableViewer tableViewer) {
		this(tableViewer, null);
	}

	/**
	 * 构造函数
	 * 
	 * @param tableViewer
	 *            单元格对应的表格视图
	 * @param defaultText
	 *            缺省内容
	 */
	protected ReadonlyCellEditor(CommonTableViewer tableViewer, String defaultText) {
		this(tableViewer, SWT.NONE, defaultText);
	}

	/**
	 * 构造函数
	 * 
	 * @param tableViewer
	 *            单元格对应的表格视图
	 * @param style
	 *            单元格样式
	 * @param defaultText
	 *            缺省内容
	 */
	protected ReadonlyCellEditor(CommonTableViewer tableViewer, int style, String defaultText) {
		super(tableViewer.getTable(), style);
		this.tableViewer = tableViewer;
		this.style = style;
		this.defaultText = defaultText;
		// The table background is read once, here; every editor control created later gets this
		// colour.
		this.tableBackground = tableViewer.getTable().getBackground();
		// A proxy is assigned only for table types SWT_TABLE and SWT_TABLE_TREE.
		createProxy(tableViewer.getTable(), style);
	}

	/**
	 * 根据父控件的样式初始化SWT代理类
	 * @param parent 父控件
	 * @param style 样式
	 */
	protected void createProxy(Composite parent, int style) {
		if (tableViewer.getTableType() == CommonTableViewer.SWT_TABLE) {
			proxy = new TableCellEditorHandler(parent);
		} else if (tableViewer.getTableType() == CommonTableViewer.SWT_TABLE_TREE) {
			proxy = new TreeCellEditorHandler(parent);
		}
	}

	/**
	 * 增加列上的SelectionListener
	 * 
	 * @param col
	 *            列
	 * @param selectionListener
	 *            SelectionListener
	 */
	public void addSelectionListener(int col, SelectionListener selectionListener) {
		// One listener per column; adding another for the same column replaces the first.
		listeners.put(new Integer(col), selectionListener);
	}

	/**
	 * 增加单元上的SelectionListener
	 * 
	 * @param row
	 *            行
	 * @param col
	 *            列
	 * @param selectionListener
	 *            SelectionListener
	 */
	public void addSelectionListener(int row, int col, SelectionListener selectionListener) {
		// The key is a new TableCell, so lookups depend on TableCell equality for the same row and
		// column.
		cellListeners.put(new TableCell(row, col), selectionListener);
	}

	/**
	 * 给定表格编辑器来创建控件
	 * 
	 * @param tableEditor
	 *            表格编辑器
	 * @return 创建的控件
	 */
	protected abstract Control doCreateControl(ControlEditor tableEditor);

	/**
	 * 给定控件，将选择事件监视加入到此控件中
	 * @param control 控件
	 * @param selectionListener 选择事件监听器
	 */
	protected abstract void hookSelectionListener(Control control, SelectionListener selectionListener);

	/**
	 * 设置控件的文本
	 * @param control 控件
	 * @param text 控件文本
	 */
	public abstract void setText(Control control, String text);

	/**
	 * 给定行、列，激活表格单元的编辑
	 * 
	 * @param col
	 *            列
	 * @param row
	 *            行
	 * @return 创建的控件
	 */
	public Control activeEditor(int col, int row) {
		TableCell cell = new TableCell(row, col);
		// An existing editor for the cell is reused and shown again instead of creating a second
		// control.
		ControlEditor tableEditor = tableEditors.get(cell);
		if (tableEditor != null) {
			tableEditor.getEditor().setVisible(true);
			return tableEditor.getEditor();
		}
		tableEditor = proxy.createEditor(tableViewer.getTable(), this);
		Control control = doCreateControl(tableEditor);
		control.setBackground(tableBackground);
		if (defaultText != null) {
			setText(control, defaultText);
		}
		// 如果在doCreateControl()方法中未设置控件的最小宽度或高度，则设置为控件的默认值
		if (tableEditor.minimumWidth == SWT.DEFAULT || tableEditor.minimumHeight == SWT.DEFAULT) {
			Point size = control.computeSize(SWT.DEFAULT, SWT.DEFAULT);
			tableEditor.minimumWidth = size.x;
			tableEditor.minimumHeight = size.y;
		}
		// A listener for the exact cell wins over one registered for the whole column.
		SelectionListener selectionListener = cellListeners.get(new TableCell(row, col));
		if (selectionListener == null) {
			selectionListener = listeners.get(new Integer(col));
		}
		if (selectionListener != null) {
			hookSelectionListener(control, selectionListener);
		}
		proxy.setControlEditor(control, tableEditor, row, col);
		// Recorded in both maps so the cell can be found from the control and the editor from the
		// cell; deactiveEditor removes both.
		tableEditors.put(cell, tableEditor);
		controls.put(control, cell);
		return control;
	}

	/**
	 * 给定行、列，不激活表格单元的编辑，并且释放已创建的资源
	 * 
	 * @param col
	 *            列
	 * @param row
	 *            行
	 */
	public void deactiveEditor(int col, int row) {
		TableCell cell = new TableCell(row, col);
		// Does nothing when the cell has no editor.
		ControlEditor tableEditor = tableEditors.get(cell);
		if (tableEditor != null) {
			tableEditors.remove(cell);
			Control control = tableEditor.getEditor();
			controls.remove(control);
			// The control is disposed before its ControlEditor.
			control.dispose();
			tableEditor.dispose();
		}
	}

	/**
	 * 给定行、列，返回控件
	 * 
	 * @param col
	 *            列
	 * @param row
	 *            行
	 * @return 返回控件
	 */
	public Control getControl(int col, int row) {
		ControlEditor tableEditor = tableEditors.get(new TableCell(row, col));
		if (tableEditor != null) {
			return tableEditor.getEditor();
		}
		return null;
	}

	/**
	 * 给定控件，返回对应的表格单元格
	 * 
	 * @param control
	 *            控件
	 * @return 表格单元格
	 */
	public TableCell getTableCell(Control control) {
		return controls.get(control);
	}

	/**
	 * 给定行、列，判断是否已经激活
	 * 
	 * @param col
	 *            列
	 * @param row
	 *            行
	 * @return boolean 是否已经激活
	 */
	public boolean hasEditor(int col, int row) {
		TableCell cell = new TableCell(row, col);
		return tableEditors.containsKey(cell);
	}

	/**
	 * 将单元的布局信息保存到表格编辑器中
	 * 
	 * @param tableEditor
	 *            表格编辑器
	 */
	protected void setLayoutData(ControlEditor tableEditor) {
		LayoutData layoutData = getLayoutData();
		tableEditor.grabHorizontal = layoutData.grabHorizontal;
		tableEditor.horizontalAlignment = layoutData.horizontalAlignment;
		tableEditor.minimumWidth = layoutData.minimumWidth;
		tableEditor.verticalAlignment = layoutData.verticalAlignment;
		// minimumHeight is copied only when it is not SWT.DEFAULT, so an unset height keeps the
		// editor's current value; minimumWidth is always copied.
		if (layoutData.minimumHeight != SWT.DEFAULT) {
			tableEditor.minimumHeight = layoutData.minimumHeight;
		}
	}

	/**
	 * 创建控件
	 * 
	 * @param parent
	 *            父控件
	 */
	@Override
	protected Control createControl(Composite parent) {
		// No shared control exists; a control is made per cell in activeEditor.
		return null;
	}

	/**
	 * 返回表格编辑器状态下的数值
	 * 
	 * @return 数值
	 */
	@Override
	protected Object doGetValue() {
		return null;
	}

	/**
	 * 当表格编辑器获取焦点时的事件响应方法
	 */
	@Override
	protected void doSetFocus() {

	}

	/**
	 * 设置表格编辑器状态下的数值
	 * 
	 * @param value
	 *            数值
	 */
	@Override
	protected void doSetValue(Object value) {
	}
}
