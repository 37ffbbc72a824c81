/*
 * Resolves one activity class, builds it and advances the main looper. If that activity started
 * another one with an explicit component, it builds that one from the same intent and advances the
 * looper again. It then measures and lays out the decor view at the display's pixel size, and
 * renders it to a PNG unless graphics run in legacy mode. Finally it walks the view tree, printing
 * shown text. It makes no assertions, so it fails only when something throws, and all results go
 * to standard output.
 */
package com.stickotext.pro;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a start: opens the manifest's launcher activity (or the one named by
 * -Dactivity=class) on a phone-sized display, lets the main looper run and prints the texts on
 * screen; with native graphics (-Drobolectric.graphicsMode=NATIVE, x86_64 only) it also saves
 * target/launch.png. Run with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class Launch {

    @Test
    public void launch() throws Exception {
        // The property comes from the command line; null or empty means the launcher activity is
        // used instead.
        String name = System.getProperty("activity");
        if (name == null || name.isEmpty()) {
            // Restricting the intent to the app's own package keeps launcher activities of other
            // installed packages out of the result.
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(main, 0);
            // The first match is taken; if the manifest declares no launcher activity, found is
            // empty and get(0) throws.
            name = found.get(0).activityInfo.name;
        }
        // asSubclass throws ClassCastException when the named class is not an Activity.
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class)).setup().get();
        // 20 rounds of 250 ms advance the looper clock by 5 seconds of simulated time. The 50 ms
        // real sleep per round, 1 second in total, lets background threads post their results.
        for (int i = 0; i < 20; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(250, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        // Only one hop is followed; an activity started by the second activity is not opened.
        Intent started = shadowOf(activity).getNextStartedActivity();
        if (started != null && started.getComponent() != null) {
            System.out.println("started " + started.getComponent().getClassName());
            // Passing the started intent hands its action and extras to the next activity, as a
            // real start would.
            activity = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
                    .asSubclass(Activity.class), started).setup().get();
            for (int i = 0; i < 20; i++) {
                shadowOf(android.os.Looper.getMainLooper()).idleFor(250, TimeUnit.MILLISECONDS);
                Thread.sleep(50);
            }
        }
        View root = activity.getWindow().getDecorView();
        // With w360dp-h640dp-xxhdpi the density scale is 3, so the display is 360×3 by 640×3, that
        // is 1080x1920 pixels.
        DisplayMetrics display = activity.getResources().getDisplayMetrics();
        int width = display.widthPixels, height = display.heightPixels;
        // Exact measure and layout give every view its size before it is drawn.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        System.out.println("screen of " + activity.getClass().getName() + " (" + width + "x" + height + ")");
        // Only native graphics actually renders pixels; in legacy mode the PNG step is skipped.
        if (ConfigurationRegistry.get(GraphicsMode.Mode.class) != GraphicsMode.Mode.LEGACY) {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative to the working directory, which is the module root under Maven,
            // so the file lands in its target folder.
            File out = new File("target/launch.png");
            try (FileOutputStream stream = new FileOutputStream(out)) {
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("saved to " + out.getAbsolutePath());
        }
        printTexts(root);
    }

    /**
     * Depth-first pre-order walk. A TextView prints only if it and all its ancestors are visible
     * and its text is non-empty; buttons and edit fields are TextViews, so their labels print too.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown()) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println("  " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
