/*
 * Builds the home dashboard screen from locally stored data: menu entries, city info and weather
 * info are read from the database. The city and weather header is filled in, and the menu entries
 * are laid out as rows of icon-and-label cells inside home_v_mainLL. onCreateView prepares the
 * image loader, font and display options, then calls initComponent before setData, because setData
 * writes into the views initComponent finds. Tapping a cell calls menuClick with that entry's list
 * index. menuClick stores the chosen menu in static state on MainActivity and Constants, then
 * opens an installed app, a web page, or a replacement fragment in content_frame.
 */
package com.my.city.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Picasso.LoadedFrom;
import com.squareup.picasso.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Every view this fragment creates uses MainActivity.instance as its context, and every helper
 * call below goes through it, so MainActivity.instance must be set before onCreateView runs. The
 * RtlHardcoded suppression covers the Gravity.LEFT and Gravity.RIGHT used for the left and right
 * cells of the two-cell rows.
 */
@SuppressLint("RtlHardcoded")
public class HomeVerticalFragment extends Fragment
{
    /**
     * Font read from the assets folder in onCreateView and applied to every menu label setData
     * creates. It is assigned before setData runs, so each generated label gets it.
     */
    Typeface tf;
    /**
     * Receives the generated rows. Every layout branch in setData empties it first, so calling
     * setData again replaces the rows instead of adding a second copy below the first.
     */
    LinearLayout home_v_mainLL;
    View[] innerViews;
    private ImageView home_v_mainiv;
    private CustomTextView tv_cityName;
    private CustomTextView tv_cityDay;
    private CustomTextView tv_cityDate;
    private CustomTextView tv_cityTemp;
    private ImageView iv_cityTempIcon;
    /**
     * Display options for the menu icons, passed to every displayImage call for a menu cell. They
     * are set in onCreateView, and possibly again in setData, depending on whether
     * Constants.urlPlaceholder exists.
     */
    private DisplayImageOptions options;
    /**
     * Root of the inflated layout. initComponent and setData find their views through it, so it
     * has to be assigned first in onCreateView.
     */
    View v;
    private LinearLayout ll_cityDetail;
    /**
     * Menu entries in the order the database returns them. Cell positions and the index passed to
     * menuClick are positions in this list, and the click handlers read the list again when
     * tapped. The list must therefore keep the same order as the cells until they are rebuilt.
     */
    List<DashboardMenu> dashboardMenus = new ArrayList<DashboardMenu>();
    /**
     * Only element 0 of weatherInfo and of cityInfo is ever read. An empty list from the database
     * makes setData throw IndexOutOfBoundsException before any menu cell is built.
     */
    List<WeatherInfo> weatherInfo = new ArrayList<WeatherInfo>();
    List<CityInfo> cityInfo = new ArrayList<CityInfo>();
    /**
     * Shared universal image loader singleton. onCreateView initialises it before setData issues
     * any displayImage call, because the library throws an IllegalStateException when asked to
     * display before it has a configuration.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Becomes true once the placeholder-based options have been built for this fragment instance.
     * It is an instance field, so when the same fragment recreates its view, the options built
     * earlier are kept and Functions.getDisplayOptions is not called again.
     */
    private boolean hasHolder = false;
    View[] view;
    /**
     * Picasso keeps only a weak reference to a Target. Holding this one in a field keeps it
     * reachable until the weather icon finishes loading; an anonymous local Target could be
     * garbage collected and its callback would never run.
     */
    Target weatherIcon_Target = new Target()
    {

        // Nothing is set while the download runs, so an icon already placed from the saved file
        // stays visible meanwhile.
        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable)
        {

        }

        @Override
        public void onBitmapLoaded(Bitmap thumbImage, LoadedFrom f)
        {
            // A downloaded icon is shown and also stored through Functions.save_weatherIcon. That
            // saved copy is what setData later finds through Functions.has_weatherIcon when the
            // device is offline.
            if (thumbImage != null)
            {
                iv_cityTempIcon.setImageBitmap(thumbImage);
                try
                {
                    // The NullPointerException catch keeps a callback that runs while
                    // MainActivity.instance is null from crashing. In that case the icon is still
                    // shown on screen, but it is not saved for offline use.
                    Functions.save_weatherIcon(MainActivity.instance.getBaseContext(), thumbImage);
                } catch (NullPointerException e){}
            }
        }

