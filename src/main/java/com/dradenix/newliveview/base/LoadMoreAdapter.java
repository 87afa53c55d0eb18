/*
 * Wraps another adapter and appends a footer row that shows a load-more status. Counts, view
 * types, binding and attach/detach callbacks are forwarded to the wrapped adapter except for the
 * last position, which the wrapper owns. The footer status is kept in footerStatus and reaches the
 * footer on bind or through refreshFooterStatus.
 */
package com.dradenix.newliveview.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dradenix.FooterView;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.view.ILoadMoreInterface;
import com.dradenix.tool.DeviceTool;

/**
 * @Description 为 RecyclerView.Adapter 添加 loadMore 功能的装饰类
 */
public class LoadMoreAdapter extends AbsRecyclerAdapter {
    /**
     * Must differ from every view type the wrapped adapter returns, or one of its items would be
     * treated as the footer.
     */
    private static final int FOOTER_VIEW_TYPE = -100;
    private RecyclerView.Adapter innerAdapter;
    private int footerStatus = 1;
    private boolean moreAvailable = true;
    private int footerHeight = 0;

    public LoadMoreAdapter(Context context, RecyclerView.Adapter adapter) {
        super(context);
        innerAdapter = adapter;
    }

    @Override
    public int getItemCount() {
        int count = innerAdapter.getItemCount();
        // No footer is added when the wrapped list is empty: 0 items stay 0, while 5 items become
        // 6.
        return count == 0 ? 0 : count + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 inner items the footer is position 5, and positions 0–4 pass through unchanged,
        // so no index shifting is needed.
        if (position == getItemCount() - 1) {
            return FOOTER_VIEW_TYPE;
        }
        return innerAdapter.getItemViewType(position);
    }

    public boolean hasMore() {
        return moreAvailable;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        int viewType = getItemViewType(i);
        if (viewType == FOOTER_VIEW_TYPE) {
            ((FooterViewHolder) viewHolder).footerView.refreshStatus(footerStatus);
        } else {
            innerAdapter.onBindViewHolder(viewHolder, i);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        if (i == FOOTER_VIEW_TYPE) {
            return new FooterViewHolder(mInflater.inflate(R.layout.item_piclist_footer, null));
        }
        return innerAdapter.onCreateViewHolder(viewGroup, i);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (innerAdapter != null) {
            innerAdapter.onViewAttachedToWindow(holder);
        }
        int viewType = holder.getItemViewType();
        // The footer, and any item the wrapped adapter marks full-span through ILoadMoreInterface,
        // stretch across all staggered-grid columns; other layout managers are left alone.
        if (viewType == FOOTER_VIEW_TYPE ||
                (innerAdapter instanceof ILoadMoreInterface && ((ILoadMoreInterface) innerAdapter).isFullSpan(holder))) {
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        if (innerAdapter != null) {
            innerAdapter.onViewDetachedFromWindow(holder);
        }
        super.onViewDetachedFromWindow(holder);
    }

    public void refreshFooterStatus(int status) {
        footerStatus = status;
        // Only the footer row is rebound, and only when it exists.
        if (getItemCount() > 0) {
            notifyItemRangeChanged(getItemCount() - 1, 1);
        }
    }

    public void setFooterHeight(int height) {
        // Read only when a footer holder is constructed, so it must be set before the footer is
        // first created. The value is in dp.
        footerHeight = height;
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        private final FooterView footerView;

        FooterViewHolder(View itemView) {
            super(itemView);
            footerView = itemView.findViewById(R.id.v_footer);
            footerView.setTextColor(R.color.c_999999);
            footerView.setTextSize(14);
            footerView.refreshStatus(1);
            footerView.setServerFailResId(R.string.server_error);
            footerView.setNetFailedResId(R.string.network_connect_fail);
            footerView.setCompeteResId(R.string.no_more);
            if (footerHeight > 0) {
                footerView.setFooterHeight(DeviceTool.dp2px(footerHeight));
            }
        }

    }

    /**
     * Status becomes 1 when more is available and 4 otherwise, without notifying, so the footer
     * shows it at its next bind or refreshFooterStatus call.
     */
    public void setHasMore(boolean value) {
        moreAvailable = value;
        footerStatus = moreAvailable ? 1 : 4;
    }
}
