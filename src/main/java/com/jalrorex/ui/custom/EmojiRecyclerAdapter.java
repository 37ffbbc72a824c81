/*
 * Shows the emoji of a `StickerSet` as text cells. Each code point is turned into a string by
 * `EmojiCodes` and displayed in a TextView. A tap renders that TextView to a bitmap through its
 * drawing cache, copies the bitmap and hands it to the `AppActionListener`. The handoff uses
 * `onBitmapReady` when the listener is a `StickerGridFragment` and `onBitmapSaved` tagged
 * "native_emoji" otherwise.
 */
package com.jalrorex.ui.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.newux.AppActionListener;
import com.jalrorex.sticker2.StickerGridFragment;
import com.jalrorex.utils.StickerSet;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.stickotext.pro.R;

public class EmojiRecyclerAdapter extends RecyclerView.Adapter {

    Context context;
    AppActionListener listener;
    StickerSet source;

    public EmojiRecyclerAdapter(Context context, StickerSet source, AppActionListener listener) {
        this.context = context;
        this.listener = listener;
        this.source = source;
    }

    StorageReference storageRef = FirebaseStorage.getInstance().getReference();

    @Override
    public int getItemCount() {
        // `source` must be non-null, and its code point list's size sets the number of cells.
        return source.codePoints.size();
    }

    @Override
    public EmojiHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindEmoji((EmojiHolder) holder, position);
    }


    public void bindEmoji(EmojiHolder holder, int position) {
        // Forced visible on each bind, so a reused cell always shows its glyph.
        holder.textView.setVisibility(View.VISIBLE);
        int cp = source.codePoints.get(position);
        String unicode = EmojiCodes.fromCodePoint(cp);
        holder.textView.setText(unicode);
    }


    public EmojiHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated with the adapter's context rather than the parent's. Passing `false` leaves
        // attaching to RecyclerView.
        View root = LayoutInflater.from(context).inflate(R.layout.e_text_item, parent, false);
        return new EmojiHolder(root, context, listener);
    }

    /**
     * Static, so it keeps no reference to the adapter. The listener therefore reaches the click
     * handler through the constructor parameter.
     */
    public static class EmojiHolder extends RecyclerView.ViewHolder {

        public final View itemView;
        public final TextView textView;
        public Context context;

        public EmojiHolder(View view, Context context, AppActionListener listener) {
            super(view);
            itemView = view;
            this.context = context;
            textView = (TextView) view.findViewById(R.id.my_textview);

            textView.setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View view) {
                                                 // `findViewById` on a view returns that view itself
                                                 // when its id matches, so this is the tapped
                                                 // TextView.
                                                 TextView emojiView = (TextView) view.findViewById(R.id.my_textview);
                                                 emojiView.setDrawingCacheEnabled(true);
                                                 emojiView.buildDrawingCache();

                                                 Bitmap cache = emojiView.getDrawingCache();
                                                 // The drawing cache bitmap belongs to the view and
                                                 // is rebuilt on later draws. A mutable copy gives
                                                 // the listener a bitmap of its own.
                                                 final Bitmap bitmap_given = cache.copy(cache.getConfig(), true);

                                                 // The check comes after the capture, so a tap with
                                                 // no listener still renders and copies a bitmap
                                                 // before returning.
                                                 if (listener == null) {
                                                     return;
                                                 }

                                                 if (listener instanceof StickerGridFragment) {
                                                     listener.onBitmapReady(bitmap_given);
                                                 } else {
                                                     listener.onBitmapSaved(bitmap_given, "native_emoji");
                                                 }
                                             }

                                         }
            );

        }


    }

}
