/*
 * Robolectric checks of app start-up. They cover Fresco fetching an encoded image from a file, the
 * manifest's application class and Firebase being ready, the help screen's OK closing it, and
 * SplashScreen behaviour. SplashScreen starts ChatHeadService only once overlays are allowed, and
 * its worker requests finish. The last test launches SplashScreen twice in the same application,
 * so services and work recorded by the first launch are still visible to the second.
 */
package com.stickotext.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.facebook.datasource.DataSources;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;
import com.google.firebase.FirebaseApp;
import com.jalrorex.sticker2.SplashScreen;
import com.jalrorex.ui.BaseApplication;
import com.jalrorex.utils.ChatHeadService;
import com.jalrorex.utils.MyWorker;
import com.wellelor.ui.HelpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** Fresco (pack rows, tray icons, pack grids) reads an image with no native library of its own. */
    @Test(timeout = 20000)
    public void frescoReadsAnImageFile() throws Throwable {
        // The timeout keeps a blocking waitForFinalResult from stalling the run if the pipeline
        // never delivers; the file sits in the app's cache dir so the pipeline can read it.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "icon.png");
        // fetchEncodedImage only reads the bytes and does not decode them, so three arbitrary
        // bytes are enough for a non-null result.
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        assertNotNull(DataSources.waitForFinalResult(
                Fresco.getImagePipeline().fetchEncodedImage(ImageRequest.fromFile(file), null)));
    }

    @Test
    public void applicationStartsFirebaseAndAnActivityCloses() {
        // Robolectric creates the application class named in the manifest, so this proves the
        // manifest names BaseApplication or a subclass.
        assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApplication);
        assertNotNull(BaseApplication.getAppContext());
        // FirebaseApp.getInstance throws when no default app exists, so reaching the project id
        // also proves Firebase was initialized during application creation.
        assertEquals("local-project", FirebaseApp.getInstance().getOptions().getProjectId());

        // setup drives the activity through create, start and resume, so its views exist before
        // the click.
        ActivityController<HelpActivity> controller = Robolectric.buildActivity(HelpActivity.class).setup();
        TextView ok = controller.get().findViewById(R.id.okButton);
        ok.performClick();
        // isFinishing turns true once the activity has called finish.
        assertTrue(controller.get().isFinishing());
    }

    /**
     * Scans every service started on the application so far and matches by component class name,
     * so it also sees starts from earlier launches in the same test.
     */
    private static boolean chatHeadStarted(Application app) {
        return shadowOf(app).getAllStartedServices().stream()
                .anyMatch(started -> ChatHeadService.class.getName().equals(started.getComponent().getClassName()));
    }

    @Test
    public void theStartStartsTheChatHeadWhereOverlaysAreAllowedAndRunsTheWorker() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // First launch without overlay permission: the chat head must not start.
        Robolectric.buildActivity(SplashScreen.class).setup();
        assertFalse(chatHeadStarted(app));

        // Makes Settings.canDrawOverlays report true for the second launch.
        ShadowSettings.setCanDrawOverlays(true);
        Robolectric.buildActivity(SplashScreen.class).setup();
        // Runs work the second launch posted to the main looper, which the chat head start and
        // worker results may depend on.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(chatHeadStarted(app));
        List<WorkInfo> work = WorkManager.getInstance(app).getWorkInfosByTag(MyWorker.class.getName()).get();
        // Exactly two requests are recorded under the worker's class-name tag, and each has
        // already reached SUCCEEDED by the time the looper has idled.
        assertEquals(2, work.size());
        for (WorkInfo info : work)
            assertEquals(WorkInfo.State.SUCCEEDED, info.getState());
    }
}
