package com.norrolix.update.other.gui.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.norrolix.update.other.tree.FolderNode;
import com.norrolix.update.other.tree.ITreeNode;
import com.norrolix.update.other.tree.LeafNode;

import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * Expands and collapses FolderNode rows of a CommonTableViewer in the tree mode (needs a display,
 * e.g. Xvfb)
 */
public class CommonTableViewerTreeTest {

	@Test
	public void expandShowsChildrenAndCollapseHidesThem() {
		Shell shell = new Shell(Display.getDefault());
		try {
			shell.setLayout(new FillLayout());
			CommonTableViewer viewer = new CommonTableViewer(shell) {
				@Override
				public int getTableType() {
					return SWT_TABLE_TREE;
				}
			};
			// the folder's children come from its loader, run on the first expansion
			final LeafNode[] leaves = new LeafNode[2];
			FolderNode folder = new FolderNode(null, "folder") {
				@Override
				protected void loadChildren() {
					leaves[0] = new LeafNode(this, "leaf 1");
					leaves[1] = new LeafNode(this, "leaf 2");
					addChild(leaves[0]);
					addChild(leaves[1]);
				}
			};
			LeafNode last = new LeafNode(null, "last");
			viewer.setElements(new String[] { "Name" }, new ITreeNode[] { folder, last });
			shell.open();
			assertEquals(2, viewer.getElementCount());

			viewer.expandOrCollapseTreeNode(folder);
			assertEquals(4, viewer.getElementCount());
			assertSame(leaves[0], viewer.getElement(1));
			assertSame(leaves[1], viewer.getElement(2));
			assertSame(last, viewer.getElement(3));
			assertEquals("leaf 2", viewer.getItemText(2, 0));
			assertSame(viewer.getItem(0), viewer.getParentItem(viewer.getItem(2)));

			viewer.expandOrCollapseTreeNode(folder);
			assertEquals(2, viewer.getElementCount());
			assertSame(last, viewer.getElement(1));

			viewer.expandAll();
			assertEquals(4, viewer.getElementCount());
			viewer.collapseAll();
			assertEquals(2, viewer.getElementCount());
		} finally {
			shell.dispose();
		}
	}
}
