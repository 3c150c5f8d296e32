/*
 * Builds the loading view with a banner container pinned to the bottom centre, then asks the ad
 * receiver by local broadcast to fill it. getAdView returns null until onCreateView has run.
 */
package com.ixmelia.components;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evratro.ViewUtils;

/**
 * Shown instead of the catalogue when the tube mode is not "off": a centred progress with a
 * loading text, and the ad container.
 */
public class LoadingFragment extends Fragment {
    private AppCompatActivity context;
    private RelativeLayout mAdView;

    public void init(AppCompatActivity main) {
        context = main;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The colours given here are for a white screen with grey loading text.
        RelativeLayout root = ViewUtils.getLoadingView(context, 0xFFFFFFFF, 0xFF666666, "Loading...");

        mAdView = new RelativeLayout(context);
        RelativeLayout.LayoutParams paramsAds = ViewUtils.getRelativeWrapContent();
        paramsAds.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        paramsAds.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mAdView.setLayoutParams(paramsAds);
        root.addView(mAdView);

        // LocalBroadcastManager queues the intent and delivers it later on the main thread, so the
        // receiver runs after this view has been returned and attached.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ADS_RECEIVER")
                .putExtra("cmd", "ads_init"));
        return root;
    }

    public RelativeLayout getAdView() {
        return mAdView;
    }
}
