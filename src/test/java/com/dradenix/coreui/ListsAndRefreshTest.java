package com.dradenix.coreui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.badge.BadgeBuilder;
import com.dradenix.badge.BadgeType;
import com.dradenix.badge.BadgeView;
import com.dradenix.badge.RedPointData;
import com.dradenix.pulltorefresh.PullRefresher;
import com.dradenix.pulltorefresh.PullToFreshContainer;
import com.dradenix.recyclerviewpager.RecyclerViewPager;
import com.dradenix.redpoint.RedPointManager;
import com.dradenix.scrollview.ScrollViewMonitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Pull to refresh, paging, scroll stops and badges. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ListsAndRefreshTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void refreshStartsOnceAndCompletionIsReported() {
        PullToFreshContainer container = new PullToFreshContainer(activity);
        container.addView(new FrameLayout(activity));
        final List<String> calls = new ArrayList<>();
        container.setOnRefreshListener(new PullRefresher.OnContainerRefreshListener() {
            @Override
            public void onContainerRefresh() {
                calls.add("refresh");
            }

            @Override
            public void onRefreshComplete() {
                calls.add("complete");
            }
        });
        container.doRefresh();
        container.doRefresh();
        assertTrue(container.isRefreshing());
        container.onComplete();
        container.onComplete();
        assertFalse(container.isRefreshing());
        assertEquals(List.of("refresh", "complete"), calls);

        container.doRefreshWithOutListener();
        assertTrue(container.isRefreshing());
        assertEquals(2, calls.size());
    }

    @Test
    public void pagerTellsListenersOfPageChanges() {
        RecyclerViewPager pager = new RecyclerViewPager(activity);
        final List<int[]> changes = new ArrayList<>();
        pager.addOnPageChangedListener((oldPosition, newPosition) -> changes.add(new int[]{oldPosition, newPosition}));
        pager.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        pager.scrollToPosition(2);
        pager.scrollToPosition(2);
        assertEquals(1, changes.size());
        assertEquals(0, changes.get(0)[0]);
        assertEquals(2, changes.get(0)[1]);
        assertEquals(2, pager.getCurrentPosition());
    }

    @Test
    public void scrollMonitorReportsTheStopOnceThePositionHolds() {
        ScrollViewMonitor monitor = new ScrollViewMonitor(activity);
        activity.setContentView(monitor);
        final int[] stops = new int[1];
        monitor.setOnScrollListener(new ScrollViewMonitor.OnScrollListener() {
            @Override
            public void onScroll(int scrollY) {
            }

            @Override
            public void onScrollStopped() {
                stops[0]++;
            }
        });
        monitor.startScrollerTask();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(150));
        assertEquals(1, stops[0]);
    }

    @Test
    public void countBadgeFollowsUnreadMessagesAndOfflineClears() {
        RedPointData data = RedPointData.getInstance();
        data.clearReadedMessage(BadgeType.MESSAGE_TOTAL);
        data.setMsgNum("1", 2);
        data.setMsgNum(RedPointData.TYPE_XIAOMO, 3);
        assertEquals(5, data.getMsgNumByType(BadgeType.MESSAGE_TOTAL));
        assertEquals(3, data.getMsgNumByType(BadgeType.MESSAGE_XIAOMO_COUNT));

        FrameLayout root = new FrameLayout(activity);
        TextView tab = new TextView(activity);
        root.addView(tab);
        activity.setContentView(root);
        BadgeView badge = BadgeBuilder.context(activity).style(11).type(BadgeType.MESSAGE_TOTAL).targetView(tab).build();
        badge.show();
        assertEquals("5", badge.getText().toString());

        RedPointManager.getInstance().addOffLineClearMsgCountType("1");
        RedPointManager.getInstance().loadUnRedPoint();
        assertEquals("3", badge.getText().toString());

        data.clearReadedMessage(BadgeType.MESSAGE_XIAOMO_COUNT);
        assertEquals(android.view.View.GONE, badge.getVisibility());
    }
}
