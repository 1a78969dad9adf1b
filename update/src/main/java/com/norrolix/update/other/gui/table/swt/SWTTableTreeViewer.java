package com.norrolix.update.other.gui.table.swt;

import com.norrolix.update.other.gui.table.CommonTableViewer;
import com.norrolix.update.other.gui.table.TableCell;
import com.norrolix.update.other.gui.table.TableViewerComparator;
import com.norrolix.update.other.gui.table.internal.ITableViewerHandler;
import com.norrolix.update.other.tree.ITreeNode;
import com.norrolix.update.other.util.ReflectUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.ColumnViewerEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationListener;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.ColumnViewerEditorDeactivationEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerEditor;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;

/**
 * SWT TreeViewer class, the proxy of a {@link CommonTableViewer} whose table type is
 * {@link CommonTableViewer#SWT_TABLE_TREE}.
 * <p>
 * A row is an item the user can see: the root items and, below every expanded item, its children,
 * in display order. Row indices of {@link #getItems()}, {@link #getItem(int)}, {@link TableCell}
 * and the selection all count in that order, so expanding or collapsing a node shifts the rows
 * below it. {@link #expandAll()} and {@link #collapseAll()} are the ones of AbstractTreeViewer.
 */
public class SWTTableTreeViewer extends TreeViewer implements ITableViewerHandler {
	/**
	 * Rows start at this height. The field is read by the MeasureItem listener, so later calls to
	 * setRowHeight take effect without adding a second listener.
	 */
	private static final int DEFAULT_ROW_HEIGHT = 19;
	private int rowHeight = DEFAULT_ROW_HEIGHT;

	private CommonTableViewer commonTableViewer;

	/**
	 * The viewer settings are read once, in init, as SWTTableViewer does.
	 */
	public SWTTableTreeViewer(CommonTableViewer commonTableViewer, Composite parent, int style) {
		super(parent, style);
		// This must be assigned before init runs, because init reads it on every path.
		this.commonTableViewer = commonTableViewer;
		init();
	}

	private void init() {
		Tree tree = getTree();
		tree.setHeaderVisible(commonTableViewer.isHeaderVisible());
		tree.setLinesVisible(commonTableViewer.isLinesVisible());
		setRowHeight(rowHeight);

		if (commonTableViewer.isEditable()) {
			ColumnViewerEditorActivationStrategy actSupport = new ColumnViewerEditorActivationStrategy(this) {
				@Override
				protected boolean isEditorActivationEvent(ColumnViewerEditorActivationEvent event) {
					// Same keys as SWTTableViewer: Enter, numpad Enter, F2 or a character the
					// viewer's pattern accepts.
					String character = String.valueOf(event.character);
					Matcher matcher = commonTableViewer.getEditorValidPattern().matcher(character);
					boolean bIsCharKey = matcher.matches();
					boolean bEnableKey = (event.keyCode == SWT.CR)
							|| (event.keyCode == SWT.KEYPAD_CR)
							|| (event.keyCode == SWT.F2)
							|| bIsCharKey;
					return event.eventType == ColumnViewerEditorActivationEvent.TRAVERSAL
							|| event.eventType == ColumnViewerEditorActivationEvent.MOUSE_DOUBLE_CLICK_SELECTION
							|| (event.eventType == ColumnViewerEditorActivationEvent.KEY_PRESSED && bEnableKey)
							|| event.eventType == ColumnViewerEditorActivationEvent.PROGRAMMATIC;
				}
			};
			// tabbing and keyboard activation feature flags, the same set as the table
			TreeViewerEditor.create(this, actSupport, ColumnViewerEditor.TABBING_MOVE_TO_ROW_NEIGHBOR
					| ColumnViewerEditor.TABBING_VERTICAL | ColumnViewerEditor.TABBING_HORIZONTAL
					| ColumnViewerEditor.KEYBOARD_ACTIVATION);

			ColumnViewerEditorActivationListener activationListener = new ColumnViewerEditorActivationListener() {
				@Override
				public void beforeEditorDeactivated(ColumnViewerEditorDeactivationEvent event) {
				}

				@Override
				public void beforeEditorActivated(ColumnViewerEditorActivationEvent event) {
				}

				@Override
				public void afterEditorDeactivated(ColumnViewerEditorDeactivationEvent event) {
				}

				@Override
				public void afterEditorActivated(ColumnViewerEditorActivationEvent event) {
					ViewerCell cell = (ViewerCell) event.getSource();
					if (cell == null) {
						return;
					}
					int columnIndex = cell.getColumnIndex();
					int rowIndex = commonTableViewer.indexOf(cell.getViewerRow().getElement());
					// A per-cell editor takes precedence over the column-wide one.
					CellEditor cellEditor = commonTableViewer.getCellEditor(rowIndex, columnIndex);
					if (cellEditor == null) {
						cellEditor = getCellEditors()[columnIndex];
					}
					commonTableViewer.afterCellEditorActivated(cellEditor.getControl());
				}
			};
			getColumnViewerEditor().addEditorActivationListener(activationListener);
		}
	}

