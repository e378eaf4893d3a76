/*
 * Hosts the app's main screen: one content frame whose fragment is swapped for each screen, a
 * right-hand sliding drawer built from menu rows in the local database, a shared loader dialog,
 * and the back-key navigation between screens. At startup onCreate builds the views, then either
 * draws the UI at once from the local database or fetches the base API first; in both cases
 * act_initializer builds the visible UI from database rows, and proceedFurther makes sure it runs
 * only once. Opening an item is two steps: identifyData copies the item's ids and type into static
 * Constants fields, then showFragment picks a fragment that reads them through
 * Functions.getCommonBundle. gotoDashboard and onKeyDown reset the same Constants fields when
 * leaving a screen, so this state is shared by every screen and must be cleared whenever a screen
 * is left.
 */
package com.my.city.app;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prinotor.gg.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.my.city.app.RAI.RaiAddNotes_Fr;
import com.my.city.app.RAI.RaiCarDetail_Fr;
import com.my.city.app.RAI.RaiInspection_Fr;
import com.my.city.app.RAI.RaiLocation_Fr;
import com.my.city.app.RAI.SubCategory_Fr;
import com.my.city.app.adapter.PhoneAdapter;
import com.my.city.app.adapter.SliderAdapter;
import com.my.city.app.beans.Category;
import com.my.city.app.beans.CityInfo;
import com.my.city.app.beans.DashboardMenu;
import com.my.city.app.beans.MenuParent;
import com.my.city.app.beans.Menus;
import com.my.city.app.beans.NewsFeedMenu;
import com.my.city.app.beans.SubCategory;
import com.my.city.app.circularlist.Global;
import com.my.city.app.common.CommonFragment;
import com.my.city.app.common.fragment.BusinessFragment;
import com.my.city.app.common.fragment.MyReports_Fr;
import com.my.city.app.database.DBParser;
import com.my.city.app.httpconnection.Connection;
import com.my.city.app.opinion.OpinionComment_Fr;
import com.my.city.app.opinion.OpinionMain_Fr;
import com.my.city.app.opinion.OpinionSingleView_Fr;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.Tools;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;

