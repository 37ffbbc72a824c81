/*
 * Builds one Indexable for the pack plus one per sticker and submits them all in a single update
 * call. Sticker builders are made twice: once as the pack's hasSticker list, and once as
 * standalone entries. Each standalone entry names its pack through a fresh builder that carries
 * the same name and URL.
 */
package com.jalrorex.sticker;

import android.content.Context;

import com.google.firebase.appindexing.FirebaseAppIndex;
import com.google.firebase.appindexing.Indexable;
import com.google.firebase.appindexing.builders.Indexables;
import com.google.firebase.appindexing.builders.StickerBuilder;
import com.google.firebase.appindexing.builders.StickerPackBuilder;
import com.stickotext.pro.R;

import java.util.List;

/**
 * Puts the stickers of StickerUrlSource into the app index: one sticker pack holding them all,
 * and each sticker as part of that pack. A sticker's URL is its place in the list, its image the
 * Storage address.
 */
public class AppIndexUpdater {
    static final String PACK_URL = "stickotext://sticker/pack";
    static final String STICKER_URL_PREFIX = "stickotext://sticker/";

    public static void update(Context context, FirebaseAppIndex index) {
        List<StickerUrl> urls = StickerUrlSource.getStickerUrls();
        String packName = context.getString(R.string.app_name);

        StickerBuilder[] stickers = new StickerBuilder[urls.size()];
        for (int i = 0; i < urls.size(); i++) {
            stickers[i] = stickerBuilder(context, i, urls.get(i));
        }
        StickerPackBuilder pack = Indexables.stickerPackBuilder()
                .setName(packName)
                .setUrl(PACK_URL)
                .setHasSticker(stickers);
        // With an empty list the pack gets no image, and the indexables array then holds only the
        // pack.
        if (!urls.isEmpty())
            pack.setImage(urls.get(0).getUrl());

        // Slot 0 is the pack, so sticker i lands at i + 1; three stickers give an array of four.
        Indexable[] indexables = new Indexable[urls.size() + 1];
        indexables[0] = pack.build();
        for (int i = 0; i < urls.size(); i++) {
            indexables[i + 1] = stickerBuilder(context, i, urls.get(i))
                    .setIsPartOf(Indexables.stickerPackBuilder().setName(packName).setUrl(PACK_URL))
                    .build();
        }
        index.update(indexables);
    }

    private static StickerBuilder stickerBuilder(Context context, int position, StickerUrl url) {
        return Indexables.stickerBuilder()
                .setName(context.getString(R.string.app_name) + " " + (position + 1))
                .setUrl(STICKER_URL_PREFIX + position)
                .setImage(url.getUrl())
                .setKeywords("sticker", "sticko text");
    }
}
