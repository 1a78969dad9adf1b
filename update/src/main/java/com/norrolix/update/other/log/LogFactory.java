/*
 * Hands out a new Log named after the class's full name.
 */
package com.norrolix.update.other.log;

/**
 * 获取日志
 */
public class LogFactory {

	public static Log getLog(Class<?> clazz) {
		return new Log(clazz.getName());
	}
}
