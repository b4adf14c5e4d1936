package cn.dalvotor.sdk.entry;

public class StringPair {
	private String first;
	private String second;

	public String getFirst() {
		return this.first;
	}

	public void setFirst(String paramString) {
		this.first = paramString;
	}

	public String getSecond() {
		return this.second;
	}

	public void setSecond(String paramString) {
		this.second = paramString;
	}
}
