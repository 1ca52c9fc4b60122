/*
 * Decodes a remote image in two passes over two separate connections. The first pass reads only
 * the image's size. calculateInSampleSize turns that size into a power-of-two shrink factor, and
 * the second pass decodes the pixels at that factor.
 */
package com.selvitec.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Downloads an image scaled down by a power of two to the size it is shown at.
 */
public class BitmapProcessor {

	/**
	 * Reads the image's size first, then decodes it with the sample size for reqWidth and
	 * reqHeight (0 leaves that side unbounded).
	 */
	public static Bitmap decodeSampledBitmapFromResource(String url, int reqWidth, int reqHeight)
			throws IOException {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream in = new URL(url).openStream();
		try {
			BitmapFactory.decodeStream(in, new Rect(-1, -1, -1, -1), options);
		} finally {
			in.close();
		}

		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		// Turns the real decode back on; the URL is opened a second time below because the size
		// pass used up the first stream.
		options.inJustDecodeBounds = false;
		in = new URL(url).openStream();
		try {
			return BitmapFactory.decodeStream(in, new Rect(-1, -1, -1, -1), options);
		} finally {
			in.close();
		}
	}

	/**
	 * The largest power of two that keeps half the image wider than reqWidth and, when reqHeight
	 * is above 0, higher than reqHeight.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		final int halfWidth = options.outWidth / 2;
		final int halfHeight = options.outHeight / 2;
		// With outWidth 2000, reqWidth 400 and reqHeight 0, halfWidth is 1000: 1000 > 400, then
		// 500 > 400, then 250 stops the loop. The result is 4, so the image decodes 500 pixels
		// wide.
		while ((halfWidth / inSampleSize) > reqWidth
				&& (reqHeight <= 0 || (halfHeight / inSampleSize) > reqHeight)) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}
}
