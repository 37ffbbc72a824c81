/*
 * Acts as a hub screen of cards and buttons, each of which starts another activity. The creation
 * cards log a create_sticker event whose appname names the card, then launch an editor. The blank,
 * text and pencil cards all go to SActivity and differ only in the intent action string; the demo
 * buttons do the same with VActivity. The storage and recent cards both open TabActivity, where
 * the action picks the tab. onCreate also starts font loading through a ViewModel scoped to this
 * activity.
 */
package com.wellelor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.ViewModelProviders;

import com.jalrorex.newux.AppCategoryActivity;
import com.jalrorex.sapp.EntryActivity;
import com.jalrorex.ui.SActivity;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.stickotext.pro.R;
import com.testing.unittesting.sticker.FontLoaderViewModel;

public class SGNActivity extends AppCompatActivity {
    public static String APP_DATA_NAME = "app_data";
    public static int SECOND_TYPE = 2;
    public static int FIRST_TYPE = 1;
    public static String SGN_TAG = "sgn";
    public static String HOME_TAB = "home";
    FontLoaderViewModel viewModel;
    private FirebaseAnalytics analytics;
    private CardView packCard, recentCard, storageCard, imageCard, textCard, pencilCard, blankCard;
    private Button pencilDemoButton, textDemoButton, imageDemoButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sgn);
        analytics = FirebaseAnalytics.getInstance(this);

        packCard = findViewById(R.id.pack_card);
        recentCard = findViewById(R.id.recent_card);
        storageCard = findViewById(R.id.storage_card);

        // Opens EntryActivity with no action or extras.
        packCard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(SGNActivity.this, EntryActivity.class);
                startActivity(intent);
            }
        });
        // Storage and recent open the same activity; only the action, "tab_storage" or "tab_my",
        // tells TabActivity which tab to show.
        storageCard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(SGNActivity.this, TabActivity.class);
                intent.setAction("tab_storage");
                startActivity(intent);

            }
        });
        recentCard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(SGNActivity.this, TabActivity.class);
                intent.setAction("tab_my");
                startActivity(intent);

            }
        });

        // loadAllFonts() runs on every onCreate, including recreation after rotation, while the ViewModel
        // instance itself is kept across configuration changes.
        viewModel = ViewModelProviders.of(this).get(FontLoaderViewModel.class);
        viewModel.loadAllFonts();

        imageCard = findViewById(R.id.image_card);
        blankCard = findViewById(R.id.blank_card);
        textCard = findViewById(R.id.text_card);
        pencilCard = findViewById(R.id.pencil_card);

        // The image card logs the same create_sticker event as the other creation cards but goes
        // to AppCategoryActivity instead of SActivity.
        imageCard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // analytics is assigned at the top of onCreate, before any listener can fire, so
                // this check only guards against a null instance.
                if (analytics != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("appname", "image_card");
                    analytics.logEvent("create_sticker", bundle);
                }
                Intent intent = new Intent();
                intent.setClass(SGNActivity.this, AppCategoryActivity.class);
                startActivity(intent);
            }
        });
        blankCard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (analytics != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("appname", "blank_sticker");
                    analytics.logEvent("create_sticker", bundle);
                }
                // The action string names the editing mode for SActivity; "text_sticker" and
                // "pencil_sticker" below follow the same pattern.
                Intent intent = new Intent("blank_sticker");
                intent.setClass(SGNActivity.this, SActivity.class);
                startActivity(intent);
            }
        });
        textCard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (analytics != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("appname", "text_sticker");
                    analytics.logEvent("create_sticker", bundle);
                }
                Intent intent = new Intent("text_sticker");
                intent.setClass(SGNActivity.this, SActivity.class);
                startActivity(intent);
            }
        });
        pencilCard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (analytics != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("appname", "pencil_sticker");
                    analytics.logEvent("create_sticker", bundle);
                }
                Intent intent = new Intent("pencil_sticker");
                intent.setClass(SGNActivity.this, SActivity.class);
                startActivity(intent);
            }
        });

        // Demo buttons pass the mode to VActivity as the intent action: "pencil", "text" or
        // "image".
        pencilDemoButton = findViewById(R.id.pencil_demo);
        pencilDemoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent("pencil");
                intent.setClass(SGNActivity.this, VActivity.class);
                startActivity(intent);
            }
        });
        pencilDemoButton = findViewById(R.id.pencil_demo);
        pencilDemoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent("pencil");
                intent.setClass(SGNActivity.this, VActivity.class);
                startActivity(intent);
            }
        });
        textDemoButton = findViewById(R.id.text_demo);
        textDemoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent("text");
                intent.setClass(SGNActivity.this, VActivity.class);
                startActivity(intent);
            }
        });
        imageDemoButton = findViewById(R.id.image_demo);
        imageDemoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent("image");
                intent.setClass(SGNActivity.this, VActivity.class);
                startActivity(intent);
            }
        });
    }
}
