/*
 * Shows one sticker pack in a grid and runs the flow that downloads the pack's zip and adds it to
 * WhatsApp. onCreateView takes the current SPItem from ImageHelper, binds the views and wires the
 * click listeners. It also observes the activity-scoped StickerPackDownloadViewModel and
 * ProgressViewModel, whose status, progress and update-available values feed back into
 * updateWhatsappState. That method decides whether the add button, the already-added badge or the
 * update button shows. The bottom navigation swaps the grid adapter through showStickers or opens
 * the frame editor, and each AppActionListener callback from the adapters turns a pick into an
 * Intent for SActivity.
 */
package com.testing.unittesting.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.newux.AppActionListener;
import com.jalrorex.newux.StickerGenerator;
import com.jalrorex.sapp.WhatsAppHelper;
import com.jalrorex.ui.SActivity;
import com.jalrorex.ui.sp.AvatarBuilder;
import com.jalrorex.utils.AdConsent;
import com.jalrorex.utils.ImageHelper;
import com.jalrorex.utils.StringUtils;
import com.jalrorex.v.SPFActivity;
import com.jalrorex.v.SPTabActivity;
import com.lannolix.pojo.SPItem;
import com.lannolix.pojo.StickoAppItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.stickotext.pro.R;
import com.wellelor.ui.HelpActivity;
import com.wellelor.ui.ProgressViewModel;
import com.wellelor.ui.StickerPackDownloadViewModel;
import com.wellelor.ui.StickerPackLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Random;

public class StickerGridFragment extends Fragment implements AppActionListener, BottomNavigationView.OnNavigationItemSelectedListener {

    RecyclerView stickerList;
    private ProgressBar progressBar;
    FrameLayout addToWhatsappButton;
    TextView addWhatsappText;
    FrameLayout alreadyAddedLayout;
    FrameLayout helpButton;
    RelativeLayout progressControl;
    ImageView fabFrame;

    /**
     * Root Firebase Storage reference, set in onCreateView; the frame preview image is loaded from
     * a child path of it.
     */
    StorageReference storageRef;

    private LinearLayout addStickerLayout;

    ImageView appIconView;
    private LinearLayout telegramLayout;

    BottomNavigationView bottomNavigation;

    FrameLayout whatsappControls;

    /**
     * Pack shown here, read from ImageHelper in onCreateView. framePath, getFrameCount and
     * openCreateActivity use it without a null check; they run only after onCreateView has found
     * it non-null or while the frame button is visible, which also needs a non-null item.
     */
    private SPItem item;

    /**
     * Obtained with the activity as scope, so its download progress, status and update check
     * outlive this fragment's view.
     */
    private StickerPackDownloadViewModel viewModel;
    /**
     * Its progress reaching MAX_PROGRESS is the only signal observeUpdate acts on.
     */
    private ProgressViewModel whatsappViewModel;
    private FirebaseAnalytics analytics;

    FrameLayout updatePackLayout;

    /**
     * Selected bottom-navigation tab: 0 shows StickerAdapter and 1 shows RandomStickerAdapter. It
     * starts at 0 and only onNavigationItemSelected changes it.
     */
    private int tab = 0;

    public StickerGridFragment() {

    }

    /**
     * Frame folder is the pack path from ImageHelper plus "frame/". The preview loads "0.png"
     * inside it, and SPFActivity receives the folder as "path".
     */
    private String framePath() {
        return ImageHelper.getInstance()
                .buildPath(item, getActivity()) + "frame/";
    }

