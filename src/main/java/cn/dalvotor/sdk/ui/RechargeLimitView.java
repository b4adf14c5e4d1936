/*
 * Lets the user switch a recharge limit on or off and choose its amount. Construction inflates the
 * layout, shows the options and launches GetRechargeLimit. Its result builds limitItems and only
 * then creates the ListDialog, so the amount row does nothing before the list arrives. A list pick
 * or a custom entry sets limitValue. Confirming, or cancelRechargeLimit while the options are
 * hidden, sends limitValue through SetRechargeLimit, which updates the session and user info and
 * pops the view on success. The submitting flag allows one request at a time.
 */
package cn.dalvotor.sdk.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dalvotor.sdk.AccountActivity;
import cn.dalvotor.sdk.DalvotorService;
import cn.dalvotor.sdk.api.DalvotorApiClient;
import cn.dalvotor.sdk.util.DialogHelper;
import cn.dalvotor.sdk.util.Logger;
import cn.dalvotor.sdk.util.ToastUitl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeLimitView extends BaseAccountView implements View.OnClickListener {
    private LinearLayout optionsLayout;
    private RelativeLayout moneyLayout;
    private RelativeLayout switchLayout;
    private TextView moneyText;
    private ImageButton switchButton;
    private Button confirmButton;

    /**
     * Created on the first custom pick and reused for later ones.
     */
    SetLimitDialog limitDialog;
    /**
     * Null until the limit list has loaded, which is why the amount row's click checks it before
     * showing.
     */
    ListDialog listDialog;

    private Drawable onIcon;
    private Drawable offIcon;

    /**
     * Set true in initView and false in cancelRechargeLimit.
     */
    public boolean isShowing;
    /**
     * Tracks whether the options and amount rows are shown; cancelRechargeLimit submits only while
     * it is false.
     */
    private boolean optionsVisible;
    private boolean submitting;
    /**
     * Null until an item is chosen, so confirming before any choice fails the int check and shows
     * the choose-a-limit toast.
     */
    String limitValue; // 额度，整数，-1不限额。

    /**
     * Display strings in order: an optional current-limit entry at index 0, the server's amounts,
     * then the custom entry last. handleSetResult relies on the first position and showLimitDialog
     * on the last.
     */
    List limitItems = null;

    /**
     * Inflates the views in the layout.
     *
     * @param context the current context for the view.
     */
    public RechargeLimitView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Inflates the views in the layout.
     *
     * @param context the current context for the view.
     * @param attrs the attributes of the XML tag that is inflating the view.
     */
    public RechargeLimitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Inflates the views in the layout.
     *
     * @param context the current context for the view.
     * @param attrs the attributes of the XML tag that is inflating the view.
     * @param defStyle
     */
    public RechargeLimitView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Builds the picker over limitItems once handleLimitList has filled it, and each pick records
     * its position. An item containing "自定义" opens the custom-amount dialog. Any other item
     * becomes limitValue, with "不限额" mapped to "-1", and is shown through showCurrentLimit. A
     * picked "当前额度：500" entry stays non-numeric, so confirming it shows the choose-a-limit toast.
     */
    private void initAccount() {
        listDialog = new ListDialog(accountActivity);
        listDialog.setData(limitItems);

        listDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView arg0, View arg1, int position, long id) {
                listDialog.hide();
                Logger.d(limitItems.get(position));
                listDialog.setSelectPosition(position);
                if (((String) limitItems.get(position)).contains("自定义")) {
                    showLimitDialog();
                    return;
                } else {
                    limitValue = (String) limitItems.get(position);
                    if (((String) limitItems.get(position)).contains("不限额")) {
                        limitValue = "-1";
                    }
                    showCurrentLimit((String) limitItems.get(position));
                }
            }
        });
    }

    /**
     * Inflates the layout and wires the confirm button, switch, switch row and amount row to
     * onClick. It also loads the on and off icons used by the switch.
     */
    private void initView(Context context) {
        LayoutInflater.from(getContext())
                .inflate(getResources().getIdentifier("dalvotor_recharge_limit", "layout", getContext().getPackageName()), this);

        confirmButton = (Button) findViewById(getResources().getIdentifier("dalvotor_btn_post", "id", getContext().getPackageName()));
        moneyLayout = (RelativeLayout) findViewById(getResources().getIdentifier("dalvotor_rl_money", "id", getContext().getPackageName()));
        switchLayout = (RelativeLayout) findViewById(getResources().getIdentifier("dalvotor_rl_switch", "id", getContext().getPackageName()));
        moneyText = (TextView) findViewById(getResources().getIdentifier("dalvotor_sp_money", "id", getContext().getPackageName()));
        switchButton = (ImageButton) findViewById(getResources().getIdentifier("dalvotor_ib_switch", "id", getContext().getPackageName()));
        optionsLayout = (LinearLayout) findViewById(getResources().getIdentifier("dalvotor_ll_post", "id", getContext().getPackageName()));

        confirmButton.setOnClickListener(this);
        switchButton.setOnClickListener(this);
        moneyLayout.setOnClickListener(this);
        switchLayout.setOnClickListener(this);

        moneyText.setText("");

        onIcon = context.getResources().getDrawable(
                getResources().getIdentifier("dalvotor_voice_on", "drawable", getContext().getPackageName()));
        offIcon = context.getResources().getDrawable(
                getResources().getIdentifier("dalvotor_voice_off", "drawable", getContext().getPackageName()));

        optionsVisible = false;
        isShowing = true;
        // The argument means hide, so passing false shows the options and amount rows with the on
        // icon and sets optionsVisible back to true; the screen opens with the limit switched on.
        updateSwitch(optionsVisible);

        // Loads the allowed amounts in the background; the picker is built only when they return.
        new GetRechargeLimit().execute();
    }

    /**
     * 显示当前限额
     */
    private void showCurrentLimit(String value) {
        // Numbers map by sign: "-1" shows the unlimited text, "0" shows 未设置 and "500" shows
        // 当前额度：500. Non-numeric text, such as a picked list item, is shown as it stands. The one
        // exception is the bare "不限额" label, which gets the current-limit prefix.
        if (moneyText != null) {
            try {
                int i = Integer.parseInt(value);
                if (i < 0) {
                    moneyText.setText("当前额度：不限额");
                } else if (i == 0) {
                    moneyText.setText("未设置");
                } else {
                    moneyText.setText("当前额度：" + i);
                }

            } catch (Exception e) {
                if (value.equals("不限额")) {
                    moneyText.setText("当前额度：不限额");
                } else {
                    moneyText.setText(value);
                }
            }

        }
    }


    /**
     * true hides the options and amount rows with the off icon, false shows them with the on icon;
     * optionsVisible is set to match in both cases.
     */
    private void updateSwitch(boolean isHide) {
        if (isHide) {
            switchButton.setImageDrawable(offIcon);
            optionsLayout.setVisibility(View.GONE);
            moneyLayout.setVisibility(View.GONE);
            optionsVisible = false;
        } else {
            switchButton.setImageDrawable(onIcon);
            optionsLayout.setVisibility(View.VISIBLE);
            moneyLayout.setVisibility(View.VISIBLE);
            optionsVisible = true;
        }
    }

    /**
     * Submits only while the options are hidden, that is with the switch off. It then sends -1,
     * the unlimited value, so switching off removes the limit. With the options shown it only
     * clears isShowing.
     */
    public void cancelRechargeLimit() {
        isShowing = false;
        if (!optionsVisible) {
            limitValue = "-1";
            if (submitting) {
                return;
            }

            // the limit must be a number
            try {
                Integer.parseInt(limitValue);
            } catch (Exception e) {
                ToastUitl.ToastMessage(getContext(), "请选择额度");
                return;
            }
            submitting = true;
            new SetRechargeLimit().execute();
        }
    }

    @Override
    public void onClick(View v) {
        // Confirm sends limitValue whatever the switch state, after the same submitting guard and
        // int check as cancelRechargeLimit.
        if (v == confirmButton) {
            // 提交

            if (submitting) {
                return;
            }

            // the limit must be a number
            try {
                Integer.parseInt(limitValue);
            } catch (Exception e) {
                ToastUitl.ToastMessage(getContext(), "请选择额度");
                return;
            }
            submitting = true;
            new SetRechargeLimit().execute();

        } else if (moneyLayout == v) {
            // 弹出选择框
            if (listDialog != null) {
                listDialog.show();
            }
        } else if (v == switchLayout || v == switchButton) {
            // 显示/隐藏控制
            if (optionsVisible) {
                switchButton.setImageDrawable(offIcon);
                optionsLayout.setVisibility(View.GONE);
                moneyLayout.setVisibility(View.GONE);
                optionsVisible = false;
            } else {
                switchButton.setImageDrawable(onIcon);
                optionsLayout.setVisibility(View.VISIBLE);
                moneyLayout.setVisibility(View.VISIBLE);
                optionsVisible = true;
            }
        }
    }



    /**
     * Sends limitValue: a progress dialog shows on the UI thread, the request runs in
     * doInBackground and the result is handled in onPostExecute.
     */
    class SetRechargeLimit extends AsyncTask<Void, Object, String> {
        protected String requestSetLimit(Void... params) {
            // A limitValue that fails to parse leaves data null, which handleSetResult reports as
            // an error.
            String data = null;

            try {
                Logger.d("额度：" + limitValue);
                data = DalvotorApiClient.getInstance(getContext()).updateChargeLimit(Integer.parseInt(limitValue));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            return data;
        }

        /**
         * Clears submitting and the dialog first so every outcome allows another attempt. A null
         * result, a non-zero code or unreadable JSON shows the error hint. Code 0 shows the
         * success hint, whose dismiss pops this view and refreshes the bottom bar.
         */
        protected void handleSetResult(String result) {
            submitting = false;
            if (dialog != null) {
                dialog.dismiss();
            }

            if (result == null) {
                showRechargeLimitErr();
            } else {
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.getInt("code") != 0) {
                        showRechargeLimitErr();
                    } else {
                        if (DalvotorService.currentSession != null) {
                            // The new limit reaches the session and user info only when a session
                            // exists; without one the success hint still shows.
                            DalvotorService.currentSession.chargeLimit = Integer.parseInt(limitValue);
                            AccountActivity.userInfo.setChargeLimit(DalvotorService.currentSession.chargeLimit);

                            // 修改显示值
                            if (limitItems.size() > 0) {
                                if (((String) limitItems.get(0)).contains("当前额度")) {
                                    String value = "当前额度：" + AccountActivity.userInfo.getChargeLimit();
                                    limitItems.remove(0);
                                    limitItems.add(0, value);

                                }
                            }
                        }
                        showRechargeLimitOk(new HintDialogCallback() {

                            @Override
                            public void dismiss() {
                                // 返回到上一页
                                accountActivity.popView();
                                accountActivity.refreshBottomBar();

                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showRechargeLimitErr();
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
        protected String doInBackground(Void... params) {
            return requestSetLimit(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleSetResult(result);
        }
    }


    /**
     * 自定义限额
     */
    public void showLimitDialog() {// 自定义
        Logger.d("showLimitDialog");
        // The dialog and its click listener are made once; later calls only show it again.
        if (limitDialog == null) {
            limitDialog = new SetLimitDialog(getContext());
            limitDialog.setTitle("请输入额度");
            limitDialog.setAction("确定");
            limitDialog.setActionClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // limitValue is assigned before the empty check. An empty entry therefore also
                    // resets any earlier choice to "", which confirm then rejects.
                    limitValue = limitDialog.getLimit();
                    if (TextUtils.isEmpty(limitValue)) {
                        ToastUitl.ToastMessage(getContext(), "请输入额度");
                        return;
                    }
                    limitDialog.hide();

                    // Replaces the last item, the custom entry or an earlier custom amount, so
                    // repeated custom entries keep one slot. For example, entering 300 leaves
                    // "自定义额度：300" at the end. That text still contains 自定义, so picking it again
                    // reopens this dialog.
                    limitItems.remove(limitItems.size() - 1);
                    limitItems.add("自定义额度：" + limitValue);
                    showCurrentLimit(limitValue);

                }
            });
        }
        limitDialog.show();
    }

    /**
     * requestLimitList fetches the amounts and passes the response through parseResponse in the
     * background; handleLimitList builds the list on the UI thread.
     */
    class GetRechargeLimit extends AsyncTask<Integer, Object, String> {
        protected String requestLimitList(Integer... params) {
            String data = DalvotorApiClient.getInstance(getContext()).getChargeLimit();
            data = DalvotorApiClient.getInstance(getContext()).parseResponse(data);

            return data;
        }

        protected void handleLimitList(String result) {
            // On a null result only a toast shows. On a JSON error only the stack trace prints.
            // Either way limitItems and listDialog stay unset.
            if (result == null) {
                ToastUitl.ToastMessage(getContext(), "获取限额出错");
            } else {
                try {
                    // Expects a JSON array of amount strings. For example, ["100","-1"] with a
                    // stored limit of 500 gives 当前额度：500, 100, 不限额, 自定义. A stored limit of 0 adds
                    // no current-limit entry.
                    JSONArray jsonArray = new JSONArray(result);
                    limitItems = new ArrayList();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String value = jsonArray.getString(i);
                        if (value.equals("-1")) {
                            limitItems.add("不限额");
                        } else {
                            limitItems.add(value);
                        }
                    }

                    if (AccountActivity.userInfo.getChargeLimit() != 0) {
                        if(AccountActivity.userInfo.getChargeLimit() == -1){
                            limitItems.add(0, "当前额度：不限额");
                        }else{
                            limitItems.add(0, "当前额度：" + AccountActivity.userInfo.getChargeLimit());
                        }

                    }

                    limitItems.add("自定义");
                    showCurrentLimit(AccountActivity.userInfo.getChargeLimit() + "");


                    initAccount();

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }

        @Override
        protected String doInBackground(Integer... params) {
            return requestLimitList(params);
        }

        @Override
        protected void onPostExecute(String result) {
            handleLimitList(result);
        }
    }


}
