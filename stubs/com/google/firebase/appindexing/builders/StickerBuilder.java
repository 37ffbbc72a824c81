// Stand-in for Firebase App Indexing (com.google.firebase.appindexing.builders.StickerBuilder).
package com.google.firebase.appindexing.builders;

public final class StickerBuilder extends IndexableBuilder<StickerBuilder> {
    StickerBuilder() {
        super("Sticker");
    }

    public StickerBuilder setIsPartOf(StickerPackBuilder... stickerPacks) {
        return put("isPartOf", stickerPacks);
    }
}
