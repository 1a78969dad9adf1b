package com.norrolix.update.other.gui.table;

/**
 * IContentChangedListener监听列表的内容改变，即表格每行数据改变、增加新行或删除行
 * 
 */
public interface IContentChangedListener {
	/**
	 * 内容改变时执行的方法
	 */
	void contentChanged();
}
