/*
 * Lists the reports kept for this device. init first shows the stored Report rows, then getReports
 * posts the city and device ids as JSON; the response goes to the application's response parser,
 * and init rebuilds the list from storage. getReports runs from onCreateView when
 * Constants.canCall_MyReport_Content is set, and again in every onResume, with the shared progress
 * dialog shown while the request is pending. Tapping a row opens that report's URL through
 * Functions.openBrowser, with a "#id - issue type" title.
 */
package com.my.city.app.common.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.prinotor.gg.R;
import com.my.city.app.MainActivity;
import com.my.city.app.beans.Report;
import com.my.city.app.circularlist.Global;
import com.my.city.app.httpconnection.CommonHttpRequest;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.Tools;
import com.my.city.app.utils.UILApplication;
import com.my.city.app.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

public class MyReports_Fr extends Fragment {
    ListView listView;
    LayoutInflater inflater;
    List<Report> reports;
    ViewHolder holder;
    View view;
    /**
     * Set to true in onPause unless the pause came from the image gallery, and back to false in
     * onResume.
     */
    boolean isPaused = false;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.list_view, null);

        MainActivity.topbar_rl_bg.setBackgroundColor(Constants.topBar_Color);
        MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);
        MainActivity.actionbar_tv_title.setText("MY REPORT");
        MainActivity.actionbar_tv_title.setTextColor(Constants.font_color);

        listView = (ListView) view.findViewById(R.id.listview);
        listView.setBackgroundColor(Color.WHITE);
        // A left padding of 15 units is scaled by Global.density, so at a density of 2.0 it
        // becomes 30 px.
        listView.setPadding((int) (15 * Global.density), 0, 0, 0);

        // If init throws a NullPointerException, the view is still returned, without a list
        // adapter.
        try {
            init();
        } catch (NullPointerException e) {

        }

        // When the flag is false, no request is made here and any open progress dialog is
        // dismissed. onResume, which runs afterwards, still fetches.
        if (Constants.canCall_MyReport_Content) {

            getReports();
            Constants.canCall_MyReport_Content = true;


        } else
            MainActivity.dismissProgressDialog();

        // When no MainActivity instance is set, the left slider and sliding menu are left as they
        // are.
        if (MainActivity.instance != null) {

            MainActivity.instance.imgViewLeftSlider.setVisibility(View.VISIBLE);
            MainActivity.instance.getSlidingMenu().setSlidingEnabled(true);

        }


        return view;
    }

    public void init() {

        // The list is reloaded from storage on each call, and the adapter reads this field, so
        // rebuilding shows the newest stored rows.
        reports = Report.getAll();

        // The adapter's getView depends on this inflater, so it must be set before the adapter is
        // attached.
        inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ReportAdapter adapter = new ReportAdapter();

        // A null or empty list hides the ListView and shows the ll_noResult layout instead.
        if (reports != null && reports.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            view.findViewById(R.id.ll_noResult).setVisibility(View.GONE);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    // The tapped position is shifted down by one before indexing. Position 0
                    // becomes -1 and is ignored, and position 3 opens reports.get(2).
                    pos = pos - 1;
                    if (pos != -1) {
                        Functions.openBrowser(MyReports_Fr.this,reports.get(pos).getReport_url(), "-1","#" +reports.get(pos).getReport_id() + " - " + reports.get(pos).getReport_issue_type());
                    }
                }
            });
        } else {
            listView.setVisibility(View.GONE);
            view.findViewById(R.id.ll_noResult).setVisibility(View.VISIBLE);
        }
    }

    private void getReports() {
        JSONObject jsonParams = new JSONObject();
        StringEntity stringEntity = null;

        try {
            jsonParams.put("city_id", Utils.city_UDID);
            jsonParams.put("deviceuid", Constants.android_DeviceId);
            jsonParams.put("device_id", Constants.android_DeviceId);
            // The API version is sent as a fixed string in the request body.
            jsonParams.put("api_version", "3.4");
            stringEntity = new StringEntity(jsonParams.toString());

            stringEntity.setContentType("application/json");
        } catch (JSONException |
                UnsupportedEncodingException e) {


        }
        // The dialog is shown before the network check, and the offline branch below dismisses it
        // again.
        MainActivity.showProgressDialog();
        CommonHttpRequest reportsRequest = new CommonHttpRequest(Utils.get_Reports, stringEntity) {

            @Override
            protected void onPostExecute(String result) {

                // A null or empty response skips parsing, but the dialog is still dismissed and
                // init still runs, showing the stored reports. The getActivity checks skip work
                // when the fragment has been detached before the response arrives.
                if (result != null && result.length() > 0) {
                    if (getActivity() != null)
                        UILApplication.application.responseParser.parseReport_Response(getActivity(), result);
                }

                super.onPostExecute(result);
                MainActivity.dismissProgressDialog();

                if (getActivity() != null)
                    init();

            }
        };

        if (Tools.isNetworkConnectionAvailable(getActivity())) {
            reportsRequest.execute(new String[]{""});
        } else {
            MainActivity.dismissProgressDialog();
            // When offline, a toast is shown and the list keeps the stored reports from init.
            Functions.showToast(getActivity(), getResources().getString(R.string.no_internet));
        }
    }

    private class ReportAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return reports.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the Report at that position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The holder is a field shared by all rows. Because every view is looked up again
            // below on each call, the holder refers to this row's views even when convertView is
            // reused.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.my_reports_item, null);
                holder = new ViewHolder();
            }

            holder.id = (CustomTextView) convertView.findViewById(R.id.report_id);
            holder.title = (CustomTextView) convertView.findViewById(R.id.report_title);
            holder.status = (CustomTextView) convertView.findViewById(R.id.report_status);
            holder.date = (CustomTextView) convertView.findViewById(R.id.report_date);
            holder.detail = (CustomTextView) convertView.findViewById(R.id.report_detail);

            holder.id.setText(reports.get(position).getReport_id().toString());
            holder.title.setText(reports.get(position).getReport_issue_type());
            holder.date.setText("" + Functions.changeDateFormat(reports.get(position).getReport_lastAction_date()));
            holder.detail.setText(reports.get(position).getReport_description());

            String status = reports.get(position).getReport_status();
            holder.status.setText(status);

            int statusColor = -1;
            try {
                // The status color is parsed as a decimal ARGB int; for example, "-16711936" is
                // 0xFF00FF00, opaque green. Text that cannot be parsed leaves -1, which selects
                // the green fallback below. A parsed value of -1, which is opaque white, also
                // takes the fallback.
                statusColor = Integer.parseInt(reports.get(position).getReport_status_color());
            } catch (Exception e) {
            }

            GradientDrawable gradientDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.rounded_trans_green_shape);

            if (statusColor != -1) {
                // SRC_ATOP tints the rounded shape with the status color, and the status text uses
                // the same color.
                gradientDrawable.setColorFilter(statusColor, PorterDuff.Mode.SRC_ATOP);
                holder.status.setTextColor(statusColor);


                holder.status.setBackgroundDrawable(gradientDrawable);
            } else {
                // Without a usable color, the status uses the green color resource and the green
                // rounded background.
                holder.status.setTextColor(getResources().getColor(R.color.green));
                holder.status.setBackgroundResource(R.drawable.rounded_trans_green_shape);
            }
            return convertView;
        }
    }


    private class ViewHolder {
        /**
         * Holds the five text views of one report row.
         */
        CustomTextView id, title, status, date, detail;
    }

    @Override
    public void onResume() {
        isPaused = false;

        // Reports are fetched on every resume, before super.onResume is called.
        getReports();
        super.onResume();
    }

    @Override
    public void onPause() {
        // A pause caused by the image gallery only resets Constants.isImageGallery_Called and does
        // not mark this fragment as paused.
        if (!Constants.isImageGallery_Called)
            isPaused = true;
        else
            Constants.isImageGallery_Called = false;
        super.onPause();
    }
}
