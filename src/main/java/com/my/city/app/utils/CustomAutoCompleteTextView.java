package com.my.city.app.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.prinotor.gg.R;

/**
 * Autocomplete field showing a search icon on the left. Touching the right padding area clears the
 * text.
 */
public class CustomAutoCompleteTextView extends AutoCompleteTextView {
	public boolean justCleared = false;
	public CustomAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public CustomAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CustomAutoCompleteTextView(Context context) {
		super(context);
		init();
	}
	/**
	 * Field initializers run after super() returns and before the constructor body. These
	 * drawables are therefore set before init() uses them.
	 */
	public Drawable imgCloseButton = getResources().getDrawable(R.drawable.ximage);
	public Drawable imgSearchButton = getResources().getDrawable(R.drawable.search_img);

	void init() {
		setCompoundDrawablesWithIntrinsicBounds(imgSearchButton, null, null, null);
	clrButtonHandler();
		this.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				CustomAutoCompleteTextView et = CustomAutoCompleteTextView.this;
				// The close icon on the right shows only while there is text.
				if (et.getCompoundDrawables()[2] == null) // 2 is for "right" 
					return false;
				if (event.getAction() != MotionEvent.ACTION_UP)
					return false;

				// Only a touch on the close icon or the right padding counts as a clear tap.
				if (event.getX() > et.getWidth() - et.getPaddingRight() - imgCloseButton.getIntrinsicWidth()) {
					et.setText("");
					clrButtonHandler();
					justCleared = true;
				}
				// Returning false lets the normal touch handling still move the cursor and take
				// focus.
				return false;
			}
		});
	}

	public void clrButtonHandler() {
		// Both branches show the search icon, and a non-empty text also the close icon.
		// setCompoundDrawables uses bounds already on the drawable, while the other call applies
		// intrinsic bounds first.
		if (this != null && !this.getText().toString().equals("")
				&& this.getText().toString().length() != 0)
			this.setCompoundDrawablesWithIntrinsicBounds(imgSearchButton, null, imgCloseButton, null);
		else
			this.setCompoundDrawables(imgSearchButton, null, null, null);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		clrButtonHandler();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event){
		// Restores focus and cursor that onKeyPreIme removed.
		setFocusable(true);
		setCursorVisible(true);
		requestFocus();
		return super.onTouchEvent(event);
	}
	@Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Return true if you have consumed the event, false if you haven't.
    	switch(keyCode){
    		// Falls through, so BACK and key 9 share the same handling.
    		case KeyEvent.KEYCODE_BACK:
    			case KeyEvent.KEYCODE_9:
    			// drop focus and hide the cursor, then keep the default handling
    			clearFocus();
    			setCursorVisible(false);
    			break;
    	}
    	return super.onKeyPreIme(keyCode, event);
    }

}
