/*
 * Feeds a list of image file paths into a RecyclerView grid. Each cell is built from item_photo
 * and loads its file through Glide. A tap starts SActivity with the action "image_from_gallery"
 * and the path under "image_uri", handing the chosen picture on to that screen.
 */
package com.jalrorex.ui.gallery;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.ui.BaseApplication;
import com.jalrorex.ui.SActivity;
import com.bumptech.glide.Glide;
import com.stickotext.pro.R;

import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends RecyclerView.Adapter {
    private static final String TAG = "PhotoAdapter";
    private List<String> photoPaths;
    private Context context;
    private PhotoClickListener listener;

    public PhotoAdapter(Context context, ArrayList<String> photoPaths,
                      PhotoClickListener listener) {
        this.context = context;
        this.photoPaths = photoPaths;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return photoPaths.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds since inflateViewHolder is the only source of holders and always returns
        // a PhotoViewHolder.
        bindItem((PhotoViewHolder) holder, position);
    }

    public void bindItem(PhotoViewHolder holder, int position) {
        holder.bind(photoPaths.get(position), listener);
    }
    public PhotoViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Uses the parent's context for inflation and for the holder, so the click later starts
        // SActivity from the RecyclerView's own context rather than the field given to the
        // constructor.
        Context context = parent.getContext();
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_photo, parent, false);
        return new PhotoViewHolder(view, context);
    }

    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        private Context context;
        private ImageView imageView;

        public PhotoViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            imageView = itemView.findViewById(R.id.image_photo);
        }

        public void bind(final String path, final PhotoClickListener listener) {
            Glide.with(BaseApplication.getAppContext())
                  .load("file://" + path)
                   .into(imageView);
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent("image_from_gallery");
                    intent.putExtra("image_uri", path);
                    intent.setClass(context, SActivity.class);
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Has no methods; PhotoActivity implements it and the adapter passes it to bind without
     * calling anything on it.
     */
    public interface PhotoClickListener {
    }
}
