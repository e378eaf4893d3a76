/*
 * Two independent paths share this view: onScroll watches for the end of the list and drives the
 * loadingMore guard and footer spinner, while onTouchEvent follows a drag from the top and moves
 * refreshState through showPull and startRefresh. The caller closes each cycle with
 * onLoadMoreComplete or onRefreshComplete. setHeaderHeight is the single place that sizes and
 * shows the header.
 */
package com.my.city.app.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * ListView with paging and pull-to-refresh. Scrolling the last row into view calls
 * OnLoadMoreListener.onLoadMore once, with a spinner in the footer, until onLoadMoreComplete.
 * Row 0 is always the refresh header (not clickable, so click positions are one above the data
 * index): dragging down from the top opens it, and releasing past its height calls
 * OnRefreshListener.onRefresh until onRefreshComplete. blockOnRefresh(true) turns pulling off.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * refreshState goes IDLE to PULL or RELEASE while dragging, RELEASE to REFRESHING on
	 * ACTION_UP, and back to IDLE only through onRefreshComplete; while REFRESHING, onTouchEvent
	 * passes events straight to ListView.
	 */
	private static final int IDLE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;

	private OnLoadMoreListener onLoadMoreListener;
	private OnRefreshListener onRefreshListener;
	private boolean loadingMore, refreshBlocked;
	private int scrollState = SCROLL_STATE_IDLE;
	private int refreshState = IDLE;
	/**
	 * -1 means no drag is anchored at the top; any value from zero up is the finger's y where the
	 * pull started.
	 */
	private float downY = -1;
	private int refreshHeight;
	private LinearLayout headerBox;
	private TextView headerText;
	private ProgressBar headerProgress, footerProgress;

	public LoadMoreListView(Context context) {
		super(context);
		init(context);
	}

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// 50 dp in pixels, e.g. 100 px at density 2; a pull must reach this to arm RELEASE.
		refreshHeight = (int) (50 * getResources().getDisplayMetrics().density);

		LinearLayout header = new LinearLayout(context);
		headerBox = new LinearLayout(context);
		headerBox.setGravity(Gravity.CENTER);
		headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		headerText = new TextView(context);
		headerBox.addView(headerProgress);
		headerBox.addView(headerText);
		// The outer header row stays in the list while headerBox starts at height 0, so only
		// headerBox's height changes as the user pulls.
		header.addView(headerBox, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		setHeaderHeight(0);
		addHeaderView(header, null, false);

		LinearLayout footer = new LinearLayout(context);
		footer.setGravity(Gravity.CENTER);
		footerProgress = new ProgressBar(context);
		footerProgress.setVisibility(GONE);
		footer.addView(footerProgress);
		addFooterView(footer, null, false);
		setHeaderDividersEnabled(false);
		setFooterDividersEnabled(false);

		setOnScrollListener(this);
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		onLoadMoreListener = listener;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public void blockOnRefresh(boolean block) {
		refreshBlocked = block;
	}

	/**
	 * Clearing loadingMore lets the next scroll to the end fire onLoadMore again.
	 */
	public void onLoadMoreComplete() {
		loadingMore = false;
		footerProgress.setVisibility(GONE);
	}

	public void onRefreshComplete() {
		refreshState = IDLE;
		setHeaderHeight(0);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int state) {
		scrollState = state;
	}

	// Fires only while the user scrolls, so a list resting at its end does not load again and again.
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// totalItemCount includes the header and footer rows; when all rows fit on screen there is
		// nothing to page.
		if (onLoadMoreListener == null || loadingMore || scrollState == SCROLL_STATE_IDLE
				|| visibleItemCount == totalItemCount)
			return;
		// E.g. 20 data rows plus header and footer give 22; with first 12 and 10 visible, 22 >= 22
		// starts a load.
		if (firstVisibleItem + visibleItemCount >= totalItemCount) {
			loadingMore = true;
			footerProgress.setVisibility(VISIBLE);
			onLoadMoreListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (onRefreshListener == null || refreshBlocked || refreshState == REFRESHING)
			return super.onTouchEvent(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = atTop() ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// The drag may reach the top after it started lower down.
			if (downY < 0 && atTop())
				downY = ev.getY();
			if (downY >= 0) {
				// The drag is halved: a finger 240 px below downY opens a 120 px header, which is
				// RELEASE when refreshHeight is 100.
				int pull = (int) ((ev.getY() - downY) / 2);
				if (pull > 0) {
					showPull(pull);
					return true;
				}
				// Dragging back above the start point collapses the header and returns to IDLE.
				if (refreshState != IDLE)
					onRefreshComplete();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			downY = -1;
			boolean pulled = refreshState != IDLE;
			// A cancelled gesture never refreshes, even if armed; it only collapses the header.
			if (refreshState == RELEASE && ev.getActionMasked() == MotionEvent.ACTION_UP)
				startRefresh();
			else if (pulled)
				onRefreshComplete();
			// A pull is no tap on the row under the finger.
			if (pulled)
				ev.setAction(MotionEvent.ACTION_CANCEL);
			break;
		}
		return super.onTouchEvent(ev);
	}

	private boolean atTop() {
		// Position 0 is the refresh header, so this is true only when it is not scrolled above the
		// top padding; an empty list counts as at top.
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}

	private void showPull(int pull) {
		setHeaderHeight(pull);
		refreshState = pull >= refreshHeight ? RELEASE : PULL;
		headerProgress.setVisibility(GONE);
		headerText.setText(refreshState == RELEASE ? "Release to refresh" : "Pull to refresh");
	}

	private void startRefresh() {
		refreshState = REFRESHING;
		setHeaderHeight(refreshHeight);
		headerProgress.setVisibility(VISIBLE);
		headerText.setText("Loading...");
		onRefreshListener.onRefresh();
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams params = headerBox.getLayoutParams();
		params.height = height;
		headerBox.setLayoutParams(params);
		// GONE at height 0 so the collapsed header takes no space or touches.
		headerBox.setVisibility(height > 0 ? VISIBLE : GONE);
	}
}
