/*
 * Null-safe trimming. simplify also collapses runs of whitespace, so " a \n b " gives "a b".
 */
package cn.dalvotor.control.util;

class TextFormatHelper {

	static String normalize(String text) {
		return text == null ? "" : text.trim();
	}

	static String simplify(String text) {
		return normalize(text).replaceAll("\\s+", " ");
	}
}
