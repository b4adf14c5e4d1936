/*
 * Collects a name and ID number for an account that is already logged in and submits them for
 * real-name verification. The one commit button carries tag 21 and the shared listener;
 * addRealName sends the request with the current session id and whatever realNameType the caller
 * has set, which is 0 if never assigned. A status of "1" updates the session and reports login
 * success; any other status or an unreadable reply ends in a failure toast.
 */
package cn.dalvotor.sdk.ui.stackview;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.dalvotor.sdk.DalvotorService;
import cn.dalvotor.sdk.api.ApiClient;
import cn.dalvotor.sdk.api.StringCallBack;
import cn.dalvotor.sdk.util.DialogHelper;
import cn.dalvotor.sdk.util.Logger;
import cn.dalvotor.sdk.util.ResourceUtil;
import cn.dalvotor.sdk.util.ToastUitl;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameView extends BaseStackView {
	private EditText nameInput, idNumberInput;
	View.OnClickListener clickListener;
	public int realNameType;

	public RealNameView(Activity activity, View.OnClickListener listener) {
		super(activity, "dalvotor_real_name_add");
		this.clickListener = listener;
		simulateClick(activity, listener);
	}

	private void simulateClick(Activity activity, View.OnClickListener listener) {
		nameInput = (EditText) contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "dalvotor_real_name_add_name"));
		this.idNumberInput = (EditText) contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "dalvotor_real_name_add_id_number"));

		// 提交按钮
		Button commitBtn = (Button) (contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "dalvotor_real_name_add_commit")));

		commitBtn.setTag(21);
		commitBtn.setOnClickListener(listener);

	}

	public void addRealName(final Activity activity) {
		// With no current session nothing is sent and no message is shown.
		if (DalvotorService.currentSession == null) {
			return;
		}
		if (validateIdCard(activity, nameInput.getText().toString(), idNumberInput.getText().toString())) {
			final Dialog progressDialog = DialogHelper.showProgress(activity, "实名验证中", false);
			ApiClient.getInstance(activity).addRealName(realNameType, DalvotorService.currentSession.sessionId,
					nameInput.getText().toString(), idNumberInput.getText().toString(), new StringCallBack() {

						@Override
						public void onFinish(String response) {
							try {
								progressDialog.dismiss();
								// Once decrypted, response holds the plain text, which the failure
								// path below also parses.
								response = decryptResponseResult(response);
								JSONObject resultJson = new JSONObject(response);
								String status = resultJson.getString("real_name_status");
								Logger.d("real name status: "+status);
								if ("1".equals(status)) {
									DalvotorService.currentSession.realNameStatus = 1;
									// age is optional; without it the session keeps its previous
									// age.
									if (resultJson.has("age")) {
										DalvotorService.currentSession.age = resultJson.getInt("age");
									}
									ToastUitl.ToastMessage(activity, "实名验证成功");
									notifyLoginSuccess(activity, clickListener);
									return;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Reached when the status is not "1" or parsing failed; for
							// {"real_name_status":"0","msg":"bad id"} the toast reads "实名验证失败, bad
							// id", and without a readable msg it is just "实名验证失败".
							String msg = "";
							try {
								JSONObject msgJson = new JSONObject(response);
								msg = ", " + msgJson.getString("msg");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							ToastUitl.ToastMessage(activity, "实名验证失败" + msg);
						}
					});
		}

	}
}
