/*
 * Adapts a list of businesses to ListView rows that show name, address, distance from the user,
 * sub-category, today's opening hours, new/featured/local-deal badges and call, website, map and
 * direction buttons. The hosting fragment is used for resources and its activity, and is cast to
 * BusinessPagerFragment for row clicks and map navigation. Each row and button stores its list
 * position as a view tag that the click handlers read back, so a recycled row always acts on the
 * business it now shows. updateList swaps in a copy of a new list, while setFilterResult refreshes
 * the result counter and the empty-result layout. The user's location is fixed once and then
 * reused for every row's distance.
 */
package com.my.city.app.adapter;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.prinotor.gg.R;
import com.google.android.gms.maps.model.LatLng;
import com.my.city.app.BusinessMapFragment;
import com.my.city.app.beans.Business;
import com.my.city.app.common.fragment.BusinessPagerFragment;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;

import java.util.ArrayList;
import java.util.List;

public class BusinessListAdapter extends BaseAdapter {
    Context mContext;
    /**
     * Replaced by updateList; every position read by getView and the click handlers indexes into
     * this list.
     */
    public List<Business> mBusinesses;
    /**
     * Taken from UILApplication at construction, or filled in lazily from the GPS tracker by
     * initializeView.
     */
    Location currentLocation;
    int pagerPosition = 0;
    /**
     * Shared across getView calls and reset on each; initializeView receives it as a parameter.
     */
    private ViewHolder holder;
    LayoutInflater inflater;
    String punchStatic = "";
    CustomTextView listCounter;
    LinearLayout noResult_ll;

    Fragment frg;

    /**
     * pagerPosition is the pager position, later copied to Constants.businessPager_Pos. Row clicks cast
     * fragment to BusinessPagerFragment, so it must be one. The counter starts hidden until
     * setFilterResult(true).
     */
    public BusinessListAdapter(Context context, int pagerPosition,
                               List<Business> businesses, Fragment fragment,
                               CustomTextView listCounter, LinearLayout noResult_ll) {
        mContext = context;
        mBusinesses = businesses;
        this.pagerPosition = pagerPosition;
        frg = fragment;
        this.listCounter = listCounter;
        this.noResult_ll = noResult_ll;
        listCounter.setVisibility(View.GONE);
        // For example, three businesses give the text "3 " followed by the business_found string.
        listCounter.setText(mBusinesses.size() + " "
                + frg.getResources().getString(R.string.business_found));

        if (mBusinesses.size() > 0) {
            noResult_ll.setVisibility(View.GONE);
        } else {
            noResult_ll.setVisibility(View.VISIBLE);
        }
        inflater = LayoutInflater.from(mContext);
        punchStatic = context.getResources().getString(R.string.punch_now);
        if (UILApplication.currentLocation != null) {
            currentLocation = UILApplication.currentLocation;
        }

    }

