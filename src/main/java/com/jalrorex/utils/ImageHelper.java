/*
 * Loads Firebase Storage images into views with Glide, keyed by each file's MD5 hash so that a
 * changed file skips the disk cache. Each loader first shows the image matching the hash stored in
 * preferences under the file's path. It then fetches the current metadata and reloads only if the
 * hash is new or none was stored. A lazily created singleton also holds the selected SPItem and
 * the path and count from two Firestore "temp" documents, read once when the singleton is built.
 * Static helpers create, configure and reset a Paint.
 */
package com.jalrorex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.jalrorex.ui.BaseApplication;
import com.jalrorex.ui.SActivity;
import com.jalrorex.ui.custom.ShareView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.StringSignature;
import com.firebase.ui.storage.images.FirebaseImageLoader;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.storage.StorageMetadata;
import com.google.firebase.storage.StorageReference;
import com.lannolix.pojo.SPItem;
import com.lannolix.pojo.WAppItem;
import com.stickotext.pro.R;
import com.wellelor.ui.StickerPackLoader;

public class ImageHelper {


    public Bitmap placeholder;
    /**
     * Created by the first getInstance call, which also starts both Firestore reads.
     */
    private static ImageHelper instance;
    private SPItem selectedItem;


    /**
     * These hold "" and 0 until their documents load; anything read before the asynchronous get
     * completes sees those defaults.
     */
    public String christmasPath = "";
    public String shapePath = "";

    public int christmasCount = 0;
    public int shapeCount = 0;

    public String cachePath = "";



    /**
     * Draws source at (0, 0) on the canvas with a new paint set up by configurePaint, then clears
     * that paint's Xfermode before returning.
     */
    public static Bitmap drawMasked(final Canvas canvas, final Bitmap source, final Bitmap mask) {
        final Paint paint = createPaint();
        configurePaint(paint);
        canvas.drawBitmap(source, 0, 0, paint);
        clearXfermode(paint);

        return mask;
    }

    /**
     * Define paint.
     *
     * @param paint
     *          To configure
     */
    public static void configurePaint(final Paint paint) {
        // All settings come from SActivity.setupPaint.
        SActivity.setupPaint(paint);
    }



    public static Paint createPaint() {
        return new Paint(AppConfig.flags);
    }

    /**
     * A null Xfermode restores normal source-over blending for later draws with this paint.
     */
    public static void clearXfermode(final Paint paint) {
        paint.setXfermode(null);
    }



    /**
     * Shows the progress bar, clears the old image, then loads ref through Glide. The signature is
     * part of the cache key, so a new key forces a fresh download, while the same key reuses the
     * cached source. The bar is hidden only in onResourceReady; onException leaves it as it is.
     */
    public static void loadImage(Context context, StorageReference ref, StringSignature key, ProgressBar progressBar, ImageView imageView) {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        // Clearing first keeps an old picture from showing while the new one loads.
        imageView.setImageDrawable(null);

        Glide.with(context.getApplicationContext())
                .using(new FirebaseImageLoader())
                .load(ref).signature(key)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .listener(new RequestListener<StorageReference, GlideDrawable>() {
                    @Override
                    public boolean onResourceReady(GlideDrawable resource, StorageReference model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    // Returning false lets Glide still put the resource into the view.
                    return false;
                }

                    @Override
                    public boolean onException(Exception e, StorageReference model, Target<GlideDrawable> target, boolean isFirstResource) {
                    // Returning false lets Glide apply its default failure handling to the target.
                    return false;
                }

                }).into(imageView);
    }

