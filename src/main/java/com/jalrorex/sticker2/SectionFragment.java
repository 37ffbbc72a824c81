/*
 * Shows one tab of a sticker browser. newInstance packs the tab, category and item indexes and the
 * serialized category list into the arguments, and onCreateView reads them back. Tab 0 shows the
 * category list, tab 1 (and native_emoji items) a span grid, and tab 2 a two-column grid.
 * showAppInstall then keeps the list, or for an external pack outside tab 0 replaces it with a
 * download banner from Firebase Storage. Item clicks come to onItemClicked, gallery picks return
 * through onActivityResult, and onToken saves the auto-sticker preview as a PNG and shares it to
 * one package.
 */
package com.jalrorex.sticker2;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.ui.BaseApplication;
import com.jalrorex.ui.SActivity;
import com.jalrorex.ui.custom.EmojiRecyclerAdapter;
import com.jalrorex.ui.custom.ShareView;
import com.jalrorex.utils.AdConsent;
import com.jalrorex.utils.TokenCallback;
import com.jalrorex.utils.ViewCaptureListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.StringSignature;
import com.firebase.ui.storage.images.FirebaseImageLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.stickotext.pro.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Random;

/**
 * The fragment serves as its own callback. ShareView sends captured bitmaps to onBitmapCaptured,
 * and the adapters given this as a listener send item clicks to onItemClicked and package names to
 * onToken.
 */
public class SectionFragment extends Fragment implements TokenCallback, ViewCaptureListener {
    RecyclerView categoryList;
    public ArrayList<Object> items = new ArrayList<Object>();
    /**
     * onCreateView replaces this list with the one deserialized from the arguments, and every
     * index lookup below uses it.
     */
    public ArrayList<Category> smsList = new ArrayList<Category>();
    private ImageView autoStickerImage;
    private CategoryAdapter adapter;
    private FirebaseAnalytics analytics;
    private ShareView shareView;
    private ProgressBar progressBar;

    private Random random;

    /**
     * A root reference made when the fragment is constructed. showAppInstall builds each pack's
     * banner path from it.
     */
    StorageReference storageRef =
            FirebaseStorage.getInstance().getReference();
    /**
     * Each fragment's own views, set in onCreateView.
     */
    private ImageView appInstallImage;
    private ImageView newSticker;
    private ImageView playDownload;

    private RelativeLayout autoStickerContainerOut;
    private RelativeLayout autoStickerContainerIns;
    /**
     * The three indexes are set only in onCreateView from the arguments. Methods that read them
     * need the view to have been created first.
     */
    private int tabIndex;
    private int appIndex;
    private int catIndex;