    /**
     * Reveals the Telegram link only when the pack has a non-blank tel value and the Telegram app
     * is installed. Otherwise the layout keeps its inflated visibility and telegramLayout stays
     * null.
     */
    private void setupTelegram(View view, SPItem item) {
        if (item != null && !StringUtils.isBlank(item.tel)) {
            // Null package info means the app is not installed, so the link stays hidden.
            if (StickerPackLoader.getInstance().getPackageInfo(getContext(), "org.telegram.messenger") == null) {
                return;
            }

            telegramLayout = view.findViewById(R.id.telegram);
            telegramLayout.setVisibility(View.VISIBLE);

            appIconView = view.findViewById(R.id.app_icon);
            loadTelegramIcon(appIconView);

            telegramLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("app_name", "" + item.tel);
                        analytics.logEvent("telegram", bundle);

                        Intent i = new Intent();
                        i.setAction(Intent.ACTION_VIEW);
                        // tel is opened as a URI with ACTION_VIEW. If no activity handles it, the
                        // exception is only printed and the tap has no visible effect.
                        i.setData(Uri.parse(item.tel));
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * On a missing package the image is left unchanged; setupTelegram calls this only after
     * confirming the package exists.
     */
    private void loadTelegramIcon(ImageView appImage) {
        try {
            appImage.setImageDrawable(getActivity().getPackageManager().getApplicationIcon("org.telegram.messenger"));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses adapter and column count from img_type and tab t. img_type 1 gives one column with
     * PoemAdapter and hides the frame button and WhatsApp controls. img_type 0 or 2 gives three
     * columns, with StickerAdapter for t 0 and RandomStickerAdapter for t 1; for example, img_type
     * 2 with t 1 yields RandomStickerAdapter over 3 columns. A null item, another img_type or
     * another t keeps the old adapter but still resets the layout.
     */
    private void showStickers(SPItem item, int t) {

        int number = 3;

        if (item != null && item.img_type == 1) {
            number = 1;
            fabFrame.setVisibility(View.GONE);
            whatsappControls.setVisibility(View.GONE);

            final PoemAdapter adapter = new PoemAdapter(getActivity(), item, this);
            stickerList.setAdapter(adapter);

        } else if (item != null && (item.img_type == 0 || item.img_type == 2)) {
            if (t == 0) {
                final StickerAdapter adapter = new StickerAdapter(getActivity(), item, 0, this);
                stickerList.setAdapter(adapter);
            } else if (t == 1) {
                final RandomStickerAdapter adapter = new RandomStickerAdapter(getActivity(), item, 3, this);
                stickerList.setAdapter(adapter);
            }
        }

        // A new layout manager is set on every call, so a tab switch also applies the column
        // count.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), number);
        stickerList.setLayoutManager(gridLayoutManager);

        // Scrolls to the top after a fixed 200 ms rather than immediately, letting the newly set
        // adapter lay out first.
        stickerList.postDelayed(new Runnable() {
            @Override
            public void run() {
                stickerList.getLayoutManager().scrollToPosition(0);
            }
        }, 200);
    }

    /**
     * Gets an instance of this fragment
     */
    public static StickerGridFragment newInstance(int appSortOrder) {
        // The sort order travels in the arguments under "app_item", so it survives the fragment
        // being recreated.
        StickerGridFragment frag = new StickerGridFragment();
        Bundle args = new Bundle();
        args.putInt("app_item", appSortOrder);
        frag.setArguments(args);
        return frag;
    }

    /**
     * The banner stays hidden unless AdConsent allows ads and a network is connected or
     * connecting. Only then is it made visible and a request loaded.
     */
    private void loadAd(AdView adView) {
        adView.setVisibility(View.GONE);

        AdConsent adConsent = AdConsent.getInstance(getActivity());
        if (!adConsent.canShowAds(getActivity())) {
            return;
        }

        ConnectivityManager connectivityManager
                = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network info means there is no default network, which counts as offline.
        boolean isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();

        if (!isConnected) {
            return;
        }

        Random random = new Random();

        adView.setVisibility(View.VISIBLE);
        AdRequest.Builder request = new AdRequest.Builder();
        request.addTestDevice("").addTestDevice("").addTestDevice("").addTestDevice("").addTestDevice("");

        adView.loadAd(request.build());
    }

    /**
     * Resets the add area first: add layout visible, label "WhatsApp", update button hidden. If
     * the zip exists, the helper queries decide the rest. Not added to WhatsApp keeps the label.
     * Added with isPackAdded true hides the add button and progress and shows the badge and help.
     * Added with isPackAdded false relabels the button "WhatsApp Business". A missing zip keeps
     * the reset state.
     */
    private void updateWhatsappState() {
        addStickerLayout.setVisibility(View.VISIBLE);
        addWhatsappText.setText("WhatsApp");

        updatePackLayout.setVisibility(View.GONE);

        if (item != null) {
            // The identifier comes from the pack base path plus ".zip". launchWhatsappAdd builds
            // it the same way, and the two must match for the added check to agree with what was
            // added.
            String identifier = StickerPackLoader.toIdentifier(StickerPackLoader.getInstance()
                    .getPackBasePath(item, getActivity()) + ".zip");

            Boolean downloaded = isDownloaded();
            if (downloaded) {
                addWhatsappText.setText("WhatsApp");

                // This authority is the app's sticker content provider; launchWhatsappAdd passes
                // the same string.
                boolean waadded = WhatsAppHelper.isAddedToWhatsApp(getActivity(), identifier, "com.stickotext.pro.spstickercontentprovider");
                boolean wabusinessadded = WhatsAppHelper.isAddedToBusinessApp(getActivity(), identifier, "com.stickotext.pro.spstickercontentprovider");
                boolean wastickeradded = WhatsAppHelper.isPackAdded(getActivity(), identifier, "com.stickotext.pro.spstickercontentprovider");

                if (!waadded) {
                    addWhatsappText.setText("WhatsApp");
                } else if (wastickeradded) {
                    if (waadded) {
                        addStickerLayout.setVisibility(View.VISIBLE);
                        addToWhatsappButton.setVisibility(View.GONE);
                        progressControl.setVisibility(View.INVISIBLE);
                        alreadyAddedLayout.setVisibility(View.VISIBLE);
                        helpButton.setVisibility(View.VISIBLE);
                    }
                    return;
                } else {
                    addWhatsappText.setText("WhatsApp Business");
                }
            }
        }
    }

    private int getFrameCount() {
        return StickerPackLoader.getInstance()
                .getFrameCount(item, getActivity());
    }

    /**
     * Bound to the view lifecycle, so the observer goes away with the view. A progress of 0 draws
     * the bar at 10 so it is not empty at the start, while the text keeps the real value: 0 gives
     * bar 10 and "Dowloading 0%".
     */
    private void observeProgress() {
        viewModel.getProgress().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer progress) {
                progressBar.setProgress(progress == 0 ? 10 : progress);
                progressText.setText("Dowloading " + progress + "%");
            }
        });
    }

    /**
     * Downloaded means only that the zip file at StickerPackLoader's path exists; a blank path
     * returns false without touching the file system.
     */
    private boolean isDownloaded() {
        String path = StickerPackLoader.getInstance()
                .getZipPath(item, getActivity());

        if (StringUtils.isBlank(path)) {
            return false;
        }

        File zipFile = new File(path);
        return zipFile.exists();
    }

    /**
     * Only status 5004 is acted on. It hides progress, refreshes the add area and starts the
     * WhatsApp add at once, so a download started from the add or update button ends in the add
     * prompt. Other values are ignored.
     */
    private void observeStatus() {
        viewModel.getStatus().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer status) {
                if (status == 5004) {
                    progressControl.setVisibility(View.INVISIBLE);

                    updateWhatsappState();
                    launchWhatsappAdd();
                }
            }
        });
    }

    /**
     * An available update is shown only if the zip is already on disk. In that case the update
     * button replaces the add button, and the badge, help and progress are hidden.
     */
    private void observePackUpdate() {
        viewModel.getPackUpdateAvailable().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean updateAvailable) {
                if (updateAvailable && isDownloaded()) {
                    addStickerLayout.setVisibility(View.VISIBLE);
                    addToWhatsappButton.setVisibility(View.GONE);
                    updatePackLayout.setVisibility(View.VISIBLE);
                    alreadyAddedLayout.setVisibility(View.GONE);

                    helpButton.setVisibility(View.GONE);
                    progressControl.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Order matters here. The view models and analytics are obtained before setupTelegram and the
     * observers use them, and every view that updateWhatsappState touches is bound before it is
     * called.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sp_sticker_grid, container, false /* attachToRoot */);

        addStickerLayout = view.findViewById(R.id.add_sticker_layout);

        viewModel = ViewModelProviders.of(getActivity()).get(StickerPackDownloadViewModel.class);
        whatsappViewModel = ViewModelProviders.of(getActivity()).get(ProgressViewModel.class);

        getArguments().getInt("app_item");

        analytics = FirebaseAnalytics.getInstance(getActivity());
        storageRef = FirebaseStorage.getInstance().getReference();

        stickerList = view.findViewById(R.id.sticker_list);

        // The pack comes from the ImageHelper singleton, not from the fragment arguments.
        item = ImageHelper.getInstance().getItem();

        fabFrame = view.findViewById(R.id.fab_frame);
        addToWhatsappButton = view.findViewById(R.id.add_to_whatsapp_button);

        whatsappControls = view.findViewById(R.id.whatsapp_controls);

        bottomNavigation = view.findViewById(R.id.navigation);
        bottomNavigation.setOnNavigationItemSelectedListener(this);

        // Packs with download false get no WhatsApp controls; only downloadable packs start an
        // update check.
        if (item != null && item.download == false) {
            whatsappControls.setVisibility(View.GONE);
        }

        if (item != null && item.download) {
            viewModel.checkForUpdate(item);
        }

        setupTelegram(view, item);

        helpButton = view.findViewById(R.id.help);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent h = new Intent();
                h.setClass(getActivity(), HelpActivity.class);
                startActivity(h);
            }
        });

        updatePackLayout = view.findViewById(R.id.update_pack);
        progressBar = view.findViewById(R.id.progress_bar);
        progressControl = view.findViewById(R.id.progress_control);
        progressText = view.findViewById(R.id.progress_text);

        addWhatsappText = view.findViewById(R.id.add_whatspp_text);
        alreadyAddedLayout = view.findViewById(R.id.already_added_text);

        // Hidden by default and shown only when the item declares frames and StickerPackLoader
        // also counts more than zero; the preview is frame 0.png from Firebase Storage.
        fabFrame.setVisibility(View.GONE);

        if (item != null && item.fcount > 0 && getFrameCount() > 0) {
            fabFrame.setVisibility(View.VISIBLE);

            String image = framePath() + "0.png";
            ImageHelper.loadStorageImage(storageRef.child(image), fabFrame, null);
        }

        fabFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCreateActivity();
            }
        });

        updateWhatsappState();
        observeProgress();
        observeStatus();
        // Listens to ProgressViewModel, unlike the other observers, which listen to the download
        // model.
        observeUpdate();
        observePackUpdate();

        // Shows progress and hides the add and update layouts before the download starts; the
        // finish is handled by observeStatus.
        updatePackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item != null) {
                    progressControl.setVisibility(View.VISIBLE);
                    addStickerLayout.setVisibility(View.GONE);
                    updatePackLayout.setVisibility(View.GONE);

                    viewModel.downloadPack(item);
                }
            }
        });

        // With no zip yet, this starts a download whose 5004 status later triggers
        // launchWhatsappAdd; with the zip present, it adds straight away.
        addToWhatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item == null)
                    return;

                Boolean downloaded = isDownloaded();
                if (!downloaded) {
                    progressControl.setVisibility(View.VISIBLE);
                    addStickerLayout.setVisibility(View.GONE);
                    updatePackLayout.setVisibility(View.GONE);

                    viewModel.downloadPack(item);
                } else {
                    launchWhatsappAdd();
                }
            }
        });

        alreadyAddedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Starts WhatsApp through its launcher intent from the package manager.
                Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage("com.whatsapp");
                startActivity(intent);

            }
        });


        // The ad is hidden first. For packs that are not StickoText, the bottom navigation is
        // removed and an ad loads only if no frame button is showing. StickoText packs keep the
        // tabs and get no ad.
        AdView adView = view.findViewById(R.id.adView);
        adView.setVisibility(View.GONE);
        showStickers(item, tab);


        if (item != null
                && !item.isStickoText()) {
            bottomNavigation.setVisibility(View.GONE);

            if (fabFrame.getVisibility() != View.VISIBLE) {
                loadAd(adView);
            }
        }

        return view;
    }

    /**
     * Requests the add only when isAddedToWhatsApp reports the pack missing. The hosting activity
     * is cast to SPTabActivity, so this fragment must live in one; it receives the provider
     * authority, the identifier and StickerPackLoader.appName.
     */
    private void launchWhatsappAdd() {
        if (item != null) {
            String identifier = StickerPackLoader.toIdentifier(StickerPackLoader.getInstance()
                    .getPackBasePath(item, getActivity()) + ".zip");

            boolean added = WhatsAppHelper.isAddedToWhatsApp(
                    getActivity(),
                    identifier,
                    "com.stickotext.pro.spstickercontentprovider");

            if (!added) {
                SPTabActivity activity = (SPTabActivity) getActivity();
                activity.addStickerPack(
                        "com.stickotext.pro.spstickercontentprovider",
                        identifier,
                        StickerPackLoader.appName
                );
            }
        }
    }

    /**
     * Intermediate progress values are ignored; only MAX_PROGRESS re-reads the add state.
     */
    private void observeUpdate() {
        whatsappViewModel.getProgress().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer progress) {
                if (progress == ProgressViewModel.MAX_PROGRESS) {
                    updateWhatsappState();
                }
            }
        });
    }

    /**
     * Logs the event and opens SPFActivity with the frame folder as "path" and the local frame
     * count as "count".
     */
    private void openCreateActivity() {
        analytics.logEvent("Freate", null);

        String path = framePath();
        int count = getFrameCount();

        Intent intent = new Intent();
        intent.setClass(getActivity(), SPFActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("count", count);
        startActivity(intent);
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
    }

    /**
     * The bitmap is PNG-compressed (the quality argument has no effect on lossless PNG) and sent
     * as a Base64 string in "bitmap" under the action "image_from_bitmap", with the name as
     * "appname".
     */
    @Override
    public void onBitmapSaved(Bitmap bitmap, String name) {
        Intent intent = new Intent("image_from_bitmap");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        String encodedImage = Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
        intent.putExtra("bitmap", encodedImage);
        intent.putExtra("appname", name);

        intent.setClass(getActivity(), SActivity.class);
        startActivity(intent);
    }

    @Override
    public void onViewAction(View view, int action, int value) {
    }

    /**
     * Action "image_from_ce_url" carries the literal "fake" in "bitmap", with each part URL in its
     * own extra. The signature is the item date and "appname" is the item's appName.
     */
    @Override
    public void onStickerGenerated(StickerGenerator generator) {
        Intent intent = new Intent("image_from_ce_url");
        intent.putExtra("bitmap", "fake");
        intent.putExtra("dress_url", generator.dressUrl);
        intent.putExtra("face_url", generator.faceUrl);
        intent.putExtra("lip_url", generator.lipUrl);
        intent.putExtra("hand_url", generator.handUrl);
        intent.putExtra("hair_url", generator.hairUrl);
        intent.putExtra("leg_url", generator.legUrl);
        intent.putExtra("eye_url", generator.eyeUrl);
        intent.putExtra("glass_url", generator.glassUrl);
        intent.putExtra("signature", generator.item.date);
        intent.putExtra("appname", generator.item.appName);

        intent.setClass(getActivity(), SActivity.class);
        startActivity(intent);
    }

    /**
     * Uses the same keys as onStickerGenerated, but "appname" is the item id, the label goes in
     * "stickotext", and the class is resolved with getContext.
     */
    @Override
    public void onSpPackSelected(AvatarBuilder builder) {
        Intent intent = new Intent("image_from_ce_url");
        intent.putExtra("bitmap", "fake");
        intent.putExtra("dress_url", builder.dressImage);
        intent.putExtra("face_url", builder.faceImage);
        intent.putExtra("lip_url", builder.lipImage);
        intent.putExtra("hand_url", builder.handImage);
        intent.putExtra("hair_url", builder.hairImage);
        intent.putExtra("leg_url", builder.legImage);
        intent.putExtra("eye_url", builder.eyeImage);
        intent.putExtra("glass_url", builder.glassImage);
        intent.putExtra("appname", builder.item.id);
        intent.putExtra("signature", builder.item.date);
        intent.putExtra("stickotext", builder.label);

        intent.setClass(getContext(), SActivity.class);
        startActivity(intent);
    }

    /**
     * Action "image_from_url" sends the path in "bitmap", an empty signature, the pack name and
     * its bottom margin.
     */
    @Override
    public void onSpItemPicked(String path, SPItem item) {
        Intent intent = new Intent("image_from_url");
        intent.putExtra("bitmap", path);
        intent.putExtra("signature", "");
        intent.putExtra("appname", item.name);
        intent.putExtra("bottom_margin", item.bottom_margin);

        intent.setClass(getActivity(), SActivity.class);
        startActivity(intent);
    }

    @Override
    public void onAppPicked(String path, String signature, StickoAppItem appItem) {
        // Same action and keys as onSpItemPicked, but the signature comes from the caller and the
        // name from the app item.
        Intent intent = new Intent("image_from_url");
        intent.putExtra("bitmap", path);
        intent.putExtra("signature", signature);
        intent.putExtra("appname", appItem.appName);
        intent.setClass(getActivity(), SActivity.class);
        startActivity(intent);
    }

    @Override
    public void onTextChosen(String path, String stickotext, String appName) {
        // Sends the chosen text in "stickotext" instead of a signature.
        Intent intent = new Intent("image_from_url");
        intent.putExtra("bitmap", path);
        intent.putExtra("stickotext", stickotext);
        intent. putExtra("appname", appName);
        intent.setClass(getActivity(), SActivity.class);
        startActivity(intent);
    }

    /**
     * Bound in onCreateView before observeProgress registers, since the observer writes to it.
     */
    TextView progressText;

    /**
     * The first and third items rebuild the grid only when the tab actually changes; the first
     * shows the WhatsApp controls again and the third hides them. The second opens the frame
     * editor only while the frame button is visible. All three return true so the item shows as
     * selected, and unknown ids return false.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.navigation_first:
                if (tab != 0) {
                    whatsappControls.setVisibility(View.VISIBLE);
                    tab = 0;
                    showStickers(this.item, tab);
                }
                return true;
            case R.id.navigation_second:
                if (fabFrame.getVisibility() == View.VISIBLE) {
                    openCreateActivity();
                }
                return true;
            case R.id.navigation_third:
                if (tab != 1) {
                    whatsappControls.setVisibility(View.GONE);
                    tab = 1;
                    showStickers(this.item, tab);
                }
                return true;
        }
        return false;
    }
}
