/*
 * Builds the account page: a header with the user's name and ID, plus a vertical menu of nine
 * rows, such as changing the password, binding a phone and switching accounts. Both the row labels
 * and the icon resource names are parallel arrays indexed by position, and each row's ItemClick
 * switches on that same index. Tapping a row asks the hosting AccountActivity to set a title and
 * push a lazily created sub-view onto its view stack. Switching accounts opens a confirmation
 * dialog instead. refreshView keeps the phone row's label in step with whether a phone is bound.
 */
package cn.dalvotor.sdk.ui.accountview;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dalvotor.sdk.AccountActivity;
import cn.dalvotor.sdk.DalvotorService;
import cn.dalvotor.sdk.WebviewPageActivity;
import cn.dalvotor.sdk.api.ApiClient;
import cn.dalvotor.sdk.ui.BaseAccountView;
import cn.dalvotor.sdk.ui.BaseHintDialog;
import cn.dalvotor.sdk.ui.BindEmailView;
import cn.dalvotor.sdk.ui.BindPhoneView;
import cn.dalvotor.sdk.ui.LoginDeviceView;
import cn.dalvotor.sdk.ui.NoticeView;
import cn.dalvotor.sdk.ui.PasswordAmendView;
import cn.dalvotor.sdk.ui.RealNameView;
import cn.dalvotor.sdk.ui.RechargeLimitView;
import cn.dalvotor.sdk.ui.UserInfoUpdateView;
import cn.dalvotor.sdk.util.ToastUitl;
import cn.dalvotor.sdk.util.Utils;

import com.dalvotor.utils.PhoneInfoUtil;

import java.util.HashMap;
import java.util.Map;

