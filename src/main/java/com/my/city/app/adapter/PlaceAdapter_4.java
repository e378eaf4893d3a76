/*
 * Feeds a list of Places into rows that show a title, address, round-cropped thumbnail and action
 * links for calling, the website, the map and directions. getView reuses rows through a tag-stored
 * Holder and binds the title, address and image itself. It then hands the row to initializeView,
 * which sets the opening hours, decides which action links are visible and attaches their click
 * listeners. Each listener reads its row position back from the clicked view's tag. The map action
 * and gotoMap both save pagerPosition in Constants before replacing the content frame with a
 * PlaceMapFragment.
 */
package com.my.city.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prinotor.gg.R;
import com.google.android.gms.maps.model.LatLng;
import com.my.city.app.MainActivity;
import com.my.city.app.PlaceMapFragment;
import com.my.city.app.beans.Places;
import com.my.city.app.circularlist.Global;
import com.my.city.app.common.CommonFragment;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class PlaceAdapter_4 extends BaseAdapter {
	Fragment frg;
	private LayoutInflater inflator;
	List<Places> list;
	private Context context;
	/**
	 * Shared loader instance; the constructor configures it with defaults before any row calls
	 * displayImage.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Built lazily in getView the first time a row is bound, then reused for every later row.
	 */
	private DisplayImageOptions options;
	/**
	 * Sized to the list at construction and filled with "0" for each place; it does not grow if
	 * the list changes later.
	 */
	String[] flags;
	/**
	 * Index of the pager page this list belongs to, copied into Constants.SubCat_Pos or Cat_Pos
	 * just before a map opens.
	 */
	int pagerPosition = 0;
	private Animation animation;
	/**
	 * Becomes true once the placeholder-based options are built, so later rows skip rebuilding
	 * them.
	 */
	boolean hasHolder = false;
	
	public PlaceAdapter_4(Context context, int pagerPosition, List<Places> places, Fragment frg) {
		list = places;
		this.context = context;
		this.frg = frg;
		this.pagerPosition = pagerPosition;
		inflator = LayoutInflater.from(context);
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		flags = new String[places.size()];
		for( int i = 0; i< flags.length;i++){
			flags[i] = "0";
		}
		animation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the Places object's hash code, not its position.
		return list.get(position).hashCode();
	}
	/**
	 * Caches the row's child views once per inflated row so recycled rows skip findViewById.
	 */
	private class Holder {
		private CustomTextView place_tv_title, place_tv_call,place_tv_address ,place_tv_website,
		place_tv_map,place_tv_direction,weekdays,place_tv_weekdays,weekends,place_tv_weekend;
		private LinearLayout place_ll_main ,place_ll_callView;
		private ImageView place_iv_icon;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = inflator.inflate(R.layout.place_item_4, null);
			holder = new Holder();
			holder.place_tv_address = (CustomTextView) convertView.findViewById(R.id.place_tv_address);
			holder.weekdays = (CustomTextView) convertView.findViewById(R.id.place_tv_weekdaystxt);
			holder.place_tv_weekdays = (CustomTextView) convertView.findViewById(R.id.place_tv_weekdays);
			holder.weekends = (CustomTextView) convertView.findViewById(R.id.place_tv_weekendtxt);
			holder.place_tv_weekend = (CustomTextView) convertView.findViewById(R.id.place_tv_weekend);
			holder.place_tv_call = (CustomTextView) convertView.findViewById(R.id.place_tv_call);
			holder.place_tv_website = (CustomTextView) convertView.findViewById(R.id.place_tv_website);
			holder.place_tv_map = (CustomTextView) convertView.findViewById(R.id.place_tv_map);
			holder.place_tv_direction = (CustomTextView) convertView.findViewById(R.id.place_tv_direction);	
			holder.place_tv_title = (CustomTextView) convertView.findViewById(R.id.place_tv_title);
			holder.place_ll_main = (LinearLayout) convertView.findViewById(R.id.place_ll_main);
			holder.place_iv_icon = (ImageView) convertView.findViewById(R.id.place_iv_icon);
			// The cast requires the icon's parent in place_item_4 to be a FrameLayout.
			FrameLayout.LayoutParams iconParams = (FrameLayout.LayoutParams) holder.place_iv_icon.getLayoutParams();
			// Forces the icon to 85 dp square; with Global.density 2.0 each side becomes 170 px.
			iconParams.height = (int) (Global.density * 85);
			iconParams.width = (int) (Global.density * 85);
			holder.place_iv_icon.setLayoutParams(iconParams);
			convertView.setTag(holder);
			
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		holder.place_tv_title.setText(list.get(position).getPlace_title());
		// An empty address hides the line, so a recycled row never keeps the previous place's
		// address.
		if(!list.get(position).getPlace_address().equalsIgnoreCase("")){
			holder.place_tv_address.setText(list.get(position).getPlace_address());
			holder.place_tv_address.setVisibility(View.VISIBLE);
		}
		else{
			holder.place_tv_address.setVisibility(View.GONE);
		}
		// With a placeholder bitmap the options are built once with 85 and true; without one they
		// are built once with 0 and false.
		if(Constants.urlPlaceholder != null){
			if(!hasHolder){
				hasHolder = true;
				options = Functions.getDisplayOptions(context, 85, true);	
			}
		}
		else{
		if(options == null)
			options = Functions.getDisplayOptions(context, 0, false);
		}
		String[] results;
		// The thumb field may hold several comma-separated URLs and only the first is shown;
		// "a.jpg,b.jpg" displays a.jpg. An empty field passes "" to the loader.
		if(!list.get(position).getPlace_thumb().toString().equalsIgnoreCase("")){
			results = list.get(position).getPlace_thumb().toString().split(",");
		}
		else{
			results = new String[1];
			results[0] = "";
		}
		// Final copy so the Runnable below can reach the holder.
		final Holder holder1 = holder;
		 imageLoader.displayImage(results[0].toString(), holder.place_iv_icon, options, new ImageLoadingListener() {
	            @Override
	            public void onLoadingStarted(String imageUri, View view) {
	            }

	            @Override
	            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {                		
	            }

	            @Override
	            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	                // Replaces the loader's own result with a cropped copy made by
	                // Functions.getCroppedBitmap, using the bitmap's width as the size.
	                if (view != null && loadedImage != null) {	                	
	                	((ImageView) view).setImageBitmap(Functions.getCroppedBitmap(loadedImage,loadedImage.getWidth()));	                	
	                }
	            }
	            
	            @Override
	            public void onLoadingCancelled(String imageUri, View view) {

	            }
	        });
		 // getView runs on the UI thread, and Activity.runOnUiThread then runs the Runnable at
		 // once, so the row is fully bound before it is returned.
		 frg.getActivity().runOnUiThread(new Runnable() {
	         @Override
	         public void run() {
	        	 initializeView(position, holder1);
	         }
	 });	
		return convertView;
	}

	/**
	 * Binds the hours and the call, website, map and direction links for one row, tagging each
	 * visible link with the row position for its listener.
	 */
	private void initializeView(int position, Holder holder) {
		// The weekday text is stored, but both the label and the value stay GONE in either branch.
		if (!list.get(position).getPlace_weekDays()
				.equalsIgnoreCase("")) {
			holder.place_tv_weekdays.setText(list.get(position)
					.getPlace_weekDays());
			holder.weekdays.setVisibility(View.GONE);	
			holder.place_tv_weekdays.setVisibility(View.GONE);
		} else {
			holder.place_tv_weekdays.setText("");
			holder.weekdays.setVisibility(View.GONE);	
			holder.place_tv_weekdays.setVisibility(View.GONE);			
			
		}
		// Weekend hours follow the same pattern: the text is set when present and both views are
		// always hidden.
		if (!list.get(position).getPlace_weekEnds()
				.equalsIgnoreCase("")) {			
			holder.weekends.setVisibility(View.GONE);	
			holder.place_tv_weekend.setVisibility(View.GONE);
			holder.place_tv_weekend.setText(list.get(position)
					.getPlace_weekEnds());			
		} else {		
			holder.place_tv_weekend.setText("");
			holder.place_tv_weekend.setVisibility(View.GONE);
			holder.weekends.setVisibility(View.GONE);			
		}
		if (list.get(position).getPlace_phone()
				.equalsIgnoreCase("")) {
			holder.place_tv_call.setVisibility(View.GONE);
			
		} else {

			holder.place_tv_call.setVisibility(View.VISIBLE);
			// The position is stored on the view because the listener parses it back from the tag
			// instead of capturing it.
			holder.place_tv_call.setTag(position);
			holder.place_tv_call.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					int pos = Integer.parseInt(view.getTag().toString());
					// isCalling is set before the dial attempt, and any exception from callPerson
					// is caught and ignored.
					try{
					Constants.isCalling = true;
					Functions.callPerson(context, list.get(pos)
							.getPlace_phone());
					}
					catch(Exception e){
						
					}

				}
			});
		}
		if (list.get(position).getPlace_website().equalsIgnoreCase("")) {
			holder.place_tv_website.setVisibility(View.GONE);
		} else {
			holder.place_tv_website.setVisibility(View.VISIBLE);

			holder.place_tv_website.setTag(position);
			holder.place_tv_website.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					int pos = Integer.parseInt(view.getTag().toString());
					// Opens the place's website in the in-app browser, passing "-1" and the place
					// title.
					Functions.openBrowser(frg, list.get(pos).getPlace_website(),
							"-1", list.get(pos).getPlace_title());
				}				
			});
		}
		// The map link shows when either a latitude or a KML value exists; a place with only KML
		// gets a map link but no directions.
		if (list.get(position).getPlace_latitude().equalsIgnoreCase("")&&list.get(position).getPlace_kml().equalsIgnoreCase("")) {
			holder.place_tv_map.setVisibility(View.GONE);
		} else {
			holder.place_tv_map.setVisibility(View.VISIBLE);

			holder.place_tv_map.setTag(position);
		}

		// Directions need a latitude only.
		if (list.get(position).getPlace_latitude().equalsIgnoreCase("")) {
			holder.place_tv_direction.setVisibility(View.GONE);
		} else {
			holder.place_tv_direction.setVisibility(View.VISIBLE);

			holder.place_tv_direction.setTag(position);
		}

		// Attached on every bind, even when the link is hidden.
		holder.place_tv_map.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				int pos = Integer.parseInt(view.getTag().toString());
				// CommonFragment.HAS_SUB decides whether the page index is saved as the
				// subcategory or the category position.
				if(CommonFragment.HAS_SUB){
					Constants.SubCat_Pos = pagerPosition;
				}
				else{
					Constants.Cat_Pos = pagerPosition;	
				}
				
				Bundle b1 = new Bundle();
				b1.putString("place_id", list.get(pos).getPlace_id());
				b1.putString("place_parent_id", list.get(pos).getPlace_category_id());
				b1.putString("place_name", list.get(pos).getPlace_title());
				// KML takes precedence: "from" is "kml" whenever KML is present, even if
				// coordinates exist too.
				if(!list.get(pos).getPlace_kml().equalsIgnoreCase("")){
					b1.putString("from", "kml");
				}
				else{
					b1.putString("from", "map");	
				}
				PlaceMapFragment frg1 = new PlaceMapFragment();
				frg1.setArguments(b1);
				FragmentManager fragmentManager = frg.getActivity().getSupportFragmentManager();
		        FragmentTransaction ft = fragmentManager.beginTransaction();			        
		        ft.replace(R.id.content_frame, frg1);	        				        
		        // The back stack entry is named after the fragment still in content_frame, which
		        // is looked up before commit replaces it.
		        ft.addToBackStack(fragmentManager.findFragmentById(R.id.content_frame).getClass().getName().toString());
		        ft.commit();
			}
		});

		holder.place_tv_direction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				int pos = Integer.parseInt(view.getTag().toString());
				// The latitude and longitude strings are converted with Functions.getDouble and
				// passed as a LatLng to showDirection on MainActivity.instance.
				double latitude = Functions.getDouble(list.get(pos)
						.getPlace_latitude());
				double longitude = Functions.getDouble(list.get(pos)
						.getPlace_longitude());
				Functions.showDirection(MainActivity.instance, new LatLng(latitude, longitude));
			}
		});		
	}
	

	/**
	 * Same navigation as the map link, except "from" is always "direction" whatever the place's
	 * KML or coordinates.
	 */
	private void gotoMap(int pos) {
		if(CommonFragment.HAS_SUB){
			Constants.SubCat_Pos = pagerPosition;
		}
		else{
			Constants.Cat_Pos = pagerPosition;	
		}
		Bundle b1 = new Bundle();
		b1.putString("place_id", list.get(pos).getPlace_id());
		b1.putString("place_parent_id", list.get(pos).getPlace_category_id());
		b1.putString("place_name", list.get(pos).getPlace_title());
		b1.putString("from", "direction");
		PlaceMapFragment frg1 = new PlaceMapFragment();
		frg1.setArguments(b1);
		FragmentManager fragmentManager = frg.getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();			        
        ft.replace(R.id.content_frame, frg1);	        				        
        ft.addToBackStack(fragmentManager.findFragmentById(R.id.content_frame).getClass().getName().toString());
        ft.commit();
		
	}

}
