package com.jalrorex.utils;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Callbacks for a captured view bitmap and for a tap on the item at itemIndex of the category at
 * categoryIndex.
 */
public interface ViewCaptureListener {
	void onBitmapCaptured(Bitmap bitmap);
	void onItemClicked(View v, int categoryIndex, int itemIndex);
}
