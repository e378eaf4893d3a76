/*
 * Builds its screen in code rather than from a layout: one vertical column padded by 16dp, holding
 * a bold title, the message spaced from it by the same padding, and the OK button.
 */
package com.my.city.app.pushnotifications;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Opened from a push notification: shows its "title" and "message" extras, with a button to close.
 */
public class NotificationActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature only takes effect before setContentView, which is why it comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 16dp converted to pixels; e.g. density 2.0 gives 32 px, used for the outer padding and
		// the gaps around the message.
		int pad = (int) (16 * getResources().getDisplayMetrics().density);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);

		TextView title = new TextView(this);
		title.setText(getIntent().getStringExtra("title"));
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		title.setTypeface(Typeface.DEFAULT_BOLD);
		root.addView(title);

		TextView message = new TextView(this);
		message.setText(getIntent().getStringExtra("message"));
		message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		message.setPadding(0, pad, 0, pad);
		root.addView(message);

		Button ok = new Button(this);
		ok.setText(android.R.string.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		root.addView(ok);
		setContentView(root);
	}
}
