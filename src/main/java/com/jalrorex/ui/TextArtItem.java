/*
 * Holds a text item's size, text, outline and fill colors, and an optional font style.
 */
package com.jalrorex.ui;

import android.graphics.Color;

import com.jalrorex.text.FontStyle;

public class TextArtItem {

	public FontStyle textStyle;
	public int size;
	public String text;
	public String defaultText="Jai shree Ram";
	public int color=Color.WHITE;
	public int fillColor=Color.RED;
	public TextArtItem(){

	}
	public TextArtItem(int size, String text){
		this.size=size;
		this.text=text;
	}
	/**
	 * Copies five fields of the given style into a new FontStyle, so later changes to the
	 * argument's fields do not reach this item; a null argument throws.
	 */
	public void copyStyle(FontStyle textStyle){
		this.textStyle=new FontStyle();
		this.textStyle.endColor=textStyle.endColor;
		this.textStyle.shadowColor=textStyle.shadowColor;
		this.textStyle.startColor=textStyle.startColor;
		this.textStyle.styleNumber=textStyle.styleNumber;
		this.textStyle.fontPath=textStyle.fontPath;
		
	}
}
