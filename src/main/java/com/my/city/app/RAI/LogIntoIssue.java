/*
 * Shows the issue-report category list for Constants.parent_id from the local database and, when a
 * shared flag asks for it, a modal dialog that saves the user's name, email and phone or lets them
 * stay anonymous. State is shared with the rest of the app through static fields in Constants.
 * onCategoryClick writes the chosen list position and id there, and onCreateView and
 * onFragmentVisible read them back to jump straight to the subcategory screen. A chosen row may
 * first pass through a disclaimer alert. showNextSubCategory then copies the category into
 * Constants and replaces the content frame with SubCategory_Fr, keeping this screen on the back
 * stack.
 */
package com.my.city.app.RAI;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.prinotor.gg.R;
import com.my.city.app.MainActivity;
import com.my.city.app.adapter.RAI_categoryAdapter;
import com.my.city.app.beans.RaiCategory;
import com.my.city.app.common.CommonFragment;
import com.my.city.app.database.DBParser;
import com.my.city.app.utils.AlertDialogManager;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class LogIntoIssue extends Fragment implements OnClickListener,
		AdapterView.OnItemClickListener, CommonFragment.FragmentBackLoadListener {
	/**
	 * Rows for Constants.parent_id, indexed by ListView position; null until showCategories or
	 * showNextSubCategory loads it, and showCategories replaces it with a fresh query on every
	 * call.
	 */
	List<RaiCategory> mRaiCategories;
	ListView listView;
	CustomTextView submitBt, cancelBt;
	View v;
	EditText firstName, lastName, eMail, phoneNumber;
	TextView tvCross, tvsubHeader;
	/**
	 * Trimmed nowhere: validateLogin stores the raw field text here, and callAuthenticationApi
	 * saves exactly these values.
	 */
	String first = "", last = "", email = "", phone = "";
	Dialog logInDialog,cancelAlert;
	boolean performing = false;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.rai_login_fr, container, false);
		listView = (ListView) v.findViewById(R.id.listview);

		MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);
		// The one-shot flag is cleared before the dialog opens, so re-creating this view later
		// does not prompt again; the anonymous flag stays false until a dialog button sets it.
		if (Constants.needToShowLogIn) {
			Constants.needToShowLogIn = false;
			Constants.isReportIssueAnonymously = false;
			showLoginDialog();
		}
		// The progress dialog opened here is dismissed at the end of showCategories, which
		// reallyshowCategory runs a few lines below.
		MainActivity.showProgressDialog();
		// mRaiCategories is still null here, so showNextSubCategory loads the menu-filtered list
		// that the stored position came from. showCategories then loads that list again.
		if (Constants.selCategory > -1
				&& !Constants.selCategory_id.equalsIgnoreCase("")) {
			performing = true;
			showNextSubCategory(Constants.selCategory);
		}
		listView.setVisibility(View.VISIBLE);
		v.setBackgroundColor(Color.WHITE);
		listView.setBackgroundColor(Color.WHITE);
		reallyshowCategory();

		// Location is refreshed only while isShown_rai is false, and the flag is set right after,
		// so this runs once per application object.
		if (!UILApplication.application.isShown_rai) {
			UILApplication.updateLocation(true, getActivity());
			UILApplication.application.isShown_rai = true;
		}

		return v;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Registering lets CommonFragment call onFragmentVisible when this fragment is shown
		// again.
		CommonFragment.registerChildLoadListener(this);
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * The row view currently highlighted; setSelected restores it to the plain look before
	 * highlighting another, which keeps at most one row marked.
	 */
	private View oldSelected = null;

	/**
	 * Builds the contact dialog prefilled from AppPreference; all three buttons route to onClick,
	 * and setCancelable(false) means Back or an outside touch cannot close it, so the user must
	 * pick one of them.
	 */
	private void showLoginDialog() {
		logInDialog = new Dialog(getActivity());
		logInDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		logInDialog.setContentView(R.layout.rai_login_dialog);
		logInDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));

		tvsubHeader = (TextView) logInDialog.findViewById(R.id.dialogTitle);
		firstName = (EditText) logInDialog.findViewById(R.id.edt_firstName);
		lastName = (EditText) logInDialog.findViewById(R.id.edt_lastName);
		eMail = (EditText) logInDialog.findViewById(R.id.edt_email);
		phoneNumber = (EditText) logInDialog.findViewById(R.id.edt_phoneNumber);
		tvCross = (TextView) logInDialog.findViewById(R.id.tvCross);
		cancelBt = (CustomTextView) logInDialog
				.findViewById(R.id.rai_login_cancel);
		submitBt = (CustomTextView) logInDialog
				.findViewById(R.id.rai_login_submit);

		// Collapsing the title to zero height and margin hides it without changing the rest of the
		// layout.
		if (Utils.isValet) {
			((LinearLayout.LayoutParams) tvsubHeader.getLayoutParams()).topMargin = 0;
			((LinearLayout.LayoutParams) tvsubHeader.getLayoutParams()).height = 0;
		}

		cancelBt.setText("Stay Anonymous");
		submitBt.setText("Save & Use");
		
		// With user info required, only the cross remains as a way out, and onClick then sends the
		// user back.
		if (AppPreference.getInstance(MainActivity.instance).isUser_info_required())
			cancelBt.setVisibility(View.GONE);
		
		// Marks the last character of each hint in red, for the three fields validateLogin
		// requires; the phone hint stays plain. Each hint must be non-empty, since a zero-length
		// hint gives a span start of -1.
		Spannable firstNameSpann = new SpannableString(firstName.getHint()
				.toString());
		firstNameSpann.setSpan(new ForegroundColorSpan(Color.RED),
				firstNameSpann.length() - 1, firstNameSpann.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		firstName.setHint(firstNameSpann);
		Spannable lastNameSpann = new SpannableString(lastName.getHint()
				.toString());
		lastNameSpann.setSpan(new ForegroundColorSpan(Color.RED),
				lastNameSpann.length() - 1, lastNameSpann.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		lastName.setHint(lastNameSpann);

		Spannable eMailSpann = new SpannableString(eMail.getHint().toString());
		eMailSpann.setSpan(new ForegroundColorSpan(Color.RED),
				eMailSpann.length() - 1, eMailSpann.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		eMail.setHint(eMailSpann);

		 
		firstName.setText(AppPreference.getInstance(getActivity())
		.getFirstName());

		lastName.setText(AppPreference.getInstance(getActivity())
		.getLastName());
		
		eMail.setText(AppPreference.getInstance(getActivity()).getEmail());

		phoneNumber.setText(AppPreference.getInstance(getActivity())
				.getPhoneNumber());
		tvCross.setOnClickListener(this);
		cancelBt.setOnClickListener(this);
		submitBt.setOnClickListener(this);
		logInDialog.setCancelable(false);
		logInDialog.show();
	}

	@Override
	public void onClick(View v) {
		// Cancel and cross both mean stay anonymous; when user info is required, a synthetic Back
		// key is dispatched so the activity handles it as Back and leaves this screen.
		switch (v.getId()) {
		case R.id.rai_login_cancel:
		case R.id.tvCross:
			logInDialog.dismiss();
			Constants.isReportIssueAnonymously = true;
			if (AppPreference.getInstance(getActivity()).isUser_info_required())
				getActivity().dispatchKeyEvent(
						new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			
			break;

		case R.id.rai_login_submit:
			Constants.isReportIssueAnonymously = false;
			validateLogin();
			break;

		default:
			break;
		}
	}

	/**
	 * Checks fields in a fixed order, showing a toast for the first failure and stopping: first
	 * name, last name, email (non-blank and passing validateEmail), then the optional phone.
	 * Example: first "Ann", last "  " trims to empty, so only "Please enter last name." appears.
	 * When everything passes, the values are saved and the user icon is added.
	 */
	private void validateLogin() {
		first = "";
		last = "";
		email = "";
		phone = "";
		first = firstName.getText().toString();
		last = lastName.getText().toString();
		email = eMail.getText().toString();
		phone = phoneNumber.getText().toString();
		if (Functions.Trim(first).length() > 0) {
			boolean firstTrue = true;
			if (Functions.Trim(last).length() > 0) {
				boolean lastTrue = true;
				if (Functions.Trim(email).length() > 0
						&& Functions.validateEmail(email)) {
					boolean emailTrue = true;
					// Phone number is optional, but must be valid when given
					if ((Functions.Trim(phone).length() > 0 && Functions
							.validatePhoneNumber(phone))
							|| Functions.Trim(phone).length() <= 0) {
						if (firstTrue || lastTrue || emailTrue) {
							if (firstTrue && lastTrue && emailTrue) {
								callAuthenticationApi();
								// Runs after the credentials are saved by callAuthenticationApi.
								MainActivity.instance.addUserIcon();
							}
						}
					} else {
						Functions.showToast(getActivity(),
								"Please enter correct Phone number.");
					}
				} else {
					Functions.showToast(getActivity(),
							"Please enter a valid email address.");
				}
			} else {
				Functions.showToast(getActivity(), "Please enter last name.");
			}
		} else {
			Functions.showToast(getActivity(), "Please enter first name.");
		}
	}

	/**
	 * Confirmation to leave. CLOSE hides only this alert, while OK also closes the contact dialog
	 * if one exists and dispatches Back.
	 */
	private void showCancelAlert(){
		cancelAlert = new Dialog(getActivity(),
				android.R.style.Theme_Translucent_NoTitleBar);
		cancelAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
		cancelAlert.setContentView(R.layout.rai_confirmation_dialog);

		CustomTextView message_Title = (CustomTextView) cancelAlert
				.findViewById(R.id.message_Title);
		CustomTextView message_body = (CustomTextView) cancelAlert
				.findViewById(R.id.message_body);
		CustomTextView close = (CustomTextView) cancelAlert.findViewById(R.id.rai_cancel_Bt);
		CustomTextView ok = (CustomTextView) cancelAlert.findViewById(R.id.rai_new_report);

		message_Title.setVisibility(View.GONE);
		message_body.setText("Are you sure you want to exit?");
		close.setText("CLOSE");
		ok.setText("OK");
		
		close.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cancelAlert.dismiss();
			}
		});
		
		ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cancelAlert.dismiss();
				if(logInDialog!=null)
					logInDialog.dismiss();
				getActivity().dispatchKeyEvent(
						new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			}
		});
		
		cancelAlert.show();
	}
	
	/**
	 * Reloads the menu list from the database for the current parent_id, shows it, and makes this
	 * fragment the row click handler. The progress dialog is dismissed even when building the
	 * adapter throws.
	 */
	private void showCategories() {
		DBParser dbParser = new DBParser(
				UILApplication.application.dbHelper.getReadableDatabase());
		mRaiCategories = dbParser.getRaiCategories(String.format(
				DBParser.getRaiCategory_Menu, Constants.parent_id));

		listView.setVisibility(View.VISIBLE);
		v.setBackgroundColor(Color.WHITE);
		listView.setBackgroundColor(Color.WHITE);
		try {
			RAI_categoryAdapter categoryAdapter = new RAI_categoryAdapter(
					getActivity(), mRaiCategories, this, true);
			listView.setAdapter(categoryAdapter);
			listView.setOnItemClickListener(this);
		} catch (Exception e) {
		}
		MainActivity.dismissProgressDialog();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, final View view,
			final int position, long id) {
		
		// A disclaimer alert is shown first when enabled. Its positive label and action follow the
		// same priority: phone number, then URL, then continue. Example: number "" and URL set
		// gives an Open button that opens the page; only the continue case goes on to
		// onCategoryClick. Cancel does nothing.
		final RaiCategory raiCategory = mRaiCategories.get(position);
		if(raiCategory.getDisclaimer_enabled().equalsIgnoreCase("yes")){
			
			int positiveBT;
			if(!raiCategory.getDisclaimer_number().equalsIgnoreCase(""))
				positiveBT = R.string.alert_call;
			else if(!raiCategory.getDisclaimer_url().equalsIgnoreCase(""))
				positiveBT = R.string.alert_open;
			else
				positiveBT = R.string.alert_continue;
			AlertDialogManager alertManager = new AlertDialogManager(
					getActivity(), false,
					raiCategory.getDisclaimer_title().toString(),
					raiCategory.getDisclaimer_text(), getString(positiveBT),
					getString(R.string.alert_cancel),
					new AlertDialogManager.AlertListener() {
						@Override
						public void onAlertClick(int buttonClicked) {

							if (buttonClicked == DialogInterface.BUTTON_POSITIVE) {
								
								if(!raiCategory.getDisclaimer_number().equalsIgnoreCase(""))
									Functions.callPerson(getActivity(), 
											raiCategory.getDisclaimer_number());
								else if(!raiCategory.getDisclaimer_url().equalsIgnoreCase(""))
									Functions.openWebURL(getActivity(), raiCategory.getDisclaimer_url(), true);
								else
									onCategoryClick(view, position);
								
							}
						}
					});
			alertManager.show();
		} else{
			onCategoryClick(view, position);
		}
	}

	/**
	 * Highlights the row and stores the choice in Constants. selCategory is a list position, so it
	 * is only meaningful against the same parent_id list when onCreateView or onFragmentVisible
	 * reuses it.
	 */
	private void onCategoryClick(View view, int position) {
		setSelected(view, position);
		Constants.selCategory = position;
		Constants.selCategory_id = mRaiCategories.get(position).getRai_cat_id();
		Constants.CATEGORY_TYPE = mRaiCategories.get(position).getRai_cat_type();
		Constants.CATEGORY_TYPE_ID = mRaiCategories.get(position).getRai_cat_id();
		Constants.ISSUE_CAT_ID = mRaiCategories.get(position).getServer_id();
		Constants.CATEGORY_NAME = mRaiCategories.get(position).getRai_cat_name();
		showNextSubCategory(position);
	}

	/**
	 * Restores the previously marked row to white with black text and hidden tick, then marks the
	 * new one grey with the tick visible; a null view only clears the old mark.
	 */
	public void setSelected(View currSelected, int pos) {
		if (oldSelected != null) {
			oldSelected.setBackgroundColor(getResources()
					.getColor(R.color.white));
			((CustomTextView) oldSelected.findViewById(R.id.category_title))
					.setTextColor(Color.BLACK);
			((ImageView) oldSelected.findViewById(R.id.category_sel))
					.setVisibility(View.INVISIBLE);
		}
		if (currSelected != null) {
			oldSelected = currSelected;
			currSelected.setBackgroundColor(getResources().getColor(
					R.color.grey));
			((CustomTextView) currSelected.findViewById(R.id.category_title))
					.setTextColor(getResources().getColor(R.color.grey_button));
			((ImageView) currSelected.findViewById(R.id.category_sel))
					.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Resets one row to the plain look without touching oldSelected.
	 */
	public void setUnSelected(View currSelected) {
		if (currSelected != null) {
			currSelected.setBackgroundColor(getResources()
					.getColor(R.color.white));
			((CustomTextView) currSelected.findViewById(R.id.category_title))
					.setTextColor(Color.BLACK);
			((ImageView) currSelected.findViewById(R.id.category_sel))
					.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Loads the list when it is null or empty. position must be below its size, or get throws.
	 * Category details are copied into Constants before SubCategory_Fr is created so that screen
	 * can read them.
	 */
	private void showNextSubCategory(int position) {
		if (mRaiCategories == null || mRaiCategories.size() <= 0) {
			DBParser dbParser = new DBParser(
					UILApplication.application.dbHelper.getReadableDatabase());
			mRaiCategories = dbParser.getRaiCategories(String.format(
					DBParser.getRaiCategory_Menu, Constants.parent_id));
		}
		Constants.selCategory_id = mRaiCategories.get(position).getRai_cat_id();
		Constants.RAI_CategoryName = mRaiCategories.get(position)
				.getRai_cat_name();
		Constants.CATEGORY_TYPE = mRaiCategories.get(position)
				.getRai_cat_type();
		Constants.CATEGORY_TYPE_ID = mRaiCategories.get(position)
				.getRai_cat_id();
		Constants.ISSUE_CAT_ID = mRaiCategories.get(position)
				.getServer_id();

		// equalsIgnoreCase makes "NO" count as "no" too; any other value, including an empty
		// string, requires location unless the app is in valet mode.
		if (mRaiCategories.get(position).getLocation_required()
				.equalsIgnoreCase("no") || Utils.isValet) {
			Constants.isLocation_required = false;
		} else {
			Constants.isLocation_required = true;
		}
		Bundle args = new Bundle();

		args.putString("RAI_CAT_ID", mRaiCategories.get(position).getRai_cat_id());
		args.putString("RAI_CAT_TYPE",
				mRaiCategories.get(position).getRai_cat_type());
		args.putString("RAI_MENU_ID", mRaiCategories.get(position)
				.getMenu_id().toString());
		Constants.disclosure = mRaiCategories.get(position)
				.getRai_cat_disclosure();

		SubCategory_Fr frg = new SubCategory_Fr();
		frg.setArguments(args);
		FragmentManager fragmentManager = getActivity()
				.getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.replace(R.id.content_frame, frg);
		// The back-stack entry is named after the fragment currently in content_frame, so a
		// fragment must already be there or this call throws.
		ft.addToBackStack(fragmentManager.findFragmentById(R.id.content_frame)
				.getClass().getName().toString());
		ft.commit();
	}
	
	/**
	 * Saves the captured values to AppPreference, closes the contact dialog if present, and
	 * reloads the category list.
	 */
	private void callAuthenticationApi() {
		AppPreference.getInstance(getActivity()).save_LogInCredential(first, last,
				email, phone);
		if (logInDialog != null) {
			logInDialog.dismiss();
		}

		reallyshowCategory();

	}

	private void reallyshowCategory() {
		showCategories();
	}

	@Override
	public void onFragmentVisible() {
		// When this fragment becomes visible again with a stored selection, it moves straight on
		// to the subcategory screen.
		if (Constants.selCategory > -1 && !Constants.selCategory_id.equalsIgnoreCase("")) {
			performing = true;
			showNextSubCategory(Constants.selCategory);
		}
	}

}
