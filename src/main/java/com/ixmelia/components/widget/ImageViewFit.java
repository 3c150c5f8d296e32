/*
 * An image view whose height is always worked out from its width at a width-to-height ratio of
 * 7:10. The ratio fields are set to 7 and 10 in initRatio and again on every measure. onMeasure
 * then passes exact width and height specs to ImageView.
 */
package com.ixmelia.components.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class ImageViewFit extends ImageView {

    private float widthRatio;
    private float heightRatio;

    public ImageViewFit(Context context) {
        super(context);
    }

    public ImageViewFit(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRatio(attrs);
    }

    public ImageViewFit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRatio(attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ImageViewFit(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initRatio(attrs);
    }

    private void initRatio(AttributeSet attrs) {
        widthRatio = 7;
        heightRatio = 10;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Reassigning the ratio here means the single-argument constructor, which skips initRatio,
        // still uses the same ratio.
        widthRatio = 7;
        heightRatio = 10;
        // height follows the measured width at a fixed 7:10 ratio
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // Example: 700 px wide gives 700 / 7 * 10 = 1000 px high. A spec size of 0 gives a height
        // of 0.
        int height = (int) (width / widthRatio * heightRatio);
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    }
}
