package com.wellelor.ui;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Environment;

import com.jalrorex.sapp.WhatsAppHelper;
import com.lannolix.pojo.SPItem;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.vm.model.StickerPack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Where packs live: the catalogue's Firestore collection (app_data/{WA_DB_VERSION}/sp_items,
 * main item "main"), the downloaded packs (filesDir/stickopack/0/{identifier}), the user's packs
 * (filesDir/mystickers/{folder}) and the images on external storage.
 */
public class StickerPackLoader extends StickerManager {
    public static final String MY_STICKERS_DIR = "mystickers";
    public static final String MY_PACKS_AUTHORITY = "com.stickotext.pro.stickercontentprovider";
    static final String ROOT_COLLECTION = "app_data";
    static final String ITEMS_COLLECTION = "sp_items";
    static final String ICON_NAME = "icon.png";
    static final int STICKER_SIZE = 512;
    static final int TRAY_SIZE = 96;
    /** WhatsApp's limit for one static sticker. */
    static final int MAX_STICKER_BYTES = 100 * 1024;

    private static StickerPackLoader instance;

    private StickerPackLoader() {
    }

    public static synchronized StickerPackLoader getInstance() {
        if (instance == null) {
            instance = new StickerPackLoader();
        }
        return instance;
    }

    /** The identifier under which a pack path is offered to WhatsApp: its MD5. */
    public static String toIdentifier(String path) {
        return md5(path);
    }

    // ---- Firestore ----

    /** The version document of a root collection: app_data/{WA_DB_VERSION}. */
    public DocumentReference getVersionDocument(CollectionReference reference) {
        return reference.document("" + SPItem.WA_DB_VERSION);
    }

    /** The items collection of a version document. */
    public CollectionReference getItemsCollection(DocumentReference reference) {
        return reference.collection(ITEMS_COLLECTION);
    }

    /** app_data/{WA_DB_VERSION}/sp_items, which holds the main item. */
    public CollectionReference getMainItemReference(FirebaseFirestore firestore) {
        return getItemsCollection(getVersionDocument(firestore.collection(ROOT_COLLECTION)));
    }

    // ---- item paths ----

    /** Storage path of the pack archive without ".zip"; toIdentifier(it + ".zip") names the pack. */
    public String getPackBasePath(SPItem item, Context context) {
        return getEncryptedPackPath(item, context);
    }

    /** Local folder the downloaded pack is unpacked to; it exists once the pack is downloaded. */
    public String getZipPath(SPItem item, Context context) {
        return new File(new File(context.getFilesDir(), DOWNLOAD_DIR),
                toIdentifier(getPackBasePath(item, context) + ".zip")).getPath();
    }

    /** ic_title holds the Storage path of the title image, as ic_banner does for the banner. */
    public String getTitlePath(SPItem item, Context context) {
        return item.ic_title;
    }

    public String getFirstImagePath(SPItem item, Context context) {
        return item.path + "/" + getOldPathOf(item, context) + "/png/0.png";
    }

    public PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    // ---- packs on the device ----

    /** A pack made from a folder: identifier and name are the folder name; null without folder. */
    public StickerPack loadPackFromDir(File folder) {
        if (folder == null || !folder.isDirectory()) {
            return null;
        }
        StickerPack pack = new StickerPack(folder.getName(), folder.getName(), folder);
        File icon = null;
        for (File file : listImages(folder)) {
            if (file.getName().equalsIgnoreCase(ICON_NAME)) {
                icon = file;
            } else {
                pack.stickerFiles.add(file);
            }
        }
        if (icon != null) {
            pack.trayIcons.add(icon);
        } else if (!pack.stickerFiles.isEmpty()) {
            pack.trayIcons.add(pack.stickerFiles.get(0));
        }
        return pack;
    }

    /** The user's packs under filesDir/mystickers, most recently changed first. */
    public ArrayList<StickerPack> getSortedStickerPacks(Context context) {
        File[] folders = new File(context.getFilesDir(), MY_STICKERS_DIR).listFiles(File::isDirectory);
        ArrayList<StickerPack> packs = new ArrayList<>();
        if (folders == null) {
            return packs;
        }
        Arrays.sort(folders, (a, b) -> {
            int byTime = Long.compare(b.lastModified(), a.lastModified());
            return byTime != 0 ? byTime : a.getName().compareTo(b.getName());
        });
        for (File folder : folders) {
            packs.add(loadPackFromDir(folder));
        }
        return packs;
    }

