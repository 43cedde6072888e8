package com.renmeren.comeonhealth.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Shows the header views, then the rows of the wrapped adapter, then the footer views. The two
 * view lists are the caller's own and are read as they are at each layout.
 * The wrapped adapter's notifyDataSetChanged is passed on to this adapter, so callers only ever
 * notify the adapter they built.
 */
public class HeaderFooterWrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Header i has view type TYPE_HEADER + i, footer i has TYPE_FOOTER + i. The wrapped adapters use small types. */
    private static final int TYPE_HEADER = 100000;
    private static final int TYPE_FOOTER = 200000;

    private List<View> headerViews;
    private List<View> footerViews;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    public HeaderFooterWrapperAdapter(List<View> headerViews, List<View> footerViews, RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        this.headerViews = headerViews;
        this.footerViews = footerViews;
        this.adapter = adapter;
        this.adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerViews.size()) {
            return TYPE_HEADER + position;
        }
        int innerPosition = position - headerViews.size();
        if (innerPosition < adapter.getItemCount()) {
            return adapter.getItemViewType(innerPosition);
        }
        return TYPE_FOOTER + innerPosition - adapter.getItemCount();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType >= TYPE_FOOTER) {
            return new HeaderFooterViewHolder(footerViews.get(viewType - TYPE_FOOTER));
        }
        if (viewType >= TYPE_HEADER) {
            return new HeaderFooterViewHolder(headerViews.get(viewType - TYPE_HEADER));
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Header and footer views are shown as they are; only the wrapped rows are bound.
        int innerPosition = position - headerViews.size();
        if (innerPosition >= 0 && innerPosition < adapter.getItemCount()) {
            adapter.onBindViewHolder(holder, innerPosition);
        }
    }

    @Override
    public int getItemCount() {
        return headerViews.size() + adapter.getItemCount() + footerViews.size();
    }

    static class HeaderFooterViewHolder extends RecyclerView.ViewHolder {

        HeaderFooterViewHolder(View itemView) {
            super(itemView);
            // Views inflated without a parent have no layout params; they are shown full width.
            if (itemView.getLayoutParams() == null) {
                itemView.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }
}
