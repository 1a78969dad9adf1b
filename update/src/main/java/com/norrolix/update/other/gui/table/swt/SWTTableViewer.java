/*
 * Wraps a JFace TableViewer so a CommonTableViewer can drive a flat SWT Table through
 * ITableViewerHandler calls, casting each generic Item to TableColumn or TableItem before
 * delegating to the widget. At construction it reads header, line, editability and resize settings
 * from the CommonTableViewer. When editing is enabled it also installs keyboard, mouse and tab
 * activation, plus a hook that reports each newly shown editor control back. Sort icons and
 * check-state changes flow the other way, from widget events to the CommonTableViewer, while
 * tree-only calls return null or do nothing because a table has no hierarchy.
 */
package com.norrolix.update.other.gui.table.swt;

import com.norrolix.update.other.gui.table.CommonTableViewer;
import com.norrolix.update.other.gui.table.TableCell;
import com.norrolix.update.other.gui.table.TableViewerComparator;
import com.norrolix.update.other.gui.table.internal.ITableViewerHandler;
import com.norrolix.update.other.tree.ITreeNode;
import com.norrolix.update.other.util.ReflectUtil;

import java.lang.reflect.Method;
import java.util.regex.Matcher;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.ColumnViewerEditor;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationEvent;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationListener;
import org.eclipse.jface.viewers.ColumnViewerEditorActivationStrategy;
import org.eclipse.jface.viewers.ColumnViewerEditorDeactivationEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerEditor;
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
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * SWT TableViewer class.
 */
public class SWTTableViewer extends TableViewer implements ITableViewerHandler {
    /**
     * Starting row height in pixels, applied during init before any caller can change it.
     */
    private static final int DEFAULT_ROW_HEIGHT = 19;
    /**
     * Kept in a field because the MeasureItem listener reads it on every measure, so later
     * setRowHeight calls take effect without registering the listener again.
     */
    private int rowHeight = DEFAULT_ROW_HEIGHT;

    /**
     * Source of the settings, pattern, per-cell editors and listeners this viewer consults; it
     * must be set before init runs and is never reassigned.
     */
    private CommonTableViewer commonTableViewer;

    /**
     * super builds the Table first so init can configure getTable(); commonTableViewer must be
     * non-null because init reads it at once.
     */
    public SWTTableViewer (CommonTableViewer commonTableViewer, Composite parent, int style) {
        super(parent, style);
        this.commonTableViewer = commonTableViewer;
        init();
    }

