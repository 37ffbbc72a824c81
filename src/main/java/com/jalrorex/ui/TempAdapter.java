/*
 * Builds a text tile from seven layered text views, inflated from R.layout.temp into this layout
 * in onFinishInflate, and keeps them alike by applying each text, color, size, typeface and case
 * change to all seven. Until inflation is done the view fields are null, so every setter must wait
 * for it. setShadow offsets each copy's shadow in a different direction, while setBorderColor
 * touches only borderText.
 */
package com.jalrorex.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jalrorex.drawing.BorderTextView;
import com.stickotext.pro.R;

import java.util.ArrayList;

public class TempAdapter extends LinearLayout {
	private Context context;
	/**
	 * Static, so it is shared by every tile; setSize multiplies by it, so size 30 becomes 60 sp.
	 */
	public static float scale = 2;
	private ConstraintLayout contentLayout;
	private StickerView stickerView1, stickerView2;
	private MyListView listHolder1, listHolder2;
	private BorderTextView borderText;
	private StickText listView1, listView2;
	private ArrayList<Integer> colors;
	private FrameLayout textContainer;
	private FrameLayout.LayoutParams layoutParams;
	private androidx.constraintlayout.widget.ConstraintSet set =new androidx.constraintlayout.widget.ConstraintSet();
	private ImageView imageView;

	public TempAdapter(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Lowercases the whole text, then uppercases only the first character: "hELLO" becomes
	 * "Hello", a single "a" becomes "A", and empty text stays empty. The argument is cast to
	 * TextView, so it must be one.
	 */
	private void capitalizeText(Object view) {
		TextView myView = (TextView) view;
		String input = myView.getText().toString();
		input = input.toLowerCase();
		String capitalized = "";
		if (input.length() > 1) {
			String firstLetter = input.substring(0, 1);
			input = input.substring(1);
			capitalized = firstLetter.toUpperCase() + input;
		} else if (input.length() > 0) {
			capitalized = input.toUpperCase();
		}
		myView.setText(capitalized);
	}

	/**
	 * Each copy is capitalized from its own text, so they stay equal only if they held the same
	 * text beforehand.
	 */
	public void capitalizeAll() {
		capitalizeText(stickerView1);
		capitalizeText(stickerView2);
		capitalizeText(listHolder1);
		capitalizeText(listHolder2);
		capitalizeText(borderText);
		capitalizeText(listView1);
		capitalizeText(listView2);
	}




	/**
	 * Applies only the color, and only to borderText; the radius and offsets are not used.
	 */
	public void setBorderColor(int shaderRadius, int offSetX, int offSetY,
			int color) {
		borderText.setBorderColor(color);
	}

	/**
	 * As in TempAdapterMain: each view casts its shadow in a different direction, so the layered
	 * copies form an outline.
	 */
	public void setShadow(int shaderRadius, int offSetX, int offSetY, int color) {
		// With offsets 6 and 6, the shadows fall at (6,6), (-6,-6), (-6,6), (6,-6), (0,6), (-6,0)
		// and (0,-6).
		stickerView1.setShadowLayer(shaderRadius, offSetX, offSetY, color);
		stickerView2.setShadowLayer(shaderRadius, -offSetX, -offSetY, color);
		listHolder1.setShadowLayer(shaderRadius, -offSetX, offSetY, color);
		listHolder2.setShadowLayer(shaderRadius, offSetX, -offSetY, color);
		borderText.setShadowLayer(shaderRadius, 0, offSetY, color);
		listView1.setShadowLayer(shaderRadius, -offSetX, 0, color);
		listView2.setShadowLayer(shaderRadius, 0, -offSetY, color);
	}

	/**
	 * Same as setAllText.
	 */
	public void setText(String text) {
		setAllText(text);
	}

	/**
	 * Measures and draws the tile again after its text, size or typeface changed.
	 */
	public void refresh() {
		requestLayout();
		invalidate();
	}

	/**
	 * The tile's text effect: every view's text capitalized.
	 */
	public void applyEffect() {
		capitalizeAll();
	}

	/**
	 * Puts the same text on all seven copies, hides the image view so only text shows, and
	 * invalidates each copy and the tile so they redraw. Each call also replaces the colors list
	 * with an empty one.
	 */
	public void setAllText(String text) {
		colors=new ArrayList<Integer>();
		stickerView1.setText(text);
		stickerView2.setText(text);
		listHolder1.setText(text);
		listHolder2.setText(text);
		borderText.setText(text);
		listView1.setText(text);
		listView2.setText(text);
		imageView.setVisibility(View.GONE);
		stickerView1.invalidate();
		stickerView2.invalidate();
		listHolder1.invalidate();
		listHolder2.invalidate();
		borderText.invalidate();
		listView1.invalidate();
		listView2.invalidate();
		this.invalidate();
	}
	
	public void setImage(int smallRes){
	}
	public void reset(){
	}
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Inflates the tile's children into this view and stores references to them; every other
		// method relies on these fields.
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.temp, this);
		contentLayout = (ConstraintLayout) findViewById(R.id.my_content);
		textContainer = (FrameLayout) findViewById(R.id.text_container);
		stickerView1 = (StickerView) findViewById(R.id.stciker_view_1);
		stickerView2 = (StickerView) findViewById(R.id.stciker_view_2);
		listHolder1 = (MyListView) findViewById(R.id.custom_holder_1);
		listHolder2 = (MyListView) findViewById(R.id.custom_holder_2);
		borderText = (BorderTextView) findViewById(R.id.temp1);
		listView1 = (StickText) findViewById(R.id.list_view_1);
		listView2 = (StickText) findViewById(R.id.list_view_2);
		imageView=(ImageView)findViewById(R.id.simage);
		// Content is centered in the frame.
		layoutParams=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity=Gravity.CENTER;
	}

	

	public void setColor(int color) {
		stickerView1.setTextColor(color);
		stickerView2.setTextColor(color);
		listHolder1.setTextColor(color);
		listHolder2.setTextColor(color);
		borderText.setTextColor(color);
		listView1.setTextColor(color);
		listView2.setTextColor(color);

	}


	
	/**
	 * Uses COMPLEX_UNIT_SP explicitly, so the scaled value is read as scaled pixels.
	 */
	public void setSize(int size) {
		float newSize=scale*size;
		stickerView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, newSize);
		stickerView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, newSize);
		listHolder1.setTextSize(TypedValue.COMPLEX_UNIT_SP, newSize);
		listHolder2.setTextSize(TypedValue.COMPLEX_UNIT_SP, newSize);
		borderText.setTextSize(TypedValue.COMPLEX_UNIT_SP, newSize);
		listView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, newSize);
		listView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, newSize);
	}

	/**
	 * Sets the typeface without a style, whereas TempAdapterMain asks for bold.
	 */
	public void setTextType(Typeface textType) {
		stickerView1.setTypeface(textType);
		stickerView2.setTypeface(textType);
		listHolder1.setTypeface(textType);
		listHolder2.setTypeface(textType);
		borderText.setTypeface(textType);
		listView1.setTypeface(textType);
		listView2.setTypeface(textType);
	}
	

}
