/*
 * Shows a list of sticker packs. Each row has a nested five-column grid of the pack's stickers, a
 * name and count label, a warning when a pack has fewer than 3 stickers, and an add button whose
 * icon reflects pack.added. binding stamps the row, the overlay and the add button with the row's
 * position as their view id. Click handlers read that id to find the pack in the current list. The
 * add button goes to the AddButtonListener, and the overlay opens a details activity chosen by
 * showDeleteButton.
 */
package com.wellelor.ui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.stickotext.pro.R;
import com.vm.model.StickerPack;

import java.util.ArrayList;

public class StickerPackAdapter extends RecyclerView.Adapter {
   private final AddButtonListener listener;
    private ArrayList<StickerPack> packs;
    Context context;
    /**
     * The field is replaced at every bind, so it refers only to the grid adapter of the most
     * recently bound row.
     */
    CachedStickerAdapter stickerAdapter;
    /**
     * The column count is read when each holder builds its grid layout manager, so a later change
     * affects only holders created afterwards.
     */
    private int columnCount = 5;
    Boolean showDeleteButton = false;

    public StickerPackAdapter(Context context, ArrayList<StickerPack> packs, AddButtonListener listener, boolean showDelete) {
        this.listener = listener;
        this.packs = packs;
        this.context = context;
        this.showDeleteButton = showDelete;

    }

    @Override
    public int getItemCount() {
        // packs must not be null, since its size is read directly.
        return packs.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPackViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPack((PackViewHolder) holder, position);
    }

    public void bindPack(PackViewHolder holder, int position) {
        // The view ids carry the position so the click handlers can find the pack
        holder.itemView.setId(position);
        holder.overlay.setId(position);
        holder.addButton.setId(position);

        StickerPack pack = packs.get(position);

        // Holders are reused for different packs, so every bind gives the grid a new adapter for
        // the current pack.
        stickerAdapter = new CachedStickerAdapter(holder.itemView.getContext(), pack);
        holder.stickerGrid.setAdapter(stickerAdapter);
        // The warning is hidden first because a recycled holder may still show it from an earlier
        // pack with fewer than 3 stickers.
        holder.errorText.setVisibility(View.GONE);
        if (pack.getStickerCount() < 3) {
            holder.errorText.setVisibility(View.VISIBLE);
        }

        holder.updateAddButton(pack);

        // A pack named "cats" with 7 stickers shows "CATS ( 7 Stickers )".
        holder.infoText.setText(pack.name.toUpperCase() + " ( " + pack.getStickerCount() + " Stickers )");
        // A pack named "0" shows as "Storage ( n Stickers )" instead of its name.
        if (pack.name.equalsIgnoreCase("0")) {
            holder.infoText.setText("Storage" + " ( " + pack.getStickerCount() + " Stickers )");
        }

    }

    public void setPacks(ArrayList<StickerPack> packs) {
        // Replacing the list and refreshing everything rebinds every row, which also renumbers the
        // click ids.
        this.packs = packs;
        notifyDataSetChanged();
    }


    public PackViewHolder createPackViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.wa_category_list_item, parent, false);
        return new PackViewHolder(v);
    }

    public interface AddButtonListener {
        void onAddButtonClicked(StickerPack pack);
    }

    /**
     * The holder is an inner class so its click handlers can reach packs, listener,
     * showDeleteButton and columnCount of the adapter.
     */
    public class PackViewHolder extends RecyclerView.ViewHolder {
        public final View itemView;
        public final RecyclerView stickerGrid;
        public final TextView infoText;
        public final TextView errorText;
        public final ImageView addButton;
        public final FrameLayout overlay;

        public PackViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.infoText = (TextView)itemView.findViewById(R.id.info_txt);
            this.errorText = (TextView)itemView.findViewById(R.id.error_txt);
            this.addButton =  (ImageView)itemView.findViewById(R.id.add_button_on_list);
            this.stickerGrid = (RecyclerView)itemView.findViewById(R.id.sticker_packs_grid);
            this.stickerGrid.setLayoutManager(new GridLayoutManager(this.stickerGrid.getContext(), columnCount));

            this.overlay = (FrameLayout)itemView.findViewById(R.id.overlay);
            PackViewHolder holder = this;

            overlay.setOnClickListener((view)-> {
                holder.openPackDetails(view);
            });

            addButton.setOnClickListener((view)-> {
                holder.onAddClicked(view);
            });

        }

        private void onAddClicked(View view) {
            int position = view.getId();
            // The position comes from the view id set in bindPack, and the pack is looked up in
            // the list current at tap time.
            listener.onAddButtonClicked(packs.get(position));
        }

        private void openPackDetails(View view) {
            int position = view.getId();
            Intent i;

            // Packs shown with a delete option open MSMYDetailsActivity; all others open
            // MSDetailsActivity.
            if (showDeleteButton) {
                i= new Intent();
                i.setClass(view.getContext(), MSMYDetailsActivity.class);
            } else {
                i= new Intent();
                i.setClass(view.getContext(), MSDetailsActivity.class);
            }

            // The details screen also gets the flag itself.
            i.putExtra("show_delete_button",showDeleteButton);
            // The pack travels as a Serializable extra; StickerPack implements Serializable.
            i.putExtra("pack", packs.get(position));
            view.getContext().startActivity(i);
        }

        /**
         * pack.added chooses between the "added" and "add" icons; bindPack calls this on every
         * bind, so recycled rows get the right icon.
         */
        public void updateAddButton(StickerPack pack) {
            if(pack.added){
                this.addButton.setImageResource(R.drawable.sticker_3rdparty_added);
            }else{
                this.addButton.setImageResource(R.drawable.sticker_3rdparty_add);
            }
        }
    }



}
