package com.my.city.app.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.kml.KmlContainer;
import com.google.maps.android.kml.KmlGeometry;
import com.google.maps.android.kml.KmlPlacemark;
import com.my.city.app.Fragment_WebView;
import com.my.city.app.MainActivity;
import com.my.city.app.beans.Business;
import com.my.city.app.beans.MediaObject;
import com.my.city.app.beans.Menus;
import com.my.city.app.common.fragment.BusinessListener;
import com.my.city.app.database.DBParser;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.prinotor.gg.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Shared helpers: text, colours, dates, files and image caches, intents, the business dialogs and
 * favourites. Also hosts the two download/zip tasks, created as functions.new X(..).
 */
public class Functions {

	/** Request codes of the image pickers; callers compare ordinals. */
	public enum MediaCallingType {
		SINGLEIMAGE, MULTIPLEIMAGE, TAKEPHOTO
	}

	// ================= TEXT, NUMBERS, COLOURS =================

	/** Removes every whitespace character, e.g. "MY REPORT" gives "MYREPORT"; null gives "". */
	public static String Trim(String text) {
		return text == null ? "" : text.replaceAll("\\s+", "");
	}

	public static double getDouble(String value) {
		try {
			return Double.parseDouble(Trim(value));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static double RoundTo2Decimals(double value) {
		return Math.round(value * 100) / 100.0;
	}

	/**
	 * Parses "#RRGGBB", "#AARRGGBB" (the '#' may be left out) or "r,g,b". variant 0 returns the
	 * colour, 1 a lighter shade (40% towards white), 2 a darker one (60% of each channel). -1 when
	 * the text is not a colour.
	 */
	public static int getParseColor(String colorText, int variant) {
		int color;
		try {
			String text = Trim(colorText);
			if (text.contains(",")) {
				String[] rgb = text.split(",");
				if (rgb.length != 3)
					return -1;
				color = Color.rgb(Integer.parseInt(rgb[0]), Integer.parseInt(rgb[1]), Integer.parseInt(rgb[2]));
			} else {
				color = Color.parseColor(text.startsWith("#") ? text : "#" + text);
			}
		} catch (IllegalArgumentException e) {
			return -1;
		}
		int r = Color.red(color), g = Color.green(color), b = Color.blue(color);
		switch (variant) {
		case 1:
			return Color.argb(Color.alpha(color), r + (255 - r) * 2 / 5, g + (255 - g) * 2 / 5, b + (255 - b) * 2 / 5);
		case 2:
			return Color.argb(Color.alpha(color), r * 3 / 5, g * 3 / 5, b * 3 / 5);
		default:
			return color;
		}
	}

	/** The opposite opaque colour, e.g. white gives black. */
	public static int getInvertColor(int color) {
		return Color.rgb(255 - Color.red(color), 255 - Color.green(color), 255 - Color.blue(color));
	}

	public static boolean validateEmail(String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/** A phone number of at least 10 digits, optionally with +, spaces, dashes or brackets. */
	public static boolean validatePhoneNumber(String phone) {
		return Patterns.PHONE.matcher(phone).matches() && phone.replaceAll("[^0-9]", "").length() >= 10;
	}

	// ================= DATES AND HTML =================

	/** Server date "yyyy-MM-dd HH:mm:ss" as "Jan 05, 2024"; the text itself when unreadable. */
	public static String changeDateFormat(String serverDate) {
		try {
			Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(serverDate);
			return new SimpleDateFormat("MMM dd, yyyy", Locale.US).format(date);
		} catch (Exception e) {
			return serverDate;
		}
	}

	/**
	 * Wraps description HTML into a page sized to the device, in the app font (loaded relative to
	 * file:///android_asset/). hasIframe also stretches embedded frames to the page width.
	 */
	public static String getHtmlData(String html, boolean hasIframe) {
		String style = "<style>@font-face{font-family:'gotham';src:url('fonts/gotham_book.ttf');}"
				+ "body{font-family:'gotham';word-wrap:break-word;}img{max-width:100%;height:auto;}"
				+ (hasIframe ? "iframe{width:100%;}" : "") + "</style>";
		return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"/>" + style
				+ "</head><body>" + html + "</body></html>";
	}

	// ================= FILES AND IMAGE CACHES =================

	public static void createFile(File dir) {
		dir.mkdirs();
	}

	public static void removeFile(File file) {
		file.delete();
	}

	/** Deletes a file or a directory with everything in it. */
	public static boolean deleteDir(File dir) {
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteDir(child);
			}
		}
		return dir.delete();
	}

	private static void writeFile(File file, byte[] data) throws IOException {
		file.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	private static byte[] readStream(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[16384];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	/** Caches downloaded KML as dir/<city_UDID>_<name>.kml, the name the map screens look for. */
	public static void saveKml(File dir, byte[] data, String name) {
		try {
			writeFile(new File(dir, Utils.city_UDID + "_" + name + ".kml"), data);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Keeps a server response as <external cache>/mycity_responses/<name><extension>. */
	public static void response2File(Context context, String response, String name, String extension) {
		try {
			writeFile(new File(new File(context.getExternalCacheDir(), Constants.mycityResponses), name + extension),
					response.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static String getStringFromFile(String path) throws Exception {
		return new String(readStream(new FileInputStream(path)), "UTF-8");
	}

	private static void saveBitmap(File file, Bitmap bitmap) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			writeFile(file, out.toByteArray());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Writes the bitmap as PNG to <external cache>/Screenshots/<fileName>. */
	public static void store(Context context, Bitmap bitmap, String fileName) {
		saveBitmap(new File(new File(context.getExternalCacheDir(), "Screenshots"), fileName), bitmap);
	}

	public static Bitmap getScreenShot(View view) {
		View screen = view.getRootView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		return bitmap;
	}

	// Saved images live in the app's files folder, so they survive clearApplicationData.
	private static String savedPath(Context context, String name) {
		File file = new File(context.getFilesDir(), name);
		return file.exists() ? file.getAbsolutePath() : "";
	}

	public static void save_PlaceHolder(Context context, Bitmap bitmap) {
		saveBitmap(new File(context.getFilesDir(), Constants.default_PlaceHolder), bitmap);
	}

	/** Path of the saved placeholder icon, or "" when none was saved. */
	public static String has_placeHolder(Context context) {
		return savedPath(context, Constants.default_PlaceHolder);
	}

	public static void save_Background(Context context, Bitmap bitmap) {
		saveBitmap(new File(context.getFilesDir(), Constants.Main_bgImage), bitmap);
	}

	public static String has_BgImage(Context context) {
		return savedPath(context, Constants.Main_bgImage);
	}

	public static void save_weatherIcon(Context context, Bitmap bitmap) {
		saveBitmap(new File(context.getFilesDir(), Constants.weather_icon), bitmap);
	}

	public static String has_weatherIcon(Context context) {
		return savedPath(context, Constants.weather_icon);
	}

	/** Receives the saved placeholder file and makes it the default icon. */
	public static Target setPlaceHolder = new Target() {
		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
			Constants.urlPlaceholder = bitmap;
		}

		@Override
		public void onBitmapFailed(Drawable errorDrawable) {
		}

		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {
		}
	};

	/** Empties the app's cache folder. */
	public static void clearApplicationData(Context context) {
		File[] children = context.getCacheDir().listFiles();
		if (children != null) {
			for (File child : children) {
				deleteDir(child);
			}
		}
	}

	/** File-system path of a picked image (file: or media-store content: URI); "" if unknown. */
	public static String getImagePath(Context context, Uri uri) {
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		try {
			Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		} catch (Exception e) {
			// no provider or no file path column for this URI
		}
		return path == null ? "" : path;
	}

	/**
	 * Rewrites the image at sourcePath as JPEG (quality 80) at destinationPath, its longer side
	 * capped at 800 px like the upload zip. Returns destinationPath, or "" if it could not be read.
	 */
	public static String compressImage(Context context, String sourcePath, String destinationPath) {
		Bitmap bitmap = BitmapFactory.decodeFile(sourcePath);
		if (bitmap == null)
			return "";
		float scale = Math.min(1f, 800f / Math.max(bitmap.getWidth(), bitmap.getHeight()));
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
				Math.round(bitmap.getHeight() * scale), true);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			scaled.compress(Bitmap.CompressFormat.JPEG, 80, out);
			writeFile(new File(destinationPath), out.toByteArray());
		} catch (IOException e) {
			return "";
		}
		return destinationPath;
	}

	// ================= IMAGES =================

	/**
	 * Universal Image Loader options with memory and disk caching. radius > 0 rounds the corners;
	 * withPlaceholder shows Constants.urlPlaceholder while loading, for empty URIs and on failure.
	 */
	public static DisplayImageOptions getDisplayOptions(Context context, int radius, boolean withPlaceholder) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565);
		if (radius > 0) {
			builder.displayer(new RoundedBitmapDisplayer(radius));
		}
		if (withPlaceholder) {
			Drawable placeholder = new BitmapDrawable(context.getResources(), Constants.urlPlaceholder);
			builder.showImageOnLoading(placeholder).showImageForEmptyUri(placeholder).showImageOnFail(placeholder);
		}
		return builder.build();
	}

	/** The bitmap scaled to size x size and cut to a circle. */
	public static Bitmap getCroppedBitmap(Bitmap bitmap, int size) {
		Bitmap scaled = bitmap.getWidth() == size && bitmap.getHeight() == size ? bitmap
				: Bitmap.createScaledBitmap(bitmap, size, size, true);
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		Rect rect = new Rect(0, 0, size, size);
		canvas.drawBitmap(scaled, rect, rect, paint);
		return output;
	}

	/** Height in px of the on-screen navigation bar: real display height minus usable height. */
	public static int getSoftbuttonsbarHeight(WindowManager windowManager) {
		DisplayMetrics metrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics);
		int usableHeight = metrics.heightPixels;
		windowManager.getDefaultDisplay().getRealMetrics(metrics);
		return Math.max(0, metrics.heightPixels - usableHeight);
	}

	// ================= SCREEN HELPERS =================

	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/** view may be null (no focused view), then there is no keyboard to hide. */
	public static void hideKeyboard(Context context, View view) {
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** Arguments for the category screens: the current parent id and name. */
	public static Bundle getCommonBundle() {
		Bundle bundle = new Bundle();
		bundle.putString(Constants.id_key, Constants.parent_id);
		bundle.putString(Constants.name_key, Constants.parent_name);
		return bundle;
	}

	/** Maps a menu's navigation type ("NONE", "COMPLETE", "REFRESH", "FULL_SCREEN") onto Constants.navigationType. */
	public static void setWebNavigationType(String navigationType) {
		String type = Trim(navigationType).replace("_", "");
		for (Constants.NavigationType value : Constants.NavigationType.values()) {
			if (value.name().replace("_", "").equalsIgnoreCase(type)) {
				Constants.navigationType = value.ordinal();
			}
		}
	}

	// ================= INTENTS =================

	public static void callPerson(Context context, String phone) {
		context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
	}

	public static void sendMailTo(Context context, String email) {
		context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email)));
	}

