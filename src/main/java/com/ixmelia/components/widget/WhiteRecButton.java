/*
 * Builds a clickable text button with bold, centered black text over BackGround's white rec
 * drawables, and shows the click drawable while a touch is down. Only the single-argument
 * constructor applies this styling. Dialog uses it as its positive button.
 */
package com.ixmelia.components.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ixmelia.resources.BackGround;
import com.ixmelia.utils.Convert;

public class WhiteRecButton extends TextView {
    public WhiteRecButton(Context context) {
        super(context);
        setBackgroundDrawable(BackGround.getWhiteRecNormal());
        // Down and move show the click drawable, and up, cancel or any other action restores the
        // normal one. Returning false keeps the TextView's own click handling.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        view.setBackgroundDrawable(BackGround.getWhiteRecClick());
                        break;
                    default:
                        view.setBackgroundDrawable(BackGround.getWhiteRecNormal());
                        break;
                }
                return false;
            }
        });
        setClickable(true);
        setTextColor(Color.BLACK);
        setTypeface(Typeface.DEFAULT_BOLD);
        setGravity(Gravity.CENTER);
        // Gives 15 dp of padding on the left and right and 7 dp on the top and bottom.
        int pad = 7;
        setPadding(
                Convert.dpToPx(pad + 8), Convert.dpToPx(pad),
                Convert.dpToPx(pad + 8), Convert.dpToPx(pad)
        );
    }

    public WhiteRecButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WhiteRecButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
