package com.norrolix.update.other.tree;

/**
 * Contract for a tree node. getChildren() and getChildCount() may trigger reload(), which replaces
 * the child list. getChildren(false) returns the current children without loading. hasChildren()
 * tells whether a node can hold children, not whether it holds any now. The tree reference and UI
 * data given to setTree and setData are kept on the node, apart from the node object.
 */
public interface ITreeNode {

	/**
	 * get parent node
	 * 
	 * @return parent node
	 */
	public ITreeNode getParent();

	/**
	 * get root node
	 * 
	 * @return root node
	 */
	public ITreeNode getRoot();

	/**
	 * get children nodes.
	 * 
	 * you can reload children after get it.
	 * 
	 * @return children
	 * @see ITreeNode#getChildren(boolean)
	 * @see ITreeNode#reload()
	 */
	public ITreeNode[] getChildren();

	/**
	 * judge if reload children, then get children nodes.
	 * 
	 * you can reload children after get it.
	 * 
	 * @param reload
	 * @return children
	 * @see ITreeNode#getChildren(boolean)
	 * @see ITreeNode#reload()
	 */
	public ITreeNode[] getChildren(boolean reload);

	/**
	 * get children count, you can call it to check if current node has children
	 * or not.
	 * 
	 * @return
	 */
	public int getChildCount();

	/**
	 * insert a child to last position.
	 * 
	 * @param child
	 *            : will insert to tree
	 */
	public void addChild(ITreeNode child);

	/**
	 * remove node from children list
	 * 
	 * @param child
	 *            : will remove from tree
	 */
	public void removeChild(ITreeNode child);

	/**
	 * remove all children nodes.
	 */
	public void removeChildren();

	/**
	 * decides whether children nodes can be loaded for this node.
	 * 
	 * @return true if the node can have children.
	 */
	public boolean hasChildren();

	/**
	 * clear children and reload new children to current node.
	 */
	public void reload();

	/**
	 * Object which is bind to a node which is can be node object.
	 * 
	 * @return node object
	 */
	public Object getNodeObject();

	/**
	 * bind a node object to a node for easy extension.
	 */
	public void setNodeObject(Object nodeObject);

	/**
	 * get text which gonna shown in tree.
	 * 
	 * @return ShowedText in tree
	 */
	public String getText();

	/**
	 * get tree tip.
	 * 
	 * @return ShowedToolTip in tree
	 */
	public String getToolTip();

	/**
	 * get icon while collapse node.
	 * 
	 * @return URL of icon in tree.
	 */
	public String getCollapseImage();

	/**
	 * get icon while expand node
	 * 
	 * @return URL of icon in tree.
	 */
	public String getExpandImage();

	/**
	 * set tree, <br>
	 * then you can get tree object from node if needed.
	 * 
	 * @param tree
	 */
	public void setTree(Object tree);

	/**
	 * get tree
	 */
	public Object getTree();

	/**
	 * set some data, which you want to store into node about UI, <br>
	 * not business data which we suggest to store into node object.
	 * 
	 * @param key
	 * @param value
	 */
	public void setData(Object key, Object value);

	/**
	 * get data
	 * 
	 * @param key
	 */
	public Object getData(Object key);

	/**
	 * whether tooltip is visible or not
	 * 
	 * @return true if visible otherwise return false.
	 */
	public boolean getToolTipVisible();
}