	/**
	 * SWT appends the new column after the existing ones. The index is only used to look up
	 * whether the column can be resized.
	 */
	@Override
	public Item createColumn(int index, String text, int width, int style, int align) {
		TreeColumn column = new TreeColumn(getTree(), style);
		column.setText(text);
		column.setWidth(width);
		column.setResizable(commonTableViewer.canResize(index));
		return column;
	}

	@Override
	public void addColumnSelectionListener(Item column, SelectionListener selectionListener) {
		((TreeColumn) column).addSelectionListener(selectionListener);
	}

	@Override
	public void removeColumnSelectionListener(Item column, SelectionListener selectionListener) {
		((TreeColumn) column).removeSelectionListener(selectionListener);
	}

	@Override
	public Control getParent(Item column) {
		return ((TreeColumn) column).getParent();
	}

	@Override
	public Item getColumn(int columnIndex) {
		return getTree().getColumn(columnIndex);
	}

	@Override
	public Item[] getColumns() {
		return getTree().getColumns();
	}

	@Override
	public Item[] getColumns(Control tree) {
		return ((Tree) tree).getColumns();
	}

	@Override
	public int getColumnIndex(Item column) {
		return ((TreeColumn) column).getParent().indexOf((TreeColumn) column);
	}

	@Override
	public int getColumnCount() {
		return getTree().getColumnCount();
	}

	@Override
	public void setColumnText(Item column, String text) {
		((TreeColumn) column).setText(text);
	}

	@Override
	public void setColumnToolTip(Item column, String toolTip) {
		((TreeColumn) column).setToolTipText(toolTip);
	}

	@Override
	public void setColumnResizable(Item column, boolean resizable) {
		((TreeColumn) column).setResizable(resizable);
	}

	/**
	 * As in SWTTableViewer, a hidden column only gets zero width and comes back at width 100.
	 */
	@Override
	public void setColumnVisible(Item column, boolean visible) {
		((TreeColumn) column).setWidth(visible ? 100 : 0);
	}

	@Override
	public Item getItem(int rowIndex) {
		return getItems()[rowIndex];
	}

	@Override
	public Item getItem(Object element) {
		// Null when no item shows the element, e.g. a child of a node never expanded.
		Widget widget = findItem(element);
		return widget instanceof Item ? (Item) widget : null;
	}

	@Override
	public String getItemText(Item item, int columnIndex) {
		return ((TreeItem) item).getText(columnIndex);
	}

	@Override
	public void setItemText(Item item, int columnIndex, String text) {
		((TreeItem) item).setText(columnIndex, text);
	}

	@Override
	public void setItemImage(Item item, int columnIndex, Image image) {
		((TreeItem) item).setImage(columnIndex, image);
	}

