/*
 * Shows the categories under the parent set in Constants as pages of a ViewPager with a
 * TitlePageIndicator. When any category has subcategories, and the menu type is neither
 * REPORTISSUE nor businesses, it adds a row of tabs, and the pages become the subcategories of the
 * selected tab. The inflated view is held in a static field. When that field is null, onCreateView
 * inflates it and posts initComponent to the UI thread, which picks the adapter, builds the tabs
 * and sets the start page; otherwise it only rebinds fields, reattaches tab listeners, restores
 * the page and notifies registered listeners. Selection is kept in static indices here and in
 * Constants.Cat_Pos and Constants.SubCat_Pos, so it carries across instances. loadCategories must
 * run before tabs, adapter or position are worked out, and initDrawable must run before any tab is
 * styled.
 */
package com.my.city.app.common;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.prinotor.gg.R;
import com.my.city.app.MainActivity;
import com.my.city.app.beans.Category;
import com.my.city.app.beans.SubCategory;
import com.my.city.app.database.DBParser;
import com.my.city.app.pageradapter.CommonViewpagerFragmentAdapter;
import com.my.city.app.utils.AppPreference;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Picasso.LoadedFrom;
import com.squareup.picasso.Target;
import com.viewpagerindicator.TitlePageIndicator;
import com.viewpagerindicator.TitlePageIndicator.IndicatorStyle;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class CommonFragment extends Fragment {
    private LinearLayout menuTab_Container;
    private ViewPager mPager;
    private FrameLayout frameLayout;
    private CommonViewpagerFragmentAdapter mAdapter;
    private TitlePageIndicator indicator;
    /**
     * Only written inside the loadCategories loop; afterwards it holds the id of the last category
     * checked.
     */
    private String CatId = "";
    /**
     * Reloaded from the database on every initUI call; each entry becomes one page or, in the
     * tabbed layout, one tab, in the same order.
     */
    private List<Category> categories;
    /**
     * The dark variants are tinted calendar_Light and mark the selected tab, and the light
     * variants are tinted topBar_Color for the rest; the left pair goes on the first tab and the
     * right pair on the last.
     */
    private GradientDrawable leftCorner_dark, leftCorner_light, rightcorner_dark, rightcorner_light, tabContainerDrawable;
    /**
     * Tabs in category order, so a tab's index here equals its position tag; emptied by
     * loadCategories and refilled by initComponent or, on reuse, from the container's children.
     */
    private List<LinearLayout> tab_Buttons;
    /**
     * Static, so the inflated layout and its header view are shared by every instance of this
     * fragment and survive its recreation while the activity lives.
     */
    public static View v;
    public static CustomTextView standAloneTitle;
    /**
     * Copied from Constants in loadCategories; parentName is handed to every adapter built here.
     */
    private String parentName = "", parentId = "";
    /**
     * Only appended to in this class, so a listener registered twice is called twice each time the
     * cached view is reused.
     */
    public static List<FragmentBackLoadListener> fragmentBackLoadListeners = new ArrayList<>();
    /**
     * Recomputed by loadCategories: true when at least one category has a subcategory. It chooses
     * between the flat pager and the tabbed layout in initComponent, setdecidedFragment and the
     * tap handler.
     */
    public static boolean HAS_SUB = false;
    /**
     * selectedCategory indexes categories for the highlighted tab and the subcategory list shown;
     * selectedSubCategory is the page found by setdecidedFragment, -1 when the requested id is
     * absent.
     */
    public static int selectedCategory = 0, selectedSubCategory = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tinted drawables must exist before initComponent styles tabs, and onCreate runs
        // before onCreateView.
        initDrawable();
        Constants.manageContent_ApiCall();
    }

    private void initDrawable() {
        leftCorner_light = (GradientDrawable) getResources().getDrawable(R.drawable.left_corner_slate);
        leftCorner_dark = (GradientDrawable) getResources().getDrawable(R.drawable.left_corner_slate);
        // SRC_ATOP paints the tint only where the shape is opaque, so the rounded outline stays
        // while its color is replaced.
        leftCorner_light.setColorFilter(Constants.topBar_Color, PorterDuff.Mode.SRC_ATOP);
        leftCorner_dark.setColorFilter(Constants.calendar_Light, PorterDuff.Mode.SRC_ATOP);

        //initialise corner for right corner background....
        rightcorner_light = (GradientDrawable) getResources().getDrawable(R.drawable.right_corner_slate);
        rightcorner_dark = (GradientDrawable) getResources().getDrawable(R.drawable.right_corner_slate);
        rightcorner_light.setColorFilter(Constants.topBar_Color, PorterDuff.Mode.SRC_ATOP);
        rightcorner_dark.setColorFilter(Constants.calendar_Light, PorterDuff.Mode.SRC_ATOP);

        //initialise corner for container background....
        tabContainerDrawable = (GradientDrawable) getResources().getDrawable(R.drawable.rounded_slate_shape);
        tabContainerDrawable.setColorFilter(Constants.font_color, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Queries the categories of Constants.parent_id, then asks the database, per category, whether
     * it has subcategories. The loop does not stop at the first hit, so every category is queried;
     * for example, A without and B with subcategories leaves HAS_SUB true.
     */
    private void loadCategories() {
        getArguments();
        // Reset first so a value left from a previous parent does not carry over when no category
        // has subcategories.
        HAS_SUB = false;
        parentId = Constants.parent_id;
        parentName = Constants.parent_name;
        categories = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).
                getCategory(String.format(DBParser.getCategory_Some, parentId));
        for (int i = 0; i < categories.size(); i++) {
            CatId = categories.get(i).getCategory_id();
            if (new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).hasSubCat(
                    String.format(DBParser.hasSubCategory, CatId, parentId)))
                HAS_SUB = true;
        }
        // A fresh empty list drops tabs from an earlier build; callers re-add the current tab
        // views after this.
        tab_Buttons = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // Set on both paths, so the action bar title follows Constants.parent_name even when the
        // cached view is reused.
        MainActivity.actionbar_tv_title.setText(Constants.parent_name.toString());
        MainActivity.actionbar_tv_title.setTextColor(Constants.font_color);


        //Already Exist
        if (v != null) {
            // A view can have only one parent; detaching it from the old container lets the
            // fragment manager add it to the new one without an IllegalStateException.
            ViewGroup parent = (ViewGroup) v.getParent();
            if (parent != null)
                parent.removeView(v);

            // On reuse, only the view references, categories and HAS_SUB are reloaded. The adapter
            // and tabs built by initComponent are kept, and only the pager position is restored.
            // The kept tabs are handed to this instance, so a tap restyles them through its list.
            initUI();
            for (int i = 0; i < menuTab_Container.getChildCount(); i++) {
                menuTab_Container.getChildAt(i).setOnClickListener(tabButtonClick);
                // Each child still carries the position tag set in initComponent, which the tap
                // handler parses as its tab index.
                tab_Buttons.add((LinearLayout) menuTab_Container.getChildAt(i));
            }
            // No adapter is built on this path, so the position is applied to the adapter the
            // reused pager already holds.
            setdecidedFragment(mPager);

            // Registered listeners are told the reused view is showing again; nothing is sent on
            // first creation.
            if (fragmentBackLoadListeners != null) {
                for (FragmentBackLoadListener listener : fragmentBackLoadListeners) {
                    listener.onFragmentVisible();
                }
            }
        }
        //Creating new Object
        else {
            try {
                // attachToRoot is false because the fragment manager adds the returned view to the
                // container itself.
                v = inflater.inflate(R.layout.fragment_news, container, false);

                MainActivity.topbar_rl_bg.setBackgroundColor(Constants.topBar_Color);

                v.findViewById(R.id.nws_dvdr1).setBackgroundColor(Constants.font_color);
                v.findViewById(R.id.nws_dvdr2).setBackgroundColor(Constants.font_color);
                v.findViewById(R.id.nws_dvdr3).setBackgroundColor(Constants.font_color);

                // Hides the left phone action and enables the sliding menu and its button for this
                // screen.
                MainActivity.actionbar_left_phone.setVisibility(View.INVISIBLE);
                if (MainActivity.instance != null) {
                    MainActivity.instance.imgViewLeftSlider.setVisibility(View.VISIBLE);
                    MainActivity.instance.getSlidingMenu().setSlidingEnabled(true);
                }

                initUI();

                // The worker thread only posts initComponent back to the UI thread. That delays
                // the adapter and tab setup until after this method has returned the view. An
                // exception thrown there shows the screen's load-failure message.
                MainActivity.instance.thread = new Thread(new Runnable() {

                    @Override
                    public void run() {

                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    initComponent();

                                } catch (Exception e) {
                                    Functions.showToast(MainActivity.instance, "Failed to load. Please try again later!");
                                }
                            }
                        });
                    }
                });
                // Starting the thread is what schedules initComponent; the thread is kept on the
                // activity so onDestroy can interrupt it.
                MainActivity.instance.thread.start();

            } catch (InflateException e) {
            }
        }
        // On first creation this runs before the posted initComponent, which calls it again after
        // showing the indicator so the per-menu hiding is applied last.
        setStandAloneHeaders();
        // mAdapter is an instance field, so it is null on first creation, because initComponent
        // has not run yet, and when a new instance reuses the static view. Only an instance
        // building its view a second time refreshes it here.
        if (mAdapter != null)
            mAdapter.notifyDataSetChanged();

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        System.out.println("onViewCreated");
    }


    /**
     * Every call rebinds the view references from the static view and reloads categories and
     * HAS_SUB from the database.
     */
    private void initUI() {
        standAloneTitle = (CustomTextView) v.findViewById(R.id.standAloneTitle);
        frameLayout = (FrameLayout) v.findViewById(R.id.frame_news);
        menuTab_Container = (LinearLayout) v.findViewById(R.id.ll_tab_container);
        mPager = (ViewPager) v.findViewById(R.id.news_pager);
        indicator = (TitlePageIndicator) v.findViewById(R.id.news_indicator);

        loadCategories();
    }

    /**
     * Three layouts follow. Without subcategories, the pager shows categories, with the tabs and
     * their divider hidden. With subcategories under REPORTISSUE or businesses, it shows the same
     * pager with the divider shown. Otherwise it shows tabs plus a pager of the selected
     * category's subcategories. Then an empty list is handled, or the pager and indicator are set
     * up.
     */
    @SuppressWarnings("deprecation")
    private void initComponent() {
        standAloneTitle.setVisibility(View.GONE);
        standAloneTitle.setBackgroundColor(Constants.topBar_Color);
        v.findViewById(R.id.nws_dvdr3).setVisibility(View.GONE);

        frameLayout.setBackgroundColor(Constants.topBar_Color);
        menuTab_Container.setBackgroundDrawable(tabContainerDrawable);

        if (!HAS_SUB) {
            frameLayout.setVisibility(View.GONE);
            menuTab_Container.setVisibility(View.GONE);
            v.findViewById(R.id.nws_dvdr2).setVisibility(View.GONE);
            mAdapter = new CommonViewpagerFragmentAdapter(
                    MainActivity.instance.getSupportFragmentManager(), categories, parentName);
        } else {

            // Both sides are trimmed and compared ignoring case.
            if (Functions.Trim(Constants.menuType).equalsIgnoreCase(
                    Functions.Trim("REPORTISSUE")) || Functions.Trim(Constants.menuType).equalsIgnoreCase("businesses")) {
                frameLayout.setVisibility(View.GONE);
                menuTab_Container.setVisibility(View.GONE);
                v.findViewById(R.id.nws_dvdr2).setVisibility(View.VISIBLE);
                mAdapter = new CommonViewpagerFragmentAdapter(
                        getActivity().getSupportFragmentManager(), categories, parentName);
            } else {
                frameLayout.setVisibility(View.VISIBLE);
                menuTab_Container.setVisibility(View.VISIBLE);
                v.findViewById(R.id.nws_dvdr2).setVisibility(View.VISIBLE);

                // A non-empty Constants.subCategory_id asks for a given item. Its category is
                // looked up first as a subcategory's parent, then, if that query throws (an empty
                // result makes get(0) throw), as a category id itself. If both fail, catId stays
                // empty and selectedCategory keeps its earlier static value.
                if (!Constants.subCategory_id.equalsIgnoreCase("")) {
                    String catId = "";
                    try {
                        catId = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).
                                getSubCategory(String.format
                                        (DBParser.getSubCategory_Specific, Constants.subCategory_id)).get(0)
                                .getSubCategory_cat_id();
                    } catch (Exception e) {
                        try {
                            catId = new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).
                                    getCategory(String.format
                                            (DBParser.getCategory_Specific, Constants.subCategory_id)).get(0)
                                    .getCategory_id();

                        } catch (Exception e2) {
                        }
                    }

                    if (!catId.equals("")) {
                        selectedCategory = getIndexByProperty_Cat(catId);
                        // Stored so a later setdecidedFragment without a requested id restores the
                        // same tab.
                        Constants.Cat_Pos = selectedCategory;
                    }
                }

                // Removes tabs from an earlier build before one is added per category.
                menuTab_Container.removeAllViewsInLayout();
                for (int tab_cnt = 0; tab_cnt < categories.size(); tab_cnt++) {
                    LinearLayout tab_button = (LinearLayout) getActivity().getLayoutInflater().inflate(
                            R.layout.tab_button, null);
                    LinearLayout.LayoutParams tabLayoutParams = new LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT);
                    // Equal weights give each tab the same share of the container.
                    tabLayoutParams.weight = 1;
                    CustomTextView tab_text = (CustomTextView) tab_button
                            .findViewById(R.id.tv_tab_button);
                    tab_text.setText(categories.get(tab_cnt).getCategory_name());
                    // The text view carries the category id, while the button carries the position
                    // read by the tap handler.
                    tab_text.setTag(categories.get(tab_cnt).getCategory_id());

                    // The first tab gets a left-rounded shape, the last a right-rounded one, and
                    // middle tabs a flat color. With three categories and selectedCategory 1: tab
                    // 0 gets leftCorner_light, tab 1 a flat calendar_Light and tab 2
                    // rightcorner_light.
                    if (tab_cnt == selectedCategory) {
                        tab_text.setTextColor(Constants.font_color);
                        if (tab_cnt == 0) {
                            tab_text.setBackgroundDrawable(leftCorner_dark);
                        } else if (tab_cnt == categories.size() - 1) {
                            tab_text.setBackgroundDrawable(rightcorner_dark);
                        } else
                            tab_text.setBackgroundColor(Constants.calendar_Light);
                        // A lone tab is both first and last, so it gets its own left-corner
                        // drawable with a uniform radius of 6 that rounds all four corners,
                        // replacing the background set just above.
                        if (categories.size() == 1) {
                            GradientDrawable cornered = (GradientDrawable) getResources().getDrawable(R.drawable.left_corner_slate);
                            cornered.setColorFilter(Constants.calendar_Light, PorterDuff.Mode.SRC_ATOP);
                            cornered.setCornerRadius(6);
                            tab_text.setBackgroundDrawable(cornered);
                        }
                    } else {
                        tab_text.setTextColor(Constants.font_color);
                        if (tab_cnt == 0) {
                            tab_text.setBackgroundDrawable(leftCorner_light);
                        } else if (tab_cnt == categories.size() - 1) {
                            tab_text.setBackgroundDrawable(rightcorner_light);
                        } else
                            tab_text.setBackgroundColor(Constants.topBar_Color);
                    }

                    tab_button.setTag(tab_cnt);
                    tab_button.setOnClickListener(tabButtonClick);
                    menuTab_Container.addView(tab_button, tabLayoutParams);
                    tab_Buttons.add(tab_button);
                }

                // The pages are the subcategories of the selected category only; a tap builds a
                // new adapter for another category.
                mAdapter = new CommonViewpagerFragmentAdapter
                        (getActivity().getSupportFragmentManager(), categories,
                        new DBParser(
                                UILApplication.application.dbHelper.getReadableDatabase()).
                                getSubCategory(String.format(DBParser.getSubCategory_Some,
                                        categories.get(selectedCategory).getCategory_id())), parentName);
            }
        }


        if (mAdapter != null && mAdapter.getCount() > 0) {
        }

        // An empty list outside MY REPORT, calendar and REPORTISSUE is passed over silently while
        // categoryUpdateHelper is positive. Starting at 3, three empty loads count it down to 0
        // with no message, and the fourth shows the failure toast and no-result panel and resets
        // it to 3.
        if (categories.size() <= 0 && !Functions.Trim(Constants.menuType).equalsIgnoreCase(
                Functions.Trim("MY REPORT")) && !Functions.Trim(Constants.menuType).equalsIgnoreCase(
                Functions.Trim("calendar")) && !Functions.Trim(Constants.menuType).equalsIgnoreCase(Functions.Trim("REPORTISSUE"))) {
            if (Constants.categoryUpdateHelper > 0 && getActivity() != null) {
                Constants.categoryUpdateHelper--;
                v.findViewById(R.id.ll_noResult).setVisibility(View.GONE);
            } else {
                Constants.categoryUpdateHelper = 3;
                Functions.showToast(MainActivity.instance, "Failed to load. Please try again later!");
                v.findViewById(R.id.ll_noResult).setVisibility(View.VISIBLE);
            }
        } else {
            // Any non-empty load resets the counter.
            Constants.categoryUpdateHelper = 3;
            // The adapter is set before the position and the indicator, because ViewPager ignores
            // setCurrentItem without an adapter and TitlePageIndicator.setViewPager throws if the
            // pager has none.
            mPager.setAdapter(mAdapter);

            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            }

            setdecidedFragment(mPager);

            indicator.setBackgroundColor(Constants.topBar_Color);
            indicator.setVisibility(View.VISIBLE);
            indicator.setTextColor(Constants.font_color);
            indicator.setSelectedColor(Constants.font_color);
            indicator.setViewPager(mPager);
            indicator.setFooterIndicatorStyle(IndicatorStyle.Triangle);
            indicator.setFooterColor(Color.WHITE);
            indicator.setTypeface(Typeface.createFromAsset(MainActivity.instance.getAssets(),
                    "fonts/gotham_light.ttf"));

            // Runs after the indicator is made visible so businesses, REPORTISSUE and calendar
            // menus can hide it again.
            setStandAloneHeaders();

            v.findViewById(R.id.ll_noResult).setVisibility(View.GONE);
        }
    }

    /**
     * Adjusts the header by Constants.menuType. Businesses shows the standalone title and a
     * downloaded background instead of the indicator. REPORTISSUE hides the indicator and its
     * divider. Calendar hides the indicator but keeps the divider. Any other menu is left
     * unchanged.
     */
    private void setStandAloneHeaders() {
        if (Functions.Trim(Constants.menuType).equalsIgnoreCase("businesses")) {
            standAloneTitle.setVisibility(View.VISIBLE);

            indicator.setVisibility(View.GONE);
            standAloneTitle.setBackgroundColor(Constants.topBar_Color);

            standAloneTitle.setTextColor(Constants.font_color);

            v.findViewById(R.id.nws_dvdr2).setVisibility(View.GONE);
            v.findViewById(R.id.nws_dvdr3).setVisibility(View.VISIBLE);

            // An empty URL skips the download and leaves the background as it is.
            String url = AppPreference.getInstance(getActivity()).get_business_category_bg();
            if (!url.equalsIgnoreCase("")) {
                // The top bar color shows until the bitmap arrives, and stays if the load fails,
                // since the target's failure callback does nothing.
                v.setBackgroundColor(Constants.topBar_Color);
                // Picasso keeps only a weak reference to a Target, so the target is held in a
                // field rather than created inline.
                Picasso.with(getActivity()).load(url).into(businessBackgroundTarget);
            }

            if (Functions.Trim(Constants.menuType).equalsIgnoreCase(
                    Functions.Trim("REPORTISSUE")))
                standAloneTitle.setText("Please choose an Issue to begin");
            else
                standAloneTitle.setText("Please choose a category to begin");

        }
        //REPORTISSUE Hiding Lines
        else if (Functions.Trim(Constants.menuType).equalsIgnoreCase(Functions.Trim("REPORTISSUE"))) {
            v.findViewById(R.id.nws_dvdr2).setVisibility(View.GONE);
            indicator.setVisibility(View.GONE);
        } else if (Functions.Trim(Constants.menuType).equalsIgnoreCase("calendar")) {
            indicator.setVisibility(View.GONE);
            v.findViewById(R.id.nws_dvdr2).setVisibility(View.VISIBLE);

        }
    }


    /**
     * With a requested id, the page index is searched for and stored in Constants; without one,
     * the stored Constants position is restored. Nothing happens when the pager is null.
     */
    private void setdecidedFragment(ViewPager pager) {
        if (pager != null) {

            if (!Constants.subCategory_id.equalsIgnoreCase("")) {
                if (HAS_SUB) {
                    // Scans each category's subcategories and stops at the first category holding
                    // the id. For example, with A holding x and y, B holding z, and z requested:
                    // for A the index is -1, which ViewPager clamps to 0, and the loop goes on;
                    // for B it is 0, so the pager goes to 0 and the loop stops. If no category
                    // holds the id, SubCat_Pos ends at -1.
                    for (int e = 0; e < categories.size(); e++) {
                        selectedSubCategory = (getIndexByProperty_SubCat(Constants.subCategory_id,
                                (new DBParser(UILApplication.application.dbHelper.getReadableDatabase()).
                                        getSubCategory(String.format(DBParser.getSubCategory_Some,
                                                categories.get(e).getCategory_id())))));
                        pager.setCurrentItem(selectedSubCategory, true);
                        Constants.SubCat_Pos = selectedSubCategory;
                        if (Constants.SubCat_Pos != -1)
                            break;
                    }
                }

                else {
                    // Without subcategories the pages are categories, so the requested id is
                    // matched against category ids.
                    selectedCategory = getIndexByProperty_Cat(Constants.subCategory_id);
                    pager.setCurrentItem(selectedCategory, true);
                    Constants.Cat_Pos = selectedCategory;
                }
            }

            else {
                if (HAS_SUB) {
                    // Reached when no item is requested; the position saved by an earlier
                    // selection is reused.
                    pager.setCurrentItem(Constants.SubCat_Pos, true);
                } else
                    pager.setCurrentItem(Constants.Cat_Pos, true);
            }
        }
    }

    /**
     * Linear search returning the index of the first category whose id equals catID exactly,
     * case-sensitive, or -1 when none matches or the list is null.
     */
    private int getIndexByProperty_Cat(String catID) {
        int id = -1;
        if (categories != null) {
            for (int i = 0; i < categories.size(); i++) {
                if (categories != null && categories.get(i).getCategory_id().equals(catID)) {
                    id = i;
                    break;
                }
            }
        }
        return id;
    }

    /**
     * The same search over the given subcategory list, returning -1 when none matches or the list
     * is null.
     */
    private int getIndexByProperty_SubCat(String subCatID, List<SubCategory> subCategories) {
        int id = -1;
        if (subCategories != null) {
            for (int i = 0; i < subCategories.size(); i++) {
                if (subCategories != null && subCategories.get(i).getSubCategory_id().equals(subCatID)) {
                    id = i;
                    break;
                }
            }
        }
        return id;
    }


    /**
     * Shared by every tab; it acts only when subcategories exist and categories is non-empty. The
     * tapped position comes from the view's tag and becomes the selected category, and a new
     * adapter with that category's subcategories replaces the pager's.
     */
    View.OnClickListener tabButtonClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v instanceof LinearLayout) {
                if (categories != null && categories.size() > 0) {
                    if (HAS_SUB) {

                        // color change
                        int tabPosition = Integer.parseInt(v.getTag().toString());
                        // selectedCategory is static, so a later initComponent highlights this tab
                        // and loads its subcategories.
                        selectedCategory = tabPosition;
                        Constants.Cat_Pos = selectedCategory;
                        mAdapter = new CommonViewpagerFragmentAdapter(getActivity()
                                .getSupportFragmentManager(), categories, new DBParser(
                                UILApplication.application.dbHelper.getReadableDatabase()).
                                getSubCategory(String.format(DBParser.getSubCategory_Some,
                                        categories.get(tabPosition).getCategory_id())), parentName);
                        mPager.setAdapter(mAdapter);
                        // Bound again so the indicator follows the new adapter's pages.
                        indicator.setViewPager(mPager);
                        indicator.setFooterIndicatorStyle(IndicatorStyle.Triangle);
                        // Restyles every tab with the same corner rules as initComponent, marking
                        // only the tapped one as selected.
                        for (int tb_cnt = 0; tb_cnt < tab_Buttons.size(); tb_cnt++) {
                            CustomTextView tab_text = (CustomTextView) tab_Buttons.get(tb_cnt)
                                    .findViewById(R.id.tv_tab_button);

                            if (tabPosition == tb_cnt) {
                                tab_text.setTextColor(Constants.font_color);
                                if (tb_cnt == 0) {
                                    tab_text.setBackgroundDrawable(leftCorner_dark);

                                } else if (tb_cnt == categories.size() - 1) {
                                    tab_text.setBackgroundDrawable(rightcorner_dark);

                                } else
                                    tab_text.setBackgroundColor(Constants.calendar_Light);
                            } else {
                                tab_text.setTextColor(Constants.font_color);
                                if (tb_cnt == 0) {
                                    tab_text.setBackgroundDrawable(leftCorner_light);

                                } else if (tb_cnt == tab_Buttons.size() - 1) {
                                    tab_text.setBackgroundDrawable(rightcorner_light);

                                } else
                                    tab_text.setBackgroundColor(Constants.topBar_Color);
                            }
                        }
                    }
                }
            }
        }
    };


    @Override
    public void onPause() {
        super.onPause();
        // A pause caused by opening the gallery or placing a call only consumes those flags; any
        // other pause sets isPaused, which onResume clears.
        if (Constants.isImageGallery_Called || Constants.isCalling) {
            Constants.isImageGallery_Called = false;
            Constants.isCalling = false;
        } else
            isPaused = true;
    }


    boolean isPaused = false;


    /**
     * Appends without checking for duplicates; listeners are called from onCreateView whenever the
     * cached view is reused.
     */
    public static void registerChildLoadListener(FragmentBackLoadListener backLoadListener) {
        fragmentBackLoadListeners.add(backLoadListener);
    }


    @Override
    public void onResume() {

        if (isPaused) {
            isPaused = false;
        }

        super.onResume();
    }

    /**
     * Receives the business background image requested in setStandAloneHeaders and applies it to
     * the static view.
     */
    Target businessBackgroundTarget = new Target() {
        @SuppressWarnings("deprecation")
        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {


        }

        @SuppressWarnings("deprecation")
        @Override
        public void onBitmapLoaded(Bitmap bitmap, LoadedFrom from) {


            // The static view may already have been cleared by onDestroy when the download
            // finishes; a null bitmap is ignored too.
            if (bitmap != null && v != null) {

                // View.setBackground exists from API 16; this version and earlier ones use the
                // deprecated setter.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN)
                    v.setBackgroundDrawable(new BitmapDrawable(v.getResources(),
                            bitmap));
                else
                    v.setBackground(new BitmapDrawable(v.getResources(),
                            bitmap));

                // A transparent title lets the image show through behind it.
                standAloneTitle.setBackgroundColor(Color.TRANSPARENT);
            }

        }

        @SuppressWarnings("deprecation")
        @Override
        public void onBitmapFailed(Drawable errorDrawable) {


        }
    };

    /**
     * Implemented by code that must react when the cached view is shown again; register through
     * registerChildLoadListener.
     */
    public interface FragmentBackLoadListener {
        public void onFragmentVisible();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Interrupting the thread does not remove a runnable it has already posted to the UI
        // thread.
        if (MainActivity.instance != null && MainActivity.instance.thread != null) {

            MainActivity.instance.thread.interrupt();
            MainActivity.instance.thread = null;
        }
        // The static view and title hold the activity they were built in, so they go with it.
        if (getActivity() != null && (getActivity().isFinishing() || getActivity().isChangingConfigurations())) {
            // Only when the activity is finishing or being recreated; otherwise the static view is
            // kept for the next instance to reuse.
            v = null;
            standAloneTitle = null;
        }
    }


}
