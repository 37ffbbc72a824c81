package com.jalrorex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;

import com.stickotext.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SActivityTest {

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static SActivity open(Intent intent) {
        intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), SActivity.class);
        SActivity editor = Robolectric.buildActivity(SActivity.class, intent).setup().get();
        idle(100);
        return editor;
    }

    @Test
    public void explore() {
        Intent i = new Intent("image_from_url");
        i.putExtra("bitmap", "2/general/angry/1.png");
        i.putExtra("stickotext", "Hello");
        SActivity editor = open(i);
        idle(1000);
        FrameLayout layer = editor.findViewById(R.id.sticker_layer);
        FrameLayout canvas = editor.findViewById(R.id.container);
        System.out.println("EXPLORE canvas " + canvas.getWidth() + "x" + canvas.getHeight() + " stickers " + layer.getChildCount());
        for (int k = 0; k < layer.getChildCount(); k++) {
            DrawingUiState s = (DrawingUiState) layer.getChildAt(k);
            System.out.println("EXPLORE sticker " + s.imageWidth + "x" + s.imageHeight + " at " + s.translateX + "," + s.translateY + " scale " + s.scale + " text " + s.getText());
        }
        editor.findViewById(R.id.tool_sticker).performClick();
        idle(2000);
        System.out.println("EXPLORE sticko visible " + editor.findViewById(R.id.sticko_cover_flow).getVisibility());
        androidx.viewpager.widget.ViewPager pager = editor.findViewById(R.id.pager);
        android.view.ViewGroup tabs = editor.findViewById(R.id.tab_layout);
        System.out.println("EXPLORE pages " + pager.getAdapter().getCount() + " tabs " + ((android.view.ViewGroup) tabs.getChildAt(0)).getChildCount());
        androidx.recyclerview.widget.RecyclerView list = pager.getChildAt(0).findViewById(R.id.category_list);
        System.out.println("EXPLORE apps " + list.getAdapter().getItemCount() + " children " + list.getChildCount());
        list.getChildAt(0).performClick();
        idle(1000);
        System.out.println("EXPLORE page " + pager.getCurrentItem() + " count " + pager.getAdapter().getCount() + " kids " + pager.getChildCount());
        for (int k = 0; k < pager.getChildCount(); k++) {
            androidx.recyclerview.widget.RecyclerView l = pager.getChildAt(k).findViewById(R.id.category_list);
            System.out.println("EXPLORE page child " + k + " adapter " + (l.getAdapter() == null ? null : l.getAdapter().getClass().getName() + " " + l.getAdapter().getItemCount() + " children " + l.getChildCount()));
        }
        shadowOf(editor).clickMenuItem(1001);
        Intent send = shadowOf(editor).getNextStartedActivity();
        System.out.println("EXPLORE send " + send);
    }
}
