package com.norrolix.update.other.gui.table;

import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.swt.widgets.Item;

/**
 * 表格或树的模型类
 * 
 */
public class TableCellModifier implements ICellModifier {
	/**
	 * 表格对应的GUI视图
	 */
	private CommonTableViewer commonTableViewer;

	/**
	 * 构造函数
	 * 
	 * @param tableViewer
	 *            表格对应的GUI视图
	 */
	public TableCellModifier(CommonTableViewer tableViewer) {
		this.commonTableViewer = tableViewer;
	}

	/**
	 * 指定的单元格是否可修改
	 * 
	 * @param element
	 *            要修改的对象
	 * @param property
	 *            要修改的属性
	 * @return boolean 指定的单元格是否可修改
	 */
	@Override
	public boolean canModify(Object element, String property) {
		// Property strings must be column indices; a non-numeric property throws
		// NumberFormatException.
		return commonTableViewer.canModify(element, Integer.parseInt(property));
	}

	/**
	 * 表格对应的列的值
	 * 
	 * @param element
	 *            要修改的对象
	 * @param property
	 *            要修改的属性
	 * @return Object 指定列或单元格对应的值 
	 * @see com.norrolix.update.other.gui.table.CommonTableViewer#getColumnText(Object, int)
	 */
	@Override
	public Object getValue(Object element, String property) {
		return commonTableViewer.getColumnText(element,Integer.parseInt(property));
	}

	/**
	 * 更新表格或树的数据
	 * 
	 * @param element
	 *            要修改的对象
	 * @param property
	 *            要修改的属性
	 * @param value
	 *            更新后的值
	 * @see com.norrolix.update.other.gui.table.CommonTableViewer#modify(Object, int, Object)
	 */
	@Override
	public void modify(Object element, String property, Object value) {
		// The viewer may pass the table or tree item instead of the element; the item's data is
		// then the model element. A null value is passed on as an empty string.
		if (element instanceof Item) {
			commonTableViewer.modify(((Item) element).getData(), Integer.parseInt(property), value != null ? value : "");
        }
        else {
        	commonTableViewer.modify(element, Integer.parseInt(property), value != null ? value : "");
        }		

	}
}
