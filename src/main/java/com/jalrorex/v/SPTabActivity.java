package com.jalrorex.v;

import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProviders;

import com.jalrorex.sapp.AddStickerPackActivity;
import com.stickotext.pro.R;
import com.testing.unittesting.adapter.StickerGridFragment;
import com.wellelor.ui.ProgressViewModel;

/**
 * The pack screen: hosts StickerGridFragment for the item held by ImageHelper, and asks WhatsApp
 * to add the pack. WhatsApp's answer sets the progress model to MAX_PROGRESS, which makes the
 * fragment check the added state again.
 */
public class SPTabActivity extends AddStickerPackActivity {
    private ProgressViewModel progressViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sp_tab_activity);
        progressViewModel = ViewModelProviders.of(this).get(ProgressViewModel.class);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, StickerGridFragment.newInstance(0))
                    .commit();
        }
    }

    public void addStickerPack(String authority, String identifier, String name) {
        addStickerPackToWhatsApp(authority, identifier, name);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ADD_PACK) {
            progressViewModel.setProgress(ProgressViewModel.MAX_PROGRESS);
        }
    }
}
