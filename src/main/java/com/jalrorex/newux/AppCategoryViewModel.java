/*
 * Loads sticker app categories from Firestore once, when the view model is created, and publishes
 * them through two LiveData fields: the sorted category list, and a flat list of their apps that
 * leaves out gallery, web and external entries. Loading takes two levels of asynchronous queries:
 * first the categories under app_data/<dataVersion>/app_cat, then each category's apps under
 * apps/locale/general. Each inner callback adds its category, and the one that brings the list to
 * the full count sorts and publishes both lists. Only displayed apps of the custom emoji or
 * sticker type are kept, and the app named native_emoji gets four tabs built from the code point
 * tables.
 */
package com.jalrorex.newux;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.jalrorex.utils.ImageHelper;
import com.jalrorex.utils.StickerSet;
import com.lannolix.pojo.AppCategoryListItem;
import com.lannolix.pojo.StickoAppItem;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.stickotext.pro.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppCategoryViewModel extends AndroidViewModel {
    public MutableLiveData<ArrayList<AppCategoryListItem>> categories;
    public MutableLiveData<ArrayList<StickoAppItem>> stickoApps;
    /**
     * Turned into the document id in the query path through ""+dataVersion; for example, 1 gives
     * app_data/1/app_cat.
     */
    private static int dataVersion = 1;

    /**
     * Each table's order is the order its code points get within a tab; addEmojiTabs combines the
     * tables into tabs.
     */
    private Integer[] faceEmojis = {0x1F60A, 0x1F60B, 0x1F60C, 0x1F60D, 0x1F60E, 0x1F60F,
            0x1F61A, 0x1F61B, 0x1F61C, 0x1F61D, 0x1F61E,
            0x1F61F, 0x1F62A, 0x1F62B, 0x1F62C, 0x1F62D,
            0x1F62E, 0x1F62F, 0x1F600, 0x1F601, 0x1F602,
            0x1F603, 0x1F604, 0x1F605, 0x1F606, 0x1F607,
            0x1F609, 0x1F610, 0x1F611, 0x1F612, 0x1F613,
            0x1F614, 0x1F615, 0x1F616, 0x1F617, 0x1F618,
            0x1F619, 0x1F620, 0x1F621, 0x1F622, 0x1F623,
            0x1F624, 0x1F625, 0x1F626, 0x1F627, 0x1F628,
            0x1F629, 0x1F630, 0x1F631, 0x1F632, 0x1F633,
            0x1F634, 0x1F635, 0x1F636, 0x1F637, 0x1F645,
            0x1F646, 0x1F647, 0x1F64B, 0x1F64C, 0x1F64D,
            0x1F64E, 0x1F64F, 0x1F452, 0x1F453, 0x1F454,
            0x1F457, 0x1F481};
    private Integer[] celebrationEmojis = {0x1F4A3, 0x1F4A5, 0x1F30B, 0x1F30C, 0x1F37A,
            0x1F37B, 0x1F38A, 0x1F380, 0x1F381, 0x1F382,
            0x1F386, 0x1F387, 0x1F388, 0x1F389, 0x1F451,
            0x1F490};
    private Integer[] handEmojis = {0x1F4AA, 0x1F44A, 0x1F44B, 0x1F44C, 0x1F44D,
            0x1F44E, 0x1F44F, 0x1F446, 0x1F447, 0x1F448,
            0x1F449, 0x1F450, 0x261D, 0x270A, 0x270B,
            0x270C};

    private Integer[] plantEmojis = {0x1F33A, 0x1F33B, 0x1F33C, 0x1F33F, 0x1F337, 0x1F338,
            0x1F339, 0x1F340, 0x1F341};
    private Integer[] loveEmojis = {0x1F48B, 0x1F48F, 0x1F49A, 0x1F49B, 0x1F49C,
            0x1f49D, 0x1F49E, 0x1F49F, 0x1F491, 0x1F492,
            0x1F493, 0x1F494, 0x1F495, 0x1F496, 0x1F497,
            0x1F498};

    private Integer[] animalEmojis = {0x1F3AD, 0x1F38E, 0x1F40C, 0x1F40D, 0x1F40E, 0x1F40F,
            0x1F41B, 0x1F41C, 0x1F41D, 0x1F41E, 0x1F41F,
            0x1F42A, 0x1F42B, 0x1F42C, 0x1F42D, 0x1F42E,
            0x1F42F, 0x1F43A, 0x1F43B, 0x1F46E, 0x1F46F,
            0x1F47A, 0x1F47B, 0x1F47C, 0x1F47D, 0x1F47E,
            0x1F47F, 0x1F63A, 0x1F63B, 0x1F63C, 0x1F63D,
            0x1F63E, 0x1F63F, 0x1F64A, 0x1F385, 0x1F400,
            0x1F401, 0x1F402, 0x1F403, 0x1F404, 0x1F405,
            0x1F406, 0x1F407, 0x1F408, 0x1F409, 0x1F410,
            0x1F411, 0x1F412, 0x1F413, 0x1F414, 0x1F415,
            0x1F416, 0x1F417, 0x1F418, 0x1F419, 0x1F420,
            0x1F421, 0x1F422, 0x1F423, 0x1F424, 0x1F425,
            0x1F426, 0x1F427, 0x1F428, 0x1F429, 0x1F430,
            0x1F431, 0x1F432, 0x1F433, 0x1F434, 0x1F435,
            0x1F436, 0x1F437, 0x1F438, 0x1F439, 0x1F466,
            0x1F467, 0x1F468, 0x1F469, 0x1F470, 0x1F471,
            0x1F472, 0x1F473, 0x1F474, 0x1F475, 0x1F476,
            0x1F477, 0x1F478, 0x1F479, 0x1F480, 0x1F482,
            0x1F483, 0x1F486, 0x1F487, 0x1F608, 0x1F638,
            0x1F639, 0x1F640, 0x1F648, 0x1F649};

    private Integer[] foodEmojis = {0x1F35A, 0x1F35B, 0x1F35C, 0x1F35D, 0x1F35E,
            0x1F35F, 0x1F36A, 0x1F36B, 0x1F36C, 0x1F36D,
            0x1F36E, 0x1F36F, 0x1F37C, 0x1F354, 0x1F355,
            0x1F356, 0x1F357, 0x1F361, 0x1F362, 0x1F366,
            0x1F367, 0x1F368, 0x1F369, 0x1F370, 0x1F372,
            0x1F373, 0x1F374, 0x1F375, 0x1F377, 0x1F378,
            0x1F379, 0x1F390, 0x2615};


    /**
     * Builds four StickerSets, each keyed "native_emoji" with its own icon: face alone, plant plus
     * love, hand plus animal, and celebration plus food. For example, the second tab gets 9 plant
     * and 16 love code points, 25 in all. The item's mTabs is replaced, and the same item is
     * returned.
     */
    private StickoAppItem addEmojiTabs(StickoAppItem stkItem) {
        ArrayList<StickerSet> tabs = new ArrayList<>();
        StickerSet face = new StickerSet(0, 0,
                "native_emoji", "", "key");
        ArrayList<Integer> codePoints = new ArrayList<>();
        appendCodePoints(codePoints, faceEmojis);
        face.setCodePoints(codePoints, R.drawable.ic_emoji);
        tabs.add(face);
        StickerSet love = new StickerSet(0, 0,
                "native_emoji", "", "key");
        // A new list for each tab keeps the tabs' code points apart, even if setCodePoints keeps
        // the list it is given.
        codePoints = new ArrayList<>();
        appendCodePoints(codePoints, plantEmojis);
        appendCodePoints(codePoints, loveEmojis);
        love.setCodePoints(codePoints, R.drawable.ic_emoji_love);
        tabs.add(love);
        StickerSet hand = new StickerSet(0, 0,
                "native_emoji", "", "key");
        codePoints = new ArrayList<>();
        appendCodePoints(codePoints, handEmojis);
        appendCodePoints(codePoints, animalEmojis);
        hand.setCodePoints(codePoints, R.drawable.ic_emoji_hand);
        tabs.add(hand);
        StickerSet celeb = new StickerSet(0, 0,
                "native_emoji", "", "key");
        codePoints = new ArrayList<>();
        appendCodePoints(codePoints, celebrationEmojis);
        appendCodePoints(codePoints, foodEmojis);
        celeb.setCodePoints(codePoints, R.drawable.ic_emoji_beer);
        tabs.add(celeb);
        stkItem.mTabs = tabs;
        return stkItem;
    }


    /**
     * Appends in array order and keeps duplicates, so the order of calls decides the order within
     * a tab.
     */
    public void appendCodePoints(ArrayList<Integer> codePoints, Integer[] items) {
        for (int i = 0; i < items.length; i++) {
            codePoints.add(items[i]);
        }
    }

    /**
     * Loading starts at construction, so observers get values only after both query levels finish.
     */
    public AppCategoryViewModel(@NonNull Application application) {
        super(application);
        categories = new MutableLiveData<>();
        stickoApps = new MutableLiveData<>();
        ImageHelper.getInstance();
        loadCategories();
    }

    public MutableLiveData<ArrayList<AppCategoryListItem>> getCategories() {
        return categories;
    }

    public MutableLiveData<ArrayList<StickoAppItem>> getStickoApps() {
        return stickoApps;
    }
    /**
     * Flattens all categories into one list, keeping category order and skipping apps named
     * "gallery" or "web" and apps flagged external. A null list publishes an empty list. setValue
     * must run on the main thread, where Firestore delivers these callbacks by default.
     */
    private void publishApps(ArrayList<AppCategoryListItem> categories) {
        ArrayList<StickoAppItem> stickoApps = new ArrayList<>();
        if(categories != null) {
            for (int i = 0; i<categories.size(); i++) {
                AppCategoryListItem categoryListItem = categories.get(i);
                // Each category's appList, and each app's appName, must be non-null here.
                for (int j = 0; j < categoryListItem.appList.size(); j++) {
                    if (!categoryListItem.appList.get(j).appName.equals("gallery") &&
                            !categoryListItem.appList.get(j).appName.equals("web") &&
                            !categoryListItem.appList.get(j).external){
                        stickoApps.add(categoryListItem.appList.get(j));
                    }
                }
            }
        }
        this.stickoApps.setValue(stickoApps);
    }
    private void loadCategories() {
        final FirebaseFirestore db = FirebaseFirestore.getInstance();

        db.collection("app_data").document(""+dataVersion).collection("app_cat").get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull final Task<QuerySnapshot> task) {
                // A failed query (offline, denied) has no result; nothing is published then.
                if (!task.isSuccessful()) return;
                // The snapshot count is captured in count and compared in the inner callbacks to
                // tell which one finishes last.
                final List<DocumentSnapshot> docs = task.getResult().getDocuments();
                final ArrayList<AppCategoryListItem> categories =
                        new ArrayList<>();
                int count = docs.size();
                for (int i = 0; i < count; i++) {
                    final DocumentSnapshot doc =
                            docs.get(i);
                    DocumentReference docRef = doc.getReference();
                    AppCategoryListItem category = doc.toObject(AppCategoryListItem.class);
                    // The document id replaces whatever catName the document mapping gave, and it
                    // is also kept in a final local for use inside the inner callback.
                    category.catName = docRef.getId();
                    final String catName = docRef.getId();
                    // Inner queries finish in any order, so categories fill in arrival order until
                    // they are sorted.
                    db.document(docRef.getPath()).collection("apps").document("locale").collection("general").get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<QuerySnapshot> task) {
                            // A failed app query leaves its category empty, so the count is
                            // still reached.
                            List<DocumentSnapshot> docs = task.isSuccessful()
                                    ? task.getResult().getDocuments() : new ArrayList<DocumentSnapshot>();
                            for (int j = 0; j < docs.size(); j++) {
                                DocumentSnapshot doc = docs.get(j);
                                StickoAppItem item = doc.toObject(StickoAppItem.class);
                                // Keeps only displayed items of the custom emoji or sticker type;
                                // every other app is dropped from its category.
                                if(item.display && (item.type == StickoAppItem.IMAGE_TYPE_CUSTOM_EMOJI ||
                                        item.type == StickoAppItem.IMAGE_TYPE_STICKER)) {
                                    // Tags the item with its category name and its own document
                                    // id.
                                    item.setData(catName, doc.getId());
                                    if(item.appName.equals("native_emoji")) {
                                        item = addEmojiTabs(item);
                                    }
                                    category.addApp(item);
                                }
                            }
                            // The category is added even when it has no apps, so every inner
                            // callback counts toward the total.
                            categories.add(category);
                            // With three categories, the third callback to finish sees size 3 and
                            // publishes. With zero categories, no inner callback runs and nothing
                            // is published.
                            if(count == categories.size()) {
                                // Sorts by AppCategoryListItem's natural ordering, so the
                                // published order does not depend on which callback finished
                                // first.
                                Collections.sort(categories);
                                AppCategoryViewModel.this.categories.setValue(categories);
                                publishApps(categories);
                            }
                        }
                    });
                }
            }
        });
    }
}