	@Override
	public void setItemBackground(Item item, int columnIndex, Color color) {
		((TreeItem) item).setBackground(columnIndex, color);
	}

	@Override
	public void associate(Object element, Item item) {
		super.associate(element, item);
	}

	@Override
	public void disassociate(Item item) {
		super.disassociate(item);
	}

	/**
	 * The rows in display order, with the viewer's filters and comparator applied to every level.
	 */
	@Override
	public Object[] getSortedElements() {
		List<Object> elements = new ArrayList<Object>();
		addSortedElements(getRoot(), elements);
		return elements.toArray();
	}

	private void addSortedElements(Object parent, List<Object> elements) {
		for (Object child : getSortedChildren(parent)) {
			elements.add(child);
			// Children count as rows only while their parent is expanded.
			if (getExpandedState(child)) {
				addSortedElements(child, elements);
			}
		}
	}

	@Override
	public void setRowHeight(int height) {
		rowHeight = height;
		// use Tree.setItemHeight when available, otherwise size rows on MeasureItem
		Method method = ReflectUtil.getMethod(Tree.class, "setItemHeight", new Class[] { int.class });
		if (method != null) {
			ReflectUtil.executeMethod(method, getTree(), new Object[] { rowHeight });
		} else if (!measureItemListenerAdded) {
			getTree().addListener(SWT.MeasureItem, measureItemListener);
			measureItemListenerAdded = true;
		}
	}

	private Listener measureItemListener = new Listener() {
		@Override
		public void handleEvent(Event event) {
			event.height = rowHeight;
		}
	};
	private boolean measureItemListenerAdded = false;

	@Override
	public Item getParentItem(Item item) {
		// Null for a root item.
		return ((TreeItem) item).getParentItem();
	}

	@Override
	public boolean getGrayed(Item item) {
		return ((TreeItem) item).getGrayed();
	}

	@Override
	public void setGrayed(Item item, boolean grayed) {
		((TreeItem) item).setGrayed(grayed);
	}

	@Override
	public boolean getChecked(Item item) {
		return ((TreeItem) item).getChecked();
	}

	@Override
	public void setChecked(Item item, boolean checked) {
		((TreeItem) item).setChecked(checked);
	}

	@Override
	public void setCheckable(boolean enabled) {
		// As for the table, only the items that exist now are grayed or ungrayed, on every level.
		setGrayed(getTree().getItems(), !enabled);
	}

	private void setGrayed(TreeItem[] items, boolean grayed) {
		for (TreeItem item : items) {
			item.setGrayed(grayed);
			setGrayed(item.getItems(), grayed);
		}
	}

	@Override
	public void afterSorted(int columnIndex, int state) {
		// Images are cleared from every column first, so at most one column shows the sort image.
		for (Item eachColumn : getTree().getColumns()) {
			eachColumn.setImage(null);
		}
		TableViewerComparator tableViewerComparator = commonTableViewer.getTableViewerComparator();
		if (tableViewerComparator != null) {
			Image image = tableViewerComparator.getSortImage();
			if (image != null) {
				getTree().getColumn(columnIndex).setImage(image);
			}
		}
	}

	@Override
	public TableCell getTableCell(int x, int y) {
		// x and y are in tree coordinates.
		Tree widget = getTree();
		Point p = new Point(x, y);
		TreeItem item = widget.getItem(p);
		if (item == null) {
			return null;
		}
		int row = indexOfRow(item);
		if (row < 0) {
			return null;
		}
		// The row can be hit while no column is, for example right of the last column.
		int columns = widget.getColumnCount();
		for (int col = 0; col < columns; col++) {
			Rectangle rect = item.getBounds(col);
			if (rect.contains(p)) {
				return new TableCell(row, col);
			}
		}
		return null;
	}

	@Override
	public void setSelection(int row, int column) {
		// A tree selects whole rows: the cell's row is selected, then the cell is shown.
		setSelection(row);
		getTree().showItem((TreeItem) getItem(row));
		getTree().showColumn((TreeColumn) getColumn(column));
	}

