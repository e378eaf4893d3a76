/*
 * Loads the subcategories of one category from the local database and lets the user pick one,
 * which replaces the content frame with an inspection, vehicle-detail or location screen chosen by
 * Constants.CATEGORY_TYPE. Selection state lives in static Constants fields (selSubcategory,
 * selSubcategory_id, subCat_Name, performOn_zero and the goto_* flags), so it survives this
 * fragment being rebuilt. onCreateView must run the query before it chooses a path, because every
 * path reads mSubcategories. It then either re-opens a detail screen at once, shows the disclosure
 * panel, or shows the list; showSubcategory may itself skip the list when there is at most one
 * entry.
 */
package com.my.city.app.RAI;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.prinotor.gg.R;
import com.my.city.app.adapter.RAI_categoryAdapter;
import com.my.city.app.beans.RaiSubcategory;
import com.my.city.app.database.DBParser;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.UILApplication;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class SubCategory_Fr extends Fragment {

    View v;
    ListView listView;
    LinearLayout ll_CrimeWeb;
    CustomTextView webTitle, web_Message;
    ImageView nextBt;

    /**
     * Defaults that hold until the arguments bundle is read in onCreateView.
     */
    String catId = "0", catType = "", menuId = "-1";

    List<RaiSubcategory> mSubcategories = new ArrayList<RaiSubcategory>();
    boolean performing = false;

    /**
     * Row view currently highlighted; setSelected resets it before it highlights a new row.
     */
    public View oldSelected = null;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.rai_login_fr, container, false);
        v.setBackgroundColor(Color.WHITE);

        final Bundle b = getArguments();
        if (b != null) {
            // Bundle.getString returns null for a missing key, which replaces the "0", "" and "-1"
            // defaults. A null or empty catId skips the query below and leaves the list empty.
            catId = b.getString("RAI_CAT_ID");
            catType = b.getString("RAI_CAT_TYPE");
            menuId = b.getString("RAI_MENU_ID");

            if (catId != null && !catId.equalsIgnoreCase("")) {
                // The query text is built by formatting getRaiSubcategory_Some with catId and then
                // menuId, and the result replaces the initial empty list.
                mSubcategories = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getRaiSubcategory(String.format(DBParser.getRaiSubcategory_Some, catId, menuId));
                if (mSubcategories != null && mSubcategories.size() > 1) {
                    // With two or more choices, clearing performOn_zero makes a later automatic
                    // re-open use the saved selSubcategory instead of index 0.
                    Constants.performOn_zero = false;
                }
            }

        }

        listView = (ListView) v.findViewById(R.id.listview);
        ll_CrimeWeb = (LinearLayout) v.findViewById(R.id.ll_CrimeContainer);
        webTitle = (CustomTextView) v.findViewById(R.id.descri_Title);
        web_Message = (CustomTextView) v.findViewById(R.id.descri_message);
        nextBt = (ImageView) v.findViewById(R.id.rai_crimenextBt);
        // When coming back from a detail page, open it again automatically

        if ((Constants.selSubcategory > -1 && !Constants.selSubcategory_id.equalsIgnoreCase("")) || Constants.goto_Inspection || Constants.goto_Location || Constants.goto_Vehicle) {
            performing = true;
            if (Constants.performOn_zero) {
                performClickListener(0);
            } else {
                performClickListener(Constants.selSubcategory);
            }

        } else if (Constants.CATEGORY_TYPE.toLowerCase().equalsIgnoreCase(Constants.RAI_TYPE[1]) && Constants.selSubcategory == -1) {
            showCrimeView();
        } else {
            hideCrimeView();
            showSubcategory();
        }

        return v;
    }


    private void hideCrimeView() {
        ll_CrimeWeb.setVisibility(View.GONE);
        webTitle.setVisibility(View.GONE);
        web_Message.setVisibility(View.GONE);
        nextBt.setVisibility(View.GONE);

        listView.setVisibility(View.VISIBLE);
    }

    private void showCrimeView() {
        ll_CrimeWeb.setVisibility(View.VISIBLE);
        webTitle.setVisibility(View.VISIBLE);
        web_Message.setVisibility(View.VISIBLE);
        // The disclosure text is rendered as HTML, so markup in it is shown formatted.
        web_Message.setText(Html.fromHtml(Constants.disclosure.toString()));
        nextBt.setVisibility(View.VISIBLE);
        nextBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideCrimeView();
                showSubcategory();
            }
        });
        listView.setVisibility(View.GONE);
    }

    private void showSubcategory() {
        listView.setBackgroundColor(Color.WHITE);

        RAI_categoryAdapter categoryAdapter = new RAI_categoryAdapter(getActivity(), mSubcategories, this);
        listView.setAdapter(categoryAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The row is highlighted and its position and id are saved in Constants before
                // navigating, so a rebuilt fragment can open the same entry again.
                setSelected(view, position);
                Constants.selSubcategory = position;
                Constants.selSubcategory_id = mSubcategories.get(position).getRaiSubcat_id();
                performClickListener(position);
            }
        });

        // With zero or one entry there is nothing to choose: if performOn_zero is set it is
        // cleared and entry 0 opens directly; otherwise a back key press is sent to the activity
        // to leave this screen.
        if (mSubcategories.size() <= 1) {
            if (Constants.performOn_zero) {
                Constants.performOn_zero = false;
                performClickListener(0);
            } else {
                getActivity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            }
        }
    }

    /**
     * Puts the previous row back to white background, black title and hidden marker, then gives
     * the new row a grey background, grey_button title colour and visible marker and remembers it;
     * a null row only clears the old one.
     */
    public void setSelected(View currSelected, int pos) {
        if (oldSelected != null) {
            oldSelected.setBackgroundColor(getResources().getColor(R.color.white));
            ((CustomTextView) oldSelected.findViewById(R.id.category_title)).setTextColor(Color.BLACK);
            ((ImageView) oldSelected.findViewById(R.id.category_sel)).setVisibility(View.INVISIBLE);
        }
        if (currSelected != null) {
            oldSelected = currSelected;
            currSelected.setBackgroundColor(getResources().getColor(R.color.grey));
            ((CustomTextView) currSelected.findViewById(R.id.category_title)).setTextColor(getResources().getColor
                    (R.color.grey_button));
            ((ImageView) currSelected.findViewById(R.id.category_sel)).setVisibility(View.VISIBLE);
        }

    }

    /**
     * Resets one row to the unselected look without changing oldSelected.
     */
    public void setUnSelected(View currSelected) {

        if (currSelected != null) {
            currSelected.setBackgroundColor(getResources().getColor(R.color.white));
            ((CustomTextView) currSelected.findViewById(R.id.category_title)).setTextColor(Color.BLACK);
            ((ImageView) currSelected.findViewById(R.id.category_sel)).setVisibility(View.INVISIBLE);
        }

    }

    public void performClickListener(final int pos) {

        Constants.selSubcategory = pos;

        // With an empty list the id falls back to "0" and the name to ""; otherwise pos must be a
        // valid index into mSubcategories.
        Constants.selSubcategory_id = (mSubcategories.size() != 0) ? mSubcategories.get(pos).getRaiSubcat_id() : "0";
        Constants.subCat_Name = (mSubcategories.size() != 0) ? mSubcategories.get(pos).getRaiSubcat_name() : "";

        final Bundle args = new Bundle();

        Fragment frg;
        // RAI_TYPE[2] opens the inspection screen and RAI_TYPE[4] the vehicle screen; any other
        // type opens the location screen, and the matching goto_* flag is set for onCreateView to
        // check later.
        if (Constants.CATEGORY_TYPE.toLowerCase().equalsIgnoreCase(Constants.RAI_TYPE[2])) {
            frg = new RaiInspection_Fr();
            Constants.goto_Inspection = true;
        } else if (Constants.CATEGORY_TYPE.toLowerCase().equalsIgnoreCase(Constants.RAI_TYPE[4])) {
            frg = new RaiCarDetail_Fr();
            Constants.goto_Vehicle = true;
        } else {
            frg = new RaiLocation_Fr();
            Constants.goto_Location = true;
        }
        frg.setArguments(args);

        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.content_frame, frg);
        // The back-stack entry is named after the fragment now in content_frame, which is looked
        // up before the replace is committed.
        ft.addToBackStack(fragmentManager.findFragmentById(R.id.content_frame).getClass().getName().toString());
        ft.commit();
    }

    /**
     * Runs the same subcategory query for the given catId with the current menuId; a null or empty
     * result gives false.
     */
    private boolean hasSubCat(String catId) {
        List<RaiSubcategory> subcategories = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).getRaiSubcategory(String.format(DBParser.getRaiSubcategory_Some, catId, menuId));

        if (subcategories == null || subcategories.size() == 0) {
            return false;
        } else {
            return true;
        }
    }
}
