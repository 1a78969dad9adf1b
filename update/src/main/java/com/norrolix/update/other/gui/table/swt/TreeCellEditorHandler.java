/*
 * Places cell editor controls over an SWT Tree. createEditor builds a TreeEditor on the tree given
 * at construction, and setControlEditor positions a control on the top-level item at a row index
 * and column. The composite passed in must be a Tree.
 */
package com.norrolix.update.other.gui.table.swt;

import com.norrolix.update.other.gui.table.internal.ICellEditorHandler;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.swt.custom.ControlEditor;
import org.eclipse.swt.custom.TreeEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Tree;

/**
 * Tree cell editor handler.
 */
public class TreeCellEditorHandler implements ICellEditorHandler {
	private Tree tree;

	public TreeCellEditorHandler(Composite tree) {
		this.tree = (Tree)tree;
	}

    @Override
	public ControlEditor createEditor(Control control, CellEditor cellEditor) {
		return new TreeEditor(tree);
	}

    @Override
	public void setControlEditor(Control control, ControlEditor controlEditor, int row, int column) {
		((TreeEditor)controlEditor).setEditor(control, tree.getItem(row), column);
	}

}
