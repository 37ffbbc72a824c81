/*
 * Shows a grid of cells for one StickerInfo category. Each cell pairs a storage image name, built
 * from the category's folder path and the cell's column, with a randomly chosen user-made sticker
 * file that is read in the background. The constructor sizes the cells from the screen and
 * collects the sticker files before any cell is bound, and getItemCount depends on that file
 * array. Each holder captures its own view on a tap and hands a bitmap copy to the listener. As a
 * TokenCallback, a holder also writes its image to a file and sends it to the package named by the
 * token.
 */
package com.jalrorex.sticker2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.ui.BaseApplication;
import com.jalrorex.ui.custom.ESView;
import com.jalrorex.ui.custom.RandomAvatarBuilder;
import com.jalrorex.ui.custom.ShareView;
import com.jalrorex.ui.custom.TextAlign;
import com.jalrorex.utils.AdConsent;
import com.jalrorex.utils.TokenCallback;
import com.jalrorex.utils.ViewCaptureListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.stickotext.pro.R;
import com.vm.model.StickerPack;
import com.wellelor.ui.StickerPackLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Random;

public class ReadymadeAdapter extends RecyclerView.Adapter {

	FirebaseStorage customStorage = FirebaseStorage.getInstance("gs://my-custom-bucket");
	StorageReference defaultStorageRef  = FirebaseStorage.getInstance().getReference();
	StorageReference thumbnailStorageRef  = FirebaseStorage.getInstance().getReference();

	ViewCaptureListener listener;
	StickerInfo category;
	Context context;

	int columnWidth;
	int rowHeight;
	int imageMargin;
	private int selectedIndex = -1;
	private int lastIndex = 0;
	private File[] files;
	private Random random;

	/**
	 * Static so that the static ReadymadeViewHolder's click handler can log events; each new
	 * adapter replaces it with the instance for its own activity.
	 */
	private static FirebaseAnalytics analytics;

	/*
	 * Constructor
	 * @param activity the activity
	 * @param category the ui category
	 * @param listener the view capture listener
	 */
	public ReadymadeAdapter(Activity activity, StickerInfo category, ViewCaptureListener listener)
	{
		super();

		this.context=activity;

		analytics = FirebaseAnalytics.getInstance(activity);

		this.category=category;
		this.listener=listener;


		int height = activity.getResources().getDisplayMetrics().heightPixels;
		int width = activity.getResources().getDisplayMetrics().widthPixels;

		int controlHeight = (int) activity.getResources().getDimension(R.dimen.bottom_control_height);
		int layoutMargin = (int) activity.getResources().getDimension(R.dimen.sactivity_image_layout_margin);
		// The action bar height is read from the theme attribute in pixels, with 0 if it is not
		// set, and the TypedArray is recycled right after the single read.
		TypedArray styledAttributes = activity.getTheme().obtainStyledAttributes(
				new int[] { android.R.attr.actionBarSize });
		int actionBarSize = (int) styledAttributes.getDimension(0, 0);
		styledAttributes.recycle();

		int vSpace = actionBarSize;

		// Cells are sized from the screen. For example, 1080x1920 px with controlHeight 150 and a
		// 168 action bar gives columns of 540 and rows of (1920-318)/2 = 801. A layoutMargin of 20
		// gives a margin of 10.
		columnWidth = width/2;
		rowHeight=(height-(controlHeight+vSpace))/2;
		imageMargin=layoutMargin/2;

		initialize();
		random = new Random();
	}

	/**
	 * The random images drawn over the faces are the stickers the user made, from every pack
	 * under filesDir/mystickers.
	 */
	private void initialize() {
		// Files are appended pack by pack in the loader's sorted order; if there are no packs or
		// no files, the array is empty rather than null.
		ArrayList<File> stickers = new ArrayList<>();
		for (StickerPack pack : StickerPackLoader.getInstance().getSortedStickerPacks(context))
			stickers.addAll(pack.stickerFiles);
		files = stickers.toArray(new File[0]);
	}

