/*
 * Shows one forum's topics in a pull-to-refresh list, with a separate hot-topic list, and loads
 * further pages as the user scrolls to the bottom. initView builds the list, its footer and the
 * adapter, and initData and initEvent then use those views. The first onResume starts a refresh,
 * and the pull listener sends it to loadTopicList. loadTopicList merges each response into the
 * shared topics and hotTopics lists, skipping repeated ids, and then notifies the adapter. Drafts
 * typed in a topic screen are copied back onto the matching entries when that screen returns.
 */
package com.dradenix.forum.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dradenix.forum.R;
import com.dradenix.forum.base.ForumBaseActivity;
import com.dradenix.forum.common.ForumUtil;
import com.dradenix.http.mqn.TopicListRequest;
import com.dradenix.http.mqn.entity.Coterie;
import com.dradenix.http.mqn.entity.TopicList;
import com.dradenix.pulltorefresh.PullRefresher;
import com.dradenix.pulltorefresh.PullToFreshContainer;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Also receives results from the long-press dialog opened on a topic, because it passes itself as
 * that dialog's listener.
 */
public class CityTopicActivity extends ForumBaseActivity implements View.OnClickListener, CommonLongClickDialog.OnLongClickResultListener{

    private PullToFreshContainer pullRefreshContainer;
    private CityTopicListAdapter topicAdapter;
    private ListView topicListView;
    /**
     * Both lists are handed to the adapter in initView, so every change is followed by
     * notifyDataSetChanged.
     */
    private List<TopicList.Topic> topics = new ArrayList<>();
    private List<TopicList.Topic> hotTopics = new ArrayList<>();
    /**
     * Lets only the first onResume start a refresh, so returning from another screen keeps the
     * loaded pages.
     */
    private boolean needsInitialRefresh = true;
    /**
     * Page to request next; reset to 1 by a refresh and advanced only after a non-empty page
     * arrives.
     */
    private int pageIndex = 1;
    /**
     * Set while a request is in flight, so scrolling and pulling cannot start a second,
     * overlapping load.
     */
    private boolean loadingTopics;
    private TextView newTopicView;
    private String forumId;
    public ArrayList<Coterie> list  = new ArrayList<>();
    /**
     * Set in onDestroy so that late network callbacks return without touching views.
     */
    private boolean destroyed;
    private LinearLayout bottomLoadingView;
    private TextView loadingInfoView;
    private ProgressBar loadingProgressBar;
    /**
     * Set when a page comes back empty or without a topic list; the scroll listener then stops
     * asking for pages until a refresh clears it.
     */
    private boolean noMoreTopics;
    /**
     * Epoch milliseconds from initData, compared with each topic's create_time in isNotInImgShow.
     */
    protected long mDate;

    @Override
    public void onReply() {

    }

    @Override
    public void onDeleteSuccessListener(String mTopicID) {

    }

