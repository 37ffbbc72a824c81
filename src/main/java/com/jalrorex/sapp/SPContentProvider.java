/*
 * Serves sticker packs to other apps through a read-only content provider with two authorities:
 * one lists the downloaded packs, the other lists the user's own packs and image folders. Each
 * matched query first reloads the pack list for the URI's authority into packs. It then builds
 * MatrixCursor rows for all packs, for one pack, or for one pack's stickers. Building a pack
 * copies stickers that are not 512 by 512 into 512 by 512 WebP files in the cache directory
 * (preview packs use their files as stored) and records every file it can serve in packFiles,
 * keyed by pack identifier. openFile only looks in that map, so a query naming the pack must run
 * before its files can be opened.
 */
package com.jalrorex.sapp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import com.jalrorex.utils.AppConfig;
import com.wellelor.ui.StickerManager;
import com.wellelor.ui.StickerPackLoader;
import com.wellelor.ui.WebP;
import com.vm.model.DownloadedPack;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;

public class SPContentProvider extends ContentProvider {


    /**
     * Built once when the class loads; it points at the metadata table of the first authority.
     */
    public static Uri metadataUri = new Uri.Builder().scheme("content")
            .authority("com.stickotext.pro.spstickercontentprovider").appendPath("metadata").build();
    /** The second authority of this provider: the user's own packs and the storage folders. */
    static final String MY_STICKERS_AUTHORITY = "com.stickotext.pro.stickercontentprovider";
    /**
     * Static, so every instance of the provider shares it; both authorities map to the same three
     * codes, so the code alone cannot tell them apart and query relies on loadPacks reading the
     * authority.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private static final int METADATA = 1;
    private static final int METADATA_FOR_ONE_PACKAGE = 2;
    private static final int STICKERS_FOR_ONE_PACKAGE = 3;
    /**
     * Packs of the authority named by the latest matched query; each such query replaces this
     * list, and the three cursor builders read it.
     */
    private ArrayList<DownloadedPack> packs = new ArrayList<>();
    /**
     * Maps a pack identifier to a map from servable name (md5 name, plain file name or icon.png)
     * to the file on disk. Entries are added or replaced as packs are built and are never removed,
     * so a file stays openable after a later query for the other authority.
     */
    private LinkedHashMap<String, LinkedHashMap<String, File>> packFiles = new LinkedHashMap<>();
    /**
     * Packs built by the last metadata query; null until one has run.
     */
    private List<StickerPack> stickerPacks;

    public List<StickerPack> getStickerPacks() {
        return stickerPacks;
    }

