/*
 * Turns incoming FCM data messages into a notification with a large picture. onMessageReceived
 * reads "title", "desc" and "main_picture" from the data payload and downloads the picture over
 * HTTP with downloadBitmap. It passes all three to showNotification, which makes sure the
 * "CHANNEL_ID" channel exists and posts under ID 0. Messages with only a notification payload are
 * just logged. Tapping the notification opens SplashScreen.
 */
package com.jalrorex.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.jalrorex.sticker2.SplashScreen;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.stickotext.pro.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * The ID is always 0, so each new notification replaces the previous one. bitmap is null when
     * the download failed.
     */
    private void showNotification(String title,String description,Bitmap bitmap){
        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.stickotext_icon);

        Intent intent = new Intent(this, SplashScreen.class);
        // CLEAR_TOP brings an existing SplashScreen to the top by finishing the activities above
        // it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With FLAG_ONE_SHOT the pending intent can be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                intent, PendingIntent.FLAG_ONE_SHOT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        int icon = R.drawable.stickotext_icon;

        // The channel ID here must match the one passed to createNotificationChannel below.
        // bigLargeIcon(null) hides the large icon in the expanded view, so only the picture shows
        // there.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "CHANNEL_ID")
                .setSmallIcon(icon)
                .setLargeIcon(largeIcon)
                .setStyle(new NotificationCompat.BigPictureStyle()
                        .bigPicture(bitmap)
                        .bigLargeIcon(null))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setContentTitle(title)
                .setContentText(description)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Called before notify on every message; creating a channel with an ID that already exists
        // does not add a duplicate.
        createNotificationChannel( "CHANNEL_ID");


        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

    private void sendTokenToServer(String token) {
    }



    /**
     * Below API 26 nothing is created, and NotificationCompat ignores the builder's channel ID.
     */
    private void createNotificationChannel(String channelId) {
        // Notification channels exist only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.channel_name);
            String description = getString(R.string.channel_description);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(channelId, name, importance);
            channel.setDescription(description);
            // PUBLIC shows the full content on the lock screen.
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            // The download blocks the thread that calls onMessageReceived, a background thread
            // where network calls are allowed, so the notification waits for it. A missing key
            // passes null for that argument; a null or bad URL makes downloadBitmap return null.
            showNotification((String)remoteMessage.getData().get("title"),(String)remoteMessage.getData().get("desc"),downloadBitmap((String)remoteMessage.getData().get("main_picture")));
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    /**
     * Called when the messaging token is refreshed.
     */
    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token");

        sendTokenToServer(token);
    }

    /**
     * Downloads and decodes the image in a blocking call. Any exception, such as a bad URL, an I/O
     * error or an HTTP error status thrown by getInputStream, is printed and gives null.
     * decodeStream also returns null for data it cannot decode. The finally block disconnects the
     * connection on every path.
     */
    public Bitmap downloadBitmap(String url) {
        HttpURLConnection connection = null;
        try {
            URL urls = new URL(url);
            connection = (HttpURLConnection) urls.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null)
                connection.disconnect();
        }
        return null;
    }
}
