package com.jalrorex.v;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrorex.ui.custom.StickerGridAdapter;
import com.stickotext.pro.R;
import com.wellelor.ui.FrameHelpActivity;

/**
 * The frames of one item: extras "path" (the Storage folder, ending in "/") and "count"; frame n
 * is path + n + ".png". A tapped frame opens the editor (StickerGridAdapter); help opens
 * FrameHelpActivity.
 */
public class SPFActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sp_f_activity);
        setTitle(R.string.sp_frames_title);

        String path = getIntent().getStringExtra("path");
        int count = getIntent().getIntExtra("count", 0);

        RecyclerView frameList = findViewById(R.id.frame_list);
        frameList.setLayoutManager(new GridLayoutManager(this, 2));
        frameList.setAdapter(new StickerGridAdapter(this, path, count));

        findViewById(R.id.frame_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(SPFActivity.this, FrameHelpActivity.class);
                startActivity(intent);
            }
        });
    }
}
