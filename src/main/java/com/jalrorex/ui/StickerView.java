/*
 * TextView subclass built from XML attributes; apart from keeping its context it behaves exactly
 * like TextView.
 */
package com.jalrorex.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class StickerView extends TextView {
	private Context context;

	public StickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

	}




}
