/*
 * Builds a gift-package page: constructing the view inflates its layout into itself and starts a
 * background load of the package list, and the result fills either a no-data stub or a data stub
 * with one row per package in two sections. Tapping a row fills one shared detail view for that
 * package and pushes it onto the activity's view stack. The detail button either opens the package
 * url in a web page activity or starts a background claim, and the claim result appears in one
 * shared dialog that can copy the code. setActivity has to run before any click, because every
 * click handler calls into the activity field, and receivingGift blocks a second claim while one
 * is pending.
 */
package cn.dalvotor.sdk.ui.accountview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dalvotor.sdk.AccountActivity;
import cn.dalvotor.sdk.WebviewPageActivity;
import cn.dalvotor.sdk.api.DalvotorApiClient;
import cn.dalvotor.sdk.entry.GiftPackage;
import cn.dalvotor.sdk.ui.BaseAccountView;
import cn.dalvotor.sdk.ui.GiftDialog;
import cn.dalvotor.sdk.util.Logger;
import cn.dalvotor.sdk.util.ToastUitl;

import org.json.JSONObject;

public class GiftPageView extends BaseAccountView {

	/**
	 * Set once in initView and reused for every row inflated in bindGiftData.
	 */
	LayoutInflater inflater;
	/**
	 * Null until setActivity is called; the row, button and claim handlers all dereference it.
	 */
	AccountActivity activity;

	public View giftsView;
	/**
	 * Created on the first row click and reused for every later package, so it always shows the
	 * package that was opened last.
	 */
	public View giftsDetailView;
	public LinearLayout gameGiftContainer;
	public LinearLayout otherGift;
	public LinearLayout otherGiftContent;
	public Button btnGetGift;

	/**
	 * These views, drawables and colours are looked up only in the first initGiftDetailView call
	 * and stay null until then.
	 */
	private TextView giftNameView;
	private TextView leftTimeView;
	private TextView giftNumberView;
	private TextView giftContentView;
	private TextView moneyView;
	private TextView exchangeContentView;
	private TextView exchangeTimeView;
	private TextView stateView;

	private Drawable stateDrawableOn;
	private Drawable stateDrawableOff;
	private Drawable buttonDrawable;
	private Drawable buttonOffDrawable;
	private int stateColor;
	private int stateOffColor;

	/**
	 * Holds whichever stub, data or no-data, was inflated last.
	 */
	ViewStub dataViewStub;
	/**
	 * True from the moment a claim task starts until handleGiftResult's finally block clears it.
	 */
	boolean receivingGift;
	/**
	 * Created lazily by whichever showGiftDialog overload runs first, then shared by both.
	 */
	GiftDialog giftDialog;
	GiftPackage giftData = null;

	private LoadGiftData loadGiftTask;

