/*
 * Builds a clickable text button with centered white text over BackGround's red normal drawable,
 * and shows the red click drawable while a touch is down. Only the single-argument constructor
 * sets the drawables, touch handling, color and padding. The other two constructors keep TextView
 * defaults.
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

public class RedButton extends TextView {
    public RedButton(Context context) {
        super(context);
        setBackgroundDrawable(BackGround.getRedNormal());
        // Down and move show the click drawable, and up, cancel or any other action restores the
        // normal one. Returning false leaves the touch to the TextView, so clicks still register.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        view.setBackgroundDrawable(BackGround.getRedClick());
                        break;
                    default:
                        view.setBackgroundDrawable(BackGround.getRedNormal());
                        break;
                }
                return false;
            }
        });
        setClickable(true);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        // Gives 15 dp of padding on the sides and 7 dp on the top and bottom.
        int pad = 7;
        setPadding(
                Convert.dpToPx(pad + 8), Convert.dpToPx(pad),
                Convert.dpToPx(pad + 8), Convert.dpToPx(pad)
        );
    }

    public RedButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RedButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
