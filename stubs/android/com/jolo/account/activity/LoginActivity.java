// Stand-in for the Jolo SDK sign-in screen: a name field and a button. A name returns RESULT_OK with the
// account extras computed from it; Back returns RESULT_CANCELED. isCreated is set while the screen is open.
package com.jolo.account.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jolo.sdk.JoloSDK;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.security.MessageDigest;

public class LoginActivity extends Activity {
    public static boolean isCreated = false;
    EditText nameView;
    TextView messageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreated = true;
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        nameView = new EditText(this);
        nameView.setHint("Name");
        nameView.setText(JoloSDK.userName);
        messageView = new TextView(this);
        Button button = new Button(this);
        button.setText("Sign in");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn(nameView.getText().toString().trim());
            }
        });
        layout.addView(nameView);
        layout.addView(button);
        layout.addView(messageView);
        setContentView(layout);
    }

    void signIn(String name) {
        if (TextUtils.isEmpty(name)) {
            messageView.setText("Please enter a name");
            return;
        }
        // The id is the first 16 hex digits of an MD5 of the typed name, so one name always gets
        // the same account, unlike the real Jolo sign-in, which gets the account from its server.
        String userId = md5("jolo:" + name).substring(0, 16);
        String session = md5(userId + ":" + System.nanoTime());
        JSONObject account = new JSONObject();
        try {
            account.put("user_id", userId);
            account.put("user_name", name);
            account.put("user_session", session);
            account.put("game_code", JoloSDK.appId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String signature = account.toString();
        JoloSDK.userName = name;
        Intent data = new Intent();
        data.putExtra("user_name", name);
        data.putExtra("user_id", userId);
        data.putExtra("user_session", session);
        data.putExtra("signature_string", signature);
        data.putExtra("game_signature", md5(signature + JoloSDK.appId));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void finish() {
        isCreated = false;
        super.finish();
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
