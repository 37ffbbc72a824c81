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

import androidx.lifecycle.q;
import androidx.lifecycle.x;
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
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.storage.l;
import com.stickotext.pro.R;
import com.wellelor.ui.HelpActivity;
import com.wellelor.ui.ProgressViewModel;
import com.wellelor.ui.StickerPackDownloadViewModel;
import com.wellelor.ui.StickerPackLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Random;

public class StickerGridFragment extends androidx.e.a.d_2 implements AppActionListener, BottomNavigationView.b_2 {

    RecyclerView stickerList;
    private ProgressBar progressBar;
    FrameLayout addToWhatsappButton;
    TextView addWhatsappText;
    FrameLayout alreadyAddedLayout;
    FrameLayout helpButton;
    RelativeLayout progressControl;
    ImageView fabFrame;

    l storageRef;

    private LinearLayout addStickerLayout;

    ImageView appIconView;
    private LinearLayout telegramLayout;

    BottomNavigationView bottomNavigation;

    FrameLayout whatsappControls;

    private SPItem item;

    private StickerPackDownloadViewModel viewModel;
    private ProgressViewModel whatsappViewModel;
    private FirebaseAnalytics analytics;

    FrameLayout updatePackLayout;

    private int tab = 0;

    public StickerGridFragment() {

    }

    private String refresh() {
        return ImageHelper.getInstance()
                .buildPath(item, n()) + "frame/";
    }

