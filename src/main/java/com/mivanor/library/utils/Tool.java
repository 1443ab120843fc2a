/*
 * Null-or-empty check that tests only CharSequences by length; any other non-null object counts as
 * not empty.
 */
package com.mivanor.library.utils;

public class Tool {

	/**
	 * null 或空字符串为 true
	 */
	public static boolean isEmpty(Object obj) {
		return obj == null || (obj instanceof CharSequence && ((CharSequence) obj).length() == 0);
	}
}