    /**
     * Works like the loader above, but also hides shareView until the image is ready, so it
     * appears only together with a loaded image.
     */
    public static void loadImage(Context context, StorageReference ref, StringSignature key, ShareView shareView, ImageView imageView,ProgressBar progressBar) {

        if (shareView != null) {
            shareView.setVisibility(View.GONE);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        imageView.setImageDrawable(null);
        Glide.with(context.getApplicationContext()).using(new FirebaseImageLoader()).load(ref).signature(key).diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .listener(new RequestListener<StorageReference, GlideDrawable>() {
                    @Override
                    public boolean onResourceReady(GlideDrawable resource, StorageReference model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        if(shareView!=null) {
                            shareView.setVisibility(View.VISIBLE);
                        }
                        if(progressBar!=null){
                            progressBar.setVisibility(View.GONE);
                        }
                        return false;
                    }

                    @Override
                    public boolean onException(Exception e, StorageReference model, Target<GlideDrawable> target, boolean isFirstResource) {
                        return false;
                    }
                }).into(imageView);
    }


    /**
     * Anything cached in preferences under ref.getPath() is loaded at once. Its metadata is then queried, and
     * when its result differs from the cache, or nothing was cached, that result is stored and
     * loaded again.
     */
    public static void loadStorageImage(StorageReference ref, ImageView imageView, ProgressBar progressBar)
    {


        // The context comes from the view; the overload below uses the application context
        // instead.
        Context context = imageView.getContext();
        final String cached = AppConfig.getInstance().getPreference(context, ref.getPath());
        imageView.setImageDrawable(null);
        // With a stored hash, the image shows at once without waiting for the metadata call.
        if(!StringUtils.isBlank(cached))
        {


            loadImage(context,ref,new StringSignature(cached),progressBar,imageView);

        }
        ref.getMetadata().addOnSuccessListener(new OnSuccessListener<StorageMetadata>() {
            @Override
            public void onSuccess(StorageMetadata metadata) {
                AppConfig.getInstance();
                final String md5 = metadata.getMd5Hash();
                // Example: with "abc" stored and the server hash also "abc", no second load
                // happens. If the server hash is "xyz", "xyz" is stored and the image reloads with
                // the new signature; with nothing stored, the hash is stored and loaded. The hash
                // is kept under ref.getPath(), the same key read above.
                if (StringUtils.isBlank(cached) || !cached.equals(md5)) {
                    AppConfig.getInstance().putPreference(context, ref.getPath(), md5);
                    loadImage(context,ref,new StringSignature(md5),progressBar,imageView);
                }

            }
        })
                .addOnFailureListener(new OnFailureListener() {
                    // Failures are ignored, so with no stored hash and a failed metadata call
                    // nothing loads and the view stays empty.
                    @Override
                    public void onFailure(Exception e) {
                    }
                });

    }
    public static void loadStorageImage(StorageReference ref, ImageView imageView,ShareView shareView, ProgressBar progressBar) {
        // The application context is used for both the preferences and Glide.
        Context context =BaseApplication.getAppContext();
        final String cached = AppConfig.getInstance().getPreference(context, ref.getPath());
        imageView.setImageDrawable(null);

        if(!StringUtils.isBlank(cached))
        {

            loadImage(context,ref,new StringSignature(cached),shareView,imageView,progressBar);
        }


        ref.getMetadata().addOnSuccessListener(new OnSuccessListener<StorageMetadata>() {
            @Override
            public void onSuccess(StorageMetadata metadata) {
                AppConfig.getInstance();
                final String md5 = metadata.getMd5Hash();
                if (StringUtils.isBlank(cached) || !cached.equals(md5)) {
                    AppConfig.getInstance().putPreference(context, ref.getPath(), md5);
                    loadImage(context,ref,new StringSignature(md5),shareView,imageView,progressBar);

                }

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {

            }
        });
    }
    /**
     * Creates the single instance on first use and returns the same object on every later call.
     */
    public static ImageHelper getInstance()
    {
        if(instance==null)
            instance = new ImageHelper();
        return instance;
    }

    private ImageHelper()
    {

        loadTempPaths();
    }

    private void loadTempPaths() {
        FirebaseFirestore firestore = FirebaseFirestore.getInstance();
        // Reads app_data/<WA_DB_VERSION>/temp/christmas once. The callback runs when the read
        // completes, so the fields change after the constructor has returned.
        firestore.collection("app_data").document("" + WAppItem.WA_DB_VERSION).collection("temp").document("christmas").get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(Task<DocumentSnapshot> task) {
                if (task.isSuccessful()) {

                    DocumentSnapshot document = task.getResult();

                    if (document.exists()) {


                        // Firestore returns null for absent fields, so a document without "path"
                        // or "count" makes these calls throw.
                        christmasPath = document.get("path").toString();
                        christmasCount = document.getLong("count").intValue();


                    }
                }

            }
        });


        // Does the same read for the "shape" document, filling shapePath and shapeCount.
        firestore.collection("app_data").document("" + WAppItem.WA_DB_VERSION).collection("temp").document("shape").get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(Task<DocumentSnapshot> task) {
                if (task.isSuccessful()) {

                    DocumentSnapshot document = task.getResult();

                    if (document.exists()) {


                        shapePath = document.get("path").toString();
                        shapeCount = document.getLong("count").intValue();



                    }
                }

            }
        });

    }

    /**
     * A blank path gives the default photo-library icon. Otherwise the file under ref loads with
     * the same stored-hash-then-metadata scheme as loadStorageImage, and the menu item gets the
     * drawable once it is ready.
     */
    public void loadMenuIcon(final Context context, StorageReference ref, final MenuItem menuItem, final ImageView imageView, String path) {

        if(StringUtils.isBlank(path)) {
            menuItem.setIcon(R.drawable.ic_photo_library_black_24dp);
        }else {
            final StorageReference pathRef = ref.child(path);

            // Keyed by the child's full path, so each icon has its own stored hash.
            final String cached = AppConfig.getInstance().getPreference(context, pathRef.getPath());

            if(!StringUtils.isBlank(cached))
            {
                loadIntoIcon(pathRef,new StringSignature(cached),imageView,menuItem);
            }

            pathRef.getMetadata().addOnSuccessListener(new OnSuccessListener<StorageMetadata>() {
                @Override
                public void onSuccess(StorageMetadata metadata) {
                    AppConfig.getInstance();
                    final String md5 = metadata.getMd5Hash();

                    if (StringUtils.isBlank(cached) || !cached.equals(md5)) {
                        AppConfig.getInstance().putPreference(context, pathRef.getPath(), md5);
                        loadIntoIcon(pathRef,new StringSignature(md5), imageView,menuItem);
                    }

                }
            })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                        }
                    });
        }
    }

    public SPItem getItem() {
        return selectedItem;
    }

    public void setItem(SPItem item) {
        this.selectedItem = item;
    }



    /**
     * On success the image goes into imageView and also onto menuItem as its icon; loading uses
     * the application context.
     */
    public void loadIntoIcon(StorageReference ref, final StringSignature key, ImageView imageView, final MenuItem menuItem) {
        imageView.getContext();
        imageView.setImageDrawable(null);
        Glide.with(BaseApplication.getAppContext())
                .using(new FirebaseImageLoader())
                .load(ref).signature(key)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .listener(new RequestListener<StorageReference, GlideDrawable>() {
                    @Override
                    public boolean onResourceReady(GlideDrawable resource, StorageReference model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                        // The icon is set before returning false, so Glide still fills imageView
                        // as well.
                        menuItem.setIcon(resource);

                        return false;
                    }

                    @Override
                    public boolean onException(Exception e, StorageReference model, Target<GlideDrawable> target, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(imageView);
    }


    /**
     * Joins item.path and the folder name from StickerPackLoader with slashes and ends with "/".
     * For example, path "packs" and folder "f1" give "packs/f1/".
     */
    public String buildPath(SPItem item, Context context)
    {

        return  item.path+"/"+ StickerPackLoader.getInstance().getFOldPathOf(item,context)+"/";


    }
}