    /**
     * A refresh restarts at page 1 and replaces both lists, while a non-refresh call appends the
     * next page.
     */
    private void loadTopicList(final boolean refresh) {
        // A pull that arrives during a load still has to close the refresh indicator, or it would
        // keep spinning.
        if (loadingTopics) {
            if (refresh) {
                pullRefreshContainer.onComplete();
            }
            return;
        }
        loadingTopics = true;
        if (refresh) {
            pageIndex = 1;
        }
        new TopicListRequest(pageIndex, 4, forumId, 2).execute(new MJHttpCallback<TopicList>() {
            @Override
            public void onSuccess(TopicList data) {
                if (destroyed) {
                    return;
                }
                if (data != null) {
                    if (data.topic_list != null) {
                        if (refresh) {
                            noMoreTopics = false;
                            // The lists are cleared only once data arrives, so a failed refresh
                            // keeps the old content on screen.
                            topics.clear();
                            hotTopics.clear();
                        }
                        ArrayList<TopicList.Topic> filteredList = new ArrayList<>();
                        // Drops any incoming topic whose id is already listed, e.g. listed ids a,b
                        // and response b,c adds only c; this covers pages that shift between
                        // requests.
                        for (int i = 0; i < data.topic_list.size(); i++) {
                            boolean duplicated = false;
                            for (int j = 0; j < topics.size(); j++) {
                                if (data.topic_list.get(i).id.equals(topics.get(j).id)) {
                                    duplicated = true;
                                    break;
                                }
                            }
                            if (!duplicated) {
                                filteredList.add(data.topic_list.get(i));
                            }
                        }
                        topics.addAll(filteredList);
                        // The buffer is reused for the hot list, so it must be emptied after the
                        // topics are added.
                        filteredList.clear();
                        // A null hot_list just skips this loop and leaves hotTopics as it is.
                        for (int i = 0; data.hot_list != null && i < data.hot_list.size(); i++) {
                            boolean duplicated = false;
                            for (int j = 0; j < hotTopics.size(); j++) {
                                if (data.hot_list.get(i).id.equals(hotTopics.get(j).id)) {
                                    duplicated = true;
                                    break;
                                }
                            }
                            if (!duplicated) {
                                filteredList.add(data.hot_list.get(i));
                            }
                        }
                        hotTopics.addAll(filteredList);
                        // An empty page marks the end of paging; otherwise the footer shows and
                        // the next call asks for the following page.
                        if (data.topic_list.size() == 0) {
                            bottomLoadingView.setVisibility(View.INVISIBLE);
                            noMoreTopics = true;
                        } else {
                            bottomLoadingView.setVisibility(View.VISIBLE);
                            ++pageIndex;
                        }
                    } else {
                        bottomLoadingView.setVisibility(View.INVISIBLE);
                        noMoreTopics = true;
                    }
                }
                // Only a refresh needs the pull indicator closed; a scroll-triggered load never
                // opens it.
                if (refresh) {
                    pullRefreshContainer.onComplete();
                }
                loadingTopics = false;
                // Runs even when data is null, so the list redraws after any successful reply.
                topicAdapter.notifyDataSetChanged();
            }

            @Override
            protected void onFailed(MJException e) {
                // On failure pageIndex is unchanged, so the next scroll or pull asks for the same
                // page again.
                if (destroyed) {
                    return;
                }
                if (refresh) {
                    pullRefreshContainer.onComplete();
                }
                loadingTopics = false;
            }
        });
    }

    @Override
    protected void initData() {
        try {
            final String title = getIntent().getStringExtra("city_topic_title");
            // Hides the new-topic button when the screen is opened with this flag.
            if (getIntent().getBooleanExtra("city_topic_from_location", false)){
                newTopicView.setVisibility(View.INVISIBLE);
            }
            if (!TextUtils.isEmpty(title)) {
                // Replaces the default title that initView set, but only when a title is supplied.
                mTitleName.setText(title);
            }
            this.forumId = getIntent().getStringExtra("forum_id");
            // May be null; onClick checks for that before opening the coterie picker.
            this.list = getIntent().getParcelableArrayListExtra("coterie_list");
            // topics created before this time are treated as not in image show
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            String imageShowTime = "2015/04/23 11:00";
            // Turns the fixed string into milliseconds; if parsing fails, mDate keeps its earlier
            // value.
            mDate = formatter.parse(imageShowTime).getTime();
        } catch (ParseException e) {
        }
    }

