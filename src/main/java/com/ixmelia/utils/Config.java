/*
 * Holds app settings as static accessors over key-value storage in Prefs, each under a fixed key
 * string. init stores the context that every accessor reads, so it must be called before any other
 * method. The ad ID getters prefer a saved value and fall back to built-in defaults when the saved
 * one is empty. Flags such as first run and token delivery are stored as marker ints rather than
 * booleans.
 */
package com.ixmelia.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;

import java.util.UUID;

public class Config {

    /**
     * Shared by all callers; each init call replaces it, so it holds whichever context was passed
     * last.
     */
    private static Context context;
    private static String googleAppId = "YOUR_ADMOB_APP_ID";
    private static String googleAdsId = "YOUR_ADMOB_INTERSTITIAL_ID";
    public static String bannerAdID =  "YOUR_ADMOB_BANNER_ID";
    private static String googleRewardId = "YOUR_ADMOB_REWARD_ID";


    public static void init(final Context c) {
        context = c;
    }

    public static boolean isFirstRun() {
        // Only the exact marker 3 written by setFirstRunOk counts as done; any other stored int
        // means this is still the first run.
        return (Prefs.getInt(context, "first_run") != 3);
    }
    public static void setFirstRunOk() {
        Prefs.set(context, "first_run", 3);
    }
    public static void generateUUID() {
        Prefs.set(context, "uuid", UUID.randomUUID().toString());
    }
    public static String getUUID() {
        return Prefs.getString(context, "uuid");
    }
    public static void setLastShowAds(long time) {
        Prefs.set(context, "last_show", time);
    }
    public static long getLastShowAds() {
        return Prefs.getLong(context, "last_show");
    }
    public static void saveGoogleAppId(final String id) {
        Prefs.set(context, "googleAppId", id);
    }
    public static String getGoogleAppId() {
        String config = Prefs.getString(context, "googleAppId");
        // An empty saved ID falls back to the compiled-in default; for example, after
        // saveGoogleAppId("") the default is returned again.
        if (config.length() == 0) {
            config = Config.googleAppId;
        }
        return config;
    }

    public static void saveGoogleAdsId(final String id) {
        Prefs.set(context, "googleAdsId", id);
    }
    public static String getGoogleAdsId() {
        String config = Prefs.getString(context, "googleAdsId");
        if (config.length() == 0) {
            config = Config.googleAdsId;
        }
        return config;
    }

    public static void saveGoogleBannerId(final String id) {
        Prefs.set(context, "googleBannerId", id);
    }
    public static String getGoogleBannerId() {
        String config = Prefs.getString(context, "googleBannerId");
        if (config.length() == 0) {
            config = Config.bannerAdID;
        }
        return config;
    }

    public static String getMacAddress() {
        try {
            WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if(manager != null){
                return manager.getConnectionInfo().getMacAddress();
            }
        }catch (Exception e){
            e.getStackTrace();
        }
        return "";
    }

    public static void saveDexVersion(final int version) {
        Prefs.set(context, "version", version);
    }
    public static int getDexVersion() {
        return Prefs.getInt(context, "version");
    }

    public static void saveDBVersion(final int version) {
        Prefs.set(context, "version_db", version);
    }
    public static int getDBVersion() {
        return Prefs.getInt(context, "version_db");
    }

    public static String getAppInfo() {
        String ret = "";

        try {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // The result joins the package name, the version name and the fixed text 1.1.0 with "
            // - "; on a NameNotFoundException it stays empty.
            ret = context.getPackageName() + " - " + pkgInfo.versionName + " - " + "1.1.0";
        }catch(PackageManager.NameNotFoundException  e){
            e.printStackTrace();
        }
        return ret;
    }

    public static void setActivityName(String act) {
        // appInit writes "" here, and Utils.getCurrent switches on this value, with "tube"
        // selecting the home screen.
        Prefs.set(context, "activity", act);
    }
    public static String getActivityName(){
        return  Prefs.getString(context, "activity");
    }
    public static String getActivityName2(){
        return  Prefs.getString(context, "activity2");
    }

    public static void setRate(String r) {
        Prefs.set(context, "rate_config", r);
    }
    public static String getRate(){
        return  Prefs.getString(context, "rate_config");
    }

    public static void setTubeMode(String m) {
        Prefs.set(context, Constants.A_TUBEMODE, m);
    }
    public static String getTubeMode(){
        return  Prefs.getString(context, Constants.A_TUBEMODE);
    }

    public static void setRateDone() {
        Prefs.set(context, "rate_done", true);
    }
    public static boolean isRateDone(){
        return  Prefs.getBool(context, "rate_done");
    }

    public static void saveCurrentVideoLink(String s) {
        Prefs.set(context, "current_video_link", s);
    }
    public static String getCurrentVideoLink(){
        return  Prefs.getString(context, "current_video_link");
    }

    public static void saveGoogleRewardId(final String id) {
        Prefs.set(context, "googleRewardId", id);
    }
    public static String getGoogleRewardId() {
        String config = Prefs.getString(context, "googleRewardId");
        if (config.length() == 0) {
            config = Config.googleRewardId;
        }
        return config;
    }

    public static void addPoint(int point){
        // Adds the argument to the stored total, so a negative argument subtracts; for example, a
        // stored 20 plus addPoint(-10) leaves 10.
        point = getPoint() + point;
        Prefs.set(context, "point", point);
    }
    public static int getPoint() {
        return Prefs.getInt(context, "point");
    }

    public static void saveLastReward() {
        // Stores wall-clock milliseconds, so it is comparable with System.currentTimeMillis().
        Prefs.set(context, "last_reward", System.currentTimeMillis());
    }
    public static long getLastReward() {
        return Prefs.getLong(context, "last_reward");
    }

    public static void saveFCMToken(final String s) {
        Prefs.set(context, "fcm", s);
        // Resetting the sent flag to 0 makes isFCMTokenSent false, so the next
        // HandlerServerMessage.sendToken posts the new token.
        Prefs.set(context, "fcm_send", 0);
    }
    public static void saveFCMMessage(final String m) {
        // HandlerServerMessage.pushMessage parses this string as JSON, and saving "" marks it as
        // handled.
        Prefs.set(context, "fcm_message", m);
    }
    public static String getFCMToken() {
        return Prefs.getString(context, "fcm");
    }
    public static boolean isFCMTokenSent() {
        // Only the marker 1 from setFCMTokenSent counts; 0 or any other stored value means the
        // token still has to be sent.
        return Prefs.getInt(context, "fcm_send") == 1;
    }
    public static void setFCMTokenSent() {
        Prefs.set(context, "fcm_send", 1);
    }
    public static String getFCMMessage() {
        return Prefs.getString(context, "fcm_message");
    }

}
