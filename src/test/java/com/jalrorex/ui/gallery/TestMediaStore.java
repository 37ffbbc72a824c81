package com.jalrorex.ui.gallery;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The device's media store for a test: a provider under MediaStore's authority serving images
 * this class writes (columns _data, bucket_display_name, date_added). It answers the queries the
 * gallery makes: a "DISTINCT " column, "bucket_display_name=?", "<column> DESC [LIMIT n]".
 */
public class TestMediaStore extends ContentProvider {
    static final List<String[]> rows = new ArrayList<>();

    /** Writes one 8x8 PNG per {album (null: the storage root), name, dateAdded} and registers the provider. */
    public static void install(Context context, String[]... images) throws Exception {
        rows.clear();
        for (String[] image : images) {
            File dir = new File(context.getCacheDir(), String.valueOf(image[0]));
            dir.mkdirs();
            File file = new File(dir, image[1]);
            Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            rows.add(new String[]{file.getPath(), image[0], image[2]});
        }
        Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        final List<String> columns = java.util.Arrays.asList(
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_ADDED);
        boolean distinct = projection[0].startsWith("DISTINCT ");
        String[] names = projection.clone();
        names[0] = names[0].replace("DISTINCT ", "");
        List<String[]> found = new ArrayList<>();
        for (String[] row : rows) {
            if (selection == null || java.util.Objects.equals(row[1], args[0])) found.add(row);
        }
        int limit = Integer.MAX_VALUE;
        if (sortOrder != null) {
            String[] words = sortOrder.split(" ");
            final int key = columns.indexOf(words[0]);
            Collections.sort(found, new Comparator<String[]>() {
                @Override
                public int compare(String[] a, String[] b) {
                    return b[key].compareTo(a[key]);
                }
            });
            if (words.length == 4) limit = Integer.parseInt(words[3]);
        }
        MatrixCursor cursor = new MatrixCursor(names);
        List<String> seen = new ArrayList<>();
        for (String[] row : found) {
            if (cursor.getCount() == limit) break;
            Object[] values = new Object[names.length];
            for (int i = 0; i < names.length; i++) values[i] = row[columns.indexOf(names[i])];
            if (distinct && seen.contains(values[0])) continue;
            seen.add((String) values[0]);
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
