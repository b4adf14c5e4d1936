/*
 * Runs the login and registration flow as one activity that swaps stacked view objects inside a
 * single FrameLayout. onCreate shows auto-login when a session exists and the intent type is not
 * 1; otherwise it shows the account login view. From then on every button routes through onClick,
 * where the integer view tag chooses which view to show or which action to run on a view already
 * created. Views are created lazily and kept in fields, so going back to a screen reuses the same
 * object. Many actions also bump a per-action counter in shared preferences. Token results and the
 * real-name screen's outcome come back through onNewIntent and onActivityResult.
 */
package cn.dalvotor.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.dalvotor.sdk.ui.stackview.AccountLoginView;
import cn.dalvotor.sdk.ui.stackview.AccountRealNameRegisterView;
import cn.dalvotor.sdk.ui.stackview.AccountRegisterView;
import cn.dalvotor.sdk.ui.stackview.AutoLoginView;
import cn.dalvotor.sdk.ui.stackview.BaseStackView;
import cn.dalvotor.sdk.ui.stackview.PhoneLoginView;
import cn.dalvotor.sdk.ui.stackview.PhoneRealNameRegisterView;
import cn.dalvotor.sdk.ui.stackview.PhoneRegisterView;
import cn.dalvotor.sdk.ui.stackview.RealNameView;
import cn.dalvotor.sdk.util.Logger;
import cn.dalvotor.sdk.util.ResourceUtil;
import cn.dalvotor.sdk.util.SpUtil;
import cn.dalvotor.sdk.util.ToastUitl;

public class LoginActivity extends Activity implements View.OnClickListener {


    private FrameLayout container;
    private AccountLoginView accountLoginView;
    private PhoneLoginView phoneLoginView;
    private BaseStackView currentView;
    private AccountRegisterView accountRegisterView;
    private PhoneRegisterView phoneRegisterView;
    private AutoLoginView autoLoginView;
    private AccountRealNameRegisterView accountRealNameView;
    private PhoneRealNameRegisterView phoneRealNameView;
    private RealNameView realNameView;
    private BaseStackView noticeView;

    //用来记录当前用户操作的记录

    private void incrementCounter(Context context, int index) {
        int lastIndex = SpUtil.getInt(context, "log2_" + index);
        SpUtil.putInt(context, "log2_" + index, ++lastIndex);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        container = new FrameLayout(this);

        // Intent type 1 forces the manual login view even when a session exists. restoreSession
        // runs before that view is built, filling currentSession from storage when it is still
        // null.
        if (DalvotorService.currentSession == null || getIntent().getIntExtra("type", 0) == 1) {
            DalvotorService.restoreSession(this);

            incrementCounter(this, 1);

            accountLoginView = new AccountLoginView(this, this);
            showView(accountLoginView);
        } else {
            autoLoginView = new AutoLoginView(this, this);
            showView(autoLoginView);
        }
    }

    /**
     * Replaces whatever the container held with the given view's content and sets the container as
     * the content view again. currentView is the field onBackPressed checks.
     */
    private void showView(BaseStackView baseStackView) {
        container.removeAllViews();
        container.addView(baseStackView.contentView);
        setContentView(container);
        container.requestFocus();
        currentView = baseStackView;

        // The auto-login, real-name and notice screens get a fully transparent background.
        if (baseStackView == autoLoginView ||
                baseStackView == realNameView ||
                baseStackView == noticeView) {
            container.setBackgroundColor(Color.parseColor("#00000000"));
        }
    }


