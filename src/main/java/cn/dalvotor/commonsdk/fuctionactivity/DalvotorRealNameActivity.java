/*
 * Collects a name and an ID number and submits them on a background thread through
 * ApiClient.realNameApply with mode 1, then handles the reply on the UI thread. A nonzero code
 * shows the server message and keeps the page open. Code 0 builds a JSON result with code 0 and
 * the server msg, passes it to the callback registered by start, and closes the page. The callback
 * lives in a static field, so the page must be opened through start for a result to be delivered.
 */
package cn.dalvotor.commonsdk.fuctionactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import cn.dalvotor.commonsdk.api.CommonSdkRealNameCallBack;
import cn.dalvotor.commonsdk.entry.ResultInfo;
import cn.dalvotor.commonsdk.util.ToastUtil;
import cn.dalvotor.control.api.ApiClient;
import cn.dalvotor.sdk.util.ResUtil;

/**
 * 实名认证页：姓名、身份证号提交到实名接口（mode 1）
 */
public class DalvotorRealNameActivity extends Activity {
    /**
     * Static so it survives the hop from start to the new Activity instance. Each start call
     * replaces it, and it is not cleared after use.
     */
    private static CommonSdkRealNameCallBack callBack;
    private EditText etName;
    private EditText etIdNumber;

    public static void start(Activity activity, CommonSdkRealNameCallBack realNameCallBack) {
        callBack = realNameCallBack;
        // The Intent carries no extras; the callback reaches the new page only through the static
        // field.
        activity.startActivity(new Intent(activity, DalvotorRealNameActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getResourceId(this, "dalvotor_common_realname", "layout"));
        etName = (EditText) findViewById(ResUtil.getResourceId(this, "dalvotor_common_realname_name", "id"));
        etIdNumber = (EditText) findViewById(ResUtil.getResourceId(this, "dalvotor_common_realname_id", "id"));
        findViewById(ResUtil.getResourceId(this, "dalvotor_common_realname_submit", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        final String name = etName.getText().toString().trim();
        final String idNumber = etIdNumber.getText().toString().trim();
        // Both inputs are trimmed first, so text made only of spaces counts as empty and nothing
        // is sent.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idNumber)) {
            ToastUtil.show(this, "请填写姓名和身份证号");
            return;
        }
        // The network call runs off the main thread, and each tap that passes the check starts its
        // own thread and request.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<>();
                params.put("mode", "1");
                params.put("real_name", name);
                params.put("id_number", idNumber);
                final ResultInfo resultInfo = ApiClient.getInstance(DalvotorRealNameActivity.this).realNameApply(params);
                // The reply is handled on the UI thread because it shows toasts, invokes the
                // callback and calls finish.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any nonzero code counts as failure: the server msg is toasted and the
                        // page stays open for another try.
                        if (resultInfo.code != 0) {
                            ToastUtil.show(DalvotorRealNameActivity.this, resultInfo.msg);
                            return;
                        }
                        if (callBack != null) {
                            JSONObject json = new JSONObject();
                            try {
                                // The reported code is fixed at 0 rather than copied, since only a
                                // reply with code 0 reaches this point.
                                json.put("code", 0);
                                json.put("msg", resultInfo.msg);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            callBack.OnRealNameResult(json);
                        }
                        // finish runs even when no callback was registered, so the page always
                        // closes after success.
                        finish();
                    }
                });
            }
        }).start();
    }
}
