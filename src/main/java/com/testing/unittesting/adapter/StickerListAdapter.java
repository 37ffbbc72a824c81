/*
 * Shows the child packs of a root SPItem as a RecyclerView list, mixed with native ads. The
 * constructor fetches every Firestore document referenced by the root's list and adds each as an
 * SPItem through addSPItem. It then copies the root's splist into items and either refreshes or
 * interleaves ads through setAds. getItemViewType maps each entry to 1 (row), 2 (header) or 3
 * (ad), and onCreateViewHolder and onBindViewHolder switch on the same codes. Row taps find their
 * pack from the view id, which onBindViewHolder sets to the position, and then open a URL, a frame
 * screen or a sticker screen.
 */
package com.testing.unittesting.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.ui.sp.SPBottomNavActivity;
import com.jalrorex.ui.sp.SPStickerActivity;
import com.jalrorex.utils.AppConfig;
import com.jalrorex.utils.ImageHelper;
import com.jalrorex.utils.StringUtils;
import com.jalrorex.v.SPFActivity;
import com.lannolix.pojo.SPItem;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.nativeads.NativeAdHolder;
import com.stickotext.pro.R;
import com.testing.unittesting.header.PackHeaderHolder;
import com.wellelor.ui.StickerManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import evberix.HomeActivity;

