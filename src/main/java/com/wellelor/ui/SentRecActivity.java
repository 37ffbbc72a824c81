/*
 * Builds a sticker pack from device images inside the directory named by the "folder" extra. A
 * 3-column grid lists candidate images from ImageListViewModel, filtered by the PNG/JPG
 * checkboxes, and a horizontal strip shows the stickers already in the folder through
 * NewPacksViewModel. Picking an image converts it into the folder as WebP and reloads the strip;
 * deleting from the strip removes the file and reloads likewise. On API 23 and up, reading images
 * needs READ_EXTERNAL_STORAGE, so checkPermissionAndObserve either observes directly or waits for
 * onRequestPermissionsResult. The add button validates the pack on disk, sends an
 * ENABLE_STICKER_PACK intent, and closes with result 6002 on success.
 */
package com.wellelor.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.sapp.AddStickerPackActivity;
import com.jalrorex.sapp.BaseStickerActivity;
import com.jalrorex.sapp.WhatsAppHelper;
import com.jalrorex.sapp.dialog.StickerNotAddedDialog;
import com.jalrorex.ui.BaseApplication;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.stickotext.pro.R;
import com.testing.unittesting.gallery.ImageListViewModel;
import com.vm.model.StickerPack;

import java.io.File;
import java.util.ArrayList;

public class SentRecActivity extends AppCompatActivity implements StickerListAdapter.StickerSelectListener, StickerGridAdapter.OnStickerSelectedListener {

    /**
     * Latest image paths from the gallery LiveData. observeWaStickers replaces the whole list on
     * each emission and pushes it to stickerListAdapter.
     */
    private ArrayList<String> stickerPaths = new ArrayList<>();
    private StickerGridAdapter stickerListAdapter;
    private RecyclerView stickerListView;
    ProgressBar progressBar;

    private NewPacksViewModel packViewModel;

    private RecyclerView newStickersList;
    private LinearLayout container;
    private StickerListAdapter newStickerAdapter;
    /**
     * Directory of the pack under construction, set once in onCreate from the "folder" extra.
     * Every add, delete, count and refresh works on it.
     */
    File folder;
    TextView packNameText;
    ImageView addButton;
    private FirebaseAnalytics analytics;
    TextView countText;


