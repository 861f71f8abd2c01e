package com.torrerio.navi;

import android.graphics.Bitmap;

public class BitmapResizer {
	private final Bitmap bitmap;

	public BitmapResizer(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public Bitmap resize(int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
