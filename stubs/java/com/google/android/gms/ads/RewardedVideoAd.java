package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad network's rewarded video, which is not rebuilt here: the full-screen "Ad"
 * reports the reward when the user closes it.
 */
public class RewardedVideoAd extends InterstitialAd {
    public interface RewardedVideoAdListener {
        void onRewarded();
    }

    private RewardedVideoAdListener listener;

    public RewardedVideoAd(Context context) {
        super(context);
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onClosed() {
        if (listener != null)
            listener.onRewarded();
    }
}