	public GiftPageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public GiftPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public GiftPageView(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * Needs a new task on each call, because an AsyncTask instance can only be executed once.
	 */
	private void initAccount() {
		loadGiftTask = new LoadGiftData();
		loadGiftTask.execute();
	}

	private void initView(Context context) {
		inflater = LayoutInflater.from(context);
		// Because the layout is inflated with this view as root, inflate returns this view, so
		// giftsView is the page itself and later lookups through it search the whole page.
		giftsView = inflater.inflate(
				getResources().getIdentifier("dalvotor_gifts", "layout",
						context.getPackageName()), this);
		initAccount();
	}

	/**
	 * 加载数据
	 * 
	 * @param context
	 * @param data
	 */
	private void bindGiftData(Context context, GiftPackage data) {
		// Runs on the UI thread from the load callback and must run at most once per view, since a
		// ViewStub is removed from the hierarchy once it is inflated and a second lookup would
		// find nothing.
		this.giftData = data;
		dataViewStub = (ViewStub) findViewById(getResources().getIdentifier(
				"viewstub_data", "id", context.getPackageName()));
		dataViewStub.inflate();
		// These containers live in the stub's layout, so they can only be found after the inflate
		// call above.
		gameGiftContainer = (LinearLayout) giftsView.findViewById(getResources().getIdentifier(
				"dalvotor_ll_game_gift", "id", context.getPackageName()));
		otherGift = (LinearLayout) giftsView.findViewById(getResources().getIdentifier(
				"dalvotor_ll_other_gift", "id", context.getPackageName()));
		otherGiftContent = (LinearLayout) giftsView.findViewById(getResources().getIdentifier(
				"dalvotor_ll_other_gift_content", "id", context.getPackageName()));
		// Each item in sdkPackages becomes one row in gameGiftContainer; rows are inflated with a
		// null parent, so addView gives them the container's layout params. sdkPackages may be
		// null, because the loaded-data callback only requires that one of the two lists be
		// non-empty.
		for (int i = 0; giftData.sdkPackages != null && i < giftData.sdkPackages.size(); i++) {
			GiftPackage gamegift = giftData.sdkPackages.get(i);
			View temp = inflater.inflate(
					getResources().getIdentifier("dalvotor_gifts_game_item", "layout",
							context.getPackageName()), null);
			temp.setOnClickListener(new GiftClick(gamegift));

			TextView nameView = (TextView) temp.findViewById(getResources().getIdentifier(
					"dalvotor_gift_name", "id", context.getPackageName()));
			TextView detailView = (TextView) temp.findViewById(getResources().getIdentifier(
					"dalvotor_gift_detail", "id", context.getPackageName()));
			TextView tv_left = (TextView) temp.findViewById(getResources().getIdentifier(
					"dalvotor_tv_next", "id", context.getPackageName()));
			nameView.setText(gamegift.name);
			String str = new String(gamegift.content);
			// Long descriptions keep 11 characters plus an ellipsis: a 15-character text shows as
			// 14 characters, while one of exactly 12 is shown whole.
			if (gamegift.content.length() > 12) {
				String temp1 = gamegift.content.substring(0, 11);
				str = temp1 + "...";
			}
			detailView.setText(str);
			// Game rows show the remaining count in this text view; community rows show an arrow
			// instead.
			tv_left.setText("剩余" + gamegift.leftCount + "个");
			gameGiftContainer.addView(temp);
			// The last game row's divider is set to colour 0, which is fully transparent, so the
			// section ends without a line.
			if (i == giftData.sdkPackages.size() - 1) {
				temp.findViewById(getResources().getIdentifier("dalvotor_line", "id",
						context.getPackageName())).setBackgroundColor(0);
			}
		}
		// An empty or null community list hides the whole community section and leaves only the
		// game rows.
		if (giftData.sqPackages != null && !giftData.sqPackages.isEmpty()) {
			for (int i = 0; i < giftData.sqPackages.size(); i++) {
				GiftPackage gamegift = giftData.sqPackages.get(i);
				View temp = inflater.inflate(
						getResources().getIdentifier("dalvotor_gifts_game_item", "layout",
								context.getPackageName()), null);
				temp.setOnClickListener(new GiftClick(gamegift));
				TextView nameView = (TextView) temp.findViewById(getResources().getIdentifier(
						"dalvotor_gift_name", "id", context.getPackageName()));
				TextView detailView = (TextView) temp.findViewById(getResources().getIdentifier(
						"dalvotor_gift_detail", "id", context.getPackageName()));
				ImageView ivNext = (ImageView) temp.findViewById(getResources().getIdentifier(
						"dalvotor_iv_next", "id", context.getPackageName()));
				// The arrow is made visible only on community rows.
				ivNext.setVisibility(View.VISIBLE);
				nameView.setText(gamegift.name);
				String str = new String(gamegift.content);
				if (gamegift.content.length() > 12) {
					String temp1 = gamegift.content.substring(0, 11);
					str = temp1 + "...";
				}
				detailView.setText(str);
				otherGiftContent.addView(temp);
				// Only the row at index 5, the sixth, has its divider cleared; with fewer than six
				// rows every divider stays, and with more the rows after it keep theirs.
				if (i == 5) {
					temp.findViewById(getResources().getIdentifier("dalvotor_line", "id",
							context.getPackageName())).setBackgroundColor(0);
				}
			}
		} else {
			// Hides the community header and its content together.
			otherGift.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示没有数据布局
	 * 
	 * @param context
	 */
	private void showNoData(Context context) {
		dataViewStub = (ViewStub) findViewById(getResources().getIdentifier("viewstub_no_data",
				"id", context.getPackageName()));
		dataViewStub.inflate();
	}

	/**
	 * The first call looks up every detail view and loads the drawables and colours; each call
	 * after that only rebinds text and state for the given package. A non-empty url marks a
	 * package that is opened on the web: its state label and exchange rows are hidden and the
	 * button opens a tutorial page. Otherwise the state label and button depend on the remaining
	 * count and status.
	 */
	public View initGiftDetailView(GiftPackage gift) {
		if (giftsDetailView == null) {
			giftsDetailView = LayoutInflater.from(getContext()).inflate(
					getResources().getIdentifier("dalvotor_gifts_detail", "layout",
							getContext().getPackageName()), null);
			btnGetGift = (Button) giftsDetailView.findViewById(getResources().getIdentifier(
					"dalvotor_btn_get_gift", "id", getContext().getPackageName()));
			giftNameView = (TextView) giftsDetailView.findViewById(getResources().getIdentifier(
					"dalvotor_gift_name", "id", getContext().getPackageName()));
			leftTimeView = (TextView) giftsDetailView.findViewById(getResources().getIdentifier(
					"dalvotor_beleft_time", "id", getContext().getPackageName()));
			giftNumberView = (TextView) giftsDetailView.findViewById(getResources().getIdentifier(
					"dalvotor_gift_number", "id", getContext().getPackageName()));
			giftContentView = (TextView) giftsDetailView.findViewById(getResources().getIdentifier(
					"dalvotor_hint_gift_content", "id", getContext().getPackageName()));
			moneyView = (TextView) giftsDetailView.findViewById(getResources().getIdentifier(
					"dalvotor_hint_gift_content_money", "id", getContext().getPackageName()));
			exchangeContentView = (TextView) giftsDetailView.findViewById(getResources()
					.getIdentifier("dalvotor_hint_gift_duihuan_content", "id",
							getContext().getPackageName()));
			exchangeTimeView = (TextView) giftsDetailView.findViewById(getResources().getIdentifier(
					"dalvotor_hint_gift_duihuan_time", "id", getContext().getPackageName()));
			stateView = (TextView) giftsDetailView.findViewById(getResources().getIdentifier(
					"dalvotor_gift_state", "id", getContext().getPackageName()));
			stateDrawableOn = getContext().getResources().getDrawable(
					getResources().getIdentifier("dalvotor_gift_game_detail_state", "drawable",
							getContext().getPackageName()));
			stateDrawableOff = getContext().getResources().getDrawable(
					getResources().getIdentifier("dalvotor_gift_game_detail_state_off", "drawable",
							getContext().getPackageName()));
			buttonDrawable = getContext().getResources().getDrawable(
					getResources().getIdentifier("dalvotor_base_btn_selector", "drawable",
							getContext().getPackageName()));
			buttonOffDrawable = getContext().getResources().getDrawable(
					getResources().getIdentifier("dalvotor_gift_game_detail_button_off", "drawable",
							getContext().getPackageName()));
			stateColor = getContext().getResources().getColor(
					getResources().getIdentifier("dalvotor_gonelue_nav", "color",
							getContext().getPackageName()));
			stateOffColor = getContext().getResources().getColor(
					getResources().getIdentifier("dalvotor_gift_state_off", "color",
							getContext().getPackageName()));
		}
		giftNameView.setText(gift.name);
		// The validity period is shown as start time, a separator character and end time.
		leftTimeView.setText(gift.startTime + "至" + gift.getEndTime);
		giftNumberView.setText("剩余数量：" + gift.leftCount);
		giftContentView.setText(gift.content);
		moneyView.setText(gift.price + "元");
		exchangeContentView.setText(gift.getDesc);
		exchangeTimeView.setText(gift.getEndTime);
		// Every branch sets visibility both ways, because the shared detail view keeps whatever
		// the previously shown package left behind.
		if (!TextUtils.isEmpty(gift.url)) {
			stateView.setVisibility(View.GONE);
			giftsDetailView.findViewById(
					getResources().getIdentifier("dalvotor_rl_gift_duihuan", "id",
							getContext().getPackageName())).setVisibility(View.GONE);
			giftsDetailView.findViewById(
					getResources().getIdentifier("dalvotor_line6", "id",
							getContext().getPackageName())).setVisibility(View.GONE);
			giftsDetailView.findViewById(
					getResources().getIdentifier("dalvotor_line5", "id",
							getContext().getPackageName())).setVisibility(View.GONE);
		} else {
			stateView.setVisibility(View.VISIBLE);
			giftsDetailView.findViewById(
					getResources().getIdentifier("dalvotor_rl_gift_duihuan", "id",
							getContext().getPackageName())).setVisibility(View.VISIBLE);
			giftsDetailView.findViewById(
					getResources().getIdentifier("dalvotor_line6", "id",
							getContext().getPackageName())).setVisibility(View.VISIBLE);
			giftsDetailView.findViewById(
					getResources().getIdentifier("dalvotor_line5", "id",
							getContext().getPackageName())).setVisibility(View.VISIBLE);
		}
		if (!TextUtils.isEmpty(gift.url)) {
			btnGetGift.setText("领取社区礼包教程");
			btnGetGift.setBackgroundDrawable(buttonDrawable);
			btnGetGift.setTextColor(Color.WHITE);
			btnGetGift.setEnabled(true);
		} else {
			// Either condition ends the giveaway: a package with leftCount 3 but status 0 still
			// gets the disabled grey button.
			if (gift.leftCount <= 0 || gift.status == 0) {
				stateView.setText("礼包发放结束");
				stateView.setTextColor(stateOffColor);
				stateView.setBackgroundDrawable(stateDrawableOff);
				btnGetGift.setText("抱歉，您来晚了，礼包已发完");
				btnGetGift.setBackgroundDrawable(buttonOffDrawable);
				btnGetGift.setTextColor(Color.WHITE);
				btnGetGift.setEnabled(false);
			} else {
				stateView.setText("目前可领取");
				stateView.setTextColor(stateColor);
				stateView.setBackgroundDrawable(stateDrawableOn);
				btnGetGift.setText("一键领取礼包");
				btnGetGift.setBackgroundDrawable(buttonDrawable);
				btnGetGift.setTextColor(Color.WHITE);
				btnGetGift.setEnabled(true);
			}
		}
		// A new listener replaces the previous one on each call, so the shared button always acts
		// on the package shown last.
		GiftGetClick getClick = new GiftGetClick(gift);
		btnGetGift.setOnClickListener(getClick);
		return giftsDetailView;
	}

	/**
	 * Each row gets its own instance holding that row's package.
	 */
	class GiftClick implements OnClickListener {
		/**
		 * 打开礼包详情的点击事件实现
		 * 
		 */
		GiftPackage gift = null;

		public GiftClick(GiftPackage gift) {
			this.gift = gift;
		}

		@Override
		public void onClick(View v) {
			// Rebinds the shared detail view and pushes it onto the activity's view stack, then
			// hides the bottom bar so the detail page fills the screen.
			View v1 = initGiftDetailView(gift);
			activity.pushView2Stack(v1);
			activity.hideBottomBar();
		}
	}

	@Override
	public void setActivity(AccountActivity activity) {
		this.activity = activity;
	}

	/**
	 * Handles the detail button; its behaviour follows the same url test that initGiftDetailView
	 * used to label the button.
	 */
	class GiftGetClick implements OnClickListener {
		/**
		 * 领取礼包类点击事件实现
		 * 
		 */
		GiftPackage gift = null;

		public GiftGetClick(GiftPackage gift) {
			this.gift = gift;
		}

		@Override
		public void onClick(View v) {
			// Packages with a url only open a web page and never start a claim.
			boolean flag = !TextUtils.isEmpty(gift.url);
			if (flag) {
				Intent intent = new Intent(activity, WebviewPageActivity.class);
				intent.putExtra("webview_url", gift.url);
				intent.putExtra("flag", 1);
				// The new-task flag is set on the intent before the activity is started with it.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent);
			} else {
				// Pressing again during a pending claim only shows a toast; the flag is cleared in
				// handleGiftResult's finally block.
				if (receivingGift) {
					ToastUitl.ToastMessage(activity, "礼包在领取中...");
					Logger.d("礼包在领取中。。。");
				} else {
					receivingGift = true;
					new ReceiveGiftData().execute(gift);
				}
			}
		}
	}

	/**
	 * 异步领取礼包数据
	 * 
	 */
	class ReceiveGiftData extends AsyncTask<GiftPackage, Void, String> {
		/**
		 * Only the first package passed in is used, and only its id is sent.
		 */
		@Override
		protected String doInBackground(GiftPackage... args) {
			return requestGiftCode(args);
		}

		protected String requestGiftCode(GiftPackage... args) {
			return DalvotorApiClient.getInstance(getContext()).receivePackage(args[0].id);
		}

		@Override
		protected void onPostExecute(String result) {
			handleGiftResult(result);
		}

		/**
		 * Runs on the UI thread. A non-zero top-level code shows the busy-retry dialog with an
		 * empty code. With code 0, the data part is parsed: status 0 shows a newly claimed code,
		 * and any other status shows the code already claimed, under a different title.
		 */
		protected void handleGiftResult(String giftcode) {
			try {
				JSONObject result = new JSONObject(giftcode);
				// getInt throws when the key is missing, which ends up in the empty catch below.
				int resultcode = result.getInt("code");
				if (resultcode != 0) {
					showGiftDialog("", "礼包领取失败", "当前领取礼包人数比较多\n建议您稍后再试一次", "我知道了");
					return;
				}
				// The raw response is parsed again through the client's parseResponse to get the
				// data object that carries status and code.
				String data = DalvotorApiClient.getInstance(getContext()).parseResponse(giftcode);
				JSONObject dataJson = new JSONObject(data);
				int status = dataJson.getInt("status");
				if (status == 0) {
					String codetemp = dataJson.getString("code");
					showGiftDialog(codetemp);
				} else {
					String codetemp = dataJson.getString("code");
					showGiftDialog(codetemp, "您已经领取过该礼包", "礼包每人只能领取一个哦\n以下是您的礼包码", "复制礼包码");
				}
			} catch (Exception e) {
			} finally {
				// The flag is reset on every path, including early return and exceptions, so a
				// later press can start a new claim.
				receivingGift = false;
			}
		}
	}

	/**
	 * 异步加载礼包数据
	 * 
	 */
	class LoadGiftData extends AsyncTask<Void, Void, GiftPackage> {
		/**
		 * Runs once per view, started from the constructor.
		 */
		@Override
		protected GiftPackage doInBackground(Void... params) {
			return fetchGiftData(params);
		}

		protected GiftPackage fetchGiftData(Void... params) {
			String dataList = DalvotorApiClient.getInstance(getContext()).getPackages();
			// The parsed result holds two lists, game packages and community packages, and either
			// one may be null.
			return GiftPackage.parse(dataList);
		}

		@Override
		protected void onPostExecute(GiftPackage data) {
			onGiftDataLoaded(data);
		}

		protected void onGiftDataLoaded(GiftPackage data) {
			// The data stub is filled only when at least one of the two lists has an entry; a null
			// result or two empty lists show the no-data layout.
			if (data == null) {
				showNoData(getContext());
			} else {
				boolean noGameGifts = data.sdkPackages == null || data.sdkPackages.size() == 0;
				boolean noCommunityGifts = data.sqPackages == null || data.sqPackages.size() == 0;
				if (noGameGifts && noCommunityGifts) {
					showNoData(getContext());
				} else {
					bindGiftData(getContext(), data);
				}
			}
		}
	}

	/**
	 * The dialog is created once and shared by both overloads, so the copy listener belongs to
	 * whichever overload ran first. This one trims the code before copying and copies even when it
	 * is empty. It sets the claimed texts again, which the other overload may have replaced.
	 */
	public void showGiftDialog(String giftCode) {
		// Whichever overload creates the dialog decides how its copy button behaves; see the note
		// above.
		if (giftDialog == null) {
			giftDialog = new GiftDialog(getContext());
			giftDialog.setCopyCodeClick(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String content = giftDialog.giftCodeView.getText().toString().trim();
					ClipboardManager copy = (ClipboardManager) getContext().getSystemService(
							Context.CLIPBOARD_SERVICE);
					copy.setText(content);
					ToastUitl.ToastMessage(getContext(), "复制内容：" + content);
					giftDialog.dismiss();
				}
			});
		}
		giftDialog.setCode(giftCode);
		giftDialog.setTitle("领取成功");
		giftDialog.setContent("以下是您的礼包码");
		giftDialog.setCloseText("复制礼包码");
		giftDialog.show();
	}

	/**
	 * 礼包码对话框，可设置标题、内容和关闭按钮文字
	 * 
	 * @param giftCode
	 * @param giftName
	 * @param giftContent
	 * @param btnHint
	 */
	public void showGiftDialog(String giftCode, String giftName, String giftContent,
			String btnHint) {
		if (giftDialog == null) {
			giftDialog = new GiftDialog(getContext());
			giftDialog.setCopyCodeClick(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// This copy listener does not trim the code and copies only when the text is
					// non-empty, so the busy dialog's empty code just closes the dialog.
					String content = giftDialog.giftCodeView.getText().toString();
					if (!TextUtils.isEmpty(content)) {
						ClipboardManager copy = (ClipboardManager) getContext().getSystemService(
								Context.CLIPBOARD_SERVICE);
						copy.setText(content);
						ToastUitl.ToastMessage(getContext(), "复制内容：" + content);
					}

					giftDialog.dismiss();
				}
			});
		}
		giftDialog.setCode(giftCode);
		giftDialog.setTitle(giftName);
		giftDialog.setContent(giftContent);
		// A null hint keeps the close text from the previous call.
		if (btnHint != null) {
			giftDialog.setCloseText(btnHint);
		}
		giftDialog.show();
	}
}