public class StickerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds SPItem and UnifiedNativeAd entries side by side; getItem casts, so call it only for
     * non-ad positions.
     */
    ArrayList<Object> items = new ArrayList<>();
    SPItem rootItem;
    /**
     * Index of the first ad; setAds lowers it to 1 when there is a single item, and it stays 1
     * afterwards.
     */
    private int adStart = 2;

    public class ItemHolder extends RecyclerView.ViewHolder {

        public final View root;
        public final ImageView image;
        public final TextView text;
        public final ProgressBar progress;

        public ItemHolder(View root) {
            super(root);
            this.root = root;
            image = (ImageView) root.findViewById(R.id.m_image);
            progress = root.findViewById(R.id.progress_bar);
            text = root.findViewById(R.id.ad_txt);
            progress.setVisibility(View.INVISIBLE);
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // the view id holds the adapter position, set in onBindViewHolder
                    SPItem spItem = getItem(view.getId());
                    // img_type 100 is a link: "tambola_king" with open_app starts HomeActivity,
                    // and anything else opens play_url. img_type 200 opens frames. Other packs
                    // open SPStickerActivity when they have no child list, and SPBottomNavActivity
                    // otherwise.
                    if (spItem.img_type == 100) {
                        if (spItem.name.equalsIgnoreCase("tambola_king") && spItem.open_app) {
                            Intent intent = new Intent();
                            intent.setClass(context, HomeActivity.class);
                            context.startActivity(intent);
                        } else {
                            openUrl(spItem.play_url);
                        }
                    } else if (spItem.img_type == 200) {
                        openFrame(spItem);
                    } else {
                        if (StringUtils.isEmptyList(spItem.list)) {
                            System.out.println("spItem tel" + spItem.tel);

                                Intent intent = new Intent();
                                // The pack goes to the next screen through ImageHelper rather than
                                // through intent extras.
                                ImageHelper.getInstance().setItem(spItem);
                                intent.setClass(view.getContext(), SPStickerActivity.class);
                                view.getContext().startActivity(intent);
                        } else {
                            Intent intent = new Intent();
                            ImageHelper.getInstance().setItem(spItem);
                            intent.setClass(view.getContext(), SPBottomNavActivity.class);
                            view.getContext().startActivity(intent);
                        }
                    }
                }
            });
        }

        public void bind(SPItem item) {
            text.setVisibility(View.GONE);
            // The ad label shows only for link items that do not open the app.
            if (item.img_type == 100 && !item.open_app)
                text.setVisibility(View.VISIBLE);
            String path = item.ic_banner;
            // A banner of "unknown" is derived from the pack path instead; a blank path returns
            // early, leaving the image as last set.
            if (path.equalsIgnoreCase("unknown")) {
                if (StringUtils.isBlank(item.path)) return;
                path = StickerManager.getInstance().getBannerPath(item, context);
            }

            StorageReference ref = storage.child(path);
            progress.setVisibility(View.VISIBLE);
            ImageHelper.getInstance().loadStorageImage(ref, image, progress);
        }
    }

    StorageReference storage = FirebaseStorage.getInstance().getReference();
    Context context;

    private ArrayList<UnifiedNativeAd> ads = new ArrayList<>();

    /**
     * Loading is asynchronous, so the list stays empty until every Firestore fetch succeeds.
     */
    public StickerListAdapter(Context context, SPItem spItem, ArrayList<UnifiedNativeAd> adList) {
        this.context = context;
        rootItem = spItem;
        ads = adList;
        loadItems(rootItem, context);

    }

    private void openFrame(SPItem spItem) {
        Intent intent = new Intent();
        intent.setClass(context, SPFActivity.class);
        intent.putExtra("path", framePath(spItem));
        intent.putExtra("count", frameCount(spItem));
        context.startActivity(intent);
    }

    /**
     * Clears items and the root's splist first so that a reload does not duplicate entries; spItem
     * must be non-null.
     */
    private void loadItems(SPItem spItem, Context context) {
        items.clear();
        if (spItem != null && spItem.splist != null)
            spItem.splist.clear();
        // The latest version is read once and passed to every addSPItem call.
        final String ver = AppConfig.getInstance().getLatestVersion();
        List lst = spItem.list;
        if (lst == null || lst.size() == 0) return;
        List<Task<DocumentSnapshot>> tasks = new ArrayList<>();
        for (DocumentReference ref : (List<DocumentReference>) lst) {
            tasks.add(ref.get());
        }
        // The success callback runs only if every fetch succeeds, with results in the same order
        // as the tasks, so one failed fetch leaves the list empty.
        Tasks.whenAllSuccess(tasks)
                .addOnSuccessListener(new OnSuccessListener<List<Object>>() {
                    @Override
                    public void onSuccess(List<Object> documents) {
                        for (DocumentSnapshot doc : (List<DocumentSnapshot>) (List) documents) {
                            SPItem item = doc.toObject(SPItem.class);
                            // toObject returns null for a missing document, and such documents are
                            // skipped.
                            if (item == null) continue;
                            item.id = doc.getId();
                            spItem.addSPItem(StickerListAdapter.this.context, item, ver);
                        }
                        // Entries come from rootItem.splist as filled by addSPItem, not directly
                        // from the fetched documents.
                        int cnt = rootItem.splist.size();
                        for (int i = 0; i < cnt; i++) {
                            items.add(rootItem.splist.get(i));
                        }
                        // With no items or no ads this is a plain refresh; otherwise setAds
                        // inserts the ads and refreshes.
                        if (cnt <= 0 || StringUtils.isEmptyList(ads))
                            notifyDataSetChanged();
                        else
                            setAds(ads);
                    }
                });
    }

    /**
     * Sets the headline, body and call-to-action text, and the icon only when the ad has one,
     * although the icon view is made visible either way. setNativeAd comes last, after the views
     * are filled.
     */
    private void bindAd(UnifiedNativeAd ad, UnifiedNativeAdView adView) {
        TextView tv = (TextView) adView.getHeadlineView();
        tv.setText(ad.getHeadline());
        tv = (TextView) adView.getBodyView();
        tv.setText(ad.getBody());
        Button btn = (Button) adView.getCallToActionView();
        btn.setText(ad.getCallToAction());
        NativeAd.Image bi = ad.getIcon();
        if (bi != null) {
            ImageView iv = (ImageView) adView.getIconView();
            iv.setImageDrawable(bi.getDrawable());
        }
        adView.getIconView().setVisibility(View.VISIBLE);
        adView.setNativeAd(ad);
    }

    private void openUrl(String url) {
        // Blank URLs are ignored.
        if (StringUtils.isBlank(url)) return;

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        context.startActivity(intent);
    }

    private String framePath(SPItem item) {
        return ImageHelper.getInstance().buildPath(item, context) + "frame/";
    }

    private int frameCount(SPItem item) {
        return StickerManager.getInstance().getFrameCount(item, context);
    }

    /**
     * Yields the view type: 2 for "grid" or "hlist" handlers with at least one child reference,
     * otherwise 1. For example, "grid" with 3 children gives 2 (a header), while "grid" with none,
     * "sc" or "bc" gives 1.
     */
    private int itemSpan(SPItem item) {
        if (item == null) return 1;
        if (item.getDocumentRefChildCount() <= 0 || item.handler.equals("sc") || item.handler.equals("bc"))
            return 1;

        if (item.handler.equals("grid") || item.handler.equals("hlist"))
            return 2;

        return 1;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object obj = items.get(position);
        if (obj instanceof UnifiedNativeAd) return 3;
        return itemSpan((SPItem) obj);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Returns null for any type other than 1, 2 or 3, but getItemViewType produces only those
        // three.
        switch (viewType) {
            case 2:
                LayoutInflater inflater = LayoutInflater.from(context);
                View view = inflater.inflate(R.layout.item_sp_rvh, parent, false);
                return new PackHeaderHolder(view);
            case 3:
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.ad_home, parent, false);
                return new NativeAdHolder(v);
            case 1:
                LayoutInflater inf = LayoutInflater.from(context);
                view = inf.inflate(R.layout.sp_list_item, parent, false);
                return new ItemHolder(view);
            default:
                break;

        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case 2:
                PackHeaderHolder header = (PackHeaderHolder) holder;
                header.bind(getItem(position));
                // Setting the id to the position lets click handlers look the item up through
                // getItem.
                header.rootView.setId(position);
                break;
            case 3:
                NativeAdHolder ah = (NativeAdHolder) holder;
                UnifiedNativeAd ad = (UnifiedNativeAd) items.get(position);
                bindAd(ad, ah.getAdView());
                break;
            case 1:
                ItemHolder itemHolder = (ItemHolder) holder;
                itemHolder.bind(getItem(position));
                itemHolder.root.setId(position);
                break;
        }

    }

    /**
     * Shuffles the passed list in place and keeps it as ads.
     */
    public void setAds(ArrayList<UnifiedNativeAd> nativeAdList) {
        if (StringUtils.isEmptyList(nativeAdList) || StringUtils.isEmptyList(items)) return;

        ads = nativeAdList;
        Collections.shuffle(ads);

        if (items.size() == 1) adStart = 1;

        // Removes the ads already inserted so repeated calls do not stack them; i-- keeps the
        // shifted entry from being skipped.
        for (int i = 0; i < items.size(); i++) {
            Object obj = items.get(i);
            if (obj instanceof UnifiedNativeAd) {
                items.remove(i);
                i--;
            }
        }

        // one ad every five items, starting at adStart
        for (int i = 0; i < ads.size(); i++) {
            // Each insert grows the list, so ads land every fifth index. With 12 items and 3 ads
            // they go to 2, 7 and 12, leaving four packs between ads. With 1 item the ad goes to
            // index 1, and a later ad at 6 fails the bound and is dropped.
            int startPosition = (i * 5) + adStart;
            if (startPosition <= items.size()) {
                items.add(startPosition, ads.get(i));
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Throws ClassCastException when the position holds an ad.
     */
    public SPItem getItem(int position) {
        return (SPItem) items.get(position);
    }
}
