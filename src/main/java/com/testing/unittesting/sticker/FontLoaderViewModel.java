/*
 * Requests a downloadable typeface for every name in the test_cases string array and appends each
 * one returned to the shared ThemePalette.fontTypefaces list. The constructor fills fontNames
 * once, and loadAllFonts then sends one FontRequest per name through the Google Play services font
 * provider. All requests share one background handler, so results are added off the main thread as
 * they arrive. A failed request leaves the list unchanged.
 */
package com.testing.unittesting.sticker;

import android.app.Application;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;
import androidx.lifecycle.AndroidViewModel;

import com.jalrorex.text.ThemePalette;
import com.stickotext.pro.R;
import com.testing.unittesting.fonts.FontQueryBuilder;

import java.util.ArrayList;
import java.util.Arrays;

public class FontLoaderViewModel extends AndroidViewModel {

    private Handler handler = null;
    /**
     * Filled once in the constructor and not changed afterwards, so each loadAllFonts call
     * requests the same names again.
     */
    private ArrayList<String> fontNames = new ArrayList<>();

    public FontLoaderViewModel(Application application) {
        super(application);


        String[] arr = getApplication().getResources().getStringArray(R.array.test_cases);

        fontNames.addAll(Arrays.asList(arr));
    }

    private void loadFont(String fontName) {
        FontQueryBuilder fb = new FontQueryBuilder(fontName);
        String query = fb.build();


        // The certificate array lets the provider's identity be checked against the expected
        // signing certificates before a font is returned.
        final FontRequest requestFont = new FontRequest("com.google.android.gms.fonts", "com.google.android.gms",
                query, R.array.com_google_android_gms_fonts_certs);
        FontsContractCompat.FontRequestCallback callback = new FontsContractCompat.FontRequestCallback() {
            @Override
            public void onTypefaceRequestFailed(int reason) {

            }

            @Override
            public void onTypefaceRetrieved(Typeface typeface) {
                // Runs on the fonts handler thread, not the main thread.
                ThemePalette.fontTypefaces.add(typeface);
            }
        };
        FontsContractCompat.requestFont(getApplication(), requestFont, callback, obtainHandler());
    }

    /**
     * Lazily starts the `fonts` thread and returns the {@link Handler} used for the font callbacks.
     * The thread ends when the view model is cleared.
     */
    private Handler obtainHandler() {
        if (handler == null) {
            HandlerThread handlerThread = new HandlerThread("fonts");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }
        return handler;
    }

    @Override
    protected void onCleared() {
        if (handler != null) handler.getLooper().quit();
    }

    public void loadAllFonts() {
        for(int i = 0; i < fontNames.size(); i++) {
            loadFont(fontNames.get(i));
        }
    }
}
