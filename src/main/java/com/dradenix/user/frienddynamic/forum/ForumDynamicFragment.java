/*
 * Shows a paged feed of followed users' posts in a RecyclerView, with a status layout covering the
 * screen for loading, empty and error states on the first page. Each load requests page mPage with
 * 20 items, filters the result in handleDynamicList and, when topic entries remain, fetches their
 * details in a second batch request before the adapter receives the page. Scrolling to the last
 * row loads the next page, guarded by mIsLoading and mNoMore. Pull to refresh resets the paging
 * fields and starts over from page 1. Activity results and EventBus posts pass changes back to the
 * adapter's rows.
 */
package com.dradenix.user.frienddynamic.forum;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.divider.ItemDivider;
import com.dradenix.http.mqn.GetBatchTopicListRequest;
import com.dradenix.http.ugc.DynamicListResquest;
import com.dradenix.http.ugc.bean.DynamicBean;
import com.dradenix.http.ugc.bean.DynamicListResp;
import com.dradenix.http.ugc.bean.TopicListResp;
import com.dradenix.http.ugc.bean.UserBean;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.BaseFragment;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.user.frienddynamic.forum.holderView.DynamicAction;
import com.dradenix.user.frienddynamic.forum.holderView.FooterHolder;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ForumDynamicFragment extends BaseFragment {
    private Context mContext;
    private MJMultipleStatusLayout mStatusLayout;
    private RecyclerView mRecyclerView;
    private BaseRecyclerAdapter mAdapter;
    /**
     * Page number for the next request; it starts at 1 and is incremented only after a page has
     * been handed to the adapter.
     */
    private int mPage = 1;
    /**
     * Stays true from the start of a load until the list request and any following topic request
     * have finished, so scrolling and retry cannot start a second request.
     */
    private boolean mIsLoading;
    /**
     * Set when a page comes back with no posts after filtering, and cleared only by
     * onPullToRefresh.
     */
    private boolean mNoMore = false;
    /**
     * Set when the response's fcount is between 0 and 5; nothing here resets it to false.
     */
    private boolean mIsRefreshHintEnabled = false;
    /**
     * Starts at -1 so the first time the list reaches position 0 counts as a change.
     */
    private int mLastFirstVisiblePosition = -1;

    private void initData(boolean isPullToRefresh) {
        // Set for every load, the first one included, so the list's first layout cannot ask for
        // the same page again while this one is in flight.
        mIsLoading = true;
        if (isPullToRefresh) {
            // The event value tells the two load kinds apart: "0" for a refresh or first load, "1"
            // for loading more.
            EventManager.getInstance().notifEvent(EVENT_TAG.ME_FRIENDS_CIRCLECITY_LOAD, "0");
        } else {
            EventManager.getInstance().notifEvent(EVENT_TAG.ME_FRIENDS_CIRCLECITY_LOAD, "1");
        }
        // A count of 1 is read as an empty list with only the footer row, so the full-screen
        // loading view is shown only before any content exists.
        if (mAdapter.getItemCount() == 1) {
            mStatusLayout.showLoadingView();
        }
        mAdapter.setBottomType(FooterHolder.TYPE_LOADING_MORE);
        new DynamicListResquest(mPage, 20, false).execute(new MJHttpCallback<DynamicListResp>() {
            @Override
            public void onSuccess(DynamicListResp value) {
                mStatusLayout.hideStatusView();
                mIsLoading = false;
                if (value != null && value.OK()) {
                    int attentionNum = value.fcount;
                    if (attentionNum >= 0 && attentionNum <= 5) {
                        mIsRefreshHintEnabled = true;
                    }
                    // This may remove entries from value.dynamicBeanList, so the emptiness test
                    // below sees the filtered list: a page whose type-1 posts all have other
                    // dynamic types counts as empty and sets mNoMore.
                    handleDynamicList(value);
                    ArrayList<DynamicBean> list = value.dynamicBeanList;
                    if (list == null || list.size() == 0) {
                        mNoMore = true;
                        //数据为空主要看动态的数据为空
                        if (mAdapter.getItemCount() <= 1) {
                            mStatusLayout.showEmptyView();
                        }
                    }
                } else {
                    // With content already on screen, the error goes in the footer row, which is
                    // the last adapter position, rather than replacing the list.
                    if (mAdapter.getItemCount() > 1) {
                        if (DeviceTool.isConnected()) {
                            mAdapter.setBottomType(FooterHolder.TYPE_SERVER_EXCEPTION);
                            mAdapter.notifyItemRangeChanged(mAdapter.getItemCount() - 1, 1);
                        } else {
                            mAdapter.setBottomType(FooterHolder.TYPE_LOADING_EXCEPTION);
                            mAdapter.notifyItemRangeChanged(mAdapter.getItemCount() - 1, 1);
                        }
                    } else {
                        if (DeviceTool.isConnected()) {
                            mStatusLayout.showServerErrorView();
                        } else {
                            mStatusLayout.showNetworkUnaviable();
                        }
                    }
                }
            }

            @Override
            protected void onFailed(MJException e) {
                mIsLoading = false;
                showLoadError();
                // The footer type is changed here without a notify call, so the footer row shows
                // it the next time it is bound.
                mAdapter.setBottomType(FooterHolder.TYPE_LOADING_EXCEPTION);
            }
        });
    }

    private void initEvent() {
        mStatusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before initData, which sets it again, and it makes repeated taps
                // do nothing while a request is running.
                if (!mIsLoading) {
                    mIsLoading = true;
                    initData(true);
                }
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int visibleItemPosition = manager.findFirstVisibleItemPosition();
                // The last visible position equals getItemCount() - 1 when the footer row is on
                // screen, which starts the next page.
                if (manager.findLastVisibleItemPosition() == manager.getItemCount() - 1 && !mIsLoading && !mNoMore) {
                    mIsLoading = true;
                    initData(false);
                }

                if (mNoMore) {
                    // Runs on every scroll event once the end is reached, so the footer keeps the
                    // bottom state.
                    mAdapter.setBottomType(FooterHolder.TYPE_LOADING_BOTTOM);
                }

                // Posts the hint only when the first visible row changes to 0, for example from 3
                // to 0, so staying at the top does not post again. mPage != 1 requires at least
                // one page to have reached the adapter.
                if (visibleItemPosition == 0
                        && visibleItemPosition != mLastFirstVisiblePosition
                        && mPage != 1
                        && mIsRefreshHintEnabled) {
                    EventBus.getDefault().post(new DynamicAction(null, 4));
                }
                mLastFirstVisiblePosition = visibleItemPosition;
            }
        });
    }

    @Override
    protected void init() {
        mContext = getActivity();
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.fragment_forum_dynamic_live, container, false);
        initView(rootView);
        initEvent();
        return rootView;
    }

    @Override
    protected void loadDataFirst() {
        initData(true);
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_ATTENTION_CIRCLE_SW);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        // Each request code reads its own extras: 2000 a user id, 3000 a picture id and comment
        // count, and 3001 a topic id that is passed on only when the praise flag is true.
        if (requestCode == 2000) {
            String snsId = data.getStringExtra("sns_id");
            mAdapter.attentionStatueChange(snsId);
        } else if (requestCode == 3000) {
            String picId = data.getStringExtra("picID");
            String commentCount = data.getStringExtra("comment_count");
            mAdapter.pictureActivityResult(picId, commentCount);
        } else if (requestCode == 3001) {
            String topicId = data.getStringExtra("input_topic_id");
            boolean isPraise = data.getBooleanExtra("input_topic_ispraise", false);
            if (isPraise) {
                mAdapter.topicActivityResult(topicId);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAdapter != null) {
            // Reports how many posts the adapter held, then unregisters the adapter before the
            // fragment goes away.
            EventManager.getInstance().notifEvent(EVENT_TAG.ME_FRIENDS_NUMPOSTS, mAdapter.getDynamicListSize());
            mAdapter.unRegister();
        }
    }

    public void onPullToRefresh() {
        // When offline nothing happens, so mPage and mNoMore keep their values.
        if (DeviceTool.isConnected()) {
            mNoMore = false;
            mPage = 1;
            initData(true);
        }
    }

    private void initView(View rootView) {
        mStatusLayout = (MJMultipleStatusLayout) rootView.findViewById(R.id.status_layout);
        mStatusLayout.showLoadingView();
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(manager);
        // The adapter receives the fragment itself.
        mAdapter = new BaseRecyclerAdapter(mContext, this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new ItemDivider(AppDelegate.getAppContext(), R.drawable.recyler_divider));
    }

    private void handleDynamicList(DynamicListResp value) {
        // Collects "id_type," pairs for topic posts, for example ids a (82) and b (83) give
        // "a_82,b_83,"; the trailing comma is cut before the request.
        StringBuilder topicStringBuilder = new StringBuilder("");   //用于存储请求出的dynamicID和type
        if (value.dynamicBeanList != null) {
            for (int i = 0; i < value.dynamicBeanList.size(); i++) {
                DynamicBean bean = value.dynamicBeanList.get(i);
                // Among type-1 entries only dynamic types 81, 82 and 83 are kept. After a removal
                // i is decremented so the entry moved into slot i is checked too.
                if (bean.type == 1) {
                    if (bean.dynamicType != 81
                            && bean.dynamicType != 82
                            && bean.dynamicType != 83) {
                        value.dynamicBeanList.remove(i);
                        i--;
                    } else if (bean.dynamicType == 82 || bean.dynamicType == 83) {
                        topicStringBuilder.append(bean.dynamicId).append("_").append(bean.dynamicType).append(",");
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(topicStringBuilder.toString())) {
            //存在话题类动态，先批量请求话题详情再更新
            fillTopicInfo(topicStringBuilder.substring(0, topicStringBuilder.length() - 1), value);
        } else {
            ArrayList<DynamicBean> list = value.dynamicBeanList;
            // A page with no posts and a non-null, empty user list is treated as a load error.
            // mPage is not advanced, so the same page is asked for again.
            if (list != null && list.size() == 0) {
                ArrayList<UserBean> followList = value.userBeanList;
                if (followList != null && followList.size() == 0) {
                    showLoadError();
                    return;
                }
            }
            mAdapter.updata(value, mPage);
            mPage++;
        }
    }

    private void fillTopicInfo(String dynamicIds, final DynamicListResp dynamicResp) {
        if (null == dynamicResp) {
            return;
        }
        // initData's callback has already cleared the flag, so it is set again to block paging
        // until the topic details arrive.
        mIsLoading = true;
        new GetBatchTopicListRequest(dynamicIds).execute(new MJHttpCallback<TopicListResp>() {
            @Override
            public void onSuccess(TopicListResp value) {
                mIsLoading = false;
                // The list is non-null here because topic ids were found in it.
                for (int i = 0; i < dynamicResp.dynamicBeanList.size(); i++) {
                    boolean hasTopic = false;
                    DynamicBean bean = dynamicResp.dynamicBeanList.get(i);
                    if (bean.dynamicType == 82 || bean.dynamicType == 83) {
                        if (value != null && value.list != null) {
                            for (int j = 0; j < value.list.size(); j++) {
                                if (bean.dynamicId.equals(value.list.get(j).id)) {
                                    hasTopic = true;
                                    // Removing and then adding at index i puts the topic detail in
                                    // the original post's place and keeps the feed order.
                                    dynamicResp.dynamicBeanList.remove(i);
                                    DynamicBean topicBean = value.list.get(j);
                                    // The detail object takes the post's type and dynamic type,
                                    // and its comment count, praise count and praise flag are
                                    // copied into the fields the feed rows use.
                                    topicBean.type = bean.type;
                                    topicBean.dynamicType = bean.dynamicType;
                                    topicBean.replyNum = topicBean.comment_count;
                                    topicBean.praiseNum = topicBean.praise_count;
                                    topicBean.hasPraised = topicBean.is_praise;
                                    dynamicResp.dynamicBeanList.add(i, topicBean);
                                    break;
                                }
                            }
                            if (!hasTopic) {
                                //绝对指向topic body是空的情形
                                dynamicResp.dynamicBeanList.remove(i--);
                            }
                        } else {
                            // With no topic list in the response, every 82 or 83 entry is dropped;
                            // i-- keeps the next entry from being skipped.
                            dynamicResp.dynamicBeanList.remove(i--);
                        }
                    }
                }
                //这里可能出现的情况是请求出来的数据全部是飞指向的topic，所以动态的长度可能为0，这时应该去判断用户的个数，如果用户的个数为0，不更新界面
                if (dynamicResp.dynamicBeanList.size() == 0) {
                    ArrayList<UserBean> followList = dynamicResp.userBeanList;
                    if (followList != null && followList.size() == 0) {
                        showLoadError();
                        return;
                    }
                }
                mAdapter.updata(dynamicResp, mPage);
                mPage++;
            }

            @Override
            protected void onFailed(MJException e) {
                mIsLoading = false;
                showLoadError();
                mAdapter.setBottomType(FooterHolder.TYPE_LOADING_EXCEPTION);
            }
        });
    }

    private void showLoadError() {
        // Before any page has been applied the error fills the screen, offline or server error by
        // connectivity; on later pages only a toast is shown.
        if (mPage == 1) {
            if (mStatusLayout != null) {
                if (!DeviceTool.isConnected()) {
                    mStatusLayout.showNoNetworkView();
                } else {
                    mStatusLayout.showServerErrorView();
                }
            }
        } else {
            ToastTool.showToast(R.string.network_connect_fail);
        }
    }
}
