/*
 * Shows the user's own sticker packs in a vertical list and sends a chosen pack to WhatsApp.
 * onCreateView gets a fragment-scoped PackRepositoryViewModel and registers an observer. Each
 * emission hides the progress bar, shows or hides the empty text, filters the packs, and builds a
 * fresh StickerPackAdapter. A tap on a row's add button reaches addPack through packClickListener.
 * addPack enforces a three-sticker minimum, logs analytics and opens a chooser with the
 * enable-pack intent. onActivityResult logs the outcome and, on success, refreshes the existing
 * adapter.
 */
package com.wellelor.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.newux.AppCategoryActivity;
import com.jalrorex.sapp.AddStickerPackActivity;
import com.jalrorex.sapp.BaseStickerActivity;
import com.jalrorex.sapp.WhatsAppHelper;
import com.jalrorex.sapp.dialog.StickerNotAddedDialog;
import com.jalrorex.utils.StringUtils;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.stickotext.pro.R;
import com.vm.model.StickerPack;

import java.util.ArrayList;

public class MyCreationsFragment extends androidx.fragment.app.Fragment {
    private RecyclerView packRecycler;
    FirebaseAnalytics analytics;
    PackRepositoryViewModel viewModel;
    private StickerPackAdapter.AddButtonListener packClickListener;
    /**
     * The filtered list last shown; onActivityResult filters and displays it again after a
     * successful add.
     */
    ArrayList<StickerPack>  packs;
    StickerPackAdapter adapter;
    StickerPack selectedPack;
    ProgressBar progressBar;
    TextView emptyText;
    LinearLayoutManager layoutManager;
    Button createButton;


