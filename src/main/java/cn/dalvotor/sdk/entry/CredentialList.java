/*
 * Keeps saved user credentials in a mutable list and turns them into one text object, with each
 * entry rendered by its own toJson under a "list" key.
 */
package cn.dalvotor.sdk.entry;

import java.util.ArrayList;

public class CredentialList {
	private ArrayList<UserCredential> credentials = new ArrayList<UserCredential>();

	public ArrayList<UserCredential> getCredentials() {
		return credentials;
	}

	public void setCredentials(ArrayList<UserCredential> credentials) {
		this.credentials = credentials;
	}

	public String toJson() {
		StringBuffer jsonStr = new StringBuffer();
		// An empty list returns null, not "{list:[]}", so callers must check for null.
		if (credentials.size() > 0) {

			jsonStr.append("{list:[");
			for (int i = 0; i < credentials.size(); i++) {
				// Only entries before the last get a trailing comma, so two entries give
				// {list:[c0,c1]}.
				jsonStr.append((i != credentials.size() - 1) ? (((UserCredential) credentials
						.get(i)).toJson() + ",") : (((UserCredential) credentials
						.get(i)).toJson()));
			}
			jsonStr.append("]}");

		} else {
			return null;
		}
		return jsonStr.toString();

	}

}
