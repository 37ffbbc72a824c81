/*
 * Stacks image layers (face, eye, hair, lip, hand, dress, leg, glass) into one avatar and fills
 * each layer from a Firebase Storage path. The paths come either as Intent extras or from a
 * RandomAvatarBuilder. Both routes pass each path, with one shared signature string, to
 * loadImageUrl, which resolves it against the storage root taken in the constructor and hands it
 * to Glide. The layer views are found in onFinishInflate, so no setImageData call may come before
 * inflation.
 */
package com.jalrorex.ui.custom;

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

public class ESView extends RelativeLayout {
    private Context context;
    StorageReference storage;
    Random random;
    private ImageView faceView;
    private ImageView glassView;
    private ImageView legView;
    private ImageView dressView;
    private ImageView handView;
    private ImageView hairView;
    private ImageView eyeView;

    private ImageView lipView;

    public ESView(Context context, AttributeSet attrs){
        super(context, attrs);
        this.context = context;
        // The storage root is held once, and every layer path is resolved as a child of it.
        final FirebaseStorage instance = FirebaseStorage.getInstance();
        storage = instance.getReference();
        random = new Random();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // As in the other panels, the context must be an Activity for this cast and for inflation.
        Activity activity = (Activity) context;
        activity.getLayoutInflater().inflate(R.layout.emoji_view_layout, this);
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
     * Each of these extras must be present, since loadImageUrl calls equals on the path it
     * receives. The "signature" extra is shared by every layer, so changing it makes Glide treat
     * all layers as new images.
     */
    public void setImageData(Intent intent) {

        String mFaceUrl = intent.getStringExtra("face_url");
        String mDressUrl = intent.getStringExtra("dress_url");
        String mLipUrl = intent.getStringExtra("lip_url");
        String mHandUrl = intent.getStringExtra("hand_url");
        String mHairUrl = intent.getStringExtra("hair_url");
        String mEyeUrl = intent.getStringExtra("eye_url");
        String mLegUrl = intent.getStringExtra("leg_url");
        String mGlassUrl = intent.getStringExtra("glass_url");

        String avatarUrl = intent.getStringExtra("signature");

        loadImageUrl(faceView,mFaceUrl, avatarUrl);
        loadImageUrl(lipView, mLipUrl, avatarUrl);
        loadImageUrl(hairView, mHairUrl, avatarUrl);
        loadImageUrl(handView, mHandUrl, avatarUrl);
        loadImageUrl(eyeView, mEyeUrl, avatarUrl);
        loadImageUrl(dressView, mDressUrl, avatarUrl);
        loadImageUrl(legView, mLegUrl, avatarUrl);
        loadImageUrl(glassView, mGlassUrl, avatarUrl);

    }

    /**
     * Types 0 and 1 load only the face layer, type 2 loads every layer, and any other type leaves
     * the view unchanged.
     */
    public void setImageData(RandomAvatarBuilder avatarConfig){
        if(avatarConfig.config.type == 0 || avatarConfig.config.type ==1){
            // load avatar data
            loadImageUrl(faceView, avatarConfig.faceUrl, avatarConfig.avatarUrl);

        }else if(avatarConfig.config.type == 2){
            applyEmojiData(avatarConfig);
        }
    }

    /**
     * The optional layers are made visible first, because an earlier avatar may have hidden some
     * of them. Each optional layer with an empty URL is then hidden instead of loaded: hairUrl ""
     * hides the hair view, while a non-empty hairUrl loads it. Face, lip and eye are never hidden
     * here, and an empty URL for them only skips the load, keeping the earlier image.
     */
    private void applyEmojiData(RandomAvatarBuilder avatarData) {

        // make sure all the other component are visible
        glassView.setVisibility(VISIBLE);
        legView.setVisibility(VISIBLE);
        hairView.setVisibility(VISIBLE);
        handView.setVisibility(VISIBLE);
        dressView.setVisibility(VISIBLE);

        if(avatarData.hairUrl.equals(""))
            hairView.setVisibility(GONE);
        else
            loadImageUrl(hairView, avatarData.hairUrl, avatarData.avatarUrl);
        if(avatarData.handUrl.equals(""))
            handView.setVisibility(GONE);
        else
            loadImageUrl(handView, avatarData.handUrl, avatarData.avatarUrl);
        if(avatarData.dressUrl.equals(""))
            dressView.setVisibility(GONE);
        else
            loadImageUrl(dressView, avatarData.dressUrl, avatarData.avatarUrl);
        if(avatarData.legUrl.equals(""))
            legView.setVisibility(GONE);
        else
            loadImageUrl(legView, avatarData.legUrl, avatarData.avatarUrl);
        if(avatarData.glassUrl.equals(""))
            glassView.setVisibility(GONE);
        else
            loadImageUrl(glassView, avatarData.glassUrl, avatarData.avatarUrl);


        // for human image
        loadImageUrl(faceView,avatarData.faceUrl, avatarData.avatarUrl);



        loadImageUrl(lipView, avatarData.lipUrl, avatarData.avatarUrl);
        loadImageUrl(eyeView, avatarData.eyeUrl, avatarData.avatarUrl);
    }

    /**
     * @param view, imageview to be set the image
     *
     */

    public void loadImageUrl(ImageView view, String imagePath, String signature) {

        // An empty path returns before any Glide call, so the view keeps its current drawable
        // instead of being cleared.
        if(imagePath.equals(""))
            return;
        loadImage(storage.child(imagePath), view,signature,null);
    }

    /**
     * The view is cleared before the request so an old image doesn't show while the new one loads.
     * The signature is part of Glide's cache key: the same path with a new signature is fetched
     * again, and with the same signature it can come from cache. SOURCE disk caching stores the
     * downloaded data, not resized results. The progress bar, if one is given, is hidden only on
     * success.
     */
    public static void loadImage(StorageReference imageRef, ImageView imageview, String signature, final ProgressBar progress) {
        Context context = imageview.getContext();
        imageview.setImageDrawable(null);
        Glide.with(context.getApplicationContext())

                .using(new FirebaseImageLoader())
                .load(imageRef)
                .signature(new StringSignature(signature))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .listener(new RequestListener<StorageReference, GlideDrawable>() {
                    @Override
                    public boolean onResourceReady(GlideDrawable resource, StorageReference model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        if(progress != null)
                            progress.setVisibility(View.GONE);
                        // Returning false lets Glide set the image into the view itself.
                        return false;
                    }

                    @Override
                    public boolean onException(Exception e, StorageReference model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // Returning false leaves failure handling to Glide.
                        return false;
                    }
                })
                .into(imageview);


    }
}
