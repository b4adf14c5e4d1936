/*
 * Binds the phone registration screen and runs its code and register requests. The constructor
 * inflates the layout and attaches the shared listener to five controls, each with a distinct tag.
 * phoneRegister sends the number, the code and the inherited sign and timeout only when validation
 * and the agreement check both pass; waitCode needs only a valid number. In both, the progress
 * dialog opened before the request is dismissed in the callback, before the inherited handler
 * reads the response.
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
import cn.dalvotor.sdk.util.log.LogUtil;

/**
 * 手机号注册视图
 */
public class PhoneRegisterView extends BaseStackView {

	private EditText phoneNumberInput;
	private EditText codeInput;
	TextView getCodeView;
	View.OnClickListener clickListener;
	private CheckBox agreementCheckBox;

	public PhoneRegisterView(Activity activity, View.OnClickListener listener) {
		super(activity, "dalvotor_register_phone");
		this.clickListener = listener;
		simulateClick(activity, listener);
	}

	/**
	 * Must run after the base constructor sets contentView, since every lookup goes through it.
	 */
	private void simulateClick(Activity activity, View.OnClickListener listener) {
		phoneNumberInput = (EditText) contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "dalvotor_register_phone_number"));
		codeInput = (EditText) contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "dalvotor_register_phone_code"));

		// This uses the same agreement checkbox id as the real-name register layout, so both
		// layouts must define dalvotor_register_acceptAgreement.
		agreementCheckBox = (CheckBox) contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "dalvotor_register_acceptAgreement"));

		// 登录按钮
		TextView loginBtn = (TextView) (contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "dalvotor_register_phone_login")));
		// 帮助按钮
		TextView helpBtn = (TextView) contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "dalvotor_register_phone_help"));
		// 协议按钮
		TextView agreementBtn = (TextView) contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "dalvotor_register_phone_agreement"));
		// 获取手机号验证码
		getCodeView = (TextView) contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "dalvotor_register_phone_get_code"));
		// 注册按钮
		Button registerBtn = (Button) contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "dalvotor_register_phone_register"));

		// Tag 2 is the same value the real-name register view gives its login control.
		loginBtn.setTag(2);
		loginBtn.setOnClickListener(listener);

		helpBtn.setTag(7);
		helpBtn.setOnClickListener(listener);

		agreementBtn.setTag(9);
		agreementBtn.setOnClickListener(listener);

		getCodeView.setTag(12);
		getCodeView.setOnClickListener(listener);

		registerBtn.setTag(14);
		registerBtn.setOnClickListener(listener);
	}

	public void phoneRegister(final Activity activity) {
		String number = phoneNumberInput.getText().toString();
		String code = codeInput.getText().toString();
		// checkAgreement runs only after the phone and code pass validation, because && stops at
		// the first false result.
		if (validatePhoneAndCode(activity, number, code) && checkAgreement(activity, agreementCheckBox)) {
			final Dialog progressDialog = DialogHelper.showProgress(activity, "账号注册中", false);
			// Only timeout is sent; timeout2 appears here just in the log line.
			LogUtil.debug("timeout:"+timeout+" timeout_new:"+timeout2);
			ApiClient.getInstance(activity).register(phoneNumberInput.getText().toString(),
					codeInput.getText().toString(), sign, timeout, new StringCallBack() {

						@Override
						public void onFinish(String response) {
							progressDialog.dismiss();
							// Result kind 3 identifies this plain phone registration to the shared
							// handler.
							handleLoginResponse(3, activity, response, clickListener);
						}

					});
		}

	}

	public void waitCode(final Activity activity) {
		String number = phoneNumberInput.getText().toString();
		if (validatePhone(activity, number)) {
			final Dialog progressDialog = DialogHelper.showProgress(activity, "", false);
			// Code type 2 is shared with the real-name register view.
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
