/*
 * Close calls onClosed. Unlike the Mobile Ads class, show needs no earlier loadAd, so an ad is
 * never skipped for not being loaded.
 */
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the ad network's full-screen ad, which is not rebuilt here: a plain full-screen
 * "Ad" with a Close button.
 */
public class InterstitialAd {
    protected final Context context;
    private String adUnitId;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void show() {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView text = new TextView(context);
        text.setText("Ad");
        text.setTextSize(40);
        text.setTextColor(Color.WHITE);
        text.setContentDescription(adUnitId);
        layout.addView(text);
        Button close = new Button(context);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onClosed();
            }
        });
        layout.addView(close);
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        dialog.show();
    }

    protected void onClosed() {
    }
}
