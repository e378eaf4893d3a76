/*
 * Feeds a sectioned side-menu list. Each MenuParent becomes a section whose header shows its name,
 * and each of its Menus children becomes a row showing the item name and an icon. The count and
 * item callbacks read straight from the list given to the constructor, so later changes to that
 * list show up in the next counts. Row icons come either from a cropped placeholder bitmap or from
 * the shared ImageLoader, whose display options are built lazily on the first row bind. Header and
 * row views inflate the same layout and differ only in the sizing, colors and visibility set here.
 */
package com.my.city.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.prinotor.gg.R;
import com.my.city.app.beans.MenuParent;
import com.my.city.app.beans.Menus;
import com.my.city.app.circularlist.Global;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.CustomTextView;
import com.my.city.app.utils.Functions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

/**
 * Adapter for slide menu
 *
 */
public class SliderAdapter extends SectionAdapter {

    /**
     * Kept as a field rather than in the view tag; its two fields are re-read with findViewById on
     * every getRowView, so a recycled view works with whichever holder instance is current.
     */
    Child_ViewHolder childHolder;

    // The controller for displaying the image.
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Stays null until the first getRowView call builds it.
     */
    private DisplayImageOptions options;

    /**
     * Same pattern as childHolder, refilled on each getSectionHeaderView call.
     */
    Parent_ViewHolder parentHolder;
    ArrayList<MenuParent> menuParents;
    /**
     * Item of the row bound most recently; overwritten on every getRowView call.
     */
    Menus childMenu2 = null;
    /**
     * Guards the placeholder branch so its options are built once, even if options were already
     * built for the no-placeholder case.
     */
    boolean hasHolder = false;
    /**
     * Name of the section header bound most recently.
     */
    String parentMenu2 = "";
    LayoutInflater inflater;
    Activity mActivity;

    /**
     * Keeps the caller's list by reference. Initializes the process-wide ImageLoader with its
     * default configuration before any row asks it for an icon.
     */
    public SliderAdapter(Activity activity, ArrayList<MenuParent> menuParents) {
        mActivity = activity;
        this.menuParents = menuParents;
        inflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ImageLoaderConfiguration config = ImageLoaderConfiguration
                .createDefault(activity);
        imageLoader.init(config);

    }

    @Override
    public int numberOfSections() {
        return menuParents.size();
    }

    @Override
    public int numberOfRows(int section) {
        // An out-of-range section or row makes ArrayList.get throw, here and in getRowItem.
        return menuParents.get(section).getMenu2Obj().size();
    }

    @Override
    public Object getRowItem(int section, int row) {
        return menuParents.get(section).getMenu2Obj().get(row);
    }

    @Override
    public boolean hasSectionHeaderView(int section) {
        return true;
    }

    @Override
    public int getSectionHeaderViewTypeCount() {
        return 2;
    }

    @Override
    public int getSectionHeaderItemViewType(int section) {
        // Header types alternate by parity: sections 0 and 2 get type 0, and section 3 gets type
        // 1, so the types stay within the count of 2 returned above.
        return section % 2;
    }

    @Override
    public Object getSectionHeaderItem(int section) {
        return menuParents.get(section);
    }

    @Override
    public View getRowView(int section, int row, View convertView,
                           ViewGroup parent) {
        View v = convertView;
        // A new holder is made only when inflating; a recycled convertView reuses the holder from
        // the last inflation.
        if (v == null) {
            v = inflater.inflate(R.layout.drawer_layout, null);
            childHolder = new Child_ViewHolder();
        }
        childMenu2 = menuParents.get(section).getMenu2Obj().get(row);

        childHolder.sideM_title = (CustomTextView) v
                .findViewById(R.id.country);


        childHolder.img_flag = (ImageView) v.findViewById(R.id.flag);


        // Sets the icon to 60 on each side, scaled by Global.density, so a density of 1.5 gives 90
        // pixels. The cast requires the icon's parent in drawer_layout to be a RelativeLayout.
        RelativeLayout.LayoutParams profileIMGParams = (RelativeLayout.LayoutParams) childHolder.img_flag.getLayoutParams();
        profileIMGParams.height =
                (int) ((60 * Global.density));
        profileIMGParams.width = (int) ((60 * Global.density));
        childHolder.img_flag.setLayoutParams(profileIMGParams);


        // The leading and trailing newlines add a blank line above and below the name, which makes
        // the row taller.
        childHolder.sideM_title.setText("\n" + childMenu2.getmenu_item_name() + "\n");

        childHolder.sideM_title.setTextColor(Constants.font_color);

        // With a placeholder, options are rebuilt once with (60, true). Without one, they are
        // built with (0, false) only if none exist yet. For example, a first row with no
        // placeholder builds (0, false), and a later row after a placeholder appears rebuilds once
        // with (60, true).
        if (Constants.urlPlaceholder != null) {
            if (!hasHolder) {
                hasHolder = true;
                options = Functions.getDisplayOptions(mActivity, 60, true);
            }
        } else {
            if (options == null)
                options = Functions.getDisplayOptions(mActivity, 0, false);
        }
        // The cropped placeholder is shown only when a placeholder exists and the icon string is
        // empty. Every other case goes through the loader, using the icon string as the URI.
        if (Constants.urlPlaceholder != null && childMenu2.getmenu_item_icon().equalsIgnoreCase("")) {
            childHolder.img_flag.setImageBitmap(Functions.getCroppedBitmap(Constants.urlPlaceholder, Constants.urlPlaceholder.getWidth()));
        } else
            imageLoader.displayImage(childMenu2.getmenu_item_icon(), childHolder.img_flag, options,
                    new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                                    FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                                      Bitmap loadedImage) {

                            // Sets the loaded bitmap explicitly, skipping it when either the view
                            // or the bitmap is null.
                            if (view != null && loadedImage != null)
                                ((ImageView) view).setImageBitmap(loadedImage);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });

        // The row view carries its Menus item as its tag, so code holding the view can get the
        // item back.
        v.setTag(childMenu2);

        return v;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView,
                                     ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = inflater.inflate(R.layout.drawer_layout, null);
            parentHolder = new Parent_ViewHolder();
        }
        parentMenu2 = menuParents.get(section).getName();

        parentHolder.sideM_title = (CustomTextView) v
                .findViewById(R.id.country);
        parentHolder.img_flag = (ImageView) v.findViewById(R.id.flag);
        // Headers reuse the row layout; GONE hides the icon so it takes no space.
        parentHolder.img_flag.setVisibility(View.GONE);
        // The title is 30 high with a left margin of 20, both scaled by Global.density, and its
        // text is set to 15sp.
        RelativeLayout.LayoutParams profileTextParams = (RelativeLayout.LayoutParams) parentHolder.sideM_title.getLayoutParams();
        profileTextParams.height = (int) (30 * Global.density);
        profileTextParams.leftMargin = (int) (20 * Global.density);
        parentHolder.sideM_title.setLayoutParams(profileTextParams);
        parentHolder.sideM_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);

        parentHolder.sideM_title.setText(parentMenu2);
        // Headers get fixed black text on white, while rows take their text color from
        // Constants.font_color.
        parentHolder.sideM_title.setTextColor(Color.BLACK);

        v.setBackgroundColor(Color.WHITE);


        return v;
    }

    /**
     * Both holders have the same two fields; only the method that fills them tells header and row
     * apart.
     */
    class Parent_ViewHolder {
        CustomTextView sideM_title;
        ImageView img_flag;
    }

    class Child_ViewHolder {
        CustomTextView sideM_title;
        ImageView img_flag;
    }
}
