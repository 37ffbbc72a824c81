/*
 * Lists a pack's stickers in a RecyclerView and lets the user delete one or open SActivity to add
 * more, up to 30 stickers. When the pack has fewer than 30 stickers and its folder is not named
 * stickotext, one extra trailing item is shown with the ic_new image. Binding stores each position
 * as the item view id, with -1 for that trailing item. The click listener reads this id to choose
 * between the add flow and showDeleteDialog, which deletes the file, drops its list entry and
 * redraws the list.
 */
package com.wellelor.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.ui.SActivity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.stickotext.pro.R;
import com.vm.model.StickerPack;

import java.io.File;

public class StickerListAdapter30 extends RecyclerView.Adapter {
    private StickerPack pack;
    Context context;

    public StickerListAdapter30(Context context, StickerPack pack) {
        this.pack = pack;
        this.context = context;
    }

    /**
     * The position comes from the clicked view's id. On OK, the dialog removes the sticker at that
     * index from disk and from stickerFiles, then rebinds every item so the later ids shift down
     * by one.
     */
    private void showDeleteDialog(final StickerPack pack, Context context, final int position) {

        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setMessage("Are you sure you want to delete this Sticker ?");
        alert.setTitle(android.R.string.dialog_alert_title);

        alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                try {
                    File sticker = pack.stickerFiles.get(position);
                    // If the file is already gone from disk, the list entry stays and nothing is
                    // redrawn.
                    if (sticker.exists()) {
                        sticker.delete();
                        pack.stickerFiles.remove(position);
                        notifyDataSetChanged();
                    }
                } catch (Exception e) {
                }
            }
        });
        alert.setNegativeButton(android.R.string.cancel, null);
        AlertDialog dialog = alert.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public int getItemCount() {
        if (pack == null) {
            return 0;
        }
        // Example: a pack with 12 stickers in a folder named mypack shows 13 items. A pack with 30
        // stickers, or any pack whose folder is named stickotext in any letter case, shows exactly
        // its stickers.
        if (pack.getStickerCount() < 30 && !pack.folder.getName().equalsIgnoreCase("stickotext"))
            return pack.getStickerCount() + 1;
        else return pack.getStickerCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createStickerViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((StickerViewHolder) holder, position);
    }

    public void bindViewHolder(StickerViewHolder holder, int position) {

        // A position equal to the sticker count is reachable only through the extra item that
        // getItemCount adds.
        if (position == pack.getStickerCount()) {
            holder.thumbnail.setImageResource(R.drawable.ic_new);
            // -1 marks the add item for the click listener; it cannot clash with sticker ids,
            // which are 0 or more.
            holder.itemView.setId(-1);
            return;
        }
        holder.file = pack.stickerFiles.get(position);
        // The position also serves as the view id that the click listener passes to
        // showDeleteDialog as the index to delete.
        holder.itemView.setId(position);

        Uri imageUri = Uri.parse("file://" + holder.file);
        holder.thumbnail.setImageURI(imageUri);
    }

    /**
     * The click handler reads the field pack when clicked. context must be an Activity for the
     * cast to succeed.
     */
    public StickerViewHolder createStickerViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.wa_sticker_list_item, parent, false);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getId() == -1) {
                    ((Activity)context).finish();
                    Intent i = new Intent();
                    i.putExtra("pack_name", pack.folder.getName());
                    i.setClass(context, SActivity.class);
                    context.startActivity(i);
                }
                else showDeleteDialog(pack, context, v.getId());
            }
        });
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
