/*
 * Converts dialog units to pixels using font metrics of the JFace dialog font, read through a
 * control. Until initFontMetrics succeeds, both conversions return the input unchanged, so 7 stays
 * 7.
 */
package com.norrolix.update.other.gui.common;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Control;

public class DLUsToPixels {
	private static FontMetrics fontMetrics;

	/**
	 * 必须要在第一时间初始化.
	 */
	public static void initFontMetrics(Control control) {
		if (control == null) {
			return;
		}
		// The GC is only needed to read metrics, so it is disposed at once to free its native
		// resource.
		GC gc = new GC(control);
		gc.setFont(JFaceResources.getDialogFont());
		fontMetrics = gc.getFontMetrics();
		gc.dispose();
	}

	public static int convertHorizontalDLUsToPixels(int dlus) {
		int pixes = dlus;
		if (fontMetrics != null) {
			pixes = Dialog.convertHorizontalDLUsToPixels(fontMetrics, dlus);
		} 
		return pixes;
	}

	public static int convertVerticalDLUsToPixels(int dlus) {
		int pixes = dlus;
		if (fontMetrics != null) {
			pixes = Dialog.convertVerticalDLUsToPixels(fontMetrics, dlus);
		}
		return pixes;
	}

}