    /**
     * Runs once, from the constructor, so editor support exists only if the owner reported
     * editable at that moment; changing editability later neither adds nor removes it.
     */
    private void init() {
        Table table = getTable();
        table.setHeaderVisible(commonTableViewer.isHeaderVisible());
        table.setLinesVisible(commonTableViewer.isLinesVisible());
        // Goes through setRowHeight so the default height uses the same reflection-or-listener
        // choice as any later change.
        setRowHeight(rowHeight);

        if (commonTableViewer.isEditable()) {
            ColumnViewerEditorActivationStrategy actSupport = new ColumnViewerEditorActivationStrategy(this) {
                @Override
                protected boolean isEditorActivationEvent(ColumnViewerEditorActivationEvent event) {
                    // The typed char becomes a one-character string that must match the owner's
                    // pattern in full; a key whose char the pattern rejects can still start
                    // editing if it is Enter, keypad Enter or F2.
                    String character = String.valueOf(event.character);
                    Matcher matcher = commonTableViewer.getEditorValidPattern().matcher(character);
                    boolean bIsCharKey = matcher.matches();
                    // 用户按了功能键或任意字符键 进入编辑状态
                    boolean bEnableKey = (event.keyCode == SWT.CR)
                            || (event.keyCode == SWT.KEYPAD_CR) // numpad enter.
                            || (event.keyCode == SWT.F2) // f2 key.
                            || bIsCharKey;
                    // key events only activate the editor for the keys accepted above
                    return event.eventType == ColumnViewerEditorActivationEvent.TRAVERSAL ||
                            event.eventType == ColumnViewerEditorActivationEvent.MOUSE_DOUBLE_CLICK_SELECTION ||
                            (event.eventType == ColumnViewerEditorActivationEvent.KEY_PRESSED && bEnableKey) ||
                            event.eventType == ColumnViewerEditorActivationEvent.PROGRAMMATIC;
                }
            };
            // tabbing and keyboard activation feature flags
            TableViewerEditor.create(this, actSupport, ColumnViewerEditor.TABBING_MOVE_TO_ROW_NEIGHBOR
                    | ColumnViewerEditor.TABBING_VERTICAL | ColumnViewerEditor.TABBING_HORIZONTAL
                    | ColumnViewerEditor.KEYBOARD_ACTIVATION);
            
            // Only afterEditorActivated does work; the other three callbacks are required by the
            // listener type and left empty.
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
                    ViewerCell cell = (ViewerCell)event.getSource();
                    if (cell == null) {
                        return;
                    }
                    int columnIndex = cell.getColumnIndex();
                    // The row number comes from looking up the row's element in the owner, so the
                    // per-cell editor lookup uses the owner's row numbering rather than the
                    // widget's.
                    int rowIndex = commonTableViewer.indexOf(cell.getViewerRow().getElement());
                    CellEditor cellEditor = commonTableViewer.getCellEditor(rowIndex, columnIndex);
                    // With no per-cell editor registered, the column-wide editor from the viewer's
                    // cell editor array is used.
                    if (cellEditor == null) {
                        cellEditor = getCellEditors()[columnIndex];
                    }
                    Control control = cellEditor.getControl();
                    commonTableViewer.afterCellEditorActivated(control);
                }
            };
            // Must follow TableViewerEditor.create, since getColumnViewerEditor returns the editor
            // that call installed.
            getColumnViewerEditor().addEditorActivationListener(activationListener);
        }
    }

    @Override
    public Item createColumn(int index, String text, int width, int style, int align) {
        // The column is appended at the end of the table; index serves only to ask the owner
        // whether this column may be resized.
        TableColumn column = new TableColumn(getTable(), style);
        column.setText(text);
        column.setWidth(width);
        column.setResizable(commonTableViewer.canResize(index));
        return column;
    }

    @Override
    public void addColumnSelectionListener(Item column, SelectionListener selectionListener) {
        ((TableColumn)column).addSelectionListener(selectionListener);
    }

    @Override
    public void removeColumnSelectionListener(Item column, SelectionListener selectionListener) {
        ((TableColumn)column).removeSelectionListener(selectionListener);
    }

    @Override
    public Control getParent(Item column) {
        return ((TableColumn)column).getParent();
    }

    @Override
    public Item getColumn(int columnIndex) {
        return getTable().getColumn(columnIndex);
    }

    @Override
    public Item[] getColumns() {
        return getTable().getColumns();
    }

    @Override
    public Item[] getColumns(Control table) {
        return ((Table)table).getColumns();
    }

    /**
     * Found by identity lookup in the column list of the column's own table.
     */
    @Override
    public int getColumnIndex(Item column) {
        return ((TableColumn)column).getParent().indexOf((TableColumn)column);
    }

    @Override
    public int getColumnCount() {
        return getTable().getColumnCount();
    }

    @Override
    public void setColumnText(Item column, String text) {
        ((TableColumn)column).setText(text);
    }

    @Override
    public void setColumnToolTip(Item column, String toolTip) {
        ((TableColumn)column).setToolTipText(toolTip);
    }

    @Override
    public void setColumnResizable(Item column, boolean resizable) {
        ((TableColumn)column).setResizable(resizable);
    }

    /**
     * Hiding collapses the width to 0; showing always sets 100 pixels, whatever width the column
     * had before.
     */
    @Override
    public void setColumnVisible(Item column, boolean visible) {
        ((TableColumn)column).setWidth(visible ? 100 : 0);
    }

    @Override
    public Item getItem(int rowIndex) {
        return getTable().getItem(rowIndex);
    }

    /**
     * Uses the viewer's element-to-widget mapping; the cast expects the match to be an Item.
     */
    @Override
    public Item getItem (Object element) {
        return (Item)super.findItem(element);
    }

    @Override
    public String getItemText(Item item, int columnIndex) {
        TableItem tableItem = (TableItem)item;
        return tableItem.getText(columnIndex);
    }

    @Override
    public void setItemText(Item item, int columnIndex, String text) {
        TableItem tableItem = (TableItem)item;
        tableItem.setText(columnIndex, text);
    }

    @Override
    public void setItemImage(Item item, int columnIndex, Image image) {
        TableItem tableItem = (TableItem)item;
        tableItem.setImage(columnIndex, image);
    }

    @Override
    public void setItemBackground(Item item, int columnIndex, Color color) {
        TableItem tableItem = (TableItem)item;
        tableItem.setBackground(columnIndex, color);
    }

    /**
     * associate and disassociate widen the protected JFace methods so the handler interface can
     * link or unlink an element and its TableItem.
     */
    @Override
    public void associate(Object element, Item item) {
        super.associate(element, item);
	}

	@Override
	public void disassociate(Item item) {
        super.disassociate(item);
    }
    
    /**
     * Children of the root input after the viewer's filters and comparator have been applied, in
     * display order.
     */
    @Override
    public Object[] getSortedElements() {
        return getSortedChildren(getRoot());
    }

    @Override
    public void setRowHeight(int height) {
        rowHeight = height;
        // use Table.setItemHeight when available, otherwise size rows on MeasureItem
        Method method = ReflectUtil.getMethod(Table.class, "setItemHeight", new Class[]{int.class});
        // A non-null result means the method exists and is invoked on this table with the new
        // height; otherwise rows are sized through the MeasureItem event instead.
        if (method != null) {
            ReflectUtil.executeMethod(method, getTable(), new Object[]{rowHeight});
        } else {
            // The flag keeps the listener from being added more than once, however often the
            // height changes.
            if (!measureItemListenerAdded) {
                getTable().addListener(SWT.MeasureItem, measureItemListener);
                measureItemListenerAdded = true;
            }
        }
    }

    /**
     * Answers each MeasureItem event with the current rowHeight value.
     */
    private Listener measureItemListener = new Listener(){
        @Override
        public void handleEvent(Event event) {
            event.height = rowHeight;
        }
    };
    private boolean measureItemListenerAdded = false;

    /**
     * A table has no hierarchy, so no item has a parent.
     */
    @Override
    public Item getParentItem(Item item) {
        return null;
    }

    @Override
    public boolean getGrayed(Item item) {
        return ((TableItem)item).getGrayed();
    }

    @Override
    public void setGrayed(Item item, boolean grayed) {
        ((TableItem)item).setGrayed(grayed);
    }

    @Override
    public boolean getChecked(Item item) {
        return ((TableItem)item).getChecked();
    }

    @Override
    public void setChecked(Item item, boolean checked) {
        ((TableItem)item).setChecked(checked);
    }

    /**
     * Graying every current item marks it as not checkable; items created after this call are left
     * untouched.
     */
    @Override
    public void setCheckable(boolean enabled) {
        TableItem[] children = getTable().getItems();
        for (int i = 0; i < children.length; i++) {
            TableItem item = children[i];
            item.setGrayed(!enabled);
        }
    }

    /**
     * Clears the icon from every column, then sets the comparator's sort image on the sorted
     * column only; with no comparator or no image all columns stay blank. state is not read here.
     */
    @Override
    public void afterSorted(int columnIndex, int state) {
        Item[] columns = getTable().getColumns();
        for (Item eachColumn : columns) {
            eachColumn.setImage(null);
        }
        TableViewerComparator tableViewerComparator = commonTableViewer.getTableViewerComparator();
        if (tableViewerComparator != null) {
            Image image = tableViewerComparator.getSortImage();
            if (image != null) {
                getTable().getColumn(columnIndex).setImage(image);
            }
        }
    }

    /**
     * Finds the row under the point, then scans columns left to right for the first cell whose
     * bounds contain it. For example, with columns 100 and 80 pixels wide starting at x 0, a point
     * at x 130 on row 2 yields TableCell(2, 1). Returns null when the point misses every row or
     * lies past the last column.
     */
    @Override
    public TableCell getTableCell(int x, int y) {
        final Table widget = getTable();
        Point p = new Point(x, y);
        TableItem item = widget.getItem(p);
        if (item == null) {
            return null;
        }
        int columns = widget.getColumnCount();
        for (int col = 0; col < columns; col++) {
            Rectangle rect = item.getBounds(col);
            if (rect.contains(p)) {
                return new TableCell(widget.indexOf(item), col);
            }
        }
        return null;
    }
    
    @Override
    public void setSelection(int row, int column) {
    	// A table selects whole rows: the cell's row is selected, then the cell is shown.
    	setSelection(row);
    	// Scrolls so both the row and the requested column are visible.
    	getTable().showItem((TableItem) getItem(row));
    	getTable().showColumn((TableColumn)getColumn(column));
    }
    
    @Override
	public void showSelection() {
		getTable().showSelection();
	}

    /**
     * Selection is per row, so column is ignored and every cell of a selected row counts as
     * selected.
     */
    @Override
    public boolean isCellSelected(int row, int column) {
    	return getTable().isSelected(row);
    }

    @Override
    public int[] getSelectionIndices() {
    	return getTable().getSelectionIndices();
    }

    /**
     * No focus cell is tracked for tables, so callers must handle null.
     */
    @Override
	public TableCell getFocusCell() {
    	return null;
	}

    @Override
    public void selectAll() {
        getTable().selectAll();
    }

    @Override
    public void addSelectionListener(SelectionListener selectionListener) {
        getTable().addSelectionListener(selectionListener);
    }

    /**
     * Made public so the handler interface can read the viewer's filtered children of an element.
     */
    @Override
    public Object[] getFilteredChildren(Object parentElement) {
        return super.getFilteredChildren(parentElement);
    }

    @Override
    public int getItemCount() {
        return getTable().getItemCount();
    }
    @Override
    public Item[] getItems() {
        return getTable().getItems();
    }

    /**
     * Every table item is top-level, so the root items are all the items.
     */
    @Override
    public Item[] getRootItems() {
        return getItems();
    }

    /**
     * A table has no nested items, so this returns null and the expand and collapse calls below do
     * nothing.
     */
    @Override
    public Item[] getChildItems(Item rootItem) {
        return null;
    }

    @Override
    public void expandOrCollapseTreeNode(ITreeNode treeNode) {
    }

    @Override
    public void expandAll() {
    }

    @Override
    public void collapseAll() {
    }
    
    /**
     * A check-box click first gets JFace's own handling, then is reported to the owner's listeners
     * with the owner as source and the item's new checked state; every other selection gets only
     * the default handling.
     */
    @Override
    public void handleSelect(SelectionEvent event) {
        if (event.detail == SWT.CHECK) {
            super.handleSelect(event);
            Item item = (Item)event.item;
            Object data = item.getData();
            // Items with no bound element are skipped.
            if (data != null) {
                commonTableViewer.fireCheckStateChanged(new CheckStateChangedEvent(commonTableViewer, data, ((TableItem)item).getChecked()));
            }
        } else {
            super.handleSelect(event);
        }
    }

	/**
	 * Selects by row index on the widget itself, clearing any earlier selection, instead of going
	 * through the viewer's element-based selection.
	 */
	@Override
    public void setSelection(int row) {
    	getTable().setSelection(row);
    }
}
