/*
 * Wraps a RecyclerView and, on each scroll, calls the load-more listener once the last item is
 * visible, showing the load-more view until the adapter's next change hides it. The adapter
 * observer shows the empty view only for zero items, and it resets the load-more gate when the
 * list shrinks, so loadMore fires once per list length. Nothing fires until reenableLoadmore is
 * called, and only with a Linear or StaggeredGrid layout manager, since other managers report no
 * last position.
 */
package com.marshalchen.ultimaterecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for the UltimateRecyclerView library, which no registry serves: a view holding a
 * RecyclerView, an empty view and a load-more view, with the members this app calls.
 */
public class UltimateRecyclerView extends FrameLayout {
    /**
     * Empty-view policy: the empty view stays hidden until the first data arrives.
     */
    public static final int STARTWITH_ONLINE_ITEMS = 1;

    public interface OnLoadMoreListener {
        void loadMore(int itemsCount, int maxLastVisiblePosition);
    }

    private RecyclerView recyclerView;
    private View emptyView;
    private View loadMoreView;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean loadMoreEnabled;
    /**
     * Item count at the last loadMore call. The next call waits until the list has grown past
     * it; a shorter list is a new list and starts over.
     */
    private int loadMoreCount = -1;

    public UltimateRecyclerView(Context context) {
        this(context, null);
    }

    public UltimateRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UltimateRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                checkLoadMore();
            }
        });
        addView(recyclerView);
    }

    public void setLayoutManager(RecyclerView.LayoutManager manager) {
        recyclerView.setLayoutManager(manager);
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        recyclerView.setHasFixedSize(hasFixedSize);
    }

    public void setAdapter(final UltimateViewAdapter adapter) {
        recyclerView.setAdapter(adapter);
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                int count = adapter.getItemCount();
                if (count < loadMoreCount)
                    loadMoreCount = -1;
                if (loadMoreView != null)
                    loadMoreView.setVisibility(GONE);
                if (emptyView != null)
                    emptyView.setVisibility(count == 0 ? VISIBLE : GONE);
            }
        });
    }

    public void setEmptyView(int layoutId, int policy) {
        emptyView = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        emptyView.setVisibility(policy == STARTWITH_ONLINE_ITEMS ? GONE : VISIBLE);
        addView(emptyView);
    }

    /**
     * Shown at the bottom from a loadMore call until the adapter reports new data.
     */
    public void setLoadMoreView(View view) {
        loadMoreView = view;
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        view.setVisibility(GONE);
        addView(view);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void reenableLoadmore() {
        loadMoreEnabled = true;
    }

    public void disableLoadmore() {
        loadMoreEnabled = false;
        if (loadMoreView != null)
            loadMoreView.setVisibility(GONE);
    }

    public void scrollVerticallyToPosition(int position) {
        recyclerView.scrollToPosition(position);
    }

    private void checkLoadMore() {
        int count = recyclerView.getAdapter() == null ? 0 : recyclerView.getAdapter().getItemCount();
        int last = getLastVisiblePosition();
        if (loadMoreEnabled && onLoadMoreListener != null && count > 0 && count > loadMoreCount
                && last >= count - 1) {
            loadMoreCount = count;
            if (loadMoreView != null)
                loadMoreView.setVisibility(VISIBLE);
            onLoadMoreListener.loadMore(count, last);
        }
    }

    private int getLastVisiblePosition() {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof StaggeredGridLayoutManager) {
            int last = RecyclerView.NO_POSITION;
            for (int position : ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null))
                last = Math.max(last, position);
            return last;
        }
        if (manager instanceof LinearLayoutManager)
            return ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        return RecyclerView.NO_POSITION;
    }
}
