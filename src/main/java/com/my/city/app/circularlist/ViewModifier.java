package com.my.city.app.circularlist;

import android.view.View;
import android.widget.AbsListView;

/**
 * Changes how a row of a CircleListView is placed; applied to every visible row after each layout
 * and scroll step.
 */
public abstract class ViewModifier {
	abstract void applyToView(View v, AbsListView parent);
}
