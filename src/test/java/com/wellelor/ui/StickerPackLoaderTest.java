package com.wellelor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;

import com.jalrorex.utils.ImageHelper;
import com.jalrorex.utils.ZipUtils;
import com.lannolix.pojo.SPItem;
import com.vm.model.DownloadedPack;
import com.vm.model.StickerPack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class StickerPackLoaderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final StickerPackLoader loader = StickerPackLoader.getInstance();

    private static SPItem item(String id, int minVersion) {
        SPItem item = new SPItem();
        item.id = id;
        item.min_version = minVersion;
        return item;
    }

    /** The sample pack of stubs/data: sp/roses/1/png/*.png, archive sp/roses/1.zip. */
    private static SPItem roses() {
        SPItem roses = item("roses", 1);
        roses.path = "sp/roses";
        roses.stickerPath = "png";
        roses.in_count = new ArrayList<>(Collections.singletonList("1"));
        roses.frame_path = "sp/roses";
        roses.fcount = 2;
        return roses;
    }

    @Test
    public void childrenShowFromTheirMinVersionWhenDisplayed() {
        SPItem parent = new SPItem();
        SPItem current = item("a", 30), newer = item("b", 31), hidden = item("c", 1);
        hidden.display = false;
        for (SPItem child : Arrays.asList(current, newer, hidden)) {
            parent.addSPItem(app, child, "30");
        }
        assertEquals(Collections.singletonList(current), parent.splist);
        // a version that is no number counts as the default "30"
        assertTrue(StickerManager.getInstance().isItemVisible(app, current, "beta"));
        assertFalse(StickerManager.getInstance().isItemVisible(app, newer, "beta"));
    }

    @Test
    public void pathsAndIdentifierFollowTheItem() {
        SPItem roses = roses();
        assertEquals("sp/roses/1/png/0.png", loader.getFirstImagePath(roses, app));
        assertEquals("sp/roses/1", loader.getPackBasePath(roses, app));
        assertEquals("2dc8b4c1ec7072a977d45b8b7c3691ec", StickerPackLoader.toIdentifier("sp/roses/1.zip"));
        assertEquals(new File(app.getFilesDir(), "stickopack/0/2dc8b4c1ec7072a977d45b8b7c3691ec").getPath(),
                loader.getZipPath(roses, app));
        // frames: sp/roses/1/frame/{0,1}.png
        assertEquals("sp/roses/1/", ImageHelper.getInstance().buildPath(roses, app));
        assertEquals(2, loader.getFrameCount(roses, app));
        roses.frame_path = null;
        assertEquals(0, StickerManager.getInstance().getFrameCount(roses, app));

        // without stickerPath the folders come from switch_count / frame_count, else the id
        SPItem smiles = item("smiles", 1);
        smiles.path = "sp/smiles";
        assertEquals("smiles", loader.getOldPathOf(smiles, app));
        assertEquals("sp/smiles/smiles", loader.getPackBasePath(smiles, app));
        smiles.switch_count = new ArrayList<>(Collections.singletonList("7"));
        smiles.frame_count = new ArrayList<>(Collections.singletonList("9"));
        assertEquals("7", loader.getOldPathOf(smiles, app));
        assertEquals("9", loader.getFOldPathOf(smiles, app));
    }

    @Test
    public void downloadedPackIsUnpackedUnderItsIdentifier() {
        SPItem roses = roses();
        StickerPackDownloadViewModel viewModel = new StickerPackDownloadViewModel(app);
        viewModel.downloadPack(roses);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(5004, (int) viewModel.getStatus().getValue());
        assertTrue(new File(loader.getZipPath(roses, app), "icon.png").isFile());
        ArrayList<DownloadedPack> packs = StickerManager.getInstance().getDownloadedPacks(app);
        assertEquals(1, packs.size());
        assertEquals(StickerPackLoader.toIdentifier("sp/roses/1.zip"), packs.get(0).identifier);
        assertEquals(4, packs.get(0).getStickerCount());
    }

    @Test
    public void zipEntryOutsideTheFolderIsRefused() throws IOException {
        File zip = new File(app.getCacheDir(), "evil.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("../evil.png"));
            out.write(1);
        }
        File dest = new File(app.getCacheDir(), "out");
        try {
            ZipUtils.extract(zip.getPath(), dest.getPath() + "/");
            throw new AssertionError("extracted");
        } catch (IOException expected) {
            assertFalse(new File(app.getCacheDir(), "evil.png").exists());
        }
    }

    @Test
    public void deviceImagesBecomeStickersAndTrayIcon() throws IOException {
        File image = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(300, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File folder = new File(app.getFilesDir(), "mystickers/pack_1");
        File sticker = loader.saveAsWebp(image.getPath(), folder);
        assertTrue(sticker.getName().endsWith(".webp"));
        loader.createTrayIcon(folder, sticker);
        assertNull(loader.saveAsWebp(new File(folder, "missing.png").getPath(), folder));

        StickerPack pack = loader.getSortedStickerPacks(app).get(0);
        assertEquals("pack_1", pack.identifier);
        assertEquals(Collections.singletonList(sticker), pack.stickerFiles);
        assertEquals("icon.png", pack.trayIcons.get(0).getName());
        assertEquals(Collections.singletonList(sticker.getAbsolutePath()), loader.getSmallStickerPaths(folder, app));
    }
}
