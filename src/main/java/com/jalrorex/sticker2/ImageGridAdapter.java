package com.jalrorex.sticker2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrorex.ui.CropActivity;
import com.jalrorex.ui.DesiSActivity;
import com.jalrorex.ui.custom.TextAlign;
import com.stickotext.pro.R;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Position 0 is a text tile that opens CropActivity. Every other position shows a thumbnail loaded
 * by its position string and opens DesiSActivity.
 */
public class ImageGridAdapter extends BaseAdapter {

	Activity activity;
	public static String selectedName;
	public static Bitmap selectedBitmap;
	private ArrayList<ImageItem> items;
	/**
	 * Keyed by position. Only non-null bitmaps are stored, and nothing is removed. Background loads
	 * write it while getView reads it.
	 */
	private ConcurrentHashMap<Integer, Bitmap> bitmapCache;

	/**
	 * One item per name in R.array.classic_template_names; item 0 is the blank-canvas tile.
	 */
	public ImageGridAdapter(Activity activity) {
		this.activity = activity;
		items = new ArrayList<ImageItem>();
		bitmapCache = new ConcurrentHashMap<Integer, Bitmap>();
		for (String name : activity.getResources().getStringArray(R.array.classic_template_names)) {
			ImageItem item = new ImageItem();
			item.name = name;
			items.add(item);
		}
	}

	public ImageItem getItemAt(int position) {
		return items.get(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View localView = convertView;
		if (localView == null) {
			LayoutInflater mInflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			localView = mInflater.inflate(R.layout.duggu_s_item, null);

		}
		ImageItem item = items.get(position);
		ImageView imageView = (ImageView) localView
				.findViewById(R.id.m_image);
		TextView textView = (TextView) localView.findViewById(R.id.m_text);

		textView.setVisibility(View.GONE);
		imageView.setVisibility(View.VISIBLE);
		// The tag names the position the view shows now, so a late load for a recycled view is
		// not shown.
		imageView.setTag(position);
		if (position != 0) {

			// On a miss, a background load starts. It caches the result and sets it on this
			// imageView if it still shows the same position; until then the view is empty.
			if (bitmapCache.get(position) == null) {
				imageView.setImageBitmap(null);
				ThumbnailTask thumbnailTask = new ThumbnailTask(
						imageView, "" + position);
				thumbnailTask.execute(new String[]{""});
			} else {
				Bitmap bitmap = bitmapCache.get(position);
				imageView.setImageBitmap(bitmap);
			}
		} else {
			textView.setVisibility(View.VISIBLE);
			imageView.setVisibility(View.INVISIBLE);
		}
		// The id stores the position, so the click listener can read it back at tap time.
		localView.setId(position);
		localView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				if (v.getId() == 0) {
					intent.setClass(activity, CropActivity.class);
					
				} else {
					intent.setClass(activity, DesiSActivity.class);

					// These static fields are set before startActivity so the activity being
					// started can read the selection.
					selectedBitmap = TextAlign.loadBitmap(activity,
							"" + v.getId());

					selectedName = (items.get(v.getId())).name;

				}
				activity.startActivity(intent);
			}
		});
		return localView;
	}

	public class ThumbnailTask extends AsyncTask {
		ImageView imageView;
		String key;
		int index;
		public ThumbnailTask(ImageView imageView,
				String key) {
			this.imageView = imageView;
			this.key = key;
			// The key must be an integer string, since the caller passes the position.
			index = Integer.parseInt(key);
		}

		protected Bitmap loadThumbnail(String... params) {
			Bitmap bitmap = TextAlign.loadBitmap(activity,
					key + "");
			if (bitmap != null)
				bitmapCache.put(index, bitmap);
			return bitmap;

		}

		protected void showThumbnail(Bitmap bitmap) {
				if ((bitmap != null) && imageView.getTag().equals(index)) {
					imageView.setImageBitmap(bitmap);
				}

		}

		@Override
		protected Object doInBackground(Object[] params) {

			return loadThumbnail((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			showThumbnail((Bitmap) result);
		}
	}
}
