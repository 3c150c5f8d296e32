/*
 * Shows MoviesItem entries as rows, each a full-width thumbnail above a one-line grey title.
 * generateView builds every row in code and gives the two children fixed ids, which the ViewHolder
 * uses to find them, and both onCreateViewHolder overloads share it. onBindViewHolder sets the
 * title and loads the thumbnail with Picasso, first from the cache only, then again with the
 * default policy if that fails. Clicks and long clicks on the thumbnail reach the two listeners
 * through the ViewHolder, with the row's position.
 */
package com.ixmelia.components.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evratro.ViewUtils;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.ixmelia.components.item.MoviesItem;
import com.ixmelia.components.widget.ImageViewFit;
import com.ixmelia.utils.Convert;

import java.util.ArrayList;

public class HomeMoviesAdapter extends UltimateViewAdapter<HomeMoviesAdapter.ViewHolder> {
    Context mContext;
    OnItemClickListener mItemClickListener;
    OnItemLongClickListener mItemLongClickListener;
    /**
     * May be null, in which case getItemCount reports 0; it is held by reference and not copied.
     */
    private ArrayList<MoviesItem> list;

    /**
     * Ids of the two children in a row; they only have to differ from each other, since lookups
     * start from the row root.
     */
    private static final int THUMBNAIL_ID = 1;
    private static final int TITLE_ID = 2;

    public HomeMoviesAdapter(Context context, ArrayList<MoviesItem> list) {
        this.mContext = context;
        this.list = list;
    }

    /**
     * Replaces only the reference; the caller must notify the adapter afterwards for the new items
     * to appear.
     */
    public void setList(ArrayList<MoviesItem> list) {
        this.list = list;
    }

    public HomeMoviesAdapter(Context context, ArrayList<MoviesItem> list, int selectedPos) {
        this.mContext = context;
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    public void setOnLongItemClickListener(OnItemLongClickListener listener) {
        mItemLongClickListener = listener;
    }

    public interface OnItemLongClickListener {
        public void onItemLongClick(View view, int position);
    }

    /**
     * Only the thumbnail gets listeners, so tapping the title does nothing.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        ImageViewFit thumbnail;

        TextView title;

        /**
         * newHeaderHolder and newFooterHolder also pass a caller's view here; that view must
         * contain a child with THUMBNAIL_ID, or the listener setup throws.
         */
        public ViewHolder(View mainView) {
            super(mainView);

            title = mainView.findViewById(TITLE_ID);
            thumbnail = mainView.findViewById(THUMBNAIL_ID);
            thumbnail.setOnClickListener(this);
            thumbnail.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                // Passes itemView, the whole row, rather than the tapped thumbnail.
                mItemClickListener.onItemClick(itemView, getPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (mItemLongClickListener != null) {
                mItemLongClickListener.onItemLongClick(itemView, getPosition());
            }
            // Returns true even when no listener is set, so a long press is always consumed and no
            // click follows it.
            return true;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (list == null) return 0;
        return list.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        return new ViewHolder(generateView());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Both overloads give identical rows, since the view type i is not used.
        return new ViewHolder(generateView());
    }

    @Override
    public ViewHolder newFooterHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public ViewHolder newHeaderHolder(View view) {
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, int i) {
        // Declared final so the error callback can reload the same URL. getThumbHref() must not be
        // null. When it is empty, loading is skipped, and a load pending on the recycled row and
        // its old picture are cleared.
        final MoviesItem item = list.get(i);
        viewHolder.title.setText(item.getTitle());
        if (item.getThumbHref().length() > 0) {
            // Try the cached image first, fall back to the network on a cache miss
            Picasso.with(mContext).load(item.getThumbHref())
                    .networkPolicy(NetworkPolicy.OFFLINE).into(viewHolder.thumbnail, new Callback() {

                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {
                    // Second attempt with the default network policy. It has no callback, so the
                    // chain ends here whatever the result.
                    Picasso.with(mContext)
                            .load(item.getThumbHref())
                            .into(viewHolder.thumbnail);
                }
            });
        } else {
            Picasso.with(mContext).cancelRequest(viewHolder.thumbnail);
            viewHolder.thumbnail.setImageDrawable(null);
        }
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

    private View generateView() {
        // The row fills the parent's width and wraps its height.
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout mLayout = new LinearLayout(mContext);
        mLayout.setLayoutParams(lp2);
        mLayout.setOrientation(LinearLayout.VERTICAL);
        // 4dp on the top and sides and 8dp at the bottom, which leaves the gap between rows.
        mLayout.setPadding(Convert.dpToPx(4), Convert.dpToPx(4), Convert.dpToPx(4), Convert.dpToPx(8));

        ImageViewFit thumbnail = new ImageViewFit(mContext);
        thumbnail.setLayoutParams(ViewUtils.getLinearMatchParentW());
        thumbnail.setId(THUMBNAIL_ID);
        // FIT_XY stretches the image to the view's bounds without keeping its aspect ratio.
        thumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
        mLayout.addView(thumbnail);

        TextView title = new TextView(mContext);
        title.setLayoutParams(ViewUtils.getLinearMatchParentW());
        title.setPadding(0, Convert.dpToPx(5), 0, 0);
        title.setTextColor(0xff666666);
        // Measured in sp, the TextView default unit.
        title.setTextSize(13);
        title.setMaxLines(1);
        title.setId(TITLE_ID);
        mLayout.addView(title);
        return mLayout;
    }
}
