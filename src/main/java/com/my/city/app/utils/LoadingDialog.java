package com.my.city.app.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prinotor.gg.R;

/**
 * The visible loader is the inner dialog held in loader, not this Dialog itself. hide() dismisses it.
 */
public class LoadingDialog extends Dialog{
	
	private Dialog loader = null;
	private LayoutInflater inflater = null;
	
	public LoadingDialog(Context context) {
		super(context);
		showLoader(context,"",false);
	}

	
	public LoadingDialog(Context context,String loadingText) {
		super(context);
		showLoader(context,loadingText,false);
	}
	
	public LoadingDialog(Context context,String loadingText,boolean cancelable) {
		super(context);
		showLoader(context,loadingText,cancelable);
	}
	
	/**
	 * Each call builds and shows a new inner dialog and replaces the reference held in loader.
	 */
	public void showLoader(Context context,String loadingText, boolean cancelable) {
		
		      inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			  View loaderView = inflater.inflate(R.layout.loader_dialog, null);			
			  TextView  messageText = (TextView) loaderView.findViewById(R.id.tv_loaderMsg);
			    messageText.setText(loadingText);
			  loader = new Dialog(context, R.style.FullHeightDialog);
			
			  loader.setContentView(loaderView);
			  // With cancelable false, the back key and outside taps do not dismiss it.
			  loader.setCancelable(cancelable);
			  loader.show();
	}

	
	
	 @Override
	 public void hide()
	 {
		// Does nothing when no inner dialog was created or it is already closed.
		if(loader != null){
			if (loader.isShowing()) {
				loader.dismiss();
			}
		}
	 }
}
