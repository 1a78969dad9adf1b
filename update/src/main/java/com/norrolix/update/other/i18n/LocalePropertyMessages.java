/*
 * Reads one locale's properties files from the class path and answers key lookups from them. Each
 * base url becomes a locale-suffixed name, loaded at most once, and getMessage searches every
 * loaded set.
 */
package com.norrolix.update.other.i18n;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;

/**
 * 使用特定资源文件考虑区域的每条消息
 */
class LocalePropertyMessages {

	private Locale locale;
	/**
	 * A url whose file is missing gets no entry, so a later call tries it again.
	 */
	private HashMap<String, Properties> urlResourceMap = new HashMap<String, Properties>();

	public LocalePropertyMessages(Locale locale) {
		this.locale = locale;
	}

	/**
	 * "msg" under locale zh_CN reads "msg_zh_CN.properties", the root locale "msg.properties". A
	 * missing file stores nothing.
	 */
	public void registerResource(String url) {
		if (urlResourceMap.containsKey(url)) return;
		String suffix = locale.toString();
		String name = url + (suffix.length() > 0 ? "_" + suffix : "") + ".properties";
		try (InputStream stream = getClass().getResourceAsStream(name)) {
			if (stream == null) return;
			Properties props = new Properties();
			props.load(stream);
			urlResourceMap.put(url, props);
		} catch (IOException e) {
			// A read error stores an empty set, so the url is not retried.
			urlResourceMap.put(url, new Properties());
		}
	}

	public String getMessage(String key) {
		for (Properties props : urlResourceMap.values()) {
			String message = props.getProperty(key);
			if (message != null) return message;
		}
		return null;
	}
}
