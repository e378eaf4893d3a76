/*
 * Runs the second tutorial page. After startAnimation, the first layout of the dialog content
 * fixes how far the gesture icon may slide left and right relative to ll_gestureBound, and the
 * icon then swings sideways with no end. Each of the four set...Animation methods builds a new
 * horizontal TranslateAnimation whose end callback calls the next. Fill-after keeps each end
 * point, so the next step starts where the last one stopped. The skip button sends 2 and 0 to the
 * listener given to setClickListener.
 */
package com.my.city.app.opinion.tutor;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.prinotor.gg.R;
import com.my.city.app.circularlist.Global;
import com.my.city.app.utils.CustomTextView;

public class TutorView_2 extends RelativeLayout implements View.OnClickListener {
	private CustomTextView tv_instruction,tv_skipButton;
	private ImageView iv_gesture;
	private LinearLayout ll_gestureBound;
	/**
	 * Null until setClickListener is called, and taps are ignored while it is null.
	 */
	private TutorDialog.SetOnClickListener clickListener;
	/**
	 * Pixel distances set once in the layout listener and read by every step. Both are 0 before
	 * that, so an earlier step would not move the icon.
	 */
	private int leftDistance,rightDistance;
	private TranslateAnimation animation;

	public TutorView_2(TutorDialog tutorDialog) {
		super(tutorDialog.getContext());
		init(tutorDialog);
	}
	
	private void init(TutorDialog tutorDialog) {
        LayoutInflater.from(getContext()).inflate(R.layout.dialog_opinion_tut_2, this);
        iv_gesture = (ImageView) findViewById(R.id.iv_gesture);
        ll_gestureBound = (LinearLayout) findViewById(R.id.ll_gestureBound);
        tv_instruction = (CustomTextView) findViewById(R.id.tv_instruction_1);
        tv_skipButton = (CustomTextView) findViewById(R.id.tv_skipButton);
        tv_skipButton.setOnClickListener(this);
	}
	
	/**
	 * Defers the loop to the next layout of the dialog's content, when the icon and its bounds
	 * have been placed.
	 */
	public void startAnimation(TutorDialog tutorDialog) {
		registerListener(tutorDialog);
	}
	
	public void setClickListener(TutorDialog.SetOnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void onClick(View v) {
		// Only the skip button has this class as its listener, and the identity check confirms the
		// source.
		if(v == tv_skipButton && clickListener != null)
		{
			// The first argument is 2 on this page; 0 marks the skip.
			clickListener.OnClick(2, 0);	
		}
		
	}
	
	// Once laid out, measures how far the gesture icon can move inside its bounds, then starts the loop
	private void registerListener(Dialog dialog) {
		// The dialog is taken as a plain Dialog here, because only its window's content frame is
		// needed.
		final View  activityRootView = dialog.getWindow().getDecorView().findViewById(android.R.id.content);
		// The first layout pass measures both distances and starts the cycle from setLeftUpAnimation;
		// the listener then removes itself, so later passes start no other cycle.
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
		       @Override
		       public void onGlobalLayout() {
		    	   activityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		    	   // Gap from the bound's left edge to the icon's left edge, plus 30 times
		    	   // Global.density, cast to int. An icon left of 200, a bound left of 50 and a
		    	   // density of 2 give 150 + 60 = 210.
		    	   leftDistance = (int) (iv_gesture.getLeft() - ll_gestureBound.getLeft() + 30 * Global.density);
		    	   // Gap from the icon's right edge to the bound's right edge, minus the same 30
		    	   // times Global.density. A bound right of 600, an icon right of 300 and a
		    	   // density of 2 give 300 - 60 = 240.
		    	   rightDistance = (int) (ll_gestureBound.getRight()  - iv_gesture.getRight() -30 * Global.density);
		    	   setLeftUpAnimation();
		       }
		  });
	}
	
	/**
	 * Cycle order is: move left, return, move right, return, repeat. Each outward move starts
	 * 500 ms late (its start offset), so the UI thread is not held.
	 */
	public void setLeftUpAnimation()
	{
		 // Only X changes, ending at -leftDistance, so a positive value moves the icon left.
		 animation = new TranslateAnimation(
				Animation.ABSOLUTE, 0,Animation.ABSOLUTE, -leftDistance,
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
		 // Keeps the icon at -leftDistance, so setLeftDownAnimation, which starts there, shows no
		 // jump.
		 animation.setFillAfter(true);
	     animation.setInterpolator(new DecelerateInterpolator());
	     animation.setDuration(900);
	     animation.setStartOffset(500);
	     animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

         
            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
            	// Next comes the return from the left.
            	setLeftDownAnimation();
            }
     });
     iv_gesture.setAnimation(animation);
		
	}
	
	public void setLeftDownAnimation()
	{
		// Runs from -leftDistance back to 0 with no start offset, so the return follows the
		// outward move directly.
		animation = new TranslateAnimation(Animation.ABSOLUTE, -leftDistance,Animation.ABSOLUTE, 0,
                						   Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
		 animation.setFillAfter(true);
	     animation.setInterpolator(new DecelerateInterpolator());
	     animation.setDuration(900);
	     animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

         
            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
            	// From its laid-out place, the icon next heads right.
            	setRightDownAnimation();
            }
     });
     iv_gesture.setAnimation(animation);
	}
	
	public void setRightDownAnimation()
	{
		// Moves the icon right by rightDistance. Fill-after holds it there until
		// setRightUpAnimation replaces it.
		animation = new TranslateAnimation(Animation.ABSOLUTE, 0,Animation.ABSOLUTE, rightDistance,
                						   Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
		 animation.setFillAfter(true);
	     animation.setInterpolator(new DecelerateInterpolator());
	     animation.setDuration(900);
	     // Same 500 ms pause as the move to the left, before going right.
	     animation.setStartOffset(500);
	     animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

         
            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
            	setRightUpAnimation();
            }
     });
     iv_gesture.setAnimation(animation);
	}
	
	public void setRightUpAnimation()
	{
		// Runs from rightDistance back to 0, ending where setLeftUpAnimation starts.
		animation = new TranslateAnimation(
				Animation.ABSOLUTE, rightDistance,Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
		 animation.setFillAfter(true);
	     animation.setInterpolator(new DecelerateInterpolator());
	     animation.setDuration(900);
	     animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}


            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
            	// Closes the cycle; nothing in this class cancels it.
            	setLeftUpAnimation();
            }
     });
     iv_gesture.setAnimation(animation);
	}
	
	public void scaleView(final boolean upViewOpinion)
	{
		// Loaded fresh on each call, with a listener that keeps upViewOpinion for its end
		// callback.
		Animation mAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_alpha);
		mAnimation.setAnimationListener(new Animation.AnimationListener() {
	        @Override
	        public void onAnimationStart(Animation animation) {}

	     
	        @Override
	        public void onAnimationRepeat(Animation animation) {}

	        @Override
	        public void onAnimationEnd(Animation animation) {
	        	// true resumes with the return from the left, false with the return from the
	        	// right.
	        	if(upViewOpinion)
	        	{
	        		setLeftDownAnimation();
	        	}
	        	else
	        	{
	        		setRightUpAnimation();
	        	}
	        		
	        }
	 });
		
		
	}

}
