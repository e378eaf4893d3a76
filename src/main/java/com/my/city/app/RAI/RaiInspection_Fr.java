/*
 * Shows an inspection request form with a time-of-day choice, a permit number, two database-backed
 * spinners and street and cross-street fields, and on a valid submit stores the values and moves
 * on to the add-notes fragment. When the view is created, the static Constants.goto_Addnotes flag
 * decides whether the form is built at all; if it is set, the fragment forwards at once to the
 * next screen. Otherwise init finds the views, setData fills and wires them, and a previously
 * saved eight-value form is restored on top. Listeners keep radioChecked and the two spinner
 * positions current, and saveValidate reads them when the next button is clicked.
 */
package com.my.city.app.RAI;

import android.graphics.Color;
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.prinotor.gg.R;
import com.my.city.app.adapter.IssueSpinnerAdapter;
import com.my.city.app.database.DBParser;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;

import org.jetbrains.annotations.Nullable;

public class RaiInspection_Fr extends Fragment implements
		RadioGroup.OnCheckedChangeListener, TextView.OnEditorActionListener, View.OnClickListener {
	/**
	 * The order of these constants matters: radioChecked is used as an index into values(), so 0 is
	 * NOTHING, 1 AM, 2 PM and 3 NO_PREFERENCE.
	 */
	public enum timeInterval {
		NOTHING, AM, PM, NO_PREFERENCE,
	}

	View v;
	boolean performing = false;
	/**
	 * radioChecked is an index into timeInterval.values(), with 0 meaning no choice. The two
	 * positions start at -1 until a spinner reports a selection, and then index permitTypes and
	 * inspectionCodes.
	 */
	int radioChecked = 0,permitType_pos=-1,inspCode_pos=-1;
	RadioGroup timeRadioGroup;
	RadioButton AM_RB, PM_RB, noPref_RB;
	EditText permitNumber,Street_Edt,Cross_Edt;
	IssueSpinnerAdapter permitTypeAdapter,inspCodeAdapter;
	String[] permitTypes,inspectionCodes;
	Spinner permitType_Spinner,inspCode_Spinner;
	ImageView nextBT;

	public RaiInspection_Fr() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflate the layout for this fragment

		v = inflater.inflate(R.layout.rai_submit_inspection, null);
		// performNext sets this flag, so once the user has gone forward, recreating this view
		// skips the form and goes straight to the add-notes fragment. In that branch no views are
		// looked up and no listeners are attached.
		if (Constants.goto_Addnotes) {
			performing = true;
			performNext();
		} else {
			// init must come before setData, which uses the views it finds. setData must come
			// before reloadLocalData, which checks saved positions against the arrays setData
			// loads.
			init();
			setData();
			String[] formData = AppPreference.getInstance(getActivity())
					.getRAIInspectionDATA();
			// With no saved data, or any count other than eight, the defaults from setData stay in
			// place.
			if (formData != null && formData.length == 8)
				reloadLocalData(formData);
		}

		return v;
	}
	
	

	private void init() {
		timeRadioGroup = (RadioGroup) v
				.findViewById(R.id.inspection_radioGroup);
		AM_RB = (RadioButton) v.findViewById(R.id.am_RB);
		PM_RB = (RadioButton) v.findViewById(R.id.pm_RB);
		noPref_RB = (RadioButton) v.findViewById(R.id.noPreference_RB);

		permitNumber = (EditText) v.findViewById(R.id.Permit_numEdt);
		// Each of the three hints is treated the same way: only its final character is colored
		// red. The hint therefore needs at least one character, or the span start would be -1.
		Spannable permitSpann = new SpannableString(permitNumber.getHint().toString());
		permitSpann.setSpan(new ForegroundColorSpan(Color.RED), permitSpann.length()-1, permitSpann.length(),
		        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		permitNumber.setHint(permitSpann);
		
		Street_Edt = (EditText) v.findViewById(R.id.Street_Edt);
		Cross_Edt = (EditText) v.findViewById(R.id.Cross_Edt);
		Spannable streetSpann = new SpannableString(Street_Edt.getHint().toString());
		streetSpann.setSpan(new ForegroundColorSpan(Color.RED), streetSpann.length()-1, streetSpann.length(),
		        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		Street_Edt.setHint(streetSpann);
		
		Spannable crossSpann = new SpannableString(Cross_Edt.getHint().toString());
		crossSpann.setSpan(new ForegroundColorSpan(Color.RED), crossSpann.length()-1, crossSpann.length(),
		        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		Cross_Edt.setHint(crossSpann);
		
		permitType_Spinner = (Spinner) v.findViewById(R.id.permitType_spinner);
		inspCode_Spinner = (Spinner) v.findViewById(R.id.inspCode_spinner);
		
		nextBT = (ImageView) v.findViewById(R.id.rai_nextBt);
		

	}

	private void setData() {

		// PM is the default. radioChecked is set by hand because the listener is attached only on
		// the next line, so this setChecked does not reach onCheckedChanged.
		radioChecked = 2;
		PM_RB.setChecked(true);
		timeRadioGroup.setOnCheckedChangeListener(this);
		// Both spinner arrays come from the local database through DBParser, and their indexes
		// line up with the positions the selection listeners record.
		permitTypes = new DBParser(UILApplication.application.dbHelper
				.getReadableDatabase()).getpermitType();
		permitTypeAdapter = new IssueSpinnerAdapter(getActivity(),this, permitTypes);
		permitType_Spinner.setAdapter(permitTypeAdapter);
		permitType_Spinner.setPrompt("Select Permit type");
		permitType_Spinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Both branches store the position, so position 0 is recorded like any
						// other.
						if (position > 0) {
							permitType_pos = position;
						} else {
							permitType_pos = position;
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
		
		inspectionCodes = new DBParser(UILApplication.application.dbHelper
				.getReadableDatabase()).getInspectionCode();
		inspCodeAdapter = new IssueSpinnerAdapter(getActivity(),this, inspectionCodes);
		inspCode_Spinner.setAdapter(inspCodeAdapter);
		inspCode_Spinner.setPrompt("Select Inspection Code");
		inspCode_Spinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						if (position > 0) {
							inspCode_pos = position;
						} else {
							inspCode_pos = position;
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
		
		nextBT.setOnClickListener(this);

	}

	private void reloadLocalData(String[] savedData) {

		// Matching against the enum names ignores case. Any other saved value, including NOTHING,
		// falls back to no preference (3).
		if (savedData[0].equalsIgnoreCase(timeInterval.AM.toString())) {
			radioChecked = 1;
			AM_RB.setChecked(true);
		} else if (savedData[0].equalsIgnoreCase(timeInterval.PM.toString())) {
			radioChecked = 2;
			PM_RB.setChecked(true);
		} else {
			radioChecked = 3;
			noPref_RB.setChecked(true);
		}

		if (!savedData[1].equalsIgnoreCase(""))
			permitNumber.setText(savedData[1]);
	
		// The values at indexes 2 and 4 must be integer strings, or parseInt throws
		// NumberFormatException. A position outside the loaded array is not applied to the
		// spinner; a valid one fires the selection listener, which records the same value again.
		permitType_pos = Integer.parseInt(savedData[2]);
		if (permitType_pos > -1 && permitTypes.length > permitType_pos)
			permitType_Spinner.setSelection(permitType_pos, true);
		
		inspCode_pos = Integer.parseInt(savedData[4]);
		if (inspCode_pos > -1 && inspectionCodes.length > inspCode_pos)
			inspCode_Spinner.setSelection(inspCode_pos, true);
		
		// Indexes 3 and 5 are not read here; the street and cross text come from 6 and 7.
		Street_Edt.setText(savedData[6].toString());
		Cross_Edt.setText(savedData[7].toString());
		

	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Returning false leaves the editor action to default handling.
		return false;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		if (group == timeRadioGroup) {
			switch (checkedId) {
			case R.id.am_RB:
				radioChecked = 1;
				break;
			case R.id.pm_RB:
				radioChecked = 2;
				break;
			case R.id.noPreference_RB:
				radioChecked = 3;
				break;
			// Any other id, such as -1 after the group is cleared, counts as no choice, and
			// saveValidate then does nothing.
			default:
				radioChecked = 0;
				break;
			}
		}

	}

	@Override
	public void onClick(View v) {
		if (v == nextBT) {
			saveValidate();
		}
	}

	private void saveValidate() {
		// When radioChecked is 0, no time is chosen and nothing happens, without any message.
		if (radioChecked > 0) {
			// The checks run in this order, and the first failure shows one toast and stops. The
			// permit number counts only after Functions.Trim, so input of spaces fails.
			if (Functions.Trim(permitNumber.getText().toString()).length() > 0) {
				// A Spinner reports -1 when nothing is selected, so these checks pass for any real
				// position, including 0.
				if (permitType_Spinner.getSelectedItemPosition() >= 0) {
					  if (inspCode_Spinner.getSelectedItemPosition() >= 0) {
					 	if (Functions.Trim(Street_Edt.getText().toString())
								.length() > 0
								&& Functions.Trim(Cross_Edt.getText().toString())
										.length() > 0) {
							// The street and cross values go untrimmed into static Constants
							// fields, which outlive this fragment, before the form is persisted.
							Constants.Inspect_street = Street_Edt.getText().toString();
							Constants.Inspect_cross = Cross_Edt.getText().toString();
							
							// The saved time is the enum name chosen by radioChecked, for example 2
							// gives PM. The positions index into the arrays loaded in setData.
							AppPreference.getInstance(getActivity()).saveInspection(
									timeInterval.values()[radioChecked].toString(),
									permitNumber.getText().toString(),
									permitType_pos,
									permitTypes[permitType_pos],
									inspCode_pos,
									inspectionCodes[inspCode_pos],
									Street_Edt.getText().toString(),
									Cross_Edt.getText().toString());

							performNext();
						} else
							Functions.showToast(getActivity(),
									"Please fill both field to get location");
					} else
						Functions.showToast(getActivity(),
								"Nothing is selected in permit Type Spinner");
				} else
					Functions.showToast(getActivity(),
							"Nothing is selected in permit Type Spinner");
			} else
				Functions.showToast(getActivity(), "Not valid permit number");
		}
	}

	private void performNext() {
		// The flag is static, so it outlives this fragment instance and is read by onCreateView
		// the next time a view is created.
		Constants.goto_Addnotes = true;
		RaiAddNotes_Fr frg = new RaiAddNotes_Fr();
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// Replace whatever is in the fragment_container view with this
		// fragment,
		// and add the transaction to the back stack
		ft.replace(R.id.content_frame, frg);
		// The back stack entry is named after the class of the fragment now in content_frame. The
		// lookup runs before commit, so the replacement has not happened yet.
		ft.addToBackStack(fragmentManager.findFragmentById(R.id.content_frame).getClass().getName()
				.toString());
		// Commit the transaction
		ft.commit();
	}

}
