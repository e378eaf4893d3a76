/*
 * Checks Compress.zip, which writes MediaObjects given either as a bitmap or as a file path into a
 * zip at the given path. With the flag true and one 1600x1200 photo, the archive holds two
 * entries, imgName and imgThumb, each scaled to 800x600. A photo given by path keeps its bytes
 * unchanged on disk. A list holding a path that cannot be read leaves the zip file empty.
 */
package com.my.city.app.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.my.city.app.beans.MediaObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;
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
			// Exactly the image and its thumbnail, nothing else.
			assertEquals(2, file.size());
			for (String name : new String[] { Compress.imgName, Compress.imgThumb }) {
				ZipEntry entry = file.getEntry(name);
				Bitmap image = BitmapFactory.decodeStream(file.getInputStream(entry));
				// 1600x1200 scaled so the longer side is 800 keeps the 4:3 ratio: 800x600.
				assertEquals(800, image.getWidth());
				assertEquals(600, image.getHeight());
			}
		}
	}

	@Test
	public void photoFileIsLeftAsItIsAndItsThumbIsCapped() throws Exception {
		File photo = File.createTempFile("photo", ".png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Bytes read before zipping so the check below can show the source file was not rewritten.
		byte[] taken = Files.readAllBytes(photo.toPath());
		File zip = File.createTempFile("background", ".zip");
		new Compress(Collections.singletonList(new MediaObject(photo.getPath(), 0)), zip.getPath(), true).zip();

		assertArrayEquals(taken, Files.readAllBytes(photo.toPath()));
		try (ZipFile file = new ZipFile(zip)) {
			Bitmap thumb = BitmapFactory.decodeStream(file.getInputStream(file.getEntry(Compress.imgThumb)));
			assertEquals("800x600", thumb.getWidth() + "x" + thumb.getHeight());
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // a file that is gone decodes to null, as on a device
	public void aPhotoThatCannotBeReadLeavesNoArchive() throws Exception {
		// A fixed seed of 1 gives the same pixels on every run.
		int[] noise = new int[800 * 600];
		Random random = new Random(1);
		for (int i = 0; i < noise.length; i++) noise[i] = random.nextInt();
		MediaObject photo = new MediaObject(Bitmap.createBitmap(noise, 800, 600, Bitmap.Config.ARGB_8888), 0);
		// createTempFile makes an empty file, so a length of 0 afterwards means nothing was
		// written to it.
		File zip = File.createTempFile("images", ".zip");
		// The first entry is readable; the second names a file that does not exist.
		new Compress(Arrays.asList(photo, new MediaObject(zip.getPath() + ".missing.png", 0)), zip.getPath(), false).zip();

		assertEquals(0, zip.length());
	}
}
