package com.my.city.app.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.my.city.app.beans.MediaObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class CompressTest {

	@Test
	public void opinionBackgroundZipHoldsImageAndThumbCappedAt800() throws Exception {
		MediaObject photo = new MediaObject(Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888), 0);
		File zip = File.createTempFile("background", ".zip");
		new Compress(Collections.singletonList(photo), zip.getPath(), true).zip();

		try (ZipFile file = new ZipFile(zip)) {
			assertEquals(2, file.size());
			for (String name : new String[] { Compress.imgName, Compress.imgThumb }) {
				ZipEntry entry = file.getEntry(name);
				Bitmap image = BitmapFactory.decodeStream(file.getInputStream(entry));
				assertEquals(800, image.getWidth());
				assertEquals(600, image.getHeight());
			}
		}
	}
}
