/*
 * Shows one of the user's own sticker packs, received as a serialized StickerPack in the "pack"
 * extra, and lets the user add it to WhatsApp, edit it or delete it. onCreate wires the views,
 * picks a tray image, and sets up a grid whose column count is recomputed from the list width on
 * each layout pass. The added or not-added state first comes from the pack's added flag. Adding
 * goes through addPackToWhatsApp, which builds an ENABLE_STICKER_PACK intent and starts it for a
 * result; onActivityResult logs the outcome and asks again whether the pack is now added. Ads load
 * only when consent allows it and a network is available.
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

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.sapp.AddStickerPackActivity;
import com.jalrorex.sapp.BaseStickerActivity;
import com.jalrorex.sapp.WhatsAppHelper;
import com.jalrorex.sapp.dialog.StickerNotAddedDialog;
import com.jalrorex.ui.custom.TextAlign;
import com.jalrorex.utils.AdConsent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.stickotext.pro.R;
import com.vm.model.StickerPack;

import java.io.File;

public class MSMYDetailsActivity extends BaseStickerActivity {
    /**
     * Firebase Analytics handle, created in onCreate and used by the add, result and edit paths to
     * log events.
     */
    FirebaseAnalytics analytics;
    /**
     * Starts at 0, so the first computed count that is not 0 is applied to the grid.
     */
    private int columnCount;
    private GridLayoutManager layoutManager;
    private StickerPack stickerPack;
    private RecyclerView stickerList;
    private StickerListAdapter29 adapter;
    private View addToWhatsAppButton;
    private View alreadyAddedText;
    private View divider;
    private ImageView deleteButton, editButton;

    /**
     * Delegates using the identifier of the pack this screen was opened with.
     */
    private void onAddToWhatsAppClick(View view) {
        addPackToWhatsApp(stickerPack.identifier);
    }

    /**
     * Removes the pack's directory from internal storage. Only the last name segment of the folder
     * is kept and resolved under filesDir/mystickers, so a folder of /any/path/cats maps to
     * <filesDir>/mystickers/cats. A null pack or null folder does nothing. Any exception from the
     * recursive delete is swallowed, so the caller cannot tell whether files were removed.
     */
    private void deletePack(StickerPack pack) {
        if (pack != null) {
            if (pack.folder != null) {
                File file = null;
                try {
                    String fileName = pack.folder.getName();
                    file = new File(this.getFilesDir() + "/mystickers/" + fileName);
                    TextAlign.deleteRecursive(file);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Shows exactly one of the add button or the already-added label; the other is GONE, so it
     * takes no layout space.
     */
    private void updateAddedState(Boolean added) {
        if (added) {
            addToWhatsAppButton.setVisibility(View.GONE);
            alreadyAddedText.setVisibility(View.VISIBLE);
        } else {
            addToWhatsAppButton.setVisibility(View.VISIBLE);
            alreadyAddedText.setVisibility(View.GONE);
        }
    }

    /**
     * Adds the current sticker pack to WhatsApp; the pack needs at least 3 stickers.
     *
     * @param identifier identifier of the pack; the current pack's fields are used
     */
    private void addPackToWhatsApp(String identifier) {
        if (stickerPack != null) {
            // The 3-sticker minimum is checked first, so a pack below it sends no analytics event
            // and no intent; the error dialog is shown and the method returns.
            if (stickerPack.getStickerCount() < 3) {
                BaseStickerActivity.ErrorDialog errorDialog = BaseStickerActivity.ErrorDialog.newInstance(R.string.min_stickers, "Minimum 3 Stickers Required.");
                errorDialog.show(getSupportFragmentManager(), "validation error");
                return;
            }
        }
        Bundle analyticsEventBundle = new Bundle();
        // The logged name is prefixed with the sticker count, e.g. pack "cats" with 5 stickers
        // logs "5_cats".
        analyticsEventBundle.putString("pack_name", stickerPack.getStickerCount() + "_" + stickerPack.name);
        analytics.logEvent("add_pack", analyticsEventBundle);

        // The uppercased name is what the add intent carries as the pack's display name.
        String packName = stickerPack.name.toUpperCase();
        try {
            // If neither the consumer nor the business app is installed, the add is abandoned with
            // a toast.
            if (!WhatsAppHelper.isWhatsAppInstalled(getPackageManager()) && !WhatsAppHelper.isWhatsAppBusinessInstalled(getPackageManager())) {
                Toast.makeText(this, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
                return;
            }
            // Both checks look the pack up by its identifier under the same provider authority
            // that the add intent sends.
            boolean hasWA = WhatsAppHelper.isAddedToWhatsApp(this, stickerPack.identifier, "com.stickotext.pro.stickercontentprovider");
            boolean hasSmbWA = WhatsAppHelper.isAddedToBusinessApp(this, stickerPack.identifier, "com.stickotext.pro.stickercontentprovider");

            // Routing: added to neither app opens a chooser; added to exactly one aims the intent
            // at the other app's package; added to both leaves nothing to add, so only the error
            // toast shows.
            if (hasWA || hasSmbWA) {
                if (!hasWA) {
                    startAddIntentForPackage(stickerPack.identifier, packName, WhatsAppHelper.CONSUMER_PACKAGE);
                } else if (!hasSmbWA) {
                    startAddIntentForPackage(stickerPack.identifier, packName, WhatsAppHelper.BUSINESS_PACKAGE);
                } else {
                    Toast.makeText(this, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
                }
            } else {
                startAddIntent(stickerPack.identifier, packName);
            }
        } catch (Exception e) {
            // Any exception from the install checks, the added checks or the launch is logged and
            // reported with the same toast as the other failures.
            Log.e("StickerPackDetails", "error adding sticker pack to WhatsApp", e);
            Toast.makeText(this, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Wraps the intent in a chooser so the user picks the receiving app. It is started with
     * request code ADD_PACK, so onActivityResult handles the outcome.
     */
    private void startAddIntent(String identifier, String packName) {
        Intent intent = createAddIntent(identifier, packName);
        try {
            startActivityForResult(Intent.createChooser(intent, getString(R.string.add_to_whatsapp)), AddStickerPackActivity.ADD_PACK);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
        }
    }

    private void startAddIntentForPackage(String identifier, String packName, String packageName) {
        Intent intent = createAddIntent(identifier, packName);
        // setPackage limits resolution to that one app; if it has no matching activity, the
        // ActivityNotFoundException is caught and the toast shown.
        intent.setPackage(packageName);
        try {
            startActivityForResult(intent, AddStickerPackActivity.ADD_PACK);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds the shared add intent: the custom action plus three extras, namely the pack id, the
     * authority of the provider serving the pack, and the display name.
     */
    private Intent createAddIntent(String identifier, String packName) {
        Intent intent = new Intent();
        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra("sticker_pack_id", identifier);
        intent.putExtra("sticker_pack_authority", "com.stickotext.pro.stickercontentprovider");
        intent.putExtra("sticker_pack_name", packName);
        return intent;
    }

    private void setColumnCount(int columnCount) {
        // Repeated layouts that yield the same count are ignored, so notifyDataSetChanged runs
        // only when the span count actually changes.
        if (this.columnCount != columnCount) {
            this.layoutManager.setSpanCount(columnCount);
            this.columnCount = columnCount;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Stays registered for the life of the list, so it fires on every layout pass, for example
     * when the list is resized.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Columns are as many whole image cells as fit in the list width: a 1080 px list with
            // a 270 px cell size gives 4, and any remainder is dropped by integer division.
            int colCount = stickerList.getWidth() / stickerList.getContext().getResources().getDimensionPixelSize(R.dimen.sticker_pack_details_image_size);
            MSMYDetailsActivity.this.setColumnCount(colCount);
        }
    };

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            updateDividerVisibility(recyclerView);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            updateDividerVisibility(recyclerView);
        }

        private void updateDividerVisibility(RecyclerView recyclerView) {
            // An offset above 0 means the list is scrolled away from its top. INVISIBLE rather
            // than GONE keeps the divider's space, so the layout does not shift when it toggles.
            boolean scrollVisible = recyclerView.computeVerticalScrollOffset() > 0;
            if (divider != null) {
                divider.setVisibility(scrollVisible ? View.VISIBLE : View.INVISIBLE);
            }
        }
    };

    private void loadAd() {
        //loading ad
        boolean isConnected = false;
        ConnectivityManager cm =
                (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
        final AdView mAdView = (AdView) findViewById(R.id.adView);
        // The ad view is hidden up front and made visible only when a network is connected or
        // connecting, so it stays GONE while offline.
        mAdView.setVisibility(View.GONE);
        if (isConnected == false) {
            return;
        } else {
            mAdView.setVisibility(View.VISIBLE);
        }
        // Devices registered with addTestDevice receive test ads instead of live ones.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("DF53A83599149191E0CD35259DE0F65E")
                .addTestDevice("C6F866D48B4349361B0AEBFBE61CAFFA")
                .addTestDevice("9229C3535B01769DAF16173A9175025C")
                .addTestDevice("C34FC2EB1998B601AC9011DD51AA280D")
                .addTestDevice("F70F779ED125080B79BFA53EB9DC1FF7")

                .build();
        mAdView.loadAd(adRequest);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AddStickerPackActivity.ADD_PACK) {
            if (resultCode == Activity.RESULT_CANCELED) {
                if (data != null) {
                    String validationError = data.getStringExtra("validation_error");
                    if (validationError != null) {
                        Bundle analyticsEventBundle = new Bundle();
                        analyticsEventBundle.putString("error", validationError);
                        analytics.logEvent("error_add_direct", analyticsEventBundle);
                    }
                } else {
                    analytics.logEvent("update_add_direct", null);
                    StickerNotAddedDialog fragment = new StickerNotAddedDialog();
                    fragment.show(getSupportFragmentManager(), "sticker_pack_not_added");
                }
            } else {
                analytics.logEvent("success_add_direct", null);
                if (stickerPack != null) {
                    updateAddedState(WhatsAppHelper.isPackAdded(this, stickerPack.identifier, "com.stickotext.pro.stickercontentprovider"));
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_sticker_pack_details);
        analytics = FirebaseAnalytics.getInstance(this);

        // show_up_button controls both the up arrow and which of the two title strings is used.
        boolean multiplePacks = getIntent().getBooleanExtra("show_up_button", false);
        stickerPack = (StickerPack) getIntent().getSerializableExtra("pack");
        TextView packNameTextView = findViewById(R.id.pack_name);
        TextView packAuthorTextView = findViewById(R.id.author);
        ImageView packTrayIcon = findViewById(R.id.tray_image);
        TextView packSizeTextView = findViewById(R.id.pack_size);
        addToWhatsAppButton = findViewById(R.id.add_to_whatsapp_button);
        alreadyAddedText = findViewById(R.id.already_added_text);
        // Starts with one span; the global layout listener then replaces it with the width-based
        // count.
        layoutManager = new GridLayoutManager(this, 1);
        stickerList = (RecyclerView) findViewById(R.id.sticker_list);
        stickerList.setLayoutManager(layoutManager);
        stickerList.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        stickerList.addOnScrollListener(scrollListener);
        divider = findViewById(R.id.divider);
        deleteButton = findViewById(R.id.delete_btn);
        editButton = findViewById(R.id.edit_btn);

        editButton.setVisibility(View.VISIBLE);
        deleteButton.setVisibility(View.VISIBLE);
        // Deletion needs confirmation, and a touch outside the dialog does not dismiss it. OK
        // deletes the folder and then closes this screen; Cancel only dismisses the dialog.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MSMYDetailsActivity.this);
                builder.setMessage("Are you sure you want to delete " + stickerPack.name.toUpperCase() + " sticker pack?");
                builder.setTitle(android.R.string.dialog_alert_title);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        deletePack(stickerPack);
                        finish();
                    }
                });
                builder.setNegativeButton(android.R.string.cancel, null);
                AlertDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        });


        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // finish() only schedules this activity to close. The rest of the handler still
                // runs, so the editor starts with the pack folder's absolute path in the "folder"
                // extra.
                analytics.logEvent("edit_pack_clicked", null);
                finish();
                Intent intent = new Intent();
                intent.putExtra("folder", stickerPack.folder.getAbsolutePath());
                intent.setClass(MSMYDetailsActivity.this, SentRecActivity.class);
                startActivity(intent);
            }
        });
        alreadyAddedText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the launch activity of the consumer app's package.
                Intent intent = getPackageManager().getLaunchIntentForPackage("com.whatsapp");
                startActivity(intent);
            }
        });


        // The adapter is null in every fresh onCreate, so a new adapter is always built here for
        // the received pack.
        if (adapter == null) {
            adapter = new StickerListAdapter29(this, stickerPack);
            stickerList.setAdapter(adapter);
        }
        packNameTextView.setText(stickerPack.name.toUpperCase());
        // Tray image fallback order: icon.png in the pack folder, then
        // <cacheDir>/pack/<identifier>/sticko_icon.png, then the first entry of trayIcons.
        File myTray = new File(stickerPack.folder, "icon.png");
        if (myTray.exists()) {
        } else {
            myTray = new File(this.getCacheDir()+"/pack/" + stickerPack.identifier +"/"+ "sticko_icon" +".png");
            if (!myTray.exists()) {
                myTray = stickerPack.trayIcons.get(0);
            }
        }
        packTrayIcon.setImageURI(Uri.parse("file://" + myTray));

        addToWhatsAppButton.setOnClickListener(v -> onAddToWhatsAppClick(v));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(multiplePacks);
            getSupportActionBar().setTitle(multiplePacks ? R.string.title_activity_sticker_pack_details_multiple_pack : R.string.title_activity_sticker_pack_details_single_pack);
        }
        // The initial state comes from the pack's added flag; after an add attempt,
        // onActivityResult replaces it with a live query.
        updateAddedState(stickerPack.added);
        // Ads are requested only if consent permits; loadAd then also checks connectivity before
        // requesting one.
        Boolean showAds = AdConsent.getInstance(this).canShowAds(this);

        if (showAds) {
            loadAd();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.toolbar, menu);
        // Adds the toolbar menu items, then returns whatever the superclass returns.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onPause() {
        // onPause and onResume only forward to the superclass and add no behavior of their own.
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
