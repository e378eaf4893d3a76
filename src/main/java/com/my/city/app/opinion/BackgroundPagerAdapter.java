package com.my.city.app.opinion;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prinotor.gg.R;
import com.my.city.app.MainActivity;
import com.my.city.app.beans.OpinionBackground;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BackgroundPagerAdapter extends PagerAdapter implements View.OnClickListener
{

    private List<OpinionBackground> backgrounds;
    private OpinionSubmission_view form;
    private LayoutInflater mInflater;
    private int width;

    /**
     * margin spaces the tiles; child is the number of tiles per page.
     */
    private int margin = 5, child = 3;
    /**
     * Position-to-tile map for the tiles built so far; setSelector and performSelection use it,
     * and tiles of destroyed pages remain in it.
     */
    private Map<Integer, ImageView> imageViews;

    public BackgroundPagerAdapter(OpinionSubmission_view form, List<OpinionBackground> backgrounds,
            int width)
    {

        this.form = form;
        this.backgrounds = backgrounds;
        this.mInflater = LayoutInflater.from(MainActivity.instance);
        this.width = width;
        imageViews = new HashMap<>();
    }

    public void upDateArray(List<OpinionBackground> backgrounds)
    {
        this.backgrounds = backgrounds;
        // Resets the map so old tiles are not matched against positions in the new list.
        imageViews = new HashMap<>();
    }

    @Override
    public int getCount()
    {
        // For 7 backgrounds, 7 / 3 = 2.33 rounds up to 3 pages; an empty list gives 0.
        double count = backgrounds.size();
        count = count / child;

        return (int) Math.ceil(count);
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {

        LinearLayout linearLayout = new LinearLayout(form.getContext());

        for (int i = 0; i < child; i++)
        {

            // Global list index of this tile, e.g. page 2, tile 1 gives 7.
            int pos = i + child * position;

            if (pos < backgrounds.size())
            {
                ImageView view = (ImageView) mInflater.inflate(R.layout.lyt_opinion_issue_bg_item, linearLayout, false);

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();

                // Tiles are width high and width - 17 wide, e.g. 100 gives a 100 by 83 tile.
                layoutParams.height = width;

                layoutParams.width = width - 2 - (margin * 3);

                // Without a URL the tile gets a colour drawable by position: 0, 1 and 2 use
                // colours 1, 2 and 3, and every later position uses colour 1.
                if (!backgrounds.get(pos).getUrl().equalsIgnoreCase(""))
                {
                    String uri = backgrounds.get(pos).getUrl();

                    if (backgrounds.get(pos).isOffline())
                    {
                        uri = "file://" + uri;
                    }

                    Picasso.with(MainActivity.instance).load(uri).placeholder(R.drawable.ic_launcher).into(view);
                }

                else
                {
                    switch (pos)
                    {
                        case 0:
                            view.setImageResource(R.drawable.opinion_color_1);
                            break;
                        case 1:
                            view.setImageResource(R.drawable.opinion_color_2);
                            break;
                        case 2:
                            view.setImageResource(R.drawable.opinion_color_3);
                            break;

                        default:
                            view.setImageResource(R.drawable.opinion_color_1);
                            break;
                    }
                }


                // Tiles at the outer edges get no outer margin; the default branch is never
                // reached because i stays below 3.
                switch (i)
                {
                    case 0:
                        layoutParams.setMargins(0, margin, margin, margin);
                        break;
                    case 1:
                        layoutParams.setMargins(margin, margin, margin, margin);
                        break;
                    case 2:
                        layoutParams.setMargins(margin, margin, 0, margin);
                        break;

                    default:
                        view.setPadding(margin, margin, margin, margin);
                        break;
                }

                view.setLayoutParams(layoutParams);
                // The tag lets onClick and performSelection recover the list index from the view.
                view.setTag(R.string.positionTag, pos);


                view.setOnClickListener(this);
                imageViews.put(pos, view);
                // Re-selects a selected background on its newly built tile, so the form's
                // selectedBackground points at the view now on screen.
                if (backgrounds.get(pos).isSelected())
                {
                    performSelection(pos, view);
                }


                linearLayout.addView(view);
            }
        }

        container.addView(linearLayout);

        return linearLayout;
    }


    /**
     * Does nothing for positions whose tile has not been built.
     */
    public void setSelector(int pos, boolean isSelected)
    {
        if (imageViews.get(pos) != null)
        {
            if (isSelected)
            {
                imageViews.get(pos).setBackgroundResource(R.drawable.rounded_trans_darkgrey_shape);
            }
            else
            {
                imageViews.get(pos).setBackgroundResource(R.drawable.rounded_light_grey_shape);
            }
        }
    }

    private void performSelection(int pos, View v)
    {
        // Tapping the current tile deselects it; tapping another tile clears the previous one's
        // flag and background, then selects the new one; with no selection the tapped tile is
        // selected.
        if (form.selectedBackground != null)
        {
            if (form.selectedBackground == imageViews.get(pos))
            {
                form.selectedBackground = null;
                backgrounds.get(pos).setSelected(false);
            }
            else
            {
                try
                {
                    // The previous tile's index comes from its tag; a failure here is ignored and
                    // the new tile is still selected.
                    int unSelPos = Integer.parseInt(form.selectedBackground.getTag(R.string.positionTag)
                            .toString());
                    backgrounds.get(unSelPos).setSelected(false);
                    setSelector(unSelPos, false);

                }
                catch (Exception e)
                {

                }

                form.selectedBackground = v;
                backgrounds.get(pos).setSelected(true);
            }
        }
        else
        {
            form.selectedBackground = v;
            backgrounds.get(pos).setSelected(true);
        }
        // The form is notified after every change, including a deselect.
        form.backgroundSelected();

        setSelector(pos, backgrounds.get(pos).isSelected());
    }

    @Override
    public void onClick(View v)
    {
        try
        {

            // Taps on views with a missing or non-numeric tag are ignored.
            int pos = Integer.parseInt(v.getTag(R.string.positionTag).toString());
            performSelection(pos, v);
        }
        catch (Exception e)
        {

        }
    }
}
