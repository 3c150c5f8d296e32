/*
 * Abstract ListView adapter that shows a list of strings as centred bold rows 40dp high, each with
 * a thin line across its bottom, and reports taps through itemClick, which subclasses implement.
 * getView builds a row in code only when no recycled view is passed in, keeps a ViewHolder as the
 * row's tag, and on reuse updates the stored position, so the row's click listener reports the
 * item now shown. A touch listener greys the row while it is pressed or moved and clears it on any
 * other action.
 */
package com.ixmelia.components.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixmelia.utils.Convert;

import java.util.ArrayList;

public abstract class RightMenuAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> tagsList;
    private static final int ICON_ID = 1;

    class ViewHolder {
        public TextView text;
        public TextView icon;
        /**
         * Rewritten on every getView and read by the click listener when a tap happens.
         */
        public int position;
    }

    public RightMenuAdapter(Context context, ArrayList<String> tagsList) {
        this.tagsList = tagsList;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The list must not be null.
        return tagsList.size();
    }

    @Override
    public String getItem(int position) {
        return tagsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so it is not stable if the list changes order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = new RelativeLayout(context);
            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The holder is read from the tag at click time, so it reports the position
                    // last bound to this row, not the one it was built for.
                    ViewHolder holder = (ViewHolder) v.getTag();
                    itemClick(holder.position);
                }
            });
            convertView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_MOVE:
                            v.setBackgroundColor(0xffdddddd);
                            break;
                        default:
                            // ACTION_UP, ACTION_CANCEL and any other action remove the highlight.
                            v.setBackgroundColor(Color.TRANSPARENT);
                            break;

                    }
                    // Returning false lets the event go on to the click handling; returning true
                    // would stop onClick from firing.
                    return false;
                }
            });

            holder = new ViewHolder();
            holder.position = position;

            holder.text = new TextView(context);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Convert.dpToPx(40));
            lp.addRule(RelativeLayout.RIGHT_OF, ICON_ID);
            holder.text.setLayoutParams(lp);
            holder.text.setGravity(Gravity.CENTER);
            holder.text.setTextColor(Color.BLACK);
            holder.text.setTypeface(Typeface.DEFAULT_BOLD);
            holder.text.setTextSize(14);
            ((RelativeLayout) convertView).addView(holder.text);

            TextView line = new TextView(context);
            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Convert.dpToPx(1));
            lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // These margins are raw pixels, unlike the dp-converted sizes around them.
            lp2.setMargins(20, 0, 20, 0);
            line.setLayoutParams(lp2);
            line.setBackgroundColor(0xff123456);
            ((RelativeLayout) convertView).addView(line);

            // The tag is what the reuse branch and the click listener read back.
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
            // Without this update, a recycled row would still report the position it was first
            // built for.
            holder.position = position;
        }

        holder.text.setText(tagsList.get(position));

        return convertView;
    }

    /**
     * Called with the position of the tapped row, as stored in its holder.
     */
    public abstract void itemClick(int position);
}
