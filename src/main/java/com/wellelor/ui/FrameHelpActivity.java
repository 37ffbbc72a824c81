/*
 * Shows the frame help layout and closes itself when its OK button is tapped, returning to the
 * screen that opened it.
 */
package com.wellelor.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.stickotext.pro.R;

/**
 * Shows the frame help screen.
 */
public class FrameHelpActivity extends androidx.appcompat.app.AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame_help);

        TextView okButton = findViewById(R.id.okButton);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No result is set before closing.
                finish();
            }
        });
    }
}
