/*
 * Hands a fixed set of six sticker drawables to a grid. getItem gives the drawable id for a
 * position, and getItemId gives the position itself. getView reuses a recycled cell when one is
 * passed in, otherwise inflates the sticker item layout, and then sets the drawable for that
 * position.
 */
package com.jalrorex.ui.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.stickotext.pro.R;

/**
 * Sticker images for the blank-canvas grid; the tapped cell itself is captured as the sticker.
 */
public class StickerAdapter extends BaseAdapter {

    private Context context;
    /**
     * The order of this array is the grid order, so a position indexes straight into it.
     */
    private Integer[] stickers = new Integer[]{R.drawable.crop_sticker_1, R.drawable.crop_sticker_2,
            R.drawable.crop_sticker_3, R.drawable.crop_sticker_4, R.drawable.crop_sticker_5,
            R.drawable.crop_sticker_6};

    public StickerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return stickers.length;
    }

    @Override
    public Object getItem(int position) {
        return stickers[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A non-null convertView already has the sticker layout, so only its image is replaced.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.crop_sticker_item, parent, false);
        }
        ((ImageView) view.findViewById(R.id.sticker_image)).setImageResource(stickers[position]);
        return view;
    }
}
