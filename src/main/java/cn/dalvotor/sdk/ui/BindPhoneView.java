/*
 * Drives the bind-phone and unbind-phone screen, where either direction needs a verification code.
 * initViews picks the mode from the mobile number in AccountActivity.userInfo. requestCode checks
 * the number and, for an unbind, asks for confirmation first; startCodeRequest then asks the
 * server for a code on a plain thread and counts down 60 seconds, sending button labels to
 * countdownHandler on the main thread. The code_sign and timeout values it saves go back with the
 * typed code when the bind button runs a BindPhone task. On success the task updates the session
 * and userInfo, shows a dialog, stops the countdown through cancelCountdown and flips the mode.
 */
package cn.dalvotor.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.dalvotor.sdk.AccountActivity;
import cn.dalvotor.sdk.DalvotorService;
import cn.dalvotor.sdk.api.DalvotorApiClient;
import cn.dalvotor.sdk.util.DialogHelper;
import cn.dalvotor.sdk.util.Logger;
import cn.dalvotor.sdk.util.ToastUitl;
import cn.dalvotor.sdk.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneView extends BaseAccountView implements
		View.OnClickListener {
	/**
	 * Set only by the constructor that takes an AccountActivity. Every use checks it for null, so
	 * views built from XML simply skip title and navigation updates.
	 */
	AccountActivity activity;
	Button getCodeButton;
	Button unbindGetCodeButton;
	private EditText phoneInput;
	private TextView hintView;
	private Button bindButton;
	private EditText codeInput;
	/**
	 * Verification code typed by the user, read when the bind button is pressed.
	 */
	String code;
	/**
	 * Set from a successful code request and sent back by BindPhone with the typed code. Until a
	 * send succeeds, this field and timeout stay null.
	 */
	String codeSign;
	String timeout;
	Dialog progressDialog;
	private boolean bindMode;
	/**
	 * Set by a successful BindPhone result and polled once per second by the countdown loop. The
	 * loop then resets its button label, clears the flag and stops.
	 */
	boolean cancelCountdown;
	/**
	 * True from the start of a code request until its thread's finally block runs, and requestCode
	 * ignores clicks while it is set. The countdown loop runs inside that try, so the flag also
	 * covers the whole 60 seconds. Both mode setters also clear it.
	 */
	boolean sending;
	private boolean submitting;
	BaseHintDialog unbindHintDialog;
	/**
	 * Message codes for countdownHandler. Codes 1 and 3 carry the seconds left, or -1 when done,
	 * for the bind and unbind code buttons. Code 2 carries toast text, and code 4 carries the
	 * action whose button label is reset.
	 */
	private static final int UPDATE_BIND_CODE_LABEL = 1;
	private static final int SHOW_MESSAGE = 2;
	private static final int UPDATE_COUNTDOWN_LABEL = 3;
	private static final int RESET_BIND_CODE_LABEL = 4;
	String phone;
	int pendingAction = 0;

	public BindPhoneView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public BindPhoneView(Context context, AttributeSet attrs, int style) {
		super(context, attrs, style);
		initViews(context);
	}

	public BindPhoneView(Context context, AccountActivity accountActivity) {
		super(context);
		activity = accountActivity;
		initViews(context);
	}

	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * creates the view. Messages from the worker thread are therefore handled there, where the
	 * buttons and toasts can be updated.
	 */
	Handler countdownHandler = new Handler() {
		public void handleMessage(Message msg) {
			if ((msg.what == UPDATE_BIND_CODE_LABEL)
					|| (msg.what == UPDATE_COUNTDOWN_LABEL)) {
				// Example: code 1 with msg.obj 42 shows "42秒" on the bind button. The final -1,
				// sent after the loop ends, switches that button to the retry label.
				int seconds = (Integer) msg.obj;
				if (seconds == -1) {
					if (msg.what == UPDATE_BIND_CODE_LABEL) {
						getCodeButton.setText("重新获取");
					} else {
						unbindGetCodeButton.setText("重新获取");
					}
				} else {
					if (msg.what == UPDATE_BIND_CODE_LABEL) {
						getCodeButton.setText(seconds + "秒");
					} else {
						unbindGetCodeButton.setText(seconds + "秒");
					}
				}
			} else if (msg.what == BindPhoneView.SHOW_MESSAGE) {
				String message = (String) msg.obj;
				ToastUitl.ToastMessage(getContext(), message);
			} else if (msg.what == BindPhoneView.RESET_BIND_CODE_LABEL) {
				// Action 1 is bind, so the bind button is reset; any other value resets the unbind
				// button.
				int action = (Integer) msg.obj;
				if (action == 1) {
					getCodeButton.setText("获取验证码");
				} else {
					unbindGetCodeButton.setText("获取验证码");
				}
			}
		}
	};

	private void initAccount() {
		sending = false;
		Logger.d("初始化绑定视图");
		bindMode = true;
		hintView.setText("绑定手机可提升账户安全等级\n请输入提示进行验证绑定");
		bindButton.setText("绑定手机");
		if (null != activity) {
			activity.showTitle("绑定手机");
		}
		codeInput.setText("");
		phoneInput.setText("");
		phoneInput.setEnabled(true);
		getCodeButton.setText("获取验证码");
		getCodeButton.setVisibility(View.VISIBLE);
		unbindGetCodeButton.setVisibility(View.GONE);
	}

	/**
	 * Reads the number from the field, which holds the stored mobile in unbind mode. An invalid
	 * number stops here with a toast, and no request is sent.
	 */
	private void requestCode(final int action) {
		Logger.d("点击发送验证码 " + action);
		if (sending) {
			return;
		}
		final String phone = phoneInput.getText().toString();
		if (!isValidPhone(phone)) {
			ToastUitl.ToastMessage(getContext(), "手机号码不正确");
			return;
		}
		// An unbind first shows a hint dialog. Confirming sends the code; the other button leaves
		// this view and opens the update-password screen instead.
		if (action == 2) {
			unbindHintDialog = showUnBindPhoneHint(
					AccountActivity.userInfo.getName(), new OnClickListener() {
						@Override
						public void onClick(View v) {
							unbindHintDialog.dismiss();
							startCodeRequest(action, phone);
						}
					}, new OnClickListener() {
						@Override
						public void onClick(View v) {
							unbindHintDialog.dismiss();
							if (null != activity) {
								activity.popView();
								activity.refreshBottomBar();
								activity.gotoUpdatePassword();
							}
						}
					});
		} else {
			startCodeRequest(action, phone);
		}
	}

	/**
	 * sending is set and the progress dialog shown on the calling thread before the worker starts,
	 * so a second tap is refused at once.
	 */
	final void startCodeRequest(final int action, final String phone) {
		sending = true;
		progressDialog = DialogHelper.showProgress(getContext(), "", false);
		progressDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				// The server's code type is 3 for binding and 4 for unbinding; for example, action
				// 2 sends type 4.
				int actionType = (action == 1) ? 3 : 4;
				String response = DalvotorApiClient.getInstance(getContext())
						.sendCode(phone, actionType);
				try {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					// A malformed response throws JSONException, which is only logged; the finally
					// block still clears sending.
					JSONObject json = new JSONObject(response);
					if (json.getInt("code") == 0) {
						// Success data is decoded by parseResponse before code_sign and timeout
						// are read from it.
						String r = DalvotorApiClient.getInstance(getContext())
								.parseResponse(response);
						json = new JSONObject(r);
						codeSign = json.getString("code_sign");
						timeout = json.getString("timeout");
						// Sends one label per second from 60 down to 1, then -1, so the countdown
						// lasts about 60 seconds.
						int countdown = 60;
						while (countdown > 0) {
							// Checked before each tick, so a successful bind or unbind ends the
							// countdown within about a second and restores the default label
							// instead of the retry text.
							if (cancelCountdown) {
								Message msg = new Message();
								msg.what = BindPhoneView.RESET_BIND_CODE_LABEL;
								msg.obj = action;
								countdownHandler.sendMessage(msg);
								cancelCountdown = false;
								return;
							}
							Message msg = new Message();
							if (action == 1) {
								msg.what = BindPhoneView.UPDATE_BIND_CODE_LABEL;
							} else {
								msg.what = BindPhoneView.UPDATE_COUNTDOWN_LABEL;
							}
							msg.obj = countdown;
							countdownHandler.sendMessage(msg);
							countdown--;
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						Message msg = new Message();
						if (action == 1) {
							msg.what = BindPhoneView.UPDATE_BIND_CODE_LABEL;
						} else {
							msg.what = BindPhoneView.UPDATE_COUNTDOWN_LABEL;
						}
						msg.obj = -1;
						countdownHandler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = BindPhoneView.SHOW_MESSAGE;
						msg.obj = json.getString("msg");
						countdownHandler.sendMessage(msg);
						// An error reply shows the server's msg and returns; the finally block
						// still clears sending.
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					sending = false;
				}
				// nothing is posted to this thread's own looper: quit it so that loop() returns
				Looper.myLooper().quitSafely();
				Looper.loop();
			}
		}).start();
	}

	private void initViews(Context context) {
		LayoutInflater.from(getContext()).inflate(
				getResources().getIdentifier("dalvotor_bound_phone", "layout",
						getContext().getPackageName()), this);
		bindButton = (Button) findViewById(getResources().getIdentifier(
				"dalvotor_btn_bind", "id", getContext().getPackageName()));
		getCodeButton = (Button) findViewById(getResources().getIdentifier(
				"dalvotor_get_code", "id", getContext().getPackageName()));
		unbindGetCodeButton = (Button) findViewById(getResources()
				.getIdentifier("dalvotor_get_code_unbind", "id",
						getContext().getPackageName()));
		phoneInput = (EditText) findViewById(getResources().getIdentifier(
				"dalvotor_phone_number", "id", getContext().getPackageName()));
		codeInput = (EditText) findViewById(getResources().getIdentifier(
				"dalvotor_et_code", "id", getContext().getPackageName()));
		hintView = (TextView) findViewById(getResources().getIdentifier(
				"dalvotor_hint", "id", getContext().getPackageName()));
		bindButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		unbindGetCodeButton.setOnClickListener(this);
		// A missing userInfo or an empty mobile number selects bind mode; otherwise the view opens
		// in unbind mode.
		if ((AccountActivity.userInfo == null)
				|| TextUtils.isEmpty(AccountActivity.userInfo.getMobile())) {
			updateMode(true);
		} else {
			updateMode(false);
		}
	}

	private void updateMode(boolean bindPhoneMode) {
		if (bindPhoneMode) {
			initAccount();
		} else {
			showUnbindState();
		}
	}

	private boolean isValidPhone(String phone) {
		// Empty text is rejected before Utils.phoneValidation is consulted.
		if (TextUtils.isEmpty(phone)) {
			return false;
		} else if (!Utils.phoneValidation(phone)) {
			return false;
		}
		return true;
	}

	/**
	 * initViews calls this only when userInfo has a mobile number; after a bind without userInfo
	 * the field keeps the number just bound. The number is shown read-only, and only the unbind
	 * code button is visible.
	 */
	private void showUnbindState() {
		sending = false;
		Logger.d("初始化解绑视图");
		bindMode = false;
		hintView.setText("您的账号已绑定手机\n解除绑定会降低账户的安全等级");
		bindButton.setText("解除绑定");
		if (null != activity) {
			activity.showTitle("解绑手机");
		}
		codeInput.setText("");
		if (AccountActivity.userInfo != null)
			phoneInput.setText(AccountActivity.userInfo.getMobile());
		phoneInput.setEnabled(false);
		unbindGetCodeButton.setText("获取验证码");
		getCodeButton.setVisibility(View.GONE);
		unbindGetCodeButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// One button serves both directions. After checking the number and the code, it runs
		// BindPhone with 1 in bind mode or 2 in unbind mode.
		if (v == bindButton) {
			phone = phoneInput.getText().toString();
			code = codeInput.getText().toString();
			if (!isValidPhone(phone)) {
				ToastUitl.ToastMessage(getContext(), "手机号码不正确");
				return;
			}
			if (TextUtils.isEmpty(code)) {
				ToastUitl.ToastMessage(getContext(), "验证码不能为空");
				return;
			}
			submitting = true;
			if (bindMode) {
				new BindPhone().execute(1);
			} else {
				new BindPhone().execute(2);
			}
		} else if (v == getCodeButton) {
			requestCode(1);
		} else if (v == unbindGetCodeButton) {
			requestCode(2);
		}
	}

	class BindPhone extends AsyncTask<Integer, Object, String> {

		/**
		 * Runs on the worker thread and returns the raw reply; any action other than 1 or 2
		 * returns null.
		 */
		protected String requestBindPhone(Integer... params) {
			String result = null;
			if (params[0] == 1) {
				result = DalvotorApiClient.getInstance(getContext()).bindPhone(
						phone, code, codeSign, timeout);
			} else if (params[0] == 2) {
				result = DalvotorApiClient.getInstance(getContext())
						.unbindPhone(phone, code, codeSign, timeout);
			}
			return result;
		}

		@Override
		protected String doInBackground(Integer... params) {
			return requestBindPhone(params);
		}

		@Override
		protected void onPostExecute(String o) {
			handleResult(o);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = DialogHelper.showProgress(getContext(), "", false);
			progressDialog.show();
		}

		protected void handleResult(String result) {
			// This progressDialog field is shared with startCodeRequest; the dialog dismissed here
			// is the one stored by onPreExecute.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			try {
				InputMethodManager imm = (InputMethodManager) getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindowToken(), 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A null reply shows the error dialog that matches the current mode.
			if (result == null) {
				if (bindMode) {
					showBindPhoneErr();
				} else {
					showUnBindPhoneErr();
				}
			} else {
				try {
					JSONObject json = new JSONObject(result);
					int code = json.getInt("code");
					if (code != 0) {
						ToastUitl.ToastMessage(getContext(),
								json.getString("msg"));
					} else {
						// bindMode still holds the mode the request was sent in. It decides
						// whether the session and userInfo get the new number or an empty string.
						if (bindMode) {
							if (DalvotorService.currentSession != null)
								DalvotorService.currentSession.mobile = phone;
							if (AccountActivity.userInfo != null)
								AccountActivity.userInfo.setMobile(phone);
							showBindPhoneOk(new HintDialogCallback() {
								@Override
								public void dismiss() {
									if (null != activity) {
										activity.popView();
										activity.refreshBottomBar();
									}
								}
							});
						} else {
							DalvotorService.currentSession.mobile = "";
							AccountActivity.userInfo.setMobile("");
							showUnBindPhoneOk(new HintDialogCallback() {
								@Override
								public void dismiss() {
									if (null != activity) {
										activity.popView();
										activity.refreshBottomBar();
									}
								}
							});
						}
						// Ends any running countdown and flips the mode, so the screen shows the
						// new state behind the success dialog.
						cancelCountdown = true;
						updateMode(!bindMode);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				submitting = false;
			}
		}

	}
}
