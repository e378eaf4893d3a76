/*
 * Collects the final free-text notes and optional pictures for a report, then combines them with
 * the location, vehicle, light-pole or inspection data saved by earlier steps and posts the
 * result. Picked or captured images become MediaObject entries in mediaObjects, and each change
 * rebuilds the thumbnail strip from that list. On submit, callSubmit builds a JSON request and
 * hands it, with the images and a zip path, to a ZIP_Creator task. Its result is wrapped in an
 * outer object and sent through Submit_FormDetail, and the server's response_code picks the
 * success or failure dialog. The dialog buttons clear the shared report state kept in Constants
 * and AppPreference before leaving for the reports list, the previous screen or the dashboard.
 */
package com.my.city.app.RAI;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prinotor.gg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.my.city.app.HomeFiveFragment;
import com.my.city.app.HomeFourFragment;
import com.my.city.app.HomeFragment;
import com.my.city.app.HomeHorizontalFragment;
import com.my.city.app.HomeVerticalFragment;
import com.my.city.app.MainActivity;
import com.my.city.app.beans.MediaObject;
import com.my.city.app.beans.RaiCategory;
import com.my.city.app.common.CommonFragment;
import com.my.city.app.common.fragment.MyReports_Fr;
import com.my.city.app.database.DBParser;
import com.my.city.app.httpconnection.Submit_FormDetail;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

public class RaiAddNotes_Fr extends Fragment implements OnClickListener {

	/**
	 * Root view inflated in onCreateView; init finds every child view through it, so it must be
	 * set before init runs.
	 */
	private View v;
	
	/**
	 * Taken from the activity's system service rather than the onCreateView parameter, and used by
	 * getContainerView to build each thumbnail row.
	 */
	LayoutInflater inflater;
	private ImageView submitBT;
	private View horiLine;
	private EditText edt_addNotes;
	private CustomTextView iv_uploadPic, iv_takePic, tv_notesLabel, tv_mediaLabel;
	private LinearLayout mediaListView, ll_mediaBtContainer;
	
