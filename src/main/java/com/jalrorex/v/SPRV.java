/*
 * A horizontal RecyclerView that shows one pack's stickers through a single StickerAdapter built
 * with the view. setPack hands the new pack and the view's context to that adapter.
 */
package com.jalrorex.v;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lannolix.pojo.SPItem;
import com.testing.unittesting.sticker.StickerAdapter;

/**
 * Horizontal strip of a pack's stickers (the pack header row): one StickerAdapter, refilled by
 * setPack.
 */
public class SPRV extends RecyclerView {
    private StickerAdapter adapter;

    public SPRV(Context context) {
        super(context);
        init(context);
    }

    public SPRV(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SPRV(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Every constructor calls this, so the adapter exists before setPack can be called, however
     * the view is created.
     */
    private void init(Context context) {
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new StickerAdapter(context);
        setAdapter(adapter);
    }

    public void setPack(SPItem pack) {
        adapter.setPack(pack, getContext());
    }
}
