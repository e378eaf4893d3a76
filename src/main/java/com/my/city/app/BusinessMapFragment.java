/*
 * Shows one business from a list on a Google map, with next and previous arrows to step through
 * that list. onCreateView reads the fragment arguments, loads the list from the local database,
 * finds the index of the requested business, prepares the MapView and calls setData. setData
 * either centres on and marks the business ("map" mode) or marks both the business and the user,
 * fits the camera to them and downloads a directions response. ParserTask turns that response into
 * a red polyline. The index currID is the shared cursor read by setData and moved by onClick, and
 * every setData call needs a non-null map and a non-empty list.
 */
package com.my.city.app;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prinotor.gg.R;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.my.city.app.beans.Business;
import com.my.city.app.database.DBParser;
import com.my.city.app.parser.DirectionsJSONParser;
import com.my.city.app.utils.AlertDialogManager;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class BusinessMapFragment extends Fragment implements View.OnClickListener {
    private View v;
    // Google Map
    private GoogleMap googleMap;
    /**
     * Coordinates of the business currently shown, filled in by setData.
     */
    Double latitude, longitude;
    String business_Id, businessName, from, business_parent_id, lat, lon;
    /**
     * In "direction" mode userLocation is the route end point; setData stores (0,0) in it when no
     * fix is known, which onResume checks for.
     */
    LatLng businessLocation, userLocation;
    CameraUpdate cu;
    List<Business> businesses = new ArrayList<Business>();
    /**
     * Index into businesses of the business on screen; setData reads it and onClick moves it.
     */
    int currID = 0;
    private MapView mMapView;
    ImageView iv_Next, iv_Prev;

    public BusinessMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_business_map, container, false);
        if (!Constants.content_id.equals(""))
            Constants.objType = 2;


        Bundle b = getArguments();
        business_Id = b.getString("business_id");
        businessName = b.getString("business_name");
        business_parent_id = b.getString("business_parent_id");
        from = b.getString("from");
        // Only the title is lower-cased, so the local-deal query (flag "YES") is used only when
        // the trimmed, lower-cased title contains the trimmed localDeal_String. Otherwise the
        // businesses sharing business_parent_id are loaded.
        if (Functions.Trim(Constants.RIP_Title.toLowerCase()).contains(Functions.Trim(Constants.localDeal_String))) {
            businesses = new DBParser(UILApplication.application.dbHelper.getReadableDatabase())
                    .getBusiness(String.format(DBParser.getBusiness_Local, "YES"), 0, 0);
        } else {
            businesses = new DBParser(UILApplication.application.dbHelper.getReadableDatabase())
                    .getBusiness(String.format(DBParser.getBusiness_Some, business_parent_id), 0, 0);
        }

        // Case-insensitive id lookup, e.g. ids [a, b, c] and business_Id "B" give currID 1. If no
        // id matches, currID stays 0 and the first business is shown.
        for (int i = 0; i < businesses.size(); i++) {
            if (businesses.get(i).getBusiness_item_id().equalsIgnoreCase(business_Id)) {
                currID = i;
                break;
            }
        }
        // Uses the cached location if one exists; otherwise it asks for a location update once,
        // and the isShown_busi flag stops that request from repeating while the flag stays true.
        if (from.equalsIgnoreCase("direction")) {
            if (UILApplication.currentLocation != null) {
                userLocation = new LatLng(UILApplication.currentLocation.getLatitude(), UILApplication.currentLocation.getLongitude());
            } else {
                if (!UILApplication.application.isShown_busi) {
                    UILApplication.updateLocation(true, getActivity());
                    UILApplication.application.isShown_busi = true;
                }
            }
        }

        // The maps library is initialised before the MapView is used, and the view's onCreate and
        // onResume are forwarded here because a MapView draws nothing without its lifecycle calls.
        MapsInitializer.initialize(getActivity());
        mMapView = (MapView) v.findViewById(R.id.map);
        RelativeLayout rl = (RelativeLayout) v.findViewById(R.id.rl_busiMap_container);
        rl.requestTransparentRegion(v.findViewById(R.id.rl_busiMap_container));
        mMapView.onCreate(savedInstanceState);
        mMapView.onResume();

        // Must run after the currID lookup, since initComponent hides the arrows based on currID
        // and the list size.
        initComponent();
        initializeMap();

        // With no map or an empty list the fragment shows only the arrows and no markers.
        if (businesses != null && businesses.size() > 0 && googleMap != null)
            setData();

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        // userLocation with latitude 0 means setData ran earlier in "direction" mode without any
        // fix, so returning to the fragment redraws once a location may be known.
        if (googleMap != null && businesses != null && businesses.size() > 0) {
            if (userLocation != null && userLocation.latitude == 0) {
                setData();
            }
        }
    }

    @Override
    public void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Forwarded so the MapView releases its resources together with the fragment's view.
        mMapView.onDestroy();
        super.onDestroyView();
    }

    private void initComponent() {
        iv_Next = (ImageView) v.findViewById(R.id.busi_map_next);
        iv_Prev = (ImageView) v.findViewById(R.id.busi_map_prev);

        iv_Next.setOnClickListener(this);
        iv_Prev.setOnClickListener(this);

        // The arrows are hidden at the ends of the list; with one business both are hidden (currID
        // 0 equals size - 1). With an empty list size - 1 is -1, so Next stays visible.
        if (currID == 0)
            iv_Prev.setVisibility(View.INVISIBLE);
        if (currID == businesses.size() - 1)
            iv_Next.setVisibility(View.INVISIBLE);


    }

    /**
     * Gets the map from the map view and sets up its UI settings
     */
    private void initializeMap() {
        // If getMap returns null, every setData call in this class is skipped by its null check.
        googleMap = mMapView.getMap();
        // check if map is created successfully or not
        if (googleMap != null) {
            googleMap.setMyLocationEnabled(false);
            googleMap.getUiSettings().setZoomControlsEnabled(true);
            googleMap.getUiSettings().setMyLocationButtonEnabled(false);
            googleMap.getUiSettings().setCompassEnabled(true);
            googleMap.getUiSettings().setRotateGesturesEnabled(true);
            googleMap.getUiSettings().setZoomGesturesEnabled(true);

        }
    }

    private void setData() {
        // Clears markers and any polyline from the previous business before drawing the current
        // one.
        googleMap.clear();
        MarkerOptions marker;
        MainActivity.actionbar_tv_title.setText(businesses.get(currID).getBusiness_name().toString());
        latitude = Functions.getDouble(businesses.get(currID).getBusiness_latitude());
        longitude = Functions.getDouble(businesses.get(currID).getBusiness_longitude());

        // A coordinate of exactly 0 counts as missing. For example, latitude 0 with longitude 12
        // falls through to the "Unable to point on Map" alert.
        if (latitude != 0 && longitude != 0) {
            // If from is neither "map" nor "direction", the map is cleared and the title updated,
            // but nothing is drawn.
            if (from.equals("map")) {
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(new LatLng(latitude, longitude)).zoom(10).build();
                googleMap.animateCamera(CameraUpdateFactory
                        .newCameraPosition(cameraPosition));
                marker = new MarkerOptions().position(new LatLng(latitude, longitude));
                marker.title(businesses.get(currID).getBusiness_name().toString());
                marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_locaotr));
                googleMap.addMarker(marker);
            } else if (from.equals("direction")) {
                // The my-location layer is turned on only so getMyLocation can be read, and it is
                // switched off again after the read. The order of sources is the map's own fix,
                // then the app's cached location, then (0,0).
                googleMap.setMyLocationEnabled(true);
                businessLocation = new LatLng(latitude, longitude);
                MarkerOptions businessMarker = new MarkerOptions().position(businessLocation);
                businessMarker.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_green));
                businessMarker.title(businesses.get(currID).getBusiness_name().toString());

                googleMap.addMarker(businessMarker);
                if (googleMap.getMyLocation() != null)
                    userLocation = new LatLng(googleMap.getMyLocation().getLatitude(), googleMap.getMyLocation().getLongitude());
                else if (UILApplication.currentLocation != null) {
                    userLocation = new LatLng(UILApplication.currentLocation.getLatitude(), UILApplication.currentLocation.getLongitude());
                } else {
                    userLocation = new LatLng(0, 0);
                }
                googleMap.setMyLocationEnabled(false);
                MarkerOptions userMarker = new MarkerOptions().position(userLocation);
                userMarker.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_locaotr));
                // When userLocation is (0,0) the marker is hidden, but its position is still added
                // to the bounds below.
                if (userLocation.latitude == 0 && userLocation.longitude == 0)
                    userMarker.visible(false);
                else
                    userMarker.title("Current location");

                googleMap.addMarker(userMarker);
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                builder.include(businessMarker.getPosition());
                builder.include(userMarker.getPosition());

                // The four-argument form takes an explicit width and height (200 by 200) plus 50
                // px padding, so the update can be built without waiting for the map layout to be
                // measured.
                cu = CameraUpdateFactory
                        .newLatLngBounds(builder.build(), 200, 200, 50);
                // Moves the camera at once, then animates to the same update, on the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        googleMap.moveCamera(cu);
                        googleMap.animateCamera(cu);
                    }
                });
                // The route runs from the business to the user.
                String url = Functions.getDirectionsUrl(businessLocation, userLocation);

                // The download's result string is passed straight to a new ParserTask, so parsing
                // starts only after the download finishes.
                Functions.DownloadTask downloadTask = new Functions().new DownloadTask() {

                    @Override
                    protected void onPostExecute(String result) {
                        super.onPostExecute(result);

                        ParserTask parserTask = new ParserTask();

                        // Invokes the thread for parsing the JSON data
                        parserTask.execute(result);

                    }
                };

                downloadTask.execute(url);
            }
        } else {
            AlertDialogManager alert = new AlertDialogManager(MainActivity.instance, true, "Alert",
                    "Unable to point on Map", "Ok", new AlertDialogManager.AlertListener() {

                @Override
                public void onAlertClick(int button_clicked) {

                }
            });
            alert.show();
        }
    }

    /**
     * Parses the directions JSON off the UI thread into routes, each a list of points held as maps
     * with "lat" and "lng" keys, then draws them on the UI thread.
     */
    private class ParserTask extends
            AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {

        @Override
        protected List<List<HashMap<String, String>>> doInBackground(
                String... jsonData) {

            JSONObject jObject;
            List<List<HashMap<String, String>>> routes = null;

            // Any parse failure is swallowed and leaves routes null, so onPostExecute draws
            // nothing.
            try {
                jObject = new JSONObject(jsonData[0]);
                DirectionsJSONParser parser = new DirectionsJSONParser();

                // Starts parsing data
                routes = parser.parse(jObject);
            } catch (Exception e) {
            }
            return routes;
        }

        @Override
        protected void onPostExecute(List<List<HashMap<String, String>>> result) {
            ArrayList<LatLng> points = null;
            PolylineOptions lineOptions = null;
            MarkerOptions markerOptions = new MarkerOptions();

            // A null or empty result draws no line. When the result has routes, lineOptions is
            // always set by the loop before addPolyline.
            if (result != null && result.size() > 0) {
                // Traversing through all the routes
                for (int i = 0; i < result.size(); i++) {
                    points = new ArrayList<LatLng>();
                    lineOptions = new PolylineOptions();

                    // Fetching i-th route
                    List<HashMap<String, String>> path = result.get(i);

                    // The business location is put first and the user location last, so the drawn
                    // line joins both markers exactly.
                    points.add(businessLocation);

                    // Fetching all the points in i-th route
                    for (int j = 0; j < path.size(); j++) {
                        HashMap<String, String> point = path.get(j);

                        double lat = Functions.getDouble(point.get("lat"));
                        double lng = Functions.getDouble(point.get("lng"));
                        LatLng position = new LatLng(lat, lng);

                        points.add(position);
                    }

                    points.add(userLocation);

                    // Adding all the points in the route to LineOptions
                    lineOptions.addAll(points);
                    lineOptions.width(2);
                    lineOptions.color(Color.RED);

                }

                // Drawing polyline in the Google Map for the last route
                googleMap.addPolyline(lineOptions);
            } else {
                if (result != null && result.size() == 0) {
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The index is changed before the bounds check, and the arrow for a bound is already
        // hidden there. For example, with 3 businesses and currID 1, Next gives 2, redraws, and
        // hides Next because 2 >= 2.
        switch (v.getId()) {
            case R.id.busi_map_next:
                currID++;
                if (currID < businesses.size()) {
                    iv_Prev.setVisibility(View.VISIBLE);
                    iv_Next.setVisibility(View.VISIBLE);
                    if (googleMap != null) {
                        setData();
                    }
                    if (currID >= businesses.size() - 1) {
                        iv_Next.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            case R.id.busi_map_prev:
                currID--;
                if (currID >= 0) {
                    iv_Prev.setVisibility(View.VISIBLE);
                    iv_Next.setVisibility(View.VISIBLE);
                    if (googleMap != null) {
                        setData();
                    }
                    if (currID <= 0) {
                        iv_Prev.setVisibility(View.INVISIBLE);
                    }
                }
                break;
        }
    }
}
