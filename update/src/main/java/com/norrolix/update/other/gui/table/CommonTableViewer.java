package com.norrolix.update.other.gui.table;

import com.norrolix.update.other.gui.table.internal.ITableViewerHandler;
import com.norrolix.update.other.gui.table.swt.SWTTableTreeViewer;
import com.norrolix.update.other.gui.table.swt.SWTTableViewer;
import com.norrolix.update.other.tree.ITreeNode;
import com.norrolix.update.other.util.ReflectUtil;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.jface.viewers.AbstractTableViewer;
import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ICheckable;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IPostSelectionProvider;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.ViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Text;

/**
 * 通用的SWT表格类，封装了{@link #getTableType()}返回的表格<br/>
 * <br/>
 * <br/>
 */
public class CommonTableViewer implements IPostSelectionProvider, ICheckable {

	/** Table 表格样式 */
	public static final int SWT_TABLE = 1;

	/** GridTable 表格样式 */
	public static final int GRID_TABLE = 2;
	
	/** TableTree 表格树样式 */
	public static final int SWT_TABLE_TREE=3;

	/** 默认列宽 */
	protected static final int DEFAULT_COLUMN_WIDTH = 100;

	/** 风格 **/
	private int style;

	/** 是否可编辑表格 **/
	private boolean editable = true;

	/** 是否可排序 **/
	private boolean sortable = false;

	/** 是否已经排过序 **/
	private boolean sorted = false;

	/** 表格排序对象 **/
	private TableViewerComparator tableViewerComparator;

	/** 编辑内容验证类型 **/
	private Pattern editorValidPattern = null;

	/** 按列所对应的编辑器集合容器 **/
	private TreeMap<Integer, CellEditor> columnEditorMap = new TreeMap<Integer, CellEditor>();
	
	/** 按单元格所对应的邦定编辑器集合容器 **/
	private HashMap<TableCell, CellEditor> cellEditorMap = new HashMap<TableCell, CellEditor>();

	/** 按列所对应的事件监听集合容器 **/
	private HashMap<Item, SelectionListener> columnListeners =new HashMap<Item, SelectionListener>();
	
	/** 内容改变监听器 **/
	private List<IContentChangedListener> contentChangedListeners = new ArrayList<IContentChangedListener>();

	/** 复选框状态更改事件集合容器 **/
	private ListenerList checkStateListeners = new ListenerList();

	/** 绑定内容 **/
	protected Object[] elements = new Object[0];

	/**
	 * 内嵌表格代理类型
	 */
	protected ColumnViewer proxy;

