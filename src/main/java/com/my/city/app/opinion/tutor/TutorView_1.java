/*
 * Runs the first tutorial page of the opinion dialog. It inflates the page into itself, and after
 * startAnimation it waits for the dialog's first layout. It then measures the vertical gaps
 * between a gesture icon and the rating icons above and below it, and loops the gesture icon with
 * no end. Each step builds a new TranslateAnimation whose end callback starts the next: rise to
 * the upper icon, pulse it through scaleView, return, drop to the lower icon, pulse it, return,
 * rise again. The skip button reports to the listener given to setClickListener.
 */
package com.my.city.app.opinion.tutor;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prinotor.gg.R;
import com.my.city.app.utils.CustomTextView;

public class TutorView_1 extends RelativeLayout  implements View.OnClickListener
{
	/**
	 * Stays null until setClickListener is called, and onClick reports nothing while it is null.
	 */
	private TutorDialog.SetOnClickListener clickListener;
	private ImageView iv_upRating,iv_downRating,iv_gesture;
	private CustomTextView tv_skipButton;
	/**
	 * Pixel gaps measured once by the layout listener. Both stay 0 before that, so a step built
	 * earlier moves the icon nowhere.
	 */
	private int topDistance,bottomDistance;
	/**
	 * Holds only the step built last, because each set...Animation method overwrites it.
	 */
	private TranslateAnimation animation;

	public TutorView_1(TutorDialog tutorDialog) {
		super(tutorDialog.getContext());
		init(tutorDialog);
	}
	
	private void init(TutorDialog tutorDialog) {
        LayoutInflater.from(getContext()).inflate(R.layout.dialog_opinion_tut_1, this);
        iv_upRating = (ImageView) findViewById(R.id.img_upRating);
        iv_downRating = (ImageView) findViewById(R.id.img_downRating);
        iv_gesture = (ImageView) findViewById(R.id.img_gesture);
        tv_skipButton = (CustomTextView) findViewById(R.id.tv_skipButton);
        tv_skipButton.setOnClickListener(this);
	}
	
	/**
	 * Starts nothing at once: it defers the loop until the dialog's content view next lays out, so
	 * the icons have real positions to measure.
	 */
	public void startAnimation(TutorDialog tutorDialog) {
		registerListener(tutorDialog);
	}