    @Override
    protected void initEvent() {
        topicAdapter.setOnTopicListener(new TopicListAdapter.OnTopicListener() {
            @Override
            public boolean isNotInImgShow(TopicList.Topic topic) {
                // True when the topic was created before mDate.
                return topic.create_time < mDate;
            }

            @Override
            public void onFaceClickListener(TopicList.Topic topic) {
                ForumUtil.goHome(CityTopicActivity.this, topic.sns_id);
            }

            @Override
            public void onItemClickListener(TopicList.Topic topic, int postion) {
                // Passes the topic's unsent draft so the topic screen can restore it; request code
                // 184 is matched in onActivityResult.
                Intent topicIntent = new Intent(CityTopicActivity.this, TopicActivity.class);
                topicIntent.putExtra("topic_id", topic.id);
                topicIntent.putExtra("input_content", topic.mInput);
                topicIntent.putExtra("input_at_info_list", topic.mAtInfoList);
                topicIntent.putExtra("input_image_list", topic.mImageList);
                startActivityForResult(topicIntent, 184);

            }

            @Override
            public void onItemLongClickListener(TopicList.Topic topic) {
                CommonLongClickDialog.showTopicLongClickDialog(CityTopicActivity.this,topic,false,CityTopicActivity.this);
            }

            @Override
            public void onTagClickListener(TopicList.Topic topic) {
                Intent i = new Intent(CityTopicActivity.this, SingleTagTopicListActivity.class);
                i.putExtra("tag_id", topic.tag_id);
                i.putExtra("tag_name", topic.tag_name);
                i.putExtra("coterie_id", topic.coterie_id);
                startActivity(i);
            }
        });
        pullRefreshContainer.setOnRefreshListener(new PullRefresher.OnContainerRefreshListener() {
            @Override
            public void onContainerRefresh() {
                // A pull always reloads from the first page.
                loadTopicList(true);
            }

            @Override
            public void onRefreshComplete() {

            }
        });

        topicListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads when the last row, which can be the footer, becomes visible, e.g. first 3
                // + visible 2 >= total 5; an empty topics list prevents paging before the first
                // page has loaded.
                if (topics.size() > 0 && totalItemCount != 0) {
                    if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                        if (!loadingTopics && !noMoreTopics) {
                            loadTopicList(false);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void initView() {
        initTitleBar();
        mTitleName.setText(R.string.city_topic);
        View menuNewTopicView = LayoutInflater.from(this).inflate(R.layout.menu_new_topic, null);
        newTopicView = (TextView) menuNewTopicView.findViewById(R.id.tv_new_topic);
        newTopicView.setOnClickListener(this);
        setCustomView(menuNewTopicView);

        topicListView = (ListView) findViewById(R.id.hot_topic_listview);
        topicListView.setDivider(null);
        topicListView.setDividerHeight(0);
        topicListView.setSelector(R.color.transparent);
        pullRefreshContainer = (PullToFreshContainer) findViewById(R.id.pulltofresh);
        // The footer shows a fixed message with its progress bar hidden; it stays gone until a
        // page arrives.
        bottomLoadingView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.bottom_loading_more, null);
        loadingInfoView = (TextView) bottomLoadingView.findViewById(R.id.tv_loading_info);
        loadingProgressBar = (ProgressBar) bottomLoadingView.findViewById(R.id.pb_loading_info);
        loadingProgressBar.setVisibility(View.GONE);
        loadingInfoView.setText(R.string.return_to_root_forum_for_more_content);
        bottomLoadingView.setVisibility(View.GONE);
        topicListView.addFooterView(bottomLoadingView);
        // The adapter receives both lists, and loadTopicList keeps changing them after this point.
        topicAdapter = new CityTopicListAdapter(topics,hotTopics,this);
        topicListView.setAdapter(topicAdapter);

    }

    @Override
    protected void initWindow() {
        setContentView(R.layout.activity_city_topic);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the topic screen opened in onItemClickListener carry the draft extras.
        if (RESULT_OK == resultCode && 184 == requestCode){
            String topic_id = data.getStringExtra("input_topic_id");
            // A topic can appear in both lists, so the draft is copied onto the first match in
            // each.
            for (int i = 0; i< topics.size(); i++){
                if (topics.get(i).id.equals(topic_id)){
                    topics.get(i).mInput = data.getStringExtra("input_content");
                    topics.get(i).mAtInfoList = (ArrayList) data.getSerializableExtra("input_at_info_list");
                    topics.get(i).mImageList = (ArrayList) data.getSerializableExtra("input_image_list");
                    break;
                }
            }
            for (int i = 0; i < hotTopics.size(); i++){
                if (hotTopics.get(i).id.equals(topic_id)){
                    hotTopics.get(i).mInput = data.getStringExtra("input_content");
                    hotTopics.get(i).mAtInfoList = (ArrayList) data.getSerializableExtra("input_at_info_list");
                    hotTopics.get(i).mImageList = (ArrayList) data.getSerializableExtra("input_image_list");
                    return;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_new_topic) {
            if (ForumUtil.isSnsLogin()){
                // With no coterie list the click does nothing, since a new topic needs a coterie
                // to be chosen.
                if (list!=null&&list.size()>0){
                    Intent intent = new Intent(this,NewTopicSelectCoterieActivity.class);
                    intent.putExtra("coterie_list",list);
                    startActivity(intent);
                } else {
                    return;
                }
            } else {
                // Users who are not signed in are sent to login instead of the coterie picker.
                ForumUtil.startLoginUI(this);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after every return to the screen; clearing the flag keeps this automatic
        // refresh to the first time.
        if (needsInitialRefresh) {
            pullRefreshContainer.doRefresh();
            needsInitialRefresh = false;
        }
    }
}
