/*
 * Static checks that read device state from the system on each call: screen orientation, whether a
 * network is connected, and free external storage.
 */
package com.ixmelia.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;

public class Checker {
    public static boolean isLandScape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * True when any network is connected.
     */
    public static boolean isOnlineNormal(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network both read as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Free bytes on external storage that the app may use.
     */
    public static long getAvailableExternalMemorySize() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Casting to long before multiplying avoids int overflow: 1,000,000 blocks of 4096 bytes
        // is about 4.1 billion, which is past the int range.
        return (long) stat.getAvailableBlocks() * stat.getBlockSize();
    }
}
