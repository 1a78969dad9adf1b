/*
 * Holds absolute classpath paths to the updater's icon images. Each path is a file name with this
 * class's own package directory in front, so the images load as resources stored next to the
 * class.
 */
package com.norrolix.update.resource.images;

public class Images
{
    /**
     * This is read from the runtime class object, so the paths follow the package if the class
     * moves.
     */
    private static final String PACKAGE_NAME = Images.class.getPackage().getName();

    /**
     * Builds an absolute classpath prefix from the package name, e.g.
     * "/com/norrolix/update/resource/images/".
     */
    private static final String PREFIX = "/" + PACKAGE_NAME.replace(".", "/") + "/";

    // 升级主窗口中的图标
    public static final String UPDATE_TITLE_IMAGE = PREFIX + "update16.png";

    // 升级的最后结果图标
    public static final String UPDATE_FINISH = PREFIX + "finish.png";

    public static final String UPDATE_FAIL = PREFIX + "failure.png";

    public static final String UPDATE_IGNORE = PREFIX + "ignore.png";

    // 异常图标
    public static final String SYSTEM_ERROR = PREFIX + "system_error.png";

    // 警告图标
    public static final String SYSTEM_WARNING = PREFIX + "system_warning.png";

    // 疑问图标
    public static final String SYSTEM_QUESTION = PREFIX + "system_question.png";

    // 信息图标
    public static final String SYSTEM_INFORMATION = PREFIX + "system_information.png";

    public static final String UPDATE_DESCRIPTOR_IMAGE = PREFIX + "update48.png";
}
