/*
 * Shows a paged list of guide articles in a pull-to-load-more list. Tapping an item opens its URL
 * in a web view pushed onto the hosting AccountActivity's stack. LoadGuides fetches the page
 * numbered by pageIndex in the background, then appends the results to the list shared with the
 * adapter. pageIndex moves on only when a page comes back non-empty. Only one load runs at a time:
 * a pull made while loadTask is unfinished just resets the pull state.
 */
package cn.dalvotor.sdk.ui.accountview;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dalvotor.sdk.AccountActivity;
import cn.dalvotor.sdk.adapter.GonglueAdapter;
import cn.dalvotor.sdk.api.DalvotorApiClient;
import cn.dalvotor.sdk.entry.NewsItem;
import cn.dalvotor.sdk.pull.listview.XCPullToLoadMoreListView;
import cn.dalvotor.sdk.ui.BaseAccountView;
import cn.dalvotor.sdk.util.ToastUitl;

import java.util.ArrayList;
import java.util.List;

/**
 * 攻略页: 分页的攻略列表, 点击在页内打开
 */
public class GongLuePageView extends BaseAccountView {

	XCPullToLoadMoreListView pullListView;
	ListView listView;
	GonglueAdapter adapter;
	private List items = new ArrayList();
	/**
	 * The next page to request, starting at 1; only a non-empty result moves it on.
	 */
	private int pageIndex = 1;
	AccountActivity activity;
	private TextView hintView;
	private AsyncTask loadTask;

	public GongLuePageView(Context context) {
		super(context);
		View view = LayoutInflater.from(context).inflate(
				getResources().getIdentifier("dalvotor_gonglue", "layout", context.getPackageName()), this);
		pullListView = (XCPullToLoadMoreListView) view.findViewById(getResources()
				.getIdentifier("dalvotor_list", "id", context.getPackageName()));
		hintView = (TextView) view.findViewById(getResources().getIdentifier("dalvotor_hint1",
				"id", context.getPackageName()));
		listView = pullListView.getListView();
		adapter = new GonglueAdapter(context, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The activity field is read here, so setActivity must have run before the first
				// tap.
				NewsItem item = (NewsItem) items.get(position);
				activity.pushView2Stack(initWebView(item.url, activity));
				activity.showTitle(item.title);
			}
		});
		pullListView.setOnRefreshListener(new XCPullToLoadMoreListView.OnRefreshListener() {
			@Override
			public void onPullDownLoadMore() {
				// A load still running has not moved pageIndex on yet, so a second one would fetch
				// the same page.
				if (loadTask.getStatus() != AsyncTask.Status.FINISHED) {
					pullListView.onRefreshComplete();
					return;
				}
				loadTask = new LoadGuides().execute();
			}
		});
		// The first load starts straight from the constructor, so loadTask is already set before
		// any pull can reach the status check.
		loadTask = new LoadGuides().execute();
	}

	@Override
	public void setActivity(AccountActivity activity) {
		this.activity = activity;
	}

	class LoadGuides extends AsyncTask<Void, Void, List> {
		@Override
		protected List doInBackground(Void... params) {
			// pageIndex is read on the background thread. It changes only in onPostExecute, after
			// this method has returned.
			return NewsItem.parseList(DalvotorApiClient.getInstance(getContext()).getGuides(pageIndex, 1));
		}

		@Override
		protected void onPostExecute(List list) {
			// Example: page 1 returns 10 items, and pageIndex becomes 2. If page 2 then comes back
			// empty, the last-page toast shows and pageIndex stays 2, so the next pull asks for
			// page 2 again. An empty first page shows no toast, only the hint.
			if (list == null || list.size() == 0) {
				if (pageIndex != 1) {
					ToastUitl.ToastMessage(getContext(), "已经是最后一页了");
				}
			} else {
				items.addAll(list);
				adapter.notifyDataSetChanged();
				pageIndex++;
			}
			// The pull state is released in both branches, so a later pull can start another load.
			pullListView.onRefreshComplete();
			// The hint is visible only while nothing has been loaded.
			hintView.setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);
		}
	}
}
