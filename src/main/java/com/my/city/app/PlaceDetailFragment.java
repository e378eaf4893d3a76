/*
 * Shows the details of one place and lets the user step through the other places that share its
 * parent, using previous and next arrows. onCreateView loads the sibling list from the local
 * database and finds the requested place's index in currID. It then wires the views in
 * initComponent and fills them in setData. Each arrow tap moves currID, updates the arrows and
 * calls setData again. When a header image is present, it can be pulled down: the touch listener
 * and gesture detector track the stretch, show a release hint past 20% and open the image gallery
 * on release. Map and direction taps copy the current place into shared Constants fields before
 * leaving the page.
 */
package com.my.city.app;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.prinotor.gg.R;
import com.google.android.gms.maps.model.LatLng;
import com.my.city.ImageGallery.ImageGallery;
import com.my.city.app.animation.BackAnimimation;
import com.my.city.app.beans.Places;
import com.my.city.app.circularlist.Global;
import com.my.city.app.database.DBParser;
import com.my.city.app.parallaxscroll.ParallaxScrollView;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.MyWebViewClient;
import com.my.city.app.utils.UILApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one fragment instance for the whole sibling list, so every per-place view is rebound in
 * place rather than recreated.
 */
public class PlaceDetailFragment extends Fragment implements View.OnClickListener {

