package com.norrolix.update.self.resource.images;

/**
 * 资源包文件
 */
public class Images {
	
	private static final String PACKAGE_NAME = Images.class.getPackage().getName();
	/**
	 * Classpath folder of this package with leading and trailing slash, e.g.
	 * /com/norrolix/update/self/resource/images/, so file names append directly.
	 */
	public static final String PREFIX = '/' + PACKAGE_NAME.replace(".", "/") + '/';
	public static final String UPDATE_TITLE_IMAGE = PREFIX + "update16.png";
	public static final String SYSTEM_ERROR = PREFIX + "system_error.png";
	public static final String SYSTEM_WARNING = PREFIX + "system_warning.png";
	public static final String SYSTEM_QUESTION = PREFIX + "system_question.png";
	public static final String SYSTEM_INFORMATION = PREFIX + "system_information.png";
}
