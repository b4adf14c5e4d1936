/*
 * Shows the saved user name and, two seconds later, logs in with the name and password held in
 * DalvotorService.currentSession, passing the reply to handleLoginResponse. loginTask is the
 * single pending delayed login. cancelTask removes it, and switchAccount cancels it before routing
 * tag 11 through the shared listener.
 */
package cn.dalvotor.sdk.ui.stackview;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.dalvotor.sdk.DalvotorService;
import cn.dalvotor.sdk.api.ApiClient;
import cn.dalvotor.sdk.api.StringCallBack;
import cn.dalvotor.sdk.util.ResourceUtil;

/**
 * 自动登录视图: 稍候用保存的帐号登录, 期间可切换帐号
 */
public class AutoLoginView extends BaseStackView {

	View.OnClickListener clickListener;
	/**
	 * Non-null only while the delayed login is still waiting in the view's queue.
	 */
	private Runnable loginTask;

	public AutoLoginView(final Activity activity, View.OnClickListener listener) {
		super(activity, "dalvotor_login_auto");
		this.clickListener = listener;
		TextView accountView = (TextView) contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "dalvotor_login_auto_account"));
		Button switchBtn = (Button) contentView.findViewById(ResourceUtil.getResourceId(activity, "id", "dalvotor_login_auto_switch"));
		accountView.setText(DalvotorService.currentSession.userName);
		switchBtn.setTag(1);
		switchBtn.setOnClickListener(listener);

		loginTask = new Runnable() {
			@Override
			public void run() {
				// Cleared as the task starts, so a later cancelTask does nothing and cannot stop a
				// request that has already been sent.
				loginTask = null;
				ApiClient.getInstance(activity).login(DalvotorService.currentSession.userName,
						DalvotorService.currentSession.password, new StringCallBack() {

							@Override
							public void onFinish(String response) {
								handleLoginResponse(6, activity, response, clickListener);
							}

						});
			}
		};
		// Runs on the UI thread after 2000 ms unless cancelTask removes it first.
		contentView.postDelayed(loginTask, 2000);
	}

	public void cancelTask() {
		if (loginTask != null) {
			contentView.removeCallbacks(loginTask);
			loginTask = null;
		}
	}

	public void switchAccount(Activity activity) {
		cancelTask();
		// 转到帐号登录视图
		View view = new View(activity);
		view.setTag(11);
		view.setOnClickListener(clickListener);
		view.performClick();
	}
}