	@Override
	public void showSelection() {
		getTree().showSelection();
	}

	@Override
	public boolean isCellSelected(int row, int column) {
		// A tree selects whole rows, so the column does not matter.
		Item item = getItem(row);
		for (TreeItem selected : getTree().getSelection()) {
			if (selected == item) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int[] getSelectionIndices() {
		// Selected items that are no rows, under a collapsed parent, are left out.
		List<Item> rows = getRows();
		List<Integer> indices = new ArrayList<Integer>();
		for (TreeItem selected : getTree().getSelection()) {
			int index = rows.indexOf(selected);
			if (index >= 0) {
				indices.add(index);
			}
		}
		int[] result = new int[indices.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = indices.get(i);
		}
		return result;
	}

	@Override
	public TableCell getFocusCell() {
		// No focus cell manager is installed, so like SWTTableViewer there is no focus cell.
		return null;
	}

	@Override
	public void selectAll() {
		getTree().selectAll();
	}

	@Override
	public void addSelectionListener(SelectionListener selectionListener) {
		getTree().addSelectionListener(selectionListener);
	}

	@Override
	public Object[] getFilteredChildren(Object parentElement) {
		return super.getFilteredChildren(parentElement);
	}

	@Override
	public int getItemCount() {
		return getRows().size();
	}

	@Override
	public Item[] getItems() {
		List<Item> rows = getRows();
		return rows.toArray(new Item[rows.size()]);
	}

	@Override
	public Item[] getRootItems() {
		return getTree().getItems();
	}

	@Override
	public Item[] getChildItems(Item item) {
		// A node never expanded holds only a placeholder, so its child items are created first.
		createChildren(item);
		return ((TreeItem) item).getItems();
	}

	/**
	 * Opens the node with everything below it when it is collapsed, otherwise closes it with
	 * everything below it. With null the whole tree is closed when any root item is open, and
	 * opened otherwise.
	 */
	@Override
	public void expandOrCollapseTreeNode(ITreeNode treeNode) {
		if (treeNode == null) {
			boolean expanded = false;
			for (TreeItem item : getTree().getItems()) {
				if (item.getExpanded()) {
					expanded = true;
					break;
				}
			}
			if (expanded) {
				collapseAll();
			} else {
				expandAll();
			}
		} else if (getExpandedState(treeNode)) {
			collapseToLevel(treeNode, ALL_LEVELS);
		} else {
			expandToLevel(treeNode, ALL_LEVELS);
		}
	}

	@Override
	public void handleSelect(SelectionEvent event) {
		// As in SWTTableViewer, a check click is told to commonTableViewer's check listeners after
		// the viewer's own handling. Items with no data raise no check event.
		super.handleSelect(event);
		if (event.detail == SWT.CHECK) {
			Item item = (Item) event.item;
			Object data = item.getData();
			if (data != null) {
				commonTableViewer.fireCheckStateChanged(new CheckStateChangedEvent(commonTableViewer, data, ((TreeItem) item).getChecked()));
			}
		}
	}

	@Override
	public void setSelection(int row) {
		// This replaces any previous selection with the single row.
		getTree().setSelection((TreeItem) getItem(row));
	}

	/**
	 * Returns the rows: the root items and the children of every expanded item, in display order.
	 */
	private List<Item> getRows() {
		List<Item> rows = new ArrayList<Item>();
		addRows(getTree().getItems(), rows);
		return rows;
	}

	private void addRows(TreeItem[] items, List<Item> rows) {
		for (TreeItem item : items) {
			// The placeholder under a node never expanded has no data and is no row.
			if (item.getData() == null) {
				continue;
			}
			rows.add(item);
			if (item.getExpanded()) {
				addRows(item.getItems(), rows);
			}
		}
	}

	private int indexOfRow(TreeItem item) {
		return getRows().indexOf(item);
	}
}
