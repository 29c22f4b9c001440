/*
 * Reads one entry of the app's manifest meta-data through PackageManager and returns it as text,
 * so callers test for the string "null" instead of a Java null.
 */
package com.dalvilix.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class AppUtils {
    /**
     * The application's meta-data value as text; a missing key, or no meta-data at all, gives "null".
     */
    public static String getApplicationMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // String.valueOf on the Object turns an integer entry 7 into "7" and a missing entry
            // into "null".
            return String.valueOf(info.metaData == null ? null : info.metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return "null";
        }
    }
}
