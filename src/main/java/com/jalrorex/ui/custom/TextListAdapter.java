/*
 * Draws all the style bitmaps once, in the constructor, from the activity's sticker text; later
 * edits to that text do not redraw the strip. Only render adds to images, and only the constructor
 * calls it, so the item count stays fixed after construction. Binding only sets a cached bitmap,
 * and a tap hands the cover flow a mutable copy of it.
 */
package com.jalrorex.ui.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.text.ColorPair;
import com.jalrorex.text.ThemePalette;

import java.util.ArrayList;

/**
 * The strip of TextCoverFlow: the editor's current text drawn in a few quick styles, each an
 * outline in one colour of a ThemePalette pair filled with the other, in the loaded fonts in turn.
 * It is loaded once it holds images, so an empty text leaves it unloaded. A tap hands the tapped
 * image to the cover flow.
 */
public class TextListAdapter extends RecyclerView.Adapter<TextListAdapter.TextHolder> {
    /**
     * Upper bound on styles; fewer are drawn when the palette has fewer pairs than this.
     */
    static final int STYLE_COUNT = 10;

    private final Context context;
    private final TextCoverFlow coverFlow;
    private final ArrayList<Bitmap> images = new ArrayList<>();

    public TextListAdapter(Context context, TextCoverFlow coverFlow) {
        this.context = context;
        this.coverFlow = coverFlow;
        render(coverFlow.activity.getStickerText());
    }

    private void render(String text) {
        // Blank or whitespace-only text returns before anything is drawn, so images stays empty
        // and isLoaded reports false.
        if (text == null || text.trim().equals("")) {
            return;
        }
        ThemePalette palette = ThemePalette.getInstance(context);
        // The pairs are spread over the palette so neighbouring styles differ.
        int step = Math.max(1, palette.colorPairs.size() / STYLE_COUNT);
        for (int i = 0; i < STYLE_COUNT && i * step < palette.colorPairs.size(); i++) {
            // Fonts cycle by style index; with no loaded fonts, null is passed and drawText falls
            // back to bold.
            Typeface font = ThemePalette.fontTypefaces.isEmpty() ? null
                    : ThemePalette.fontTypefaces.get(i % ThemePalette.fontTypefaces.size());
            images.add(drawText(text, palette.colorPairs.get(i * step), font));
        }
    }

    private Bitmap drawText(String text, ColorPair pair, Typeface font) {
        float density = context.getResources().getDisplayMetrics().density;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(36 * density);
        paint.setTypeface(font != null ? font : Typeface.DEFAULT_BOLD);
        float outline = 3 * density;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // The stroke reaches outline pixels past each glyph edge, so 2×outline of padding is left
        // on each side. With density 2, outline is 6, and text measuring 100 px gives a width of
        // 124.
        int width = (int) Math.ceil(paint.measureText(text) + 4 * outline);
        int height = (int) Math.ceil(metrics.descent - metrics.ascent + 4 * outline);
        // Bitmap.createBitmap throws on a zero size, hence the floor of 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        float x = 2 * outline;
        // ascent is negative, so this puts the glyph tops 2×outline below the top edge.
        float y = 2 * outline - metrics.ascent;
        // The stroke must come first; the fill drawn over it covers the stroke's inner half,
        // leaving only the outer ring as the outline.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * outline);
        paint.setColor(pair.background);
        canvas.drawText(text, x, y, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(pair.foreground);
        canvas.drawText(text, x, y, paint);
        return bitmap;
    }

    public boolean isLoaded() {
        return !images.isEmpty();
    }

    public int getImageCount() {
        return images.size();
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public TextHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(parent.getContext());
        int margin = (int) (4 * parent.getResources().getDisplayMetrics().density);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMargins(margin, margin, margin, margin);
        view.setLayoutParams(params);
        // With match-parent height, adjustViewBounds lets each cell's width follow its bitmap's
        // aspect ratio.
        view.setAdjustViewBounds(true);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new TextHolder(view);
    }

    @Override
    public void onBindViewHolder(TextHolder holder, int position) {
        holder.image.setImageBitmap(images.get(position));
    }

    public class TextHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        TextHolder(ImageView view) {
            super(view);
            image = view;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // During layout changes the position can be NO_POSITION, and indexing images
                    // with it would throw.
                    if (position != RecyclerView.NO_POSITION) {
                        Bitmap picked = images.get(position);
                        // The copy gives the cover flow its own mutable bitmap, so changes to it
                        // leave the strip's cached image unchanged.
                        coverFlow.applyBitmap(picked.copy(picked.getConfig(), true));
                    }
                }
            });
        }
    }
}
