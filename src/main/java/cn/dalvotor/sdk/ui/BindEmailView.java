/*
 * Shows one screen that either binds an email address to the current account or unbinds the
 * address it already has. refreshView reads the email from AccountActivity.userInfo and picks the
 * mode, which sets the hint text, the input field and the button label. onClick then starts a
 * BindEmail background task with action 1, which binds the typed address, or action 2, which
 * unbinds. The busy flag is set before the task starts and cleared when its result arrives, so
 * taps made in between are dropped. The task hands the server's JSON reply back to the UI thread,
 * which shows a toast or a success dialog and hides the soft keyboard.
 */
package cn.dalvotor.sdk.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.dalvotor.sdk.AccountActivity;
import cn.dalvotor.sdk.api.DalvotorApiClient;
import cn.dalvotor.sdk.util.DialogHelper;
import cn.dalvotor.sdk.util.ToastUitl;
import cn.dalvotor.sdk.util.Utils;
import cn.kkk.sdk.util.StrUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BindEmailView extends BaseAccountView implements View.OnClickListener {
	/**
	 * Set while a request is in flight, and onClick ignores taps while it is true. It is cleared
	 * by either mode setter, by a failed address check, or by handleResult.
	 */
	boolean busy = false;
	/**
	 * True in unbind mode; onClick uses it to choose action 2 over action 1.
	 */
	private boolean bound = false;
	private Button bindButton;
	private EditText emailInput;
	private TextView hintView;
	private String email;
	/**
	 * Action code last sent to BindEmail: 1 binds, 2 unbinds.
	 */
	private int action = 0;

	public BindEmailView(Context context, AttributeSet attrs, int style) {
		super(context, attrs, style);
		initViews(context);
	}

	public BindEmailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public BindEmailView(Context context) {
		super(context);
		initViews(context);
	}

	/**
	 * Bind mode: an empty, editable field and the bind label, with both flags cleared.
	 */
	private void initAccount() {
		bound = false;
		busy = false;
		hintView.setText("绑定邮箱可提升账号安全等级\n请输入提示进行验证绑定");
		emailInput.setText("");
		emailInput.setEnabled(true);
		bindButton.setText("绑定邮箱");
	}

	private void initViews(Context context) {
		// The layout and view ids are looked up by name in the host package at run time, so
		// resources with these exact names must exist.
		LayoutInflater.from(getContext()).inflate(
				getResources().getIdentifier("dalvotor_bound_mail", "layout",
						getContext().getPackageName()), this);
		bindButton = (Button) findViewById(getResources().getIdentifier(
				"dalvotor_btn_bind_email", "id", getContext().getPackageName()));
		hintView = (TextView) findViewById(getResources().getIdentifier(
				"dalvotor_hint", "id", getContext().getPackageName()));
		emailInput = (EditText) findViewById(getResources().getIdentifier(
				"dalvotor_et_email", "id", getContext().getPackageName()));
		bindButton.setOnClickListener(this);
		// The mode is chosen only after all three views are found, because both mode setters write
		// to them.
		refreshView();
	}

	private void updateMode(boolean bindMode) {
		if (bindMode) {
			initAccount();
		} else {
			showUnbindState();
		}
	}

	private void showUnbindState() {
		bound = true;
		busy = false;
		hintView.setText("您的账号已绑定邮箱\n解除绑定会降低账户的安全等级");
		// The field is disabled, so this text is only for display; the unbind request reads
		// nothing from it.
		emailInput.setText(StrUtil.getDisplayEmail(AccountActivity.userInfo
				.getEmail()) + "");
		emailInput.setEnabled(false);
		bindButton.setText("解除绑定");
	}

	@Override
	public void onClick(View v) {
		if (v == bindButton) {
			if (busy) {
				return;
			}
			busy = true;
			if (bound) {
				email = AccountActivity.userInfo.getEmail();
				action = 2;
				new BindEmail().execute(action);
			} else {
				email = emailInput.getText().toString();
				// A failed check releases busy again, so the user can correct the address and
				// retry.
				if (!Utils.emailValidation(email)) {
					ToastUitl.ToastMessage(getContext(), "邮箱格式不正确");
					busy = false;
					return;
				}
				action = 1;
				new BindEmail().execute(action);
			}
		}
	}

	@Override
	public void refreshView() {
		// A missing userInfo is treated the same as an empty email, so the view falls back to bind
		// mode.
		if ((AccountActivity.userInfo == null)
				|| TextUtils.isEmpty(AccountActivity.userInfo.getEmail())) {
			// 非绑定
			updateMode(true);
		} else {
			updateMode(false);
		}
	}

	class BindEmail extends AsyncTask<Integer, Object, String> {
		protected String requestBind(Integer... params) {
			String result = null;
			// Runs on the worker thread. Any action other than 1 or 2 leaves the result null,
			// which handleResult reports as an error.
			if (params[0] == 1) {
				// 绑定
				result = DalvotorApiClient.getInstance(getContext()).bindMail(
						email);
			} else if (params[0] == 2) {
				// 解绑
				result = DalvotorApiClient.getInstance(getContext()).unbindMail();
			}
			return result;
		}

		@Override
		protected String doInBackground(Integer... params) {
			return requestBind(params);
		}

		@Override
		protected void onPostExecute(String o) {
			handleResult(o);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = DialogHelper.showProgress(getContext(), "", false);
			dialog.show();
		}

		protected void handleResult(String result) {
			// Cleared before any parsing, so every outcome, including a JSON error, frees the
			// button again.
			busy = false;
			if (dialog != null) {
				dialog.dismiss();
			}
			if (result == null) {
				ToastUitl.ToastMessage(getContext(), "绑定出错");
			} else {
				try {
					JSONObject json = new JSONObject(result);
					int code = json.getInt("code");
					// A non-zero code means the server refused; its msg is shown and the keyboard
					// is left as it is.
					if (code != 0) {
						ToastUitl.ToastMessage(getContext(),
								json.getString("msg"));
						return;
					}
					// On success, an empty msg opens the success dialog and a non-empty one is
					// shown as a toast instead. The view keeps its current mode until refreshView
					// runs again.
					if (json.getString("msg").equals("")) {
						showBindEmailDialogOk(null);
					} else {
						ToastUitl.ToastMessage(getContext(),
								json.getString("msg"));
					}
					InputMethodManager imm = (InputMethodManager) getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getWindowToken(), 0);
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUitl.ToastMessage(getContext(), "绑定出错");
					((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(getWindowToken(), 0);
				}
			}
		}

	}
}
