/*
 * Binds a list of image file paths to a grid of square SimpleDraweeViews, loading each image from
 * a file Uri. Each holder remembers the path it last showed, so its click listener, set once when
 * the holder is made, reports the current path. setImagePaths swaps the whole list and redraws the
 * grid.
 */
package com.wellelor.ui;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.stickotext.pro.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Grid of image files given by path, each shown in a square of the given width in pixels. A tap
 * reports the file's path to the listener.
 */
public class StickerGridAdapter extends RecyclerView.Adapter<StickerGridAdapter.ImageHolder> {

    public interface OnStickerSelectedListener {
        void onStickerSelected(String imagePath);
    }

    private final Context context;
    private final OnStickerSelectedListener listener;
    private final int size;
    /**
     * May be null; getItemCount then reports 0, so onBindViewHolder is never reached with a null
     * list.
     */
    private ArrayList<String> imagePaths;

    public StickerGridAdapter(Context context, ArrayList<String> imagePaths, OnStickerSelectedListener listener, int size) {
        this.context = context;
        this.imagePaths = imagePaths;
        this.listener = listener;
        this.size = size;
    }

    /** Replaces the shown paths; a null list shows nothing. */
    public void setImagePaths(ArrayList<String> imagePaths) {
        this.imagePaths = imagePaths;
        // The whole grid is redrawn, since no per-item changes are tracked.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return imagePaths == null ? 0 : imagePaths.size();
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.image_grid_item, parent, false);
        return new ImageHolder(view);
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        String path = imagePaths.get(position);
        // Holders are reused for other positions, so the path is set on every bind rather than
        // once in the constructor.
        holder.path = path;
        holder.image.setImageURI(Uri.fromFile(new File(path)));
    }

    public class ImageHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView image;
        String path;

        ImageHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image_grid_item_image);
            ViewGroup.LayoutParams lp = image.getLayoutParams();
            // Width and height are both set to size pixels, overriding the layout's values, so
            // every cell is square; for example, a size of 300 gives a 300x300 cell.
            lp.width = size;
            lp.height = size;
            image.setLayoutParams(lp);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // path is null only before the first bind, and without a listener a tap does
                    // nothing.
                    if (listener != null && path != null) listener.onStickerSelected(path);
                }
            });
        }
    }
}
