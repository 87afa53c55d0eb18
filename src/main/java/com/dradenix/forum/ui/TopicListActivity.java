/*
 * Pages through TopicListRequest, PAGE_SIZE topics at a time from page 1, into one list that the
 * adapter also reads. loadTopics is the single way in: a refresh restarts at page 1 behind the
 * loading view, and a scroll reaching the last row asks for the next page. The loading flag keeps
 * at most one request out at a time. Each answer appends its page, moves pageIndex on only when
 * the page had topics, and sets noMore when a page is short or missing, which stops further scroll
 * loads until a refresh.
 */
package com.dradenix.forum.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.base.MJActivity;
import com.dradenix.forum.R;
import com.dradenix.forum.base.WrapAdapter;
import com.dradenix.forum.common.Constants;
import com.dradenix.http.mqn.TopicListRequest;
import com.dradenix.http.mqn.entity.TopicList;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.titlebar.MJTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * The topics of one coterie (extras coterie_id, coterie_name, coterie_color), or of one of its tags
 * when tag_id is given (titled with tag_name), newest first, a page
 * more each time the list is scrolled to its end. A topic's face opens its writer's home.
 */
public class TopicListActivity extends MJActivity {
    /**
     * A page shorter than this ends paging: answers of 20, 20 and 7 topics load three pages and
     * then stop.
     */
    private static final int PAGE_SIZE = 20;
    private static final int TYPE_COTERIE = 1;

    /**
     * Owned here and handed to the adapter, so adding or clearing topics and calling
     * notifyDataSetChanged is all a redraw needs.
     */
    private final List<TopicList.Topic> topics = new ArrayList<>();
    private MJMultipleStatusLayout statusLayout;
    private TopicAdapter adapter;
    private String coterieId;
    private String tagId;
    /**
     * The next page to ask for, counted from 1; a refresh sets it back to 1.
     */
    private int pageIndex = 1;
    /**
     * True while a request is out; set before the call and cleared in both callbacks.
     */
    private boolean loading;
    /**
     * Once true, scrolling loads nothing more; only an answer, such as a refresh's, sets it again.
     */
    private boolean noMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_list);
        coterieId = getIntent().getStringExtra(Constants.COTERIE_ID);
        tagId = getIntent().getStringExtra(Constants.TAG_ID);
        MJTitleBar titleBar = (MJTitleBar) findViewById(R.id.title_layout);
        // With a tag the title is the tag name, otherwise the coterie name; an empty name leaves
        // the title bar's own title.
        String name = getIntent().getStringExtra(TextUtils.isEmpty(tagId) ? Constants.COTERIE_NAME : Constants.TAG_NAME);
        if (!TextUtils.isEmpty(name)) {
            titleBar.setTitleText(name);
        }
        String color = getIntent().getStringExtra(Constants.COTERIE_COLOR);
        if (!TextUtils.isEmpty(color)) {
            try {
                // The extra is hex without '#', so "ff6600" becomes "#ff6600"; text parseColor
                // cannot read throws IllegalArgumentException, caught below.
                titleBar.setTitleColor(Color.parseColor("#" + color));
            } catch (IllegalArgumentException e) {
                // not a colour: the title keeps its own
            }
        }
        statusLayout = (MJMultipleStatusLayout) findViewById(R.id.status_layout);
        ListView listView = (ListView) findViewById(R.id.topic_listview);
        adapter = new TopicAdapter(topics);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Runs on every scroll callback where the last row is visible, e.g. first visible
                // 12 plus 8 visible reaches a total of 20. The empty check keeps scrolling from
                // loading before the first page or over an empty list; repeated calls are dropped
                // by the loading flag.
                if (!topics.isEmpty() && firstVisibleItem + visibleItemCount >= totalItemCount && !noMore) {
                    loadTopics(false);
                }
            }
        });
        statusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry is a full refresh from page 1, with the loading view.
                loadTopics(true);
            }
        });
        loadTopics(true);
    }

    private void loadTopics(final boolean refresh) {
        // A call while a request is out is dropped, not queued.
        if (loading) {
            return;
        }
        loading = true;
        if (refresh) {
            pageIndex = 1;
            statusLayout.showLoadingView();
        }
        TopicListRequest request = new TopicListRequest(pageIndex, PAGE_SIZE, coterieId, TYPE_COTERIE);
        if (!TextUtils.isEmpty(tagId)) {
            request.addKeyValue(Constants.TAG_ID, tagId);
        }
        request.execute(new MJHttpCallback<TopicList>() {
            @Override
            protected void onSuccess(TopicList data) {
                // Cleared before the finishing check so the flag never stays set.
                loading = false;
                if (isFinishing()) {
                    return;
                }
                if (refresh) {
                    // The old rows are cleared only when the refresh answer arrives, so they stay
                    // until it does.
                    topics.clear();
                }
                List<TopicList.Topic> page = data == null ? null : data.topic_list;
                if (page != null && !page.isEmpty()) {
                    topics.addAll(page);
                    // An empty page leaves pageIndex where it was.
                    ++pageIndex;
                }
                // A null or short page sets noMore; a full page of 20 keeps paging.
                noMore = page == null || page.size() < PAGE_SIZE;
                adapter.notifyDataSetChanged();
                if (topics.isEmpty()) {
                    statusLayout.showEmptyView();
                } else {
                    statusLayout.showContentView();
                }
            }

            @Override
            protected void onFailed(MJException e) {
                loading = false;
                // The error view shows only when there are no rows; a failed next page keeps the
                // rows and leaves noMore as it was, so the next scroll to the end tries the same
                // page again.
                if (!isFinishing() && topics.isEmpty()) {
                    statusLayout.showErrorView();
                }
            }
        });
    }

    private class TopicAdapter extends WrapAdapter<TopicList.Topic> {
        TopicAdapter(List<TopicList.Topic> data) {
            super(TopicListActivity.this, data);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_topic_list, parent, false);
            }
            // mData is the activity's topics list, so rows read what the last answer left.
            final TopicList.Topic topic = mData.get(position);
            ImageView face = (ImageView) convertView.findViewById(R.id.iv_topic_face);
            loadImage(face, topic.face);
            // A new listener on each bind, holding this row's topic, so a reused row opens the
            // right writer's home.
            face.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AccountProvider.getInstance().openUserCenterActivity(mContext, topic.sns_id);
                }
            });
            ((TextView) convertView.findViewById(R.id.tv_topic_nick)).setText(topic.nick);
            ((TextView) convertView.findViewById(R.id.tv_topic_content)).setText(topic.content);
            ((TextView) convertView.findViewById(R.id.tv_topic_time)).setText(DateFormat.format("yyyy-MM-dd HH:mm", topic.create_time));
            return convertView;
        }
    }
}
