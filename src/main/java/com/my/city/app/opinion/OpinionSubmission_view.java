/*
 * Builds and submits an opinion form: a title, start and stop dates, a description, a reason, and
 * one background picked from a pager of three built-in images plus any the user adds from the
 * gallery or camera. The submit button runs validation, which copies the inputs into fields,
 * checks them in a fixed order and then opens a contact dialog; either contact path calls
 * createZip, whose zip task on completion calls call_submitApi to post the fields with the zip.
 * Dates are kept as day/month/year strings in start_DT and stop_DT, set by the nested date picker
 * fragment and reset by clearForm. The picker keeps the start no later than the stop. Picked
 * images come back through onActivityResult, which the hosting fragment calls once setListener has
 * registered this view.
 */
package com.my.city.app.opinion;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.prinotor.gg.R;
import com.my.city.app.MainActivity;
import com.my.city.app.beans.MediaObject;
import com.my.city.app.beans.OpinionBackground;
import com.my.city.app.circularlist.Global;
import com.my.city.app.httpconnection.Connection;
import com.my.city.app.utils.AlertDialogManager;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomEditView;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.CustomViewPager;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

/**
 * Serves as the click listener for the form widgets, as the listener for the Capture/Gallery
 * choice dialog, and as the receiver of image results that the hosting fragment forwards.
 */
public class OpinionSubmission_view extends RelativeLayout implements View.OnClickListener, AlertDialogManager.AlertListener, OpinionMain_Fr.ActivityResultListener{

