/*
 * Feeds AlbumItem entries into a RecyclerView grid. The adapter holds the list passed in by
 * AlbumActivity and creates a single kind of cell from item_album. Each holder shows the album
 * name and loads the cover file through Glide. On a tap it starts PhotoActivity with the album
 * name as the "album_name" extra, which PhotoActivity reads back to choose its photos.
 */
package com.jalrorex.ui.gallery;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.ui.BaseApplication;
import com.bumptech.glide.Glide;
import com.stickotext.pro.R;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter {

    private static final String TAG = "AlbumAdapter";
    /**
     * Held by reference, not copied; its size is what getItemCount reports.
     */
    private List<AlbumItem> albums;
    private Context context;
    private AlbumClickListener listener;

    public AlbumAdapter(Context context, ArrayList<AlbumItem> albums,
                                 AlbumClickListener listener) {
        this.context = context;
        this.albums = albums;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder ignores viewType and only ever builds
        // AlbumViewHolder cells.
        bindItem((AlbumViewHolder) holder, position);
    }

    public void bindItem(AlbumViewHolder holder, int position) {
        holder.bind(albums.get(position), listener);
    }
    public AlbumViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_album, parent, false);
        return new AlbumViewHolder(view, context);
    }

    public static class AlbumViewHolder extends RecyclerView.ViewHolder {

        private Context context;
        private ImageView coverView;
        private TextView nameView;

        public AlbumViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            nameView = itemView.findViewById(R.id.text_album_name);
            coverView = itemView.findViewById(R.id.image_album);
        }

        public void bind(final AlbumItem album, final AlbumClickListener listener) {
            nameView.setText(album.albumName);
            Glide.with(BaseApplication.getAppContext())
                  .load("file://" + album.coverPath)
                  .into(coverView);
            // A fresh listener is set on every bind, so a recycled cell opens the album it now
            // shows rather than the one it showed before.
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PhotoActivity.class);
                    intent.putExtra("album_name", album.albumName);
                    context.startActivity(intent);
                }
            });
        }

    }

    /**
     * Has no methods; AlbumActivity implements it and the adapter only passes it through to bind.
     */
    public interface AlbumClickListener {
    }
}
