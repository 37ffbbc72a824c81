/*
 * Binds one category's apps to list rows. Three built-in names get bundled drawables; every other
 * app loads its icon from Firebase Storage with a spinner shown until the image is ready. Each
 * row's holder sends clicks to the SelectionListener as the static category plus the holder's
 * position. updateItems swaps both the list and the category and redraws every row.
 */
package com.jalrorex.newux;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.ui.BaseApplication;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.firebase.ui.storage.images.FirebaseImageLoader;
import com.lannolix.pojo.StickoAppItem;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.stickotext.pro.R;

import java.util.ArrayList;

/**
 * Lists the apps of one category. A click reports the static selectedCategory together with the
 * holder's getAdapterPosition() value.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {


    /**
     * Replaced as a whole by updateItems; getItemCount and bindItem read it directly, so it must
     * not be null.
     */
    private ArrayList<StickoAppItem> items;

    /**
     * Static, so every instance shares it; the static holder can read it without an adapter
     * reference. Set to the shown category when the adapter is made, and again by updateItems.
     */
    static int selectedCategory;
    StorageReference storageRef;
    Context context;
    SelectionListener itemListener;

    public AppListAdapter(Context context, ArrayList<StickoAppItem> items,SelectionListener listener) {

        // Each item's mImagePath is resolved against this storage root.
        storageRef = FirebaseStorage.getInstance().getReference();
        this.itemListener = listener;
        this.items = items;
        this.context = context;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemHolder(viewGroup, i);
    }


    /**
     * The static category is updated together with the list, so clicks after a swap report the new
     * category with positions in the new list.
     */
    public void updateItems( int index,ArrayList<StickoAppItem> items) {
        selectedCategory = index;
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(AppViewHolder appViewHolder, int i) {
        bindItem(appViewHolder, i);
    }


    public void bindItem(final AppViewHolder viewHolder, int position) {

        StickoAppItem item = items.get(position);
        // A recycled holder may still carry an earlier item's load and spinner.
        Glide.clear(viewHolder.iconView);
        viewHolder.progressBar.setVisibility(View.INVISIBLE);

        // These three names use bundled drawables and never touch the network or the spinner.
        if (item.appName.equals("native_emoji"))
            viewHolder.iconView.setImageResource(R.drawable.ic_emoji);
        else if (item.appName.equals("web"))
            viewHolder.iconView.setImageResource(R.drawable.ic_browser);
        else if (item.appName.equals("gallery"))
            viewHolder.iconView.setImageResource(R.drawable.ic_gallery);
        else {

            StorageReference httpsReference = storageRef.child(item.mImagePath);
            // The spinner is hidden again in onResourceReady; both listener methods return false
            // so Glide still sets the drawable itself.
            viewHolder.progressBar.setVisibility(View.VISIBLE);
            Glide.with(BaseApplication.getAppContext())
                    .using(new FirebaseImageLoader())
                    .load(httpsReference)
                    .listener(new RequestListener<StorageReference, GlideDrawable>() {
                        @Override
                        public boolean onResourceReady(GlideDrawable resource, StorageReference model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            viewHolder.progressBar.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onException(Exception e, StorageReference model, Target<GlideDrawable> target, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(viewHolder.iconView);
        }

        viewHolder.item = item;
        // The row's view id becomes its position, e.g. the third row gets id 2.
        viewHolder.itemView.setId(position);
    }

    public AppViewHolder createItemHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.app_list_item, parent, false);
        return new AppViewHolder(v,itemListener);
    }

    public static class AppViewHolder extends RecyclerView.ViewHolder {

        public final View itemView;
        public final ImageView iconView;
        public final ProgressBar progressBar;
        public StickoAppItem item;

        public  AppViewHolder(final View itemView, final SelectionListener listener) {
            super(itemView);
            this.itemView = itemView;
            iconView = (ImageView) itemView.findViewById(R.id.m_image);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
            // Starts hidden; bindItem shows it only for network loads.
            progressBar.setVisibility(View.INVISIBLE);

            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {

                    // The position is read at click time, not at bind time; with no listener the
                    // click is ignored.
                    if (null != listener)
                        listener.onSelectionChanged(selectedCategory, getAdapterPosition());
                }
            });
        }
    }
}
