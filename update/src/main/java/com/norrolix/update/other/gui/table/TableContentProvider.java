package com.norrolix.update.other.gui.table;

import com.norrolix.update.other.tree.ITreeNode;

import org.eclipse.jface.viewers.ITreeContentProvider;

/**
 * 表格或树的内容提供者
 * <p>
 * The rows are always the viewer's elements ({@link CommonTableViewer#getRawElements()}), whatever
 * input the JFace viewer holds, so setElements only needs a refresh. In the tree mode the children
 * of a row are the children of its {@link ITreeNode}; other elements have none.
 */
public class TableContentProvider implements ITreeContentProvider {
	/**
	 * 表格对应的GUI视图
	 */
	private CommonTableViewer commonTableViewer;

	/**
	 * 构造函数
	 * 
	 * @param commonTableViewer
	 *            表格对应的GUI视图
	 */
	public TableContentProvider(CommonTableViewer commonTableViewer) {
		this.commonTableViewer = commonTableViewer;
	}

	/**
	 * 返回表格的行，即表格绑定的元素
	 * 
	 * @param inputElement
	 *            表格的输入，不使用
	 * @return 表格绑定的元素
	 */
	@Override
	public Object[] getElements(Object inputElement) {
		return commonTableViewer.getRawElements();
	}

	/**
	 * 返回树节点的子节点
	 * 
	 * @param parentElement
	 *            父节点
	 * @return 子节点，不是树节点则为空
	 */
	@Override
	public Object[] getChildren(Object parentElement) {
		if (parentElement instanceof ITreeNode) {
			// getChildren() loads a lazy node on its first expansion; later calls return the
			// loaded list until the node is marked for reload.
			return ((ITreeNode) parentElement).getChildren();
		}
		return new Object[0];
	}

	/**
	 * 返回树节点的父节点
	 * 
	 * @param element
	 *            节点
	 * @return 父节点，没有则为null
	 */
	@Override
	public Object getParent(Object element) {
		if (element instanceof ITreeNode) {
			return ((ITreeNode) element).getParent();
		}
		return null;
	}

	/**
	 * 判断该节点是否有子节点
	 * 
	 * @param element
	 *            节点
	 * @return 是树节点且可以有子节点则为true
	 */
	@Override
	public boolean hasChildren(Object element) {
		// Asked without loading: a node that can hold children gets an expander, and its children
		// are loaded when it is opened.
		return element instanceof ITreeNode && ((ITreeNode) element).hasChildren();
	}
}
