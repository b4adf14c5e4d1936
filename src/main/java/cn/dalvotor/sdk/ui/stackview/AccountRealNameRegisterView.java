/*
 * Builds the real-name sign-up screen from the dalvotor_register_real_name_account layout and
 * sends the account, password, name and ID number to ApiClient.registerRealName. The constructor
 * looks up each input and button once and gives all four buttons the same click listener, each
 * with its own integer tag. realNameRegister reads the inputs found there, so it works only after
 * the constructor has run. The inputs are checked in order, a progress dialog covers the request,
 * and the reply goes to the inherited handleLoginResponse together with the same listener.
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
 * 帐号实名注册视图: 帐号, 密码, 姓名, 身份证号
 */
public class AccountRealNameRegisterView extends BaseStackView {

	/**
	 * Set once by simulateClick from the inflated layout and read on every registration attempt.
	 */
	private EditText accountInput, passwordInput, realNameInput, idNumberInput;
	/**
	 * Kept so the server reply can be passed back through the same listener that handles the
	 * buttons.
	 */
	View.OnClickListener clickListener;
	private CheckBox agreementCheckBox;

	public AccountRealNameRegisterView(Activity activity, View.OnClickListener listener) {
		super(activity, "dalvotor_register_real_name_account");
		this.clickListener = listener;
		// contentView must already hold the inflated layout here, which is why this call follows
		// super.
		simulateClick(activity, listener);
	}

	private void simulateClick(Activity activity, View.OnClickListener listener) {
		accountInput = (EditText) contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "dalvotor_register_real_name_account_username"));
		passwordInput = (EditText) contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "dalvotor_register_real_name_account_password"));
		realNameInput = (EditText) contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "dalvotor_register_real_name"));
		idNumberInput = (EditText) contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "dalvotor_register_real_name_id_number"));
		agreementCheckBox = (CheckBox) contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "dalvotor_register_acceptAgreement"));

		TextView loginBtn = (TextView) contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "dalvotor_register_real_name_account_login"));
		TextView helpBtn = (TextView) contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "dalvotor_register_real_name_help"));
		TextView agreementBtn = (TextView) contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "dalvotor_register_real_name_agreement"));
		Button registerBtn = (Button) contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "dalvotor_register_real_name_account_register"));

		// The listener tells the buttons apart only by these tags, so changing a number changes
		// which action a click triggers.
		loginBtn.setTag(11);
		loginBtn.setOnClickListener(listener);

		helpBtn.setTag(7);
		helpBtn.setOnClickListener(listener);

		agreementBtn.setTag(9);
		agreementBtn.setOnClickListener(listener);

		registerBtn.setTag(17);
		registerBtn.setOnClickListener(listener);
	}

	public void realNameRegister(final Activity activity) {
		// Only the account is trimmed; the password, name and ID number are sent exactly as typed.
		String account = accountInput.getText().toString().trim();
		String password = passwordInput.getText().toString();
		// && stops at the first failing check, so an invalid account never reaches the ID-card or
		// agreement check and nothing is sent.
		if (validateAccountInput(1, activity, account, password)
				&& validateIdCard(activity, realNameInput.getText().toString(), idNumberInput.getText().toString())
				&& checkAgreement(activity, agreementCheckBox)) {
			final Dialog progressDialog = DialogHelper.showProgress(activity, "账号注册中", false);
			ApiClient.getInstance(activity).registerRealName(account, password,
					realNameInput.getText().toString(), idNumberInput.getText().toString(), new StringCallBack() {

						@Override
						public void onFinish(String response) {
							// The dialog is dismissed on every reply, before the reply is
							// interpreted.
							progressDialog.dismiss();
							handleLoginResponse(4, activity, response, clickListener);
						}

					});
		}
	}
}
