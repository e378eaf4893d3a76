/*
 * Shows the child categories of the current parent as a plain text list, or hands straight on to
 * CommonFragment when the list is not worth showing. onCreateView styles the shared action bar
 * held in MainActivity statics, then onViewCreated runs init and setData in that order. setData
 * reads the categories from the local database and decides between showing the list and calling
 * gotoNext at once. A tap stores the row position in static fields and calls gotoNext, which swaps
 * a new CommonFragment into R.id.content_frame and pushes a back-stack entry.
 */
package com.my.city.app;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.prinotor.gg.R;
import com.my.city.app.beans.Category;
import com.my.city.app.circularlist.Global;
import com.my.city.app.common.CommonFragment;
import com.my.city.app.common.fragment.BusinessFragment;
import com.my.city.app.database.DBParser;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;

import java.util.ArrayList;
import java.util.List;

public class CategoryViewerFragment extends Fragment {

    /**
     * Root view handed to onViewCreated; init and setData look up their child views in it.
     */
    private View view;
    private ListView listView;
    /**
     * Categories whose parent is Constants.parent_id, filled by setData; the adapter reads rows
     * from it by position, and setData checks it for null before use.
     */
    private List<Category> categories;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets up the action bar before the layout is inflated: hides the left phone button and
        // takes the title text and colours from Constants.
        MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);
        MainActivity.actionbar_tv_title.setText(Constants.parent_name.toString());
        MainActivity.actionbar_tv_title.setTextColor(Constants.font_color);
        MainActivity.topbar_rl_bg.setBackgroundColor(Constants.topBar_Color);
        // With a null parent, the layout_ attributes on the XML root are not applied.
        return inflater.inflate(R.layout.fr_cat_selector, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.view = view;
        // init must run first, because setData sets the adapter and click listener on the listView
        // that init looks up.
        init();
        setData();
    }

    /**
     * Init
     */
    private void init() {

        listView = (ListView) view.findViewById(R.id.cat_listview);
        listView.setBackgroundColor(Color.WHITE);
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.light_grey)));
        // One dp of divider, cast down to whole pixels: density 1.5 gives 1 px, density 3.0 gives
        // 3 px.
        listView.setDividerHeight((int) (1 * Global.density));
    }

    /**
     * Set data
     */
    private void setData() {
        final DBParser dbParser = new DBParser(UILApplication.application.dbHelper.getReadableDatabase());
        categories = dbParser.getCategory(String.format(DBParser.getCategory_Some, Constants.parent_id));
        // The list is shown only when all four checks pass: more than three rows, objType 0, and a
        // trimmed menuType other than "businesses" in any case. With exactly 3 categories, a null
        // result or menuType " Businesses ", it goes on to gotoNext at once, so this screen never
        // shows a list.
        if (categories != null && categories.size() > 3 && Constants.objType == 0 && !Functions.Trim(Constants.menuType).equalsIgnoreCase("businesses")) {
            CategoryAdapter adapter = new CategoryAdapter();
            listView.setAdapter(adapter);
            view.findViewById(R.id.ll_noResult).setVisibility(View.GONE);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // gotoNext takes no argument, so the tapped row is handed on through the
                    // statics Cat_Pos and CommonFragment.selectedCategory (the tab shown).
                    Constants.Cat_Pos = CommonFragment.selectedCategory = position;
                    gotoNext();
                }
            });
        } else {
            gotoNext();
        }
    }

    private void gotoNext() {
        FragmentManager fragmentManager = MainActivity.instance.getSupportFragmentManager();
        Fragment fragment = new CommonFragment();
        fragment.setArguments(Functions.getCommonBundle());

        // Clears the static views and the back-load listener list shared by CommonFragment and
        // BusinessFragment before the new CommonFragment is shown.
        CommonFragment.v = null;
        BusinessFragment.v = null;
        CommonFragment.fragmentBackLoadListeners = new ArrayList<>();


        FragmentTransaction ft = fragmentManager.beginTransaction();

        // Removes whatever fragment is in content_frame now, then replace puts the new
        // CommonFragment in the same container.
        ft.remove(fragmentManager.findFragmentById(R.id.content_frame));

        ft.replace(R.id.content_frame, fragment);
        if (fragment instanceof CommonFragment) {
            // The transaction has not been committed yet, so findFragmentById still returns the
            // outgoing fragment; the back-stack entry is named after that fragment's class.
            ft.addToBackStack(fragmentManager.findFragmentById(R.id.content_frame).getClass().getName().toString());
        }
        // Commits even if the activity has already saved its state, so the change can be lost if
        // the activity is later restored.
        ft.commitAllowingStateLoss();

    }

    /**
     * Adapter
     */
    private class CategoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return categories.size();
        }

        @Override
        public Category getItem(int position) {
            return categories.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView when the list recycles a row; otherwise it builds a text row 48
            // dp high with 8 dp padding on each side, scaled by Global.density. For example,
            // density 2.0 gives a 96 px row with 16 px padding.
            CustomTextView customTextView;
            if (convertView == null) {
                customTextView = new CustomTextView(MainActivity.instance);
                customTextView.setTextColor(Constants.invertFont_color);
                customTextView.setPadding((int) (8 * Global.density), (int) (8 * Global.density), (int) (8 * Global.density), (int) (8 * Global.density));
                customTextView.setTypeFace("gotham_light.ttf");
                customTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                customTextView.setGravity(Gravity.CENTER_VERTICAL);
                customTextView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (48 * Global.density)));
                convertView = customTextView;
            } else {
                customTextView = (CustomTextView) convertView;
            }

            customTextView.setText(getItem(position).getCategory_name().toString());
            return convertView;
        }
    }
}
