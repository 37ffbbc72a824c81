/*
 * Runs AppIndexingUpdateService's work once, then reads the entries it left in FirebaseAppIndex
 * through the private map field "index", expecting one entry for the pack and one per sticker URL.
 */
package com.jalrorex.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;


import com.google.firebase.appindexing.FirebaseAppIndex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StickerIndexTest {

    @Test
    public void theIndexingServiceIndexesEveryStickerInOnePack() throws Exception {
        // onHandleWork is called directly with an empty intent, so the work runs on the test
        // thread.
        Robolectric.buildService(AppIndexingUpdateService.class).create().get().onHandleWork(new Intent());
        Field field = FirebaseAppIndex.class.getDeclaredField("index");
        field.setAccessible(true);
        Map<?, ?> index = (Map<?, ?>) field.get(FirebaseAppIndex.getInstance());
        List<StickerUrl> urls = StickerUrlSource.getStickerUrls();
        // One entry per sticker, plus one for the pack.
        assertEquals(urls.size() + 1, index.size());
        String pack = index.get(AppIndexUpdater.PACK_URL).toString();
        // Sticker keys are the prefix plus a zero-based index: with three URLs, the last key is
        // the prefix plus 2.
        String last = index.get(AppIndexUpdater.STICKER_URL_PREFIX + (urls.size() - 1)).toString();
        assertTrue(pack.startsWith("StickerPack") && pack.contains("hasSticker"));
        assertTrue(last.contains(urls.get(urls.size() - 1).getUrl()) && last.contains("isPartOf"));
    }
}
