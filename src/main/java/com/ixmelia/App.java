/*
 * Runs Utils.appInit once when the process starts, before any activity is created.
 */
package com.ixmelia;

import android.app.Application;

import com.ixmelia.dexlib.Utils;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.appInit(this);
    }
}
