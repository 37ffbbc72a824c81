/*
 * Shows every image in one album as a three-column grid and, when allowed, a banner ad below it.
 * onCreate reads the "album_name" extra set by AlbumAdapter and queries the media store for that
 * bucket's file paths, newest first. It then gives those paths to PhotoAdapter. The ad view starts
 * hidden and stays hidden unless AdConsent permits ads and loadAdView finds a network connection.
 */
package com.jalrorex.ui.gallery;

import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.utils.AdConsent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.stickotext.pro.R;

import java.util.ArrayList;

public class PhotoActivity extends AppCompatActivity implements PhotoAdapter.PhotoClickListener {
    private RecyclerView photoGrid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        Uri imagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        photoGrid = findViewById(R.id.recycler_view_photo);
        photoGrid.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
        String albumName = getIntent().getStringExtra("album_name");
        // Matching on BUCKET_DISPLAY_NAME selects by folder display name, so images from two
        // folders with the same display name appear together in one grid.
        Cursor cursor = getContentResolver().query(imagesUri, new String[]{ MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED }, MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=?", new String[]{
                albumName
        }, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // Collect the file paths of the album's photos, newest first
        ArrayList<String> photoPaths = new ArrayList<>();
        while (cursor.moveToNext()) {
            photoPaths.add(cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)));
        }
        cursor.close();

        photoGrid.setAdapter(new PhotoAdapter(this, photoPaths, this));
        AdView adView = this.findViewById(R.id.adView);
        // Hidden before the consent check so that, when ads are not allowed, the ad slot takes up
        // no space.
        adView.setVisibility(View.GONE);

        if (AdConsent.getInstance(this).canShowAds(this))
            this.loadAdView();

    }

    private void loadAdView() {
        ConnectivityManager connectivityManager =
        (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // A null NetworkInfo means there is no active network, which the check treats the same as
        // a disconnected one.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        boolean isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();

        AdView adView = this.findViewById(R.id.adView);
        // Reset to GONE so the offline return below leaves no empty ad slot; visibility is
        // switched on only once the connection check passes.
        adView.setVisibility(View.GONE);

        if (!isConnected) {
            // Don't load ads when there is no network connection.
            return;
        }

        adView.setVisibility(View.VISIBLE);
        // Devices listed with addTestDevice receive test ads instead of live ones for this
        // request.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("DF53A83599149191E0CD35259DE0F65E")
                .addTestDevice("C6F866D48B4349361B0AEBFBE61CAFFA")
                .addTestDevice("9229C3535B01769DAF16173A9175025C")
                .addTestDevice("C34FC2EB1998B601AC9011DD51AA280D")
                .addTestDevice("F70F779ED125080B79BFA53EB9DC1FF7")
                .build();
        adView.loadAd(adRequest);
    }

}
