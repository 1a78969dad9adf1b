/*
 * Declares how a cell editor's control is wrapped in an SWT ControlEditor and placed over a given
 * row and column of its table.
 */
package com.norrolix.update.other.gui.table.internal;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.custom.ControlEditor;
import org.eclipse.swt.widgets.Control;

public interface ICellEditorHandler {

	/**
	 * 创建CellEditor的ControlEditor,该CellEditor的container必须为Table
	 */
	ControlEditor createEditor(Control control, CellEditor cellEditor);

	/**
	 * 给ControlEditor设置控件并给其指定对应的行列
	 */
	void setControlEditor(Control _control, ControlEditor _controlEditor, int row, int column);
	
}
