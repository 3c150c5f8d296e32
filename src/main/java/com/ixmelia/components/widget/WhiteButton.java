/*
 * Builds a clickable text button with centered red text over BackGround's white drawables, and
 * shows the white click drawable while a touch is down. Only the single-argument constructor
 * applies this styling. setSelected switches to a yellow drawable and does not change the view's
 * selected state.
 */
package com.ixmelia.components.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ixmelia.resources.BackGround;
import com.ixmelia.utils.Convert;

public class WhiteButton extends TextView {
    public WhiteButton(Context context) {
        super(context);
        setBackgroundDrawable(BackGround.getWhiteNormal());
        // Down and move show the click drawable, and any other action restores the white normal
        // one. Returning false lets click listeners still fire.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        view.setBackgroundDrawable(BackGround.getWhiteClick());
                        break;
                    default:
                        view.setBackgroundDrawable(BackGround.getWhiteNormal());
                        break;
                }
                return false;
            }
        });
        setClickable(true);
        setTextColor(Color.RED);
        setGravity(Gravity.CENTER);
        int pad = 7;
        setPadding(
                Convert.dpToPx(pad + 8), Convert.dpToPx(pad),
                Convert.dpToPx(pad + 8), Convert.dpToPx(pad)
        );
    }

    public WhiteButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WhiteButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setSelected(boolean selected) {
        // super.setSelected is not called, so isSelected() keeps its earlier value. When a later
        // touch ends, the listener also resets the background to the white normal drawable,
        // replacing the yellow.
        if (selected)
            setBackgroundDrawable(BackGround.getYellowNormal());
        else
            setBackgroundDrawable(BackGround.getWhiteNormal());
    }
}
