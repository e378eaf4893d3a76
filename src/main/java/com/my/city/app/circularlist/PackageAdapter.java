/*
 * Feeds a circular list of dashboard menu entries. The constructor pads the caller's list in place
 * with blank DashboardMenu entries around the real ones, and getView binds each entry's icon and
 * name into a recycled row. Each bound row is tagged with its parent and position, which
 * CircularViewModifier reads back to place the row on its curve. Stylus input arrives through SPen
 * only for rows inflated by getView, and handleEvent forwards it to whichever listeners have been
 * set.
 */
package com.my.city.app.circularlist;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinotor.gg.R;
import com.my.city.app.beans.DashboardMenu;
import com.my.city.app.utils.Constants;
import com.my.city.app.utils.Functions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class PackageAdapter extends BaseAdapter implements SPen.InputHandleListener {

    private OnCircleItemClickListener mOnCircleItemClickListener;
    private OnCircleItemLongClickListener mOnCircleItemLongClickListener;
    private OnCircleItemHoverListener mOnCircleItemHoverListener;
    private OnCircleItemHoverButtonListener mOnCircleItemHoverButtonListener;

    /**
     * Shared by all rows: getView registers each newly inflated row with it, with this adapter as
     * the handler.
     */
    private final SPen mSpen;
    private final LayoutInflater mInflater;
    private final Context mContext;
    /**
     * Passed to the display options only in the placeholder branch of getView.
     */
    private int menuIcon_size=50;



    List<DashboardMenu> dashboardMenus;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Set once the placeholder display options are built, so later getView calls reuse them while
     * Constants.urlPlaceholder stays non-null.
     */
    boolean hasHolder = false;


    public PackageAdapter(Context ctx,List<DashboardMenu> dashboardMenus) {
        mContext = ctx;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mSpen = new SPen(ctx);

        // Initialises the shared ImageLoader singleton with default settings on every
        // construction.
        imageLoader.init(ImageLoaderConfiguration.createDefault(ctx));
        this.dashboardMenus = dashboardMenus;

        // DEGTORAD is static, so this choice between two constants, made from Global.dw and
        // Global.dh, applies to every CircularViewModifier, and the most recently constructed
        // adapter decides it.
        if (Global.dw >= 1080 && Global.dh >= 1920) {
            CircularViewModifier.DEGTORAD = 0.017453294f;
        } else {
            CircularViewModifier.DEGTORAD = 0.02443461f;
        }


        // Pads the list passed in, not a copy, so the caller sees the added entries. With
        // CIRCULAR_ICON_COUNTER at 5 and 3 real items, the first loop runs for i = 0, 1, 2 (i <
        // 2.5) and puts 3 blanks in front, leaving size 6. The second loop then appends until size
        // reaches 5 + 3 = 8, so 2 blanks go at the end. An empty list gets no padding.
        if(dashboardMenus.size() > 0){

            int totalItems = dashboardMenus.size();

            // Pad the list with empty entries before and after the real items
            for(int i=0;i<Constants.CIRCULAR_ICON_COUNTER/2.0;i++){
                dashboardMenus.add(i,new DashboardMenu());
            }

            for(int i= dashboardMenus.size();i<Constants.CIRCULAR_ICON_COUNTER+totalItems;i++){
                dashboardMenus.add(i,new DashboardMenu());
            }
        }
    }

    @Override
    public int getCount() {
        return dashboardMenus.size() > 0 ? dashboardMenus.size() : 0;
    }

    /**
     * Wraps the position by the list size, so position 10 in a list of 8 returns entry 2.
     */
    @Override
    public Object getItem(int position) {
        return dashboardMenus.size() > 0 ? dashboardMenus.get(position % dashboardMenus.size()) : null;
    }

    @Override
    public long getItemId(int position) {
        DashboardMenu dashboardMenu= (DashboardMenu) getItem(position);
        // Returns 0 when the menu item id is null. Otherwise it must hold a decimal long, or
        // parseLong throws.
        return dashboardMenu.getmenu_item_id() == null ? 0 : Long.parseLong(dashboardMenu.getmenu_item_id());
    }

    /**
     * Cached display options, built lazily by getView in one of two forms.
     */
    private DisplayImageOptions options;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        ViewHolder holder;
        // A row is inflated and registered with mSpen only when there is no view to recycle; a
        // recycled row keeps its earlier registration and holder.
        if (v == null) {
            v = mInflater.inflate(R.layout.circle_list_item, null);

            mSpen.registerInputHandler(v, this);

            holder = new ViewHolder();

            holder.mIcon = (ImageView) v.findViewById(R.id.icon);
            holder.mAppName = (TextView) v.findViewById(R.id.label_app_name);
            holder.mAppName.setTextColor(Constants.font_color);

            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        // Set on every bind, not only on inflation, because a recycled row moves to a new
        // position; CircularViewModifier parses key_position back with Integer.parseInt.
        v.setTag(R.id.key_parent, parent);
        v.setTag(R.id.key_position,position);

        // With a placeholder URL, options sized by menuIcon_size are built once per adapter;
        // otherwise default options are built only if none exist yet. If the placeholder appears
        // after the default options were built, the first branch replaces them once.
        if (Constants.urlPlaceholder!=null) {
            if (!hasHolder) {
                hasHolder = true;
                options = Functions.getDisplayOptions(mContext,menuIcon_size,true);
            }
        } else {
            if (options==null)
                options = Functions.getDisplayOptions(mContext,0,false);
        }

            // Each branch sets visibility explicitly, since a recycled row may still show the
            // previous entry's icon and name.
            if (dashboardMenus.get(position) != null) {
                if (dashboardMenus.get(position).getmenu_item_icon() != null) {
                    holder.mIcon.setVisibility(View.VISIBLE);
                    // The listener also applies the bitmap directly when loading completes with a
                    // non-null bitmap; the other callbacks do nothing.
                    imageLoader.displayImage(dashboardMenus.get(position).getmenu_item_icon(),holder.mIcon,options,new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            if (bitmap!=null) {
                                ((ImageView)view).setImageBitmap(bitmap);
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {
                        }
                    });
                } else {
                    // INVISIBLE rather than GONE keeps the icon's layout space, so an entry
                    // without an icon still occupies its slot.
                    holder.mIcon.setVisibility(View.INVISIBLE);

                }
                // Both a null and an empty name hide the label.
                if (dashboardMenus.get(position).getmenu_item_name() != null && dashboardMenus.get(position).getmenu_item_name().length() > 0) {
                    holder.mAppName.setText(""+dashboardMenus.get(position).getmenu_item_name());
                    holder.mAppName.setVisibility(View.VISIBLE);
                } else {
                    holder.mAppName.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.mIcon.setImageDrawable(null);
                holder.mAppName.setText(null);
                holder.mIcon.setVisibility(View.INVISIBLE);
                holder.mAppName.setVisibility(View.INVISIBLE);
            }
        holder.mAppName.setMaxLines(2);

        return v;
    }

    public void setOnCircleItemClickListener(OnCircleItemClickListener onCircleItemClickListener) {
        mOnCircleItemClickListener = onCircleItemClickListener;
    }

    public void setOnCircleItemLongClickListener(OnCircleItemLongClickListener onCircleItemLongClickListener) {
        mOnCircleItemLongClickListener = onCircleItemLongClickListener;
    }

    public void setOnCircleItemHoverListener(OnCircleItemHoverListener onCircleItemHoverListener) {
        mOnCircleItemHoverListener = onCircleItemHoverListener;
    }

    /**
     * This and the down setter write the same field, so whichever is called last receives both up
     * and down hover-button events.
     */
    public void setOnCircleItemHoverButtonUpListener(OnCircleItemHoverButtonListener onCircleItemHoverButtonListener) {
        mOnCircleItemHoverButtonListener = onCircleItemHoverButtonListener;
    }

    public void setOnCircleItemHoverButtonDownListener(OnCircleItemHoverButtonListener onCircleItemHoverButtonListener) {
        mOnCircleItemHoverButtonListener = onCircleItemHoverButtonListener;
    }


    /**
     * Events with no matching listener set are dropped, and the boolean results of the listeners
     * are ignored.
     */
    @Override
    public void handleEvent(SPen.Input input) {

        switch (input.getInputType()) {
            case CLICK:
                if (SPen.ClickAction.CLICK.equals(input.getClickAction())) {
                    if (mOnCircleItemClickListener != null)
                        mOnCircleItemClickListener.onClick(input.getView(), this);
                } else if (SPen.ClickAction.LONGCLICK.equals(input.getClickAction())) {
                    if (mOnCircleItemLongClickListener != null)
                        mOnCircleItemLongClickListener.onLongClick(input.getView(), this);
                }
                break;

            case HOVER:
                // MOVE is checked first, so a move is reported only as a hover, even if a button
                // action accompanies it.
                if (SPen.InputAction.MOVE.equals(input.getInputAction())) {
                    if (mOnCircleItemHoverListener != null)
                        mOnCircleItemHoverListener.onHover(input.getView(), this, input.getEventTime());
                } else if (SPen.ButtonAction.UP.equals(input.getButtonAction())) {
                    if (mOnCircleItemHoverButtonListener != null)
                        mOnCircleItemHoverButtonListener.onHoverButtonUp(input.getView(), this, input.getEventTime());
                } else if (SPen.ButtonAction.DOWN.equals(input.getButtonAction())) {
                    if (mOnCircleItemHoverButtonListener != null)
                        mOnCircleItemHoverButtonListener.onHoverButtonDown(input.getView(), this, input.getEventTime());
                }
                break;

            default:
                break;
        }
    }

    private class ViewHolder {
        ImageView mIcon;
        TextView mAppName;
    }

    public interface OnCircleItemHoverListener {
        boolean onHover(View view, BaseAdapter adapter, long eventTime);
    }

    public interface OnCircleItemClickListener {
        void onClick(View view, BaseAdapter adapter);
    }

    public interface OnCircleItemHoverButtonListener {
        boolean onHoverButtonUp(View view, BaseAdapter adapter, long eventTime);
        boolean onHoverButtonDown(View view, BaseAdapter adapter, long eventTime);
    }

    public interface OnCircleItemLongClickListener {
        boolean onLongClick(View view, BaseAdapter adapter);
    }
}
