/*
 * Shows one locally stored sticker pack that arrives in the "pack" intent extra. The screen
 * displays the pack's uppercased name, its tray icon and a sticker grid whose column count follows
 * the list width. A delete button removes the pack's files after confirmation. onCreate wires the
 * views, a global-layout listener that recomputes the span count, and a scroll listener that
 * toggles the divider. It loads a banner ad when consent and a network allow it. The add controls
 * inherited from AddStickerPackActivity are hidden here, and onActivityResult reports the outcome
 * of an ADD_PACK request.
 */
package com.wellelor.ui;

import android.app.Activity;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.sapp.AddStickerPackActivity;
import com.jalrorex.sapp.dialog.StickerNotAddedDialog;
import com.jalrorex.ui.custom.TextAlign;
import com.jalrorex.utils.AdConsent;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.stickotext.pro.R;
import com.vm.model.StickerPack;

import java.io.File;

public class SPDetailsActivity extends AddStickerPackActivity {

    /**
     * Runs after every layout pass, so the column count tracks rotations and width changes.
     * Integer division drops the remainder: a 1080 px wide list with 300 px cells gives 3 columns.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            int numColumns = stickerList.getWidth() / stickerList.getContext().getResources().getDimensionPixelSize(R.dimen.sticker_pack_details_image_size);
            updateSpanCount(numColumns);
        }
    };
    /**
     * Keeps the divider under the header in step with the list position. It is shown once the list
     * has scrolled down at all and hidden at the very top.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            updateDividerVisibility(recyclerView);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            updateDividerVisibility(recyclerView);
        }

        // computeVerticalScrollOffset is 0 only at the top. INVISIBLE rather than GONE keeps the
        // divider's space reserved, so the layout does not shift while scrolling. The null check
        // covers scroll events that arrive before onCreate has looked up the divider.
        private void updateDividerVisibility(RecyclerView recyclerView) {
            boolean isScrolled = recyclerView.computeVerticalScrollOffset() > 0;
            if (divider != null) {
                divider.setVisibility(isScrolled ? View.VISIBLE : View.INVISIBLE);
            }
        }
    };
    private RecyclerView stickerList;
    private GridLayoutManager layoutManager;
    private CachedStickerAdapter adapter;
    /**
     * Last column count applied. It starts at 0, so the first layout pass always differs from it
     * and replaces the initial single column.
     */
    private int spanCount;
    /**
     * Pack being shown, read from the intent in onCreate. It is used by the delete dialog, the
     * adapter, the title and the analytics event.
     */
    private StickerPack pack;
    private View divider;
    private View addToWhatsAppButton;
    private View alreadyAddedText;

    FirebaseAnalytics analytics;

    private void onAddToWhatsAppClick(View view) {
        addPackToWhatsApp(pack.identifier);
    }

    private ImageView deleteButton;

    /**
     * Deletes the folder under files/stickopack/0/ that has the same name as the pack folder,
     * not the folder field itself. A null pack or folder deletes nothing. Any delete
     * exception is swallowed, so the caller still closes the screen.
     */
    private void deletePackFiles(StickerPack stickerPack) {

        if (stickerPack != null && stickerPack.folder != null) {
            // Resolve the pack folder inside the app's own files directory
            String filesFolder = getFilesDir() + "/stickopack/0/";
            File packDir = new File(filesFolder + stickerPack.folder.getName());

            try {
                TextAlign.deleteRecursive(packDir);
            } catch (Exception e) {
            }

        }

    }

    /**
     * Delegates the add to the inherited addStickerPackToWhatsApp with this screen's provider
     * authority and StickerPackLoader.appName. It then logs an "add_pack" event whose pack_name
     * joins the sticker count and the name: 12 stickers in "cats" gives "12_cats". The event is
     * logged after the call returns, whatever its outcome.
     */
    private void addPackToWhatsApp(String identifier) {
        addStickerPackToWhatsApp("com.stickotext.pro.spstickercontentprovider", identifier, StickerPackLoader.appName);


        Bundle bundle = new Bundle();
        bundle.putString("pack_name", pack.getStickerCount() + "_" + pack.name);
        analytics.logEvent("add_pack", bundle);

        pack.name.toUpperCase();
    }