public class AccountPageView extends BaseAccountView implements
		View.OnClickListener {
	/**
	 * Host activity that supplies userInfo and the navigation calls; it is assigned only through
	 * setActivity.
	 */
	AccountActivity activity;
	private LinearLayout itemLayout;
	private TextView userInfoUpdateText;
	private PasswordAmendView passwordAmendView;
	private BindPhoneView bindPhoneView;
	public BindEmailView bindEmailView;
	private RealNameView realNameView;
	private NoticeView noticeView;
	private LoginDeviceView loginDeviceView;
	public UserInfoUpdateView infoUpdateView;
	public RechargeLimitView rechargeLimitView;
	/**
	 * Row labels in menu order; the index of each label is the position that ItemClick switches
	 * on, so reordering the array also changes which screen a row opens.
	 */
	private String[] itemNames = null;
	/**
	 * Drawable resource names, parallel to itemNames, so both arrays must keep the same length and
	 * order.
	 */
	private String[] itemIcons = null;
	/**
	 * Maps a row index (an autoboxed Integer) to that row's label TextView, so refreshView can
	 * relabel a row in place.
	 */
	private Map itemNameViews = null;
	/**
	 * Set to true whenever any menu row is tapped, including rows that open no sub-view.
	 */
	public boolean isSubView;
	/**
	 * Becomes true the first time the email view is created and is never reset here.
	 */
	public boolean isShowEmailView;
	/**
	 * Kept in a field so the dialog's button listeners can dismiss the same instance.
	 */
	BaseHintDialog switchAccountDialog;

	public AccountPageView(Context context) {
		super(context);
		initViews(context);
	}

	public AccountPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public AccountPageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	/**
	 * Inflates the page layout into this view, fills the header from activity.userInfo, and then
	 * builds one row plus a one-pixel divider for each entry in itemNames.
	 */
	private void initViews(final Context context) {
		// Layouts, IDs, drawables and colours are all looked up by name through getIdentifier, so
		// the resources must exist under these names in the host app's package.
		LayoutInflater.from(context).inflate(
				getResources().getIdentifier("dalvotor_account_page", "layout",
						context.getPackageName()), this);
		itemLayout = (LinearLayout) findViewById(getResources().getIdentifier(
				"dalvotor_item_layout", "id", context.getPackageName()));
		userInfoUpdateText = (TextView) findViewById(getResources()
				.getIdentifier("dalvotor_user_info_update", "id",
						context.getPackageName()));
		TextView accountText = (TextView) findViewById(getResources()
				.getIdentifier("dalvotor_tv_3k_account", "id",
						context.getPackageName()));
		TextView idText = (TextView) findViewById(getResources().getIdentifier(
				"dalvotor_tv_3k_id", "id", context.getPackageName()));
		ImageView cat = (ImageView) findViewById(getResources().getIdentifier(
				"dalvotor_cat", "id", context.getPackageName()));
		// Long press on the icon shows the package id and the IMEI
		cat.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				String imei = "imei：" + PhoneInfoUtil.getImeiFitstCode(context);
				String realFromId = Utils.getRealFromId(context);

				ToastUitl.ToastMessage(context, "包id为：" + realFromId + " " + imei,
						Toast.LENGTH_LONG);
				// Returns false, so the long press is not reported as consumed.
				return false;
			}
		});
		userInfoUpdateText.setOnClickListener(this);
		accountText.setText("账号:" + activity.userInfo.getName());
		idText.setText("ID:" + activity.userInfo.getUserId());
		// Must run before the loop, because it fills itemNames and itemIcons.
		initAccount();
		for (int i = 0; i < itemNames.length; i++) {
			if (itemNameViews == null) {
				itemNameViews = new HashMap();
			}
			View itemView = LayoutInflater.from(context).inflate(
					getResources().getIdentifier("dalvotor_account_page_item",
							"layout", context.getPackageName()), null);
			TextView itemName = (TextView) itemView
					.findViewById(getResources().getIdentifier(
							"dalvotor_tv_item_name", "id",
							context.getPackageName()));
			ImageView itemIcon = (ImageView) itemView.findViewById(getResources().getIdentifier(
					"dalvotor_icon", "id", context.getPackageName()));
			// itemIcons[i] is read alongside itemNames[i]. In the empty-array case the loop body
			// never runs, so itemIcons is never read.
			itemIcon.setImageResource(getResources().getIdentifier(itemIcons[i],
					"drawable", context.getPackageName()));
			itemName.setText(itemNames[i]);
			// Keyed by the same index as the row tag, which lets refreshView find this label
			// later.
			itemNameViews.put(i, itemName);
			itemView.setTag(i);
			itemView.setOnClickListener(new ItemClick(i));
			itemLayout.addView(itemView);
			int linecolor = getContext().getResources().getColor(
					getResources().getIdentifier("dalvotor_line", "color",
							getContext().getPackageName()));
			View line = new View(context);
			// A height of 1 here means one pixel, not one dp.
			line.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1));
			line.setBackgroundColor(linecolor);
			itemLayout.addView(line);
			// The recharge-limit row and its divider are still added to the layout but hidden when
			// the config value is 0. This keeps every later row at the same index.
			if (itemNames[i].equals("充值限额") && activity.userInfo.getChargeLimitViewCfg() == 0) {
			    itemView.setVisibility(View.GONE);
			    line.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * With userInfo present, all nine rows are listed. Otherwise the arrays stay empty, and
	 * initViews adds no rows.
	 */
	private void initAccount() {
		if (activity.userInfo != null) {
			itemNames = new String[] { "修改密码", "绑定手机", "绑定邮箱",
					"实名认证", "充值限额", "提醒通知", "联系客服", "登录设备", "切换账号" };
			itemIcons = new String[] { "dalvotor_icon_updatepwd",
					"dalvotor_icon_bind_phone", "dalvotor_icon_bind_email",
					"dalvotor_icon_real_name", "dalvotor_icon_quota", "dalvotor_icon_notice", "dalvotor_icon_service",
					"dalvotor_icon_myphone", "dalvotor_icon_switch" };
		} else {
			itemNames = new String[] {};
		}
		// A non-empty extraW is treated as "phone already bound". For example, if extraW holds any
		// value, the label at index 1 becomes 解绑手机 (unbind phone) instead of 绑定手机 (bind phone).
		if (activity.userInfo != null && !TextUtils.isEmpty(activity.userInfo.getExtraW())) {
			for (int i = 0; i < itemNames.length; i++) {
				if (itemNames[i].equals("绑定手机")) {
					itemNames[i] = "解绑手机";
				}
			}
		}
	}

	/**
	 * This getter and the ones below each create their view once and cache it, so every later tap
	 * pushes the same instance.
	 */
	private View getPasswordAmendView() {
		if (passwordAmendView == null) {
			passwordAmendView = new PasswordAmendView(getContext());
		}
		return passwordAmendView;
	}

	private View getBindPhoneView() {
		if (bindPhoneView == null) {
			bindPhoneView = new BindPhoneView(getContext(), activity);
		}
		return bindPhoneView;
	}

	private View getBindEmailView() {
		if (bindEmailView == null) {
			bindEmailView = new BindEmailView(getContext());
			isShowEmailView = true;
		}
		return bindEmailView;
	}

	/**
	 * type is passed only when the view is first created. If realNameView already exists, later
	 * type values are ignored.
	 */
	private View getRealNameView(String type) {
		if (realNameView == null) {
			realNameView = new RealNameView(getContext(), activity, type);
		}
		return realNameView;
	}
	
	private View getNoticeView() {
		if (noticeView == null) {
			noticeView = new NoticeView(getContext());
		}
		return noticeView;
	}
	
	private View getLoginDeviceView() {
		if (loginDeviceView == null) {
			loginDeviceView = new LoginDeviceView(getContext());
		}
		return loginDeviceView;
	}
	
	private View getInfoUpdateView() {
		if (infoUpdateView == null) {
			infoUpdateView = new UserInfoUpdateView(getContext());
		}
		return infoUpdateView;
	}
	
	private View getRechargeLimitView() {
		if (rechargeLimitView == null) {
			rechargeLimitView = new RechargeLimitView(getContext());
		}
		return rechargeLimitView;
	}

	/**
	 * Click handler for one menu row. The stored position is the row's index in itemNames.
	 */
	class ItemClick implements OnClickListener {
		int position;

		public ItemClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// Position 8 shows a dialog rather than pushing a sub-view, so the bottom bar is left
			// visible for it.
			if (position != 8) {
			    activity.hideBottomBar();
			}
			isSubView = true;
			switch (position) {
			case 0:
				activity.showTitle("修改密码");
				activity.pushView2Stack(getPasswordAmendView());
				break;
			case 1:
				// The title is recomputed from extraW at tap time rather than read from itemNames.
				activity.showTitle(TextUtils.isEmpty(activity.userInfo.getExtraW()) ? "绑定手机"
						: "解绑手机");
				activity.pushView2Stack(getBindPhoneView());
				break;
			case 2:
				activity.showTitle("绑定邮箱");
				activity.pushView2Stack(getBindEmailView());
				break;
			case 3:
				activity.showTitle("实名认证");
				activity.pushView2Stack(getRealNameView(null));
				break;
			case 4:
				activity.showTitle("充值限额");
				activity.pushView2Stack(getRechargeLimitView());
				break;
			case 5:
				activity.showTitle("提醒通知");
				activity.pushView2Stack(getNoticeView());
				break;
			case 6:
				// Opens the customer-service web page in a separate activity, only when a session
				// exists. With no session the tap does nothing beyond the bar and flag changes
				// above.
				if (DalvotorService.currentSession != null) {
					activity.refreshBottomBar();
					Intent main = new Intent(activity,
							WebviewPageActivity.class);
					main.putExtra("webview_url",
							DalvotorService.currentSession.gmUrl);
					main.putExtra("flag", 1);
					// The web page activity is started in a new task.
					main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(main);
				}
				break;
			case 7:
				activity.showTitle("登录设备");
				activity.pushView2Stack(getLoginDeviceView());
				break;
			case 8:
			    // A new dialog is built on every tap and replaces the previous reference.
			    switchAccountDialog = new BaseHintDialog(getContext());
			    switchAccountDialog.setTitle("切换账号提示");
			    switchAccountDialog.setContent("请确认是否退出当前角色\n使用其他账号登录游戏");
			    switchAccountDialog.showBottomAction();
			    switchAccountDialog.setBottomActionClick(new OnClickListener() {
			        @Override
			        public void onClick(View v) {
			            switchAccountDialog.dismiss();
			        }
			    }, new OnClickListener() {
			        @Override
			        public void onClick(View v) {
			            switchAccountDialog.dismiss();
			            Intent intent = new Intent();
			            intent.setAction("cn.dalvotor.change.user");
			            // fromId is cleared before the "cn.dalvotor.change.user" broadcast is
			            // sent, and the account activity is then closed.
			            ApiClient.fromId = null;
			            getContext().sendBroadcast(intent);
			            activity.finish();
			        }
			    });
			    switchAccountDialog.show();
			    break;
			}
		}
	}

	/**
	 * Entry points used from outside the menu, which open a sub-view directly with the same steps
	 * a row tap would perform.
	 */
	public void gotoUpdatePWD() {
		activity.hideBottomBar();
		activity.showTitle("修改密码");
		activity.pushView2Stack(getPasswordAmendView());
	}
	
	public void gotoRealNameView(String type) {
	    activity.hideBottomBar();
		activity.showTitle("实名认证");
		activity.pushView2Stack(getRealNameView(type));
	}
	
	/**
	 * Does nothing when the recharge-limit config is 0, matching the row being hidden in
	 * initViews.
	 */
	public void gotoRechargeLimitView() {
		if (activity.userInfo.getChargeLimitViewCfg() != 0) {
			activity.hideBottomBar();
			activity.showTitle("充值限额");
			activity.pushView2Stack(getRechargeLimitView());    
		}
	}

	@Override
	public void onClick(View v) {
		// Only the "complete info" text is routed here; menu rows use their own ItemClick
		// listeners.
		if (v == userInfoUpdateText) {
			activity.showTitle("完善信息");
			activity.pushView2Stack(getInfoUpdateView());
			activity.hideBottomBar();
		}
	}

	@Override
	public void setActivity(AccountActivity activity) {
		this.activity = activity;
	}

    /**
     * Relabels the phone row in both directions. For example, if extraW becomes empty, index 1
     * changes from 解绑手机 to 绑定手机, and its cached TextView is updated if it is present in
     * itemNameViews.
     */
    @Override
    public void refreshView() {
        if (TextUtils.isEmpty(activity.userInfo.getExtraW())) {
            for (int i = 0; i < itemNames.length; i++) {
                if (itemNames[i].equals("解绑手机")) {
                    itemNames[i] = "绑定手机";
                    // Updates only when the row's TextView was recorded in initViews.
                    if (itemNameViews != null && itemNameViews.containsKey(i)) {
                        TextView textView = (TextView) itemNameViews.get(i);
                        textView.setText(itemNames[i]);
                    }
                }
            }
        } else {
            for (int i = 0; i < itemNames.length; i++) {
                if (itemNames[i].equals("绑定手机")) {
                    itemNames[i] = "解绑手机";
                    if (itemNameViews != null && itemNameViews.containsKey(i)) {
                        TextView textView = (TextView) itemNameViews.get(i);
                        textView.setText(itemNames[i]);
                    }
                }
            }
        }
    }

}
