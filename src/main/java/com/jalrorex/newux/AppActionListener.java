/*
 * Callbacks a host implements to hear of a view action on a sticker index, a generated sticker, a
 * bitmap that is ready or saved, and the picking of a pack, a pack item, an app or a text.
 */
package com.jalrorex.newux;

import android.graphics.Bitmap;
import android.view.View;

import com.jalrorex.ui.sp.AvatarBuilder;
import com.lannolix.pojo.SPItem;
import com.lannolix.pojo.StickoAppItem;

public interface AppActionListener {
    public void onViewAction(final View view,
                             int stickerIndex, int type);
    public void onStickerGenerated(StickerGenerator generator);
    public void onBitmapReady(Bitmap bmp);
    public void onBitmapSaved(Bitmap bitmap,String path);
    public void onSpPackSelected(AvatarBuilder item);
    public void onSpItemPicked(String packName, SPItem item);
    public void onAppPicked(String cat, String app, StickoAppItem item);
    public void onTextChosen(String category, String quoteType, String text);
}
