/*
 * Feeds a paged RecyclerView of posts, each with a title, a date and a nested asymmetric image
 * grid, plus a progress row wherever the list holds null. The constructor adds a scroll listener
 * to the given RecyclerView. When the last visible position comes within visibleThreshold items of
 * the end, that listener asks loadMoreListener for more and sets loading. getItemViewType picks
 * the row type by a null check, and onCreateViewHolder and onBindViewHolder branch on the same two
 * types. Each bind rebuilds the nested grid's adapter from the item's images, the mode and the
 * image count.
 */
package com.dalbenia.nalandamodern.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalbenia.nalandamodern.Assymetric.AsymmetricAdapter;
import com.dalbenia.nalandamodern.Assymetric.AsymmetricRecyclerView;
import com.dalbenia.nalandamodern.Assymetric.DimensionUtils;
import com.dalbenia.nalandamodern.Assymetric.PaddingItemDecoration;
import com.dalbenia.nalandamodern.R;
import com.dalbenia.nalandamodern.model.ItemList;
import com.dalbenia.nalandamodern.utils.OnLoadMoreListener;

import java.util.List;

public class ParentItemsAdapter extends  RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null entries in items map to TYPE_LOADING; every non-null entry maps to TYPE_ITEM.
     */
    private final int TYPE_ITEM = 0;
    private final int TYPE_LOADING = 1;

    private List<ItemList> items;
    private int lastVisibleItem, firstVisibleItem;
    /**
     * Number of rows from the end at which the next page is requested.
     */
    private int visibleThreshold = 5;
    private boolean loading;
    private OnLoadMoreListener loadMoreListener;
    private int mode = 0;
    private int columnCount = 0;
    private Context context;

    public ParentItemsAdapter(Context context, List<ItemList> items, int mode, int columnCount,
                                             RecyclerView recyclerView) {
        this.context =  context;
        this.items = items;
        this.mode = mode;
        this.columnCount = columnCount;
        // The RecyclerView must already have a LinearLayoutManager, or a subclass, set; any other
        // manager type makes this cast throw.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem =layoutManager.findLastVisibleItemPosition();
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                // Example: with 20 items and last visible position 15, 20 <= 15 + 5 holds, so more
                // is requested; at position 14 it does not. Once loading is set, this check stops
                // further requests.
                if (!loading && layoutManager.getItemCount() <= lastVisibleItem + visibleThreshold) {
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                    // Set even when no listener is registered, so later scrolls also make no
                    // request.
                    loading = true;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of an exception.
        if (items == null)
            return 0;
        else
            return items.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ParentViewHolder) {
            ParentViewHolder parentViewHolder = (ParentViewHolder) holder;
            ItemList itemList = items.get(position);
            parentViewHolder.titleText.setText(itemList.getItemName());
            parentViewHolder.timeText.setText(itemList.getDate());

            // A new grid adapter is built on every bind so recycled rows show the current item's
            // images. It is wrapped in AsymmetricAdapter for the nested AsymmetricRecyclerView.
            ImageGridAdapter adapter = new ImageGridAdapter(context, itemList.getImages(), mode, itemList.getImgCount());
            parentViewHolder.nestedRecycler.setAdapter(new AsymmetricAdapter<>(context, parentViewHolder.nestedRecycler, adapter));
        } else if (holder instanceof LoadingViewHolder) {
                LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
                loadingViewHolder.progressBar.setIndeterminate(true);
            }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder (ViewGroup parent,int viewType){
            if (viewType == TYPE_ITEM) {
                View layout = LayoutInflater.from(context).inflate(R.layout.parent_item, parent, false);
                return new ParentItemsAdapter.ParentViewHolder(layout);
            } else if (viewType == TYPE_LOADING) {
                View layout = LayoutInflater.from(context).inflate(R.layout.item_loading, parent, false);
                return new ParentItemsAdapter.LoadingViewHolder(layout);
            }
            // Only reached for a type other than the two that getItemViewType produces.
            return null;
    }

    @Override
    public int getItemViewType(int position) {
        // Called only for positions below getItemCount, so items is non-null here.
        return items.get(position) == null ? TYPE_LOADING : TYPE_ITEM;
    }

    private class ParentViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView timeText;
        AsymmetricRecyclerView nestedRecycler;

        public ParentViewHolder(View view) {
            super(view);

            titleText = (TextView) view.findViewById(R.id.tvTitle);
            timeText = (TextView) view.findViewById(R.id.tvTime);

            nestedRecycler = (AsymmetricRecyclerView) view.findViewById(R.id.recyclerView);
            // Configured once per holder: three requested columns, 3dp horizontal spacing
            // converted to pixels, and padding taken from R.dimen.recycler_padding.
            nestedRecycler.setRequestedColumnCount(3);
            nestedRecycler.setDebugging(true);
            nestedRecycler.setRequestedHorizontalSpacing(DimensionUtils.dpToPx(context, 3.0F));
            nestedRecycler.addItemDecoration(new PaddingItemDecoration(
                    context.getResources().getDimensionPixelSize(R.dimen.recycler_padding)));
        }


    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);
        }
    }
}
