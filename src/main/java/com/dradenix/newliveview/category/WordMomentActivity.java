/*
 * Loads world-now pictures page by page into a two-column staggered grid whose adapter is a thin
 * shell over PictureItemPresenter, which holds the pictures and creates and binds the rows. load
 * is guarded by the loading and hasMore flags and runs once from onCreate, then each time
 * scrolling stops at the bottom; each page that arrives raises pageNo, keeps the server's
 * mul_callback for the next request and inserts the new range. The activity is registered on
 * EventBus from onCreate to onDestroy and rebinds all rows on a PraiseEvent.
 */
package com.dradenix.newliveview.category;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJActivity;
import com.dradenix.base.event.PraiseEvent;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.snsforum.WorldNowRequestV8;
import com.dradenix.http.snsforum.entity.WaterFallPicture;
import com.dradenix.http.snsforum.entity.WorldNowWaterFallPictureResult;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.PictureItemPresenter;
import com.dradenix.newliveview.base.view.WaterFallItemDecoration;
import com.dradenix.requestcore.MJSimpleCallback;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The world-now pictures (route newlive/wordMoment): the waterfall of the discover page on a page
 * of its own, a further page loaded when the list reaches its end.
 */
public class WordMomentActivity extends MJActivity implements PictureItemPresenter.PictureItemPresenterCallback {
    private static final int PAGE_SIZE = 20;
    private PictureItemPresenter presenter;
    private MJMultipleStatusLayout statusLayout;
    /**
     * Every adapter call goes to presenter, which onCreate assigns before the adapter is set on
     * the list.
     */
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return presenter.createPictureHolder(getLayoutInflater(), parent);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            presenter.bindHolder(holder, position);
        }

        @Override
        public int getItemCount() {
            return presenter.getPictureSize();
        }
    };
    private int pageNo = 1;
    /**
     * Value returned with the last page and sent with the next request; null for the first.
     */
    private String mulCallback;
    private boolean loading;
    private boolean hasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_moment);
        ((MJTitleBar) findViewById(R.id.title_layout)).setTitleText(R.string.world_moment);
        statusLayout = findViewById(R.id.status_layout);
        presenter = new PictureItemPresenter(this, this);
        RecyclerView list = findViewById(R.id.recycler_view);
        list.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        list.addItemDecoration(new WaterFallItemDecoration(DeviceTool.dp2px(4.5f)));
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // canScrollVertically(1) is false once the list cannot move further down, that is,
                // at its end.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
                    load();
                }
            }
        });
        EventBus.getDefault().register(this);
        statusLayout.showLoadingView();
        load();
    }

    private void load() {
        // Blocks a second request while one is running, and any request after an empty page.
        if (loading || !hasMore) {
            return;
        }
        loading = true;
        AreaInfo area = MJAreaManager.getCurrentArea();
        // With no current area, -1 is sent as the city id.
        new WorldNowRequestV8(PAGE_SIZE, pageNo, area == null ? -1 : area.cityId, mulCallback)
                .execute(new MJSimpleCallback<WorldNowWaterFallPictureResult>() {
                    @Override
                    protected void onSuccess(WorldNowWaterFallPictureResult result) {
                        loading = false;
                        // A missing or empty list ends paging; the empty view appears only if
                        // nothing was loaded before, so earlier pages stay on screen.
                        if (result.world_picture_list == null || result.world_picture_list.isEmpty()) {
                            hasMore = false;
                            if (presenter.getPictureSize() == 0) {
                                statusLayout.showEmptyView();
                            }
                            return;
                        }
                        mulCallback = result.mul_callback;
                        pageNo++;
                        // The insert starts at the old size: with 20 pictures shown and 20 new,
                        // rows 20 to 39 are inserted.
                        int start = presenter.getPictureSize();
                        for (WaterFallPicture picture : result.world_picture_list) {
                            presenter.addData(picture);
                        }
                        statusLayout.showContentView();
                        adapter.notifyItemRangeInserted(start, result.world_picture_list.size());
                    }

                    @Override
                    protected void onFailed(int code, String desc) {
                        loading = false;
                        // A failed later page keeps the list on screen; loading is reset and
                        // pageNo unchanged, so the next stop at the bottom asks for the same page
                        // again.
                        if (presenter.getPictureSize() == 0) {
                            statusLayout.showErrorView(R.string.server_error);
                        }
                    }
                });
    }

    @Override
    public void notifyDataChanged(int index, int count) {
        adapter.notifyItemRangeChanged(index, count);
    }

    /** A picture of the list was praised elsewhere: its row shows the count the presenter raised. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshPraiseEvent(PraiseEvent event) {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        presenter.onDestroy();
    }
}
