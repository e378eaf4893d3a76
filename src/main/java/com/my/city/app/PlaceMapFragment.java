/*
 * Shows one place from a list of places sharing a parent on an embedded map, with previous and
 * next buttons that step through that list. setData draws the place at currID in one of three
 * ways: a single marker when opened from "map" or "kml", a place marker and a device marker when
 * opened from "direction" (a downloaded route polyline is added later by ParserTask), or a KML
 * layer when the place has a KML address. GetKml reads that KML from a per-place cache file under
 * the external cache directory, or downloads it, and hands the stream to loadLayer. currID is
 * shared by onCreateView, initComponent, onClick and setData.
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
import com.google.maps.android.kml.KmlLayer;
import com.my.city.app.beans.Places;
import com.my.city.app.database.DBParser;
import com.my.city.app.parser.DirectionsJSONParser;
import com.my.city.app.utils.AlertDialogManager;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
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
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class PlaceMapFragment extends Fragment implements View.OnClickListener
{
	private MapView mMapView;
	private GoogleMap googleMap;
	/**
	 * Filled in onCreateView; currID indexes into this list.
	 */
	List<Places> place = new ArrayList<Places>();
	/**
	 * from selects the drawing mode in setData and must be non-null, since equalsIgnoreCase is
	 * called on it.
	 */
	String place_id,place_name, from;
	Double latitude,longitude;
	/**
	 * A userLocation of (0,0) means no fix was available when setData ran; onResume checks this to
	 * redraw.
	 */
	LatLng placeLocation,userLocation;
	
	/**
	 * Kept as a field so the Runnable posted in setData can read it.
	 */
	CameraUpdate cu;
	ImageView place_map_next, place_map_prev;
	View v;
	/**
	 * Starts at 0, so the first place is shown when place_id is not in the list.
	 */
	int currID = 0;
	
	String place_parent_id;
	private KmlLayer kmlLayer;

	/**
	 * Static and shared by every instance; set by getKmlDirectory, which must run before GetKml
	 * reads it.
	 */
	private static File dirFile;

	/**
	 * The running KML task, if any; setData cancels it before drawing another place.
	 */
	private GetKml getKml;
	
	public PlaceMapFragment() {
	}
	
	String lat,lon;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		v = inflater.inflate(R.layout.fragment_place_map, container, false);

		if(!Constants.content_id.equals("")){
			Constants.objType= 2;
		}

		Bundle b = getArguments();
		place_id = b.getString("place_id");
		place_name = b.getString("place_name");
		from = b.getString("from");
		place_parent_id= b.getString("place_parent_id");

		// Loads the places that share place_parent_id by filling that id into the DBParser query
		// template.
		place = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getPlaces(String.format(DBParser.getPlaces_Some, place_parent_id), 0, 0);

		for (int i = 0; i < place.size(); i++) {
			if (place.get(i).getPlace_id().equalsIgnoreCase(place_id)) {
				currID = i;
				break;
			}
		}

		// In direction mode the cached app location is used; otherwise one update is requested,
		// and the isShown_place flag keeps that request from repeating.
		if (from.equalsIgnoreCase("direction")) {
			if (UILApplication.currentLocation != null)
				userLocation = new LatLng(UILApplication.currentLocation.getLatitude(),UILApplication.currentLocation.getLongitude());
			else{
				// Request a location update only once
				if (!UILApplication.application.isShown_place){
					UILApplication.updateLocation(true,getActivity());
					UILApplication.application.isShown_place = true;
				}
			}
		}
		// Called for its side effect of setting dirFile before any GetKml can run.
		getKmlDirectory();
		MapsInitializer.initialize(getActivity());

		mMapView = (MapView) v.findViewById(R.id.map);
		mMapView.onCreate(savedInstanceState);

		// Resumed here so the map renders right away instead of waiting for the fragment's own
		// onResume.
		mMapView.onResume();

		// Runs after currID is found, because it hides the buttons based on that index.
		initComponent();
		
		initializeMap();

		// setData indexes place.get(currID), so it needs at least one place and a map.
		if(place != null && place.size() > 0 && googleMap != null){
			setData();
		}
		return v;
	}

	public static File getKmlDirectory() {
		if (dirFile == null) {
			// Only builds the path; the folder itself is created by GetKml with mkdirs.
			dirFile = new File(MainActivity.instance.getExternalCacheDir(), "mycitykmlFiles");
		}
		return dirFile;
	}

	@Override
	public void onResume() {
		mMapView.onResume();
		// Redraw when the current location was not known yet
		if (googleMap != null && place != null && place.size() > 0 && userLocation != null && userLocation.latitude == 0) {
			setData();
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		mMapView.onDestroy();
		super.onDestroyView();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		mMapView.onLowMemory();
	}

	private void setData() {
		// Removes the previous place's markers, polylines and KML layer.
		googleMap.clear();
		if (getKml != null){
			// Cancelling stops a slower download for the previous place from drawing over this
			// one.
			getKml.cancel(true);
			getKml = null;		
		}

		MainActivity.actionbar_tv_title.setText(place.get(currID).getPlace_title().toString());

		// A value of 0 is treated as a missing coordinate in the check below.
		latitude = Functions.getDouble(place.get(currID).getPlace_latitude());
		longitude = Functions.getDouble(place.get(currID).getPlace_longitude());

		// A KML address takes priority over coordinates, and the alert appears only when both are
		// missing; with coordinates and a from value other than the three handled, nothing is
		// drawn.
		if (latitude != 0 && longitude != 0 && (place.get(currID).getPlace_kml().equalsIgnoreCase(""))) {
			if (from.equalsIgnoreCase("map") || (from.equalsIgnoreCase("kml"))){
				CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(latitude, longitude)).zoom(10f).build();
				googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
				MarkerOptions marker = new MarkerOptions().position(new LatLng(latitude, longitude));
				marker.title(place.get(currID).getPlace_title());
				marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_blue));
				googleMap.addMarker(marker);
			}
			else if (from.equalsIgnoreCase("direction")){
				// Enabled only long enough to read getMyLocation, then disabled again further
				// down.
				googleMap.setMyLocationEnabled(true);
				placeLocation = new LatLng(latitude, longitude);

				MarkerOptions marker = new MarkerOptions().position(placeLocation);
				marker.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_green));
				marker.title(place.get(currID).getPlace_title());
				googleMap.addMarker(marker);

				// Location is taken from the map's fix, then the app's cached location, then
				// (0,0).
				if (googleMap.getMyLocation() != null)
					userLocation = new LatLng(googleMap.getMyLocation().getLatitude(),googleMap.getMyLocation().getLongitude());
				else{
					if (UILApplication.currentLocation != null)
						userLocation = new LatLng(UILApplication.currentLocation.getLatitude(), UILApplication.currentLocation.getLongitude());
					else
						userLocation = new LatLng(0, 0);
				}
				googleMap.setMyLocationEnabled(false);

				MarkerOptions userMarker = new MarkerOptions().position(userLocation);
				userMarker.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_blue));
				if (userLocation.latitude == 0 && userLocation.longitude == 0){
					userMarker.visible(false);
				}
				else{
					userMarker.title("Current location");
				}
				googleMap.addMarker(userMarker);

				LatLngBounds.Builder builder = new LatLngBounds.Builder();
				builder.include(marker.getPosition());
				builder.include(userMarker.getPosition());
				// Fits both markers into a 200 by 200 pixel area with 50 pixels of padding; giving
				// a size lets this work before the map has been laid out.
				cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 200, 200, 50);
				try{
					// Exceptions are ignored, for example when getActivity returns null after
					// detach.
					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {		
							googleMap.moveCamera(cu);
							googleMap.animateCamera(cu);

						}

					});
				}catch(Exception ex){}

				// The route runs from the place to the device; the response is handed to
				// ParserTask once downloaded.
				String url = Functions.getDirectionsUrl(placeLocation, userLocation);
				// Chains the work: the downloaded directions JSON goes straight into a new
				// ParserTask.
				Functions.DownloadTask downloadTask = new Functions().new DownloadTask() {
					@Override
					protected void onPostExecute(String result) {
						super.onPostExecute(result);
						ParserTask parserTask = new ParserTask();
						parserTask.execute(result);
					}
				};

				// Start downloading the route data
				downloadTask.execute(url);
			}
		}else if (!(place.get(currID).getPlace_kml().equalsIgnoreCase(""))){
			getKml = new GetKml(currID);
			getKml.execute();
		}else{
			AlertDialogManager alert = new AlertDialogManager(MainActivity.instance,true,"Alert", "Unable to point on Map", "Ok",new AlertDialogManager.AlertListener() {

				@Override
				public void onAlertClick(int buttonClicked) {
				}
			});
			alert.show();
		}

	}

	/**
	 * Returns a stream for the KML of the place at index, taken at construction so later currID
	 * changes don't affect it.
	 */
	private class GetKml extends AsyncTask<Void, Void, InputStream> 
	{
		private int index = 0;
		private boolean isInterrupted = false;

		public GetKml(int id){
			index= id;
		}

		@Override
		protected void onPreExecute() 
		{
			MainActivity.showProgressDialog();
			super.onPreExecute();
		}

		@Override
		protected InputStream doInBackground(Void... params) {

			ByteArrayOutputStream buffer;

			// The name joins the city UDID and the place id, so an existing file is reused and
			// nothing is downloaded again.
			String fileName = Utils.city_UDID + "_" + place.get(index).getPlace_id() + ".kml";
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
			File file = new File(dirFile, fileName);
			if (file.exists()){
				try {
					return new FileInputStream(file);
				} catch (FileNotFoundException e) {
				}
			}else{

				try {
					InputStream inputStream = new URL(place.get(index).getPlace_kml().toString()).openStream();
					buffer = new ByteArrayOutputStream();
					int nRead;
					// The whole response is buffered in memory, 16384 bytes per read.
					byte[] data = new byte[16384];
					while ((nRead = inputStream.read(data, 0, data.length)) != -1) {
						buffer.write(data, 0, nRead);
					}
					buffer.flush();

					// If the expected cache file exists afterwards it is read back; otherwise the
					// bytes already in memory are used.
					Functions.saveKml(dirFile,buffer.toByteArray(),place.get(index).getPlace_id());

					if (file.exists()){
						try {
							return new FileInputStream(file);
						} catch (FileNotFoundException e) {
						}
					}else{
						return new ByteArrayInputStream(buffer.toByteArray());
					}
				} catch (IOException e) {

				}

				// Null on any IOException; onPostExecute then skips loadLayer.
				return null;

			}
			return null;

		}

		@Override
		protected void onPostExecute(InputStream inputStream) {
			// The layer is drawn only for a non-null stream on a task that was not cancelled.
			if(inputStream != null && !isCancelled()){
				loadLayer(inputStream);
			}
			super.onPostExecute(inputStream);
			MainActivity.dismissProgressDialog();
		}
	}
	/**
	 * Parse the JSON data as a background task Invoked by execute() method of
	 * {@link Functions.DownloadTask}
	 */
	private class ParserTask extends
	AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {

		// Parse the data in non-ui thread
		@Override
		protected List<List<HashMap<String, String>>> doInBackground(
				String... jsonData) {

			JSONObject jObject;
			List<List<HashMap<String, String>>> routes = null;

			try {
				// Any parse error leaves routes null, so onPostExecute draws nothing.
				jObject = new JSONObject(jsonData[0]);
				DirectionsJSONParser parser = new DirectionsJSONParser();

				routes = parser.parse(jObject);

			} catch (Exception e) {
			}
			return routes;
		}

		// Executed after the parsing finished
		@Override
		protected void onPostExecute(List<List<HashMap<String, String>>> result) {
			ArrayList<LatLng> points = null;
			PolylineOptions lineOptions = null;
			MarkerOptions markerOptions = new MarkerOptions();

			if (result != null && result.size() > 0) {

				// Traversing all routes
				for (int i = 0; i < result.size(); i++) {
					points = new ArrayList<LatLng>();
					lineOptions = new PolylineOptions();

					List<HashMap<String, String>> path = result.get(i);
					// Each line starts at the place and ends at the device, so it joins both
					// markers even where the parsed points stop short of them.
					points.add(placeLocation);
					for (int j = 0; j < path.size(); j++) {
						HashMap<String, String> point = path.get(j);

						// For example, a point with lat "52.1" and lng "4.3" becomes LatLng(52.1,
						// 4.3).
						double lat = Functions.getDouble(point.get("lat"));
						double lng = Functions.getDouble(point.get("lng"));
						LatLng position = new LatLng(lat, lng);

						points.add(position);
					}
					points.add(userLocation);
					lineOptions.addAll(points);
					lineOptions.width(2);
					lineOptions.color(Color.RED);
				}

				// lineOptions is replaced on each pass of the loop, so only the line built for the
				// last route is added.
				googleMap.addPolyline(lineOptions);
				
			} else if (result != null && result.size() == 0) {
				// No route found
			}

		}
	}

	private void initComponent()
	{
		place_map_next = (ImageView) v.findViewById(R.id.place_map_next);
		place_map_prev = (ImageView) v.findViewById(R.id.place_map_prev);		

		place_map_next.setOnClickListener(this);
		place_map_prev.setOnClickListener(this);

		// With a single place both buttons end up hidden.
		if(currID == 0)
		{
			place_map_prev.setVisibility(View.INVISIBLE);
		}
		if(currID == place.size()-1)
		{
			place_map_next.setVisibility(View.INVISIBLE);
		}
	}
	private void initializeMap() {

		// Can return null, which is why every setData call first checks googleMap.
		googleMap = mMapView.getMap();

		if(googleMap!=null){
			googleMap.setMyLocationEnabled(false);
			googleMap.getUiSettings().setZoomControlsEnabled(true);
			googleMap.getUiSettings().setMyLocationButtonEnabled(false);
			googleMap.getUiSettings().setCompassEnabled(true);
			googleMap.getUiSettings().setRotateGesturesEnabled(true);
			googleMap.getUiSettings().setZoomGesturesEnabled(true);	
		}
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.place_map_next:

			// The index moves before the bounds check. Example: with 3 places and currID 1, it
			// becomes 2, the place is drawn, and next is hidden because 2 >= 2.
			currID++;

			if (currID < place.size())
			{
				place_map_prev.setVisibility(View.VISIBLE);
				place_map_next.setVisibility(View.VISIBLE);

				if(googleMap!=null){
					setData();
				}

				if(currID >= place.size()-1)
				{
					place_map_next.setVisibility(View.INVISIBLE);
				}
			}

			break;

		case R.id.place_map_prev:

			// Example: currID 1 becomes 0, the first place is drawn, and prev is hidden.
			currID--;
			if (currID >= 0)
			{
				place_map_prev.setVisibility(View.VISIBLE);
				place_map_next.setVisibility(View.VISIBLE);

				if(googleMap!=null){
					setData();
				}

				if(currID <= 0)
				{
					place_map_prev.setVisibility(View.INVISIBLE);
				}
			}
			break;


		default:
			break;
		}
	}
	private void loadLayer(final InputStream inputStream){
		if(kmlLayer != null){
			// Only the reference is dropped; the old layer's drawing was already removed by
			// googleMap.clear in setData.
			kmlLayer = null;
		}
		// Parse or drawing errors are swallowed, leaving the map without a layer.
		try {
			kmlLayer = new KmlLayer(googleMap, inputStream, MainActivity.instance);
			kmlLayer.addLayerToMap();
			moveCameraToKml(kmlLayer);
		}catch (Exception e){

		}
	}
	private void moveCameraToKml(KmlLayer layer) {
		try{
			LatLngBounds.Builder builder = new LatLngBounds.Builder();
			// The builder is handed to Functions.accessContainers together with the layer's
			// containers; if it gets no points, build() throws and the camera stays where it was.
			Functions.accessContainers(layer.getContainers(),builder);
			if(googleMap != null) {
				googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
			}
		}catch (Exception e){

		}

	}
}
