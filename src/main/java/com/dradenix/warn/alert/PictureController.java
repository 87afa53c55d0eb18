/*
 * Builds and drives a paged two-column picture grid. onCreatedView inflates picture_list, wires a
 * StaggeredGridLayoutManager, the spacing decoration and a PictureAdapter, then starts the first
 * load. loadData sends a cursor-paged request and sets the adapter's footer status from the
 * outcome: 1 while loading more, 2 on failure, 5 when offline, and 3 or 4 through setHasMore. A
 * scroll reaching idle and loadMore both use the same near-end test, and the loading flag stops
 * overlapping requests.
 */
package com.dradenix.warn.alert;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dradenix.http.snsforum.AbsWaterFallPictureRequest;
import com.dradenix.http.snsforum.PromotionHotPictureRequest;
import com.dradenix.http.snsforum.entity.WaterFallPicture;
import com.dradenix.http.snsforum.entity.WaterFallPictureResult;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.viewcontrol.MJViewControl;
import com.dradenix.warn.R;

import java.util.List;

public class PictureController extends MJViewControl<List<WaterFallPicture>> {
    private PictureAdapter adapter;
    public static final int PICTURE_HOT = 0;
    public static final int PICTURE_NEW = 1;
    /**
     * Becomes false once a page returns fewer than PAGE_LENGTH entries or none, which stops both
     * near-end triggers.
     */
    private boolean hasMore = true;
    /**
     * The cursor returned by the last successful page; null asks for the first page.
     */
    private String pageCursor;
    public static final int PAGE_LENGTH = 20;
    private RecyclerView recyclerView;
    protected MJMultipleStatusLayout mStatusLayout;
    /**
     * Handed to the adapter once in onCreatedView to choose the address line limit.
     */
    private int type = PICTURE_HOT;
    protected long mId;
    private Context context;

    public PictureController(Context context, long id) {
        super(context);
        this.context = context;
        this.mId = id;
    }

    @Override
    protected int getResLayoutId() {
        return R.layout.picture_list;
    }

    /**
     * Set just before a request is sent and cleared in its callbacks, so calls made in the
     * meantime return at once.
     */
    private boolean loading;

    public void loadData(final boolean refresh) {

        MJLogger.e("PictureController", loading + "");
        if (loading) {
            return;
        }
        // When offline no request is sent; if rows are already shown, the footer switches to
        // status 5.
        if (!DeviceTool.isConnected()) {
            if (adapter.hasData()) {
                adapter.refreshStatus(5);
            }
            return;
        }
        if (refresh) {
            // Clearing the cursor makes the request start again from the first page.
            pageCursor = null;
        }
        loading = true;
        // Shadows the field: a refresh asks for PICTURE_HOT (0) and a paging call asks for
        // PICTURE_NEW (1).
        int type = refresh ? PICTURE_HOT : PICTURE_NEW;
        createRequest(mId, type, PAGE_LENGTH, pageCursor).execute(new MJHttpCallback<WaterFallPictureResult>() {
            @Override
            protected void onFailed(MJException e) {
                // With nothing shown, the whole screen switches to the error view; otherwise the
                // content stays and only the footer goes to status 2.
                if (adapter.getItemCount() == 0) {
                    if (mStatusLayout != null) {
                        mStatusLayout.showErrorView();
                    }
                } else {
                    if (mStatusLayout != null) {
                        mStatusLayout.showContentView();
                    }
                    if (adapter != null) {
                        adapter.refreshStatus(2);
                    }
                }
                loading = false;
            }

            @Override
            protected void onSuccess(WaterFallPictureResult pictureResult) {
                if (mStatusLayout == null) {
                    return;
                }
                mStatusLayout.showContentView();

                // Captured before any change so the inserted range can be worked out from the
                // difference afterwards.
                int oldItemCount = adapter.getItemCount();
                if (pictureResult != null && pictureResult.picture_list != null && pictureResult.picture_list.size() > 0) {
                    adapter.setMode(0);

                    pageCursor = pictureResult.page_cursor;
                    if (refresh) {
                        adapter.clearData();
                    }
                    // A full page means another may follow: 20 entries keep hasMore true, while 13
                    // set it to false.
                    hasMore = pictureResult.picture_list.size() >= PAGE_LENGTH;
                    adapter.setHasMore(hasMore);
                    if (refresh) {
                        // A refresh redraws everything and returns early, skipping the range
                        // insert below.
                        adapter.notifyDataSetChanged();
                        loading = false;
                        return;
                    }
                } else {
                    hasMore = false;
                    adapter.setHasMore(false);
                }
                // For example, 21 rows before and 41 after inserts 20 rows starting at 21; an
                // unchanged count inserts nothing.
                adapter.notifyItemRangeInserted(oldItemCount, adapter.getItemCount() - oldItemCount);
                loading = false;
            }
        });

    }

    /**
     * Package-private factory for the page request; it receives the id, the type, the page size
     * and the cursor unchanged.
     */
    AbsWaterFallPictureRequest createRequest(long id, int type, int page_len, String page_cursor) {
        return new PromotionHotPictureRequest(id, type, page_len, page_cursor);
    }

    public void loadMore() {
        // Uses the same test as the scroll listener. The array has two slots to match the two
        // spans, and the larger value is the furthest fully visible row in either column. With 21
        // rows, reaching position 18 starts the next page.
        StaggeredGridLayoutManager layoutManager = ((StaggeredGridLayoutManager) recyclerView.getLayoutManager());
        if (layoutManager != null) {
            int[] into = new int[2];
            layoutManager.findLastCompletelyVisibleItemPositions(into);
            if (Math.max(into[0], into[1]) >= adapter.getItemCount() - 3 && hasMore) {
                adapter.refreshStatus(1);
                loadData(false);
            }
        }
    }


    @Override
    protected void onCreatedView(View view) {
        recyclerView = view.findViewById(R.id.rv);
        mStatusLayout = view.findViewById(R.id.v_status);
        // The adapter must exist before loadData(true) below, because the offline path calls
        // adapter.hasData().
        adapter = new PictureAdapter(context);
        adapter.setType(type);
        // The no-argument decoration falls back to GlobalUtils.mMarginSmall as the column gap.
        recyclerView.addItemDecoration(new WaterFallItemDecoration());
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                MJLogger.e("onScrollStateChanged", "" + newState);
                // Checked only when scrolling stops, so a fling triggers at most one load when it
                // settles.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    StaggeredGridLayoutManager layoutManager = ((StaggeredGridLayoutManager) PictureController.this.recyclerView.getLayoutManager());
                    if (layoutManager != null) {
                        MJLogger.e("onScrollStateChanged", "" + newState);
                        int[] into = new int[2];
                        layoutManager.findLastCompletelyVisibleItemPositions(into);
                        if (Math.max(into[0], into[1]) >= adapter.getItemCount() - 3 && hasMore) {
                            adapter.refreshStatus(1);
                            loadData(false);
                        }
                    }
                }

            }


        });

        // The first load runs as a refresh, so any old cursor is dropped.
        loadData(true);
    }

    /**
     * Left empty; the list fills through loadData rather than through this bind.
     */
    @Override
    protected void onBindViewData(List<WaterFallPicture> keywords) {
    }
}
