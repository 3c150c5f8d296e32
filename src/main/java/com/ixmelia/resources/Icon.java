/*
 * Keeps the app's icons as PNG files in internal storage. dumpResource copies each listed asset
 * from the icons folder into the files directory under the same name, and each getter builds the
 * path for one name with no file access. A path returned by a getter therefore points to a real
 * file only after dumpResource has run.
 */
package com.ixmelia.resources;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The icons ship as assets. dumpResource copies them to the app's files on the first run, and
 * each getter returns the path of one copy, ready for Drawable.createFromPath.
 */
public class Icon {
    /**
     * This list decides which icons get copied; each getter's name appears in it, and an added
     * getter needs its name here too.
     */
    private static final String[] NAMES = {"home", "delete", "star", "contact", "share", "download",
            "filter", "heart", "eye", "full_screen", "exit_full_screen", "retry"};

    /**
     * An icon that fails to copy is skipped; createFromPath then returns null for it.
     */
    public static void dumpResource(Context context) {
        // One 1 KB buffer is reused for every file.
        byte[] buffer = new byte[1024];
        for (String name : NAMES) {
            try {
                InputStream in = context.getAssets().open("icons/" + name + ".png");
                // FileOutputStream truncates an existing file, so a later call replaces each copy
                // in full.
                OutputStream out = new FileOutputStream(getPath(context, name));
                int i;
                // read returns -1 at the end of the asset, which ends the loop.
                while ((i = in.read(buffer)) > 0) {
                    out.write(buffer, 0, i);
                }
                out.close();
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * For example, "home" gives home.png inside the app's files directory.
     */
    private static String getPath(Context context, String name) {
        return new File(context.getFilesDir(), name + ".png").getPath();
    }

    public static String getHomeIcon(Context context) {
        return getPath(context, "home");
    }

    public static String getDeleteIcon(Context context) {
        return getPath(context, "delete");
    }

    public static String getStarIcon(Context context) {
        return getPath(context, "star");
    }

    public static String getContactIcon(Context context) {
        return getPath(context, "contact");
    }

    public static String getShareIcon(Context context) {
        return getPath(context, "share");
    }

    public static String getDownloadIcon(Context context) {
        return getPath(context, "download");
    }

    public static String getFilterIcon(Context context) {
        return getPath(context, "filter");
    }

    public static String getHeartIcon(Context context) {
        return getPath(context, "heart");
    }

    public static String getEyeIcon(Context context) {
        return getPath(context, "eye");
    }

    public static String getFullScreenIcon(Context context) {
        return getPath(context, "full_screen");
    }

    public static String getExitFullScreenIcon(Context context) {
        return getPath(context, "exit_full_screen");
    }

    public static String getRetryIcon(Context context) {
        return getPath(context, "retry");
    }
}
