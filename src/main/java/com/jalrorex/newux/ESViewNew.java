/*
 * Stacks eight image layers in a RelativeLayout and fills each from a Firebase Storage path. The
 * layer views are looked up in onFinishInflate, so both setImageData overloads need the layout to
 * be inflated first. One overload takes eight paths and a signature from intent extras. The other
 * takes a StickerGenerator, whose item type decides whether only the face or every layer is drawn.
 * Every load uses its signature string as the cache key.
 */
package com.jalrorex.newux;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalrorex.ui.BaseApplication;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.StringSignature;
import com.firebase.ui.storage.images.FirebaseImageLoader;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.lannolix.pojo.StickoAppItem;
import com.stickotext.pro.R;

import java.util.Random;

public class ESViewNew  extends RelativeLayout{

    private ImageView hairView,faceView, eyeView;
    private ImageView lipView, handView, legView;
    private ImageView dressView, glassView;
    StorageReference storageRef;
    Random random;
    private Context context;

    /**
     * The context is kept and later cast to Activity in onFinishInflate, so this view must be
     * inflated by an activity.
     */
    public ESViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context =  context;

        storageRef = FirebaseStorage.getInstance().getReference();
        random = new Random();
    }

    /**
     * The five optional layers are first made visible again, because an earlier sticker may have
     * hidden them; an empty path then hides that layer. Face, lip and eye are always loaded, and
     * their visibility is never changed.
     */
    private void applyPartData(StickerGenerator sticker)
    {
        glassView.setVisibility(VISIBLE);
        legView.setVisibility(VISIBLE);
        hairView.setVisibility(VISIBLE);
        handView.setVisibility(VISIBLE);
        dressView.setVisibility(VISIBLE);

        if(sticker.hairUrl.equals("")){
            hairView.setVisibility(GONE);
        }
        else{
            loadPartImage(hairView, sticker.hairUrl,sticker.label);
        }
        if(sticker.handUrl.equals("")){
            handView.setVisibility(GONE);
        }
        else{
            loadPartImage(handView, sticker.handUrl,sticker.label);
        }
        if(sticker.dressUrl.equals("")){
            dressView.setVisibility(GONE);
        }
        else{
            loadPartImage(dressView, sticker.dressUrl,sticker.label);
        }
        if(sticker.legUrl.equals("")){
            legView.setVisibility(GONE);
        }
        else{
            loadPartImage(legView, sticker.legUrl,sticker.label);
        }
        if(sticker.glassUrl.equals("")){
            glassView.setVisibility(GONE);
        }
        else{
            loadPartImage(glassView, sticker.glassUrl,sticker.label);
        }
        loadPartImage(faceView, sticker.faceUrl,sticker.label);
        loadPartImage(lipView, sticker.lipUrl,sticker.label);
        loadPartImage(eyeView, sticker.eyeUrl,sticker.label);
    }
    /**
     * An empty path returns at once and leaves the view's current image unchanged. The version
     * string becomes the Glide signature, so a changed version bypasses cached copies, and
     * DiskCacheStrategy.SOURCE keeps the downloaded source on disk. Both listener methods return
     * false, so Glide handles the result as usual.
     */
    public void loadPartImage(ImageView imageView,String imageUrl,String version)
    {
        if(imageUrl.equals(""))
            return;
        StorageReference httpsReference = storageRef.child(imageUrl);

        Glide.with(BaseApplication.getAppContext())
                .using(new FirebaseImageLoader())
                .load(httpsReference)
                .signature(new StringSignature(version))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .listener(new RequestListener<StorageReference, GlideDrawable>() {
            @Override
            public boolean onResourceReady(GlideDrawable resource, StorageReference model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onException(Exception e, StorageReference model, Target<GlideDrawable> target, boolean isFirstResource) {
                return false;
            }
        })
                .into(imageView);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ((Activity)context).getLayoutInflater().inflate(R.layout.emoji_view_layout, this);
        faceView = (ImageView)findViewById(R.id.img_face);
        eyeView = (ImageView)findViewById(R.id.img_eye);
        hairView = (ImageView)findViewById(R.id.img_hair);
        lipView = (ImageView)findViewById(R.id.img_lip);
        handView = (ImageView)findViewById(R.id.img_hand);
        dressView = (ImageView)findViewById(R.id.img_dress);
        legView = (ImageView)findViewById(R.id.img_leg);
        glassView = (ImageView)findViewById(R.id.img_glass);
    }

    /**
     * Reads eight path extras and one shared signature; unlike applyPartData it never changes any
     * layer's visibility.
     */
    public void setImageData(Intent data)
    {
        String faceUrl = data.getStringExtra("face_url");
        String dressUrl = data.getStringExtra("dress_url");
        String lipUrl = data.getStringExtra("lip_url");
        String handUrl = data.getStringExtra("hand_url");
        String hairUrl = data.getStringExtra("hair_url");
        String eyeUrl = data.getStringExtra("eye_url");
        String legUrl = data.getStringExtra("leg_url");
        String glassUrl = data.getStringExtra("glass_url");
        String signature = data.getStringExtra("signature");

        loadPartImage(faceView,faceUrl,signature);
        loadPartImage(lipView,lipUrl,signature);
        loadPartImage(hairView,hairUrl,signature);
        loadPartImage(handView,handUrl,signature);
        loadPartImage(eyeView,eyeUrl,signature);
        loadPartImage(dressView,dressUrl,signature);
        loadPartImage(legView,legUrl,signature);
        loadPartImage(glassView,glassUrl,signature);
    }

    public void setImageData(StickerGenerator sticker)
    {
        // Sticker and joke types draw only the face layer, and custom emoji draw every layer with
        // their visibility rules. Any other type leaves the view unchanged.
        if(sticker.item.type == StickoAppItem.IMAGE_TYPE_STICKER || sticker.item.type == StickoAppItem.IMAGE_TYPE_SAYERI_JOKE){
            loadPartImage(faceView,sticker.faceUrl,sticker.label);
        }
        else if(sticker.item.type == StickoAppItem.IMAGE_TYPE_CUSTOM_EMOJI){
            applyPartData(sticker);
        }
    }
}
