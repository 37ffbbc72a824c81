/*
 * Shows sticker images from a list of file paths and reports taps. At bind time each item's view
 * id is set to its position. A tap reads that id back, looks up the path at that position in the
 * current list and passes it to selectListener.onStickerDeleted. setStickers swaps the list and
 * redraws every item, which also renumbers the ids.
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

public class StickerListAdapter extends RecyclerView.Adapter {
    public ArrayList<String> stickers;
    public StickerSelectListener selectListener;

    public ItemClickListener itemClickListener;

    int viewType;

    android.content.Context context;

    /**
     * stickers must not be null here, because its size is read at once, even though getItemCount
     * later tolerates null.
     */
    public StickerListAdapter(Context context, ArrayList<String> stickers, StickerSelectListener selectListener) {
        this.stickers = stickers;
        System.out.println("mStickerList size " +this.stickers.size());
        this.context = context;
        this.selectListener = selectListener;
        // One listener is shared by every holder and looks up the path when the tap happens, so it
        // reads whichever list setStickers last installed.
        this.itemClickListener = new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                String file = StickerListAdapter.this.stickers.get(position);
                StickerListAdapter.this.selectListener.onStickerDeleted(file);
            }
        };
    }

    @Override
    public int getItemCount() {
        // A null list shows as zero items instead of throwing.
        return stickers == null ? 0 :stickers.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       return createStickerViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSticker((StickerViewHolder) holder, position);
    }

    public void bindSticker(StickerViewHolder holder, int position) {
        System.out.println("onBindViewHolder "+position);
        String path = stickers.get(position);
        holder.stickerFile = new File(path);
        // The view id carries the position for the click handler
        holder.itemView.setId(position);
        Uri uri = Uri.parse("file://" + holder.stickerFile);
        holder.stickerImage.setImageURI(uri);
    }

    public void setStickers(ArrayList<String> stickers) {
        this.stickers = stickers;
        System.out.println("thkb updateData"+this.stickers.size());
        // A full refresh rebinds every visible item, so each view id again matches its position in
        // the new list.
        notifyDataSetChanged();
    }



    public static class StickerViewHolder extends RecyclerView.ViewHolder {
        public final View itemView;
        public SimpleDraweeView stickerImage;
        public File stickerFile;
        public ItemClickListener itemClickListener;

        public StickerViewHolder(View itemView, int viewType, ItemClickListener itemClickListener) {
            super(itemView);
            this.itemView = itemView;
                stickerImage = (SimpleDraweeView) itemView.findViewById(R.id.sticker_list_item_image);
            this.itemClickListener = itemClickListener;
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id read here is the position set during the last bind, which bindSticker
                    // keeps in step with the list.
                    StickerViewHolder.this.itemClickListener.onItemClick(v.getId());
                }
            });
        }
    }
   /**
    * The callback receives the tapped file path; in this class a plain tap is the only thing that
    * triggers it.
    */
   public interface StickerSelectListener {
        void onStickerDeleted(String sticker);
    }

    public StickerViewHolder createStickerViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching applies the parent's layout parameters
        // and leaves attaching to RecyclerView.
        View v = LayoutInflater.from(context).inflate(R.layout.new_pack_sticker_list_item, parent, false);
        StickerViewHolder holder = new StickerViewHolder(v, this.viewType, itemClickListener);
        System.out.println("onCreateViewHolder");
      return holder;
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }
}
