/*
 * Builds the entries of a colour-picker grid and binds each grid cell either as a solid colour
 * swatch or as a background image fetched from Firebase Storage through Glide. The constructor
 * fills `items` once: all swatches in array order, then in background mode a run of numbered image
 * entries, after which the whole list is shuffled. `getView` inflates or reuses a cell, dispatches
 * on the entry's type to `bindColor` or `bindImage`, and stores the entry as the view's tag.
 */
package com.jalrorex.ui.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalrorex.ui.BaseApplication;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.firebase.ui.storage.images.FirebaseImageLoader;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.stickotext.pro.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class ColorPickerAdapter extends BaseAdapter {

    private HashMap<Integer, Bitmap> bitmapCache = new HashMap<Integer, Bitmap>();

    Context context;

    /**
     * Read by `loadItems` and by `getView`. It chooses the cell layout and whether image entries
     * are appended.
     */
    public boolean backgroundMode = false;

    /**
     * type 1 is a colour and type 0 an image. `index` is the position in the entry's own source
     * (the `colors` array or the background number), not in `items`, so shuffling `items` does not
     * break lookups. `path` is set only for images.
     */
    public class ColorItem {
        int index;
        int color;
        int type;
        String path;
    }

    /**
     * Relative to the storage root. Background n becomes "2/background/n.jpg".
     */
    private String backgroundPath = "2/background/";
    private String stickerPath = "19//app/0/category/0/sticker/";
    public ArrayList<ColorItem> items = new ArrayList<ColorItem>();

    /**
     * ARGB colours stored as signed ints: -1 is 0xFFFFFFFF (opaque white), -16777216 is 0xFF000000
     * (opaque black) and -65536 is opaque red. Repeated values, such as -360334 and -16711681,
     * produce identical swatches.
     */
    public static Integer[] colors = {
        -2282496, -1776926, -12232092, -3646953, -16777216, -8227049, -12627531, -8825528,
        -16757440, -769226, -1, -65536, -5374161, -44462, -38476, -3318692, -8586240, -1015680, -43230, -7278960,
        -10011977, -18751, -689152, -24454, -13558894, -14634326, -8388608, -10665929, -3730043, -15374912, -6943,
        -8531, -9728477, -23296, -47872, -360334, -7650029, -16181, -360334, -10603087, -744352, -11751600,
        -13726889, -40121, -12525360, -256, -6632142, -1923217, -22993, -495081, -16711681, -8388652, -14983648,
        -5952982, -8388864, -7722014, -2987746, -32944, -10185235, -1828, -2354116, -16711681, -16777077, -16741493,
        -29696, -9920712, -6737204, -7667712, -1468806, -60269, -9868951, -5103070, -2614432, -10496, -16744448
    };

    public ColorPickerAdapter(Context context, boolean backgroundMode) {
        this.context = context;
        // This must be assigned before `loadItems` runs, because that method reads the flag to
        // decide whether to add images.
        this.backgroundMode = backgroundMode;
        loadItems();
    }

    /**
     * Instance field initialisers run before the constructor body, so this reference already
     * exists when the constructor's `loadItems` call and every later bind happen.
     */
    StorageReference storageRef = FirebaseStorage.getInstance().getReference();

    private void loadItems() {
        // Clearing first means a repeated load replaces the list rather than appending duplicates.
        items.clear();
        for (int i = 0; i < colors.length; i++) {
            ColorItem colorItem = new ColorItem();
            colorItem.index = i;
            colorItem.type = 1; // color
            colorItem.color = colors[i];
            items.add(colorItem);
        }

        if (backgroundMode) {

            // With the default of 59, the entries run from 2/background/0.jpg to
            // 2/background/58.jpg. Two package names raise the count to 67.
            int bgCount = 59;

            if (context.getPackageName().equals("love.valentines.stickers")
                || context.getPackageName().equals("com.stickotext.birthday")) {
                bgCount = 67;
            }

            for (int i = 0; i < bgCount; i++) {
                ColorItem colorItem = new ColorItem();
                colorItem.index = i;
                colorItem.type = 0; // image
                colorItem.path = backgroundPath + i + ".jpg";
                items.add(colorItem);
            }
            // Colours and images end up interleaved in a random order that differs on every
            // construction. Outside background mode, swatches keep array order.
            Collections.shuffle(items);
        }


    }


    private void bindColor(View gridView, ColorItem colorItem) {
        LinearLayout placeholder = (LinearLayout)
            gridView.findViewById(R.id.color_view_holder);
        placeholder.setBackgroundColor(colors[colorItem.index]);
        ImageView img = (ImageView)
            gridView.findViewById(R.id.color_view);
        // A reused cell may last have shown a background, so the image is hidden to let the swatch
        // show through.
        img.setVisibility(View.INVISIBLE);

    }


    private void bindImage(View gridView, ColorItem colorItem) {

        ImageView img = (ImageView)
            gridView.findViewById(R.id.color_view);
        // Undoes the hiding that `bindColor` applies to reused cells.
        img.setVisibility(View.VISIBLE);
        StorageReference imagesRef = storageRef.child(colorItem.path);
        // Loading with the application context ties the request to the application's lifecycle
        // rather than to a screen. `SOURCE` caches the downloaded original on disk. Both listener
        // callbacks return false, so Glide's default error and result handling still applies.
        Glide.with(BaseApplication.getAppContext())
            .using(new FirebaseImageLoader())
            .load(imagesRef)
            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
            .listener(new RequestListener<StorageReference, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, StorageReference model,
                        Target<GlideDrawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, StorageReference model,
                        Target<GlideDrawable> target, boolean isFromMemoryCache,
                        boolean isFirstResource) {
                    return false;
                }
            })
            .into(img);
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Returns nothing, so callers must read entries from `items` or from the view tag set in
        // `getView`.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View gridView;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // In background mode a different cell layout is used, but both layouts must contain
            // `color_view_holder` and `color_view`.
            gridView = inflater.inflate(backgroundMode ? R.layout.color_item_bgcolor : R.layout.color_item, null);

            LinearLayout placeholder = (LinearLayout)
                gridView.findViewById(R.id.color_view_holder);

            ImageView img = (ImageView)
                gridView.findViewById(R.id.color_view);

        } else {
            gridView = convertView;
        }

        ColorItem colorItem = items.get(position);
        if (colorItem.type == 1) {
            bindColor(gridView, colorItem);
        } else {
            bindImage(gridView, colorItem);
        }

        // The tag is overwritten on every bind, so a reused view always carries its current entry.
        gridView.setTag(colorItem);

        return gridView;
    }

}
