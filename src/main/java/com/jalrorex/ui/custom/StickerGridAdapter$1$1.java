package com.jalrorex.ui.custom;

import com.jalrorex.ui.BaseApplication;
import com.bumptech.glide.Glide;

class StickerGridAdapter$1$1
        implements Runnable {
    final StickerGridAdapter$1 this$1;
    final byte[] val$bytes_old;

    StickerGridAdapter$1$1(StickerGridAdapter$1 this$1, byte[] bytes) {
        this.this$1 = this$1;
        val$bytes_old = bytes;
    }

    @Override
    public void run() {
        Glide.with(BaseApplication.getAppContext()).load(val$bytes_old).asBitmap().into(this$1.val$holder.newImage);
    }
}
