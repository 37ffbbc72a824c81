/*
 * Shows the help layout. Its OK button always closes the screen, and when the launching intent
 * carried a non-blank action it first opens WhatsApp if a launch intent for that package exists.
 */
package com.wellelor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalrorex.utils.StringUtils;
import com.stickotext.pro.R;

/**
 * Shows the How to use the app screen.
 */
public class HelpActivity extends androidx.appcompat.app.AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        TextView okButton = findViewById(R.id.okButton);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A plain launch with no action only closes the screen, while any non-blank action
                // also tries to open WhatsApp.
                if (!StringUtils.isBlank(getIntent().getAction())) {
                    Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.whatsapp");
                    // null check in case the package was not found
                    if (launchIntent != null) {
                        startActivity(launchIntent);
                    }
                }
                finish();
            }
        });
    }
}
