/*
 * Shows a list of StickoAppItem entries as icons. Three built-in names get local drawables, and
 * any other entry loads its image from Firebase Storage at mImagePath with a progress bar until
 * the image is ready. A tap calls AppActionListener.onViewAction with the tapped view, the
 * spanCount kept in the holder, and the holder's adapter position.
 */
package com.jalrorex.sticker2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.newux.AppActionListener;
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

public class StickoAppAdapter extends RecyclerView.Adapter {
	//the storage reference from firebase storage to download images efficiently
	StorageReference storageRef  = FirebaseStorage.getInstance().getReference();
	AppActionListener listener;
	Context context;
	private ArrayList<StickoAppItem> apps;
	/**
	 * Passed unchanged to every holder and sent back in each tap callback.
	 */
	int spanCount;
	/*
	 * Constructor
	 * @param context the fragment activity
	 * @param listener the app action listener
	 */
	public StickoAppAdapter(Context context, ArrayList<StickoAppItem> apps, int spanCount, AppActionListener listener) {
		super();
		
		this.listener=listener;
		this.spanCount = spanCount;
		this.apps = apps;
		this.context=context;
	}

	@Override
	public int getItemCount() {
		return apps.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return inflateViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItem((StickoAppViewHolder)holder,position);
	}
	
	
	/*
	 * Puts the data on ViewHolder
	 * @param viewHolder the holder item
	 * @param position the position of data in the array list
	 */
	public void bindItem(final StickoAppViewHolder viewHolder, int position) {
		
		StickoAppItem app = apps.get(position);
		// A recycled holder may still wait for a storage image; that load is cancelled and its bar
		// hidden, so it cannot cover a built-in icon.
		Glide.clear(viewHolder.image);
		viewHolder.progressBar.setVisibility(View.INVISIBLE);
		// Names are matched exactly and are case-sensitive; any other name is treated as a storage
		// path.
		if(app.appName.equals("native_emoji"))
		{
			viewHolder.image.setImageResource(R.drawable.ic_emoji);
		}else if(app.appName.equals("web"))
		{
			viewHolder.image.setImageResource(R.drawable.ic_browser);
		}else if(app.appName.equals("gallery")){
			viewHolder.image.setImageResource(R.drawable.ic_gallery);
		}else {
			// mImagePath is resolved relative to the root of the default storage bucket.
			StorageReference mImageRef = storageRef.child(app.mImagePath);

			// The bar stays visible until onResourceReady hides it. onException returns false, so
			// Glide handles the error and the bar stays shown.
			viewHolder.progressBar.setVisibility(View.VISIBLE);

			Glide.with(BaseApplication.getAppContext())//get image from firebase
			.using(new FirebaseImageLoader())
			.load(mImageRef)
			.listener(new RequestListener<StorageReference, GlideDrawable>() {
				@Override
				public boolean onResourceReady(GlideDrawable resource, StorageReference model, Target<GlideDrawable> target, boolean isFromCache, boolean isFirstResource) {
					viewHolder.progressBar.setVisibility(View.GONE);
					return false;
				}

				@Override
				public boolean onException(Exception e, StorageReference model, Target<GlideDrawable> target, boolean isFirstResource) {
					return false;
				}
			})
			.into(viewHolder.image);
		}
		
		
		
		viewHolder.app = app;
		// The view id is set to the bound position, so a listener can also read the position from
		// v.getId().
		viewHolder.view.setId(position);
	}
	
	public StickoAppViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(context).inflate(R.layout.sticko_app_list_item, parent, false);
		return new StickoAppViewHolder(itemView,spanCount, listener);
	}
	
	/*
	 * ViewHolder
	 */
	public static  class StickoAppViewHolder extends RecyclerView.ViewHolder {
		
		public final ImageView image;
	    public final View view;
	    public final ProgressBar progressBar;
	    
	    public StickoAppItem app;

		/**
		 * Holds the spanCount given to the constructor, and it is passed as the second argument of
		 * onViewAction.
		 */
		private int position;
		/*
		 * Constructor
		 * @param view the view of app item
		 */
		public StickoAppViewHolder(View view, int spanCount, final AppActionListener listener) {
			
			super(view);
			this.view = view;

			this.position=spanCount;
		    image =view.findViewById(R.id.m_image);
		    progressBar =view.findViewById(R.id.progress_bar);
		    // Starts hidden; only a storage load makes it visible.
		    progressBar.setVisibility(View.INVISIBLE);
		    
		    //set the click listener
		    this.view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// getAdapterPosition is read at tap time and is -1 (NO_POSITION) while the
					// holder is being removed.
					if(listener!=null)listener.onViewAction(v,position,getAdapterPosition());
				}
			});
		    
		}
		
	}
}
