/*
 * Shows the last tutorial page, where the share, chat and finish controls each pass a tap to the
 * listener given to setClickListener as the value 3 plus an action code; this page runs no
 * animation.
 */
package com.my.city.app.opinion.tutor;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prinotor.gg.R;
import com.my.city.app.utils.CustomTextView;

public class TutorView_3 extends RelativeLayout implements View.OnClickListener{
	
	private TutorDialog.SetOnClickListener clickListener;
	/**
	 * tv_finishButton is bound to the view whose id is tv_skipButton in this page's layout.
	 */
	private CustomTextView tv_instruction,tv_finishButton;
	private ImageView iv_share,iv_chat;
	public TutorView_3(TutorDialog tutorDialog) {
		super(tutorDialog.getContext());
		init(tutorDialog);
	}
	
	private void init(TutorDialog tutorDialog) {
        LayoutInflater.from(getContext()).inflate(R.layout.dialog_opinion_tut_3, this);
        iv_share = (ImageView) findViewById(R.id.iv_upload);
        iv_chat = (ImageView) findViewById(R.id.iv_chat);
        tv_instruction = (CustomTextView) findViewById(R.id.tv_instruction_1);
        tv_finishButton = (CustomTextView) findViewById(R.id.tv_skipButton);
        iv_share.setOnClickListener(this);
        iv_chat.setOnClickListener(this);
        tv_finishButton.setOnClickListener(this);
	}

	public void setClickListener(TutorDialog.SetOnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void onClick(View v) {
		// With no listener set, every tap is dropped.
		if(clickListener != null)
		{
			// Action codes are 0 for finish, 1 for share and 2 for chat.
			if(v == tv_finishButton)
				clickListener.OnClick(3, 0);
			else if(v == iv_share)
				clickListener.OnClick(3, 1);
			else if(v == iv_chat)
				clickListener.OnClick(3, 2);
		}
	}

}
