package com.my.city.app.circularlist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView whose visible rows are re-placed by a ViewModifier (e.g. along a curve) whenever the list
 * lays out or scrolls.
 */
public class CircleListView extends ListView implements AbsListView.OnScrollListener {
	private ViewModifier viewModifier;

	public CircleListView(Context context) {
		super(context);
		setOnScrollListener(this);
	}

	public CircleListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public CircleListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnScrollListener(this);
	}

	public void setViewModifier(ViewModifier modifier) {
		viewModifier = modifier;
		applyModifier();
	}

	private void applyModifier() {
		if (viewModifier == null)
			return;
		for (int i = 0; i < getChildCount(); i++)
			viewModifier.applyToView(getChildAt(i), this);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	// Called by AbsListView after every layout pass and scroll step.
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		applyModifier();
	}
}
