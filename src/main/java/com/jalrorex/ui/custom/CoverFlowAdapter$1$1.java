package com.jalrorex.ui.custom;

import com.jalrorex.ui.BaseApplication;
import com.bumptech.glide.Glide;

class CoverFlowAdapter$1$1
        implements Runnable {
    final CoverFlowAdapter$1 this$1;
    final byte[] val$bytes_old;

    CoverFlowAdapter$1$1(CoverFlowAdapter$1 this$1, byte[] bytes) {
        this.this$1 = this$1;
        val$bytes_old = bytes;
    }

    @Override
    public void run() {
        Glide.with(BaseApplication.getAppContext()).load(val$bytes_old).asBitmap().into(this$1.val$holder.newImage);
    }
}
