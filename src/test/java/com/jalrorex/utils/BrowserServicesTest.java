/*
 * Covers four parts. A push message with a picture URL becomes a notification that opens
 * SplashScreen when tapped. ChatHeadService's overlay head tells a tap from a drag and goes away
 * with the service. RotateGestureDetector starts a turn on an event offset into view coordinates.
 * AppConfig.parseCategories reads a Realtime Database snapshot. The push test drives the
 * receiver-to-service hand-off by hand, then polls because the service works on its own thread.
 */
package com.jalrorex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.jalrorex.sticker2.Category;
import com.jalrorex.sticker2.SGridActivity;
import com.jalrorex.sticker2.SplashScreen;
import com.jalrorex.sticker2.StickerInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class BrowserServicesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aPushMessageIsNotifiedAndItsTapOpensTheStart() throws Exception {
        // the message's picture, served on this machine
        byte[] png = Files.readAllBytes(Paths.get(System.getProperty("stubs.data"), "storage/2/general/angry/0.png"));
        // Port 0 takes any free port, bound to loopback only, and the URL below reads the port
        // that was actually used.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/holi.png", exchange -> {
            // The stated length matches the bytes sent, so the client can read the whole image.
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        Bundle data = new Bundle();
        data.putString("title", "New stickers");
        data.putString("desc", "Holi pack is here");
        data.putString("main_picture", "http://localhost:" + server.getAddress().getPort() + "/holi.png");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            // as the push service delivers it: the library's receiver hands it to the app's
            // MESSAGING_EVENT service, which handles it on its own thread
            app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtras(data));
            // Waits up to 200 rounds of about 10ms each, idling the main looper, until the
            // broadcast has started a service.
            for (int i = 0; i < 200 && shadowOf(app).peekNextStartedService() == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            // Robolectric only records started services, so the service is built from the recorded
            // intent and run through create and startCommand.
            Robolectric.buildService(MyFirebaseMessagingService.class, shadowOf(app).getNextStartedService())
                    .create().startCommand(0, 1);
            // The service handles the message on its own thread, so the test polls up to about 2
            // seconds for a notification.
            for (int i = 0; i < 200 && shadowOf(notifications).getAllNotifications().isEmpty(); i++)
                Thread.sleep(10);
        } finally {
            // Stopping in finally frees the port even when the waits fail.
            server.stop(0);
        }
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("New stickers", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Holi pack is here", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(64, ((Bitmap) shown.extras.getParcelable(Notification.EXTRA_PICTURE)).getWidth());
        // The saved intent is the one the notification's PendingIntent wraps.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(SplashScreen.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void theChatHeadOpensTheGridOnATapAndGoesWithTheService() {
        // create() alone puts the head's window up, so the window manager holds one view.
        ServiceController<ChatHeadService> controller = Robolectric.buildService(ChatHeadService.class).create();
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        assertEquals(1, windows.getViews().size());
        View head = windows.getViews().get(0);
        long now = SystemClock.uptimeMillis();
        // Down at (10,10) and up at (12,11) 50ms later moves under 3px, which counts as a tap.
        head.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        head.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 12, 11, 0));
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(SGridActivity.class.getName(), open.getComponent().getClassName());
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // a drag only moves the head
        head.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // A move of 70px by 80px makes this a drag, so no activity starts.
        head.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 80, 90, 0));
        head.dispatchTouchEvent(MotionEvent.obtain(now, now + 90, MotionEvent.ACTION_UP, 80, 90, 0));
        assertNull(shadowOf(app).getNextStartedActivity());
        // the window moves, the head stays at its place in it
        assertEquals(0f, head.getTranslationX(), 0f);
        assertEquals(0f, head.getTranslationY(), 0f);

        // Idling after destroy lets any removal posted to the main looper run before the window
        // list is checked.
        controller.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(windows.getViews().isEmpty());
    }

    /** Two fingers well inside a view that sits 200px down the screen start a turn. */
    @Test
    public void twoFingersInsideAViewBelowTheTopStartATurn() {
        // An array lets the anonymous listener record the call.
        final boolean[] began = {false};
        RotateGestureDetector detector = new RotateGestureDetector(app, new RotateGestureDetector.SimpleOnRotateListener() {
            @Override
            public boolean onRotateBegin(RotateGestureDetector rotate) {
                // The assignment yields true, so the listener also accepts the turn.
                return began[0] = true;
            }
        });
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            // Screen points (100,300) and (150,300): two fingers 50px apart.
            at[i].x = 100 + 50 * i;
            at[i].y = 300;
        }
        // ACTION_POINTER_DOWN with pointer index 1 shifted in means the second finger has just
        // come down.
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
                2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
        // The event's own coordinates move to y=100, which is where the fingers fall inside a view
        // whose top is at y=200.
        touch.offsetLocation(0, -200); // as the view gets it
        detector.onTouchEvent(touch);
        assertTrue(began[0]);
    }

    @Test
    public void parseCategoriesKeepsShownItemsOfTheFallbackLocale() {
        // Holds the snapshot the listener receives.
        final DataSnapshot[] root = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference().addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                root[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // Idling the main looper delivers onDataChange, which fills root[0].
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<Category> categories = AppConfig.getInstance().parseCategories(root[0]);

        // "Festival" holds only a "hi" item and is left out; "diwali" ("hi" only) and "hidden"
        // (display false) are skipped; "angry" takes its "general" entry over "hi"
        assertEquals(2, categories.size());
        // The first category is "general".
        ArrayList<StickerInfo> general = categories.get(0).items;
        assertEquals("angry", general.get(0).title);
        assertEquals("2/general/angry/", general.get(0).folderPath);
        assertEquals("3", general.get(0).description);
        assertEquals(4, general.get(0).span);
        assertFalse(general.get(0).external);
        assertEquals("native_emoji", general.get(1).title);
        assertEquals(4, general.get(1).stickers.size());
        assertFalse(general.get(1).stickers.get(0).codePoints.isEmpty());

        StickerInfo avatar = general.get(2);
        assertEquals(2, avatar.type);
        // The avatar's part counts are read from these fields, and expected lists the value for
        // each in order.
        int[] counts = {avatar.kind, avatar.margin, avatar.padding, avatar.width, avatar.position,
                avatar.height, avatar.count, avatar.rows};
        int[] expected = {2, 3, 4, 5, 6, 7, 8, 9}; // face, lip, hair, dress, hand, eye, leg, glass
        for (int i = 0; i < counts.length; i++)
            assertEquals(expected[i], counts[i]);
        // The angry item carries no stickers of its own.
        assertTrue(general.get(0).stickers.isEmpty());

        // The second category's first item points at an external package.
        StickerInfo hearts = categories.get(1).items.get(0);
        assertEquals(1, hearts.type);
        assertTrue(hearts.external);
        assertEquals("com.example.hearts", hearts.packageName);
        assertFalse(categories.get(1).items.get(1).external); // package "self"
    }
}
