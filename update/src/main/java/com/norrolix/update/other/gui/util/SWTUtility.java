package com.norrolix.update.other.gui.util;

import org.eclipse.jface.util.Geometry;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;

/**
 * 窗口居中显示
 */
public class SWTUtility {

	/**
	 * Centers over the parent's bounds when there is a parent, otherwise over the primary
	 * monitor's client area. The result is not clamped to the screen.
	 */
	public static void centerShell(Shell shell) {
		Composite parent = shell.getParent();
		Point centerPoint;
		if (parent != null) {
			centerPoint = Geometry.centerPoint(parent.getBounds());
		} else {
			Monitor monitor = shell.getDisplay().getPrimaryMonitor();
			Rectangle monitorBounds = monitor.getClientArea();
			centerPoint = Geometry.centerPoint(monitorBounds);
		}
		Point initialSize = shell.getSize();
		shell.setLocation(centerPoint.x - initialSize.x / 2, centerPoint.y - initialSize.y / 2);
	}
}
