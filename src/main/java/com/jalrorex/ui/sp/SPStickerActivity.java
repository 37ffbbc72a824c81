/*
 * Sticker grid screen that starts SPTabActivity and finishes during creation, while still setting
 * up a one-column list for the item stored in ImageHelper. As the AppActionListener given to
 * StickerAdapter, it turns picks into launches of SActivity. Each launch carries an action naming
 * the source (a URL path, a base64 PNG, or part URLs for a generated sticker) plus an app name.
 * The remaining callbacks do nothing.
 */
package com.jalrorex.ui.sp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.newux.AppActionListener;
import com.jalrorex.newux.StickerGenerator;
import com.jalrorex.ui.SActivity;
import com.jalrorex.utils.AppConfig;
import com.jalrorex.utils.ImageHelper;
import com.jalrorex.v.SPTabActivity;
import com.lannolix.pojo.SPItem;
import com.lannolix.pojo.StickoAppItem;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.stickotext.pro.R;
import com.testing.unittesting.adapter.StickerAdapter;

import java.io.ByteArrayOutputStream;

public class SPStickerActivity extends AppCompatActivity implements AppActionListener {
    RecyclerView stickerList;
    StorageReference storageRef;
    private SPItem item;

    private FirebaseAnalytics analytics;

    private String phone;

    /**
     * Uses a one-column grid and passes this activity as the listener, so sticker picks come back
     * to the callbacks below; the scroll to the top is posted 200 ms later, once the adapter has
     * had time to lay out.
     */
    private void showStickers(final SPItem item) {
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        stickerList.setLayoutManager(layoutManager);

        StickerAdapter adapter =
                new StickerAdapter(SPStickerActivity.this, item, 0, this);
        stickerList.setAdapter(adapter);
        stickerList.postDelayed(new Runnable() {
            @Override
            public void run() {
                stickerList.getLayoutManager().scrollToPosition(0);
            }
        }, 200);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sp_sticker_grid);
        Intent intent = new Intent();
        intent.setClass(this, SPTabActivity.class);
        // finish() only schedules closing; the rest of onCreate still runs while SPTabActivity
        // opens in its place.
        startActivity(intent);
        finish();
        analytics = FirebaseAnalytics.getInstance(this);
        FirebaseApp.initializeApp(getApplicationContext());
        FirebaseStorage storage = FirebaseStorage.getInstance();
        storageRef = storage.getReference();

        stickerList = (RecyclerView) findViewById(R.id.sticker_list);

        // The item must already be set in ImageHelper, since reading tel and building the list
        // both dereference it.
        item = ImageHelper.getInstance().getItem();
        phone = item.tel;
        showStickers(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared item when this screen ends.
        ImageHelper.getInstance().setItem(null);
    }

    @Override
    public void onSpItemPicked(String path, SPItem item) {
        Intent intent = new Intent("image_from_url");
        intent.putExtra("bitmap", path);
        // The signature is the stored preference keyed by the picked path.
        intent.putExtra("signature", AppConfig.getInstance().getPreference(this, path));
        intent.putExtra("appname", item.name);
        intent.setClass(this, SActivity.class);
        startActivity(intent);
    }

    @Override
    public void onSpPackSelected(AvatarBuilder builder) {

    }

    @Override
    public void onTextChosen(String category, String quoteType, String text) {

    }

    @Override
    public void onBitmapSaved(Bitmap bitmap, String name) {
        Intent intent = new Intent("image_from_bitmap");
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The bitmap is compressed to PNG, where the quality value of 100 has no effect, and sent
        // as Base64 text in the "bitmap" extra.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        String base64 = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
        intent.putExtra("bitmap", base64);
        intent.putExtra("appname", name);
        intent.setClass(this, SActivity.class);
        startActivity(intent);
    }

    @Override
    public void onBitmapReady(Bitmap bmp) {

    }

    @Override
    public void onViewAction(View v, int pos, int type) {
    }

    @Override
    public void onStickerGenerated(StickerGenerator generator) {
        // Each body part's URL goes in its own extra, with the generator item's date as the
        // signature; for this action the "bitmap" extra holds the fixed text "fake".
        Intent intent = new Intent("image_from_ce_url");
        intent.putExtra("bitmap", "fake");
        intent.putExtra("dress_url", generator.dressUrl);
        intent.putExtra("face_url", generator.faceUrl);
        intent.putExtra("lip_url", generator.lipUrl);
        intent.putExtra("hand_url", generator.handUrl);
        intent.putExtra("hair_url", generator.hairUrl);

        intent.putExtra("leg_url", generator.legUrl);
        intent.putExtra("eye_url", generator.eyeUrl);
        intent.putExtra("glass_url", generator.glassUrl);

        intent.putExtra("signature", generator.item.date);
        intent.putExtra("appname", generator.item.appName);
        intent.setClass(this, SActivity.class);
        startActivity(intent);
    }

    @Override
    public void onAppPicked(String path, String signature, StickoAppItem item) {

        // Same launch as onSpItemPicked, except that the caller supplies the signature.
        Intent intent = new Intent("image_from_url");
        intent.putExtra("bitmap", path);
        intent.putExtra("signature", signature);
        intent.putExtra("appname", item.appName);
        intent.setClass(this, SActivity.class);
        startActivity(intent);
    }
}
