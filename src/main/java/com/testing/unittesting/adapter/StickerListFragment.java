/*
 * Shows sticker image paths in a three-column grid and opens SActivity for the tapped one. The
 * paths come from the fragment-scoped ImageListViewModel and are loaded only once
 * READ_EXTERNAL_STORAGE is granted. A load can start from onResume, from refresh through
 * checkStoragePermission, or from the grant answer to request 7777. Each delivered list replaces
 * stickerPaths and goes into the StickerGridAdapter built once in onCreateView.
 */
package com.testing.unittesting.adapter;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.ui.SActivity;
import com.jalrorex.utils.StringUtils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.stickotext.pro.R;
import com.testing.unittesting.gallery.ImageListViewModel;
import com.wellelor.ui.NewPacksViewModel;
import com.wellelor.ui.StickerGridAdapter;
import com.wellelor.ui.StickerPackLoader;
import com.vm.model.StickerPack;

import java.util.ArrayList;

public class StickerListFragment extends StickerBaseFragment implements StickerGridAdapter.OnStickerSelectedListener {

    private RecyclerView stickerList;
    private StickerGridAdapter adapter;
    private ImageListViewModel viewModel;
    private TextView searchView;
    private NewPacksViewModel stickerViewModel;
    /**
     * Starts empty so the adapter can be built before any data arrives; each delivery replaces the
     * reference rather than adding to it.
     */
    private ArrayList<String> stickerPaths = new ArrayList<>();
    private FirebaseAnalytics analytics;
    ProgressBar progressBar;

    /**
     * From API 23 a missing grant triggers a request with code 7777, and the answer arrives in
     * onRequestPermissionsResult. Older versions need no runtime grant and load at once. The
     * printed lines mark which branch ran.
     */
    private void checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Check READ_EXTERNAL_STORAGE permission
            int permissionResult = ActivityCompat.checkSelfPermission(getContext(),
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                System.out.println("walist stickers observerData 1");
                // READ_EXTERNAL_STORAGE permission has not been granted.
                requestPermissions(
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        7777);
            } else {
                System.out.println("walist stickers observerData 0");
                loadStickers();
            }
        } else {
            System.out.println("walist stickers observerData 2");
            loadStickers();
        }
    }

    /**
     * Cell width is a third of the screen width, cut to 80 percent, with integer division first:
     * 1080 gives 360 and then 288, and 1000 gives 333 and then 266.
     */
    private void setupAdapter() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = (int) (size.x / 3 * .8f);

        adapter = new StickerGridAdapter(getContext(), stickerPaths, this, width);
        stickerList.setAdapter(adapter);
    }

    private void refreshAdapter() {
        adapter.setImagePaths(stickerPaths);
    }

    /**
     * Returns early if called before onCreateView has created the view model. Observation uses the
     * fragment itself as owner, not its view lifecycle.
     */
    private void loadStickers() {
        if (viewModel == null)
            return;

        // One observer at a time: the one of an earlier call is replaced.
        viewModel.images.removeObservers(this);
        viewModel.getImages(true, true).observe(this, new Observer<ArrayList<String>>() {
            @Override
            public void onChanged(ArrayList<String> paths) {
                // The spinner is hidden on the first delivered list and stays hidden afterwards.
                progressBar.setVisibility(View.GONE);
                stickerPaths = paths;
                refreshAdapter();
            }
        });
    }

    public static StickerListFragment newInstance() {
        return new StickerListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sent_rec_layout, container, false /* attachToRoot */);

        // The search link is underlined through the paint flags and made visible only when more
        // than two sorted sticker packs exist: three packs show it, two leave it as inflated.
        searchView = view.findViewById(R.id.search);
        searchView.setPaintFlags(searchView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        ArrayList<StickerPack> mainStickerPacks  = StickerPackLoader.getInstance().getSortedStickerPacks(getActivity());
        if (!StringUtils.isEmptyList(mainStickerPacks) && mainStickerPacks.size() > 2) {
            searchView.setVisibility(View.VISIBLE);
        }


        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                analytics.logEvent("serach_download", null);

                try {
                    // If no activity can handle the view intent, a toast asks for a browser
                    // instead of crashing.
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(""));
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(), "No application can handle this request. Please install a webbrowser",  Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }

            }
        });

        stickerList = view.findViewById(R.id.sticker_list_rv);

        int spanCount = 3;

        final RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getContext(),
                spanCount);
        stickerList.setLayoutManager(layoutManager);
        progressBar = view.findViewById(R.id.progressBar);

        analytics = FirebaseAnalytics.getInstance(getActivity());
        // The image model is scoped to this fragment, and the packs model to the activity.
        viewModel = ViewModelProviders.of(this).get(ImageListViewModel.class);
        stickerViewModel = ViewModelProviders.of(getActivity()).get(NewPacksViewModel.class);

        setupAdapter();

        return view;
    }

    /**
     * After the base refresh, the permission check either loads at once or asks for the grant.
     */
    @Override
    public void refresh() {
        super.refresh();

        checkStoragePermission();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Counts as granted only with exactly one result that is PERMISSION_GRANTED. Both outcomes
        // are logged, and only a grant loads.
        if (requestCode == 7777) {
            // Result of the storage permission request.
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Bundle bundle = new Bundle();
                bundle.putString("permission_for_whatsapp", "grant");
                analytics.logEvent("permission_whatsaapp", bundle);

                loadStickers();
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("permission_for_whatsapp", "reject");
                analytics.logEvent("permission_whatsaapp", bundle);
            }
        }
    }

    @Override
    public void onStickerSelected(String imagePath) {
        // Action "image_from_url_webp" carries the tapped path in "bitmap".
        Intent intent = new Intent("image_from_url_webp");
        intent.putExtra("bitmap", imagePath);
        intent.setClass(getContext(), SActivity.class);
        startActivity(intent);
    }

    /**
     * Loads only when the grant already exists and never prompts; a prompt comes only through
     * refresh.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ActivityCompat.checkSelfPermission(getContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            loadStickers();
        }
    }
}
