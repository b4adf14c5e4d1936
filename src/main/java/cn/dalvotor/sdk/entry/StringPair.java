/*
 * Mutable pair of two strings, both null until set, with no equality or hashing of its own.
 */
package cn.dalvotor.sdk.entry;

public class StringPair {
	private String first;
	private String second;

	public String getFirst() {
		return this.first;
	}

	public void setFirst(String first) {
		this.first = first;
	}

	public String getSecond() {
		return this.second;
	}

	public void setSecond(String second) {
		this.second = second;
	}
}
