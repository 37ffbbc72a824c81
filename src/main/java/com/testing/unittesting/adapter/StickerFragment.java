/*
 * Uses a single RecyclerView to show either a sticker item as a vertical list with a
 * StickerListAdapter, or photo albums as a three-column grid with an AlbumAdapter. Each showItem
 * or showAlbum call replaces the list's layout manager and adapter. showAlbum renders the albums
 * cached in the activity-scoped GalleryViewModel at once, or observes the model's LiveData until
 * albums arrive. Views are looked up in onCreateView, so showItem and showAlbum need the view to
 * exist first.
 */
package com.testing.unittesting.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.ui.gallery.AlbumAdapter;
import com.jalrorex.ui.gallery.AlbumItem;
import com.jalrorex.utils.StringUtils;
import com.lannolix.pojo.SPItem;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.stickotext.pro.R;
import com.wellelor.ui.GalleryViewModel;

import java.util.ArrayList;

public class StickerFragment extends StickerBaseFragment {
    StickerListAdapter adapter;
    ProgressBar progressBar;
    private AdView adView;
    private String pathPrefix = "";
    /**
     * Passed to every StickerListAdapter this fragment creates.
     */
    private ArrayList<UnifiedNativeAd> ads = new ArrayList<>();
    private GalleryViewModel viewModel;
    private FirebaseAnalytics analytics;

    private RecyclerView categoryList;

    /**
     * Each change of the view model's album list redraws the grid. This is registered only from
     * showAlbum, and only when the view model has no albums cached; it replaces an earlier one
     * and ends with the view.
     */
    private void observeAlbums() {
        viewModel.getAlbumsLiveData().removeObservers(getViewLifecycleOwner());
        viewModel.getAlbumsLiveData().observe(getViewLifecycleOwner(), new Observer<ArrayList<AlbumItem>>() {
            @Override
            public void onChanged(final ArrayList<AlbumItem> albums) {
                renderAlbums(albums);
            }
        });
    }

    public static StickerFragment newInstance() {
        return new StickerFragment();
    }

    /**
     * Creates a fresh adapter on each call and swaps the grid layout back to a vertical list.
     */
    private void renderItem(SPItem item) {
        
		Crashlytics.log("SPBottomNavFragment show progressBar-->" + progressBar);
        progressBar.setVisibility(View.GONE);
        adapter = new StickerListAdapter(getContext(), item, ads);
		
		// setAds is called only when the list has entries, after the ads have also been passed to
		// the constructor.
		if (!StringUtils.isEmptyList(ads)) adapter.setAds(ads);

        LinearLayoutManager llm = new LinearLayoutManager(categoryList.getContext(), LinearLayoutManager.VERTICAL, false);
        categoryList.setLayoutManager(llm);
        categoryList.setAdapter(adapter);
    }

    private void renderAlbums(ArrayList<AlbumItem> albums) {
        // A null or empty list keeps the progress bar showing while the grid is still installed,
        // so later data from the observer redraws it.
        if (albums != null && albums.size() != 0) {
			Crashlytics.log("SPBottomNavFragment showAlbum else progressBar-->" + progressBar);
            progressBar.setVisibility(View.GONE);
        } else {
			Crashlytics.log("SPBottomNavFragment showAlbum if progressBar-->" + progressBar);
            progressBar.setVisibility(View.VISIBLE);
        }

        // the code for showing grid view of photos and album
        GridLayoutManager glm = new GridLayoutManager(getContext(), 3);
        categoryList.setLayoutManager(glm);
        categoryList.setAdapter(new AlbumAdapter(getContext(), albums, null));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Crashlytics.log("SPBottomNavFragment onCreateView");
        // Scoped to the activity, so the album list is shared with its other fragments and kept
        // when this fragment's view is recreated.
        this.viewModel = ViewModelProviders.of(getActivity()).get(GalleryViewModel.class);
        View view = inflater.inflate(R.layout.sp_bottom_nav_fragment, container, false);
        categoryList = (RecyclerView) view.findViewById(R.id.category_list);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        adView = (AdView) view.findViewById(R.id.adView);


        // The banner view stays hidden.
        adView.setVisibility(View.GONE);

        getArguments();

        this.analytics = FirebaseAnalytics.getInstance(getActivity());
        return view;
    }

    @Override
    public void showItem(SPItem item) {
        renderItem(item);
    }

    @Override
    public void showAlbum(ArrayList<AlbumItem> albums) {
        super.showAlbum(albums);
        // Shown first; renderAlbums hides it again once albums are available.
        progressBar.setVisibility(View.VISIBLE);

        ArrayList<AlbumItem> currentAlbums = this.viewModel.getCurrentAlbums();
        // With nothing cached, the observer waits for albums, and LiveData also delivers any value
        // it already holds once the view is active.
        if (StringUtils.isEmptyList(currentAlbums)) this.observeAlbums();
        else this.renderAlbums(currentAlbums);
    }
}
