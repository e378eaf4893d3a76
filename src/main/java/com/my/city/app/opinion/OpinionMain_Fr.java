/*
 * Builds a two-tab opinion screen: a tab strip on top and a ViewFlipper below that holds the
 * opinion list first and the submission form second. onCreateView styles the shared action bar and
 * locks the sliding menu, then runs initDrawable, init and setData in that order, since setData
 * needs both the tinted drawables and the looked-up views. The tab click listener flips between
 * the two children and swaps the tab backgrounds, using isForm to know which child is showing.
 * Image-picker results that reach the fragment are turned into a file path and handed to whichever
 * ActivityResultListener was registered.
 */
package com.my.city.app.opinion;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.prinotor.gg.R;
import com.my.city.app.MainActivity;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class OpinionMain_Fr extends Fragment
{
	private View view;
	private ViewFlipper viewFlipper;
	private LinearLayout llTab_container;
	private FrameLayout frameTab;
	/**
	 * Index 0 is the list tab and index 1 the form tab; the click listener and the corner
	 * drawables chosen in setData rely on exactly this order of two titles.
	 */
	private String[] tabTitle = { "VIEW ALL OPINIONS", "SUBMIT OPINION" };
	private List<LinearLayout> tab_Buttons;
	private GradientDrawable leftCorner_light, leftCorner_dark, rightcorner_light, rightcorner_dark, tabContainerDrawable;
	/**
	 * Tab index drawn as selected when the strip is built; nothing changes it afterwards, so the
	 * strip always starts on the list tab, matching isForm being false.
	 */
	private int selectedCategory = 0;
	private View divider1, divider2;
	private OpinionList_view opinionList;
	private OpinionSubmission_view submissionForm;
	/**
	 * True while the flipper shows the form (its second child); the click listener checks it so a
	 * tap on the tab already showing does nothing.
	 */
	boolean isForm = false;
	/**
	 * Set from outside this class; when it is true on the next return to the list tab, it is
	 * cleared and the list reloads, but only if the list currently holds no opinions.
	 */
	public boolean canRefreshList = false;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.lyt_opinion_main, null);

		MainActivity.actionbar_tv_title.setText(Constants.parent_name.toString().toUpperCase());
		MainActivity.actionbar_tv_title.setTextColor(Constants.font_color);
		MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);
		MainActivity.instance.imgViewLeftSlider.setVisibility(View.INVISIBLE);
		// The sliding menu is disabled while this screen is showing; nothing in this class turns
		// it back on.
		MainActivity.instance.getSlidingMenu().setSlidingEnabled(false);
		view.setBackgroundColor(Constants.topBar_Color);

		initDrawable();
		init();
		setData();
		return view;
	}

	private void init()
	{
		divider1 = view.findViewById(R.id.nws_dvdr1);
		divider2 = view.findViewById(R.id.nws_dvdr2);
		frameTab = (FrameLayout) view.findViewById(R.id.frame_tabs);
		llTab_container = (LinearLayout) view.findViewById(R.id.ll_tab_container);
		viewFlipper = (ViewFlipper) view.findViewById(R.id.viewFliper);
		// A new flipper shows the list, also when the view is built again from the back stack.
		isForm = false;
		tab_Buttons = new ArrayList<LinearLayout>();
	}

	// Tab Button Drawables
	private void initDrawable()
	{
		// Each corner shape is loaded twice so the selected and unselected tabs can carry
		// different colour filters: the light version takes the top bar colour and the dark
		// version the calendar colour.
		leftCorner_light = (GradientDrawable) getResources().getDrawable(R.drawable.left_corner_slate);
		leftCorner_dark = (GradientDrawable) getResources().getDrawable(R.drawable.left_corner_slate);
		leftCorner_light.setColorFilter(Constants.topBar_Color, PorterDuff.Mode.SRC_ATOP);
		leftCorner_dark.setColorFilter(Constants.calendar_Light, PorterDuff.Mode.SRC_ATOP);

		rightcorner_light = (GradientDrawable) getResources().getDrawable(R.drawable.right_corner_slate);
		rightcorner_dark = (GradientDrawable) getResources().getDrawable(R.drawable.right_corner_slate);
		rightcorner_light.setColorFilter(Constants.topBar_Color, PorterDuff.Mode.SRC_ATOP);
		rightcorner_dark.setColorFilter(Constants.calendar_Light, PorterDuff.Mode.SRC_ATOP);

		tabContainerDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.rounded_slate_shape);
		tabContainerDrawable.setColorFilter(Constants.font_color, PorterDuff.Mode.SRC_ATOP);
	}

	private void setData()
	{
		MainActivity.topbar_rl_bg.setBackgroundColor(Constants.topBar_Color);
		divider1.setBackgroundColor(Constants.font_color);
		divider2.setBackgroundColor(Constants.font_color);
		frameTab.setBackgroundColor(Constants.topBar_Color);
		llTab_container.setBackgroundDrawable(tabContainerDrawable);
		// Drops any buttons already in the strip before the loop adds one per title.
		llTab_container.removeAllViewsInLayout();

		for (int tab_cnt = 0; tab_cnt < tabTitle.length; tab_cnt++)
		{
			LinearLayout tab_button = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.tab_button, null);
			// Fill width with weight 1 on every button splits the strip evenly between the two
			// tabs.
			LinearLayout.LayoutParams tabLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			tabLayoutParams.weight = 1;

			CustomTextView tab_text = (CustomTextView) tab_button.findViewById(R.id.tv_tab_button);
			tab_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

			tab_text.setText(tabTitle[tab_cnt].toString());
			// Only the position tag set on the outer button below is read by the click listener;
			// this tag on the text view is not read in this class.
			tab_text.setTag(tab_cnt);
			tab_text.setTypeFace("gotham_book.ttf");

			// Tab 0 gets the left-rounded shape and tab 1 the right-rounded one, and the selected
			// tab gets the dark variant; both branches set the same text colour.
			if (tab_cnt == selectedCategory)
			{
				tab_text.setTextColor(Constants.font_color);
				if (tab_cnt == 0)
					tab_text.setBackgroundDrawable(leftCorner_dark);
				else
					tab_text.setBackgroundDrawable(rightcorner_dark);
			}

			else
			{
				tab_text.setTextColor(Constants.font_color);
				if (tab_cnt == 0)
					tab_text.setBackgroundDrawable(leftCorner_light);
				else
					tab_text.setBackgroundDrawable(rightcorner_light);
			}
			tab_button.setTag(R.string.positionTag, tab_cnt);
			tab_button.setOnClickListener(tabClickListener);
			llTab_container.addView(tab_button, tabLayoutParams);
			tab_Buttons.add(tab_button);
		}

		// The list is added before the form, so showPrevious reaches the list and showNext the
		// form; isForm gates each direction, so each flip only toggles between the two.
		opinionList = new OpinionList_view(MainActivity.instance);
		submissionForm = new OpinionSubmission_view(this);

		viewFlipper.addView(opinionList);
		viewFlipper.addView(submissionForm);
	}

	View.OnClickListener tabClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			Functions.hideKeyboard(MainActivity.instance.getApplicationContext(), v);

			// If the tag is missing or not a number, pos stays -1 and neither branch below runs,
			// so the click is ignored.
			int pos = -1;
			try
			{
				pos = Integer.parseInt(v.getTag(R.string.positionTag).toString());
			}
			catch (Exception e)
			{
			}

			// Example: form showing (isForm true) and tab 0 tapped: flip back to the list, maybe
			// refresh it, clear the form, then mark tab 0 dark and tab 1 light.
			if (pos == 0 && isForm)
			{
				isForm = false;
				viewFlipper.showPrevious();

				if (canRefreshList)
				{
					canRefreshList = false;
					if (opinionList.opinions == null || opinionList.opinions.size() == 0)
						opinionList.onRefresh();
				}
				// The form is cleared each time the user leaves it, so a half-filled submission is
				// not kept.
				submissionForm.clearForm();

				tab_Buttons.get(0).findViewById(R.id.tv_tab_button).setBackgroundDrawable(leftCorner_dark);
				tab_Buttons.get(1).findViewById(R.id.tv_tab_button).setBackgroundDrawable(rightcorner_light);
			}

			else if (pos == 1 && !isForm)
			{
				isForm = true;
				viewFlipper.showNext();
				tab_Buttons.get(0).findViewById(R.id.tv_tab_button).setBackgroundDrawable(leftCorner_light);
				tab_Buttons.get(1).findViewById(R.id.tv_tab_button).setBackgroundDrawable(rightcorner_dark);
			}
		}
	};
	/**
	 * Receives picked media paths from onActivityResult; only one listener is held, and a later
	 * call to the setter replaces it.
	 */
	ActivityResultListener activityResultListener;

	public void setActivityResultListener(ActivityResultListener activityResultListener)
	{
		this.activityResultListener = activityResultListener;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Cancelled or failed results are not passed to the listener at all.
		if (resultCode == Activity.RESULT_OK)
		{
			String pathUri = "";
			// Request codes are the ordinals of MediaCallingType, so the caller must start the
			// picker with the same ordinal for the result to be recognised here.
			if (requestCode == Functions.MediaCallingType.SINGLEIMAGE.ordinal())
			{
				// Get the Image from data
				Uri selectedImageUri = data.getData();
				pathUri = Functions.getImagePath(MainActivity.instance, selectedImageUri);
			}

			// For a camera result no path is worked out, so the listener receives an empty string
			// for that request code.
			if (requestCode == Functions.MediaCallingType.TAKEPHOTO.ordinal())
			{

			}
			if (activityResultListener != null)
				activityResultListener.onActivityResult(requestCode, pathUri);
		}
		// super still runs for every result, including ones not handled above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The request code tells the receiver which picker returned, and mediaPath is empty when no
	 * path was resolved.
	 */
	interface ActivityResultListener
	{
		public void onActivityResult(int requestCode, String mediaPath);
	}
}
