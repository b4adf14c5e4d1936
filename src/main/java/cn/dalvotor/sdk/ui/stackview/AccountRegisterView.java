/*
 * Builds the plain sign-up screen from the dalvotor_register_account layout and registers an
 * account with only a name and a password. The constructor binds the two inputs, the agreement box
 * and four buttons, giving each button the shared listener and a distinct tag. accountRegister
 * then validates, shows a progress dialog, calls ApiClient.register and passes the reply to
 * handleLoginResponse with code 1 and the same listener. It differs from the real-name screen in
 * its layout ids, the register button's tag (10 instead of 17) and the lack of an ID-card check.
 */
package cn.dalvotor.sdk.ui.stackview;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.dalvotor.sdk.api.ApiClient;
import cn.dalvotor.sdk.api.StringCallBack;
import cn.dalvotor.sdk.util.DialogHelper;
import cn.dalvotor.sdk.util.ResourceUtil;

/**
 * 帐号注册视图
 */
public class AccountRegisterView extends BaseStackView {

	private EditText accountInput;
	private EditText passwordInput;
	/**
	 * Passed on to handleLoginResponse when a reply arrives.
	 */
	View.OnClickListener clickListener;
	private CheckBox agreementCheckBox;

	public AccountRegisterView(Activity activity, View.OnClickListener listener) {
		super(activity, "dalvotor_register_account");
		this.clickListener = listener;
		simulateClick(activity, listener);
	}

	private void simulateClick(Activity activity, View.OnClickListener listener) {
		accountInput = (EditText) contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "dalvotor_register_account_username"));
		passwordInput = (EditText) contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "dalvotor_register_account_password"));
		// The agreement box id is shared with the real-name layout, while every other id here
		// carries the account-specific prefix.
		agreementCheckBox = (CheckBox) contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "dalvotor_register_acceptAgreement"));

		TextView loginBtn = (TextView) contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "dalvotor_register_account_login"));
		TextView helpBtn = (TextView) contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "dalvotor_register_account_help"));
		TextView agreementBtn = (TextView) contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "dalvotor_register_account_agreement"));
		Button registerBtn = (Button) contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "dalvotor_register_account_register"));

		loginBtn.setTag(11);
		loginBtn.setOnClickListener(listener);

		helpBtn.setTag(7);
		helpBtn.setOnClickListener(listener);

		agreementBtn.setTag(9);
		agreementBtn.setOnClickListener(listener);

		// Tag 10 marks this register button; the real-name screen uses 17 for its own.
		registerBtn.setTag(10);
		registerBtn.setOnClickListener(listener);
	}

	public void accountRegister(final Activity activity) {
		String account = accountInput.getText().toString().trim();
		String password = passwordInput.getText().toString();
		// The agreement is checked only after the account and password pass validation.
		if (validateAccountInput(1, activity, account, password)
				&& checkAgreement(activity, agreementCheckBox)) {
			final Dialog progressDialog = DialogHelper.showProgress(activity, "账号注册中", false);
			ApiClient.getInstance(activity).register(account, password, new StringCallBack() {

				@Override
				public void onFinish(String response) {
					// Dismissed on every reply, before the reply is interpreted.
					progressDialog.dismiss();
					handleLoginResponse(1, activity, response, clickListener);
				}

			});
		}
	}
}
