/*
 * Shows categories from the local database as pages of a ViewPager with a title indicator, and
 * forwards search-bar submissions to the search listener most recently set through the static
 * setCurrChildListener. onCreateView either inflates the layout and builds the adapter and
 * indicator, or reuses the cached static root. In both cases initUI reloads the arguments and
 * categories, setData binds the editor action, and setdecidedFragment picks the page to show from
 * Constants.subCategory_id or Constants.businessPager_Pos. The fields listener and selectedPage
 * are static, so every instance shares them.
 */
package com.my.city.app.common.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinotor.gg.R;
import com.my.city.app.MainActivity;
import com.my.city.app.beans.Category;
import com.my.city.app.common.CommonFragment;
import com.my.city.app.database.DBParser;
import com.my.city.app.pageradapter.BusinessViewpagerFragmentAdapter;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomAutoCompleteTextView;
import com.my.city.app.utils.Functions;
import com.my.city.app.utils.UILApplication;
import com.viewpagerindicator.TitlePageIndicator;

import java.util.List;

/**
 * This Fragment shows one page per category.
 * The current child page registers a search listener, which receives the text
 * entered in the search bar together with the current page.
 */
public class BusinessFragment extends Fragment implements
        ViewPager.OnPageChangeListener {
    /**
     * Static, so one listener serves every instance. It stays null until a page calls
     * setCurrChildListener, and while it is null, search submissions and page changes are not
     * forwarded.
     */
    static BusinessListener.SearchListener listener;
    ViewPager mPager;
    private String contentId = "";
    private String parentId = "";
    private String title = "";

    public static boolean isMap = false;
    private CustomAutoCompleteTextView tvSearchbar;
    private GradientDrawable searchbarGradient;
    private BusinessViewpagerFragmentAdapter mAdapter;
    private TitlePageIndicator indicator;
    private List<Category> categories;
    /**
     * Reset from Constants.businessPager_Pos in each initUI call, then overwritten by the
     * sub-category lookup in setdecidedFragment.
     */
    public static int selectedPage = 0;
    /**
     * The inflated root is kept across instances, so coming back to this screen reuses the same
     * view tree instead of inflating it again. It is let go when the activity is destroyed.
     */
    public static View v;

    public BusinessFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        MainActivity.topbar_rl_bg.setBackgroundColor(Constants.topBar_Color);
        UILApplication.application.updateLocation();
        // A cached view must be detached from its old parent before it is returned, because a view
        // can have only one parent. initComponent is skipped here since the adapter and indicator
        // are still attached to the cached views; the page and editor listeners are bound to this
        // instance again.
        if (v != null) {
            ViewGroup parent = (ViewGroup) v.getParent();
            if (parent != null)
                parent.removeView(v);
            initUI();
            indicator.setOnPageChangeListener(this);
            setData();
            // The adapter already exists in this branch, so only the current item is chosen again,
            // from the values initUI just reloaded.
            setdecidedFragment(mPager);
        } else {
            // Inflated without a parent, so it can be cached and attached to whatever container a
            // later instance is given.
            v = inflater.inflate(R.layout.fragment_business, null);
            initUI();
            initComponent();
            setData();
        }
        v.setBackgroundColor(Constants.topBar_Color);
        if (CommonFragment.standAloneTitle != null)
            CommonFragment.standAloneTitle.setVisibility(View.GONE);

        return v;
    }

    private void initUI() {

        /* initialise searchbar */
        searchbarGradient = (GradientDrawable) getResources().getDrawable(
                R.drawable.rounded_trans_black_shape);
        searchbarGradient.setStroke(2, Constants.font_color);
        v.findViewById(R.id.busi_divider_1).setBackgroundColor(
                Constants.font_color);
        v.findViewById(R.id.busi_divider_2).setBackgroundColor(
                Constants.font_color);
        tvSearchbar = ((CustomAutoCompleteTextView) v
                .findViewById(R.id.tv_business_searchbar));

        /* initialise view pager and indicator */
        mPager = (ViewPager) v.findViewById(R.id.business_pager);
        indicator = (TitlePageIndicator) v.findViewById(R.id.business_indicator);

        /* initialise args */
        Bundle args = getArguments();
        // Without arguments, contentId and title keep their current values. If a key is missing
        // from the bundle, getString returns null and the field becomes null.
        if (args != null) {
            contentId = args.getString("content_id");
            title = args.getString("content_parent_name");
        }

        /* load categories */
        DBParser dbParser = new DBParser(UILApplication.application.dbHelper
                .getReadableDatabase());
        // The category list is filtered by Constants.parent_id, formatted into the
        // DBParser.getCategory_Some query, and not by the content_id argument.
        categories = dbParser
                .getCategory(String.format(DBParser.getCategory_Some,
                        Constants.parent_id));
        selectedPage = Constants.businessPager_Pos;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void initComponent() {

        // Page fragments are managed by the activity's fragment manager rather than by this
        // fragment's child manager.
        mAdapter = new BusinessViewpagerFragmentAdapter(getActivity()
                .getSupportFragmentManager(), categories);
        mPager.setAdapter(mAdapter);
        // Setting the offscreen limit to the category count keeps every page alive once it has
        // been created. With 5 categories, all 5 stay in memory, so each page keeps its state
        // across swipes. A null or empty list leaves the default limit.
        if (categories != null && categories.size() > 0)
            mPager.setOffscreenPageLimit(categories.size());

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
        }

        // The current item is chosen before the indicator is bound to the pager.
        setdecidedFragment(mPager);


        indicator.setBackgroundColor(Constants.topBar_Color);
        indicator.setViewPager(mPager);
        indicator.setSelectedColor(Color.WHITE);
        indicator.setTextColor(Constants.font_color);
        // This later call replaces the white selected color set above, so the selected title is
        // drawn in Constants.font_color.
        indicator.setSelectedColor(Constants.font_color);
        indicator
                .setFooterIndicatorStyle(TitlePageIndicator.IndicatorStyle.Triangle);
        indicator.setFooterColor(Color.WHITE);
        // The typeface is loaded from the assets folder each time initComponent runs.
        // createFromAsset throws if the font file is absent.
        indicator.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/gotham_light.ttf"));

        // The indicator installs itself as the pager's listener in setViewPager, so this fragment
        // registers on the indicator, which forwards the page callbacks to it.
        indicator.setOnPageChangeListener(this);
    }

    /**
     * Replaces any previously set listener. Pages call this so that searches go to them.
     */
    public static void setCurrChildListener(
            final BusinessListener.SearchListener curListener) {
        listener = curListener;
    }

    private void setData() {
        tvSearchbar
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        // Any editor action, such as the IME action or Enter, submits the text
                        // with the current page index. For example, typing "pizza" on the third
                        // tab gives setSearch("pizza", 2). Without a listener, the keyboard and
                        // text stay as they are. The event is consumed in both cases.
                        if (listener != null) {
                            listener.setSearch(v.getText().toString(), mPager.getCurrentItem());
                            Functions.hideKeyboard(getActivity(), v);
                            v.clearFocus();
                            v.setCursorVisible(false);
                        }
                        return true;
                    }
                });

        tvSearchbar.imgCloseButton = getResources().getDrawable(R.drawable.ximage);
    } // end setData

    private void setdecidedFragment(ViewPager mPager) {
        if (mPager != null) {

            // A non-empty subCategory_id takes precedence over the saved position. For example, if
            // it matches the category at index 2, the pager moves to page 2 and 2 is saved in
            // businessPager_Pos. If no category matches, the index is -1, which ViewPager clamps
            // to page 0, while -1 is still stored.
            if (!Constants.subCategory_id.equalsIgnoreCase("")) {

                for (int i = 0; i < categories.size(); i++) {
                    selectedPage = getIndexByProperty_Cat(Constants.subCategory_id);
                    mPager.setCurrentItem(selectedPage, true);
                    Constants.businessPager_Pos = selectedPage;
                }

            } else
                mPager.setCurrentItem(Constants.businessPager_Pos, true);

        }

    }

    /**
     * Returns the index of the first category whose id equals category_id, comparing
     * case-sensitively. It returns -1 for a null list or when no category matches.
     */
    private int getIndexByProperty_Cat(String category_id) {
        if (categories != null) {


            for (int i = 0; i < categories.size(); i++) {
                if (categories != null) {
                    if (categories.get(i).getCategory_id()
                            .equals(category_id)) {
                        return i;
                    }
                }
            }
            return -1;
        } else {
            return -1;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The cached view is cleared only when the activity itself is being destroyed. Replacing
        // this fragment inside a live activity keeps v for the next instance. Activity.isDestroyed
        // needs API level 17.
        if (getActivity().isDestroyed())
            v = null;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Once a swipe settles, the search text is cleared and the keyboard hidden, so a query
        // typed on one page is not carried to the next.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            tvSearchbar.setText("");
            Functions.hideKeyboard(getActivity(), v);
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPix) {
        if (positionOffset > .6) {
            if (listener != null) {
            }
        }

    }

    @Override
    public void onPageSelected(int position) {

        if (listener != null) {
            // Sends an empty search with the new page index so the listener can drop any filter.
            // The text field itself is cleared when scrolling returns to idle.
            listener.setSearch("", mPager.getCurrentItem());
        }

    }

    public interface onSearchList {
        public void filterList(String text, int currentPage);
    }
}