    /**
     * Copies into a new ArrayList, so later changes to the caller's list don't reach the adapter;
     * the counter and empty-result layout keep their old state until setFilterResult runs.
     */
    public void updateList(List<Business> list) {
        mBusinesses = new ArrayList<Business>();
        mBusinesses.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mBusinesses.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // A fresh row has its child views looked up once and cached in a ViewHolder stored as the
        // row's default tag; a recycled row reuses that holder.
        if (v == null) {

            v = inflater.inflate(R.layout.business_list_item, null);
            holder = new ViewHolder();
            holder.ll_frontView = (LinearLayout) v.findViewById(R.id.front);
            holder.Title = (CustomTextView) v.findViewById(R.id.busi_title);
            holder.address = (CustomTextView) v.findViewById(R.id.busi_addr);
            holder.Distance = (CustomTextView) v.findViewById(R.id.busi_distance);
            holder.tv_Style = (CustomTextView) v.findViewById(R.id.busi_styleView);
            holder.Style = (CustomTextView) v.findViewById(R.id.busi_style);
            holder.tv_timming = (CustomTextView) v.findViewById(R.id.busi_timmingView);
            holder.Timming = (CustomTextView) v.findViewById(R.id.busi_timming);
            holder.Call_bt = (CustomTextView) v.findViewById(R.id.busi_call);
            holder.Website_bt = (CustomTextView) v.findViewById(R.id.busi_website);
            holder.Map_bt = (CustomTextView) v.findViewById(R.id.busi_map);
            holder.Direction_bt = (CustomTextView) v.findViewById(R.id.busi_direction);

            holder.New_bt = (CustomTextView) v.findViewById(R.id.busi_bt_new);
            holder.FeaturedDeals_bt = (CustomTextView) v.findViewById(R.id.busi_bt_featuredDeals);
            holder.LocalDeals_bt = (CustomTextView) v.findViewById(R.id.busi_bt_localDeals);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        initializeView(position, holder);
        // The position is stored under a separate key from the holder tag so the row's click
        // listener can read it back without touching the holder.
        v.setTag(R.string.positionTag, position);
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the business through the host fragment with its item id, parent id and
                // name.
                int pos = Integer.parseInt(v.getTag(R.string.positionTag).toString());
                ((BusinessPagerFragment) frg).performBusinessClick(mBusinesses
                                .get(pos).getBusiness_item_id(), mBusinesses.get(pos)
                                .getBusiness_parent_id(),
                        mBusinesses.get(pos).getBusiness_name());

            }
        });

        return v;
    }

    private void initializeView(final int position, final ViewHolder holder) {
        holder.Title.setText(mBusinesses.get(position).getBusiness_name());
        holder.address
                .setText(mBusinesses.get(position).getBusiness_address());

        // The location is computed at most once: only when none is set yet and the tracker reports
        // it can provide one.
        if (currentLocation == null && UILApplication.gpsTracker.canGetLocation()) {
            currentLocation = new Location("");
            currentLocation.setLatitude(UILApplication.gpsTracker.latitude);
            currentLocation.setLongitude(UILApplication.gpsTracker.longitude);
        }

        // A business with an empty latitude or longitude string leaves that coordinate at the
        // Location default of 0.
        Location placeLocation = new Location("");

        if (!mBusinesses.get(position).getBusiness_latitude().equals("")) {
            placeLocation.setLatitude(Functions.getDouble(mBusinesses.get(
                    position).getBusiness_latitude()));
        }
        if (!mBusinesses.get(position).getBusiness_longitude().equals("")) {
            placeLocation.setLongitude(Functions.getDouble(mBusinesses.get(
                    position).getBusiness_longitude()));
        }

        Functions
                .getDistanceinMile(holder.Distance, currentLocation, placeLocation);

        // The sub-category text shows only when non-empty; its label view is hidden in both
        // branches.
        if (!mBusinesses.get(position).getBusiness_sub_category()
                .equalsIgnoreCase("")) {
            holder.Style.setText(mBusinesses.get(position)
                    .getBusiness_sub_category());
            holder.tv_Style.setVisibility(View.GONE);
            holder.Style.setVisibility(View.VISIBLE);
        } else {
            holder.tv_Style.setVisibility(View.GONE);
            holder.Style.setVisibility(View.GONE);
        }

        holder.ll_frontView.setTag(position);
        // With opening hours, today's timing is written into Timming and both hour views open the
        // hours dialog; without them the views are hidden and cleared, and tv_timming gets a no-op
        // listener so a recycled row does not keep an earlier row's listener.
        if (!mBusinesses.get(position).getBusiness_open_hours().equals("")) {
            // getView runs on the UI thread, so Activity.runOnUiThread runs this at once rather
            // than queuing it.
            frg.getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Functions.today_Timing(mBusinesses.get(position),
                            holder.Timming);
                }
            });

            holder.tv_timming.setVisibility(View.VISIBLE);
            holder.Timming.setVisibility(View.VISIBLE);
            holder.Timming.setTag(position);
            holder.Timming.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    openingTimeFunction(v);
                }
            });
            holder.tv_timming.setTag(position);
            holder.tv_timming.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    openingTimeFunction(v);
                }
            });
        } else {
            holder.Timming.setText("");
            holder.Timming.setVisibility(View.GONE);
            holder.tv_timming.setVisibility(View.GONE);
            holder.tv_timming.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    return;
                }
            });

        }

        // Each button stores the row position as its default tag, read back with Integer.parseInt
        // in its listener.
        holder.Call_bt.setTag(position);
        holder.Call_bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int pos = Integer.parseInt(v.getTag().toString());
                // Constants.isCalling is set before the call is placed.
                Constants.isCalling = true;
                Functions.callPerson(mContext,
                        mBusinesses.get(pos).getBusiness_phone());
            }
        });

        holder.Website_bt.setTag(position);
        holder.Website_bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int pos = Integer.parseInt(v.getTag().toString());
                Functions.openBrowser(frg, mBusinesses.get(pos)
                        .getBusiness_website(), "-1", mBusinesses.get(pos)
                        .getBusiness_name());
            }
        });

        holder.Map_bt.setTag(position);
        holder.Map_bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int pos = Integer.parseInt(v.getTag().toString());
                goToMapScreen(pos, false);
            }
        });

        holder.Direction_bt.setTag(position);
        holder.Direction_bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int pos = Integer.parseInt(v.getTag().toString());

                // Latitude and longitude strings are parsed with Functions.getDouble and handed to
                // showDirection as a LatLng.
                double latitude = Functions.getDouble(mBusinesses.get(pos)
                        .getBusiness_latitude());
                double longitude = Functions.getDouble(mBusinesses.get(pos)
                        .getBusiness_longitude());

                Functions.showDirection(mContext, new LatLng(latitude, longitude));

            }
        });


        // Each badge shows only for a case-insensitive "YES"; any other value hides it, which also
        // resets recycled rows.
        if (mBusinesses.get(position).getBusiness_isNew().equalsIgnoreCase("YES")) {
            holder.New_bt.setVisibility(View.VISIBLE);
        } else {
            holder.New_bt.setVisibility(View.GONE);
        }

        if (mBusinesses.get(position).getBusiness_isFeatured().equalsIgnoreCase("YES")) {
            holder.FeaturedDeals_bt.setVisibility(View.VISIBLE);
        } else {
            holder.FeaturedDeals_bt.setVisibility(View.GONE);
        }


        if (mBusinesses.get(position).getBusiness_local_deal().equalsIgnoreCase("YES")) {
            holder.LocalDeals_bt.setVisibility(View.VISIBLE);
        } else {
            holder.LocalDeals_bt.setVisibility(View.GONE);
        }
    }

    /**
     * isDirection only chooses the "from" value. Every call in this class passes false.
     */
    private void goToMapScreen(int pos, boolean isDirection) {
        // The pager position and category name are stored in Constants before the map screen
        // replaces this one.
        Constants.businessPager_Pos = pagerPosition;
        Constants.RIP_Title = ((BusinessPagerFragment) frg).category.getCategory_name();
        Bundle b1 = new Bundle();
        b1.putString("business_id", mBusinesses.get(pos).getBusiness_item_id());
        b1.putString("business_parent_id", mBusinesses.get(pos)
                .getBusiness_parent_id());
        b1.putString("business_name", mBusinesses.get(pos).getBusiness_name());

        if (!isDirection) {
            b1.putString("from", "map");
        } else {
            b1.putString("from", "direction");
        }
        BusinessMapFragment frg1 = new BusinessMapFragment();
        frg1.setArguments(b1);

        FragmentManager fragmentManager = frg.getActivity()
                .getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.content_frame, frg1);
        // The back-stack entry is named after the fragment currently shown in content_frame.
        ft.addToBackStack(fragmentManager.findFragmentById(R.id.content_frame)
                .getClass().getName().toString());
        ft.commit();

    }

    /**
     * Caches a row's child views so getView can skip the findViewById lookups on recycled rows.
     */
    private class ViewHolder {
        CustomTextView Title, address, Distance, Timming, tv_timming, Call_bt, Website_bt,
                Map_bt, Direction_bt, Style, tv_Style;
        LinearLayout ll_frontView;

        CustomTextView New_bt, LocalDeals_bt, FeaturedDeals_bt;

    }

    /**
     * Reads the row position from the clicked view's tag and opens the operation-hours dialog for
     * that business.
     */
    private void openingTimeFunction(View v) {
        int pos = Integer.parseInt(v.getTag().toString());
        Functions.operationDialog(frg.getActivity(), mBusinesses.get(pos));

    }

    /**
     * Shows or hides the counter by showResult, then updates the empty-result layout and counter
     * text from the current list; for example, after updateList with an empty list,
     * setFilterResult(true) shows "0 " plus business_found together with the empty-result layout.
     */
    public void setFilterResult(boolean showResult) {
        if (showResult) {
            listCounter.setVisibility(View.VISIBLE);
        } else {
            listCounter.setVisibility(View.GONE);
        }
        if (mBusinesses.size() > 0) {
            noResult_ll.setVisibility(View.GONE);
        } else {
            noResult_ll.setVisibility(View.VISIBLE);

        }
        listCounter.setText(mBusinesses.size() + " "
                + frg.getResources().getString(R.string.business_found));
        notifyDataSetChanged();
    }


}
