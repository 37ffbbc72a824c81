/*
 * Checks that FontLoaderViewModel.loadAllFonts asks the font provider for every family of
 * R.array.test_cases, in order. It installs a package named com.google.android.gms, signed with
 * the first certificate of the GMS fonts cert array, and registers the Fonts provider under the
 * fonts authority for that package. The Fonts provider records each query and returns no rows.
 * Requests run on another thread, so the test polls the shared list until enough entries arrive or
 * time runs out.
 */
package com.testing.unittesting.sticker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.util.Base64;

import com.stickotext.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FontLoaderViewModelTest {
    /**
     * Synchronized because the provider adds entries on the view model's thread while the test
     * thread reads the size.
     */
    static final List<String> queries = Collections.synchronizedList(new ArrayList<String>());

    /** The Google Fonts provider: records each font query and has no font. */
    public static class Fonts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // args[0] holds the query text in the form name=<family>; a query with no args would
            // throw here.
            queries.add(args[0]);
            // An empty cursor with the caller's columns means every request ends with no font
            // found.
            return new MatrixCursor(projection);
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Each family of R.array.test_cases is asked of the provider as "name=<family>". */
    @Test
    public void everyTestCaseFontIsRequestedByName() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        // signed with the published certificate that the certs array names
        gms.signatures = new Signature[]{new Signature(Base64.decode(
                app.getResources().getStringArray(R.array.com_google_android_gms_fonts_certs_prod)[0], Base64.DEFAULT))};
        shadowOf(app.getPackageManager()).installPackage(gms);
        // The ProviderInfo lets the package manager resolve the fonts authority to the fake
        // package, which is how the lookup finds the provider and its signer.
        ProviderInfo provider = new ProviderInfo();
        provider.authority = "com.google.android.gms.fonts";
        provider.packageName = gms.packageName;
        provider.name = Fonts.class.getName();
        shadowOf(app.getPackageManager()).addOrUpdateProvider(provider);
        Robolectric.setupContentProvider(Fonts.class, provider.authority);
        // Cleared after setup, so only queries made by loadAllFonts are counted.
        queries.clear();

        new FontLoaderViewModel(app).loadAllFonts();

        String[] families = app.getResources().getStringArray(R.array.test_cases);
        // the requests run on the view model's own thread
        for (int i = 0; i < 500 && queries.size() < families.length; i++) {
            Thread.sleep(10);
        }
        List<String> expected = new ArrayList<>();
        for (String family : families) expected.add("name=" + family);
        // Count and order must both match; the copy gives a plain list to compare while the
        // provider thread may still be adding.
        assertEquals(expected, new ArrayList<>(queries));
    }
}
