/*
 * Holds one sticker-pack entry whose public fields are filled from outside, plus a list of child
 * entries. Child entries are added only when StickerManager reports them visible for the given
 * context and path, and entries order by index. The path getters share one rule: a non-blank
 * stickerPath makes them answer from in_count or the private default count, otherwise they ask
 * StickerManager.
 */
package com.lannolix.pojo;

import android.content.Context;

import com.jalrorex.utils.AppConfig;
import com.jalrorex.utils.StringUtils;
import com.wellelor.ui.StickerManager;

import java.io.Serializable;
import java.util.ArrayList;

public class SPItem implements Serializable, Comparable<SPItem> {

    public static final int TYPE_A = 1000;
    public static final int TYPE_B = 1001;
    public static int WA_DB_VERSION = 1;
    public String id;
    public String path;
    public String frame_path;
    public String stickerPath;
    /**
     * Private default count, set to 30 and not reassigned in this class; the path getters return
     * it as text when in_count is empty.
     */
    private int stickerCount = 30;
    public int count = 30;
    public String bg;
    public boolean notext = false;
    public String a = "";
    public String b = "";
    public String name = "";
    public int index = 0;
    public boolean display = true;
    public boolean temp_display = true;
    public String tel;
    public String date;
    public String play_url;
    public boolean bottom_margin = true;
    public int min_version = 135;
    public int ccount = 3;
    public ArrayList<SPItem> splist = new ArrayList<>();
    public String handler = "sc";
    public String ic_banner = "unknown";
    public int img_type = 0;
    public boolean download = false;
    public String ic_title;
    public int fcount = -1;
    public int glass = 1;

    public ArrayList<String> sticko_count;
    public ArrayList<String> frame_count;
    public ArrayList<String> switch_count;
    public ArrayList<String> in_count;
    public ArrayList<String> out_count;
    public ArrayList<String> title_count;
    public String icon_count;
    public int face;
    public int eye;
    public int leg;
    public int hair;
    public int hand;
    public int lip;
    public int dress;


    public ArrayList<com.google.firebase.firestore.DocumentReference> list;
    public int stickototal = 0;
    public int sticko_def_count = 0;
    public String sticko_def = "english";
    public boolean open_app = false;

    public int getDocumentRefChildCount() {
        // Treats a null list like an empty one, so callers get 0 instead of a
        // NullPointerException.
        if (list == null || list.size() == 0) {
            return 0;
        }

        return list.size();
    }

    public SPItem addSPItem(Context context, SPItem item, String path) {
        // Items that StickerManager reports as not visible for this context and path are not added
        // to splist.
        if (StickerManager.getInstance().isItemVisible(context, item, path)) {
            splist.add(item);
        }
        return null;
    }

    public int getSPChildCount() {
        if (splist == null || splist.size() == 0) {
            return 0;
        }
        return splist.size();
    }

    @Override
    public int compareTo(SPItem o) {
        // Compares explicitly instead of subtracting, so extreme index values cannot overflow;
        // equal index gives 0, and the lower index sorts first.
        if (index == o.index) {
            return 0;
        }
        if (index > o.index) {
            return 1;
        } else {
            return -1;
        }
    }

    public void clearList() {
        if (splist != null && splist.size() != 0) {
            splist.clear();
        }
    }

    public String getOldPath(Context context) {
        String result;
        // Example: with stickerPath set and in_count empty this yields "30" from the default
        // count; with in_count ["7"] it yields "7"; a blank stickerPath hands the choice to
        // StickerManager.getSwitchValue.
        if (!StringUtils.isBlank(stickerPath)) {
            if (StringUtils.isEmptyList(in_count)) {
                result = stickerCount + "";
            } else {
                result = in_count.get(0);
            }
        } else {
            result = StickerManager.getInstance().getSwitchValue(this);
        }
        return result;
    }

    public String getEncryptedPath(SPItem item) {
        if (!StringUtils.isBlank(stickerPath)) {
            if (StringUtils.isEmptyList(in_count)) {
                return stickerCount + "";
            } else {
                return in_count.get(0);
            }
        } else {
            // Unlike the other getters, this branch passes the argument item rather than this
            // object to StickerManager.
            return StickerManager.getInstance().getIdString(item);
        }
    }

    public String getFOldPath(Context context) {
        String result;
        if (!StringUtils.isBlank(stickerPath)) {
            if (StringUtils.isEmptyList(in_count)) {
                result = stickerCount + "";
            } else {
                result = in_count.get(0);
            }
        } else {
            // Same rule as getOldPath, but a blank stickerPath falls back to
            // StickerManager.getFrameValue with the context.
            result = StickerManager.getInstance().getFrameValue(this, context);
        }

        return result;
    }

    public int getStickerCount(Context context) {
        return StickerManager.getInstance().getCount(this, context);
    }

    public boolean isStickoText() {
        return stickototal > 0;
    }

    public int getType(int column_count) {
        return AppConfig.getItemSpan(this, column_count);
    }

    public String getPath() {
        return path;
    }

    public String printStr(Context context) {
        // Builds an id and path label, e.g. "abc->30" when stickerPath is set and in_count is
        // empty.
        return id + "->" + getOldPath(context);
    }
}
