/*
 * Feeds a RecyclerView grid with the stickers of one SPItem pack: the item count and each bound
 * row come from pack.splist. Each row loads its sticker's first image from Firebase Storage while
 * a progress bar shows. A tap reads the tapped position back from the row view's id and stores
 * that item in the ImageHelper singleton. It then opens SPStickerActivity when the item's list is
 * empty, or SPBottomNavActivity otherwise. setPack replaces the pack and redraws all rows.
 */
package com.testing.unittesting.sticker;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.ui.sp.SPBottomNavActivity;
import com.jalrorex.ui.sp.SPStickerActivity;
import com.jalrorex.utils.ImageHelper;
import com.jalrorex.utils.StringUtils;
import com.lannolix.pojo.SPItem;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.stickotext.pro.R;
import com.wellelor.ui.StickerPackLoader;

public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public SPItem pack;
    Context context;
    StorageReference storageRef = FirebaseStorage.getInstance().getReference();

    public StickerAdapter(Context context) {
        this.context = context;
    }

    // number of stickers in the pack
    @Override
    public int getItemCount() {
        // Before setPack is called there is no pack, so the grid shows nothing instead of failing.
        if (this.pack == null)
            return 0;
        int size = this.pack.splist.size();
        System.out.println("szie is " + size);
        return size;
    }

    // creates the view holder
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(context).inflate(R.layout.sp_grid_item,viewGroup,false);
        return new StickerViewHolder(v);
    }

    // binds the sticker at position i
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        StickerViewHolder holder = (StickerViewHolder) viewHolder;
        SPItem item = getItem(i);
        holder.bind(item);
        // The click listener set in the holder's constructor finds its item by this id, so it must
        // be set on every bind; a recycled row moved from position 2 to 7 would otherwise still
        // open the sticker at 2.
        holder.root.setId(i);
    }

    public void setPack(SPItem pack, Context ctx) {
        this.pack = pack;
        // refresh the list
        notifyDataSetChanged();
    }
    /**
     * Needs a pack that is set and an index below the size of splist, or the lookup throws.
     */
    public SPItem getItem(int index) {
        return pack.splist.get(index);
    }

    public class StickerViewHolder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final View root;

        public final ProgressBar progressBar;
        public StickerViewHolder(View itemView) {
            super(itemView);
            root = itemView;
            image = (ImageView) itemView.findViewById(R.id.m_image);
            progressBar = (ProgressBar)itemView.findViewById(R.id.progress_bar);

            // Stays hidden until bind starts a load.
            progressBar.setVisibility(View.INVISIBLE);

            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SPItem item = getItem(v.getId());
                    Intent intent;
                    // Either way the item reaches the next screen through the ImageHelper
                    // singleton rather than the intent; only the target activity depends on
                    // whether item.list is empty.
                    if (StringUtils.isEmptyList(item.list)) {
                       intent = new Intent();
                       ImageHelper.getInstance().setItem(item);
                       intent.setClass(v.getContext(), SPStickerActivity.class);
                    }
                    else {
                        intent = new Intent();
                        ImageHelper.getInstance().setItem(item);
                        intent.setClass(v.getContext(), SPBottomNavActivity.class);
                    }

                    v.getContext().startActivity(intent);
                }
            });

        }

        public void bind(final SPItem item) {

            String localFirstImagePath = StickerPackLoader.getInstance().getFirstImagePath(item, context);
            StorageReference imageRef = storageRef.child(localFirstImagePath);

            // Shown for the whole load; the same bar is handed to loadStorageImage with the image
            // view.
            progressBar.setVisibility(View.VISIBLE);

            ImageHelper i = ImageHelper.getInstance();
            ImageHelper.loadStorageImage(imageRef, image, progressBar);
        }
    }
}
