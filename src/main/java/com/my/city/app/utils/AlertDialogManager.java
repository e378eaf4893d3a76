package com.my.city.app.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Builds an AlertDialog with a centred black title and message. Button taps are reported to the
 * AlertListener as AlertDialog.BUTTON_POSITIVE or BUTTON_NEGATIVE. Nothing appears until show() is
 * called.
 */
public class AlertDialogManager {
	AlertDialog.Builder builder;
	AlertListener mAlertListener;

	/**
	 * Two-button form. bt1 labels the positive button and bt2 the negative one.
	 */
	public AlertDialogManager(
                                    Context mContext,
                                    boolean cancelable,
                                    String title,
                                    String msg,
                                    String bt1,
                                    String bt2,
            AlertListener alertListener) {

		mAlertListener = alertListener;
		builder = new AlertDialog.Builder(mContext);
		builder.setCancelable(cancelable);
		// A null title leaves the dialog without a title area.
		if (title != null) {
			TextView titleText = new TextView(mContext);
			titleText.setGravity(Gravity.CENTER);
			titleText.setPadding(10, 18, 10, 18);
			titleText.setText(title);
			titleText.setTextColor(Color.BLACK);
			builder.setCustomTitle(titleText);
		}
		TextView messageText = new TextView(mContext);
		messageText.setGravity(Gravity.CENTER);
		messageText.setPadding(5, 8, 5, 8);
		messageText.setText(msg);
		messageText.setTextColor(Color.BLACK);
		// The message is a custom view rather than setMessage, so its centring, padding and colour
		// apply.
		builder.setView(messageText);
		builder.setPositiveButton(bt1,
				new OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The listener must be non-null by the time a button is tapped.
						mAlertListener.onAlertClick(AlertDialog.BUTTON_POSITIVE);
					}
				});
		builder.setNegativeButton(bt2,
				new OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mAlertListener.onAlertClick(AlertDialog.BUTTON_NEGATIVE);
					}
				});
	}

	/**
	 * One-button form. There is no negative button, so the listener only ever receives
	 * BUTTON_POSITIVE.
	 */
	public AlertDialogManager(Context mContext, boolean cancelable,
			String title, String msg, String bt1, AlertListener alertListener) {
		mAlertListener = alertListener;
		builder = new AlertDialog.Builder(mContext);
		builder.setCancelable(cancelable);
		if (title != null) {
			TextView titleText = new TextView(mContext);
			titleText.setGravity(Gravity.CENTER);
			titleText.setPadding(10, 18, 10, 18);
			titleText.setText(title);
			titleText.setTextColor(Color.BLACK);
			builder.setCustomTitle(titleText);
		}
		TextView messageText = new TextView(mContext);
		messageText.setGravity(Gravity.CENTER);
		messageText.setPadding(5, 8, 5, 8);
		messageText.setText(msg);
		messageText.setTextColor(Color.BLACK);
		builder.setView(messageText);
		builder.setPositiveButton(bt1, new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				mAlertListener.onAlertClick(AlertDialog.BUTTON_POSITIVE);
			}
		});
	}

	/**
	 * Each call creates and shows a new dialog from the same builder.
	 */
	public void show() {
		if (builder != null) {
			builder.show();
		}
	}

	public interface AlertListener {
		public void onAlertClick(int which);
	}
}
