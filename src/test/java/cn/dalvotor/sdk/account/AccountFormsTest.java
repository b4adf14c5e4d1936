/*
 * Fills in and submits the account centre's forms through their views: password change by old
 * password, phone code and mail, binding and unbinding phone and mail, real-name verification, the
 * recharge limit and the user info form. Each result is checked where it lands: the session in
 * DalvotorService.currentSession, the server's user info, the SMS codes the server recorded in
 * BackendServer, or a fresh login. SMS steps wait for a code newer than the last one seen for that
 * number, and for the code button's countdown, before submitting.
 */
package cn.dalvotor.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicReference;

import backend.BackendServer;
import cn.dalvotor.sdk.AccountActivity;
import cn.dalvotor.sdk.DalvotorService;
import cn.dalvotor.sdk.api.ApiClient;
import cn.dalvotor.sdk.api.DalvotorApiClient;
import cn.dalvotor.sdk.ui.BindPhoneView;
import cn.dalvotor.sdk.ui.RechargeLimitView;
import cn.dalvotor.sdk.ui.SetLimitDialog;
import cn.dalvotor.sdk.ui.UserInfoUpdateView;

/** The account centre's forms, each through its page and the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountFormsTest extends AccountCentreSupport {

    /**
     * Waits until the server has recorded a code for the phone that differs from before, so a code
     * left by an earlier request is never typed again. With before null, any code counts.
     */
    private String sentCode(String phone, String before) {
        waitFor(() -> BackendServer.lastSmsCode(phone) != null && !BackendServer.lastSmsCode(phone).equals(before));
        return BackendServer.lastSmsCode(phone);
    }

    private int login(String user, String password) throws Exception {
        // The reply arrives through the callback, so the test waits for it and returns its "code"
        // field. In these tests that is 0 for a good login and 1003 for the old password.
        AtomicReference<String> answer = new AtomicReference<>();
        ApiClient.getInstance(activity).login(user, password, answer::set);
        waitFor(() -> answer.get() != null);
        return new JSONObject(answer.get()).getInt("code");
    }

    private JSONObject serverUserInfo() {
        DalvotorApiClient client = DalvotorApiClient.getInstance(activity);
        try {
            // Fetches the current user info from the server. A JSONException becomes an
            // AssertionError, so callers, including waitFor conditions, need no throws clause, and
            // a bad reply fails the test.
            return new JSONObject(client.parseResponse(client.getUserInfo()));
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    private void closeDialogAction() {
        dialog().findViewById(id("tv_action")).performClick();
    }

    @Test
    public void passwordByOldPasswordChecksTheFieldsThenChangesIt() throws Exception {
        open("pwd1", 3, 0, null);
        // Row 0 is the password page. Its old-password mode must reject an empty new password with
        // a toast and "abc" with a length dialog before "newpass1" goes through.
        row(0);
        click("dalvotor_check_userpwd");
        click("dalvotor_user_update_pwd");
        waitToast("新密码不能为空");
        type("dalvotor_et_newPassword", "abc");
        click("dalvotor_user_update_pwd");
        waitDialog("密码长度不符合要求");
        closeDialogAction();

        type("dalvotor_et_newPassword", "newpass1");
        click("dalvotor_user_update_pwd");
        waitDialog("修改密码成功");
        // The change must reach both the session and the server: the new password logs in with
        // code 0, while secret1, the session's password before the change, gets 1003.
        assertEquals("newpass1", DalvotorService.currentSession.password);
        assertEquals(0, login("pwd1", "newpass1"));
        assertEquals(1003, login("pwd1", "secret1"));
    }

    @Test
    public void bindPhoneThenChangePasswordByItsCodeThenUnbind() throws Exception {
        String phone = "13800000071";
        open("phone1", 3, 0, null);
        row(1);
        click("dalvotor_btn_bind");
        // Binding without a number must only show a toast.
        waitToast("手机号码不正确");
        type("dalvotor_phone_number", phone);
        click("dalvotor_get_code");
        type("dalvotor_et_code", sentCode(phone, null));
        // The code button counting down in seconds shows the request went through before the bind
        // is sent.
        waitFor(() -> this.<Button>view("dalvotor_get_code").getText().toString().endsWith("秒"));
        click("dalvotor_btn_bind");
        waitDialog("绑定成功");
        assertEquals(phone, DalvotorService.currentSession.mobile);
        // the bind countdown's thread takes the cancel within its second: wait for it, so that
        // the unbind countdown below does not take it instead
        View bindView = shown();
        waitFor(() -> !(Boolean) ReflectionHelpers.getField(bindView, "cancelCountdown"));
        closeDialogAction();

        // The password page now shows the bound number, and its phone-code mode needs a code newer
        // than the one used for the bind.
        row(0);
        assertEquals(phone, this.<TextView>view("dalvotor_tv_mobile").getText().toString());
        String first = BackendServer.lastSmsCode(phone);
        click("dalvotor_get_code");
        type("dalvotor_et_code", sentCode(phone, first));
        waitFor(() -> this.<Button>view("dalvotor_get_code").getText().toString().endsWith("秒"));
        type("dalvotor_et_newpwd", "phonepass2");
        click("dalvotor_phone_update_pwd");
        waitDialog("修改密码成功");
        assertEquals(0, login("phone1", "phonepass2"));
        closeDialogAction();

        // Row 1 now holds the unbind form. Its code button first asks in a confirm dialog, where
        // tv_left goes on to send the code.
        row(1);
        String second = BackendServer.lastSmsCode(phone);
        click("dalvotor_get_code_unbind");
        waitDialog("账号安全提示");
        dialog().findViewById(id("tv_left")).performClick();
        type("dalvotor_et_code", sentCode(phone, second));
        waitFor(() -> this.<Button>view("dalvotor_get_code_unbind").getText().toString().endsWith("秒"));
        click("dalvotor_btn_bind");
        waitDialog("解绑成功");
        // Unbinding leaves the session's mobile empty.
        assertEquals("", DalvotorService.currentSession.mobile);
    }

    /** A refused or failed code request says so and the button asks again. */
    @Test
    public void aRefusedOrFailedCodeRequestSaysSoAndLetsTheUserAskAgain() throws Exception {
        open("pwdcode1", 3, 0, null);
        // "10000" must be refused as a malformed number with a toast.
        AccountActivity.userInfo.setMobile("10000");
        row(0);
        click("dalvotor_get_code");
        waitToast("手机号格式错误");
        ConnectivityManager net = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = net.getActiveNetworkInfo();
        // With no active network the request fails with its own toast. Once the network and a
        // valid number are back, a new code must be recorded, so the button accepts another
        // request.
        shadowOf(net).setActiveNetworkInfo(null);
        click("dalvotor_get_code");
        waitToast("发送验证码失败");
        shadowOf(net).setActiveNetworkInfo(wifi);
        AccountActivity.userInfo.setMobile("13800000072");
        click("dalvotor_get_code");
        sentCode("13800000072", null);
    }

    /** The phone view built without user info binds and turns to its unbind form. */
    @Test
    public void bindPhoneWithoutUserInfoBindsThenOffersUnbinding() throws Exception {
        String phone = "13800000073";
        signIn("phone2");
        // With userInfo null and no AccountActivity, the view must still bind, then show its
        // unbind text on the same button.
        AccountActivity.userInfo = null;
        BindPhoneView bind = new BindPhoneView(activity, (AccountActivity) null);
        ((TextView) bind.findViewById(id("dalvotor_phone_number"))).setText(phone);
        Button getCode = bind.findViewById(id("dalvotor_get_code"));
        getCode.performClick();
        ((TextView) bind.findViewById(id("dalvotor_et_code"))).setText(sentCode(phone, null));
        waitFor(() -> getCode.getText().toString().endsWith("秒"));
        bind.findViewById(id("dalvotor_btn_bind")).performClick();
        waitDialog("绑定成功");
        assertEquals(phone, DalvotorService.currentSession.mobile);
        assertEquals("解除绑定", ((Button) bind.findViewById(id("dalvotor_btn_bind"))).getText().toString());
    }

    @Test
    public void bindMailChecksTheAddressThenBindsAndUnbinds() throws Exception {
        open("mail1", 3, 0, null);
        row(2);
        // A malformed address only shows a toast, and a valid one must reach the server's user
        // info.
        type("dalvotor_et_email", "not-a-mail");
        click("dalvotor_btn_bind_email");
        waitToast("邮箱格式不正确");
        type("dalvotor_et_email", "mail1@mail.example");
        click("dalvotor_btn_bind_email");
        waitFor(() -> dialog() != null && dialog().isShowing() && dialog().findViewById(id("tv_title")) != null);
        assertEquals("mail1@mail.example", serverUserInfo().getString("email"));
        closeDialogAction();

        // Going back reloads the user info. After that, row 2 offers unbinding, and one tap with
        // no confirm clears the address on the server.
        centre.onBackPressed();
        waitFor(() -> "mail1@mail.example".equals(AccountActivity.userInfo.getEmail()));
        row(2);
        assertEquals("解除绑定", this.<Button>view("dalvotor_btn_bind_email").getText().toString());
        click("dalvotor_btn_bind_email");
        // The "?" default keeps a missing email field from counting as unbound; only an empty
        // string does.
        waitFor(() -> "".equals(serverUserInfo().optString("email", "?")));
    }

    @Test
    public void realNameFromTheChargeCheckChecksTheFormThenVerifiesAndReturns() throws Exception {
        // openView 1 with extend "2" opens the real-name form first, under its own title.
        open("real1", 3, 1, "2");
        waitFor(() -> view("dalvotor_btn_post") != null);
        assertEquals("实名认证", centre.titleView.getText().toString());
        click("dalvotor_btn_post");
        waitToast("姓名不能为空");
        type("dalvotor_et_real_name", "张三");
        // This card number must be refused with the mismatch toast, and the one typed next
        // accepted.
        type("dalvotor_et_card", "110105199001011231");
        click("dalvotor_btn_post");
        waitToast("姓名或身份证号码有误");

        type("dalvotor_et_card", "110105199001011232");
        click("dalvotor_btn_post");
        waitFor(() -> view("dalvotor_btn_ok") != null);
        // Verification sets the session's real-name status to 1. Confirming then finishes the
        // centre with code 0 in its result intent.
        assertEquals(1, DalvotorService.currentSession.realNameStatus);
        click("dalvotor_btn_ok");
        assertTrue(centre.isFinishing());
        assertEquals(0, shadowOf(centre).getResultIntent().getIntExtra("code", -1));
    }

    @Test
    public void rechargeLimitSwitchesChoosesAndTakesACustomValue() throws Exception {
        // openView 2 opens the recharge limit view. The image switch and the row each toggle the
        // options block.
        open("limit1", 3, 2, null);
        waitFor(() -> shown() instanceof RechargeLimitView);
        View options = view("dalvotor_ll_post");
        click("dalvotor_ib_switch");
        assertEquals(View.GONE, options.getVisibility());
        click("dalvotor_rl_switch");
        assertEquals(View.VISIBLE, options.getVisibility());

        // The click is repeated inside the condition until a dialog holding the list is showing.
        waitFor(() -> { click("dalvotor_rl_money"); return dialog() != null && dialog().findViewById(id("listview")) != null; });
        ListView list = dialog().findViewById(id("listview"));
        // Item 1 sets the limit to 100. The last item is the custom entry, which needs an amount
        // typed before its action button accepts it.
        list.performItemClick(null, 1, 0);
        click("dalvotor_btn_post");
        waitDialog("设置成功");
        assertEquals(100, DalvotorService.currentSession.chargeLimit);
        closeDialogAction();

        row(4);
        click("dalvotor_rl_money");
        list = dialog().findViewById(id("listview"));
        list.performItemClick(null, list.getAdapter().getCount() - 1, 0);
        dialog().findViewById(id("tv_action")).performClick();
        waitToast("请输入额度");
        // An empty amount only shows a toast. "300" is shown on the page and saved as 300.
        TextView amount = dialog().findViewById(id("tv_content"));
        amount.setText("300");
        dialog().findViewById(id("tv_action")).performClick();
        assertEquals("当前额度：300", this.<TextView>view("dalvotor_sp_money").getText().toString());
        click("dalvotor_btn_post");
        waitDialog("设置成功");
        assertEquals(300, DalvotorService.currentSession.chargeLimit);
    }

    /** The limit dialog's close icon, where shown, closes it. */
    @Test
    public void theLimitDialogsCloseIconClosesIt() {
        SetLimitDialog limit = new SetLimitDialog(activity);
        // The close icon is made visible before show, and tapping it must dismiss the dialog.
        limit.showCloseImage();
        limit.show();
        limit.findViewById(id("iv_close")).performClick();
        assertFalse(limit.isShowing());
    }

    @Test
    public void userInfoUpdateAsksForGenderThenSavesTheChoices() throws Exception {
        open("info1", 3, 0, null);
        click("dalvotor_user_info_update");
        // The job spinner holding more than one entry shows that the form's data has loaded.
        waitFor(() -> this.<Spinner>view("dalvotor_job").getAdapter().getCount() > 1);
        click("dalvotor_update");
        waitToast("请选择性别");

        Spinner gender = view("dalvotor_gender");
        // The listeners are called directly with positions 1 and 2, so the choice goes through the
        // page's own handlers without touching the spinner UI. Gender 1 is saved as "1".
        gender.getOnItemSelectedListener().onItemSelected(gender, null, 1, 1);
        Spinner job = view("dalvotor_job");
        job.getOnItemSelectedListener().onItemSelected(job, null, 2, 2);
        // The birthday dialog is walked by child position: its first NumberPicker takes 1990 and
        // the second child of the first layout confirms. Any layout change there breaks this step.
        click("dalvotor_birthday");
        ViewGroup picker = (ViewGroup) dialog().findViewById(android.R.id.content);
        ((NumberPicker) ((ViewGroup) ((ViewGroup) picker.getChildAt(0)).getChildAt(0)).getChildAt(0)).setValue(1990);
        ((ViewGroup) picker.getChildAt(0)).getChildAt(1).performClick();
        waitFor(() -> view("dalvotor_area") != null);
        click("dalvotor_area");
        ViewGroup area = (ViewGroup) ((ViewGroup) dialog().findViewById(android.R.id.content)).getChildAt(0);
        // Tapping the area dialog's last child confirms the default choice, which must save as
        // province 北京.
        area.getChildAt(area.getChildCount() - 1).performClick();
        click("dalvotor_update");
        waitDialog("保存成功");

        JSONObject info = serverUserInfo();
        assertEquals("1", info.getString("sex"));
        assertTrue(info.getString("birthday").startsWith("1990-"));
        assertEquals("北京", info.getString("province"));
        assertFalse(info.getString("occupation").isEmpty());
    }

    /** Each opening of the update view lists each province once. */
    @Test
    public void theAreaPickerListsEachProvinceOnceWhenOpenedAgain() throws Exception {
        open("info2", 3, 0, null);
        for (int i = 0; i < 2; i++) {
            UserInfoUpdateView info = new UserInfoUpdateView(centre);
            // Each new view must finish its own load, read by reflection from dataLoaded, before
            // its province picker is read.
            waitFor(() -> (Boolean) ReflectionHelpers.getField(info, "dataLoaded"));
            NumberPicker provinces = ReflectionHelpers.getField(info.pvOptions, "picker1");
            // Each opening must show 3 provinces, whereas a second load appending to the first
            // would show 6.
            assertEquals(3, provinces.getDisplayedValues().length);
        }
    }

    @Test
    public void passwordByMailSendsTheResetMailToTheBoundAddress() throws Exception {
        open("pwdmail1", 3, 0, null);
        row(0);
        // With no mail bound, the mail mode shows its no-data view. The address is then bound
        // through row 2, and going back reloads the centre.
        click("dalvotor_check_email");
        assertTrue(view("dalvotor_ll_email_nodata").isShown());
        centre.onBackPressed();
        row(2);
        type("dalvotor_et_email", "p@mail.example");
        click("dalvotor_btn_bind_email");
        waitFor(() -> dialog() != null && dialog().isShowing() && dialog().findViewById(id("tv_action")) != null);
        closeDialogAction();
        centre.onBackPressed();
        waitFor(() -> "p@mail.example".equals(AccountActivity.userInfo.getEmail()));

        row(0);
        click("dalvotor_check_email");
        assertEquals("p@mail.example", this.<TextView>view("dalvotor_tv_bind_email").getText().toString());
        // The mail mode now shows the bound address, and sending brings up the sent dialog.
        click("dalvotor_btn_send_email");
        waitDialog("邮件已发送");
        // the mail only resets later, so the session keeps its password
        assertEquals("secret1", DalvotorService.currentSession.password);
    }
}
