/*
 * Shows modal alert dialogs built entirely in code: a green title band, a white message area and a
 * row of one or two buttons. Callers store click listeners with setPositive and setNegative, then
 * call showConfirm or showMessage. Each button handler reads those fields when clicked, runs the
 * listener if one is set, and then dismisses the dialog held in the shared field. Both show
 * methods make the dialog non-cancelable, so only a button closes it.
 */
package com.ixmelia.components.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixmelia.utils.Convert;

public class Dialog {
    private Context context;
    /**
     * Holds the most recently created dialog. Each show call replaces it, and the button handlers
     * dismiss whatever it holds at the moment they are clicked.
     */
    private AlertDialog dialog;
    /**
     * Optional listeners that run before the dialog is dismissed. When one is null, its button
     * only closes the dialog.
     */
    private View.OnClickListener positive, negative;

    public Dialog(Context context) {
        this.context = context;
    }

    /**
     * Can be called before or after a show call, because the handlers look up the field only when
     * clicked.
     */
    public void setPositive(View.OnClickListener positive) {
        this.positive = positive;
    }

    public void setNegative(View.OnClickListener negative) {
        this.negative = negative;
    }

    /**
     * The title and message fill the two text views. Here positive and negative are button labels,
     * and they shadow the listener fields of the same names, which is why the handlers use
     * Dialog.this.
     */
    public void showConfirm(String title, String message, String positive, String negative) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LinearLayout linear = new LinearLayout(context);
        // The root column stretches to the dialog's width. No builder title or buttons are set, so
        // this view is the whole content of the dialog.
        linear.setLayoutParams(
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                )
        );
        linear.setOrientation(LinearLayout.VERTICAL);
        // title
        {
            TextView textView = new TextView(context);
            textView.setLayoutParams(
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            Convert.dpToPx(50)
                    )
            );
            // A fixed 50 dp band. The 0xFF prefix makes the green fully opaque.
            textView.setBackgroundColor(0xFF009900);
            textView.setTextColor(Color.WHITE);
            textView.setTypeface(Typeface.DEFAULT_BOLD);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(18);
            textView.setText(title);
            linear.addView(textView);
        }
        // message
        {
            TextView textView = new TextView(context);
            textView.setLayoutParams(
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    )
            );
            // Keeps the body at least 100 dp tall even for a short or empty message, with 10 dp of
            // padding on every side.
            textView.setMinHeight(Convert.dpToPx(100));
            int pad = 10;
            textView.setPadding(
                    Convert.dpToPx(pad), Convert.dpToPx(pad), Convert.dpToPx(pad), Convert.dpToPx(pad)
            );
            textView.setBackgroundColor(Color.WHITE);
            textView.setTextColor(Color.BLACK);
            textView.setTextSize(16);
            textView.setText(message);
            linear.addView(textView);
        }
        // button
        {
            // negative
            BlackRecButton button = new BlackRecButton(context);
            // A width of 0 with weight 1, out of the row's weight sum of 2, gives each button half
            // the row. For example, a 300 px row gives each button 150 px.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    0,
                    Convert.dpToPx(40)
            );
            params.weight = 1;
            button.setLayoutParams(params);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener runs first and the dialog is dismissed after, so the listener
                    // runs while the dialog is still showing.
                    if (Dialog.this.negative != null) {
                        Dialog.this.negative.onClick(view);
                    }
                    dialog.dismiss();
                }
            });
            // The black negative button is added first, so it sits on the left, and the white
            // positive button sits on the right.
            button.setText(negative);
            // positive
            WhiteRecButton button1 = new WhiteRecButton(context);
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                    0,
                    Convert.dpToPx(40)
            );
            params1.weight = 1;
            button1.setLayoutParams(params1);
            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Dialog.this.positive != null) {
                        Dialog.this.positive.onClick(view);
                    }
                    dialog.dismiss();
                }
            });
            button1.setText(positive);
            // layout
            LinearLayout button_linear = new LinearLayout(context);
            button_linear.setOrientation(LinearLayout.HORIZONTAL);
            // The sum of 2 matches the two weight-1 buttons. Changing either weight without
            // changing this sum changes how the row is split.
            button_linear.setWeightSum(2);
            button_linear.setLayoutParams(
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    )
            );
            button_linear.addView(button);
            button_linear.addView(button1);
            linear.addView(button_linear);
        }
        builder.setView(linear);
        // Turns off dismissal by back press or by touching outside, so the buttons are the only
        // way to close the dialog.
        builder.setCancelable(false);
        // The dialog is stored before it is shown, so the handlers built above reach this instance
        // through the field when clicked.
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Uses the same layout as showConfirm but with a single full-width button that runs the
     * positive listener. Any stored negative listener is ignored here.
     */
    public void showMessage(String title, String message, String positive) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LinearLayout linear = new LinearLayout(context);
        linear.setLayoutParams(
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                )
        );
        linear.setOrientation(LinearLayout.VERTICAL);
        // title
        {
            TextView textView = new TextView(context);
            textView.setLayoutParams(
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            Convert.dpToPx(50)
                    )
            );
            textView.setBackgroundColor(0xFF009900);
            textView.setTextColor(Color.WHITE);
            textView.setTypeface(Typeface.DEFAULT_BOLD);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(18);
            textView.setText(title);
            linear.addView(textView);
        }
        // message
        {
            TextView textView = new TextView(context);
            textView.setLayoutParams(
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    )
            );
            textView.setMinHeight(Convert.dpToPx(100));
            int pad = 10;
            textView.setPadding(
                    Convert.dpToPx(pad), Convert.dpToPx(pad), Convert.dpToPx(pad), Convert.dpToPx(pad)
            );
            textView.setBackgroundColor(Color.WHITE);
            textView.setTextColor(Color.BLACK);
            textView.setTextSize(16);
            textView.setText(message);
            linear.addView(textView);
        }
        // button
        {
            WhiteRecButton button = new WhiteRecButton(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    0,
                    Convert.dpToPx(40)
            );
            params.weight = 1;
            button.setLayoutParams(params);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Dialog.this.positive != null) {
                        Dialog.this.positive.onClick(view);
                    }
                    dialog.dismiss();
                }
            });
            button.setText(positive);
            // layout
            LinearLayout button_linear = new LinearLayout(context);
            button_linear.setOrientation(LinearLayout.HORIZONTAL);
            // A weight sum of 1 with one weight-1 button gives that button the whole row width.
            button_linear.setWeightSum(1);
            button_linear.setLayoutParams(
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    )
            );
            button_linear.addView(button);
            linear.addView(button_linear);
        }
        builder.setView(linear);
        builder.setCancelable(false);
        dialog = builder.create();
        dialog.show();
    }
}
