/*
 * Abstracts the table or tree widget behind a viewer so that columns and rows are handled as
 * generic SWT Items. It covers creating and configuring columns, reading and writing item text,
 * images and colours, and binding elements to items with associate and disassociate. It also
 * covers check and gray state and tree structure, through root, child and parent items, expanding
 * and collapsing. Sorting hooks and cell-level selection and hit-testing complete it, so one
 * viewer can run over more than one widget type.
 */
package com.norrolix.update.other.gui.table.internal;

import com.norrolix.update.other.gui.table.TableCell;
import com.norrolix.update.other.tree.ITreeNode;

import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Item;

public interface ITableViewerHandler {

	void addSelectionListener(SelectionListener listener);

	void addColumnSelectionListener(Item column, SelectionListener listener);

	void removeColumnSelectionListener(Item column, SelectionListener listener);

	/**
	 * get item parent control
	 */
	Control getParent(Item item);

	Item createColumn(int index, String text, int width, int style, int align);

	Item getColumn(int index);

	Item[] getColumns();

	Item[] getColumns(Control control);

	/**
	 * 获取带有不可见的列
	 */
	int getColumnIndex(Item column);

	int getColumnCount();

	void setColumnText(Item column, String text);

	void setColumnToolTip(Item column, String text);

	void setColumnResizable(Item column, boolean enable);

	void setColumnVisible(Item column, boolean enable);

	/**
	 * 获得父节点的所有子节点
	 */
	Object[] getFilteredChildren(Object parentElement);

	int getItemCount();

	Item[] getItems();

	Item[] getRootItems();

	Item[] getChildItems(Item item);

	Item getParentItem(Item item);

	Item getItem(int index);

	Item getItem(Object element);

	String getItemText(Item item, int columnIndex);

	void setItemText(Item row, int columnIndex, String text);

	void setItemImage(Item row, int columnIndex, Image image);

	void setItemBackground(Item row, int columnIndex, Color color);

	void associate(Object data, Item item);

	void disassociate(Item item);

	boolean getGrayed(Item item);

	void setGrayed(Item item, boolean value);

	boolean getChecked(Item item);

	void setChecked(Item item, boolean value);

	void setCheckable(boolean enable);

	void setRowHeight(int height);

	Object[] getSortedElements();

	void afterSorted(int sortColumn, int sortDirection);

	/**
	 * Maps a point in widget coordinates to the row and column cell under it.
	 */
	TableCell getTableCell(int x, int y);

	void selectAll();

	/**
	 * Selects a single cell, while setSelection(int row) selects a whole row; callers pick between
	 * them according to whether the widget uses full-row selection.
	 */
	void setSelection(int row, int column);

	void showSelection();

	boolean isCellSelected(int row, int column);

	int[] getSelectionIndices();

	TableCell getFocusCell();

	void expandOrCollapseTreeNode(ITreeNode node);

	void expandAll();

	void collapseAll();

	void setSelection(int row);
}
