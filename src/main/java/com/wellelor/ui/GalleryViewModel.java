/*
 * Builds the list of image albums from MediaStore and publishes it through LiveData. The
 * constructor seeds an empty list and runs loadAlbums at once, so observers first see an empty
 * list and then the loaded one. Without storage permission the list stays empty until loadAlbums
 * is called again. loadAlbums makes one query for the distinct bucket names, then one query per
 * album for a cover path, then moves albums whose names hold certain keywords to the front. The
 * queries block the calling thread, and setValue requires the main thread.
 */
package com.wellelor.ui;

import android.app.Application;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jalrorex.ui.gallery.AlbumItem;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Iterator;

public class GalleryViewModel extends AndroidViewModel {
    Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    private MutableLiveData<ArrayList<AlbumItem>> albums;
    FirebaseAnalytics analytics;

    public GalleryViewModel(Application application) {
        super(application);
        analytics = FirebaseAnalytics.getInstance(application);
        this.albums = new MutableLiveData<>();
        albums.setValue(new ArrayList<AlbumItem>());

        loadAlbums();

    }

    public LiveData<ArrayList<AlbumItem>> getAlbumsLiveData() {
        return albums;
    }

    public ArrayList<AlbumItem> getCurrentAlbums() {
        if (this.albums != null) {
            return this.albums.getValue();
        }
        return new ArrayList<AlbumItem>();
    }

    /**
     * Below API 23 storage permission is granted at install time, so no runtime check is made.
     */
    public boolean hasStoragePermission() {
        return android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
               (ActivityCompat.checkSelfPermission(this.getApplication(), android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    public void loadAlbums() {
        if (!hasStoragePermission()) {
            return;
        }
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // The DISTINCT keyword inside the projection asks for one row per bucket name instead of
        // one per image.
        String[] projection = {"DISTINCT bucket_display_name"};
        Cursor cur = this.getApplication().getContentResolver().query(uri, projection, null, null, null);
        ArrayList<AlbumItem> albumList = new ArrayList();

        AlbumItem album;
        while(cur.moveToNext()) {
            album = new AlbumItem();
            album.albumName = cur.getString(cur.getColumnIndex("bucket_display_name"));
            // Images at the storage root have no bucket name, so no album to open by name.
            if (album.albumName == null) continue;
            albumList.add(album);
        }
        cur.close();

        // Use the newest image of each album as its cover
        projection = new String[]{"_data"};
        Iterator i = albumList.iterator();
        AlbumItem item;
        String where;

        while(i.hasNext()) {
            item = (AlbumItem)i.next();
            where = "bucket_display_name=?";
            // The rows are sorted by file path in descending order and only the first is kept; for
            // example, of ".../IMG_10.jpg" and ".../IMG_20.jpg" the cover becomes
            // ".../IMG_20.jpg".
            cur = this.getApplication().getContentResolver().query(uri, projection, where, new String[]{item.albumName}, "_data DESC LIMIT 1");
            // An album whose query returns no row keeps a null coverPath.
            if (cur.moveToNext()) {
                item.coverPath = cur.getString(cur.getColumnIndex("_data"));
            }
            cur.close();
        }

        // Move well-known albums to the front; the last one moved ends up first
        for(int x = 0; x < albumList.size(); ++x) {
            album = albumList.get(x);
            if (album.albumName.toLowerCase().contains("download")) {
                albumList.remove(x);
                albumList.add(0, album);
                break;
            }
        }

        for(int x = 0; x < albumList.size(); ++x) {
            album = (AlbumItem)albumList.get(x);
            if (album.albumName.toLowerCase().contains("screenshot")) {
                albumList.remove(x);
                albumList.add(0, album);
                break;
            }
        }

        for(int x = 0; x < albumList.size(); ++x) {
            album = (AlbumItem)albumList.get(x);
            if (album.albumName.toLowerCase().contains("picture")) {
                albumList.remove(x);
                albumList.add(0, album);
                break;
            }
        }

        for(int x = 0; x < albumList.size(); ++x) {
            album = (AlbumItem)albumList.get(x);
            if (album.albumName.toLowerCase().contains("facebook")) {
                albumList.remove(x);
                albumList.add(0, album);
                break;
            }
        }

        for(int x = 0; x < albumList.size(); ++x) {
            album = (AlbumItem)albumList.get(x);
            if (album.albumName.toLowerCase().contains("whatsapp")) {
                albumList.remove(x);
                albumList.add(0, album);
                break;
            }
        }

        for(int x = 0; x < albumList.size(); ++x) {
            item = (AlbumItem)albumList.get(x);
            if (item.albumName.toLowerCase().contains("camera")) {
                albumList.remove(x);
                albumList.add(0, item);
                break;
            }
        }
        System.out.println("albumList size " +albumList.size());
        // The whole list is replaced in one step, so observers get the reordered list with covers
        // already filled in.
        this.albums.setValue(albumList);
    }
}