	/**
	 * Constructs a new instance of this class given its parent and a style
	 * value describing its behavior and appearance.
	 * <p>
	 * The style value is either one of the style constants defined in class
	 * <code>SWT</code> which is applicable to instances of this class, or must
	 * be built by <em>bitwise OR</em>'ing together (that is, using the
	 * <code>int</code> "|" operator) two or more of those <code>SWT</code>
	 * style constants. The class description lists the style constants that are
	 * applicable to the class. Style bits are also inherited from superclasses.
	 * </p>
	 * 
	 * @param parent
	 *            a widget which will be the parent of the new instance (cannot
	 *            be null)
	 * 
	 * @exception IllegalArgumentException
	 *                <ul>
	 *                <li>ERROR_NULL_ARGUMENT - if the parent is null</li>
	 *                </ul>
	 * @exception SWTException
	 *                <ul>
	 *                <li>ERROR_THREAD_INVALID_ACCESS - if not called from the
	 *                thread that created the parent</li>
	 *                </ul>
	 * 
	 * @see SWT#SINGLE
	 * @see SWT#MULTI
	 * @see SWT#CHECK
	 * @see SWT#FULL_SELECTION
	 * @see SWT#HIDE_SELECTION
	 * @see SWT#EMBEDDED
	 * @see SWT#READ_ONLY
	 * @see SWT#NO_SCROLL
	 * @see #getStyle()
	 */
	public CommonTableViewer(Composite parent) {
		this(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
	}

	/**
	 * Constructs a new instance of this class given its parent and a style
	 * value describing its behavior and appearance.
	 * <p>
	 * The style value is either one of the style constants defined in class
	 * <code>SWT</code> which is applicable to instances of this class, or must
	 * be built by <em>bitwise OR</em>'ing together (that is, using the
	 * <code>int</code> "|" operator) two or more of those <code>SWT</code>
	 * style constants. The class description lists the style constants that are
	 * applicable to the class. Style bits are also inherited from superclasses.
	 * </p>
	 * 
	 * @param parent
	 *            a widget which will be the parent of the new instance (cannot
	 *            be null)
	 * @param style
	 *            the style of widget to construct
	 * 
	 * @exception IllegalArgumentException
	 *                <ul>
	 *                <li>ERROR_NULL_ARGUMENT - if the parent is null</li>
	 *                </ul>
	 * @exception SWTException
	 *                <ul>
	 *                <li>ERROR_THREAD_INVALID_ACCESS - if not called from the
	 *                thread that created the parent</li>
	 *                </ul>
	 * 
	 * @see SWT#SINGLE
	 * @see SWT#MULTI
	 * @see SWT#CHECK
	 * @see SWT#FULL_SELECTION
	 * @see SWT#HIDE_SELECTION
	 * @see SWT#EMBEDDED
	 * @see SWT#READ_ONLY
	 * @see SWT#NO_SCROLL
	 * @see #getStyle()
	 */
	public CommonTableViewer(Composite parent, int style) {
		// Field initializers have already run at this point, so editable is true unless a subclass
		// overrides isEditable(). That override runs before the subclass's own fields are
		// initialized, so it must not depend on them. Returning false forces SWT.READ_ONLY into
		// the style handed to the proxy.
		if (!isEditable()) {
			editable = false;
			style |= SWT.READ_ONLY;
		} else {
			// An explicit SWT.READ_ONLY bit in the style makes the table read-only.
			editable = ((style & SWT.READ_ONLY)) == 0;
		}
		createProxy(parent, style);
		if (editable) {
			// Only editable tables get a validation pattern and a cell modifier.
			// getEditorValidPattern() returns null for read-only ones.
			editorValidPattern = Pattern.compile("[\\w+-\\.]");
			proxy.setCellModifier(new TableCellModifier(this));
		}
		proxy.setContentProvider(new TableContentProvider(this));
		proxy.setLabelProvider(new TableLabelProvider(this));
		// Hash lookup maps elements to items through equals and hashCode, so both must stay stable
		// while an element is shown.
		proxy.setUseHashlookup(true);
		// Redraw is suspended so setting the initial input does not flicker.
		getTable().setRedraw(false);
		proxy.setInput(elements);
		getTable().setRedraw(true);
	}

	/**
	 * 创建内嵌表格代理类
	 */
	private void createProxy(Composite parent, int style) {
		this.style = style;
		// Only SWT_TABLE and SWT_TABLE_TREE create a proxy. Every other method goes through proxy,
		// so getTableType() must return one of these two.
		int tableType = getTableType();
		if (tableType == SWT_TABLE) {
			proxy = new SWTTableViewer(this, parent, style);
		}else if (tableType==SWT_TABLE_TREE) {
			proxy = new SWTTableTreeViewer(this, parent, style);
		}
	}
	
	
	/**
	 * Adds a double-click listener.
	 * 
	 * @param listener
	 *            a double-click listener
	 */
	public void addDoubleClickListener(
			IDoubleClickListener listener) {
		proxy.addDoubleClickListener(listener);		
	}
	
	/**
	 * Removes the given selection double-click listener from this viewer.
	 * <p>
	 * Has no affect if an identical listener is not registered.
	 * </p>
	 * 
	 * @param listener
	 *            a double-click listener
	 */
	public void removeDoubleClickListener(IDoubleClickListener listener) {
		proxy.removeDoubleClickListener(listener);
	}

	/**
	 * 注册内容改变监听器
	 * 
	 * @param contentChangedListener
	 */
	public void addContentChangedListener(IContentChangedListener contentChangedListener) {
		contentChangedListeners.add(contentChangedListener);
	}

	/**
	 * 移除内容改变监听器
	 * 
	 * @param contentChangedListener
	 */
	public void removeContentChangedListener(IContentChangedListener contentChangedListener) {
		contentChangedListeners.remove(contentChangedListener);
	}

	/**
	 * 通知内容改变监听器
	 */
	protected void notifyContentChanged() {
		// The list is iterated directly, so a listener that adds or removes content listeners
		// during the callback causes ConcurrentModificationException. A listener added twice is
		// notified twice.
		for (IContentChangedListener contentChangedListener : contentChangedListeners) {
			contentChangedListener.contentChanged();
		}
	}

	/**
	 * 设置表格内容显示，类似{@link #setElements(Object[])}<br>
	 * 同{@link AbstractTreeViewer#setInput(Object)}<br>
	 * 同{@link AbstractTableViewer#setInput(Object)}
	 * 
	 * @param input
	 */
	public void setInput(Object input) {
		proxy.setInput(input);
	}

	/**
	 * 返回内嵌表格代理
	 * 
	 * @return 内嵌表格代理
	 */
	public ColumnViewer getProxy() {
		return proxy;
	}

	/**
	 * 获取表格样式
	 * 
	 * @return 表格样式
	 */
	public int getStyle() {
		return style;
	}

	/**
	 * 表格内容是否可编辑
	 * 
	 * @return true可编辑 false不可编辑
	 */
	public boolean isEditable() {
		return editable;
	}

	/**
	 * 获取表格类型，默认返回{@link #SWT_TABLE}，其他类型需要子类重写该方法
	 * 
	 * @return the tableType
	 */
	public int getTableType() {
		return SWT_TABLE;
	}

	/**
	 * 表头是否可见，默认可见，如不可见则需要子类重写该方法
	 * 
	 * @return true可见 false不可见
	 */
	public boolean isHeaderVisible() {
		return true;
	}

	/**
	 * 行号是否可见，默认可见，如不可见则需要子类重写该方法
	 * 
	 * @return true可见 false不可见
	 */
	public boolean isRowHeaderVisible() {
		return true;
	}

	/**
	 * 行分隔线是否可见，默认可见，如不可见则需要子类重写该方法
	 * 
	 * @return true可见 false不可见
	 */
	public boolean isLinesVisible() {
		return true;
	}

	/**
	 * 树结构展开线是否可见，默认可见，如不可见则需要子类重写该方法
	 * 
	 * @return true可见 false不可见
	 */
	public boolean isTreeLinesVisible() {
		return true;
	}

	/**
	 * 获取编辑器输入内容正则表达式，默认正常字符和数字，如需其他规则则需要子类重写该方法
	 * 
	 * @return 编辑器输入内容正则表达式
	 */
	public Pattern getEditorValidPattern() {
		return editorValidPattern;
	}

	/**
	 * 是否可以改变列宽，默认能够改变，如不可以改变则需要子类重写该方法
	 * 
	 * @param columnIndex
	 *            要改变列宽的列索引
	 * @return 如可以改变列宽，则true，否则为false
	 */
	public boolean canResize(int columnIndex) {
		return true;
	}

	/**
	 * 是否可以排序，默认不可以改变，如可以改变则需要子类重写该方法，或调用{@link #setSortable(boolean)}方法
	 * 
	 * @param columnIndex
	 *            要排序的列索引
	 * @return 如可以排序，则true，否则为false
	 */
	protected boolean canSort(int columnIndex) {
		return sortable;
	}

	/**
	 * 判断该列是否可以修改内容，默认不可以，如可以改变则需要子类重写该方法
	 * 
	 * @param data
	 *            该行元素
	 * @param columnIndex
	 *            需要修改内容的列索引
	 * @return 如可以修改，则true，否则为false
	 */
	protected boolean canModify(Object data, int columnIndex) {
		return false;
	}

	/**
	 * 修改该列内容
	 * 
	 * @param data
	 *            该行元素
	 * @param columnIndex
	 *            需要修改内容的列索引
	 * @param newValue
	 *            该列新值
	 */
	protected void modify(Object data, int columnIndex, Object newValue) {
		// Only the item's displayed text changes, not the element. A null value becomes an empty
		// string.
		Item item = getItem(data);
		((ITableViewerHandler) proxy).setItemText(item, columnIndex, newValue == null ? "" : newValue.toString());
		notifyContentChanged();
	}

	/**
	 * 获取该列对应单元格的图片，默认返回null要显示则需要子类重写该方法
	 * 
	 * @param data
	 *            该行元素
	 * @param columnIndex
	 *            该列索引
	 * @return 该列对应单元格的图片
	 */
	protected Image getColumnImage(Object data, int columnIndex) {
		return null;
	}

	/**
	 * 获取该列对应单元格的内容，默认显示出{@link Object#toString()}，要显示其他内容则需要子类重写该方法
	 * 
	 * @param data
	 *            该行元素
	 * @param columnIndex
	 *            该列索引
	 * @return 该列对应单元格的内容
	 */
	protected Object getColumnText(Object data, int columnIndex) {
		return data != null ? data.toString() : null;
	}

	/**
	 * 获取该列的默认宽度，默认是100，要显示其他值则需要子类重写该方法
	 * 
	 * @param columnIndex
	 *            该列索引
	 * @return 该列的默认宽度
	 */
	protected int getColumnWidth(int columnIndex) {
		return DEFAULT_COLUMN_WIDTH;
	}

	/**
	 * 获取该列的样式，同{@link TableColumn#setAlignment(int)}，默认{@link SWT#CENTER}
	 * ， 要显示其他值则需要子类重写该方法
	 * 
	 * @param columnIndex
	 *            该列索引
	 * @return 该列的样式
	 */
	protected int getColumnStyle(int columnIndex) {
		return SWT.CENTER;
	}

	/**
	 * 获取该列上下对齐的样式，默认{@link SWT#CENTER}，要显示其他值则需要子类重写该方法，内部特用样式，
	 * 同{@link GridColumn#setVerticalAlignment(int)}
	 * 
	 * @param columnIndex
	 *            该列索引
	 * @return 该列的样式
	 */
	protected int getColumnVerticalAlignment(int columnIndex) {
		return SWT.CENTER;
	}

	/**
	 * 获取该列编辑器样式，默认同{@link #getColumnStyle(int)}，要显示其他值则需要子类重写该方法
	 * 
	 * @param columnIndex
	 *            该列索引
	 * @return 该列编辑器样式
	 */
	protected int getTextEditorStyle(int columnIndex) {
		return getColumnStyle(columnIndex);
	}

	/**
	 * 判断该列的绑定内容是否为对象的属性<br>
	 * 例如：<br>
	 * 绑定Student对象<br>
	 * 其具有name和age属性<br>
	 * 如果设置第0列的属性对应为姓名<br>
	 * 可以通过判断该属性为true<br>
	 * 那么就可以通过第0列的绑定内容直接获取到name值<br>
	 * 
	 * @param data
	 *            该行元素
	 * @param columnIndex
	 *            该列索引
	 * @return true是对象属性 false非对象属性
	 */
	protected boolean isLabelProperty(Object data, int columnIndex) {
		return false;
	}

	/**
	 * 指定当前编辑器的对象和新改变的对象进行比较，返回一个负整数，零，或正整数，取决于第1个参数d1是小于，等于，或大于第2个参数d2；
	 * 
	 * @param column
	 *            排序列位置，从0开始
	 * @param data1
	 *            待比较对象
	 * @param data2
	 *            待比较对象
	 * @return 一个负整数，零，或正整数，取决于第1个参数d1是小于，等于，或大于第2个参数d2
	 */
	protected int compare(int column, Object data1, Object data2) {
		Object p1 = getColumnText(data1, column);
		Object p2 = getColumnText(data2, column);
		// Both texts go through String.valueOf, so a null column text compares as the string
		// "null".
		return tableViewerComparator.getComparator().compare(String.valueOf(p1), String.valueOf(p2));
	}

	/**
	 * 判断两个单元格的对象是否相等，重写compare之后，改变了判断两个对象是否相等的逻辑
	 * 
	 * @param d1
	 *            第一个被判断的对象
	 * @param d2
	 *            第二个被判断的对象
	 * @return 如果相等true否则false
	 */
	protected boolean equals(Object d1, Object d2) {
		// Without a comparer this falls back to Object.equals. Two nulls are equal.
		if (proxy.getComparer() == null)
			return d1 == null ? d2 == null : d1.equals(d2);
		return d1 == null ? d2 == null : proxy.getComparer().equals(d1, d2);
	}

	/**
	 * 在激活单元格之后要做的操作<br>
	 * 部分编辑器聚焦之后希望选择全部，则重写此方法
	 * 
	 * @param control
	 *            编辑器
	 */
	public void afterCellEditorActivated(Control control) {
		if (control instanceof Text) {
			((Text) control).selectAll();
		}
	}

	/**
	 * 要设置排序之后的操作，默认就是调用{@link ITableViewerHandler#afterSorted(int, int)}
	 * ，要调用其他则需要子类重写该方法
	 * 
	 * @param sortColumn
	 *            排序列索引，-1为所有列，从0开始
	 * @param sortDirection
	 *            排序方向{@link SWT#UP}或{@link SWT#DOWN}
	 */
	protected void afterSorted(int sortColumn, int sortDirection) {
		// SWT.NONE means unsorted. The comparator is then dropped, and getElements() and indexOf()
		// switch back to unsorted lookup. The refresh runs before the handler is told, so the
		// handler sees the final row order.
		sorted = sortDirection != SWT.NONE;
		if (!sorted) {
			proxy.setComparator(null);
			tableViewerComparator = null;
		}
		refresh();
		((ITableViewerHandler) proxy).afterSorted(sortColumn, sortDirection);
	}

	/**
	 * 设置是否可以排序
	 * 
	 * @param sortable
	 *            是否可以排序
	 */
	public void setSortable(boolean sortable) {
		this.sortable = sortable;
		// Each column's old listener is removed first, so repeated calls never attach two sort
		// listeners to one column.
		Item[] columns = ((ITableViewerHandler) proxy).getColumns();
		if (columns != null && columns.length > 0) {
			int col = 0;
			for (Item column : columns) {
				removeColumnSortListener(column);
				if (sortable && canSort(col))
					addColumnSortListener(column);
				col++;
			}
		}
		if (!sortable) {
			if (proxy.getComparator() != null)
				proxy.setComparator(null);
		}
	}

	/**
	 * 添加拖拽功能
	 * 
	 * @param operations
	 *            拖拽类型，如SWT.MOVE SWT.DROP_MOVE
	 * @param transferTypes
	 *            拖拽类型
	 * @param listener
	 *            拖拽拷贝监听器
	 */
	public void addDragSupport(int operations, Transfer[] transferTypes, DragSourceListener listener) {
		Control myControl = getControl();
		// SWT allows only one DragSource per control, so call this at most once per table.
		DragSource dragSource = new DragSource(myControl, operations);
		dragSource.setTransfer(transferTypes);
		dragSource.addDragListener(listener);
	}

	/**
	 * 添加拖拽放置功能
	 * 
	 * @param operations
	 *            拖拽放置类型，如SWT.MOVE SWT.DROP_MOVE
	 * @param transferTypes
	 *            拖拽类型
	 * @param listener
	 *            拖拽放置监听器
	 */
	public void addDropSupport(int operations, Transfer[] transferTypes, DropTargetListener listener) {
		Control control = getControl();
		// SWT allows only one DropTarget per control, so call this at most once per table.
		DropTarget dropTarget = new DropTarget(control, operations);
		dropTarget.setTransfer(transferTypes);
		dropTarget.addDropListener(listener);
	}

	/**
	 * 返回控件
	 * 
	 * @return 控件
	 */
	private Control getControl() {
		return proxy.getControl();
	}

	/**
	 * 返回表格
	 * 
	 * @return 表格
	 */
	public Composite getTable() {
		return (Composite) proxy.getControl();
	}

	/**
	 * 返回所有{@link Item}
	 * 
	 * @return Items
	 */
	public Item[] getItems() {
		return ((ITableViewerHandler) proxy).getItems();
	}

	/**
	 * 返回所有根{@link Item}
	 * 
	 * @return Items
	 */
	public Item[] getRootItems() {
		return ((ITableViewerHandler) proxy).getRootItems();
	}

	/**
	 * 返回子{@link Item}s
	 * 
	 * @param parent
	 *            父Item
	 * @return 子Items
	 */
	public Item[] getChildItems(Item parent) {
		return ((ITableViewerHandler) proxy).getChildItems(parent);
	}

	/**
	 * 返回父Item
	 * 
	 * @param item
	 *            本Item
	 * @return 父Item
	 */
	public Item getParentItem(Item item) {
		return ((ITableViewerHandler) proxy).getParentItem(item);
	}

	/**
	 * 获取该行的{@link Item}
	 * 
	 * @param index
	 *            行索引，从0开始
	 * @return 该行的{@link Item}
	 */
	public Item getItem(int index) {
		return ((ITableViewerHandler) proxy).getItem(index);
	}

	/**
	 * 获取该元素对应的{@link Item}
	 * 
	 * @param element
	 *            本元素
	 * @return 该元素对应的{@link Item}
	 */
	public Item getItem(Object element) {
		return ((ITableViewerHandler) proxy).getItem(element);
	}

	/**
	 * 扩展或折叠所有
	 * 
	 * @param treeNode
	 *            根树节点，为null则对表格进行展开或折叠，不为null则只对本树节点为根节点的进行展开或折叠
	 */
	public void expandOrCollapseTreeNode(ITreeNode treeNode) {
		((ITableViewerHandler) proxy).expandOrCollapseTreeNode(treeNode);
	}
	
	/**
	 * 展开所有，仅当{@link #getTableType()}为{@link #SWT_TABLE_TREE}时有效
	 */
	public void expandAll() {
		((ITableViewerHandler) proxy).expandAll();
	}
	
	/**
	 * 折叠所有，仅当{@link #getTableType()}为{@link #SWT_TABLE_TREE}时有效
	 */
	public void collapseAll() {
		((ITableViewerHandler) proxy).collapseAll();
	}	
	

	/**
	 * 设置行高
	 * 
	 * @param height
	 *            行高
	 */
	public void setRowHeight(int height) {
		((ITableViewerHandler) proxy).setRowHeight(height);
	}

	/**
	 * 刷新表格，同{@link AbstractTreeViewer#refresh()}<br>
	 * 同{@link AbstractTableViewer#refresh()}
	 */
	public void refresh() {
		proxy.refresh();
		if (editable) {
			// A refresh can invalidate per-column editing support, so editors are reattached for
			// editable tables.
			refreshCellEditors();
		}
	}

	/**
	 * 刷新表格，同{@link AbstractTreeViewer#refresh(boolean)}<br>
	 * 同{@link AbstractTableViewer#refresh(boolean)}
	 * 
	 * @param updateLabels
	 *            是否更新存在的列标识符
	 */
	public void refresh(boolean updateLabels) {
		proxy.refresh(updateLabels);
		if (editable) {
			refreshCellEditors();
		}
	}

	/**
	 * 刷新表格，同{@link AbstractTreeViewer#refresh(Object)}<br>
	 * 同{@link AbstractTableViewer#refresh(Object)}
	 * 
	 * @param element
	 *            要刷新的元素
	 */
	public void refresh(Object element) {
		proxy.refresh(element);
		if (editable) {
			refreshCellEditors();
		}
	}

	/**
	 * 刷新表格，同{@link AbstractTreeViewer#refresh(Object, boolean)}<br>
	 * 同{@link AbstractTableViewer#refresh(Object, boolean)}
	 * 
	 * @param element
	 *            要刷新的元素
	 * @param updateLabels
	 *            是否更新存在的列标识符
	 */
	public void refresh(Object element, boolean updateLabels) {
		proxy.refresh(element, updateLabels);
		if (editable) {
			refreshCellEditors();
		}
	}

	/**
	 * 表格重刷之后编辑器可能会失效，所以需要重新设置
	 */
	protected void refreshCellEditors() {
		if (!editable)
			return;
		int columnCount = getColumnCount();
		for (int i = 0; i < columnCount; i++) {
			// isSameEditor() returns true by default, so this loop does nothing unless a subclass
			// opts a column out. Those columns get a fresh EditingSupport after every refresh.
			// getViewerColumn(int) is reached by reflection by name and parameter type, so a
			// change to that signature fails only at run time.
			if (!isSameEditor(i)) {
				// 如果这一列不是共用编辑器，则刷新一下创建过程
				ViewerColumn viewerColumn = (ViewerColumn) ReflectUtil.executeMethod(proxy, "getViewerColumn",
						new Class[] { int.class }, new Object[] { i });
				viewerColumn.setEditingSupport(createEditingSupport(i));
			}
		}
	}

	/**
	 * 获取列数
	 * 
	 * @return 列数
	 */
	public int getColumnCount() {
		return ((ITableViewerHandler) proxy).getColumnCount();
	}

	/**
	 * 获取该列对应的TableColumn对象
	 * 
	 * @param columnIndex
	 *            列索引，从0开始
	 * @return 该列对应的TableColumn对象
	 */
	public Item getColumn(int columnIndex) {
		return ((ITableViewerHandler) proxy).getColumn(columnIndex);
	}

	/**
	 * 获取对象的个数，同{@link ColumnViewer#doGetItemCount()}
	 * 
	 * @return 对象的个数
	 */
	public int getElementCount() {
		// A tree counts the items the handler returns, while a table asks the handler for its item
		// count.
		if (proxy instanceof AbstractTreeViewer) {
			return ((ITableViewerHandler) proxy).getItems().length;
		}
		return ((ITableViewerHandler) proxy).getItemCount();
	}

	/**
	 * 返回该行对应的元素，同{@link AbstractTableViewer#getElementAt(int)}，树表只返回索引行相应的Item绑定对象，需要特殊返回只能重写
	 * 
	 * @param index
	 *            行索引，从0开始
	 * @return 该行对应的元素
	 */
	public Object getElement(int index) {
		if (proxy instanceof AbstractTreeViewer) {
			// For a tree the index is into getItems(). An index outside that array throws
			// ArrayIndexOutOfBoundsException.
			return ((ITableViewerHandler) proxy).getItems()[index].getData();
		}
		return ((AbstractTableViewer) proxy).getElementAt(index);
	}

	/**
	 * 返回绑定的原始内容，不会根据过滤器的影响
	 * 
	 * @return 绑定的原始内容，不会根据过滤器的影响
	 */
	public Object[] getRawElements() {
		return elements;
	}

	/**
	 * 获取所有的元素对象
	 * 
	 * @return 所有的元素对象
	 */
	public Object[] getElements() {
		return getElements(sorted);
	}

	/**
	 * 获取所有的元素对象
	 * 
	 * @param sorted
	 *            内容是否已经排过序
	 * @return 所有的元素对象
	 */
	public Object[] getElements(boolean sorted) {
		if (sorted) {
			return ((ITableViewerHandler) proxy).getSortedElements();
		} else {
			if (proxy instanceof AbstractTreeViewer) {
				Item[] items = ((ITableViewerHandler) proxy).getItems();
				Object[] elements = new Object[items.length];
				int i = 0;
				for (Item item : items) {
					elements[i++]=item.getData();
				}
				return elements;
			} else {
				// Without filters the backing array itself is returned, so changing it changes the
				// table's content.
				if (proxy.getFilters() == null || proxy.getFilters().length <= 0)
					return this.elements;
				else
					return ((ITableViewerHandler) proxy).getFilteredChildren(proxy.getInput());
			}
		}
	}

	/**
	 * 设置内容显示，类似{@link #setInput(Object)}<br>
	 * 同{@link AbstractTreeViewer#setInput(Object)}<br>
	 * 同{@link AbstractTableViewer#setInput(Object)}
	 * 
	 * @param elements
	 *            本表格要显示的内容
	 */
	public void setElements(Object[] elements) {
		// A null argument is treated as no content.
		if (elements == null)
			elements = new Object[0];
		// Passing the current array instance again returns without refreshing or notifying. An
		// array changed in place must be passed as a new instance.
		if (this.elements == elements)
			return;
		// Old rows are removed from the viewer before the field is swapped. refresh() then
		// rebuilds the rows while redraw is off.
		if (proxy instanceof AbstractTreeViewer)
			((AbstractTreeViewer) proxy).remove(this.elements);
		else
			((AbstractTableViewer) proxy).remove(this.elements);
		this.elements = elements;
		Control table = getTable();
		table.setRedraw(false);
		refresh();
		table.setRedraw(true);
		notifyContentChanged();
	}

	/**
	 * 设置内容显示，类似{@link #setInput(Object)}<br>
	 * 同{@link AbstractTreeViewer#setInput(Object)}<br>
	 * 同{@link AbstractTableViewer#setInput(Object)}
	 * 
	 * @param columnNames
	 *            列名
	 * @param elements
	 *            本表格要显示的内容
	 */
	public void setElements(String[] columnNames, Object[] elements) {
		if (elements == null)
			elements = new Object[0];
		Control table = getTable();
		table.setRedraw(false);
		this.elements = elements;
		Item[] columns = ((ITableViewerHandler) proxy).getColumns();
		int oldColumnCount = columns.length;
		// columnNames must not be null.
		int newColumnCount = columnNames.length;
		// Existing columns are relabelled, and the difference is created or disposed. Example: 3
		// columns and 5 names relabels columns 0–2 and creates 3 and 4. 5 columns and 2 names
		// relabels 0 and 1 and disposes 2–4. An empty name array leaves the columns untouched.
		if (oldColumnCount <= newColumnCount) {
			for (int i = 0; i < oldColumnCount; i++) {
				((ITableViewerHandler) proxy).setColumnText(columns[i], columnNames[i]);
			}
			for (int i = oldColumnCount; i < newColumnCount; i++) {
				Item column = ((ITableViewerHandler) proxy).createColumn(i, columnNames[i], getColumnWidth(i),
						getColumnStyle(i), getColumnVerticalAlignment(i));
				// New columns get their sort listener here, since setSortable only reaches columns
				// that already exist.
				if (sortable && canSort(i))
					addColumnSortListener(column);
			}
		} else {
			if (newColumnCount > 0) {
				for (int i = 0; i < newColumnCount; i++) {
					((ITableViewerHandler) proxy).setColumnText(columns[i], columnNames[i]);
				}
				for (int i = newColumnCount; i < oldColumnCount; i++) {
					columns[i].dispose();
				}
			}
		}
		// With no names, properties and editors are rebuilt for the existing column count.
		newColumnCount = newColumnCount == 0 ? oldColumnCount : newColumnCount;
		String[] columnProperties = new String[newColumnCount];
		CellEditor[] cellEditors = null;
		if (editable)
			cellEditors = new CellEditor[newColumnCount];
		for (int i = 0; i < newColumnCount; i++) {
			// Column properties are the column indexes as strings ("0", "1", ...).
			// createEditingSupport and the cell modifier map a property back to its column through
			// them.
			columnProperties[i] = String.valueOf(i);
			if (editable) {
				// An editor registered with setCellEditor(int, CellEditor) takes precedence.
				// Otherwise a text editor is created and cached in columnEditorMap so later calls
				// reuse it.
				CellEditor cellEditor = getCellEditor(new Integer(i));
				if (cellEditor != null) {
					cellEditors[i] = cellEditor;
				} else {
					TableTextCellEditor tableCellEditor = createTableTextCellEditor(i);
					cellEditors[i] = tableCellEditor;
					columnEditorMap.put(i, tableCellEditor);
				}
			}
		}
		proxy.setColumnProperties(columnProperties);
		if (editable)
			proxy.setCellEditors(cellEditors);
		refresh();
		table.setRedraw(true);
		notifyContentChanged();
	}

	/**
	 * 添加内容，同{@link AbstractTableViewer#add(Object)}
	 * 
	 * @param element
	 *            要添加的内容
	 */
	public void add(Object element) {
		add(new Object[] { element });
	}

	/**
	 * 添加内容，同{@link AbstractTreeViewer#add(Object, Object[])}<br>
	 * 同{@link AbstractTableViewer#add(Object[])}
	 * 
	 * @param elements
	 *            要添加的内容
	 */
	public void add(Object[] elements) {
		if (proxy instanceof AbstractTreeViewer) {
			Object[] oldElements = 	this.elements;
			// The grown array keeps the component type of the current one. Adding an element that
			// does not fit that type, such as an Integer into a String[], throws
			// ArrayStoreException. A tree is rebuilt through setElements, which the fresh array
			// instance always gets past the identity check. A table is grown and the new rows are
			// appended incrementally.
			Object[] newElements = (Object[]) Array.newInstance(this.elements.getClass().getComponentType(),oldElements.length+elements.length);
			System.arraycopy(oldElements, 0, newElements, 0, oldElements.length);
			System.arraycopy(elements, 0, newElements, oldElements.length, elements.length);
			setElements(newElements);
		} else {
			getTable().setRedraw(false);
			Object[] oldElements = this.elements;
			this.elements = (Object[]) Array.newInstance(this.elements.getClass().getComponentType(),oldElements.length+elements.length);
			System.arraycopy(oldElements, 0, this.elements, 0, oldElements.length);
			System.arraycopy(elements, 0, this.elements, oldElements.length, elements.length);
			((AbstractTableViewer) proxy).add(elements);
			getTable().setRedraw(true);
		}
		notifyContentChanged();
	}

	/**
	 * 移除内容，同{@link AbstractTableViewer#remove(Object)}
	 * 
	 * @param element
	 *            要移除的内容
	 */
	public void remove(Object element) {
		remove(new Object[] { element });
	}

	/**
	 * 移除内容，同{@link AbstractTreeViewer#remove(Object[])}<br>
	 * 同{@link AbstractTableViewer#remove(Object[])}
	 * 
	 * @param elements
	 *            要移除的内容
	 */
	public void remove(Object[] elements) {
		remove(elements, true);
	}
	
	/**
	 * 移除内容，同{@link AbstractTreeViewer#remove(Object[])}<br>
	 * 同{@link AbstractTableViewer#remove(Object[])}
	 * 
	 * @param removeElements
	 *            要移除的内容
	 * @param isSelectTable
	 *            移除后是否重新选择表格中的行
	 */
	public void remove(Object[] removeElements, boolean isSelectTable) {
		// Null or empty input returns without touching redraw or notifying listeners.
		if (removeElements == null || removeElements.length == 0)
			return;
		getTable().setRedraw(false);
		Object[] selectionElements = null;
		if(isSelectTable)
			selectionElements = getSelectionElements();
		ArrayList<Object> elementList = new ArrayList<Object>();
		elementList.addAll(Arrays.asList(this.elements));
		for (Object element : removeElements) {
			// ArrayList.remove drops only the first equal element, so each entry removes one
			// occurrence. Duplicates in the content need matching duplicates here.
			elementList.remove(element);
		}
		this.elements = (Object[]) Array.newInstance(this.elements.getClass().getComponentType(), elementList.size());
		// toArray fills the exact-size array, which keeps the component type of the original.
		this.elements = elementList.toArray(this.elements);
		if (proxy instanceof AbstractTreeViewer) {
			((AbstractTreeViewer) proxy).remove(removeElements);
		} else {
			((AbstractTableViewer) proxy).remove(removeElements);
		}
		refresh();
		if(isSelectTable) {
			// If the selection was lost, fall back in order. With no prior selection, pick the
			// first row. Otherwise reselect whatever survived, and if nothing survived, pick the
			// last row. Example: removing the selected last row of five selects the new last row,
			// index 3.
			if (proxy.getSelection().isEmpty()) {
				int count = this.elements.length;
				if (selectionElements == null || selectionElements.length == 0) {
					if (count > 0) {
						selectElements(new Object[] { getItem(0).getData() });
					}
				} else {
					selectElements(selectionElements);
					if (proxy.getSelection().isEmpty()) {
						if (count > 0) {
							selectElements(new Object[] { getItem(count - 1).getData() });
						}
					}
				}
			}
			((ITableViewerHandler) proxy).showSelection();
		}
		getTable().setRedraw(true);
		notifyContentChanged();
	}

	/**
	 * 选择所有，同{@link AbstractTableViewer#setSelection(ISelection)}
	 */
	public void selectAll() {
		((ITableViewerHandler) proxy).selectAll();
	}

	/**
	 * 选择该元素
	 * 
	 * @param element
	 *            要选择的元素
	 */
	public void selectElement(Object element) {
		selectElements(new Object[] { element });
	}

	/**
	 * 选择该元素集合
	 * 
	 * @param elements
	 *            要选择的元素集合
	 */
	public void selectElements(Object[] elements) {
		proxy.setSelection(new StructuredSelection(elements));
	}

	/**
	 * 返回选择的元素集合，注意：如果是级联选择，需要自己根据idx顺序和大小来判断顺序，因为返回的是根据elements里的顺序返回的<br>
	 * 可以通过 int parentNodeIdx = indexOf(parentNode);<br>
	 * int childNodeIdx = indexOf(childNode);<br>
	 * parentNodeIdx < childNodeIdx 取第1个是根 反之取另一个是根<br>
	 * 
	 * @return 选择的元素集合，如果没有选择返回长度为0的集合
	 */
	public Object[] getSelectionElements() {
		StructuredSelection selection = (StructuredSelection) proxy.getSelection();
		Object[] elements = selection.toArray();
		for (int i = 1; i < elements.length; i++) {//按表格中的索引从小到大排序
			for (int j = 0; j < i; j++) {
				// Each comparison calls indexOf, which scans the whole table. The cost therefore
				// grows with the square of the selection size times the row count. For each i, any
				// earlier entry with a larger row index is swapped, which leaves the array in
				// ascending row order. Elements not found get -1 and end up first.
				if (indexOf(elements[i]) < indexOf(elements[j])) {
					Object temp = elements[i];
					elements[i] = elements[j];
					elements[j] = temp;
				}
			}
		}
		return elements;
	}

	/**
	 * 返回选择的索引集合
	 *
	 * @return 选择的索引集合，如果没有选择返回长度为0的集合
	 */
	public int[] getSelectionIndices() {
		int[] selectionIndices = ((ITableViewerHandler) proxy).getSelectionIndices();
		// The handler's order is not relied on; the indices are sorted ascending in place.
		Arrays.sort(selectionIndices);
		return selectionIndices;
	}

	/**
	 * 获取该Item在表格中的索引
	 * 
	 * @param item
	 *            本Item
	 * @return 索引
	 */
	public int indexOf(Item item) {
		// Matches by identity.
		Item[] items = getItems();
		for (int i = 0; i < items.length; i++) {
			if (item == items[i])
				return i;
		}
		return -1;
	}

	/**
	 * 获取该元素在表格中的索引<br>
	 * 比较费时的方法,建议排序之后使用{@link #indexOf(Object, boolean)}
	 * 
	 * @param element
	 *            本元素
	 * @return 索引
	 */
	public int indexOf(Object element) {
		return indexOf(element, sorted);
	}

	/**
	 * 获取该元素在表格中的索引
	 * 
	 * @param element
	 *            本元素
	 * @param sorted
	 *            内容是否已经排过序
	 * @return 索引
	 */
	public int indexOf(Object element, boolean sorted) {
		// Both branches compare by identity and return -1 when the element is absent. The sorted
		// branch searches the displayed item order, the unsorted one the getElements() order.
		if (sorted) {
			Item[] items = getItems();
			for (int i = 0; i < items.length; i++) {
				if (items[i].getData() == element)
					return i;
			}
		} else {
			Object[] elements = getElements();
			for (int i = 0; i < elements.length; i++) {
				if (elements[i] == element)
					return i;
			}
		}
		return -1;
	}

	/**
	 * 生成用户输入编辑器
	 * 
	 * @param columnIndex
	 *            该列索引
	 * @return 用户输入编辑器
	 */
	protected TableTextCellEditor createTableTextCellEditor(int columnIndex) {
		return new TableTextCellEditor(this, columnIndex);
	}

	/**
	 * 设置该列编辑器<br>
	 * 该列如果已经设置 则覆盖<br>
	 * 若没设置 则继承CellEditor类 将其作为唯一的编辑器 对应列索引为0<br>
	 * 然后可以通过这个列索引来获取到该编辑器 这样就不会再默认创建编辑器了<br>
	 *
	 * @param columnIndex
	 *            该列索引
	 * @param cellEditor
	 *            该列编辑器
	 */
	public void setCellEditor(int columnIndex, CellEditor cellEditor) {
		columnEditorMap.put(new Integer(columnIndex), cellEditor);
		CellEditor[] cellEditors = proxy.getCellEditors();
		// If the viewer's editor array is too short, the editor takes effect only when
		// setElements(String[], Object[]) next rebuilds the array from columnEditorMap.
		if (cellEditors != null && cellEditors.length > columnIndex) {
			cellEditors[columnIndex] = cellEditor;
		}
	}

	/**
	 * 设置该单元格的邦定编辑器
	 * 
	 * @param rowIndex     行索引 从0开始
	 * @param columnIndex  列索引 从0开始
	 * @param cellEditor   该列编辑器
	 */
	public void setCellEditor(int rowIndex, int columnIndex, CellEditor cellEditor) {
		// Bound by row index, not by element. After sorting or removal the editor applies to
		// whatever element now sits in that row.
		cellEditorMap.put(new TableCell(rowIndex, columnIndex), cellEditor);
	}
	
	/**
	 * 获取该列的编辑器
	 * 
	 * @param columnIndex  列索引 从0开始
	 * @return 该列的编辑器
	 */
	public CellEditor getCellEditor(int columnIndex) {
		return columnEditorMap.get(columnIndex);
	}

	/**
	 * 获取该邦定单元格的编辑器
	 * 
	 * @param rowIndex     行索引 从0开始
	 * @param columnIndex  列索引 从0开始
	 * @return 该单元格的编辑器
	 */
	public CellEditor getCellEditor(int rowIndex, int columnIndex) {
		CellEditor cellEditor = cellEditorMap.get(new TableCell(rowIndex, columnIndex));
		// Falls back to the column editor when no editor is bound to the cell.
		if (cellEditor == null) {
			cellEditor = getCellEditor(columnIndex);
		}
		return cellEditor;
	}

	/**
	 * 获取该邦定单元格的编辑器
	 * 
	 * @param element      行对象
	 * @param columnIndex  列索引 从0开始
	 * @return 该单元格的编辑器
	 */
	public CellEditor getCellEditor(Object element, int columnIndex) {
		// An element not in the table has index -1 and gets the column editor.
		return getCellEditor(indexOf(element), columnIndex);
	}

	/**
	 * 获取该表格所有的单元格编辑器
	 * 
	 * @return 所有编辑器
	 */
	public CellEditor[] getCellEditors() {
		// The TreeMap yields editors in ascending column order, but only for columns that have
		// one. Array positions match column indexes only when there are no gaps.
		return columnEditorMap.values().toArray(new CellEditor[columnEditorMap.size()]);
	}

	/**
	 * 激活该列编辑器
	 * 
	 * @param column  列索引 从0开始
	 */
	public void activeCellEditor(int column) {
		int rowCount = getElementCount();
		for (int row = 0; row < rowCount; row++) {
			// Every editor found for the column, whether cell-bound or column-wide, must be a
			// ReadonlyCellEditor or the cast fails. Rows without an editor are skipped.
			ReadonlyCellEditor cellEditor = (ReadonlyCellEditor) getCellEditor(row, column);
			if (cellEditor != null) {
				cellEditor.activeEditor(column, row);
			}
		}
	}

	/**
	 * 关闭该列编辑器
	 * 
	 * @param column  列索引 从0开始
	 */
	public void deactiveCellEditor(int column) {
		int rowCount = getElementCount();
		for (int row = 0; row < rowCount; row++) {
			ReadonlyCellEditor cellEditor = (ReadonlyCellEditor) getCellEditor(row, column);
			if (cellEditor != null) {
				cellEditor.deactiveEditor(column, row);
			}
		}
	}

	/**
	 * 激活该邦定单元格的编辑器
	 * 
	 * @param column  列索引 从0开始
	 * @param row     行索引 从0开始
	 * @return 该邦定单元格的编辑器
	 */
	public ReadonlyCellEditor activeCellEditor(int column, int row) {
		// Unlike the column-wide variant there is no null check, so an editor must exist for the
		// cell. Note the argument order: column first, row second.
		ReadonlyCellEditor cellEditor = (ReadonlyCellEditor) getCellEditor(row, column);
		cellEditor.activeEditor(column, row);
		return cellEditor;
	}

	/**
	 * 关闭该邦定单元格的编辑器
	 * 
	 * @param column  列索引 从0开始
	 * @param row     行索引 从0开始
	 */
	public void deactiveCellEditor(int column, int row) {
		ReadonlyCellEditor cellEditor = (ReadonlyCellEditor) getCellEditor(row, column);
		cellEditor.deactiveEditor(column, row);
	}

	/**
	 * Sorting reorders rows, but active read-only cell editors and check marks are tied to row
	 * positions. So the listener records them per element, clears them, sorts, then re-applies
	 * them at each element's new row.
	 */
	private void addColumnSortListener(final Item tableColumn) {
		final ITableViewerHandler tableViewer = (ITableViewerHandler) proxy; 
		SelectionListener listener = new SelectionAdapter() {
			// Default selection sorts the same way as a plain click.
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}

			public void widgetSelected(SelectionEvent e) {
				if (!sortable)
					return;
				// 如果是编辑表格，应把原来的编辑器关闭
				int column = 0;
				int rowCount = getElementCount();
				// Keyed by element in a HashMap, so elements that are equal share one entry.
				HashMap<Object, ArrayList<Integer>> readonlyCellEditorMap = new HashMap<Object, ArrayList<Integer>>();
				// A read-only table has no editor array, so there is nothing to record.
				CellEditor[] cellEditors = proxy.getCellEditors();
				for (CellEditor cellEditor : cellEditors == null ? new CellEditor[0] : cellEditors) {
					if (cellEditor instanceof ReadonlyCellEditor) {
						ReadonlyCellEditor readonlyCellEditor = (ReadonlyCellEditor) cellEditor;
						for (int row = 0; row < rowCount; row++) {
							if (readonlyCellEditor.hasEditor(column, row)) {
								Object element = getElement(row);
								ArrayList<Integer> columns = readonlyCellEditorMap.get(element);
								if (columns == null) {
									columns = new ArrayList<Integer>();
									readonlyCellEditorMap.put(element, columns);
								}
								columns.add(column);
								readonlyCellEditor.deactiveEditor(column, row);
							}
						}
					}
					// The counter advances for every slot, with or without an editor, so it stays
					// equal to the column index within the editor array.
					column++;
				}
				ArrayList<Object> checkedElements = new ArrayList<Object>();
				// Check state is saved and restored only for tables created with SWT.CHECK.
				if ((getTable().getStyle() & SWT.CHECK) != 0) {
					for (int row = 0; row < rowCount; row++) {
						Item item = getItem(row);
						if (isChecked(item)) {
							checkedElements.add(item.getData());
							((ITableViewerHandler) proxy).setChecked(item, false);
						}
					}
				}
				// The comparator is created on the first sort click and reused afterwards.
				// compare(int, Object, Object) relies on it, so it must only run once this has
				// happened.
				if (proxy.getComparator() == null) {
					if (tableViewerComparator == null)
						tableViewerComparator = new TableViewerComparator(CommonTableViewer.this);
					proxy.setComparator(tableViewerComparator);
				}
				tableViewerComparator.doSort(tableViewer.getColumnIndex(tableColumn));
				// 重新激活编辑器并恢复先前的选中状态
				for (Object element : readonlyCellEditorMap.keySet()) {
					ArrayList<Integer> columns = readonlyCellEditorMap.get(element);
					// Rows are matched by identity. If the element is not found, its editors are
					// reactivated on row 0.
					int row = 0;
					for (int i = 0; i < rowCount; i++) {
						if (getItem(i).getData() == element) {
							row = i;
							break;
						}
					}
					for (int columnIndex : columns) {
						activeCellEditor(columnIndex, row);
					}
				}
				for (Object element : checkedElements) {
					for (int i = 0; i < rowCount; i++) {
						Item item = getItem(i);
						if (item.getData() == element) {
							((ITableViewerHandler) proxy).setChecked(item, true);
							break;
						}
					}
				}
			}
		};
		tableViewer.addColumnSelectionListener(tableColumn, listener);
		// The listener is stored per column so removeColumnSortListener can detach exactly this
		// instance.
		columnListeners.put(tableColumn, listener);
	}

