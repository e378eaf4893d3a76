/*
 * Shows one event from the shared Constants.calendarParents list in detail, with next and previous
 * arrows and an add-to-calendar button. onCreateView clears Constants.content_id, takes the start
 * index from the "eventPosition" argument, binds views in initComponent and fills them in setData.
 * Each setData call replaces the description WebView with a new one. The lifecycle methods forward
 * pause and resume to whichever WebView is current.
 */
package com.my.city.app;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prinotor.gg.R;
import com.my.city.app.beans.Event;
import com.my.city.app.circularlist.Global;
import com.my.city.app.parallaxscroll.ParallaxScrollView;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.MyWebViewClient;
import com.my.city.app.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CalendarDetailFragment extends Fragment implements View.OnClickListener {
    private View v;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private LinearLayout llContainer;
    private WebView calDetail_webView;
    private ParallaxScrollView scrollView;
    private LinearLayout.LayoutParams webLayoutParams;
    private CustomTextView cal_detail_tv_date, cal_detail_tv_day,
            cal_detail_tv_timmings, cal_detail_tv_title, cal_Venue, cal_startDate, cal_endDate, cal_detail_btn_add_cal;
    private ImageView calendar_iv_next, calendar_iv_prev, cal_headerBg, cal_headerShadow;
    private LinearLayout ll_noResult;

    private String eventPosition;
    private List<Event> events = new ArrayList<Event>();

    private int currentPosition = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.calendar_detail, container, false);
        Constants.content_id = "";
        // The position arrives as a string, default "0", and parseInt throws on non-numeric text.
        eventPosition = getArguments().getString("eventPosition", "0");
        // events is the same list object as Constants.calendarParents, so currentPosition indexes
        // that shared list.
        events = Constants.calendarParents;
        currentPosition = Integer.parseInt(eventPosition);
        initComponent();
        setData();
        return v;
    }

    private void setData() {
        // parseDate1 must return text with a comma: part 0 is the day and part 1 is the date.
        // Without a comma, dayAndDate[1] throws.
        String dayAndDate[] = Utils.parseDate1(events.get(currentPosition).getEvent_startdate()).split(",");

        cal_detail_tv_date.setText(dayAndDate[1]);
        cal_detail_tv_day.setText(dayAndDate[0]);
        // Upper-cases both times and joins them with a dash, e.g. "10:00 am" and "11:30 am" give
        // "10:00 AM-11:30 AM".
        cal_detail_tv_timmings.setText(events.get(currentPosition).getEvent_starttime().toUpperCase() + "-" + events.get(currentPosition).getEvent_endtime().toUpperCase());
        cal_detail_tv_title.setText(events.get(currentPosition).getEvent_title());
        cal_Venue.setText(events.get(currentPosition).getEvent_venue());
        cal_startDate.setText(events.get(currentPosition).getEvent_startdate());
        cal_endDate.setText(events.get(currentPosition).getEvent_enddate());
        // The previous WebView is removed and destroyed first, so llContainer never holds more
        // than one description view.
        if (calDetail_webView != null) {
            llContainer.removeView(calDetail_webView);
            calDetail_webView.destroy();
        }
        calDetail_webView = new WebView(getActivity());
        calDetail_webView.setBackgroundColor(Color.WHITE);
        // Padding of 10 scaled by Global.density; for example, density 2.0 gives 20 px on each
        // side.
        calDetail_webView.setPadding((int) (10 * Global.density),
                (int) (10 * Global.density), (int) (10 * Global.density),
                (int) (10 * Global.density));
        calDetail_webView.setLayoutParams(webLayoutParams);
        calDetail_webView.getSettings().setJavaScriptEnabled(true);
        calDetail_webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        calDetail_webView.setWebChromeClient(new WebChromeClient());

        calDetail_webView.setWebViewClient(new MyWebViewClient(events.get(currentPosition).getMenuId(), true));
        if (!events.get(currentPosition).getEvent_description().equalsIgnoreCase("")) {
            String data = "";

            // The true flag goes to getHtmlData only when the description contains "iframe" (any
            // case) and the device runs API 21 or higher.
            if (events.get(currentPosition).getEvent_description().toString().toLowerCase().contains("iframe") && Build.VERSION.SDK_INT >= 21) {
                data = Functions.getHtmlData(events.get(currentPosition).getEvent_description().toString(), true);
            } else {
                data = Functions.getHtmlData(events.get(currentPosition).getEvent_description().toString(), false);
            }

            calDetail_webView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
            ll_noResult.setVisibility(View.GONE);
        } else {
            calDetail_webView.loadData("", "text/html", "UTF-8");
            ll_noResult.setVisibility(View.VISIBLE);
        }
        llContainer.addView(calDetail_webView);
        // The header image and its shadow are hidden on every call, and the date text is set to
        // black.
        cal_detail_tv_date.setTextColor(getResources().getColor(R.color.black));
        cal_headerBg.setVisibility(View.GONE);
        cal_headerShadow.setVisibility(View.GONE);

        cal_detail_btn_add_cal.setOnClickListener(this);
    }

    private void initComponent() {
        webLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        scrollView = (ParallaxScrollView) v
                .findViewById(R.id.calendarScrollView);
        llContainer = (LinearLayout) v.findViewById(R.id.llContainer);
        ll_noResult = (LinearLayout) v.findViewById(R.id.ll_noResult);
        cal_headerBg = (ImageView) v.findViewById(R.id.calendar_detail_img);
        cal_headerShadow = (ImageView) v.findViewById(R.id.calendar_img_shadow);
        cal_detail_tv_date = (CustomTextView) v
                .findViewById(R.id.cal_detail_tv_date);
        cal_detail_tv_day = (CustomTextView) v
                .findViewById(R.id.cal_detail_tv_day);
        cal_detail_tv_title = (CustomTextView) v
                .findViewById(R.id.cal_detail_tv_title);
        cal_detail_tv_timmings = (CustomTextView) v
                .findViewById(R.id.cal_detail_tv_timmings);
        cal_Venue = (CustomTextView) v.findViewById(R.id.cal_detail_tv_venue);
        cal_startDate = (CustomTextView) v.findViewById(R.id.cal_tv_startDate);
        cal_endDate = (CustomTextView) v.findViewById(R.id.cal_tv_endDate);
        calendar_iv_next = (ImageView) v.findViewById(R.id.calendar_iv_next);
        calendar_iv_prev = (ImageView) v.findViewById(R.id.calendar_iv_prev);
        cal_detail_btn_add_cal = (CustomTextView) v.findViewById(R.id.cal_detail_btn_add_cal);


        calendar_iv_prev.setOnClickListener(this);
        calendar_iv_next.setOnClickListener(this);

        // Hides the arrows at the ends; with a single event both are hidden.
        if (currentPosition == 0)
            calendar_iv_prev.setVisibility(View.INVISIBLE);
        if (currentPosition == events.size() - 1)
            calendar_iv_next.setVisibility(View.INVISIBLE);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.calendar_iv_next:
                currentPosition++;
                if (currentPosition < events.size()) {
                    calendar_iv_prev.setVisibility(View.VISIBLE);
                    calendar_iv_next.setVisibility(View.VISIBLE);

                    setData();

                    if (currentPosition >= events.size() - 1) {
                        calendar_iv_next.setVisibility(View.INVISIBLE);
                    }
                }
                // Scrolls back to the top after every arrow click, including clicks that fall
                // outside the list.
                scrollView.fullScroll(View.FOCUS_UP);
                scrollView.smoothScrollTo(0, 0);
                break;
            case R.id.calendar_iv_prev:
                currentPosition--;
                if (currentPosition >= 0) {
                    calendar_iv_prev.setVisibility(View.VISIBLE);
                    calendar_iv_next.setVisibility(View.VISIBLE);
                    setData();
                    if (currentPosition <= 0) {
                        calendar_iv_prev.setVisibility(View.INVISIBLE);
                    }
                }

                scrollView.fullScroll(View.FOCUS_UP);
                scrollView.smoothScrollTo(0, 0);
                break;
            case R.id.cal_detail_btn_add_cal:
                // Converts the start and end date/time strings to milliseconds and passes them
                // with the title, description and venue to Functions.addEventIntent.
                Event event = events.get(currentPosition);
                long bgnTime = Utils.getMilli(event.getEvent_startdate(), event.getEvent_starttime());
                long endtime = Utils.getMilli(event.getEvent_enddate(), event.getEvent_endtime());
                Functions.addEventIntent(getActivity(), bgnTime, endtime, event.getEvent_title(), event.getEvent_description(), event.getEvent_venue(), "");
                break;
        }
    }

    @Override
    public void onResume() {
        // Only the current WebView is resumed or paused; destroyed ones are no longer referenced.
        if (calDetail_webView != null)
            calDetail_webView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        if (calDetail_webView != null)
            calDetail_webView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
