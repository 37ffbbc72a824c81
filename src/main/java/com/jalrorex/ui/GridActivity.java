/*
 * Activity that inflates the sticker_grid layout and fills its GridView with a SmileConstants
 * adapter built on this activity; it holds no other state.
 */
package com.jalrorex.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.GridView;

import com.jalrorex.ui.custom.SmileConstants;
import com.stickotext.pro.R;

public class GridActivity extends Activity{
	
	private GridView stickerGrid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sticker_grid);
		stickerGrid = (GridView)findViewById(R.id.sticker_grid);
		stickerGrid.setAdapter(new SmileConstants(this));
		
	}

}
