/*
 * Shows one grid tab of sticker sources and routes the user's picks to SActivity. newInstance
 * stores the app index, tab index and app list in the arguments bundle, and onCreateView reads
 * them back. Tab 0 lists every app, while any other tab binds the chosen app's content through
 * populateList and bindAdapter and may then load a banner ad. As the AppActionListener handed to
 * each adapter, the fragment turns picks, saved bitmaps and gallery results into Intents whose
 * action tells SActivity how to read the "bitmap" extra; onBitmapReady and onViewAction cast the
 * host to SActivity, so it must be the host.
 */
package com.jalrorex.sticker2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.newux.AppActionListener;
import com.jalrorex.newux.StickerAdapter;
import com.jalrorex.newux.StickerGenerator;
import com.jalrorex.ui.SActivity;
import com.jalrorex.ui.custom.EmojiRecyclerAdapter;
import com.jalrorex.ui.sp.AvatarBuilder;
import com.jalrorex.utils.AdConsent;
import com.lannolix.pojo.SPItem;
import com.lannolix.pojo.StickoAppItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.stickotext.pro.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class StickerGridFragment extends Fragment implements AppActionListener {

    /**
     * Kept so that populateList, which can run after onCreateView returns, can hand the inflated
     * layout to loadAd.
     */
    View rootView;
    RecyclerView categoryList;

    /**
     * Each fragment's own views; loadAd reads playDownloadImage from here.
     */
    private ImageView playDownloadImage;
    private ImageView appInstallImage;
    private ProgressBar progressBar;

    /**
     * Holds only an empty list until onCreateView replaces it with the list deserialized from the
     * arguments.
     */
    public ArrayList<StickoAppItem> smsList = new ArrayList<>();
    /**
     * Zero means the app-list tab; any higher value selects tab index minus one of the chosen app.
     */
    private int tabIndex;
    private int appIndex;
    /**
     * The keys written here must match the ones onCreateView reads; the list is passed as a
     * Serializable, so it survives fragment re-creation along with the arguments.
     */
    public static StickerGridFragment newInstance(int appIndex,int tabIndex, ArrayList<StickoAppItem> sms_list) {
        StickerGridFragment fragment = new StickerGridFragment();
        Bundle b = new Bundle();
        b.putInt("app_index",appIndex);
        b.putInt("tab_index",tabIndex);
        b.putSerializable("sms_list", sms_list);

        fragment.setArguments(b);
        return fragment;
    }



    private void loadAd(View rootView) {


        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();

        AdView mAdView = (AdView) rootView.findViewById(R.id.adView);
        // Hiding first means the banner stays gone unless there is a network and the download
        // image is not visible.
        mAdView.setVisibility(View.GONE);
        if (isConnected) {
            if (playDownloadImage.getVisibility() != View.VISIBLE) {
                mAdView.setVisibility(View.VISIBLE);
                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice("DF53A83599149191E0CD35259DE0F65E")
                        .addTestDevice("C6F866D48B4349361B0AEBFBE61CAFFA")
                        .addTestDevice("F70F779ED125080B79BFA53EB9DC1FF7")
                        .build();
                mAdView.loadAd(adRequest);
            }

        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sticko, container, false);

        Bundle b = getArguments();
        // getArguments is only non-null when the fragment was built through newInstance.
        this.tabIndex = b.getInt("tab_index");
        this.appIndex = b.getInt("app_index");
        this.smsList = (ArrayList<StickoAppItem>) b.getSerializable("sms_list");
        categoryList = (RecyclerView) rootView.findViewById(R.id.category_list);
        // This column count is used for tab 0 only, because bindAdapter installs its own
        // three-column manager for other tabs.
        int mColumnCount = getActivity().getResources().getInteger(R.integer.sticko_coverflow_col_count);
        GridLayoutManager glm = new GridLayoutManager(categoryList.getContext(), mColumnCount);
        categoryList.setLayoutManager(glm);
        appInstallImage = (ImageView) rootView.findViewById(R.id.app_install_image);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        playDownloadImage = (ImageView) rootView.findViewById(R.id.play_download);
        final AdView mAdView = (AdView) rootView.findViewById(R.id.adView);
        mAdView.setVisibility(View.GONE);

        if (this.tabIndex == 0) {

            StickoAppAdapter stickoAdapter = new StickoAppAdapter(getActivity(), smsList, 0, this);
            categoryList.setAdapter(stickoAdapter);
        } else {
            populateList();
        }

        return rootView;
    }


    public void populateList() {

        // Tab 0 is the app list, so tabs are shifted by one; for example tab 2 binds mTabs entry 1
        // of the app at appIndex.
        bindAdapter(categoryList,
                getActivity(),
                smsList.get(appIndex),

                this.tabIndex - 1);

        // Ads load only after consent allows them, and only on content tabs, never on tab 0.
        if (AdConsent.getInstance(getActivity()).canShowAds(getActivity())) {
            loadAd(rootView);
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);



        try {

            // Only request code 3000 with RESULT_OK and non-null data reaches the launch; every
            // other result falls through to the toast below.
            if (requestCode == 3000) {
                if (resultCode ==  Activity.RESULT_OK
                        && data != null) {
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        /* find image path from uri with provided column - MediaStore.Images.Media.DATA */
                    String picturePath;
                    // Asks MediaStore for the file path column; try-with-resources closes the
                    // cursor even when reading it throws.
                    try (Cursor cursor = getActivity().getContentResolver().query(selectedImage,
                            filePathColumn, null, null, null)) {
                        // With no rows or a missing column, getString throws or yields null; a
                        // throw is caught below and shown as a generic toast.
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        picturePath = cursor.getString(columnIndex);
                    }
                    // The action tells SActivity that the "bitmap" extra holds a file path here.
                    Intent in = new Intent("image_from_gallery");
                    in.putExtra("bitmap", picturePath);
                    in.setClass(getActivity(), SActivity.class);
                    startActivity(in);
                    return;

                }
            }
            Toast.makeText(getActivity(), "You haven'TestV picked Image",
                    Toast.LENGTH_LONG).show();

        } catch (Exception e) {
            Toast.makeText(getActivity(), "Something went wrong",
                    Toast.LENGTH_LONG).show();
        }


    }

    @Override
    public void onStickerGenerated(StickerGenerator sticker) {

    }


    @Override
    public void onSpItemPicked(String abstractItemPath1, SPItem item) {

    }

    @Override
    public void onSpPackSelected(AvatarBuilder avatarBuilder) {

    }

    /**
     * Hands the bitmap straight to the host activity without launching anything.
     */
    @Override
    public void onBitmapReady(Bitmap bitmap) {
        ((SActivity)getActivity()).showBitmap(bitmap);
    }

    @Override
    public void onBitmapSaved(Bitmap bitmap, String signature) {
        Intent i = new Intent("image_from_bitmap");
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect; the bytes then travel as
        // Base64 text under "bitmap", with the action marking that encoding.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        final String encoded = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
        i.putExtra("bitmap", encoded);
        i.putExtra("appname", signature);
        i.setClass(getContext(), SActivity.class);
        getActivity().startActivity(i);


    }

    @Override
    public void onTextChosen(String signature, String text,String textBg) {

    }

    /**
     * Only the position is forwarded; the view and action code are ignored.
     */
    @Override
    public void onViewAction(View view, int action, int postition) {

            ((SActivity)getActivity()).selectItem(postition);

    }

    public void bindAdapter(RecyclerView mList,
                            Activity activity,
                            StickoAppItem item,
                            int tabPosition) {
        // Replaces any layout manager set earlier with a fixed three-column grid.
        GridLayoutManager glm = new GridLayoutManager(activity, 3);
        mList.setLayoutManager(glm);



        // Matches on appName, which must not be null; "meme_image" leaves the list with no
        // adapter, "native_emoji" shows one tab's emojis, and any other app gets a StickerAdapter
        // over the whole item.
        if (item.appName.equals("meme_image")) {
            // meme images get no adapter here

        } else if (item.appName.equals("native_emoji")) {
            mList.setAdapter(new EmojiRecyclerAdapter(activity, item.mTabs.get(tabPosition), this));

        } else {
            mList.setAdapter(new StickerAdapter(activity, item, this));
        }
    }


    /**
     * Here "bitmap" carries the app folder name and "signature" the tab name, marked by the
     * "image_from_url" action.
     */
    @Override
    public void onAppPicked(String appFolderName, String mTabName, StickoAppItem app) {

        Intent i = new Intent("image_from_url");
        i.putExtra("bitmap", appFolderName);
        i.putExtra("signature", mTabName);
        i.putExtra("appname", app.appName);
        i.setClass(getContext(), SActivity.class);
        startActivity(i);

    }

}
