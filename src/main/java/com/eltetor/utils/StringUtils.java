/*
 * Blank checks in which null, whitespace-only text and the literal "null" all count as blank.
 */
package com.eltetor.utils;

public class StringUtils {

	public static boolean isBlank(String message) {
		// For example, " null " trims to "null" and returns true.
		return message == null || message.trim().length() == 0 || "null".equals(message.trim());
	}

	public static boolean isNotBlank(String message) {
		return !isBlank(message);
	}
}
