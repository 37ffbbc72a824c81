package com.wellelor.ui;

import android.content.Context;

import com.jalrorex.utils.AppConfig;
import com.jalrorex.utils.StringUtils;
import com.lannolix.pojo.SPItem;
import com.vm.model.DownloadedPack;
import com.vm.model.StickerDefinition;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The rules that turn an SPItem into Storage paths, counts and visibility, and the packs
 * downloaded into filesDir/stickopack/0.
 *
 * Storage layout of an item: its stickers are {path}/{old path}/png/{n}.png, its frames
 * {frame_path}/{frame old path}/frame/{n}.png, its pack archive {path}/{encrypted path}.zip
 * (holding one folder named after the item id), its banner {path}/banner.png.
 */
public class StickerManager {
    /** The name under which this app's packs are offered to WhatsApp. */
    public static String appName = "Stickers";

    /** Folder under filesDir that holds the downloaded packs, one folder per pack identifier. */
    static final String DOWNLOAD_DIR = "stickopack/0";

    private static StickerManager instance;

    protected StickerManager() {
    }

    public static synchronized StickerManager getInstance() {
        if (instance == null) {
            instance = new StickerManager();
        }
        return instance;
    }

    /** Lower-case hex MD5 of the text; the pack identifiers and downloaded folder names. */
    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, hash));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * An item shows when it is displayed and the app version (e.g. "30") is at least its
     * min_version. A version that is not a number counts as AppConfig.defaultVersion.
     */
    public boolean isItemVisible(Context context, SPItem item, String version) {
        if (item == null || !item.display) {
            return false;
        }
        int appVersion = StringUtils.parseIntOrDefault(version,
                StringUtils.parseIntOrDefault(AppConfig.defaultVersion, 0));
        return item.min_version <= appVersion;
    }

    public String getIdString(SPItem item) {
        return item.id;
    }

    /** The first switch_count entry, else the item id. */
    public String getSwitchValue(SPItem item) {
        if (!StringUtils.isEmptyList(item.switch_count)) {
            return item.switch_count.get(0);
        }
        return getIdString(item);
    }

    /** The first frame_count entry, else the switch value. */
    public String getFrameValue(SPItem item, Context context) {
        if (!StringUtils.isEmptyList(item.frame_count)) {
            return item.frame_count.get(0);
        }
        return getSwitchValue(item);
    }

    /** Folder of the item's stickers under item.path. */
    public String getOldPathOf(SPItem item, Context context) {
        return item.getOldPath(context);
    }

    /** Folder of the item's frames under item.frame_path. */
    public String getFOldPathOf(SPItem item, Context context) {
        return item.getFOldPath(context);
    }

    /** Number of stickers, named 0..count-1. */
    public int getCount(SPItem item, Context context) {
        return Math.max(item.count, 0);
    }

    /** Number of frames: the declared fcount, or 0 when the item has no frame path. */
    public int getFrameCount(SPItem item, Context context) {
        if (item == null || StringUtils.isBlank(item.frame_path)) {
            return 0;
        }
        return Math.max(item.fcount, 0);
    }

    public String getBannerPath(SPItem item, Context context) {
        return item.path + "/banner.png";
    }

    /** Storage path of the pack archive without ".zip". */
    public String getEncryptedPackPath(SPItem item, Context context) {
        return item.path + "/" + item.getEncryptedPath(item);
    }

    /**
     * The sticko-text styles of the item, one per sticko_count entry "style:count" (a bare count
     * takes its index as style), all under the sticko_def folder. Entries without a positive
     * count are left out. With no entries, sticko_def_count images of style "0".
     */
    public ArrayList<StickerDefinition> getStickoDefinitions(SPItem item, Context context) {
        ArrayList<StickerDefinition> definitions = new ArrayList<>();
        if (StringUtils.isEmptyList(item.sticko_count)) {
            if (item.sticko_def_count > 0) {
                definitions.add(new StickerDefinition(item.sticko_def, "0", item.sticko_def_count));
            }
            return definitions;
        }
        for (int i = 0; i < item.sticko_count.size(); i++) {
            String entry = item.sticko_count.get(i);
            if (entry == null) {
                continue;
            }
            String style = "" + i;
            String count = entry.trim();
            int colon = count.lastIndexOf(':');
            if (colon >= 0) {
                style = count.substring(0, colon).trim();
                count = count.substring(colon + 1).trim();
            }
            int n = StringUtils.parseIntOrDefault(count, 0);
            if (n > 0 && !style.isEmpty()) {
                definitions.add(new StickerDefinition(item.sticko_def, style, n));
            }
        }
        return definitions;
    }

    /**
     * The packs unpacked under filesDir/stickopack/0: one per folder, the folder name being the
     * identifier, with all its image files (icon.png included) in name order.
     */
    public ArrayList<DownloadedPack> getDownloadedPacks(Context context) {
        ArrayList<DownloadedPack> packs = new ArrayList<>();
        File root = new File(context.getFilesDir(), DOWNLOAD_DIR);
        File[] folders = root.listFiles(File::isDirectory);
        if (folders == null) {
            return packs;
        }
        Arrays.sort(folders);
        for (File folder : folders) {
            DownloadedPack pack = new DownloadedPack(folder.getName(), appName, folder, appName,
                    AppConfig.getInstance().getStoreUrl(), "" + folder.lastModified());
            pack.stickerFiles.addAll(listImages(folder));
            packs.add(pack);
        }
        return packs;
    }

    /** The png/webp/jpg files of a folder, sorted by name. */
    static ArrayList<File> listImages(File folder) {
        ArrayList<File> images = new ArrayList<>();
        File[] files = folder.listFiles();
        if (files == null) {
            return images;
        }
        Arrays.sort(files);
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isFile() && (name.endsWith(".png") || name.endsWith(".webp")
                    || name.endsWith(".jpg") || name.endsWith(".jpeg"))) {
                images.add(file);
            }
        }
        return images;
    }
}
