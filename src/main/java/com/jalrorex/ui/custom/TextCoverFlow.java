/*
 * Hosts a horizontal list of text images built by a TextListAdapter, which receives this view and
 * can pass a chosen bitmap to the activity through applyBitmap. setActivity builds the adapter and
 * then calls setDisplay. setDisplay shows the view only when the adapter reports it is loaded, and
 * otherwise hides both this view and the activity's text panel.
 */
package com.jalrorex.ui.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.ui.SActivity;
import com.stickotext.pro.R;

public class TextCoverFlow extends RelativeLayout {
    private RecyclerView recyclerView;
    private TextListAdapter adapter;
    private Context context;
    public  SActivity activity;
    public boolean ready = false;
    // rebuilds the list for the current activity
    private final Handler refreshHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Any message sent to this handler rebuilds the adapter for the stored activity. It
            // runs on the looper of the thread that created this view.
            setActivity(activity);
        }
    };

    public TextCoverFlow(Context context, AttributeSet attrs){
        super(context, attrs);
        this.context =context;

    }

    public void applyBitmap(Bitmap text) {
        activity.setTextBitmap(text);
    }

    public boolean isAdapterReady() {
        return adapter!=null && adapter.isLoaded();
    }

    public int getImageCount() {
        if(adapter == null || !adapter.isLoaded())
            return 0;
       return adapter.getImageCount();

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Activity activity = (Activity) context;
        activity.getLayoutInflater().inflate(R.layout.text_coverflow, this);
        recyclerView = findViewById(R.id.hor_text_list);
    }

    public void setActivity(SActivity activity) {
        this.activity = activity;

        adapter = new TextListAdapter(context,this);
        LinearLayoutManager horizontalLayoutManager
                = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(horizontalLayoutManager);
        recyclerView.setAdapter(adapter);
        setDisplay(View.VISIBLE);
    }

    public void setDisplay(int visibility) {

        // Before setActivity there is no activity to update, so nothing changes.
        if(activity == null)
            return;

        // Any request other than showing a loaded adapter hides the view with GONE, even
        // INVISIBLE: setDisplay(INVISIBLE) gives GONE. The preview image is cleared only when an
        // adapter exists and has no images.
        if(adapter == null || !adapter.isLoaded() || visibility == GONE || visibility == View.INVISIBLE){
            setVisibility(GONE);
            activity.getTextPanel().hide();
            if(adapter!=null && adapter.getImageCount() ==0)
                activity.previewImage.setImageDrawable(null);
        }
        else{
            setVisibility(visibility);
        }
    }
}
