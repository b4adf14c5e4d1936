/*
 * Holds pay_mod settings; every field except needUpdate is filled only when needUpdate is true.
 */
package cn.dalvotor.sdk.entry;

public class UpdateInfo {
	public boolean needUpdate;// 是否需要更新
	public int version;
	public String updateUrl;
	public String updateContent;  
	public String versionName; 
	public String fileName;
}
