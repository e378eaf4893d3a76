/*
 * Builds the rows of a place list from a List of Places, reusing each row's views through a Holder
 * stored as the row's tag. getView fills in the title and address, loads the first thumbnail URL
 * through the shared ImageLoader and crops the loaded bitmap, then hands the holder to
 * initializeView. initializeView shows or hides the opening hours, call, website, map and
 * direction links and wires their click handlers. Each handler reads the row index back from the
 * clicked view's tag. The map handler stores pagerPosition in Constants and replaces content_frame
 * with a PlaceMapFragment on the back stack.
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

public class PlaceAdapter extends BaseAdapter {

	private LayoutInflater inflator;
	List<Places> list;

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	private Context context;

	/**
	 * Sized to the list at construction, with every entry set to "0".
	 */
	String []itemStates;

	private Animation animation;
	
	/**
	 * Copied into Constants.SubCat_Pos or Constants.Cat_Pos just before a PlaceMapFragment is
	 * opened.
	 */
	int pagerPosition=0;
	
	/**
	 * Set on the first row drawn while Constants.urlPlaceholder is non-null, so the placeholder
	 * display options are built only once.
	 */
	boolean hasHolder=false;

	/**
	 * pagerPosition is the pager position saved for the map screen; the list is used directly, not
	 * copied.
	 */
	public PlaceAdapter(Context context, int pagerPosition,List<Places> list, Fragment frg) {
		this.list = list;
		this.context = context;
		this.frg = frg;
		this.pagerPosition = pagerPosition;
		
		inflator = LayoutInflater.from(context);
		// Configures the shared ImageLoader singleton with defaults before any displayImage call
		// in getView.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		itemStates = new String[list.size()];

		for (int i = 0; i < itemStates.length; i++) {
			itemStates[i] = "0";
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
		// The id comes from the Places object's hashCode, not from its position.
		return list.get(position).hashCode();
	}

	/**
	 * Host fragment. Its activity supplies runOnUiThread and the support FragmentManager, so it
	 * must be attached whenever a row is drawn or a link is clicked.
	 */
	Fragment frg;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder h = null;

		// A fresh row is inflated only when there is no recycled view; its child views are looked
		// up once and kept in a Holder.
		if (convertView == null) {
			convertView = inflator.inflate(R.layout.place_item_new, null);
			h = new Holder();

			h.place_tv_address = (CustomTextView) convertView.findViewById(R.id.place_tv_address);
			h.weekdays = (CustomTextView) convertView.findViewById(R.id.place_tv_weekdaystxt);
			h.place_tv_weekdays = (CustomTextView) convertView.findViewById(R.id.place_tv_weekdays);
			
			h.weekends = (CustomTextView) convertView.findViewById(R.id.place_tv_weekendtxt);
			h.place_tv_weekend = (CustomTextView) convertView.findViewById(R.id.place_tv_weekend);
			
			h.place_tv_call = (CustomTextView) convertView.findViewById(R.id.place_tv_call);
			h.place_tv_website = (CustomTextView) convertView.findViewById(R.id.place_tv_website);
			h.place_tv_map = (CustomTextView) convertView.findViewById(R.id.place_tv_map);
			h.place_tv_direction = (CustomTextView) convertView.findViewById(R.id.place_tv_direction);
			h.place_tv_title = (CustomTextView) convertView.findViewById(R.id.place_tv_title);
			h.place_ll_main = (LinearLayout) convertView.findViewById(R.id.place_ll_main);

			h.place_iv_icon = (ImageView) convertView.findViewById(R.id.place_iv_icon);
			
			h.ll_right_view=(LinearLayout)convertView.findViewById(R.id.ll_right_view);
			h.place_ll_callView=(LinearLayout)convertView.findViewById(R.id.ll_callView);
			// The icon becomes a square and the right panel gets the same height, both 85 scaled
			// by Global.density; for example, a density of 2.0 gives 170 px. This runs only on
			// inflation, and recycled rows keep these sizes.
			FrameLayout.LayoutParams iconParams = (FrameLayout.LayoutParams) h.place_iv_icon.getLayoutParams();
			LinearLayout.LayoutParams rightViewParams = (LinearLayout.LayoutParams) h.ll_right_view.getLayoutParams();
			iconParams.height=(int) (85*Global.density);
			iconParams.width=(int) (85*Global.density);			
			rightViewParams.height=(int) (85*Global.density);
			h.place_iv_icon.setLayoutParams(iconParams);
			h.ll_right_view.setLayoutParams(rightViewParams);
			
			convertView.setTag(h);

		} else {
			h = (Holder) convertView.getTag();
		}
		
		h.place_tv_title.setText(list.get(position).getPlace_title());
		
		if(!list.get(position).getPlace_address().equalsIgnoreCase("")){
			h.place_tv_address.setText(list.get(position).getPlace_address());
			h.place_tv_address.setVisibility(View.VISIBLE);
		}else{
			h.place_tv_address.setVisibility(View.GONE);	
		}
		
		
		// options is shared by all rows. With a placeholder URL it is built once with (85, true),
		// guarded by hasHolder. Without one, it is built with (0, false) only while it is still
		// null.
		if(Constants.urlPlaceholder!=null){
			if(!hasHolder){
				hasHolder=true;
				options = Functions.getDisplayOptions(context,85, true);	
			}
		}else{
			if(options==null)
			options = Functions.getDisplayOptions(context,0, false);	
		}
		String []results=null;
		// The thumb field may list several comma-separated URLs, and only the first is shown;
		// "a.jpg,b.jpg" loads "a.jpg". An empty field becomes {""}, so results[0] always exists.
		if(!list.get(position).getPlace_thumb().toString().equalsIgnoreCase("")){
			results=list.get(position).getPlace_thumb().toString().split(",");
		}else{
			results=new String[]{""};	
		}
		imageLoader.displayImage(results[0].toString(), h.place_iv_icon,options ,new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				 // The cropped bitmap is built from the loaded one, with its width passed to
				 // Functions.getCroppedBitmap, and replaces what the image view shows.
				 if (view != null && loadedImage != null) { 
					 loadedImage = Functions.getCroppedBitmap(loadedImage,loadedImage.getWidth()); 
					 ((ImageView)view).setImageBitmap(loadedImage); 
		            }
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		});
		final Holder holder=h;
		// getView is called on the UI thread, where Activity.runOnUiThread runs the Runnable at
		// once. The captured final holder is what it binds.
		frg.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				initializeView(position, holder);
			}
		});

		return convertView;
	}
	/**
	 * Each hours value is paired with a label view. Both are hidden and the text is cleared when
	 * the value is empty, so a recycled row shows no stale hours.
	 */
	private void initializeView(final int position,Holder h){
		if (!list.get(position).getPlace_weekDays().equalsIgnoreCase("")) {
			h.place_tv_weekdays.setText(list.get(position).getPlace_weekDays());
			h.weekdays.setVisibility(View.VISIBLE);
			h.place_tv_weekdays.setVisibility(View.VISIBLE);
		} else {
			h.place_tv_weekdays.setText("");
			h.weekdays.setVisibility(View.GONE);
			h.place_tv_weekdays.setVisibility(View.GONE);
		}
		
		
		if (!list.get(position).getPlace_weekEnds().equalsIgnoreCase("")) {
			h.weekends.setVisibility(View.VISIBLE);
			h.place_tv_weekend.setVisibility(View.VISIBLE);
			h.place_tv_weekend.setText(list.get(position).getPlace_weekEnds());
		} else {
			h.place_tv_weekend.setText("");
			h.place_tv_weekend.setVisibility(View.GONE);
			h.weekends.setVisibility(View.GONE);
		}
		if (list.get(position).getPlace_phone().equalsIgnoreCase("")) {
			h.place_tv_call.setVisibility(View.GONE);
		} else {
			h.place_tv_call.setVisibility(View.VISIBLE);
			// The position is stored as the view's tag and parsed back in onClick. A recycled row
			// therefore acts on the position it was last bound to, not one captured when the
			// listener was first made.
			h.place_tv_call.setTag(position);
			h.place_tv_call.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int pos = Integer.parseInt(v.getTag().toString()) ;
					// isCalling is set before the call is attempted, and any exception from
					// callPerson is swallowed.
					try {
						Constants.isCalling=true;
						Functions.callPerson(context, list.get(pos).getPlace_phone());
					} catch (Exception e) {
					}
					
				}
			});
		}
		
		if (list.get(position).getPlace_website().equalsIgnoreCase("")) {
			h.place_tv_website.setVisibility(View.GONE);
		} else {
			h.place_tv_website.setVisibility(View.VISIBLE);
			h.place_tv_website.setTag(position);
			h.place_tv_website.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int pos = Integer.parseInt(v.getTag().toString()) ;
					Functions.openBrowser(frg,
							list.get(pos).getPlace_website(), "-1", 
							list.get(pos).getPlace_title());
				}
			});

		}
		
		
		// The map link appears when either a latitude or a KML value is present. The direction
		// link below needs a latitude.
		if (list.get(position).getPlace_latitude().equalsIgnoreCase("")&&list.get(position).getPlace_kml().equalsIgnoreCase("")) {
			h.place_tv_map.setVisibility(View.GONE);
		} else {
			h.place_tv_map.setVisibility(View.VISIBLE);
			h.place_tv_map.setTag(position);
			
		}
		
		if (list.get(position).getPlace_latitude().equalsIgnoreCase("")) {
			h.place_tv_direction.setVisibility(View.GONE);
		} else {
			h.place_tv_direction.setVisibility(View.VISIBLE);
			h.place_tv_direction.setTag(position);
			
		}
		
		// This listener is attached even when the link is hidden. A hidden view takes no clicks,
		// and a visible one had its tag set just above.
		h.place_tv_map.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int pos = Integer.parseInt(v.getTag().toString()) ;
				
				// pagerPosition goes to SubCat_Pos when CommonFragment.HAS_SUB is true and to
				// Cat_Pos otherwise.
				if(CommonFragment.HAS_SUB){
					Constants.SubCat_Pos=pagerPosition;
				}else{
					Constants.Cat_Pos=pagerPosition;
				}
				Bundle b1 = new Bundle();
				b1.putString("place_id", list.get(pos).getPlace_id());
				b1.putString("place_parent_id", list.get(pos).getPlace_category_id());
				b1.putString("place_name", list.get(pos).getPlace_title());
				// "kml" takes precedence: a place with both a KML value and a latitude opens with
				// from = "kml".
				if(!list.get(pos).getPlace_kml().equalsIgnoreCase("")){
					b1.putString("from", "kml");
				}else{
					b1.putString("from","map");	
				}
				
				
				// This local frg shadows the adapter's field, which is why the host fragment is
				// reached as PlaceAdapter.this.frg.
				PlaceMapFragment frg = new PlaceMapFragment();
				frg.setArguments(b1);
				FragmentManager fragmentManager = PlaceAdapter.this.frg.getActivity().getSupportFragmentManager();
				FragmentTransaction ft = fragmentManager.beginTransaction();
				ft.replace(R.id.content_frame, frg);
				// The back-stack entry is named after the class of the fragment currently in
				// content_frame, so that container must hold a fragment when this runs.
				ft.addToBackStack(fragmentManager.findFragmentById(R.id.content_frame).getClass().getName().toString());
				ft.commit();
				
			}
		});
		

		h.place_tv_direction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int pos = Integer.parseInt(v.getTag().toString()) ;

				// Latitude and longitude strings are converted through Functions.getDouble and
				// passed, with MainActivity.instance, to Functions.showDirection.
				double latitude=Functions.getDouble(list.get(pos).getPlace_latitude());
				double longitude=Functions.getDouble(list.get(pos).getPlace_longitude());
							
				
				Functions.showDirection(MainActivity.instance, new LatLng(latitude, longitude));
				
			}
		});
	}
	/**
	 * Opens PlaceMapFragment the same way as the map link's click handler, but always with from =
	 * "direction".
	 */
	private void gotoMap(int pos){
		
		if(CommonFragment.HAS_SUB){
			Constants.SubCat_Pos=pagerPosition;
		}else{
			Constants.Cat_Pos=pagerPosition;
		}
		Bundle b1 = new Bundle();
		b1.putString("place_id", list.get(pos).getPlace_id());
		b1.putString("place_parent_id", list.get(pos).getPlace_category_id());
		b1.putString("place_name", list.get(pos).getPlace_title());
		b1.putString("from","direction");
		
		PlaceMapFragment frg = new PlaceMapFragment();
		frg.setArguments(b1);
		FragmentManager fragmentManager = this.frg.getActivity().getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.replace(R.id.content_frame, frg);
		ft.addToBackStack(fragmentManager.findFragmentById(R.id.content_frame).getClass().getName().toString());
		ft.commit();
	}

	private DisplayImageOptions options;

	/**
	 * One Holder per inflated row, kept as that row's tag so recycled rows skip the findViewById
	 * lookups.
	 */
	private class Holder {
		CustomTextView weekdays,weekends,place_tv_weekdays,place_tv_weekend,place_tv_call, place_tv_website, place_tv_map,place_tv_direction,place_tv_address,place_tv_title;
		LinearLayout place_ll_main,ll_right_view,place_ll_callView;
		ImageView place_iv_icon;
	}
	
}
