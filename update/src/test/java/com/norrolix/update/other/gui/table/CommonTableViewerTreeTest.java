/*
 * Builds CommonTableViewers on a shell and checks the rows they show. In tree mode,
 * expandOrCollapseTreeNode inserts or removes a folder's child rows right below it. A lazy folder
 * fills its children from loadChildren; a plain folder keeps the children added by hand. expandAll
 * and collapseAll act on all folders. A read-only table sorts when its header is clicked and
 * selects a whole row from a row and column.
 */
package com.norrolix.update.other.gui.table;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.norrolix.update.other.tree.FolderNode;
import com.norrolix.update.other.tree.ITreeNode;
import com.norrolix.update.other.tree.LeafNode;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.Test;

/**
 * Expands and collapses FolderNode rows of a CommonTableViewer in the tree mode, and sorts and
 * selects in a read-only table (needs a display, e.g. Xvfb)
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
					// Tree mode makes FolderNode rows expandable.
					return SWT_TABLE_TREE;
				}
			};
			// the folder's children come from its loader, run on the first expansion
			final LeafNode[] leaves = new LeafNode[2];
			// The leaves array captures the nodes the loader makes, so identity can be checked
			// later.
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
			// a plain folder keeps the children added by hand
			FolderNode handFilled = new FolderNode(null, "hand");
			handFilled.addChild(new LeafNode(handFilled, "hand leaf"));
			// The top rows are folder at 0, last at 1 and hand at 2.
			viewer.setElements(new String[] { "Name" }, new ITreeNode[] { folder, last, handFilled });
			shell.open();
			viewer.expandOrCollapseTreeNode(handFilled);
			// The hand folder sits at row 2, so its child appears at row 3.
			assertEquals("hand leaf", viewer.getItemText(3, 0));
			viewer.expandOrCollapseTreeNode(handFilled);
			assertEquals(3, viewer.getElementCount());

			viewer.expandOrCollapseTreeNode(folder);
			// Five rows: folder, its two leaves, last and hand.
			assertEquals(5, viewer.getElementCount());
			assertSame(leaves[0], viewer.getElement(1));
			assertSame(leaves[1], viewer.getElement(2));
			assertSame(last, viewer.getElement(3));
			assertEquals("leaf 2", viewer.getItemText(2, 0));
			// Row 2 is the second leaf, and its parent item is the folder row 0.
			assertSame(viewer.getItem(0), viewer.getParentItem(viewer.getItem(2)));

			viewer.expandOrCollapseTreeNode(folder);
			assertEquals(3, viewer.getElementCount());
			// Collapsing removes both leaves, so last moves back up to row 1.
			assertSame(last, viewer.getElement(1));

			viewer.expandAll();
			// Six rows: the three top rows, two leaves and the hand leaf.
			assertEquals(6, viewer.getElementCount());
			viewer.collapseAll();
			assertEquals(3, viewer.getElementCount());
		} finally {
			shell.dispose();
		}
	}

	@Test
	public void aReadOnlyTableSortsOnAHeaderClickAndSelectsACellsRow() {
		Shell shell = new Shell(Display.getDefault());
		try {
			shell.setLayout(new FillLayout());
			CommonTableViewer viewer = new CommonTableViewer(shell, SWT.READ_ONLY);
			Table table = (Table) viewer.getTable();
			viewer.setElements(new String[] { "Name" }, new String[] { "b", "c", "a" });
			viewer.setSortable(true);
			shell.open();
			// One header click sorts ascending: b, c, a becomes a, b, c.
			table.getColumn(0).notifyListeners(SWT.Selection, new Event());
			assertEquals("a", viewer.getItemText(0, 0));
			assertEquals("c", viewer.getItemText(2, 0));

			// Selecting row 2 by cell gives a table selection of that row's index.
			viewer.setSelection(2, 0);
			assertArrayEquals(new int[] { 2 }, table.getSelectionIndices());
		} finally {
			shell.dispose();
		}
	}
}