	// Once laid out, measures the gaps between the gesture icon and the rating icons, then starts the loop
	private void registerListener(TutorDialog tutorDialog) {
		// Found through the dialog window's decor, so the observer belongs to the dialog's content
		// frame rather than to this view.
		final View  activityRootView = tutorDialog.getWindow().getDecorView().findViewById(android.R.id.content);
		// The first layout pass measures both gaps and starts the cycle from setUpperUpAnimation;
		// the listener then removes itself, so later passes start no other cycle.
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
		       @Override
		       public void onGlobalLayout() {
		    	   activityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		    	   // Space between the bottom of the upper icon and the top of the gesture icon.
		    	   // An upper top of 100 and height of 60 give a bottom of 160, so a gesture top
		    	   // of 220 yields 60.
		    	   topDistance = iv_gesture.getTop() - (iv_upRating.getTop()+iv_upRating.getHeight());
		    	   // Space between the gesture icon's bottom and the lower icon's top. A gesture
		    	   // top of 220 and height of 80 end at 300, so a lower top of 400 yields 100.
		    	   bottomDistance = iv_downRating.getTop() - (iv_gesture.getTop()+iv_gesture.getHeight()) ;
		    	   
		    	   setUpperUpAnimation();
		       }
		  });
	}
	
	public void setClickListener(TutorDialog.SetOnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void onClick(View v) {
		// Compares by identity, and only the skip button has this class as its listener; with no
		// listener set the tap does nothing.
		if(v == tv_skipButton && clickListener != null)
		{
			// The first argument is 1 here, 2 in TutorView_2 and 3 in TutorView_3; 0 is the skip
			// action.
			clickListener.OnClick(1, 0);	
		}	
	}
	
	public void setUpperUpAnimation()
	{
		// The upward move starts 500 ms after the icon is next drawn (its start offset), so the UI
		// thread is not held.
		 // Only Y changes, from 0 to -topDistance, so the icon rises until it touches the upper
		 // icon. Fill-after holds it there until the next animation replaces it.
		 animation = new TranslateAnimation(
				Animation.ABSOLUTE, 0,Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -topDistance);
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
	            	// Hands off to the pulse of the upper icon; the loop continues only through
	            	// scaleView's own end callback.
	            	scaleView(true);
	            }
	     });
	     iv_gesture.setAnimation(animation);
		
	}
	
	public void setUpperDownAnimation()
	{
		 // Starts at -topDistance, where the rise left the icon, and ends at 0, its laid-out
		 // place, so there is no jump. With no start offset, the return follows the pulse right
		 // away.
		 animation = new TranslateAnimation(
				Animation.ABSOLUTE, 0,Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, -topDistance, Animation.ABSOLUTE, 0);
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
	            	// Once back in place, the icon heads for the lower icon.
	            	setLowerDownAnimation();
	            }
	     });
	     iv_gesture.setAnimation(animation);
		
	}
	
	public void setLowerDownAnimation()
	{
		 // Moves the icon down by bottomDistance until it touches the lower icon's top edge.
		 animation = new TranslateAnimation(
				Animation.ABSOLUTE, 0,Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, bottomDistance);
		 animation.setFillAfter(true);
	     animation.setInterpolator(new DecelerateInterpolator());
	     animation.setDuration(900);
	     // Same 500 ms pause as the rise, before the drop begins.
	     animation.setStartOffset(500);
	     animation.setAnimationListener(new Animation.AnimationListener() {
	            @Override
	            public void onAnimationStart(Animation animation) {}

	         
	            @Override
	            public void onAnimationRepeat(Animation animation) {}

	            @Override
	            public void onAnimationEnd(Animation animation) {
	            	// false makes scaleView pulse the lower icon and then call
	            	// setLowerUpAnimation.
	            	scaleView(false);
	            }
	     });
	     
	     iv_gesture.setAnimation(animation);
		
	}
	
	public void setLowerUpAnimation()
	{
		
		 // Mirrors setUpperDownAnimation for the lower half: it runs from bottomDistance back to
		 // 0, so it picks up where the drop stopped.
		 animation = new TranslateAnimation(
				Animation.ABSOLUTE, 0,Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, bottomDistance, Animation.ABSOLUTE, 0);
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
	            	// Closes the loop. No method here cancels the gesture icon's animation, so the
	            	// cycle has no end in this class.
	            	setUpperUpAnimation();
	            }
	     });
	     iv_gesture.setAnimation(animation);
	}
	
	public void scaleView(final boolean isUpperview)
	{
		// A new instance is loaded on every call, so each pulse gets its own listener carrying its
		// own isUpperview.
		Animation mAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_alpha);
		mAnimation.setAnimationListener(new Animation.AnimationListener() {
	        @Override
	        public void onAnimationStart(Animation animation) {}

	     
	        @Override
	        public void onAnimationRepeat(Animation animation) {}

	        @Override
	        public void onAnimationEnd(Animation animation) {
	        	  // true follows the upper pulse with the return from above; false follows the
	        	  // lower pulse with the return from below.
	        	  if(isUpperview)
		        		setUpperDownAnimation();
		        	else
		        		setLowerUpAnimation();
	        }
	 });
		// Unlike the gesture steps, the pulse uses startAnimation on the rating icon itself, which
		// begins it at once.
		if(isUpperview)
				iv_upRating.startAnimation(mAnimation);
		else
				iv_downRating.startAnimation(mAnimation);
	}
	

}
