package com.my.city.app.opinion.tutor;

import android.app.Dialog;
import android.content.Context;

/**
 * The opinion tutorial: shows TutorView_1, _2 and _3 in turn. A page's skip control moves on to
 * the next page; any control of the last page (finish, share, chat) closes the tutorial.
 */
public class TutorDialog extends Dialog {

	/** page is 1..3; control is 0 for skip/finish, 1 for share, 2 for chat. */
	public interface SetOnClickListener {
		void OnClick(int page, int control);
	}

	private final SetOnClickListener pageListener = new SetOnClickListener() {
		@Override
		public void OnClick(int page, int control) {
			if (page < 3)
				showPage(page + 1);
			else
				dismiss();
		}
	};

	public TutorDialog(Context context, int theme) {
		super(context, theme);
		showPage(1);
	}

	private void showPage(int page) {
		if (page == 1) {
			TutorView_1 view = new TutorView_1(this);
			view.setClickListener(pageListener);
			setContentView(view);
			view.startAnimation(this);
		} else if (page == 2) {
			TutorView_2 view = new TutorView_2(this);
			view.setClickListener(pageListener);
			setContentView(view);
			view.startAnimation(this);
		} else {
			TutorView_3 view = new TutorView_3(this);
			view.setClickListener(pageListener);
			setContentView(view);
		}
	}
}
