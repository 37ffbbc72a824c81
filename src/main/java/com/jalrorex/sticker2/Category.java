package com.jalrorex.sticker2;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A named sticker group. Items starts empty, and setItems keeps the given list itself.
 */
public class Category implements Serializable{

	
	public String name;
	public ArrayList<StickerInfo> items = new ArrayList<StickerInfo>();
	
	/*
	 * Constructor
	 * @param name the name of the category
	 */
	public Category(String name)
	{
		this.name = name;
	}
	
	public void setItems(ArrayList<StickerInfo> list)
	{
		items = list;
	}
}
