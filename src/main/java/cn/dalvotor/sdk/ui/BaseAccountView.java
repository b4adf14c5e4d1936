/*
 * Serves as the base for account-screen views, supplying shared hint dialogs, an embedded web page
 * and a refresh broadcast. Subclasses register OnRefreshView listeners in the static list on
 * AccountActivity, and refreshView calls every registered listener, so one view can make all
 * registered account pages reload. Every show* helper funnels into one of the two showDialog
 * overloads, which build a fresh BaseHintDialog on each call and keep it in hintDialog.
 * initWebView replaces the static webViewPage on each call, so only the last page built is held.
 */
package cn.dalvotor.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dalvotor.sdk.AccountActivity;
import cn.dalvotor.sdk.util.Logger;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAccountView extends RelativeLayout {
    Dialog dialog;
    BaseHintDialog hintDialog;
    /**
     * Filled by the one-argument constructor or by setActivity; views built with an AttributeSet
     * keep it null until setActivity is called.
     */
    AccountActivity accountActivity;
    /**
     * Static, so it is shared by every subclass instance and overwritten by each initWebView call.
     */
    public static WebViewPage webViewPage;

    public BaseAccountView(Context context) {
        super(context);
        // Only this constructor fetches the AccountActivity instance; the other two leave
        // accountActivity unset.
        initAccount();
    }

    public BaseAccountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseAccountView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void initAccount(){
        accountActivity = AccountActivity.getInstance();
    }
    protected void addRefreshView(OnRefreshView onRefreshView){
        // The list is created lazily and lives on AccountActivity, so it is shared by all views
        // rather than owned by this one.
        if(AccountActivity.pageList == null){
            AccountActivity.pageList = new ArrayList<>();
        }
        // There is no duplicate check, so registering the same listener twice makes refreshView
        // call it twice.
        AccountActivity.pageList.add(onRefreshView);
        Logger.d("onRefreshView.tostring  " + onRefreshView.toString());
    }
    public View initWebView(String url, Activity activity) {
        // Passing null for the title view leaves the WebViewPage's title handling untouched.
        return initWebView(url, activity, null);
    }
    public View initWebView(String url, Activity activity, TextView view) {
        webViewPage = new WebViewPage(activity);
        webViewPage.setActivity(activity);
        if (view != null) {
            webViewPage.setTitleTextView(view);
        }
        webViewPage.loadUrl(url);
        return webViewPage;
    }
    public void refreshView(){
        // A null or empty list makes refreshView do nothing; otherwise listeners run in
        // registration order.
        if(AccountActivity.pageList != null && AccountActivity.pageList.size() > 0){
            // The cast assumes every element added through addRefreshView is an OnRefreshView.
            for(OnRefreshView onRefreshView: (List<OnRefreshView>) AccountActivity.pageList){
                onRefreshView.onRefreshView();
            }
        }
    }

    public void setActivity(AccountActivity activity) {
        accountActivity = activity;
    }

    public void showBindEmailDialogOk(HintDialogCallback callback) {
        showDialog("邮件已发送", "请进入邮箱查收并点击链接\n（邮件有效期为1小时）", "我知道了", callback);
    }
    public void showBindPhoneErr() {
        showDialog("绑定失败", "绑定手机失败，请再试一试", "再试一次", null);
    }
    public void showBindPhoneOk(HintDialogCallback callback) {
        showDialog("绑定成功", "绑定手机成功", "回到个人中心", callback);
    }
    /**
     * The two listeners are attached as given and are not wrapped with dismiss, so callers must
     * close the returned dialog themselves; BaseHintDialog ignores back presses and outside taps,
     * so otherwise it stays open.
     */
    public BaseHintDialog showDialog(String title, String content, String leftText, String rightText,
                                     OnClickListener leftListener, OnClickListener rightListener) {
        hintDialog = new BaseHintDialog(getContext());
        hintDialog.setTitle(title);
        hintDialog.setContent(content);
        hintDialog.setAction(leftText, rightText);
        // Hides the single action button and shows the two-button row that setAction just filled.
        hintDialog.showBottomAction();
        hintDialog.setBottomActionClick(leftListener, rightListener);
        hintDialog.show();
        return hintDialog;
    }
    public void showDialog(String title, String content,String action , HintDialogCallback callback){
        hintDialog = new BaseHintDialog(getContext());
        hintDialog.setTitle(title);
        hintDialog.setContent(content);
        hintDialog.setAction(action);
        // The click always dismisses first and then notifies the callback; a null callback, as the
        // *Err helpers pass, makes the button only close the dialog.
        hintDialog.setActionClick(new OnClickListener() {
            @Override
            public void onClick(View view) {
                hintDialog.dismiss();
                if(callback != null)
                    callback.dismiss();
            }
        });
        hintDialog.show();
    }

    public void showEmailDialogOk() {
        showDialog("邮件已发送", "请进入邮箱查收并点击链接\n（邮件有效期为1小时）", "我知道了", null);
    }
    public void showPasswordErr() {
        showDialog("当前密码填写错误", "您当前填写的密码有误，请确认后重新填写", "再试一次", null);
    }
    public void showPasswordLengthShort() {
        showDialog("密码长度不符合要求", "您设置的新密码长度不符合要求\n请重新填写", "再试一次", null);
    }
    public void showRealNameErr() {
        showDialog("认证失败", "实名认证信息失败，请再试一试", "再试一次", null);
    }
    public void showRechargeLimitErr() {
        showDialog("设置失败", "设置充值限额失败，请再试一试", "再试一次", null);
    }
    public void showRechargeLimitOk(HintDialogCallback callback) {
        showDialog("设置成功", "设置充值限额成功", "回到个人中心", callback);
    }
    public void showSaveUserinfoErr() {
        showDialog("保存失败", "保存信息失败，请再试一试", "再试一次", null);
    }
    public void showSaveUserinfoOk(HintDialogCallback callback) {
        showDialog("保存成功", "保存信息成功", "回到个人中心", callback);
    }
    public void showUnBindPhoneErr() {
        showDialog("解绑失败", "解绑手机失败，请再试一试", "再试一次", null);
    }
    public BaseHintDialog showUnBindPhoneHint(String content, OnClickListener leftlister, OnClickListener rightlister) {
        // The content argument is placed between quotes inside the fixed message; leftlister and
        // rightlister go to the left and right bottom buttons in that order.
        return showDialog("账号安全提示", "请谨记账号\"" + content + "\"的登录密码\n解绑手机后若密码丢失,无法找回", "继续解绑", "重置密码", leftlister, rightlister);
    }
    public void showUnBindPhoneOk(HintDialogCallback callback) {
        showDialog("解绑成功", "解绑手机成功", "回到个人中心", callback);
    }
    public void showUnbindEmailDialogOk(HintDialogCallback callback) {
        showDialog("邮件已发送", "请进入邮箱查收并点击链接\n（邮件有效期为1小时）", "我知道了", callback);
    }
    public void showUpdatePwdErr() {
        showDialog("修改密码失败", "修改密码失败，请再试一试", "再试一次", null);
    }
    /**
     * Same dialog as the no-argument overload but with a caller-supplied message.
     */
    public void showUpdatePwdErr(String content) {
        showDialog("修改密码失败", content, "再试一次", null);
    }
    public void showUpdatePwdOk(HintDialogCallback callback) {
        showDialog("修改密码成功", "修改密码成功", "回到个人中心", callback);
    }

    public interface OnRefreshView{
        void onRefreshView();
    }
    public interface HintDialogCallback{
        void dismiss();
    }
}
