// Stand-in for SlidingMenu's SlidingFragmentActivity (com.jeremyfeinstein.slidingmenu.lib.app): the window's
// content is a SlidingMenu holding the activity's content view and the behind (menu) view, so
// findViewById finds views of both.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {
	private SlidingMenu mSlidingMenu;

	public SlidingMenu getSlidingMenu() {
		if (mSlidingMenu == null) {
			mSlidingMenu = new SlidingMenu(this);
		}
		return mSlidingMenu;
	}

	@Override
	public void setContentView(int layoutResID) {
		setContentView(getLayoutInflater().inflate(layoutResID, getSlidingMenu(), false));
	}

	@Override
	public void setContentView(View view) {
		getSlidingMenu().setContent(view);
		super.setContentView(getSlidingMenu());
	}

	public void setBehindContentView(View view) {
		getSlidingMenu().setMenu(view);
	}

	public void toggle() {
		getSlidingMenu().toggle();
	}

	public void showContent() {
		getSlidingMenu().showContent();
	}
}
