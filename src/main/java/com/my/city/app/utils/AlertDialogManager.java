/*
 * Builds an AlertDialog with a centred black custom title and message and reports button taps to
 * an AlertListener. The tap is reported as AlertDialog.BUTTON_POSITIVE or BUTTON_NEGATIVE. A
 * constructor prepares the builder with its buttons, and show() then creates and displays a dialog
 * from it. Each call to show() builds a new dialog from the same builder.
 */
package com.my.city.app.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AlertDialogManager {
	AlertDialog.Builder builder;
	AlertListener mAlertListener;

	/**
	 * Two-button form. positiveLabel labels the positive button and negativeLabel the negative one.
	 */
	public AlertDialogManager(
                                    Context context,
                                    boolean cancelable,
                                    String title,
                                    String msg,
                                    String positiveLabel,
                                    String negativeLabel,
            AlertListener alertListener) {

		mAlertListener = alertListener;
		builder = new AlertDialog.Builder(context);
		builder.setCancelable(cancelable);
		// With a null title no title view is set, so the dialog has no title area; the message
		// view is always added.
		if (title != null) {
			TextView titleText = new TextView(context);
			titleText.setGravity(Gravity.CENTER);
			titleText.setPadding(10, 18, 10, 18);
			titleText.setText(title);
			titleText.setTextColor(Color.BLACK);
			builder.setCustomTitle(titleText);
		}
		TextView messageText = new TextView(context);
		messageText.setGravity(Gravity.CENTER);
		messageText.setPadding(5, 8, 5, 8);
		messageText.setText(msg);
		messageText.setTextColor(Color.BLACK);
		builder.setView(messageText);
		// Both button listeners report the fixed AlertDialog constants rather than the `which`
		// argument. The listener therefore receives -1 for positive and -2 for negative.
		builder.setPositiveButton(positiveLabel,
				new OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mAlertListener.onAlertClick(AlertDialog.BUTTON_POSITIVE);
					}
				});
		builder.setNegativeButton(negativeLabel,
				new OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mAlertListener.onAlertClick(AlertDialog.BUTTON_NEGATIVE);
					}
				});
	}

	/**
	 * Single-button form: no negative button is added, so onAlertClick only ever receives
	 * BUTTON_POSITIVE. Dismissing the dialog another way, such as with back when cancelable, does
	 * not reach the listener.
	 */
	public AlertDialogManager(Context context, boolean cancelable,
			String title, String msg, String positiveLabel, AlertListener alertListener) {
		mAlertListener = alertListener;
		builder = new AlertDialog.Builder(context);
		builder.setCancelable(cancelable);
		if (title != null) {
			TextView titleText = new TextView(context);
			titleText.setGravity(Gravity.CENTER);
			titleText.setPadding(10, 18, 10, 18);
			titleText.setText(title);
			titleText.setTextColor(Color.BLACK);
			builder.setCustomTitle(titleText);
		}
		TextView messageText = new TextView(context);
		messageText.setGravity(Gravity.CENTER);
		messageText.setPadding(5, 8, 5, 8);
		messageText.setText(msg);
		messageText.setTextColor(Color.BLACK);
		builder.setView(messageText);
		builder.setPositiveButton(positiveLabel, new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				mAlertListener.onAlertClick(AlertDialog.BUTTON_POSITIVE);
			}
		});
	}

	/**
	 * Both constructors always assign builder, so this check only guards against a builder cleared
	 * elsewhere; calling show twice displays two dialogs.
	 */
	public void show() {
		if (builder != null) {
			builder.show();
		}
	}

	/**
	 * The callback runs on the dialog's click thread with the constant of the button that was
	 * tapped.
	 */
	public interface AlertListener {
		public void onAlertClick(int which);
	}
}
