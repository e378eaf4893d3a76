package com.my.city.app.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prinotor.gg.R;

/**
 * The visible loader is the inner dialog mpd, not this Dialog itself. hide() dismisses mpd.
 */
public class LoadingDialog extends Dialog{
	
	private Dialog mpd = null;
	private LayoutInflater lyt_Inflater = null;
	
	public LoadingDialog(Context context) {
		super(context);
		LodingDialog1(context,"",false);
	}

	
	public LoadingDialog(Context context,String LoadingText) {
		super(context);
		LodingDialog1(context,LoadingText,false);
	}
	
	public LoadingDialog(Context context,String LoadingText,boolean cancelable) {
		super(context);
		LodingDialog1(context,LoadingText,cancelable);
	}
	
	/**
	 * Each call builds and shows a new inner dialog and replaces the reference held in mpd.
	 */
	public void LodingDialog1(Context context,String LoadingText, boolean cancelable) {
		
		      lyt_Inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			  View view_lyt = lyt_Inflater.inflate(R.layout.loader_dialog, null);			
			  TextView  tv_Meaasge = (TextView) view_lyt.findViewById(R.id.tv_loaderMsg);
			    tv_Meaasge.setText(LoadingText);
			  mpd = new Dialog(context, R.style.FullHeightDialog);
			
			  mpd.setContentView(view_lyt);
			  // With cancelable false, the back key and outside taps do not dismiss it.
			  mpd.setCancelable(cancelable);
			  mpd.show();
	}

	
	
	 @Override
	 public void hide()
	 {
		// Does nothing when no inner dialog was created or it is already closed.
		if(mpd != null){
			if (mpd.isShowing()) {
				mpd.dismiss();
			}
		}
	 }
}
