/*
 * Hosts two tabs in a ViewPager: the user's creations first and downloaded packs second, each with
 * a custom tab view styled by CategoryTabAdapter. onCreateView builds the adapter, adds the tabs,
 * links the TabLayout, swaps in the custom views and styles the first tab. A page listener keeps
 * the styling in sync after that. The floating button opens SentRecActivity for a pack folder
 * under request 6001, and a 6002 result returns to the first tab. A separate listener sends a pack
 * straight to WhatsApp with the enable intent.
 */
package com.wellelor.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.jalrorex.sapp.AddStickerPackActivity;
import com.jalrorex.ui.custom.StickerDirectories;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.stickotext.pro.R;
import com.testing.unittesting.adapter.StickerBaseFragment;
import com.vm.model.StickerPack;

import java.io.File;

public class StickerTabsFragment extends StickerBaseFragment {

    PackListViewModel viewModel;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private CategoryTabAdapter adapter;
    private FloatingActionButton addPackButton;
    private StickerPackAdapter.AddButtonListener packSelectListener;

    public StickerTabsFragment(){
        // Fragments are recreated through a public no-argument constructor, so the listener is
        // built here; it routes a pack to sendToWhatsApp.
        this.packSelectListener = (pack)-> this.sendToWhatsApp(pack);
    }

    private void sendToWhatsApp(StickerPack pack) {
        Intent intent = new Intent();
        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra("sticker_pack_id", pack.identifier);
        intent.putExtra("sticker_pack_authority", "com.stickotext.pro.stickercontentprovider");
        // The display name sent is the identifier upper-cased, while MyCreationsFragment sends the
        // pack's name.
        intent.putExtra("sticker_pack_name", pack.identifier.toUpperCase());
        try {
            // The intent starts directly, without a chooser; if no app handles the action, a toast
            // is shown instead.
            this.startActivityForResult(intent, AddStickerPackActivity.ADD_PACK);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this.getActivity(), R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
        }
    }

    public static StickerTabsFragment newInstance() {
        return new StickerTabsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater , ViewGroup container , Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_tab_list, container, false);
        addPackButton = (FloatingActionButton) view.findViewById(R.id.fab_add_pack);
        addPackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File imageDir = StickerDirectories.findPackDirectory(getActivity(), "pack", 1);

                Intent intent  = new Intent();
                // The folder's absolute path travels as the "folder" extra, so findPackDirectory
                // must return a directory, not null.
                intent.putExtra("folder", imageDir.getAbsolutePath());
                intent.setClass(getContext(), SentRecActivity.class);
                startActivityForResult(intent, 6001);
            }
        });
        viewModel = ViewModelProviders.of(this).get(PackListViewModel.class);

        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        tabLayout.setSelectedTabIndicatorColor(Color.TRANSPARENT);

        // The pages are nested inside this fragment, so they are managed by the child fragment
        // manager.
        adapter = new CategoryTabAdapter(getChildFragmentManager(), this.getContext());

        String created = getResources().getString(R.string.tab_my_creation);
        String downloaded = getResources().getString(R.string.tab_downloaded);

        // The order of addTab fixes the positions: 0 is the creations tab and 1 the downloaded
        // tab, and the calls to updateTabs(0) rely on that.
        adapter.addTab(new MyCreationsFragment(), created);
        adapter.addTab(new DownloadedPacksFragment(), downloaded);

        viewPager.setAdapter(adapter);

        // setupWithViewPager builds the tabs from the adapter's count and titles, so it must
        // follow setAdapter, and the custom views must be set after it.
        tabLayout.setupWithViewPager(viewPager);

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(adapter.createTabView(i));
            }
        }

        viewPager.setCurrentItem(0);
        // The page listener is added only after this call, so the first tab is styled by hand
        // here.
        updateTabs(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                updateTabs(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        return view;
    }

    private void updateTabs(int selectedIndex) {
        // Every tab is first reset to the deselected look.
        for ( int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null && tab.getCustomView() != null)
                adapter.deselectTab(tab.getCustomView());
        }

        TabLayout.Tab tab = tabLayout.getTabAt(selectedIndex);
        if (tab != null && tab.getCustomView() != null)
            adapter.deselectTab(tab.getCustomView());
        // selectedIndex must name an existing tab; selectTab then paints the chosen view over its
        // deselected look.
        adapter.selectTab(tab.getCustomView());
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == AddStickerPackActivity.ADD_PACK) {
            if (resultCode == Activity.RESULT_CANCELED && data != null) {
                String validationError = data.getStringExtra("validation_error");

           }
        } else if(requestCode == 6001){
            // Result code 6002 from SentRecActivity returns to the first tab, and other codes
            // leave the tabs as they are. The explicit updateTabs covers the case where page 0 is
            // already showing and no page change fires.
            if (resultCode == 6002) {
                viewPager.setCurrentItem(0);
                updateTabs(0);
            }
        }
    }
}
