package com.my.city.app.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Description text shown collapsed to a few lines (ellipsized); a tap shows all of it, another tap
 * collapses it again.
 */
public class ViewMoreTextView extends TextView implements View.OnClickListener {
	private static final int COLLAPSED_LINES = 4;
	private boolean collapsed = true;

	public ViewMoreTextView(Context context) {
		super(context);
		init();
	}

	public ViewMoreTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setEllipsize(TextUtils.TruncateAt.END);
		setMaxLines(COLLAPSED_LINES);
		setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		collapsed = !collapsed;
		setMaxLines(collapsed ? COLLAPSED_LINES : Integer.MAX_VALUE);
	}
}
