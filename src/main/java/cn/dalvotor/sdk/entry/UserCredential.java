/*
 * Stores one saved login's name, password and time, and writes them as one entry of
 * CredentialList's text.
 */
package cn.dalvotor.sdk.entry;

import org.json.JSONObject;

public class UserCredential {
	private String userName;
	private String userPassword;
	private long times;
	private String remark;
	

	public UserCredential() {
	}
	public UserCredential(String userName, String userPassword ) {
		this.userName = userName;
		this.userPassword = userPassword;
	}
	

	public String getUserName() {
		return userName;
	}
	
	/**
	 * The Long argument is unboxed, so passing null throws a NullPointerException.
	 */
	public void setTimes(Long times) {
		this.times = times;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getUserPassword() {
		return userPassword;
	}

	public String toJson(){
		// JSONObject.quote quotes and escapes the name and password, and a null field becomes the
		// text "null"; times is written as a quoted number, for example "1700".
		return "{userName:"+JSONObject.quote(String.valueOf(userName))+",userPassword:"+JSONObject.quote(String.valueOf(userPassword))+",times:\""+times+"\"}";
		
	}
	public Long getTimes(){
		return times;
	}
}