	@Override
	public int getItemCount() {
		// With fewer than three files it shows span cells, and with three or more it repeats the
		// span three times (span 4 gives 12).
		if(files==null)return 0;
		if(files.length<3)
			return category.span;
		else
			return category.span *3;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return inflateViewHolder(parent,viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItem((ReadymadeViewHolder)holder,position);
	}
	/*
	 * Puts the data on ViewHolder
	 * @param viewHolder the holder item
	 * @param position the position of data in the array list
	 */
	public void bindItem(final ReadymadeViewHolder viewHolder,int position) {

		int pos = position;

		// Columns repeat every span cells. With span 4 and 12 cells, positions 0..11 map to
		// 0,1,2,3,0,1,... For type 1 the order is mirrored, so cPos 0 becomes nPos 3.
		int cPos = position%category.span;
		int nPos = cPos;

		if(category.type==1)
		{
			nPos = (category.span-(cPos+1));//reverse the drawing order
		}

		viewHolder.image.setVisibility(View.VISIBLE);
		viewHolder.progressBar.setVisibility(View.VISIBLE);
		//name of the image in the storage
		viewHolder.fileName = category.folderPath+nPos+".png";

		// The category description is passed as the avatar URL together with the face file name.
		viewHolder.signature = category.description;

		RandomAvatarBuilder randomAvatar = new RandomAvatarBuilder(category);
		randomAvatar.faceUrl = viewHolder.fileName;
		randomAvatar.avatarUrl=viewHolder.signature;
		viewHolder.stickerView.setImageData(randomAvatar);//face,text


		// The previous random sticker is cleared first, so a recycled cell shows nothing until its
		// new bytes arrive.
		viewHolder.textImage.setImageBitmap(null);
		// The file is read off the UI thread and the Glide load is posted back to it through the
		// Activity that the constructor received. When there are no files, readRandomImageBytes
		// returns null and the text image stays empty.
		new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] bytes = readRandomImageBytes();
				if(bytes!=null){
					((Activity)context).runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Uses the application context, so the request follows the
							// application's lifecycle rather than an activity's.
							Glide.with(BaseApplication.getAppContext())
									.load(bytes)
									.asBitmap().into(viewHolder.textImage);
						}
					});
				}

			}
		}).start();

	}

	public ReadymadeViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
		
		View itemView = null;
		// Types 0 and 2 use the merge layout; every other type uses the poem layout.
		if(category.type==0||category.type==2)
		{
			itemView= LayoutInflater.from(context).inflate(R.layout.duggu_s_merge_item, parent, false);
		}else
		{
			itemView= LayoutInflater.from(context).inflate(R.layout.duggu_s_item_poem, parent, false);
		}
		// category.title becomes the holder's appName, which the tap handler checks against
		// native_emoji and logs as app_name.
		return new ReadymadeViewHolder(itemView,context, listener,category.title,columnWidth,rowHeight,imageMargin);
	}

	/*
	 * ViewHolder
	 */
	public static class ReadymadeViewHolder extends RecyclerView.ViewHolder implements TokenCallback {
		
		public final ImageView image;
		public final ESView stickerView;
		public final ImageView textImage;
		public final View view;
		
		ProgressBar progressBar;
		public String fileName;
		public String signature;
		
		String appName = "";
		
		public Context context;
		
		int itemWidth;
		int itemHeight;
		int itemMargin;
		
		/*
		 * Constructor
		 * @param capturView to capture the view to be processed	 
		 */
		public ReadymadeViewHolder(View itemView, Context context, ViewCaptureListener listener, String appName, int width, int height, int margin){
			super(itemView);

			itemHeight = height;
			itemWidth=width;
			itemMargin=margin;

			view =itemView;
			// Both sizes are set on the params that inflate gives because the parent was passed,
			// so every cell is exactly columnWidth by rowHeight.
			view.getLayoutParams().height=itemHeight;
			view.getLayoutParams().width=itemWidth;

			this.context=context;
			this.appName=appName;

			image =itemView.findViewById(R.id.m_image);
			stickerView = itemView.findViewById(R.id.img_sticker);

			// The image fills its cell less the margin on each side; a margin of 10 in a 540 px
			// cell leaves 520 px.
			RelativeLayout.LayoutParams params =  new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			params.setMargins(margin, margin, margin, margin);
			image.setLayoutParams(params);

			textImage =itemView.findViewById(R.id.m_text_image);
			progressBar =itemView.findViewById(R.id.progressBar);
			shareView = itemView.findViewById(R.id.share_view);
			// Only layouts that contain share_view register this holder as its TokenCallback.
			if(shareView!=null)
				shareView.setShareListner(this);

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if(!appName.equals("native_emoji")){

						// getDrawingCache returns the view's own cached bitmap, so a mutable copy
						// is what gets handed on.
						v.setDrawingCacheEnabled(true);
						v.buildDrawingCache();
						Bitmap bmpCaptured = v.getDrawingCache();
						Bitmap bitmapCopy = bmpCaptured.copy(bmpCaptured.getConfig(), true);

						if(listener!=null){
							// Both branches deliver the bitmap, and only listeners other than
							// StickerGridFragment also log a readymade event.
							if(listener instanceof StickerGridFragment)
							{
								listener.onBitmapCaptured(bitmapCopy);
							}else{
								listener.onBitmapCaptured(bitmapCopy);

								Bundle bundle = new Bundle();
								bundle.putString("app_name", appName);
								analytics.logEvent("readymade", bundle);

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

				// files/images is shared through the app's FileProvider.
				File imagesDir = new File(context.getFilesDir(), "images");
				imagesDir.mkdir();
				File modifiedImagePath = new File(imagesDir, "temp" + ".png");

				// The fixed temp.png is deleted and recreated, so each share overwrites the file
				// from the previous share.
				if(modifiedImagePath.exists())
				{
					modifiedImagePath.delete();
				}
				modifiedImagePath.createNewFile();


				FileOutputStream fOut = new FileOutputStream(modifiedImagePath);
				// PNG is lossless, so the quality value of 100 has no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
				fOut.flush();
				fOut.close();

				AdConsent.getInstance(context).onShare();
				Intent waIntent = new Intent(android.content.Intent.ACTION_SEND);
				waIntent.setType("image/*");
				waIntent.setPackage(token);
				waIntent.putExtra(android.content.Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "com.stickotext.pro.imagePicker.provider", modifiedImagePath));
				// Lets the receiving app read the content URI without holding storage permission
				// itself.
				waIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

				if(AdConsent.getInstance(context).isShareTextEnabled(context)){
					// nextInt(3) returns 0, 1 or 2, and only 1 adds the text, so roughly one share
					// in three carries it when the text is enabled.
					int m = ran.nextInt(3);
					if(m==1)
					{
						waIntent.putExtra(Intent.EXTRA_TEXT, "stickerapp.example");
					}

				}

				context.startActivity(waIntent);
			}
			catch(Exception e){
				e.printStackTrace();
				Toast.makeText(context, "Something went wrong", Toast.LENGTH_LONG).show();
			}

		}
	}

	public byte[] readRandomImageBytes()
	{
		// Returns null when there are no files; otherwise it picks one index uniformly from 0 to
		// length-1.
		if(files.length==0)return null;

		int index =
				random.nextInt(
						files.length);

		return TextAlign.readBytes((files[index]));
	}
}
