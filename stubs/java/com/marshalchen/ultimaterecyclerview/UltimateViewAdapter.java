package com.marshalchen.ultimaterecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the adapter of the UltimateRecyclerView library, which no registry serves. It
 * declares the members the app's adapters override; UltimateRecyclerView shows no headers or
 * footers, so it counts items through getItemCount alone.
 */
public abstract class UltimateViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public abstract VH onCreateViewHolder(ViewGroup parent);

    public abstract VH newFooterHolder(View view);

    public abstract VH newHeaderHolder(View view);

    public abstract RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent);

    public abstract void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract long generateHeaderId(int position);

    public abstract int getAdapterItemCount();
}