	/**
	 * MediaStore row created in takePhoto before the camera starts; onActivityResult reads it back
	 * for TAKEPHOTO, so it must still hold that URI when the result arrives.
	 */
	Uri mCapturedImageURI;
	/**
	 * Holds only the most recently built row, because getContainerView replaces it on every call.
	 */
	ViewHolder holder;
	AsyncHttpClient client;
	/**
	 * Empty means no submission is pending. callSubmit fills it once with the current millis and
	 * then reuses it, so a "Try again!" resend carries the same timestamp. It is cleared on
	 * success and by the failure dialog's Close button.
	 */
	private String timeStamp = "";
	/**
	 * Images chosen for the report, in the order they were added; a row's list index is the tag on
	 * its delete button.
	 */
	List<MediaObject> mediaObjects = new ArrayList<>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.rai_submit_notes, null);
		// The inflater field comes from the activity's system service, not from the inflater
		// passed to this method.
		this.inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// init must run before setData, because setData attaches listeners to the views that init
		// looks up.
		init();
		setData();
		return v;
	}
	
	private void init(){
		edt_addNotes = (EditText) v.findViewById(R.id.edt_addNotes);
		iv_uploadPic = (CustomTextView) v.findViewById(R.id.iv_uploadPic);
		iv_takePic = (CustomTextView) v.findViewById(R.id.iv_takePic);
		horiLine = v.findViewById(R.id.horiLine_view);
		mediaListView = (LinearLayout) v.findViewById(R.id.mediaListView);
		tv_notesLabel = (CustomTextView) v.findViewById(R.id.tv_notesLbl);
		tv_mediaLabel = (CustomTextView) v.findViewById(R.id.tv_mediaLbl);
		ll_mediaBtContainer = (LinearLayout) v.findViewById(R.id.ll_mediaButtons);
		
		submitBT = (ImageView) v.findViewById(R.id.rai_submitBt);
		// Loads the category rows for Constants.selCategory_id; showSuccessDialog reads only the
		// first row, for the header and the autoresponse text.
		raiCategories = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getRaiCategories(String.format(DBParser.getRaiCategory_Some, Constants.selCategory_id));
	}
	private void setData(){
		iv_uploadPic.setOnClickListener(this);
		iv_takePic.setOnClickListener(this);
		// The divider stays hidden until populateGridView finds at least one image in the list.
		horiLine.setVisibility(View.GONE);
		
		// In the valet flow the notes field becomes a single-line required value and the media
		// buttons are removed; validateData then rejects blank input.
		if(Utils.isValet) {
			// INVISIBLE keeps the label's space in the layout, unlike GONE used for the media
			// views below.
			tv_notesLabel.setVisibility(View.INVISIBLE);
			tv_notesLabel.setText("Parking Valet Number");
			
			edt_addNotes.setSingleLine(true);
			edt_addNotes.setHint("Parking Valet Number*");
			// The numeric keyboard is used only when the valet flow also asks for a numeric value.
			if(Utils.isValet_number) {
				edt_addNotes.setInputType(InputType.TYPE_CLASS_NUMBER);
			}
			
			tv_mediaLabel.setVisibility(View.GONE);
			ll_mediaBtContainer.setVisibility(View.GONE);
		}
		
		submitBT.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One listener serves the upload, camera and submit views, dispatched by view id.
		switch (v.getId()) {
			case R.id.iv_uploadPic:
				// Passing false leaves EXTRA_ALLOW_MULTIPLE unset, so the chooser returns a single
				// data URI.
				getSingleImage(false);
				break;
	
			case R.id.iv_takePic:
				takePhoto();
				break;
	
			case R.id.rai_submitBt:
				validateData();
				break;
	
			default:
				break;
		}
	}
	
	/**
	 * Opens a chooser over any image type with ACTION_GET_CONTENT. The request code is the
	 * SINGLEIMAGE ordinal even when isMultipleSel is true, so onActivityResult always reads the
	 * result through data.getData().
	 */
	public void getSingleImage(boolean isMultipleSel) {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		if(isMultipleSel) {
			intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		}
		startActivityForResult(Intent.createChooser(intent,
				"Select Picture"), Functions.MediaCallingType.SINGLEIMAGE.ordinal());
	}
	
	public void takePhoto() {
		// Inserts a MediaStore row first and passes its URI as EXTRA_OUTPUT, so the camera writes
		// the photo there and the result can be read back without intent data.
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, "sdfsdfs.png");
		
		mCapturedImageURI = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		Intent intentPicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intentPicture.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);
		startActivityForResult(intentPicture, Functions.MediaCallingType.TAKEPHOTO.ordinal());
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if (mediaObjects == null) {
			mediaObjects = new ArrayList<>();
		}
		
		
		// Cancelled or failed results add nothing, but super.onActivityResult is still called.
		if(resultCode == Activity.RESULT_OK) {
			if (requestCode == Functions.MediaCallingType.SINGLEIMAGE.ordinal()) {
				// The picked URI is turned into a file path by getImagePath, appended as a new
				// MediaObject, and the strip is rebuilt.
				Uri selectedImageUri = data.getData();
				selectedImageUri.getPath();
				
				MediaObject mediaObject = new MediaObject(getImagePath(selectedImageUri),0);
				mediaObjects.add(mediaObject);
				populateGridView();
			}
			else if (requestCode == Functions.MediaCallingType.MULTIPLEIMAGE.ordinal()) {
				// Only an ACTION_SEND_MULTIPLE result carrying EXTRA_STREAM is read. Every URI is
				// appended before a single rebuild.
				if (Intent.ACTION_SEND_MULTIPLE.equals(data.getAction()) && data.hasExtra(Intent.EXTRA_STREAM)) {
					
					ArrayList<Parcelable> list =
							data.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
					
					for (Parcelable parcel : list) {
						Uri uri = (Uri) parcel;
						MediaObject mediaObject = new MediaObject(getImagePath(uri),0);
						mediaObjects.add(mediaObject);
					}
					populateGridView();
				}
			}
			else if (requestCode == Functions.MediaCallingType.TAKEPHOTO.ordinal()) {
				// The photo's path comes from the URI inserted in takePhoto, because the capture
				// result carries no data URI here.
				MediaObject mediaObject = new MediaObject(getRealPathFromURI(mCapturedImageURI),0);
				mediaObjects.add(mediaObject);
				populateGridView();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Queries the DATA column and reads it from the first row. Any exception, such as a null
	 * cursor, a missing column or no rows, falls back to the URI's own path part.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String res = null;
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = getActivity().getContentResolver().query(contentUri,	proj, null, null, null);
			
			// getColumnIndexOrThrow throws when the column is absent, which the catch turns into
			// the path fallback.
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			res = cursor.getString(column_index);
		} catch (Exception e) {
			res = contentUri.getPath();
		}
		return res;
	}
	
	
	/**
	 * Makes two lookups. The first column of the picked item's row gives an id, and only the text
	 * after its last colon is kept; that id is then looked up by _ID among external images to read
	 * DATA. For example, "image:42" gives "42", while a value with no colon is kept whole because
	 * lastIndexOf returns -1.
	 */
	public String getImagePath(Uri uri) {
		Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
		String path = "";
		try {
			cursor.moveToFirst();
			String document_id = cursor.getString(0);
			document_id = document_id.substring(document_id.lastIndexOf(":") + 1);
			cursor.close();
			
			// Searches the external images table for the row whose _ID equals the extracted id.
			cursor = getActivity().getContentResolver().query(
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					null, MediaStore.Images.Media._ID + " = ? ", new String[]{document_id}, null);
			cursor.moveToFirst();
			path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
			cursor.close();
		}
		catch (Exception e){
			// Not a media id, or no such media: the picked item's own data column is read instead.
			path = getRealPathFromURI(uri);
		}
		
		return path;
	}
	
	
	private void populateGridView() {
		// Rebuilds every row from scratch so that each row's position and delete tag match the
		// current list indexes after any removal.
		mediaListView.removeAllViews();
		if(mediaObjects.size() > 0) {
			for (int i = 0; i < mediaObjects.size(); i++) {
				mediaListView.addView(getContainerView(i));
			}
			horiLine.setVisibility(View.VISIBLE);
		} else {
			horiLine.setVisibility(View.GONE);
		}
	}
	
	@SuppressLint("InflateParams")
	public View getContainerView(int pos) {
		View v = inflater.inflate(R.layout.media_image_item, null);
		holder = new ViewHolder();

		holder.imageView = (ImageView) v.findViewById(R.id.img_media_image);
		holder.imgName = (CustomTextView) v.findViewById(R.id.tv_itemName);
		holder.deleteBt = (CustomTextView) v.findViewById(R.id.tv_itemDelete);

		MediaObject mediaObject = mediaObjects.get(pos);
		holder.imageView.setImageBitmap(mediaObject.getImageSelf());
		holder.imgName.setText(mediaObject.getMediaName());
		// The tag holds the position at build time. It stays correct because every removal
		// rebuilds all rows: with three images, deleting tag 1 removes the middle one, and the
		// former third row is rebuilt with tag 1.
		holder.deleteBt.setTag(pos);
		
		holder.deleteBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the position back from the tag, removes that entry and redraws the strip.
				int pos = Integer.parseInt(v.getTag().toString());
				mediaObjects.remove(pos);
				populateGridView();
			}
		});
		
		return v;
	}
	
	/**
	 * Only the valet flow requires non-blank notes after Trim; other flows submit even when the
	 * notes are empty.
	 */
	private void validateData(){
		if(Utils.isValet && Functions.Trim(edt_addNotes.getText().toString()).equalsIgnoreCase("")) {
			Functions.showToast(getActivity(), getResources().getString(R.string.no_valet_numb));
		} else {
			callSubmit();
		}
	}
	
	File zipFile;
	JSONObject newJsonObject;
	/**
	 * Builds the issue_details JSON from the shared Constants, the user profile and the saved
	 * forms. It then zips the images on a background task and passes the result to call_SubmitAPI.
	 * Any JSONException leaves the object partly filled and still proceeds.
	 */
	private void callSubmit() {
		final JSONObject api_input = new JSONObject();
		try {
			api_input.put("city_id", Utils.city_UDID);
			api_input.put("menu_id", Constants.parent_id);
			
			// The timestamp is created only when none is pending, so a retry after failure reuses
			// the earlier value.
			if(timeStamp.equalsIgnoreCase("")){
				timeStamp = System.currentTimeMillis()+"";
			}
			
			api_input.put("timestamp", timeStamp);
			api_input.put("deviceuid", Constants.android_DeviceId);
			api_input.put("device_id", Constants.android_DeviceId);
			
			// Anonymous reports omit the name, email and phone fields entirely.
			if (!Constants.isReportIssueAnonymously) {
				api_input.put("first_name", AppPreference.getInstance(getActivity()).getFirstName());
				api_input.put("last_name", AppPreference.getInstance(getActivity()).getLastName());
				api_input.put("email", AppPreference.getInstance(getActivity()).getEmail());
				api_input.put("phone", AppPreference.getInstance(getActivity()).getPhoneNumber());
			}
			
			api_input.put("type", Constants.CATEGORY_TYPE);
			api_input.put("type_id", Constants.CATEGORY_TYPE_ID);
			api_input.put("name", Constants.CATEGORY_NAME);
			api_input.put("issue_cat_id", Constants.ISSUE_CAT_ID);
			
			// A subcategory name of "0" is sent as an empty subtype.
			api_input.put("subtype", Constants.subCat_Name.equalsIgnoreCase("0") ? "" : Constants.subCat_Name);
			
			// Used only when it holds exactly six entries: index 0 is compared with "false", 1 and
			// 2 form the address, 3 is the pole number, and 4 and 5 are latitude and longitude.
			// Any other length leaves location and address unset.
			String[] locationData = AppPreference.getInstance(getActivity()).getRAILocationDATA();
			if(locationData != null && locationData.length == 6) {
				String latitude = "0";
				if (!locationData[4].equals(""))
					latitude = locationData[4];
				String longitude = "0";
				if (!locationData[5].equals(""))
					longitude = locationData[5];
				
				// When index 0 is "false", location is the address text. Otherwise the coordinates
				// are sent unless either equals "0.0". Blank coordinates become "0", which is not
				// "0.0", so they are sent as "0,0".
				if(locationData[0].equalsIgnoreCase("false")) {
					api_input.put("location", locationData[1].toString() + ", " + locationData[2].toString());
				} else {
					if (!latitude.equalsIgnoreCase("0.0") && !longitude.equalsIgnoreCase("0.0")) {
						api_input.put("location", latitude + "," + longitude);
					} else {
						api_input.put("location", locationData[1].toString() + ", " + locationData[2].toString());
					}
				}
				api_input.put("address", locationData[1].toString() + ", " + locationData[2].toString());
			}
			
			// The valet flow overwrites any location and address set above with fixed values.
			if(Utils.isValet) {
				api_input.put("location", "0,0");
				api_input.put("address", "valet");
			}
			
			api_input.put("notes", edt_addNotes.getText().toString());
			
			// The category type is compared with RAI_TYPE entries 4, 3 and 2 to attach car_info,
			// light_pole_info or inspection_info; other types attach none. The sub-object is
			// attached even when the saved array has the wrong length and it stays empty.
			if(Constants.CATEGORY_TYPE.toLowerCase().equalsIgnoreCase(Constants.RAI_TYPE[4])){
				JSONObject subObject = new JSONObject();
				String[] vehicleData = AppPreference.getInstance(getActivity()).getRAIVehicleDATA();
				// Of the seven stored vehicle entries, only the even indexes 0, 2, 4 and 6 are
				// sent.
				if(vehicleData != null && vehicleData.length == 7) {
					subObject.put("plate_number", vehicleData[0]);
					subObject.put("make", vehicleData[2]);
					subObject.put("model", vehicleData[4]);
					subObject.put("color", vehicleData[6]);
				}
				api_input.put("car_info", subObject);
			} else if(Constants.CATEGORY_TYPE.toLowerCase().equalsIgnoreCase(Constants.RAI_TYPE[3])){
				JSONObject subObject = new JSONObject();
				
				if(locationData != null && locationData.length == 6) {
					subObject.put("pole_number", locationData[3]);
				}
				api_input.put("light_pole_info", subObject);
			} else if(Constants.CATEGORY_TYPE.toLowerCase().equalsIgnoreCase(Constants.RAI_TYPE[2])){
				JSONObject subObject = new JSONObject();
				String[] inspectionData = AppPreference.getInstance(getActivity()).getRAIInspectionDATA();
				if(inspectionData != null && inspectionData.length == 8) {
					Calendar calendar = Calendar.getInstance();
					// Uses Calendar.HOUR, the 12-hour field, with no zero padding, followed by
					// inspectionData[0]. At 3:05 pm this gives "3:5 " followed by that entry.
					subObject.put("TimeString", calendar.get(Calendar.HOUR) + ":" + calendar.get(Calendar.MINUTE) + " " + inspectionData[0]);
					subObject.put("permitno", inspectionData[1]);
					subObject.put("permitType", inspectionData[3]);
					subObject.put("inspectionCode", inspectionData[5]);
					subObject.put("street", inspectionData[6]);
					subObject.put("cross", inspectionData[7]);
				}
				api_input.put("inspection_info", subObject);
			}
			
		} catch (JSONException e1) {
		}

		client = new AsyncHttpClient();
		client.setTimeout(60 * 1000);

		Functions functions = new Functions();
		String zipName = "images.zip";
		// The zip goes to images.zip at the external storage root; the same File is kept in
		// zipFile for the upload and for deletion afterwards.
		zipFile = new File(Environment.getExternalStorageDirectory(), zipName);
		Functions.ZIP_Creator zipCreator = functions.new ZIP_Creator(getActivity(), api_input, mediaObjects, zipFile.getAbsolutePath(), false) {

			@Override
			protected void onPostExecute(StringEntity entity) {
				// When ZIP_Creator yields no entity, zip_files is set to empty and a plain entity
				// is built from api_input, so the submission still goes ahead.
				if(entity == null && api_input != null){
					System.out.println("Getting entity without zip so creating new entity with blank zip parameter");
					try {
						api_input.put("zip_files", "");
					} catch (JSONException e) {
					}
					try {
						entity = new StringEntity(api_input.toString());
					} catch (UnsupportedEncodingException e) {
					}
				}
				if(entity != null){
					newJsonObject = new JSONObject();
					try {
						// Moves zip_files out of issue_details into a top-level "images.zip" key.
						// If opt finds no value, org.json's put with null leaves the key absent.
						newJsonObject.put("images.zip", api_input.opt("zip_files"));
						api_input.remove("zip_files");
						newJsonObject.put("api_version", "3.4");
						newJsonObject.put("issue_details", api_input);

					} catch (JSONException e) {
					}
					call_SubmitAPI(Utils.RAI_API, newJsonObject);
				}
				super.onPostExecute(entity);
			}
		};

		// When offline, only a toast is shown, and no zip is built or sent.
		if (Constants.isOnline(getActivity())) {
			MainActivity.showProgressDialog();
			// The progress dialog shown here is dismissed in call_SubmitAPI's onPostExecute.
			zipCreator.execute(new String[0]);
		} else {
			Functions.showToast(getActivity(), getResources().getString(R.string.no_internet));
		}
	}
	
	/**
	 * Posts the wrapped object together with zipFile. response_code 1 shows the success dialog.
	 * Code 0 shows the failure dialog and toasts any server message. A body that cannot be parsed
	 * is treated as failure. Those three paths delete the zip, and the progress dialog is
	 * dismissed after every response.
	 */
	private void call_SubmitAPI(String url, JSONObject jsonObject){
		Submit_FormDetail asyncSubmit = new Submit_FormDetail(url, "issue_details", jsonObject, zipFile){
			@Override
			protected void onPostExecute(String result) {
				try {
					JSONObject jsonObj = new JSONObject(result);
					JSONObject jsonObject = jsonObj.getJSONObject("response_status");

					int status = jsonObject.optInt("response_code", 0);
					String response =  jsonObject.optString("response_message", "");
					
					// A missing response_code defaults to 0 through optInt, so it is handled as a
					// failure.
					if(status == 0){
						showSuccessDialog(false);
						if(!response.equalsIgnoreCase("")){
							Functions.showToast(getActivity(), response);
						}
						if(zipFile != null && zipFile.exists()){
							zipFile.delete();
						}
					} else if(status == 1) {
						if(zipFile != null && zipFile.exists()){
							zipFile.delete();
						}
						showSuccessDialog(true);
					}
					
				} catch (JSONException e) {
					if(zipFile != null && zipFile.exists()){
						zipFile.delete();
					}
					showSuccessDialog(false);
				}

				super.onPostExecute(result);
				MainActivity.dismissProgressDialog();
			}
		};
		asyncSubmit.execute("");
	}
	
	
	private List<RaiCategory> raiCategories;
	/**
	 * Shows a full-screen dialog whose texts and buttons depend on isSuccess and the valet flag;
	 * each button dismisses it before acting.
	 */
	private void showSuccessDialog(final boolean isSuccess) {
		// custom dialog
		final Dialog confirmDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
		confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		confirmDialog.setContentView(R.layout.rai_confirmation_dialog);
		
		CustomTextView dialogHeader = (CustomTextView) confirmDialog.findViewById(R.id.dialogHeader);
		CustomTextView msgTitle = (CustomTextView) confirmDialog.findViewById(R.id.message_Title);
		CustomTextView msgBody = (CustomTextView) confirmDialog.findViewById(R.id.message_body);
		CustomTextView negativeButton = (CustomTextView) confirmDialog.findViewById(R.id.rai_cancel_Bt);
		CustomTextView positiveButton = (CustomTextView) confirmDialog.findViewById(R.id.rai_new_report);
		CustomTextView finishButton = (CustomTextView) confirmDialog.findViewById(R.id.rai_finish_Bt);

		// The header uses the first category row's name; if there is no row, the title stays
		// empty.
		String dialogTitle = (raiCategories != null && raiCategories.size() > 0) ? raiCategories.get(0).getRai_cat_name().toString() : "";
		// The default header is kept when there is no category row, or its name is empty or the
		// literal text "null".
		if(!dialogTitle.equalsIgnoreCase("") && !dialogTitle.equalsIgnoreCase("null")){
			dialogHeader.setText(dialogTitle);
			dialogHeader.setSingleLine(true);
		}
		
		// Success clears timeStamp, so the next report gets a fresh one. In the valet flow only
		// the finish button stays visible.
		if (isSuccess){
			timeStamp = "";
			if (raiCategories != null && raiCategories.size() > 0) {
				msgTitle.setText(raiCategories.get(0).getRai_cat_autoresponse_text().toString());
			}
			
			if(Utils.isValet) {
				negativeButton.setVisibility(View.GONE);
				positiveButton.setVisibility(View.GONE);
			}
		}
		else {
			msgTitle.setText("Alert!");
			msgBody.setText("Your report has not been completed.");
			negativeButton.setText("Close");
			positiveButton.setText("Try again!");
		}

		if(Utils.isValet) {
			// The valet wording swap applies to the body text after both branches, so it covers
			// the success and failure messages alike.
			msgBody.setText(msgBody.getText().toString().replace("report","request"));
		}
		
		
		negativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// After success this button opens the reports list; after failure it is "Close"
				// and drops the pending timestamp.
				if(isSuccess) {
					confirmDialog.dismiss();
					goto_MyReports();
				} else {
					timeStamp = "";
					confirmDialog.dismiss();
				}
			}
		});

		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmDialog.dismiss();
				// After success this starts a new report; after failure it resubmits through
				// callSubmit, keeping the same pending timeStamp.
				if (isSuccess) {
					removePreference_N_back();
				} else {
					callSubmit();
				}
			}
		});

		finishButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmDialog.dismiss();
				goto_dashBoard();
			}
		});
		confirmDialog.show();
	}
	
	/**
	 * Clears the subcategory selection, flow flags and saved forms, then sends a back key to the
	 * activity. It keeps Constants.selCategory and the category type, type id and issue id, unlike
	 * goto_MyReports.
	 */
	private void removePreference_N_back() {
		Constants.selSubcategory = -1;
		Constants.selCategory_id = "";
		Constants.selSubcategory_id = "";
		Constants.RAI_CategoryName = "";
		Constants.subCat_Name = "";
		Constants.Inspect_street = "";
		Constants.Inspect_cross = "";
		Constants.performOn_zero = true;

		Constants.goto_Location = false;
		Constants.goto_Inspection = false;
		Constants.goto_Vehicle = false;
		Constants.goto_Addnotes = false;

		AppPreference.getInstance(getActivity()).removeLocationForm();
		AppPreference.getInstance(getActivity()).removeInspectionForm();
		AppPreference.getInstance(getActivity()).removeVehicleForm();

		getActivity().onKeyDown(KeyEvent.KEYCODE_BACK, null);
	}
	
	/**
	 * Clears the whole report state, including category type and ids, and resets the pager and
	 * category positions. It then shows a progress dialog with 500 passed to hideHandler and
	 * replaces the content frame with MyReports_Fr.
	 */
	private void goto_MyReports() {
		Constants.selCategory = -1;
		Constants.selSubcategory = -1;
		Constants.selCategory_id = "";
		Constants.selSubcategory_id = "";
		Constants.RAI_CategoryName = "";
		Constants.subCat_Name = "";
		Constants.Inspect_street = "";
		Constants.Inspect_cross = "";
		Constants.performOn_zero = true;

		Constants.goto_Location = false;
		Constants.goto_Inspection = false;
		Constants.goto_Vehicle = false;
		Constants.goto_Addnotes = false;

		AppPreference.getInstance(getActivity()).removeLocationForm();
		AppPreference.getInstance(getActivity()).removeInspectionForm();
		AppPreference.getInstance(getActivity()).removeVehicleForm();
		
		Constants.CATEGORY_TYPE = "";
		Constants.CATEGORY_TYPE_ID = "";
		Constants.ISSUE_CAT_ID = "";
		
		MainActivity.showProgressDialog();
		MainActivity.hideHandler(500);

		CommonFragment.selectedCategory = 0;
		CommonFragment.selectedSubCategory = 0;
		Constants.SubCat_Pos = 0;
		Constants.Cat_Pos = 0;
		Constants.businessPager_Pos = 0;
		Constants.canCall_MyReport_Content = true;
		
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.replace(R.id.content_frame, new MyReports_Fr());
		// The back stack entry is named after the class of the fragment currently in
		// content_frame.
		ft.addToBackStack(fragmentManager.findFragmentById(R.id.content_frame).getClass().getName().toString());
		ft.commit();
	}
	
	/**
	 * Clears the report state and the menu navigation ids, resets the category type to
	 * RAI_TYPE[0], and rebuilds the dashboard chosen in preferences.
	 */
	private void goto_dashBoard(){
		Constants.selCategory = -1;
		Constants.selSubcategory = -1;
		Constants.selCategory_id = "";
		Constants.RAI_CategoryName = "";
		Constants.subCat_Name = "";
		Constants.Inspect_street = "";
		Constants.Inspect_cross = "";
		Constants.performOn_zero = true;

		Constants.goto_Location = false;
		Constants.goto_Inspection = false;
		Constants.goto_Vehicle = false;
		Constants.goto_Addnotes = false;

		AppPreference.getInstance(getActivity()).removeLocationForm();
		AppPreference.getInstance(getActivity()).removeInspectionForm();
		AppPreference.getInstance(getActivity()).removeVehicleForm();
		
		CommonFragment.selectedCategory = 0;
		CommonFragment.selectedSubCategory = 0;
		Constants.SubCat_Pos = 0;
		Constants.Cat_Pos = 0;
		Constants.businessPager_Pos = 0;
		
		Constants.parent_id = "";
		Constants.parent_name = "";
		Constants.subCategory_id = "";
		Constants.subCategory_name = "";
		Constants.content_id = "";
		Constants.content_name = "";
		
		Constants.isLocation_required = true;
		Constants.selSubcategory_id = "";
		Constants.CATEGORY_TYPE = Constants.RAI_TYPE[0];
		
		Constants.current_OpenCategory = 0;		//Reset Category To Default
		Constants.needToShowLogIn = true;
		
		MainActivity.menuSIndex = -1;
		FragmentManager fm = MainActivity.instance.getSupportFragmentManager();
		Fragment currentFrag = fm.findFragmentById(R.id.content_frame);

		FragmentTransaction ft = fm.beginTransaction();

		// Pops the back stack to the transaction whose id is 1, including that entry.
		fm.popBackStack(1, FragmentManager.POP_BACK_STACK_INCLUSIVE);

		// Dashboard layout type chosen in the preferences
		switch (AppPreference.getInstance(UILApplication.application).getDashboardType()) {
			// Dashboard types 1 to 5 each select a home fragment and a background; any other value
			// falls back to the type 1 layout.
			case 1:
				MainActivity.instance.main_iv2.setImageResource(R.drawable.background_first);
				ft.replace(R.id.content_frame, new HomeFragment());
				break;
			case 2:
				MainActivity.instance.main_iv2.setImageResource(R.drawable.background_second);
				ft.replace(R.id.content_frame, new HomeVerticalFragment());
				break;
			case 3:
				MainActivity.instance.main_iv2.setImageResource(R.drawable.full_background);
				ft.replace(R.id.content_frame, new HomeHorizontalFragment());
				break;
			case 4:
				MainActivity.instance.main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
				ft.replace(R.id.content_frame, new HomeFourFragment());
				break;
			case 5:
				MainActivity.instance.main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
				ft.replace(R.id.content_frame, new HomeFiveFragment());
				break;
			default:
				MainActivity.instance.main_iv2.setImageResource(R.drawable.background_first);
				ft.replace(R.id.content_frame, new HomeFragment());
				break;
		}

		ft.commitAllowingStateLoss();
		ft.remove(currentFrag);

		// The header changes run on MainActivity's UI thread through its static views.
		MainActivity.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MainActivity.topbar_rl_bg.setBackgroundColor(Color.TRANSPARENT);
				MainActivity.actionbar_left_phone.setVisibility(View.VISIBLE);
				MainActivity.actionbar_tv_title.setText("");
				MainActivity.instance.callHeader_HideShow();
			}
		});

	}
	
	/**
	 * Holds the lookups for one thumbnail row: its image, name label and delete button.
	 */
	private class ViewHolder {
		ImageView imageView;
		CustomTextView imgName, deleteBt;
	}
}