    @Override
    public boolean onCreate() {
        // The packs are loaded by each query, for the authority it names.
        final String authority = "com.stickotext.pro.spstickercontentprovider";
        // Only the fixed first authority is checked; the provider refuses to start unless it
        // begins with the app's package name.
        if (!authority.startsWith(getContext().getPackageName())) {
            throw new IllegalStateException("your authority (" + authority + ") for the content provider should start with your package name: " + getContext().getPackageName());
        }

        //the call to get the metadata for the sticker packs.
        uriMatcher.addURI(authority, "metadata", METADATA);

        //the call to get the metadata for single sticker pack. * represent the identifier
        uriMatcher.addURI(authority, "metadata/*", METADATA_FOR_ONE_PACKAGE);

        //gets the list of stickers for a sticker pack, * respresent the identifier.
        uriMatcher.addURI(authority, "stickers/*", STICKERS_FOR_ONE_PACKAGE);

        // The second authority reuses the same codes, so requests to either one take the same
        // route until loadPacks picks the pack source.
        uriMatcher.addURI(MY_STICKERS_AUTHORITY, "metadata", METADATA);
        uriMatcher.addURI(MY_STICKERS_AUTHORITY, "metadata/*", METADATA_FOR_ONE_PACKAGE);
        uriMatcher.addURI(MY_STICKERS_AUTHORITY, "stickers/*", STICKERS_FOR_ONE_PACKAGE);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = uriMatcher.match(uri);
        if (match != UriMatcher.NO_MATCH) {
            // The packs of the authority asked, so this lookup and the later calls see the
            // current list.
            packs = loadPacks(uri);
        }
        switch (match) {
            case METADATA:
                return metadataCursor(uri);
            case METADATA_FOR_ONE_PACKAGE:
                return packMetadataCursor(uri);
            case STICKERS_FOR_ONE_PACKAGE:
                return stickerCursor(uri);
            // An unmatched URI skips loading the packs and ends here.
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    /**
     * The packs an authority serves: the downloaded packs, or for MY_STICKERS_AUTHORITY the
     * user's packs under filesDir/mystickers and the image folders on storage, each versioned by
     * its folder's last change.
     */
    private ArrayList<DownloadedPack> loadPacks(Uri uri) {
        // query calls this only after a match, so any URI that is not the second authority belongs
        // to the first and gets the downloaded packs.
        if (!MY_STICKERS_AUTHORITY.equals(uri.getAuthority())) {
            return StickerManager.getInstance().getDownloadedPacks(getContext());
        }
        StickerPackLoader loader = StickerPackLoader.getInstance();
        // Packs under filesDir come first, then those found on external storage; this order
        // carries through to the metadata rows.
        ArrayList<com.vm.model.StickerPack> folders = loader.getSortedStickerPacks(getContext());
        folders.addAll(loader.loadExternalStickerPacks(getContext()));
        ArrayList<DownloadedPack> myPacks = new ArrayList<>();
        for (com.vm.model.StickerPack folder : folders) {
            // The folder's last-modified time, as a string, becomes the pack version, so a change
            // that updates the folder's modified time gives the client a new image_data_version.
            DownloadedPack pack = new DownloadedPack(folder.identifier, folder.name, folder.folder,
                    StickerManager.appName, AppConfig.getInstance().getStoreUrl(), "" + folder.folder.lastModified());
            pack.stickerFiles = folder.stickerFiles;
            myPacks.add(pack);
        }
        return myPacks;
    }

    private Cursor metadataCursor(Uri uri) {
        // Packs with fewer than 3 stickers build no pack and are left out.
        stickerPacks = new ArrayList<>();
        // An IOException from one pack is printed and only that pack is skipped, so the other
        // packs still get rows.
        for (DownloadedPack pack : packs) {
            try {
                stickerPacks.addAll(buildPackWithCache(pack));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        List<StickerPack> stickerPackList = getStickerPacks();


        return buildMetadataCursor(uri, stickerPackList);
    }

    /**
     * Builds one row per built pack, with the columns in a fixed order; the icon column always
     * names icon.png, which each pack's file map resolves.
     */
    private Cursor buildMetadataCursor(Uri uri, List<StickerPack> stickerPackList) {
        MatrixCursor cursor = new MatrixCursor(new String[]{
                "sticker_pack_identifier", "sticker_pack_name",
                "sticker_pack_publisher", "sticker_pack_icon",
                "android_play_store_link", "ios_app_download_link",

                "sticker_pack_publisher_email", "sticker_pack_publisher_website",
                "sticker_pack_privacy_policy_website", "sticker_pack_license_agreement_website"
                , "image_data_version",
                "whatsapp_will_not_cache_stickers"
        });

        for (StickerPack stickerPack : stickerPackList) {
            MatrixCursor.RowBuilder builder = cursor.newRow();
            builder.add(stickerPack.identifier);
            builder.add(stickerPack.name);
            builder.add(stickerPack.publisher);
            builder.add("icon.png");
            builder.add(stickerPack.androidPlayStoreLink);
            builder.add(stickerPack.iosAppStoreLink);
            builder.add(stickerPack.publisherEmail);
            builder.add(stickerPack.publisherWebsite);
            builder.add(stickerPack.privacyPolicyWebsite);
            builder.add(stickerPack.licenseAgreementWebsite);
            builder.add(stickerPack.imageDataVersion);
            builder.add(false);//boolean to check if the cache should ignore cache or not.
        }
        // Registers the URI so that a notifyChange on it tells open cursors to requery.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }


    private Cursor packMetadataCursor(Uri uri) {
        // The last segment of metadata/<id> is the identifier; if no pack matches, the cursor has
        // the columns but no rows.
        String identifier = uri.getLastPathSegment();
        List<DownloadedPack> stickerPackList;
        for (DownloadedPack stickerPack : packs) {
            if (identifier.equals(stickerPack.identifier)) {
                stickerPackList = Collections.singletonList(stickerPack);
                return buildPackCursor(uri, stickerPackList);
            }
        }
        stickerPackList = new ArrayList<>();
        return buildPackCursor(uri, stickerPackList);
    }


    /**
     * Rows come straight from DownloadedPack rather than from a built StickerPack: the name is
     * upper-cased, so "Night Owls" becomes "NIGHT OWLS", only the store link is filled, and the
     * version is getVersion().
     */
    private Cursor buildPackCursor(Uri uri, List<DownloadedPack> stickerPackList) {
        MatrixCursor cursor = new MatrixCursor(new String[]{
                "sticker_pack_identifier", "sticker_pack_name",
                "sticker_pack_publisher", "sticker_pack_icon",
                "android_play_store_link", "ios_app_download_link",

                "sticker_pack_publisher_email", "sticker_pack_publisher_website",
                "sticker_pack_privacy_policy_website", "sticker_pack_license_agreement_website"
                , "image_data_version",
                "whatsapp_will_not_cache_stickers"
        });

        for (DownloadedPack stickerPack : stickerPackList) {
            MatrixCursor.RowBuilder builder = cursor.newRow();
            builder.add(stickerPack.identifier);
            builder.add(stickerPack.name.toUpperCase());
            builder.add(stickerPack.publisher);
            builder.add("icon.png");
            builder.add(stickerPack.playStoreLink);
            builder.add(null);
            builder.add(null);
            builder.add(null);
            builder.add(null);
            builder.add(null);
            builder.add(stickerPack.getVersion());
            builder.add(false);//boolean to check if the cache should ignore cache or not.
        }


        // The returned cursor is discarded; the call still builds the pack's sticker list, which
        // writes resized cache files and fills packFiles, which openPackFile reads.
        stickerCursor(uri);

        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }


    /**
     * Builds at most one pack and returns it as a list of one element or none, so callers can
     * addAll it. A folder whose path contains stickopack is handled as a preview pack and is used
     * without resizing.
     */
    private List<StickerPack> buildPackWithCache(DownloadedPack stickerPack) throws IOException {

        if (stickerPack.folder.getAbsolutePath().contains("stickopack"))
            return buildPreviewPack(stickerPack);

        List<StickerPack> packList = new ArrayList<>();
        List<StickerFile> stickerFiles = new ArrayList<>();
        LinkedHashMap<String, File> filesMap = new LinkedHashMap<>();

        for (int i = 0; i < stickerPack.getStickerCount(); i++) {

            // Only the first 30 stickers are used; a folder of 45 files yields indices 0 to 29.
            if (i == 30) {
                break;
            }
            // Cache copies go in cacheDir/pack/<identifier>/ under the source file's name, so a
            // later build finds them and skips the resize.
            String DIR_PATH = getContext().getCacheDir() + "/pack/" + stickerPack.identifier;

            File file = stickerPack.stickerFiles.get(i);
            String cachePath = DIR_PATH + "/" + file.getName();
            File cacheFile = new File(cachePath);

            // Full decode of the source; it is null if the file cannot be read, and then no cache
            // copy is written and the original file is served.
            Bitmap bitmapFile = BitmapFactory.decodeFile(file.getAbsolutePath());

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);


            if (!cacheFile.exists()) {
                BitmapFactory.Options options_cl = new BitmapFactory.Options();
                options_cl.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getAbsolutePath(), options_cl);

                // A 512 by 512 source gets no cache copy and is served as it is.
                if (options_cl.outWidth == 512 && options_cl.outHeight == 512) {
                    // already the required size
                } else {

                    if (bitmapFile != null) {
                        Bitmap bitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);

                        // Fits the image by letterboxing: the longer side fills 512 and the
                        // shorter side is centred. A 1024 by 512 image gives padding (512 -
                        // 512*512/1024)/2 = 128, so it is drawn into rows 128 to 384; a square
                        // image takes the else branch with padding 0.
                        Rect src = new Rect(0, 0, bitmapFile.getWidth(), bitmapFile.getHeight());
                        Rect dst = new Rect(0, 0, 512, 512);
                        if (src.width() > src.height()) {
                            int padding = (512 - src.height() * 512 / src.width()) / 2;
                            dst.top += padding;
                            dst.bottom -= padding;
                        } else {
                            int padding = (512 - src.width() * 512 / src.height()) / 2;
                            dst.left += padding;
                            dst.right -= padding;
                        }


                        canvas.drawBitmap(bitmapFile, src, dst, new Paint());
                        // The source bitmap is freed right after drawing; it is not used again in
                        // this pass.
                        bitmapFile.recycle();


                        // Creates the pack's cache folder on the first write.
                        File cache = new File(DIR_PATH);
                        if (!cache.exists())
                            cache.mkdirs();

                        // Write errors are ignored here; the map entry below depends only on
                        // whether a file exists at cachePath.
                        try {
                            FileOutputStream outputStream = new FileOutputStream(cachePath);
                            try {
                                WebP.writeWebP(bitmap, 70, outputStream);
                                cacheFile = new File(cachePath);
                            } catch (Exception ignored) {
                            } finally {
                                outputStream.close();
                            }

                        } catch (Exception ignored) {
                        } finally {
                            bitmap.recycle();
                        }
                    }
                }
            }


            // Each sticker is named by StickerManager.md5 of its file name; stickerCursor returns
            // this name and openPackFile later looks it up.
            String name = StickerManager.md5(file.getName());


            // The emoji list stays empty for these packs.
            ArrayList<String> emojisList = new ArrayList<>(3);
            StickerFile stickerFile = new StickerFile(name, emojisList);
            stickerFiles.add(stickerFile);

            // Serves the resized copy when one exists, otherwise the source file.
            if (cacheFile.exists())
                filesMap.put(name, cacheFile);
            else
                filesMap.put(name, file);

        }

        if (stickerFiles.size() >= 3) {//atleast 3 files to make a sticker pack


            String uniqueKey = stickerPack.identifier;
            String name = stickerPack.name;
            String version = stickerPack.getVersion();
            String DIR_PATH = getContext().getCacheDir() + "/pack/" + stickerPack.identifier;

            File cacheDir = new File(DIR_PATH);
            if (!cacheDir.exists())
                cacheDir.mkdirs();

            // The 96 by 96 PNG icon is made once per pack from the first sticker that decodes and
            // is reused after that.
            File cacheIconFile = new File(DIR_PATH, "sticko_icon.png");
            if (!cacheIconFile.exists()) {
                FileOutputStream fos;
                Bitmap b = null;

                for (int i = 0; i < stickerFiles.size(); i++) {
                    b = BitmapFactory.decodeFile(filesMap.get(stickerFiles.get(i).fileName).getAbsolutePath());
                    if (b != null)
                        break;
                }

                Bitmap bitmap = Bitmap.createScaledBitmap(b, 96, 96, true);
                fos = new FileOutputStream(cacheIconFile);
                bitmap.compress(Bitmap.CompressFormat.PNG, 70, fos);
                bitmap.recycle();
                fos.close();
            }

            StickerPack spack = new StickerPack(uniqueKey, name, "packmaker.example", "", null, null, null, null, version, false);
            spack.setStickers(stickerFiles);
            packList.add(spack);

            // Keys are the md5 names of stickerCursor; the tray icon is served as icon.png.
            filesMap.put("icon.png", cacheIconFile);
            // Replaces any earlier map for this identifier, so openPackFile sees the files of the
            // latest build.
            packFiles.put(uniqueKey, filesMap);
        }

        return packList;
    }


    /**
     * Builds a pack from the files as stored, keyed by their plain names, with no caching or
     * resizing. A file named icon.png stays in the file map for serving but is left out of the
     * sticker list.
     */
    private List<StickerPack> buildPreviewPack(DownloadedPack stickerPack) {

        List<StickerPack> packList = new ArrayList<>();
        List<StickerFile> stickerFiles = new ArrayList<>();
        LinkedHashMap<String, File> filesMap = new LinkedHashMap<>();

        // One draw per build gives every sticker in the pack the same emoji set; a draw of 5 has
        // no case of its own and falls to the default single emoji.
        Random random = new Random();
        int randomInt = random.nextInt(10);


        for (int i = 0; i < stickerPack.getStickerCount(); i++) {

            if (i == 30) {
                break;
            }


            File file = stickerPack.stickerFiles.get(i);

            String name = file.getName();

            List<String> emojisList = new ArrayList<>(3);

            switch (randomInt) {
                case 0: {
                    emojisList.add("\ud83d\udc94");
                    emojisList.add("\ud83d\ude04");
                }
                break;
                case 1: {
                    emojisList.add("\ud83d\ude29");
                    emojisList.add("\ud83d\ude04");
                }
                break;
                case 3: {
                    emojisList.add("\ud83d\ude29");
                }
                // falls through to also add the case 2 emojis
                case 2: {
                    emojisList.add("\ud83d\udc94");
                    emojisList.add("\ud83d\ude31");
                }
                break;
                case 4: {
                    emojisList.add("\ud83d\ude29");
                    emojisList.add("\ud83d\udc94");
                    emojisList.add("\ud83d\ude04");
                    emojisList.add("\ud83d\ude31");
                }
                break;
                case 6:
                case 9: {
                    emojisList.add("\ud83d\ude29");
                    emojisList.add("\ud83d\udc94");
                }
                break;
                case 7: {
                    emojisList.add("\ud83d\ude31");
                    emojisList.add("\ud83d\ude04");
                }
                break;
                case 8: {
                    emojisList.add("\ud83d\ude29");
                    emojisList.add("\ud83d\ude31");
                }
                break;
                default: {
                    emojisList.add("\ud83d\ude04");
                }
                break;
            }


            if (!name.equalsIgnoreCase("icon.png")) {
                StickerFile stickerFile = new StickerFile(name, emojisList);
                stickerFiles.add(stickerFile);
            }
            filesMap.put(name, file);

        }

        if (stickerFiles.size() >= 3) {//atleast 3 files to make a sticker pack

            // The shuffle runs after filtering, so the sticker order changes between builds; the
            // file map is looked up by name, so the shuffle does not affect it.
            Collections.shuffle(stickerFiles);


            String uniqueKey = stickerPack.identifier;
            String name = stickerPack.name;
            String version = stickerPack.getVersion();


            StickerPack spack = new StickerPack(uniqueKey, name, "PackMaker", "", null, null, null, null, version, false);

            spack.setStickers(stickerFiles);
            packList.add(spack);

            // The same replacement rule as the cached build applies.
            packFiles.put(uniqueKey, filesMap);

        }

        return packList;
    }



    /**
     * Rebuilds the pack on every request instead of reading stickerPacks, so it also writes any
     * missing cache files.
     */
    private Cursor stickerCursor(Uri uri) {

        // For stickers/<id>, and for metadata/<id> when called from buildPackCursor, the last
        // segment is the identifier.
        String p_identifier = uri.getLastPathSegment();

        //dynamically create a sticker cursor
        MatrixCursor cursor = new MatrixCursor(new String[]{"sticker_file_name", "sticker_emoji"});
        List<StickerPack> packList;

        // Uses the packs query loaded for this authority. No matching identifier, or a pack of
        // fewer than 3 stickers, gives an empty cursor.
        for (DownloadedPack stickerPack : packs) {
            if (p_identifier.equals(stickerPack.identifier)) {
                packList = new ArrayList<>();

                try {
                    // An IOException leaves packList empty, which gives zero rows.
                    packList = buildPackWithCache(stickerPack);


                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (!packList.isEmpty()) {
                    for (StickerFile stickerFile : packList.get(0).getStickers()) {
                        // Emojis are joined with commas; an empty list gives an empty string.
                        cursor.addRow(new Object[]{stickerFile.fileName, TextUtils.join(",", stickerFile.emojis)});
                    }
                }

            }
        }


        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }


    @Override
    public ParcelFileDescriptor openFile(Uri uri, String fileMode) {
        // The requested mode is not passed on; openPackFile always opens the file read-only.
        return openPackFile(uri);
    }


    private ParcelFileDescriptor openPackFile(Uri uri) {
        // The last segment is the key into the pack's file map.
        String file = uri.getLastPathSegment();

        System.out.println("Testhkb tukde is" + file);
        // Path segment 1 is taken as the pack identifier, and the last segment as the key into
        // that pack's file map; a pack no query has listed has no map and no file.
        String pkname = uri.getPathSegments().get(1);
        LinkedHashMap<String, File> files = packFiles.get(pkname);
        File f = files == null ? null : files.get(file);


        // A last segment of icon_png skips the map: it tries the cached sticko_icon.png first,
        // then icon.png in the pack's folder under filesDir/mystickers.
        if (!file.equals("icon.png") && file.equals("icon_png")) {
            f = new File(getContext().getCacheDir() + "/pack/" + pkname + "/sticko_icon.png");
            if (!f.exists())
                f = new File(getContext().getFilesDir() + "/mystickers/" + pkname + "/icon.png");
        }

        int imode = ParcelFileDescriptor.MODE_READ_ONLY;


        ParcelFileDescriptor pfd = null;
        try {
            // A missing file, whether absent from the map or not on disk, gives null rather than
            // an exception.
            if (f != null) pfd = ParcelFileDescriptor.open(f, imode);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return pfd;
    }


    @Override
    public String getType(Uri uri) {
        // Metadata for one pack is an item type; the lists of packs and of stickers are directory
        // types.
        switch (uriMatcher.match(uri)) {
            case METADATA:
                return "vnd.android.cursor.dir/vnd.com.stickotext.pro.stickercontentprovider.metadata";
            case METADATA_FOR_ONE_PACKAGE:
                return "vnd.android.cursor.item/vnd.com.stickotext.pro.stickercontentprovider.metadata";
            case STICKERS_FOR_ONE_PACKAGE:
                return "vnd.android.cursor.dir/vnd.com.stickotext.pro.stickercontentprovider.stickers";
            case 4:
                return "image/webp";
            case 5:
                return "image/png";
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The provider only serves data, so every write call throws.
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }


}
