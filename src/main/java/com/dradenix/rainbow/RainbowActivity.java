/*
 * Shows rainbow pictures fetched page by page with RainbowPictureRequest. load(true) fetches the
 * first page and load(false) the next one using pageCursor. The scroll listener calls load(false)
 * at the bottom of the list, guarded by hasMore and loading. Each response adds to pictures, the
 * list the adapter reads. onClick serves two kinds of view: the praise view, whose tag is the
 * picture, and the item, whose tag is its position. A successful praise is posted on the EventBus
 * and applied by refreshPraiseEvent, which this screen receives because useEventBus returns true.
 */
package com.dradenix.rainbow;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dradenix.base.MJActivity;
import com.dradenix.base.event.PraiseEvent;
import com.dradenix.http.snsforum.ClickPraiseRequest;
import com.dradenix.http.snsforum.RainbowPictureRequest;
import com.dradenix.http.snsforum.entity.ClickPraiseResult;
import com.dradenix.http.snsforum.entity.RainbowPicList;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.paraiseview.WaterFallPraiseView;
import com.dradenix.rainbow.waterfall.RainbowWaterfallViewHolder;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.router.MJRouter;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Rainbow pictures (route rainbow/rainbow) in a waterfall of two columns, page after page as it
 * ends. A picture opens its detail; its heart praises it, and a praise made anywhere shows here.
 */
public class RainbowActivity extends MJActivity implements View.OnClickListener {
    /**
     * The adapter reads positions straight from this list, so each change to it is followed by a
     * notify call on the adapter.
     */
    private final List<RainbowPicList.RainbowPic> pictures = new ArrayList<>();
    private MJMultipleStatusLayout statusLayout;
    /**
     * Cursor for the next page, taken from the last successful response; a first load sends an
     * empty cursor instead.
     */
    private String pageCursor = "";
    /**
     * True only when the last page came with a non-empty cursor and at least one picture.
     */
    private boolean hasMore;
    /**
     * Set while a request is running so scroll events don't start a second one.
     */
    private boolean loading;

    private final RecyclerView.Adapter<RainbowWaterfallViewHolder> adapter = new RecyclerView.Adapter<RainbowWaterfallViewHolder>() {
        @Override
        public RainbowWaterfallViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_waterfall_new, parent, false);
            // Each holder gets this activity as its click listener, plus the two dp values
            // converted to pixels.
            return new RainbowWaterfallViewHolder(view, RainbowActivity.this,
                    DeviceTool.dp2px(40f), DeviceTool.dp2px(10f));
        }

        @Override
        public void onBindViewHolder(RainbowWaterfallViewHolder holder, int position) {
            holder.bind(pictures.get(position), position);
        }

        @Override
        public int getItemCount() {
            return pictures.size();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rainbow);
        ((MJTitleBar) findViewById(R.id.rainbow_title)).setTitleText(R.string.rainbow_title);
        statusLayout = findViewById(R.id.rainbow_status);
        RecyclerView recyclerView = findViewById(R.id.rainbow_list);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // canScrollVertically(1) returning false means the list is at its bottom.
                if (hasMore && !loading && !rv.canScrollVertically(1)) {
                    load(false);
                }
            }
        });
        statusLayout.showLoadingView();
        load(true);
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    private void load(final boolean first) {
        loading = true;
        // A first load ignores pageCursor, so a retry after an error starts again from the top.
        new RainbowPictureRequest(first ? "" : pageCursor).execute(new MJHttpCallback<RainbowPicList>() {
            @Override
            protected void onSuccess(RainbowPicList result) {
                // A null or not-OK result is handled as a failure with a null exception.
                if (result == null || !result.OK()) {
                    onFailed(null);
                    return;
                }
                loading = false;
                if (first) {
                    // Clearing only on a first load keeps earlier pages while paging and drops
                    // them on a reload.
                    pictures.clear();
                }
                if (result.picture_list != null) {
                    pictures.addAll(result.picture_list);
                }
                pageCursor = result.page_cursor;
                // Example: a page with a non-empty cursor and 20 pictures keeps paging. An empty
                // cursor, or a null or empty picture_list, stops it.
                hasMore = !TextUtils.isEmpty(pageCursor) && result.picture_list != null && !result.picture_list.isEmpty();
                adapter.notifyDataSetChanged();
                // The empty view shows only when no picture is held at all, so an empty later page
                // keeps the pictures already shown.
                if (pictures.isEmpty()) {
                    statusLayout.showEmptyView();
                } else {
                    statusLayout.showContentView();
                }
            }

            @Override
            protected void onFailed(MJException e) {
                loading = false;
                // A failed later page shows nothing. Because loading is cleared and hasMore is
                // unchanged, reaching the bottom again retries it.
                if (first) {
                    statusLayout.showServerErrorView(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            statusLayout.showLoadingView();
                            load(true);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v instanceof WaterFallPraiseView) {
            // The praise view's tag holds the picture itself. A picture already praised is
            // ignored, so a second tap sends no request.
            final RainbowPicList.RainbowPic picture = (RainbowPicList.RainbowPic) v.getTag();
            if (picture == null || picture.is_praise) {
                return;
            }
            new ClickPraiseRequest(picture.id).execute(new MJHttpCallback<ClickPraiseResult>() {
                @Override
                protected void onSuccess(ClickPraiseResult result) {
                    if (result != null && result.OK()) {
                        // The picture isn't changed here; the posted PraiseEvent reaches
                        // refreshPraiseEvent through the bus, and that method updates it.
                        EventBus.getDefault().post(new PraiseEvent(picture.id, PraiseEvent.TYPE_RAINBOW));
                    }
                }

                @Override
                protected void onFailed(MJException e) {
                }
            });
            return;
        }
        Object tag = v.getTag();
        // Other views carry their position as tag. The bound check skips a position that a shorter
        // reloaded list no longer has.
        if (tag instanceof Integer && (Integer) tag < pictures.size()) {
            MJRouter.getInstance().build("newlive/pictureDetail")
                    .withLong("extra_data_picture_id", pictures.get((Integer) tag).id)
                    .start();
        }
    }

    /** A picture praised here or on its detail page shows as praised, with one more praise. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshPraiseEvent(PraiseEvent event) {
        // Only matching pictures not yet praised change, so the same event arriving twice counts
        // once. For example, praise_num 5 becomes 6, not 7.
        for (int i = 0; i < pictures.size(); i++) {
            RainbowPicList.RainbowPic picture = pictures.get(i);
            if (picture.id == event.id && !picture.is_praise) {
                picture.is_praise = true;
                picture.praise_num++;
                adapter.notifyItemChanged(i);
            }
        }
    }
}
