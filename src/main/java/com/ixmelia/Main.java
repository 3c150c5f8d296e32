/*
 * Shows the screen that Utils.getCurrent returns in a full-screen window and forwards the activity
 * lifecycle and back presses to it. The ads receiver is registered in onCreate and unregistered in
 * onDestroy, so it listens only while the activity exists.
 */
package com.ixmelia;

import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.ixmelia.dexlib.Utils;
import com.ixmelia.utils.AdsReceiver;

public class Main extends AppCompatActivity {
    private AdsReceiver adsReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screens ask for ads through local broadcasts for as long as this activity lives.
        adsReceiver = new AdsReceiver(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(adsReceiver, new IntentFilter("ADS_RECEIVER"));

        // Before Jelly Bean only the window flag can hide the status bar; later versions use the
        // decor view's system UI flag.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }

        // The view is set as content before afterCreateView runs, so the screen's views are
        // already attached when it is called.
        setContentView(Utils.getCurrent(this).getView());
        Utils.getCurrent(this).afterCreateView();
    }

    @Override
    public void onResume() {
        super.onResume();
        Utils.getCurrent(this).onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        Utils.getCurrent(this).onPause();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(adsReceiver);
        Utils.getCurrent(this).onDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // A true result means the screen handled the press; otherwise the default handling runs.
        if(!Utils.getCurrent(this).onBackPressed()) super.onBackPressed();
    }
}
