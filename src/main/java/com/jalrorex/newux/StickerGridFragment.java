/*
 * Shows one app's stickers in a grid and turns each pick into an editor launch. onCreateView reads
 * the app item from the arguments and chooses one of three set-ups by its appName; the adapters it
 * installs get this fragment as their AppActionListener. Each pick callback builds an Intent whose
 * action names the kind of payload and whose extras carry it, and openEditor then points that
 * Intent at SActivity. Four of the listener's callbacks do nothing here.
 */
package com.jalrorex.newux;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.storage.FirebaseStorage;
import com.jalrorex.ui.SActivity;
import com.jalrorex.ui.custom.EmojiRecyclerAdapter;
import com.jalrorex.ui.sp.AvatarBuilder;
import com.jalrorex.utils.AppConfig;
import com.jalrorex.utils.ImageHelper;
import com.lannolix.pojo.SPItem;
import com.lannolix.pojo.StickoAppItem;
import com.stickotext.pro.R;

import java.io.ByteArrayOutputStream;

/**
 * Page 1 of AppCategoryActivity: the stickers of one app in three columns (the first emoji tab
 * for native_emoji, the pro app's store button for the made-up "pro" item). A picked sticker
 * opens the editor with the action that tells it how to read the sticker.
 */
public class StickerGridFragment extends Fragment implements AppActionListener {

    /**
     * Null until onCreateView has read it from the arguments.
     */
    private StickoAppItem item;

    /**
     * The item travels in the arguments Bundle, so it comes back when the system recreates the
     * fragment; StickoAppItem must therefore be Serializable.
     */
    public static StickerGridFragment newInstance(StickoAppItem app) {
        StickerGridFragment fragment = new StickerGridFragment();
        Bundle b = new Bundle();
        b.putSerializable("app_item", app);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.app_sticker_grid, container, false);
        item = (StickoAppItem) getArguments().getSerializable("app_item");
        RecyclerView list = rootView.findViewById(R.id.sticker_list);
        list.setLayoutManager(new GridLayoutManager(getActivity(), 3));

        // appName must not be null here. The pro item gets no adapter, so its list stays empty and
        // only the install image and store button show.
        if (item.appName.equals("pro")) {
            ImageView installImage = rootView.findViewById(R.id.app_install_image);
            View download = rootView.findViewById(R.id.play_download);
            installImage.setVisibility(View.VISIBLE);
            download.setVisibility(View.VISIBLE);
            ImageHelper.loadStorageImage(FirebaseStorage.getInstance().getReference()
                    .child("sgn/image/ic_download.png"), installImage, null);
            download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.stickotext.pro")));
                }
            });
        } else if (item.appName.equals("native_emoji")) {
            // Only the first tab's emojis are shown; mTabs must hold at least one entry or get(0)
            // throws.
            list.setAdapter(new EmojiRecyclerAdapter(getActivity(), item.mTabs.get(0), this));
        } else {
            list.setAdapter(new StickerAdapter(getActivity(), item, this));
        }
        return rootView;
    }

    /**
     * setClass keeps the action and extras the caller put on the Intent, so every pick kind
     * reaches the same editor.
     */
    private void openEditor(Intent intent) {
        intent.setClass(getActivity(), SActivity.class);
        startActivity(intent);
    }

    @Override
    public void onAppPicked(String path, String signature, StickoAppItem app) {
        Intent intent = new Intent("image_from_url");
        // Under this action the bitmap extra holds a Storage path, not image data.
        intent.putExtra("bitmap", path);
        intent.putExtra("signature", signature);
        intent.putExtra("appname", app.appName);
        openEditor(intent);
    }

    @Override
    public void onSpItemPicked(String path, SPItem spItem) {
        Intent intent = new Intent("image_from_url");
        intent.putExtra("bitmap", path);
        // The signature is read from AppConfig preferences keyed by the same path.
        intent.putExtra("signature", AppConfig.getInstance().getPreference(getActivity(), path));
        intent.putExtra("appname", spItem.name);
        openEditor(intent);
    }

    /** The bitmap travels as Base64 PNG text in the "bitmap" extra. */
    @Override
    public void onBitmapSaved(Bitmap bitmap, String name) {
        Intent intent = new Intent("image_from_bitmap");
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 100 has no effect; the bytes then become Base64 text,
        // which with DEFAULT flags includes line breaks.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        intent.putExtra("bitmap", Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT));
        intent.putExtra("appname", name);
        openEditor(intent);
    }

    /** Every part URL of the avatar, with the app's date as signature. */
    @Override
    public void onStickerGenerated(StickerGenerator generator) {
        Intent intent = new Intent("image_from_ce_url");
        intent.putExtra("bitmap", "fake");
        intent.putExtra("face_url", generator.faceUrl);
        intent.putExtra("hair_url", generator.hairUrl);
        intent.putExtra("lip_url", generator.lipUrl);
        intent.putExtra("eye_url", generator.eyeUrl);
        intent.putExtra("dress_url", generator.dressUrl);
        intent.putExtra("leg_url", generator.legUrl);
        intent.putExtra("glass_url", generator.glassUrl);
        intent.putExtra("hand_url", generator.handUrl);
        intent.putExtra("signature", generator.item.date);
        intent.putExtra("appname", generator.item.appName);
        openEditor(intent);
    }

    @Override
    public void onViewAction(View view, int stickerIndex, int type) {
    }

    /**
     * StickerAdapter calls onBitmapReady only on the sticker2 StickerGridFragment, so taps from
     * this grid never reach this empty method.
     */
    @Override
    public void onBitmapReady(Bitmap bmp) {
    }

    @Override
    public void onSpPackSelected(AvatarBuilder avatarBuilder) {
    }

    @Override
    public void onTextChosen(String category, String quoteType, String text) {
    }
}