	private ScrollView parentScrollView;
	private CustomEditView edt_issueTitle, edt_description, edt_reason;
	private CustomTextView tv_startDate, tv_endDate, tv_tapUpload, select_view, submitBt;
	private CustomTextView title_view, startDate_view, endDate_view, descri_view, reason_view, upload_view, selBg_view;
	private Spannable titleSpann, startDateSpann, endDateSpann, descriptionSpann, reasonSpann;
	private List<OpinionBackground> backgrounds;
	private CustomViewPager opinionBg_pager;
	private BackgroundPagerAdapter pagerAdapter;
	/**
	 * Read by backgroundSelected, which turns its position tag into selectedBg; clearForm clicks
	 * it again to unselect it.
	 */
	public View selectedBackground = null;
	/**
	 * Index into backgrounds. -1 means no background, and validation refuses to go on while it is
	 * -1. Positions 0 to 2 map to built-in drawables in createZip; higher positions are images the
	 * user added.
	 */
	private int selectedBg = -1;
	private String title = "";
	/**
	 * Epoch milliseconds as text, or empty when the date is unset; call_submitApi parses them back
	 * with Long.parseLong, so they must hold digits by the time the upload runs.
	 */
	private String startMilli = "";
	private String stopMilli = "";
	private String timezone = "";
	private String description = "";
	private String reason = "";
	/**
	 * Written by createZip and handed to the Connection in call_submitApi, so createZip must run
	 * first.
	 */
	private File zipFile;
	Dialog loginDialog;
	EditText firstName, lastName, eMail, phoneNumber;
	CustomTextView dlg_cancelBt, dlg_submitBt;
	TextView tvCross;
	View.OnClickListener crossClickListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			// Shared by the cross and the Stay Anonymous button. Yes submits without reading or
			// validating the contact fields, and drops what a failed validation left in them.
			AlertDialogManager alertManager = new AlertDialogManager(opinionMain_Fr.getActivity(), 
					false,
					  "Alert",
					  "You will not receive email notification when opinion is approved, Want to continue",
					  "Yes",
					  "No",
					  new AlertDialogManager.AlertListener() {
						
						@Override
						public void onAlertClick(int buttonClicked) {
							if (buttonClicked == Dialog.BUTTON_POSITIVE) {
								// Blanking these makes call_submitApi send a user_name of a single
								// space (the empty first and last names joined by " ") and an
								// empty user_email.
								first = last = email = phone = "";
								createZip();
								loginDialog.dismiss();
							}
						}
					});
			alertManager.show();
		}
	};
	/**
	 * Contact values copied from the dialog by validateForm and read by call_submitApi when it
	 * builds user_name and user_email.
	 */
	String first  = "", last  = "", email  = "", phone  = "";
	boolean isDoneClicked = false;
	private OpinionMain_Fr.ActivityResultListener activityResultListener;
	
	/**
	 * Day/month/year with a one-based month and no zero padding, as onDateSet writes it, e.g. day
	 * 5 of month 3 is stored as "5/3/" followed by the year; empty until a date is chosen.
	 */
	private String start_DT = "", stop_DT = "";
	
	private OpinionMain_Fr opinionMain_Fr;
	private View v;
	private LayoutInflater inflater;

	/**
	 * Uses MainActivity.instance as the context, so that activity must already exist. The order
	 * matters: init needs the inflated views, and setBackgroundPager needs opinionBg_pager from
	 * init.
	 */
	public OpinionSubmission_view(OpinionMain_Fr opinionMain_Fr) {
		super(MainActivity.instance);
		inflater = LayoutInflater.from(getContext());
		this.opinionMain_Fr = opinionMain_Fr;
		// With this view given as the root, the layout is attached to it and inflate returns the
		// root, so v is this view itself.
		v = inflater.inflate(R.layout.lyt_opinion_form, this);
		init();
		setListener();
		setBackgroundPager();
	}

	/**
	 * The layout must give every one of these five fields a hint of at least one character: the
	 * last character is colored red, and an empty hint would make the span start at -1 and fail.
	 */
	private void init() {
		parentScrollView = (ScrollView) v.findViewById(R.id.parentScrollView);
		title_view = (CustomTextView) v.findViewById(R.id.title_view);
		startDate_view = (CustomTextView) v.findViewById(R.id.startDt_view);
		endDate_view = (CustomTextView) v.findViewById(R.id.endDt_view);
		descri_view = (CustomTextView) v.findViewById(R.id.description_view);
		reason_view = (CustomTextView) v.findViewById(R.id.issueReson_view);
		upload_view = (CustomTextView) v.findViewById(R.id.uploadTxt_view);
		selBg_view = (CustomTextView) v.findViewById(R.id.selBg_view);
		
		tv_startDate = (CustomTextView) v.findViewById(R.id.tv_startDate);
		tv_endDate = (CustomTextView) v.findViewById(R.id.tv_endDate);
		tv_tapUpload = (CustomTextView) v.findViewById(R.id.tapToSel_view);
		select_view = (CustomTextView) v.findViewById(R.id.select_view);
		submitBt = (CustomTextView) v.findViewById(R.id.submitBt);
		
		// EditText fields
		edt_issueTitle = (CustomEditView) v.findViewById(R.id.edt_issueTitle);
		edt_description = (CustomEditView) v.findViewById(R.id.edt_description);
		edt_reason = (CustomEditView) v.findViewById(R.id.edt_issueReson);

		edt_issueTitle.clearFocus();
		edt_issueTitle.setCursorVisible(false);
		edt_description.clearFocus();
		edt_description.setCursorVisible(false);
		edt_reason.clearFocus();
		edt_reason.setCursorVisible(false);
		
		titleSpann = new SpannableString(edt_issueTitle.getHint().toString());
		startDateSpann = new SpannableString(tv_startDate.getHint().toString());
		endDateSpann = new SpannableString(tv_endDate.getHint().toString());
		descriptionSpann = new SpannableString(edt_description.getHint().toString());
		reasonSpann = new SpannableString(edt_reason.getHint().toString());

		// Colors only the final hint character; a six-character hint, for example, gets a span
		// from 5 to 6.
		titleSpann.setSpan(new ForegroundColorSpan(Color.RED), titleSpann.length() - 1,
				titleSpann.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		startDateSpann.setSpan(new ForegroundColorSpan(Color.RED), startDateSpann.length() - 1,
				startDateSpann.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		endDateSpann.setSpan(new ForegroundColorSpan(Color.RED), endDateSpann.length() - 1,
				endDateSpann.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		descriptionSpann.setSpan(new ForegroundColorSpan(Color.RED), descriptionSpann.length() - 1,
				descriptionSpann.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		reasonSpann.setSpan(new ForegroundColorSpan(Color.RED), reasonSpann.length() - 1,
				reasonSpann.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		edt_issueTitle.setHint(titleSpann);
		tv_startDate.setHint(startDateSpann);
		tv_endDate.setHint(endDateSpann);
		edt_description.setHint(descriptionSpann);
		edt_reason.setHint(reasonSpann);
		

		opinionBg_pager = (CustomViewPager) v.findViewById(R.id.opinionBg_pager);
	}

	private void setListener() {
		tv_startDate.setOnClickListener(this);
		tv_endDate.setOnClickListener(this);
		select_view.setOnClickListener(this);
		submitBt.setOnClickListener(this);
		opinionMain_Fr.setActivityResultListener(this);
	}
	
	private void setBackgroundPager() {
		// Splits Global.dw minus 8 density units into three; with dw 1080 and density 3 that is
		// (1080 - 24) / 3 = 352, and the pager is 10 taller at 362.
		int childWidth = (int) ((Global.dw - 8 * Global.density) / 3);
		opinionBg_pager.getLayoutParams().height = childWidth + 10;
		
		backgrounds = new ArrayList<OpinionBackground>();
		// Three default entries line up with the three built-in drawables that createZip uses for
		// positions 0, 1 and 2. User images are appended after them.
		for (int i = 0; i < 3; i++) {
			backgrounds.add(new OpinionBackground());
		}
		pagerAdapter = new BackgroundPagerAdapter(this, backgrounds, childWidth);
		opinionBg_pager.setAdapter(pagerAdapter);
	}
	
	/**
	 * Hands the current list to the adapter and sets the adapter again, so the pager rebuilds its
	 * pages after onActivityResult has added an entry.
	 */
	private void notifyAdapter() {
		if(pagerAdapter != null) {
			pagerAdapter.upDateArray(backgrounds);
			opinionBg_pager.setAdapter(pagerAdapter);
		}		
	}

	/**
	 * Turns the selected view's position tag into selectedBg. If the tag is missing or not a
	 * number, the exception is swallowed and selectedBg keeps its previous value.
	 */
	public void backgroundSelected() {
		if (selectedBackground != null) {
			try {
				selectedBg = Integer.parseInt(selectedBackground.getTag(R.string.positionTag).toString());
			} catch (Exception e) {

			}
		} else {
			selectedBg = -1;
		}
	}

	@Override
	public void onClick(View v) {
		// Compares view identities, so only the four views registered in setListener reach a
		// branch.
		if (v == tv_startDate)
			datePickerDialog(tv_startDate);
		else if (v == tv_endDate)
			datePickerDialog(tv_endDate);
		else if (v == select_view) {
			getMedia();
		}
		else if (v == submitBt)
			validation();
	}
	
	/**
	 * Stores the trimmed inputs and the converted dates in fields for call_submitApi, then reports
	 * only the first failure in this order: title, dates, description, reason, background. Only
	 * when all of them pass does it open the contact dialog.
	 */
	private void validation() {
		title = edt_issueTitle.getText().toString().trim();
		startMilli = "";
		stopMilli = "";
		String[] date = {};
		// The short name of the default zone without daylight saving, sent as user_timezone.
		timezone = (TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
		description = edt_description.getText().toString().trim();
		reason = edt_reason.getText().toString().trim();
		
		if (start_DT.equalsIgnoreCase("")) {
			date = new String[0];
		} else {
			// Splits into day at index 0, one-based month at index 1 and year at index 2.
			date = start_DT.split("/");
		}

		if (date.length > 0) {
			int mDay = Integer.parseInt(date[0]);
			// Calendar months are zero-based, so a stored month 3 becomes 2.
			int mMonth = Integer.parseInt(date[1]) - 1;
			int mYear = Integer.parseInt(date[2]);

			// getInstance starts from the current moment, so the resulting milliseconds carry the
			// current time of day rather than midnight.
			Calendar startCalendar = Calendar.getInstance();
			startCalendar.set(Calendar.YEAR, mYear);
			startCalendar.set(Calendar.MONTH, mMonth);
			startCalendar.set(Calendar.DAY_OF_MONTH, mDay);
			startMilli = startCalendar.getTimeInMillis() + "";
		} 
		
		if (stop_DT.equalsIgnoreCase("")) {
			date = new String[0];
		} else {
			date = stop_DT.split("/");
		}

		if (date.length > 0) {
			int mDay = Integer.parseInt(date[0]);
			int mMonth = Integer.parseInt(date[1]) - 1;
			int mYear = Integer.parseInt(date[2]);

			Calendar stopCalendar = Calendar.getInstance();
			stopCalendar.set(Calendar.YEAR, mYear);
			stopCalendar.set(Calendar.MONTH, mMonth);
			stopCalendar.set(Calendar.DAY_OF_MONTH, mDay);
			stopMilli = stopCalendar.getTimeInMillis() + "";
		}
		
		if (title.equalsIgnoreCase("")) {
			Functions.showToast(getContext(), "Please enter issue title");
			
		} else if (startMilli.equalsIgnoreCase("") || stopMilli.equalsIgnoreCase("")){
			Functions.showToast(getContext(), "Please enter issue start/stop date");
			
		} else if (description.equalsIgnoreCase("")){
			Functions.showToast(getContext(), "Please describe issue in detail");
			
		} else if (reason.equalsIgnoreCase("")){
			Functions.showToast(getContext(), "Please enter reason of issue");
			
		} else {
			Functions.hideKeyboard(getContext(), submitBt);
			
			// The keyboard is hidden before the background check, so the toast shows even when the
			// text fields were in focus.
			if (selectedBg == -1) {
				Functions.showToast(getContext(), "Please select background");
			} else {
				showUserDetailDialog();
			}
			
		}
	}

	// User details for Opinion form dialog
		@SuppressWarnings("deprecation")
		public void showUserDetailDialog() {
			// open Login Dialog
			loginDialog = new Dialog(opinionMain_Fr.getActivity());
			// A new dialog and new views are built on each submit, so the field references below
			// always point at the dialog currently shown.
			loginDialog.setCancelable(true);
			loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			loginDialog.setContentView(R.layout.rai_login_dialog);
			loginDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			// init Login dialog views
			firstName = (EditText) loginDialog.findViewById(R.id.edt_firstName);
			lastName = (EditText) loginDialog.findViewById(R.id.edt_lastName);
			eMail = (EditText) loginDialog.findViewById(R.id.edt_email);
			phoneNumber = (EditText) loginDialog.findViewById(R.id.edt_phoneNumber);
			tvCross = (TextView) loginDialog.findViewById(R.id.tvCross);
			// Prefills the contact fields from stored preferences; nothing in this method writes
			// them back.
			firstName.setText(AppPreference.getInstance(getContext()).getFirstName());
			lastName.setText(AppPreference.getInstance(getContext()).getLastName());
			eMail.setText(AppPreference.getInstance(getContext()).getEmail());
			phoneNumber.setText(AppPreference.getInstance(getContext()).getPhoneNumber());
			
			dlg_cancelBt = (CustomTextView) loginDialog.findViewById(R.id.rai_login_cancel);
			dlg_submitBt = (CustomTextView) loginDialog.findViewById(R.id.rai_login_submit);
			dlg_cancelBt.setText("Stay Anonymous");
			dlg_submitBt.setText("Save & Use");
			// Marks first name, last name and email as required with a red last character; phone
			// gets no marker because validateForm accepts it empty.
			Spannable firstNameSpann = new SpannableString(firstName.getHint()
					.toString());
			firstNameSpann.setSpan(
					new ForegroundColorSpan(android.graphics.Color.RED),
					firstNameSpann.length() - 1, firstNameSpann.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			Spannable lastNameSpann = new SpannableString(lastName.getHint()
					.toString());
			lastNameSpann.setSpan(
					new ForegroundColorSpan(android.graphics.Color.RED),
					lastNameSpann.length() - 1, lastNameSpann.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			Spannable eMailSpann = new SpannableString(eMail.getHint()
					.toString());
			eMailSpann.setSpan(
					new ForegroundColorSpan(android.graphics.Color.RED),
					eMailSpann.length() - 1, eMailSpann.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			firstName.setHint(firstNameSpann);
			lastName.setHint(lastNameSpann);
			eMail.setHint(eMailSpann);
			
			// set listener for Login dialog button click
			tvCross.setOnClickListener(crossClickListener );
			dlg_cancelBt.setOnClickListener(crossClickListener);
			// Only a passing validateForm starts the zip and upload; on failure the dialog stays
			// open with the toast validateForm showed.
			dlg_submitBt.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (validateForm(getContext())) {
						createZip();
						loginDialog.dismiss();
					}
				}
			});
			loginDialog.show();
		}
	
		/**
		 * The checks are nested, so they stop at the first bad field and show exactly one toast. A
		 * flag is set only when that field and every earlier one pass. Email must be non-blank and
		 * pass validateEmail. Phone may be blank, or otherwise must pass validatePhoneNumber.
		 */
		private boolean validateForm(Context context) {
			boolean firstTrueEntry = false, lastTrueEntry = false, eMailTrueEntry = false, phoneTrueEntry = false;

			// These fields outlive the dialog, and call_submitApi builds user_name and user_email
			// from them. The Stay Anonymous path never runs this method; it clears them.
			first = "";
			last = "";
			email = "";
			phone = "";
			first = firstName.getText().toString();
			last = lastName.getText().toString();
			email = eMail.getText().toString();
			phone = phoneNumber.getText().toString();
			
			if (Functions.Trim(first).length() > 0) {
				firstTrueEntry = true;
				if (Functions.Trim(last).length() > 0) {
					lastTrueEntry = true;
					if (Functions.Trim(email).length() > 0 && Functions.validateEmail(email)) {
							eMailTrueEntry = true;
							// && binds tighter than ||, so this reads as (non-blank and valid) or
							// blank.
							if(Functions.Trim(phone).length() > 0 && Functions.validatePhoneNumber(phone) || Functions.Trim(phone).length() <= 0) 
								phoneTrueEntry = true;
							else Functions.showToast(context, "Please enter correct Phone number.");
					} else
						Functions.showToast(context, "Please enter a valid email address.");
				} else
					Functions.showToast(context, "Please enter last name.");
			} else
				Functions.showToast(context, "Please enter first name.");

			return (firstTrueEntry && lastTrueEntry
					&& eMailTrueEntry && phoneTrueEntry) ? true : false;
		}

	/**
	 * Opens the picker at the stored date of the tapped field, or at today when none is stored.
	 * The constructor takes year, month, day, hence the reversed indices.
	 */
	private void datePickerDialog(CustomTextView textView) {
		// Use the current date as the default date in the picker
		isDoneClicked = false;
		String[] date = {};
		String dt = "";
		if (textView.getId() == tv_startDate.getId())
			dt = start_DT;
		else if (textView.getId() == tv_endDate.getId())
			dt = stop_DT;

		if (dt.equalsIgnoreCase("")) {
			final Calendar c = Calendar.getInstance();
			// Adds 1 so today matches the one-based month of the stored strings; the fragment
			// constructor subtracts it again.
			date = new String[]{"" + c.get(Calendar.DAY_OF_MONTH), "" + ((c.get(Calendar.MONTH)) + 1), "" + c.get(Calendar.YEAR)};
		} else {
			date = dt.split("/");
		}
		DatePickerFragment newFragment = new DatePickerFragment(this, textView,
				date[2], date[1], date[0]);
		newFragment.show(MainActivity.instance.getSupportFragmentManager(),
				"Choose Date");
	}

	// Static, as the support FragmentManager only shows static fragment classes.
	public static class DatePickerFragment extends DialogFragment implements
			DatePickerDialog.OnDateSetListener {
		OpinionSubmission_view form;
		/**
		 * The field whose text is set in onDateSet; its id decides whether the start or stop
		 * string is updated.
		 */
		CustomTextView textView;
		int mDay, mMonth, mYear;

		// Used when Android re-creates the shown picker, as after a rotation. It then has no form
		// to report to, so onCreate closes it.
		public DatePickerFragment() {
		}

		public DatePickerFragment(OpinionSubmission_view form, CustomTextView textView, String mYear, String mMonth,
				String mDay) {
			this.form = form;
			this.textView = textView;
			this.mDay = Integer.parseInt(mDay);
			// Converts the one-based month string to the zero-based month that DatePickerDialog
			// expects.
			this.mMonth = Integer.parseInt(mMonth) - 1;
			this.mYear = Integer.parseInt(mYear);

		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			if (form == null) {
				setShowsDialog(false);
				dismiss();
			}
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// IBSDatePickerDialog is an inner class of this fragment, so it is created through
			// this instance, and this fragment is the date-set listener.
			return new IBSDatePickerDialog(getActivity(),
					this, mYear, mMonth, mDay);
		}
	
	public class IBSDatePickerDialog extends DatePickerDialog {

		public IBSDatePickerDialog(Context context,
				OnDateSetListener callBack, int year, int monthOfYear,
				int dayOfMonth) {
			super(context, callBack, year, monthOfYear, dayOfMonth);
		}

		public IBSDatePickerDialog(Context context, int theme,
				OnDateSetListener callBack, int year, int monthOfYear,
				int dayOfMonth) {
			super(context, theme, callBack, year, monthOfYear, dayOfMonth);
		}
		
		// only the positive button delivers the chosen date
		@Override
	    public void onClick(DialogInterface dialog, int which)
	    {
	        if (which == DialogInterface.BUTTON_POSITIVE) {
	            super.onClick(dialog, which);
	        }
	    }
		
		// intentionally empty so stopping the dialog does not report a date
		@Override
	    protected void onStop()
	    {
	    }
	}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {
			// The stop date must not precede the start. A later year is accepted. In the same
			// year, the same month needs a day on or after the start day; with a start of day 10
			// in month 3, day 9 of month 3 is refused, but day 2 of month 4 passes because 3 <= 4.
			// An earlier year is refused.
			if(textView.getId() == form.tv_endDate.getId() && !form.start_DT.equalsIgnoreCase("")) {		// for stop date
				String[] dt = form.start_DT.split("/");
				
				int d = Integer.parseInt(dt[0]);
				int m = Integer.parseInt(dt[1]);
				int y = Integer.parseInt(dt[2]);
				
				// DatePicker months are zero-based, so 1 is added to keep the stored form
				// one-based.
				if (y < year)
					textView.setText(day + "/" + (month + 1) + "/"+ year);
				else if (y == year) {
					if(m == (month + 1)) {
						if(d <= day) {
							textView.setText(day + "/" + (month + 1) + "/"+ year);
						} else {
							Functions.showToast(MainActivity.instance, getString(R.string.tst_selectAftr_startDate));
						}
					} else if(m <= (month + 1)) {
						textView.setText(day + "/" + (month + 1) + "/"+ year);								
					} else {
						Functions.showToast(MainActivity.instance, getString(R.string.tst_selectAftr_startDate));
					}
				} else {
					Functions.showToast(MainActivity.instance,
							getString(R.string.tst_selectAftr_startDate));
				}
			} else if(textView.getId() == form.tv_startDate.getId() && !form.stop_DT.equalsIgnoreCase("")) {	// for start date
				String[] dt = form.stop_DT.split("/");
				
				int d = Integer.parseInt(dt[0]);
				int m = Integer.parseInt(dt[1]);
				int y = Integer.parseInt(dt[2]);
				
				if (y > year)
					textView.setText(day + "/" + (month + 1) + "/"+ year);
				else if (y == year) {
					if (m == (month + 1)) {
						if (d >= day) {
							textView.setText(day + "/" + (month + 1) + "/"
									+ year);
						} else {
							Functions.showToast(MainActivity.instance,
									getString(R.string.tst_selectBefore_stopDate));
						}
					} else if (m >= (month + 1)) {
						textView.setText(day + "/" + (month + 1) + "/"
								+ year);
					} else {
						Functions.showToast(MainActivity.instance,
								getString(R.string.tst_selectBefore_stopDate));
					}
				} else {
					Functions.showToast(MainActivity.instance,
							getString(R.string.tst_selectBefore_stopDate));
				}
			} else {
				textView.setText(day + "/" + (month + 1) + "/" + year);
			}
			
			// Runs after every branch; when a pick was refused the text was left as it was, so the
			// stored string keeps its previous value.
			if(textView.getId() == form.tv_startDate.getId())
				form.start_DT = textView.getText().toString();
			else
				form.stop_DT = textView.getText().toString();
		
			form.isDoneClicked = false;
		}
	}

	/**
	 * Positive is Capture and negative is Gallery; the choice comes back to onAlertClick on this
	 * view.
	 */
	private void getMedia() {
		AlertDialogManager alertDialog = new AlertDialogManager(
				MainActivity.instance, true, null, "\nSelect options\n", "Capture",
				"Gallery", this);
		alertDialog.show();

	}

	@Override
	public void onAlertClick(int buttonClicked) {
		if (buttonClicked == Dialog.BUTTON_POSITIVE) {
			captureImage();
		} else if (buttonClicked == Dialog.BUTTON_NEGATIVE) {
			getSingleImage();
		}
	}

	/**
	 * The request code is the ordinal of SINGLEIMAGE, which onActivityResult matches. The request
	 * is started from the fragment so the result goes to it, and it forwards the result here.
	 */
	private void getSingleImage() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);

		opinionMain_Fr.startActivityForResult(
				Intent.createChooser(intent, "Select Picture"),
				Functions.MediaCallingType.SINGLEIMAGE.ordinal());
	}

	/**
	 * Creates a target file named by the current milliseconds and keeps its path in pathUri,
	 * because onActivityResult takes the photo's location from that field for TAKEPHOTO.
	 */
	private void captureImage() {
		Intent intent = new Intent();
		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
		File dir = new File(Environment.getExternalStorageDirectory()
				+ File.separator + "mycity");
		dir.mkdirs();
		File photo = new File(dir, System.currentTimeMillis() + ".jpg");
		Uri photo_uri = Uri.fromFile(photo);
		pathUri = photo.getAbsolutePath();
		if(photo.exists()) {
			photo.delete();
		}
		// "output" is the value of MediaStore.EXTRA_OUTPUT, which asks the camera to write the
		// full image to photo_uri.
		intent.putExtra("output", photo_uri);

		opinionMain_Fr.startActivityForResult(intent, Functions.MediaCallingType.TAKEPHOTO.ordinal());
	}

	/**
	 * Absolute path of the latest camera target, set by captureImage and read by onActivityResult.
	 */
	String pathUri;
	
	/**
	 * Each result adds a new entry at the end of backgrounds, marked selected and offline. Entries
	 * start at position 3, so createZip reaches them through its default branch.
	 */
	@Override
	public void onActivityResult(int requestCode, String uri) {
		OpinionBackground background = new OpinionBackground();

		if (requestCode == Functions.MediaCallingType.SINGLEIMAGE.ordinal()) {
			background.setUrl(uri);

		} else if (requestCode == Functions.MediaCallingType.TAKEPHOTO.ordinal()) {
			background.setUrl(pathUri);
			// Passes the same path as both source and target.
			Functions.compressImage(getContext(), pathUri, pathUri);
		}
		
		background.setSelected(true);
		background.setOffline(true);
		backgrounds.add(background);
		notifyAdapter();
	}
	
	// To create zip and then later api call 
	public void createZip() {
		JSONObject api_input = new JSONObject();
		List<MediaObject> mediaObjects = new ArrayList<MediaObject>();
		MediaObject mediaObject;
		
		switch (selectedBg) {
		case 0:
			mediaObject = new MediaObject(BitmapFactory.decodeResource(getResources(), R.drawable.opinion_color_1), MediaObject.MEDIA_TYPE.IMAGE.ordinal());
			break;
		case 1:
			mediaObject = new MediaObject(BitmapFactory.decodeResource(getResources(), R.drawable.opinion_color_2), MediaObject.MEDIA_TYPE.IMAGE.ordinal());
			break;
		case 2:
			mediaObject = new MediaObject(BitmapFactory.decodeResource(getResources(), R.drawable.opinion_color_3), MediaObject.MEDIA_TYPE.IMAGE.ordinal());
			break;
		default:
			mediaObject = new MediaObject(backgrounds.get(selectedBg).getUrl(), MediaObject.MEDIA_TYPE.IMAGE.ordinal());
			break;
		}
		mediaObjects.add(mediaObject);
		
		// A fixed name at the root of external storage, so each submission reuses the same file.
		String zipName = "ZIP_FILE.zip";
		zipFile = new File(Environment.getExternalStorageDirectory(), zipName);
		// ZIP_Creator is an inner class of Functions and needs a Functions instance to be created.
		// Its completion callback chains straight into the upload.
		Functions.ZIP_Creator zipCreator = new Functions().new ZIP_Creator(getContext(), api_input, mediaObjects, zipFile.getAbsolutePath(), true) {
			@Override
			protected void onPostExecute(StringEntity zipEntity) {
				super.onPostExecute(zipEntity);
				call_submitApi();
			}
		};
		if (Constants.isOnline(getContext())) {
			// The progress dialog opened here is dismissed in the Connection's onPostExecute after
			// the upload.
			MainActivity.showProgressDialog();
			zipCreator.execute();
		} else {
			Functions.showToast(getContext(), getResources().getString(R.string.no_internet));
		}
	}

	// To call opinion submit api
	private void call_submitApi() {
		// Collects the values that validation and the contact dialog stored in fields, formats the
		// two dates with Utils, and posts them with zipFile as the part named background.
		MultipartEntity parameters = new MultipartEntity();
		try {
			parameters.addPart("title", new StringBody(title));
			parameters.addPart("start_date", new StringBody(Utils.getMilli2OpinionFormat(Long.parseLong(startMilli))));
			parameters.addPart("end_date", new StringBody(Utils.getMilli2OpinionFormat(Long.parseLong(stopMilli))));
			parameters.addPart("user_timezone", new StringBody(timezone));
			parameters.addPart("description", new StringBody(description));
			parameters.addPart("why_issue_listed", new StringBody(reason));
			// First and last name are joined by one space; empty names give " ".
			parameters.addPart("user_name", new StringBody(first+" "+last));
			parameters.addPart("user_email", new StringBody(email));
			parameters.addPart("session_id", new StringBody(""));
			parameters.addPart("app", new StringBody("mycity"));
			parameters.addPart("device_id", new StringBody(Constants.android_DeviceId));
			parameters.addPart("city_id", new StringBody(AppPreference.getInstance(getContext()).get_CityId()));
		} catch (UnsupportedEncodingException e1) {
		}
		
		Connection connection = new Connection(Utils.SUBMIT_OPINION_API, parameters, "background", zipFile) {
			@Override
			protected void onPostExecute(String result) {
				// Success needs a non-empty response that parse_submitOpinion accepts. Only then
				// is the form cleared and the fragment's list flagged to refresh; the progress
				// dialog is dismissed in every branch.
				if (result != null && result.length() > 0) {
					if(UILApplication.application.responseParser.parse_submitOpinion(result)) {
						clearForm();
						opinionMain_Fr.canRefreshList = true;
						Functions.showToast(getContext(), "Your Opinion is submitted.");
					} else {
						Functions.showToast(getContext(), "Your Opinion is not submitted.");
					}					
				} else {
					Functions.showToast(getContext(), "Your Opinion is not submitted.");
				}
				super.onPostExecute(result);
				MainActivity.dismissProgressDialog();
			}
		};
		if (Constants.isOnline(getContext())) {
			connection.execute();
		} else {
			Functions.showToast(getContext(), getResources().getString(R.string.no_internet));
		}
	}

	/**
	 * Resets the text fields, both date texts and their stored strings, then scrolls back to the
	 * top. The start and stop milliseconds are rebuilt by the next validation.
	 */
	public void clearForm() {
		edt_issueTitle.setText("");
		edt_description.setText("");
		edt_reason.setText("");
		tv_startDate.setText("");
		tv_endDate.setText("");
		start_DT = stop_DT = "";
		// A second tap on the selected background unselects it.
		if (selectedBackground != null)
			selectedBackground.performClick();
		
		parentScrollView.scrollTo(0, 0);
	}
}
