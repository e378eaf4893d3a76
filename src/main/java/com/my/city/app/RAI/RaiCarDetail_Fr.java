/*
 * Collects a vehicle's plate number, make, model and colour for an issue report, then hands off to
 * RaiLocation_Fr. The three spinners form a chain. Choosing a make installs the model list, and
 * choosing a model installs the colour list. When nothing is selected, the lists after it are
 * emptied. Values saved earlier through AppPreference are restored on creation. While
 * Constants.goto_Location is true, a re-created fragment skips building its views and forwards
 * straight to the location screen.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.prinotor.gg.R;
import com.my.city.app.adapter.IssueSpinnerAdapter;
import com.my.city.app.database.DBParser;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;

import org.jetbrains.annotations.Nullable;

public class RaiCarDetail_Fr extends Fragment implements OnClickListener{

	View v;
	EditText carPlateNum;
	Spinner carMakerSpinner, carModelSpinner, carColorSpinner;
	ImageView nextBT;
	private IssueSpinnerAdapter makerAdapter, modelAdapter, colorAdapter;

	/**
	 * Single empty-string placeholders until setData replaces them with database lists.
	 */
	String makeList[] = new String[] { "" };
	String modelList[] = new String[] { "" };
	String colorList[] = new String[] { "" };
	boolean isMakeSelected = false, isModelSelected = false, isColorSelected = false;
	/**
	 * -1 means no choice. The listeners compare new positions against these to tell a restore from
	 * a change, and saveValidate uses them as indexes into the three lists.
	 */
	int vehicleMake = -1, vehicleModel = -1, vehicleColor = -1;
	boolean performing = false;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.rai_submit_vehicledetail, null);

		// On this path init and setData are skipped, so the widget fields stay null and the
		// returned view is never filled in.
		if (Constants.goto_Location) {
			performing = true;
			performNext();
		} else {
			init();
			setData();

			// reloadLocalData reads index 0 as the plate and indexes 1, 3 and 5 as spinner
			// positions; any other length is ignored.
			String vehicleData[] = AppPreference.getInstance(getActivity()).getRAIVehicleDATA();
			if (vehicleData != null && vehicleData.length == 7){
				reloadLocalData(vehicleData);
			}
		}

		return v;
	}

	private void init() {
		carPlateNum = (EditText) v.findViewById(R.id.edt_vehicle_plateNum);
		Spannable plateNumSpann = new SpannableString(carPlateNum.getHint()
				.toString());
		plateNumSpann.setSpan(new ForegroundColorSpan(Color.RED),
				plateNumSpann.length() - 1, plateNumSpann.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		carPlateNum.setHint(plateNumSpann);

		carMakerSpinner = (Spinner) v.findViewById(R.id.carMake_spinner);
		carModelSpinner = (Spinner) v.findViewById(R.id.carModel_spinner);
		carColorSpinner = (Spinner) v.findViewById(R.id.carColor_spinner);

		nextBT = (ImageView) v.findViewById(R.id.rai_nextBt);

	}

	private void setData() {
		carMakerSpinner.setPrompt("Select Vehicle Make");
		carModelSpinner.setPrompt("Select Vehicle Model");
		carColorSpinner.setPrompt("Select Model Color");

		carMakerSpinner.setOnItemSelectedListener(carMakeListener);
		carModelSpinner.setOnItemSelectedListener(carModelListener);
		carColorSpinner.setOnItemSelectedListener(carColorListener);

		makeList = new DBParser(UILApplication.application.dbHelper
				.getReadableDatabase()).get_MakeList();

		modelList = new DBParser(UILApplication.application.dbHelper
				.getReadableDatabase()).get_ModelList();

		colorList = new DBParser(UILApplication.application.dbHelper
				.getReadableDatabase()).get_ColorList();
		setMakeAdapter(makeList);

		nextBT.setOnClickListener(this);
	}

	/**
	 * Restores the chain in order, installing each level's list only when the previous position is
	 * in range. Example: make "2" with five makes selects it and installs models; model "9" with
	 * four models stops there, leaving the colour spinner as before. A non-numeric position makes
	 * parseInt throw.
	 */
	private void reloadLocalData(String savedData[]) {
		if (!savedData[0].equalsIgnoreCase("")) {
			carPlateNum.setText(savedData[0]);
		}

		vehicleMake = Integer.parseInt(savedData[1]);
		if (vehicleMake > -1 && makeList.length > vehicleMake) {
			carMakerSpinner.setSelection(vehicleMake, true);
			setModelAdapter(modelList);

			vehicleModel = Integer.parseInt(savedData[3]);
			if (vehicleModel > -1 && modelList.length > vehicleModel) {
				carModelSpinner.setSelection(vehicleModel, true);
				setColorAdapter(colorList);

				vehicleColor = Integer.parseInt(savedData[5]);
				if (vehicleColor > -1 && colorList.length > vehicleColor)
					carColorSpinner.setSelection(vehicleColor, true);
			}
		}

	}

	OnItemSelectedListener carMakeListener = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {

			if (position > -1) {
				isMakeSelected = true;
				// A changed make installs the full model list, which is not filtered by make.
				// Replacing the adapter resets the model choice. A make restored by
				// reloadLocalData reports its own position and keeps the restored model.
				if (position != vehicleMake)
					setModelAdapter(modelList);
			} else {
				isMakeSelected = false;
				setModelAdapter(null);
			}
			// Stored after the comparison so the next callback is compared with the previous
			// choice.
			vehicleMake = position;
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

			isMakeSelected = false;
			setModelAdapter(null);
			setColorAdapter(null);
		}
	};

	OnItemSelectedListener carModelListener = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			if (position > -1) {
				isModelSelected = true;
				// Same rule as the make spinner: a restored model position keeps the colour
				// spinner, while a changed one installs a fresh colour list and resets the colour
				// choice.
				if (position != vehicleModel)
					setColorAdapter(colorList);
			} else {
				isModelSelected = false;
				setColorAdapter(null);
			}
			vehicleModel = position;
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

			isModelSelected = false;
			setColorAdapter(null);
		}
	};

	OnItemSelectedListener carColorListener = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {

			if (position > -1) {
				isColorSelected = true;
			} else {
				isColorSelected = false;
			}
			vehicleColor = position;
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

			isColorSelected = false;
		}
	};

	@Override
	public void onClick(View clickedView) {
		if (clickedView == nextBT) {
			saveValidate();
		}
	}

	/**
	 * Each setter builds a new adapter, which resets that spinner's selection.
	 */
	private void setMakeAdapter(String maker[]) {
		makerAdapter = new IssueSpinnerAdapter(getActivity(), this, maker);
		carMakerSpinner.setAdapter(makerAdapter);
	}

	private void setModelAdapter(String models[]) {
		modelAdapter = new IssueSpinnerAdapter(getActivity(), this, models);
		carModelSpinner.setAdapter(modelAdapter);
	}

	private void setColorAdapter(String colors[]) {
		colorAdapter = new IssueSpinnerAdapter(getActivity(), this, colors);
		carColorSpinner.setAdapter(colorAdapter);
	}

	/**
	 * Checks the trimmed plate, then that each spinner has a selection, in order, and toasts at
	 * the first failure. The saved names come from indexing the lists with the positions recorded
	 * by the listeners.
	 */
	private void saveValidate() {
		String plateNo = carPlateNum.getText().toString();

		if (Functions.Trim(plateNo).length() > 0) {
			if (carMakerSpinner.getSelectedItemPosition() >= 0) {
				if (carModelSpinner.getSelectedItemPosition() >= 0) {
					if (carColorSpinner.getSelectedItemPosition() >= 0) {
						AppPreference.getInstance(getActivity())
								.saveVehicleData(carPlateNum.getText().toString(),
								vehicleMake, makeList[vehicleMake],
								vehicleModel, modelList[vehicleModel],
								vehicleColor, colorList[vehicleColor]);
						performNext();
					} else {
						Functions.showToast(getActivity(),
								"Not selected Color of selected model from selected maker");
					}
				} else {
					Functions.showToast(getActivity(),
							"Not selected car Model for selected model");
				}
			} else {
				Functions.showToast(getActivity(),
						"Not selected car Making company");
			}
		} else {
			Functions.showToast(getActivity(), "Please enter Vehicle plate number");
		}
	}

	/**
	 * Sets goto_Location before navigating, so re-creating this fragment from the back stack
	 * forwards again at once. The back-stack entry is named after the current content_frame
	 * fragment.
	 */
	private void performNext() {
		Constants.goto_Location = true;
		RaiLocation_Fr frg = new RaiLocation_Fr();
		FragmentManager fragmentManager = getActivity()
				.getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.replace(R.id.content_frame, frg);

		ft.addToBackStack(fragmentManager.findFragmentById(R.id.content_frame)
				.getClass().getName().toString());
		ft.commit();
	}
}
