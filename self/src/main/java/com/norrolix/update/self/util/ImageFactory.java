/*
 * Finds, loads and caches SWT images from the classpath for the UI. Locations that start with '/'
 * are full classpath paths. Other names are tried under each registered image package. Every load
 * goes through one lazily created ImageRegistry keyed by location, so repeated requests for the
 * same key return the same Image. Lookups try each registered class loader in turn and then the
 * thread's context loader. The registry, package set and loader set are static state shared by all
 * callers. getSystemImage supplies the standard dialog icons, getFileImage supplies file icons,
 * and dispose releases every cached image.
 */
package com.norrolix.update.self.util;

import com.norrolix.update.self.resource.images.Images;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Display;

/**
 * 加载图片资源
 */
public class ImageFactory {

	/**
	 * Created on first use by getImageRegistry and bound to the display found at that moment. The
	 * registry owns every cached image and disposes them together.
	 */
	protected static ImageRegistry registry = null;
	/**
	 * Package prefixes tried for names without a leading slash. Entries have no trailing slash,
	 * since getFullImageLocation adds one before the name.
	 */
	protected static HashSet<String> imagePackages = new HashSet<String>();
	/**
	 * The iteration order of this HashSet is not defined, so when several loaders hold the same
	 * resource, which one is used is not fixed.
	 */
	protected static HashSet<ClassLoader> classLoaders = new HashSet<ClassLoader>();

	static {
		addImagePackage("/com/norrolix/common/gui/resource/image");        
		addClassLoader(ImageFactory.class.getClassLoader());
	}

	/**
	 * Prefers the display of the calling UI thread and falls back to the default display only when
	 * the caller has none.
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

	public static void addClassLoader(ClassLoader classLoader) {
		classLoaders.add(classLoader);
	}

	public static void addImagePackage(String imagePackage) {
		imagePackages.add(imagePackage);
	}

	public static final Image getErrorImage() {
		return getSystemImage(SWT.ICON_ERROR);
	}

	public static final Image getWarningImage() {
		return getSystemImage(SWT.ICON_WARNING);
	}

	public static final Image getInfoImage() {
		return getSystemImage(SWT.ICON_INFORMATION);
	}

	public static final Image getQuestionImage() {
		return getSystemImage(SWT.ICON_QUESTION);
	}

	public static final Image getFolderImage() {
		return getImage("folder.png");
	}

	/**
	 * Directories get folder.png. Otherwise the extension with its dot, e.g. ".pdf" for
	 * report.pdf, is first looked up as an image name. Next it is looked up as the icon of the
	 * platform program registered for it. That icon is cached in the registry under the bare
	 * extension, so the next doGetImageRelative call finds it before any package search. Files
	 * with no dot or no icon get file.png.
	 */
	public static final Image getFileImage(File file) {
		if (file.isDirectory()) {
			return getFolderImage(); 
		}

		int lastDotPos = file.getName().lastIndexOf('.');
		if (lastDotPos != -1) {
			String extension = file.getName().substring(lastDotPos);
			Image image = getImage(extension);
			if (image != null) return image;
			Program program = Program.findProgram(extension);
			ImageData imageData = program == null ? null : program.getImageData();
			if (imageData != null) {
				image = new Image(Display.getCurrent(), imageData);
				getImageRegistry().put(extension, image);
				return image;
			}
		}
		return getImage("file.png");
	}

	/**
	 * Runs the lookup on the UI thread through syncExec, which blocks the caller until it is done.
	 * The one-element array carries the result out of the anonymous Runnable. Unknown ids fall
	 * back to the error image.
	 */
	public static final Image getSystemImage(final int imageId) {
		final Image[] image = new Image[1];
		final Display display = getDisplay();
		getDisplay().syncExec(
				new Runnable() {
					public void run() {
						// OS 1 uses the native system icons, others use bundled images
						if (SystemUtil.getOS() == 1) {
							image[0] = display.getSystemImage(imageId);
						} else {
							switch (imageId) {
							case SWT.ICON_ERROR:
								image[0] = getImage(Images.SYSTEM_ERROR);
								break;
							case SWT.ICON_INFORMATION:
								image[0] = getImage(Images.SYSTEM_INFORMATION);
								break;
							case SWT.ICON_QUESTION:
								image[0] = getImage(Images.SYSTEM_QUESTION);
								break;
							case SWT.ICON_WARNING:
								image[0] = getImage(Images.SYSTEM_WARNING);
								break;
							default:
								image[0] = getImage(Images.SYSTEM_ERROR);
								break;
							}
						}
					}
				}
				);
		return image[0];
	}

