/*
 * Starts the frame-list screen with a folder path and a frame count, then lays its list out at a
 * fixed phone size so the rows get bound. It then taps the second frame and the help control and
 * checks the intent that each tap starts.
 */
package com.jalrorex.v;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.ui.SActivity;
import com.stickotext.pro.R;
import com.wellelor.ui.FrameHelpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SPFActivityTest {

    /** The roses item's frames in stubs/data: sp/roses/1/frame/0.png and 1.png. */
    @Test
    public void framesAreListedAndATapOpensTheEditorOnThatFrame() {
        // The extras name the frames folder and how many frames it holds; count 2 matches the two
        // frame files in that folder.
        Intent start = new Intent().putExtra("path", "sp/roses/1/frame/").putExtra("count", 2);
        SPFActivity activity = Robolectric.buildActivity(SPFActivity.class, start).setup().get();
        RecyclerView frames = activity.findViewById(R.id.frame_list);
        // RecyclerView adds no child views until it is measured and laid out, so without this pass
        // getChildCount would stay 0.
        frames.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        frames.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, frames.getChildCount());

        // Index 1 is the second frame, so the check can tell it apart from the first.
        View cell = frames.getChildAt(1);
        cell.performClick();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals("blank_fticker", editor.getAction());
        assertEquals(SActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("sp/roses/1/frame/", editor.getStringExtra("path"));
        // The editor intent carries the tapped cell's view id in its flags field, so the two
        // values are compared directly.
        assertEquals(cell.getId(), editor.getFlags());

        activity.findViewById(R.id.frame_help).performClick();
        assertEquals(FrameHelpActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