    /**
     * Packs on external storage: its root folder (named "0" on devices, shown as "Storage") and
     * each folder directly in it that holds at least one image.
     */
    public ArrayList<StickerPack> loadExternalStickerPacks(Context context) {
        ArrayList<StickerPack> packs = new ArrayList<>();
        File root = Environment.getExternalStorageDirectory();
        if (root == null) {
            return packs;
        }
        addIfStickers(packs, root);
        File[] folders = root.listFiles(File::isDirectory);
        if (folders != null) {
            Arrays.sort(folders);
            for (File folder : folders) {
                addIfStickers(packs, folder);
            }
        }
        return packs;
    }

    private void addIfStickers(ArrayList<StickerPack> packs, File folder) {
        StickerPack pack = loadPackFromDir(folder);
        if (pack != null && pack.getStickerCount() > 0) {
            packs.add(pack);
        }
    }

    /**
     * Marks each pack added when WhatsApp reports it added; with hideAdded the added packs are
     * left out of the returned list.
     */
    public ArrayList<StickerPack> filterPacks(Context context, ArrayList<StickerPack> packs, boolean hideAdded) {
        ArrayList<StickerPack> result = new ArrayList<>();
        if (packs == null) {
            return result;
        }
        for (StickerPack pack : packs) {
            pack.added = WhatsAppHelper.isPackAdded(context, pack.identifier, MY_PACKS_AUTHORITY);
            if (!hideAdded || !pack.added) {
                result.add(pack);
            }
        }
        return result;
    }

    /** Paths of the pack's stickers (icon left out), in the order they were added. */
    public ArrayList<String> getSmallStickerPaths(File folder, Context context) {
        ArrayList<String> paths = new ArrayList<>();
        StickerPack pack = loadPackFromDir(folder);
        if (pack != null) {
            for (File file : pack.stickerFiles) {
                paths.add(file.getAbsolutePath());
            }
        }
        return paths;
    }

    /** The .webp files WhatsApp keeps in its stickers folder, newest first. */
    public ArrayList<String> getWhatsAppStickerPaths() {
        ArrayList<String> paths = new ArrayList<>();
        File dir = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/WhatsApp Stickers");
        File[] files = dir.listFiles((d, name) -> name.toLowerCase().endsWith(".webp"));
        if (files == null) {
            return paths;
        }
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (File file : files) {
            paths.add(file.getAbsolutePath());
        }
        return paths;
    }

    /**
     * Writes the image as a 512x512 WebP sticker (scaled to fit, centred, transparent around) into
     * the folder. Returns null when the image cannot be read or the sticker stays over WhatsApp's
     * 100 KB limit.
     */
    public File saveAsWebp(String imagePath, File folder) {
        if (imagePath == null || !new File(imagePath).isFile()) {
            return null;
        }
        Bitmap source;
        try {
            source = BitmapFactory.decodeFile(imagePath);
        } catch (OutOfMemoryError e) {
            return null;
        }
        if (source == null || source.getWidth() <= 0 || source.getHeight() <= 0) {
            return null;
        }
        Bitmap sticker = fitInto(source, STICKER_SIZE);
        source.recycle();
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(folder, System.currentTimeMillis() + ".webp");
        try {
            for (int quality = 90; quality > 0; quality -= 20) {
                try (FileOutputStream out = new FileOutputStream(file)) {
                    WebP.writeWebP(sticker, quality, out);
                }
                if (file.length() <= MAX_STICKER_BYTES) {
                    return file;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            sticker.recycle();
        }
        file.delete();
        return null;
    }

    /** Writes folder/icon.png, the 96x96 PNG tray icon made from the sticker. */
    public File createTrayIcon(File folder, File stickerFile) {
        Bitmap source = BitmapFactory.decodeFile(stickerFile.getAbsolutePath());
        if (source == null) {
            return null;
        }
        Bitmap icon = fitInto(source, TRAY_SIZE);
        source.recycle();
        File file = new File(folder, ICON_NAME);
        try (FileOutputStream out = new FileOutputStream(file)) {
            icon.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            icon.recycle();
        }
    }

    /** A size x size transparent bitmap with the source scaled to fit and centred. */
    static Bitmap fitInto(Bitmap source, int size) {
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        int w = source.getWidth();
        int h = source.getHeight();
        Rect dst;
        if (w >= h) {
            int height = h * size / w;
            dst = new Rect(0, (size - height) / 2, size, (size - height) / 2 + height);
        } else {
            int width = w * size / h;
            dst = new Rect((size - width) / 2, 0, (size - width) / 2 + width, size);
        }
        new Canvas(result).drawBitmap(source, new Rect(0, 0, w, h), dst, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}
