/*
 * Shows one sticker pack in a RecyclerView in a shuffled order and loads each sticker's PNG from
 * Firebase Storage into its row. The constructor shuffles the display order once, and bindItem
 * maps each position through it to build a storage path that loadImage fetches. Each
 * PoemViewHolder handles taps by capturing the row as a bitmap and passing the bitmap or the path
 * to the AppActionListener. It also acts as the ShareView's TokenCallback: onToken renders the
 * row's container to a PNG in app storage and sends it to the chosen package with ACTION_SEND.
 */
package com.testing.unittesting.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.newux.AppActionListener;
import com.jalrorex.sticker2.StickerGridFragment;
import com.jalrorex.ui.custom.ShareView;
import com.jalrorex.ui.sp.AvatarBuilder;
import com.jalrorex.ui.custom.ESView;
import com.jalrorex.utils.AdConsent;
import com.jalrorex.utils.ImageHelper;
import com.jalrorex.utils.TokenCallback;
import com.lannolix.pojo.SPItem;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.stickotext.pro.R;
import com.wellelor.ui.StickerManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class PoemAdapter extends RecyclerView.Adapter {
    public ArrayList<AvatarBuilder> stickers = new ArrayList<>();
    StorageReference storageRef = FirebaseStorage.getInstance().getReference();
    Context context;
    AppActionListener listener;
    SPItem item;
    /**
     * Maps display position to sticker index. It is filled and shuffled once in the constructor,
     * so a position keeps the same sticker across rebinds of this adapter. For example, a count of
     * 3 might shuffle to [2, 0, 1], and position 0 then shows 2.png.
     */
    ArrayList<Integer> order = new ArrayList<>();
    private int layoutMode = 0;
    private String pathPrefix = "";
    private int selectedIndex = -1;
    private int lastPosition = 0;

    public PoemAdapter(Context context, SPItem item, AppActionListener listener) {
        this.context = context;
        this.item = item;

        order.clear();
        if (item != null) {
            int stickerCount = item.getStickerCount(context);

            order.clear();

            for (int i = 0; i < stickerCount; i++) {
                order.add(i);
            }

            Collections.shuffle(order);
        }

        this.listener = listener;
    }

    /**
     * Returns a path relative to the pack, such as "<oldPath>/png/4.png" for index 4; bindItem
     * adds item.path and a slash in front.
     */
    private String buildImagePath(SPItem item, int index) {
        return StickerManager.getInstance().getOldPathOf(item, context) + "/" + "png" + "/" + index + ".png";
    }

    /**
     * The image is cleared first so a recycled holder does not show its previous sticker while the
     * new one loads. The share view is handed to the loader together with the image and progress
     * bar.
     */
    private void loadImage(PoemViewHolder holder) {
        StorageReference imageReference = storageRef.child(holder.imagePath);
        holder.mainImage.setImageBitmap(null);
        holder.progressBar.setVisibility(View.VISIBLE);

        ImageHelper.loadStorageImage(imageReference, holder.mainImage, holder.shareView, holder.progressBar);
    }

    @Override
    public int getItemCount() {
        // With no item the list is empty, which matches the constructor leaving order empty.
        if (item == null) return 0;
        return item.getStickerCount(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((PoemViewHolder) holder, position);
    }

//  Helper methods
    public void bindItem(PoemViewHolder imageVH, int pos) {
        // order has as many entries as getStickerCount returned in the constructor, so pos must
        // stay below that count.
        int realPosition = order.get(pos);

        // The row's view id becomes its display position and changes on every rebind.
        imageVH.itemView.setId(pos);
        imageVH.mainImage.setVisibility(View.VISIBLE);
        imageVH.progressBar.setVisibility(View.VISIBLE);
        // For example, item.path "packs/a", old path "x" and realPosition 2 give
        // "packs/a/x/png/2.png", which is used as a child of the storage root.
        imageVH.imagePath = item.path + "/" + buildImagePath(item, realPosition);

        loadImage(imageVH);
    }

    public PoemViewHolder newViewHolder(ViewGroup parent, int viewType) {
        // The view is not attached here (false); RecyclerView attaches it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.duggu_s_item_poem, parent, false);
        return new PoemViewHolder(view, context, listener, item);
    }

    // View holder
    public static class PoemViewHolder extends RecyclerView.ViewHolder implements TokenCallback {
        public final View itemView;
        public final ImageView mainImage;
        public final ImageView secondaryImage;
        public final ESView stickerView;
        public Context context;
        /**
         * Set on every bind and read by the click handler when it reports an img_type 0 pick.
         */
        public String imagePath;
        ProgressBar progressBar;
        RelativeLayout container;
        ShareView shareView;
        AvatarBuilder stickerData;
        SPItem item;
        String itemName = "";
        FirebaseAnalytics analytics;

        /**
         * item must be non-null because item.name is read here. newViewHolder runs only when
         * getItemCount is above zero, which requires a non-null item.
         */
        public PoemViewHolder(View itemView, Context context, AppActionListener listener, SPItem item) {
            super(itemView);
            this.itemView = itemView;
            this.context = context;
            this.analytics = FirebaseAnalytics.getInstance(this.context);
            this.item = item;
            this.itemName = item.name;

            mainImage = (ImageView) itemView.findViewById(R.id.m_image);
            secondaryImage = (ImageView) itemView.findViewById(R.id.f_image);
            this.stickerView = (ESView) itemView.findViewById(R.id.img_sticker);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
            container = (RelativeLayout) itemView.findViewById(R.id.container);
            shareView = (ShareView) itemView.findViewById(R.id.share_view);

            // The layout may lack a share view. When it is present, this holder becomes its
            // callback so that onToken receives the chosen package.
            if (shareView != null) {
                shareView.setShareListner(this);
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on img_type 1 items and on the "native_emoji" pack do nothing.
                    if (PoemViewHolder.this.item.img_type == 1) return;
                    if (itemName.equals("native_emoji")) return;
                    // The drawing cache holds a snapshot of the row as currently drawn.
                    v.setDrawingCacheEnabled(true);
                    v.buildDrawingCache();
                    Bitmap bitmap = v.getDrawingCache();
                    // The cache bitmap belongs to the view, so a separate mutable copy is what
                    // gets passed on.
                    bitmap = bitmap.copy(bitmap.getConfig(), true);

                    if (listener != null) {
                        // A StickerGridFragment listener receives the bitmap. Other listeners get
                        // the image path for img_type 0, or stickerData otherwise.
                        if (listener instanceof StickerGridFragment) {
                            listener.onBitmapReady(bitmap);
                        } else {
                            if (PoemViewHolder.this.item.img_type == 0)
                                listener.onSpItemPicked(imagePath, PoemViewHolder.this.item);
                            else listener.onSpPackSelected(stickerData);
                        }
                    }
                }
            });
        }

        @Override
        public void onToken(String packageName) {
            Random random = new Random();

            // The container must already be laid out with a nonzero width and height, because the
            // bitmap takes its current size.
            Bitmap bitmap = Bitmap.createBitmap(container.getWidth(), container.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            container.draw(canvas);

            try {
                // The file goes into an "images" folder under the app's private files directory;
                // mkdir simply returns false if the folder already exists.
                File cacheDir = new File(context.getFilesDir(), "images");
                cacheDir.mkdir();
                // A single fixed file name is used, so each share replaces the previous image.
                File stickerFile = new File(cacheDir, "temp.png");

                if (stickerFile.exists()) {
                    stickerFile.delete();
                }

                stickerFile.createNewFile();
                FileOutputStream fos = new FileOutputStream(stickerFile);
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.setPackage(packageName);
                // The authority must match a FileProvider declared for the app that covers this
                // folder, or getUriForFile throws and the share is abandoned in the catch.
                Uri shareUri = FileProvider.getUriForFile(context, "com.stickotext.pro.imagePicker.provider", stickerFile);

                intent.putExtra(Intent.EXTRA_STREAM, shareUri);
                // The extra text is added only when promotion is enabled, and then for about half
                // of shares, when nextInt(2) returns 1.
                if (AdConsent.getInstance(context).isPromotionEnabled(context) && random.nextInt(2) == 1) {
                    intent.putExtra(Intent.EXTRA_TEXT, "https://app.example");
                }

                this.analytics.logEvent("share_image_banner", null);

                // setFlags replaces any earlier flags and grants the receiving app write access to
                // the shared URI.
                intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                context.startActivity(intent);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
