/*
 * Follows a downloaded pack from its folder on disk to a row in EntryActivity's list, then to
 * SPDetailsActivity and through its delete confirmation, and checks at the end that the folder is
 * gone.
 */
package com.jalrorex.sapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.stickotext.pro.R;
import com.wellelor.ui.SPDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class EntryActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void downloadedPackOpensItsDetailsWhichDeleteIt() throws IOException {
        // The last folder name, abc123, becomes the pack's identifier.
        File pack = new File(app.getFilesDir(), "stickopack/0/abc123");
        // A 96×96 tray icon and three 512×512 stickers; the details list counts only the three
        // stickers.
        SPContentProviderTest.image(pack, "icon.png", 96, 96);
        for (int i = 0; i < 3; i++) {
            SPContentProviderTest.image(pack, i + ".png", 512, 512);
        }
        Activity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView packs = com.wellelor.ui.PackScreensTest.laidOut(entry, R.id.sticker_pack_list);
        assertEquals(1, packs.getAdapter().getItemCount());
        com.wellelor.ui.PackScreensTest.row(packs, 0).overlay.performClick();

        // Robolectric records the intent instead of starting the screen, so the details screen is
        // built from it by hand, extras included.
        Intent detail = shadowOf(entry).getNextStartedActivity();
        assertEquals(SPDetailsActivity.class.getName(), detail.getComponent().getClassName());
        Activity details = Robolectric.buildActivity(SPDetailsActivity.class, detail).setup().get();
        assertEquals("STICKERS", ((TextView) details.findViewById(R.id.pack_name)).getText().toString());
        assertEquals(3, ((RecyclerView) details.findViewById(R.id.sticker_list)).getAdapter().getItemCount());
        // The delete button only opens a confirmation dialog; its positive button confirms.
        details.findViewById(R.id.delete_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idled so that work the deletion posts to the main looper has run before the folder is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(pack.exists());
    }
}
