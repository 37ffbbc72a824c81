/*
 * Queries the app's sticker providers through a ContentResolver, as an outside client would: one
 * authority serves downloaded packs found under files/stickopack/0, and the other serves the
 * user's own packs under files/mystickers. Each test builds pack folders on disk, then reads
 * metadata, sticker lists and sticker files through content URIs and compares them with the files.
 * The rules tested include the minimum of three stickers, the limit of thirty listed stickers, and
 * empty or null answers for unknown packs.
 */
package com.jalrorex.sapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.jalrorex.utils.ZipUtils;
import com.wellelor.ui.StickerPackLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** WhatsApp's part: it reads the packs from this app's providers. */
@RunWith(RobolectricTestRunner.class)
public class SPContentProviderTest {
    static final String DOWNLOADED = "content://com.stickotext.pro.spstickercontentprovider/";
    static final String MINE = "content://com.stickotext.pro.stickercontentprovider/";
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    @Before
    public void registerProvider() {
        // Creates SPContentProvider and attaches it to the Robolectric resolver, so resolver calls
        // under its authority reach it.
        Robolectric.setupContentProvider(SPContentProvider.class);
    }

    /**
     * Writes a blank w×h ARGB_8888 bitmap as a PNG, making the folder first; the quality of 100
     * has no effect for PNG. EntryActivityTest uses it too.
     */
    public static File image(File folder, String name, int w, int h) throws IOException {
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** An own pack as the pack builder makes it: WebP stickers and icon.png. */
    private File ownPack(String name, int stickers) throws IOException {
        File folder = new File(app.getFilesDir(), "mystickers/" + name);
        // One 300×200 photo in the cache folder is the source of every sticker.
        File photo = image(app.getCacheDir(), "photo.png", 300, 200);
        File sticker = null;
        for (int i = 0; i < stickers; i++) {
            sticker = StickerPackLoader.getInstance().saveAsWebp(photo.getPath(), folder);
            // saveAsWebp chooses its own file name, so each result is renamed to i.webp; 0.webp
            // then feeds the tray icon.
            sticker.renameTo(new File(folder, i + ".webp"));
        }
        StickerPackLoader.getInstance().createTrayIcon(folder, new File(folder, "0.webp"));
        return folder;
    }

    private List<String> column(String uri, String column) {
        List<String> values = new ArrayList<>();
        // Collects one column's value from every row, in cursor order; the cursor is closed
        // afterwards.
        try (Cursor cursor = resolver.query(Uri.parse(uri), null, null, null, null)) {
            while (cursor.moveToNext()) {
                values.add(cursor.getString(cursor.getColumnIndexOrThrow(column)));
            }
        }
        return values;
    }

    private long fileSize(String uri) throws IOException {
        try (ParcelFileDescriptor pfd = resolver.openFileDescriptor(Uri.parse(uri), "r")) {
            // Size of the file the provider opened, which the test compares with the length of the
            // file on disk.
            return pfd.getStatSize();
        }
    }

    @Test
    public void downloadedAndOwnPacksAnswerWhatsApp() throws IOException {
        File downloaded = new File(app.getFilesDir(), "stickopack/0/abc123");
        image(downloaded, "icon.png", 96, 96);
        for (int i = 0; i < 3; i++) {
            image(downloaded, i + ".png", 512, 512);
        }
        ownPack("pack_1", 3);

        // Each authority lists only its own root: abc123 here, and pack_1 under MINE.
        assertEquals(List.of("abc123"), column(DOWNLOADED + "metadata", "sticker_pack_identifier"));
        assertEquals(List.of("STICKERS"), column(DOWNLOADED + "metadata/abc123", "sticker_pack_name"));
        List<String> files = column(DOWNLOADED + "stickers/abc123", "sticker_file_name");
        assertEquals(3, files.size());
        // icon.png lies in the same folder but is not listed as a sticker.
        assertFalse(files.contains("icon.png"));
        for (String file : files) {
            // Each sticker is served with the same size as the file stored on disk.
            assertEquals(new File(downloaded, file).length(), fileSize(DOWNLOADED + "stickers_asset/abc123/" + file));
        }
        assertEquals(new File(downloaded, "icon.png").length(), fileSize(DOWNLOADED + "stickers_asset/abc123/icon.png"));

        assertEquals(List.of("pack_1"), column(MINE + "metadata", "sticker_pack_identifier"));
        assertEquals(List.of("icon.png"), column(MINE + "metadata/pack_1", "sticker_pack_icon"));
        List<String> mine = column(MINE + "stickers/pack_1", "sticker_file_name");
        assertEquals(3, mine.size());
        for (String file : mine) {
            // Own stickers are WebP files written by saveAsWebp, so only a nonzero size is
            // checked.
            assertTrue(fileSize(MINE + "stickers_asset/pack_1/" + file) > 0);
        }
        assertTrue(fileSize(MINE + "stickers_asset/pack_1/icon.png") > 0);
    }

    private byte[] bytes(String uri) throws IOException {
        try (InputStream in = resolver.openInputStream(Uri.parse(uri))) {
            return in.readAllBytes();
        }
    }

    /**
     * Reads three bytes from at, least significant first, as an unsigned number: ff 01 00 gives
     * 0x01ff = 511.
     */
    private static int bits24(byte[] b, int at) {
        return (b[at] & 0xff) | (b[at + 1] & 0xff) << 8 | (b[at + 2] & 0xff) << 16;
    }

    @Test
    public void theSamplePackGivesWhatsAppWebpStickersAndAPngTrayIcon() throws IOException {
        // Unpacks the sample archive from the "stubs.data" folder into stickopack/0, where the
        // folder it holds becomes pack roses.
        ZipUtils.extract(System.getProperty("stubs.data") + "/storage/sp/roses/1.zip",
                new File(app.getFilesDir(), "stickopack/0").getPath());
        List<String> files = column(DOWNLOADED + "stickers/roses", "sticker_file_name");
        assertEquals(3, files.size());
        for (String file : files) {
            byte[] sticker = bytes(DOWNLOADED + "stickers_asset/roses/" + file);
            assertTrue(sticker.length < 100 * 1024);
            // extended WebP header: canvas width - 1 and height - 1
            assertEquals("WEBPVP8X", new String(sticker, 8, 8, StandardCharsets.US_ASCII));
            // A stored 511 means a 512-pixel canvas; bytes 24 to 26 hold the width and bytes 27 to
            // 29 the height.
            assertEquals(511, bits24(sticker, 24));
            assertEquals(511, bits24(sticker, 27));
        }
        byte[] tray = bytes(DOWNLOADED + "stickers_asset/roses/icon.png");
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Decodes only the size into bounds, not the pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(tray, 0, tray.length, bounds);
        // Bytes 1 to 3 of a PNG signature spell PNG.
        assertEquals("PNG", new String(tray, 1, 3, StandardCharsets.US_ASCII));
        assertEquals(96, bounds.outWidth);
        assertEquals(96, bounds.outHeight);
    }

    @Test
    public void packsNeedThreeStickersKnownIdsAndListAtMostThirty() throws IOException {
        // Two stickers, one fewer than the three a pack needs.
        ownPack("small", 2);
        File big = new File(app.getFilesDir(), "mystickers/big");
        for (int i = 0; i < 31; i++) {
            // 31 PNGs named 00 to 30, of which only 30 are listed.
            image(big, String.format("%02d.png", i), 512, 512);
        }

        assertEquals(List.of("big"), column(MINE + "metadata", "sticker_pack_identifier"));
        // small is not listed and gives no stickers.
        assertEquals(0, column(MINE + "stickers/small", "sticker_file_name").size());
        assertEquals(30, column(MINE + "stickers/big", "sticker_file_name").size());

        assertEquals(0, column(MINE + "metadata/unknown", "sticker_pack_identifier").size());
        assertEquals(0, column(MINE + "stickers/unknown", "sticker_file_name").size());
        // big exists only under MINE, so the downloaded-pack authority knows nothing of it.
        assertEquals(0, column(DOWNLOADED + "stickers/big", "sticker_file_name").size());
        // A file in an unknown pack gives a null descriptor rather than an exception.
        assertNull(resolver.openFileDescriptor(Uri.parse(MINE + "stickers_asset/unknown/0.webp"), "r"));
    }
}
