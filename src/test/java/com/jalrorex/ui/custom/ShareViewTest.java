package com.jalrorex.ui.custom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.stickotext.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareViewTest {
    /**
     * JUnit builds a new instance for every test, so each test gets its own activity and its own
     * list of shares.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> shared = new ArrayList<>();

    private void addShareTarget(String packageName) {
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Share";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = packageName;
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = packageName;
        pkg.applicationInfo = info.activityInfo.applicationInfo;
        pm.installPackage(pkg);
        pm.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/*"), info);
    }

    /** Shows the strip as the screens do. */
    private RecyclerView showStrip() {
        // The view is built with no attributes, so onFinishInflate is called by hand, then the
        // looper is idled so the strip binds its items.
        ShareView view = new ShareView(activity, null);
        view.onFinishInflate();
        view.setShareListner(shared::add);
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        return view.findViewById(R.id.hor_list);
    }

    /** Taps the icon at the position and gives the package it shared to. */
    private String tap(RecyclerView list, int position) {
        ((ViewGroup) list.getChildAt(position)).getChildAt(0).performClick();
        // The last entry comes from the tap just made.
        return shared.get(shared.size() - 1);
    }

    @Test
    public void mostUsedTargetComesFirstAndWhatsAppBeforeUnused() {
        addShareTarget("com.a.gallery");
        addShareTarget("com.whatsapp");
        addShareTarget("com.b.chat");
        addShareTarget("com.android.bluetooth");
        // Gives com.b.chat three earlier uses under the key "share_count_" plus the package name.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("share_count_com.b.chat", 3).commit();

        RecyclerView list = showStrip();
        // Four packages are installed but only three icons appear, because com.android.bluetooth
        // is left out.
        assertEquals(3, list.getChildCount());
        // Order: chat (3 uses) first, then WhatsApp although it is unused, then the unused
        // gallery.
        assertEquals("com.b.chat", tap(list, 0));
        assertEquals("com.whatsapp", tap(list, 1));
        for (int i = 0; i < 5; i++) assertEquals("com.a.gallery", tap(list, 2));

        // uses now: gallery 5, chat 4, whatsapp 1
        list = showStrip();
        // A fresh strip reads the new counts: gallery 5 ahead of chat 4 ahead of WhatsApp 1.
        assertEquals("com.a.gallery", tap(list, 0));
        assertEquals("com.b.chat", tap(list, 1));
        assertEquals("com.whatsapp", tap(list, 2));
    }
}
