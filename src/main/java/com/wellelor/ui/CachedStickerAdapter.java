/*
 * Shows each sticker file of one pack in a RecyclerView, using a copy under the app cache
 * directory when one exists. RecyclerView calls onCreateViewHolder, which inflates the item
 * layout, and then onBindViewHolder, which picks the file for the position and hands its file URI
 * to the thumbnail view. The item count follows the pack's sticker count and is zero when no pack
 * was given.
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
import com.vm.model.StickerPack;

import java.io.File;

public class CachedStickerAdapter extends RecyclerView.Adapter {

    private StickerPack pack;
    Context context;

    public CachedStickerAdapter(Context context, StickerPack pack) {
        this.pack = pack;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // With a null pack the list is empty, so bindViewHolder is never reached and never
        // dereferences pack.
        if(pack == null)
            return 0;

        return pack.getStickerCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createStickerViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns a StickerViewHolder.
        bindViewHolder((StickerViewHolder) holder, position);
    }

    public void bindViewHolder(StickerViewHolder holder, int position) {

        File stickerFile = pack.stickerFiles.get(position);
        // Example: a sticker file named a.webp in a pack whose identifier is 7 is looked for at
        // <cacheDir>/pack/7/a.webp.
        String localCachePath = holder.itemView.getContext().getCacheDir() + "/pack/" + pack.identifier + "/" + stickerFile.getName();

        File tempFile = new File(localCachePath);
        // When no cached copy exists, the file from the pack's own list is shown instead.
        if(tempFile.exists())
            holder.file = tempFile;
        else holder.file = stickerFile;

        holder.itemView.setId(position);

        Uri imageUri = Uri.parse("file://" + holder.file);
        holder.thumbnail.setImageURI(imageUri);
    }

    public StickerViewHolder createStickerViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.wa_sticker_list_item, parent, false);
        return new StickerViewHolder(rootView);
    }

    public static class StickerViewHolder extends RecyclerView.ViewHolder {
        public final View itemView;
        public File file;
        public SimpleDraweeView thumbnail;

        public StickerViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            thumbnail = (SimpleDraweeView) itemView.findViewById(R.id.sticker_pack_list_item_image);
        }
    }
}
