/*
 * Lays out a recycler view as a grid whose column count follows its measured width. Each
 * constructor reads an optional column width from the XML attributes and installs a one-span
 * GridLayoutManager. Each measure pass then divides the measured width by that column width and
 * updates the span count on the same manager.
 */
package com.ixmelia.components.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

public class AutofitUltimateRecyclerView extends UltimateRecyclerView {

    /**
     * Column width in pixels, read from android:columnWidth. It is -1 when the attribute is
     * absent, which leaves the grid at one column.
     */
    private int columnWidth = -1;

    private GridLayoutManager manager;

    public AutofitUltimateRecyclerView(Context context) {
        super(context);
        init(context, null);
    }

    public AutofitUltimateRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AutofitUltimateRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            int[] attrsArray = {
                    android.R.attr.columnWidth
            };
            TypedArray array = context.obtainStyledAttributes(attrs, attrsArray);
            columnWidth = array.getDimensionPixelSize(0, -1);
            array.recycle();
        }

        manager = new GridLayoutManager(getContext(), 1);
        setLayoutManager(manager);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Example: a width of 1080 px with 300 px columns gives 3 spans. A width of 200 px gives
        // 0, which Math.max raises to 1.
        if (columnWidth > 0) {
            int spanCount =
                    Math.max(1, getMeasuredWidth() / columnWidth);
            manager.setSpanCount(spanCount);
        }
    }
}
