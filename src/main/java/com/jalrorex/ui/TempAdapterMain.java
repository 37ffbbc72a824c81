/*
 * Builds the same seven-copy text tile from R.layout.temp as TempAdapter, but also remembers the
 * text, shadow color and text color so callers can read them back. onFinishInflate inflates the
 * layout and finds the views; onAttachedToWindow looks them up again, adds imageView, and resets
 * the content layout to wrap its content. setContent applies text, a fixed shadow and the fill
 * color in one call.
 */
package com.jalrorex.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.stickotext.pro.R;

public class TempAdapterMain extends LinearLayout {
	private Context context;
	private ConstraintLayout contentLayout;
	private StickerView stickerView1, stickerView2;
	private MyListView listHolder1, listHolder2;
	private TextView tempText;
	private StickText listView1, listView2;

	private LinearLayout.LayoutParams layoutParams;
	private ImageView imageView;
	private String text="";
	private int borderColor;
	private int fillColor;

	public TempAdapterMain(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	/**
	 * Records the color as the border color; each copy's shadow points a different way, so offsets
	 * 6,6 give (6,6), (-6,-6), (-6,6), (6,-6), (0,6), (-6,0) and (0,-6).
	 */
	public void setShadow(int shaderRadius, int offSetX, int offSetY,int color){
		this.borderColor=color;
		stickerView1.setShadowLayer(shaderRadius, offSetX, offSetY,color);
		stickerView2.setShadowLayer(shaderRadius, -offSetX, -offSetY, color);
		listHolder1.setShadowLayer(shaderRadius, -offSetX, offSetY, color);
		listHolder2.setShadowLayer(shaderRadius, offSetX, -offSetY, color);
		tempText.setShadowLayer(shaderRadius, 0, offSetY,color);
		listView1.setShadowLayer(shaderRadius, -offSetX, 0,color);
		listView2.setShadowLayer(shaderRadius, 0, -offSetY,color);
	}
	/**
	 * Keeps the text for getText, then writes it to all seven copies.
	 */
	public void setText(String input){
		this.text=input;
		stickerView1.setText(input);
		stickerView2.setText(input);
		listHolder1.setText(input);
		listHolder2.setText(input);
		tempText.setText(input);
		listView1.setText(input);
		listView2.setText(input);
	}
	/**
	 * Stores both colors, then applies a shadow of radius 2 and offset 6,6 in shadowColor and sets
	 * the text to textColor; setShadow and setColor store the same values again.
	 */
	public void setContent(String message, int shadowColor,int textColor){
		setText(message);
		this.borderColor=shadowColor;
		this.fillColor=textColor;
		setShadow(2, 6, 6, borderColor);
		setColor(fillColor);
	}
	public int getBorderColor(){
		return borderColor;
	}
	public int getFillColor(){
		return fillColor;
	}
	public String getText(){
		return text;
	}
	/**
	 * Runs after onFinishInflate and repeats its lookups; imageView is assigned only here.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		contentLayout = (ConstraintLayout) findViewById(R.id.my_content);
		stickerView1 = (StickerView) findViewById(R.id.stciker_view_1);
		stickerView2 = (StickerView) findViewById(R.id.stciker_view_2);
		listHolder1 = (MyListView) findViewById(R.id.custom_holder_1);
		listHolder2 = (MyListView) findViewById(R.id.custom_holder_2);
		tempText = (TextView) findViewById(R.id.temp1);
		listView1 = (StickText) findViewById(R.id.list_view_1);
		listView2 = (StickText) findViewById(R.id.list_view_2);
		imageView=(ImageView)findViewById(R.id.simage);
		// The content sizes to its text.
		layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		contentLayout.setLayoutParams(layoutParams);
	}

	/**
	 * Inflates R.layout.temp into this view; a setter called before this finds null fields and
	 * throws.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.temp, this);
		contentLayout = (ConstraintLayout) findViewById(R.id.my_content);
		stickerView1 = (StickerView) findViewById(R.id.stciker_view_1);
		stickerView2 = (StickerView) findViewById(R.id.stciker_view_2);
		listHolder1 = (MyListView) findViewById(R.id.custom_holder_1);
		listHolder2 = (MyListView) findViewById(R.id.custom_holder_2);
		tempText = (TextView) findViewById(R.id.temp1);
		listView1 = (StickText) findViewById(R.id.list_view_1);
		listView2 = (StickText) findViewById(R.id.list_view_2);
		layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		contentLayout.setLayoutParams(layoutParams);
	}

	/**
	 * Records the color as the fill color for getFillColor and applies it to every copy.
	 */
	public void setColor(int color) {
		this.fillColor=color;
		stickerView1.setTextColor(color);
		stickerView2.setTextColor(color);
		listHolder1.setTextColor(color);
		listHolder2.setTextColor(color);
		tempText.setTextColor(color);
		listView1.setTextColor(color);
		listView2.setTextColor(color);
	}

	
	/**
	 * Uses TextView's default unit, scaled pixels, with no multiplier: size 30 stays 30 sp, where
	 * TempAdapter would give 60.
	 */
	public void setSize(int size) {
		stickerView1.setTextSize(size);
		stickerView2.setTextSize(size);
		listHolder1.setTextSize(size);
		listHolder2.setTextSize(size);
		tempText.setTextSize(size);
		listView1.setTextSize(size);
		listView2.setTextSize(size);
	}

	/**
	 * Requests the bold style of the given typeface for every copy.
	 */
	public void setTextType(Typeface typeface){
		stickerView1.setTypeface(typeface,Typeface.BOLD);
		stickerView2.setTypeface(typeface,Typeface.BOLD);
		listHolder1.setTypeface(typeface,Typeface.BOLD);
		listHolder2.setTypeface(typeface,Typeface.BOLD);
		tempText.setTypeface(typeface,Typeface.BOLD);
		listView1.setTypeface(typeface,Typeface.BOLD);
		listView2.setTypeface(typeface,Typeface.BOLD);
	}
	

}
