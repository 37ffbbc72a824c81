/*
 * Tests the AdConsent singleton and StickerReceiver. A user starts unpaid, which allows ads, share
 * text and promotion, and the premium test flag turns all three off. The stickers broadcast starts
 * SGridActivity with the consent's grid action in a new task.
 */
package com.jalrorex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdConsentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AdConsent consent = AdConsent.getInstance(app);

    @After
    public void unpaidAgain() {
        consent.setPremiumForTesting(false);
    }

    @Test
    public void everyUserIsUnpaidSoAdsAndShareTextShow() {
        assertFalse(consent.isPremium(app));
        assertTrue(consent.canShowAds(app));
        assertTrue(consent.isShareTextEnabled(app));
        assertTrue(consent.isPromotionEnabled(app));

        consent.setPremiumForTesting(true);
        assertFalse(consent.canShowAds(app));
        assertFalse(consent.isShareTextEnabled(app));
        assertFalse(consent.isPromotionEnabled(app));
    }

    @Test
    public void stickersBroadcastOpensTheStickerGrid() {
        new StickerReceiver().onReceive(app, new Intent("shree_ganesh_get_stickers"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.jalrorex.sticker2.SGridActivity", started.getComponent().getClassName());
        assertEquals(consent.getGridAction(), started.getAction());
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity, such as the application a receiver is handed.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
