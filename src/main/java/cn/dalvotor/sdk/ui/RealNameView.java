/*
 * Shows a real-name verification screen, choosing from the cached user's status between an entry
 * form for name and ID number and a completed panel. Both panels are view stubs looked up by
 * resource name. A valid submit runs the RealName AsyncTask, which sends the request off the main
 * thread. Its result, back on the UI thread, updates the shared user info and session, passes the
 * returned age to the registered callback and swaps to the completed panel. The submitting flag
 * blocks a second request until the result arrives.
 */
package cn.dalvotor.sdk.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.dalvotor.sdk.AccountActivity;
import cn.dalvotor.sdk.DalvotorService;
import cn.dalvotor.sdk.api.DalvotorApiClient;
import cn.dalvotor.sdk.util.DialogHelper;
import cn.dalvotor.sdk.util.ToastUitl;
import cn.dalvotor.sdk.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameView extends BaseAccountView implements View.OnClickListener {

    private Button okButton;
    private ScrollView okContainer;
    private ScrollView editContainer;

    private Button postButton;
    private TextView nameView;
    private TextView cardView;
    private String realName;
    private String idCard;

    /**
     * Receives popView, refreshBottomBar and finishWithCode from the OK button; only the
     * three-argument constructor sets it.
     */
    AccountActivity activity;
    /**
     * True from a validated submit until handleResult runs; while it is set, further taps on the
     * post button are ignored.
     */
    boolean submitting;
    /**
     * Parsed to the int request type in requestRealName; the value "2" also makes the OK button
     * finish the host activity with code 0.
     */
    String accountType;

    public RealNameView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public RealNameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RealNameView(Context context, AccountActivity activity, String accountType) {
        super(context);
        this.activity = activity;
        this.accountType = accountType;
        initView(context);
    }

    /**
     * Inflates the entry-form stub and wires the post button to onClick. It keeps the form
     * container so initSuccessView can hide it later. A ViewStub removes itself when inflated, so
     * this can run only once per view, and initView calls it once.
     */
    private void initAccount() {
        ViewStub stub = (ViewStub) findViewById(getResources().getIdentifier("viewstub_real_name_edit", "id", getContext().getPackageName()));
        stub.inflate();
        postButton = (Button) findViewById(getResources().getIdentifier("dalvotor_btn_post", "id", getContext().getPackageName()));
        nameView = (TextView) findViewById(getResources().getIdentifier("dalvotor_et_real_name", "id", getContext().getPackageName()));
        cardView = (TextView) findViewById(getResources().getIdentifier("dalvotor_et_card", "id", getContext().getPackageName()));

        editContainer = (ScrollView) findViewById(getResources().getIdentifier("dalvotor_edit_container", "id", getContext().getPackageName()));

        postButton.setOnClickListener(this);
    }

    /**
     * Inflates the base layout into this view, then picks a panel from AccountActivity.userInfo.
     * Status 0 shows the entry form; any other value, such as the 1 set after a successful
     * verification, shows the completed panel. When userInfo is null neither stub is inflated and
     * the child fields stay null.
     */
    private void initView(Context context) {
        LayoutInflater.from(getContext()).inflate(getResources().getIdentifier("dalvotor_real_name", "layout", getContext().getPackageName()), this);

        if (AccountActivity.userInfo != null) {
            int realNameStatus = AccountActivity.userInfo.getRealNameStatus();
            if (realNameStatus == 0) {
                initAccount();
            } else {
                initSuccessView();
            }
        }
    }

    /**
     * Called from initView when already verified, and from handleResult after success. In the
     * second case initAccount has set editContainer, so hiding it below leaves only the completed
     * panel visible.
     */
    private void initSuccessView() {
        ViewStub stub = (ViewStub) findViewById(getResources().getIdentifier("viewstub_real_name_success", "id", getContext().getPackageName()));
        stub.inflate();
        okButton = (Button) findViewById(getResources().getIdentifier("dalvotor_btn_ok", "id", getContext().getPackageName()));
        okContainer = (ScrollView) findViewById(getResources().getIdentifier("dalvotor_ok_container", "id", getContext().getPackageName()));
        okButton.setOnClickListener(this);

        if (editContainer != null) {
            editContainer.setVisibility(GONE);
        }

    }

    @Override
    public void onClick(View v) {
        // Checks run in order: empty name, empty ID number, then Utils.idNumberValidation. The
        // first failure shows a toast and returns, so no request starts with invalid input.
        if (v == postButton) {
            if (submitting) {
                return;
            }

            realName = nameView.getText().toString();
            idCard = cardView.getText().toString();

            if (TextUtils.isEmpty(realName)) {
                ToastUitl.ToastMessage(getContext(), "姓名不能为空");
                return;
            }

            if (TextUtils.isEmpty(idCard)) {
                ToastUitl.ToastMessage(getContext(), "身份证号不能为空");
                return;
            }

            if (!Utils.idNumberValidation(idCard)) {
                ToastUitl.ToastMessage(getContext(), "身份证号不正确");
                return;
            }
            // Set before execute so a quick second tap returns at the guard above; handleResult
            // clears it.
            submitting = true;
            new RealName().execute();

        } else if (v == okButton) {
            // OK pops this view and refreshes the bottom bar; for account type "2" it also
            // finishes the host activity with result code 0.
            activity.popView();
            activity.refreshBottomBar();
            if (accountType != null && accountType.equals("2")) {
                activity.finishWithCode(0);
            }
        }
    }

    /**
     * Shows a progress dialog in onPreExecute on the UI thread. doInBackground runs
     * requestRealName off that thread, and onPostExecute hands the raw response to handleResult
     * back on the UI thread.
     */
    class RealName extends AsyncTask<Integer, Object, String> {
        protected String requestRealName(Integer... params) {
            // For example, accountType "2" gives type 2, while null, empty or "abc" leave it at 0.
            int type = 0;
            if (accountType != null && !TextUtils.isEmpty(accountType)) {
                try {
                    type = Integer.parseInt(accountType);
                } catch (Exception e) {
                    // a non-numeric type falls back to 0
                }
            }
            return DalvotorApiClient.getInstance(getContext()).verifyRealName(realName, idCard, type);
        }

        /**
         * Dismisses the dialog and clears submitting first, so every outcome, including a null
         * response, re-enables the post button. A non-zero code shows the server's msg text. Code
         * 0 marks the user as verified and then shows the completed panel.
         */
        protected void handleResult(String result) {
            if (dialog != null) {
                dialog.dismiss();
            }

            submitting = false;

            if (result == null) {
                showRealNameErr();
            } else {
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.getInt("code") != 0) {
                        ToastUitl.ToastMessage(getContext(), json.getString("msg"));
                    } else {
                        // Set before the data is parsed, so a JSONException from here on still
                        // reaches the status-1 branch in the catch below and shows the completed
                        // panel.
                        AccountActivity.userInfo.setRealNameStatus(1);
                        if (DalvotorService.currentSession != null) {
                            DalvotorService.currentSession.realNameStatus = 1;

                            // The string from parseResponse must be a JSON object, or control
                            // jumps to the catch below. The age key is optional; without it the
                            // session keeps its previous age, which is then what the callback
                            // receives.
                            String data = DalvotorApiClient.getInstance(getContext()).parseResponse(result);
                            JSONObject dataJson = new JSONObject(data);
                            if (dataJson.has("age")) {
                                DalvotorService.currentSession.age = dataJson.getInt("age");
                            }

                            // 回调
                            if (DalvotorService.common3KCallBack != null) {
                                DalvotorService.common3KCallBack.realNameOnFinish(DalvotorService.currentSession.age);
                            }

                        }


                        initSuccessView();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A status of 1 here means the server accepted the request and only its data
                    // could not be read.
                    if (AccountActivity.userInfo.getRealNameStatus() == 1) {
                        initSuccessView();
                    } else {
                        showRealNameErr();
                    }
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = DialogHelper.showProgress(getContext(), "", false);
            dialog.show();
        }

        @Override
        protected String doInBackground(Integer... params) {
            return requestRealName(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleResult(result);
        }
    }
}
