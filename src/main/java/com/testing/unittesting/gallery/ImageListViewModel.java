package com.testing.unittesting.gallery;

import android.app.Application;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.wellelor.ui.StickerPackLoader;

import java.util.ArrayList;

/**
 * Builds a list of image paths that mixes sticker paths with gallery images and publishes it
 * through images.
 */
public class ImageListViewModel extends AndroidViewModel {
    public MutableLiveData<ArrayList<String>> images = new MutableLiveData<>();

    public ImageListViewModel(Application application) {
        super(application);
    }

     /**
      * Runs the MediaStore query on the calling thread, and getImages calls this directly.
      */
     private void loadImages(boolean png, boolean jpg) {

         ArrayList<String> whatsAppStickerPaths = StickerPackLoader.getInstance().getWhatsAppStickerPaths();
         ArrayList<String> galleryImagePaths = queryImages(png, jpg);

        // interleave the sticker paths with the gallery images
        ArrayList<String> newList = new ArrayList<>();
        // Alternates one sticker path and one gallery path per index. The 1000 bound means never
        // more than 1000 of each. Once one list runs out, later entries come only from the other.
        for (int i = 0; i < 1000; i++) {
            // sticker path at this index
            if (i < whatsAppStickerPaths.size()) {
               newList.add(whatsAppStickerPaths.get(i));
            }

            // then the gallery image at this index
            if (i < galleryImagePaths.size()) {
                newList.add(galleryImagePaths.get(i));
            }
        }
        // log the merge index of the gallery images, at most 499 of them
        for(int k = 0, c = 0; k < galleryImagePaths.size(); k++) {
            if (++c == 500)
                break;
            // With strict alternation, gallery image k lands at index 2k+1; for example, k=3 gives
            // 7.
            int mergeIndex = k*2 + 1;
            String path = galleryImagePaths.get(k);
            System.out.println(k + " <--mergeIndex is " + mergeIndex);
        }
        images.postValue(newList);
    }

    public ArrayList<String> queryImages(boolean png, boolean jpg) {
        final String SCREENSHOTS_BUCKET = "Screenshots";
        final String WHATSAPP_STICKERS = "image/webp";
        final String MIME_TYPE_PNG = "image/png";
        final String MIME_TYPE_JPG = "image/jpeg";

        ArrayList<String> imagePaths = new ArrayList<>();

        // order the images by date
        String orderBy = MediaStore.Images.Media.DATE_ADDED + " DESC";
        String[] FILE_PATH_COLUMN = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED};
        String[] filterValues = {SCREENSHOTS_BUCKET, WHATSAPP_STICKERS, MIME_TYPE_PNG, MIME_TYPE_JPG};

        ArrayList<String> mimeTypes = new ArrayList<>();
        // The args must line up in order with the ? placeholders: first the excluded bucket, then
        // one MIME type per "=?". image/webp is always the first MIME type.
        mimeTypes.add(SCREENSHOTS_BUCKET);
        mimeTypes.add(WHATSAPP_STICKERS);
        String selection;

        // Each branch adds exactly as many MIME args as it has "=?" clauses. For example, png
        // alone gives Screenshots, image/webp and image/png for three placeholders. With neither
        // flag, only webp images outside the Screenshots bucket match.
        if (png && jpg) {
            selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "<>? AND (" + MediaStore.Images.Media.MIME_TYPE + "=? OR " + MediaStore.Images.Media.MIME_TYPE + "=? OR " + MediaStore.Images.Media.MIME_TYPE + "=?)";
            mimeTypes.add(MIME_TYPE_PNG);mimeTypes.add(MIME_TYPE_JPG);
        }else if (png){
            selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "<>? AND (" + MediaStore.Images.Media.MIME_TYPE + "=? OR " + MediaStore.Images.Media.MIME_TYPE + "=?)";
            mimeTypes.add(MIME_TYPE_PNG);
        }else if (jpg){
            selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "<>? AND (" + MediaStore.Images.Media.MIME_TYPE + "=? OR " + MediaStore.Images.Media.MIME_TYPE + "=?)";
            mimeTypes.add(MIME_TYPE_JPG);
        }else{
            selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "<>? AND (" + MediaStore.Images.Media.MIME_TYPE + "=?)";
        }

        String[] arr = new String[mimeTypes.size()];
        String[] selectionArgs = mimeTypes.toArray(arr);


        ContentResolver contentResolver = getApplication().getContentResolver();
        Cursor query = contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, // the images table
                FILE_PATH_COLUMN, // the columns returned for each row
                selection, // which rows to return
                selectionArgs, // values that replace the ?s in selection, in order
                orderBy); // order the rows by date

        // loop through the returned rows, newest first because of the orderBy clause
        while (query.moveToNext()) {
            // get the file path from the _data column
            String path = query.getString(query.getColumnIndex(MediaStore.Images.Media.DATA));
            // add the path to the list
            imagePaths.add(path);
        }
        query.close();


        return imagePaths;
    }

    /**
     * Always returns the same LiveData; the list is loaded before it is returned.
     */
    public LiveData<ArrayList<String>> getImages(boolean png, boolean jpg) {
        loadImages(png,jpg);
        return images;
    }
}
