package com.my.city.app.common.fragment;

import android.content.Context;
import android.util.AttributeSet;

import com.my.city.app.utils.LoadMoreListView;

/**
 * The business list: a LoadMoreListView (its OnLoadMoreListener is inherited) without a refresh
 * listener, so only paging is active.
 */
public class BusinessLoadMoreListView extends LoadMoreListView {

	public BusinessLoadMoreListView(Context context) {
		super(context);
	}

	public BusinessLoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BusinessLoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