@SuppressLint("InflateParams")
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class MainActivity extends SlidingFragmentActivity {

	/**
	 * Every menu row in the database. setSliderAdapter reloads it, addDrawerMenu appends to it,
	 * and showFragment indexes it by position. It stays null until setSliderAdapter first runs.
	 */
	public static List<Menus> allMenus;
	public boolean				mapInitialized	= false;
	/**
	 * Set in onCreate and cleared in onDestroy. The static helpers (showProgressDialog,
	 * hideDialog, callNewMain_API's parser call) dereference it, so they need a live activity.
	 */
	public static MainActivity		instance;
	public static CustomTextView	actionbar_tv_title, signOut_tv, userName;
	public static ImageView actionbar_left_phone, signout_Icon, userImage;
	/**
	 * main_iv shows the city background image. main_iv2 is the overlay picked per dashboard type;
	 * act_initializer sets its alpha and tint.
	 */
	public ImageView main_iv, main_iv2, imgViewLeftSlider;
	CustomTextView submitBt, cancelBt;
	
	// menu
	private static ListView mDrawerList;

	public static LinearLayout		userDetail_Layout, ll_Signout;

	int mPosition = -1;
	boolean doubleBackToExitPressedOnce = false;

	/**
	 * Filled from the database by act_initializer. Later code reads get(0) in many places, so it
	 * needs at least one row; before act_initializer runs the list is empty.
	 */
	public static List<CityInfo>	cityInfo	= new ArrayList<CityInfo>();

	/**
	 * Shared by showHandler and hideHandler to post the two dialog runnables after a delay in
	 * milliseconds.
	 */
	public static Handler handler = new Handler();
	private View rightSliderView;
	public View userInflatedView, signOutInflatedView;
	
	public View	drawerCloser;

	
	
	/**
	 * Posted by hideHandler. It moves to the UI thread through instance before dismissing the
	 * loader.
	 */
	public static Runnable hideDialog = new Runnable() {
        @Override
        public void run() {
        	 instance.runOnUiThread(new Runnable() {
        		
				@Override
				public void run() {
					
					dismissProgressDialog();					
				}
			});
           
        }
    };
	
    /**
     * Posted by showHandler. showProgressDialog posts to the UI thread itself, so this runnable
     * needs no extra thread hop.
     */
    public static Runnable showDialog= new Runnable() {
        @Override
        public void run() {
        	
        	 showProgressDialog();
        }
    };
   
    /**
     * Drawer position of the last item opened by index through showFragment. The value -1 means
     * none; gotoDashboard, the home path of onKeyDown and onDestroy reset it.
     */
    public static int menuSIndex = -1;
    
    /**
     * Turns any of three menu bean types into the navigation state in Constants. It clears the
     * state, copies the bean's ids and URLs, then fills the parent, subcategory or content fields
     * according to the subtype. Example: a Menus with subtype "CATEGORY", parent id 12, category
     * id 40 and name "Parks" ends with parent_id 12, subCategory_id 40, subCategory_name "Parks"
     * and objType 1. It is static synchronized, so concurrent calls are serialized on the class.
     */
    public static synchronized void identifyData(Object object) {

		// Cleared first, so a field the new item lacks never keeps the previous item's value. An
		// object of none of the three types leaves every field blank: its subtype stays empty and
		// matches no branch below.
		Constants.parent_id = "";
		Constants.parent_name = "";
		Constants.subCategory_id = "";
		Constants.subCategory_name = "";
		Constants.content_id = "";
		Constants.menu_item_url = "";
		Constants.android_url = "";
		Constants.android_app_url = "";
		Constants.menu_item_data = "";
		Constants.objType = 0;
		Constants.shortCutType = 0;
		Constants.menuType = "";
		Constants.selCategory = -1;
		Constants.selSubcategory = -1;
		Constants.selCategory_id = "";
		Constants.selSubcategory_id = "";
		Constants.Inspect_street = "";
		Constants.Inspect_cross = "";
		Constants.CATEGORY_TYPE = Constants.RAI_TYPE[0];
		Constants.current_OpenCategory = 0;
		Constants.Calendar_DatePos = -1;
		Constants.opinionPos = -1;
		Constants.opinionId = "";
		Constants.rai_kml_url = "";

		// The index of the matched entry becomes Constants.objType: 0 for a section, 1 for a
		// category, 2 for a single record. All matches ignore case.
		String[] OBJ_TYPE = { "SECTION", "CATEGORY", "Record" };
		String obj_id = "", obj_name = "", menuType = "", submenuType = "", content_id = "", subCategory_id = "", rootParent_id = "";
		// Dashboard tiles and drawer menus carry the same fields and are read the same way.
		if (object instanceof DashboardMenu) {
			DashboardMenu dashboardMenu = (DashboardMenu) object;

			obj_id = dashboardMenu.getmenu_item_id();
			obj_name = dashboardMenu.getmenu_item_name();

			menuType = dashboardMenu.getmenu_item_type();
			submenuType = dashboardMenu.getmenu_item_subtype();

			Constants.menu_item_url = dashboardMenu.getMenu_item_url();
			Constants.android_url = dashboardMenu.getAndroid_url();
			Constants.android_app_url = dashboardMenu.getAndroid_app_url();
			Constants.menu_item_data = dashboardMenu.getMenu_item_data();
			content_id = dashboardMenu.getmenu_item_detail_id();
			rootParent_id = dashboardMenu.getmenu_item_parent_id();
			subCategory_id = dashboardMenu.getMenu_item_category_id();
			Constants.rai_kml_url = dashboardMenu.getRai_kml_url();

			if (instance != null) {
				// Only a case-insensitive "yes" turns comment posting and viewing on; any other
				// value turns them off. Both preferences are skipped when no activity instance
				// exists.
				AppPreference.getInstance(instance).setShowPost_comments(dashboardMenu.getShow_post_comments().equalsIgnoreCase("yes"));
				AppPreference.getInstance(instance).setShowView_comments(dashboardMenu.getShow_view_comments().equalsIgnoreCase("yes"));
			}

		} else if (object instanceof Menus) {
			Menus menu = (Menus) object;

			obj_id = menu.getmenu_item_id();
			obj_name = menu.getmenu_item_name();
			menuType = menu.getmenu_item_type();
			submenuType = menu.getmenu_item_subtype();
			Constants.menu_item_url = menu.getMenu_item_url();
			Constants.android_url = menu.getAndroid_url();
			Constants.android_app_url = menu.getAndroid_app_url();
			Constants.menu_item_data = menu.getMenu_item_data();
			content_id = menu.getmenu_item_detail_id();
			rootParent_id = menu.getmenu_item_parent_id();
			subCategory_id = menu.getMenu_item_category_id();
			Constants.rai_kml_url = menu.getRai_kml_url();

			if (instance != null) {
				AppPreference.getInstance(instance).setShowPost_comments(menu.getShow_post_comments().equalsIgnoreCase("yes"));
				AppPreference.getInstance(instance).setShowView_comments(menu.getShow_view_comments().equalsIgnoreCase("yes"));
			}

		} else if (object instanceof NewsFeedMenu) {
			NewsFeedMenu feedMenu = (NewsFeedMenu) object;

			obj_id = feedMenu.getmenu_item_id();
			obj_name = feedMenu.getmenu_item_name();
			menuType = feedMenu.getmenu_item_type();
			submenuType = "Record";
			// an html feed entry opens its own page (NewsFeedMenu getters may return null)
			Constants.menu_item_url = feedMenu.getMenu_item_url() == null ? "" : feedMenu.getMenu_item_url();
			content_id = feedMenu.getmenu_item_id();
			rootParent_id = feedMenu.getmenu_item_parent_id();
			subCategory_id = feedMenu.getmenu_item_detail_id();

			new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getNews(DBParser.getNews_Specific, 0, 0);

			// Looks up the subcategory whose id is the feed entry's detail id. When a row is
			// found, that row's category id replaces subCategory_id; otherwise the detail id
			// stays.
			List<SubCategory> subCategories = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getSubCategory(String.format(DBParser.getSubCategory_Some, subCategory_id));

			if (subCategories != null && subCategories.size() > 0) {
				subCategory_id = subCategories.get(0).getSubCategory_cat_id();
			}

			// Feed entries always allow posting and viewing comments, whatever the menu data says.
			if (instance != null) {
				AppPreference.getInstance(instance).setShowPost_comments(true);
				AppPreference.getInstance(instance).setShowView_comments(true);
			}

		}

		// Any subtype containing the lowercase text "valet" is routed as a section. "valet_num",
		// matched ignoring case, also sets Utils.isValet_number. Every non-valet subtype clears
		// both valet flags.
		if (submenuType != null) {
			if (submenuType.contains("valet")) {

				Utils.isValet = true;

				if (submenuType.equalsIgnoreCase("valet_num"))
					Utils.isValet_number = true;
				submenuType = OBJ_TYPE[0];
			} else {
				Utils.isValet = false;
				Utils.isValet_number = false;
			}

			// Section: the item itself becomes the parent, and the subcategory and content fields
			// stay empty.
			if (submenuType.equalsIgnoreCase(OBJ_TYPE[0])) {
				Constants.parent_id = obj_id;
				Constants.parent_name = obj_name;
				Constants.subCategory_id = "";
				Constants.subCategory_name = "";
				Constants.content_id = "";
				Constants.content_name = "";
				Constants.objType = 0;
				Constants.shortCutType = 0;
				Constants.menuType = menuType;

			} else if (submenuType.equalsIgnoreCase(OBJ_TYPE[1])) {

				Constants.parent_id = rootParent_id;
				Constants.parent_name = menuType;
				Constants.subCategory_id = subCategory_id;
				Constants.subCategory_name = obj_name;
				Constants.content_id = "";
				Constants.content_name = "";
				Constants.objType = 1;
				Constants.shortCutType = 1;
				Constants.menuType = menuType;
				// Business categories also show their name as the RIP title. The record branch
				// below does the same with the content name.
				if (Constants.menuType.equalsIgnoreCase("Businesses")) {
					Constants.RIP_Title = Constants.subCategory_name;
				}

			} else if (submenuType.equalsIgnoreCase(OBJ_TYPE[2])) {
				Constants.parent_id = rootParent_id;
				Constants.parent_name = menuType;
				Constants.subCategory_id = subCategory_id;
				Constants.subCategory_name = submenuType;
				Constants.content_id = content_id;
				Constants.content_name = obj_name;
				Constants.objType = 2;
				Constants.shortCutType = 2;
				Constants.menuType = menuType;
				if (Constants.menuType.equalsIgnoreCase("Businesses")) {
					Constants.RIP_Title = Constants.content_name;
				}
			}
		}

	}

	/**
	 * Picasso target for the city's default icon. A loaded bitmap is cached in
	 * Constants.urlPlaceholder and saved to storage, so the next onCreate can load it from file
	 * through Functions.has_placeHolder.
	 */
	public static Target placeHolder_Target = new Target() {

		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {

		}

		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
			if (bitmap != null) {
				Constants.urlPlaceholder = bitmap;
				Functions.save_PlaceHolder(mFragmentActivity, bitmap);

			}
		}

		@Override
		public void onBitmapFailed(Drawable errorDrawable) {

		}
	};


	/**
	 * Picasso target for the city background. For dashboard type 4 the image is also blurred with
	 * radius 5 through Tools.blurRenderScript; other types show it as loaded. The bitmap is saved
	 * to storage for the next start. hideLoaderOn_bgLoad runs even when the bitmap is null.
	 */
	Target mainBG_Target = new Target() {

		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {

		}

		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
			if (bitmap != null) {
                if (AppPreference.getInstance(UILApplication.application).getDashboardType() == 4) {
                    MainActivity.this.main_iv.setImageBitmap(bitmap);

                    MainActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MainActivity.this.main_iv.setImageBitmap(Tools.blurRenderScript(mFragmentActivity, bitmap, 5));

                        }
                    });

                } else {
                    MainActivity.this.main_iv.setImageBitmap(bitmap);
                }

                Functions.save_Background(mFragmentActivity, bitmap);
			}
			hideLoaderOn_bgLoad();
		}

		@Override
		public void onBitmapFailed(Drawable errorDrawable) {

		}
	};

     /**
      * Shows the loaded default icon on the sign-out row, cropped by Functions.getCroppedBitmap
      * using the bitmap's own width as the size.
      */
     private static Target signoutTarget = new Target() {

         @Override
         public void onPrepareLoad(Drawable placeHolderDrawable) {

         }

         @Override
         public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
             if (bitmap != null) {
                 signout_Icon.setImageBitmap(Functions.getCroppedBitmap(bitmap, bitmap.getWidth()));

             }
         }

         @Override
         public void onBitmapFailed(Drawable errorDrawable) {

         }
     };


	public static String TAG = "";
	 static String mTitle = "";
	/**
	 * The one loader dialog shared by all screens. It is created in onCreate and is not
	 * cancelable, so only code can close it.
	 */
	public static ProgressDialog mDialog;
	FrameLayout fm;
	
	/**
	 * The same activity as instance, typed as FragmentActivity. Static targets and helpers use it
	 * as their context.
	 */
	static FragmentActivity mFragmentActivity;
	public Thread thread;

	/**
	 * Posts to the UI thread, so any thread may call it. Setting the content view after show()
	 * replaces the layout ProgressDialog installs when first shown with the app's loader_dialog
	 * layout.
	 */
	public static void showProgressDialog() {

		instance.runOnUiThread(new Runnable() {

			@Override
			public void run() {				
				mDialog.show();
				mDialog.setContentView(R.layout.loader_dialog);
			}
		});

	}

	/**
	 * Returns at once; the dismissal runs on a separate thread. Nothing happens when no dialog
	 * exists or it is not showing.
	 */
	public static void dismissProgressDialog() {

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				if (mDialog != null && mDialog.isShowing()){
					mDialog.dismiss();
				}
					
			}
		});
		thread.start();
	}

	/**
	 * Shows the loader now and schedules hideDialog to dismiss it hideDelay milliseconds later.
	 */
	public void showProgressDialog(int hideDelay) {

		showProgressDialog();

		hideHandler(hideDelay);
	}
	 private boolean isBgLoaded = false;
	 /**
	  * Records that the background finished loading. act_initializer checks this flag at its end,
	  * so the loader is closed whichever of the two finishes last.
	  */
	 private void hideLoaderOn_bgLoad(){
		 isBgLoaded = true;
		 dismissProgressDialog();
	 }

	public static void showHandler(int delayTime){
		handler.postDelayed(showDialog,delayTime);
	}
	public static void hideHandler(int delayTime){
		
		handler.postDelayed(hideDialog,delayTime);
	}
	
	/**
	 * With a network connection, the base API is called on a new thread. Offline, the activity
	 * only finishes with a toast when no local data has ever been saved and this call is the one
	 * showing the loader. A silent refresh over existing data does nothing offline.
	 */
	private void loadAPIs(boolean showProgressBar){
		if (Tools.isNetworkConnectionAvailable(this)) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					callNewMain_API(showProgressBar);
				}
			}).start();
			
		} else if (!AppPreference.getInstance(mFragmentActivity).has_LocalData() && showProgressBar) {			
			Toast.makeText(this, "MyCity needs active internet connection!",
					Toast.LENGTH_LONG).show();
			finish();
		}
	}
	
	/**
	 * Set by onPause and read by onResume to refetch the base API once after the app comes back.
	 */
	private boolean paused = false;

    /**
     * Only for items opened directly as a record (shortCutType 2): a detail fragment's name is
     * swapped for CategoryViewerFragment so onKeyDown handles it like a list. Example:
     * shortCutType 2 with NewsDetailFragment in the frame returns "CategoryViewerFragment".
     * onKeyDown then takes the top-level branch, and because the name is not CommonFragment, it
     * resets state and goes home. Any other case returns the name unchanged.
     */
    private String shortCutImproved(String fragmentName) {
        String newFragmentName = fragmentName;
        if (Constants.shortCutType == 2) {
            if (fragmentName.equalsIgnoreCase(BusinessDetailFragment.class.getSimpleName().toString()) ||
                    fragmentName.equalsIgnoreCase(CalendarDetailFragment.class.getSimpleName().toString()) ||
                    fragmentName.equalsIgnoreCase(CityHallDetailFragment.class.getSimpleName().toString()) ||
                    fragmentName.equalsIgnoreCase(NewsDetailFragment.class.getSimpleName().toString()) ||
                    fragmentName.equalsIgnoreCase(PlaceDetailFragment.class.getSimpleName().toString())) {
                newFragmentName = CategoryViewerFragment.class.getSimpleName().toString();
            }
        }

        return newFragmentName;
    }

	/**
	 * Returns to the home screen unless one of the five home fragments is already showing. It
	 * clears all navigation state, then puts the home fragment for the saved dashboard type into
	 * the frame with its overlay image: 1 HomeFragment, 2 vertical, 3 horizontal, 4 four, 5 five,
	 * anything else HomeFragment. Every exception is swallowed; with an empty frame, getClass
	 * throws and nothing changes.
	 */
	public void  gotoDashboard() {
		try {
		System.gc();
		try {

			// Hides the soft keyboard. With no focused view, getCurrentFocus returns null and the
			// exception is ignored.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);

		} catch (Exception e) {
		}

		FragmentManager fm = getSupportFragmentManager();
		Fragment currentFrag = fm.findFragmentById(R.id.content_frame);
		String fragName = currentFrag.getClass().getSimpleName();

		if (!Functions.Trim(fragName).equalsIgnoreCase(HomeFragment.class.getSimpleName().toString()) &&
				!Functions.Trim(fragName).equalsIgnoreCase(HomeHorizontalFragment.class.getSimpleName().toString()) &&
				!Functions.Trim(fragName).equalsIgnoreCase(HomeVerticalFragment.class.getSimpleName().toString()) &&
				!Functions.Trim(fragName).equalsIgnoreCase(HomeFourFragment.class.getSimpleName().toString()) &&
				!Functions.Trim(fragName).equalsIgnoreCase(HomeFiveFragment.class.getSimpleName().toString())) {


			// resetting values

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
			Constants.selCategory = -1;
			Constants.selSubcategory = -1;
			Constants.selCategory_id    		= "";
			Constants.isLocation_required = true;
			Constants.selSubcategory_id 		= "";
			Constants.RAI_CategoryName 			= "";
			Constants.subCat_Name = "";
			Constants.CATEGORY_TYPE = Constants.RAI_TYPE[0];
			Constants.current_OpenCategory = 0;
			Constants.needToShowLogIn = true;
			Constants.opinionPos = -1;
			Constants.opinionId = "";
			Constants.canGetOpinions = true;
			menuSIndex = -1;

			FragmentTransaction ft = fm.beginTransaction();
			switch (AppPreference.getInstance(UILApplication.application).getDashboardType()) {
				case 1:
					main_iv2.setImageResource(R.drawable.background_first);
					ft.replace(R.id.content_frame, new HomeFragment());

					// Pops the back stack entry recorded under this name together with every entry
					// above it, so back cannot return to screens beneath the new home.
					fm.popBackStack(HomeFragment.class.getSimpleName().toString(),
							FragmentManager.POP_BACK_STACK_INCLUSIVE);

					break;
				case 2:
					main_iv2.setImageResource(R.drawable.background_second);
					ft.replace(R.id.content_frame, new HomeVerticalFragment());

					fm.popBackStack(HomeVerticalFragment.class.getSimpleName().toString(),
							FragmentManager.POP_BACK_STACK_INCLUSIVE);
					break;
				case 3:
					main_iv2.setImageResource(R.drawable.full_background);
					ft.replace(R.id.content_frame, new HomeHorizontalFragment());

					fm.popBackStack(HomeHorizontalFragment.class.getSimpleName().toString(),FragmentManager.POP_BACK_STACK_INCLUSIVE);

					break;
				case 4:
					main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
					ft.replace(R.id.content_frame, new HomeFourFragment());
					fm.popBackStack(HomeFourFragment.class.getSimpleName().toString(),
							FragmentManager.POP_BACK_STACK_INCLUSIVE);
					break;
				case 5:
					main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
					ft.replace(R.id.content_frame, new HomeFiveFragment());

					fm.popBackStack(HomeFourFragment.class.getSimpleName().toString(),FragmentManager.POP_BACK_STACK_INCLUSIVE);
					break;
				default:
					main_iv2.setImageResource(R.drawable.background_first);
					ft.replace(R.id.content_frame, new HomeFragment());

					fm.popBackStack(HomeFragment.class.getSimpleName().toString(),
							FragmentManager.POP_BACK_STACK_INCLUSIVE);
					break;
			}

			// commitAllowingStateLoss does not throw when the activity has already saved its
			// state; the change may then be lost if the activity is recreated.
			ft.remove(currentFrag);
			ft.commitAllowingStateLoss();
		}
			
		} catch (Exception e) {
			
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView adds content, hence the order
		// of these two lines.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.content_frame);

		// Set before anything else, because the static helpers and
		// AppPreference.getInstance(instance) calls later in onCreate depend on it.
		instance = this;
		// The image loader must be initialised before phoneDialog uses it to display the city
		// icon.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = Functions.getDisplayOptions(this, 0, false);
		mFragmentActivity  = this;
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		display = wm.getDefaultDisplay();

		// Screen metrics shared app-wide. dp is half the density, so a density of 3.0 gives 1.5.
		Global.density = this.getResources().getDisplayMetrics().density;
		Global.dw = this.getResources().getDisplayMetrics().widthPixels;
		Global.dh = this.getResources().getDisplayMetrics().heightPixels;
		Global.dp = Global.density / 2.0f;

		// Inflates the drawer layout and the header (user) and footer (sign-out) rows, which are
		// attached to the drawer list further down.
		rightSliderView = inflater.inflate(R.layout.menu_frame, null);
		userInflatedView = inflater.inflate(R.layout.lyt_userlogin_menu, null);
		userDetail_Layout = (LinearLayout) userInflatedView.findViewById(R.id.llUserDetail);
		userImage = (ImageView) userInflatedView.findViewById(R.id.userImag);
		userName = (CustomTextView) userInflatedView.findViewById(R.id.userName);

		// sign Out Inflat view
		signOutInflatedView = inflater.inflate(R.layout.lyt_signout_menu, null);
		ll_Signout = (LinearLayout) signOutInflatedView.findViewById(R.id.ll_signout);
		signout_Icon = (ImageView) signOutInflatedView.findViewById(R.id.signOut_icon);
		signOut_tv = (CustomTextView) signOutInflatedView.findViewById(R.id.tv_SignOut);

		// 65 dp square: multiplying by the density converts dp to pixels, so density 2.0 gives 130
		// px.
		LinearLayout.LayoutParams profileIMGParams = (LinearLayout.LayoutParams) signout_Icon.getLayoutParams();
		profileIMGParams.height = (int) (65 * Global.density);
		profileIMGParams.width = (int) (65 * Global.density);
		signout_Icon.setLayoutParams(profileIMGParams);

        // Sign-out closes the drawer, opens the city chooser screen, removes the saved API
        // timestamp, database version, KML folder, device city id and saved city id, then finishes
        // this activity. The next start therefore begins without a selected city.
        ll_Signout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
                Functions.hideKeyboard(mFragmentActivity, v);
                Constants.current_OpenCategory = 0;
                BusinessFragment.isMap = false;
                BusinessFragment.selectedPage = 0;

                Intent showCities = new Intent(MainActivity.this, Preview_Class_Act.class);
                showCities.setAction("com.show.preview.cities");
                startActivity(showCities);
                AppPreference.getInstance(MainActivity.this).removeDB_apiTimestamp();
                AppPreference.getInstance(MainActivity.this).setDBVersion("");
                if (PlaceMapFragment.getKmlDirectory().exists())
                    Functions.deleteDir(PlaceMapFragment.getKmlDirectory());
                Utils.city_UDID = "";

                System.gc();
                AppPreference.getInstance(MainActivity.this).saveCityId("");
                MainActivity.this.finish();
            }
        });
		// The user header stays hidden until addUserIcon finds stored credentials.
		userDetail_Layout.setOnClickListener(userDetailListener);
		userDetail_Layout.setVisibility(View.GONE);

		mDrawerList = (ListView) rightSliderView.findViewById(R.id.drawer_list);
		slider_MenuParents = new ArrayList<MenuParent>();

		// Must exist before any queued showProgressDialog runnable runs on the UI thread.
		mDialog = new ProgressDialog(this);
		mDialog.setIndeterminate(true);
		mDialog.setCancelable(false);

		// Each row's tag is cast to Menus, so drawer rows must carry their Menus bean as the tag.
		// The loader is shown, the drawer closed, the item opened with position -1 so identifyData
		// uses the tagged menu, and the loader hidden 1000 ms later.
		mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				mDrawerList.setSelectionAfterHeaderView();
				showProgressDialog();
				drawerCloser.setVisibility(View.GONE);
				toggle();

				showFragment(-1, ((Menus) (view.getTag())));

				hideHandler(1000);
			}
		});

		// Header and footer are added as not selectable, so they never reach the item listener;
		// their own click listeners handle taps. They are added before setSliderAdapter sets the
		// adapter, because older platform versions reject adding headers after an adapter is set.
		mDrawerList.addHeaderView(userInflatedView, null, false);
		mDrawerList.addFooterView(signOutInflatedView, null, false);

		// The drawer layout becomes the view that slides in behind the content.
		setBehindContentView(rightSliderView);

		main_iv 	= (ImageView) findViewById(R.id.main_iv);
		main_iv2 	= (ImageView) findViewById(R.id.main_iv_offline);
		actionbar_tv_title 	= (CustomTextView) findViewById(R.id.actionbar_tv_title);
		imgViewLeftSlider  	= (ImageView) findViewById(R.id.actionbar_right_slider);
		// An overlay shown while the drawer is open. A tap closes the drawer only once
		// canCallDrawerClose is true, and setHomeHeader is what sets it.
		drawerCloser 	   	= findViewById(R.id.drawerCloser);
		drawerCloser.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (canCallDrawerClose) {
					drawerCloser.setVisibility(View.GONE);
					Functions.hideKeyboard(mFragmentActivity, v);
					showContent();
				}
			}
		});

		topbar_rl_bg = (RelativeLayout) findViewById(R.id.topbar_rl_bg);
		topbar_rl_bg.setBackgroundColor(Color.TRANSPARENT);
		// The view has not been laid out yet during onCreate, so this height is normally 0;
		// onWindowFocusChanged stores the real value later.
		Constants.ACTIONBAR_SIZE = topbar_rl_bg.getHeight();

		// The menu button shows the closer overlay before opening the drawer, so a tap outside the
		// drawer closes it.
		imgViewLeftSlider.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				drawerCloser.setVisibility(View.VISIBLE);
				Functions.hideKeyboard(mFragmentActivity, v);
				toggle();

			}
		});

		actionbar_left_phone 		= (ImageView) findViewById(R.id.actionbar_left_phone);
		actionbar_left_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				phoneDialog();
			}
		});

		// Loading the saved placeholder icon if available
		String defaultHolder = Functions.has_placeHolder(mFragmentActivity);
		if (!defaultHolder.equalsIgnoreCase("")) {
			Picasso.with(mFragmentActivity).load(new File(defaultHolder)).into(Functions.setPlaceHolder);
		}


		// If a local database exists and its download finished, the UI is drawn from it right away
		// and the API is refreshed silently in the background. Otherwise the API is fetched with
		// the loader shown, and the UI is only built after the response is parsed.
		if (UILApplication.application.dbHelper.checkDatabase() && AppPreference.getInstance(instance).getDBDownload_Status()) {
            showProgressDialog();
			populate_4m_LocalData();
			loadAPIs(false);
		} else {
			loadAPIs(true);
		}

		// The splash image fills the background until a saved or downloaded background is
		// available.
		if (Functions.has_BgImage(mFragmentActivity).equalsIgnoreCase("")) {
			main_iv.setImageResource(R.drawable.splash);
		}
		Constants.resetAll_API_Caller_Flag();

        // A fresh map for each creation of this activity.
        Fragment_WebView.webViewMap = new HashMap<>();
	}

	/**
	 * Stores the action bar height in dp once layout has happened: 112 px at density 2.0 gives 56.
	 * It also tells the registered listener about window attachment whenever focus is gained.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		if (hasFocus) {
			Constants.ACTIONBAR_SIZE = topbar_rl_bg.getHeight() / Global.density;

		}
		if (hasFocus && attachStateChangeListener != null)
			attachStateChangeListener.onAttachedToWindow();

	}
	
	/**
	 * Builds the visible UI from the local database. It loads city and dashboard info, sets header
	 * buttons, tints and the drawer, starts the background and icon downloads, shows the home
	 * fragment for the dashboard type, and fills in the user header. It requires at least one city
	 * row. Setting isCreated at the end keeps proceedFurther from running it a second time. The
	 * location update is skipped when showingAfterUpdate is true.
	 */
	public void act_initializer(boolean showingAfterUpdate) {
		System.out.println("act_initializer is called .");
		showProgressDialog();
		cityInfo = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getCityInfo(this);
		new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getDashboard_info(this);
		
		
		callHeader_HideShow();
		
		
		// The overlay's opacity comes from the dashboard settings loaded just above.
		main_iv2.setAlpha(Constants.overlay_opacity);
		setTintImageView();
		signOut_tv.setTextColor(Constants.font_color);
		userName.setTextColor(Constants.font_color);

		setSliderAdapter();
		// The drawer slides in from the right and fades by 0.35. In margin touch mode it can only
		// be dragged open from the screen edge.
		SlidingMenu sm = getSlidingMenu();
		sm.setMode(SlidingMenu.RIGHT);
		sm.setBackgroundColor(getResources().getColor(R.color.drawer_bg));
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		// The open and close listeners keep drawerCloser's visibility matching the drawer,
		// including when the drawer is swiped rather than opened with the button.
		sm.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {

			@Override
			public void onOpened() {
				drawerCloser.setVisibility(View.VISIBLE);
				Functions.hideKeyboard(mFragmentActivity, getCurrentFocus());
			}
		});
		
		sm.setOnClosedListener(new SlidingMenu.OnClosedListener() {
			
			@Override
			public void onClosed() {
				drawerCloser.setVisibility(View.GONE);
				Functions.hideKeyboard(mFragmentActivity, getCurrentFocus());
			}
		});

		// A background saved by an earlier run is shown at once, blurred for dashboard type 4. The
		// network image is then requested, and mainBG_Target replaces and re-saves it. Without a
		// saved file, the splash is shown as the placeholder while the image downloads.
		String bgFile = Functions.has_BgImage(mFragmentActivity);

		if (!bgFile.equalsIgnoreCase("")) {

            if (AppPreference.getInstance(UILApplication.application).getDashboardType() == 4) {

                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap smallBitmap = BitmapFactory.decodeFile(bgFile);
                        MainActivity.this.main_iv.setImageBitmap(smallBitmap);

                        MainActivity.this.main_iv.setImageBitmap(Tools.blurRenderScript(mFragmentActivity, smallBitmap, 5));


                    }
                });


            } else {
                main_iv.setImageBitmap(BitmapFactory.decodeFile(bgFile));
            }

			if (!cityInfo.get(0).getBg_image().equalsIgnoreCase("")) {
				Picasso.with(mFragmentActivity).load(cityInfo.get(0).getBg_image()).into(mainBG_Target);
			}
		} else {
			if (!cityInfo.get(0).getBg_image().equalsIgnoreCase("")) {
				Picasso.with(mFragmentActivity).load(cityInfo.get(0).getBg_image()).placeholder(R.drawable.splash).into(mainBG_Target);
			}
		}

		// Loading default Icon

		if (!cityInfo.get(0).getDefault_icon().equalsIgnoreCase("")) {
			Picasso.with(mFragmentActivity).load(cityInfo.get(0).getDefault_icon()).into(placeHolder_Target);
		}

		// Phone numbers for the phone dialog come from the first city row.
		phAdapter = new PhoneAdapter(this, cityInfo.get(0).getCityPhoneDetails());
		menuType = cityInfo.get(0).getCi_list_alignment();

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		fragmentManager.findFragmentById(R.id.content_frame);

		
		// commit throws IllegalStateException after the activity has saved its state. It is
		// caught, so the rest of initialisation still runs, but the home fragment is then not
		// shown.
		try {
			switch (AppPreference.getInstance(UILApplication.application).getDashboardType()) {
				case 1:
					main_iv2.setImageResource(R.drawable.background_first);

					ft.replace(R.id.content_frame, new HomeFragment());
					fragmentManager.popBackStack(HomeFragment.class.getSimpleName().toString(), FragmentManager.POP_BACK_STACK_INCLUSIVE);

					break;
				case 2:
					main_iv2.setImageResource(R.drawable.background_second);

					ft.replace(R.id.content_frame, new HomeVerticalFragment());


					fragmentManager.popBackStack(HomeVerticalFragment.class.getSimpleName().toString(),FragmentManager.POP_BACK_STACK_INCLUSIVE);
					break;
				case 3:
					main_iv2.setImageResource(R.drawable.full_background);

					ft.replace(R.id.content_frame, new HomeHorizontalFragment());
					fragmentManager.popBackStack(HomeHorizontalFragment.class.getSimpleName().toString(),FragmentManager.POP_BACK_STACK_INCLUSIVE);
					break;
				case 4:
					main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
					ft.replace(R.id.content_frame, new HomeFourFragment());

					fragmentManager.popBackStack(HomeFourFragment.class.getSimpleName().toString(),FragmentManager.POP_BACK_STACK_INCLUSIVE);
					break;
				case 5:
					main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
					ft.replace(R.id.content_frame, new HomeFiveFragment());

					fragmentManager.popBackStack(HomeFourFragment.class.getSimpleName().toString(),FragmentManager.POP_BACK_STACK_INCLUSIVE);
					break;
				default:
					main_iv2.setImageResource(R.drawable.background_first);
					ft.replace(R.id.content_frame, new HomeFragment());

					fragmentManager.popBackStack(HomeFragment.class.getSimpleName().toString(),FragmentManager.POP_BACK_STACK_INCLUSIVE);
					break;
			}
			ft.commit();

		} catch (IllegalStateException e) {
		}


		addUserIcon();
		if (AppPreference.getInstance(getApplicationContext()).getLoginOnLoad())
			AppPreference.getInstance(getApplicationContext()).oneTimeLoginDialog(false);

        // If the background finished before this point, the loader is closed here; otherwise
        // mainBG_Target closes it when the download completes.
        if (isBgLoaded) {
            dismissProgressDialog();
        }

		// Marks that local data exists, so a later offline start no longer finishes the activity
		// in loadAPIs.
		AppPreference.getInstance(mFragmentActivity).save_LocalData(true);
		isCreated = true;
		if (!showingAfterUpdate) {
			UILApplication.updateLocation(true, this);
		}
	}


	/**
	 * Opens a full-screen translucent dialog with the city's icon, name, address and phone list.
	 * The address joins only the non-empty parts: street S, city C, state T and zip Z give "S\nC,
	 * T, Z", and an empty street leaves "C, T, Z".
	 */
	private void phoneDialog() {

		final Dialog dialog = new Dialog(mFragmentActivity, android.R.style.Theme_Translucent_NoTitleBar);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_phone);
		// The window attributes are copied first and then stretched to fill the screen, so other
		// attributes keep their defaults.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		lp.gravity = Gravity.CENTER;
		dialog.getWindow().setAttributes(lp);

		CustomTextView phone_tv_country  = (CustomTextView) dialog.findViewById(R.id.phone_tv_country);
		CustomTextView phone_tv_state    = (CustomTextView) dialog.findViewById(R.id.phone_tv_state);
		CustomTextView phone_tv_county   = (CustomTextView) dialog.findViewById(R.id.phone_tv_county);
		CustomTextView phone_tv_city_hall= (CustomTextView) dialog.findViewById(R.id.phone_tv_city_hall);
		CustomTextView phone_tv_city     = (CustomTextView) dialog.findViewById(R.id.phone_tv_city);
		ImageView phone_iv_icon = (ImageView) dialog.findViewById(R.id.phone_iv_icon);

		ListView phone_list = (ListView) dialog.findViewById(R.id.phone_list);

		imageLoader.displayImage(cityInfo.get(0).getDefault_icon(), phone_iv_icon);

		phone_tv_city.setText(cityInfo.get(0).getName());
		
		String cityAddress = "";
		if(cityInfo.get(0).getCi_street().toString().length() > 0){
			cityAddress += cityInfo.get(0).getCi_street() +"\n";
		}
		if(cityInfo.get(0).getCi_city().toString().length() > 0){
			cityAddress += cityInfo.get(0).getCi_city() +", ";
		}
		if(cityInfo.get(0).getCi_state().toString().length() > 0){
			cityAddress += cityInfo.get(0).getCi_state() +", ";
		}
		if(cityInfo.get(0).getZip().toString().length() > 0){
			cityAddress += cityInfo.get(0).getZip();
		}
		phone_tv_city_hall.setText(cityAddress);
		CustomTextView phone_btn_close  = (CustomTextView) dialog.findViewById(R.id.phone_btn_close);
		phone_list.setAdapter(phAdapter);

		phone_btn_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();

	}

	/**
	 * Opens a menu item. A position with a null menu takes the item from allMenus and records it
	 * in menuSIndex; a given menu is used as is. identifyData then fills Constants. HTML items
	 * open an installed app or a web page. Other items set the title, map the menu type to
	 * current_OpenCategory and replace the frame with the matching fragment.
	 */
	public void showFragment(int position, Menus menu) {
		
		final FragmentManager fragmentManager = mFragmentActivity.getSupportFragmentManager();
		
		
		// List positions are zeroed so the new screen starts at its first category and
		// subcategory.
		CommonFragment.selectedCategory    = 0;
		CommonFragment.selectedSubCategory = 0;
		Constants.SubCat_Pos 	  = 0;
		Constants.Cat_Pos   = 0;

		Fragment fragment = null;
		if (position > -1 && menu == null) {

			menu = allMenus.get(position);
			identifyData(menu);
			menuSIndex = position;

		} else if (menu != null) {

			identifyData(menu);

		}

		if (Constants.menuType.equalsIgnoreCase("html")) {

			// The item's app is launched when a package is given and installed; otherwise the web
			// URL is used.
			if (!Constants.android_app_url.equalsIgnoreCase("") &&  Functions.appInstalledOrNot(this, Constants.android_app_url)) {
				
					Functions.openApp(this, Constants.android_app_url);				
				
			} else {

				boolean canAppend = true;

				// An Android-specific URL replaces the generic one, and canAppend becomes false so
				// openWebURL receives the URL without extra additions.
				if (!Constants.android_url.equalsIgnoreCase("")) {
					Constants.menu_item_url = Constants.android_url;
					canAppend = false;
				}

				if (menu.getDevice_id_needed().equalsIgnoreCase("yes")){
					// The separator depends on whether a query already exists: "page?a=1" becomes
					// "page?a=1&device_id=D", and "page" becomes "page?device_id=D".
					Constants.menu_item_url += (Constants.menu_item_url.contains("?") ? "&" : "?") + "device_id=" + Constants.android_DeviceId;

				}

				if (menu.getMenu_web_openExternalBrowser().equalsIgnoreCase("yes")) {

					Functions.openWebURL(this, Constants.menu_item_url, canAppend);

				} else {
					// These flags, read from the menu row, are stored before the in-app browser
					// opens.
					Constants.navigationCatch = menu.getMenu_webCatch().equalsIgnoreCase("yes");
					Functions.setWebNavigationType(menu.getMenu_web_navigationType().toString());
					Constants.showAlert = menu.getShow_alert().equalsIgnoreCase("yes");

					 // The frame is returned to home before the browser opens, so coming back
					 // lands on the dashboard.
					 gotoDashboard();
					Functions.openBrowser_Act(this, Constants.menu_item_url, Constants.parent_name,Constants.menu_item_data);

				}

			}

		} else {

			actionbar_tv_title.setText(Constants.parent_name);
			actionbar_tv_title.setTextColor(Constants.font_color);


			if (Constants.objType == 0) {
				
			} else if (Constants.objType == 1) {

				
			} else if (Constants.objType == 2) {

				
			}


			// Menu types map to categories 1 to 8, compared after Functions.Trim and ignoring
			// case. An unknown type keeps the 0 set by identifyData.
			if (Functions.Trim(Constants.menuType).equalsIgnoreCase("cityhall")) {
				Constants.current_OpenCategory = 1;
			} else if (Functions.Trim(Constants.menuType).equalsIgnoreCase("places")) {
				Constants.current_OpenCategory = 2;
			} else if (Functions.Trim(Constants.menuType).equalsIgnoreCase("news")) {
				Constants.current_OpenCategory = 3;
			} else if (Functions.Trim(Constants.menuType).equalsIgnoreCase("businesses")) {
				Constants.current_OpenCategory = 4;
			} else if (Functions.Trim(Constants.menuType).equalsIgnoreCase("calendar")) {
				Constants.current_OpenCategory = 5;
			} else if (Functions.Trim(Constants.menuType).equalsIgnoreCase(Functions.Trim("REPORTISSUE"))) {
				Constants.current_OpenCategory = 6;
			} else if (Functions.Trim(Constants.menuType).equalsIgnoreCase(Functions.Trim("MY REPORT"))) {
				Constants.current_OpenCategory = 7;
			} else if (Functions.Trim(Constants.menuType).equalsIgnoreCase("OPINION")) {
				Constants.current_OpenCategory = 8;
			}

			// "MY REPORT" opens MyReports_Fr. "OPINION" opens OpinionMain_Fr after clearing the
			// cached opinion tables. Every other type opens CategoryViewerFragment with arguments
			// built from the Constants just set.
			if (!Functions.Trim(Constants.menuType).equalsIgnoreCase(Functions.Trim("MY REPORT"))) {

				if (!Functions.Trim(Constants.menuType).equalsIgnoreCase("OPINION")) {

					fragment = new CategoryViewerFragment();
					fragment.setArguments(Functions.getCommonBundle());
				} else {
					fragment = new OpinionMain_Fr();
					clearOpinionData();
				}

			} else {
				fragment = new MyReports_Fr();
			}
			
			// Popping back stack entry 1 and everything above it
			fragmentManager.popBackStack(0x0001, FragmentManager.POP_BACK_STACK_INCLUSIVE);
			 
			if (fragment != null) {
				// The cached static root views are cleared, so the next CommonFragment or
				// BusinessFragment inflates a fresh layout. The back-load listener list also
				// starts empty.
				CommonFragment.v = null;
				BusinessFragment.v = null;
				
				CommonFragment.fragmentBackLoadListeners = new ArrayList<>();
				FragmentTransaction ft = fragmentManager.beginTransaction();
				
				ft.remove(fragmentManager.findFragmentById(R.id.content_frame));
				
				ft.replace(R.id.content_frame, fragment);
				
				if (fragment instanceof CommonFragment)
				ft.addToBackStack(fragmentManager.findFragmentById(R.id.content_frame).getClass().getName().toString());
				
				ft.commitAllowingStateLoss();
				
			} else {
				// error in creating fragment
				Log.e("MainActivity", "Error in creating fragment");
			}


		}

	}

	PhoneAdapter	phAdapter;

	String	menuType		= "";
	AlertDialog	alertDialog	= null;
	Display display;

	/**
	 * Returns true only when both latitude and longitude are non-zero. A null current location
	 * gives false, and so does latitude 0.0 with longitude 10.0.
	 */
	public boolean hasUserLocation() {

		Location currLocation = new Location("");
		currLocation.setLatitude(0.0);
		currLocation.setLongitude(0.0);

		if (UILApplication.currentLocation != null) {
			currLocation.setLatitude(UILApplication.currentLocation.getLatitude());
			currLocation.setLongitude(UILApplication.currentLocation.getLongitude());

		}

		if (currLocation.getLatitude() != 0.0 && currLocation.getLongitude() != 0.0) {

			return true;
		} else {
			return false;
		}

	}

	@Override
	public synchronized boolean onKeyDown(int keyCode, KeyEvent event) {

		if ((keyCode == KeyEvent.KEYCODE_BACK)) {

			System.gc();

			try {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);

			} catch (Exception e) {
			}

			FragmentManager fm = getSupportFragmentManager();
			Fragment currentFrag = fm.findFragmentById(R.id.content_frame);

			try {
				String fragName = 	currentFrag.getClass().getSimpleName();
				fragName = shortCutImproved(fragName);

				if (Functions.Trim(fragName).equalsIgnoreCase("WEB_Fragment")) {

					if (menuSIndex > 0) {

					}

					// Back from a web page returns to the common list for the current parent.
					Fragment frg1 = new CommonFragment();
					frg1.setArguments(Functions.getCommonBundle());
					FragmentTransaction ft = fm.beginTransaction();
					ft.replace(R.id.content_frame, frg1);
					ft.remove(currentFrag);

					ft.commit();
					return false;

				} else if (Functions.Trim(fragName).equalsIgnoreCase(PlaceDetailFragment.class.getSimpleName().toString()) ||
						Functions.Trim(fragName).equalsIgnoreCase(PlaceMapFragment.class.getSimpleName().toString())) {

					// Leaving a place detail clears the content and subcategory fields, so the
					// list shows the category rather than the item again. Leaving the place map
					// keeps them.
					if (Functions.Trim(fragName).equalsIgnoreCase(PlaceDetailFragment.class.getSimpleName().toString())) {

						Constants.content_id = "";
						Constants.content_name = "";
						Constants.objType = 0;
						Constants.subCategory_id = "";
					}

					Fragment frg1 = new CommonFragment();
					frg1.setArguments(Functions.getCommonBundle());
					FragmentTransaction ft = fm.beginTransaction();
					ft.replace(R.id.content_frame, frg1);
					ft.remove(currentFrag);

					ft.commit();
					return false;

				} else if (Functions.Trim(fragName).equalsIgnoreCase(SubCategory_Fr.class.getSimpleName().toString()) || 
						   Functions.Trim(fragName).equalsIgnoreCase(RaiLocation_Fr.class.getSimpleName().toString()) ||
						   Functions.Trim(fragName).equalsIgnoreCase(RaiInspection_Fr.class.getSimpleName().toString()) ||
						   Functions.Trim(fragName).equalsIgnoreCase(RaiCarDetail_Fr.class.getSimpleName().toString()) ||
						   Functions.Trim(fragName).equalsIgnoreCase(RaiAddNotes_Fr.class.getSimpleName().toString()) ) {
					
					// Leaving the subcategory step clears the chosen subcategory and restores the
					// defaults for location and position zero.
					if(Functions.Trim(fragName).equalsIgnoreCase(SubCategory_Fr.class.getSimpleName().toString()) ){
						
						Constants.selSubcategory   = -1;
						Constants.subCat_Name 	   = "";
						Constants.selCategory_id   = "";
						Constants.isLocation_required = true;
						Constants.performOn_zero = true;
					}

					
					// Runs when leaving the location step, or when leaving any report step while
					// location is not required. It drops the saved location form and its flag.
					if(Functions.Trim(fragName).equalsIgnoreCase(RaiLocation_Fr.class.getSimpleName().toString()) || !Constants.isLocation_required ){
						/** Types 2 and 4 keep the selected subcategory */
						if(!Constants.CATEGORY_TYPE.toLowerCase().equalsIgnoreCase(Constants.RAI_TYPE[2]) && !Constants.CATEGORY_TYPE.toLowerCase().equalsIgnoreCase(Constants.RAI_TYPE[4]))
							Constants.selSubcategory_id = "";
						AppPreference.getInstance(this).removeLocationForm();
						Constants.goto_Location = false;
					}
					
					// Leaving each later report step drops that step's saved form and its flag.
					// Which step is active is known only from the fragment name.
					if(Functions.Trim(fragName).equalsIgnoreCase(RaiInspection_Fr.class.getSimpleName().toString()) ){
						Constants.selSubcategory_id = "";
						Constants.Inspect_street = "";
						Constants.Inspect_cross = "";
						AppPreference.getInstance(this).removeInspectionForm();
						Constants.goto_Inspection = false;
					}
					
					if(Functions.Trim(fragName).equalsIgnoreCase(RaiCarDetail_Fr.class.getSimpleName().toString()) ){
						Constants.selSubcategory_id = "";
						AppPreference.getInstance(this).removeVehicleForm();
						Constants.goto_Vehicle = false;
					}
					if(Functions.Trim(fragName).equalsIgnoreCase(RaiAddNotes_Fr.class.getSimpleName().toString()) ){
						Constants.goto_Addnotes = false;
					}
					

					Fragment frg1 = new CommonFragment();
					frg1.setArguments(Functions.getCommonBundle());
					FragmentTransaction ft = fm.beginTransaction();
					ft.replace(R.id.content_frame, frg1);
					ft.remove(currentFrag);

					ft.commit();
					return false;

				} else if (Functions.Trim(fragName).equalsIgnoreCase(BusinessDetailFragment.class.getSimpleName().toString()) ||
						Functions.Trim(fragName).equalsIgnoreCase(BusinessMapFragment.class.getSimpleName().toString())) {

					if (Functions.Trim(fragName).equalsIgnoreCase(BusinessDetailFragment.class.getSimpleName().toString())) {
						
						// The saved smiley is removed before content_id is cleared below, because
						// that id is its key.
						AppPreference.getInstance(mFragmentActivity).removeSmiley(Constants.content_id);

						Constants.content_id	= "";
						Constants.content_name	= "";
						Constants.objType		= 1;
						Constants.isInDetail 	= false;
						Constants.isInMap 	    = false;
					} else {
						
						Constants.isInMap 	    = false;
					}

					Fragment frg1 = new CommonFragment();
					frg1.setArguments(Functions.getCommonBundle());

					FragmentTransaction ft = fm.beginTransaction();
					ft.replace(R.id.content_frame, frg1);
					ft.remove(currentFrag);

					ft.commit();
					return false;

				} else if (Functions.Trim(fragName).equalsIgnoreCase(CityHallDetailFragment.class.getSimpleName().toString())) {

					Fragment frg1 = new CommonFragment();
					frg1.setArguments(Functions.getCommonBundle());
					// The city hall detail is popped from the back stack immediately before the
					// common list replaces it.
					fm.popBackStackImmediate();
					FragmentTransaction ft = fm.beginTransaction();
					ft.replace(R.id.content_frame, frg1);
					ft.remove(currentFrag);

					ft.commit();
					return false;

				} else if (Functions.Trim(fragName).equalsIgnoreCase(NewsDetailFragment.class.getSimpleName().toString())) {
					Constants.subCategory_id = "";
					Fragment frg1 = new CommonFragment();
					frg1.setArguments(Functions.getCommonBundle());
					FragmentTransaction ft = fm.beginTransaction();
					ft.replace(R.id.content_frame, frg1);
					ft.remove(currentFrag);

					ft.commit();
					return false;

				} else if (Functions.Trim(fragName).equalsIgnoreCase(CalendarDetailFragment.class.getSimpleName().toString())) {
					Fragment frg1 = new CommonFragment();
					frg1.setArguments(Functions.getCommonBundle());

					FragmentTransaction ft = fm.beginTransaction();
					ft.replace(R.id.content_frame, frg1);
					ft.remove(currentFrag);

					ft.commit();
					return false;

				// Business
				} else if (Functions.Trim(fragName).equalsIgnoreCase(BusinessFragment.class.getSimpleName().toString())) {

					// Leaving the business list clears its title, content and list, detail and map
					// flags, and drops the cached view.
					Constants.RIP_Title = "";
					Constants.content_id 	= "";
					Constants.objType		= 0;

					if (Functions.Trim(fragName).equalsIgnoreCase("BusinessFragment")) {

						Constants.isInList 		= false;
						Constants.isInDetail 	= false;
						Constants.isInMap 		= false;
						BusinessFragment.isMap 	= false;
						BusinessFragment.v = null;

					}

					Fragment frg1 = new CommonFragment();
					frg1.setArguments(Functions.getCommonBundle());
					FragmentTransaction ft = fm.beginTransaction();
					ft.replace(R.id.content_frame, frg1);
					ft.remove(currentFrag);

					ft.commit();
					return false;


				} else if (Functions.Trim(fragName).equalsIgnoreCase(OpinionComment_Fr.class.getSimpleName().toString())) {
					// Back from comments reopens the single opinion, using the position and id
					// saved in Constants.
					Bundle args = new Bundle();
					args.putInt("selected_position", Constants.opinionPos);
					args.putString("selected_opinion_id", Constants.opinionId);

					Fragment frg1 = new OpinionSingleView_Fr();
					frg1.setArguments(args);
					FragmentTransaction ft = fm.beginTransaction();
					ft.replace(R.id.content_frame, frg1);
					ft.remove(currentFrag);

					ft.commit();
					return false;
				} else if (Functions.Trim(fragName).equalsIgnoreCase(OpinionSingleView_Fr.class.getSimpleName().toString())) {

					Fragment frg1 = new OpinionMain_Fr();
					FragmentTransaction ft = fm.beginTransaction();
					ft.replace(R.id.content_frame, frg1);
					ft.remove(currentFrag);

					ft.commit();
					return false;

				} else if (Functions.Trim(fragName).equalsIgnoreCase(CommonFragment.class.getSimpleName().toString()) ||
						Functions.Trim(fragName).equalsIgnoreCase(MyReports_Fr.class.getSimpleName().toString()) ||
						Functions.Trim(fragName).equalsIgnoreCase(OpinionMain_Fr.class.getSimpleName().toString())
						|| Functions.Trim(fragName).equalsIgnoreCase(CategoryViewerFragment.class.getSimpleName().toString())
						|| Functions.Trim(fragName).equalsIgnoreCase(HomeFragment.class.getSimpleName().toString()) ||
						Functions.Trim(fragName).equalsIgnoreCase(HomeHorizontalFragment.class.getSimpleName().toString()) ||
						Functions.Trim(fragName).equalsIgnoreCase(HomeVerticalFragment.class.getSimpleName().toString()) ||
						Functions.Trim(fragName).equalsIgnoreCase(HomeFourFragment.class.getSimpleName().toString()) ||
						Functions.Trim(fragName).equalsIgnoreCase(HomeFiveFragment.class.getSimpleName().toString())) {

					// Top-level list screens go up one level or home. A CommonFragment whose
					// parent has more than three categories, outside businesses, returns to the
					// category viewer. Example: 5 categories under the parent give
					// CategoryViewerFragment, while 3 go home. Home screens instead close an open
					// drawer or ask before exiting.
					if (Functions.Trim(fragName).equalsIgnoreCase(CommonFragment.class.getSimpleName().toString()) ||
							Functions.Trim(fragName).equalsIgnoreCase(MyReports_Fr.class.getSimpleName().toString()) ||
							Functions.Trim(fragName).equalsIgnoreCase(OpinionMain_Fr.class.getSimpleName().toString()) ||
							Functions.Trim(fragName).equalsIgnoreCase(CategoryViewerFragment.class.getSimpleName().toString())) {

						List<Category> categories = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getCategory(String.format(DBParser.getCategory_Some,Constants.parent_id));
						if (Functions.Trim(fragName).equalsIgnoreCase(CommonFragment.class.getSimpleName().toString())
								&& categories != null && categories.size() > 3
								&& !Functions.Trim(Constants.menuType).equalsIgnoreCase("businesses")) {

							Constants.objType = 0;
							Fragment frg1 = new CategoryViewerFragment();
							frg1.setArguments(Functions.getCommonBundle());
							FragmentTransaction ft = fm.beginTransaction();

							ft.replace(R.id.content_frame, frg1);
							ft.remove(currentFrag);

							ft.commit();

						} else {

							// Same reset as gotoDashboard, followed by the home fragment for the
							// dashboard type.
							CommonFragment.selectedCategory    = 0;
							CommonFragment.selectedSubCategory = 0;
							Constants.SubCat_Pos      = 0;
							Constants.Cat_Pos         = 0;
							Constants.businessPager_Pos = 0;
							Constants.parent_id = "";
							Constants.parent_name = "";
							Constants.subCategory_id = "";
							Constants.subCategory_name = "";
							Constants.content_id = "";
							Constants.content_name = "";
							Constants.selCategory = -1;
							Constants.selSubcategory = -1;
							Constants.selCategory_id = "";
							Constants.isLocation_required = true;
							Constants.selSubcategory_id = "";
							Constants.RAI_CategoryName = "";
							Constants.subCat_Name = "";
							Constants.CATEGORY_TYPE = Constants.RAI_TYPE[0];
							Constants.current_OpenCategory = 0;
							Constants.needToShowLogIn = true;
							Constants.opinionPos = -1;
							Constants.opinionId = "";
							Constants.canGetOpinions = true;
							menuSIndex = -1;

							FragmentTransaction ft = fm.beginTransaction();

							switch (AppPreference.getInstance(UILApplication.application).getDashboardType()) {
								case 1:
									main_iv2.setImageResource(R.drawable.background_first);
									ft.replace(R.id.content_frame, new HomeFragment());

									fm.popBackStack(HomeFragment.class.getSimpleName().toString(),FragmentManager.POP_BACK_STACK_INCLUSIVE);

									break;
								case 2:
									main_iv2.setImageResource(R.drawable.background_second);
									ft.replace(R.id.content_frame, new HomeVerticalFragment());
									fm.popBackStack(HomeVerticalFragment.class.getSimpleName().toString(),FragmentManager.POP_BACK_STACK_INCLUSIVE);

									break;
								case 3:
									main_iv2.setImageResource(R.drawable.full_background);
									ft.replace(R.id.content_frame, new HomeHorizontalFragment());
									fm.popBackStack(HomeHorizontalFragment.class.getSimpleName().toString(),FragmentManager.POP_BACK_STACK_INCLUSIVE);

									break;
								case 4:
									main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
									ft.replace(R.id.content_frame, new HomeFourFragment());

									fm.popBackStack(HomeFourFragment.class.getSimpleName().toString(),FragmentManager.POP_BACK_STACK_INCLUSIVE);
									break;
								case 5:
									main_iv2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
									ft.replace(R.id.content_frame, new HomeFiveFragment());
									fm.popBackStack(HomeFourFragment.class.getSimpleName().toString(),FragmentManager.POP_BACK_STACK_INCLUSIVE);
									break;
								default:
									main_iv2.setImageResource(R.drawable.background_first);
									ft.replace(R.id.content_frame, new HomeFragment());
									fm.popBackStack(HomeFragment.class.getSimpleName().toString(),FragmentManager.POP_BACK_STACK_INCLUSIVE);
									break;
							}
							ft.remove(currentFrag);
							ft.commitAllowingStateLoss();
							// Pending database records are applied once the user is back on the
							// home screen.
							refreshAfterDBUpdate();
						}

					} else {
						if (drawerCloser != null && drawerCloser.getVisibility() == View.VISIBLE) {
							drawerCloser.callOnClick();
						} else {

							exit_alt();

						}

					}
					return false;

				} else {
						// Any other fragment is popped from the back stack and removed from the
						// frame.
						fm.popBackStack();
						removeCurrentFragment();
						return false;

				}

			} catch (Exception e) {
			}
		}

		if (drawerCloser != null) {
			drawerCloser.setVisibility(View.GONE);
		}

		return false;
	}

	/**
	 * Removes whatever fragment is in the frame, if any, and commits at once. A plain commit
	 * throws if the activity has already saved its state.
	 */
	public void removeCurrentFragment() {
		Fragment currentFrag = mFragmentActivity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		FragmentTransaction transaction = mFragmentActivity.getSupportFragmentManager().beginTransaction();

		String className;
		if (currentFrag != null) {
			className = currentFrag.getClass().getSimpleName();
		}

		if (currentFrag != null) {
			transaction.remove(currentFrag);
		}

		transaction.commit();

		FragmentManager fragmentManager = mFragmentActivity.getSupportFragmentManager();
		if (fragmentManager.getBackStackEntryCount() <= 1) {

		}
	}

	/**
	 * Asks for confirmation. "Yes" clears app data, finishes and kills the process, so no static
	 * state survives; "No" only closes the dialog.
	 */
	private void exit_alt() {

		final AlertDialog alertDialog = new AlertDialog.Builder(this).create();

		alertDialog.setMessage("Are you sure you want to exit?");

		alertDialog.setButton("Yes", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				Functions.clearApplicationData(getApplicationContext());
				finish();
				android.os.Process.killProcess(android.os.Process.myPid());

			}
		});

		alertDialog.setButton2("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				alertDialog.dismiss();
			}
		});

		alertDialog.show();

	}

	/**
	 * Appends a menu to allMenus and to every drawer group whose name matches its header, ignoring
	 * case. With fewer than two groups, or when no group matches, the whole drawer is rebuilt from
	 * the database instead. A rebuild also reloads allMenus, so the appended object stays only if
	 * it is stored there. Example: groups MAIN MENU and OPINION, header "opinion" joins OPINION;
	 * header "FAVORITE MENU" triggers a rebuild.
	 */
	public void addDrawerMenu(Menus object) {

		allMenus.add(object);
		boolean gotParent = false;

		if (slider_MenuParents != null && slider_MenuParents.size() > 1) {

			for (int _cnt = 0; _cnt < slider_MenuParents.size(); _cnt++) {
				if (object.getMenu_HeaderName().equalsIgnoreCase(slider_MenuParents.get(_cnt).getName())) {
					slider_MenuParents.get(_cnt).getMenu2Obj().add(object);
					gotParent = true;
				}

			}
			if (!gotParent) {

				setSliderAdapter();
			}

		} else {

			setSliderAdapter();
		}

		sliderAdapter.notifyDataSetChanged();

	}

	/**
	 * Static so the adapter can be replaced from the UI-thread runnable in setSliderAdapter.
	 */
	private static SliderAdapter sliderAdapter ;
	/**
	 * Drawer groups in display order, rebuilt by setSliderAdapter and extended by addDrawerMenu.
	 */
	private ArrayList<MenuParent> slider_MenuParents = new ArrayList<>();

	/**
	 * Reloads all menus and groups the drawer as main menu, my report, opinion, then favorites.
	 * Each group is added only when it has rows. The adapter is created on the UI thread, because
	 * this method is also called from background work.
	 */
	public void setSliderAdapter() {

		allMenus = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getMenu(DBParser.getMenu_All);
		/** Main Menu List**/
		List<Menus> mainMenus = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getMenu(String.format(DBParser.getMenu_ByHeader, "MAIN MENU','"));

		List<Menus> favoriteMenus = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getMenu(String.format(DBParser.getMenu_ByHeader, "FAVORITE MENU"));
		List<Menus> myReportMenus = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getMenu(String.format(DBParser.getMenu_ByHeader, "MY REPORT"));
		List<Menus> opinionMenu = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getMenu(String.format(DBParser.getMenu_ByHeader, "OPINION"));
		slider_MenuParents.clear();

		if (mainMenus != null && mainMenus.size() > 0) {
			MenuParent main_menuParent = new MenuParent();
			main_menuParent.setName("MAIN MENU");
			main_menuParent.setMenu2Obj(mainMenus);
			slider_MenuParents.add(main_menuParent);
		}

		/** Report Menu List**/
		if (myReportMenus != null && myReportMenus.size() > 0) {

			MenuParent menuParent = new MenuParent();
			menuParent.setName("MY REPORT");
			// Only the first My Report entry is shown in the drawer.
			menuParent.setMenu2Obj(myReportMenus.subList(0, 1));
			slider_MenuParents.add(menuParent);
		}

		/** Opinion Menu List**/
		if (opinionMenu != null && opinionMenu.size() > 0) {

			MenuParent menuParent = new MenuParent();
			menuParent.setName("OPINION");
			menuParent.setMenu2Obj(opinionMenu);
			slider_MenuParents.add(menuParent);
		}

		/** Favorite Menu List**/
		if (favoriteMenus != null && favoriteMenus.size() > 0) {

			MenuParent menuParent = new MenuParent();
			menuParent.setName("FAVORITE MENU");
			menuParent.setMenu2Obj(favoriteMenus);
			slider_MenuParents.add(menuParent);
		}

		// runOnUiThread runs at once when already on the UI thread and otherwise posts to it.
		mFragmentActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				sliderAdapter = new SliderAdapter(mFragmentActivity, slider_MenuParents);
				mDrawerList.setAdapter(sliderAdapter);
			}
		});

		mDrawerList.setBackgroundColor(Constants.topBar_Color);

	}

	/**
	 * Shows the user header only when credentials are stored and its views exist. It shows a 65 dp
	 * cropped icon and the name as "first last". The icon comes from the cached placeholder, or
	 * from downloading the city's default icon into target. The sign-out icon uses the same two
	 * sources.
	 */
	public void addUserIcon() {

		if (AppPreference.getInstance(mFragmentActivity).haveCredential() && userDetail_Layout != null && userImage != null && userName != null) {

			userDetail_Layout.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams profileIMGParams = (LinearLayout.LayoutParams) userImage.getLayoutParams();
            profileIMGParams.height = (int) (65 * Global.density);
            profileIMGParams.width = (int) (65 * Global.density);
            userImage.setLayoutParams(profileIMGParams);

			if (Constants.urlPlaceholder != null) {
				userImage.setImageBitmap(Functions.getCroppedBitmap(Constants.urlPlaceholder, Constants.urlPlaceholder.getWidth()));
			} else {
				Picasso.with(mFragmentActivity).load(cityInfo.get(0).getDefault_icon()).into(target);
			}

			userName.setText(AppPreference.getInstance(mFragmentActivity).getFirstName() + " " + AppPreference.getInstance(mFragmentActivity).getLastName());
		}
        // Setting signOut icon
        if (Constants.urlPlaceholder != null) {
            signout_Icon.setImageBitmap(Functions.getCroppedBitmap(Constants.urlPlaceholder, Constants.urlPlaceholder.getWidth()));
        } else {
            Picasso.with(mFragmentActivity).load(cityInfo.get(0).getDefault_icon()).into(signoutTarget);
        }
	}

	/**
	 * Filled by validateForm and saved by the submit button, so they hold the last values the user
	 * entered.
	 */
	private String	first	= "", last = "", email = "", phone = "";

	/**
	 * Opens the profile editor pre-filled from preferences. Submit saves only after validateForm
	 * passes, then refreshes the drawer header.
	 */
	public void editLoginDialog() {

		loginDialog = new Dialog(mFragmentActivity);
		loginDialog.setCancelable(true);
		loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		loginDialog.setContentView(R.layout.rai_login_dialog);
		loginDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		firstName = (EditText) loginDialog.findViewById(R.id.edt_firstName);
		lastName = (EditText) loginDialog.findViewById(R.id.edt_lastName);
		eMail = (EditText) loginDialog.findViewById(R.id.edt_email);
		phoneNumber = (EditText) loginDialog.findViewById(R.id.edt_phoneNumber);
		tvCross = (TextView) loginDialog.findViewById(R.id.tvCross);
		
		firstName.setText(AppPreference.getInstance(mFragmentActivity).getFirstName());
		lastName.setText(AppPreference.getInstance(mFragmentActivity).getLastName());
		eMail.setText(AppPreference.getInstance(mFragmentActivity).getEmail());
		phoneNumber.setText(AppPreference.getInstance(mFragmentActivity).getPhoneNumber());

		cancelBt = (CustomTextView) loginDialog.findViewById(R.id.rai_login_cancel);
		submitBt = (CustomTextView) loginDialog.findViewById(R.id.rai_login_submit);
		// The last character of each required field's hint is drawn red; the phone hint is left
		// plain.
		Spannable firstNameSpann = new SpannableString(firstName.getHint().toString());
		firstNameSpann.setSpan(new ForegroundColorSpan(Color.RED), firstNameSpann.length() - 1, firstNameSpann.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		firstName.setHint(firstNameSpann);
		Spannable lastNameSpann = new SpannableString(lastName.getHint().toString());
		lastNameSpann.setSpan(new ForegroundColorSpan(Color.RED), lastNameSpann.length() - 1, lastNameSpann.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		lastName.setHint(lastNameSpann);

		Spannable eMailSpann = new SpannableString(eMail.getHint().toString());
		eMailSpann.setSpan(new ForegroundColorSpan(Color.RED), eMailSpann.length() - 1, eMailSpann.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		eMail.setHint(eMailSpann);

		tvCross.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				loginDialog.dismiss();

			}
		});

		cancelBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				loginDialog.dismiss();

			}
		});

		submitBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (validateForm(mFragmentActivity)) {

					AppPreference.getInstance(mFragmentActivity).save_LogInCredential(first, last, email, phone);
					addUserIcon();
					loginDialog.dismiss();

				}

			}
		});

		loginDialog.show();
	}

	/**
	 * Bound each time editLoginDialog runs; validateForm reads them.
	 */
	EditText		firstName, lastName, eMail, phoneNumber;

    /**
     * Checks fields in order: first name, last name, then a valid email. At the first failure it
     * shows a toast and returns false. Phone is optional: empty passes, and a non-empty value must
     * pass Functions.validatePhoneNumber. Example: first "Ann" with an empty last name gives
     * "Please enter last name.".
     */
    private boolean validateForm(Context context) {

		boolean firstTrue = false, lastTrue = false, emailTrue = false;
		boolean validForm = false;
		first = "";
		last = "";
		email = "";
		phone = "";
		first = firstName.getText().toString();
		last = lastName.getText().toString();
		email = eMail.getText().toString();
		phone = phoneNumber.getText().toString();

		/** Making sure that all the entries are filled */

		if (Functions.Trim(first).length() > 0) {
			firstTrue = true;
		} else {
            Functions.showToast(context, "Please enter first name.");
			return false;
		}

		if (Functions.Trim(last).length() > 0) {
			lastTrue = true;
		} else {
			Functions.showToast(context, "Please enter last name.");
			return false;
		}
		if (Functions.Trim(email).length() > 0  && Functions.validateEmail(email)) {
			emailTrue = true;
		} else {
			Functions.showToast(context, "Please enter a valid email address.");
			return false;
		}

		// The empty branch means the phone passed: it is either empty or valid.
		if ((Functions.Trim(phone).length() > 0 && Functions.validatePhoneNumber(phone)) || Functions.Trim(phone).length() <= 0) {
		} else {
			Functions.showToast(context, "Please enter correct Phone number.");
			return false;
		}
		
		if (firstTrue && lastTrue && emailTrue) {
			validForm = true;
		}
		return validForm;
	}

	Dialog	loginDialog;
	TextView		tvCross;
	/**
	 * Tapping the user header closes the drawer and opens the profile editor.
	 */
	private View.OnClickListener	userDetailListener	= new View.OnClickListener() {

															@Override
															public void onClick(View v) {
																MainActivity.this.toggle();
																editLoginDialog();
															}
														};

	/**
	 * Clears app data and drops instance, so static helpers no longer refer to this activity.
	 */
	@Override
	protected void onDestroy() {

		menuSIndex = -1;
		Functions.clearApplicationData(getApplicationContext());
		instance = null;
		super.onDestroy();

	}

	/**
	 * Picasso target for the user header icon. It shows the cropped bitmap, caches and saves it as
	 * the placeholder, and rebuilds the drawer, ignoring any error from the rebuild.
	 */
	private Target target = new Target() {

		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {

		}

		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
			if (bitmap != null) {
				userImage.setImageBitmap(Functions.getCroppedBitmap(bitmap, bitmap.getWidth()));
				Constants.urlPlaceholder = bitmap;
				Functions.save_PlaceHolder(mFragmentActivity, bitmap);
				try{
					setSliderAdapter();
				}catch (Exception e) {
				}
			}
		}

		@Override
		public void onBitmapFailed(Drawable errorDrawable) {

		}
	};
	private DisplayImageOptions options;
	/**
	 * Used by phoneDialog. It is initialised in onCreate.
	 */
	public ImageLoader imageLoader = ImageLoader.getInstance();

	
	/**
	 * Returning from the in-app web screen does not count as a pause, so it triggers no refresh in
	 * onResume.
	 */
	@Override
	protected void onPause() {
		if (!Constants.isWebActivity_Called) {
			paused = true;
		}
		super.onPause();
	}

	
	/**
	 * After a real pause the base API is fetched again silently, without the loader.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (paused) {
			paused = false;

			callNewMain_API(false);
		}
	}
	
	/**
	 * Utils flags decide whether the call and menu buttons show. INVISIBLE keeps their layout
	 * space. A hidden menu button also disables swiping, so the drawer cannot be opened at all.
	 */
	public void callHeader_HideShow(){
		
		if (actionbar_left_phone != null) {
			if (Utils.showCall_bt) {
				actionbar_left_phone.setVisibility(View.VISIBLE);
			} else {
				actionbar_left_phone.setVisibility(View.INVISIBLE);
			}
			
		}
		
		if (imgViewLeftSlider != null) {
			if (Utils.showMenu_bt) {
				imgViewLeftSlider.setVisibility(View.VISIBLE);
				getSlidingMenu().setSlidingEnabled(true);
			} else {
				imgViewLeftSlider.setVisibility(View.INVISIBLE);
				getSlidingMenu().setSlidingEnabled(false);
			}
			
			
		}

		

	}

	private AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * proceedFurther runs act_initializer only once all three are true and isCreated is still
	 * false; populate_4m_LocalData sets all three.
	 */
	public boolean getMain 	= false;
	public boolean getContent 	= false;
	public boolean getEvents 	= false;
	public boolean isCreated 	= false;
	
	
	
	/**
	 * Posts a multipart request with the city id, the device id under two names, and the stored
	 * API timestamp, which sign-out removes. A non-empty response goes to the response parser with
	 * this activity. An empty or null response shows a toast and closes the loader, but only when
	 * this call showed the loader.
	 */
	private void callNewMain_API(final boolean showProgressDialog) {
		
		
		if(showProgressDialog){
			showProgressDialog();
		}

		MultipartEntity parameters = new MultipartEntity();
		try {
			parameters.addPart("city_id", new StringBody(Utils.city_UDID));
			parameters.addPart("api_version", new StringBody("3.4"));
			parameters.addPart("deviceuid", new StringBody(Constants.android_DeviceId));
			parameters.addPart("device_id", new StringBody(Constants.android_DeviceId));
			parameters.addPart("timestamp", new StringBody(AppPreference.getInstance(instance).getDbApi_timestamp()));


		} catch (UnsupportedEncodingException e) {
			dismissProgressDialog();
		}

		Connection httpRequest = new Connection(Utils.NEW_BASE_API, parameters) {

			@Override
			protected void onPostExecute(String content) {
                if (content != null && content.length() > 0 ) {
                    try {
                        System.out.println("Response is coming");
                        // Parse errors are swallowed. The loader is closed only if this call
                        // opened it.
                        UILApplication.application.responseParser.parse_NewBaseAPI(instance, content);
                    }catch(Exception e){
                        if(showProgressDialog)
                            dismissProgressDialog();
                    }

                }else{
                    if(showProgressDialog) {
                        Functions.showToast(instance, "please try again!");
                        dismissProgressDialog();
                    }

                }
                

                super.onPostExecute(content);					
            }
        };

        // Connectivity is checked again here, because onResume and the retry dialog call this
        // method directly.
        if (Tools.isNetworkConnectionAvailable(instance)) {
            httpRequest.execute();
    
            System.out.println("Calling Main base API2");
        } else {
			if(showProgressDialog)
				dismissProgressDialog();
			if(showProgressDialog)
				Toast.makeText(this, "MyCity needs active internet connection!", Toast.LENGTH_LONG).show();
        }

	}

	
	/**
	 * Shows a full-screen white dialog that cannot be cancelled and whose only content is a Retry
	 * label. A tap dismisses it and fetches the base API again with the loader shown.
	 */
	public void showReCall_DBDialog(){
		final Dialog retryDialog = new Dialog(this);
		
		retryDialog.setCancelable(false);
		retryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		retryDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		retryDialog.getWindow().setGravity(Gravity.CENTER);
		retryDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		
		TextView retryButton = new TextView(instance);
		retryButton.setGravity(Gravity.CENTER);
		retryButton.setBackgroundColor(getResources().getColor(R.color.blue));
		// 8 dp padding on every side: density 3.0 gives 24 px.
		retryButton.setPadding((int)(Global.density*8),(int)( Global.density*8), (int)(Global.density*8), (int)(Global.density*8));
		retryButton.setText("Retry");
		retryButton.setTextColor(Color.WHITE);
		retryButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

		retryButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				retryDialog.dismiss();
				callNewMain_API(true);
			}
		});
		retryDialog.setContentView(retryButton);
		
		retryDialog.show();
		
	}
	

	/**
	 * If a pending-records file exists in the external cache directory, its JSON array is applied
	 * to the database with the pending timestamp from preferences. Any error is ignored, and
	 * without the file nothing happens.
	 */
	private void refreshAfterDBUpdate(){
		File dirFile = new File(getExternalCacheDir(), "mycity_responses");
		File file = new File(dirFile, "recordsToUpdate");
		if (file.exists()) {

			try {
				System.out.println("refreshAfterDBUpdate is called !");
				UILApplication.application.responseParser.updateDatabase_record(instance.getApplicationContext(), 
						AppPreference.getInstance(instance).getDB_pendingStamp().toString(),
						new JSONArray(Functions.getStringFromFile(file.getAbsolutePath().toString())) );
			} catch (Exception e) {
				
			}
			
		}
	}

	/**
	 * Resets the top bar for the home screen: transparent, empty title, and drawer closing
	 * enabled. The call button is made visible first, so callHeader_HideShow can hide it again
	 * when the flag says so.
	 */
	public void setHomeHeader(){
		
		topbar_rl_bg.setBackgroundColor(Color.TRANSPARENT);
		actionbar_left_phone.setVisibility(View.VISIBLE);
		actionbar_tv_title.setText("");
		canCallDrawerClose = true;

		this.callHeader_HideShow();

        dismissProgressDialog();
	}
	
	public static RelativeLayout topbar_rl_bg;
    /**
     * MULTIPLY multiplies each pixel by the font colour: white pixels take the font colour and
     * black ones stay black. With red (0xFFFF0000), a white icon turns red.
     */
    public void setTintImageView(){
        if (actionbar_left_phone != null)
            actionbar_left_phone.setColorFilter(Constants.font_color, PorterDuff.Mode.MULTIPLY);
        if (imgViewLeftSlider != null)
            imgViewLeftSlider.setColorFilter(Constants.font_color, PorterDuff.Mode.MULTIPLY);
        if (main_iv2 != null)
            main_iv2.setColorFilter(Constants.font_color, PorterDuff.Mode.MULTIPLY);
    }

	/**
	 * False until setHomeHeader runs, so taps on drawerCloser do nothing before then.
	 */
	private boolean canCallDrawerClose = false;

	/**
	 * Empties the two database tables at indexes 9 and 10 of DBParser.tableName before the opinion
	 * screen opens.
	 */
	public void clearOpinionData() {

		UILApplication.application.dbHelper.clearTable(DBParser.tableName[9]);
		UILApplication.application.dbHelper.clearTable(DBParser.tableName[10]);
	}


	
	/**
	 * Assigned outside this class and called whenever the window gains focus.
	 */
	public RaiLocation_Fr.onAttachedToWindowListener attachStateChangeListener;

	/**
	 * With local data present, all three loads count as done, so proceedFurther builds the UI at
	 * once.
	 */
	public void populate_4m_LocalData(){
		getContent = true;
		getMain = true;
		getEvents = true;

		proceedFurther();


	}

	/**
	 * Applies pending records and then builds the UI, once only. If initialisation throws, the
	 * loader is closed so the screen is not left blocked.
	 */
	private void proceedFurther(){
		if(getContent && getMain && getEvents && !isCreated){
			refreshAfterDBUpdate();
			try {
				act_initializer(false);
			} catch (Exception e) {
                dismissProgressDialog();
			}
		}		
	}
	
}
