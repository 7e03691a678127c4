/*
 * Looks a key up in the app's manifest meta-data, found through the application SDKManager holds,
 * and returns the value as text. It returns null when the meta-data or the key is missing.
 */
package com.brilavan.core.kinetic.jni;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.brilavan.ad.common.SDKManager;

/** The channel values the game is packed with: its manifest meta-data. */
public class MmChnlManager {
    public static String nativeGetValue(String key) {
        Application app = SDKManager.getInstance().getApplication();
        try {
            Bundle meta = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // a numeric android:value comes as a number
            Object value = meta == null ? null : meta.get(key);
            // String.valueOf turns an integer 123 into "123", so callers always get text or null.
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
