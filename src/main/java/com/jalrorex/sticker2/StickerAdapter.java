/*
 * Fills a row of span cells for one StickerInfo category. Type 2 cells draw a RandomAvatarBuilder
 * from items in an ESView, while every other type loads a PNG from Firebase Storage through Glide,
 * using the category description as the cache signature. storageRef, context, category and items
 * must be set before the first bind. Holders pass a capture of a tapped cell to a
 * StickerGridFragment listener, and as a TokenCallback they share their image through a
 * FileProvider file.
 */
package com.jalrorex.sticker2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.newux.AppActionListener;
import com.jalrorex.ui.BaseApplication;
import com.jalrorex.ui.custom.ESView;
import com.jalrorex.ui.custom.RandomAvatarBuilder;
import com.jalrorex.ui.custom.ShareView;
import com.jalrorex.utils.AdConsent;
import com.jalrorex.utils.TokenCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.StringSignature;
import com.firebase.ui.storage.images.FirebaseImageLoader;
import com.google.firebase.storage.StorageReference;
import com.stickotext.pro.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Random;

public class StickerAdapter extends RecyclerView.Adapter {
	
	//the storage reference from firebase storage to download images efficiently
	StorageReference storageRef;
	
	AppActionListener listener;
	StickerInfo category;
	
	Context context;
	
	public static Bitmap placeholderBitmap;
	//the items in the current category
	public ArrayList<RandomAvatarBuilder>items;
	
	/*
	 * Loads the image on to the view
	 */
	private void loadImage(final StickerViewHolder holder)
	{
		//get the image to load
		StorageReference mImageRef =  storageRef.child(holder.fileName);
		// FirebaseImageLoader resolves the child reference for the cell's file name. The
		// description signature changes the cache key, so a new description fetches the image
		// again, and SOURCE keeps the downloaded original on disk. The bar hides once the image is
		// ready. On an error, returning false leaves handling to Glide and the bar stays visible.
		Glide.with(BaseApplication.getAppContext())
			.using(new FirebaseImageLoader())
			.load(mImageRef)
			.signature(new StringSignature(holder.signature))
			.diskCacheStrategy(DiskCacheStrategy.SOURCE)
			.listener( new RequestListener<StorageReference, GlideDrawable>() {
				@Override
				public boolean onResourceReady(GlideDrawable resource, StorageReference model, Target<GlideDrawable> target, boolean isFromCache, boolean isFirstResource) {
					holder.progressBar.setVisibility(View.GONE);
					return false;
				}
				@Override
				public boolean onException(Exception e, StorageReference model, Target<GlideDrawable> target, boolean isFirstResource) {
					return false;
				}
			})
			.into(holder.image);
	}
	
	@Override
	public int getItemCount() {						
		// Exactly span cells; items must hold at least span builders, because bindItem indexes it
		// by position.
		return category.span;
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return inflateViewHolder(parent,viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItem((StickerViewHolder)holder,position);
	}
	/*
	 * Puts the data on ViewHolder
	 * @param viewHolder the holder item
	 * @param position the position of data in the array list
	 */
	public void bindItem(StickerViewHolder viewHolder,int position) {
		
		int pos = position;

		if(category.type==1)
		{
			// Mirrors the order: with span 5, position 0 loads file 4 and position 4 loads file 0.
			pos = (category.span-(position+1));//reverse the drawing order
		}
		
		viewHolder.image.setVisibility(View.VISIBLE);
		viewHolder.progressBar.setVisibility(View.VISIBLE);
		//name of the image in the storage
		viewHolder.fileName = category.folderPath+pos+".png";

		viewHolder.signature = category.description;

		new GlideDrawableImageViewTarget(viewHolder.image);

		//items has the avatar views as list
		RandomAvatarBuilder randomAvatar = items.get(position);
		// The builder is taken by the unmirrored position. Only type 2 draws it and keeps it on
		// the holder; every other type downloads the image file instead.
		if(category.type==2)
		{
			randomAvatar.avatarUrl=viewHolder.signature;
			viewHolder.stickerView.setImageData(randomAvatar);
			viewHolder.stickerData = randomAvatar;
		}else {
			this.loadImage(viewHolder);
		}
	}
	
	public StickerViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
		
		View itemView = null;
		// Types 0 and 2 use the plain item layout; every other type uses the poem layout.
		if(category.type==0||category.type==2)
		{
			itemView= LayoutInflater.from(context).inflate(R.layout.duggu_s_item, parent, false);
		}else
		{
			itemView = LayoutInflater.from(context).inflate(R.layout.duggu_s_item_poem, parent, false);
		}
		return new StickerViewHolder(itemView,context, listener,category);
	}
	
	
	/*
	 * ViewHolder
	 */
	public static class StickerViewHolder extends RecyclerView.ViewHolder implements TokenCallback {
		
