/*
 * Lists the device's image albums in a two-column grid, each with a cover picture. onCreate first
 * queries the media store for the distinct bucket names. It then runs one more query per name to
 * find a cover path. Only after both passes does it hand the filled list to AlbumAdapter, whose
 * cells open PhotoActivity.
 */
package com.jalrorex.ui.gallery;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.stickotext.pro.R;

import java.util.ArrayList;

public class AlbumActivity extends AppCompatActivity implements AlbumAdapter.AlbumClickListener {

    private RecyclerView albumGrid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        albumGrid = findViewById(R.id.recycler_view_album);
        albumGrid.setLayoutManager(new GridLayoutManager( this, 2, GridLayoutManager.VERTICAL, false));
        // Fetch unique album names
        Uri imagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Prefixing the column with DISTINCT turns the provider's query into SELECT DISTINCT, so
        // each bucket name comes back once however many images it holds.
        String[] coverProjection = {"DISTINCT " + MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = getContentResolver().query(imagesUri, coverProjection, null, null, null);
        ArrayList<AlbumItem> albums = new ArrayList<>();
        while (cursor.moveToNext()) {
            AlbumItem album = new AlbumItem();
            album.albumName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
            albums.add(album);
        }
        cursor.close();
        // Fetch one cover image for each album name fetched above
        String imageProjection[] = {MediaStore.Images.Media.DATA};
        for (AlbumItem album : albums){
            // Appending LIMIT 1 to the sort order keeps a single row, the path that sorts last;
            // for paths /a/1.jpg and /a/2.jpg the cover is /a/2.jpg.
            Cursor coverCursor = getContentResolver().query(imagesUri, imageProjection, MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=?", new String[]{
                    album.albumName,
            }, MediaStore.Images.Media.DATA + " DESC LIMIT 1");
            if (coverCursor.moveToNext()) {
                album.coverPath = coverCursor.getString(coverCursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            coverCursor.close();
        }
        albumGrid.setAdapter(new AlbumAdapter(this, albums, this));

    }

}
