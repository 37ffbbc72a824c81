/*
 * Lists the packs unpacked on the device and rebuilds the list each time the fragment resumes.
 * StickerManager supplies the packs, icon.png is dropped from each sticker list, and WhatsApp is
 * asked whether each pack is added under AUTHORITY. StickerPackAdapter draws the rows. The add
 * button sends an ENABLE_STICKER_PACK intent to WhatsApp, and a tap on a row's overlay opens
 * SPDetailsActivity with that pack.
 */
package com.wellelor.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.sapp.AddStickerPackActivity;
import com.jalrorex.sapp.WhatsAppHelper;
import com.stickotext.pro.R;
import com.vm.model.DownloadedPack;
import com.vm.model.StickerPack;

import java.util.ArrayList;

/**
 * The packs downloaded from the catalogue (filesDir/stickopack/0), served to WhatsApp by
 * SPContentProvider. A row opens SPDetailsActivity; the add button sends the pack to WhatsApp.
 */
public class DownloadedPacksFragment extends Fragment {
    /**
     * Used both for the added check and in the add intent, so the two refer to the same provider.
     */
    static final String AUTHORITY = "com.stickotext.pro.spstickercontentprovider";
    private RecyclerView packRecycler;
    private TextView emptyText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_one, container, false);
        emptyText = rootView.findViewById(R.id.no_file_txt);
        emptyText.setText(R.string.no_downloaded_packs);
        // The shared fragment_one layout has a spinner, a create button and an ad that this list
        // does not use, so they are hidden.
        rootView.findViewById(R.id.loading_progress).setVisibility(View.GONE);
        rootView.findViewById(R.id.create_now).setVisibility(View.GONE);
        rootView.findViewById(R.id.adView).setVisibility(View.GONE);
        packRecycler = rootView.findViewById(R.id.sticker_pack_list);
        packRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilt on every resume, so newly downloaded packs and changed added states show when
        // the user returns to this screen.
        ArrayList<StickerPack> packs = new ArrayList<>();
        for (DownloadedPack pack : StickerManager.getInstance().getDownloadedPacks(getActivity())) {
            // icon.png is the tray icon, not a sticker
            pack.stickerFiles.removeIf(file -> file.getName().equalsIgnoreCase("icon.png"));
            pack.added = WhatsAppHelper.isPackAdded(getActivity(), pack.identifier, AUTHORITY);
            packs.add(pack);
        }
        emptyText.setVisibility(packs.isEmpty() ? View.VISIBLE : View.GONE);
        packRecycler.setAdapter(new DownloadedPackAdapter(packs));
    }

    private void addPack(StickerPack pack) {
        Intent intent = new Intent();
        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra("sticker_pack_id", pack.identifier);
        intent.putExtra("sticker_pack_authority", AUTHORITY);
        intent.putExtra("sticker_pack_name", pack.name);
        try {
            // Started for a result under ADD_PACK. If no installed app handles the action, the
            // launch throws and a toast reports the failure instead.
            startActivityForResult(intent, AddStickerPackActivity.ADD_PACK);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
        }
    }

    /** StickerPackAdapter's rows, opening SPDetailsActivity. */
    private class DownloadedPackAdapter extends StickerPackAdapter {
        private final ArrayList<StickerPack> packs;

        DownloadedPackAdapter(ArrayList<StickerPack> packs) {
            // addPack becomes the add button's listener for every row.
            super(getActivity(), packs, DownloadedPacksFragment.this::addPack, false);
            this.packs = packs;
        }

        @Override
        public void bindPack(PackViewHolder holder, int position) {
            super.bindPack(holder, position);
            holder.overlay.setOnClickListener(view -> {
                Intent intent = new Intent(view.getContext(), SPDetailsActivity.class);
                // The pack is looked up by the overlay's view id used as an index into packs, so
                // this relies on each overlay's id being its row position.
                intent.putExtra("pack", packs.get(view.getId()));
                startActivity(intent);
            });
        }
    }
}
