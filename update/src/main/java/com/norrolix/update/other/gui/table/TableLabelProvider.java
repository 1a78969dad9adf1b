package com.norrolix.update.other.gui.table;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * 给定列中单元格的标签
 * 
 */
public class TableLabelProvider extends ColumnLabelProvider implements ITableLabelProvider {
	/**
	 * 表格对应的GUI视图
	 */
	private CommonTableViewer commonTableViewer;

	/**
	 * 列的序号
	 */
	private int columnIndex;

	/**
	 * 构造函数
	 * @param commonTableViewer 表格对应的GUI视图
	 */
	public TableLabelProvider(CommonTableViewer commonTableViewer) {
		// -1 means no fixed column; getImage and getText then fall back to ColumnLabelProvider's
		// defaults.
		this(commonTableViewer, -1);
	}

	/**
	 * 构造函数
	 * @param commonTableViewer 表格对应的GUI视图
	 * @param columnIndex 列的序号
	 */
	public TableLabelProvider(CommonTableViewer commonTableViewer, int columnIndex) {
		super();
		this.commonTableViewer = commonTableViewer;
		this.columnIndex = columnIndex;
	}

	/**
	 * 获取该列单元格的图标
	 * @param element 列元素
	 * @return 图标
	 * @see #getColumnImage(Object, int)
	 */
	@Override
	public Image getImage(Object element) {
		return getColumnImage(element, this.columnIndex);
	}

	/**
	 * 获取该列单元格的用于显示的文本
	 * @param element 列元素
	 * @return 显示的文本的字符串对象
	 * @see #getColumnText(Object, int)
	 */
	@Override
	public String getText(Object element) {
		return getColumnText(element, this.columnIndex);
	}

	/**
	 * 给定指定的列。获取列中单元格的图标
	 * @param element 列元素
	 * @param columnIndex 列的序号
	 * @return 图标
	 */
	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		return columnIndex == -1 ? super.getImage(element) : commonTableViewer.getColumnImage(element, columnIndex);
	}

	/**
	 * 给定指定的列。获取列中单元格用于显示的文本的字符串对象
	 * @param element 列元素
	 * @param columnIndex 列的序号
	 * @return 显示的文本的字符串对象
	 */
	@Override
	public String getColumnText(Object element, int columnIndex) {
		if(columnIndex == -1)
			return super.getText(element);
		Object o = commonTableViewer.getColumnText(element, columnIndex);
		// A null value from the viewer is shown as an empty string.
		if(o == null)
			return "";
		return o.toString();
	}

	/**
	 * 动态改变列中单元格的属性
	 * @param element 列元素
	 * @param property 属性
	 * @return boolean 是否有动态改变列的属性
	 */
    @Override
    public boolean isLabelProperty(Object element, String property)
    {
        // As in the cell modifier, the property must parse as a column index.
        return  commonTableViewer.isLabelProperty(element, Integer.parseInt(property));
    }
}
