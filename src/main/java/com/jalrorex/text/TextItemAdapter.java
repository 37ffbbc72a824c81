/*
 * Supplies ListView rows that each render one text string through a TextBoardLayout and then swap
 * the live layout for a bitmap of it. The item list is either 1000 copies of one string, from the
 * constructor or replaceWith, or empty. getView binds a row's text to its holder and shows a
 * progress bar. After a one-second delay it captures the holder's root view into the row's
 * ImageView. Each inflated row view gets one holder, reused through the view tag, which
 * TextGridActivity also reads on a click.
 */
package com.jalrorex.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jalrorex.ui.TempAdapter;
import com.stickotext.pro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class TextItemAdapter extends BaseAdapter {
	private HashMap<Integer, Drawable> drawableCache = new HashMap<>();
	Context context;
	Bitmap snapshot, background;
	private ArrayList<TextItem> items;
	private Random random = new Random();

	public TextItemAdapter(Context c, String text, boolean emty) {
		context = c;
		// Decoded once per adapter; only its width and height are used, to size the bitmap created
		// in getView.
		background = BitmapFactory.decodeResource(c.getResources(), R.drawable.colorbgtxt);
		items = new ArrayList<TextItem>();
		// With non-empty text the list is exactly 1000 rows of the same string, so "Hi" gives
		// getCount() == 1000.
		if (!text.equals("")) {
			for (int i = 0; i < 1000; i++) {
				items.add(new TextItem(text));
			}
			return;
		}
		items.add(new TextItem("Wowww...Great.."));
		items.add(new TextItem("I like It.."));
		items.add(new TextItem("Just Awesome.."));
		items.add(new TextItem("Wonderfull"));
		items.add(new TextItem("Sexyyy.."));
		items.add(new TextItem("Just Beautiful"));
		items.add(new TextItem("Lovely.."));
		items.add(new TextItem("Must Watch"));
		items.add(new TextItem("Yo Babyy.."));
		items.add(new TextItem("Hii.. there?"));
		items.add(new TextItem("Hey What's Up?"));
		items.add(new TextItem("What A Joke?"));
		items.add(new TextItem("What's Up Buddy?"));
		items.add(new TextItem("How Are You?"));
		items.add(new TextItem("Lets Go To Party"));
		items.add(new TextItem("Good Morning!"));
		items.add(new TextItem("Good Night!"));
		items.add(new TextItem("OMG!!"));
		items.add(new TextItem("Whats the Plan?"));
		items.add(new TextItem("Happy Holidays"));
		items.add(new TextItem("Happy Weekend"));
		items.add(new TextItem("Saturday Night"));
		items.add(new TextItem("Thank You"));
		items.add(new TextItem("Bye Bye..."));
		items.add(new TextItem("LOL"));
		items.add(new TextItem("BRB"));
		items.add(new TextItem("I Like To Party"));
		items.add(new TextItem("WTF?!"));
		items.add(new TextItem("Pleaseee.."));
		items.add(new TextItem("Sorryy.."));
		items.add(new TextItem("I Miss You"));
		items.add(new TextItem("I Gonna Miss You"));
		items.add(new TextItem("Bye Bye..."));
		items.add(new TextItem("LOL"));
		items.add(new TextItem("BRB"));
		items.add(new TextItem("I Like To Party"));
		items.add(new TextItem("WTF?!"));
		items.add(new TextItem("Pleaseee.."));
		items.add(new TextItem("Sorryy.."));
		items.add(new TextItem("I Miss You"));
		items.add(new TextItem("I Gonna Miss You"));
		items.add(new TextItem("Bye Bye..."));
		items.add(new TextItem("LOL"));
		items.add(new TextItem("BRB"));
		items.add(new TextItem("I Like To Party"));
		items.add(new TextItem("WTF?!"));
		items.add(new TextItem("Pleaseee.."));
		items.add(new TextItem("Sorryy.."));
		items.add(new TextItem("I Miss You"));
		items.add(new TextItem("I Gonna Miss You"));
		items.add(new TextItem("Bye Bye..."));
		// This clear discards every phrase added above, so an empty text leaves the adapter with
		// zero rows.
		items.clear();
	}

	/**
	 * Throws IndexOutOfBoundsException when p is outside 0..getCount()-1, as ArrayList.get does.
	 */
	public String getText(int p) {
		return items.get(p).text;
	}

	/**
	 * Empties both the drawable cache and the row list, then notifies so that an attached ListView
	 * re-queries getCount() and shows no rows.
	 */
	public void clearItems() {
		drawableCache.clear();
		items.clear();
		notifyDataSetChanged();
	}

	/**
	 * Uses the same 1000-row fill as the constructor; without notifyDataSetChanged an attached
	 * ListView would keep showing the old rows.
	 */
	public void replaceWith(String text) {
		items.clear();
		for (int i = 0; i < 1000; i++) {
			items.add(new TextItem(text));
		}
		notifyDataSetChanged();
	}

	public TextItem getTextItem(int i) {
		return items.get(i);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getTextItem(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they do not stay with an item across replaceWith or
		// clearItems.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextBoardLayout holder;
		// On a row view's first use, inflate it, build a holder from its child views and keep the
		// holder in the tag so that recycled rows skip the lookups.
		if (convertView == null) {
			LayoutInflater inflater = ((LayoutInflater) context.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE));
			convertView = inflater.inflate(R.layout.text_item, null);
			holder = new TextBoardLayout(context);
			holder.icon = (ImageView) convertView.findViewById(R.id.text_image);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
			holder.root = (ConstraintLayout) convertView.findViewById(R.id.m_container);
			holder.panel = (RelativeLayout) convertView.findViewById(R.id.parent_container);
			holder.placeholder = (ImageView) convertView.findViewById(R.id.dimage);
			// The six tiles are added in m_text1..m_text6 order, so index 0 of tiles is m_text1.
			holder.tiles.add((TempAdapter) convertView.findViewById(R.id.m_text1));
			holder.tiles.add((TempAdapter) convertView.findViewById(R.id.m_text2));
			holder.tiles.add((TempAdapter) convertView.findViewById(R.id.m_text3));
			holder.tiles.add((TempAdapter) convertView.findViewById(R.id.m_text4));
			holder.tiles.add((TempAdapter) convertView.findViewById(R.id.m_text5));
			holder.tiles.add((TempAdapter) convertView.findViewById(R.id.m_text6));
			// Called only after every view field and all six tiles have been assigned.
			holder.initLayoutParams();
			convertView.setTag(holder);
		} else {
			holder = (TextBoardLayout) convertView.getTag();
		}
		// Hides the live layout and any earlier snapshot and shows progress until the delayed
		// capture swaps them, so a recycled row does not show the previous item meanwhile.
		holder.root.setVisibility(View.INVISIBLE);
		holder.icon.setVisibility(View.INVISIBLE);
		holder.progressBar.setVisibility(View.VISIBLE);
		String text = items.get(position).text;
		// Splits on single spaces: "Good Morning!" gives ["Good", "Morning!"], and a double space
		// yields an empty word in between.
		holder.words = text.split(" ");
		holder.setText(position, text);
		holder.root.postDelayed(new Runnable() {
			public void run() {
			}
		}, 1000);
		final TextBoardLayout finalHolder = holder;
		// Once the item has been laid out, show a snapshot of it instead of the live views
		holder.root.postDelayed(new Runnable() {
			public void run() {
				finalHolder.root.setDrawingCacheEnabled(true);
				finalHolder.root.buildDrawingCache();
				Bitmap sn = finalHolder.root.getDrawingCache();
				// The cache is null when the root has no size yet; the row then keeps showing the
				// progress bar.
				if (sn != null) {
					snapshot = Bitmap.createBitmap(background.getWidth(), background.getHeight(),
							Bitmap.Config.ARGB_8888);
					// The icon shows the root's drawing-cache bitmap directly rather than a copy.
					finalHolder.icon.setImageBitmap(sn);
					sn.getWidth();
					// The progress bar is hidden only on this path, where a capture succeeded.
					finalHolder.root.setVisibility(View.INVISIBLE);
					finalHolder.icon.setVisibility(View.VISIBLE);
					finalHolder.progressBar.setVisibility(View.INVISIBLE);
				}
			}
		}, 1000);
		return convertView;
	}
}