    /**
     * Every tab, including tab 0, later reads categories.get(catIndex).items.get(appIndex), so
     * both indexes must be valid. tabIndex 0 is the category list, 1 the span grid and 2 the grid
     * layout. The keys must match the ones read back in onCreateView.
     */
    public static SectionFragment newInstance(int appIndex, int tabIndex, int catIndex, ArrayList<Category> categories) {
        SectionFragment fragment = new SectionFragment();
        Bundle args = new Bundle();
        args.putInt("app_index", appIndex);
        args.putInt("tab_index", tabIndex);
        args.putInt("cat_index", catIndex);
        args.putSerializable("sms_list", categories);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a dialog that can't be dismissed by Back or an outside tap. Cancel just closes it,
     * and OK opens the store page for this app's own package.
     */
    private void showInstallDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        // Setting Dialog Title

        alertDialog.setTitle("Install FREE");
        View titleView = getLayoutInflater().inflate(R.layout.custom_install_popup, null);
        alertDialog.setCustomTitle(titleView);

        alertDialog.setCancelable(false);
        alertDialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which){
            }
        }) ;
        // Setting Positive Button
        alertDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                marketIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName()));
                startActivity(marketIntent);
            }
        });



        // Showing Alert Message
        alertDialog.create().show();
    }

    /**
     * Starts from the plain state: list shown, and banner, progress and download button hidden.
     * Only an external pack on tab 1 or 2 switches to the banner state. For example, external=true
     * on tab 1 hides the list and shows the banner, the spinner and the download button.
     */
    private void showAppInstall(final StickerInfo stickerInfo) {
        appInstallImage.setVisibility(View.GONE);
        playDownload.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        categoryList.setVisibility(View.VISIBLE);
        if (tabIndex == 1) {
            if (appIndex == 0) {
            }
            if (appIndex == 1) {
            }
        }
        if (stickerInfo.external && tabIndex != 0) {
            // folderPath keeps its trailing separator, so "packs/a/" gives
            // "packs/a/ic_download.png".
            StorageReference spaceRef = storageRef.child(stickerInfo.folderPath + "ic_download.png");
            // The description becomes part of Glide's cache key. A pack whose description changes
            // loads its banner again instead of reusing the cached one.
            Glide.with(BaseApplication.getAppContext()).using(new FirebaseImageLoader())
                    .load(spaceRef).signature(new StringSignature(stickerInfo.description))
                    .listener(new RequestListener<StorageReference, GlideDrawable>() {

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, StorageReference model,
                                         Target<GlideDrawable> target,
                                         boolean isFromMemoryCache, boolean isFirstResource) {
                            // Returning false lets Glide place the image into appInstallImage as
                            // usual. The spinner is hidden only on success; on failure it stays as
                            // set below.
                            progressBar.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onException(Exception e, StorageReference model,
                                         Target<GlideDrawable> target,
                                         boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(appInstallImage);
            appInstallImage.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            playDownload.setVisibility(View.VISIBLE);

            categoryList.setVisibility(View.GONE);
            playDownload.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                        // A null result opens the pack's store page. Otherwise SGridActivity is
                        // launched by component name inside the returned package.
                        String defaultPackageName = AdConsent.getInstance(getActivity()).getInstalledPackage(getActivity(), stickerInfo.packageName);
                        if (defaultPackageName == null) {
                            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                            marketIntent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" +
                                    stickerInfo.packageName));
                            getActivity().startActivity(marketIntent);
                        }
                        else {
                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.setComponent(new ComponentName(defaultPackageName, "com.jalrorex.s.SGridActivity"));
                            getActivity().startActivity(intent);
                        }
                }
            });
        }
    }

    /**
     * The result comes back to onActivityResult under request code 3000. When
     * SGridActivity.installRequired is set, the install dialog is shown instead and no picker
     * opens.
     */
    private void pickImage() {
        Intent i = new Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        i.setType("image/*");
        // The static flag is read on each call, so a change made elsewhere takes effect on the
        // next pick.
        if (SGridActivity.installRequired) {
            showInstallDialog();
        }
        else {
            startActivityForResult(i, 3000);
        }
    }

    /**
     * The ad view starts hidden. It is shown and a request is made only when a network is
     * connected or connecting and the download button is not visible. The button's visibility is
     * read as it stands at the call; in onCreateView this runs before showAppInstall sets it.
     */
    private void loadAd(View rootView) {
        ConnectivityManager cm =
                (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A null active network means no connection, so no ad is requested.
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
        AdView mAdView = rootView.findViewById(R.id.adView);

        mAdView.setVisibility(View.GONE);
        if (isConnected && playDownload.getVisibility() != View.VISIBLE) {
            random = new Random();
            mAdView.setVisibility(View.VISIBLE);
            AdRequest.Builder builder = new AdRequest.Builder();
            // Devices on this list get test ads instead of live ones.
            builder.addTestDevice("DF9602DF6A44373FF630C81B9D9F0292");
            builder.addTestDevice("C66CDE99AB9CAEA756EE154FAA1EE22A");
            builder.addTestDevice("C3BF2E77B904E867B1AA8AE0AFE04E6C");
            builder.addTestDevice("F736BBB4B23DC32F3B833CB3989024DE");
            AdRequest adRequest = builder.build();
            mAdView.loadAd(adRequest);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        View rootView = layoutInflater.inflate(R.layout.fragment_section_dummy, viewGroup, false);

        Bundle args = getArguments();

        analytics = FirebaseAnalytics.getInstance(getActivity());
        // These keys must match the ones written in newInstance. A missing key reads as 0.
        this.tabIndex = args.getInt("tab_index");
        this.appIndex = args.getInt("app_index");
        this.catIndex = args.getInt("cat_index");
        smsList = (ArrayList<Category>) args.getSerializable("sms_list");

        categoryList = (RecyclerView) rootView.findViewById(R.id.category_list);
        autoStickerImage = (ImageView) rootView.findViewById(R.id.auto_sticker);
        autoStickerContainerOut = (RelativeLayout) rootView.findViewById(R.id.auto_sticker_container_out);
        // A tap on the outer container closes the sticker preview opened by onBitmapCaptured.
        autoStickerContainerOut.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                autoStickerContainerOut.setVisibility(View.GONE);
            }
        });
        autoStickerContainerIns = (RelativeLayout) rootView.findViewById(R.id.auto_sticker_container_ins);
        // The empty listener makes the inner container take taps itself, so a tap on the preview
        // doesn't reach the outer container and close it.
        autoStickerContainerIns.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        shareView = (ShareView) rootView.findViewById(R.id.share_view);
        // ShareView sends its captured bitmap back through onBitmapCaptured.
        shareView.setShareListner(this);
        newSticker = (ImageView) rootView.findViewById(R.id.new_sticker);
        newSticker.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The event is logged only when analytics was set; the activity starts either way.
                if (analytics != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("appname", "blank");
                    analytics.logEvent("blank_sticker", bundle);
                }
                Intent intent = new Intent("blank_sticker");
                intent.setClass(getContext(), SActivity.class);
                getActivity().startActivity(intent);
            }
        });

        // A one-column grid for the category list. The tab 1 and tab 2 setups replace it with
        // their own managers.
        GridLayoutManager lLayout = new GridLayoutManager(categoryList.getContext(), 1);
        categoryList.setLayoutManager(lLayout);

        appInstallImage = (ImageView)rootView.findViewById(R.id.app_install_image);
        progressBar = (ProgressBar)rootView.findViewById(R.id.progressBar);

        playDownload = (ImageView)rootView.findViewById(R.id.play_download);
        // The ad and the new-sticker button both start hidden. Only tab 0 shows the button, and
        // loadAd alone can show the ad.
        AdView mAdView = rootView.findViewById(R.id.adView);
        mAdView.setVisibility(View.GONE);
        newSticker.setVisibility(View.GONE);
        // For tab 0, on API 23 and up, storage read permission is requested when missing. The
        // category list is shown either way, and onRequestPermissionsResult later refreshes its
        // gallery category.
        if (tabIndex == 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Runtime permission checks exist only from API 23 (M) on. The answer arrives in
                // onRequestPermissionsResult under request code 5.
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    Bundle bundle = new Bundle();
                    bundle.putString("permission_first", "request");
                    analytics.logEvent("permission_CG", bundle);
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            5);
                }
            }
            adapter = new CategoryAdapter(getActivity(), smsList, this);
            categoryList.setAdapter(adapter);
            newSticker.setVisibility(View.VISIBLE);

            // Ads are requested only when AdConsent allows them for this activity.
            if (AdConsent.getInstance(getActivity()).canShowAds(getActivity()))
                loadAd(rootView);
        } 
        else if (tabIndex == 1 || smsList.get(catIndex).items.get(appIndex).title.equals("native_emoji")) {
            // Reached on tab 1, and also on tab 2 when the item's title is native_emoji. For
            // example, tab 1 passes categoryId 0 and tab 2 passes 1.
            setupGridSpan(categoryList, getActivity(), smsList.get(catIndex).items.get(appIndex), tabIndex - 1);
            // External packs never request an ad on tabs 1 and 2.
            if (AdConsent.getInstance(getActivity()).canShowAds(getActivity()) && !smsList.get(catIndex).items.get(appIndex).external)
                loadAd(rootView);
        }
        else if (tabIndex == 2) {
            // Only tabIndex 2 reaches here, so categoryId is always 0.
            setupGridLayout(categoryList, getActivity(), smsList.get(catIndex).items.get(appIndex), tabIndex - 2);
            String title = smsList.get(catIndex).items.get(appIndex).title;
            if (AdConsent.getInstance(getActivity()).canShowAds(getActivity()) && !smsList.get(catIndex).items.get(appIndex).external)
                loadAd(rootView);
        }
        // Runs on every tab, so catIndex and appIndex must index real entries even on tab 0. There
        // the external branch is skipped and only the visibility reset applies.
        showAppInstall(smsList.get(catIndex).items.get(appIndex));
        return rootView;
    }



    /**
     * Handles only the gallery pick from pickImage.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        try {
            // A different request code, a cancelled pick or null data all show the not-picked
            // toast.
            if (reqCode == 3000 &&
                    resultCode == Activity.RESULT_OK &&
                    null != data) {
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                String picturePath;
                // Reads the file path from the DATA column, and try-with-resources closes the
                // cursor. Any exception, such as a null cursor failing at moveToFirst, lands in
                // the outer catch and shows the generic toast.
                try (Cursor cursor = getActivity().getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null)) {
                    cursor.moveToFirst();

                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    picturePath = cursor.getString(columnIndex);
                }

                Intent intent = new Intent("image_from_gallery");
                // SActivity gets the file path as a string under the "bitmap" key, not a Bitmap.
                intent.putExtra("bitmap", picturePath);
                intent.setClass(getActivity(), SActivity.class);
                startActivity(intent);
            } else {
                Toast.makeText(getActivity(), "You haven'TestV picked Image",
                        Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 5 matches the request made in onCreateView.
        if (requestCode == 5) {
            // Only a single granted result counts as a grant. An empty result array, as from an
            // interrupted request, is logged as a reject.
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Bundle bundle = new Bundle();
                bundle.putString("permission_first", "grant");
                analytics.logEvent("permission_CG", bundle);
                // adapter is set only on tab 0, so on other tabs a grant is only logged.
                if (adapter != null)
                    adapter.refreshGalleryCategory();
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("permission_first", "reject");
                analytics.logEvent("permission_CG", bundle);
            }
        }
    }


    @Override
    public void onBitmapCaptured(Bitmap bitmap) {
        // Shows the captured bitmap in the preview. onToken later draws this preview to build the
        // shared image.
        autoStickerImage.setImageBitmap(bitmap);
        autoStickerContainerOut.setVisibility(View.VISIBLE);
    }

    /**
     * categoryIndex selects the category and itemIndex the item within it. Gallery and web items
     * open in place without finishing. Every other item calls finish() before starting the next
     * screen.
     */
    @Override
    public void onItemClicked(View view, int categoryIndex, int itemIndex) {
        // categoryIndex and itemIndex index smsList directly, so they must be valid for it.
        StickerInfo info = smsList.get(categoryIndex).items.get(itemIndex);
        Intent intent;
        if (info.title.equals(AdConsent.GALLERY_TYPE)) {
            pickImage();
            return;
        }
        if (info.title.equals(AdConsent.WEB_TYPE)) {
            intent = new Intent("intent_action_web");
            intent.setClass(getActivity(), SActivity.class);
            startActivity(intent);
            return;
        }

        // The host activity is finished before the next screen opens. It can still start the
        // intent below because finish only schedules the close.
        getActivity().finish();
        String currentPackageName = getActivity().getPackageName();
        String packageName = AdConsent.getInstance(getActivity()).getInstalledPackage(getActivity(), info.packageName);

        // Internal packs, and external packs whose app isn't installed, open this app's
        // SGridActivity with both indexes as extras. Only an installed external pack launches
        // SGridActivity inside that package. For example, external=true with a null lookup stays
        // in this app.
        if (!info.external || packageName == null) {
            intent = new Intent(AdConsent.getInstance(getActivity()).getGridAction());
            intent.putExtra("app_index", itemIndex);
            intent.putExtra("cat_index", categoryIndex);
            intent.setClass(getActivity(), SGridActivity.class);
        }
        else {
            intent = new Intent(Intent.ACTION_MAIN);
            intent.setComponent(new ComponentName(packageName, "com.jalrorex.s.SGridActivity"));
        }
        // Sets the slide-in and slide-out animations for the switch.
        getActivity().overridePendingTransition(R.anim.page_slide_in_right, R.anim.page_slide_out_left);
        getActivity().startActivity(intent);
    }

    /**
     * Always uses two columns. meme_image items get no adapter, and native_emoji items show
     * sticker.stickers.get(categoryId), so that index must exist. Other titles get a
     * ReadymadeAdapter that reports back to this fragment.
     */
    public void setupGridLayout(RecyclerView categoryList, Activity activity, final StickerInfo sticker, int categoryId) {
        int span = sticker.type;
        GridLayoutManager lLayout = new GridLayoutManager(activity, 2);
        categoryList.setLayoutManager(lLayout);
        if (sticker.title.equals("meme_image")) {

        }
        else if (sticker.title.equals("native_emoji")) {
            categoryList.setAdapter(new EmojiRecyclerAdapter(activity, sticker.stickers.get(categoryId), null));
        }
        else {
            categoryList.setAdapter(new ReadymadeAdapter(getActivity(), sticker, this));
        }
    }

    /**
     * The bitmap takes the preview's current size, so the preview must be laid out with a nonzero
     * width and height.
     */
    @Override
    public void onToken(String token) {
        Bitmap bitmap = Bitmap.createBitmap(autoStickerImage.getWidth(), autoStickerImage.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        autoStickerImage.draw(canvas);
        random = new Random();
        try {
            // A fixed name, so each share overwrites the previous image. files/images is shared
            // through the app's FileProvider.
            File folder = new File(getActivity().getFilesDir(), "images");
            // mkdir returns false when the folder already exists, and that result is not needed.
            folder.mkdir();
            File file = new File(folder, "temp.png");
            // Deleting first means the new PNG never keeps bytes from a larger earlier image.
            if (file.exists())
                file.delete();
            file.createNewFile();
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/*");
            // Limits the share to the one package whose name came in as the token.
            share.setPackage(token);
            share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getActivity(), "com.stickotext.pro.imagePicker.provider", file));
            // Lets the receiving app read the FileProvider URI without holding storage permission.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // When ads are allowed, nextInt(3) returns 0, 1 or 2, so the text extra is added on
            // about one share in three.
            if (AdConsent.getInstance(getActivity()).canShowAds(getActivity()) && random.nextInt(3) == 1)
                share.putExtra(Intent.EXTRA_TEXT, "imagesharing.example");
            startActivity(share);

        }
        catch (Exception e) {
            // A failure is printed and told to the user; no share is started.
            e.printStackTrace();
            // Any failure while writing the file or building the intent ends here, so no share
            // starts.
            Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_LONG).show();
        }
     }

    /**
     * Uses three columns by default and one when sticker.type is 1; for example, type 0 gives 3
     * columns. This method sets only the layout manager, not an adapter.
     */
    public void setupGridSpan(RecyclerView categoryList, Activity activity, final StickerInfo sticker, int categoryId) {
        int span = 3;
        if (sticker.type == 1)
            span = 1;
        GridLayoutManager lLayout = new GridLayoutManager(activity, span);
        categoryList.setLayoutManager(lLayout);
        if (sticker.title.equals("meme_image")) {

        }
        else if (sticker.title.equals("native_emoji")) {
        }
    }
}
