/*
 * Hands out one shared Color per RGB from a ColorRegistry that is created on the first request and
 * bound to the calling thread's display, or else the default display.
 */
package com.norrolix.update.other.gui.util;

import org.eclipse.jface.resource.ColorRegistry;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * 颜色缓存: one Color per RGB, disposed with the display
 */
public class ColorFactory {

	private static ColorRegistry registry = null;

	public static Color getColor(RGB rgb) {
		if (registry == null) {
			registry = new ColorRegistry(Display.getCurrent() != null ? Display.getCurrent() : Display.getDefault());
		}
		// Equal RGB values give the same string key, so they share one registry entry.
		String key = rgb.toString();
		if (!registry.hasValueFor(key)) {
			registry.put(key, rgb);
		}
		return registry.get(key);
	}
}
