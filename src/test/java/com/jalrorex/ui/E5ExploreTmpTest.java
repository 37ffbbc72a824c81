package com.jalrorex.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.stickotext.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class E5ExploreTmpTest {
    @Test
    public void emoji() {
        SActivity editor = SActivityTest.open(new Intent("blank_sticker"));
        editor.findViewById(R.id.tool_sticker).performClick();
        SActivityTest.idle(100);
        ViewPager pager = editor.findViewById(R.id.pager);
        RecyclerView apps = pager.getChildAt(0).findViewById(R.id.category_list);
        for (int i = 0; i < apps.getChildCount(); i++) System.out.println("EXPL app " + i);
        apps.getChildAt(1).performClick();
        SActivityTest.idle(100);
        System.out.println("EXPL pages " + pager.getAdapter().getCount());
        for (int i = 0; i < pager.getChildCount(); i++) {
            RecyclerView list = pager.getChildAt(i).findViewById(R.id.category_list);
            System.out.println("EXPL " + list.getAdapter().getClass().getSimpleName() + " " + list.getAdapter().getItemCount() + " kids " + list.getChildCount());
            if (list.getAdapter() instanceof com.jalrorex.ui.custom.EmojiRecyclerAdapter) {
                list.getChildAt(0).findViewById(R.id.my_textview).performClick();
            }
        }
        System.out.println("EXPL stickers " + ((FrameLayout) editor.findViewById(R.id.sticker_layer)).getChildCount());
    }
}