		RandomAvatarBuilder stickerData;
		public final ImageView image;
		public final ESView stickerView;
		public final View view;
		
		ProgressBar progressBar;
		StickerInfo category;
		
		public String fileName;
		public String signature;
		
		String appName = "";
		
		public Context context;
		
		/*
		 * Constructor
		 * @param capturView to capture the view to be processed	 
		 */
		public StickerViewHolder(View itemView,Context context, AppActionListener listener,StickerInfo category){
			super(itemView);
			
			view = itemView;
			this.context = context;
			this.category = category;
			appName = category.title;
			image =itemView.findViewById(R.id.m_image);
			stickerView = itemView.findViewById(R.id.img_sticker);
			progressBar =itemView.findViewById(R.id.progressBar);
			shareView = itemView.findViewById(R.id.share_view);
			if(shareView!=null)
				shareView.setShareListner(this);

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					// Type 1 cells do nothing on a tap.
					if(category.type==1)
						return;//do not copy the images on the right half

					if(!appName.equals("native_emoji")){

						view.setDrawingCacheEnabled(true); 		    
						view.buildDrawingCache();
						Bitmap bmpCaptured = view.getDrawingCache();
						Bitmap bitmapCopy = bmpCaptured.copy(bmpCaptured.getConfig(), true);

						if(listener!=null){
							// Only a StickerGridFragment listener receives the captured copy,
							// through onBitmapReady; any other listener gets nothing.
							if(listener instanceof StickerGridFragment){
								listener.onBitmapReady(bitmapCopy);
							}
						}
					}
				}
			});
		}

		//widget share
		ShareView shareView;
		@Override
		public void onToken(String token)  {

			Random ran = new Random();

			Bitmap bm = null;
			bm = Bitmap.createBitmap(image.getWidth(),image.getHeight(), Bitmap.Config.ARGB_8888);

			Canvas c = new Canvas(bm);


			Bitmap bitmap;

			try{

				// Inside the try, so an image not loaded yet, or a drawable of another type, ends
				// the share with the message below.
				GlideBitmapDrawable drawable = (GlideBitmapDrawable)image.getDrawable();
				bitmap = drawable.getBitmap();

				// Every share writes the same fixed file in files/images, which the app's
				// FileProvider shares, replacing the previous one.
				File imagesDir = new File(context.getFilesDir(), "images");
				imagesDir.mkdir();
				File modifiedImagePath = new File(imagesDir, "temp" + ".png");

				if(modifiedImagePath.exists())
				{
					modifiedImagePath.delete();
				}
				modifiedImagePath.createNewFile();


				FileOutputStream fOut = new FileOutputStream(modifiedImagePath);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
				fOut.flush();
				fOut.close();

				// Runs before the intent is built, and only after the file has been written
				// without error.
				AdConsent.getInstance(context).onShare();
				Intent waIntent = new Intent(android.content.Intent.ACTION_SEND);
				waIntent.setType("image/*");
				waIntent.setPackage(token);
				// The URI comes from the app's FileProvider authority, and the read flag lets the
				// target package open it.
				waIntent.putExtra(android.content.Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "com.stickotext.pro.imagePicker.provider", modifiedImagePath));
				waIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

				if(AdConsent.getInstance(context).isShareTextEnabled(context)){
					ran.nextInt(3);
					// When share text is enabled, every share carries the text.
					waIntent.putExtra(Intent.EXTRA_TEXT, "stickerapp.example");
				}

				context.startActivity(waIntent);
			}
			catch(Exception e){
				e.printStackTrace();
				Toast.makeText(context, "Something went wrong", Toast.LENGTH_LONG).show();
			}

		}
	}
}
