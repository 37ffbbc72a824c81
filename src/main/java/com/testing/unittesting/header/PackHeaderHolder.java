package com.testing.unittesting.header;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.utils.AppConfig;
import com.jalrorex.utils.ImageHelper;
import com.jalrorex.utils.StringUtils;
import com.jalrorex.v.SPRV;
import com.lannolix.pojo.SPItem;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.stickotext.pro.R;
import com.wellelor.ui.StickerPackLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Holder for a pack header row: the pack's background colour, the title image and the horizontal
 * sticker list.
 */
public class PackHeaderHolder extends RecyclerView.ViewHolder {

    public View rootView;

    private ImageView titleImage;
    private SPRV stickerList;
    /** The pack this row shows now; a lookup for a pack bound earlier does not touch the row. */
    private SPItem boundItem;

    public PackHeaderHolder(View itemView) {
        super(itemView);
        this.rootView = itemView;

        stickerList = (SPRV)itemView.findViewById(R.id.sp_rv);
        titleImage = (ImageView)itemView.findViewById(R.id.title_image);
    }

    public void bind(final SPItem item) {
        boundItem = item;

        // A blank bg keeps the layout's own background; otherwise the colour is parsed, with a
        // default used when parsing fails.
        if (!StringUtils.isBlank(item.bg))
            rootView.setBackgroundColor(StringUtils.parseColorOrDefault(item.bg));

        loadStickers(item);

    }


    private void loadStickers(final SPItem item) {
        // Read once before the lookup, so every sticker added in the callback is checked against
        // the same version value.
        final String localAppVersion = AppConfig.getInstance().getLatestVersion();
        List list = item.list;
        List fetches = new ArrayList<>();
        // Every entry of item.list is cast to DocumentReference; an element of any other type throws
        // ClassCastException here.
        for(DocumentReference ref : (List<DocumentReference>) list) {
            fetches.add(ref.get());
        }

        Tasks.whenAllSuccess(fetches).addOnSuccessListener(new OnSuccessListener<List<Object>>() {
            @Override
            public void onSuccess(List<Object> list) {

                // reset list
                item.clearList();
                // A row that maps to no SPItem is skipped, so the pack can end up with fewer
                // stickers than references.
                for(Object obj : list) {
                    DocumentSnapshot doc = (DocumentSnapshot)obj;
                    // inner card
                    SPItem inner = doc.toObject(SPItem.class);
                    if (inner == null) {
                        continue;
                    }
                    inner.id = doc.getId();
                    // item = pack, inner = stickers
                    // add single sticker to pack
                    item.addSPItem(rootView.getContext(), inner, localAppVersion);
                }

                // only show the pack when it has stickers and the row still shows it
                if (!StringUtils.isEmptyList(item.splist) && boundItem == item) {
                    // title image
                    PackHeaderHolder.this.loadTitleImage(item);
                    // An empty pack never reaches setPack or the title image load.
                    stickerList.setPack(item);
                }
            }
        });
    }


    // load title image
    private void loadTitleImage(SPItem item) {
        // check if title image and load if present
        if (StringUtils.isBlank(item.ic_title))
            return;
        // The title image is only loaded when ic_title is non-blank.
        String localTitlePath = StickerPackLoader.getInstance().getTitlePath(item, titleImage.getContext());

        StorageReference ref = FirebaseStorage.getInstance().getReference();
        StorageReference titleRef = ref.child(localTitlePath);

        ImageHelper i = ImageHelper.getInstance();
        // Passing null means no progress bar is shown for the title image.
        ImageHelper.loadStorageImage(titleRef, titleImage,null);
    }

}
