/*
 * TextView subclass inflated from XML attributes; it stores its context and changes nothing else
 * about TextView.
 */
package com.jalrorex.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class StickText extends TextView {
	private Context context;

	public StickText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

	}


}
