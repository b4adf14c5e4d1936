/*
 * Shows a paged hotspot list in a pull-to-load list: building the view inflates the layout, wires
 * the adapter to a shared list and starts loading page 1 in the background. Each pull-down starts
 * another load unless the current one has not finished. A pulled page goes to the top of the list,
 * while the first page is appended and the list scrolls to its end. pageIndex advances after every
 * completed load, and a hint shows while the list is empty. Tapping an entry opens its url in the
 * web page activity, so setActivity must run before any tap.
 */
package cn.dalvotor.sdk.ui.accountview;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.dalvotor.sdk.AccountActivity;
import cn.dalvotor.sdk.WebviewPageActivity;
import cn.dalvotor.sdk.adapter.HotspotAdapter;
import cn.dalvotor.sdk.api.DalvotorApiClient;
import cn.dalvotor.sdk.entry.Hotspot;
import cn.dalvotor.sdk.pull.listview.XCPullToLoadMoreListView;
import cn.dalvotor.sdk.ui.BaseAccountView;
import cn.dalvotor.sdk.util.Logger;
import cn.dalvotor.sdk.util.ToastUitl;

import java.util.ArrayList;
import java.util.List;

public class HotPageView extends BaseAccountView {

	public View hotView;

	XCPullToLoadMoreListView pullListView;
	ListView listView;
	Context context;
	HotspotAdapter hotAdapter;
	/**
	 * The adapter reads this same list, so each change to it is followed by notifyDataSetChanged.
	 */
	private List hotList = new ArrayList();
	private int pageIndex = 1;
	/**
	 * False for the first load, which appends; set true by a pull-down so pulled pages are
	 * inserted at the top.
	 */
	boolean refreshing;
	AccountActivity activity;
	private TextView hintView;
	/**
	 * Message 0 has no break, so it refreshes the adapter and then falls through to finish the
	 * pull animation; message 1 only finishes the animation.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				hotAdapter.notifyDataSetChanged();
			case 1:
				pullListView.onRefreshComplete();
				break;
			}
		}
	};
	private LoadHotspotData loadHotTask;

	public HotPageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public HotPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public HotPageView(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * Creates a new task each time, because an AsyncTask can run only once; onPullDownLoadMore
	 * checks the status of the latest one.
	 */
	final void initAccount() {
		loadHotTask = new LoadHotspotData();
		loadHotTask.execute();
	}

	private void initView(Context context) {
		this.context = context;
		hotView = LayoutInflater.from(context).inflate(
				getResources().getIdentifier("dalvotor_hotspot", "layout",
						context.getPackageName()), this);
		pullListView = (XCPullToLoadMoreListView) hotView.findViewById(getResources()
				.getIdentifier("dalvotor_list", "id", context.getPackageName()));
		if (hintView == null) {
			hintView = (TextView) hotView.findViewById(getResources().getIdentifier("dalvotor_hint1",
					"id", this.context.getPackageName()));
		}
		listView = pullListView.getListView();
		hotAdapter = new HotspotAdapter(getContext(), hotList);
		hotAdapter.setListener(new HotspotAdapter.HotspotListener() {
			@Override
			public void clickHot(Hotspot hot) {
				Intent intent = new Intent(activity, WebviewPageActivity.class);
				intent.putExtra("webview_url", hot.getUrl());
				intent.putExtra("flag", 1);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent);
			}

			@Override
			public void clickSubHot(Hotspot hot) {
				Intent intent = new Intent(activity, WebviewPageActivity.class);
				intent.putExtra("webview_url", hot.getUrl());
				intent.putExtra("flag", 1);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent);
			}
		});
		listView.setAdapter(hotAdapter);
		// This runs while the list is still empty, so it selects position 0.
		listView.setSelection(hotAdapter.getCount());
		pullListView.setOnRefreshListener(new XCPullToLoadMoreListView.OnRefreshListener() {
			@Override
			public void onPullDownLoadMore() {
				// A load still running has not moved pageIndex on yet, so a second one would fetch
				// the same page.
				if (loadHotTask.getStatus() != AsyncTask.Status.FINISHED) {
					pullListView.onRefreshComplete();
					return;
				}
				refreshing = true;
				initAccount();
			}
		});
		// Makes the first load append instead of insert.
		refreshing = false;
		initAccount();
	}

	@Override
	public void setActivity(AccountActivity activity) {
		this.activity = activity;
	}

	class LoadHotspotData extends AsyncTask<Void, Void, List> {
		@Override
		protected List doInBackground(Void... params) {
			return fetchHotspots(params);
		}

		@Override
		protected void onPostExecute(List list) {
			onHotspotsLoaded(list);
		}

		protected List fetchHotspots(Void... params) {
			String dataList = DalvotorApiClient.getInstance(getContext()).getTweets(pageIndex);
			return Hotspot.parseList(dataList);
		}

		protected void onHotspotsLoaded(List list) {
			// An empty page shows the last-page toast only after the first page, so an empty first
			// load only shows the hint.
			if (list == null || list.size() == 0) {
				if (pageIndex != 1) {
					Logger.d("已经是最后一页了");
					ToastUitl.ToastMessage(getContext(), "已经是最后一页了");
				}
				handler.sendEmptyMessage(1);
			} else {
				if (refreshing) {
					// Example: with [a, b] shown and a pulled page [c, d], the list becomes [c, d,
					// a, b].
					hotList.addAll(0, list);
				} else {
					hotList.addAll(list);
				}
				if (refreshing) {
					handler.sendEmptyMessage(0);
				} else {
					hotAdapter.notifyDataSetChanged();
					listView.setSelection(hotAdapter.getCount());
				}
			}
			// This runs after empty pages too: if page 3 comes back empty, the next pull asks for
			// page 4.
			pageIndex++;
			if (hotList == null || hotList.size() == 0) {
				hintView.setVisibility(View.VISIBLE);
			} else {
				hintView.setVisibility(View.GONE);
			}
		}
	}

}
