/*
 * Shows `count` stickers from Firebase Storage in a grid, in a random order fixed when the adapter
 * is built. Each cell loads `pathPrefix + id + ".png"` and `pathPrefix + id + "_a.png"` into two
 * image views through `ImageHelper`. A tap opens `SActivity` with the action "blank_fticker",
 * passing the sticker id in the intent flags and the prefix as the "path" extra.
 */
package com.jalrorex.ui.custom;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.ui.SActivity;
import com.jalrorex.utils.ImageHelper;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.stickotext.pro.R;

import java.util.ArrayList;
import java.util.Collections;

public class StickerGridAdapter extends RecyclerView.Adapter {

    /**
     * These are passed to each new `StickerHolder` as the cell width, cell height and padding, in
     * that order.
     */
    int rows;
    int columns;
    float gap;

    Context context;
    private String pathPrefix;
    private int count;

    public StorageReference storageRef = FirebaseStorage.getInstance().getReference();
    /**
     * A permutation of 0 to count-1 that maps each grid position to a sticker id. With `count` 4
     * it might be [2, 0, 3, 1], so position 0 shows sticker 2. It is shuffled once, so rebinding a
     * position shows the same sticker, and `getItemCount` matches its size.
     */
    ArrayList<Integer> order = new ArrayList<Integer>();

    public StickerGridAdapter(Context context, String prefix, int count) {
        this.context = context;
        pathPrefix = prefix;
        this.count = count;


        order.clear();
        for (int i = 0; i < count; i++) {
            order.add(i);
        }
        Collections.shuffle(order);
    }

    @Override
    public int getItemCount() {
        return count;
    }

    @Override
    public StickerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSticker((StickerHolder) holder, position);
    }


    public void bindSticker(final StickerHolder holder, int position) {
        int id = order.get(position);

        // Clearing both images stops a reused holder from showing the previous sticker while the
        // new loads run.
        holder.newImage.setImageBitmap(null);
        holder.oldImage.setImageBitmap(null);
        // The sticker id, not the adapter position, is stored in the view id and read back by the
        // click handler.
        holder.itemView.setId(id);
        holder.position = id;
        StorageReference newRef = storageRef.child(pathPrefix + id + ".png");
        StorageReference oldRef = storageRef.child(pathPrefix + id + "_a.png");
        ImageHelper.loadStorageImage(newRef, holder.newImage, holder.progressBar);
        ImageHelper.loadStorageImage(oldRef, holder.oldImage, holder.progressBar);


        new Thread(new Runnable() {
            @Override
            public void run() {
            }
        });

    }

    public StickerHolder createHolder(ViewGroup parent, int viewType) {

        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.sgn_f_grid_item, parent, false);
        return new StickerHolder(root, rows, columns, (int) gap);
    }

    /**
     * An inner class, so its click handler can read the adapter's `pathPrefix`.
     */
    public class StickerHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public ProgressBar progressBar;
        public ImageView oldImage;
        public ImageView newImage;
        public int position = 0;
        int cellWidth;
        int cellHeight;
        int padding;


        public StickerHolder(View view, int w, int h, int margin) {
            super(view);
            itemView = view;
            progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
            oldImage = (ImageView) view.findViewById(R.id.old_image);
            newImage = (ImageView) view.findViewById(R.id.new_image);
            cellWidth = w;
            cellHeight = h;
            padding = margin;


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    Intent intent = new Intent("blank_fticker");
                    // `setFlags` replaces all of the intent's flags with the sticker id, which is
                    // how the id travels to `SActivity`.
                    intent.setFlags(view.getId());
                    intent.putExtra("path", pathPrefix);
                    intent.setClass(view.getContext(), SActivity.class);
                    view.getContext().startActivity(intent);
                }
            });
        }


    }

}
