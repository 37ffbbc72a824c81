/*
 * Backs a grid of images with the resource IDs from ImageResourceIds.getAll(), one cell per ID in
 * that array's order. getView inflates or reuses a cell layout, shows the image, and attaches a
 * click listener that opens MActivity with the tapped image's resource ID as the "image_id" extra.
 */
package com.jalrorex.grid;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jalrorex.ui.MActivity;
import com.jalrorex.ui.custom.ImageResourceIds;
import com.stickotext.pro.R;

public class ImageGridAdapter extends BaseAdapter {

    Activity activity;
    /**
     * Fetched once in the constructor; the count, the items and the clicks all index into this
     * same array.
     */
    private Integer[] imageIds;

    public ImageGridAdapter(Activity activity) {
        this.activity= activity;
        imageIds = ImageResourceIds.getAll();
    }

    public Integer getImageId(int i){
        return imageIds[i];
    }

    @Override
    public int getCount() {
        return imageIds.length;
    }
    @Override
    public Object getItem(int position) {
        return getImageId(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        // A recycled convertView already has the layout, so inflation runs only when the grid has
        // none to reuse.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater)
                    activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            view = mInflater.inflate(R.layout.duggu_m_item, null);
        }
        int imageId = imageIds[position];
        ImageView image = (ImageView) view
                .findViewById(R.id.m_image);
        image.setImageResource(imageId);
        // The view id holds the position so the click handler can find the image
        view.setId(position);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(activity, MActivity.class);
                // v.getId() was set to this cell's position just above, so the lookup returns the
                // image the cell currently shows.
                intent.putExtra("image_id",imageIds[v.getId()]);
                activity.startActivity(intent);
            }
        });
        return view;
    }
}
