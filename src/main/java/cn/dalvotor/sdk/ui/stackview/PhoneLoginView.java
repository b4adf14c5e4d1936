/*
 * Binds the phone-and-verification-code login screen and runs its two requests: sending a code and
 * logging in with it. The constructor inflates the layout through the base class and then gives
 * each button an integer tag and the one caller-supplied listener. waitCode and phoneLogin each
 * validate the inputs, show a progress dialog, and dismiss it in the callback before passing the
 * response to inherited handlers.
 */
package cn.dalvotor.sdk.ui.stackview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.dalvotor.sdk.DalvotorService;
import cn.dalvotor.sdk.api.ApiClient;
import cn.dalvotor.sdk.api.StringCallBack;
import cn.dalvotor.sdk.util.DialogHelper;
import cn.dalvotor.sdk.util.ResourceUtil;
import cn.dalvotor.sdk.util.log.LogUtil;

public class PhoneLoginView extends BaseStackView{

	private EditText phoneNumberInput;
	private EditText codeInput;
	TextView getCodeView;
	View.OnClickListener clickListener;
	
	public PhoneLoginView(Activity activity, View.OnClickListener listener) {
		super(activity, "dalvotor_login_phone");
		this.clickListener = listener;
		simulateClick(activity, listener);
	}

	/**
	 * Looks up the layout's views by resource name and gives each button a tag and the shared
	 * listener; it must run after the base constructor has set contentView.
	 */
	private void simulateClick(Context activity, View.OnClickListener listener) {
		phoneNumberInput = (EditText) contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "dalvotor_login_phone_number"));
		codeInput = (EditText) contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "dalvotor_login_phone_code"));
		TextView phoneRegisterBtn = (TextView) (contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "dalvotor_login_phone_phone_register")));
		// The phone-register link is made visible only when config exists and its switch is 1;
		// otherwise it keeps the visibility the layout gives it.
		if (DalvotorService.config != null && DalvotorService.config.getPhoneRegisterSwitch() == 1) {
			phoneRegisterBtn.setVisibility(View.VISIBLE);
		}
		TextView helpBtn = (TextView) contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "dalvotor_login_phone_help"));
		getCodeView = (TextView) contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "dalvotor_login_phone_get_code"));
		
		Button gameLoginBtn = (Button) contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "dalvotor_login_phone_game_login"));
		Button registerBtn = (Button) contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "dalvotor_login_phone_account_login"));
		
		// A real-name register switch of 1 gives tag 16; any other value, or a null config, gives
		// 8, so the same link reaches the listener with a different tag.
		phoneRegisterBtn.setTag((DalvotorService.config != null && DalvotorService.config.getRealNameRegisterSwitch() == 1) ? 16 : 8);
		phoneRegisterBtn.setOnClickListener(listener);
		
		helpBtn.setTag(7);
		helpBtn.setOnClickListener(listener);
		
		getCodeView.setTag(12);
		getCodeView.setOnClickListener(listener);
		
		gameLoginBtn.setTag(13);
		gameLoginBtn.setOnClickListener(listener);
		
		registerBtn.setTag(11);
		registerBtn.setOnClickListener(listener);
	}

	public void phoneLogin(final Activity activity) {
		String number = phoneNumberInput.getText().toString();
		String code = codeInput.getText().toString();
		if (validatePhoneAndCode(activity, number, code)) {
			final Dialog progressDialog = DialogHelper.showProgress(activity, "账号登录中", false);
			// Both timeout values are logged, but only timeout goes into the request.
			LogUtil.debug("timeout:"+timeout+" timeout_new:"+timeout2);
			// The fields are read again here rather than reusing number and code, so the values
			// sent are whatever the inputs hold at this moment.
			ApiClient.getInstance(activity).login(phoneNumberInput.getText().toString(), codeInput.getText().toString(),
					sign, timeout, new StringCallBack(){

						@Override
						public void onFinish(String response) {
							progressDialog.dismiss();
							// Passes 2 to the shared handler; the plain and real-name phone
							// register views pass 3 and 5.
							handleLoginResponse(2, activity, response, clickListener);
						}

					});
		}
		
	}

	public void waitCode(final Activity activity) {
		String number = phoneNumberInput.getText().toString();
		if (validatePhone(activity, number)) {
			final Dialog progressDialog = DialogHelper.showProgress(activity, "", false);
			// Requests code type 1, where both register views request type 2.
			ApiClient.getInstance(activity).sendCode(1, number, new StringCallBack(){

				@Override
				public void onFinish(String response) {
					progressDialog.dismiss();
					dealSendCode(activity, response, getCodeView);
				}
				
			});
		}
		
	}
}
