package com.norrolix.update.other.tree;

/**
 * Can never hold children: reload() neither clears nor loads, so only addChild fills its list.
 */
public class LeafNode extends AbstractTreeNode {

	/**
	 * @param parent
	 * @see AbstractTreeNode#AbstractTreeNode(ITreeNode)
	 */
	public LeafNode(ITreeNode parent) {
		super(parent);
	}

	/**
	 * @param parent
	 * @param nodeObject
	 * @see AbstractTreeNode#AbstractTreeNode(ITreeNode, Object)
	 */
	public LeafNode(ITreeNode parent, Object nodeObject) {
		super(parent, nodeObject);
	}

	@Override
	protected void loadChildren() {
	}

	@Override
	public boolean hasChildren() {
		return false;
	}

}
