/*
 * Tests StickerPackDownloadViewModel against zip archives written into a temporary folder that the
 * stubs.data system property points at. pack builds an archive and its SPItem, and download runs
 * one download on a fresh model and returns the status once the main looper is idle.
 * checkForUpdate is then tried before and after the archive changes.
 */
package com.wellelor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lannolix.pojo.SPItem;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class StickerPackDownloadViewModelTest {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    /**
     * Holds the property's value from before the test so restoreData can put it back after each
     * test changes it.
     */
    private final String standIn = System.getProperty("stubs.data");
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void restoreData() {
        System.setProperty("stubs.data", standIn);
    }

    /** A pack "x" whose archive is Storage folder/1.zip, holding the given entries. */
    private SPItem pack(String folder, String... entries) throws Exception {
        // With no entries no archive is written, which gives the missing-archive case.
        if (entries.length > 0) {
            File zip = new File(data.getRoot(), "storage/" + folder + "/1.zip");
            zip.getParentFile().mkdirs();
            try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
                for (String entry : entries) {
                    out.putNextEntry(new ZipEntry(entry));
                    // Each entry holds the same three bytes; only entry names differ between
                    // cases.
                    out.write(new byte[]{1, 2, 3});
                    out.closeEntry();
                }
            }
        }
        SPItem item = new SPItem();
        item.id = "x";
        item.path = folder;
        item.stickerPath = "png";
        item.in_count = new ArrayList<>(Collections.singletonList("1"));
        return item;
    }

    private int download(SPItem item) {
        StickerPackDownloadViewModel model = new StickerPackDownloadViewModel(app);
        model.downloadPack(item);
        // Idling delivers the status posted to the main thread; the status must be set by then, as
        // a null value cannot unbox to int.
        shadowOf(Looper.getMainLooper()).idle();
        return model.getStatus().getValue();
    }

    /** 5001 no archive, 5003 no folder named after the item. */
    @Test
    public void failedDownloadsReportWhy() throws Exception {
        System.setProperty("stubs.data", data.getRoot().getPath());
        assertEquals(5001, download(pack("none")));
        assertEquals(5003, download(pack("other", "y/0.png")));
        // An archive holding x/0.png, inside a folder named after the item id x, gives 5004.
        assertEquals(5004, download(pack("good", "x/0.png")));
    }

    /** After a download, a changed archive in Storage is reported as an update; an unchanged one is not. */
    @Test
    public void changedArchiveIsAnUpdate() throws Exception {
        System.setProperty("stubs.data", data.getRoot().getPath());
        SPItem item = pack("good", "x/0.png");
        assertEquals(5004, download(item));
        StickerPackDownloadViewModel model = new StickerPackDownloadViewModel(app);
        model.checkForUpdate(item);
        shadowOf(Looper.getMainLooper()).idle();
        // An unchanged archive leaves the flag unset, null rather than false.
        assertNull(model.getPackUpdateAvailable().getValue());

        // Rewrites the same 1.zip with a second entry, so the archive now differs from the one
        // downloaded.
        pack("good", "x/0.png", "x/1.png");
        model.checkForUpdate(item);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(model.getPackUpdateAvailable().getValue());
    }
}