	private static Intent webViewIntent(Context context, String url, String title) {
		Intent intent = new Intent(context, Fragment_WebView.class);
		intent.putExtra("param_URL", url);
		intent.putExtra("TITLE", title);
		return intent;
	}

	/** Opens url in the in-app browser with the given title. */
	public static void openBrowser(Fragment fragment, String url, String contentId, String title) {
		fragment.startActivity(webViewIntent(fragment.getActivity(), url, title));
	}

	/** Opens url in the in-app browser; an empty url shows htmlData instead. */
	public static void openBrowser_Act(Activity activity, String url, String title, String htmlData) {
		Intent intent = webViewIntent(activity, url, title);
		intent.putExtra("param_DATA", htmlData);
		activity.startActivity(intent);
	}

	/** Opens url in the external browser; canAppend adds "http://" to an address without a scheme. */
	public static void openWebURL(Activity activity, String url, boolean canAppend) {
		if (canAppend && !url.contains("://")) {
			url = "http://" + url;
		}
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/** Turn-by-turn navigation to destination, or a map pin when no navigation app is installed. */
	public static void showDirection(Context context, LatLng destination) {
		String point = destination.latitude + "," + destination.longitude;
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + point)));
		} catch (ActivityNotFoundException e) {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + point + "?q=" + point)));
		}
	}

	public static void shareIntent(Activity activity, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivity(Intent.createChooser(intent, "Share via"));
	}

	/** Shares text followed by the image address, when there is one. */
	public static void setshare(Activity activity, String text, String imageUrl) {
		shareIntent(activity, imageUrl.equals("") ? text : text + "\n" + imageUrl);
	}

	/** Opens the device calendar's new-event screen filled with the event. */
	public static void addEventIntent(Activity activity, long begin, long end, String title, String description,
			String location, String emails) {
		Intent intent = new Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI)
				.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, begin)
				.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, end)
				.putExtra(CalendarContract.Events.TITLE, title)
				.putExtra(CalendarContract.Events.DESCRIPTION, description)
				.putExtra(CalendarContract.Events.EVENT_LOCATION, location)
				.putExtra(Intent.EXTRA_EMAIL, emails);
		activity.startActivity(intent);
	}

	public static boolean appInstalledOrNot(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void openApp(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			context.startActivity(intent);
		}
	}

	// ================= LOCATION AND MAPS =================

	/** Sets "<miles> mi" from `from` to `to`, or "" when the user's location is unknown. */
	public static void getDistanceinMile(TextView textView, Location from, Location to) {
		if (from == null) {
			textView.setText("");
		} else {
			textView.setText(String.format(Locale.US, "%.2f mi",
					RoundTo2Decimals(from.distanceTo(to) * Constants.milesMultiplier)));
		}
	}

	public static String getDirectionsUrl(LatLng origin, LatLng destination) {
		return Utils.SERVER_URL + "directions/json?origin=" + origin.latitude + "," + origin.longitude
				+ "&destination=" + destination.latitude + "," + destination.longitude + "&sensor=false";
	}

	/** {"lat", "lng"} of the first geocoding result, or null. */
	public static JSONObject parseStreetLocation(String response, Activity activity) {
		try {
			JSONObject location = new JSONObject(response).getJSONArray("results").getJSONObject(0)
					.getJSONObject("geometry").getJSONObject("location");
			JSONObject latLng = new JSONObject();
			latLng.put("lat", location.getDouble("lat"));
			latLng.put("lng", location.getDouble("lng"));
			return latLng;
		} catch (Exception e) {
			return null;
		}
	}

	/** long_name of each address component of the first reverse-geocoding result, or null. */
	public static ArrayList<String> parseLocationAddress(String response, Activity activity) {
		try {
			JSONArray components = new JSONObject(response).getJSONArray("results").getJSONObject(0)
					.getJSONArray("address_components");
			ArrayList<String> parts = new ArrayList<String>();
			for (int i = 0; i < components.length(); i++) {
				parts.add(components.getJSONObject(i).getString("long_name"));
			}
			return parts;
		} catch (Exception e) {
			return null;
		}
	}

	/** Adds every point of every placemark, in these containers and those nested in them, to builder. */
	@SuppressWarnings("unchecked")
	public static void accessContainers(Iterable<KmlContainer> containers, LatLngBounds.Builder builder) {
		for (KmlContainer container : containers) {
			for (KmlPlacemark placemark : container.getPlacemarks()) {
				KmlGeometry geometry = placemark.getGeometry();
				if (geometry == null)
					continue;
				String type = geometry.getGeometryType();
				if (type.equals("Point")) {
					builder.include((LatLng) geometry.getGeometryObject());
				} else if (type.equals("LineString")) {
					for (LatLng point : (List<LatLng>) geometry.getGeometryObject())
						builder.include(point);
				} else if (type.equals("Polygon")) {
					for (List<LatLng> ring : (List<List<LatLng>>) geometry.getGeometryObject())
						for (LatLng point : ring)
							builder.include(point);
				}
			}
			if (container.hasContainers()) {
				accessContainers(container.getContainers(), builder);
			}
		}
	}

	// ================= BUSINESS =================

	/** Opening hours per day, Sunday first; null when the hours were not valid JSON. */
	private static String[] weekHours(Business business) {
		String[] hours = { business.getBusiness_hours_sun(), business.getBusiness_hours_mon(),
				business.getBusiness_hours_tue(), business.getBusiness_hours_wed(), business.getBusiness_hours_thu(),
				business.getBusiness_hours_fri(), business.getBusiness_hours_sat() };
		return hours[0] == null ? null : hours;
	}

	/** Replaces the open-hours text with today's hours ("--" when none are listed for today). */
	public static void today_Timing(Business business, TextView textView) {
		String[] hours = weekHours(business);
		if (hours != null) {
			String today = hours[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY];
			textView.setText(today.equals("") ? "--" : today);
		}
	}

	/** Lists the business' opening hours for the whole week. */
	public static void operationDialog(Activity activity, Business business) {
		String[] hours = weekHours(business);
		String message;
		if (hours == null) {
			message = business.getBusiness_open_hours();
		} else {
			StringBuilder week = new StringBuilder();
			for (Constants.WEEK_DAYS_full day : Constants.WEEK_DAYS_full.values()) {
				String dayHours = hours[day.ordinal()];
				week.append(day.name()).append(": ").append(dayHours.equals("") ? "--" : dayHours).append("\n");
			}
			message = week.toString().trim();
		}
		new AlertDialog.Builder(activity).setTitle(business.getBusiness_name() + " - Opening hours")
				.setMessage(message).setPositiveButton("OK", null).show();
	}

	/**
	 * Asks for first name, last name, e-mail and (optional) phone, saves them as the user's
	 * details and then checks in at contentId.
	 */
	public static void showUserDetailDialog(final Activity activity, final String contentId) {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.rai_login_dialog);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		final AppPreference preference = AppPreference.getInstance(activity);
		final EditText firstName = (EditText) dialog.findViewById(R.id.edt_firstName);
		final EditText lastName = (EditText) dialog.findViewById(R.id.edt_lastName);
		final EditText email = (EditText) dialog.findViewById(R.id.edt_email);
		final EditText phone = (EditText) dialog.findViewById(R.id.edt_phoneNumber);
		firstName.setText(preference.getFirstName());
		lastName.setText(preference.getLastName());
		email.setText(preference.getEmail());
		phone.setText(preference.getPhoneNumber());

		View.OnClickListener close = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		};
		dialog.findViewById(R.id.tvCross).setOnClickListener(close);
		dialog.findViewById(R.id.rai_login_cancel).setOnClickListener(close);
		dialog.findViewById(R.id.rai_login_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String first = firstName.getText().toString(), last = lastName.getText().toString();
				String mail = email.getText().toString(), number = phone.getText().toString();
				if (Trim(first).length() == 0) {
					showToast(activity, "Please enter first name.");
				} else if (Trim(last).length() == 0) {
					showToast(activity, "Please enter last name.");
				} else if (!validateEmail(mail)) {
					showToast(activity, "Please enter a valid email address.");
				} else if (Trim(number).length() > 0 && !validatePhoneNumber(number)) {
					showToast(activity, "Please enter correct Phone number.");
				} else {
					preference.save_LogInCredential(first, last, mail, number);
					if (activity instanceof MainActivity) {
						((MainActivity) activity).addUserIcon();
					}
					dialog.dismiss();
					directcallCheckIn_API(activity, contentId);
				}
			}
		});
		dialog.show();
	}

	/** Records a check-in at contentId with the current time (the server has no check-in call). */
	public static void directcallCheckIn_API(Activity activity, String contentId) {
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
		AppPreference.getInstance(activity).save_Checkin(contentId, true, time);
		showToast(activity, "You are checked in.");
	}

	/**
	 * Loyalty card: asks to add a punch for this visit at contentId and stores the new count;
	 * listener (may be null) is told which business was punched.
	 */
	public static void punchDialog(final Activity activity, final String contentId,
			final BusinessListener.PunchListener listener) {
		final int punched = AppPreference.getInstance(activity).getPunched(contentId, 0);
		new AlertDialog.Builder(activity).setTitle("Punch now")
				.setMessage("Punches so far: " + punched + ". Add a punch for this visit?")
				.setPositiveButton("Punch", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						AppPreference.getInstance(activity).save_Punched(contentId, punched + 1);
						if (listener != null) {
							listener.setPunch(contentId, Constants.businessPager_Pos);
						}
						showToast(activity, "Punched! Total punches: " + (punched + 1));
					}
				}).setNegativeButton("Cancel", null).show();
	}

	/**
	 * Adds a side-menu entry under headerName (e.g. "FAVORITE MENU", "MY REPORT") that reopens
	 * the item: subtype "Record" opens contentId inside category parentId of menu menuId,
	 * "SECTION" opens menu contentId. It is kept in the preferences (re-added after each database
	 * download), written to the menu table and shown at once when context is MainActivity. An
	 * entry already present is not added again.
	 */
	public static void createShortcut(Context context, String menuId, String menuType, String parentId,
			String categoryName, String contentId, String name, String iconUrl, String headerName, String type) {
		AppPreference preference = AppPreference.getInstance(context);
		for (int i = 0; i <= preference.getShortcutCounter(); i++) {
			Menus saved = preference.getShortcut(i);
			if (saved != null && contentId.equals(saved.getmenu_item_detail_id())
					&& headerName.equals(saved.getMenu_HeaderName()) && menuType.equals(saved.getmenu_item_type())) {
				if (headerName.equals(Constants.favoriteMenu))
					showToast(context, "Already in your favorites.");
				return;
			}
		}
		Menus menu = new Menus();
		menu.setServer_id("");
		menu.setmenu_item_id(contentId);
		menu.setmenu_item_detail_id(contentId);
		menu.setmenu_item_parent_id(menuId);
		menu.setMenu_item_category_id(parentId);
		menu.setmenu_item_details(categoryName);
		menu.setmenu_item_name(name);
		menu.setmenu_item_icon(iconUrl);
		menu.setmenu_item_type(menuType);
		menu.setmenu_item_subtype(type);
		menu.setMenu_HeaderName(headerName);
		menu.setMenu_item_displayOnMenu("yes");
		menu.setMenu_item_displayOnDashboard("no");
		menu.setmenu_item_sort_order("");
		menu.setMenu_item_url("");
		menu.setMenu_item_data("");
		menu.setMenu_item_bgcolor("");
		menu.setMenu_item_app_url("");
		menu.setIos_url("");
		menu.setIos_app_url("");
		menu.setAndroid_url("");
		menu.setAndroid_app_url("");
		menu.setDashboard_type("");
		menu.setShow_alert("");
		menu.setShow_post_comments("");
		menu.setShow_view_comments("");
		menu.setMenu_webCatch("");
		menu.setMenu_web_navigationType("");
		menu.setMenu_web_openExternalBrowser("");
		menu.setSidemenu_icon("");
		menu.setDevice_id_needed("");
		menu.setRai_kml_url("");
		preference.save_ShortcutInstance(menu);
		new DBParser(UILApplication.application.dbHelper.getWritableDatabase()).saveMenu(menu);
		if (context instanceof MainActivity) {
			((MainActivity) context).addDrawerMenu(menu);
		}
		if (headerName.equals(Constants.favoriteMenu))
			showToast(context, "Added to your favorites.");
	}

	// ================= TASKS =================

	/** GETs a URL (execute(url)) and hands the body text to onPostExecute; "" on failure. */
	public class DownloadTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... url) {
			try {
				HttpURLConnection connection = (HttpURLConnection) new URL(url[0]).openConnection();
				try {
					return new String(readStream(connection.getInputStream()), "UTF-8");
				} finally {
					connection.disconnect();
				}
			} catch (IOException e) {
				return "";
			}
		}
	}

	/**
	 * Zips the media into zipPath (utils/Compress; withThumb adds the fixed-name image and its
	 * thumbnail), puts the archive Base64-encoded into apiInput under "zip_files" and returns
	 * apiInput as a StringEntity. Returns null, leaving no zip file, when nothing was zipped.
	 */
	public class ZIP_Creator extends AsyncTask<String, Void, StringEntity> {
		private final JSONObject		apiInput;
		private final List<MediaObject>	mediaObjects;
		private final String			zipPath;
		private final boolean			withThumb;

		public ZIP_Creator(Context context, JSONObject apiInput, List<MediaObject> mediaObjects, String zipPath,
				boolean withThumb) {
			this.apiInput = apiInput;
			this.mediaObjects = mediaObjects;
			this.zipPath = zipPath;
			this.withThumb = withThumb;
		}

		@Override
		protected StringEntity doInBackground(String... unused) {
			new Compress(mediaObjects, zipPath, withThumb).zip();
			File zip = new File(zipPath);
			if (zip.length() == 0) {
				zip.delete();
				return null;
			}
			try {
				apiInput.put("zip_files", Base64.encodeToString(readStream(new FileInputStream(zip)), Base64.NO_WRAP));
				return new StringEntity(apiInput.toString(), "UTF-8");
			} catch (Exception e) {
				return null;
			}
		}
	}
}
