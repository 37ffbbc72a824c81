package com.jalrorex.ui.custom;

import com.jalrorex.ui.BaseApplication;
import com.b.a.g_2;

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
        g_2.b(BaseApplication.getAppContext()).a(val$bytes_old).h().a(this$1.val$holder.newImage);
    }
}
