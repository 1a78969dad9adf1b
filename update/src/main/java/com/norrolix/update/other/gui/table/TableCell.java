package com.norrolix.update.other.gui.table;

/**
 * 表格单元格，由行索引和列索引确定
 * <p>
 * Two cells are equal when row and column are equal, so a new instance finds the entry of an
 * earlier one in a HashMap.
 */
public class TableCell {
	/**
	 * 行索引，从0开始
	 */
	private final int row;

	/**
	 * 列索引，从0开始
	 */
	private final int column;

	/**
	 * 构造函数
	 * 
	 * @param row
	 *            行索引，从0开始
	 * @param column
	 *            列索引，从0开始
	 */
	public TableCell(int row, int column) {
		this.row = row;
		this.column = column;
	}

	/**
	 * 返回行索引
	 * 
	 * @return 行索引，从0开始
	 */
	public int getRow() {
		return row;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof TableCell)) {
			return false;
		}
		TableCell other = (TableCell) obj;
		return row == other.row && column == other.column;
	}

	@Override
	public int hashCode() {
		return 31 * row + column;
	}
}
