package com.my.city.app.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Network check and the blurred dashboard background.
 */
public class Tools {

	public static boolean isNetworkConnectionAvailable(Context context) {
		return Constants.isOnline(context);
	}

	/**
	 * Returns a blurred copy of the bitmap: a horizontal then a vertical box blur of the given
	 * radius (clamped to 1..25, the range RenderScript's blur accepts). Computed in Java so it also
	 * runs where RenderScript is unavailable.
	 */
	public static Bitmap blurRenderScript(Context context, Bitmap bitmap, int radius) {
		int r = Math.max(1, Math.min(25, radius));
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		int[] temp = new int[w * h];
		boxBlur(pixels, temp, w, h, r, 1, w);
		boxBlur(temp, pixels, h, w, r, w, 1);
		Bitmap blurred = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		blurred.setPixels(pixels, 0, w, 0, 0, w, h);
		return blurred;
	}

	/**
	 * Averages each pixel with up to r neighbours on each side along one axis: there are `lines`
	 * lines of `length` pixels, line n starts at n * lineStride and its pixels are step apart.
	 */
	private static void boxBlur(int[] in, int[] out, int length, int lines, int r, int step, int lineStride) {
		for (int line = 0; line < lines; line++) {
			int base = line * lineStride;
			for (int i = 0; i < length; i++) {
				int a = 0, red = 0, green = 0, blue = 0, n = 0;
				for (int k = Math.max(0, i - r); k <= Math.min(length - 1, i + r); k++) {
					int p = in[base + k * step];
					a += p >>> 24;
					red += (p >> 16) & 0xFF;
					green += (p >> 8) & 0xFF;
					blue += p & 0xFF;
					n++;
				}
				out[base + i * step] = ((a / n) << 24) | ((red / n) << 16) | ((green / n) << 8) | (blue / n);
			}
		}
	}
}
