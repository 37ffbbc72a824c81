/*
 * Binds each item of one category to a banner row. Three special titles get a built-in drawable.
 * Every other item loads its banner from Firebase Storage through Glide while a progress bar
 * shows. A click reports the fixed category position and the holder's current adapter position, so
 * the receiver can index into its own category list.
 */
package com.jalrorex.sticker2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.StringSignature;
import com.firebase.ui.storage.images.FirebaseImageLoader;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.jalrorex.ui.BaseApplication;
import com.jalrorex.utils.AdConsent;
import com.jalrorex.utils.ViewCaptureListener;
import com.stickotext.pro.R;

import java.util.ArrayList;

/**
 * One category row of CategoryAdapter: the banners of its items, loaded from Firebase Storage
 * (bannerPath), in a horizontal list. A tap hands the category and item positions to
 * listener.onItemClicked.
 */
public class StickerPageAdapter extends RecyclerView.Adapter {

    /**
     * Root of the default Storage bucket; each banner is the child at the item's bannerPath.
     */
    StorageReference storageRef = FirebaseStorage.getInstance().getReference();
    private final Context context;
    private final ArrayList<StickerInfo> items;
    /**
     * Passed unchanged with every click, so the listener knows which category row the item came
     * from.
     */
    private final int catPos;
    private final ViewCaptureListener listener;

    public StickerPageAdapter(Context context, ArrayList<StickerInfo> items, int catPos, ViewCaptureListener listener) {
        this.context = context;
        this.items = items;
        this.catPos = catPos;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.sticker_page_item, parent, false);
        return new BannerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final BannerViewHolder viewHolder = (BannerViewHolder) holder;
        StickerInfo info = items.get(position);
        // Only the displayed text has underscores turned into spaces; the checks below compare the
        // raw title.
        viewHolder.title.setText(info.title.replace('_', ' '));
        // Holders are reused, so the spinner is hidden first. Otherwise a holder that last showed
        // a loading banner would keep spinning over a built-in icon.
        viewHolder.progressBar.setVisibility(View.GONE);
        // Items with a built-in look, as StickoAppAdapter shows them.
        if (info.title.equals("native_emoji")) {
            viewHolder.banner.setImageResource(R.drawable.ic_emoji);
        } else if (info.title.equals(AdConsent.GALLERY_TYPE)) {
            viewHolder.banner.setImageResource(R.drawable.ic_gallery);
        } else if (info.title.equals(AdConsent.WEB_TYPE)) {
            viewHolder.banner.setImageResource(R.drawable.ic_browser);
        } else {
            viewHolder.progressBar.setVisibility(View.VISIBLE);
            // The application context ties the request to the app's lifetime rather than to an
            // activity's. The description is the cache signature, so a changed description makes
            // Glide fetch the banner again instead of reusing the image cached for that path.
            Glide.with(BaseApplication.getAppContext())
                    .using(new FirebaseImageLoader())
                    .load(storageRef.child(info.bannerPath))
                    .signature(new StringSignature(info.description))
                    .listener(new RequestListener<StorageReference, GlideDrawable>() {
                        @Override
                        public boolean onResourceReady(GlideDrawable resource, StorageReference model,
                                                       Target<GlideDrawable> target,
                                                       boolean isFromMemoryCache, boolean isFirstResource) {
                            // Returning false leaves the result unhandled here, so Glide still
                            // puts the image into the banner; this listener only hides the
                            // spinner.
                            viewHolder.progressBar.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onException(Exception e, StorageReference model,
                                                   Target<GlideDrawable> target, boolean isFirstResource) {
                            // Same as on success: a failed load must not leave the spinner
                            // running, and Glide keeps its own error handling.
                            viewHolder.progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(viewHolder.banner);
        }
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {
        final ImageView banner;
        final TextView title;
        final ProgressBar progressBar;

        BannerViewHolder(View itemView) {
            super(itemView);
            banner = itemView.findViewById(R.id.page_banner);
            title = itemView.findViewById(R.id.page_title);
            progressBar = itemView.findViewById(R.id.page_progress);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time because the holder may since have been
                    // rebound to another item. NO_POSITION, during a pending change, drops the
                    // click.
                    int position = getAdapterPosition();
                    if (listener != null && position != RecyclerView.NO_POSITION)
                        listener.onItemClicked(v, catPos, position);
                }
            });
        }
    }
}
