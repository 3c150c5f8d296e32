package com.evratro;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * One screen of the single Main activity. Main builds a new object for every call, so a screen
 * keeps no state between its methods and finds its views again by id through context.
 */
public abstract class HookActivity {
    protected AppCompatActivity context;

    public HookActivity(AppCompatActivity activity) {
        context = activity;
    }

    public abstract View getView();

    // Called after setContentView, so the view is attached to the window.
    public abstract void afterCreateView();

    public abstract void onResume();

    public abstract void onPause();

    // Returns true when the screen handled Back itself.
    public abstract boolean onBackPressed();

    // The container the ad receiver puts the banner into, or null.
    public abstract RelativeLayout getAdView();

    public abstract void onDestroy();

    public abstract void sendToken();

    public abstract void pushMessage();
}
