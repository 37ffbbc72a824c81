/*
 * Inflates R.layout.top_item into itself once inflation finishes, then shows a bitmap in that
 * layout's image view.
 */
package com.jalrorex.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.stickotext.pro.R;

public class TopAdapter extends LinearLayout{
	private Context context;
	private ImageView imageView;
	
	public TopAdapter(Context context,AttributeSet attributeSet){
		super(context,attributeSet);
		this.context=context;
	}
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
	}
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService
		(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.top_item, this);
        imageView=(ImageView)findViewById(R.id.my_top_image);
	}
	/**
	 * A null bitmap clears the image; calling this before onFinishInflate leaves imageView null
	 * and throws.
	 */
	public void setBitmap(Bitmap bitmap){
		if(bitmap==null)
			imageView.setImageDrawable(null);
		else
			imageView.setImageBitmap(bitmap);
	}
}
