/*
 * Wraps a ListView created in code and turns a downward drag that starts with the list at its top
 * into a one-shot load-more callback. onInterceptTouchEvent records where the touch went down and
 * takes over the gesture once it has moved down past the touch slop. onTouchEvent then fires the
 * listener when the finger is released. The refreshing flag blocks further callbacks until
 * onRefreshComplete clears it.
 */
package cn.dalvotor.sdk.pull.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * 列表在顶部时下拉, 松手后通知加载更多
 */
public class XCPullToLoadMoreListView extends LinearLayout {

	public interface OnRefreshListener {
		void onPullDownLoadMore();
	}

	private ListView listView;
	private OnRefreshListener listener;
	/**
	 * Set when the listener fires. The owner must call onRefreshComplete afterwards, or no later
	 * pull is detected.
	 */
	private boolean refreshing;
	private float downY;
	private int touchSlop;

	public XCPullToLoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		listView = new ListView(context);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public ListView getListView() {
		return listView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public void onRefreshComplete() {
		refreshing = false;
	}

	/**
	 * An empty list counts as being at the top. Otherwise the first item must be fully visible
	 * below the top padding.
	 */
	private boolean atTop() {
		return listView.getChildCount() == 0 || (listView.getFirstVisiblePosition() == 0
				&& listView.getChildAt(0).getTop() >= listView.getPaddingTop());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// Returning true takes the rest of the gesture away from the ListView, so the release
			// arrives in onTouchEvent.
			return !refreshing && atTop() && ev.getY() - downY > touchSlop;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The release point is compared with the down position. For example, with a slop of 16 and
		// a touch down at 100, a release at 130 fires and a release at 110 does not.
		if (ev.getAction() == MotionEvent.ACTION_UP && !refreshing && ev.getY() - downY > touchSlop
				&& listener != null) {
			refreshing = true;
			listener.onPullDownLoadMore();
		}
		// Consuming every event keeps the rest of a taken-over gesture coming to this view.
		return true;
	}
}
