package com.my.city.app.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText used by the opinion forms; the layouts declare it by this name.
 */
public class CustomEditView extends EditText {

	public CustomEditView(Context context) {
		super(context);
	}

	public CustomEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomEditView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
