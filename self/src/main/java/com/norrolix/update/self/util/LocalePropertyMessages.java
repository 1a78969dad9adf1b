/*
 * Holds the properties files of one locale. Each registered base url becomes a locale-suffixed
 * file name, is loaded once and is kept by url. getMessage searches the loaded files for a key and
 * formats the text with MessageFormat when arguments are given. setReferObject must come before
 * registerResource, since the refer object's class decides how resource names resolve.
 */
package com.norrolix.update.self.util;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;

/**
 * 使用特定资源文件考虑区域的每条消息
 */
class LocalePropertyMessages {

	private Object referObj;
	private Locale locale;
    private HashMap<String, Properties> urlResourceMap;
    
    public LocalePropertyMessages(Locale locale) {
    	this.locale = locale;
    	urlResourceMap = new HashMap<String, Properties>();
    }
    
    public Locale getLocale() {
    	return locale;
    }
    
    public void setReferObject(Object referObj) {
    	this.referObj = referObj;
    }
    
    /**
     * For url "/i18n/update" and locale zh_CN the file read is "/i18n/update_zh_CN.properties",
     * and for the root locale the suffix is empty. A missing file is not recorded, so a later call
     * for the same url tries again. A file that fails to load is stored as empty.
     */
    public void registerResource(String url) {
		if (urlResourceMap.containsKey(url)) return;
		Properties props = new Properties();
		String name = url + getLocaleSuffix(locale) + ".properties";
		InputStream stream = null;
		if (referObj != null) {
			stream = referObj.getClass().getResourceAsStream(name);
		} else {
			stream = getClass().getResourceAsStream(name);
		}
		if (stream == null) return;
		try {
			props.load(stream);
		} catch (IOException e) {
			props.clear();
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
				}
			}
		}
		urlResourceMap.put(url, props);
	}
    
    public void removeResource(String url) {
		urlResourceMap.remove(url);
	}
    
    private String getLocaleSuffix(Locale locale) {
    	Locale lo = locale;
        if (lo == null) throw new NullPointerException();
        String language = lo.getLanguage();
        if (language == null) language = "";
        String country = lo.getCountry();
        if (country == null) country = ""; 

        // Country is appended even without a language, e.g. "_CN". The variant is added only when
        // language or country is set.
        if (language.length() < 1 && country.length() < 1) return "";    
        StringBuilder sb = new StringBuilder(32);
        if (language.length() > 0) {
            sb.append('_');
            sb.append(language.toLowerCase());
        }
        if (country.length() > 0) {
            sb.append('_');
            sb.append(country.toUpperCase());
        }
        String variant = lo.getVariant();
        if (variant != null && variant.length() > 0) {
            sb.append('_');
            sb.append(variant);
        }
        return sb.toString();
    }
    
    public String getMessage(String key) {
    	return getMessage(key, null);
    }
    
    public String getMessage(String key, Object[] args) {
    	String message = null;
    	// HashMap order is not defined, so a key present in several files of this locale may come
    	// from any of them.
    	for (Properties props : urlResourceMap.values()) {
    		message = props.getProperty(key);
    		if (message != null) break;
    	
    	}
    	
    	if (message != null && args != null && args.length != 0) {
    		// When the text is not a valid pattern, MessageFormat throws and the unformatted text
    		// is returned.
    		try {
    			MessageFormat format = new MessageFormat(message);
    			return format.format(args);
    		} catch(RuntimeException e) {}
    	}
    	return message;
    }
    
}
