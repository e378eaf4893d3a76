/*
 * Collects the location for a report in one of two modes: the device or map position (positive
 * radio button), or a typed street and cross street (negative radio button). onViewCreated either
 * moves straight on to RaiAddNotes_Fr or builds the form, sets defaults and restores a saved
 * six-value location. loadMap waits for the map to load, then resolves coordinates from the map,
 * the GPS tracker or the city's first entry. setMarker centres the map, places the marker and
 * starts GetKml, which loads a KML overlay from a cache file or the network. Typed streets are
 * geocoded when the keyboard action fires, and Tap_Drag_MAP_Act returns a point through the static
 * Constants.raiLocation_Fr. The next button validates the mode, saves through AppPreference and
 * replaces the fragment.
 */
package com.my.city.app.RAI;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.prinotor.gg.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.kml.KmlLayer;
import com.my.city.app.MainActivity;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.GetAddressTask;
import com.my.city.app.utils.GetCoOrdinateTask;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public class RaiLocation_Fr extends Fragment implements RadioGroup.OnCheckedChangeListener,
        TextView.OnEditorActionListener, View.OnClickListener {
    /**
     * Assigned inside the runOnUiThread block in initView, so it stays null when the form is
     * skipped.
     */
    MapView mMapView;
    LinearLayout mainContainer, radioContainer, locationContainer;
    View v;
    GoogleMap googleMap;
    RadioGroup locationChoiceGroup;
    RadioButton positive_RB, negative_RB;
    EditText Street_Edt, Cross_Edt,Pole_numEdt;
    ImageView nextBT;
    ImageView img_mapClicker;
    /**
     * Raw position found from the map or the GPS tracker; 0.0 means nothing was found yet, and
     * loadMap copies it into currLat and currLong.
     */
    double classLat = 0.0;
    double classLong = 0.0;
    boolean performing = false;
    /**
     * 1 means current-location mode and 2 means manual street entry; saveValidate branches on it,
     * and saveLocation receives radioChecked == 1 as its flag.
     */
    public int radioChecked = 2;
    /**
     * Public because onActivityResult reads these coordinates back from the instance held in
     * Constants.raiLocation_Fr.
     */
    public double currLat = 0.0;
    public double currLong = 0.0;
    /**
     * The point the marker shows and the point that gets saved; a zero in either coordinate fails
     * validation in mode 1.
     */
    public double customLat = 0.0;
    public double customLong = 0.0;
    /**
     * Matched in onActivityResult to recognise the result of the map selector activity.
     */
    int REQUESTCODE_MPSELECTOR = 15;
    /**
     * Set in onPause and cleared in onResume, so backFromSetting runs only on a resume that
     * follows a pause, not on the first resume.
     */
    boolean isFromPause = false;
    /**
     * Static and created lazily, so all instances share one KML cache directory; GetKml uses it
     * directly, which is why initView calls getKmlDirectory before any download can start.
     */
    private static File dirFile;


    /**
     * Registered on MainActivity in onAttach and removed in onDetach; each time MainActivity calls
     * it, the GPS check in backFromSetting runs again.
     */
    onAttachedToWindowListener attachedToWindowListener = new onAttachedToWindowListener() {

        @Override
        public void onAttachedToWindow() {
            backFromSetting();
        }
    };

    /**
     * Holds at most one running KML download, because setMarker cancels the previous task before
     * it starts a new one.
     */
    private GetKml getKml;
    private KmlLayer kmlLayer;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the view is not attached here; the fragment manager
        // attaches it.
        return inflater.inflate(R.layout.rai_submit_location, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        v = view;
        final View activityRootView = getActivity().getWindow().getDecorView()
                .findViewById(android.R.id.content);
        ViewTreeObserver viewTreeObserver = activityRootView
                .getViewTreeObserver();
        viewTreeObserver
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // Hide the map while the soft keyboard takes up the screen
                        int heightDiff = activityRootView.getRootView()
                                .getHeight() - activityRootView.getHeight();
                        // The threshold is 100 pixels: with a root height of 1920 and a content
                        // height of 1100 the difference is 820, so the map is hidden.
                        if (heightDiff > 100) {
                            v.findViewById(R.id.map).setVisibility(View.GONE);
                        } else {
                            v.findViewById(R.id.map)
                                    .setVisibility(View.VISIBLE);
                        }
                    }
                });
        // Refreshes the tracker before reading it; if it still can't give a location, classLat and
        // classLong stay 0.0 for loadMap to resolve.
        UILApplication.gpsTracker.getLocation();
        if (UILApplication.gpsTracker.canGetLocation()) {
            classLat = UILApplication.gpsTracker.latitude;
            classLong = UILApplication.gpsTracker.longitude;
        }
        // When this branch is taken, performNext replaces the fragment at once, so initView never
        // runs and every view field stays null.
        if (Constants.goto_Addnotes||!Constants.isLocation_required) {
            performing = true;
            performNext();
        } else {
            initView(savedInstanceState);
            setData();
            String[] rai_data = AppPreference.getInstance(getActivity())
                    .getRAILocationDATA();
            // Only a six-element array is restored: reloadLocalData reads index 0 as the mode
            // flag, 1 to 3 as street, cross and pole number, and 4 and 5 as coordinates, the same
            // order saveValidate passes to saveLocation.
            if (rai_data != null && rai_data.length == 6)
                reloadLocalData(rai_data);
        }

    }

    private void initView(final Bundle savedInstanceState) {
        mainContainer = (LinearLayout) v
                .findViewById(R.id.ll_locationForm_container);
        radioContainer = (LinearLayout) v.findViewById(R.id.radioContainer);
        locationContainer = (LinearLayout) v
                .findViewById(R.id.ll_getAddress_form);
        locationChoiceGroup = (RadioGroup) v
                .findViewById(R.id.location_radioGroup);
        positive_RB = (RadioButton) v.findViewById(R.id.positive_RB);
        negative_RB = (RadioButton) v.findViewById(R.id.nagetive_RB);
        Pole_numEdt = (EditText) v.findViewById(R.id.Pole_numEdt);
        Street_Edt = (EditText) v.findViewById(R.id.Street_Edt);
        Cross_Edt = (EditText) v.findViewById(R.id.Cross_Edt);
        // Only the last character of each hint is coloured red; for a hint of length 10 the span
        // covers index 9 to 10.
        Spannable streetSpann = new SpannableString(Street_Edt.getHint().toString());
        streetSpann.setSpan(new ForegroundColorSpan(Color.RED), streetSpann.length() - 1, streetSpann.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        Street_Edt.setHint(streetSpann);
        Spannable crossSpann = new SpannableString(Cross_Edt.getHint().toString());
        crossSpann.setSpan(new ForegroundColorSpan(Color.RED), crossSpann.length() - 1, crossSpann.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        Cross_Edt.setHint(crossSpann);
        nextBT = (ImageView) v.findViewById(R.id.rai_nextBt);
        img_mapClicker = (ImageView) v.findViewById(R.id.img_mapClicker);
        // Map setup runs here, and getKmlDirectory is called first so dirFile is set before
        // setMarker can start a GetKml.
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                getKmlDirectory();
                MapsInitializer.initialize(getActivity());
                mMapView = (MapView) v.findViewById(R.id.map);
                mMapView.onCreate(savedInstanceState);
                mMapView.onResume();
                // The embedded map is resumed straight away but disabled; tapping img_mapClicker
                // opens the full selector activity instead.
                mMapView.setEnabled(false);
                // The map can be null here, so loadMap, onEditorAction and onActivityResult all
                // check googleMap before they use it.
                googleMap = mMapView.getMap();
            }
        });

    }

    /**
     * Builds a File under MainActivity's external cache directory on the first call only; the
     * directory itself is created later in GetKml with mkdirs.
     */
    public static File getKmlDirectory() {
        if (dirFile == null)
            dirFile = new File(MainActivity.instance.getExternalCacheDir(),
                    "mycitykmlFiles");
        return dirFile;
    }

    /**
     * Starts in manual mode with the positive button disabled; loadMap or backFromSetting enables
     * it once a location is available.
     */
    private void setData() {
        radioChecked = 2;
        negative_RB.setChecked(true);
        positive_RB.setEnabled(false);
        locationChoiceGroup.setOnCheckedChangeListener(this);
        // The pole number field is shown only when the category matches RAI_TYPE[3], compared
        // without regard to case.
        if(Constants.CATEGORY_TYPE.toLowerCase().equalsIgnoreCase(Constants.RAI_TYPE[3])){
            Pole_numEdt.setVisibility(View.VISIBLE);
        }else{
            Pole_numEdt.setVisibility(View.GONE);
        }
        Cross_Edt.setOnEditorActionListener(this);
        img_mapClicker.setOnClickListener(this);
        nextBT.setOnClickListener(this);
        // Prefills street and cross from the inspection values only when Inspect_street is
        // non-empty.
        if(!Constants.Inspect_street.equalsIgnoreCase("")){
            Street_Edt.setText(Constants.Inspect_street);
            Cross_Edt.setText(Constants.Inspect_cross);
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Positive mode is accepted only if the tracker can get a location; otherwise the code
        // asks for a location update and forces the negative button.
        if (group == locationChoiceGroup) {
            UILApplication.gpsTracker.getLocation();
            Functions.hideKeyboard(MainActivity.instance, positive_RB);
            if (checkedId == positive_RB.getId()
                    && UILApplication.gpsTracker.canGetLocation()) {

                radioChecked = 1;
                locationContainer.setVisibility(View.GONE);
                Street_Edt.setText("");
                Cross_Edt.setText("");
                // The map is loaded only the first time, while currLat and currLong are still both
                // zero.
                if (currLat == 0.0 && currLong == 0.0) {
                    loadMap();
                }
            } else {
                // Reached when positive was chosen without a GPS fix; setChecked on the negative
                // button fires this listener again with the negative id, and that pass only sets
                // manual mode.
                if (checkedId != negative_RB.getId()) {
                    UILApplication.updateLocation(true, MainActivity.instance);
                    negative_RB.setChecked(true);
                }
                radioChecked = 2;
                locationContainer.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Turns on the my-location layer and disables the map clicker until the load callback has
     * resolved coordinates, so the selector can't open half-initialised.
     */
    private void loadMap() {
        if (googleMap != null) {
            googleMap.setMyLocationEnabled(true);
            googleMap.getUiSettings().setZoomControlsEnabled(false);
            googleMap.getUiSettings().setMyLocationButtonEnabled(false);
            googleMap.getUiSettings().setCompassEnabled(false);
            img_mapClicker.setEnabled(false);
            googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {

                @Override
                public void onMapLoaded() {
                    googleMap.setMyLocationEnabled(true);
                    positive_RB.setEnabled(true);
                    // Resolution order is the map's own location first, then the GPS tracker, then
                    // the city's first entry in MainActivity.cityInfo.
                    if (googleMap.getMyLocation() != null) {
                        classLat = googleMap.getMyLocation()
                                .getLatitude();
                        classLong = googleMap.getMyLocation()
                                .getLongitude();
                        positive_RB.setChecked(true);
                    } else {
                        UILApplication.gpsTracker.getLocation();
                        if (UILApplication.gpsTracker.canGetLocation()) {
                            UILApplication.gpsTracker
                                    .updateGPSCoordinates();
                            classLat = UILApplication.gpsTracker.latitude;
                            classLong = UILApplication.gpsTracker.longitude;
                        } else
                            positive_RB.setEnabled(false);
                    }

                    double tempLat = Functions
                            .getDouble(MainActivity.cityInfo
                                    .get(0).getLatitude());
                    double tempLong = Functions
                            .getDouble(MainActivity.cityInfo
                                    .get(0).getLongitude());

                    // The city centre is used only when both found coordinates are zero and both
                    // city coordinates are non-zero.
                    if (classLat == 0 && classLong == 0 && tempLat != 0 && tempLong != 0) {
                        classLat = tempLat;
                        classLong = tempLong;
                        positive_RB.setEnabled(true);
                    }

                    try {
                        if (classLat != 0 && classLong != 0) {
                            // Existing values are kept: a point restored by reloadLocalData, for
                            // example 12.3 and 45.6, stays as customLat and customLong, while
                            // currLat takes the newly found position.
                            if (currLat == 0.0 || currLong == 0.0) {
                                currLat = classLat;
                                currLong = classLong;
                            }
                            if (customLat == 0.0 || customLong == 0.0) {
                                customLat = currLat;
                                customLong = currLong;
                            }
                            // Checking the positive button runs onCheckedChanged, which clears the
                            // street and cross fields, or switches back to manual mode if the
                            // tracker has no location.
                            positive_RB.setChecked(true);

                            setMarker(customLat, customLong);
                        }
                    } catch (Exception e) {
                    }

                    // The my-location layer is needed only while coordinates are read, so it is
                    // switched off again and the clicker is re-enabled.
                    googleMap.setMyLocationEnabled(false);
                    img_mapClicker.setEnabled(true);
                }
            });
        }

    }

    /**
     * Centres the camera at zoom 18, clears the map, starts a fresh KML load if a URL is set, then
     * adds the marker. The map is cleared before the asynchronous layer arrives, so the layer
     * added later survives; loadLayer then moves the camera to the KML bounds.
     */
    private void setMarker(double latitude, double longitude) {
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(new LatLng(latitude, longitude)).zoom(18).build();

        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        googleMap.clear();
        // An empty rai_kml_url means no overlay is loaded at all.
        if (!Constants.rai_kml_url.equalsIgnoreCase("")) {
            if (getKml != null) {
                getKml.cancel(true);
                getKml = null;
            }
            getKml = new GetKml();
            getKml.execute();
        }
        MarkerOptions marker = new MarkerOptions().icon(
                BitmapDescriptorFactory
                        .fromResource(R.drawable.map_locaotr)).position(
                new LatLng(latitude, longitude));

        googleMap.addMarker(marker);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // IME_NULL covers the hardware Enter key as well as the Done action. The query joins both
        // fields, for example "Main St, 5th Ave".
        if (actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_NULL) {

            new GetCoOrdinateTask(getActivity(), false) {

                @Override
                protected void onPostExecute(String result) {
                    JSONObject locations = Functions.parseStreetLocation(
                            result, getActivity());
                    if (locations != null) {
                        // A missing lat or lng becomes 0, which saveValidate rejects only in
                        // current-location mode.
                        customLat = locations.optDouble("lat", 0);
                        customLong = locations.optDouble("lng", 0);
                        if (googleMap != null) {
                            setMarker(customLat, customLong);
                        }
                    }
                    MainActivity.dismissProgressDialog();
                    super.onPostExecute(result);
                }

            }.execute(Street_Edt.getText() + ", " + Cross_Edt.getText());
            Functions.hideKeyboard(getActivity(), v);
            handled = true;
        }
        return handled;
    }

    /**
     * A flag of "false" selects manual mode and any other value selects current-location mode.
     * Empty coordinate strings become "0". loadMap then places the marker at the restored point,
     * and street and cross are restored only in manual mode.
     */
    private void reloadLocalData(String[] rai_data) {
        if (rai_data[0].equalsIgnoreCase("false")) {
            negative_RB.setChecked(true);
            radioChecked = 2;
            locationContainer.setVisibility(View.VISIBLE);
        } else {
            positive_RB.setChecked(true);
            radioChecked = 1;
            locationContainer.setVisibility(View.GONE);
        }
        customLat = Functions.getDouble(rai_data[4].equals("") ? "0" : rai_data[4]);
        customLong = Functions.getDouble(rai_data[5].equals("") ? "0" : rai_data[5]);
        loadMap();

        if (radioChecked == 2
                && !rai_data[1].equalsIgnoreCase(""))
            Street_Edt.setText(rai_data[1].toString());
        if (radioChecked == 2
                && !rai_data[2].equalsIgnoreCase(""))
            Cross_Edt.setText(rai_data[2].toString());

        if(Constants.CATEGORY_TYPE.toLowerCase().equalsIgnoreCase(Constants.RAI_TYPE[3])){
            Pole_numEdt.setText(rai_data[3]);
        }

    }

    @Override
    public void onClick(View v) {
        if (v == img_mapClicker)
            callLocationSelector();
        else if (v == nextBT) {
            saveValidate();
        }
    }

    /**
     * Stores this fragment in the static Constants.raiLocation_Fr so the selector activity can
     * reach it; onActivityResult reads from that reference and then clears it.
     */
    private void callLocationSelector() {
        Intent mapSelectorIntent = new Intent(getActivity(),
                Tap_Drag_MAP_Act.class);
        Constants.raiLocation_Fr = RaiLocation_Fr.this;
        startActivityForResult(mapSelectorIntent, REQUESTCODE_MPSELECTOR);
    }

    /**
     * In manual mode at least one of street or cross must be non-blank after Functions.Trim, and
     * the empty statement is the pass branch. In mode 1 both coordinates must be non-zero.
     * Coordinates are saved as strings by concatenation, so 12.34 becomes "12.34".
     */
    private void saveValidate() {
        if (radioChecked == 2) {
            if ((Functions.Trim(Street_Edt.getText()
                    .toString()).length() > 0 || Functions.Trim(Cross_Edt
                    .getText().toString()).length() > 0))
                ;
            else {
                Functions.showToast(getActivity(),
                        "Please enter proper location of streets");
                return;
            }
        }
        else if (radioChecked == 1) {
            if (customLat == 0.0 || customLong == 0.0) {
                Functions.showToast(getActivity(),
                        "Could not locate your current location. Please try adding your location manually.");
                return;
            }
        }
        AppPreference.getInstance(getActivity()).saveLocation(
                radioChecked == 1,
                Street_Edt.getText().toString(), Cross_Edt
                        .getText().toString(),Pole_numEdt.getText().toString(),
                customLat + "", customLong + "");
        performNext();
    }

    /**
     * Sets goto_Addnotes so that a recreated instance of this fragment jumps straight on. The back
     * stack entry is named after the class of the fragment currently in content_frame.
     */
    private void performNext() {
        Fragment frg = new RaiAddNotes_Fr();
        Constants.goto_Addnotes = true;
        final FragmentManager fragmentManager = getActivity()
                .getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.content_frame, frg);
        ft.addToBackStack(fragmentManager.findFragmentById(R.id.content_frame).getClass().getName().toString());
        ft.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUESTCODE_MPSELECTOR && resultCode == Activity.RESULT_OK) {
            currLat = Constants.raiLocation_Fr.currLat;
            currLong = Constants.raiLocation_Fr.currLong;
            customLat = Constants.raiLocation_Fr.customLat;
            customLong = Constants.raiLocation_Fr.customLong;
            Double latitude = customLat;
            Double longitude = customLong;
            // The marker is placed only when the map exists and both returned coordinates are
            // non-zero; checking positive also switches to current-location mode.
            if (googleMap != null && latitude != 0.0 && longitude != 0.0) {
                positive_RB.setChecked(true);
                setMarker(latitude, longitude);
            }
            // Cleared so the static field does not keep this fragment alive after the result has
            // been handled.
            Constants.raiLocation_Fr = null;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void getAddressLines(Double latitude, Double longitude) {
        GetAddressTask addressTask = new GetAddressTask(getActivity(), false) {

            @Override
            protected void onPostExecute(String result) {
                ArrayList<String> addresses = Functions.parseLocationAddress(
                        result, getActivity());
                if (addresses != null) {
                    for (String s : addresses) {

                    }
                    if (addresses.size() >= 4) {
                        Street_Edt.setText(addresses.get(2).toString() + ", "
                                + addresses.get(3).toString());
                        Cross_Edt.setText(addresses.get(0) + ", "
                                + addresses.get(1));
                    } else if (addresses.size() == 3) {
                        Street_Edt.setText(addresses.get(2).toString());
                        Cross_Edt.setText(addresses.get(0) + ", "
                                + addresses.get(1));
                    } else if (addresses.size() > 1) {
                        Street_Edt.setText(addresses.get(0).toString());
                        Cross_Edt.setText(addresses.get(1).toString());
                    }
                }

                MainActivity.dismissProgressDialog();
                super.onPostExecute(result);
            }
        };

        // Null coordinates show a toast instead of starting the task, and the progress dialog is
        // shown only when a request actually starts.
        if (latitude != null && longitude != null) {
            MainActivity.showProgressDialog();
            addressTask.execute(latitude, longitude);
            Functions.hideKeyboard(getActivity(), v);
        } else
            Functions.showToast(getActivity(), "Can't retrieve location");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFromPause) {
            isFromPause = false;
            backFromSetting();
        }
    }

    /**
     * Re-enables positive mode only when it is still disabled, the tracker now has a location, no
     * current location is set and both text fields are blank. The map is loaded only if no custom
     * point exists, and the attach listener is removed first so this runs once.
     */
    private void backFromSetting() {
        if(Constants.isLocation_required) {
            UILApplication.gpsTracker.getLocation();
            if (!positive_RB.isEnabled()
                    && UILApplication.gpsTracker.canGetLocation()
                    && currLat == 0.0 && currLong == 0.0 &&
                    Street_Edt.getText().toString().trim().length() == 0 &&
                    Cross_Edt.getText().toString().trim().length() == 0
                    ) {
                positive_RB.setEnabled(true);
                if (customLat == 0.0 && customLong == 0.0) {
                    MainActivity.instance.attachStateChangeListener = null;
                    UILApplication.gpsTracker.updateGPSCoordinates();
                    loadMap();
                }
            }
        }
    }

    /**
     * The callback type MainActivity holds in attachStateChangeListener.
     */
    public interface onAttachedToWindowListener {

        void onAttachedToWindow();

    }

    @Override
    public void onPause() {
        isFromPause = true;
        super.onPause();
    }

    @Override
    public void onAttach(Activity activity) {
        // Registering on MainActivity.instance before super.onAttach; the exception catch covers
        // an instance that is not yet set.
        try {
            MainActivity.instance.attachStateChangeListener = attachedToWindowListener;
        } catch (Exception e) {
        }
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        if (MainActivity.instance != null)
            MainActivity.instance.attachStateChangeListener = null;
        super.onDetach();
    }

    /**
     * Drops the reference to the previous layer, because setMarker has already cleared the map,
     * then builds the new layer from the stream and frames it.
     */
    private void loadLayer(InputStream inputStream) {
        if (kmlLayer != null) {
            kmlLayer = null;

        }

        try {
            kmlLayer = new KmlLayer(googleMap, inputStream,
                    MainActivity.instance);
            kmlLayer.addLayerToMap();
            moveCameraToKml(kmlLayer);
        } catch (Exception e) {
        }
    }

    /**
     * Functions.accessContainers adds the layer's points to the builder, and the camera is fitted
     * with 50 pixels of padding. If no point was added, build() throws and the catch leaves the
     * camera where it is.
     */
    private void moveCameraToKml(KmlLayer kmlLayer) {
        try {

            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            Functions.accessContainers(kmlLayer.getContainers(), builder);
            if (googleMap != null)
                googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(
                        builder.build(), 50));
        } catch (Exception ex) {
        }

    }

    private class GetKml extends AsyncTask<Void, Void, InputStream> {

        private boolean isInterrupted = false;

        @Override
        protected void onPreExecute() {
            // Shows the progress dialog before the download; onPostExecute dismisses it.
            MainActivity.showProgressDialog();
            super.onPreExecute();
        }

        @Override
        protected InputStream doInBackground(Void... params) {
            // The cache file name joins the city id, an underscore, the KML URL and ".kml".
            String kmlFile = Utils.city_UDID + "_"
                    + Constants.rai_kml_url + ".kml";

            if (!dirFile.exists()) dirFile.mkdirs();

            File file = new File(dirFile, kmlFile);
            // A cached file is always preferred, so the URL is fetched only when no file of that
            // name exists.
            if (file.exists()) {
                try {
                    return new FileInputStream(file);
                } catch (FileNotFoundException e) {
                }
            } else {
                try {
                    InputStream inputStream = new URL(Constants.rai_kml_url.toString()).openStream();
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Reads the response in 16 KB chunks into memory so the same bytes can be
                    // saved and then streamed.
                    byte[] buffer = new byte[16384];
                    for (int len; (len = inputStream.read(buffer, 0, buffer.length)) != -1; ) {
                        baos.write(buffer, 0, len);
                    }
                    baos.flush();
                    Functions.saveKml(dirFile, baos.toByteArray(), Constants.rai_kml_url);
                    // If saveKml did not create the expected file, the layer is built from the
                    // in-memory bytes instead.
                    if (!file.exists()) {
                        return new ByteArrayInputStream(baos.toByteArray());
                    } else {
                        try {
                            return new FileInputStream(file);
                        } catch (FileNotFoundException e) {
                        }
                    }
                } catch (IOException e) {

                }
            }

            // Null means both cache and download failed, and onPostExecute then skips the layer.
            return null;

        }

        @Override
        protected void onPostExecute(InputStream result) {

            // A layer is added only for a non-null stream from a task that was not cancelled.
            if (result != null && !isCancelled()) {
                loadLayer(result);
            }

            super.onPostExecute(result);
            MainActivity.dismissProgressDialog();
        }
    }

}