    /**
     * Root view inflated in onCreateView; every findViewById in initComponent searches under it.
     */
    private View v;
    /**
     * Siblings of the requested place, in the order DBParser returns them; currID indexes into
     * this list.
     */
    private List<Places> place = new ArrayList<Places>();
    /**
     * Full width and wrap-content height, reused for each WebView that setData creates.
     */
    private RelativeLayout.LayoutParams webLayoutParams;
    /**
     * Rebuilt on every setData call, and destroyed before it is replaced.
     */
    private WebView place_web;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;
    private String place_id, place_name, place_parent_id;
    /**
     * Index of the shown place in place; -1 means the requested place_id was not found in the
     * list.
     */
    private int currID = -1;
    private LinearLayout ll_noResult;
    /**
     * Views for the layout with a header image. The fields with the same names plus a "1" suffix
     * on the next line belong to the layout without an image.
     */
    private CustomTextView weekdays, weekends, place_tv_address, place_tv_weekdays, place_tv_weekend, place_tv_call, place_tv_website, place_tv_map, place_tv_direction;
    private CustomTextView weekdays1, weekends1, place_tv_address1, place_tv_weekdays1, place_tv_weekend1, place_tv_call1, place_tv_website1, place_tv_map1, place_tv_direction1;
    private CustomTextView place_tv_title, place_tv_title1, releaseToView;
    private RelativeLayout rl_webParent, place_rl_withImage, placeMainContainer;
    private LinearLayout place_ll_withoutImage;
    private ImageView place_iv_icon, place_img_shadow, place_iv_prev, place_iv_next;
    private ParallaxScrollView scrollView;
    private RelativeLayout fromDetail_Container;
    /**
     * Header height in pixels, set by setData to 200 * Global.density; onScroll measures the
     * stretch against it.
     */
    private int initialheight;
    /**
     * Becomes true once the release hint has been shown during a pull. It is reset by setData and
     * onResume, so each pull can raise the hint again.
     */
    private boolean iscalled = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.place_detail, container, false);

        // Configures the shared Universal Image Loader singleton with default settings on each
        // view creation.
        imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        options = Functions.getDisplayOptions(getActivity(), 0, false);
        Bundle b = getArguments();
        // All three arguments are read without a null check, so the caller must supply a Bundle
        // with these keys.
        place_id = b.getString("place_id");
        place_name = b.getString("place_name");
        place_parent_id = b.getString("place_parent_id");

        DBParser dbParser = new DBParser(UILApplication.application.dbHelper.getReadableDatabase());
        // Loads every place under place_parent_id by formatting the DBParser query template with
        // that id.
        place = dbParser.getPlaces(String.format(DBParser.getPlaces_Some, place_parent_id), 0, 0);


        // Finds the requested place by a case-insensitive id match; the first match wins. For
        // example, id "P7" matches a stored "p7".
        for (int i = 0; i < place.size(); i++) {
            if (place.get(i).getPlace_id().equalsIgnoreCase(place_id)) {
                currID = i;
                break;
            }
        }

        // With no match, the page cannot show anything, so it asks the activity to handle a back
        // key press instead.
        if (currID == -1) {
            getActivity().onKeyDown(KeyEvent.KEYCODE_BACK, null);
        } else {
            // onCreateView runs on the UI thread, and runOnUiThread then runs the action at once,
            // so the views are bound before the root view is returned.
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    initComponent();
                    if ((place != null) & (place.size() > 0))
                        setData();
                }
            });
        }
        return v;
    }

    /**
     * When the page becomes visible, it clears the content id and name that a map or direction tap
     * stored in Constants, so those values do not outlive the visit.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Constants.content_id = "";
            Constants.content_name = "";
        }
    }

    /**
     * Must run before setData, because setData and onClick use every view field found here.
     */
    private void initComponent() {
        webLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        releaseToView = (CustomTextView) v.findViewById(R.id.tv_release2View);
        releaseToView.setTextColor(Constants.topBar_Color);
        placeMainContainer = (RelativeLayout) v.findViewById(R.id.place_MainContainer);
        scrollView = (ParallaxScrollView) v.findViewById(R.id.placeScrollview);
        ll_noResult = (LinearLayout) v.findViewById(R.id.ll_noResult);
        rl_webParent = (RelativeLayout) v.findViewById(R.id.rl_webParent);
        place_rl_withImage = (RelativeLayout) v.findViewById(R.id.place_rl_withImage);
        place_ll_withoutImage = (LinearLayout) v.findViewById(R.id.place_ll_withoutImage);
        place_tv_address = (CustomTextView) v.findViewById(R.id.place_tv_address);
        weekdays = (CustomTextView) v.findViewById(R.id.place_tv_weekdaystxt);
        place_tv_weekdays = (CustomTextView) v.findViewById(R.id.place_tv_weekdays);
        weekends = (CustomTextView) v.findViewById(R.id.place_tv_weekendtxt);
        place_tv_weekend = (CustomTextView) v.findViewById(R.id.place_tv_weekend);
        place_tv_call = (CustomTextView) v.findViewById(R.id.place_tv_call);
        place_tv_website = (CustomTextView) v.findViewById(R.id.place_tv_website);
        place_tv_map = (CustomTextView) v.findViewById(R.id.place_tv_map);
        place_tv_direction = (CustomTextView) v.findViewById(R.id.place_tv_direction);
        place_tv_title = (CustomTextView) v.findViewById(R.id.place_tv_title);

        place_tv_address1 = (CustomTextView) v.findViewById(R.id.place_tv_address1);
        weekdays1 = (CustomTextView) v.findViewById(R.id.place_tv_weekdaystxt1);
        place_tv_weekdays1 = (CustomTextView) v.findViewById(R.id.place_tv_weekdays1);
        weekends1 = (CustomTextView) v.findViewById(R.id.place_tv_weekendtxt1);
        place_tv_weekend1 = (CustomTextView) v.findViewById(R.id.place_tv_weekend1);
        place_tv_call1 = (CustomTextView) v.findViewById(R.id.place_tv_call1);
        place_tv_website1 = (CustomTextView) v.findViewById(R.id.place_tv_website1);
        place_tv_map1 = (CustomTextView) v.findViewById(R.id.place_tv_map1);
        place_tv_direction1 = (CustomTextView) v.findViewById(R.id.place_tv_direction1);
        place_tv_title1 = (CustomTextView) v.findViewById(R.id.place_tv_title1);
        place_iv_icon = (ImageView) v.findViewById(R.id.place_iv_icon);
        fromDetail_Container = (RelativeLayout) v.findViewById(R.id.rl_front_detail);
        place_img_shadow = (ImageView) v.findViewById(R.id.place_img_shadow);
        place_iv_prev = (ImageView) v.findViewById(R.id.place_iv_prev);
        place_iv_next = (ImageView) v.findViewById(R.id.place_iv_next);

        // One listener, onClick, serves the arrows and the call, map and direction views of both
        // layouts. The website views get their own listeners in setData.
        place_iv_prev.setOnClickListener(this);
        place_iv_next.setOnClickListener(this);
        place_tv_map.setOnClickListener(this);
        place_tv_direction.setOnClickListener(this);
        place_tv_call.setOnClickListener(this);
        place_tv_map1.setOnClickListener(this);
        place_tv_direction1.setOnClickListener(this);
        place_tv_call1.setOnClickListener(this);

        // Hides the arrows at the ends of the list. With a single place, currID is 0 and equals
        // size - 1, so both arrows are hidden.
        if (currID == 0) {
            place_iv_prev.setVisibility(View.INVISIBLE);
        }
        if (currID == place.size() - 1) {
            place_iv_next.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Binds place.get(currID) to the screen. It picks one of two layouts, shows or hides each row
     * by whether its field is an empty string, and rebuilds the description WebView. It must be
     * called again after any change to currID.
     */
    private void setData() {

        // Starts each place with no release hint, so a hint from the previous place does not carry
        // over.
        iscalled = false;
        releaseToView.setVisibility(View.GONE);
        // An empty thumb string selects the layout without an image.
        if (place.get(currID).getPlace_thumb().equalsIgnoreCase("")) {

            place_rl_withImage.setVisibility(View.GONE);
            place_ll_withoutImage.setVisibility(View.VISIBLE);
            // Without a header image there is nothing to stretch or open, so the pull listener and
            // the shadow tap are removed. Otherwise they would remain from an earlier place that
            // had an image.
            scrollView.setOnTouchListener(null);
            place_img_shadow.setOnClickListener(null);
            place_img_shadow.setOnTouchListener(null);

            place_tv_title1.setText(place.get(currID).getPlace_title());
            if (!place.get(currID).getPlace_address().equals("")) {
                place_tv_address1.setText(place.get(currID).getPlace_address());
                place_tv_address1.setVisibility(View.VISIBLE);
            } else {
                place_tv_address1.setVisibility(View.GONE);
            }

            if (!place.get(currID).getPlace_weekDays().equalsIgnoreCase("")) {
                place_tv_weekdays1.setText(place.get(currID).getPlace_weekDays());
                weekdays1.setVisibility(View.VISIBLE);
                place_tv_weekdays1.setVisibility(View.VISIBLE);
            } else {
                // Clears the old text as well as hiding it, so no hours from a previous place
                // remain in the view.
                place_tv_weekdays1.setText("");
                weekdays1.setVisibility(View.GONE);
                place_tv_weekdays1.setVisibility(View.GONE);
            }

            if (!place.get(currID).getPlace_weekEnds().equalsIgnoreCase("")) {
                weekends1.setVisibility(View.VISIBLE);
                place_tv_weekend1.setVisibility(View.VISIBLE);
                place_tv_weekend1.setText(place.get(currID).getPlace_weekEnds());
            } else {
                place_tv_weekend1.setText("");
                place_tv_weekend1.setVisibility(View.GONE);
                weekends1.setVisibility(View.GONE);
            }

            if (place.get(currID).getPlace_phone().equalsIgnoreCase("")) {
                place_tv_call1.setVisibility(View.GONE);
            } else {
                place_tv_call1.setVisibility(View.VISIBLE);
            }

            if (place.get(currID).getPlace_website().equalsIgnoreCase("")) {
                place_tv_website1.setVisibility(View.GONE);
            } else {
                place_tv_website1.setVisibility(View.VISIBLE);
                // The listener reads currID when it is clicked, not when it is set, so it always
                // opens the website of the place shown at that moment.
                place_tv_website1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Functions.openBrowser(PlaceDetailFragment.this, place.get(currID).getPlace_website(), place.get(currID).getPlace_id(), place.get(currID).getPlace_title());
                    }
                });
            }

            // A map is offered when the place has either a latitude or a KML value. A direction is
            // offered only when it has a latitude, because directionFun needs coordinates.
            if (place.get(currID).getPlace_latitude().equalsIgnoreCase("") && place.get(currID).getPlace_kml().equalsIgnoreCase("")) {
                place_tv_map1.setVisibility(View.GONE);
            } else {
                place_tv_map1.setVisibility(View.VISIBLE);
            }

            if (place.get(currID).getPlace_latitude().equalsIgnoreCase(""))
                place_tv_direction1.setVisibility(View.GONE);
            else
                place_tv_direction1.setVisibility(View.VISIBLE);

        } else {

            // Gives the header container, image and shadow the same height. For example, with
            // Global.density 2.0 each is 400 pixels, and 400 becomes the base for the pull
            // percentage.
            initialheight = (int) (200 * Global.density);
            fromDetail_Container.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (200 * Global.density)));
            place_iv_icon.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (200 * Global.density)));
            RelativeLayout.LayoutParams shadowParams = (RelativeLayout.LayoutParams) place_img_shadow.getLayoutParams();
            shadowParams.height = (int) (200 * Global.density);
            place_img_shadow.setLayoutParams(shadowParams);
            place_rl_withImage.setVisibility(View.VISIBLE);
            place_ll_withoutImage.setVisibility(View.GONE);

            place_tv_title.setText(place.get(currID).getPlace_title());
            place_tv_address.setText(place.get(currID).getPlace_address());
            if (!place.get(currID).getPlace_address().equals("")) {
                place_tv_address.setText(place.get(currID).getPlace_address());
                place_tv_address.setVisibility(View.VISIBLE);
            } else {
                place_tv_address.setVisibility(View.GONE);
            }

            if (!place.get(currID).getPlace_weekDays().equalsIgnoreCase("")) {
                place_tv_weekdays.setText(place.get(currID).getPlace_weekDays());
                weekdays.setVisibility(View.VISIBLE);
                place_tv_weekdays.setVisibility(View.VISIBLE);
            } else {
                place_tv_weekdays.setText("");
                weekdays.setVisibility(View.GONE);
                place_tv_weekdays.setVisibility(View.GONE);
            }

            if (!place.get(currID).getPlace_weekEnds().equalsIgnoreCase("")) {
                weekends.setVisibility(View.VISIBLE);
                place_tv_weekend.setVisibility(View.VISIBLE);
                place_tv_weekend.setText(place.get(currID).getPlace_weekEnds());
            } else {
                place_tv_weekend.setText("");
                place_tv_weekend.setVisibility(View.GONE);
                weekends.setVisibility(View.GONE);
            }

            // Tapping the shadow over the header opens the gallery through onClick.
            place_img_shadow.setOnClickListener(this);
            // The thumb field holds comma-separated image URLs. The first one is shown in the
            // header, and showImageViewer passes them all to the gallery. For example,
            // "a.jpg,b.jpg" shows a.jpg here.
            String[] results = place.get(currID).getPlace_thumb().toString().split(",");
            if (!results[0].equalsIgnoreCase("")) {
                // Uses the shared placeholder bitmap in Constants when one is set; otherwise it
                // uses the bundled no_image drawable.
                if (Constants.urlPlaceholder != null) {

                    Picasso.with(getActivity())
                            .load(results[0])
                            .placeholder(new BitmapDrawable(getResources(), Constants.urlPlaceholder))
                            .into(place_iv_icon, new Callback() {
                                // Picasso loads the image asynchronously. On success and on error
                                // alike, the image view is registered with the parallax scroll
                                // view, so the header behaves the same either way.
                                @Override
                                public void onSuccess() {
                                    scrollView.setImageViewToParallax(place_iv_icon);
                                }

                                @Override
                                public void onError() {
                                    scrollView.setImageViewToParallax(place_iv_icon);
                                }
                            });
                } else {
                    Picasso.with(getActivity())
                            .load(results[0])
                            .placeholder(R.drawable.no_image)
                            .into(place_iv_icon, new Callback() {
                                @Override
                                public void onSuccess() {
                                    scrollView.setImageViewToParallax(place_iv_icon);
                                }

                                @Override
                                public void onError() {
                                    scrollView.setImageViewToParallax(place_iv_icon);
                                }
                            });
                }
            } else {

                // When the first URL is empty, as with a thumb string that starts with a comma, it
                // shows the placeholder bitmap only if one exists.
                if (Constants.urlPlaceholder != null) {
                    place_iv_icon.setImageBitmap(Constants.urlPlaceholder);
                    scrollView.setImageViewToParallax(place_iv_icon);
                }
            }

            scrollView.setImageViewToParallax(place_iv_icon);

            // Enables the pull-to-stretch and release-to-view handling, for the image layout only.
            scrollView.setOnTouchListener(gestureListener);

            if (place.get(currID).getPlace_phone().equalsIgnoreCase("")) {
                place_tv_call.setVisibility(View.GONE);
            } else {
                place_tv_call.setVisibility(View.VISIBLE);

            }

            if (place.get(currID).getPlace_website().equalsIgnoreCase("")) {
                place_tv_website.setVisibility(View.GONE);
            } else {
                place_tv_website.setVisibility(View.VISIBLE);
                place_tv_website.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Functions.openBrowser(PlaceDetailFragment.this, place.get(currID).getPlace_website(), place.get(currID).getPlace_id(), place.get(currID).getPlace_title());
                    }
                });
            }

            if (place.get(currID).getPlace_latitude().equalsIgnoreCase("") && place.get(currID).getPlace_kml().equalsIgnoreCase(""))
                place_tv_map.setVisibility(View.GONE);
            else
                place_tv_map.setVisibility(View.VISIBLE);

            if (place.get(currID).getPlace_latitude().equalsIgnoreCase(""))
                place_tv_direction.setVisibility(View.GONE);
            else
                place_tv_direction.setVisibility(View.VISIBLE);

        }

        // Removes and destroys the previous WebView before creating a new one, so stepping through
        // places does not stack WebViews in rl_webParent.
        if (place_web != null) {
            rl_webParent.removeView(place_web);
            place_web.destroy();
        }
        place_web = new WebView(getActivity());
        place_web.setBackgroundColor(Color.WHITE);
        place_web.setPadding((int) (10 * Global.density), (int) (10 * Global.density), (int) (10 * Global.density), (int) (10 * Global.density));
        place_web.setLayoutParams(webLayoutParams);
        // JavaScript and plugins are turned on for the HTML description, which can embed content
        // such as iframes.
        place_web.getSettings().setJavaScriptEnabled(true);
        place_web.getSettings().setPluginState(WebSettings.PluginState.ON);
        place_web.setWebChromeClient(new WebChromeClient());


        place_web.setWebViewClient(new MyWebViewClient(place.get(currID).getPlace_category_id(), false));

        if (!place.get(currID).getPlace_description().equalsIgnoreCase("")) {

            String content;
            // The check for "iframe" is case-insensitive on the lowercased description. The true
            // variant of getHtmlData is used only when it matches on Lollipop or later.
            if (place.get(currID).getPlace_description().toString().toLowerCase().contains("iframe") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                content = Functions.getHtmlData(place.get(currID).getPlace_description().toString(), true);
            } else {
                content = Functions.getHtmlData(place.get(currID).getPlace_description().toString(), false);
            }

            // The asset base URL lets relative references in the description resolve to files in
            // the app's assets folder.
            place_web.loadDataWithBaseURL("file:///android_asset/", content, "text/html", "UTF-8", null);
            ll_noResult.setVisibility(View.GONE);
        } else {
            // An empty description loads an empty page and shows the no-result view in its place.
            place_web.loadData("", "text/html", "UTF-8");
            ll_noResult.setVisibility(View.VISIBLE);
        }
        rl_webParent.addView(place_web);


    }


    @Override
    public void onClick(View v) {
        // Each call, map and direction case handles the view of both layouts, so the two layouts
        // behave the same.
        switch (v.getId()) {
            case R.id.place_iv_prev:
                // currID is changed before the bounds check. At index 0 the prev arrow is already
                // invisible, so this step normally runs only from 1 or above.
                currID = currID - 1;
                if (currID >= 0) {
                    place_iv_prev.setVisibility(View.VISIBLE);
                    place_iv_next.setVisibility(View.VISIBLE);
                    setData();
                    // After the move, it hides prev on reaching the first place, for example when
                    // going from index 1 to 0.
                    if (currID <= 0) {
                        place_iv_prev.setVisibility(View.INVISIBLE);
                    }
                }
                // Returns to the top of the page whenever an arrow is tapped.
                scrollView.fullScroll(View.FOCUS_UP);
                scrollView.smoothScrollTo(0, 0);
                break;
            case R.id.place_iv_next:
                currID = currID + 1;
                if (currID < place.size()) {
                    place_iv_prev.setVisibility(View.VISIBLE);
                    place_iv_next.setVisibility(View.VISIBLE);
                    setData();
                    // Hides next on reaching the last place; for example, with 5 places, at index
                    // 4.
                    if (currID >= place.size() - 1) {
                        place_iv_next.setVisibility(View.INVISIBLE);
                    }
                }
                scrollView.fullScroll(View.FOCUS_UP);
                scrollView.smoothScrollTo(0, 0);
                break;
            case R.id.place_tv_call1:
            case R.id.place_tv_call:
                Functions.callPerson(getActivity(), place.get(currID).getPlace_phone());
                break;
            case R.id.place_img_shadow:
                showImageViewer(currID);
                break;
            case R.id.place_tv_map1:
            case R.id.place_tv_map: {
                // Stores the current place in Constants for the map screen. It fills
                // subCategory_id from this page's parent id only when it is still empty, and sets
                // objType to 2.
                Constants.content_id = place.get(currID).getPlace_id();
                Constants.content_name = place.get(currID).getPlace_title();
                if (Constants.subCategory_id.equalsIgnoreCase(""))
                    Constants.subCategory_id = place_parent_id;
                Constants.objType = 2;
                mapFun();
                break;
            }
            case R.id.place_tv_direction1:
            case R.id.place_tv_direction: {
                Constants.content_id = place.get(currID).getPlace_id();
                Constants.content_name = place.get(currID).getPlace_title();
                if (Constants.subCategory_id.equalsIgnoreCase(""))
                    Constants.subCategory_id = place_parent_id;
                Constants.objType = 2;
                directionFun();
                break;
            }

        }
    }

    /**
     * Parses the stored latitude and longitude strings with Functions.getDouble and asks
     * Functions.showDirection, through MainActivity.instance, for directions to that point.
     */
    private void directionFun() {
        double latitude = Functions.getDouble(place.get(currID).getPlace_latitude());
        double longitude = Functions.getDouble(place.get(currID).getPlace_longitude());
        Functions.showDirection(MainActivity.instance, new LatLng(latitude, longitude));
    }

    /**
     * Opens PlaceMapFragment for the current place and passes the place's own category id as
     * place_parent_id. The "from" argument is "kml" when a KML value exists and "map" otherwise.
     */
    private void mapFun() {
        Bundle b1 = new Bundle();
        b1.putString("place_id", place.get(currID).getPlace_id());
        b1.putString("place_parent_id", place.get(currID).getPlace_category_id());
        b1.putString("place_name", place.get(currID).getPlace_title());
        if (!place.get(currID).getPlace_kml().equalsIgnoreCase(""))
            b1.putString("from", "kml");
        else
            b1.putString("from", "map");

        PlaceMapFragment frg = new PlaceMapFragment();
        frg.setArguments(b1);
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.content_frame, frg);
        // The back stack entry is named after the class of the fragment currently in
        // content_frame, and it is added before commit replaces that fragment.
        ft.addToBackStack(fragmentManager.findFragmentById(R.id.content_frame).getClass().getName().toString());
        ft.commit();
    }

    private void showKML() {

    }

    /**
     * Opens the image gallery activity for the place at objectPos. It passes the full comma-split
     * URL list, the title, the parent name from Constants and the description as the other detail.
     */
    public void showImageViewer(int objectPos) {
        Intent intent = new Intent(getActivity(), ImageGallery.class);
        Bundle args = new Bundle();
        String[] results = place.get(objectPos).getPlace_thumb().toString().split(",");
        args.putStringArray("IMG_URLS", results);
        args.putString("CONTENT_NAME", place.get(objectPos).getPlace_title());
        args.putString("PARENT_NAME", Constants.parent_name);
        args.putString("DATE_DETAIL", "");
        args.putString("OTHER_DETAIL", place.get(objectPos).getPlace_description());
        intent.putExtras(args);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        // Resumes the WebView together with the fragment, and pauses it in onPause, so its content
        // pauses while the page is hidden.
        if (place_web != null)
            place_web.onResume();
        super.onResume();
        // Clears the release hint and its flag, so after returning from the gallery a new pull has
        // to raise them again.
        iscalled = false;
        if (releaseToView != null)
            releaseToView.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        if (place_web != null)
            place_web.onPause();
        super.onPause();
    }

    /**
     * Attached to the scroll view only in the image layout. It feeds every touch to
     * gestureDetector and handles the finger lifting: it springs the header back and opens the
     * gallery when the hint was raised.
     */
    View.OnTouchListener gestureListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            boolean isActionUp = event.getAction() == MotionEvent.ACTION_UP;
            // When the detector does not consume the lift, the header container is animated back
            // to its 200 * Global.density height over 300 ms.
            if (!gestureDetector.onTouchEvent(event) && isActionUp) {
                // Spring the stretched header back to its initial height
                BackAnimimation anim = new BackAnimimation(fromDetail_Container, (int) (Global.density * 200), false);
                anim.setDuration(300);
                fromDetail_Container.startAnimation(anim);
            }


            switch (event.getAction()) {
                case MotionEvent.ACTION_UP: {
                    // The gallery opens only if the hint is visible and onScroll raised it during
                    // this pull.
                    if (releaseToView.getVisibility() == View.VISIBLE) {
                        if (iscalled) {
                            showImageViewer(currID);
                        }
                    }
                    break;
                }
            }

            // Whatever the detector returns for this event tells the scroll view whether the touch
            // was handled.
            return gestureDetector.onTouchEvent(event);
        }
    };

    GestureDetector gestureDetector
            = new GestureDetector(new MyGestureDetector());

    /**
     * Drives the stretch tracking from scroll gestures; single taps are not consumed.
     */
    private class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {


        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {

            // Makes the container follow the image's current height, so the container grows as the
            // image is stretched.
            RelativeLayout.LayoutParams img_Params = (RelativeLayout.LayoutParams) place_iv_icon.getLayoutParams();
            RelativeLayout.LayoutParams container_Params = (RelativeLayout.LayoutParams) fromDetail_Container.getLayoutParams();
            container_Params.height = img_Params.height;

            fromDetail_Container.setLayoutParams(container_Params);

            // Stretch as a percentage of the initial height. For example, with initialheight 400
            // and an image height of 480, differ is 80 and the percentage is 20, which raises the
            // hint.
            float differ = img_Params.height - initialheight;
            float percentage = (differ / initialheight) * 100;

            // Once the image is stretched by 20%, show the "release to view" hint
            if (percentage >= 20) {
                // The flag makes the hint appear once per pull instead of on every scroll event
                // past the threshold.
                if (!iscalled) {
                    iscalled = true;
                    releaseToView.setVisibility(View.VISIBLE);
                }
            }

            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }



}
