/*
 * Shows the apps of one category in a three-column grid, with a bottom navigation bar that
 * switches among the general, love and birthday categories or a gallery of device photo albums.
 * The category list travels in the arguments bundle. The starting index and the selection listener
 * are kept in static fields set by newInstance, so newInstance must run before onCreateView, and
 * every instance shares those values. The gallery tab first checks the storage read permission and
 * asks for it if needed. Once it is granted, MediaStore is queried for album names and a cover
 * path for each album; if it is refused, an empty album list is shown, and each of these steps is
 * logged to analytics.
 */
package com.jalrorex.newux;

import android.Manifest;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.ui.gallery.AlbumAdapter;
import com.jalrorex.ui.gallery.AlbumItem;
import com.lannolix.pojo.AppCategoryListItem;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.stickotext.pro.R;

import java.util.ArrayList;

public class AppCategoryFragment extends Fragment implements BottomNavigationView.OnNavigationItemSelectedListener {
    /**
     * Filled from the arguments in onCreateView; until then it is null, and indexOfCategory
     * returns 0 for every name.
     */
    public ArrayList<AppCategoryListItem> categories;
    BottomNavigationView bottomNav;
    private RecyclerView recyclerView;
    private AppListAdapter adapter;
    /**
     * Static, so each newInstance call replaces the listener for all instances of this fragment.
     */
    private static SelectionListener selectionListener;
    /**
     * Static: newInstance sets the starting value and a category tab change overwrites it, and the
     * value is then shared by every instance.
     */
    private static int selectedIndex;
    private FirebaseAnalytics analytics;

    /**
     * The framework re-creates fragments through a public no-argument constructor, so this must
     * stay even though it does nothing.
     */
    public AppCategoryFragment() {

    }

