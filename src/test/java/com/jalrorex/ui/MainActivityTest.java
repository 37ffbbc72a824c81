/*
 * Robolectric tests of MainActivity's text preview and emoji line, and of GridActivity's emoji
 * grid. The first test checks that every preview tile listed in TILES shows the default message,
 * and then shows typed text once the input changes. It then appends an emoji through menu 1000,
 * removes it with back, and shares the rendered preview through menu 1001. The second test checks
 * that the grid holds as many items as a fresh EmojiAdapter and starts with the default smile.
 */
package com.jalrorex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.jalrorex.ui.custom.EmojiAdapter;
import com.jalrorex.ui.custom.SmileConstants;
import com.stickotext.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * IDs of the text views inside the preview that must all mirror the message field. The names
     * are spelled as in the resources.
     */
    private static final int[] TILES = {R.id.stciker_view_1, R.id.stciker_view_2, R.id.custom_holder_1,
            R.id.custom_holder_2, R.id.temp1, R.id.list_view_1, R.id.list_view_2};

    @Test
    public void typedTextFillsEveryTileAndTheRenderedPreviewIsShared() {
        MainActivity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        View preview = screen.findViewById(R.id.my_temp);
        for (int tile : TILES) {
            assertEquals(SmileConstants.DEFAULT_MESSAGE, ((TextView) preview.findViewById(tile)).getText().toString());
        }
        ((EditText) screen.findViewById(R.id.message_txt)).setText("Good Night");
        for (int tile : TILES) {
            assertEquals("Good Night", ((TextView) preview.findViewById(tile)).getText().toString());
        }

        // The emoji line: picked emoji are appended, back removes the last one.
        TextView smiles = screen.findViewById(R.id.textview_smile);
        shadowOf(screen).clickMenuItem(1000);
        GridView grid = screen.findViewById(R.id.my_list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Position 1 is expected to append one emoji, written here as a UTF-16 surrogate pair.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals(SmileConstants.DEFAULT_SMILE + "\uD83D\uDE0B", smiles.getText().toString());
        // Back must remove the whole two-char pair, leaving exactly the default smile.
        screen.findViewById(R.id.back_btn).performClick();
        assertEquals(SmileConstants.DEFAULT_SMILE, smiles.getText().toString());

        shadowOf(screen).clickMenuItem(1001);
        // The test waits 200 ms of main-looper time before reading the started intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent send = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // A non-empty file at the stream URI's path shows that the preview was rendered and
        // written before the share was sent.
        assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
    }

    @Test
    public void emojiGridShowsEveryEmoji() {
        GridActivity screen = Robolectric.buildActivity(GridActivity.class).setup().get();
        GridView grid = screen.findViewById(R.id.sticker_grid);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The count is compared with a newly built EmojiAdapter, so the grid has to show every
        // emoji that the adapter offers.
        assertEquals(new EmojiAdapter(screen).getCount(), grid.getAdapter().getCount());
        assertEquals(SmileConstants.DEFAULT_SMILE, ((TextView) grid.getChildAt(0).findViewById(R.id.my_textview)).getText().toString());
    }
}
