/*
 * The account-and-password login screen among the stacked login views. The constructor wires the
 * layout's fields and buttons and pre-fills the last session's credentials. It also gives each
 * button a distinct integer tag and attaches one shared click listener to all of them.
 * accountLogin and wxResultLogin send credentials through ApiClient behind a progress dialog, then
 * pass the reply and that listener to inherited response handlers. selectAccount offers locally
 * saved accounts in a dropdown that fills both fields.
 */
package cn.dalvotor.sdk.ui.stackview;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.dalvotor.sdk.DalvotorService;
import cn.dalvotor.sdk.adapter.AccountAdapter;
import cn.dalvotor.sdk.api.ApiClient;
import cn.dalvotor.sdk.api.StringCallBack;
import cn.dalvotor.sdk.entry.UserCredential;
import cn.dalvotor.sdk.util.DialogHelper;
import cn.dalvotor.sdk.util.ResourceUtil;
import cn.dalvotor.sdk.util.UserStore;

import org.json.JSONObject;

import java.io.File;
import java.util.List;

/**
 * 帐号密码登录视图
 */
public class AccountLoginView extends BaseStackView {

	private EditText accountInput;
	private EditText passwordInput;
	/**
	 * Kept so the login callbacks can pass it on to the response handlers.
	 */
	View.OnClickListener clickListener;
	/**
	 * Both popup fields are replaced on each selectAccount call.
	 */
	PopupWindow accountPopup;
	ListView accountListView;

	public AccountLoginView(Activity activity, View.OnClickListener listener) {
		super(activity, "dalvotor_login_account");
		this.clickListener = listener;
		simulateClick(activity, listener);
	}

	/**
	 * Looks up the views by resource name, fills in the last session's credentials and attaches
	 * the listener; no click is issued here.
	 */
	private void simulateClick(Activity activity, View.OnClickListener listener) {
		accountInput = (EditText) contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "dalvotor_login_account_username"));
		passwordInput = (EditText) contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "dalvotor_login_account_password"));
		// 上次登录的帐号
		if (DalvotorService.currentSession != null && DalvotorService.currentSession.userName != null) {
			accountInput.setText(DalvotorService.currentSession.userName);
			// The password is filled in only when a stored user name was found.
			if (DalvotorService.currentSession.password != null) {
				passwordInput.setText(DalvotorService.currentSession.password);
			}
		}
		View selectBtn = contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "dalvotor_login_account_select"));
		TextView forgetBtn = (TextView) contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "dalvotor_login_account_forget"));
		TextView registerBtn = (TextView) contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "dalvotor_login_account_register"));
		TextView helpBtn = (TextView) contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "dalvotor_login_account_help"));
		TextView agreementBtn = (TextView) contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "dalvotor_login_account_agreement"));
		Button loginBtn = (Button) contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "dalvotor_login_account_game_login"));
		Button phoneLoginBtn = (Button) contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "dalvotor_login_account_phone_login"));

		// Every button gets a different integer tag and the same listener, so the tag is what
		// identifies the button to that listener.
		selectBtn.setTag(3);
		selectBtn.setOnClickListener(listener);

		forgetBtn.setTag(4);
		forgetBtn.setOnClickListener(listener);

		// 实名注册开关为1时进入帐号实名注册
		registerBtn.setTag((DalvotorService.config != null && DalvotorService.config.getRealNameRegisterSwitch() == 1) ? 15 : 6);
		// If no config is loaded, or its switch is not 1, the register button keeps the plain tag
		// 6.
		registerBtn.setOnClickListener(listener);

		helpBtn.setTag(7);
		helpBtn.setOnClickListener(listener);

		agreementBtn.setTag(91);
		agreementBtn.setOnClickListener(listener);

		loginBtn.setTag(5);
		loginBtn.setOnClickListener(listener);

		phoneLoginBtn.setTag(2);
		phoneLoginBtn.setOnClickListener(listener);
	}

	public void accountLogin(final Activity activity) {
		// The account name is trimmed; the password is taken exactly as typed.
		String account = accountInput.getText().toString().trim();
		String password = passwordInput.getText().toString();
		// validateAccountInput is inherited, and the request is sent only when it returns true.
		if (validateAccountInput(0, activity, account, password)) {
			// The progress dialog opens before the request and is closed in onFinish, before the
			// reply is handled.
			final Dialog progressDialog = DialogHelper.showProgress(activity, "账号登录中", false);
			ApiClient.getInstance(activity).login(account, password, new StringCallBack() {

				@Override
				public void onFinish(String response) {
					progressDialog.dismiss();
					handleLoginResponse(0, activity, response, clickListener);
				}

			});
		}
	}

	/**
	 * 本机保存过的帐号列表, 选中后填入帐号和密码
	 */
	public void selectAccount(Activity activity) {
		// Saved accounts are read from a properties file under external storage, in a folder named
		// after the app's package.
		String path = Environment.getExternalStorageDirectory() + File.separator + activity.getPackageName()
				+ File.separator + "dalvotor_user_info.properties";
		final List accounts = UserStore.getInstance(path).getUserList();
		// A null or empty list shows no popup.
		if (accounts == null || accounts.size() == 0) {
			return;
		}
		accountListView = new ListView(activity);
		accountListView.setAdapter(new AccountAdapter(activity, accounts));
		accountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Choosing an entry fills in both fields and closes the popup.
				UserCredential user = (UserCredential) accounts.get(position);
				accountInput.setText(user.getUserName());
				passwordInput.setText(user.getUserPassword());
				accountPopup.dismiss();
			}
		});
		// The popup is as wide as the account field and is focusable, so it takes input focus
		// while it is open.
		accountPopup = new PopupWindow(accountListView, accountInput.getWidth(),
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
		accountPopup.showAsDropDown(accountInput);
	}

	/**
	 * 微信授权由游戏的微信入口完成, 结果经 LoginActivity.onNewIntent 传入 wxResultLogin
	 */
	public void wxaccountLogin(Activity activity) {
	}

	/**
	 * The token reply is parsed before the dialog opens, so malformed JSON is only printed, and no
	 * progress dialog is left open.
	 */
	public void wxResultLogin(final Activity activity, String accessTokenResult, final String userInfoResult) {
		try {
			JSONObject token = new JSONObject(accessTokenResult);
			final Dialog progressDialog = DialogHelper.showProgress(activity, "账号登录中", false);
			// optString gives an empty string for a missing key, so absent fields are still sent
			// instead of stopping the login.
			ApiClient.getInstance(activity).wxLogin(token.optString("openid"), token.optString("access_token"),
					token.optString("unionid"), userInfoResult, new StringCallBack() {

						@Override
						public void onFinish(String response) {
							progressDialog.dismiss();
							// The raw user-info text goes to the request and then, unchanged, to
							// the handler.
							handleWxLoginResponse(0, activity, response, userInfoResult, clickListener);
						}

					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
