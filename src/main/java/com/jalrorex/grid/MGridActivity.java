package com.jalrorex.grid;

import android.app.Activity;
import android.os.Bundle;
import android.widget.GridView;

import com.stickotext.pro.R;

/**
 * Grid of images; tapping one opens MActivity.
 */
public class MGridActivity extends Activity{

    // Declare variables
    private GridView gridView;
    /**
     * Called when the activity is first created.
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before findViewById, which finds nothing until the layout is set.
        setContentView(R.layout.m_grid);
        // Locate the GridView in the layout
        gridView = (GridView) findViewById(R.id.mm_grid);

        // Fill the grid with the image adapter
        gridView.setAdapter(new ImageGridAdapter(this));

    }

}