    /**
     * Has three outcomes. A null pack and a pack with fewer than 3 stickers each log an
     * ADD_NEW_PACK reason and show an ErrorDialog. Otherwise the uppercased name goes into the
     * enable intent when either the regular or the Business app is installed, and a toast is shown
     * if neither is. Any exception from the install checks or the launch is caught, logged, and
     * reported with the same toast.
     */
    private void validateAndAddPack(StickerPack stickerPack) {
        if (stickerPack == null) {

            Bundle bundle = new Bundle();
            bundle.putString("message", "pack_is_null");
            analytics.logEvent("ADD_NEW_PACK", bundle);

            String error = "There is some issue in this Sticker Pack. Please delete some sticker and try again.";
            BaseStickerActivity.ErrorDialog.newInstance(R.string.min_stickers, error).show(getSupportFragmentManager(), "validation error");
        } else if (stickerPack.getStickerCount() < 3) {
            Bundle bundle = new Bundle();
            bundle.putString("message", "min_3_req");
            analytics.logEvent("ADD_NEW_PACK", bundle);

            String error = "Minimum 3 Stickers Required.";
            BaseStickerActivity.ErrorDialog.newInstance(R.string.min_stickers, error).show(getSupportFragmentManager(), "validation error");
        } else {
            String newPackName = stickerPack.name.toUpperCase();
            try {
                if (WhatsAppHelper.isWhatsAppInstalled(getPackageManager())
                        || WhatsAppHelper.isWhatsAppBusinessInstalled(getPackageManager())) {

                    Bundle bundle = new Bundle();
                    bundle.putString("message", "adding_" + newPackName);
                    analytics.logEvent("ADD_NEW_PACK", bundle);
                    startWhatsAppIntent(stickerPack.identifier, newPackName);

                } else {

                    analytics.logEvent("ADD_NEW_PACK_ERROR_NO_whatsapp", null);

                    Toast.makeText(SentRecActivity.this, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                Bundle bundle = new Bundle();
                bundle.putString("message", "exception_adding stickers");
                analytics.logEvent("ADD_NEW_PACK", bundle);

                Log.e("SentRecActivity", "error adding sticker pack to WhatsApp", e);
                Toast.makeText(SentRecActivity.this, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Wraps the intent in a chooser so the user can pick the target when several apps handle the
     * action. ActivityNotFoundException is handled here, so it does not reach the caller's catch
     * block.
     */
    private void startWhatsAppIntent(String identifier, String newPackName) {
        Intent intent = createEnableIntent(identifier, newPackName);
        try {
            startActivityForResult(Intent.createChooser(intent, getString(R.string.add_to_whatsapp)), AddStickerPackActivity.ADD_PACK);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(SentRecActivity.this, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The receiving app is pointed at the com.stickotext.pro.stickercontentprovider authority and
     * asked to look up the pack by sticker_pack_id under that authority.
     */
    private Intent createEnableIntent(String identifier, String newPackName) {
        Intent intent = new Intent();
        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra("sticker_pack_id", identifier);
        intent.putExtra("sticker_pack_authority", "com.stickotext.pro.stickercontentprovider");
        intent.putExtra("sticker_pack_name", newPackName);
        return intent;
    }

    /**
     * Runs on the main thread through postDelayed, after onStickerSelected has shown the progress
     * dialog, and the dialog is cancelled before branching. A null file from saveAsWebp is
     * reported as an image too big to add. On success, the tray icon is regenerated from the new
     * sticker and packViewModel is asked to reload the folder for the strip.
     */
    private void addStickerImage(String selectedImagePath) {
        File stickerFile = StickerPackLoader.getInstance().saveAsWebp(selectedImagePath, folder);
        progressDialog.cancel();
        if (stickerFile == null) {
            Bundle bundle = new Bundle();
            bundle.putString("message", "add_sticker_too_big");
            analytics.logEvent("ADD_NEW_PACK", bundle);

            String error = "Too Big Image to Add as Sticker. Please try another image..";
            BaseStickerActivity.ErrorDialog.newInstance(R.string.error, error).show(getSupportFragmentManager(), "validation error");
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("path", selectedImagePath);
            analytics.logEvent("ADD_NEW_PACK_STICKER", bundle);

            StickerPackLoader.getInstance().createTrayIcon(folder, stickerFile);
            if (packViewModel != null) {
                packViewModel.refreshPacks(folder);
            }
        }
    }

    /**
     * Derives a minimum cell width from the screen: a third of the display width, scaled by 0.8. A
     * 1080 px wide display gives 360 px, then 288 px. The adapter starts with the current
     * stickerPaths, which may still be empty.
     */
    private void setupStickerList() {
        Display display = this.getWindowManager().getDefaultDisplay();
        Point displaySize = new Point();
        display.getSize(displaySize);
        int width = displaySize.x / 3;
        int minWidth = (int) (width * 0.8f);

        stickerListAdapter = new StickerGridAdapter(this, stickerPaths, this, minWidth);
        stickerListView.setAdapter(stickerListAdapter);
    }


    /**
     * Hands the current path list to the grid adapter. observeWaStickers replaces stickerPaths
     * just before calling this.
     */
    private void refreshStickerList() {
        stickerListAdapter.setImagePaths(stickerPaths);
    }

    private ImageListViewModel viewModel;

    CheckBox pngCheckBox, jpgCheckBox;


    /**
     * Subscribes to the image list for the current checkbox pair. Each emission hides the progress
     * bar, replaces stickerPaths and refreshes the grid. The checkbox handlers call
     * removeObservers on getImages for the updated flags before re-entering here.
     */
    private void observeWaStickers() {
        System.out.println("walist stickers observeWAStickerList");
        LiveData<ArrayList<String>> stickerList = viewModel.getImages(pngChecked, jpgChecked);
        stickerList.observe(SentRecActivity.this, new Observer<ArrayList<String>>() {
            @Override
            public void onChanged(ArrayList<String> stickers) {
                progressBar.setVisibility(View.GONE);
                stickerPaths = stickers;
                for (int i = 0; i < stickerPaths.size(); i++) {
                    System.out.println("pathh is " + stickerPaths.get(i));
                }
                refreshStickerList();
            }
        });
    }

    /**
     * Each emission from loadPacks(folder) updates the counter, reveals the strip once it holds a
     * sticker, replaces the adapter's list and scrolls to the newest item.
     */
    private void observeNewPackStickers() {
        LiveData<ArrayList<String>> newStickers = packViewModel.loadPacks(folder);
        newStickers.observe(this, new Observer<ArrayList<String>>() {
            @Override
            public void onChanged(ArrayList<String> stickers) {
                // With 4 stickers the counter reads "4/30" and the strip scrolls to position 3.
                int n = stickers.size();
                countText.setText(n + "/30");
                if (n > 0) {
                    newStickersList.setVisibility(View.VISIBLE);
                }
                System.out.println("thkb observeNewPackStickerList" + stickers.size());
                newStickerAdapter.setStickers(stickers);
                newStickersList.scrollToPosition(newStickerAdapter.getItemCount() - 1);
            }
        });

    }

    /**
     * Called by the strip adapter when a sticker is removed. A path that no longer exists is
     * ignored, so a repeated delete of the same file does nothing.
     */
    @Override
    public void onStickerDeleted(String selectedImagePath) {
        File file = new File(selectedImagePath);
        if (file.exists()) {
            //starting delete stickers
            analytics.logEvent("ADD_NEW_PACK_DELETE", null);

            file.delete();
            if (packViewModel != null) {
                packViewModel.refreshPacks(folder);
            }
        }

    }

    /**
     * Thirty files in the folder is the cap, matching the "n/30" counter; at 30 or more, the tap
     * is ignored without feedback. The 100 ms delay gives the progress dialog a chance to draw
     * before the conversion runs on the main thread.
     */
    @Override
    public void onStickerSelected(final String path) {
        File[] files = folder.listFiles();
        if (files.length >= 30) {

            return;
        }
        System.out.println("onClick path " + path);
        progressDialog.show();
        stickerListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                addStickerImage(path);
            }
        }, 100);
    }

    ProgressDialog progressDialog;

    /**
     * Handles the ADD_PACK result. A cancel with data logs any validation_error. A cancel without
     * data logs error_not_added and shows StickerNotAddedDialog. Any other result code counts as
     * success: it sets result 6002 for the caller and closes the screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AddStickerPackActivity.ADD_PACK) {
            if (resultCode == Activity.RESULT_CANCELED) {
                if (data != null) {
                    final String validationError = data.getStringExtra("validation_error");
                    if (validationError != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("message", "validation_error_" + validationError);
                        analytics.logEvent("ADD_NEW_PACK", bundle);
                    }
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("message", "error_not_added");
                    analytics.logEvent("ADD_NEW_PACK", bundle);
                    //show error only if there is error adding to whatsapp
                    new StickerNotAddedDialog().show(getSupportFragmentManager(), "sticker_pack_not_added");
                }
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("message", "success");
                analytics.logEvent("ADD_NEW_PACK", bundle);

                setResult(6002);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        analytics = FirebaseAnalytics.getInstance(this);
        setContentView(R.layout.activity_sent_rec_layout);

        // Created once and shared between two methods: onStickerSelected shows it and
        // addStickerImage cancels it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Adding...");
        Toolbar tb = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(tb);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tb.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        countText = findViewById(R.id.num_txt);
        // The "folder" extra is required, because new File throws NullPointerException for a null
        // path.
        String path = getIntent().getStringExtra("folder");
        folder = new File(path);
        packNameText = findViewById(R.id.pack_name);
        packNameText.setText(folder.getName());
        addButton = findViewById(R.id.add_button_on_list);

        pngCheckBox = findViewById(R.id.chkpng);
        jpgCheckBox = findViewById(R.id.chkjpg);

        viewModel = ViewModelProviders.of(this).get(ImageListViewModel.class);
        // Both filters start checked, matching the pngChecked and jpgChecked defaults. Setting
        // them before the listeners are attached keeps the handlers from firing during setup.
        pngCheckBox.setChecked(true);
        jpgCheckBox.setChecked(true);
        // Each toggle stores the new flag and logs it. It then detaches this activity's observers
        // from the LiveData for the updated pair and re-runs the permission check and observation.
        pngCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                pngChecked = b;
                Bundle bundle = new Bundle();
                bundle.putString("checked", "png_checked " + pngChecked);
                analytics.logEvent("png_jpg_checked", bundle);

                viewModel.getImages(pngChecked, jpgChecked).removeObservers(SentRecActivity.this);
                checkPermissionAndObserve();

            }
        });
        jpgCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                jpgChecked = b;
                Bundle bundle = new Bundle();
                bundle.putString("checked", "jpg_checked " + jpgChecked);
                analytics.logEvent("png_jpg_checked", bundle);

                viewModel.getImages(pngChecked, jpgChecked).removeObservers(SentRecActivity.this);
                checkPermissionAndObserve();
            }
        });


        // The pack is reloaded from disk on each tap, so validation sees exactly the files
        // currently in the folder.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StickerPack stickerPack = StickerPackLoader.getInstance().loadPackFromDir(folder);
                validateAndAddPack(stickerPack);
            }
        });
        container = findViewById(R.id.new_pack_container);

        newStickersList = findViewById(R.id.recycler_view_new_stickers);
        // Horizontal strip of the pack's current stickers. It is seeded synchronously from
        // getSmallStickerPaths, so the counter and strip are filled before the LiveData first
        // emits.
        LinearLayoutManager layoutManager = new LinearLayoutManager(BaseApplication.getAppContext(), RecyclerView.HORIZONTAL, false);
        newStickersList.setLayoutManager(layoutManager);

        ArrayList<String> stickers = StickerPackLoader.getInstance().getSmallStickerPaths(folder, this);
        int n = stickers.size();
        countText.setText(n + "/30");
        if (n > 0) {
            newStickersList.setVisibility(View.VISIBLE);
        }
        newStickerAdapter = new StickerListAdapter(BaseApplication.getAppContext(), stickers, this);
        newStickersList.setAdapter(newStickerAdapter);

        packViewModel = ViewModelProviders.of(this).get(NewPacksViewModel.class);

        stickerListView = findViewById(R.id.sticker_list_rv);

        // The candidate grid uses 3 columns, matching the one-third display width used in
        // setupStickerList.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        stickerListView.setLayoutManager(gridLayoutManager);

        progressBar = findViewById(R.id.progressBar);


        packViewModel = ViewModelProviders.of(this).get(NewPacksViewModel.class);

        setupStickerList();


        // All views, adapters and view models that the observer callbacks use are assigned above
        // this point.
        checkPermissionAndObserve();

        observeNewPackStickers();

    }




    /**
     * Request 7777 is the storage request made in checkPermissionAndObserve. Observation starts
     * only on a single granted result, and a refusal is only logged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] perms, int[] grantResults) {
        if (requestCode == 7777) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Bundle bundle = new Bundle();
                bundle.putString("permission_for_whatsapp", "grant");
                analytics.logEvent("permission_whatsaapp", bundle);
                observeWaStickers();
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("permission_for_whatsapp", "reject");
                analytics.logEvent("permission_whatsaapp", bundle);
            }
        }
    }

    /**
     * Current filter state, read by observeWaStickers and the checkbox handlers. Both flags start
     * true, like the checkboxes.
     */
    boolean pngChecked = true, jpgChecked = true;

    /**
     * Below API 23, storage access is granted at install, so images are observed directly. From
     * API 23 on, a missing grant triggers the request, and observation waits for
     * onRequestPermissionsResult.
     */
    public void checkPermissionAndObserve() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = ActivityCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                System.out.println("walist stickers observerData 1");
                requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 7777);
            } else {
                System.out.println("walist stickers observerData 0");
                observeWaStickers();
            }
        } else {
            System.out.println("walist stickers observerData 2");
            observeWaStickers();
        }
    }
}
