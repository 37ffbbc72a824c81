/*
 * Shows a scrolling list of styled text rows and hands back the row the user taps. onCreate reads
 * the launching Intent's action string and passes it to TextItemAdapter as the text for every row,
 * then wires up a click listener. A tap normally snapshots the tapped row's view and copies that
 * row's style, with the action text, into the static selectedStyle. It then stores the bitmap in
 * the static snapshot and finishes with RESULT_OK; the caller reads those statics, because
 * setResult carries no Intent. When editing is true, a tap instead rebuilds the adapter around the
 * tapped row's text.
 */
package com.jalrorex.text;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalrorex.ui.TextArtItem;
import com.stickotext.pro.R;

public class TextGridActivity extends Activity {
    private ListView gridView;
    private TextItemAdapter adapter;
    private String action = "";
    private boolean editing = false;
    private SharedPreferences prefs;
    /**
     * Static so the caller can read the picked row's image after this activity has finished; it is
     * replaced on each pick.
     */
    public static Bitmap snapshot;
    /**
     * Each pick overwrites the style and text of this one object in place instead of replacing it.
     */
    public static TextArtItem selectedStyle = new TextArtItem(1, "");
    public static int REQUEST_CODE_PICK = 1001;
    public static int REQUEST_CODE_EDIT = 1002;
    public int intentFlags;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntent().getAction();
        setContentView(R.layout.text_grid);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        Boolean.valueOf(prefs.getBoolean("font_support", false));
        gridView = findViewById(R.id.mm_grid);
        action = getIntent().getAction();
        intentFlags = getIntent().getFlags();
        editing = false;
        // A non-empty action gives 1000 rows of that text, and an empty action gives none.
        adapter = new TextItemAdapter(this, action, (action.equals("")));
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!editing) {
                    view.setDrawingCacheEnabled(true);
                    view.buildDrawingCache();
                    Bitmap sn = view.getDrawingCache();
                    // The drawing-cache bitmap belongs to the view and can be reused or freed
                    // along with it, so a copy is kept that outlives finish().
                    snapshot = sn.copy(sn.getConfig(), true);
                    // The tag is the TextBoardLayout holder that TextItemAdapter.getView attached
                    // to each row.
                    TextBoardLayout holder = (TextBoardLayout) view.getTag();
                    // Both the holder's style and selectedStyle get the action text, so the
                    // returned style carries the text shown in the rows.
                    holder.currentStyle.text = action;
                    selectedStyle.copyStyle(holder.currentStyle);
                    selectedStyle.text = action;
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    editing = false;
                    // Concatenating with an empty string turns a null text into "null". A
                    // non-empty text then yields 1000 identical rows.
                    adapter = new TextItemAdapter(TextGridActivity.this, "" + adapter.getText(position), false);
                    gridView.setAdapter(adapter);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
