/*
 * Robolectric tests of the pack screen as the catalogue opens it. The helpers read a catalogue
 * item from Firestore and place it in the ImageHelper singleton. They then build SPStickerActivity
 * and follow its hand-off intent to SPTabActivity. The tests drive the add-to-WhatsApp download
 * and result, the added state when a whitelist provider answers, a tap on an avatar sticker, and
 * sharing a poem card. State shared across steps includes the ImageHelper item, content providers
 * registered by authority, and files under the app's files dir.
 */
package com.testing.unittesting.adapter;

import static com.jalrorex.ui.gallery.GalleryTest.laidOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.jalrorex.sapp.WhatsAppHelper;
import com.jalrorex.sapp.WhatsAppHelperTest;
import com.jalrorex.sticker2.AppListAdapter;
import com.jalrorex.ui.SActivity;
import com.jalrorex.ui.sp.SPStickerActivity;
import com.jalrorex.utils.ImageHelper;
import com.jalrorex.v.SPTabActivity;
import com.lannolix.pojo.SPItem;
import com.stickotext.pro.R;
import com.wellelor.ui.ProgressViewModel;
import com.wellelor.ui.StickerPackDownloadViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StickerGridFragmentTest {

    /** An item of stubs/data, as the catalogue hands it on through ImageHelper. */
    static SPItem item(String id) {
        // get().getResult() reads the task at once, which works only because the task is already
        // complete on return; an unfinished task's getResult throws IllegalStateException.
        DocumentSnapshot doc = FirebaseFirestore.getInstance().document("app_data/1/sp_items/" + id).get().getResult();
        // The document id is not one of its fields, so toObject leaves it unset and it is copied
        // into item.id by hand.
        SPItem item = doc.toObject(SPItem.class);
        item.id = doc.getId();
        return item;
    }

    /** The pack screen as a pack-list tap opens it: SPStickerActivity hands over to SPTabActivity. */
    static SPTabActivity packScreen(String id) {
        // The item must be in the singleton before the activity is built, so it is already in
        // place when the activity is created.
        ImageHelper.getInstance().setItem(item(id));
        SPStickerActivity tapped = Robolectric.buildActivity(SPStickerActivity.class).setup().get();
        // The hand-off must be an explicit start of SPTabActivity, and the first activity must
        // finish itself rather than stay on the back stack.
        Intent next = shadowOf(tapped).getNextStartedActivity();
        assertEquals(SPTabActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(tapped.isFinishing());
        // Building from the captured intent gives SPTabActivity the same extras a real start
        // would.
        SPTabActivity activity = Robolectric.buildActivity(SPTabActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Storage sp/roses/1.zip holds the folder roses/; it lands as stickopack/0/<md5 of the path>. */
    @Test
    public void downloadUnzipsThePackThenAsksWhatsAppToAddIt() {
        SPTabActivity activity = packScreen("roses");
        activity.findViewById(R.id.add_to_whatsapp_button).performClick();
        // Idling lets the download, unzip and the add request complete before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();

        // ViewModelProviders.of(activity) returns the instance scoped to this activity, the same
        // one the screen updates.
        StickerPackDownloadViewModel download = ViewModelProviders.of(activity).get(StickerPackDownloadViewModel.class);
        // The status and progress values are the ones the download view model holds at the end of
        // a finished download.
        assertEquals(5004, (int) download.getStatus().getValue());
        assertEquals(100, (int) download.getProgress().getValue());
        // The same identifier names the unpacked folder and the pack id sent to WhatsApp, which
        // ties the download to the add request.
        String identifier = "2dc8b4c1ec7072a977d45b8b7c3691ec";
        File pack = new File(download.getApplication().getFilesDir(), "stickopack/0/" + identifier);
        // File.list returns names in no set order, so they are sorted first; if the folder is
        // missing it returns null and the sort throws.
        String[] files = pack.list();
        Arrays.sort(files);
        assertEquals(Arrays.asList("0.png", "1.png", "2.png", "icon.png"), Arrays.asList(files));

        // The add request is started for a result, so it is read from the for-result queue, not
        // the plain started-activity queue.
        ShadowActivity.IntentForResult add = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", add.intent.getAction());
        assertEquals(identifier, add.intent.getStringExtra("sticker_pack_id"));
        assertEquals("com.stickotext.pro.spstickercontentprovider", add.intent.getStringExtra("sticker_pack_authority"));
        // Delivers RESULT_OK to the activity's onActivityResult for that request, as WhatsApp
        // would after a successful add.
        shadowOf(activity).receiveResult(add.intent, Activity.RESULT_OK, null);
        assertEquals(ProgressViewModel.MAX_PROGRESS,
                (int) ViewModelProviders.of(activity).get(ProgressViewModel.class).getProgress().getValue());
    }

    /** WhatsApp's whitelist check, once it holds the pack. */
    public static class Added extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"result"});
            cursor.addRow(new Object[]{1});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** P4: a pack added to WhatsApp alone (no Business) shows the added state and Help. */
    @Test
    public void packAddedToWhatsAppAloneShowsAsAdded() {
        // lifecycle 2.2's factory would keep an earlier test's Application and its files
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        // Only the consumer package is installed, so the screen sees WhatsApp without the Business
        // app.
        WhatsAppHelperTest.install(WhatsAppHelper.CONSUMER_PACKAGE);
        SPTabActivity activity = packScreen("roses");
        activity.findViewById(R.id.add_to_whatsapp_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The provider is registered before the result is delivered, so any whitelist query made
        // while handling the result reaches it.
        Robolectric.setupContentProvider(Added.class, "com.whatsapp.provider.sticker_whitelist_check");
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.already_added_text).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.help).getVisibility());
    }

    /** An avatar pack (img_type 2): the tapped sticker's parts all reach the editor. */
    @Test
    public void stickerTapOpensTheEditorWithEveryAvatarPart() {
        SPTabActivity activity = packScreen("avatar");
        // Laying the grid out binds its rows; without that, findViewHolderForAdapterPosition
        // returns null.
        RecyclerView grid = laidOut((RecyclerView) activity.findViewById(R.id.sticker_list));
        assertEquals(2, grid.getAdapter().getItemCount());
        StickerAdapter.StickerViewHolder holder = (StickerAdapter.StickerViewHolder) grid.findViewHolderForAdapterPosition(0);
        // drawn from its parts, with nothing to wait for
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.progressBar).getVisibility());
        // Position 0 is tapped, and its holder's stickerData supplies the expected part paths.
        holder.itemView.performClick();

        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(SActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("image_from_ce_url", edit.getAction());
        // keys and parts pair up by index. Each key must be present in the intent and must equal
        // the matching part of the tapped sticker, so reordering one array without the other
        // breaks the test.
        String[] keys = {"dress_url", "face_url", "lip_url", "hand_url", "hair_url", "leg_url", "eye_url", "glass_url"};
        String[] parts = {holder.stickerData.dressImage, holder.stickerData.faceImage, holder.stickerData.lipImage,
                holder.stickerData.handImage, holder.stickerData.hairImage, holder.stickerData.legImage,
                holder.stickerData.eyeImage, holder.stickerData.glassImage};
        for (int i = 0; i < keys.length; i++) {
            assertTrue(keys[i], edit.hasExtra(keys[i]));
            assertEquals(keys[i], parts[i], edit.getStringExtra(keys[i]));
        }
        // The face path must lie under the avatar item's own png/face folder, not merely be some
        // non-null value.
        assertTrue(edit.getStringExtra("face_url").startsWith("sp/avatar/1/png/face/"));
        // The appname extra carries the item id that was opened.
        assertEquals("avatar", edit.getStringExtra("appname"));
    }

    /** A poem card (img_type 1) is shared from its strip as files/images/temp.png through the FileProvider. */
    @Test
    public void poemCardIsSharedThroughTheFileProvider() {
        SPTabActivity activity = packScreen("poems");
        RecyclerView cards = laidOut((RecyclerView) activity.findViewById(R.id.sticker_list));
        assertEquals(2, cards.getAdapter().getItemCount());
        // The strip inside the first card's share view lists target apps; calling its listener
        // with a package name stands in for tapping that app.
        RecyclerView strip = cards.getChildAt(0).findViewById(R.id.share_view).findViewById(R.id.hor_list);
        ((AppListAdapter) strip.getAdapter()).listener.onToken("com.whatsapp");

        // The share is started from the application context, so the application's shadow records
        // it, not the activity's.
        Intent share = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.stickotext.pro.imagePicker.provider/images/temp.png", stream.toString());
        // File.length returns 0 for a missing file, so this checks that the image was written and
        // is non-empty.
        assertTrue(new File(activity.getFilesDir(), "images/temp.png").length() > 0);
    }
}
