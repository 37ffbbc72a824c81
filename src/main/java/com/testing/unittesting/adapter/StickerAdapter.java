/*
 * Shows one sticker pack in a RecyclerView in a shuffled order, much like PoemAdapter, but it also
 * keeps one AvatarBuilder per sticker for packs drawn in code. The constructor shuffles the
 * display order and builds the AvatarBuilder list. bindSticker maps each position through the
 * order, attaches the matching AvatarBuilder to the holder, and then either draws it in the
 * ESSPView or loads the PNG from Firebase Storage. A tap on a StickerViewHolder captures the row
 * as a bitmap and passes the bitmap, the image path or the AvatarBuilder to the AppActionListener.
 */
package com.testing.unittesting.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.newux.AppActionListener;
import com.jalrorex.sticker2.StickerGridFragment;
import com.jalrorex.ui.custom.ShareView;
import com.jalrorex.ui.sp.AvatarBuilder;
import com.jalrorex.ui.sp.ESSPView;
import com.jalrorex.utils.ImageHelper;
import com.lannolix.pojo.SPItem;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.stickotext.pro.R;
import com.wellelor.ui.StickerManager;

import java.util.ArrayList;
import java.util.Collections;

public class StickerAdapter extends RecyclerView.Adapter {
    /**
     * Indexed by the shuffled sticker index in bindSticker, so entry i belongs to sticker i.
     */
    public ArrayList<AvatarBuilder> stickers = new ArrayList<>();
    StorageReference storageRef = FirebaseStorage.getInstance().getReference();
    Context context;
    AppActionListener listener;
    SPItem item;
    /**
     * Display position to sticker index, shuffled once when the adapter is built; for example, [1,
     * 0] shows 1.png first.
     */
    ArrayList<Integer> order = new ArrayList<>();
    private int layoutMode = 0;
    private String pathPrefix = "";
    private int selectedIndex = -1;
    private int lastPosition = 0;
    /**
     * The count taken at construction, which sizes order; getItemCount queries the item again on
     * each call.
     */
    private int stickerCount = 0;

    public StickerAdapter(Context context, SPItem item, int layoutMode, AppActionListener listener) {
        this.context = context;
        this.layoutMode = layoutMode;
        if (this.layoutMode == 1) {
            this.pathPrefix = "at" + "/";
        }
        this.item = item;

        order.clear();
        if (item != null) {
            stickerCount = item.getStickerCount(context);

            order.clear();

            for (int i = 0; i < stickerCount; i++) {
                order.add(i);
            }

            Collections.shuffle(order);
        }

        this.listener = listener;

        // Builds item.count builders, all with the same base path. bindSticker reads index
        // realPosition here, which can be as high as getStickerCount minus one, so item.count must
        // be at least the sticker count.
        if (item != null) for (int i = 0; i < item.count; i++) {
            stickers.add(new AvatarBuilder(item, buildPath(item)));
        }
    }

    /**
     * Returns a folder path ending in a slash, such as "packs/a/x/png/", from which an
     * AvatarBuilder can reach the numbered PNGs.
     */
    private String buildPath(SPItem item) {
        return item.path + "/" + StickerManager.getInstance().getOldPathOf(item, context) + "/" + "png" + "/";
    }

    /**
     * Produces "<oldPath>/png/<index>.png"; bindSticker puts item.path and a slash in front.
     */
    private String buildImagePath(SPItem item, int index) {
        return StickerManager.getInstance().getOldPathOf(item, context) + "/" + "png" + "/" + index + ".png";
    }

    /**
     * The drawable is cleared first so a recycled row does not show its previous sticker while
     * loading. Unlike PoemAdapter, no share view is passed to the loader.
     */
    private void loadImage(StickerViewHolder holder) {
        StorageReference imageReference = storageRef.child(holder.imagePath);
        holder.mainImage.setImageDrawable(null);
        holder.progressBar.setVisibility(View.VISIBLE);

        if (item != null) {
            ImageHelper.loadStorageImage(imageReference, holder.mainImage, holder.progressBar);
        }
    }

