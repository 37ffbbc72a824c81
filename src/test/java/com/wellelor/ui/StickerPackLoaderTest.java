/*
 * Tests how pack items are filtered by minimum version and display flag, and how StickerPackLoader
 * turns a device image into a webp sticker and tray icon that then appear as an own pack. Both
 * tests use the loader from getInstance and the test Application's files and cache folders.
 */
package com.wellelor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import com.lannolix.pojo.SPItem;
import com.vm.model.StickerPack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class StickerPackLoaderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final StickerPackLoader loader = StickerPackLoader.getInstance();

    /**
     * Builds a child with only id and min_version set; other fields keep SPItem defaults.
     */
    private static SPItem item(String id, int minVersion) {
        SPItem item = new SPItem();
        item.id = id;
        item.min_version = minVersion;
        return item;
    }

    @Test
    public void childrenShowFromTheirMinVersionWhenDisplayed() {
        SPItem parent = new SPItem();
        SPItem current = item("a", 30), newer = item("b", 31), hidden = item("c", 1);
        hidden.display = false;
        for (SPItem child : Arrays.asList(current, newer, hidden)) {
            // Adding with version 30 keeps only a displayed child whose min_version is not above
            // 30: a (30) stays, b (31) and the hidden c are dropped.
            parent.addSPItem(app, child, "30");
        }
        assertEquals(Collections.singletonList(current), parent.splist);
        // a version that is no number counts as the default "30"
        assertTrue(StickerManager.getInstance().isItemVisible(app, current, "beta"));
        assertFalse(StickerManager.getInstance().isItemVisible(app, newer, "beta"));
    }

    @Test
    public void deviceImagesBecomeStickersAndTrayIcon() throws IOException {
        File image = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(300, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File folder = new File(app.getFilesDir(), "mystickers/pack_1");
        // Converts the 300x150 PNG into a .webp file inside pack_1 and returns it; createTrayIcon
        // then makes icon.png from that sticker.
        File sticker = loader.saveAsWebp(image.getPath(), folder);
        assertTrue(sticker.getName().endsWith(".webp"));
        loader.createTrayIcon(folder, sticker);
        // A source path that does not exist gives null.
        assertNull(loader.saveAsWebp(new File(folder, "missing.png").getPath(), folder));

        // The pack is named after its folder, lists only the webp as a sticker and not icon.png,
        // and its single small-sticker path is the sticker's absolute path.
        StickerPack pack = loader.getSortedStickerPacks(app).get(0);
        assertEquals("pack_1", pack.identifier);
        assertEquals(Collections.singletonList(sticker), pack.stickerFiles);
        assertEquals("icon.png", pack.trayIcons.get(0).getName());
        assertEquals(Collections.singletonList(sticker.getAbsolutePath()), loader.getSmallStickerPaths(folder, app));
    }
}
