/*
 * Sorts CommonTableViewer rows by one column in a direction chosen by repeated clicks on that
 * column. doSort updates the column and direction and reports them through afterSorted. compare
 * asks the viewer to compare two elements for that column and negates the result for descending
 * order, and getSortImage returns the matching header icon.
 */
package com.norrolix.update.other.gui.table;

import com.norrolix.update.other.gui.util.ImageFactory;

import java.text.Collator;
import java.util.Comparator;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;

public class TableViewerComparator extends ViewerComparator {

	//升序
	public static final int ASCENDING = SWT.UP;

	//降序
	public static final int DESCENDING = SWT.DOWN;

	//没有
	public static final int NONE = SWT.NONE;

	private static final Image ASCEND_IMAGE = ImageFactory.getImage("sort_up.png");
	private static final Image DESCEND_IMAGE = ImageFactory.getImage("sort_down.png");

	private int column;

	private int direction;

	private CommonTableViewer commonTableViewer;

	public TableViewerComparator(CommonTableViewer commonTableViewer) {
		this.commonTableViewer = commonTableViewer;
	}

	/**
	 * This constructor sets no viewer, while doSort and compare both call commonTableViewer.
	 */
	public TableViewerComparator(Collator collator) {
		super(collator);
	}

	/**
	 * Returns no icon when the direction is NONE.
	 */
	public Image getSortImage() {
		if (this.direction == ASCENDING) {
			return ASCEND_IMAGE;
		} else if (this.direction == DESCENDING) {
			return DESCEND_IMAGE;
		}
		return null;
	}

	/**
	 * column and direction start at 0, which equals SWT.NONE, so the first doSort(0) sets
	 * ASCENDING. Repeating the same column cycles ASCENDING, DESCENDING, NONE; a different column
	 * restarts at ASCENDING.
	 */
	public void doSort(int currentColumn) {
		if (currentColumn == column) {
			if (this.direction == NONE) {
				this.direction = ASCENDING;
			} else if (this.direction == ASCENDING) {
				this.direction = DESCENDING;
			} else {
				this.direction = NONE;
			}
		} else {
			this.column = currentColumn;
			this.direction = ASCENDING;
		}

		commonTableViewer.afterSorted(currentColumn, this.direction);
	}

	public int getDirection() {
		return direction;
	}

	/*override*/public Comparator<? super String> getComparator() {
		return super.getComparator();
	}

	/*override*/public int compare(Viewer viewer, Object e1, Object e2) {
		// In NONE, every pair compares equal, so a stable sort keeps the incoming order.
		if (this.direction == NONE) {
			return 0;
		}
		int rc = commonTableViewer.compare(column, e1, e2);
		// A viewer result of -1 becomes 1, reversing the order.
		if (this.direction == DESCENDING) {
			rc = -rc;
		}
		return rc;
	}

}
