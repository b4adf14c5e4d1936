/*
 * Turns the JSON text of a stored credential list into a CredentialList by reading each element of
 * its list array into a UserCredential with userName, userPassword and, when present, times.
 */
package cn.dalvotor.sdk.util;

import java.util.ArrayList;

import cn.dalvotor.sdk.entry.CredentialList;
import cn.dalvotor.sdk.entry.UserCredential;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserListParser {

    public static CredentialList parse(String json) {
        CredentialList list=null;
        try {
            // Empty text returns null, and null text fails here with an exception that is caught,
            // so it also returns null.
            if (json.length() > 0) {
                JSONObject obj = new JSONObject(json);
                JSONArray array = obj.getJSONArray("list");
                list = new CredentialList();
                ArrayList<UserCredential> listTemp = new ArrayList<UserCredential>();
                for ( int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    String userName = jsonObject.getString("userName");
                    String userPassword = jsonObject.getString("userPassword");
                    UserCredential credential = new UserCredential(userName, userPassword);
                    if (jsonObject.has("times")) {
                        credential.setTimes(jsonObject.getLong("times"));
                    }
                    listTemp.add(credential);
                }
                list.setCredentials(listTemp);
            }
        }
        catch (Exception e) {
            // Malformed JSON or a missing userName or userPassword is only logged; if this happens
            // after the list object exists, that list is returned with no credentials set.
            e.printStackTrace();
        }
        return list;
    }

}