    private void setupTelegram(View view, SPItem item) {
        if (item != null && !StringUtils.isBlank(item.tel)) {
            if (StickerPackLoader.getInstance().getPackageInfo(l(), "org.telegram.messenger") == null) {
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
                        analytics.a("telegram", bundle);

                        Intent i = new Intent();
                        i.setAction(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(item.tel));
                        a(i);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void loadTelegramIcon(ImageView appImage) {
        try {
            appImage.setImageDrawable(n().getPackageManager().getApplicationIcon("org.telegram.messenger"));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void showStickers(SPItem item, int t) {

        int number = 3;

        if (item != null && item.img_type == 1) {
            number = 1;
            fabFrame.setVisibility(View.GONE);
            whatsappControls.setVisibility(View.GONE);

            final PoemAdapter adapter = new PoemAdapter(n(), item, this);
            stickerList.setAdapter(adapter);

        } else if (item != null && (item.img_type == 0 || item.img_type == 2)) {
            if (t == 0) {
                final StickerAdapter adapter = new StickerAdapter(n(), item, 0, this);
                stickerList.setAdapter(adapter);
            } else if (t == 1) {
                final RandomStickerAdapter adapter = new RandomStickerAdapter(n(), item, 3, this);
                stickerList.setAdapter(adapter);
            }
        }

        GridLayoutManager gridLayoutManager = new GridLayoutManager(n(), number);
        stickerList.setLayoutManager(gridLayoutManager);

        stickerList.postDelayed(new Runnable() {
            @Override
            public void run() {
                stickerList.getLayoutManager().e(0);
            }
        }, 200);
    }

    /**
     * Gets an instance of this fragment
     */
    public static StickerGridFragment newInstance(int appSortOrder) {
        StickerGridFragment frag = new StickerGridFragment();
        Bundle args = new Bundle();
        args.putInt("app_item", appSortOrder);
        frag.g(args);
        return frag;
    }

    private void loadAd(AdView adView) {
        adView.setVisibility(View.GONE);

        AdConsent adConsent = AdConsent.getInstance(n());
        if (!adConsent.canShowAds(n())) {
            return;
        }

        ConnectivityManager connectivityManager
                = (ConnectivityManager) n().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        boolean isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();

        if (!isConnected) {
            return;
        }

        Random random = new Random();

        adView.setVisibility(View.VISIBLE);
        com.google.android.gms.ads.d_2.a_2 request = new com.google.android.gms.ads.d_2.a_2();
        request.b("").b("").b("").b("").b("");

        adView.a(request.a());
    }

    private void updateWhatsappState() {
        addStickerLayout.setVisibility(View.VISIBLE);
        addWhatsappText.setText("WhatsApp");

        updatePackLayout.setVisibility(View.GONE);

        if (item != null) {
            String zipPath = StickerPackLoader.toIdentifier(StickerPackLoader.getInstance()
                    .getPackBasePath(item, n()) + ".zip");

            Boolean downloaded = isDownloaded();
            if (downloaded) {
                addWhatsappText.setText("WhatsApp");

                boolean waadded = WhatsAppHelper.isAddedToWhatsApp(n(), zipPath, "com.stickotext.pro.spstickercontentprovider");
                boolean wabusinessadded = WhatsAppHelper.isAddedToBusiness(n(), zipPath, "com.stickotext.pro.spstickercontentprovider");
                boolean wastickeradded = WhatsAppHelper.isAddedToStickerApp(n(), zipPath, "com.stickotext.pro.spstickercontentprovider");

                if (!wabusinessadded) {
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

    private int getStickerCount() {
        return StickerPackLoader.getInstance()
                .getFrameCount(item, n());
    }

    private void observeProgress() {
        viewModel.getProgress().a(this, new q<Integer>() {
            @Override
            public void a(Integer progress) {
                progressBar.setProgress(progress == 0 ? 10 : progress);
                progressText.setText("Dowloading " + progress + "%");
            }
        });
    }

    private boolean isDownloaded() {
        String path = StickerPackLoader.getInstance()
                .getZipPath(item, n());

        if (StringUtils.isBlank(path)) {
            return false;
        }

        File zipFile = new File(path);
        return zipFile.exists();
    }

    private void observeStatus() {
        viewModel.getStatus().a(this, new q<Integer>() {
            @Override
            public void a(Integer status) {
                if (status == 5004) {
                    progressControl.setVisibility(View.INVISIBLE);

                    updateWhatsappState();
                    launchWhatsappAdd();
                }
            }
        });
    }

    private void observeAdded() {
        viewModel.getAddedState().a(this, new q<Boolean>() {
            @Override
            public void a(Boolean added) {
                if (added && isDownloaded()) {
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
    public void a(int requestCode, int resultCode, Intent intent) {
        super.a(requestCode, resultCode, intent);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sp_sticker_grid, container, false /* attachToRoot */);

        addStickerLayout = view.findViewById(R.id.add_sticker_layout);

        viewModel = x.a(n()).a(StickerPackDownloadViewModel.class);
        whatsappViewModel = x.a(n()).a(ProgressViewModel.class);

        j().getInt("app_item");

        analytics = FirebaseAnalytics.getInstance(n());
        storageRef = com.google.firebase.storage.e.a().c();

        stickerList = view.findViewById(R.id.sticker_list);

        item = ImageHelper.getInstance().getItem();

        fabFrame = view.findViewById(R.id.fab_frame);
        addToWhatsappButton = view.findViewById(R.id.add_to_whatsapp_button);

        whatsappControls = view.findViewById(R.id.whatsapp_controls);

        bottomNavigation = view.findViewById(R.id.navigation);
        bottomNavigation.setOnNavigationItemSelectedListener(this);

        if (item != null && item.download == false) {
            whatsappControls.setVisibility(View.GONE);
        }

        if (item != null && item.download) {
            viewModel.checkPack(item);
        }

        setupTelegram(view, item);

        helpButton = view.findViewById(R.id.help);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent h = new Intent();
                h.setClass(n(), HelpActivity.class);
                a(h);
            }
        });

        updatePackLayout = view.findViewById(R.id.update_pack);
        progressBar = view.findViewById(R.id.progress_bar);
        progressControl = view.findViewById(R.id.progress_control);
        progressText = view.findViewById(R.id.progress_text);

        addWhatsappText = view.findViewById(R.id.add_whatspp_text);
        alreadyAddedLayout = view.findViewById(R.id.already_added_text);

        fabFrame.setVisibility(View.GONE);

        if (item != null && item.fcount > 0 && getStickerCount() > 0) {
            fabFrame.setVisibility(View.VISIBLE);

            String image = refresh() + "0.png";
            ImageHelper.loadStorageImage(storageRef.a(image), fabFrame, null);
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
        observeUpdate();
        observeAdded();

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

                Intent intent = n().getPackageManager().getLaunchIntentForPackage("com.whatsapp");
                a(intent);

            }
        });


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

    private void launchWhatsappAdd() {
        if (item != null) {
            String zipPath = StickerPackLoader.toIdentifier(StickerPackLoader.getInstance()
                    .getPackBasePath(item, n()) + ".zip");

            boolean added = WhatsAppHelper.isAddedToWhatsApp(
                    n(),
                    zipPath,
                    "com.stickotext.pro.spstickercontentprovider");

            if (!added) {
                SPTabActivity activity = (SPTabActivity) n();
                activity.addStickerPack(
                        "com.stickotext.pro.spstickercontentprovider",
                        zipPath,
                        StickerPackLoader.appName
                );
            }
        }
    }

    private void observeUpdate() {
        whatsappViewModel.getProgress().a(this, new q<Integer>() {
            @Override
            public void a(Integer progress) {
                if (progress == ProgressViewModel.MAX_PROGRESS) {
                    updateWhatsappState();
                }
            }
        });
    }

    private void openCreateActivity() {
        analytics.a("Freate", null);

        String path = refresh();
        int count = getStickerCount();

        Intent intent = new Intent();
        intent.setClass(n(), SPFActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("count", count);
        a(intent);
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
    }

    @Override
    public void onBitmapSaved(Bitmap bitmap, String name) {
        Intent intent = new Intent("image_from_bitmap");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        String encodedImage = Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
        intent.putExtra("bitmap", encodedImage);
        intent.putExtra("appname", name);

        intent.setClass(n(), SActivity.class);
        a(intent);
    }

    @Override
    public void onViewAction(View view, int action, int value) {
    }

    @Override
    public void onStickerGenerated(StickerGenerator generator) {
        Intent intent = new Intent("image_from_ce_url");
        intent.putExtra("bitmap", "fake");
        intent.putExtra("dress_url", generator.dressUrl);
        intent.putExtra("face_url", generator.faceUrl);
        intent.putExtra("", generator.extraUrl);
        intent.putExtra("hand_url", generator.handUrl);
        intent.putExtra("hair_url", generator.hairUrl);
        intent.putExtra("", generator.accessoryUrl);
        intent.putExtra("", generator.detailUrl);
        intent.putExtra("glass_url", generator.glassUrl);
        intent.putExtra("signature", generator.appItem.date);
        intent.putExtra("appname", generator.appItem.appName);

        intent.setClass(n(), SActivity.class);
        a(intent);
    }

    @Override
    public void onSpPackSelected(AvatarBuilder builder) {
        Intent intent = new Intent("image_from_ce_url");
        intent.putExtra("bitmap", "fake");
        intent.putExtra("dress_url", builder.dressUrl);
        intent.putExtra("face_url", builder.faceUrl);
        intent.putExtra("", builder.extraUrl);
        intent.putExtra("hand_url", builder.handUrl);
        intent.putExtra("hair_url", builder.hairUrl);
        intent.putExtra("", builder.accessoryUrl);
        intent.putExtra("", builder.detailUrl);
        intent.putExtra("glass_url", builder.glassUrl);
        intent.putExtra("appname", builder.item.id);
        intent.putExtra("signature", builder.item.date);
        intent.putExtra("stickotext", builder.stickoText);

        intent.setClass(l(), SActivity.class);
        a(intent);
    }

    @Override
    public void onSpItemPicked(String path, SPItem item) {
        Intent intent = new Intent("image_from_url");
        intent.putExtra("bitmap", path);
        intent.putExtra("signature", "");
        intent.putExtra("appname", item.name);
        intent.putExtra("bottom_margin", item.bottom_margin);

        intent.setClass(n(), SActivity.class);
        a(intent);
    }

    @Override
    public void onAppPicked(String path, String signature, StickoAppItem appItem) {
        Intent intent = new Intent("image_from_url");
        intent.putExtra("bitmap", path);
        intent.putExtra("signature", signature);
        intent.putExtra("appname", appItem.appName);
        intent.setClass(n(), SActivity.class);
        a(intent);
    }

    @Override
    public void onTextChosen(String path, String stickotext, String appName) {
        Intent intent = new Intent("image_from_url");
        intent.putExtra("bitmap", path);
        intent.putExtra("stickotext", stickotext);
        intent. putExtra("appname", appName);
        intent.setClass(n(), SActivity.class);
        a(intent);
    }

    TextView progressText;

    @Override
    public boolean e(MenuItem item) {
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
