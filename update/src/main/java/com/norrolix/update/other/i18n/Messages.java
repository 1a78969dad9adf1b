/*
 * Resolves message keys for one process-wide locale: the "nl" system property, read once in the
 * constructor, or else the JVM default. For each locale asked for, a fallback chain of
 * LocalePropertyMessages is built on first use and cached. A lookup tries each entry of the chain
 * in turn. Registered urls are kept once each, in order; every chain built later loads them all,
 * and each chain already built is given a newly registered url.
 */
package com.norrolix.update.other.i18n;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 使用不同国家信息
 */
public class Messages {

	//建立单例模式
	private static Messages instance = new Messages();

	//定义资源包文件
	private ArrayList<String> resourceUrlList = new ArrayList<String>();

	//保存不同区域信息
	private HashMap<Locale, List<LocalePropertyMessages>> locale2LocaleMessagesListMap = new HashMap<Locale, List<LocalePropertyMessages>>();

	private Locale defaultLocale;

	private Messages() {
		// The value is split at its first underscore: "zh_CN" gives language zh and country CN,
		// "de" gives country "", and "zh_CN_x" gives country "CN_x".
		String nl = System.getProperty("nl");
		if (nl != null) {
			String language = null;
			String country = null;
			if (nl.indexOf('_') != -1) {
				language = nl.substring(0, nl.indexOf('_'));
				country = nl.substring(nl.indexOf('_') + 1);
			} else {
				language = nl;
				country = "";
			}
			defaultLocale = new Locale(language, country);
		} else {
			defaultLocale = Locale.getDefault();
		}
	}

	/**
	 * 即使使用正确的区域信息 资源包失败时 使用提供的urls
	 * @param url 资源包url 没有区域信息
	 */
	public static final void registerResource(String url) {
		instance.doRegisterResource(url);
	}

	/**
	 * A missing key yields "???key???".
	 */
	public static final String getMessage(String key) {
		return instance.doGetMessage(key);
	}

	/**
	 * Duplicate urls are ignored. A new url is loaded into every locale already cached.
	 */
	protected void doRegisterResource(String url) {
		if (resourceUrlList.contains(url)) return;
		resourceUrlList.add(url);
		for (List<LocalePropertyMessages> localeMessagesList : locale2LocaleMessagesListMap.values()) {
			for (LocalePropertyMessages localeMessages : localeMessagesList) {
				localeMessages.registerResource(url);
			}
		}
	}

	private String doGetMessage(String key) {
		String message = null;
		// The first entry that knows the key wins, so a country-specific text hides the language
		// and root ones.
		for (LocalePropertyMessages localeMessages : getLocaleMessagesList(defaultLocale)) {
			message = localeMessages.getMessage(key);
			if (message != null) break;
		}
		if (message == null) {
			message = "???" + key + "???";
		}
		return message;
	}

	private List<LocalePropertyMessages> getLocaleMessagesList(Locale locale) {
		List<LocalePropertyMessages> localeMessagesList = locale2LocaleMessagesListMap.get(locale);
		// Built only on first use per locale; later calls reuse the cached chain, which
		// doRegisterResource keeps current.
		if (localeMessagesList == null) {
			localeMessagesList = new ArrayList<LocalePropertyMessages>();
			// zh_CN gives zh_CN, zh and then root, which reads the suffix-less url.properties.
			Locale[] localeList = { new Locale(locale.getLanguage(), locale.getCountry(), locale.getVariant()),
					new Locale(locale.getLanguage(), locale.getCountry()), new Locale(locale.getLanguage()),
					Locale.ROOT };
			for (Locale l : localeList) {
				LocalePropertyMessages localeMessages = new LocalePropertyMessages(l);
				for (String resourUrl : resourceUrlList) {
					localeMessages.registerResource(resourUrl);
				}
				localeMessagesList.add(localeMessages);
			}
			locale2LocaleMessagesListMap.put(locale, localeMessagesList);
		}
		return localeMessagesList;
	}
}
