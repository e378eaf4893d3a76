/*
 * Builds the home dashboard: it reads dashboard menus, weather and city info from the local
 * database, fills a city and weather header, and lays the menus out as vertical columns of
 * two-item rows inside a horizontal scroller. onCreateView prepares image display options and then
 * calls initComponent, which finds the views and registers a one-shot layout listener, and then
 * setData, which loads the lists. The listener fires on a layout pass after onCreateView returns,
 * so createMenuColumns sees the loaded menus and real pixel sizes. Each tile comes from
 * getItemView, whose click handler writes the chosen menu into static state on MainActivity and
 * Constants, then opens an installed app, a web page or a new fragment.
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
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prinotor.gg.R;
import com.my.city.app.beans.CityInfo;
import com.my.city.app.beans.DashboardMenu;
import com.my.city.app.beans.WeatherInfo;
import com.my.city.app.circularlist.Global;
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
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HomeHorizontalFragment extends Fragment {

    View v;
    LinearLayout mainContainer;
    HorizontalScrollView horizontalScrollView;
    /**
     * Replaced wholesale in setData; createMenuColumns, getItemView and the click handler all
     * index into this list by menu position.
     */
    List<DashboardMenu> dashboardMenus=new ArrayList<DashboardMenu>();
    List<WeatherInfo> weatherInfo=new ArrayList<WeatherInfo>();
    List<CityInfo> cityInfo=new ArrayList<CityInfo>();
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Shared by all tiles: getItemView overwrites it with a fresh Holder for each item, so it only
     * ever refers to the most recently built tile.
     */
    Holder holder;
    LayoutInflater inflater;
    private LinearLayout ll_cityDetail;
    private CustomTextView tv_cityName,tv_cityDay,tv_cityDate,tv_cityTemp;
    private ImageView iv_cityTempIcon,home_h_mainiv;
    private DisplayImageOptions options;
    /**
     * Guards against rebuilding the placeholder display options; it is an instance field, so if
     * the view is recreated on the same fragment instance, the options from the first build are
     * kept.
     */
    private boolean hasHolder = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v=inflater.inflate(R.layout.fragment_home_horizontal, container, false);

        // With a placeholder bitmap available, options come from Functions.getDisplayOptions with
        // size 60. Otherwise plain memory-and-disk caching options are used. When hasHolder is
        // already true, options is left as it was.
        if(Constants.urlPlaceholder!=null){
            if(!hasHolder){
                hasHolder=true;
                options= Functions.getDisplayOptions(MainActivity.instance, 60, true);
            }
        }else {
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
        }
        MainActivity.instance.setHomeHeader();
        initComponent();
        setData();
        return v;
    }

    private void initComponent(){
        // Kept for getItemView, which inflates every menu tile with it.
        inflater=LayoutInflater.from(MainActivity.instance);
        horizontalScrollView=(HorizontalScrollView)v.findViewById(R.id.horizontalScrollView1);
        mainContainer=(LinearLayout)v.findViewById(R.id.ll_mainMenuDock);
        ll_cityDetail=(LinearLayout)v.findViewById(R.id.ll_cityDetail);
        tv_cityName=(CustomTextView)v.findViewById(R.id.tv_cityName);
        tv_cityDay=(CustomTextView)v.findViewById(R.id.tv_cityDay);
        tv_cityDate=(CustomTextView)v.findViewById(R.id.tv_cityDate);
        tv_cityTemp=(CustomTextView)v.findViewById(R.id.tv_cityTemp);
        iv_cityTempIcon=(ImageView)v.findViewById(R.id.iv_cityTempIcon);
        // The listener sits on the root layout, but it reads the scroll view's size, which is only
        // non-zero once a layout pass has measured it.
        ViewTreeObserver vto = v.findViewById(R.id.rl_main).getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // Width and height are in pixels; createMenuColumns converts its row height with
                // the screen density before dividing.
                createMenuColumns(horizontalScrollView.getWidth(),horizontalScrollView.getHeight());

                ViewTreeObserver obs = v.findViewById(R.id.rl_main).getViewTreeObserver();
                // Removing the listener keeps createMenuColumns to a single run; every later layout pass
                // would otherwise append another full set of columns.
                obs.removeGlobalOnLayoutListener(this);
            }
        });
    }

    private void setData(){
        // Each query builds its own DBParser over a readable database from the application's
        // helper.
        dashboardMenus=new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getDashboardMenu(DBParser.getDashBoard_All);
        weatherInfo=new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getWeatherInfo(MainActivity.instance);
        cityInfo=new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getCityInfo(MainActivity.instance);
        tv_cityName.setTextColor(Constants.font_color);
        tv_cityDay.setTextColor(Constants.font_color);
        tv_cityDate.setTextColor(Constants.font_color);
        tv_cityTemp.setTextColor(Constants.font_color);

        // Requires at least one city row; get(0) on an empty list throws
        // IndexOutOfBoundsException. The weather branch below has the same requirement for
        // weatherInfo.
        tv_cityName.setText(cityInfo.get(0).getName());

        if(Utils.showWeather_info){
            ll_cityDetail.setVisibility(View.VISIBLE);
            // An empty stored day or date falls back to the values from Utils, so the header never
            // shows a blank field when weather is enabled.
            tv_cityDay.setText(!weatherInfo.get(0).getDay().equalsIgnoreCase("")?weatherInfo.get(0).getDay():Utils.getDay());
            tv_cityDate.setText(!weatherInfo.get(0).getDate().equalsIgnoreCase("")?weatherInfo.get(0).getDate():Utils.getCurDate());
            tv_cityTemp.setText(weatherInfo.get(0).getTemp());

            String weatherFile=Functions.has_weatherIcon(MainActivity.instance);
            // When offline and a cached icon file path exists, the cached icon is shown from disk.
            // The online load below can still replace it if the icon URL is non-empty.
            if(!Tools.isNetworkConnectionAvailable(MainActivity.instance) && !weatherFile.equalsIgnoreCase("")){
                Picasso.with(MainActivity.instance)
                        .load(new File(weatherFile))
                        .into(iv_cityTempIcon);
            }

            // A non-empty icon URL is fetched by Picasso into weatherIcon_Target, which both
            // displays the bitmap and saves it.
            if(!weatherInfo.get(0).getTemp_icon().equalsIgnoreCase("")){
                Picasso.with(MainActivity.instance)
                        .load(weatherInfo.get(0).getTemp_icon())
                        .into(weatherIcon_Target);
            }else {
                imageLoader.displayImage(weatherInfo.get(0).getTemp_icon(), iv_cityTempIcon);
            }
        }else{
            ll_cityDetail.setVisibility(View.GONE);
        }
    }

    /**
     * Held in a field because Picasso keeps only a weak reference to a Target; a short-lived
     * anonymous target could be collected before the bitmap arrives.
     */
    Target weatherIcon_Target=new Target(){
        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

            if(bitmap!=null){
                iv_cityTempIcon.setImageBitmap(bitmap);

                // A NullPointerException while saving is swallowed, so the icon stays on screen
                // even if the save fails.
                try {
                    Functions.save_weatherIcon(MainActivity.instance.getBaseContext(), bitmap);
                } catch (NullPointerException e) {
                }
            }
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }
    };

    @Override
    public void onDestroy() {

        super.onDestroy();
    }
    /**
     * Example: width 720, height 1000, density 2. A row is 70*2 = 140 px, so rowsPerColumn =
     * 1000/140 ≈ 7.14, allowing 7 rows and 14 items per column. Twenty menus give a first column
     * of 14 items and a second with 6 items in 3 rows, plus 4 empty rows.
     */
    public void createMenuColumns(int width,int height){
        int menuCnt=dashboardMenus.size();

        int x, y;
        int i;
        // Row height in density-independent units; it is multiplied by the display density below
        // to match the pixel height.
        int item_H=70;
        int item_W=0;
        // Each item is half the visible width, so one column of two items fills the viewport and
        // further columns are reached by scrolling.
        item_W=width/2;
        // at least one row per column, otherwise no item is ever placed
        float rowsPerColumn=Math.max(1, height/(item_H*getResources().getDisplayMetrics().density));
        // The int height divided by a float product gives float division, so rowsPerColumn keeps
        // its fraction.
        i=(int) Math.ceil(menuCnt/rowsPerColumn);

        // pos only advances inside the inner loop. rowsPerColumn is at least 1, so each pass places
        // at least one item and the loop always ends.
        for(int pos=0;pos<dashboardMenus.size();){

            LinearLayout subContainer=new LinearLayout(MainActivity.instance);
            subContainer.setOrientation(LinearLayout.VERTICAL);
            // rowsPerColumn is a float, so 5.4 allows 5 rows. Once the menus run out, the last column
            // still gets its remaining rows, added empty.
            for(x=1;x<=rowsPerColumn;x++){
                LinearLayout layout=new LinearLayout(MainActivity.instance);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                for(y=1;y<=2;y++){			//2 is no. of Item in each Row
                    if(pos<dashboardMenus.size()){
                        layout.addView(getItemView(pos), new LinearLayout.LayoutParams(item_W,LinearLayout.LayoutParams.WRAP_CONTENT));
                        pos=pos+1;
                    }
                }
                subContainer.addView(layout);
            }
            mainContainer.addView(subContainer);

        }
    }

    /**
     * The local v starts as null, so every call inflates a new tile and a new Holder; no view is
     * reused.
     */
    public View getItemView(final int position) {
        View v = null;
        if (v == null) {
            v = inflater.inflate(R.layout.menu_item, null);
            holder = new Holder();
        }
        holder.menu_item_tv = (CustomTextView) v.findViewById(R.id.menu_item_tv);

        holder.menu_item_iv = (ImageView) v.findViewById(R.id.menu_item_iv);
        // This holder tag is replaced by the position further down, and the click handler depends
        // on that later tag.
        v.setTag(holder);

        holder.menu_item_tv.setTextColor(Constants.font_color);
        holder.menu_item_tv.setText(dashboardMenus.get(position).getmenu_item_name());
        holder.menu_item_iv.setImageResource(R.drawable.no_photo);
        // Repeats the onCreateView check, so if a placeholder has become available since then,
        // options is built with it before the first tile load that uses it.
        if(Constants.urlPlaceholder!=null){
            if(!hasHolder){
                hasHolder=true;
                options= Functions.getDisplayOptions(MainActivity.instance, 60, true);
            }
        }

        // A menu with an empty icon shows the placeholder, cropped to 60 dp in pixels, directly.
        // Any other case, including an empty icon when no placeholder exists, goes through the
        // image loader.
        if(Constants.urlPlaceholder!=null && dashboardMenus.get(position).getmenu_item_icon().equals("")){
            holder.menu_item_iv.setImageBitmap(Functions.getCroppedBitmap(Constants.urlPlaceholder,(int)(60*Global.density)));
        }else{
            imageLoader.displayImage(dashboardMenus.get(position).getmenu_item_icon(), holder.menu_item_iv,
                    options, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            // A failed or cancelled load falls back to the same cropped
                            // placeholder, but only when one is set; otherwise the no_photo image
                            // set earlier stays.
                            if (view != null && Constants.urlPlaceholder != null) {
                                ((ImageView) view).setImageBitmap(Functions.getCroppedBitmap(Constants.urlPlaceholder, (int) (60 * Global.density)));
                            }
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            if (view != null && loadedImage != null) {
                                ((ImageView) view).setImageBitmap(loadedImage);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            if (view != null && Constants.urlPlaceholder != null) {
                                ((ImageView) view).setImageBitmap(Functions.getCroppedBitmap(Constants.urlPlaceholder, (int) (60 * Global.density)));
                            }
                        }
                    });
        }
        // An Integer position, read back in onClick through toString and parseInt to find the
        // tapped menu.
        v.setTag(position);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.showProgressDialog();
                MainActivity.hideHandler(1000);
                // Category, subcategory and pager positions are reset so the screen opened next
                // starts at its first entry.
                CommonFragment.selectedCategory=0;
                CommonFragment.selectedSubCategory=0;
                Constants.SubCat_Pos=0;
                Constants.Cat_Pos=0;
                Constants.businessPager_Pos=0;
                MainActivity.menuSIndex=Integer.parseInt(v.getTag().toString());
                // The branches below read Constants fields such as menuType and the URLs, which
                // are taken to describe the selected menu after this call.
                MainActivity.identifyData(dashboardMenus.get(MainActivity.menuSIndex));

                if(Constants.menuType.equalsIgnoreCase("html")){
                    // An HTML menu opens a named Android app when one is given and installed;
                    // otherwise it builds a URL and opens it.
                    if(!Constants.android_app_url.equalsIgnoreCase("")
                            && Functions.appInstalledOrNot(MainActivity.instance,Constants.android_app_url)){
                        Functions.openApp(MainActivity.instance,Constants.android_app_url);
                    }else {
                        // canAppend stays true only when no android_url overrides the menu URL,
                        // and it is passed on to openWebURL.
                        boolean canAppend = true;
                        if(!Constants.android_url.equalsIgnoreCase("")){
                            Constants.menu_item_url=Constants.android_url;
                            canAppend = false;
                        }
                        if(dashboardMenus.get(MainActivity.menuSIndex).getDevice_id_needed().equalsIgnoreCase("yes")){
                            // Appends the device id with the right separator: "page" becomes
                            // "page?device_id=ID", while "page?a=1" becomes
                            // "page?a=1&device_id=ID".
                            Constants.menu_item_url=Constants.menu_item_url+(Constants.menu_item_url.contains("?")?"&":"?")+"device_id="+Constants.android_DeviceId;
                        }
                        if(dashboardMenus.get(MainActivity.menuSIndex).getMenu_web_openExternalBrowser().equalsIgnoreCase("yes")){
                            Functions.openWebURL(MainActivity.instance,Constants.menu_item_url,canAppend);
                        }else{
                            // For the in-app browser, caching, navigation type and alert flags are
                            // copied from the menu into Constants before the dashboard is shown
                            // and the browser activity starts.
                            Constants.navigationCatch=dashboardMenus.get(MainActivity.menuSIndex).getMenu_webCatch().equalsIgnoreCase("yes");
                            Functions.setWebNavigationType(dashboardMenus.get(MainActivity.menuSIndex).getMenu_web_navigationType().toString());
                            Constants.showAlert=dashboardMenus.get(MainActivity.menuSIndex).getShow_alert().equalsIgnoreCase("yes");
                            MainActivity.instance.gotoDashboard();
                            Functions.openBrowser_Act(MainActivity.instance, Constants.menu_item_url,Constants.parent_name,Constants.menu_item_data);
                        }
                    }
                }else{
                    if(Constants.objType==0){

                    }else if(Constants.objType==1){

                    }else if(Constants.objType==2){

                    }
                    // Maps the menu type, trimmed and compared case-insensitively, to category
                    // numbers 1 to 8. A type matching none of them leaves current_OpenCategory at
                    // its previous value.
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
                    }else if (Functions.Trim(Constants.menuType).equalsIgnoreCase("OPINION")) {
                        Constants.current_OpenCategory = 8;
                    }
                    FragmentManager fragmentManager = MainActivity.instance.getSupportFragmentManager();
                    // Pops the back stack entry with id 1 and everything above it, inclusive, so
                    // menu screens don't stack on top of each other.
                    fragmentManager.popBackStack(1,FragmentManager.POP_BACK_STACK_INCLUSIVE);

                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    Fragment fragment;
                    // MY REPORT and OPINION get their own fragments; every other type opens
                    // CategoryViewerFragment with the common argument bundle.
                    if (Functions.Trim(Constants.menuType).equalsIgnoreCase(Functions.Trim("MY REPORT"))) {
                        fragment = new MyReports_Fr();
                    } else if (Functions.Trim(Constants.menuType).equalsIgnoreCase("OPINION")) {
                        fragment = new OpinionMain_Fr();
                        MainActivity.instance.clearOpinionData();
                    } else{
                        fragment = new CategoryViewerFragment();
                        fragment.setArguments(Functions.getCommonBundle());
                    }

                    // Clears the static cached views and back-load listeners so the new fragment
                    // starts from fresh state.
                    CommonFragment.v=null;
                    BusinessFragment.v=null;
                    CommonFragment.fragmentBackLoadListeners=new ArrayList<>();
                    ft.replace(R.id.content_frame, fragment);
                    // Only CommonFragment screens get a back stack entry, named after the class of
                    // the fragment currently in the content frame; that lookup runs before commit,
                    // so it still finds the outgoing fragment.
                    if(fragment instanceof CommonFragment){
                        ft.addToBackStack(fragmentManager.findFragmentById(R.id.content_frame).getClass().getName().toString());
                    }
                    ft.commit();

                }
            }
        });
        return v;
    }

    /**
     * Holds the tile's text and icon views; it is stored as the tile's tag only until the position
     * replaces it.
     */
    private class Holder {
        CustomTextView menu_item_tv;
        ImageView menu_item_iv;
    }

}