    /**
     * Only the category list goes into the bundle, under "app_cat_list"; the index and listener
     * live in static fields and are not restored from the arguments.
     */
    public static AppCategoryFragment newInstance(ArrayList<AppCategoryListItem> categories, int selectedIndex,
                                                  SelectionListener listener) {
        AppCategoryFragment.selectedIndex = selectedIndex;
        AppCategoryFragment.selectionListener = listener;
        AppCategoryFragment fragment = new AppCategoryFragment();
        final Bundle bundle = new Bundle();
        bundle.putSerializable("app_cat_list", categories);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Not attached here (false), because the fragment manager attaches the returned view to
        // the container itself.
        View view = inflater.inflate(R.layout.fragment_app_grid,container,false);
        Bundle bundle = getArguments();
        analytics = FirebaseAnalytics.getInstance(getActivity());
        // Reads back the list stored by newInstance under the same key, so the fragment needs
        // arguments from newInstance.
        categories = (ArrayList<AppCategoryListItem>) bundle.getSerializable("app_cat_list");

        recyclerView = view.findViewById(R.id.category_list);
        bottomNav = view.findViewById(R.id.navigation);
        bottomNav.setOnNavigationItemSelectedListener(this);

        final GridLayoutManager layoutManager = new GridLayoutManager(recyclerView.getContext(), 3);

        recyclerView.setLayoutManager(layoutManager);
        // selectedIndex must be a valid index into categories; for example, with three categories
        // it must be 0 to 2.
        adapter = new AppListAdapter(getActivity(), categories.get(selectedIndex).getAppList(),
                selectionListener);
        // Static adapter state, set together with the adapter so it matches the category whose
        // apps are shown.
        AppListAdapter.selectedCategory = selectedIndex;
        recyclerView.setAdapter(adapter);

        return view;
    }
    private void checkGalleryPermission() {

        // Runtime permission checks exist only from API 23 (M); on older versions the permission
        // is granted at install, so the gallery loads at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ActivityCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
            final Bundle bundle = new Bundle();
            bundle.putString("permission_for_gallery", "request");
            analytics.logEvent("permission_CG", bundle);
            // Request code 5 is matched by the case in onRequestPermissionsResult.
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    5);
        } else {
            loadGallery();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 5:
                // If request is cancelled, the result arrays are empty.
                if ((grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    final Bundle bundle = new Bundle();
                    bundle.putString("permission_for_gallery", "grant");
                    analytics.logEvent("permission_CG", bundle);
                    loadGallery();
                } else {
                    final Bundle bundle = new Bundle();
                    bundle.putString("permission_for_gallery", "reject");
                    analytics.logEvent("permission_CG", bundle);
                    // The empty album adapter replaces the grid, so a refused permission shows no
                    // albums instead of leaving the previous app grid in place.
                    ArrayList<AlbumItem> albums = new ArrayList<>();
                    AlbumAdapter adapter = new AlbumAdapter(getActivity(), albums, null);
                    recyclerView.setAdapter(adapter);
                }
                return;
        }
    }

    /**
     * Linear search that returns the first category whose catName equals the name, or 0 when none
     * matches. For example, with categories [birthday, general, love], "love" gives 2, and an
     * unknown name gives 0, the same as the first category.
     */
    private int indexOfCategory(String catName) {
        int selectedIndex = 0;
        if(categories == null) {
            return selectedIndex;
        }
        for(int i = 0; i<categories.size(); i++) {
            if(categories.get(i).catName.equals(catName)) {
                selectedIndex = i;
                break;
            }
        }
        return selectedIndex;
    }
    /**
     * Runs two query phases: first the distinct bucket (album) names, then one query per album for
     * a cover path. The adapter is set at the end, after the albums are reordered.
     */
    private void loadGallery() {
        ContentResolver cr = getActivity().getContentResolver();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ArrayList<AlbumItem> albums = new ArrayList<>();
        // Prefixing the projection column with "DISTINCT " makes the generated SELECT return each
        // bucket name once.
        Cursor cursor = cr.query(uri,
                new String[] { "DISTINCT "+MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME },
                null,
                null,
                null);

        while (cursor.moveToNext()) {
            AlbumItem albumData = new AlbumItem();
            albumData.albumName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));

            albums.add(albumData);
        }
        cursor.close();
        for (AlbumItem album:
             albums) {
            cursor = cr.query(uri,
                    new String[]{MediaStore.Images.ImageColumns.DATA},
                    MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + "=?",
                    new String[]{album.albumName},
                    "_data DESC LIMIT 1");
            // An album with no matching row keeps its coverPath unset.
            if(cursor.moveToNext()) {
                album.coverPath = cursor.getString(
                        cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
            }
            cursor.close();
        }
        // Move well-known albums to the front; the one moved last ends up first.
        for (int i=0; i< albums.size();i++) {
            AlbumItem album = albums.get(i);
            // Matching is a case-insensitive substring test, and each pass moves only the first
            // match. For example, [A, Camera, WhatsApp, Download] becomes [Download, A, Camera,
            // WhatsApp] after the download pass, [WhatsApp, Download, A, Camera] after the
            // whatsapp pass, and [Camera, WhatsApp, Download, A] at the end.
            if(album.albumName != null && album.albumName.toLowerCase().contains("download")) {
                albums.remove(i);
                albums.add(0,album);
                break;
            }
        }
        for (int i=0; i< albums.size();i++) {
            AlbumItem album = albums.get(i);
            if(album.albumName != null && album.albumName.toLowerCase().contains("screenshot")) {
                albums.remove(i);
                albums.add(0,album);
                break;
            }
        }
        for (int i=0; i< albums.size();i++) {
            AlbumItem album = albums.get(i);
            if(album.albumName != null && album.albumName.toLowerCase().contains("picture")) {
                albums.remove(i);
                albums.add(0,album);
                break;
            }
        }
        for (int i=0; i< albums.size();i++) {
            AlbumItem album = albums.get(i);
            if(album.albumName != null && album.albumName.toLowerCase().contains("facebook")) {
                albums.remove(i);
                albums.add(0,album);
                break;
            }
        }
        for (int i=0; i< albums.size();i++) {
            AlbumItem album = albums.get(i);
            if(album.albumName != null && album.albumName.toLowerCase().contains("whatsapp")) {
                albums.remove(i);
                albums.add(0,album);
                break;
            }
        }
        for (int i=0; i< albums.size();i++) {
            AlbumItem album = albums.get(i);
            if(album.albumName != null && album.albumName.toLowerCase().contains("camera")) {
                albums.remove(i);
                albums.add(0,album);
                break;
            }
        }

        // Passes a null third argument to the album adapter, as the refusal path also does.
        AlbumAdapter adapter = new AlbumAdapter(getActivity(), albums, null);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Returns true for every item, so each tap is shown as selected. Only the three category tabs
     * change selectedIndex; the gallery tab leaves it as it was.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Stays empty only on paths that return early, so indexOfCategory always gets one of the
        // three names.
        String catName = "";
        switch (item.getItemId()) {
            case R.id.navigation_general:
                catName = "general";
                break;
            case R.id.navigation_love:
                catName = "love";
                break;
            case R.id.navigation_birthday:
                catName = "birthday";
                break;
            case R.id.navigation_gallery:
                checkGalleryPermission();
                return true;
            default:
                return true;
        }
        selectedIndex = indexOfCategory(catName);
        // Puts the app adapter back first, because the gallery tab may have replaced it with an
        // album adapter.
        recyclerView.setAdapter(adapter);
        // Passes the index along with the apps, so the adapter's selected category follows the
        // tab.
        adapter.updateItems(selectedIndex,categories.get(selectedIndex).getAppList());
        return true;
    }
}
