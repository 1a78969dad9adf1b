/*
 * Places cell editor controls over an SWT Table. createEditor builds a TableEditor on the table
 * given at construction, and setControlEditor positions a control on the item at a row index and
 * column. The composite passed in must be a Table.
 */
package com.norrolix.update.other.gui.table.swt;

import com.norrolix.update.other.gui.table.internal.ICellEditorHandler;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.custom.ControlEditor;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;

/**
 * Table cell editor handler.
 */
public class TableCellEditorHandler implements ICellEditorHandler {
	private Table table;

	public TableCellEditorHandler(Composite table) {
		this.table = (Table)table;
	}

    @Override
	public ControlEditor createEditor(Control control, CellEditor cellEditor) {
		return new TableEditor(table);
	}

    @Override
	public void setControlEditor(Control control, ControlEditor controlEditor, int row, int column) {
		((TableEditor)controlEditor).setEditor(control, table.getItem(row), column);
	}

}
