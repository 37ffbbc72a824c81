package com.jalrorex.utils;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Callbacks for a captured view bitmap and for a view placed at x, y.
 */
public interface ViewCaptureListener {
	void onBitmapCaptured(Bitmap bitmap);
	void onViewPositioned(View v, int x, int y);
}
