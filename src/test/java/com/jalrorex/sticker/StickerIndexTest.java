package com.jalrorex.sticker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipDescription;
import android.content.Intent;
import android.net.Uri;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.inputmethod.EditorInfoCompat;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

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
        Robolectric.buildService(AppIndexingUpdateService.class).create().get().onHandleWork(new Intent());
        Field field = FirebaseAppIndex.class.getDeclaredField("index");
        field.setAccessible(true);
        Map<?, ?> index = (Map<?, ?>) field.get(FirebaseAppIndex.getInstance());
        List<StickerUrl> urls = StickerUrlSource.getStickerUrls();
        assertEquals(urls.size() + 1, index.size());
        String pack = index.get(AppIndexUpdater.PACK_URL).toString();
        String last = index.get(AppIndexUpdater.STICKER_URL_PREFIX + (urls.size() - 1)).toString();
        assertTrue(pack.startsWith("StickerPack") && pack.contains("hasSticker"));
        assertTrue(last.contains(urls.get(urls.size() - 1).getUrl()) && last.contains("isPartOf"));
    }

    @Test
    public void aKeyboardImageReachesTheCallbackWithTheAcceptedTypes() {
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MyEditText text = new MyEditText(activity, null);
        final Uri[] got = new Uri[1];
        final String[][] types = new String[1][];
        text.setCommitContentListner((info, flags, opts, mimeTypes) -> {
            got[0] = info.getContentUri();
            types[0] = mimeTypes;
            return true;
        });
        EditorInfo editorInfo = new EditorInfo();
        InputConnection connection = text.onCreateInputConnection(editorInfo);
        String[] accepted = {"image/png", "image/gif", "image/jpeg", "image/webp"};
        assertArrayEquals(accepted, EditorInfoCompat.getContentMimeTypes(editorInfo));

        Uri gif = Uri.parse("content://keyboard/stickers/1.gif");
        assertTrue(InputConnectionCompat.commitContent(connection, editorInfo,
                new InputContentInfoCompat(gif, new ClipDescription("sticker", new String[]{"image/gif"}), null),
                0, null));
        assertEquals(gif, got[0]);
        assertArrayEquals(accepted, types[0]);
    }
}
