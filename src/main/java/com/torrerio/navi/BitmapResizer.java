/*
 * Scales a held bitmap to a requested size by drawing it, with bitmap filtering, into a new
 * ARGB_8888 bitmap.
 */
package com.torrerio.navi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class BitmapResizer {
	private final Bitmap bitmap;

	public BitmapResizer(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/**
	 * Always a new bitmap, even at the same size, since callers recycle the source afterwards.
	 */
	public Bitmap resize(int width, int height) {
		Bitmap resized = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// A null source rectangle takes the whole bitmap and stretches it to fill the target, so
		// the aspect ratio is not kept.
		new Canvas(resized).drawBitmap(bitmap, null, new Rect(0, 0, width, height),
				new Paint(Paint.FILTER_BITMAP_FLAG));
		return resized;
	}
}
