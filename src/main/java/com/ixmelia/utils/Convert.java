package com.ixmelia.utils;

import android.content.res.Resources;

public class Convert {
    /**
     * Uses the system display metrics, so it needs no context and works in static initialisers.
     */
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
