/*
 * Draws an avatar by stacking eight ImageViews, one per body part, each filled from a Firebase
 * Storage path. The layout is inflated into the view in onFinishInflate, so the setImageData
 * methods work only after inflation. Every load goes through loadSignedImage, which resolves the
 * path under the storage root. It then calls loadImage, which fetches the file with Glide and
 * caches it under a signature string, so the same path is fetched again when the signature
 * changes.
 */
package com.jalrorex.ui.sp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.StringSignature;
import com.firebase.ui.storage.images.FirebaseImageLoader;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.stickotext.pro.R;

import java.util.Random;

public class ESSPView extends RelativeLayout {

    private ImageView faceView;
    private ImageView eyeView;
    private ImageView hairView;
    private ImageView lipView;
    private ImageView handView;
    private ImageView dressView;
    private ImageView legView;
    private ImageView glassView;

    private Context context;
    /**
     * Root of the default Firebase Storage bucket; part paths are resolved as children of it.
     */
    StorageReference storageRef;
    Random random;

    public ESSPView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.storageRef = FirebaseStorage.getInstance().getReference();
        random = new Random();
    }

    /**
     * Used for composite avatars. The five optional parts are first made visible, so a part hidden
     * by an earlier call comes back; any part with an empty path is then hidden. Face, lip and eye
     * are always loaded.
     */
    private void applyParts(AvatarBuilder avatar){
        glassView.setVisibility(View.VISIBLE);
        legView.setVisibility(View.VISIBLE);
        hairView.setVisibility(View.VISIBLE);
        handView.setVisibility(View.VISIBLE);
        dressView.setVisibility(View.VISIBLE);
        if (avatar.hairImage.equals(""))
            hairView.setVisibility(View.GONE);
        else
            loadSignedImage(hairView, avatar.hairImage, avatar.date);

        if (avatar.handImage.equals(""))
            handView.setVisibility(View.GONE);
        else
            loadSignedImage(handView, avatar.handImage, avatar.date);

        if (avatar.dressImage.equals(""))
            dressView.setVisibility(View.GONE);
        else
            loadSignedImage(dressView, avatar.dressImage, avatar.date);

        if (avatar.legImage.equals(""))
            legView.setVisibility(View.GONE);
        else
            loadSignedImage(legView, avatar.legImage, avatar.date);

        if (avatar.glassImage.equals(""))
            glassView.setVisibility(View.GONE);
        else
            loadSignedImage(glassView, avatar.glassImage, avatar.date);

        // avatar.date serves as the cache signature for every part, so a new date makes all parts
        // load afresh rather than come from cache.
        loadSignedImage(faceView, avatar.faceImage, avatar.date);
        loadSignedImage(lipView, avatar.lipImage, avatar.date);
        loadSignedImage(eyeView, avatar.eyeImage, avatar.date);
    }

    // Loads a storage image, cached under the given signature.
    public static void loadImage(final StorageReference ref, final ImageView image, String signature, final ProgressBar progressBar) {
        final Context context = image.getContext();

        // Clearing first keeps the previous picture from showing while the new one loads.
        image.setImageDrawable(null);
        // Glide's cache key combines the storage reference with the signature, and SOURCE keeps
        // the downloaded data on disk. For example, the same path with signature "v1" then "v2"
        // downloads twice, while a repeated "v1" reuses the cache.
        Glide.with(context.getApplicationContext())
                .using(new FirebaseImageLoader())
                .load(ref)
                .signature(new StringSignature(signature))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .listener(new RequestListener<StorageReference, GlideDrawable>() {
                    @Override
                    public boolean onResourceReady(GlideDrawable resource, StorageReference model,
                                     Target<GlideDrawable> target, boolean isFromMemoryCache,
                                     boolean isFirstResource) {
                        // Hide the progress bar once the image is ready
                        if (progressBar != null)
                            progressBar.setVisibility (View.GONE );
                        // Returning false lets Glide go on and set the image into the target
                        // itself.
                        return false;
                    }
                    @Override
                    public boolean onException(Exception e, StorageReference model,
                                     Target<GlideDrawable> target, boolean isFirstResource) {
                        // Returning false leaves error handling to Glide; the progress bar, if one
                        // was given, stays visible after a failure.
                        return false;
                    }
                })
                .into(image);
    }

    public void loadSignedImage(final ImageView image, final String url, final String signature) {
        // An empty path skips the load and leaves whatever the view already shows.
        if (url.equals(""))
            return;
        final StorageReference ref = storageRef.child(url);
        loadImage(ref, image, signature, null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Inflate the layout
        ((Activity)context).getLayoutInflater().inflate(R.layout.emoji_view_layout, this);

        faceView = findViewById(R.id.img_face);
        eyeView = findViewById(R.id.img_eye);
        hairView = findViewById(R.id.img_hair);
        lipView = findViewById(R.id.img_lip);
        handView = findViewById(R.id.img_hand);
        dressView = findViewById(R.id.img_dress);
        legView = findViewById(R.id.img_leg);
        glassView = findViewById(R.id.img_glass);
    }

    /**
     * Takes each part's path from intent extras plus one shared signature. Unlike applyParts it
     * changes no visibility, so parts with empty paths keep their old image.
     */
    public void setImageData(Intent data) {
        String faceURL = data.getStringExtra("face_url");
        String dressURL = data.getStringExtra("dress_url");
        String lipURL = data.getStringExtra("lip_url");
        String handURL = data.getStringExtra("hand_url");
        String hairURL = data.getStringExtra("hair_url");
        String eyeURL = data.getStringExtra("eye_url");
        String legURL = data.getStringExtra("leg_url");
        String glassURL = data.getStringExtra("glass_url");
        String signature = data.getStringExtra("signature");

        loadSignedImage(faceView, faceURL, signature);
        loadSignedImage(lipView, lipURL, signature);
        loadSignedImage(hairView, hairURL, signature);
        loadSignedImage(handView, handURL, signature);
        loadSignedImage(eyeView, eyeURL, signature);
        loadSignedImage(dressView, dressURL, signature);
        loadSignedImage(legView, legURL, signature);
        loadSignedImage(glassView, glassURL, signature);
    }

    public void setImageData(AvatarBuilder avatar) {
        // img_type 0 and 1 show only the face; 2 builds the full avatar through applyParts; any
        // other value leaves the views untouched.
        if (avatar.item.img_type == 0 || avatar.item.img_type == 1) {
            loadSignedImage(faceView, avatar.faceImage, avatar.date);
        } else if (avatar.item.img_type == 2) {
            applyParts(avatar);
        }
    }

}
