/*
 * Shows the device-storage packs held by the activity's PackListViewModel. The view observes the
 * model's LiveData, and each new list is checked against WhatsApp and bound to a fresh
 * StickerPackAdapter. onResume asks the model to load again, so the list reloads whenever the tab
 * returns. The add listener is taken from TabActivity in onAttach and stays null under any other
 * host.
 */
package com.wellelor.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.stickotext.pro.R;
import com.vm.model.StickerPack;

import java.util.ArrayList;

/**
 * TabActivity's Storage tab: the image folders on the device's storage as packs
 * (PackListViewModel). A row opens MSDetailsActivity; its add button goes to TabActivity.
 */
public class PackListFragment extends Fragment {
    private PackListViewModel viewModel;
    private StickerPackAdapter.AddButtonListener addListener;
    private RecyclerView packRecycler;
    private ProgressBar progressBar;
    private TextView emptyText;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof TabActivity) {
            addListener = ((TabActivity) context).packSelectionListener;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_one, container, false);
        emptyText = rootView.findViewById(R.id.no_file_txt);
        emptyText.setText(R.string.no_storage_packs);
        progressBar = rootView.findViewById(R.id.loading_progress);
        rootView.findViewById(R.id.create_now).setVisibility(View.GONE);
        rootView.findViewById(R.id.adView).setVisibility(View.GONE);
        packRecycler = rootView.findViewById(R.id.sticker_pack_list);
        packRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));

        // TabActivity's own PackListViewModel
        viewModel = ViewModelProviders.of(getActivity()).get(PackListViewModel.class);
        // The spinner stays visible until the first list arrives and is hidden in the observer.
        progressBar.setVisibility(View.VISIBLE);
        // Observing with the view's lifecycle owner means a recreated view does not leave an older
        // observer writing into discarded widgets.
        viewModel.getPacks().observe(getViewLifecycleOwner(), packList -> {
            progressBar.setVisibility(View.GONE);
            // Emptiness is judged on the unfiltered list; filterPacks with false keeps every pack,
            // so the message and the rows agree.
            emptyText.setVisibility(packList.isEmpty() ? View.VISIBLE : View.GONE);
            ArrayList<StickerPack> packs = StickerPackLoader.getInstance().filterPacks(getActivity(), packList, false);
            packRecycler.setAdapter(new StickerPackAdapter(getActivity(), packs, addListener, false));
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        viewModel.loadPacks();
    }
}