    @Override
    public View onCreateView(LayoutInflater inflater , ViewGroup container , Bundle savedInstanceState) {
        analytics = FirebaseAnalytics.getInstance(getActivity());
        View rootView= inflater.inflate(R.layout.fragment_one , container , false);

        emptyText = (TextView) rootView.findViewById(R.id.no_file_txt);
        // The hard-coded text replaces whatever the layout sets for the empty-state label.
        emptyText.setText("You have not created any stickers yet.");

        progressBar = (ProgressBar) rootView.findViewById(R.id.loading_progress);

        createButton = (Button) rootView.findViewById(R.id.create_now);
        // INVISIBLE keeps the button's space in the layout until the first emission sets it to
        // GONE.
        createButton.setVisibility(View.INVISIBLE);
        createButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(getActivity(), AppCategoryActivity.class);
                startActivity(i);
            }
        });

        AdView mAdView = (AdView) rootView.findViewById(R.id.adView);
        mAdView.setVisibility(View.GONE);

        // The ViewModel is scoped to this fragment. The list arrives only after
        // viewModel.loadPacks(), which onResume() calls.
        viewModel = ViewModelProviders.of(this).get(PackRepositoryViewModel.class);
        packRecycler = (RecyclerView) rootView.findViewById(R.id.sticker_pack_list);
        // The observer uses progressBar, emptyText, createButton and packRecycler, so it is
        // registered only after all of them are found. It is tied to the view lifecycle and is
        // dropped when the view is destroyed.
        observePacks();
        return  rootView;
    }

    public MyCreationsFragment(){
        // Fragments are recreated through a public no-argument constructor, so the listener is set
        // here rather than passed in; the lambda routes every add-button tap to addPack.
        this.packClickListener = (pack)-> this.addPack(pack);
    }

    private void observePacks() {
        // The progress bar stays visible until the first list arrives from the view model.
        progressBar.setVisibility(View.VISIBLE);
        viewModel.getPacks().observe(getViewLifecycleOwner(), new Observer<ArrayList<StickerPack>>(){
            @Override
            public void onChanged(ArrayList<StickerPack> packList) {

                progressBar.setVisibility(View.GONE);

                if(packList.size() > 0){
                    emptyText.setVisibility(View.GONE);
                    createButton.setVisibility(View.GONE);
                }else{
                    emptyText.setVisibility(View.VISIBLE);
                    createButton.setVisibility(View.VISIBLE);
                }
                // This runs after either branch, so the create button ends up hidden whatever the
                // list size; only the empty text follows the size.
                createButton.setVisibility(View.GONE);

                // filterPacks returns the list that is kept in packs and shown; onActivityResult
                // calls it again with the same false argument.
                packs = StickerPackLoader.getInstance().filterPacks(getActivity(), packList, false);
                setupList(packs);
            }
        });
    }

    private void addPack(StickerPack pack) {

        if (pack != null) {
            // A pack with fewer than 3 stickers, for example 2, stops here with an error dialog
            // and never reaches WhatsApp.
            if (pack.getStickerCount() < 3) {
                BaseStickerActivity.ErrorDialog.newInstance(R.string.min_stickers, "Minimum 3 Stickers Required.\n\nDownlaod more 'png' or 'webp' files from internet to use them as Whatsapp Sticker.\n\n Note: Please make sure that you own the rights of the image/content that you are downloading.")
                        .show(this.getActivity().getSupportFragmentManager(), "validation error");
                return;
            }
        }

        selectedPack = pack;
        Bundle params = new Bundle();
        // The event value joins the sticker count and the name, so a pack named "cats" with 5
        // stickers logs "5_cats".
        params.putString("pack_name", selectedPack.getStickerCount() +"_" + selectedPack.name);
        analytics.logEvent("add_pack", params);

        String pakName = pack.name.toUpperCase();
        try {
            // Either WhatsApp or WhatsApp Business is enough; if neither is installed, only a
            // toast is shown and no intent is started.
            if (!WhatsAppHelper.isWhatsAppInstalled(this.getActivity().getPackageManager()) && !WhatsAppHelper.isWhatsAppBusinessInstalled(this.getActivity().getPackageManager())) {
                Toast.makeText(this.getActivity(), R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
            } else {
                this.launchWhatsApp(pack.identifier, pakName);
            }
        } catch (Exception e) {
            // Any exception from the install check or the launch is logged and reported with the
            // same toast as a missing app.
            Log.e("MSFile", "error adding sticker pack to WhatsApp", e);
            Toast.makeText(this.getActivity(), R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
            return;
        }

    }

    private void launchWhatsApp(String packId, String pakName) {
        Intent intent = this.createAddIntent(packId, pakName);

        try {
            // The chooser lets the user pick among the apps that handle the intent. Request code
            // 200 is matched in onActivityResult(int, int, Intent).
            Intent chooser = Intent.createChooser(intent, this.getString(R.string.add_to_whatsapp));
            this.startActivityForResult(chooser, AddStickerPackActivity.ADD_PACK);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this.getActivity(), R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
        }
    }

    private void setupList(ArrayList<StickerPack> packs) {

        // Only the first pack whose identifier equals "stickotext", ignoring case, is removed, and
        // the removal changes the passed list in place, which is the packs field.
        if(!StringUtils.isEmptyList(packs)) {
            for (int i = 0; i < packs.size(); i++) {
                if (packs.get(i).identifier.equalsIgnoreCase("stickotext")) {
                    packs.remove(i);
                    break;
                }
            }
        }
        // Passing true makes the adapter open MSMYDetailsActivity for a tapped pack; every
        // emission replaces the adapter and the layout manager.
        adapter = new StickerPackAdapter(getActivity(), packs, packClickListener, true);
        packRecycler.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(this.getActivity());
        packRecycler.setLayoutManager(layoutManager);
    }

    private Intent createAddIntent(String packId, String pakName) {
        Intent intent = new Intent();
        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra("sticker_pack_id", packId);
        // The authority names the content provider through which the receiving app reads the
        // pack's data.
        intent.putExtra("sticker_pack_authority", "com.stickotext.pro.stickercontentprovider");
        intent.putExtra("sticker_pack_name", pakName);
        return intent;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A canceled result with data logs only when it carries validation_error; a canceled
        // result without data logs and shows StickerNotAddedDialog; any other result code counts
        // as success.
        if (requestCode == AddStickerPackActivity.ADD_PACK) {
            if (resultCode == Activity.RESULT_CANCELED) {
                if (data != null) {
                    String validationError = data.getStringExtra("validation_error");
                    if (validationError != null) {
                        Bundle params = new Bundle();
                        params.putString("error", validationError);
                        analytics.logEvent("error_add_msfile", params);
                    }
                } else {
                    analytics.logEvent("update_add_msfile", null);
                    StickerNotAddedDialog dialog = new StickerNotAddedDialog();
                    dialog.show(this.getActivity().getSupportFragmentManager(), "sticker_pack_not_added");
                }
            } else {
                analytics.logEvent("success_add_msfile", null);
                // On success the shown list is filtered again and handed to the existing adapter
                // rather than to a new one.
                packs = StickerPackLoader.getInstance().filterPacks(getActivity(), packs, false);
                updateAdapter(packs);
            }
        }
    }

    private void updateAdapter(ArrayList<StickerPack> mydata) {

        // Before the first emission no adapter exists, and the update is skipped.
        if(adapter != null)
        adapter.setPacks(mydata);
    }

    @Override
    public void onResume() {

        super.onResume();
        // Every onResume() call reloads the packs. The observer then fires again and builds a new
        // adapter.
        viewModel.loadPacks();
    }
}
