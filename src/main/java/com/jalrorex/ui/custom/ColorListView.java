/*
 * Shows a grid of background swatches and applies the tapped one to a BackgroundTarget. Inflation
 * builds the grid and its adapter, and setActivity supplies the target, which must be set before
 * the first tap. An image swatch resets the background color to white and then sets the image,
 * while a color swatch sets only the color. The close button just hides the panel.
 */
package com.jalrorex.ui.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.jalrorex.ui.BackgroundTarget;
import com.jalrorex.utils.Dismissible;
import com.stickotext.pro.R;

public class ColorListView extends LinearLayout {
    private ColorPickerAdapter colorAdapter;
    private Dismissible listener;
    private String packageName;
    private Context context;
    private BackgroundTarget target;

    public ColorListView(Context context, AttributeSet attrs){
        super(context, attrs);
        this.context =context;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The inflating context must be an Activity, because the layout is inflated through its
        // LayoutInflater and any other context fails this cast.
        Activity activity = (Activity) context;
        activity.getLayoutInflater().inflate(R.layout.color_list, this);
        GridView colorGrid = findViewById(R.id.my_color_list);
        colorAdapter = new ColorPickerAdapter(context,true);
        colorGrid.setAdapter(colorAdapter);
        colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
              // The swatch data comes from the row's tag, not from the position, so the adapter
              // must tag each row with its ColorItem. Type 0 is an image swatch that uses path,
              // and every other type is a plain color.
              ColorPickerAdapter.ColorItem colorItem = (ColorPickerAdapter.ColorItem) view.getTag();
                if(colorItem.type == 0){
                    // set background image for path
                    target.setBGColor(Color.WHITE);
                    target.setBGImage(colorItem.path);
                }else{
                    target.setBGColor(colorItem.color);

                }
            }
        });
        ImageButton close_btn = findViewById(R.id.close_btn);
        close_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
            }
        });
    }

    public void setActivity(BackgroundTarget activity) {
        this.target = activity;

    }

    public void setListner(Dismissible listener){
        this.listener = listener;
    }

    public void setPacakegeName(String packageName) {
        this.packageName = packageName;
    }  
}
