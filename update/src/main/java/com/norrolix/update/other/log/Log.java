/*
 * Wraps a java.util.logging logger named by the caller; error logs the message's string form at
 * SEVERE with the throwable.
 */
package com.norrolix.update.other.log;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * 日志, written through java.util.logging
 */
public class Log {
	private final Logger logger;

	Log(String name) {
		this.logger = Logger.getLogger(name);
	}

	public void error(Object message, Throwable t) {
		logger.log(Level.SEVERE, String.valueOf(message), t);
	}
}
