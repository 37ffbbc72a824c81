package com.jalrorex.sapp;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

/**
 * Asks WhatsApp (consumer and business) whether it is installed and whether it has added a
 * sticker pack, through WhatsApp's whitelist provider.
 */
public class WhatsAppHelper {
    public static final String CONSUMER_PACKAGE = "com.whatsapp";
    public static final String BUSINESS_PACKAGE = "com.whatsapp.w4b";
    static final String WHITELIST_PROVIDER = ".provider.sticker_whitelist_check";
    static final String WHITELIST_PATH = "is_whitelisted";
    static final String AUTHORITY_PARAM = "authority";
    static final String IDENTIFIER_PARAM = "identifier";
    static final String RESULT_COLUMN = "result";

    public static boolean isWhatsAppInstalled(PackageManager packageManager) {
        return isInstalled(packageManager, CONSUMER_PACKAGE);
    }

    public static boolean isWhatsAppBusinessInstalled(PackageManager packageManager) {
        return isInstalled(packageManager, BUSINESS_PACKAGE);
    }

    /** True when WhatsApp is installed and reports the pack added. */
    public static boolean isAddedToWhatsApp(Context context, String identifier, String authority) {
        return isWhatsAppInstalled(context.getPackageManager())
                && isWhitelisted(context, CONSUMER_PACKAGE, identifier, authority);
    }

    /** True when WhatsApp Business is installed and reports the pack added. */
    public static boolean isAddedToBusinessApp(Context context, String identifier, String authority) {
        return isWhatsAppBusinessInstalled(context.getPackageManager())
                && isWhitelisted(context, BUSINESS_PACKAGE, identifier, authority);
    }

    /** True when at least one WhatsApp is installed and every installed one reports it added. */
    public static boolean isPackAdded(Context context, String identifier, String authority) {
        PackageManager pm = context.getPackageManager();
        boolean consumer = isWhatsAppInstalled(pm);
        boolean business = isWhatsAppBusinessInstalled(pm);
        if (!consumer && !business) {
            return false;
        }
        return (!consumer || isWhitelisted(context, CONSUMER_PACKAGE, identifier, authority))
                && (!business || isWhitelisted(context, BUSINESS_PACKAGE, identifier, authority));
    }

    private static boolean isInstalled(PackageManager packageManager, String packageName) {
        try {
            return packageManager.getApplicationInfo(packageName, 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static boolean isWhitelisted(Context context, String whatsappPackage, String identifier, String authority) {
        Uri uri = new Uri.Builder().scheme("content")
                .authority(whatsappPackage + WHITELIST_PROVIDER)
                .appendPath(WHITELIST_PATH)
                .appendQueryParameter(AUTHORITY_PARAM, authority)
                .appendQueryParameter(IDENTIFIER_PARAM, identifier)
                .build();
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndexOrThrow(RESULT_COLUMN)) == 1;
            }
        } catch (RuntimeException e) {
            // no answer from WhatsApp counts as not added
        }
        return false;
    }
}
