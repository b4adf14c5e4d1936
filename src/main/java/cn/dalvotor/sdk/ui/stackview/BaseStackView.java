/*
 * Base for the stacked login pages: it inflates a page layout by name, then turns server replies
 * from login, register and send-code requests into session data, toasts and the next page. Login
 * replies are decrypted by decryptResponseResult and saved through ApiClient. After that, the
 * shared static session and config choose between the anti-addiction page, the real-name page and
 * plain success. Navigation goes through the caller's click listener: a detached View carrying an
 * integer tag (19, 20, 22 or 23) is clicked so the listener can switch pages by that tag. The
 * static sign and timeout fields hold the latest send-code reply for every page, while the
 * countdown counter belongs to each instance.
 */
package cn.dalvotor.sdk.ui.stackview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.dalvotor.sdk.DalvotorService;
import cn.dalvotor.sdk.advert.GDTAdvertImpl;
import cn.dalvotor.sdk.advert.TouTiaoImpl;
import cn.dalvotor.sdk.antiaddiction.AntiAddictionManager;
import cn.dalvotor.sdk.api.ApiClient;
import cn.dalvotor.sdk.entry.LoginNotice;
import cn.dalvotor.sdk.ui.TipsDialog;
import cn.dalvotor.sdk.util.DialogHelper;
import cn.dalvotor.sdk.util.ResourceUtil;
import cn.dalvotor.sdk.util.SpUtil;
import cn.dalvotor.sdk.util.ToastUitl;
import cn.dalvotor.sdk.util.Utils;
import cn.dalvotor.sdk.util.log.LogUtil;
import cn.kkk.sdk.util.EncoderUtil;
import cn.kkk.sdk.util.Encryption;
import cn.kkk.sdk.util.StrUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseStackView {

	/**
	 * Root view of this page, set by either constructor; the Context constructor gives an empty
	 * placeholder View instead of an inflated layout.
	 */
	public View contentView;

	/**
	 * 专门给{@link #dealSendCode(Activity, String, TextView)}用; each page counts down its own
	 */
	int second = 60;

	/**
	 * Code signature from the latest send-code reply; static, so it is shared by all pages and
	 * replaced by each dealSendCode call.
	 */
	public static String sign;

	/**
	 * timeout and timeout2 both receive the same "timeout" field of the send-code reply as a
	 * string, empty when the field is absent.
	 */
	public static String timeout;

	public static String timeout2;

	public BaseStackView(Activity activity, String contentLayoutName) {
		inflateLayout(activity, contentLayoutName);
	}

	public BaseStackView(Context context) {
		contentView = new View(context);
	}

	/**
	 * The layout is looked up by name in the activity's own package; an unknown name gives id 0,
	 * and inflating id 0 throws Resources.NotFoundException.
	 */
	private void inflateLayout(Activity activity, String contentLayoutName) {
		int resId = activity.getResources().getIdentifier(contentLayoutName, "layout",
				activity.getPackageName());
		LayoutInflater inflater = LayoutInflater.from(activity);
		// With a null parent, the layout params of the XML root are not applied at inflation.
		contentView = inflater.inflate(resId, null);
	}

	/**
	 * 处理登录返回结果
	 *
	 * @return true表示登录结果已处理, 继续后续流程
	 */
	protected boolean handleLoginResponse(int loginType, Activity activity, String jsonString, View.OnClickListener listener) {
		// An empty reply, or a JSONException anywhere in the success path, falls through to
		// showErrorMessage and returns false; a nonzero code only toasts the server msg.
		if (!TextUtils.isEmpty(jsonString)) {
			try {
				JSONObject response = new JSONObject(jsonString);
				int code = response.optInt("code");
				if (code == 0) {
					AntiAddictionManager.enabled = true;
					// The outer JSON supplies the code, the decrypted payload the login data. A
					// JSONException raised inside decryption is rethrown unchanged, so the catch
					// below still handles it.
					String json = decryptResponseResult(jsonString);
					ApiClient.getInstance(activity).saveData(loginType, json);
					// The routing checks below read the static session, so the method returns
					// false if it is still null after saveData.
					if (DalvotorService.currentSession == null) {
						return false;
					}
					JSONObject loginData = new JSONObject(json);
					// Both advert helpers are told of a registration only when the decrypted data
					// has is_register equal to 1.
					if (loginData.has("is_register")
							&& loginData.optInt("is_register", 1) == 1) {
						// 数据是否是注册时带过来的
						LogUtil.debugTagged("", loginData.toString());
						TouTiaoImpl.getInstance(activity).setAdvertRegister();
						GDTAdvertImpl.getInstance(activity).setAdvertRegister();
					}

					// 如果返回值中from_id为0则不覆盖
					if (loginData.has("from_id")) {
						int fromId = loginData.optInt("from_id", 0);
						if (fromId != 0) {
							ApiClient.fromId = String.valueOf(fromId);
						}
					}

					// wallow_cfg status "2" blocks the login with the server message, status "3"
					// routes to the tag-19 page, and any other status continues.
					if (loginData.has("wallow_cfg")) {
						JSONObject wallowJsonObject = loginData.optJSONObject("wallow_cfg");
						if (wallowJsonObject.optString("status").equals("2")) {
							ToastUitl.ToastMessage(activity, wallowJsonObject.optString("msg"));
							return false;
						} else if (wallowJsonObject.optString("status").equals("3")) {
							simulateTaggedClick(1, activity, listener);
							return true;
						}
					}

					// Types 0, 2 and 6 go to the real-name page when loginRealNameCfg is nonzero.
					// Types 1 and 3 first check age-check mode 2, which routes to tag 19 before
					// the real-name check. Types 4, 5 and any others go straight to success.
					if (loginType == 0 || loginType == 2 || loginType == 6) {
						if (DalvotorService.currentSession.loginRealNameCfg != 0) {
							simulateRealNameClick(activity, listener);
							return true;
						}
					} else if (loginType == 1 || loginType == 3) {
						if (DalvotorService.config != null
								&& DalvotorService.config.getAgeCheckMode() == 2) {
							// Read-modify-write of the log2_8 counter in preferences: a stored 2
							// becomes 3.
							SpUtil.putInt(activity, "log2_8",
									SpUtil.getInt(activity, "log2_8") + 1);
							simulateTaggedClick(1, activity, listener);
							return true;
						}
						if (DalvotorService.currentSession.loginRealNameCfg != 0) {
							simulateRealNameClick(activity, listener);
							return true;
						}
					}
					showSuccessAndNotify(loginType, activity, listener);
					return true;
				} else {
					ToastUitl.ToastMessage(activity, response.optString("msg"));
					return false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		showErrorMessage(loginType, activity, jsonString);
		return false;
	}

	/**
	 * Same routing as handleLoginResponse after saving, but it decrypts without checking the outer
	 * code and skips the is_register, from_id and wallow_cfg handling. wxUserExt is also kept in
	 * preferences under wx_userInfo_ext.
	 */
	protected boolean handleWxLoginResponse(int loginType, Activity activity, String jsonString, String wxUserExt, View.OnClickListener listener) {
		if (!TextUtils.isEmpty(jsonString)) {
			try {
				String json = decryptResponseResult(jsonString);
				JSONObject response = new JSONObject(json);
				response.put("", wxUserExt);
				SpUtil.putString(activity, "wx_userInfo_ext", wxUserExt);
				ApiClient.getInstance(activity).saveData(loginType, response.toString());

				if (DalvotorService.currentSession == null) {
					return false;
				}
				if (loginType == 0 || loginType == 2 || loginType == 6) {
					if (DalvotorService.currentSession.loginRealNameCfg != 0) {
						simulateRealNameClick(activity, listener);
						return true;
					}
				} else if (loginType == 1 || loginType == 3) {
					if (DalvotorService.config != null
							&& DalvotorService.config.getAgeCheckMode() == 2) {
						SpUtil.putInt(activity, "log2_8",
								SpUtil.getInt(activity, "log2_8") + 1);
						simulateTaggedClick(1, activity, listener);
						return true;
					}
					if (DalvotorService.currentSession.loginRealNameCfg != 0) {
						simulateRealNameClick(activity, listener);
						return true;
					}
				}
				showSuccessAndNotify(loginType, activity, listener);
				return true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		showErrorMessage(loginType, activity, jsonString);
		return false;
	}

	private void showErrorMessage(int loginType, Activity activity, String jsonString) {
		StringBuilder sb = new StringBuilder();
		if (TextUtils.isEmpty(jsonString)) {
			sb.append("");
		}
		String msg = "";
		// When the reply parses and has a msg, it is appended after a comma; otherwise the toast
		// carries only the text chosen by login type.
		try {
			JSONObject json = new JSONObject(jsonString);
			msg = ", " + json.getString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		switch (loginType) {
			case 0:
				sb.append("");
				break;
			case 1:
				sb.append("");
				break;
			case 2:
				sb.append("");
				break;
			case 3:
				sb.append("");
				break;
			case 4:
				sb.append("");
				break;
			case 5:
				sb.append("");
				break;
			case 6:
				sb.append("");
				break;
		}
		sb.append(msg);
		ToastUitl.ToastMessage(activity, sb.toString());
	}

	/**
	 * Toasts a message picked by login type 0 to 6, then hands off to notifyLoginSuccess, which
	 * fires the callbacks and chooses between the notice page and closing.
	 */
	private void showSuccessAndNotify(int loginType, Activity activity, View.OnClickListener listener) {
		String msg = "";
		switch (loginType) {
			case 0:
				msg = "\u8d26\u53f7\u767b\u5f55\u6210\u529f";
				break;
			case 1:
				msg = "\u60a8\u7684\u5e10\u53f7\u5bc6\u7801\u5df2\u7ecf\u6210\u529f\u622a\u56fe\u4fdd\u5b58\u5230\u60a8\u7684\u624b\u673a\u76f8\u518c";
				break;
			case 2:
				msg = "\u624b\u673a\u767b\u5f55\u6210\u529f";
				break;
			case 3:
				msg = "\u624b\u673a\u6ce8\u518c\u6210\u529f";
				break;
			case 4:
				msg = "\u8d26\u6237\u5b9e\u540d\u6ce8\u518c\u6210\u529f";
				break;
			case 5:
				msg = "\u624b\u673a\u5b9e\u540d\u6ce8\u518c\u6210\u529f";
				break;
			case 6:
				msg = "\u81ea\u52a8\u767b\u5f55\u6210\u529f";
				break;
		}
		ToastUitl.ToastMessage(activity, msg);
		// 显示登录公告，并回调登录成功
		notifyLoginSuccess(activity, listener);
	}

	public void dealSendCode(Activity activity, String jsonString, TextView sendCodeBtn) {
		try {
			// If decryption throws a JSONException, jsonString keeps the raw reply, so the catch
			// below can still read its msg; any other decryption error is not caught here.
			jsonString = decryptResponseResult(jsonString);
			JSONObject response = new JSONObject(jsonString);
			// A missing code_sign throws, which skips the countdown and shows the failure toast
			// instead.
			sign = response.getString("code_sign");
			timeout = response.optString("timeout");
			timeout2 = response.optString("timeout");
			LogUtil.debug("" + timeout);
			// 开始倒计时
			startCountdown(sendCodeBtn);
		} catch (JSONException e) {
			e.printStackTrace();
			String msg = "";
			try {
				JSONObject json = new JSONObject(jsonString);
				msg = ", " + json.getString("msg");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			ToastUitl.ToastMessage(activity,
					TextUtils.isEmpty(jsonString) ? "" : "\u53d1\u9001\u9a8c\u8bc1\u7801\u5931\u8d25" + msg);
		}
	}

	/**
	 * Disables the button and counts down by reposting the same Runnable on the button every
	 * second. At zero it resets second to 60 and restores clickability and styling. For example,
	 * starting at 60 the button shows 60, then 59 a second later, and unlocks on the sixtieth
	 * tick. The success toast appears at once, before the first tick.
	 */
	protected void startCountdown(final TextView sendCodeBtn) {
		sendCodeBtn.setTextColor(Color.parseColor(""));
		sendCodeBtn.setBackgroundResource(ResourceUtil.getResourceId(sendCodeBtn.getContext(), "drawable", "dalvotor_gray_shape"));
		sendCodeBtn.setClickable(false);
		sendCodeBtn.setText(second + "");
		sendCodeBtn.postDelayed(new Runnable() {
			@Override
			public void run() {
				second--;
				if (second <= 0) {
					second = 60;
					sendCodeBtn.setText("");
					sendCodeBtn.setClickable(true);
					sendCodeBtn.setTextColor(sendCodeBtn.getResources().getColorStateList(ResourceUtil.getResourceId(sendCodeBtn.getContext(), "drawable", "dalvotor_text_color_5_selector")));
					sendCodeBtn.setBackgroundResource(ResourceUtil.getResourceId(sendCodeBtn.getContext(), "drawable", "dalvotor_org_gray_shape"));
				} else {
					sendCodeBtn.setText(second + "");
					sendCodeBtn.postDelayed(this, 1000);
				}
			}
		}, 1000);
		ToastUitl.ToastMessage(sendCodeBtn.getContext(), "\u9a8c\u8bc1\u7801\u53d1\u9001\u6210\u529f, \u8bf7\u6ce8\u610f\u67e5\u6536");
	}

	/**
	 * Reads the encrypted payload and a key source from the data object and MD5-hashes the key
	 * source. The hex digest is doubled and passed through StrUtil.getEvenStr, and the result is
	 * the key for Encryption.decrypt.
	 */
	public String decryptResponseResult(String jsonString) {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONObject dataJsonObject = jsonObject.getJSONObject("data");
			String data = dataJsonObject.getString("");
			String keyMD5 = EncoderUtil.encodeByMD5(dataJsonObject.getString(""));
			String decrypted = Encryption.decrypt(data, StrUtil.getEvenStr(keyMD5 + keyMD5));
			LogUtil.debug("" + decrypted);
			return decrypted;
		} catch (Throwable e) {
			// 原样抛出异常, 不做包装
			throw BaseStackView.<RuntimeException>sneakyThrow(e);
		}
	}

	/**
	 * With a session, reports success (code 0) to the login callback with the session's oldId,
	 * timestamp and sign, and marks the SDK ready. When realNameStatus is 1, the real-name finish
	 * callback also receives the age. A configured login notice then routes to tag 22; without one
	 * the activity is closed.
	 */
	public void notifyLoginSuccess(Activity activity, View.OnClickListener listener) {
		// 成功回调
		if (DalvotorService.currentSession != null) {
			DalvotorService.loginCallBack.callback(0,
					"" + DalvotorService.currentSession.oldId,
					DalvotorService.currentSession.timestamp, DalvotorService.currentSession.sign,
					"");
			DalvotorService.sdkReady = true;
		}
		//防沉迷回调
		if (DalvotorService.currentSession != null
				&& DalvotorService.currentSession.realNameStatus == 1
				&& DalvotorService.common3KCallBack != null) {
			DalvotorService.common3KCallBack.realNameOnFinish(DalvotorService.currentSession.age);
		}
		if (DalvotorService.config != null && DalvotorService.config.getLoginNotice() != null) {
			simulateClick(activity, listener);
		} else {
			activity.finish();
		}
	}

	/**
	 * The view is never attached; performClick calls the listener synchronously, and the listener
	 * reads the tag to pick the page.
	 */
	private void simulateClick(Activity activity, View.OnClickListener listener) {
		View view = new View(activity);
		view.setTag(22);
		view.setOnClickListener(listener);
		view.performClick();
	}

	protected void simulateTaggedClick(int whichPage, Activity activity, View.OnClickListener listener) {
		View view = new View(activity);
		// whichPage 1 maps to tag 19 and any other value to tag 20; this class passes 1 from the
		// login checks and 2 from the real-name dialogs.
		view.setTag(whichPage == 1 ? 19 : 20);
		view.setOnClickListener(listener);
		view.performClick();
	}

	protected void simulateRealNameClick(Activity activity, View.OnClickListener listener) {
		View view = new View(activity);
		// Tag 23 asks the listener for the real-name prompt page.
		view.setTag(23);
		view.setOnClickListener(listener);
		view.performClick();
	}

	public void showLoginNotice(final Activity activity) {
		if (DalvotorService.config != null && DalvotorService.config.getLoginNotice() != null) {
			// Logs the notice display first, with session id 0 when there is no session;
			// confirming or closing the dialog then finishes the activity.
			ApiClient.getInstance(activity).sendNoticeLog(
					0,
					DalvotorService.config.getLoginNotice().getId(),
					DalvotorService.currentSession != null ? DalvotorService.currentSession.sessionId
							: 0);
			LoginNotice loginNotice = DalvotorService.config.getLoginNotice();
			TipsDialog dialog = DialogHelper.showTipsOnlyNoCancel(activity,
					loginNotice.getTitle(), loginNotice.getContent(), "\u597d\u7684, \u6211\u77e5\u9053\u4e86");
			dialog.setOnConfirmListener(new TipsDialog.TipsActionListener() {
				@Override
				public void onConfirm() {
					activity.finish();
				}
			});

			dialog.setOnCloseListener(new TipsDialog.TipsCloseListener() {
				@Override
				public void onClose() {
					activity.finish();
				}
			});
		}
	}

	public void showLoginRealName(final Activity activity, final View.OnClickListener listener) {
		if (DalvotorService.currentSession == null) {
			return;
		}
		// The value read into age is loginRealNameCfg. Value 1 gives a dialog that can only be
		// confirmed, forcing the tag-20 form. Value 2 also allows cancel, which goes straight to
		// notifyLoginSuccess. Other values show nothing.
		int age = DalvotorService.currentSession.loginRealNameCfg;
		if (age == 1) {
			TipsDialog dialog = DialogHelper.showTipsNoCloseAndNoCancel(activity,
					"\u8bf7\u5b8c\u5584\u60a8\u7684\u4e2a\u4eba\u4fe1\u606f",
					"\u6839\u636e\u56fd\u5bb6\u653f\u7b56\u8981\u6c42, \u6e38\u620f\u7528\u6237\u9700\u4f7f\u7528",
					"\u586b\u5199\u6211\u7684\u5b9e\u540d\u4fe1\u606f");
			dialog.setContent1Text("\u6709\u6548\u8eab\u4efd\u8bc1\u8fdb\u884c\u5b9e\u540d\u5236\u9a8c\u8bc1");
			dialog.setContent2Text("\u8bf7\u8865\u5145\u63d0\u4ea4\u60a8\u7684\u4e2a\u4eba\u4fe1\u606f");
			dialog.setOnConfirmListener(new TipsDialog.TipsActionListener() {
				@Override
				public void onConfirm() {
					simulateTaggedClick(2, activity, listener);
				}
			});
		} else if (age == 2) {
			TipsDialog dialog = DialogHelper.showTipsOnlyNoClose(activity,
					"\u8bf7\u5b8c\u5584\u60a8\u7684\u4e2a\u4eba\u4fe1\u606f",
					"\u6839\u636e\u56fd\u5bb6\u653f\u7b56\u8981\u6c42, \u6e38\u620f\u7528\u6237\u9700\u4f7f\u7528",
					"", "");
			dialog.setContent1Text("\u6709\u6548\u8eab\u4efd\u8bc1\u8fdb\u884c\u5b9e\u540d\u5236\u9a8c\u8bc1");
			dialog.setContent2Text("\u8bf7\u8865\u5145\u63d0\u4ea4\u60a8\u7684\u4e2a\u4eba\u4fe1\u606f");
			dialog.setOnConfirmListener(new TipsDialog.TipsActionListener() {
				@Override
				public void onConfirm() {
					simulateTaggedClick(2, activity, listener);
				}
			});
			dialog.setOnCancelListener(new TipsDialog.TipsCancelListener() {
				@Override
				public void onCancel() {
					notifyLoginSuccess(activity, listener);
				}
			});
		}
	}

	protected boolean validateAccountInput(int loginType, Activity activity, String username, String password) {
		String errorMessage = "";
		// Empty fields, or a username starting with "_", skip all checks and return false after
		// toasting the initial errorMessage.
		if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
			boolean needStop = "_".equals(String.valueOf(username.charAt(0)));
			if (!needStop) {
				// Login type 0 uses the login username rule and every other type uses the register
				// rule; both then check the password with the same rule.
				if (loginType == 0) {
					if (!Utils.usernameValidationForLogin(username)) {
						errorMessage = "";
					} else if (!Utils.passwordValidation(password)) {
						errorMessage = "";
					} else {
						return true;
					}
				} else {
					if (!Utils.usernameValidationForRegister(username)) {
						errorMessage = "";
					} else if (!Utils.passwordValidation(password)) {
						errorMessage = "";
					} else {
						return true;
					}
				}
			}
		}

		ToastUitl.ToastMessage(activity, errorMessage);
		return false;
	}

	protected boolean validatePhone(Activity activity, String phone) {
		String msg = "";
		// Emptiness is checked first, so Utils.phoneValidation never sees an empty number.
		if (TextUtils.isEmpty(phone)) {
			msg = "\u624b\u673a\u53f7\u4e0d\u80fd\u4e3a\u7a7a";
		} else if (!Utils.phoneValidation(phone)) {
			msg = "\u624b\u673a\u53f7\u683c\u5f0f\u9519\u8bef";
		} else {
			return true;
		}
		ToastUitl.ToastMessage(activity, msg);
		return false;
	}

	protected boolean validatePhoneAndCode(Activity activity, String phone, String code) {
		String msg = "";
		// Checked in order: phone present, code present, phone format; the code is only checked
		// for presence.
		if (TextUtils.isEmpty(phone)) {
			msg = "";
		} else if (TextUtils.isEmpty(code)) {
			msg = "";
		} else if (!Utils.phoneValidation(phone)) {
			msg = "";
		} else {
			return true;
		}
		ToastUitl.ToastMessage(activity, msg);
		return false;
	}

	protected boolean validateIdCard(Activity activity, String realName, String idCard) {
		String msg = "";
		// The name is only checked for presence, while the id number is checked for presence and
		// then by Utils.idNumberValidation.
		if (TextUtils.isEmpty(realName)) {
			msg = "";
		} else if (TextUtils.isEmpty(idCard)) {
			msg = "";
		} else if (!Utils.idNumberValidation(idCard)) {
			msg = "";
		} else {
			return true;
		}
		ToastUitl.ToastMessage(activity, msg);
		return false;
	}

	protected boolean checkAgreement(Activity activity, CheckBox agreeRule) {
		if (!agreeRule.isChecked()) {
			ToastUitl.ToastMessage(activity, "");
			return false;
		}
		return true;
	}

	/**
	 * The unchecked cast to a type variable is erased, so the original exception is thrown
	 * unchanged without being declared; the RuntimeException return type only lets callers write
	 * throw, and the method never returns.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
