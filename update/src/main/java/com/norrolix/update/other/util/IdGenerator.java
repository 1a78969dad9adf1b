/*
 * Yields the current millisecond time plus a counter raised on every call.
 */
package com.norrolix.update.other.util;

import java.util.concurrent.atomic.AtomicLong;

public class IdGenerator {

	private static AtomicLong next = new AtomicLong(1L);

	public static long generate() {
		return System.currentTimeMillis() + next.getAndIncrement();
	}
}
