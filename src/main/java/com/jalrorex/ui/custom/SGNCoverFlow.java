/*
 * Hosts a horizontal RecyclerView whose CoverFlowAdapter is built in setActivity. setActivity must
 * follow inflation, since the list view is found in onFinishInflate. The adapter receives this
 * view, and onStickerSelected forwards a selection to the activity's encryptSticker when an
 * activity is set.
 */
package com.jalrorex.ui.custom;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.ui.SActivity;
import com.stickotext.pro.R;

public class SGNCoverFlow extends RelativeLayout {
    private RecyclerView textList;
    private CoverFlowAdapter adapter;
    private Context context;
    public  SActivity activity;


    public SGNCoverFlow(Context context, AttributeSet attrs){
        super(context, attrs);
        this.context =context;

    }

    public void onStickerSelected(View v){
        if(activity != null)
            activity.encryptSticker(v);
    }

    /**
     * Always 5, whatever the adapter holds.
     */
    public int getImageCount() {
       return 5;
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
        textList = findViewById(R.id.hor_text_list);

    }

    public void setActivity(SActivity activity) {
        this.activity = activity;

        // Each call makes a new adapter, so calling again resets the list.
        adapter = new CoverFlowAdapter(context,this);
        LinearLayoutManager horizontalLayoutManager
                = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        textList.setLayoutManager(horizontalLayoutManager);
        textList.setAdapter(adapter);

    }
}