        // A failed download changes nothing. When offline, the icon loaded from the saved file
        // therefore remains in iv_cityTempIcon.
        @Override
        public void onBitmapFailed(Drawable errorDrawable)
        {

        }
    };

    /**
     * Order matters here. The layout is inflated into v first. The image loader, header, font and
     * display options are prepared next. Only then do initComponent and setData run, because
     * setData relies on the found views, tf and options. The root is inflated with attachToRoot
     * false because the fragment manager adds the returned view to its container itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        v = inflater.inflate(R.layout.fragment_home_vertical, container, false);

        // Gives the loader the default configuration built from MainActivity.instance. This must
        // happen before any displayImage call in setData.
        imageLoader.init(ImageLoaderConfiguration.createDefault(MainActivity.instance));
        MainActivity.instance.setHomeHeader();

        // The font is read from assets each time the view is created, and the result replaces tf
        // for the labels built during that creation.
        tf = Typeface.createFromAsset(MainActivity.instance.getAssets(),
                "fonts/museosans_300.otf");
        // With a placeholder bitmap available, options are built once per fragment instance by
        // Functions.getDisplayOptions, using 60 and true as arguments. Without one, a fresh
        // memory-and-disk-cached builder is used on every view creation.
        if(Constants.urlPlaceholder!=null)
        {
            if (!hasHolder)
            {
                hasHolder = true;
                options = Functions.getDisplayOptions(MainActivity.instance, 60, true);
            }
        }
        else
        {
            // These options set no image for the loading, empty or failed states. Because this
            // branch runs only when Constants.urlPlaceholder is null, the listeners' placeholder
            // fallback is skipped too, so a failed icon in this case shows nothing.
            options =
                    new DisplayImageOptions.Builder().cacheInMemory(true)
                            .cacheOnDisk(true)
                            .build();
        }

        // initComponent must come before setData, which immediately writes text, colours and
        // visibility into the views it finds.
        initComponent();
        setData();
        return v;
    }

    /**
     * Looks up the header views inside v. It needs v to be inflated already, and it must run
     * before setData touches any of these fields.
     */
    private void initComponent()
    {
        home_v_mainLL = (LinearLayout) v.findViewById(R.id.home_v_mainLL);
        home_v_mainiv = (ImageView) v.findViewById(R.id.home_v_mainiv);
        ll_cityDetail = (LinearLayout) v.findViewById(R.id.ll_cityDetail);
        tv_cityName = (CustomTextView) v.findViewById(R.id.tv_cityName);
        tv_cityDay = (CustomTextView) v.findViewById(R.id.tv_cityDay);
        tv_cityDate = (CustomTextView) v.findViewById(R.id.tv_cityDate);
        tv_cityTemp = (CustomTextView) v.findViewById(R.id.tv_cityTemp);
        iv_cityTempIcon = (ImageView) v.findViewById(R.id.iv_cityTempIcon);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Reads menus, weather and city rows, fills the header, then picks a layout by menu count. One
     * entry gets a centred cell. Two entries get left and right cells around an empty middle.
     * Larger counts use rows of three, followed by one centred cell or a left-right pair for the
     * remainder. For 7 entries that is rows 0-2 and 3-5, then 6 centred. For 8 entries it is rows
     * 0-2 and 3-5, then 6 left and 7 right.
     */
    private void setData()
    {
        // Each read creates its own DBParser over the readable database from the application's
        // helper. The menu list replaces the field's initial empty list.
        dashboardMenus = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getDashboardMenu(DBParser.getDashBoard_All);

        weatherInfo = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getWeatherInfo(MainActivity.instance);
        cityInfo =new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getCityInfo(MainActivity.instance);
        // The four header labels take the same Constants.font_color as every menu label created
        // below.
        tv_cityName.setTextColor(Constants.font_color);
        tv_cityDay.setTextColor(Constants.font_color);
        tv_cityDate.setTextColor(Constants.font_color);
        tv_cityTemp.setTextColor(Constants.font_color);
        // cityInfo needs at least one row. With an empty list this line throws, and nothing after
        // it runs.
        tv_cityName.setText(cityInfo.get(0).getName());
        // Utils.showWeather_info controls the whole weather block. When it is off, the detail
        // container becomes INVISIBLE and keeps its space in the layout, while the day and date
        // labels become GONE and take no space.
        if(Utils.showWeather_info)
        {
            ll_cityDetail.setVisibility(View.VISIBLE);
            tv_cityDay.setVisibility(View.VISIBLE);
            tv_cityDate.setVisibility(View.VISIBLE);
            // An empty stored day or date falls back to Utils.getDay or Utils.getCurDate, so the
            // header is never blank. getDay and getDate must not return null, since
            // equalsIgnoreCase is called on their result.
            tv_cityDay.setText(!weatherInfo.get(0).getDay().equalsIgnoreCase("") ? weatherInfo.get(0).getDay() : Utils.getDay());
            tv_cityDate.setText(!weatherInfo.get(0).getDate().equalsIgnoreCase("") ? weatherInfo.get(0).getDate() : Utils.getCurDate());
            tv_cityTemp.setText(weatherInfo.get(0).getTemp());
            // The returned string is used as a file path, and an empty result is treated as no
            // saved icon.
            String weatherFile = Functions.has_weatherIcon(MainActivity.instance);
            // When offline with a saved file, the icon is shown from disk. This does not stop the
            // network load below, which still starts whenever temp_icon is non-empty; if that load
            // fails, the disk icon stays.
            if (!Tools.isNetworkConnectionAvailable(MainActivity.instance) && !weatherFile.equalsIgnoreCase(""))
            {
                Picasso.with(MainActivity.instance)
                        .load(new File(weatherFile))
                        .into(iv_cityTempIcon);
            }
            // A non-empty icon address goes through Picasso into weatherIcon_Target, whose
            // callback also saves the bitmap. An empty address goes to the universal image loader
            // with iv_cityTempIcon, with no options and no listener.
            if(!weatherInfo.get(0).getTemp_icon().equalsIgnoreCase(""))
            {
                Picasso.with(MainActivity.instance)
                        .load(weatherInfo.get(0).getTemp_icon())
                        .into(weatherIcon_Target);
            }
            else
            {
                imageLoader.displayImage(weatherInfo.get(0).getTemp_icon(),iv_cityTempIcon);
            }
        }
        else
        {
            ll_cityDetail.setVisibility(View.INVISIBLE);
            tv_cityDay.setVisibility(View.GONE);
            tv_cityDate.setVisibility(View.GONE);
        }

        // Global.dh is the display height in pixels minus the value from
        // Functions.getSoftbuttonsbarHeight. For example, a 1920 pixel tall display with a 144
        // pixel bar gives 1776. The result is kept in the static Global.dh.
        WindowManager wm = (WindowManager) MainActivity.instance.getSystemService(Context.WINDOW_SERVICE);
        Global.dh = getResources().getDisplayMetrics().heightPixels-Functions.getSoftbuttonsbarHeight(wm);

        // One LayoutParams object is shared by every label added below: full width, wrapped
        // height, and 10 pixel margins above and below. Because it is shared, changing it later
        // changes all labels at once. Its margins and the cell paddings are raw pixels, not
        // density scaled.
        final LinearLayout.LayoutParams textLayoutparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textLayoutparams.setMargins(0, 10, 0, 10);

        // Repeats the check from onCreateView. If the placeholder already existed then, hasHolder
        // is true and nothing happens. Options are rebuilt here only if Constants.urlPlaceholder
        // became non-null after that check.
        if(Constants.urlPlaceholder!=null)
        {
            if (!hasHolder)
            {
                hasHolder = true;
                options = Functions.getDisplayOptions(MainActivity.instance, 60, true);
            }
        }

        // Exactly one entry: a single cell centred by the row's CENTER gravity. The cell has no
        // weight, so it keeps its wrapped width. The index size - 1 used throughout this branch is
        // 0.
        if (dashboardMenus.size() == 1)
        {
            // Removing the old children first means a second setData call shows one row, not two.
            home_v_mainLL.removeAllViews();
            LinearLayout rowLayout = new LinearLayout(MainActivity.instance);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            rowLayout.setGravity(Gravity.CENTER);
            LinearLayout layout = new LinearLayout(MainActivity.instance);
            // The 10 pixel padding on each side gives the cell's tap area some room around the
            // icon and label.
            layout.setPadding(10, 10, 10, 10);
            layout.setOrientation(LinearLayout.VERTICAL);
            ImageView iv = new ImageView(MainActivity.instance);
            // Icons are 60 times Global.density pixels square, the same size passed to
            // getCroppedBitmap for the placeholder. With density 2.0 that is 120 by 120 pixels.
            // The int cast truncates, so density 1.33 gives 79, not 79.8.
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams((int) (60 * Global.density), (int) (60 * Global.density));
            iv.setLayoutParams(iconParams);

            // An empty icon address with a placeholder present shows the cropped placeholder at
            // once, without calling the loader. With no placeholder, even an empty address is
            // passed to displayImage, and what appears then depends on the loader and the options.
            if(Constants.urlPlaceholder!=null && dashboardMenus.get(dashboardMenus.size() - 1).getmenu_item_icon().equalsIgnoreCase(""))
            {
                iv.setImageBitmap(Functions.getCroppedBitmap(Constants.urlPlaceholder, (int) (60 * Global.density)));
            }
            else
            {
                // Both failure and cancellation fall back to the cropped placeholder when one
                // exists; otherwise the view is left as the loader set it. On success, the
                // callback sets the returned bitmap on the view.
                imageLoader.displayImage(dashboardMenus.get(dashboardMenus.size() - 1).getmenu_item_icon(), iv, options, new ImageLoadingListener()
                {

                    @Override
                    public void onLoadingStarted(String imageUri, View view)
                    {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason)
                    {
                        if(view != null && Constants.urlPlaceholder!=null)
                        {
                            ((ImageView) view).setImageBitmap(Functions.getCroppedBitmap(Constants.urlPlaceholder, (int) (60 * Global.density)));
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage)
                    {
                        if (view != null & loadedImage != null)
                        {
                            ((ImageView) view).setImageBitmap(loadedImage);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view)
                    {
                        if(view != null && Constants.urlPlaceholder!=null)
                        {
                            ((ImageView) view).setImageBitmap(Functions.getCroppedBitmap(Constants.urlPlaceholder, (int) (60 * Global.density)));
                        }
                    }
                });
            }

            // The icon is added before the label, so the vertical cell shows the picture above the
            // name.
            layout.addView(iv);
            CustomTextView tv = new CustomTextView(MainActivity.instance);
            tv.setGravity(Gravity.CENTER);
            // Each generated label gets the asset font, the shared colour and a 16 dip size. The
            // dip unit keeps the text the same physical size across screen densities.
            tv.setTypeface(tf);
            tv.setTextColor(Constants.font_color);
            tv.setText(dashboardMenus.get(dashboardMenus.size() - 1).getmenu_item_name());
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16F);
            tv.setPadding(0, 5, 0, 0);
            layout.addView(tv, textLayoutparams);
            // The handler reads dashboardMenus at click time instead of capturing the entry. It
            // therefore always opens the entry at size - 1 of the list held at that moment.
            layout.setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    menuClick(dashboardMenus.get(dashboardMenus.size() - 1)
                                    .getmenu_item_name(),
                            dashboardMenus.size() - 1);
                }
            });
            // The row is added to home_v_mainLL only after its cell is complete, so it appears
            // fully formed.
            rowLayout.addView(layout);

            home_v_mainLL.addView(rowLayout);
        }
        else if (dashboardMenus.size() == 2)
        {
            // Two entries: index 0 on the left, an empty weighted spacer in the middle, index 1 on
            // the right. The remainder-two branch further down would also accept a count of 2,
            // since its loop test 0 < 0 fails at once. That branch's spacer, though, holds an
            // empty icon-sized ImageView, while this one is empty.
            home_v_mainLL.removeAllViews();

            // This params object is shared by layout1 and layout2. Its weight of 1, together with
            // params1's weight of 1 on the right cell, splits the row's spare width into three
            // equal shares.
            LinearLayout.LayoutParams  params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            params.gravity = Gravity.LEFT;

            LinearLayout rowLayout = new LinearLayout(MainActivity.instance);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);

            LinearLayout layout1 = new LinearLayout(MainActivity.instance);
            layout1.setPadding(10, 10, 10, 10);
            layout1.setLayoutParams(params);
            layout1.setOrientation(LinearLayout.VERTICAL);
            layout1.setGravity(Gravity.CENTER);
            ImageView iv1 = new ImageView(MainActivity.instance);
            LinearLayout.LayoutParams iconParams1 = new LinearLayout.LayoutParams((int) (60 * Global.density), (int) (60 * Global.density));
            iv1.setLayoutParams(iconParams1);
            // Index size - 2 is 0 in this branch, so this is the left cell.
            if(Constants.urlPlaceholder!=null && dashboardMenus.get(dashboardMenus.size() - 2).getmenu_item_icon().equalsIgnoreCase(""))
            {
                iv1.setImageBitmap(Functions.getCroppedBitmap(Constants.urlPlaceholder, (int) (60 * Global.density)));
            }
            else
            {
                imageLoader.displayImage(dashboardMenus.get(dashboardMenus.size() - 2).getmenu_item_icon(), iv1, options, new ImageLoadingListener()
                {

                    @Override
                    public void onLoadingStarted(String imageUri, View view)
                    {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason)
                    {
                        // This handler sets the placeholder on iv1 from the enclosing scope
                        // instead of on the callback's view. When the callback's view is non-null,
                        // both are the same ImageView.
                        if (view != null && Constants.urlPlaceholder!=null)
                        {
                            iv1.setImageBitmap(Functions.getCroppedBitmap(Constants.urlPlaceholder, (int) (60 * Global.density)));
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage)
                    {
                        if (view != null && loadedImage != null)
                        {
                            ((ImageView) view).setImageBitmap(loadedImage);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view)
                    {
                        if (view != null && Constants.urlPlaceholder!=null)
                        {
                            iv1.setImageBitmap(Functions.getCroppedBitmap(Constants.urlPlaceholder, (int) (60 * Global.density)));
                        }
                    }
                });
            }

            // As in every cell, the icon goes in before the label, so the picture sits above the
            // name.
            layout1.addView(iv1);
            CustomTextView tv1 = new CustomTextView(MainActivity.instance);
            tv1.setGravity(Gravity.CENTER);
            tv1.setTypeface(tf);
            tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16F);
            tv1.setTextColor(Constants.font_color);
            tv1.setText(dashboardMenus.get(dashboardMenus.size() - 2).getmenu_item_name());
            tv1.setPadding(0, 5, 0, 0);
            // The label uses the shared textLayoutparams, so it spans the cell width and the
            // centred gravity places the text in the middle.
            layout1.addView(tv1, textLayoutparams);
            layout1.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    menuClick(dashboardMenus.get(dashboardMenus.size() - 2)
                                    .getmenu_item_name(),
                            dashboardMenus.size() - 2);
                }
            });
            // The left cell is added first, so child order in the row is left cell, spacer, right
            // cell.
            rowLayout.addView(layout1);

            // layout2 holds nothing. With weight 1 it takes an equal share of the spare width and
            // keeps the two real cells apart.
            LinearLayout layout2 = new LinearLayout(MainActivity.instance);
            layout2.setPadding(10, 10, 10, 10);
            layout2.setLayoutParams(params);
            layout2.setOrientation(LinearLayout.VERTICAL);
            layout2.setGravity(Gravity.CENTER);

            rowLayout.addView(layout2);

            // params1 gives the right cell the same weight of 1. RIGHT gravity is its only
            // difference from params.
            LinearLayout.LayoutParams       params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params1.weight = 1;
            params1.gravity = Gravity.RIGHT;

            LinearLayout layout = new LinearLayout(MainActivity.instance);
            layout.setPadding(10, 10, 10, 10);
            layout.setLayoutParams(params1);
            layout.setGravity(Gravity.CENTER);
            layout.setOrientation(LinearLayout.VERTICAL);

            ImageView iv = new ImageView(MainActivity.instance);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams((int) (60 * Global.density), (int) (60 * Global.density));
            iv.setLayoutParams(iconParams);
            // Index size - 1 is 1 here, so this is the right cell.
            if(Constants.urlPlaceholder!=null && dashboardMenus.get(dashboardMenus.size() - 1).getmenu_item_icon().equalsIgnoreCase(""))
            {
                iv.setImageBitmap(Functions.getCroppedBitmap(Constants.urlPlaceholder, (int) (60 * Global.density)));
            }
            else
            {
                imageLoader.displayImage(dashboardMenus.get(dashboardMenus.size() - 1).getmenu_item_icon(), iv, options, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                        if (view != null && Constants.urlPlaceholder!=null) {
                            ((ImageView) view).setImageBitmap(Functions.getCroppedBitmap(Constants.urlPlaceholder, (int) (60 * Global.density)));
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        if (view != null & loadedImage != null) {
                            ((ImageView) view).setImageBitmap(loadedImage);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        if (view != null && Constants.urlPlaceholder!=null) {
                            ((ImageView) view).setImageBitmap(Functions.getCroppedBitmap(Constants.urlPlaceholder, (int) (60 * Global.density)));
                        }
                    }
                });
            }

            layout.addView(iv);
            CustomTextView tv = new CustomTextView(MainActivity.instance);
            tv.setGravity(Gravity.CENTER);
            tv.setTypeface(tf);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16F);
            tv.setTextColor(Constants.font_color);
            tv.setText(dashboardMenus.get(dashboardMenus.size() - 1).getmenu_item_name());
            tv.setPadding(0, 5, 0, 0);
            layout.addView(tv, textLayoutparams);
            layout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // At click time size - 1 is 1 again, matching the name shown in this cell.
                    menuClick(dashboardMenus.get(dashboardMenus.size() - 1)
                                    .getmenu_item_name(),
                            dashboardMenus.size() - 1);
                }
            });
            rowLayout.addView(layout);
            // The single row holds the three children added above, in left, middle, right order.
            home_v_mainLL.addView(rowLayout);

        } else if ((dashboardMenus.size() % 3) == 0)
        {
            // Counts that are multiples of three, including zero. For 6 entries the loop runs with
            // i = 0 and i = 3 and builds rows 0-2 and 3-5. With no entries the loop never runs and
            // home_v_mainLL is left empty.
            home_v_mainLL.removeAllViews();
            for (int i = 0; i < dashboardMenus.size(); i = i + 3)
            {

                LinearLayout rowLayout = new LinearLayout(MainActivity.instance);
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);

                // Each of the three cells gets weight 1 with wrapped size, so the row's spare
                // width is split equally and the columns line up from row to row.
                final LinearLayout layout = new LinearLayout(MainActivity.instance);
                layout.setPadding(10, 10, 10, 10);
                layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                layout.setGravity(Gravity.CENTER);
                layout.setOrientation(LinearLayout.VERTICAL);

                ImageView iv = new ImageView(MainActivity.instance);
                LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams((int) (60 * Global.density), (int) (60 * Global.density));
                iv.setLayoutParams(iconParams);
                // Cell at index i. The next two cells use i + 1 and i + 2, which stay inside the
                // list because the size is a multiple of three.
                if(Constants.urlPlaceholder!=null && dashboardMenus.get(i).getmenu_item_icon().equalsIgnoreCase(""))
                {
                    iv.setImageBitmap(Functions.getCroppedBitmap(Constants.urlPlaceholder, (int) (60 * Global.density)));
                }
                else
                {
                    imageLoader.displayImage(dashboardMenus.get(i).getmenu_item_icon(), iv, options, new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view)
                        {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason)
                        {
                            if (view != null && Constants.urlPlaceholder!=null)
                            {
                                ((ImageView) view).setImageBitmap(Functions.getCroppedBitmap(Constants.urlPlaceholder, (int) (60 * Global.density)));
                            }
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
                        {
                            if (view != null && loadedImage != null) {
                                ((ImageView) view).setImageBitmap(loadedImage);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            if (view != null && Constants.urlPlaceholder!=null)
                            {
                                ((ImageView) view).setImageBitmap(Functions.getCroppedBitmap(Constants.urlPlaceholder, (int) (60 * Global.density)));
                            }
                        }
                    });
                }

                layout.addView(iv);
                CustomTextView tv = new CustomTextView(MainActivity.instance);
                tv.setTypeface(tf);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16F);
                tv.setTextColor(Constants.font_color);
                tv.setText(dashboardMenus.get(i).getmenu_item_name());
                tv.setPadding(0, 5, 0, 0);
                layout.addView(tv, textLayoutparams);
                // The loop variable i changes on each pass and cannot be captured by the anonymous
                // listener. The index is therefore stored as the cell's tag and parsed back on
                // click: an Integer tag of 3 becomes the string "3" and then the int 3.
                layout.setTag(i);
                layout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Parsing the tag's string form works because each cell that shares this
                        // click code carries an Integer tag. A tag of another type would throw
                        // NumberFormatException, and a missing tag would throw
                        // NullPointerException.
                        int index = Integer.parseInt(v.getTag().toString());
                        menuClick(dashboardMenus.get(index).getmenu_item_name(), index);
                    }
                });
                // The first cell is added before the other two are built, so child order in the
                // row follows list order.
                rowLayout.addView(layout);

                final LinearLayout layout1 = new LinearLayout(MainActivity.instance);
                layout1.setPadding(10, 10, 10, 10);
                layout1.setGravity(Gravity.CENTER);
                layout1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                layout1.setOrientation(LinearLayout.VERTICAL);
                ImageView iv1 = new ImageView(MainActivity.instance);
                LinearLayout.LayoutParams iconParams1 = new LinearLayout.LayoutParams((int) (60 * Global.density), (int) (60 * Global.density));
                iv1.setLayoutParams(iconParams1);
                if(Constants.urlPlaceholder!=null && dashboardMenus.get(i + 1).getmenu_item_icon().equalsIgnoreCase(""))
                {
                    iv1.setImageBitmap(Functions.getCroppedBitmap(Constants.urlPlaceholder, (int) (60 * Global.density)));
                }
                else
                {
                    imageLoader.displayImage(dashboardMenus.get(i + 1).getmenu_item_icon(), iv1, options, new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            if (view != null && Constants.urlPlaceholder!=null) {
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
                            if (view != null && Constants.urlPlaceholder!=null) {
                                ((ImageView) view).setImageBitmap(Functions.getCroppedBitmap(Constants.urlPlaceholder, (int) (60 * Global.density)));
                            }
                        }
                    });
                }
                layout1.addView(iv1);
                CustomTextView tv1 = new CustomTextView(MainActivity.instance);
                tv1.setTypeface(tf);
                tv1.setGravity(Gravity.CENTER);
                tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16F);
                tv1.setTextColor(Constants.font_color);
                tv1.setText(dashboardMenus.get(i + 1).getmenu_item_name());
                tv1.setPadding(0, 5, 0, 0);
                layout1.addView(tv1, textLayoutparams);
                // Middle cell of the row. For i = 3 its tag is 4, so a tap reopens index 4.
                layout1.setTag(i + 1);
                layout1.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int index = Integer.parseInt(v.getTag().toString());
                        menuClick(dashboardMenus.get(index).getmenu_item_name(), index);
                    }
                });
                rowLayout.addView(layout1);
                LinearLayout layout2 = new LinearLayout(MainActivity.instance);
                layout2.setPadding(10, 10, 10, 10);
                layout2.setGravity(Gravity.CENTER);
                layout2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                layout2.setOrientation(LinearLayout.VERTICAL);
                ImageView iv2 = new ImageView(MainActivity.instance);
                LinearLayout.LayoutParams iconParams2 = new LinearLayout.LayoutParams((int) (60 * Global.density), (int) (60 * Global.density));
                iv2.setLayoutParams(iconParams2);
                if(Constants.urlPlaceholder!=null && dashboardMenus.get(i + 2).getmenu_item_icon().equalsIgnoreCase(""))
                {
                    iv2.setImageBitmap(Functions.getCroppedBitmap(Constants.urlPlaceholder, (int) (60 * Global.density)));
                }
                else
                {
                    imageLoader.displayImage(dashboardMenus.get(i + 2).getmenu_item_icon(), iv2, options, new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            if (view != null && Constants.urlPlaceholder!=null) {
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
                            if (view != null && Constants.urlPlaceholder!=null) {
                                ((ImageView) view).setImageBitmap(Functions.getCroppedBitmap(Constants.urlPlaceholder, (int) (60 * Global.density)));
                            }
                        }
                    });
                }

                layout2.addView(iv2);
                CustomTextView tv2 = new CustomTextView(MainActivity.instance);
                tv2.setTypeface(tf);
                tv2.setGravity(Gravity.CENTER);
                tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16F);
                tv2.setTextColor(Constants.font_color);
                tv2.setText(dashboardMenus.get(i + 2).getmenu_item_name());
                tv2.setPadding(0, 5, 0, 0);
                layout2.addView(tv2, textLayoutparams);
                // Right cell of the row. For i = 3 the tag is 5, the last index of a six-entry
                // list.
                layout2.setTag(i + 2);
                layout2.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int index = Integer
                                .parseInt(v.getTag().toString());
                        menuClick(dashboardMenus.get(index)
                                        .getmenu_item_name(), index);
                    }
                });
                rowLayout.addView(layout2);
                // Each finished row is appended in turn, so rows run top to bottom in list order.
                home_v_mainLL.addView(rowLayout);

            }
        } else if ((dashboardMenus.size() % 3) == 1)
        {
            // Counts 4, 7, 10 and so on (a count of 1 is handled earlier). The loop bound size - 1
            // stops before the last entry. For 4 entries only i = 0 runs, since 3 < 3 fails,
            // giving row 0-2. Index 3 then goes into the centred final row built after the loop.
            home_v_mainLL.removeAllViews();
            for (int i = 0; i < dashboardMenus.size() - 1; i = i + 3)
            {

                LinearLayout rowLayout = new LinearLayout(MainActivity.instance);
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);

                final LinearLayout layout = new LinearLayout(MainActivity.instance);
                layout.setPadding(10, 10, 10, 10);
                layout.setGravity(Gravity.CENTER);
                layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                layout.setOrientation(LinearLayout.VERTICAL);

                ImageView iv = new ImageView(MainActivity.instance);
                LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams((int) (60 * Global.density), (int) (60 * Global.density));
                iv.setLayoutParams(iconParams);
                if (Constants.urlPlaceholder != null && dashboardMenus.get(i).getmenu_item_icon().equalsIgnoreCase(""))
                {
                    iv.setImageBitmap(Functions.getCroppedBitmap(Constants.urlPlaceholder, (int) (60 * Global.density)));
                } else {
                    imageLoader.displayImage(dashboardMenus.get(i).getmenu_item_icon(), iv, options, new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,FailReason failReason)
                        {
                            if (view != null && Constants.urlPlaceholder != null)
                            {
                                ((ImageView) view).setImageBitmap(Functions.getCroppedBitmap(Constants.urlPlaceholder, (int) (60 * Global.density)));
                            }
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage)
                        {
                            if (view != null && loadedImage != null)
                            {
                                ((ImageView) view).setImageBitmap(loadedImage);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view)
                        {
                            if (view != null && Constants.urlPlaceholder != null)
                            {
                                ((ImageView) view).setImageBitmap(Functions.getCroppedBitmap(Constants.urlPlaceholder, (int) (60 * Global.density)));
                            }
                        }
                    });
                }

                layout.addView(iv);
                CustomTextView tv = new CustomTextView(MainActivity.instance);
                tv.setGravity(Gravity.CENTER);
                tv.setTypeface(tf);
                // The first cell of each full row in this branch uses 17 dip text, while its
                // neighbours here use 16.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17F);
                tv.setTextColor(Constants.font_color);
                tv.setText(dashboardMenus.get(i).getmenu_item_name());
                tv.setPadding(0, 5, 0, 0);
                layout.addView(tv, textLayoutparams);
                // The tag carries i so the shared click code can recover this cell's index after
                // the loop has moved on.
                layout.setTag(i);

                layout.setOnClickListener(new OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        int index = Integer.parseInt(v.getTag().toString());
                        menuClick(dashboardMenus.get(index).getmenu_item_name(), index);
                    }
                });
                rowLayout.addView(layout);


                final LinearLayout layout1;

                layout1 = new LinearLayout(MainActivity.instance);
                layout1.setPadding(10, 10, 10, 10);
                layout1.setGravity(Gravity.CENTER);
                layout1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                layout1.setOrientation(LinearLayout.VERTICAL);

                ImageView iv1 = new ImageView(MainActivity.instance);
                LinearLayout.LayoutParams iconParams1 = new LinearLayout.LayoutParams((int) (60 * Global.density), (int) (60 * Global.density));
                iv1.setLayoutParams(iconParams1);
                // i + 1 and i + 2 stay within the list because i reaches at most size - 4. For 7
                // entries, i is 0 or 3, so the highest index used in the loop is 5.
                if (Constants.urlPlaceholder != null && dashboardMenus.get(i + 1).getmenu_item_icon().equalsIgnoreCase("")) {
                    iv1.setImageBitmap(Functions.getCroppedBitmap(Constants.urlPlaceholder, (int) (60 * Global.density)));
                } else {
                    imageLoader.displayImage(dashboardMenus.get(i + 1).getmenu_item_icon(), iv1, options, new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,FailReason failReason)
                        {
                            if (view != null && Constants.urlPlaceholder != null) {
                                ((ImageView) view).setImageBitmap(Functions.getCroppedBitmap(Constants.urlPlaceholder, (int) (60 * Global.density)));
                            }
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage)
                        {
                            if (view != null && loadedImage != null)
                            {
                                ((ImageView) view).setImageBitmap(loadedImage);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view)
                        {
                            if (view != null && Constants.urlPlaceholder != null)
                            {
                                ((ImageView) view).setImageBitmap(Functions.getCroppedBitmap(Constants.urlPlaceholder, (int) (60 * Global.density)));
                            }
                        }
                    });
                }

                layout1.addView(iv1);
                CustomTextView tv1 = new CustomTextView(MainActivity.instance);
                tv1.setTypeface(tf);
                tv1.setGravity(Gravity.CENTER);
                tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16F);
                tv1.setTextColor(Constants.font_color);
                tv1.setText(dashboardMenus.get(i + 1).getmenu_item_name());
                tv1.setPadding(0, 5, 0, 0);
                layout1.addView(tv1, textLayoutparams);
                // For 7 entries and i = 3, this tag is 4, the middle of the second row.
                layout1.setTag(i + 1);
                layout1.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int index = Integer.parseInt(v.getTag().toString());
                        menuClick(dashboardMenus.get(index).getmenu_item_name(), index);
                    }
                });
                rowLayout.addView(layout1);

                LinearLayout layout2 = new LinearLayout(MainActivity.instance);
                layout2.setPadding(10, 10, 10, 10);
                layout2.setGravity(Gravity.CENTER);
                layout2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                layout2.setOrientation(LinearLayout.VERTICAL);

                ImageView iv2 = new ImageView(MainActivity.instance);
                LinearLayout.LayoutParams iconParams2 = new LinearLayout.LayoutParams((int) (60 * Global.density), (int) (60 * Global.density));
                iv2.setLayoutParams(iconParams2);
                if (Constants.urlPlaceholder != null && dashboardMenus.get(i + 2).getmenu_item_icon().equalsIgnoreCase("")) {
                    iv2.setImageBitmap(Functions.getCroppedBitmap(Constants.urlPlaceholder, (int) (60 * Global.density)));
                } else {
                    imageLoader.displayImage(dashboardMenus.get(i + 2).getmenu_item_icon(), iv2, options, new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
                            if (view != null && Constants.urlPlaceholder != null) {
                                ((ImageView) view).setImageBitmap(Functions.getCroppedBitmap(Constants.urlPlaceholder, (int) (60 * Global.density)));
                            }
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage)
                        {
                            if (view != null && loadedImage != null)
                            {
                                ((ImageView) view).setImageBitmap(loadedImage);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view)
                        {
                            if (view != null && Constants.urlPlaceholder != null)
                            {
                                ((ImageView) view).setImageBitmap(Functions.getCroppedBitmap(Constants.urlPlaceholder, (int) (60 * Global.density)));
                            }
                        }
                    });
                }

                layout2.addView(iv2);
                CustomTextView tv2 = new CustomTextView(MainActivity.instance);
                tv2.setTypeface(tf);
                tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16F);
                tv2.setTextColor(Constants.font_color);
                tv2.setGravity(Gravity.CENTER);
                tv2.setText(dashboardMenus.get(i + 2).getmenu_item_name());
                tv2.setPadding(0, 5, 0, 0);
                layout2.addView(tv2, textLayoutparams);
                // The right cell's tag is i + 2. For 7 entries the last one set in the loop is 5,
                // leaving 6 for the final row.
                layout2.setTag(i + 2);
                layout2.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int index = Integer.parseInt(v.getTag().toString());
                        menuClick(dashboardMenus.get(index).getmenu_item_name(), index);
                    }
                });
                rowLayout.addView(layout2);

                // Full rows are added inside the loop, so the leftover single cell built next
                // always ends up last.
                home_v_mainLL.addView(rowLayout);
            }

            // After the loop, the one leftover entry gets its own row with CENTER gravity. Its
            // cell has no weight, so it stays centred at its wrapped width. For 7 entries this is
            // index 6.
            LinearLayout rowLayout = new LinearLayout(MainActivity.instance);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            rowLayout.setGravity(Gravity.CENTER);

            LinearLayout layout = new LinearLayout(MainActivity.instance);
            layout.setPadding(10, 10, 10, 10);
            layout.setGravity(Gravity.CENTER);
            layout.setOrientation(LinearLayout.VERTICAL);
            ImageView iv = new ImageView(MainActivity.instance);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams((int) (60 * Global.density), (int) (60 * Global.density));
            iv.setLayoutParams(iconParams);

            // Same empty-address check as the grid cells, applied here to the final entry.
            if(Constants.urlPlaceholder!=null && dashboardMenus.get(dashboardMenus.size() - 1).getmenu_item_icon().equalsIgnoreCase(""))
            {
                iv.setImageBitmap(Functions.getCroppedBitmap(Constants.urlPlaceholder, (int) (60 * Global.density)));
            }
            else
            {
                imageLoader.displayImage(dashboardMenus.get(dashboardMenus.size() - 1).getmenu_item_icon(), iv, options, new ImageLoadingListener()
                {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason)
                    {
                        if (view != null && Constants.urlPlaceholder != null)
                        {
                            ((ImageView) view).setImageBitmap(Functions.getCroppedBitmap(Constants.urlPlaceholder, (int) (60 * Global.density)));
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (view != null && loadedImage != null)
                        {
                            ((ImageView) view).setImageBitmap(loadedImage);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        if (view != null && Constants.urlPlaceholder != null)
                        {
                            ((ImageView) view).setImageBitmap(Functions.getCroppedBitmap(Constants.urlPlaceholder, (int) (60 * Global.density)));
                        }
                    }
                });
            }

            layout.addView(iv);
            CustomTextView tv = new CustomTextView(MainActivity.instance);
            tv.setGravity(Gravity.CENTER);
            tv.setTypeface(tf);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16F);
            tv.setTextColor(Constants.font_color);
            tv.setText(dashboardMenus.get(dashboardMenus.size() - 1).getmenu_item_name());
            tv.setPadding(0, 5, 0, 0);
            layout.addView(tv, textLayoutparams);
            layout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The index is computed at click time as size - 1, matching the entry whose
                    // name this cell shows.
                    menuClick(dashboardMenus.get(dashboardMenus.size() - 1).getmenu_item_name(), dashboardMenus.size() - 1);
                }
            });
            rowLayout.addView(layout);

            // This centred row is the last child of home_v_mainLL.
            home_v_mainLL.addView(rowLayout);
        } else if ((dashboardMenus.size() % 3) == 2)
        {
            // Counts 5, 8, 11 and so on. The loop bound size - 2 leaves the last two entries out.
            // For 5 entries only i = 0 runs, since 3 < 3 fails. Indices 3 and 4 then go into the
            // final left and right row.
            home_v_mainLL.removeAllViews();
            for (int i = 0; i < dashboardMenus.size() - 2; i = i + 3)
            {

                LinearLayout rowLayout = new LinearLayout(MainActivity.instance);
                rowLayout.setOrientation(LinearLayout.HORIZONTAL);

                final LinearLayout layout = new LinearLayout(MainActivity.instance);
                layout.setPadding(10, 10, 10, 10);
                layout.setGravity(Gravity.CENTER);
                layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                layout.setOrientation(LinearLayout.VERTICAL);

                ImageView iv = new ImageView(MainActivity.instance);
                LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams((int) (60 * Global.density), (int) (60 * Global.density));
                iv.setLayoutParams(iconParams);

                // Full rows here cover indices 0 through size - 3. For 8 entries, i takes 0 and 3,
                // and i + 2 reaches at most 5.
                if(Constants.urlPlaceholder!=null && dashboardMenus.get(i).getmenu_item_icon().equalsIgnoreCase(""))
                {
                    iv.setImageBitmap(Functions.getCroppedBitmap(Constants.urlPlaceholder, (int) (60 * Global.density)));
                }
                else
                {
                    imageLoader.displayImage(dashboardMenus.get(i).getmenu_item_icon(), iv, options, new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,FailReason failReason)
                        {
                            if (view != null && Constants.urlPlaceholder != null)
                            {
                                ((ImageView) view).setImageBitmap(Functions.getCroppedBitmap(Constants.urlPlaceholder, (int) (60 * Global.density)));
                            }
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View
                                view, Bitmap loadedImage)
                        {
                            if (view != null && loadedImage != null)
                            {
                                ((ImageView) view).setImageBitmap(loadedImage);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view)
                        {
                            if (view != null && Constants.urlPlaceholder != null)
                            {
                                ((ImageView) view).setImageBitmap(Functions.getCroppedBitmap(Constants.urlPlaceholder, (int) (60 * Global.density)));
                            }
                        }
                    });
                }

                layout.addView(iv);
                CustomTextView tv = new CustomTextView(MainActivity.instance);
                tv.setGravity(Gravity.CENTER);
                tv.setTypeface(tf);
                tv.setTextColor(Constants.font_color);
                tv.setText(dashboardMenus.get(i).getmenu_item_name());
                tv.setPadding(0, 5, 0, 0);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16F);
                layout.addView(tv, textLayoutparams);
                // The left cell's index goes into its tag, since the changing loop variable cannot
                // be used inside the listener.
                layout.setTag(i);
                layout.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int index = Integer.parseInt(v.getTag().toString());
                        menuClick(dashboardMenus.get(index).getmenu_item_name(), index);
                    }
                });
                rowLayout.addView(layout);


                final LinearLayout layout1;

                layout1 = new LinearLayout(MainActivity.instance);
                layout1.setPadding(10, 10, 10, 10);
                layout1.setGravity(Gravity.CENTER);
                layout1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                layout1.setOrientation(LinearLayout.VERTICAL);

                ImageView iv1 = new ImageView(MainActivity.instance);
                LinearLayout.LayoutParams iconParams1 = new LinearLayout.LayoutParams((int) (60 * Global.density), (int) (60 * Global.density));
                iv1.setLayoutParams(iconParams1);

                if(Constants.urlPlaceholder!=null && dashboardMenus.get(i + 1).getmenu_item_icon().equalsIgnoreCase(""))
                {
                    iv1.setImageBitmap(Functions.getCroppedBitmap(Constants.urlPlaceholder, (int) (60 * Global.density)));
                }
                else
                {
                    imageLoader.displayImage(dashboardMenus.get(i + 1).getmenu_item_icon(), iv1, options, new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,FailReason failReason)
                        {
                            if (view != null && Constants.urlPlaceholder != null)
                            {
                                ((ImageView) view).setImageBitmap(Functions.getCroppedBitmap(Constants.urlPlaceholder, (int) (60 * Global.density)));
                            }
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage)
                        {
                            if (view != null && loadedImage != null)
                            {
                                ((ImageView) view).setImageBitmap(loadedImage);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view)
                        {
                            if (view != null && Constants.urlPlaceholder != null)
                            {
                                ((ImageView) view).setImageBitmap(Functions.getCroppedBitmap(Constants.urlPlaceholder, (int) (60 * Global.density)));
                            }
                        }
                    });
                }

                layout1.addView(iv1);
                CustomTextView tv1 = new CustomTextView(MainActivity.instance);
                tv1.setGravity(Gravity.CENTER);
                tv1.setTypeface(tf);
                tv1.setTextColor(Constants.font_color);
                tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16F);
                tv1.setText(dashboardMenus.get(i + 1).getmenu_item_name());
                tv1.setPadding(0, 5, 0, 0);
                layout1.addView(tv1, textLayoutparams);
                // For 8 entries and i = 3, the middle cell's tag is 4.
                layout1.setTag(i + 1);
                layout1.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int index = Integer.parseInt(v.getTag().toString());
                        menuClick(dashboardMenus.get(index).getmenu_item_name(),
                                index);
                    }
                });
                rowLayout.addView(layout1);
                LinearLayout layout2 = new LinearLayout(MainActivity.instance);
                layout2.setPadding(10, 10, 10, 10);
                layout2.setGravity(Gravity.CENTER);
                layout2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                layout2.setOrientation(LinearLayout.VERTICAL);
                ImageView iv2 = new ImageView(MainActivity.instance);
                LinearLayout.LayoutParams iconParams2 = new LinearLayout.LayoutParams((int) (60 * Global.density), (int) (60 * Global.density));
                iv2.setLayoutParams(iconParams2);

                if(Constants.urlPlaceholder!=null && dashboardMenus.get(i + 2).getmenu_item_icon().equalsIgnoreCase(""))
                {
                    iv2.setImageBitmap(Functions.getCroppedBitmap(Constants.urlPlaceholder,
                            (int) (60 * Global.density)));
                }
                else
                {
                    imageLoader.displayImage(dashboardMenus.get(i + 2).getmenu_item_icon(), iv2, options,
                            new ImageLoadingListener() {

                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view,
                                                            FailReason failReason) {
                                    if (view != null && Constants.urlPlaceholder != null) {
                                        ((ImageView) view)
                                                .setImageBitmap(Functions
                                                        .getCroppedBitmap(Constants.urlPlaceholder, (int) (60 * Global.density)));
                                    }
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View
                                        view,
                                                              Bitmap loadedImage) {
                                    if (view != null && loadedImage != null) {
                                        ((ImageView) view).setImageBitmap(loadedImage);
                                    }
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View
                                        view) {
                                    if (view != null && Constants.urlPlaceholder != null) {
                                        ((ImageView) view)
                                                .setImageBitmap(Functions
                                                        .getCroppedBitmap(Constants.urlPlaceholder,
                                                                (int) (60 * Global.density)));
                                    }
                                }
                            });
                }

                layout2.addView(iv2);
                CustomTextView tv2 = new CustomTextView(MainActivity.instance);
                tv2.setTypeface(tf);
                tv2.setGravity(Gravity.CENTER);
                tv2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16F);
                tv2.setTextColor(Constants.font_color);
                tv2.setText(dashboardMenus.get(i + 2).getmenu_item_name());
                tv2.setPadding(0, 5, 0, 0);
                layout2.addView(tv2, textLayoutparams);
                // The right cell's tag is i + 2. For 8 entries the last value set in the loop is
                // 5, leaving 6 and 7 for the final row.
                layout2.setTag(i + 2);
                layout2.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int index = Integer
                                .parseInt(v.getTag().toString());
                        menuClick(dashboardMenus.get(index)
                                        .getmenu_item_name(), index);
                    }
                });
                rowLayout.addView(layout2);

                // Rows from the loop come before the final two-cell row, which keeps list order on
                // screen.
                home_v_mainLL.addView(rowLayout);
            }

            // For left and right panel with center space
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The same params object is reused by both layout1 and layout2 below, so both take
            // weight 1 from it.
            params.weight = 1;
            params.gravity = Gravity.LEFT;

            LinearLayout rowLayout = new LinearLayout(MainActivity.instance);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);

            LinearLayout layout1 = new LinearLayout(MainActivity.instance);
            layout1.setPadding(10, 10, 10, 10);
            layout1.setLayoutParams(params);
            layout1.setOrientation(LinearLayout.VERTICAL);
            layout1.setGravity(Gravity.CENTER);
            ImageView iv1 = new ImageView(MainActivity.instance);
            LinearLayout.LayoutParams iconParams1 = new LinearLayout.LayoutParams((int) (60 * Global.density), (int) (60 * Global.density));
            iv1.setLayoutParams(iconParams1);

            // Index size - 2 is the second to last entry. For 5 entries this is 3.
            if(Constants.urlPlaceholder!=null && dashboardMenus.get(dashboardMenus.size() - 2).getmenu_item_icon().equalsIgnoreCase(""))
            {
                iv1.setImageBitmap(Functions.getCroppedBitmap(Constants.urlPlaceholder, (int) (60 * Global.density)));
            }
            else
            {
                imageLoader.displayImage(dashboardMenus.get(dashboardMenus.size() - 2).getmenu_item_icon(), iv1, options, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        if (view != null && Constants.urlPlaceholder != null) {
                            ((ImageView) view).setImageBitmap(Functions.getCroppedBitmap(Constants.urlPlaceholder, (int) (60 * Global.density)));
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage)
                    {
                        if (view != null && loadedImage != null)
                        {
                            ((ImageView) view).setImageBitmap(loadedImage);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view)
                    {
                        if (view != null && Constants.urlPlaceholder != null)
                        {
                            ((ImageView) view).setImageBitmap(Functions.getCroppedBitmap(Constants.urlPlaceholder, (int) (60 * Global.density)));
                        }
                    }
                });
            }

            layout1.addView(iv1);
            CustomTextView tv1 = new CustomTextView(MainActivity.instance);
            tv1.setGravity(Gravity.CENTER);
            tv1.setTypeface(tf);
            tv1.setTextColor(Constants.font_color);
            tv1.setText(dashboardMenus.get(dashboardMenus.size() - 2).getmenu_item_name());
            tv1.setPadding(0, 5, 0, 0);
            tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16F);
            layout1.addView(tv1, textLayoutparams);
            layout1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // size - 2 is recomputed when tapped, so for 5 entries the tap opens index 3,
                    // the same entry this cell shows.
                    menuClick(dashboardMenus.get(dashboardMenus.size() - 2).getmenu_item_name(), dashboardMenus.size() - 2);
                }
            });
            rowLayout.addView(layout1);

            LinearLayout layout2 = new LinearLayout(MainActivity.instance);
            layout2.setPadding(10, 10, 10, 10);
            layout2.setLayoutParams(params);
            layout2.setOrientation(LinearLayout.VERTICAL);
            layout2.setGravity(Gravity.CENTER);
            // The middle spacer holds an ImageView with no image, sized like the icons, and has no
            // click handler. It only fills the middle share of the row.
            ImageView iv2 = new ImageView(MainActivity.instance);
            LinearLayout.LayoutParams iconParams2 = new LinearLayout.LayoutParams((int) (60 * Global.density), (int) (60 * Global.density));
            iv2.setLayoutParams(iconParams2);
            layout2.addView(iv2);

            rowLayout.addView(layout2);

            // params1 puts weight 1 on the right cell, matching the two weights in params, so the
            // three parts of this row share spare width equally.
            LinearLayout.LayoutParams       params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params1.weight = 1;
            params1.gravity = Gravity.RIGHT;

            LinearLayout layout = new LinearLayout(MainActivity.instance);
            layout.setPadding(10, 10, 10, 10);
            layout.setLayoutParams(params1);
            layout.setGravity(Gravity.CENTER);
            layout.setOrientation(LinearLayout.VERTICAL);

            ImageView iv = new ImageView(MainActivity.instance);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams((int) (60 * Global.density), (int) (60 * Global.density));
            iv.setLayoutParams(iconParams);
            // The right cell shows the last entry. For 5 entries that is index 4.
            if(Constants.urlPlaceholder!=null && dashboardMenus.get(dashboardMenus.size() - 1).getmenu_item_icon().equalsIgnoreCase(""))
            {
                iv.setImageBitmap(Functions.getCroppedBitmap(Constants.urlPlaceholder, (int) (60 * Global.density)));
            }
            else
            {
                imageLoader.displayImage(dashboardMenus.get(dashboardMenus.size() - 1).getmenu_item_icon(), iv, options, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                        if (view != null && Constants.urlPlaceholder != null) {
                            ((ImageView) view).setImageBitmap(Functions.getCroppedBitmap(Constants.urlPlaceholder, (int) (60 * Global.density)));
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        if (view != null && loadedImage != null) {
                            ((ImageView) view).setImageBitmap(loadedImage);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        if (view != null && Constants.urlPlaceholder != null) {
                            ((ImageView) view)
                                    .setImageBitmap(Functions
                                            .getCroppedBitmap(Constants.urlPlaceholder,
                                                    (int) (60 * Global.density)));
                        }
                    }
                });
            }

            layout.addView(iv);
            CustomTextView tv = new CustomTextView(MainActivity.instance);
            tv.setGravity(Gravity.CENTER);
            tv.setTypeface(tf);
            tv.setTextColor(Constants.font_color);
            tv.setText(dashboardMenus.get(dashboardMenus.size() - 1).getmenu_item_name());
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16F);
            tv.setPadding(0, 5, 0, 0);
            layout.addView(tv, textLayoutparams);
            layout.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    menuClick(dashboardMenus.get(dashboardMenus.size() - 1).getmenu_item_name(), dashboardMenus.size() - 1);
                }
            });
            rowLayout.addView(layout);

            // This row of left cell, spacer and right cell is the last child of home_v_mainLL.
            home_v_mainLL.addView(rowLayout);
        }
    }

    /**
     * Handles a tap on a menu cell. The entry is fetched again by position from dashboardMenus, so
     * position must be a valid index in the list as it stands when tapped.
     */
    private void menuClick(final String name, final int position)
    {
        // Both calls go through static MainActivity methods and run before the navigation work
        // below.
        MainActivity.showProgressDialog();
        MainActivity.hideHandler(1000);

        // Taps arrive on the UI thread, and Activity.runOnUiThread runs the action immediately
        // when called from that thread. The Runnable therefore finishes before menuClick returns.
        MainActivity.instance.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Category, sub-category and pager positions are reset to 0, so the screen opened
                // next does not inherit positions set by an earlier one.
                CommonFragment.selectedCategory = 0;
                CommonFragment.selectedSubCategory = 0;
                Constants.SubCat_Pos = 0;
                Constants.Cat_Pos = 0;
                Constants.businessPager_Pos = 0;
                // menuSIndex records the chosen index. identifyData receives the entry before any
                // Constants field below is read, so those reads see whatever it stores for this
                // entry.
                MainActivity.menuSIndex = position;
                MainActivity.identifyData(dashboardMenus.get(position));

                // An html entry either opens an installed app named by android_app_url or opens a
                // web address. Every other type replaces the fragment in content_frame.
                if (Constants.menuType.equalsIgnoreCase("html"))
                {
                    // The app is opened only when android_app_url is non-empty and
                    // Functions.appInstalledOrNot reports it installed. Otherwise the web path
                    // below runs.
                    if (!Constants.android_app_url.equalsIgnoreCase("") && Functions.appInstalledOrNot(MainActivity.instance, Constants.android_app_url))
                    {
                        Functions.openApp(MainActivity.instance, Constants.android_app_url);
                    }
                    else
                    {
                        // canAppend stays true when menu_item_url is used as it is, and becomes
                        // false when android_url replaces it. The flag is passed only to
                        // Functions.openWebURL in the external browser case.
                        boolean canAppend = true;
                        if (!Constants.android_url.equalsIgnoreCase(""))
                        {
                            Constants.menu_item_url = Constants.android_url;
                            canAppend = false;
                        }
                        if (dashboardMenus.get(position).getDevice_id_needed().equalsIgnoreCase("yes"))
                        {
                            // device_id is added with ? when the address has no query yet, and
                            // with & when it does: page becomes page?device_id=D, while page?a=1
                            // becomes page?a=1&device_id=D. This runs after the android_url
                            // replacement, so the id goes onto whichever address was chosen.
                            Constants.menu_item_url += (Constants.menu_item_url.contains("?") ? "&" : "?") + "device_id=" + Constants.android_DeviceId;
                        }
                        // yes in any letter case opens the external browser. Any other value,
                        // including an empty string, takes the in-app browser path.
                        if (dashboardMenus.get(position).getMenu_web_openExternalBrowser().equalsIgnoreCase("yes"))
                        {
                            Functions.openWebURL(MainActivity.instance, Constants.menu_item_url, canAppend);
                        }
                        else
                        {
                            // Three per-entry strings become settings here. navigationCatch and
                            // showAlert are true only for yes in any letter case, and the
                            // navigation type string goes to Functions.setWebNavigationType. All
                            // three are set, and gotoDashboard runs, before openBrowser_Act is
                            // called with the address, parent name and item data.
                            Constants.navigationCatch = dashboardMenus.get(position).getMenu_webCatch().equalsIgnoreCase("yes");
                            Functions.setWebNavigationType(dashboardMenus.get(position).getMenu_web_navigationType().toString());
                            Constants.showAlert = dashboardMenus.get(position).getShow_alert().equalsIgnoreCase("yes");
                            MainActivity.instance.gotoDashboard();
                            Functions.openBrowser_Act(MainActivity.instance, Constants.menu_item_url, Constants.parent_name, Constants.menu_item_data);
                        }
                    }
                }
                else
                {
                    if(Constants.objType == 0 || Constants.objType == 1 || Constants.objType != 2)
                    {

                    }
                    // The trimmed type is matched without regard to case and picks a number for
                    // Constants.current_OpenCategory: cityhall 1, places 2, news 3, businesses 4,
                    // calendar 5, REPORTISSUE 6, MY REPORT 7, OPINION 8. For example NEWS gives 3.
                    // A type that matches none leaves whatever value the previous tap set.
                    if (Functions.Trim(Constants.menuType).equalsIgnoreCase("cityhall"))
                    {
                        Constants.current_OpenCategory = 1;
                    }
                    else if (Functions.Trim(Constants.menuType).equalsIgnoreCase("places"))
                    {
                        Constants.current_OpenCategory = 2;
                    }
                    else if (Functions.Trim(Constants.menuType).equalsIgnoreCase("news"))
                    {
                        Constants.current_OpenCategory = 3;
                    }
                    else if (Functions.Trim(Constants.menuType).equalsIgnoreCase("businesses"))
                    {
                        Constants.current_OpenCategory = 4;
                    }
                    else if (Functions.Trim(Constants.menuType).equalsIgnoreCase("calendar"))
                    {
                        Constants.current_OpenCategory = 5;
                    }
                    else if (Functions.Trim(Constants.menuType).equalsIgnoreCase(Functions.Trim("REPORTISSUE")))
                    {
                        Constants.current_OpenCategory = 6;
                    }
                    else if (Functions.Trim(Constants.menuType).equalsIgnoreCase(Functions.Trim("MY REPORT")))
                    {
                        Constants.current_OpenCategory = 7;
                    }
                    else if (Functions.Trim(Constants.menuType).equalsIgnoreCase("OPINION"))
                    {
                        Constants.current_OpenCategory = 8;
                    }

                    // popBackStack with id 1 and POP_BACK_STACK_INCLUSIVE removes the back stack
                    // entry with that id and every entry added after it. Like the commit below,
                    // the pop is queued rather than run at once.
                    FragmentManager fragmentManager = MainActivity.instance.getSupportFragmentManager();
                    fragmentManager.popBackStack(1, FragmentManager.POP_BACK_STACK_INCLUSIVE);

                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    Fragment fragment;
                    // MY REPORT opens MyReports_Fr. OPINION opens OpinionMain_Fr after
                    // MainActivity clears its opinion data. Every other type opens
                    // CategoryViewerFragment with the bundle from Functions.getCommonBundle.
                    if (!Functions.Trim(Constants.menuType).equalsIgnoreCase(Functions.Trim("MY REPORT")))
                    {
                        if(!Functions.Trim(Constants.menuType).equalsIgnoreCase("OPINION"))
                        {
                            fragment = new CategoryViewerFragment();
                            fragment.setArguments(Functions.getCommonBundle());
                        }
                        else
                        {
                            fragment = new OpinionMain_Fr();
                            MainActivity.instance.clearOpinionData();
                        }
                    }
                    else
                    {
                        fragment = new MyReports_Fr();
                    }
                    // Static view references on CommonFragment and BusinessFragment are cleared
                    // and a new empty listener list is assigned before the replacement, so nothing
                    // an earlier screen put in those fields remains when the new fragment starts.
                    CommonFragment.v = null;
                    BusinessFragment.v = null;
                    CommonFragment.fragmentBackLoadListeners = new ArrayList<>();
                    ft.replace(R.id.content_frame, fragment);
                    // Only a CommonFragment is added to the back stack. The entry is named after
                    // the class of the fragment currently in content_frame, which is still the old
                    // one because the replace has not been applied yet. That lookup needs a
                    // fragment in content_frame, or getClass throws NullPointerException. Other
                    // fragments replace the content without a back stack entry.
                    if (fragment instanceof CommonFragment)
                    {
                        ft.addToBackStack(fragmentManager.findFragmentById(R.id.content_frame)
                                .getClass().getName()
                                .toString());
                    }
                    // commit schedules the transaction, which the fragment manager applies on the
                    // main thread after this Runnable returns.
                    ft.commit();
                }
            }
        });
    }
}
