package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Stand-in for the ad network's banner, which is not rebuilt here: a plain strip that shows "Ad".
 */
public class AdView extends TextView {
    public AdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xFFFFEB3B);
        setTextColor(Color.BLACK);
        setPadding(40, 20, 40, 20);
    }

    public void setAdUnitId(String adUnitId) {
        setContentDescription(adUnitId);
    }

    public void loadAd() {
        setText("Ad");
    }
}
