/*
 * A base class for media controllers that reports when its panel is shown or hidden. Subclasses
 * implement onShow and onHide. These run after the framework's show and hide have finished.
 */
package com.ixmelia.components.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.MediaController;

public abstract class MyMediaController extends MediaController {
    public MyMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyMediaController(Context context, boolean useFastForward) {
        super(context, useFastForward);
    }

    public MyMediaController(Context context) {
        super(context);
    }

    @Override
    public void show(int timeout) {
        super.show(timeout);
        onShow();
    }

    @Override
    public void hide() {
        super.hide();
        onHide();
    }

    /**
     * Called after every hide call, even when the panel was already hidden.
     */
    public abstract void onShow();

    public abstract void onHide();
}
