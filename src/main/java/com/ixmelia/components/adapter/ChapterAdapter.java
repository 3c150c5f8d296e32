/*
 * Shows a list of strings as a vertical run of single-line buttons, one per row, with one row
 * marked as selected. onCreateViewHolder builds each row in code and gives its button BUTTON_ID,
 * so the ViewHolder can find it. onBindViewHolder sets the text, and sets the selected state by
 * comparing the row index with selectedPos. Button taps go through the ViewHolder to the listener
 * given to setOnItemClickListener. selectedPos is public and is read only during binding, so after
 * changing it the caller must have rows rebound for the highlight to move.
 */
package com.ixmelia.components.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evratro.ViewUtils;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.ixmelia.components.widget.WhiteButton;
import com.ixmelia.utils.Convert;

import java.util.ArrayList;

public class ChapterAdapter extends UltimateViewAdapter<ChapterAdapter.ViewHolder> {
    Context mContext;
    OnItemClickListener mItemClickListener;
    /**
     * Held by reference and not copied, so the count and the bound titles follow the caller's
     * list; it must not be null.
     */
    private ArrayList<String> list;

    /**
     * Id of the button in each row; it only has to be unique within a row, because the lookup
     * starts from the row root.
     */
    private static final int BUTTON_ID = 1;
    /**
     * Index of the highlighted row, 0 by default; nothing checks it against the list size, so a
     * value outside 0..size-1 leaves every row unselected.
     */
    public int selectedPos = 0;

    public ChapterAdapter(Context context, ArrayList<String> list) {
        this.mContext = context;
        this.list = list;
    }

    /**
     * Behaves like the two-argument constructor but starts with the given row highlighted.
     */
    public ChapterAdapter(Context context, ArrayList<String> list, int selectedPos) {
        this.mContext = context;
        this.list = list;
        this.selectedPos = selectedPos;
    }

    /**
     * Only one listener is kept: a later call replaces it, and null stops dispatch.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public interface OnItemClickListener {
        /**
         * Receives the row layout, not the button, together with the row's position.
         */
        public void onItemClick(View view, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public WhiteButton button;

        public ViewHolder(View mainView) {
            super(mainView);
            // This lookup finds the button only if the row was built with setId(BUTTON_ID).
            // Otherwise it gets null and the next line throws.
            button = mainView.findViewById(BUTTON_ID);
            button.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                // Passes itemView rather than the clicked button v, so callers get the row's
                // LinearLayout.
                mItemClickListener.onItemClick(itemView, getPosition());
            }
        }
    }

    @Override
    public int getItemCount() {
        // Fails if the adapter was built with a null list.
        return list.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        return null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LinearLayout layout_main = new LinearLayout(mContext);
        layout_main.setLayoutParams(ViewUtils.getLinearWrapContent());
        // The 4dp top padding makes the gap between stacked buttons.
        layout_main.setPadding(0, Convert.dpToPx(4), 0, 0);
        layout_main.setOrientation(LinearLayout.VERTICAL);
        WhiteButton whiteButton = new WhiteButton(mContext);
        whiteButton.setLayoutParams(ViewUtils.getLinearWrapContent());
        // Must match the BUTTON_ID lookup in the ViewHolder constructor, or that constructor
        // throws.
        whiteButton.setId(BUTTON_ID);
        whiteButton.setMaxLines(1);
        layout_main.addView(whiteButton);
        return new ViewHolder(layout_main);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        String title = list.get(i);
        viewHolder.button.setText(title);
        // Both branches set the state because holders are reused: with selectedPos 2, a holder
        // that showed row 2 and is rebound to row 5 has to be cleared.
        if (selectedPos == i) {
            viewHolder.button.setSelected(true);
        } else {
            viewHolder.button.setSelected(false);
        }
    }

    @Override
    public ViewHolder newFooterHolder(View view) {
        return null;
    }

    @Override
    public ViewHolder newHeaderHolder(View view) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

    }

    @Override
    public long generateHeaderId(int i) {
        return 0;
    }

    @Override
    public int getAdapterItemCount() {
        return 0;
    }
}
