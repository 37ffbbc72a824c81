/*
 * Shows a list of styled renderings of one text and turns the chosen row into a bitmap for the
 * activity. setText fills the adapter, which is created during inflation. A tap copies the row's
 * style and text into a TextArtItem, snapshots the row, and passes both to the activity's
 * addTextArt. It then swaps in a fresh empty adapter and hides the panel; setActivity must come
 * before the first tap.
 */
package com.jalrorex.ui.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalrorex.text.TextBoardLayout;
import com.jalrorex.text.TextItemAdapter;
import com.jalrorex.ui.SActivity;
import com.jalrorex.ui.TextArtItem;
import com.jalrorex.utils.Dismissible;
import com.stickotext.pro.R;

public class TextArtView extends LinearLayout {
    private TextItemAdapter textAdapter;
    private Context context;
    private SActivity activity;
    private ListView gridView;
    private String packageName;
    private Dismissible listener;

    public TextArtView(Context context, AttributeSet attrs){
        super(context, attrs);
        this.context =context;

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Activity activity = (Activity) context;
        activity.getLayoutInflater().inflate(R.layout.text_grid, this);
        gridView = findViewById(R.id.mm_grid);
        ImageButton closeButton = findViewById(R.id.close_btn);
        // The close button starts hidden but keeps its handler, so it works if it is shown later.
        closeButton.setVisibility(GONE);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
            }
        });
        textAdapter = new TextItemAdapter(context,"",false);
        gridView.setAdapter(textAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextArtItem artItem = new TextArtItem(1,"");
                // Each row's tag must be a TextBoardLayout, or this cast fails. The item carries
                // the row's text and style (its font is the style number).
                TextBoardLayout textBoard = (TextBoardLayout) view.getTag();
                // The board's style text is set from the adapter before the copy, so the item gets
                // the text shown at that position.
                textBoard.currentStyle.text = textAdapter.getText(position);
                artItem.copyStyle(textBoard.currentStyle);
                artItem.text = textBoard.currentStyle.text;
                // The row is snapshotted through the drawing cache and copied, because the cache
                // bitmap belongs to the view and can be reused; the copy is mutable.
                view.setDrawingCacheEnabled(true);
                view.buildDrawingCache();
                Bitmap cache = view.getDrawingCache();
                Bitmap asBitmap = cache.copy(cache.getConfig(), true);
                TextArtView.this.activity.addTextArt(asBitmap, artItem);
                // Clearing and replacing the adapter leaves the list empty until the next setText.
                textAdapter.clearItems();
                textAdapter= new TextItemAdapter(context,"",false);
                gridView.setAdapter(textAdapter);
                setVisibility(View.GONE);
            }
        });
    }

    public void setActivity(SActivity activity) {
        this.activity = activity;

    }
    public void setListner(Dismissible listener){
        this.listener = listener;
    }

    public void setPacakegeName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * This works only after inflation, since the adapter is created in onFinishInflate.
     */
    public void setText(String note) {
        // get the text and reset adapter.
        textAdapter.replaceWith(note);

    }
}
