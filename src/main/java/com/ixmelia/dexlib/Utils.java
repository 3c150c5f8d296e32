/*
 * Picks which screen object drives the host activity from a stored name, restarts an activity in
 * place, and does one-time app setup. appInit stores an empty name, so a later getCurrent builds
 * the start screen until something stores "tube".
 */
package com.ixmelia.dexlib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import com.evratro.HookActivity;
import com.jakewharton.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.ixmelia.activity.HomeActivity;
import com.ixmelia.activity.StartActivity;
import com.ixmelia.resources.Icon;
import com.ixmelia.utils.Config;

public class Utils {
    private static HookActivity currentActivity;
    public static HookActivity getCurrent(AppCompatActivity m) {
        try{
            Config.init(m);

            // Any stored name other than "tube", including the empty one written by appInit,
            // yields StartActivity.
            switch (Config.getActivityName()) {
                default:

                    currentActivity = new StartActivity(m);
                    break;
                case "tube":

                    currentActivity = new HomeActivity(m);
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // After a caught exception this returns whatever the static field held before, or null if
        // it was never set.
        return currentActivity;
    }
    public static void startActivity(Activity m){
        // Launching a new instance of the same class and then finishing this one restarts the
        // screen with fresh state.
        Intent mStartActivity = new Intent(m, m.getClass());
        m.startActivity(mStartActivity);
        m.finish();
    }
    public static void appInit(final Context con) {
        Config.init(con);
        Config.setActivityName("");

        if(Config.isFirstRun()){
            Icon.dumpResource(con);
            Config.generateUUID();
            Config.setFirstRunOk();
        }

        Picasso.Builder builder = new Picasso.Builder(con);
        builder.downloader(new OkHttp3Downloader(con,Integer.MAX_VALUE));
        Picasso built = builder.build();
        built.setIndicatorsEnabled(true);
        built.setLoggingEnabled(true);
        // Picasso allows one singleton per process, so a second appInit call would throw here.
        Picasso.setSingletonInstance(built);
    }


}
