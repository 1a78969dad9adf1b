/*
 * Base for tree nodes whose children load lazily. getChildren(true) and getChildCount() call
 * reload() while needLoad is set. reload() clears the list, lets the subclass fill it through
 * loadChildren() and clears needLoad, but only when hasChildren() is true. getRoot() walks the
 * parent references upward, and text, tooltip and toString all come from nodeObject.
 */
package com.norrolix.update.other.tree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class AbstractTreeNode implements ITreeNode {
	
	protected static final String EMPTY_NODE_OBJECT = "";
	
	protected ITreeNode parent;
	
	protected List<ITreeNode> children = new ArrayList<ITreeNode>();
	
	protected Object nodeObject;
	
	/**
	 * Starts true so the first getChildren() loads; setNeedLoad(true) makes the next read load
	 * again.
	 */
	protected boolean needLoad = true;
	
	protected HashMap<Object, Object> dataMap = new HashMap<Object, Object>(2);
	
	private Object tree;

	/**
	 * Constructor
	 */
	public AbstractTreeNode() {
		this(null, EMPTY_NODE_OBJECT);
	}

	/**
	 * Constructor
	 * 
	 * @param parent
	 */
	public AbstractTreeNode(ITreeNode parent) {
		this(parent, EMPTY_NODE_OBJECT);
	}

	/**
	 * Constructor
	 * 
	 * @param parent
	 * @param nodeObject
	 */
	public AbstractTreeNode(ITreeNode parent, Object nodeObject) {
		this.parent = parent;
		this.nodeObject = nodeObject;
	}

	@Override
	public ITreeNode getParent() {
		return parent;
	}

	@Override
	public ITreeNode getRoot() {
		// Follows parent links until one is null, so a node without a parent returns itself.
		ITreeNode node = this;
		while (node.getParent() != null) {
			node = node.getParent();
		}
		return node;
	}

	@Override
	public ITreeNode[] getChildren() {
		return getChildren(true);
	}

	@Override
	public ITreeNode[] getChildren(boolean reload) {
		// With reload false or the node already loaded, the current list is returned as is,
		// keeping children added or removed by hand.
		if (reload && needLoad) {
			reload();
		}
		return children.toArray(new ITreeNode[children.size()]);
	}

	@Override
	public int getChildCount() {
		// Counts through getChildren(), so asking for the count can trigger the first load.
		return getChildren().length;
	}

	/**
	 * load children node and attatch to current node.
	 * <p>
	 * you won't need to call me.
	 */
	protected abstract void loadChildren();

	@Override
	public abstract boolean hasChildren();

	@Override
	public void addChild(ITreeNode child) {
		children.add(child);
	}

	@Override
	public void removeChild(ITreeNode child) {
		children.remove(child);
	}

	@Override
	public void removeChildren() {
		children.clear();
	}

	@Override
	public void reload() {
		// When hasChildren() is false nothing changes and needLoad stays set, so every later
		// getChildren() checks hasChildren() again.
		if (hasChildren()) {
			// Clearing first means repeated reloads do not duplicate children.
			children.clear();
			loadChildren();
			needLoad = false;
		}
	}

	/**
	 * set flag for load children
	 * 
	 * @param needLoad
	 */
	public void setNeedLoad(boolean needLoad) {
		this.needLoad = needLoad;
	}

	/**
	 * check if node loaded before
	 * 
	 * @return true if node has been loaded, otherwise false.
	 */
	public final boolean isLoaded() {
		return !needLoad;
	}

	@Override
	public Object getNodeObject() {
		return nodeObject;
	}

	@Override
	public void setNodeObject(Object nodeObject) {
		this.nodeObject = nodeObject;
	}

	@Override
	public String getText() {
		// A null node object shows as the empty string instead of throwing.
		return nodeObject == null ? EMPTY_NODE_OBJECT : nodeObject.toString();
	}

	@Override
	public String getToolTip() {
		return getText();
	}

	@Override
	public boolean getToolTipVisible() {
		return false;
	}

	@Override
	public String getCollapseImage() {
		return null;
	}

	@Override
	public String getExpandImage() {
		return getCollapseImage();
	}

	@Override
	public Object getTree() {
		return tree;
	}

	@Override
	public void setTree(Object tree) {
		this.tree = tree;
	}

	@Override
	public void setData(Object key,Object value) {
		dataMap.put(key, value);
	}

	@Override
	public Object getData(Object key) {
		return dataMap.get(key);
	}

	@Override
	public String toString() {
		return getText();
	}
}
