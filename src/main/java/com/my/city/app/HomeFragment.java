/*
 * Builds the home dashboard, which shows a circular list of menu entries and a header with city
 * and weather details. onCreateView inflates the layout and registers this instance in
 * Constants.homeFrg. It then starts the shared image loader, calls initComponent to bind the
 * header views and calls setData to fill them. setData reads the dashboard menu, weather rows and
 * city rows from the app database through DBParser and fills the circular list adapter. A click on
 * a circle item resets the shared selection state in CommonFragment and Constants and lets
 * MainActivity.identifyData fill the menu fields in Constants. It then opens a web page or an
 * installed app, or swaps the fragment in R.id.content_frame, depending on Constants.menuType.
 */
package com.my.city.app;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prinotor.gg.R;
import com.my.city.app.beans.CityInfo;
import com.my.city.app.beans.DashboardMenu;
import com.my.city.app.beans.WeatherInfo;
import com.my.city.app.circularlist.CircleListView;
import com.my.city.app.circularlist.CircularViewModifier;
import com.my.city.app.circularlist.PackageAdapter;
import com.my.city.app.common.CommonFragment;
import com.my.city.app.common.fragment.BusinessFragment;
import com.my.city.app.common.fragment.MyReports_Fr;
import com.my.city.app.database.DBParser;
import com.my.city.app.opinion.OpinionMain_Fr;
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
import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment {

    private static final String TAG = HomeFragment.class.getSimpleName();
    private static final boolean DEBUG = false;


    private static final String SP_KEY_IS_FIRST_RUN = "isFirstRun";
    private static final String DRAG_LABEL_SHORTCUT = "Dragging shortcut";
    private static final long HOVER_TIME_TRIGGER = 500L;


    public static final int REQUEST_CODE_UNINSTALL = 1;


    private long mHoverStartTime;
    private int mLastPosition;

    /**
     * Bound in setData rather than initComponent, so it stays null until setData reaches that
     * point.
     */
    private CircleListView mCircleListView;
    /**
     * Built over dashboardMenus, so an adapter position also indexes dashboardMenus in the click
     * handler.
     */
    private PackageAdapter mPackageAdapter;

    private LinearLayout ll_cityDetail;
    CustomTextView tv_cityDate, tv_cityDay, tv_cityName, tv_cityTemp;
    ImageView iv_cityTempIcon, actionbar_left_phone;
    /**
     * Root view from onCreateView; initComponent and setData look up all their children in it, so
     * both need it inflated first.
     */
    View v;
    private DisplayImageOptions options;

    /**
     * Replaced by the database result in setData; the click listener indexes this same list with
     * adapter positions.
     */
    List<DashboardMenu> dashboardMenus = new ArrayList<DashboardMenu>();
    /**
     * Only the first row is ever read, for the header day, date, temperature and icon.
     */
    List<WeatherInfo> weatherInfo = new ArrayList<WeatherInfo>();
    List<CityInfo> cityInfo = new ArrayList<CityInfo>();

    /**
     * Process-wide singleton; it must be initialised (see onCreateView) before setData calls
     * displayImage.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    public int pos = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        try {
            // attachToRoot is false, so the fragment manager attaches the returned view itself.
            v = inflater.inflate(R.layout.fragment_home, container, false);
            Constants.homeFrg = this;

            // Uses the default configuration built from MainActivity.instance, which therefore
            // must already exist when this fragment is created.
            imageLoader.init(ImageLoaderConfiguration.createDefault(MainActivity.instance));

            MainActivity.instance.setHomeHeader();

            // initComponent must run before setData, because setData writes to the header views it
            // binds.
            initComponent();
            setData();
        } catch (Exception e) {
        }
        // Any exception above skips the remaining steps silently; if inflation itself threw, v may
        // be null here.
        return v;
    }

    /**
     * Binds only the header views; the circular list is looked up later in setData.
     */
    private void initComponent() {

        ll_cityDetail = (LinearLayout) v.findViewById(R.id.ll_cityDetail);

        tv_cityName = (CustomTextView) v.findViewById(R.id.tv_cityName);
        tv_cityDay = (CustomTextView) v.findViewById(R.id.tv_cityDay);
        tv_cityDate = (CustomTextView) v.findViewById(R.id.tv_cityDate);
        tv_cityTemp = (CustomTextView) v.findViewById(R.id.tv_cityTemp);
        iv_cityTempIcon = (ImageView) v.findViewById(R.id.iv_cityTempIcon);

    }

    /**
     * Each call reloads all three tables with a fresh DBParser over a readable database. An empty
     * cityInfo or weatherInfo list makes get(0) throw, which the outer catch swallows, leaving the
     * rest of the header unset.
     */
    public void setData() {
        try {

            dashboardMenus = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getDashboardMenu(DBParser.getDashBoard_All);

            // New lists replace the old ones, so repeated calls do not accumulate duplicate names
            // or icons.
            Constants.menuName = new ArrayList<String>();
            Constants.menuIcon = new ArrayList<String>();

            // Fills two parallel lists: index i of menuName and of menuIcon describe the same menu
            // row.
            for (int i = 0; i < dashboardMenus.size(); i++) {

                Constants.menuName.add(dashboardMenus.get(i).getmenu_item_name());
                Constants.menuIcon.add(dashboardMenus.get(i).getmenu_item_icon());

            }

            weatherInfo = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getWeatherInfo(MainActivity.instance);

            cityInfo = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getCityInfo(MainActivity.instance);

            mCircleListView = (CircleListView) v.findViewById(R.id.circle_list);

            mPackageAdapter = new PackageAdapter(MainActivity.instance, dashboardMenus);

            mPackageAdapter.setOnCircleItemClickListener(new PackageAdapter.OnCircleItemClickListener() {
                @Override
                public void onClick(View v, final BaseAdapter adapter) {
                    // The adapter position is read from the clicked view's tag under
                    // R.id.key_position and unboxed from an Integer.
                    final int position = (Integer) v.getTag(R.id.key_position);
                    final DashboardMenu dashboardmenu = (DashboardMenu) mPackageAdapter.getItem(position);
                    // Items without a subtype are ignored entirely: no progress dialog and no
                    // navigation.
                    if ((dashboardmenu != null)&&(dashboardmenu.getmenu_item_subtype() != null))
                    {
                        MainActivity.showProgressDialog();
                        MainActivity.hideHandler(1000);

                        // The next screen starts from its first category, subcategory and pager
                        // page instead of a position left over from an earlier visit.
                        CommonFragment.selectedCategory = 0;
                        CommonFragment.selectedSubCategory = 0;

                        Constants.SubCat_Pos = 0;
                        Constants.Cat_Pos = 0;
                        Constants.businessPager_Pos = 0;

                        MainActivity.menuSIndex = position;

                        // The branches below read Constants.menuType, the URL fields and objType
                        // right after this call, relying on identifyData having set them for this
                        // item.
                        MainActivity.identifyData(dashboardMenus.get(position));

                        // For html items, the page is opened unless android_app_url names an app
                        // that is installed, in which case that app is launched instead.
                        if (Constants.menuType.equalsIgnoreCase("html")) {

                            if (Constants.android_app_url.equalsIgnoreCase("")
                                    || // App url is not available
                                    !Functions.appInstalledOrNot(MainActivity.instance, Constants.android_app_url)) // App is not installed
                            {

                                // The in-built browser is kept only when android_url is empty; a
                                // non-empty android_url replaces menu_item_url and turns the
                                // in-built browser off.
                                boolean isInbuiltBrowser = true;

                                if (!Constants.android_url.equalsIgnoreCase("")) {
                                    Constants.menu_item_url = Constants.android_url;
                                    isInbuiltBrowser = false;
                                }

                                if (dashboardMenus.get(position).getDevice_id_needed().equalsIgnoreCase("yes")) {
                                    // Appends the device id as a query parameter, e.g. "page" and id "42"
                                    // give "page?device_id=42", and "page?a=1" gives "page?a=1&device_id=42".
                                    Constants.menu_item_url = Constants.menu_item_url + (Constants.menu_item_url.contains("?") ? "&" : "?") + "device_id=" + Constants.android_DeviceId;
                                }

                                // A "yes" hands the URL to openWebURL; any other value first sets
                                // the catch, navigation-type and alert flags, then returns to the
                                // dashboard and opens the browser activity.
                                if (dashboardMenus.get(position).getMenu_web_openExternalBrowser().equalsIgnoreCase("yes"))
                                    Functions.openWebURL(MainActivity.instance, Constants.menu_item_url, isInbuiltBrowser);
                                else {
                                    Constants.navigationCatch = dashboardMenus.get(position).getMenu_webCatch().equalsIgnoreCase("yes");
                                    Functions.setWebNavigationType(dashboardMenus.get(position).getMenu_web_navigationType().toString());
                                    Constants.showAlert = dashboardMenus.get(position).getShow_alert().equalsIgnoreCase("yes");
                                    MainActivity.instance.gotoDashboard();
                                    Functions.openBrowser_Act(MainActivity.instance, Constants.menu_item_url, Constants.parent_name, Constants.menu_item_data);
                                }
                            } else // App given in app_url is installed
                            {
                                Functions.openApp(MainActivity.instance, Constants.android_app_url);
                            }
                        } else {
                            if (Constants.objType == 0)
                            {
                            } else if (Constants.objType == 1) {
                            } else if (Constants.objType == 2) {
                            }

                            // Maps the menu type, compared case-insensitively after
                            // Functions.Trim, to a category number. For example "Places" gives 2
                            // and "OPINION" gives 8, while an unmatched type leaves
                            // current_OpenCategory at its previous value.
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

                            FragmentManager fragmentManager = MainActivity.instance.getSupportFragmentManager();
                            // Pops the back stack entry whose commit id is 1, together with every
                            // entry above it, when such an entry exists.
                            fragmentManager.popBackStack(1, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            FragmentTransaction ft = fragmentManager
                                    .beginTransaction();
                            Fragment fragment = null;

                            // "MY REPORT" and "OPINION" get their own screens, with opinion data
                            // cleared first. Every other type, including ones not mapped above,
                            // opens CategoryViewerFragment with the common arguments.
                            if (Functions.Trim(Constants.menuType).equalsIgnoreCase(Functions.Trim("MY REPORT"))) {
                                fragment = new MyReports_Fr();
                            } else if (Functions.Trim(Constants.menuType).equalsIgnoreCase("OPINION")) {
                                fragment = new OpinionMain_Fr();
                                MainActivity.instance.clearOpinionData();
                            } else {
                                fragment = new CategoryViewerFragment();
                                fragment.setArguments(Functions.getCommonBundle()); // This method returns the common arguments for the "fragment".
                            }

                            // Read before the replace, so it is the fragment being left; its class
                            // name labels the back stack entry below.
                            Fragment currentFrag = fragmentManager.findFragmentById(R.id.content_frame);

                            // The static view references and the back-load listener list shared by
                            // CommonFragment and BusinessFragment are reset before the new
                            // fragment is installed.
                            CommonFragment.v = null;
                            BusinessFragment.v = null;

                            CommonFragment.fragmentBackLoadListeners = new ArrayList<>();

                            ft.replace(R.id.content_frame, fragment);

                            // Only CommonFragment subclasses are added to the back stack, and this
                            // expects a fragment to be present in content_frame to name the entry.
                            if (fragment instanceof CommonFragment)
                                ft.addToBackStack(currentFrag.getClass().getName().toString());

                            ft.commit();

                        }

                    }
                }

            });

            mCircleListView.setAdapter(mPackageAdapter);
            // The modifier is set after the adapter, on the same list view.
            mCircleListView.setViewModifier(new CircularViewModifier());

            // All four header texts take the colour held in Constants.font_color.
            tv_cityName.setTextColor(Constants.font_color);
            tv_cityDay.setTextColor(Constants.font_color);
            tv_cityDate.setTextColor(Constants.font_color);
            tv_cityTemp.setTextColor(Constants.font_color);

            tv_cityName.setText(cityInfo.get(0).getName());

            // Utils.showWeather_info decides whether the whole city and weather block is shown or
            // collapsed with GONE.
            if (Utils.showWeather_info) {
                ll_cityDetail.setVisibility(View.VISIBLE);
                // An empty day or date from the database falls back to Utils.getDay or
                // Utils.getCurDate.
                tv_cityDay.setText(weatherInfo.get(0).getDay().equalsIgnoreCase("") ? Utils.getDay() : weatherInfo.get(0).getDay());
                tv_cityDate.setText(weatherInfo.get(0).getDate().equalsIgnoreCase("") ? Utils.getCurDate() : weatherInfo.get(0).getDate());
                tv_cityTemp.setText(weatherInfo.get(0).getTemp());

                // has weatherIcon to display or not first checked
                String weatherFile = Functions.has_weatherIcon(MainActivity.instance);

                // While offline with a saved icon file, that file is shown first.
                if (!Tools.isNetworkConnectionAvailable(
                        MainActivity.instance) && // Device has no internet connection
                        !weatherFile.equalsIgnoreCase("")) // A saved weatherIcon exists
                    Picasso.with(MainActivity.instance).load(new File(weatherFile))
                            .into(iv_cityTempIcon);

                // A non-empty icon URL is still requested, so when it loads it replaces any cached
                // file shown above.
                if (!weatherInfo.get(0).getTemp_icon().equalsIgnoreCase(""))
                    Picasso.with(MainActivity.instance).load(weatherInfo.get(0).getTemp_icon())
                            .into(weatherIcon_Target);
                else
                    imageLoader.displayImage(weatherInfo.get(0).getTemp_icon(), iv_cityTempIcon);

            } else
                ll_cityDetail.setVisibility(View.GONE);

        } catch (Exception e) {
        }
    }

    /**
     * Picasso holds a Target only weakly, so keeping this one in a field keeps it reachable until
     * the load finishes.
     */
    Target weatherIcon_Target = new Target() {

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // The image is set before saving, so a NullPointerException from save_weatherIcon,
            // swallowed here, does not stop the icon from showing.
            if (bitmap != null) {
                iv_cityTempIcon.setImageBitmap(bitmap);
                try {
                    Functions.save_weatherIcon(MainActivity.instance.getApplicationContext(), bitmap);
                } catch (NullPointerException e) {
                }
            }
        }

        // On failure the view keeps whatever icon was already set, such as the saved file loaded
        // while offline.
        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
