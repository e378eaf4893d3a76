/*
 * Holds process-wide shared state as static fields: fixed keys, menu labels and colors, plus
 * mutable selection, navigation and screen flags that other classes read and write directly.
 * Because every field is static, values last for the life of the process and a change made by one
 * screen is seen by all. A few static helpers gate content API calls, track which parent ids have
 * been loaded and report whether a network connection is active.
 */
package com.my.city.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.my.city.app.HomeFragment;
import com.my.city.app.RAI.RaiLocation_Fr;
import com.my.city.app.beans.Event;
import com.my.city.app.beans.News;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Constants {
	
	public static interface OnDBDownloaded {
		void OnDatabaseDownloaded();
	}
	/**
	 * Constants are in week order from Sunday, so ordinal 0 is Sun and 6 is Sat; WEEK_DAYS_full
	 * uses the same order, so one ordinal names the same day in both enums.
	 */
	public enum shortWEEK_DAYS {
		Sun, Mon, Tue, Wed, Thu, Fri, Sat
	}

	public enum WEEK_DAYS_full {
		SUNDAY, MONDAY, TUESDAY, WEDNESDAY, THURSDAY, FRIDAY, SATURDAY
	}

	public static enum NavigationType {
		NONE, COMPLETE, REFRESH, FULL_SCREEN
	}
	public static final String		KEY_API_VERSION				= "api_version";
	public static final String		VALUE_API_VERSION			= "3.4";

	public static final int			limit						= 50;

	// Title of main menu list

	public static final String		mainMenu					= "MAIN MENU";
	public static final String		favoriteMenu				= "FAVORITE MENU";

	public static final String		myReportMenu				= "MY REPORT";
	public static final String		opinionMenu					= "OPINION";
	/**
	 * Kept as a string so its leading zeros survive; parsing it as an int would give 7.
	 */
	public static final String		opinionMenu_id				= "007";
	public static final String		audio						= "ADD AUDIO";
	public static final String		video						= "ADD VIDEO";
	public static final String		photo						= "ADD PHOTO";
    public static final String      REPORTISSUE = "REPORTISSUE";
	public static final String		reportMenu_Id				= "510";

	// list of Main Menu options
	public static ArrayList<String>	menuName					= new ArrayList<String>();
	public static ArrayList<String>	menuIcon					= new ArrayList<String>();
	/**
	 * Static reference to a fragment instance; it stays reachable until it is reassigned.
	 */
	public static HomeFragment		homeFrg;

	/**
	 * openAPI_Caller_Flag reads this value, and only 7 and 8 have an effect there.
	 */
	public static int				current_OpenCategory		= 0;
	public static boolean			isImageGallery_Called		= false;
	public static boolean			isWebActivity_Called		= false;
	public static boolean			isCalling					= false;

	public static String			id_key						= "parent_id";
	public static String			name_key					= "parent_name";
	public static List<News>		news						= new ArrayList<News>();
	public static int				currVideoPos				= 0;
	
	public static final String		SELECTED_POSITION			= "selected_position";
	public static final String		SELECTED_OPINION			= "selected_opinion";
	public static final String		SELECTED_OPINION_ID			= "selected_opinion_id";
	public static final String		recordsToUpdate				= "recordsToUpdate";
	public static final String		mycitykmlFiles				= "mycitykmlFiles";
	public static final String		mycityResponses				= "mycity_responses";

	public static float				overlay_opacity				= 1F;
	
	public static Bitmap	       urlPlaceholder				= null;
	
	public static String			Inspect_street				= "";
	public static String			Inspect_cross				= "";

	/**
	 * Stays null until assigned, so readers must check for null before iterating.
	 */
	public static ArrayList<Event>	calendarParents				= null;

	public static String			RIP_Title					= "";

	public static int				Cat_Pos						= 0;
	public static int				SubCat_Pos					= 0;

	// Reported issue screen Related data
	public static String			reportIcon					= "";
	public static String			opinionIcon					= "";

	public static final String		CALLBACK_URL				= "instagram://connect";
	public static final String		CLIENT_ID					= "YOUR_INSTAGRAM_CLIENT_ID";
	public static final String		CLIENT_SECRET				= "YOUR_INSTAGRAM_CLIENT_SECRET";
	/**
	 * Converts meters to miles: 1609.344 m times 0.000621371 is about 1.0 mile, and 5000 m gives
	 * about 3.11 miles.
	 */
	public static final double	milesMultiplier				= 0.000621371;

	public static String			weather_icon				= "weather_icon.png";
	public static int				selCategory					= -1;
	public static int				selSubcategory				= -1;
	public static String			selCategory_id				= "";
	public static String			selSubcategory_id			= "";
	public static boolean			isLocation_required			= true;
	public static String			RAI_CategoryName			= "";
	public static String			subCat_Name					= "";
	public static boolean			isReportIssueAnonymously	= false;
	public static boolean			needToShowLogIn				= true;
	public static boolean			goto_Location				= false;
	public static boolean			goto_Vehicle				= false;
	public static boolean			goto_Inspection				= false;
	public static boolean			goto_Addnotes				= false;
	public static String			disclosure					= "";

	/**
	 * Index 0 supplies the default CATEGORY_TYPE below.
	 */
	public static final String[]	RAI_TYPE					= { "standard", "Crime Report", "Request An Inspection Report",
			"Light Pole Issue Report", "Abandoned Vehicle Report"										};
	/**
	 * Compiles only because RAI_TYPE is declared above; a static initializer may not read a
	 * later-declared field by its simple name.
	 */
	public static String			CATEGORY_TYPE				= RAI_TYPE[0];
	public static String			CATEGORY_TYPE_ID			= "";
	public static String			ISSUE_CAT_ID				= "";
	public static String			CATEGORY_NAME				= "";

	public static boolean			performOn_zero				= true;
	public static boolean			isUpdateCalled				= false;

	public static int				navigationType				= -1;
	public static boolean			navigationCatch				= true;

	public static boolean			showAlert					= false;

	public static RaiLocation_Fr	raiLocation_Fr				= null;

	// Android Push Notification implementations
	public static String			android_DeviceId			= "";
	public static String			android_ModelId				= "";
	public static String			android_VERSION				= "";
	public static String			device_manufacturer			= "";
	public static String			device_Token				= "";

	// Key and secrets
	public static String			TWITTER_CONSUMER_KEY		= "YOUR_TWITTER_CONSUMER_KEY";
	public static String			TWITTER_CONSUMER_SECRET		= "YOUR_TWITTER_CONSUMER_SECRET";

	public static String			LINKEDIN_CONSUMER_KEY		= "YOUR_LINKEDIN_CONSUMER_KEY";
	public static String			LINKEDIN_CONSUMER_SECRET	= "YOUR_LINKEDIN_CONSUMER_SECRET";
	public static String			scopeParams					= "rw_nus+r_basicprofile";

	public static String			OAUTH_CALLBACK_SCHEME		= "x-oauthflow-linkedin";
	public static String			OAUTH_CALLBACK_HOST			= "callback";
	/**
	 * Built once at class initialization from the two fields above; reassigning the scheme or host
	 * later leaves this value unchanged.
	 */
	public static String			OAUTH_CALLBACK_URL			= OAUTH_CALLBACK_SCHEME + "://" + OAUTH_CALLBACK_HOST;

	/** Financial */
	public static int				businessPager_Pos			= 0;
	public static int				keyScrollOffsetY			= 777;

	public static int				ViewPager_ScrollSpeed		= 500;

	public static String			Main_bgImage				= "Main_bgImage.png";

	public static int				categoryUpdateHelper		= 3;

	public static String			menuType					= "";

	public static String			CityCouncilType				= "";

	/**
	 * Color.parseColor runs during class initialization and returns an opaque ARGB int for a
	 * #RRGGBB string; a malformed string would make class loading fail.
	 */
	public static int				dark_of_topbar				= Color.parseColor("#182133");

	public static int				CIRCULAR_ICON_COUNTER		= 2;

	public static int				invertFont_color			= Color.WHITE;

	public static int				Calendar_DatePos			= 0;
	public static String			Assets_EmptyHTML			= "file:///android_asset/empty.html";
	public static float				ACTIONBAR_SIZE				= 1F;
	public static float				ROOT_HEIGHT					= 1F;
	public static int				topBar_Color				= Color.parseColor("#333a4d");

	public static int				font_color					= Color.parseColor("#DCDCDC");

	public static String			default_PlaceHolder			= "default_PlaceHolder.png";

	public static int				calendar_Light				= Color.parseColor("#7F89A2");

	public static int				newsFeedFontColor			= Color.BLACK;

	public static boolean			canCall_MyReport_Content	= true;
	public static boolean			canCall_Opinion_Content		= true;

	/**
	 * Parent ids recorded by manageContent_ApiCall; resetAll_API_Caller_Flag swaps in a new empty
	 * set.
	 */
	public static Set<String>		parentLoaded				= new HashSet<String>();
	/**
	 * Records the current parent_id in parentLoaded; a Set holds each id once, so repeated calls
	 * for the same id change nothing. The method is synchronized on the Constants class.
	 */
	public static synchronized void manageContent_ApiCall() {
		if (!parentLoaded.contains(parent_id)) {
			parentLoaded.add(parent_id);
		}
	}

	/**
	 * Restores the call-gating flags to their starting values and replaces parentLoaded with a new
	 * empty set, so every parent id counts as not loaded again; selection and navigation fields
	 * keep their values.
	 */
	public static void resetAll_API_Caller_Flag() {
		canCall_MyReport_Content = true;
		canCall_Opinion_Content = true;
		isImageGallery_Called = false;
		isCalling = false;
		parentLoaded=new HashSet<String>();
	}

	/**
	 * Re-enables one content call according to current_OpenCategory: 7 sets
	 * canCall_MyReport_Content, 8 sets canCall_Opinion_Content, and any other value changes
	 * nothing. Neither flag is cleared here.
	 */
	public static void openAPI_Caller_Flag() {
		switch (current_OpenCategory) {
		case 7:
			canCall_MyReport_Content = true;
			break;
		case 8:
			canCall_Opinion_Content = true;
			break;
		}
	}

	/**
	 * Returns true only when an active network exists and reports connected-or-connecting,
	 * available and connected; with no active network getActiveNetworkInfo returns null and the
	 * result is false. The platform requires the ACCESS_NETWORK_STATE permission for this query.
	 */
	public static boolean isOnline(Context c) {
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting() && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
			return true;
		}
		return false;
	}

	/**
	 * Mutable screen-state flags shared by all classes; no method in this class resets them.
	 */
	public static boolean isInList=false;
	public static boolean isInDetail=false;
	public static boolean isInMap=false;
	public static int    objType=0;
	public static String android_app_url="";
	public static String menu_item_data="";
	public static int shortCutType=0;


	
	 public static String android_url = "";          
	 public static String menu_item_url = "";
	 public static String rai_kml_url = "";
	 /**
	  * Read by manageContent_ApiCall, so set it before calling that method.
	  */
	 public static String parent_id="";
	 public static String content_id="";
	 public static String parent_name="";
	 public static String content_name="";
	 public static String subCategory_id="";
	 public static String subCategory_name="";
	 public static int opinionPos=-1;
	 public static String opinionId="";
	 public static boolean canGetOpinions=true;
	 public static String localDeal_String="local deal";
}
