package com.jalrorex.sapp;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.stickotext.pro.R;
import com.wellelor.ui.DownloadedPacksFragment;

/**
 * The sticker packs this app offers to WhatsApp: the downloaded packs, each opening its details.
 */
public class EntryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pack_entry);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.pack_entry_container, new DownloadedPacksFragment())
                    .commit();
        }
    }
}
