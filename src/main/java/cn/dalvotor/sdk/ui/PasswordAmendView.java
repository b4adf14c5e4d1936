/*
 * Account view for changing the password in three ways, chosen by tabs: with an SMS code sent to
 * the bound phone, with the old password, or by asking for a reset email. A tab click hides every
 * panel and then shows one of them. Panels are inflated from ViewStubs the first time they are
 * needed, and AccountActivity.userInfo decides whether the bound or the unbound panel appears.
 * UpdateClick checks the input, copies it into shared fields and starts UpdatePassword, which
 * sends the request on a worker and handles the JSON reply on the UI thread. Code requests run on
 * their own thread and post countdown and error messages to the handler, while the submitting and
 * codeSending flags block a second request of the same kind.
 */
package cn.dalvotor.sdk.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dalvotor.sdk.AccountActivity;
import cn.dalvotor.sdk.DalvotorService;
import cn.dalvotor.sdk.api.ApiClient;
import cn.dalvotor.sdk.api.DalvotorApiClient;
import cn.dalvotor.sdk.util.DialogHelper;
import cn.dalvotor.sdk.util.Logger;
import cn.dalvotor.sdk.util.TextUtil;
import cn.dalvotor.sdk.util.ToastUitl;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordAmendView extends BaseAccountView implements
		View.OnClickListener {
	TextView phoneTab;
	TextView pwdTab;
	TextView emailTab;
	/**
	 * Colour of the selected tab, resolved in initView; the other tabs are set to black.
	 */
	int highlightColor = 0;

	// 手机号
	private LinearLayout phoneDataLayout;
	private LinearLayout phoneNoDataLayout;
	// 邮箱
	private LinearLayout emailDataLayout;
	private LinearLayout emailNoDataLayout;
	// 用户名
	private EditText newPasswordEdit;
	private EditText oldPasswordEdit;
	private EditText usernameEdit;
	View userPwdLayout;

	private Button userUpdateButton;
	// 发送验证码
	Button getCodeButton;
	private EditText codeEdit;
	// 设置手机密码
	private EditText newPwdEdit;
	private Button phoneUpdateButton;
	// 发送邮件
	private Button sendEmailButton;

	/**
	 * Input captured by UpdateClick and read by UpdatePassword when it runs, so each field must be
	 * set before execute is called.
	 */
	private String newPassword = "";
	private String oldPassword = "";
	private String verifyCode = "";
	/**
	 * codeSign and timeout come from a successful send-code reply, and the phone update is refused
	 * while either is empty.
	 */
	String codeSign = "";
	String timeout = "";
	/**
	 * 修改类型
	 */
	private int updateType;

	/**
	 * Every constructor calls initView, so the tabs and first panel exist whichever way the view
	 * is created.
	 */
	public PasswordAmendView(Context context) {
		super(context);
		initView(context);
	}

	public PasswordAmendView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public PasswordAmendView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Both phone panels are hidden first because either may already be inflated and the bound
	 * state can change between calls; then the mobile number in userInfo picks which one to show.
	 */
	final void initAccount() {
		if (phoneNoDataLayout != null) {
			phoneNoDataLayout.setVisibility(View.GONE);
		}
		if (phoneDataLayout != null) {
			phoneDataLayout.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(AccountActivity.userInfo.getMobile())) {
			showPhoneData();
		} else {
			showPhoneNoData();
		}
	}

	private void initView(Context context) {

		// All resources are looked up by name in the host app's package, so these names must exist
		// there; getIdentifier returns 0 for a missing name and the lookup then fails.
		highlightColor = getContext().getResources().getColor(
				getResources().getIdentifier("dalvotor_gonelue_nav", "color",
						getContext().getPackageName()));
		// The two-argument inflate attaches the layout to this view, which is why findViewById on
		// this view finds the tabs.
		LayoutInflater.from(getContext()).inflate(
				getResources().getIdentifier("dalvotor_password_amend", "layout",
						getContext().getPackageName()), this);
		phoneTab = (TextView) findViewById(getResources().getIdentifier(
				"dalvotor_check_phone", "id", getContext().getPackageName()));
		pwdTab = (TextView) findViewById(getResources().getIdentifier(
				"dalvotor_check_userpwd", "id", getContext().getPackageName()));
		emailTab = (TextView) findViewById(getResources().getIdentifier(
				"dalvotor_check_email", "id", getContext().getPackageName()));
		// The phone tab starts highlighted to match the phone panel that initAccount shows next.
		phoneTab.setTextColor(highlightColor);
		initAccount();
		phoneTab.setOnClickListener(this);
		pwdTab.setOnClickListener(this);
		emailTab.setOnClickListener(this);
		// On refresh the tab colours are reset and the phone and email state is re-read from
		// userInfo.
		this.addRefreshView(new OnRefreshView() {

			@Override
			public void onRefreshView() {
				phoneTab.setTextColor(highlightColor);
				pwdTab.setTextColor(Color.BLACK);
				emailTab.setTextColor(Color.BLACK);
				initAccount();
				refreshEmailView();
				Logger.d("PasswordAmendView.refreshBindView");
			}
		});
	}

	/**
	 * Same hide-then-choose pattern as initAccount, driven by the email in userInfo.
	 */
	final void refreshEmailView() {
		if (emailNoDataLayout != null) {
			emailNoDataLayout.setVisibility(View.GONE);
		}
		if (emailDataLayout != null) {
			emailDataLayout.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(AccountActivity.userInfo.getEmail())) {
			showEmailData();
		} else {
			showEmailNoData();
		}
	}

	/**
	 * 手机已绑定
	 */
	private void showPhoneData() {
		// The mobile text is filled only on first inflation; later calls just make the panel
		// visible.
		TextView tvMobile = null;
		// A null layout means the stub is not yet inflated, and a ViewStub can be inflated only
		// once because it leaves the hierarchy, so this check guards every inflate.
		if (phoneDataLayout == null) {
			ViewStub viewStub = (ViewStub) findViewById(getResources()
					.getIdentifier("viewstub_phone_data", "id",
							getContext().getPackageName()));
			viewStub.inflate();
			phoneUpdateButton = (Button) findViewById(getResources()
					.getIdentifier("dalvotor_phone_update_pwd", "id",
							getContext().getPackageName()));
			getCodeButton = (Button) findViewById(getResources().getIdentifier(
					"dalvotor_get_code", "id", getContext().getPackageName()));
			tvMobile = (TextView) findViewById(getResources().getIdentifier(
					"dalvotor_tv_mobile", "id", getContext().getPackageName()));
			codeEdit = (EditText) findViewById(getResources().getIdentifier(
					"dalvotor_et_code", "id", getContext().getPackageName()));
			newPwdEdit = (EditText) findViewById(getResources().getIdentifier(
					"dalvotor_et_newpwd", "id", getContext().getPackageName()));
			phoneDataLayout = (LinearLayout) findViewById(getResources()
					.getIdentifier("dalvotor_ll_phone", "id",
							getContext().getPackageName()));
			tvMobile.setText(AccountActivity.userInfo.getMobile());
			// 设置点击事件
			getCodeButton.setOnClickListener(new UpdateClick());
			// Each button gets its own UpdateClick, but the instances keep no state; they dispatch
			// by comparing the clicked view against the fields.
			phoneUpdateButton.setOnClickListener(new UpdateClick());
		}
		phoneDataLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 手机未绑定
	 */
	private void showPhoneNoData() {
		if (phoneNoDataLayout == null) {
			ViewStub viewStub = (ViewStub) findViewById(getResources()
					.getIdentifier("viewstub_phone_nodata", "id",
							getContext().getPackageName()));
			viewStub.inflate();
			phoneNoDataLayout = (LinearLayout) findViewById(getResources()
					.getIdentifier("dalvotor_ll_phone_nodata", "id",
							getContext().getPackageName()));
		}
		phoneNoDataLayout.setVisibility(View.VISIBLE);
	}

	private void showPwdData() {
		if (userPwdLayout == null) {
			ViewStub viewStub = (ViewStub) findViewById(getResources()
					.getIdentifier("viewstub_pwd_data", "id",
							getContext().getPackageName()));
			viewStub.inflate();
			usernameEdit = (EditText) findViewById(getResources().getIdentifier(
					"dalvotor_et_username", "id", getContext().getPackageName()));
			userPwdLayout = findViewById(getResources().getIdentifier(
					"dalvotor_ll_userpwd", "id", getContext().getPackageName()));
			userUpdateButton = (Button) findViewById(getResources()
					.getIdentifier("dalvotor_user_update_pwd", "id",
							getContext().getPackageName()));
			newPasswordEdit = (EditText) findViewById(getResources()
					.getIdentifier("dalvotor_et_newPassword", "id",
							getContext().getPackageName()));
			oldPasswordEdit = (EditText) findViewById(getResources()
					.getIdentifier("dalvotor_et_oldPassword", "id",
							getContext().getPackageName()));
			userUpdateButton.setOnClickListener(new UpdateClick());
			// If the session holds a password, the old-password field is filled and locked;
			// otherwise the user must type it.
			if (DalvotorService.currentSession.password != null) {
				oldPasswordEdit
						.setText(DalvotorService.currentSession.password);
				oldPasswordEdit.setEnabled(false);
			}
			// The username is shown only as a disabled hint; it is not sent with the request.
			usernameEdit.setHint(AccountActivity.userInfo.getName());
			usernameEdit.setEnabled(false);
		}
		userPwdLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 邮箱已绑定
	 */
	private void showEmailData() {
		TextView tvEmail = null;
		if (emailDataLayout == null) {
			ViewStub viewStub = (ViewStub) findViewById(getResources()
					.getIdentifier("viewstub_email_data", "id",
							getContext().getPackageName()));
			viewStub.inflate();
			sendEmailButton = (Button) findViewById(getResources()
					.getIdentifier("dalvotor_btn_send_email", "id",
							getContext().getPackageName()));
			tvEmail = (TextView) findViewById(getResources().getIdentifier(
					"dalvotor_tv_bind_email", "id", getContext().getPackageName()));

			emailDataLayout = (LinearLayout) findViewById(getResources()
					.getIdentifier("dalvotor_ll_email", "id",
							getContext().getPackageName()));
			// The bound email is displayed masked by TextUtil.maskEmail rather than in full.
			tvEmail.setText(TextUtil.maskEmail(AccountActivity.userInfo
					.getEmail()));
			sendEmailButton.setOnClickListener(new UpdateClick());
		}
		emailDataLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 邮箱未绑定
	 */
	private void showEmailNoData() {
		if (emailNoDataLayout == null) {
			ViewStub viewStub = (ViewStub) findViewById(getResources()
					.getIdentifier("viewstub_email_nodata", "id",
							getContext().getPackageName()));
			viewStub.inflate();
			emailNoDataLayout = (LinearLayout) findViewById(getResources()
					.getIdentifier("dalvotor_ll_email_nodata", "id",
							getContext().getPackageName()));
		}
		emailNoDataLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Clears every tab colour and hides every panel inflated so far (null ones were never
		// inflated) before the chosen tab is shown.
		phoneTab.setTextColor(Color.BLACK);
		pwdTab.setTextColor(Color.BLACK);
		emailTab.setTextColor(Color.BLACK);
		if (phoneDataLayout != null) {
			phoneDataLayout.setVisibility(View.GONE);
		}
		if (phoneNoDataLayout != null) {
			phoneNoDataLayout.setVisibility(View.GONE);
		}
		if (userPwdLayout != null) {
			userPwdLayout.setVisibility(View.GONE);
		}
		if (emailDataLayout != null) {
			emailDataLayout.setVisibility(View.GONE);
		}
		if (emailNoDataLayout != null) {
			emailNoDataLayout.setVisibility(View.GONE);
		}
		// The phone and email tabs rebuild their panels from userInfo on every click, while the
		// password tab reuses its panel once it is inflated.
		if (v == phoneTab) {
			// 修改电话密码
			phoneTab.setTextColor(highlightColor);
			initAccount();
		} else if (v == pwdTab) {
			// 修改用户密码
			pwdTab.setTextColor(highlightColor);
			showPwdData();
		} else if (v == emailTab) {
			// 修改邮箱密码
			emailTab.setTextColor(highlightColor);
			refreshEmailView();
		}
	}

	/**
	 * doInBackground runs requestUpdate on a worker thread and onPostExecute runs handleResult on
	 * the UI thread; updateType (0 old password, 1 phone code, 2 email) decides the request and
	 * the result handling.
	 */
	class UpdatePassword extends AsyncTask<Void, Void, String> {
		protected String requestUpdate(Void... v) {
			return DalvotorApiClient.getInstance(getContext()).updatePassword(
					updateType, newPassword, oldPassword, verifyCode, codeSign,
					timeout);
		}
		/**
		 * submitting is cleared and the dialog dismissed first, so every later exit, including
		 * errors, lets the buttons submit again.
		 */
		protected void handleResult(String requestResult) {
			submitting = false;
			if (dialog != null) {
				dialog.dismiss();
			}
			// A null reply means the request itself failed and gets the generic error message.
			if (requestResult == null) {
				showUpdatePwdErr();
				return;
			}
			try {
				JSONObject jsonObject = new JSONObject(requestResult);
				// A non-zero code is a failure: 1101 shows a fixed message and any other code
				// shows the server's msg.
				if (jsonObject.getInt("code") != 0) {
					if (jsonObject.getInt("code") == 1101) {
						showUpdatePwdErr("\u60a8\u5f53\u524d\u586b\u5199\u7684\u5bc6\u7801\u6709\u8bef\n\u8bf7\u786e\u8ba4\u540e\u91cd\u65b0\u586b\u5199");
					} else {
						showUpdatePwdErr(jsonObject.getString("msg"));
					}
					return;
				}
				// Clearing codeSending stops a running countdown, whose loop returns on its next
				// check, and the -1 message puts the code button's label back.
				codeSending = false;
				Message message = new Message();
				message.what = 1;
				message.obj = -1;
				handler.sendMessage(message);
				// 修改成功. The email flow (type 2) only sends a reset mail, so the session keeps its
				// password.
				if (updateType != 2) {
					DalvotorService.currentSession.password = newPassword;
					DalvotorService.currentSession.newPassword = newPassword;
					ApiClient.getInstance(accountActivity).syncSession(
							DalvotorService.currentSession);
				}
				// An empty msg clears the inputs and refills the old-password field from the
				// session, which now holds the new password for types 0 and 1; a non-empty msg is
				// shown as a toast and the inputs are kept.
				if (jsonObject.getString("msg").equals("")) {
					newPassword = "";
					oldPassword = "";
					if (newPasswordEdit != null) {
						newPasswordEdit.setText("");
					}
					if (oldPasswordEdit != null) {
						oldPasswordEdit
								.setText(DalvotorService.currentSession.password);
					}
					if(codeEdit != null){
						codeEdit.setText("");
					}
					if(newPwdEdit != null){
						newPwdEdit.setText("");
					}
				} else {
					ToastUitl.ToastMessage(getContext(),
							jsonObject.getString("msg"));
				}
				// Email requests get the email confirmation dialog; the other types get a success
				// dialog whose dismissal pops this view and refreshes the bottom bar.
				if (updateType == 2) {
					showEmailDialogOk();
				} else {
					showUpdatePwdOk(new HintDialogCallback() {

						@Override
						public void dismiss() {
							if (accountActivity != null) {
								accountActivity.popView();
								accountActivity.refreshBottomBar();
							}
						}
					});
				}
			} catch (JSONException jsonException) {
				// A malformed reply is only logged; submitting and the dialog were already cleared
				// above.
				jsonException.printStackTrace();
			}
		}
		@Override
		protected String doInBackground(Void... params) {
			return requestUpdate(params);
		}

		@Override
		protected void onPostExecute(String requestResult) {
			handleResult(requestResult);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog goes into the shared dialog field, which the code request also
			// writes and handleResult later dismisses.
			dialog = DialogHelper.showProgress(getContext(), "", false);
			dialog.show();
		}
	}

	/**
	 * 修改密码、发送邮件及获取验证码按钮的点击处理
	 */
	class UpdateClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Checks run in a fixed order (old empty, spaces, new empty, same as session password,
			// shorter than 6); for example "abc12" has length 5 and gets the length message.
			// submitting is checked last, so bad input still gets its toast while a request is
			// running.
			if (v == userUpdateButton) {
				// 修改用户密码
				updateType = 0;
				newPassword = newPasswordEdit.getText().toString();
				oldPassword = oldPasswordEdit.getText().toString();
				if (TextUtils.isEmpty(oldPassword)) {
					ToastUitl.ToastMessage(getContext(),
							"\u65e7\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
					return;
				}
				if (oldPassword.contains(" ") || newPassword.contains(" ")) {
					ToastUitl.ToastMessage(getContext(),
							"\u5bc6\u7801\u4e0d\u80fd\u6709\u7a7a\u683c");
					return;
				}
				if (TextUtils.isEmpty(newPassword)) {
					ToastUitl.ToastMessage(getContext(),
							"\u65b0\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
					return;
				}
				// This compares against the session password, not the typed old one; if the
				// session password is null, equals returns false and the check passes.
				if (newPassword.equals(DalvotorService.currentSession.password)) {
					ToastUitl
							.ToastMessage(getContext(),
									"\u65b0\u5bc6\u7801\u4e0e\u65e7\u5bc6\u7801\u4e0d\u80fd\u4e00\u81f4");
					return;
				}
				// Any new password of fewer than 6 characters is rejected here, including an empty
				// one.
				if (newPassword.length() < 6) {
					showPasswordLengthShort();
					return;
				}
				if (submitting) {
					return;
				}
				submitting = true;
				new UpdatePassword().execute();
			} else if (v == phoneUpdateButton) {
				// 修改电话密码
				updateType = 1;
				verifyCode = codeEdit.getText().toString();
				if (TextUtils.isEmpty(verifyCode)) {
					ToastUitl.ToastMessage(getContext(),
							"\u9a8c\u8bc1\u7801\u4e0d\u80fd\u4e3a\u7a7a");
					return;
				}
				newPassword = newPwdEdit.getText().toString();
				if (newPassword.length() < 6) {
					showPasswordLengthShort();
					return;
				}
				// An empty new password already fails the length check above, so this is reached
				// only with valid input and no code requested yet.
				if (TextUtils.isEmpty(codeSign) || TextUtils.isEmpty(timeout)) {
					ToastUitl.ToastMessage(getContext(), "请获取验证码");
					return;
				}
				if (newPassword.equals(DalvotorService.currentSession.password)) {
					ToastUitl
							.ToastMessage(getContext(),
									"\u65b0\u5bc6\u7801\u4e0e\u65e7\u5bc6\u7801\u4e0d\u80fd\u4e00\u81f4");
					return;
				}
				if (submitting) {
					return;
				}
				submitting = true;
				new UpdatePassword().execute();
			} else if (v == sendEmailButton) {
				// The email flow sends no input; the only guard is the submitting flag.
				if (submitting) {
					return;
				}
				submitting = true;
				// 发送邮件
				updateType = 2;
				new UpdatePassword().execute();
			} else if (v == getCodeButton) {
				// Only one code request or countdown runs at a time; the flag is cleared when the
				// countdown ends, the request fails or a password update succeeds.
				if (codeSending) {
					return;
				}
				// The flag is set on the UI thread before the worker starts, so a second tap
				// during the request or countdown is ignored.
				codeSending = true;
				dialog = DialogHelper.showProgress(getContext(), "", false);
				dialog.show();
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Looper.prepare() gives this worker thread a message loop of its own;
						// it is quit just before Looper.loop() below, so the thread ends after
						// the countdown.
						Looper.prepare();
						// The send-code request runs on this worker thread, off the UI thread.
						String requestResult = DalvotorApiClient.getInstance(
								getContext()).sendCode(
								AccountActivity.userInfo.getMobile(), 5);
						try {
							if (dialog != null) {
								dialog.dismiss();
							}
							// Any failure from here on, including a reply that cannot be parsed,
							// reaches the catch, which posts a generic failure message that also
							// clears codeSending.
							JSONObject jsonObject = new JSONObject(
									requestResult);
							// A non-zero code is posted as what == 2, which handleMessage shows
							// and which unlocks the button (codeSending false).
							if (jsonObject.getInt("code") != 0) {
								Message message = new Message();
								message.what = 2;
								message.obj = jsonObject.getString("msg");
								handler.sendMessage(message);
								return;
							}
							// A success reply goes through parseResponse before code_sign and
							// timeout are read into the shared fields used by the phone update.
							requestResult = DalvotorApiClient.getInstance(
									getContext()).parseResponse(requestResult);
							jsonObject = new JSONObject(requestResult);
							codeSign = jsonObject.getString("code_sign");
							timeout = jsonObject.getString("timeout");
							// Posts 60 down to 1, one per second, so the label counts down for
							// about a minute; codeSending is checked each step so an error or
							// successful update ends it early.
							for (int i = 60; i > 0; i--) {
								if (!codeSending) {
									return;
								}
								Message message = new Message();
								message.what = 1;
								message.obj = i;
								handler.sendMessage(message);
								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							// Normal end of the countdown: unlock the button and post -1 so the
							// label shows the retry text.
							codeSending = false;
							Message message = new Message();
							message.what = 1;
							message.obj = -1;
							handler.sendMessage(message);
						} catch (Exception e) {
							Message message = new Message();
							message.what = 2;
							message.obj = "发送验证码失败";
							handler.sendMessage(message);
						}
						Looper.myLooper().quitSafely();
						Looper.loop();						
					}
				}).start();
			}
		}
	}

	/**
	 * Set by UpdateClick before execute and cleared in handleResult, both on the UI thread.
	 */
	private boolean submitting;
	/**
	 * Written by both the UI thread and the code thread; true from the tap until the countdown
	 * ends, the request fails or an update succeeds.
	 */
	boolean codeSending;
	/**
	 * Built with the no-argument constructor while the view is constructed, so it is bound to that
	 * thread's Looper, normally the main one, and handleMessage may update views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) { // 60秒以后可重发短信
				if (getCodeButton == null) {
					return;
				}
				// what 1 carries a boxed Integer: seconds left, or -1 once a new code may be
				// requested.
				int seconds = (Integer) msg.obj;
				if (seconds == -1) {
					getCodeButton.setText("重新获取");
				} else {
					getCodeButton.setText(seconds + "秒");
				}
			} else if (msg.what == 2) { // 获取验证码失败
				// Clears the flag so the code button works again; the worker has already returned
				// by then.
				codeSending = false;
				ToastUitl.ToastMessage(getContext(), (String) msg.obj);
			}
		};
	};

}
