/*
 * Starts background setup and then waits for AppConfig's database answers through the
 * DatabaseCallback methods. onComplete updates the status text. onDataChange parses the categories
 * and, on the first non-empty result, hands them to SGridActivity and closes the splash.
 * onCancelled shows a failure unless the grid has already been opened.
 */
package com.jalrorex.sticker2;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.jalrorex.sticker.AppIndexingUpdateService;
import com.jalrorex.utils.AppConfig;
import com.jalrorex.utils.ChatHeadService;
import com.jalrorex.utils.DatabaseCallback;
import com.jalrorex.utils.MyWorker;
import com.stickotext.pro.R;

import java.util.ArrayList;

/**
 * The app's start: starts the remote config, the Realtime Database listener, the sticker
 * indexing, the chat head (Android 8 and up, where overlays are allowed) and MyWorker, turns the database's
 * categories into Category lists and opens SGridActivity with them.
 */
public class SplashScreen extends Activity implements DatabaseCallback {

    private TextView statusText;
    private ProgressBar progressBar;
    /** The database listener stays registered; only its first answer opens the grid. */
    private boolean opened = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        statusText = findViewById(R.id.splash_status);
        progressBar = findViewById(R.id.splash_progress);

        AppConfig config = AppConfig.getInstance();
        config.initRemoteConfig(getApplicationContext());
        config.initWithListener(getApplicationContext(), this);
        AppIndexingUpdateService.startIndexing(getApplicationContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Settings.canDrawOverlays(this))
            startService(new Intent(this, ChatHeadService.class));
        // A one-time request is enqueued each time this activity is created, so every app start
        // schedules MyWorker again.
        WorkManager.getInstance(this).enqueue(OneTimeWorkRequest.from(MyWorker.class));
    }

    @Override
    public void onComplete() {
        statusText.setText(R.string.splash_loading);
    }

    @Override
    public void onDataChange(DataSnapshot data) {
        if (opened || isFinishing())
            return;
        ArrayList<Category> categories = AppConfig.getInstance().parseCategories(data);
        // An empty result shows an error but leaves opened false, so a later database update that
        // has categories can still open the grid.
        if (categories.isEmpty()) {
            showError(getString(R.string.splash_no_categories));
            return;
        }
        opened = true;
        // The list is stored before the start, so SGridActivity finds loaded non-null in onCreate
        // and skips its own load.
        SGridActivity.setCategories(categories);
        Intent intent = new Intent(this, SGridActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onCancelled(DatabaseError error) {
        // Once the grid has opened, a cancel no longer writes to this finishing screen.
        if (!opened)
            showError(getString(R.string.splash_failed));
    }

    private void showError(String message) {
        progressBar.setVisibility(View.GONE);
        statusText.setText(message);
    }
}
