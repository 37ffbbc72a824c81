/*
 * Shows one locally stored sticker pack, passed in the intent as a serializable "pack" extra, lets
 * the user add it to WhatsApp or WhatsApp Business, and can delete its folder. onCreate wires the
 * views, grid and listeners: a global-layout listener fits the grid's column count to the list
 * width, and a scroll listener toggles the divider. Tapping add runs addPackToWhatsApp, which
 * checks the sticker count, logs an analytics event and sends an ENABLE_STICKER_PACK intent either
 * through a chooser or straight to one app. The result returns to onActivityResult under ADD_PACK,
 * which logs the outcome and refreshes the add button. Ads load only when consent allows and a
 * network is up.
 */
package com.wellelor.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.sapp.BaseStickerActivity;
import com.jalrorex.sapp.WhatsAppHelper;
import com.jalrorex.ui.custom.TextAlign;
import com.jalrorex.utils.AdConsent;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.stickotext.pro.R;
import com.vm.model.StickerPack;

import java.io.File;

public class MSDetailsActivity extends BaseStickerActivity {

    /**
     * Request code that ties the add intents to their result in onActivityResult.
     */
    private static final int ADD_PACK = 200;
    FirebaseAnalytics analytics;
    private View addButton;
    private View alreadyAddedText;
    private StickerPack pack;
    private RecyclerView stickerList;
    private GridLayoutManager layoutManager;
    private CachedStickerAdapter adapter;
    /**
     * Last span count applied; setColumnCount skips all work when a layout pass computes the same
     * value.
     */
    private int columnCount;
    private View divider;
    private ImageView deleteButton;
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Integer division gives how many whole cells fit, so a 1080 px wide list with 270 px
            // cells gets 4 columns. This runs on every layout pass, so rotation or resizing
            // recomputes it.
            MSDetailsActivity.this.setColumnCount(stickerList.getWidth() / stickerList.getContext().getResources().getDimensionPixelSize(R.dimen.sticker_pack_details_image_size));
        }
    };
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        private void updateDivider(RecyclerView recyclerView) {
            // An offset of 0 means the list is at its very top, where the divider is hidden.
            boolean isAtTop = recyclerView.computeVerticalScrollOffset() <= 0;
            if (MSDetailsActivity.this.divider != null) {
                MSDetailsActivity.this.divider.setVisibility(isAtTop ? View.INVISIBLE : View.VISIBLE);
            }
        }

        // scroll state changed
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            updateDivider(recyclerView);
        }

        // scrolled
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            updateDivider(recyclerView);
        }
    };

    private void onAddClick(final View view) {
        addPackToWhatsApp(pack.identifier);
    }

    /**
     * A null pack or folder means there is nothing to delete. Only the folder's name is used, so
     * the directory removed is always filesDir/mystickers/<name>, wherever pack.folder itself
     * points.
     */
    private void deletePack(StickerPack stickerPack) {
        if (stickerPack == null || stickerPack.folder == null)
            return;
        try {
            File packDir = new File(this.getFilesDir() + "/mystickers/" + stickerPack.folder.getName());
            TextAlign.deleteRecursive(packDir);
        } catch (Exception ex) {

        }
    }

    /**
     * After each call exactly one of the add button and the already-added text is visible.
     */
    private void updateAddButtonState(Boolean isPackAdded) {
        if (isPackAdded) {
            addButton.setVisibility(View.GONE);
            alreadyAddedText.setVisibility(View.VISIBLE);
        } else {
            addButton.setVisibility(View.VISIBLE);
            alreadyAddedText.setVisibility(View.GONE);
        }
    }


    private void addPackToWhatsApp(String identifier) {
        // A pack with fewer than 3 stickers, for example 2, stops here with an error dialog before
        // any event is logged or any intent is sent.
        if (pack != null && pack.getStickerCount() < 3) {
            // show error message
            BaseStickerActivity.ErrorDialog.newInstance(R.string.min_stickers, "Minimum 3 Stickers Required.").show(getSupportFragmentManager(), "validation error");
            return;
        }
        Bundle params = new Bundle();
        // The event value joins sticker count and name, so 12 stickers in "cats" gives "12_cats".
        params.putString("pack_name", pack.getStickerCount() + "_" + pack.name);
        analytics.logEvent("add_pack", params);

        // The upper-cased name is what goes into the sticker_pack_name extra.
        String packName = pack.name.toUpperCase();
        try {
            if (WhatsAppHelper.isWhatsAppInstalled(getPackageManager()) || WhatsAppHelper.isWhatsAppBusinessInstalled(getPackageManager())) {
                boolean packInstalledInStandardWA = WhatsAppHelper.isAddedToWhatsApp(this, pack.identifier, "com.stickotext.pro.stickercontentprovider"); // standard WA
                boolean packInstalledInBusinessWA = WhatsAppHelper.isAddedToBusinessApp(this, pack.identifier, "com.stickotext.pro.stickercontentprovider"); // business WA
                if (!packInstalledInStandardWA && !packInstalledInBusinessWA) {
                    // pack added to neither app, let the user choose
                    launchChooser(pack.identifier, packName);
                }else {
                    // When the pack is already in one app, the intent goes straight to the other:
                    // added only to Business means it is sent to the consumer package, added only
                    // to standard means the business package, and added to both ends with an error
                    // toast.
                    String identifierToSend, providerPackage;
                    if (!packInstalledInStandardWA) {
                        // pack not yet added to standard WhatsApp
                        identifierToSend = pack.identifier;
                        providerPackage = WhatsAppHelper.CONSUMER_PACKAGE;
                    }else if (!packInstalledInBusinessWA) {
                        // pack not yet added to business WhatsApp
                        identifierToSend = pack.identifier;
                        providerPackage = WhatsAppHelper.BUSINESS_PACKAGE;
                    }else {
                        Toast.makeText(this, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
                        return;
                    }
                    launchWhatsAppDirect(identifierToSend, packName, providerPackage);
                }
            } else {
                Toast.makeText(this, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Any exception from the checks or the launches ends in the same error toast as a
            // missing app.
            Log.e("StickerPackDetails", "error adding sticker pack to WhatsApp", e);
            Toast.makeText(this, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
        }
    }

    private void launchChooser(String identifier, String packName) {
        Intent intent = createIntent(identifier, packName);
        try {
            // The chooser wraps the intent, and the result still arrives under ADD_PACK in
            // onActivityResult.
            startActivityForResult(Intent.createChooser(intent, getString(R.string.add_to_whatsapp)), ADD_PACK);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
        }
    }

    private void launchWhatsAppDirect(String identifier, String packName, String providerPackage) {
        Intent intent = createIntent(identifier, packName);
        // Setting the package skips the chooser; if that app cannot take the intent, the catch
        // shows the error toast.
        intent.setPackage(providerPackage);
        try {
            startActivityForResult(intent, ADD_PACK);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
        }
    }

    private Intent createIntent(String identifier, String packName) {
        Intent intent = new Intent();
        // The action and extra keys follow the WhatsApp sticker intent, and the authority is the
        // same provider string passed to the added checks, so both refer to one content provider.
        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra("sticker_pack_id", identifier);
        intent.putExtra("sticker_pack_authority", "com.stickotext.pro.stickercontentprovider");
        intent.putExtra("sticker_pack_name", packName);
        return intent;
    }

    private void setColumnCount(int newColumnCount) {
        // Skipping equal counts avoids redrawing every cell on each layout pass, since the layout
        // listener fires often.
        if (columnCount != newColumnCount) {
            layoutManager.setSpanCount(newColumnCount);
            columnCount = newColumnCount;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void loadAd() {
        // The ad view is hidden first and shown only when a network is connected or connecting, so
        // offline users see no empty ad space.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        boolean hasActiveNetworkConnection = netInfo != null && netInfo.isConnectedOrConnecting();

        AdView mAdView = findViewById(R.id.adView);
        mAdView.setVisibility(View.GONE);
        if (!hasActiveNetworkConnection) {
            return;
        }

        mAdView.setVisibility(View.VISIBLE);
        // Requests from the listed test devices are served as test ads.
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().addTestDevice("DF9602DF6A44373FF630C81B9D9F0292").addTestDevice("C66CDE99AB9CAEA756EE154FAA1EE22A").addTestDevice("9202C2E8B2BE4D1A0EF4D5EEDA0F4779").addTestDevice("C3BF2E77B904E867B1AA8AE0AFE04E6C").addTestDevice("F736BBB4B23DC32F3B833CB3989024DE").build();
        mAdView.loadAd(adRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == ADD_PACK) {
            // Only a cancelled result that carries data is checked for validation_error; every
            // other result goes to the branch below, which logs a success only for RESULT_OK.
            if (resultCode == Activity.RESULT_CANCELED && data != null) {
                String validationError = data.getStringExtra("validation_error");
                if (validationError != null) {
                    Log.e("StickerPackDetails", "Validation failed:" + validationError);

                    try {
                        if (pack != null) {
                            Bundle params = new Bundle();
                            params.putString("error_pack_name", pack.getStickerCount() + "_" + pack.name);
                            analytics.logEvent("add_pack", params);
                        }
                    } catch (Exception ex) {
                        // ignore exception
                    }
                }
            } else {

                try {
                    if (pack != null && resultCode == Activity.RESULT_OK) {
                        Bundle params = new Bundle();
                        params.putString("sucess_pack_name", pack.getStickerCount() + "_" + pack.name);
                        analytics.logEvent("add_pack", params);
                    }
                } catch (Exception ex) {
                    // ignore exception
                }
                // After any result that is not a validation error, including a plain cancel, the
                // button state is re-read with WhatsAppHelper.isPackAdded rather than assumed.
                if (pack != null) {
                    boolean isWhitelisted = WhatsAppHelper.isPackAdded(this, pack.identifier, "com.stickotext.pro.stickercontentprovider");
                    updateAddButtonState(isWhitelisted);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_sticker_pack_details);

        // Obtain the FirebaseAnalytics instance.
        analytics = FirebaseAnalytics.getInstance(this);

        boolean showUpButton = getIntent().getBooleanExtra("show_up_button", false);

        // Later code in onCreate reads pack.name, pack.folder and pack.added without a null check,
        // so the "pack" extra is a precondition for opening this screen.
        pack = (StickerPack) getIntent().getSerializableExtra("pack");

        final TextView packNameTextView = findViewById(R.id.pack_name);
        final TextView packAuthorTextView = findViewById(R.id.author);
        final ImageView packTrayIcon = findViewById(R.id.tray_image);
        final TextView packSizeTextView = findViewById(R.id.pack_size);
        addButton = findViewById(R.id.add_to_whatsapp_button);
        alreadyAddedText = findViewById(R.id.already_added_text);
        layoutManager = new GridLayoutManager(this, 1);
        stickerList = findViewById(R.id.sticker_list);
        stickerList.setLayoutManager(layoutManager);
        // Registered before the adapter is set, so the first layout pass sets the column count;
        // the grid has 1 span until then.
        stickerList.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        stickerList.addOnScrollListener(scrollListener);
        divider = findViewById(R.id.divider);


        deleteButton = findViewById(R.id.delete_btn);
        boolean showDeleteButton = getIntent().getBooleanExtra("show_delete_button", false);

        // Hidden by default and shown only when the show_delete_button extra is true.
        deleteButton.setVisibility(View.GONE);

        if (showDeleteButton) {
            deleteButton.setVisibility(View.VISIBLE);
        }

        deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(MSDetailsActivity.this);
                builder.setMessage("Are you sure you want to delete " + pack.name.toUpperCase() + " sticker pack?");
                builder.setTitle(android.R.string.dialog_alert_title);

                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // deletePack catches its own exceptions, so the screen closes either way.
                        deletePack(pack);
                        finish();
                    }
                });
                builder.setNegativeButton(android.R.string.cancel, null);
                androidx.appcompat.app.AlertDialog alertDialog = builder.create();

                // Only the dialog's buttons close it; a tap outside does not.
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();

            }
        });

        // add already added in whatsapp handler
        alreadyAddedText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.whatsapp");
                startActivity(launchIntent);
            }
        });

        // The adapter is given the whole pack; later column changes only call notifyDataSetChanged
        // on it.
        if (adapter == null) {
            adapter = new CachedStickerAdapter(this, pack);
            stickerList.setAdapter(adapter);
        }

        packNameTextView.setText(pack.name.toUpperCase());


        // The tray image falls back in order: icon.png in the pack folder, then sticko_icon.png
        // under the cache's pack/<identifier> directory, then the pack's first sticker file.
        File trayFile = new File(pack.folder, "icon.png");
        if (!trayFile.exists()) {
            trayFile = new File(getCacheDir() + "/pack/" + pack.identifier + "/sticko_icon.png");
            if (!trayFile.exists()) {
                trayFile = pack.stickerFiles.get(0);
            }
        }
        packTrayIcon.setImageURI(Uri.parse("file://" + trayFile));

        addButton.setOnClickListener(view -> onAddClick(view));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(showUpButton);
            // The up button and the multi-pack title appear together, both driven by
            // show_up_button.
            getSupportActionBar().setTitle(showUpButton ? R.string.title_activity_sticker_pack_details_multiple_pack : R.string.title_activity_sticker_pack_details_single_pack);
        }

        // The initial state comes from the pack's added flag; onActivityResult refreshes
        // it after an add.
        updateAddButtonState(pack.added);

        // Consent is checked here, and loadAd then also checks the network.
        if (AdConsent.getInstance(this).canShowAds(this)) {
            loadAd();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }
}