    /**
     * The layout listener fires on every layout pass, so this acts only on a real change. A stable
     * width therefore causes no setSpanCount call and no full rebind of the grid.
     */
    private void updateSpanCount(int newSpanCount) {
        if (spanCount != newSpanCount) {
            layoutManager.setSpanCount(newSpanCount);
            spanCount = newSpanCount;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The "pack" extra is required: its name and folder are used without a null check. The
     * WhatsApp controls are hidden on this screen. The grid starts with 1 column until the first
     * layout pass sets the real count.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_sticker_pack_details);
        analytics = FirebaseAnalytics.getInstance(this);

        // show_up_button defaults to false. It decides both whether the action bar shows the up
        // arrow and which of two titles it uses.
        boolean showUpButton = getIntent().getBooleanExtra("show_up_button", false);
        pack = (StickerPack) getIntent().getSerializableExtra("pack");

        TextView packNameTextView = findViewById(R.id.pack_name);
        TextView authorTextView = findViewById(R.id.author);
        ImageView trayImageView = findViewById(R.id.tray_image);
        TextView packSizeTextView = findViewById(R.id.pack_size);

        FrameLayout whatsAppControls = findViewById(R.id.whatsapp_controls);
        whatsAppControls.setVisibility(View.GONE);
        addToWhatsAppButton = findViewById(R.id.add_to_whatsapp_button);
        addToWhatsAppButton.setVisibility(View.GONE);
        alreadyAddedText = findViewById(R.id.already_added_text);
        alreadyAddedText.setVisibility(View.GONE);
        layoutManager = new GridLayoutManager(this, 1);
        stickerList = findViewById(R.id.sticker_list);
        stickerList.setLayoutManager(layoutManager);



        stickerList.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        stickerList.addOnScrollListener(scrollListener);
        divider = findViewById(R.id.divider);
        deleteButton = findViewById(R.id.delete_btn);
        deleteButton.setVisibility(View.VISIBLE);
        // Deletion needs explicit confirmation. The dialog cannot be dismissed by an outside tap,
        // Cancel does nothing, and OK removes the files and closes the screen.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(SPDetailsActivity.this);
                builder.setMessage("Are you sure you want to delete "+pack.name.toUpperCase()+" sticker pack?");
                builder.setTitle(android.R.string.dialog_alert_title);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        deletePackFiles(pack);
                        finish();
                    }
                });
                builder.setNegativeButton(android.R.string.cancel, null);
                AlertDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();

            }
        });
        // Tapping the already-added label launches the com.whatsapp package through its launcher
        // intent. The label is hidden in onCreate.
        alreadyAddedText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.whatsapp");
                startActivity(launchIntent);
            }
        });




        if (adapter == null) {
            adapter = new CachedStickerAdapter(this, pack);
            stickerList.setAdapter(adapter);
        }



        packNameTextView.setText(pack.name.toUpperCase());

        String uri = "file://" + new File(pack.folder, "icon.png");
        trayImageView.setImageURI(Uri.parse(uri));

        addToWhatsAppButton.setOnClickListener(v -> onAddToWhatsAppClick(v));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(showUpButton);
            getSupportActionBar().setTitle(showUpButton ? R.string.title_activity_sticker_pack_details_multiple_pack : R.string.title_activity_sticker_pack_details_single_pack);
        }

        // The ad view starts hidden and stays hidden unless AdConsent permits ads. When ads are
        // permitted, loadAd decides visibility from connectivity.
        AdView mAdView = findViewById(R.id.adView);
        mAdView.setVisibility(View.GONE);
        AdConsent adConsent = AdConsent.getInstance(this);
        if (adConsent.canShowAds(SPDetailsActivity.this)) {
            loadAd();
        }
    }



    /**
     * Hides the banner first, so an offline device leaves it GONE. With a connected or connecting
     * network, the banner is made visible, and a request listing several registered test devices
     * is built and loaded.
     */
    private void loadAd() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        boolean isConnectedToNetwork = networkInfo != null && networkInfo.isConnectedOrConnecting();

        AdView mAdView = findViewById(R.id.adView);
        mAdView.setVisibility(View.GONE);
        if (!isConnectedToNetwork) {
            return;
        }
        mAdView.setVisibility(View.VISIBLE);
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the ADD_PACK request is handled. A cancel that carries data is logged with any
        // validation_error text, and a cancel without data shows StickerNotAddedDialog. Other
        // result codes are ignored.
        if (requestCode == ADD_PACK) {
            if (resultCode == Activity.RESULT_CANCELED) {
                if (data != null) {
                    final String validationError = data.getStringExtra("validation_error");
                    if (validationError != null) {
                        Log.e("StickerPackDetails", "Validation failed:" + validationError);
                    }
                } else {
                    // pack was not added to WhatsApp
                    new StickerNotAddedDialog().show(getSupportFragmentManager(), "sticker_pack_not_added");
                }
            }
        }
    }

    /**
     * Inflates the toolbar menu resource into the options menu before returning the superclass's
     * decision on showing it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Both lifecycle overrides only forward to the superclass.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
