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
import com.b.a.g_2;
import com.lannolix.pojo.SPItem;
import com.lannolix.pojo.WAppItem;
import com.stickotext.pro.R;
import com.wellelor.ui.StickerPackLoader;

/**
 * Lazy singleton that holds paths read from Firestore and helpers that load Storage images through
 * a cached key.
 */
public class ImageHelper {


    public Bitmap placeholder;
    private static ImageHelper instance;
    private SPItem selectedItem;


    public String christmasPath = "";
    public String shapePath = "";

    /**
     * Counts stay 0 and paths stay empty until the Firestore reads finish. They keep those values
     * if a read fails or the document is absent.
     */
    public int christmasCount = 0;
    public int shapeCount = 0;

    public String cachePath = "";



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
        SActivity.setupPaint(paint);
    }



    public static Paint createPaint() {
        return new Paint(AppConfig.flags);
    }

    /**
     * Removes any transfer mode so later draws with this paint are not composited.
     */
    public static void clearXfermode(final Paint paint) {
        paint.setXfermode(null);
    }



    /**
     * The progress bar is hidden only in the callback that receives the resource. The callback
     * that receives an Exception leaves the bar visible.
     */
    public static void loadImage(Context context, com.google.firebase.storage.l ref, com.b.a.i.b_2 key, ProgressBar progressBar, ImageView imageView) {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        // The old drawable is cleared first so a reused ImageView does not show a stale picture
        // while loading.
        imageView.setImageDrawable(null);

        g_2.b(context.getApplicationContext())
                .a(new com.c.a.a.a.a_2())
                .a(ref).a(key)
                .a(com.b.a.d.b.b_2.SOURCE)
                .a(new com.b.a.h.d_2<com.google.firebase.storage.l, com.b.a.d.d.b.b_2>() {
                    @Override
                    public boolean a(com.b.a.d.d.b.b_2 resource, com.google.firebase.storage.l model, com.b.a.h.b.j<com.b.a.d.d.b.b_2> target, boolean isFirstResource, boolean isFromMemoryCache) {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    return false;
                }

                    @Override
                    public boolean a(Exception e, com.google.firebase.storage.l model, com.b.a.h.b.j<com.b.a.d.d.b.b_2> target, boolean isFirstResource) {
                    return false;
                }

                }).a(imageView);
    }

    /**
     * Like the other overload, but shareView also stays hidden until the resource arrives.
     */
    public static void loadImage(Context context, com.google.firebase.storage.l ref, com.b.a.i.b_2 key, ShareView shareView, ImageView imageView,ProgressBar progressBar) {

        if (shareView != null) {
            shareView.setVisibility(View.GONE);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
        imageView.setImageDrawable(null);
        g_2.b(context.getApplicationContext()).a(new com.c.a.a.a.a_2()).a(ref).a(key).a(com.b.a.d.b.b_2.SOURCE)
                .a(new com.b.a.h.d_2<com.google.firebase.storage.l, com.b.a.d.d.b.b_2>() {
                    @Override
                    public boolean a(com.b.a.d.d.b.b_2 resource, com.google.firebase.storage.l model, com.b.a.h.b.j<com.b.a.d.d.b.b_2> target, boolean isFirstResource, boolean isFromMemoryCache) {
                        if(shareView!=null) {
                            shareView.setVisibility(View.VISIBLE);
                        }
                        if(progressBar!=null){
                            progressBar.setVisibility(View.GONE);
                        }
                        return false;
                    }

                    @Override
                    public boolean a(Exception e, com.google.firebase.storage.l model, com.b.a.h.b.j<com.b.a.d.d.b.b_2> target, boolean isFirstResource) {
                        return false;
                    }
                }).a(imageView);
    }


    /**
     * Anything cached in preferences under ref.a() is loaded at once. ref.d() is then queried, and
     * when its result differs from the cache, or nothing was cached, that result is stored and
     * loaded again.
     */
    public static void loadStorageImage(com.google.firebase.storage.l ref, ImageView imageView, ProgressBar progressBar)
    {


        Context context = imageView.getContext();
        // Takes the context from the view; the other overload uses the application context
        // instead.
        final String path = AppConfig.getInstance().getPreference(context, ref.a());
        imageView.setImageDrawable(null);
        if(!StringUtils.isBlank(path))
        {


            loadImage(context,ref,new com.b.a.i.b_2(path),progressBar,imageView);

        }
        ref.d().a(new com.google.android.gms.f.g<com.google.firebase.storage.k>() {
            @Override
            public void a(com.google.firebase.storage.k snapshot) {
                AppConfig.getInstance();
                final String url = snapshot.a();
                // An unchanged result is skipped, so a cached image is not loaded a second time.
                if (StringUtils.isBlank(path) || !path.equals(url)) {
                    AppConfig.getInstance().putPreference(context, ref.a(), url);
                    loadImage(context,ref,new com.b.a.i.b_2(url),progressBar,imageView);
                }

            }
        })
                .a(new com.google.android.gms.f.f() {
                    // Failures are ignored, so an image that was never cached stays blank.
                    @Override
                    public void a(Exception e) {
                    }
                });

    }
    public static void loadStorageImage(com.google.firebase.storage.l ref, ImageView imageView,ShareView shareView, ProgressBar progressBar) {
        // Uses the application context, so the view's context is not needed.
        Context context =BaseApplication.getAppContext();
        final String path = AppConfig.getInstance().getPreference(context, ref.a());
        imageView.setImageDrawable(null);

        if(!StringUtils.isBlank(path))
        {

            loadImage(context,ref,new com.b.a.i.b_2(path),shareView,imageView,progressBar);
        }


        ref.d().a(new com.google.android.gms.f.g<com.google.firebase.storage.k>() {
            @Override
            public void a(com.google.firebase.storage.k snapshot) {
                AppConfig.getInstance();
                final String url = snapshot.a();
                if (StringUtils.isBlank(path) || !path.equals(url)) {
                    AppConfig.getInstance().putPreference(context, ref.a(), url);
                    loadImage(context,ref,new com.b.a.i.b_2(url),shareView,imageView,progressBar);

                }

            }
        }).a(new com.google.android.gms.f.f() {
            @Override
            public void a(Exception e) {

            }
        });
    }
    /**
     * Created on the first call, which also starts the Firestore reads.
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
        com.google.firebase.firestore.k firestore = com.google.firebase.firestore.k.a();
        // Reads app_data/<WA_DB_VERSION>/temp/christmas. The fields are set asynchronously, so
        // readers that run earlier still see "" and 0.
        firestore.a("app_data").a("" + WAppItem.WA_DB_VERSION).a("temp").a("christmas").c().a(new com.google.android.gms.f.e<com.google.firebase.firestore.g_2>() {
            @Override
            public void a(com.google.android.gms.f.k<com.google.firebase.firestore.g_2> task) {
                if (task.b()) {

                    com.google.firebase.firestore.g_2 document = task.d();

                    if (document.c()) {


                        christmasPath = document.a("path").toString();
                        christmasCount = document.b("count").intValue();


                    }
                }

            }
        });


        // Same as the christmas read, for the shape document.
        firestore.a("app_data").a("" + WAppItem.WA_DB_VERSION).a("temp").a("shape").c().a(new com.google.android.gms.f.e<com.google.firebase.firestore.g_2>() {
            @Override
            public void a(com.google.android.gms.f.k<com.google.firebase.firestore.g_2> task) {
                if (task.b()) {

                    com.google.firebase.firestore.g_2 document = task.d();

                    if (document.c()) {


                        shapePath = document.a("path").toString();
                        shapeCount = document.b("count").intValue();



                    }
                }

            }
        });

    }

    /**
     * A blank path shows the bundled library icon. Otherwise the same cached-then-refresh flow as
     * loadStorageImage applies, with the result set as the menu icon.
     */
    public void loadMenuIcon(final Context context, com.google.firebase.storage.l ref, final MenuItem menuItem, final ImageView imageView, String path) {

        if(StringUtils.isBlank(path)) {
            menuItem.setIcon(R.drawable.ic_photo_library_black_24dp);
        }else {
            final com.google.firebase.storage.l pathRef = ref.a(path);

            final String cached = AppConfig.getInstance().getPreference(context, pathRef.a());

            if(!StringUtils.isBlank(cached))
            {
                loadIntoIcon(pathRef,new com.b.a.i.b_2(cached),imageView,menuItem);
            }

            pathRef.d().a(new com.google.android.gms.f.g<com.google.firebase.storage.k>() {
                @Override
                public void a(com.google.firebase.storage.k snapshot) {
                    AppConfig.getInstance();
                    final String url = snapshot.a();

                    if (StringUtils.isBlank(cached) || !cached.equals(url)) {
                        AppConfig.getInstance().putPreference(context, pathRef.a(), url);
                        loadIntoIcon(pathRef,new com.b.a.i.b_2(url), imageView,menuItem);
                    }

                }
            })
                    .a(new com.google.android.gms.f.f() {
                        @Override
                        public void a(Exception e) {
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
     * The loaded resource is set as the menu icon and also requested into imageView.
     */
    public void loadIntoIcon(com.google.firebase.storage.l ref, final com.b.a.i.b_2 key, ImageView imageView, final MenuItem menuItem) {
        imageView.getContext();
        imageView.setImageDrawable(null);
        g_2.b(BaseApplication.getAppContext())
                .a(new com.c.a.a.a.a_2())
                .a(ref).a(key)
                .a(com.b.a.d.b.b_2.SOURCE)
                .a(new com.b.a.h.d_2<com.google.firebase.storage.l, com.b.a.d.d.b.b_2>() {
                    @Override
                    public boolean a(com.b.a.d.d.b.b_2 resource, com.google.firebase.storage.l model, com.b.a.h.b.j<com.b.a.d.d.b.b_2> target, boolean isFirstResource, boolean isFromMemoryCache) {

                        menuItem.setIcon(resource);

                        return false;
                    }

                    @Override
                    public boolean a(Exception e, com.google.firebase.storage.l model, com.b.a.h.b.j<com.b.a.d.d.b.b_2> target, boolean isFirstResource) {
                        return false;
                    }
                })
                .a(imageView);
    }


    /**
     * Joins item.path and the folder from StickerPackLoader, each followed by "/". For example,
     * "packs" and "f1" give "packs/f1/".
     */
    public String buildPath(SPItem item, Context context)
    {

        return  item.path+"/"+ StickerPackLoader.getInstance().getFOldPathOf(item,context)+"/";


    }
}
