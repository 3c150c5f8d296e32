package com.ixmelia;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.ixmelia.dexlib.Utils;

public class Main extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // SYSTEM_UI_FLAG_FULLSCREEN only exists from API 16, so older devices hide the status bar
        // with the window flag instead.
        if (Build.VERSION.SDK_INT < 16) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        else {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(uiOptions);
        }

        setContentView(Utils.getCurrent(this).getView());
        // Called only after setContentView, so the view is already attached to the window.
        Utils.getCurrent(this).afterCreateView();
    }

    @Override
    public void onResume() {
        super.onResume();
        Utils.getCurrent(this).onResume();
    }

    @Override
    public void onBackPressed() {
        // The current screen handles Back first; the activity's default behaviour runs only when
        // it returns false.
        if(!Utils.getCurrent(this).onBackPressed()) super.onBackPressed();
    }
}
