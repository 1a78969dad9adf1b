/*
 * Singleton front for localized messages. Base resource urls are kept in registration order. For
 * each requested locale a chain of LocalePropertyMessages is built, from the most specific locale
 * down to the root, and cached per locale. doGetMessage walks the chain and takes the first file
 * that has the key. Registering a url adds it to every chain already built, so urls can be
 * registered before or after messages are read.
 */
package com.norrolix.update.self.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 使用不同国家信息
 */
public class Messages {

	private Object referObj = null;
	
    //建立单例模式
	private static Messages instance = new Messages();
	
	//定义资源包文件
	private ArrayList<String> resourceUrlList = new ArrayList<String>();
	
	//保存不同区域信息
	private HashMap<Locale, List<LocalePropertyMessages>> locale2LocaleMessagesListMap = new HashMap<Locale, List<LocalePropertyMessages>>();
	
	private boolean returnNull = false;
	
	private Locale defaultLocale;
	

	/**
	 * The "nl" system property, e.g. "zh_CN", splits at the first underscore into language zh and
	 * country CN, while "en" gives language en with no country. Without the property the JVM
	 * default locale is used.
	 */
	private Messages() {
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
	
	public static final void setDefaultLocale(Locale defaultLocale) {
		instance.defaultLocale = defaultLocale;
	}
	
	public static final Locale getDefaultLocale() {
		return instance.defaultLocale;
	}

	/**
	 * 如果语言环境不存在指定资源包则返回null
	 * @param returnNull
	 */
	public static final void setReturnNull(boolean returnNull) {
		instance.returnNull = returnNull;
	}
	
	public static final boolean isReturnNull() {
		return instance.returnNull;
	}
	
	/**
	 * 即使使用正确的区域信息 资源包失败时 使用提供的urls
	 * @param url 资源包url 没有区域信息
	 */
	public static final void registerResource(String url) {
		registerResource(url, null);
	}
	
	/**
	 * The refer object is stored on the singleton and applies only to locale chains built after
	 * this call. Chains already cached keep the object they were built with.
	 */
	public static final void registerResource(String url, Object referObj) {
		instance.referObj = referObj;
		instance.doRegisterResource(url);
	}
	
	/**
	 * Keeps the default locale and the returnNull flag.
	 */
	public static void destroy() {
		instance.resourceUrlList.clear();
		instance.locale2LocaleMessagesListMap.clear();
	}
	
	public static final String getMessage(String key) {
		return getMessage(key, (Object[]) null, null);
	}
	
	public static final String getMessage(String key, Object... args) {
		return getMessage(key, args, null);
	}
	
	public static final String getMessage(String key, Locale locale) {
		return getMessage(key, (Object[]) null, locale);
	}
	
	public static final String getMessage(String key, Object[] args, Locale locale) {
		return instance.doGetMessage(key, args, locale);
	}
	
	protected void doRegisterResource(String url) {
		if (resourceUrlList.contains(url)) return;
		resourceUrlList.add(url);
		for (List<LocalePropertyMessages> localeMessagesList : locale2LocaleMessagesListMap.values()) {
			for (LocalePropertyMessages localeMessages : localeMessagesList) {
				localeMessages.registerResource(url);
			}
		}
		// Builds the default locale chain now, which loads every url registered so far.
		getLocaleMessagesList(defaultLocale);
	}
	
	protected String doGetMessage(String key, Object... args) {
		return doGetMessage(key, args, defaultLocale);
	}
	
	private String doGetMessage(String key, Object[] args, Locale locale) {
		Locale lo = locale;
		if (lo == null) lo = defaultLocale;
			
		String message = null;
		List<LocalePropertyMessages> localeMessagesList = getLocaleMessagesList(lo);
		
		for (LocalePropertyMessages localeMessages : localeMessagesList) {
			message = localeMessages.getMessage(key, args);
			if (message != null) break;
		}
		
		// A missing key yields "???key???", e.g. "???update.title???", unless setReturnNull(true)
		// was called.
		if (message == null) {
			if (returnNull) return null;
			message = "???" + key + "???";
		}
		return message;
	}
	
	private List<LocalePropertyMessages> getLocaleMessagesList(Locale locale) {
		List<LocalePropertyMessages> localeMessagesList = locale2LocaleMessagesListMap.get(locale);
		if (localeMessagesList == null) {
			List<Locale> localeList = getLocaleList(locale);
			localeMessagesList = new ArrayList<LocalePropertyMessages>(localeList.size());
			for (Locale l : localeList) {
				LocalePropertyMessages localeMessages = new LocalePropertyMessages(l);
				localeMessages.setReferObject(referObj);
				for (String resourUrl : resourceUrlList) {
					localeMessages.registerResource(resourUrl);
				}
				localeMessagesList.add(localeMessages);
			}
		}
	    locale2LocaleMessagesListMap.put(locale, localeMessagesList);
		return localeMessagesList;
	}
	
	/**
	 * For zh_CN the chain is zh_CN, zh_CN, zh_CN, zh and the root locale. The duplicates each load
	 * the same files. Lookup stops at the first hit, so the most specific file wins, and the root
	 * entry reads files with no suffix.
	 */
	private List<Locale> getLocaleList(Locale locale) {
		List<Locale> localeList = new ArrayList<Locale>(4);
		String language = locale.getLanguage();
		String country = locale.getCountry();
		String variant = locale.getVariant();
		
		localeList.add(locale);
		localeList.add(new Locale(language, country, variant));
		localeList.add(new Locale(language, country, ""));
		localeList.add(new Locale(language, "", ""));
		localeList.add(new Locale("", "", ""));
		return localeList;
	}
	
}
