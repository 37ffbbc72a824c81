/*
 * Shows a help screen with two images. Tapping the download image opens the app's store listing,
 * and the other image is fetched from Firebase Storage and loaded by ImageHelper.
 */
package com.wellelor.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrorex.utils.ImageHelper;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.stickotext.pro.R;

public class ProHelpActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro);
        ImageView downloadButton = findViewById(R.id.play_download);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_VIEW on an https URL is handled by whichever app claims it, usually the
                // store app or a browser.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.stickotext.pro"));
                startActivity(browserIntent);

            }
        });

        ImageView appInstallImage = findViewById(R.id.app_install_image);
        // The child path is resolved from the root of the default storage bucket.
        StorageReference storageRef = FirebaseStorage.getInstance().getReference();
        StorageReference downloadRef = storageRef.child("sgn/image/ic_download.png");

        ImageHelper.getInstance().loadStorageImage(downloadRef, appInstallImage, null);
    }
}
