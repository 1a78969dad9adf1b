package com.norrolix.update.other.gui.util;

import com.norrolix.update.other.util.SystemUtil;
import com.norrolix.update.resource.images.Images;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * 加载图片资源
 */
public class ImageFactory {

	/**
	 * Package tried for names without a leading slash, e.g. "sort_up.png".
	 */
	private static final String IMAGE_PACKAGE = "/com/norrolix/update/resource/images/";

	/**
	 * Created on first use and bound to the display found at that moment.
	 */
	private static ImageRegistry registry = null;

	/**
	 * Prefers the calling thread's display and falls back to the default display.
	 */
	private static Display getDisplay() {
		Display display = Display.getCurrent();
		if (display == null)
			display = Display.getDefault();
		return display;
	}

	private static ImageRegistry getImageRegistry() {
		if (registry == null) {
			registry = new ImageRegistry(getDisplay());
		}
		return registry;
	}

	public static final Image getErrorImage() {
		return getSystemImage(SWT.ICON_ERROR, Images.SYSTEM_ERROR);
	}

	public static final Image getWarningImage() {
		return getSystemImage(SWT.ICON_WARNING, Images.SYSTEM_WARNING);
	}

	public static final Image getInfoImage() {
		return getSystemImage(SWT.ICON_INFORMATION, Images.SYSTEM_INFORMATION);
	}

	public static final Image getQuestionImage() {
		return getSystemImage(SWT.ICON_QUESTION, Images.SYSTEM_QUESTION);
	}

	/**
	 * OS 1 uses the native system icons, others use bundled images.
	 */
	private static Image getSystemImage(int imageId, String imageLocation) {
		if (SystemUtil.getOS() == 1) {
			return getDisplay().getSystemImage(imageId);
		}
		return getImage(imageLocation);
	}

	/**
	 * @param imageLocation with a leading slash a full classpath name, otherwise a name in this
	 *                      module's image package. Loaded images are cached; a missing one gives
	 *                      null.
	 */
	public static Image getImage(String imageLocation) {
		String location = imageLocation.charAt(0) == '/' ? imageLocation : IMAGE_PACKAGE + imageLocation;
		Image image = getImageRegistry().get(location);
		if (image != null) return image;
		try (InputStream is = ImageFactory.class.getResourceAsStream(location)) {
			if (is == null) return null;
			image = new Image(getDisplay(), is);
		} catch (IOException e) {
			return null;
		}
		getImageRegistry().put(location, image);
		return image;
	}
}
