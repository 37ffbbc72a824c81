/*
 * Binds one grid cell per sticker of a StickoAppItem. Each bind either starts a Storage image load
 * into the cell's image view or builds an avatar generator for the avatar view, and records the
 * sticker's path and generator on the holder. The holder's click listener is set once when the
 * holder is made. It reads those fields when the cell is tapped and routes the tap to the
 * AppActionListener in one of three ways, chosen by the listener's class and the app's type.
 */
package com.jalrorex.newux;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.sticker2.StickerGridFragment;
import com.jalrorex.utils.ImageHelper;
import com.lannolix.pojo.StickoAppItem;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.stickotext.pro.R;

/**
 * The stickers of one app: item.count images from Storage (the app's folder, 0.png, 1.png, ...),
 * or for a custom-emoji app (type 2) as many avatars, each put together by a StickerGenerator.
 * Inside the editor (sticker2.StickerGridFragment) a tap hands over the drawn cell; elsewhere it
 * asks the listener to open the editor: an avatar through onStickerGenerated, an image through
 * onAppPicked with its Storage path and the app's date as signature.
 */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerHolder> {
    private final Activity activity;
    private final StickoAppItem item;
    private final AppActionListener listener;
    /**
     * Root of Firebase Storage; each image sticker is resolved as a child path of it.
     */
    private final StorageReference storageRef = FirebaseStorage.getInstance().getReference();

    public StickerAdapter(Activity activity, StickoAppItem item, AppActionListener listener) {
        this.activity = activity;
        this.item = item;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return item.count;
    }

    @Override
    public StickerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.app_sticker_item, parent, false);
        return new StickerHolder(view);
    }

    @Override
    public void onBindViewHolder(StickerHolder holder, int position) {
        // Computed for every type; e.g. a mStickerURL of "apps/cat/" at position 3 gives
        // "apps/cat/3.png", and since no separator is added the prefix must end in its own.
        holder.path = item.mStickerURL + position + ".png";
        if (item.type == StickoAppItem.IMAGE_TYPE_CUSTOM_EMOJI) {
            holder.image.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
            holder.avatar.setVisibility(View.VISIBLE);
            // A fresh generator on every bind replaces the holder's previous one, so a tap always
            // hands over the avatar currently shown.
            holder.generator = new StickerGenerator(item);
            holder.generator.label = item.date;
            holder.avatar.setImageData(holder.generator);
        } else {
            // Holders are recycled, so each branch sets the visibility of the views it uses.
            holder.avatar.setVisibility(View.GONE);
            holder.image.setVisibility(View.VISIBLE);
            ImageHelper.loadStorageImage(storageRef.child(holder.path), holder.image, holder.progressBar);
        }
    }

    public class StickerHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final ESViewNew avatar;
        final ProgressBar progressBar;
        String path;
        StickerGenerator generator;

        StickerHolder(View view) {
            super(view);
            image = view.findViewById(R.id.sticker_image);
            avatar = view.findViewById(R.id.sticker_avatar);
            progressBar = view.findViewById(R.id.progress_bar);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener == null) {
                        return;
                    }
                    // This is the StickerGridFragment of the sticker2 package, not the one beside
                    // this adapter, so taps from that grid take the other two branches.
                    if (listener instanceof StickerGridFragment) {
                        v.setDrawingCacheEnabled(true);
                        v.buildDrawingCache();
                        // The cell is rendered to a bitmap and copied as mutable because the
                        // drawing cache belongs to the view and can be rebuilt; when it is null
                        // the tap does nothing.
                        Bitmap drawn = v.getDrawingCache();
                        if (drawn != null) {
                            listener.onBitmapReady(drawn.copy(drawn.getConfig(), true));
                        }
                    } else if (item.type == StickoAppItem.IMAGE_TYPE_CUSTOM_EMOJI) {
                        listener.onStickerGenerated(generator);
                    } else {
                        listener.onAppPicked(path, item.date, item);
                    }
                }
            });
        }
    }
}