	/**
	 * 删除列排序监听器，如果表格不使用，一定要删除
	 * 
	 * @param column 列
	 */
	private void removeColumnSortListener(Item column) {
		SelectionListener listener = columnListeners.remove(column);
		if (listener != null) {
			((ITableViewerHandler) proxy).removeColumnSelectionListener(column, listener);
		}
	}

	public void dispose() {
		// Cell editors are disposed before the control.
		CellEditor[] cellEditors = proxy.getCellEditors();
		if (cellEditors != null) {
			for (CellEditor cellEditor : cellEditors)
				cellEditor.dispose();
		}
		getTable().dispose();
	}

	public void setSelection(ISelection selection) {
		proxy.setSelection(selection);
	}

	public ISelection getSelection() {
		return proxy.getSelection();
	}

	public void addSelectionListener(SelectionListener selectionListener) {
		((ITableViewerHandler) proxy).addSelectionListener(selectionListener);
	}

	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		proxy.addSelectionChangedListener(listener);
	}

	public void removeSelectionChangedListener(ISelectionChangedListener listener) {
		proxy.removeSelectionChangedListener(listener);
	}

	public void addPostSelectionChangedListener(ISelectionChangedListener listener) {
		proxy.addPostSelectionChangedListener(listener);
	}

	public void removePostSelectionChangedListener(ISelectionChangedListener listener) {
		proxy.removePostSelectionChangedListener(listener);
	}

	public TableViewerComparator getTableViewerComparator() {
		return tableViewerComparator;
	}

	/**
	 * 通过屏幕的鼠标坐标获取表格的单元格
	 * 
	 * @param x
	 *            鼠标横坐标
	 * @param y
	 *            鼠标纵坐标
	 * @return 该鼠标坐标对应的单元格
	 */
	public TableCell getTableCell(int x, int y) {
		return ((ITableViewerHandler) proxy).getTableCell(x, y);
	}

	/**
	 * 跳转选择选定行，同{@link Table#setSelection(int)}
	 * 
	 * @param row 行索引，从0开始
	 */
	public void setSelection(int row) {
		// The element is selected through the viewer first, so selection listeners fire. Errors
		// from the handler's own row selection are ignored. An out-of-range row still fails
		// earlier, in getElement.
		selectElements(new Object[]{getElement(row)});
		try {
			((ITableViewerHandler) proxy).setSelection(row);
		} catch (Exception e) {
		}
	}

	/**
	 * 跳转选择选定格，同{@link Table#setSelection(int)}
	 * 
	 * @param row
	 *            行索引，从0开始
	 * @param column
	 *            列索引，从0开始
	 */
	public void setSelection(int row, int column) {
		((ITableViewerHandler) proxy).setSelection(row, column);
	}

	/**
	 * 判断某个单元格是否被选中
	 * 
	 * @param row
	 *            行号
	 * @param column
	 *            列号
	 * @return 反馈T/F
	 */
	public boolean isCellSelected(int row, int column) {
		return ((ITableViewerHandler) proxy).isCellSelected(row, column);
	}

	public void reveal(Object element) {
		proxy.reveal(element);
	}

	/**
	 * 在指定的选定行列上打开编辑器，同{@link ColumnViewer#editElement(Object, int)}
	 * 
	 * @param row
	 *            行号索引
	 * @param column
	 *            列号索引
	 */
	public void editCell(int row, int column) {
		proxy.editElement(getElement(row), column);
	}

	/**
	 * 在指定的选定行列上打开编辑器，同{@link ColumnViewer#editElement(Object, int)}
	 * 
	 * @param element
	 *            元素
	 * @param column
	 *            列号索引
	 */
	public void editCell(Object element, int column) {
		proxy.editElement(element, column);
	}

	protected boolean isSameEditor(int columnIndex) {
		return true;
	}

	public EditingSupport createEditingSupport(final int columnIndex) {
		return new EditingSupport(proxy) {

			@Override
			public boolean canEdit(Object element) {
				// The property count can be smaller than the column count, since it is set by
				// setElements(String[], Object[]). Columns beyond it are not editable and yield no
				// value.
				Object[] obj = proxy.getColumnProperties();
				if (columnIndex >= obj.length)
					return false;
				else
					return proxy.getCellModifier().canModify(element, (String) proxy.getColumnProperties()[columnIndex]);
			}

			@Override
			public CellEditor getCellEditor(Object element) {
				return CommonTableViewer.this.getCellEditor(element,columnIndex);
			}

			@Override
			public Object getValue(Object element) {
				Object[] obj = proxy.getColumnProperties();
				if (columnIndex >= obj.length)
					return null;
				else
					return proxy.getCellModifier().getValue(element, (String) proxy.getColumnProperties()[columnIndex]);
			}

			// The cell modifier receives the Item rather than the element, as JFace's
			// ICellModifier.modify allows.
			@Override
			public void setValue(Object element, Object value) {
				Object[] obj = proxy.getColumnProperties();
				if (columnIndex >= obj.length)
					return;
				else
					proxy.getCellModifier().modify(((ITableViewerHandler)proxy).getItem(element), (String) proxy.getColumnProperties()[columnIndex], value);
			}
			
		};
	}

	/**
	 * 创建用户编辑单元格过程中的动态内容验证器，主要用来实现单元格内容联动，返回null则不启用动态内容验证
	 * 
	 * @return 动态内容验证器实例
	 */
	public TableCellEditorValidator createTableCellEditorValidator() {
		return null;
	}

	/**
	 * 验证内容是否有效,有动态验证的必需重写
	 * <p>
	 * 1、该方法一般在控件{@link VerifyListener}监听时调用
	 * </p>
	 * <p>
	 * 2、{@link #processInvalidValue(Control, String)}方法为验证不通过执行方法
	 * </p>
	 * <p>
	 * 3、{@link #createTableCellEditorValidator()}方法获取验证器
	 * </p>
	 * 
	 * @param row   第几行，索引从0开始
	 * @param colum 第几列，索引从0开始
	 * @param value 修改内容
	 * @return 错误信息1/null,验证通过=null  反之=错位信息
	 */
	public String isValid(int row, int colum, Object value) {
		return null;
	}

	/**
	 * 对非法值的处理
	 * 
	 * @param editorControl 控件
	 * @param errorMessage 错误信息
	 */
	public void processInvalidValue(Control editorControl, String errorMessage) {
	}	
	
	/**
	 * 设置该列提示信息
	 * 
	 * @param columnIndex
	 *            列索引，从0开始
	 * @param toolTipText
	 *            提示信息
	 */
	public void setColumnToolTip(int columnIndex, String toolTipText) {
		((ITableViewerHandler) proxy).setColumnToolTip(getColumn(columnIndex), toolTipText);
	}

	/**
	 * 设置该列是否可以改变列宽
	 * 
	 * @param columnIndex
	 *            列索引，从0开始
	 * @param resizable
	 *            是否可改变列宽，true可改变，false不可改变
	 */
	public void setColumnResizable(int columnIndex, boolean resizable) {
		((ITableViewerHandler) proxy).setColumnResizable(getColumn(columnIndex), resizable);
	}
	
	/**
	 * 设置该列是否显示
	 * 
	 * @param columnIndex
	 *            列索引，从0开始
	 * @param visible
	 *            是否显示，true可见，false不可见
	 */
	public void setColumnVisible(int columnIndex, boolean visible) {
		((ITableViewerHandler) proxy).setColumnVisible(getColumn(columnIndex), visible);
	}
	
	/**
	 * 设置该单元格的背景颜色，只支持{@link #SWT_TABLE}
	 * 
	 * @param item
	 *            文档项
	 * @param columnIndex
	 *            列索引，从0开始
	 * @param color
	 *            颜色
	 */
	public void setBackground(Item item, int columnIndex, Color color) {
		((ITableViewerHandler) proxy).setItemBackground(item, columnIndex, color);
	}

	/**
	 * 设置该单元格的图片
	 * 
	 * @param item
	 *            行对象
	 * @param columnIndex
	 *            设置该列的图片，从0开始
	 * @param image
	 *            图片对象
	 */
	public void setItemImage(Item item, int columnIndex, Image image) {
		((ITableViewerHandler) proxy).setItemImage(item, columnIndex, image);
	}

	/**
	 * 设置该单元格的图片
	 * 
	 * @param rowIndex
	 *            设置该行，从0开始
	 * @param columnIndex
	 *            设置该列的图片，从0开始
	 * @param image
	 *            图片对象
	 */
	public void setItemImage(int rowIndex, int columnIndex, Image image) {
		setItemImage(getItem(rowIndex), columnIndex, image);
	}

	/**
	 * 设置该单元格内容对象
	 * 
	 * @param item
	 *            文档项
	 * @param columnIndex
	 *            设置该列的文本，从0开始
	 * @param text
	 *            显示文本
	 */
	public void setItemText(Item item, int columnIndex, String text) {
		((ITableViewerHandler) proxy).setItemText(item, columnIndex, text);
	}

	/**
	 * 设置该单元格内容对象
	 * 
	 * @param rowIndex
	 *            设置该行，从0开始
	 * @param columnIndex
	 *            设置该列的文本，从0开始
	 * @param text
	 *            显示文本
	 */
	public void setItemText(int rowIndex, int columnIndex, String text) {
		setItemText(getItem(rowIndex), columnIndex, text);
	}

	/**
	 * 获取该单元格的文本内容，不会像{@link #getElement(int)}对于非绑定属性的内容做特别处理拿取不到
	 * 
	 * @param item
	 *            文档项
	 * @param columnIndex
	 *            该列索引，从0开始
	 * @return 该单元格的文本内容
	 */
	public String getItemText(Item item, int columnIndex) {
		return ((ITableViewerHandler) proxy).getItemText(item, columnIndex);
	}

	/**
	 * 获取该单元格的文本内容，不会像{@link #getElement(int)}对于非绑定属性的内容做特别处理拿取不到
	 * 
	 * @param rowIndex
	 *            该行，从0开始
	 * @param columnIndex
	 *            该列索引，从0开始
	 * @return 该单元格的文本内容
	 */
	public String getItemText(int rowIndex, int columnIndex) {
		return getItemText(getItem(rowIndex), columnIndex);
	}

	/**
	 * 获取整行的选择状态
	 *
	 * @param row 该行，从0开始
	 * @return true被选中 false反之
	 */
	public boolean isChecked(int row) {
		return ((ITableViewerHandler) proxy).getChecked(getItem(row));
	}

	/**
	 * 获取整行的选择状态
	 * 
	 * @param item
	 *            要获取的Item
	 * @return true被选中 false反之
	 */
	public boolean isChecked(Item item) {
		return ((ITableViewerHandler) proxy).getChecked(item);
	}

	/**
	 * 设置整行的选择状态
	 * 
	 * @param row
	 *            第几行
	 * @param checked
	 *            是否选中 true选中 否则反之
	 */
	public void setChecked(int row, boolean checked) {
		((ITableViewerHandler) proxy).setChecked(getItem(row), checked);
	}

	/**
	 * 设置整行的选择状态
	 * 
	 * @param item
	 *            要设置的行Item
	 * @param checked
	 *            是否选中 true选中 否则反之
	 */
	public void setChecked(Item item, boolean checked) {
		((ITableViewerHandler) proxy).setChecked(item, checked);
	}
	
	/**
	 * 设置该行是否为灰色标记状态
	 * 
	 * @param item
	 *            要设置的行Item
	 * @param grayed
	 *            是否被标记 true标记 否则反之          
	 */
	public void setGrayed(Item item, boolean grayed) {
		((ITableViewerHandler) proxy).setGrayed(item, grayed);
	}
	
	/**
	 * 获取该行是否为灰色标记状态
	 * 
	 * @param item
	 *            要获取的Item
	 * @return true被标记 false反之
	 */
	public boolean isGrayed(Item item) {
		return ((ITableViewerHandler) proxy).getGrayed(item);
	}
	
	/**
	 * 设置是否可以标记，满足部分情况只有叶子可以被标记
	 * 
	 * @param checkable
	 *            是否可以被标记，true可以标记，否则不能标记
	 */
	public void setCheckable(boolean checkable) {
		((ITableViewerHandler) proxy).setCheckable(checkable);
	}

	public boolean getChecked(Object element) {
		return getChecked(getItem(element));
	}
	
	/**
	 * 获取此节点的选择状态
	 * 
	 * @param item
	 *            节点
	 * @return 选择状态 true选中 反之false
	 */
	public boolean getChecked(Item item) {
		return ((ITableViewerHandler) proxy).getChecked(item);
	}
	
	/**
	 * 设置此节点的选择状态
	 * 
	 * @param element
	 *            对象
	 * @param state
	 *            状态
	 * @return 始终返回false
	 */
	public boolean setChecked(Object element, boolean state) {
		setChecked(getItem(element), state);
		return false;
	}

	/**
	 * 添加复选状态改变监听
	 * 
	 * @param listener
	 *            监听器
	 */
	public void addCheckStateListener(ICheckStateListener listener) {
		// ListenerList keeps a single entry for a listener added twice.
		checkStateListeners.add(listener);
	}

	/**
	 * 移除复选状态改变监听
	 * 
	 * @param listener
	 *            监听器
	 */
	public void removeCheckStateListener(ICheckStateListener listener) {
		checkStateListeners.remove(listener);
	}

	/**
	 * 触发复选框更改事件
	 * 
	 * @param event
	 */
	public void fireCheckStateChanged(final CheckStateChangedEvent event) {
		// getListeners() returns a snapshot, so listeners may be added or removed during
		// notification. SafeRunnable keeps one failing listener from stopping the rest.
		Object[] array = checkStateListeners.getListeners();
		for (int i = 0; i < array.length; i++) {
			final ICheckStateListener l = (ICheckStateListener) array[i];
			SafeRunnable.run(new SafeRunnable() {
				public void run() {
					l.checkStateChanged(event);
				}
			});
		}
	}
	
	/**
	 * 获取光标所在单元格
	 * 
	 * @return 光标所在单元格
	 */
	public TableCell getFocusCell() {
		return ((ITableViewerHandler) proxy).getFocusCell();
	}

	/**
	 * 关联该元素与该文档项
	 * 
	 * @param element
	 *            元素
	 * @param item
	 *            文档项
	 */
	public void associate(Object element, Item item) {
		((ITableViewerHandler) proxy).associate(element, item);
	}

	/**
	 * 取消关联
	 * 
	 * @param item
	 *            文档项
	 */
	public void disassociate(Item item) {
		((ITableViewerHandler) proxy).disassociate(item);
	}

	/**
	 * 上移|下移
	 *
	 * @param up true 上移 false 下移
	 */
	public void upAndDown(boolean up) {
		// getSelectionElements returns the selection in table row order, which newOrder relies on.
		Object[] selObjs = getSelectionElements();
		if (selObjs == null || selObjs.length == 0) {
			return;
		}
		// When the table is unsorted and unfiltered this is the backing array itself, so newOrder
		// reorders it in place. The content is then rebuilt by removing every element and adding
		// them back in the new order, because add only appends. Content listeners are notified
		// twice, once by remove and once by add.
		Object[] objs = getElements();
		newOrder(objs,selObjs,up);
		remove(objs);
		add(objs);
		selectElements(selObjs);
	}

	/**
	 * Moves each selected element one step past its unselected neighbour, comparing by identity.
	 * Every selected element must be present in objs. Moving up walks the selection in ascending
	 * row order, and moving down walks it from the end. That way a neighbour has already moved and
	 * selected runs keep their relative order. Example: [A,B,C,D] with B and D selected, moved up,
	 * gives [B,A,D,C]. With A and B selected nothing moves, because A is at the top and B's
	 * predecessor is itself selected.
	 */
	private void newOrder(Object[] objs,Object[] selObjs,boolean up) {
		if (up) {
			// 逐个与前一个未选中的元素交换位置
			for (int i = 0; i < selObjs.length; i++) {
				int idx = getIndex(objs, selObjs[i]);
				if (idx-1 >= 0 && !contains(selObjs,objs[idx-1])) {
					Object temp = objs[idx-1];
					objs[idx-1] = objs[idx];
					objs[idx] = temp;
				}
			}
		}else {
			// 从后往前逐个与后一个未选中的元素交换位置
			for (int i = selObjs.length -1; i >= 0; i--) {
				int idx = getIndex(objs, selObjs[i]);
				if (idx+1 < objs.length && !contains(selObjs,objs[idx+1])) {
					Object temp = objs[idx+1];
					objs[idx+1] = objs[idx];
					objs[idx] = temp;
				}
			}
		}

	}

	private int getIndex(Object[] objs,Object obj) {
		int len = objs.length;
		for (int i = 0 ; i < len; i++){
			if (objs[i] == obj) {
				return i;
			}
		}
		return -1;
	}

	private boolean contains(Object[] objs,Object obj) {
		int len = objs.length;
		for (int i = 0 ; i < len; i++){
			if (objs[i] == obj) {
				return true;
			}
		}
		return false;
	}


}