    @Override
    public int getItemCount() {
        // A null item gives an empty list, matching the empty order.
        if (item == null) return 0;
        return item.getStickerCount(context);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSticker((StickerViewHolder) holder, position);
    }

    // Helper methods
    public void bindSticker(StickerViewHolder stickerViewHolder, int pos) {
        // pos must be below the sticker count captured in the constructor, since order has only
        // that many entries.
        int realPosition = order.get(pos);
        stickerViewHolder.mainImage.setVisibility(View.VISIBLE);
        stickerViewHolder.progressBar.setVisibility(View.VISIBLE);
        // The path is set for every type, including img_type 2, because a tap on an img_type 0
        // item reports it.
        stickerViewHolder.imagePath = item.path + "/" + buildImagePath(item, realPosition);

        AvatarBuilder imageData = stickers.get(realPosition);
        // Stored on the holder so a tap on a non-zero img_type can hand this builder to the
        // listener.
        stickerViewHolder.stickerData = imageData;

        // img_type 2 is drawn by ESSPView from the AvatarBuilder, with no load to wait for. All
        // other types load a PNG from Firebase Storage.
        if (item.img_type == 2) {
            stickerViewHolder.stickerView.setImageData(imageData);
            stickerViewHolder.progressBar.setVisibility(View.GONE);
        } else loadImage(stickerViewHolder);
    }

    public StickerViewHolder newViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching (false); RecyclerView attaches the view.
        View view = LayoutInflater.from(context).inflate(R.layout.duggu_sp_item, parent, false);
        return new StickerViewHolder(view, context, listener, item);
    }

    // View holder
    public static class StickerViewHolder extends RecyclerView.ViewHolder {
        public final View itemView;
        public final ImageView mainImage;
        public final ImageView secondaryImage;
        public final ESSPView stickerView;
        public Context context;
        /**
         * Written by bindSticker and read by the click handler.
         */
        public String imagePath;
        ProgressBar progressBar;
        RelativeLayout container;
        ShareView shareView;
        /**
         * Set by bindSticker before the row can be tapped.
         */
        AvatarBuilder stickerData;
        SPItem item;
        String itemName = "";

        /**
         * item must be non-null because item.name is read. Holders are only created when
         * getItemCount is above zero, which needs a non-null item. Unlike PoemViewHolder, this
         * holder does not register for share callbacks.
         */
        public StickerViewHolder(View itemView, Context context, AppActionListener listener, SPItem item) {
            super(itemView);
            this.itemView = itemView;
            this.context = context;
            this.item = item;
            this.itemName = item.name;
            mainImage = (ImageView) itemView.findViewById(R.id.m_image);
            secondaryImage = (ImageView) itemView.findViewById(R.id.f_image);
            this.stickerView = (ESSPView) itemView.findViewById(R.id.img_sticker);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
            container = (RelativeLayout) itemView.findViewById(R.id.container);
            shareView = (ShareView) itemView.findViewById(R.id.share_view);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Only the "native_emoji" pack ignores taps here; img_type 1 is not filtered,
                    // unlike PoemViewHolder.
                    if (itemName.equals("native_emoji")) return;
                    v.setDrawingCacheEnabled(true);
                    v.buildDrawingCache();
                    Bitmap bitmap = v.getDrawingCache();
                    // The drawing cache is owned by the view, so the listener gets a separate
                    // mutable copy.
                    bitmap = bitmap.copy(bitmap.getConfig(), true);

                    if (listener != null) {
                        // StickerGridFragment receives the bitmap. Other listeners get the image
                        // path for img_type 0, or stickerData otherwise.
                        if (listener instanceof StickerGridFragment) {
                            listener.onBitmapReady(bitmap);
                        } else {
                            if (StickerViewHolder.this.item.img_type == 0)
                                listener.onSpItemPicked(imagePath, StickerViewHolder.this.item);
                            else listener.onSpPackSelected(stickerData);
                        }
                    }
                }
            });
        }
    }
}
