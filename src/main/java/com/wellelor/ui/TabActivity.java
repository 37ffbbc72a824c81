/*
 * Hosts sticker-pack fragments in a ViewPager with tabs and picks the set from the launching
 * intent's action. The action "tab_my", in any letter case, gives My Creations and Downloaded
 * tabs; any other action gives a single Storage tab. The activity also holds a pack-selection
 * listener that sends the ENABLE_STICKER_PACK intent for a pack and receives its ADD_PACK result.
 */
package com.wellelor.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jalrorex.sapp.AddStickerPackActivity;
import com.stickotext.pro.R;
import com.vm.model.StickerPack;

public class TabActivity extends AppCompatActivity {
    PackListViewModel viewModel;

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private StickerPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_list);

        viewModel = ViewModelProviders.of(this).get(PackListViewModel.class);

        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);

        pagerAdapter = new StickerPagerAdapter(getSupportFragmentManager());

        String myCreationTitle = getResources().getString(R.string.tab_my_creation);
        String downloadedTitle = getResources().getString(R.string.tab_downloaded);

        // The launching intent must carry an action, because getAction() is dereferenced directly.
        if(getIntent().getAction().equalsIgnoreCase("tab_my")) {
            pagerAdapter.addFragment(new MyCreationsFragment(), myCreationTitle);
            pagerAdapter.addFragment(new DownloadedPacksFragment(), downloadedTitle);
        }else{
            pagerAdapter.addFragment(new PackListFragment(), "Storage");
        }

        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Callback for a pack's add button that forwards the chosen pack to launchWhatsAppIntent.
     */
    StickerPackAdapter.AddButtonListener packSelectionListener =
            stickerPack -> {
                launchWhatsAppIntent(stickerPack);
            };

    /**
     * Starts the intent directly, without a chooser. The display name sent is the uppercased
     * identifier rather than the pack name, so identifier "cats" is shown as "CATS".
     */
    private void launchWhatsAppIntent(StickerPack stickerPack) {
        Intent intent = new Intent();
        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra("sticker_pack_id", stickerPack.identifier);
        intent.putExtra("sticker_pack_authority", "com.stickotext.pro.stickercontentprovider");
        intent.putExtra("sticker_pack_name", stickerPack.identifier.toUpperCase());

        try {
            startActivityForResult(intent, AddStickerPackActivity.ADD_PACK);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(TabActivity.this, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AddStickerPackActivity.ADD_PACK) {
            if (resultCode == Activity.RESULT_CANCELED) {
                if (data != null) {
                    data.getStringExtra("validation_error");
                }
            }
        }
    }
}
