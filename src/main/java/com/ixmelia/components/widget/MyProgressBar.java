/*
 * A progress bar that drives a percentage label while it is visible. setText links a TextView that
 * follows the bar's visibility. Becoming visible starts a background thread that posts the rising
 * count to that label on the UI thread every half second, and any other visibility stops it. The
 * context passed to each constructor must be an AppCompatActivity, because it is cast to one for
 * runOnUiThread.
 */
package com.ixmelia.components.widget;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.widget.ProgressBar;
import android.widget.TextView;

public class MyProgressBar extends ProgressBar {

    private AppCompatActivity context;
    private int progress;
    private TextView text;

    public MyProgressBar(Context context) {
        super(context);
        this.context = (AppCompatActivity) context;
    }

    public MyProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = (AppCompatActivity) context;
    }

    public MyProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = (AppCompatActivity) context;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (text != null)
            text.setVisibility(visibility);
        // Every change to VISIBLE stops the counter thread and starts a fresh one from 0, and any
        // other value stops it.
        if (visibility == VISIBLE)
            onShow();
        else
            onHide();
    }

    public void setText(TextView text) {
        this.text = text;
    }

    private ShowText showText;

    public void onShow() {
        // Stops any running counter first, so only the newest thread stays marked to run.
        onHide();
        progress = 0;
        showText = new ShowText();
        showText.start();
    }

    public void onHide() {
        if (showText != null) {
            showText.isRun = false;
            try {
                // Interrupting wakes the thread from its sleep. The resulting exception ends the
                // loop at once rather than after up to 500 ms.
                showText.interrupt();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    class ShowText extends Thread {
        public boolean isRun;

        @Override
        public void run() {
            isRun = true;
            progress = 0;
            while (isRun) {
                try {
                    // Text views must be changed on the UI thread, so the label update is posted
                    // there. The posted task reads progress when it runs, not when it is posted.
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (text != null)
                                text.setText(progress + " %");
                        }
                    });
                    progress++;
                    // Caps the count at 99. The label climbs about two points a second and stays
                    // at 99 % after roughly 50 seconds until the bar is hidden.
                    if (progress == 100)
                        progress--;
                    sleep(500);
                } catch (Exception ex) {
                    break;
                }
            }
        }
    }
}
