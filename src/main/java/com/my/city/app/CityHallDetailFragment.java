/*
 * Shows one city hall entry at a time, chosen from all entries that share a parent id, with
 * previous and next arrows to step through them. onCreateView reads the id and parent id from the
 * fragment arguments, loads the entries from the local database and finds the index of the
 * requested id. If no entry matches, it sends a back key to the activity; otherwise initComponent
 * looks up the views and setData fills them. The field currentIndex is the cursor that setData
 * renders and that the arrow clicks in onClick move. Each setData call throws away the previous
 * WebView and builds a new one, and onResume and onPause forward the lifecycle to whichever
 * WebView is current.
 */
package com.my.city.app;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.prinotor.gg.R;
import com.my.city.app.beans.CityHall;
import com.my.city.app.circularlist.Global;
import com.my.city.app.database.DBParser;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.MyWebViewClient;
import com.my.city.app.utils.UILApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

/**
 * Class for city hall detail screen
 */
public class CityHallDetailFragment extends Fragment implements OnClickListener {
    /**
     * Shared singleton image loader, used by setData to load the profile thumbnail into
     * img_profile.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private View v;
    private ImageView city_hall_iv_prev, city_hall_iv_next, img_profile, img_fb, img_insta, img_tw, img_linkedin;
    /**
     * Values read from the fragment arguments; only city_hall_id and cityhall_parent_id are used
     * to pick the entries.
     */
    private String city_hall_id, city_hall_name, cityhall_parent_id;
    /**
     * Rebuilt on every setData call; null until the first call, which onResume and onPause check
     * for.
     */
    private WebView city_hall_web;
    private CustomTextView txt_profile_name, txt_profile_designation, city_hall_tv_call, city_hall_tv_website, city_hall_email;
    private LinearLayout llContainer, ll_city_hall_social, ll_noResult;
    /**
     * Every entry under cityhall_parent_id, in database order; the arrows move through it by
     * index.
     */
    private List<CityHall> cityHallArray;
    /**
     * Entry at currentIndex as of the last setData; the click listeners read it when tapped, so
     * they act on the entry shown at that moment.
     */
    private CityHall cityHall;
    /**
     * One layout params object shared by every WebView that setData builds: full width, wrapping
     * height.
     */
    private LayoutParams webLayoutParams;
    private RelativeLayout cityhallMainContainer;
    private ScrollView scrollView;
    /**
     * Image display options, built lazily in setData; which variant is used depends on
     * Constants.urlPlaceholder.
     */
    private DisplayImageOptions options;
    /**
     * Index of the shown entry in cityHallArray; -1 until the search in onCreateView finds a
     * match, and -1 afterwards means no match.
     */
    private int currentIndex = -1;
    /**
     * Set once options have been built with the placeholder variant, so they are not built again
     * on later calls.
     */
    private boolean hasHolder = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.city_hall_detail, container, false);
        imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        Constants.content_id = "";
        // Assumes arguments are set and hold these keys; a missing bundle would fail here with a
        // NullPointerException.
        Bundle b = getArguments();
        city_hall_id = b.getString("city_hall_id");
        city_hall_name = b.getString("city_hall_name");
        cityhall_parent_id = b.getString("cityhall_parent_id");

        final DBParser dbParser = new DBParser(UILApplication.application.dbHelper.getReadableDatabase());
        cityHallArray = dbParser.getCityHall(String.format(DBParser.getCityHall_Some, cityhall_parent_id), 0, 0);

        // Finds the position of the requested id, matched ignoring case. currentIndex stays -1 if no
        // entry matches.
        for (int i = 0; i < cityHallArray.size(); i++) {
            if (cityHallArray.get(i).getCityhall_id().equalsIgnoreCase(city_hall_id)) {
                currentIndex = i;
                break;
            }
        }
        if (currentIndex == -1) {
            // Sends a back key through the activity's onKeyDown with a null event, which leaves
            // this screen; v is still returned without its views filled in.
            getActivity().onKeyDown(KeyEvent.KEYCODE_BACK, null);
        } else {
            // onCreateView runs on the UI thread, so runOnUiThread runs this block at once, before
            // v is returned.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);
                    MainActivity.topbar_rl_bg.setBackgroundColor(Constants.topBar_Color);


                    // Must come before setData, which uses the views and webLayoutParams that
                    // initComponent sets up.
                    initComponent();

                    if (cityHallArray != null && cityHallArray.size() > 0) {
                        setData();
                    }
                }
            });
        }
        return v;
    }

    /**
     * Init component
     */
    private void initComponent() {
        cityhallMainContainer = (RelativeLayout) v.findViewById(R.id.cityHall_MainContainer);

        scrollView = (ScrollView) v.findViewById(R.id.cityHallScrollView);
        llContainer = (LinearLayout) v.findViewById(R.id.llContainer);
        ll_noResult = (LinearLayout) v.findViewById(R.id.ll_noResult);
        ll_city_hall_social = (LinearLayout) v.findViewById(R.id.ll_city_hall_social);


        txt_profile_name = (CustomTextView) v.findViewById(R.id.txt_profile_name);
        txt_profile_designation = (CustomTextView) v.findViewById(R.id.txt_profile_designation);

        city_hall_tv_call = (CustomTextView) v.findViewById(R.id.city_hall_tv_call);
        city_hall_tv_website = (CustomTextView) v.findViewById(R.id.city_hall_tv_website);
        city_hall_email = (CustomTextView) v.findViewById(R.id.city_hall_email);

        img_profile = (ImageView) v.findViewById(R.id.img_proile);
        LinearLayout.LayoutParams profileIMGParams = (LinearLayout.LayoutParams) img_profile.getLayoutParams();
        // Fixed 150 dp square for the profile image; at density 2.0 it is 300 by 300 px.
        profileIMGParams.height = (int) (150 * Global.density);
        profileIMGParams.width = (int) (150 * Global.density);
        img_profile.setLayoutParams(profileIMGParams);

        img_fb = (ImageView) v.findViewById(R.id.img_fb);
        img_tw = (ImageView) v.findViewById(R.id.img_tw);
        img_linkedin = (ImageView) v.findViewById(R.id.img_linkedin);
        img_insta = (ImageView) v.findViewById(R.id.img_insta);

        city_hall_iv_prev = (ImageView) v.findViewById(R.id.city_hall_iv_prev);
        city_hall_iv_next = (ImageView) v.findViewById(R.id.city_hall_iv_next);

        city_hall_iv_prev.setOnClickListener(this);
        city_hall_iv_next.setOnClickListener(this);
        // Hides an arrow when there is nothing in that direction; with a single entry, index 0 is
        // both the first and the last, so both arrows are hidden.
        if (currentIndex == 0) {
            city_hall_iv_prev.setVisibility(View.INVISIBLE);
        }
        if (currentIndex == cityHallArray.size() - 1) {
            city_hall_iv_next.setVisibility(View.INVISIBLE);
        }
        webLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Set data
     */
    @SuppressWarnings("deprecation")
    private void setData() {

        // Picks the image options: while a placeholder URL is set, options are built once with the
        // true flag; otherwise they are built with false only if none exist. If options were first
        // built with false and a placeholder appears later, hasHolder is still false, so they are
        // rebuilt with true.
        if (Constants.urlPlaceholder != null) {
            if (!hasHolder) {
                hasHolder = true;
                options = Functions.getDisplayOptions(getActivity(), 0, true);
            }
        } else if (options == null) {
            options = Functions.getDisplayOptions(getActivity(), 0, false);
        }

        cityHall = cityHallArray.get(currentIndex);
        // Takes the previous entry's WebView out of llContainer and destroys it, so only one
        // WebView stays in the container.
        if (city_hall_web != null) {
            llContainer.removeView(city_hall_web);
            city_hall_web.destroy();
        }
        city_hall_web = new WebView(getActivity());
        city_hall_web.setBackgroundColor(Color.WHITE);
        city_hall_web.setPadding((int) (10 * Global.density), (int) (10 * Global.density), (int) (10 * Global.density), (int) (10 * Global.density));
        city_hall_web.setLayoutParams(webLayoutParams);
        city_hall_web.getSettings().setJavaScriptEnabled(true);
        city_hall_web.getSettings().setPluginState(WebSettings.PluginState.ON);
        city_hall_web.setWebChromeClient(new WebChromeClient());
        city_hall_web.setWebViewClient(new MyWebViewClient(cityHall.getCityhall_parent_id(), false));

        if (!cityHall.getCityhall_description().equalsIgnoreCase("")) {
            String content;
            // Descriptions that contain "iframe" (any case) use the true variant of getHtmlData,
            // but only on Lollipop or newer; all other descriptions use false.
            if (cityHall.getCityhall_description().toString().toLowerCase().contains("iframe") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                content = Functions.getHtmlData(cityHall.getCityhall_description().toString(), true);
            } else {
                content = Functions.getHtmlData(cityHall.getCityhall_description().toString(), false);
            }
            // Passes no base URL, so relative links in the description have nothing to resolve
            // against.
            city_hall_web.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
            ll_noResult.setVisibility(View.GONE);
        } else {
            // An empty description loads an empty page and shows the no-result panel instead.
            city_hall_web.loadData("", "text/html", "UTF-8");
            ll_noResult.setVisibility(View.VISIBLE);
        }
        // Appended after the views llContainer already holds, so the description appears below
        // them.
        llContainer.addView(city_hall_web);

        txt_profile_name.setText(cityHall.getCityhall_name());
        txt_profile_designation.setText(cityHall.getCityhall_title());

        if (cityHall.getCityhall_title().equalsIgnoreCase("")) {
            txt_profile_designation.setVisibility(View.GONE);
        } else {
            txt_profile_designation.setVisibility(View.VISIBLE);
            txt_profile_designation.setBackgroundResource(R.drawable.rounded_blue_shape);
        }

        // Each field below follows the same rule: an empty string hides its view, and any other
        // value shows the view and sets a new click listener. The getters must not return null,
        // because equals is called on their results.
        if (cityHall.getCityhall_thumb().equals("")) {
            img_profile.setVisibility(View.GONE);
        } else {
            img_profile.setVisibility(View.VISIBLE);
            imageLoader.displayImage(cityHall.getCityhall_thumb(), img_profile, options);
        }
        if (cityHall.getCityhall_phone().equals("")) {
            city_hall_tv_call.setVisibility(View.GONE);
        } else {
            city_hall_tv_call.setVisibility(View.VISIBLE);
            city_hall_tv_call.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Functions.callPerson(getActivity(), cityHall.getCityhall_phone());
                }
            });
        }

        if (cityHall.getCityhall_email().equals("")) {
            city_hall_email.setVisibility(View.GONE);
        } else {
            city_hall_email.setVisibility(View.VISIBLE);
            city_hall_email.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Functions.sendMailTo(getActivity(), cityHall.getCityhall_email());
                }
            });
        }

        if (cityHall.getCityhall_website().equals("")) {
            city_hall_tv_website.setVisibility(View.GONE);
        } else {
            city_hall_tv_website.setVisibility(View.VISIBLE);
            city_hall_tv_website.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Functions.openBrowser(CityHallDetailFragment.this, cityHall.getCityhall_website(), cityHall.getCityhall_id(), cityHall.getCityhall_name());
                }
            });
        }
        if (cityHall.getCityhall_fb().equals("")) {
            img_fb.setVisibility(View.GONE);
        } else {
            img_fb.setVisibility(View.VISIBLE);
            img_fb.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Functions.openBrowser(CityHallDetailFragment.this, cityHall.getCityhall_fb(), cityHall.getCityhall_id(), cityHall.getCityhall_name());
                }
            });
        }
        if (cityHall.getCityhall_insta().equals("")) {
            img_insta.setVisibility(View.GONE);
        } else {
            img_insta.setVisibility(View.VISIBLE);
            img_insta.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Functions.openBrowser(CityHallDetailFragment.this, cityHall.getCityhall_insta(), cityHall.getCityhall_id(), cityHall.getCityhall_name());
                }
            });
        }
        if (cityHall.getCityhall_twitter().equals("")) {
            img_tw.setVisibility(View.GONE);
        } else {
            img_tw.setVisibility(View.VISIBLE);
            img_tw.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Functions.openBrowser(CityHallDetailFragment.this, cityHall.getCityhall_twitter(), cityHall.getCityhall_id(), cityHall.getCityhall_name());
                }
            });
        }
        if (cityHall.getCityhall_linkedin().equals("")) {
            img_linkedin.setVisibility(View.GONE);
        } else {
            img_linkedin.setVisibility(View.VISIBLE);
            img_linkedin.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Functions.openBrowser(CityHallDetailFragment.this, cityHall.getCityhall_linkedin(), cityHall.getCityhall_id(), cityHall.getCityhall_name());
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.city_hall_tv_call:
                Functions.callPerson(getActivity(), cityHallArray.get(currentIndex).getCityhall_phone());
                break;
            case R.id.city_hall_email:
                Functions.sendMailTo(getActivity(), cityHallArray.get(currentIndex).getCityhall_email());
                break;
            case R.id.city_hall_iv_prev:
                // Does nothing at index 0. Otherwise it moves back one, shows both arrows,
                // rebuilds the page and hides prev again on reaching the first entry; for example,
                // with 3 entries, going from index 1 to 0 hides prev and keeps next visible.
                if (currentIndex > 0) {
                    currentIndex--;
                    city_hall_iv_prev.setVisibility(View.VISIBLE);
                    city_hall_iv_next.setVisibility(View.VISIBLE);
                    setData();
                    if (currentIndex <= 0) {
                        city_hall_iv_prev.setVisibility(View.INVISIBLE);
                    }
                }
                // Scrolls back to the top after each press, even when the index did not change.
                scrollView.fullScroll(ScrollView.FOCUS_UP);
                scrollView.smoothScrollTo(0, 0);
                break;
            case R.id.city_hall_iv_next:
                // The upper bound is size - 1, so currentIndex never goes past the last entry.
                if (currentIndex < cityHallArray.size() - 1) {
                    // Going from index 1 to 2 with 3 entries makes next invisible after the page
                    // is rebuilt.
                    currentIndex++;
                    city_hall_iv_prev.setVisibility(View.VISIBLE);
                    city_hall_iv_next.setVisibility(View.VISIBLE);
                    setData();
                    if (currentIndex >= cityHallArray.size() - 1) {
                        city_hall_iv_next.setVisibility(View.INVISIBLE);
                    }
                }
                scrollView.fullScroll(ScrollView.FOCUS_UP);
                scrollView.smoothScrollTo(0, 0);
                break;
        }
    }

    @Override
    public void onResume() {
        // The WebView exists only after setData has run, so it is null-checked before being
        // resumed here and paused in onPause.
        if (city_hall_web != null) {
            city_hall_web.onResume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (city_hall_web != null) {
            city_hall_web.onPause();
        }
        super.onPause();
    }
}
