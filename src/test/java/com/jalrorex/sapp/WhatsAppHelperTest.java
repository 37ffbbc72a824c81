/*
 * Checks WhatsAppHelper's added-pack checks and StickerPackLoader.filterPacks against Whitelist, a
 * test provider registered under the consumer app's whitelist authority, with apps installed
 * through the shadow package manager. Whitelist says yes only for pack "added" of MY_PACKS, so the
 * tests vary the identifier, the authority and which apps are installed.
 */
package com.jalrorex.sapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.vm.model.StickerPack;
import com.wellelor.ui.StickerPackLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WhatsAppHelperTest {
    /**
     * Authority of the own-pack provider, the only one Whitelist says yes for.
     */
    private static final String MY_PACKS = "com.stickotext.pro.stickercontentprovider";
    private final Application app = RuntimeEnvironment.getApplication();

    /** WhatsApp's whitelist check, knowing pack "added" of this app's provider. */
    public static class Whitelist extends ContentProvider {
        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // All three conditions must hold: the identifier "other", or the downloaded-pack
            // authority, gives 0.
            boolean added = uri.getPath().equals("/is_whitelisted")
                    && MY_PACKS.equals(uri.getQueryParameter("authority"))
                    && "added".equals(uri.getQueryParameter("identifier"));
            // One row with one "result" column: 1 for added, 0 otherwise.
            MatrixCursor cursor = new MatrixCursor(new String[]{"result"});
            cursor.addRow(new Object[]{added ? 1 : 0});
            return cursor;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void registerWhitelists() {
        // Only the consumer app's authority gets a provider; the Business app's authority has
        // none.
        Robolectric.setupContentProvider(Whitelist.class, "com.whatsapp.provider.sticker_whitelist_check");
    }

    /** Installs an app of that package name (WhatsApp or its Business app) on the test device. */
    public static void install(String packageName) {
        // The ApplicationInfo gets the package name too, and the package is added to the
        // Robolectric application's shadow package manager.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void addedOnlyWhenInstalledWhatsAppSaysSo() {
        // Nothing is installed yet, so the answer is false even though Whitelist would say yes.
        assertFalse(WhatsAppHelper.isAddedToWhatsApp(app, "added", MY_PACKS));
        assertFalse(WhatsAppHelper.isPackAdded(app, "added", MY_PACKS));

        install(WhatsAppHelper.CONSUMER_PACKAGE);
        assertTrue(WhatsAppHelper.isWhatsAppInstalled(app.getPackageManager()));
        assertTrue(WhatsAppHelper.isAddedToWhatsApp(app, "added", MY_PACKS));
        assertFalse(WhatsAppHelper.isAddedToWhatsApp(app, "other", MY_PACKS));
        assertFalse(WhatsAppHelper.isAddedToWhatsApp(app, "added", "com.stickotext.pro.spstickercontentprovider"));
        // With only the consumer app installed, isPackAdded follows that app's answer.
        assertTrue(WhatsAppHelper.isPackAdded(app, "added", MY_PACKS));

        // Business installed, but its whitelist provider gives no answer: not added there
        install(WhatsAppHelper.BUSINESS_PACKAGE);
        assertFalse(WhatsAppHelper.isAddedToBusinessApp(app, "added", MY_PACKS));
        // Once Business is installed, its answer counts too, and with no answer from it
        // isPackAdded turns false.
        assertFalse(WhatsAppHelper.isPackAdded(app, "added", MY_PACKS));
    }

    @Test
    public void packListMarksAndHidesAddedPacks() {
        install(WhatsAppHelper.CONSUMER_PACKAGE);
        // Identifiers "added" and "fresh"; only the first is whitelisted.
        StickerPack added = new StickerPack("added", "a", null), fresh = new StickerPack("fresh", "f", null);
        ArrayList<StickerPack> packs = new ArrayList<>(Arrays.asList(added, fresh));

        // With false, every pack comes back, each with its added flag set from Whitelist's answer.
        assertEquals(packs, StickerPackLoader.getInstance().filterPacks(app, packs, false));
        assertTrue(added.added);
        assertFalse(fresh.added);
        // With true, the added pack is dropped.
        assertEquals(Arrays.asList(fresh), StickerPackLoader.getInstance().filterPacks(app, packs, true));
    }
}