    // 按钮的 tag 表示点击的操作类型
    @Override
    public void onClick(View v) {
        Intent i = null;
        // Every clickable view passed here must carry an Integer tag; a null or non-integer tag
        // makes the cast throw.
        switch ((int) v.getTag()) {
            case 1:
                // Action cases like this one check the view field for null because the action only
                // applies once that screen has been created and shown.
                if (autoLoginView != null) {
                    autoLoginView.switchAccount(this);
                }
                break;
            case 2:
                incrementCounter(this, 3);

                if (phoneLoginView == null) {
                    phoneLoginView = new PhoneLoginView(this, this);
                }
                showView(phoneLoginView);
                break;
            case 3:
                if (accountLoginView != null) {
                    accountLoginView.selectAccount(this);
                }

                break;
            case 4:
                incrementCounter(this, 5);

                // DalvotorService.config must already be loaded here and in cases 7, 9 and 91,
                // which read URLs from it.
                String forget_url = DalvotorService.config.getForgetUrl();
                ToastUitl.ToastMessage(this, forget_url, Toast.LENGTH_LONG);
                break;
            case 5:
                if (accountLoginView != null) {
                    accountLoginView.accountLogin(this);
                }
                break;
            case 6:
                // Index 2 is shared with case 15, so plain and real-name account registration add
                // to the same counter.
                incrementCounter(this, 2);

                if (accountRegisterView == null) {
                    accountRegisterView = new AccountRegisterView(this, this);
                }

                showView(accountRegisterView);
                break;
            case 7:
                incrementCounter(this, 6);

                String help_url = DalvotorService.config.getHelpUrl();
                ToastUitl.ToastMessage(this, help_url, Toast.LENGTH_LONG);
                break;
            case 8:
                incrementCounter(this, 4);

                if (phoneRegisterView == null) {
                    phoneRegisterView = new PhoneRegisterView(this, this);
                }
                showView(phoneRegisterView);
                break;
            case 9:
                incrementCounter(this, 7);

                i = new Intent(this, WebviewPageActivity.class);
                i.putExtra("webview_url", DalvotorService.config.getPrivacyUrl());
                i.putExtra("flag", 1);
                startActivity(i);
                break;
            case 10:
                if (accountRegisterView != null) {
                    accountRegisterView.accountRegister(this);
                }

                break;
            case 11:
                incrementCounter(this, 1);

                if (accountLoginView == null) {
                    accountLoginView = new AccountLoginView(this, this);
                }
                showView(accountLoginView);
                break;
            case 12:
                // Three screens share tag 12 for their get-code buttons, so the view id, resolved
                // by resource name at run time, decides which view starts waiting for a code.
                int id = v.getId();
                //手机登陆获取验证码
                if (id == ResourceUtil.getIdentifier(this, "id", "dalvotor_login_phone_get_code")) {
                    phoneLoginView.waitCode(this);
                    break;
                }
                //手机注册获取验证码
                if (id == ResourceUtil.getIdentifier(this, "id", "dalvotor_register_phone_get_code")) {
                    phoneRegisterView.waitCode(this);
                    break;
                }
                //手机实名注册获取验证码
                if (id == ResourceUtil.getIdentifier(this, "id", "dalvotor_register_real_name_phone_get_code")) {
                    phoneRealNameView.waitCode(this);
                }
                break;

            case 13:
                if (phoneLoginView != null) {
                    phoneLoginView.phoneLogin(this);
                }
                break;
            case 14:

                if (phoneRegisterView != null) {
                    phoneRegisterView.phoneRegister(this);
                }
                break;
            case 15:
                incrementCounter(this, 2);

                if (accountRealNameView == null) {
                    accountRealNameView = new AccountRealNameRegisterView(this, this);
                }
                showView(accountRealNameView);
                break;
            case 16:
                incrementCounter(this, 4);

                if (phoneRealNameView == null) {
                    phoneRealNameView = new PhoneRealNameRegisterView(this, this);
                }
                showView(phoneRealNameView);
                break;
            case 17:
                if (accountRealNameView != null) {
                    accountRealNameView.realNameRegister(this);
                }

                break;
            case 18:
                if (phoneRealNameView != null) {
                    phoneRealNameView.realNameRegister(this);
                }
                break;
            case 19:
                if (realNameView == null) {
                    realNameView = new RealNameView(this, this);
                }
                // realNameType is set to 1 on every visit, not only when the view is first
                // created.
                realNameView.realNameType = 1;
                showView(realNameView);
                break;
            case 20:
                AccountActivity.startWithExtras(this, 3, 1, "2");
                break;
            case 21:
                if (realNameView != null) {
                    realNameView.addRealName(this);
                }

                break;
            case 22:
                // Cases 22 and 23 reuse one BaseStackView and differ only in what it is told to
                // show after being attached by showView.
                if (noticeView == null) {
                    noticeView = new BaseStackView(this);
                }
                showView(noticeView);
                noticeView.showLoginNotice(this);
                break;
            case 23:
                if (noticeView == null) {
                    noticeView = new BaseStackView(this);
                }
                showView(noticeView);
                noticeView.showLoginRealName(this, this);
                break;
            case 24:
                if (accountLoginView != null) {
                    accountLoginView.wxaccountLogin(this);
                }

                break;
            // Works like case 9 but opens the URL from getXieyiUrl; both pass flag 1 to the web
            // page activity.
            case 91:
                i = new Intent(this, WebviewPageActivity.class);
                i.putExtra("webview_url", DalvotorService.config.getXieyiUrl());
                i.putExtra("flag", 1);
                startActivity(i);
                break;
            default:
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // super is not called, so the back key never closes this activity. On the auto-login
        // screen it only cancels that view's task.
        if (currentView != null) {
            if (autoLoginView != null && currentView == autoLoginView) {
                autoLoginView.cancelTask();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Token results arrive in a bundle extra. A non-empty accessTokenResult is handed,
        // together with userInfoResult, to the existing account login view.
        Bundle extras = intent.getBundleExtra("bundle");
        if (extras != null && !TextUtils.isEmpty(extras.getString("accessTokenResult"))) {
            accountLoginView.wxResultLogin(LoginActivity.this, extras.getString("accessTokenResult"), extras.getString("userInfoResult"));
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Request code 0 with any returned data counts as success and shows the login-success
        // notice. Every other outcome, including a cancel with no data, shows the real-name prompt
        // again.
        if (requestCode == 0 && data != null) {
            Logger.d("实名验证成功");
            if (noticeView == null) {
                noticeView = new BaseStackView(this);
            }
            showView(noticeView);
            noticeView.notifyLoginSuccess(this, this);
        } else {
            Logger.d("实名验证失败");
            if (noticeView == null) {
                noticeView = new BaseStackView(this);
            }
            showView(noticeView);
            noticeView.showLoginRealName(this, this);
        }
    }
}
