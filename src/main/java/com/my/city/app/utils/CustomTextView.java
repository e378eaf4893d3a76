package com.my.city.app.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose font can be set by asset file name; fonts live under assets/fonts/.
 */
public class CustomTextView extends TextView {

	public CustomTextView(Context context) {
		super(context);
	}

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// e.g. setTypeFace("gotham_light.ttf") loads assets/fonts/gotham_light.ttf
	public void setTypeFace(String fontFile) {
		setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fontFile));
	}
}
