/*
 * Fills a RecyclerView grid with random stickers from one sticker pack. Each bind picks a random
 * sticker index and a random template, then loads a base image and an overlay image from Firebase
 * Storage paths built from the pack's path. Cell size is the screen width divided by the column
 * count; the constructor computes it and passes it to every holder. A tap snapshots the cell into
 * a bitmap and hands the listener the bitmap, the two URLs or the pack's AvatarBuilder, depending
 * on the listener kind and the pack's img_type. For img_type 2 the cell shows a prebuilt
 * AvatarBuilder from the stickers list instead of a loaded image.
 */
package com.testing.unittesting.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.newux.AppActionListener;
import com.jalrorex.sticker2.StickerGridFragment;
import com.jalrorex.text.ThemePalette;
import com.jalrorex.ui.custom.ShareView;
import com.jalrorex.ui.sp.AvatarBuilder;
import com.jalrorex.ui.sp.ESSPView;
import com.jalrorex.utils.ImageHelper;
import com.lannolix.pojo.SPItem;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.stickotext.pro.R;
import com.wellelor.ui.StickerManager;
import com.vm.model.StickerDefinition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class RandomStickerAdapter extends RecyclerView.Adapter {

    /**
     * One AvatarBuilder per item.count, built in the constructor; bindSticker reads them by the
     * random sticker index.
     */
    public ArrayList<AvatarBuilder> stickers = new ArrayList<>();
    /**
     * Exclusive bound for the random sticker index; it stays 0 when no pack is given.
     */
    private int stickerCount = 0;

    /**
     * Template definitions from StickerManager; each bind picks one of them at random.
     */
    private ArrayList<StickerDefinition> templates;
    Context context;
    /**
     * Side of the square cell in pixels, e.g. a 1080 px wide screen with 3 columns gives 360.
     */
    public int stickerSize;
    SPItem item;
    Random random;
    private String label = "";
     StorageReference storage = FirebaseStorage.getInstance().getReference();
    private int lastPosition = -1;
    private int shownCount = 0;
    AppActionListener listener;
    /**
     * Holds one cell's views plus the URLs and builder last bound to it; the click listener reads
     * whatever the latest bindSticker stored.
     */
    public static class StickerHolder extends RecyclerView.ViewHolder {
        public String imageUrl,localUrl;
        public final ImageView image, overlayImage;
        public final ESSPView stickerView;
        ProgressBar progress;
        public  Context context;
        public  final View root;
        RelativeLayout container;
        ShareView shareView;
        AvatarBuilder stickerItem;
        SPItem item;
        String itemName="";

        public StickerHolder(View v,Context context, AppActionListener listener, SPItem item,int size) {
            super(v);
            this.context = context;
            root = v;
            root.setLayoutParams(new RelativeLayout.LayoutParams(size, size));
            int pad = ThemePalette.dpToPx(8, context);
            int imgPad = pad;
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size, size);
            // The main image and sticker view get a fixed 100 px bottom margin, while the overlay
            // image keeps a zero bottom margin.
            lp.setMargins(pad, pad, pad, 100);
            RelativeLayout.LayoutParams imgLp = new RelativeLayout.LayoutParams(size, size);
            imgLp.setMargins(imgPad, imgPad, imgPad, 0);
            this.item = item;
            itemName = item.name;
            image = (ImageView) v.findViewById(R.id.m_image);
            image.setLayoutParams(lp);
            overlayImage = (ImageView) v.findViewById(R.id.f_image);
            overlayImage.setLayoutParams(imgLp);
            stickerView = (ESSPView) v.findViewById(R.id.img_sticker);
            stickerView.setLayoutParams(lp);

            progress = (ProgressBar) v.findViewById(R.id.progressBar);
            container = (RelativeLayout) v.findViewById(R.id.container);
            shareView = (ShareView) v.findViewById(R.id.share_view);

            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps on cells of the pack named "native_emoji" do nothing.
                    if (!itemName.equals("native_emoji")) {
                        view.setDrawingCacheEnabled(true);
                        view.buildDrawingCache();
                        Bitmap snapshot = view.getDrawingCache();
                        // The drawing-cache bitmap stays owned by the view, so the listener is
                        // given a mutable copy.
                        Bitmap duplicated = snapshot.copy(snapshot.getConfig(), true);

                        if (listener != null) {

                            // A StickerGridFragment gets the snapshot. Other listeners get the
                            // URLs when img_type is 0 or the builder when it is 2, and any other
                            // img_type sends nothing.
                            if(listener instanceof StickerGridFragment){
                                listener.onBitmapReady(duplicated);

                            }else {
                                if (item.img_type == 0) {
                                    listener.onTextChosen(imageUrl, localUrl, itemName);
                                } else if (item.img_type == 2) {
                                    // The builder's label is set to the overlay path just before
                                    // it is handed over.
                                    stickerItem.label = localUrl;
                                    listener.onSpPackSelected(stickerItem);
                                }
                            }

                        }
                    }

                }
            });

        }


    }

    /**
     * Needs an Activity to read the display size, and columnCount must be non-zero because the
     * screen width is divided by it.
     */
    public RandomStickerAdapter(Activity context, SPItem spItem, int columnCount,AppActionListener listener) {
        this.context = context;
        random = new Random();
        Display display = context.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        stickerSize = size.x / columnCount;
        item = spItem;
        shuffledIndices.clear();
        if (item != null) {
            // Fills shuffledIndices with 0..cnt-1 in random order.
            int cnt = item.getStickerCount(this.context);
            templates = StickerManager.getInstance().getStickoDefinitions(item,this.context);
            stickerCount = cnt;
            shuffledIndices.clear();
            for (int k = 0; k < cnt; k++) {
                shuffledIndices.add(k);
            }
            Collections.shuffle(shuffledIndices);
        }
        this.listener = listener;
        if(item != null){
            // Every builder shares the same folder, built by stickerFolder.
            for(int i=0; i<item.count; i++){
                stickers.add(new AvatarBuilder(item,stickerFolder(item)));
            }
        }

    }


    private String stickerFolder(SPItem item){
        return item.path +"/"+StickerManager.getInstance().getOldPathOf(item,context)+"/png/";

    }
    /**
     * Relative path, e.g. pos 7 gives "<oldPath>/png/7.png", or "<oldPath>/notext/7.png" when
     * notext is set; bindSticker prepends item.path.
     */
    private String stickerUrl(SPItem item, int pos) {
        String path = "png";
        if (item.notext)
            path = "notext";
        return StickerManager.getInstance().getOldPathOf(item,context)+"/" + path + "/" + pos + ".png";
    }

    ArrayList<Integer> shuffledIndices = new ArrayList<>();

    /**
     * Ignores position, so a cell rebound after scrolling can show a different sticker.
     * Random.nextInt throws for a bound of zero or less, so stickerCount, templates.size() and
     * def.count must all be positive.
     */
    public void bindSticker(StickerHolder holder, int position) {
        int stickerIndex = random.nextInt(stickerCount);
        int templateIndex = random.nextInt(templates.size());
        StickerDefinition def = templates.get(templateIndex);
        holder.image.setVisibility(ViewGroup.VISIBLE);
        holder.progress.setVisibility(ViewGroup.VISIBLE);
        holder.imageUrl = item.path + "/" + stickerUrl(item, stickerIndex);
        int rand = random.nextInt(def.count);
        // Overlay path is item.path/dirName/stickotext/style/rand.png, with rand drawn below
        // def.count.
        String path = item.path + "/" + def.dirName + "/stickotext/" + def.style + "/" + rand + ".png";
        holder.localUrl = path;
        System.out.println("stickoUrl "+path);
        StorageReference st = storage.child(path);
        // Clears the recycled view first so the previous overlay does not show while the new one
        // loads.
        holder.overlayImage.setImageDrawable(null);
        ImageHelper.loadStorageImage(st, holder.overlayImage,null);
        AvatarBuilder stickerItem = null;

        // stickerIndex reaches stickerCount - 1, so stickers must hold at least stickerCount
        // builders.
        stickerItem = stickers.get(stickerIndex);
        // For img_type 2 the sticker view shows the builder, and the holder keeps it for the click
        // handler; other types load the base image.
        if(item.img_type == 2){
            holder.stickerView.setImageData(stickerItem);
            holder.stickerItem = stickerItem;
        }else {
            loadImage(holder);
        }
    }

// base class methods that can be overridden.

    @Override
    public int getItemCount() {
        if (item == null) return 0;

        // The row count comes from stickototal rather than from any list here, since each bind
        // picks its content at random.
        return item.stickototal;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSticker((StickerHolder) holder, position);
    }



    /**
     * Each holder gets the adapter's listener, pack and cell size.
     */
    public StickerHolder createHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.duggu_stickotext_sp_item, parent, false);
        return new StickerHolder(view, context, listener, item,stickerSize);
    }

    /**
     * Clears the old image and shows the progress bar, then passes the bar to ImageHelper along
     * with the target image.
     */
    private void loadImage(StickerHolder bindHolder) {
        StorageReference ref = storage.child(bindHolder.imageUrl);
        bindHolder.image.setImageDrawable(null);
        bindHolder.progress.setVisibility(ViewGroup.VISIBLE);
        if (item != null) {
            ImageHelper.loadStorageImage(ref,bindHolder.image,bindHolder.progress);
        }
    }


}