	/**
	 * @param imageLocation If leading slash is used, then it is interpreted as absolute
	 *                     (e.g. "/com/mypackage/images/myimage.png").
	 *                     If no leading slash is used, then class loaders and image packages
	 *                     are tried; e.g. "myimage.png" or "images/myimage.png"
	 */
	public static Image getImage(String imageLocation) {
		// Each registered loader is tried in turn and the first non-null image wins. The thread's
		// context class loader is tried only when all of them fail. An empty location throws from
		// charAt(0) in the two-argument overload.
		Image image = null;
		for (ClassLoader classLoader : classLoaders) {
			image = getImage(imageLocation, classLoader);
			if (image != null) break;
		}
		if (image == null) image = getImage(imageLocation, Thread.currentThread().getContextClassLoader());
		return image;
	}

	public static Image getImage(String imageLocation, ClassLoader classLoader) {
		if (imageLocation.charAt(0) == '/') {    
			return doGetImageFull(imageLocation, classLoader);
		}
		return  doGetImageRelative(imageLocation, classLoader);
	}

	public static ImageDescriptor getImageDescriptor(String imageLocation) {
		ImageDescriptor imageDescriptor = null;
		for (ClassLoader classLoader : classLoaders) {
			imageDescriptor = getImageDescriptor(imageLocation, classLoader);
			if (imageDescriptor != null) {
				break;
			}
		}
		if (imageDescriptor == null) {
			imageDescriptor = getImageDescriptor(imageLocation, Thread.currentThread().getContextClassLoader());
		}
		return imageDescriptor;
	}

	/**
	 * Resolves the image the same way as getImage, so the descriptor wraps the registry-owned
	 * Image, and the result is null when nothing is found.
	 */
	public static ImageDescriptor getImageDescriptor(String imageLocation, ClassLoader classLoader) {
		Image image = null;
		if (imageLocation.charAt(0) == '/') {
			image = doGetImageFull(imageLocation, classLoader);
		} else {
			image = doGetImageRelative(imageLocation, classLoader);
		}
		if (image != null) {
			return ImageDescriptor.createFromImage(image);
		}
		return null;
	}

	private static Image doGetImageRelative(String relativeImageLocation, ClassLoader classLoader) {
		// The bare relative name is checked in the registry first, which is where getFileImage
		// stores program icons. Images found under a package are cached under their full path
		// instead.
		Image image = getImageRegistry().get(relativeImageLocation);
		if (image != null) return image;    
		for (String imagePackage : imagePackages) {        
			String fullImageLocation = getFullImageLocation(relativeImageLocation, imagePackage);
			image = doGetImageFull(fullImageLocation, classLoader);
			if (image != null) return image;
		}
		return null;
	}

	/**
	 * "folder.png" with "/com/norrolix/common/gui/resource/image" gives
	 * "/com/norrolix/common/gui/resource/image/folder.png". A name that already starts with the
	 * package is only prefixed with '/'.
	 */
	private static String getFullImageLocation(String imageLocation, String imagePackage) {    
		imageLocation = '/' + imageLocation;
		if (!imageLocation.startsWith(imagePackage)) {
			imageLocation = imagePackage + imageLocation;
		}
		return imageLocation;
	}

	/**
	 * @param fullImageLocation must start with leading slash.
	 */
	private static Image doGetImageFull(String fullImageLocation, ClassLoader imageClassLoader) {
		// The registry key is the full path only, so an image loaded through one class loader is
		// returned for every later loader that asks for the same path.
		Image image = getImageRegistry().get(fullImageLocation);
		if (image == null) {
			image = createImage(fullImageLocation, imageClassLoader);
			if (image != null) getImageRegistry().put(fullImageLocation, image);
		}
		return image;
	}

	private static Image createImage(String location, ClassLoader imageClassLoader) {
		// Falls back to this class's own loader when the given one has no such resource. A class
		// loader takes the name without the leading slash.
		InputStream is = imageClassLoader.getResourceAsStream(location.substring(1));
		// Class.getResourceAsStream keeps the leading slash, which it reads as an absolute path.
		if (is == null) is = ImageFactory.class.getResourceAsStream(location);    
		if (is == null) return null;
		try {
			ImageLoader loader = new ImageLoader();
			// Only the first frame is kept, so an animated image shows its first frame. If the
			// loader cannot decode the stream it throws, and the finally block still closes the
			// stream.
			ImageData[] imageDatas = loader.load(is);
			if (imageDatas == null || imageDatas.length == 0) return null;
			return new Image(getDisplay(), imageDatas[0]);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Disposes every image in the registry, so Images handed out earlier become unusable. The
	 * image package set is left as it is.
	 */
	public static void dispose() {
		getImageRegistry().dispose();
		classLoaders.clear();
	}
}
