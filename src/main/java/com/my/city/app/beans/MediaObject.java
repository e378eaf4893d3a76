/*
 * Wraps one picked or captured media item: a path, a generated name, an IMAGE or VIDEO type and an
 * optional Bitmap. One constructor takes a Bitmap already in memory; the other takes a file path
 * and decodes that file with BitmapFactory.
 */
package com.my.city.app.beans;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.util.Calendar;

public class MediaObject
{
	private String mediaPath = "";
	public String getMediaPath() {
		return mediaPath;
	}

	public void setMediaPath(String mediaPath) {
		this.mediaPath = mediaPath;
	}

	public String getMediaName() {
		return mediaName;
	}

	public void setMediaName(String mediaName) {
		this.mediaName = mediaName;
	}

	public MEDIA_TYPE getMediaType() {
		return mediaType;
	}

	public void setMediaType(MEDIA_TYPE mediaType) {
		this.mediaType = mediaType;
	}

	public Bitmap getImageSelf() {
		return imageSelf;
	}

	public void setImageSelf(Bitmap imageSelf) {
		this.imageSelf = imageSelf;
	}

	private String mediaName = "";
	public enum MEDIA_TYPE {IMAGE, VIDEO}
	private MEDIA_TYPE mediaType = MEDIA_TYPE.IMAGE;
	private Bitmap imageSelf = null;
	/**
	 * The path stays empty and the type is IMAGE. The name is "CAM", then the current time in
	 * milliseconds, then ".png".
	 */
	public MediaObject(Bitmap mediaBitmap, int selectedPosition)
	{
		mediaPath="";
		mediaType = MEDIA_TYPE.IMAGE;
		mediaName = "CAM"+Calendar.getInstance().getTimeInMillis()+".png";
		
		if(mediaBitmap!=null){
			imageSelf=mediaBitmap;
		}
	}
	
	public MediaObject(String uriPath, int selectedPosition) {
		mediaPath = uriPath;
		// Position 0 gives IMAGE; any other value, negative included, gives VIDEO.
		if(selectedPosition == 0) {
			mediaType = MEDIA_TYPE.IMAGE;
		}
		else {
			mediaType = MEDIA_TYPE.VIDEO;
		}
		
		// A null path skips naming and decoding, so mediaName stays "" and imageSelf stays null.
		if (uriPath != null) {
	        File file = new File(uriPath);
	        if(file != null)
	        {
	        	mediaName = "CAM"+Calendar.getInstance().getTimeInMillis()+".png";
				// decodeFile returns null when the file can't be read as an image, and imageSelf
				// then stays null.
				Bitmap bitmap = BitmapFactory.decodeFile(uriPath);
				if (bitmap != null) {
					imageSelf=bitmap;
				}
	        }
	    } 	
	}	
}
