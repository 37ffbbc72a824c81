/*
 * Picks the content layout from the intent action. "pencil" and "text" select their own layouts,
 * and any other action falls back to the image layout.
 */
package com.wellelor.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.stickotext.pro.R;

public class VActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String action = getIntent().getAction();

        int layout = R.layout.activity_image;

        if(action.equals("pencil")){
            layout = R.layout.activity_pencil;
        }else if(action.equals("text")){
            layout = R.layout.activity_text;
        }
        setContentView(layout);
    }
}
