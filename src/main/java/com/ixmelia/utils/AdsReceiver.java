package com.ixmelia.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evratro.HookActivity;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.RewardedVideoAd;
import com.ixmelia.dexlib.Utils;

/**
 * The ad receiver: Main registers it for the "ADS_RECEIVER" local broadcasts that the screens
 * send, with "cmd" ads_init, ads_show or reward_show.
 */
public class AdsReceiver extends BroadcastReceiver {
    private AppCompatActivity context;
    // The screen is picked once, as Main is created: tube mode clears the saved name on resume.
    private HookActivity screen;

    public AdsReceiver(AppCompatActivity m) {
        context = m;
        screen = Utils.getCurrent(m);
    }

    @Override
    public void onReceive(Context c, Intent intent) {
        switch (String.valueOf(intent.getStringExtra("cmd"))) {
            case "ads_init": {
                // The banner goes into the container of the screen on show, if it has one.
                RelativeLayout container = screen.getAdView();
                if (container != null) {
                    AdView adView = new AdView(context);
                    adView.setAdUnitId(Config.getGoogleBannerId());
                    container.removeAllViews();
                    container.addView(adView);
                    adView.loadAd();
                }
                break;
            }
            case "ads_show": {
                // At most one interstitial a minute.
                if (System.currentTimeMillis() - Config.getLastShowAds() >= 60000) {
                    Config.setLastShowAds(System.currentTimeMillis());
                    InterstitialAd ad = new InterstitialAd(context);
                    ad.setAdUnitId(Config.getGoogleAdsId());
                    ad.show();
                }
                break;
            }
            case "reward_show": {
                RewardedVideoAd ad = new RewardedVideoAd(context);
                ad.setAdUnitId(Config.getGoogleRewardId());
                ad.setRewardedVideoAdListener(new RewardedVideoAd.RewardedVideoAdListener() {
                    @Override
                    public void onRewarded() {
                        Config.addPoint(Constants.POINT_DOWNLOAD);
                        Config.saveLastReward();
                        Toast.makeText(context, "You got " + Constants.POINT_DOWNLOAD + " download points!", Toast.LENGTH_SHORT).show();
                    }
                });
                ad.show();
                break;
            }
        }
    }
}
