package com.my.city.app.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinotor.gg.R;

/**
 * Container holding a body text (@id/expandable_text) and a toggle (@id/expand_collapse). The body
 * starts collapsed to a few lines; tapping the toggle shows the whole text, tapping again collapses it.
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {
	private static final int COLLAPSED_LINES = 3;
	private TextView body;
	private boolean collapsed = true;

	public ExpandableTextView(Context context) {
		super(context);
	}

	public ExpandableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		body = (TextView) findViewById(R.id.expandable_text);
		body.setEllipsize(TextUtils.TruncateAt.END);
		findViewById(R.id.expand_collapse).setOnClickListener(this);
		applyState();
	}

	public void setText(CharSequence text) {
		body.setText(text);
		applyState();
	}

	@Override
	public void onClick(View v) {
		collapsed = !collapsed;
		applyState();
	}

	private void applyState() {
		body.setMaxLines(collapsed ? COLLAPSED_LINES : Integer.MAX_VALUE);
	}
}
