/*
 * Groups the wrapped adapter's item positions into rows whose column spans fit the view's
 * requested column count. Each row is shown as one horizontal LinearLayout in the recycler view.
 * buildRows computes the row list in the constructor and again whenever the wrapped adapter
 * reports a full data change. getItemCount and onBindViewHolder read only that list. Each bind
 * asks the wrapped adapter to create and bind new holders for the row's items, then sizes them by
 * layout weight.
 */
package com.dalbenia.nalandamodern.Assymetric;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

// Lays the items of the wrapped adapter out in rows of the grid's column count, each cell as wide as its column span
public class AsymmetricAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<AsymmetricAdapter.RowViewHolder> {
    private static final String TAG = "AsymmetricAdapter";
    private final Context context;
    private final AsymmetricRecyclerView recyclerView;
    private final AsymmetricRecyclerAdapter<T> wrappedAdapter;
    /**
     * Each inner list holds the wrapped adapter positions of one row, in order. The outer index is
     * this adapter's position.
     */
    private final List<List<Integer>> rows = new ArrayList<>();

    public AsymmetricAdapter(Context context, AsymmetricRecyclerView recyclerView, AsymmetricRecyclerAdapter<T> wrappedAdapter) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.wrappedAdapter = wrappedAdapter;
        buildRows();
        // Only onChanged is handled, so the rows are rebuilt after a full notifyDataSetChanged on
        // the wrapped adapter and not after item-range notifications.
        wrappedAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                buildRows();
                notifyDataSetChanged();
            }
        });
    }

    private void buildRows() {
        rows.clear();
        // At least one column, so a zero or negative requested count still gives one item per row.
        int columns = Math.max(1, recyclerView.getRequestedColumnCount());
        List<Integer> row = new ArrayList<>();
        int usedColumns = 0;
        for (int position = 0; position < wrappedAdapter.getItemCount(); position++) {
            // The span is clamped to 1..columns. With 3 columns, a span of 5 counts as 3 and a
            // span of 0 counts as 1.
            int span = Math.min(columns, Math.max(1, wrappedAdapter.getItem(position).getColumnSpan()));
            // A new row starts when the item would overflow. With 3 columns and spans 2, 2, 1: row
            // [0] uses 2, item 1 would make 4 so [0] closes, then items 1 and 2 fill [1, 2]
            // exactly. The first item never triggers this, so no empty row is added.
            if (usedColumns + span > columns) {
                rows.add(row);
                row = new ArrayList<>();
                usedColumns = 0;
            }
            row.add(position);
            usedColumns += span;
        }
        // The last open row is added after the loop. With zero items, rows stays empty.
        if (!row.isEmpty()) {
            rows.add(row);
        }
        if (recyclerView.isDebugging()) {
            Log.d(TAG, wrappedAdapter.getItemCount() + " items in " + rows.size() + " rows of " + columns + " columns: " + rows);
        }
    }

    @Override
    public int getItemCount() {
        // One recycler position per row, not per item.
        return rows.size();
    }

    @Override
    public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout rowLayout = new LinearLayout(context);
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The weight sum equals the column count, so a cell's weight (its span) is its share of
        // the width. A row whose spans don't reach the column count leaves the rest blank.
        rowLayout.setWeightSum(Math.max(1, recyclerView.getRequestedColumnCount()));
        rowLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RowViewHolder(rowLayout);
    }

    @Override
    public void onBindViewHolder(RowViewHolder holder, int position) {
        LinearLayout rowLayout = (LinearLayout) holder.itemView;
        // A recycled row may still hold the cells of another row, so they are removed before the
        // new cells are added.
        rowLayout.removeAllViews();
        List<Integer> row = rows.get(position);
        for (int i = 0; i < row.size(); i++) {
            int itemPosition = row.get(i);
            // Item holders are created on every bind and are not kept by this adapter.
            T itemHolder = wrappedAdapter.createViewHolder(rowLayout, wrappedAdapter.getItemViewType(itemPosition));
            wrappedAdapter.bindViewHolder(itemHolder, itemPosition);
            // the cell keeps the height of its item layout and takes the width of its columns
            ViewGroup.LayoutParams itemParams = itemHolder.itemView.getLayoutParams();
            // Width 0 with a weight lets LinearLayout share the width left after margins. In a
            // 3-column row, a cell of span 2 takes two thirds of it.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    itemParams != null ? itemParams.height : ViewGroup.LayoutParams.WRAP_CONTENT,
                    wrappedAdapter.getItem(itemPosition).getColumnSpan());
            // Spacing goes only between cells: a left margin on every cell but the first.
            if (i > 0) {
                params.leftMargin = recyclerView.getRequestedHorizontalSpacing();
            }
            rowLayout.addView(itemHolder.itemView, params);
        }
    }

    public static class RowViewHolder extends RecyclerView.ViewHolder {
        public RowViewHolder(LinearLayout itemView) {
            super(itemView);
        }
    }
}
