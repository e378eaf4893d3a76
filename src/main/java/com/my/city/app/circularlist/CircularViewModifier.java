package com.my.city.app.circularlist;

import android.util.FloatMath;
import android.view.View;
import android.widget.AbsListView;

import com.prinotor.gg.R;

public class CircularViewModifier extends ViewModifier
{
    private static int CIRCLE_OFFSET = 900;

    public static float TRANSLATION_RATIO = .09f;
    public static float SOME_DIGITS = .0f;
    public static float XY_RADIUS_RATIO = 1.38f;
    public static float  DEGTORAD;

    /**
     * Moves each row sideways along a curve, based on how far its centre is from the list centre.
     * Only setX is applied. It needs the key_position tag that the adapter sets and at least one
     * child in parent.
     */
    @Override
    void applyToView(View view, AbsListView parent)
    {
		/*
		 y: Location on the axis
		 x: Vertical location -> horizontal value
		 xHalf: Half the length of the horizontal axis
		 a: The angle, scaled by the position ratio
		 */

        final int position = Integer.parseInt(view.getTag(R.id.key_position).toString());// get the position of the view
        float yHalf = view.getHeight() * .5f;
        final float center = parent.getHeight() * .5f;

        final float radius = parent.getWidth();
        final float xOffset = 0.4f;
        float y;
        float x;
        float xHalf, a, ratio;

        final View firstView = parent.getChildAt(0);
        final int itemHeight = firstView.getHeight();
        final int firstVisPos = parent.getFirstVisiblePosition();
        final float topOfFirstVisibleView = firstView.getY();
        final int itemPosition = firstVisPos*itemHeight;
        // Assumes every row is as tall as the first child. With first visible 3, height 100 and
        // top -40, the scroll is 340.
        final float scrolly = -(topOfFirstVisibleView - itemPosition);
        final float posy = ((position*view.getHeight())+(view.getHeight()/2.0f))-scrolly;

        // Relative distance of the cell centre from the list centre
        ratio = (center - posy ) / center;
        a = 1.2566371f;

        a *= ratio;
        xHalf = radius / XY_RADIUS_RATIO;

        y = xHalf * FloatMath.sin(a);
        y = center - y;

        // At the centre a is 0, so x is 0.6 of the width. Rows equally far above or below the
        // centre get the same x.
        x = (radius * FloatMath.cos(a)) - xOffset * radius;

        view.setX(x);
    }
}
