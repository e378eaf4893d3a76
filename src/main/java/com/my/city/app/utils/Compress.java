/*
 * Writes a zip archive at zipFile from a list of media objects. Each image comes from the object's
 * file path or, when the path is empty, from its in-memory bitmap. It is scaled so its longer side
 * is at most 800 pixels and stored as PNG under the object's media name. With withThumb set, the
 * main entry is named IMAGES.jpeg and a JPEG thumbnail entry THUMB_IMAGES.jpeg follows it. Any
 * failure deletes the archive file instead of leaving a partial one.
 */
package com.my.city.app.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.my.city.app.beans.MediaObject;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class Compress {
	private static final int	BUFFER	= 2048;
	public static final String	imgName	= "IMAGES.jpeg";
	public static final String	imgThumb= "THUMB_IMAGES.jpeg";
	private List<MediaObject>	mediaObjects;
	private String				zipFile;
	private boolean withThumb=false;
	
	public Compress(List<MediaObject> mediaObjects, String zipFile,boolean withThumb) {
		this.mediaObjects = mediaObjects;
		this.zipFile = zipFile;
		this.withThumb=withThumb;
	}

	/**
	 * On any exception the archive file is deleted, so the caller finds no zip. The archive stream
	 * is closed only when the loop runs to the end.
	 */
	public void zip() {
		
		try {
			FileOutputStream dest = new FileOutputStream(zipFile);
			ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
			byte data[] = new byte[BUFFER];
			for (int i = 0; i < mediaObjects.size(); i++) {
				BufferedInputStream origin=null;
				
				// A null media path throws NullPointerException here, and the outer catch then
				// deletes the archive; an object with an empty path and no bitmap adds no main
				// entry.
				if (!mediaObjects.get(i).getMediaPath().equalsIgnoreCase("")) 
					origin  = new BufferedInputStream(resize(mediaObjects.get(i).getMediaPath()), BUFFER);
				else if(mediaObjects.get(i).getImageSelf()!=null){
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					// Android ignores the quality argument for lossless PNG, so 90 has no effect
					// on the bytes written.
					resize(mediaObjects.get(i).getImageSelf()).compress(Bitmap.CompressFormat.PNG, 90, bos);
				    origin  = new BufferedInputStream(new ByteArrayInputStream(bos.toByteArray()), BUFFER);
				}
				
				if (origin != null) {
					ZipEntry entry=null;
					// With withThumb set, entry names do not depend on the object, so only one
					// image per archive works: a second one repeats the name, putNextEntry throws
					// ZipException and the catch deletes the file.
					if(!withThumb) entry  = new ZipEntry(mediaObjects.get(i).getMediaName());
					else entry  = new ZipEntry(imgName);
					out.putNextEntry(entry);
					int count;
					while ((count = origin.read(data, 0, BUFFER)) != -1) {
						out.write(data, 0, count);
					}
					origin.close();
				}
				
				if(withThumb){
					// For a file path, the thumbnail is the source file decoded, capped at 800
					// pixels and encoded as JPEG quality 80 in memory; the file is left as it is.
					if (!mediaObjects.get(i).getMediaPath().equalsIgnoreCase("")){
						Bitmap bitmap =BitmapFactory.decodeFile(mediaObjects.get(i).getMediaPath());
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						resize(bitmap).compress(Bitmap.CompressFormat.JPEG, 80, bos);
						origin  = new BufferedInputStream(new ByteArrayInputStream(bos.toByteArray()), BUFFER);
					}
					else if(mediaObjects.get(i).getImageSelf()!=null){
							ByteArrayOutputStream bos = new ByteArrayOutputStream();
							resize(mediaObjects.get(i).getImageSelf()).compress(Bitmap.CompressFormat.JPEG, 80, bos);
						    origin  = new BufferedInputStream(new ByteArrayInputStream(bos.toByteArray()), BUFFER);
					}
				    
					if (origin != null) {
						try {
							ZipEntry entry = new ZipEntry(imgThumb);
							out.putNextEntry(entry);int count;
							while ((count = origin.read(data, 0, BUFFER)) != -1) {
								out.write(data, 0, count);
							}
							origin.close();
						} catch (Exception e) {
							// a failed thumbnail stops the whole archive
							throw e;
						}
					}
				}
				
			}
			// Closing writes the zip central directory; a file whose stream was never closed
			// cannot be read back as a zip.
			out.close();
		} catch (Exception e) {
			new File(zipFile).delete();
		}
	}

	/**
	 * Caps the longer side at 800 pixels, keeps the aspect ratio and rounds the other side up. For
	 * 1600x1200, width becomes 800 and height ceil(800*1200/1600) = 600; for 1000x3000, height
	 * becomes 800 and width ceil(266.67) = 267; a 900x900 square becomes 800x800. Smaller images
	 * keep their size but still pass through createScaledBitmap, without filtering.
	 */
	private Bitmap resize(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		if (width > height) {
			if (width > 800) {
				width = 800;
				height = (int) Math.ceil((float) width * bitmap.getHeight() / bitmap.getWidth());
			}
		} else if (height > width) {
			if (height > 800) {
				height = 800;
				width = (int) Math.ceil((float) height * bitmap.getWidth() / bitmap.getHeight());
			}

		} else if (width == height) {
			if (width > 800) {
				width = 800;
				height = 800;
			}
		}

		return Bitmap.createScaledBitmap(bitmap, width, height, false);
	}
	/**
	 * Applies the same 800-pixel cap as resize(Bitmap) and returns the PNG bytes as a stream;
	 * decodeFile returns null for an unreadable or non-image file, so bm.getWidth() throws and zip
	 * deletes the archive.
	 */
	private ByteArrayInputStream resize(String picturePath) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				Bitmap bm = BitmapFactory.decodeFile(picturePath, options);

				int width = bm.getWidth();
				int height = bm.getHeight();
				if (width > height) {
					if (width > 800) {
						width = 800;
						height = (int) Math.ceil((float) width * bm.getHeight() / bm.getWidth());
					}
				} else if (height > width) {
					if (height > 800) {
						height = 800;
						width = (int) Math.ceil((float) height * bm.getWidth() / bm.getHeight());
					}

				} else if (width == height) {
					if (width > 800) {
						width = 800;
						height = 800;
					}
				}

				Bitmap newbitmap = Bitmap.createScaledBitmap(bm, width, height, false);
				 ByteArrayOutputStream bos = new ByteArrayOutputStream();
			     newbitmap.compress(Bitmap.CompressFormat.PNG, 90, bos);
			return new ByteArrayInputStream(bos.toByteArray());
	}
}
