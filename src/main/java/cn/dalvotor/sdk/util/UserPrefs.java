/*
 * Stores a UserInfo in the private SharedPreferences file yeah_user in one commit. Each non-null
 * getter value goes under its own key, and null values are skipped, so the value already stored
 * for that key stays in place. Only the name and the password are encrypted, through the AES class
 * with a fixed key string; every other value is stored as given.
 */
package cn.dalvotor.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.dalvotor.sdk.entry.UserInfo;
import cn.kkk.sdk.util.AES;

public class UserPrefs {

    public static void saveUser( Context context, UserInfo info ){
        SharedPreferences preferences
                = context.getSharedPreferences( "yeah_user", Context.MODE_PRIVATE );
        SharedPreferences.Editor editor = preferences.edit();
        // Several keys don't match their getter names: id from getAlias, initFromid from
        // getRealName, dateline from getEmailAlias, isauto from getGmUrl, net from
        // getTimestampAlias, sysversion from getSignAlias, ishasSD from getPhoneAlias, screen from
        // getNameAlias and activateFlag from getNickName. Readers must use the key strings below.
        String id = info.getAlias();
        String userName = info.getName();
        String password = info.getPassword();
        String initFromid = info.getRealName();
        String dateline = info.getEmailAlias();
        String phone = info.getPhone();
        String email = info.getEmail();
        String score  = info.getScore();
        String isview = info.getIsView();
        String type = info.getType();
        String weiboId = info.getWeiboId();
        String token = info.getToken();
        String secret = info.getSecret();
        String status = info.getStatus();
        String mobile = info.getMobile();
        String isauto = info.getGmUrl();
        String phonetype = info.getPhoneType();
        String operators = info.getOperators();
        String net = info.getTimestampAlias();
        String sysversion = info.getSignAlias();
        String ishassd= info.getPhoneAlias();
        String screen = info.getNameAlias();
        String time =  info.getTimestamp();
        String sign  =  info.getSign();
        String activateFlag = info.getNickName();
        if(id != null)
            editor.putString("id", id);
        // A reader needs the same AES class and key string to turn the stored name and password
        // back into text.
        if(userName != null)
            editor.putString("name", new AES().getEncString(userName,"!@2345678912345d") );
        if(password != null)
            editor.putString("password", new AES().getEncString(password,"!@2345678912345d"));
        if(initFromid != null)
            editor.putString( "initFromid", initFromid );
        if(dateline != null)
            editor.putString("dateline", dateline);
        if(phone != null)
            editor.putString("phone", phone);
        if(email != null)
            editor.putString("email", email);
        if(score != null)
            editor.putString("score", score);
        if(isview != null)
            editor.putString("isview", isview);
        if(type != null)
            editor.putString("type", type);
        if(weiboId != null)
            editor.putString("weiboId", weiboId);
        if(token != null)
            editor.putString("token", token);
        if(secret != null)
            editor.putString("secret", secret);
        if(status != null){
            editor.putString("status", status);
        }
        if(mobile != null){
            editor.putString("mobile", mobile );
        }
        if(isauto != null){
            editor.putString("isauto", isauto);
        }
        if(phonetype != null){
            editor.putString("phonetype", phonetype);
        }
        if(operators != null){
            editor.putString("operators", operators);
        }
        if(net != null){
            editor.putString("net",net);
        }
        if(sysversion != null){
            editor.putString("sysversion", sysversion);
        }
        if(ishassd != null){
            // The stored key is ishasSD with a capital SD, unlike the local variable name.
            editor.putString("ishasSD", ishassd);
        }
        if(screen != null){
            editor.putString("screen",screen);
        }
        if(time != null){
            editor.putString("timestamp", time);
        }
        if(sign != null){
            editor.putString("sign", sign);
        }
        if(activateFlag != null) {
        	editor.putString("activateFlag", activateFlag);
        }
        // commit writes synchronously and returns only after all the queued puts are stored
        // together.
        editor.commit();
    }
}
