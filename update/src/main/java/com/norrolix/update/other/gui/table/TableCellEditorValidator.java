package com.norrolix.update.other.gui.table;

import org.eclipse.jface.viewers.ICellEditorValidator;

/**
 * 单元格编辑过程中的动态内容验证器
 * <p>
 * One instance serves a whole column editor: the editor sets the row and column of the cell on
 * every activation, and each value typed is handed to
 * {@link CommonTableViewer#isValid(int, int, Object)} with that cell.
 */
public class TableCellEditorValidator implements ICellEditorValidator {
	/**
	 * 表格对应的GUI视图
	 */
	protected CommonTableViewer commonTableViewer;

	/**
	 * 正在编辑的行索引
	 */
	protected int row;

	/**
	 * 正在编辑的列索引
	 */
	protected int column;

	/**
	 * 构造函数
	 * 
	 * @param commonTableViewer
	 *            表格对应的GUI视图
	 */
	public TableCellEditorValidator(CommonTableViewer commonTableViewer) {
		this.commonTableViewer = commonTableViewer;
	}

	/**
	 * 设置正在编辑的行
	 * 
	 * @param row
	 *            行索引，从0开始
	 */
	public void setRow(int row) {
		this.row = row;
	}

	/**
	 * 设置正在编辑的列
	 * 
	 * @param column
	 *            列索引，从0开始
	 */
	public void setColumn(int column) {
		this.column = column;
	}

	/**
	 * 验证内容是否有效
	 * 
	 * @param value
	 *            编辑器中的新值
	 * @return 验证通过返回null，否则返回错误信息
	 */
	@Override
	public String isValid(Object value) {
		return commonTableViewer.isValid(row, column, value);
	}
}
