package com.norrolix.update.other.tree;

/**
 * Always reports that it can hold children, but loads none itself. Its children come only from
 * addChild.
 */
public class FolderNode extends AbstractTreeNode implements IFolderNode {

	/**
	 * @see AbstractTreeNode#AbstractTreeNode()
	 */
	public FolderNode() {
		super();
	}

	/**
	 * @see AbstractTreeNode#AbstractTreeNode(ITreeNode)
	 */
	public FolderNode(ITreeNode parent) {
		super(parent);
	}

	/**
	 * @see AbstractTreeNode#AbstractTreeNode(ITreeNode, Object)
	 */
	public FolderNode(ITreeNode parent, Object nodeObject) {
		super(parent, nodeObject);
	}

	@Override
	protected void loadChildren() {
	}

	@Override
	public boolean hasChildren() {
		return true;
	}

	/**
	 * A child added by hand marks the node as loaded, so the first getChildren() keeps it instead
	 * of clearing the list for a load.
	 */
	@Override
	public void addChild(ITreeNode child) {
		super.addChild(child);
		needLoad = false;
	}

}
