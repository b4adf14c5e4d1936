/*
 * Binds the phone registration screen that also asks for a real name and an ID number, and runs
 * its code and register requests. Construction inflates the layout, then finds the inputs and the
 * agreement checkbox and gives every button a tag and the shared listener. realNameRegister sends
 * phone, code, name and ID only after three checks pass in order; waitCode validates just the
 * phone number. Each request shows a progress dialog and dismisses it when its callback arrives.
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

public class PhoneRealNameRegisterView extends BaseStackView {

	private EditText phoneNumberInput;
	private EditText codeInput, realNameInput, idNumberInput;
	TextView getCodeView;
	View.OnClickListener clickListener;
	private CheckBox agreementCheckBox;

	public PhoneRealNameRegisterView(Activity activity, View.OnClickListener listener) {
		super(activity, "dalvotor_register_real_name_phone");
		this.clickListener = listener;
		simulateClick(activity, listener);
	}
	
	private void simulateClick(Activity activity, View.OnClickListener listener) {
		phoneNumberInput = (EditText) contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "dalvotor_register_real_name_phone_number"));
		codeInput = (EditText) contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "dalvotor_register_real_name_phone_code"));
		this.realNameInput = (EditText) contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "dalvotor_register_real_name"));
		this.idNumberInput = (EditText) contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "dalvotor_register_real_name_id_number"));

		agreementCheckBox = (CheckBox) contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "dalvotor_register_acceptAgreement"));
		
		TextView accountLoginBtn;
		// Orientation 1 is portrait; there the login control is looked up as a TextView, otherwise
		// as a Button. Both branches use the same view id, tag 2 and listener, so only the cast
		// differs.
		if (activity.getResources().getConfiguration().orientation == 1) {
			accountLoginBtn = (TextView) (contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "dalvotor_register_real_name_phone_login")));
			accountLoginBtn.setTag(2);
			accountLoginBtn.setOnClickListener(listener);
		} else  {			
			// 登录按钮
			Button phoneLoginBtn = (Button) (contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "dalvotor_register_real_name_phone_login")));
			phoneLoginBtn.setTag(2);
			phoneLoginBtn.setOnClickListener(listener);
		}
		
		
		// 帮助按钮
		TextView helpBtn = (TextView) contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "dalvotor_register_real_name_help"));
		// 协议按钮
		TextView agreementBtn = (TextView) contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "dalvotor_register_real_name_agreement"));
		// 获取手机号验证码
		getCodeView = (TextView) contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "dalvotor_register_real_name_phone_get_code"));
		// 注册按钮
		Button registerBtn = (Button) contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "dalvotor_register_real_name_phone_register"));
		
		helpBtn.setTag(7);
		helpBtn.setOnClickListener(listener);
		
		agreementBtn.setTag(9);
		agreementBtn.setOnClickListener(listener);
		
		getCodeView.setTag(12);
		getCodeView.setOnClickListener(listener);
		
		// Tag 18 differs from the 14 that the plain phone register view gives its register button.
		registerBtn.setTag(18);
		registerBtn.setOnClickListener(listener);
		
		
	}

	public void realNameRegister(final Activity activity) {
		String number = phoneNumberInput.getText().toString();
		String code = codeInput.getText().toString();
		// The && chain runs in order and stops at the first false result: phone and code first,
		// then name and ID, then the agreement box, so later checks are skipped when an earlier
		// one fails.
		if (validatePhoneAndCode(activity, number, code)
				&& validateIdCard(activity, realNameInput.getText().toString(), idNumberInput.getText().toString())
				&& checkAgreement(activity, agreementCheckBox)) {
			final Dialog progressDialog = DialogHelper.showProgress(activity, "账号注册中", false);
			ApiClient.getInstance(activity).registerRealName(phoneNumberInput.getText().toString(),
					codeInput.getText().toString(), sign, timeout, realNameInput.getText().toString(),
					idNumberInput.getText().toString(), new StringCallBack() {

						@Override
						public void onFinish(String response) {
							progressDialog.dismiss();
							// Passes 5 to the shared response handler, against 2 for login and 3
							// for plain phone registration.
							handleLoginResponse(5, activity, response,
									clickListener);
						}

					});
		}

	}

	public void waitCode(final Activity activity) {
		String number = phoneNumberInput.getText().toString();
		if (validatePhone(activity, number)) {
			final Dialog progressDialog = DialogHelper.showProgress(activity, "", false);
			// Requests code type 2, the same type as plain phone registration and unlike the 1
			// used by login.
			ApiClient.getInstance(activity).sendCode(2, number, new StringCallBack() {

				@Override
				public void onFinish(String response) {
					progressDialog.dismiss();
					dealSendCode(activity, response, getCodeView);
				}

			});
		}

	}
}
