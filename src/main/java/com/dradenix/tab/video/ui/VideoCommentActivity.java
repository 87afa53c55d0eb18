/*
 * Shows a slide-up panel of comments for one video, identified by the id in the launch intent, and
 * lets the user page through, add, reply to, praise, copy and delete comments. onCreate binds the
 * views, then builds the adapter and CommentPresenter, then requests the first page. The adapter
 * calls back through userHandlerListener for paging, praise and long-press menus, and the
 * presenter calls back with the typed text, which addComment sends. Load, add and delete each have
 * an in-flight flag that drops repeat calls, and onDestroy cancels whichever of those requests is
 * still pending. The comment count is posted as a VideoCommentEvent whenever a load returns
 * comments or an add or delete succeeds.
 */
package com.dradenix.tab.video.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.base.MJActivity;
import com.dradenix.http.snsforum.ILiveViewComment;
import com.dradenix.http.snsforum.LiveViewCommentImpl;
import com.dradenix.http.videotab.VideoAddCommentRequest;
import com.dradenix.http.videotab.VideoCommentPraiseRequest;
import com.dradenix.http.videotab.VideoCommentRequest;
import com.dradenix.http.videotab.VideoDeleteCommentRequest;
import com.dradenix.http.videotab.entity.VideoAddCommentResult;
import com.dradenix.http.videotab.entity.VideoComment;
import com.dradenix.http.videotab.entity.VideoCommentResult;
import com.dradenix.http.videotab.entity.VideoReplyComment;
import com.dradenix.mjweather.ipc.view.ActionDownListenerLinearLayout;
import com.dradenix.mjweather.ipc.view.liveviewcomment.CommentPraiseView;
import com.dradenix.mjweather.ipc.view.liveviewcomment.MenuPopWindow;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newliveview.base.utils.GlobalUtils;
import com.dradenix.newliveview.comment.CommentPresenter;
import com.dradenix.requestcore.MJBaseRequest;
import com.dradenix.requestcore.MJSimpleCallback;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tab.video.R;
import com.dradenix.tab.video.adapter.VideoCommentAdapter;
import com.dradenix.tab.video.event.FullScreenEvent;
import com.dradenix.tab.video.event.VideoCommentEvent;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as its own click listener for the close button, the header and the comment button (see
 * onClick).
 */
public class VideoCommentActivity extends MJActivity implements View.OnClickListener {
    /**
     * Page direction passed to VideoCommentRequest. PAGE_PAST_NEW also clears mPageCursor, so
     * loading restarts from the first page, while PAGE_PAST_NEXT continues from the cursor saved
     * by the last successful load.
     */
    public static final int PAGE_PAST_NEXT = 1;
    public static final int PAGE_PAST_NEW = 0;
    //每页请求的条数据
    public static final int PAGE_LENGTH = 20;
    /**
     * Intent extra keys read in initEvent; a missing KEY_ID leaves videoId at 0 and a missing
     * KEY_IS_FROM_CHOICE leaves isFromChoice false.
     */
    public static final String KEY_ID = "key_id";
    public static final String KEY_IS_FROM_CHOICE = "key_is_from_choice";
    //视频Id
    private long videoId;
    //评论数
    private int commentNumber;
    //评论当前获取到的页号
    public String mPageCursor;
    //是否正在评论数据的请求
    private boolean isLoadingComments;
    //评论数据网络请求
    private VideoCommentRequest commentRequest;
    //是否正在添加评论
    private boolean isAddingComment;
    //添加评论
    private VideoAddCommentRequest addCommentRequest;

    /**
     * True while a delete request is in flight; deleteComment ignores calls while it is set, and
     * onDestroy cancels the request only when it is set.
     */
    private boolean isDeletingComment;
    //删除请求类
    private VideoDeleteCommentRequest deleteCommentRequest;

    private RecyclerView recyclerView;
    //评论列表adapter
    private VideoCommentAdapter adapter;
    //评论输入类
    private CommentPresenter commentPresenter;
    //长按显示menu 样式
    private MenuPopWindow menuPopWindow;
    //主布局
    private ActionDownListenerLinearLayout rootLayout;
    //评论页状态管理类
    private MJMultipleStatusLayout statusLayout;
    //是否从精选页进入
    private boolean isFromChoice;

    /**
     * contentView is the panel that onResume slides in and close slides out.
     */
    private View contentView;
    private TextView commentNumView;

    /**
     * Shown when a load finds no comments and the list is empty, or when the last item is deleted;
     * hidden before a load into an empty list and before the first comment is added.
     */
    private View emptyView;

    /**
     * Makes the slide-in animation in onResume run on the first resume only, not on later resumes.
     */
    private boolean hasAnimatedIn;

    //评论列表用户操作回调
    private VideoCommentAdapter.OnUserHandlerListener userHandlerListener = new VideoCommentAdapter.OnUserHandlerListener() {
        @Override
        public void loadMore() {
            // Requests the next page; loadData drops the call if a load is already running.
            loadData(PAGE_PAST_NEXT);
        }

        @Override
        public void onCommentPraise(CommentPraiseView view, VideoComment comment) {
            praiseComment(view, comment);
        }

        @Override
        public void showMenuPopWindow(View view, ILiveViewComment comment) {
            showCommentMenuPopWindow(view, comment);
        }
    };


    @Override
    protected boolean needTransparentStatusBar() {
        return false;
    }

    //网络请求错误的重试回调
    private View.OnClickListener errorRetryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Set on the server-error view; a retry always reloads from the first page.
            loadData(PAGE_PAST_NEW);
        }
    };

    //评论输入框回调
    private CommentPresenter.CommentPresenterCallback presenterCallback = new CommentPresenter.CommentPresenterCallback() {
        // A top-level comment passes a null comment and -1 for both target ids, where a reply
        // passes the chosen comment's ids; the null also makes addComment clear the presenter's
        // whole cache instead of one comment's entry.
        @Override
        public void onAddComment(long sourceId, String replyText, String replyNickName) {
            //添加评论
            addComment(null, -1, -1, replyText, replyNickName);
        }

        // Replies target the chosen comment's comment id and reply id, and the comment is passed
        // on so that only its cache entry is cleared on success.
        @Override
        public void onAddCommentForReply(LiveViewCommentImpl comment, String replyText, String replyNickName) {
            //回复某条评论
            addComment(comment, comment.getCommentId(), comment.getReplyCommentId(), replyText, replyNickName);
        }
    };

    private void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
    }

    private void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
    }

    //网络请求错误重试布局
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadData(PAGE_PAST_NEW);
        }
    };

    /**
     * Picks the action by comparing the tapped text with the localized delete and copy strings;
     * any other text is treated as reply.
     */
    private class MenuItemClickListener implements MenuPopWindow.OnMenuItemClickListener<ILiveViewComment> {
        @Override
        public void onMenuItemClick(String menuItemString, ILiveViewComment bean) {
            if (menuItemString.equals(DeviceTool.getStringById(com.dradenix.newliveview.R.string.delete))) {
                //删除评论
                deleteComment(bean);
                // The analytics value tells the actions apart: "3" delete, "2" copy, "1" reply.
                EventManager.getInstance().notifEvent(EVENT_TAG.SMALL_VIDEO_DETAIL_COMMENT_ALONE_CLICK, "3");
            } else if (menuItemString.equals(DeviceTool.getStringById(com.dradenix.newliveview.R.string.copy))) {
                //复制评论
                String content = bean.getComment();
                // The clipboard service can be null, and then the copy is skipped but the event is
                // still logged.
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                if (cmb != null) {
                    cmb.setPrimaryClip(ClipData.newPlainText(null, content));
                }
                EventManager.getInstance().notifEvent(EVENT_TAG.SMALL_VIDEO_DETAIL_COMMENT_ALONE_CLICK, "2");
            } else {
                //回复
                if (isFromChoice) {
                    // Leaves full screen before the input opens when entered from the choice page;
                    // onActivityResult posts FullScreenEvent(true) to restore it.
                    EventBus.getDefault().post(new FullScreenEvent(false));
                }
                String[] comments = DeviceTool.getStringArray(R.array.fast_comment_video);
                // The cast requires every menu bean to be a LiveViewCommentImpl; the same request
                // code 1001 is used as in onClick.
                commentPresenter.inputCommentForReply(VideoCommentActivity.this, ((LiveViewCommentImpl)
                        bean), comments, true, 1001);
                EventManager.getInstance().notifEvent(EVENT_TAG.SMALL_VIDEO_DETAIL_COMMENT_ALONE_CLICK, "1");
            }
        }
    }

    /**
     * Slides contentView down by the screen height over 200 ms and calls finish only when the
     * animation ends, so the back key and both close targets exit with the slide.
     */
    private void close() {
        int videoHeight = DeviceTool.getScreenHeight();
        ObjectAnimator animator = ObjectAnimator.ofFloat(contentView, "translationY", 0, videoHeight).setDuration(200);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
            }
        });
        animator.start();
    }


    /**
     * Returns true only after dismissing a menu that was showing, and false in every other case.
     */
    private ActionDownListenerLinearLayout.OnActionDownListener actionDownListener = new ActionDownListenerLinearLayout
            .OnActionDownListener() {
        @Override
        public boolean onActionDown() {
            if (menuPopWindow != null && menuPopWindow.isShowing()) {
                //收起popvindow
                menuPopWindow.dismiss();
                return true;
            }
            //不需要拦截事件
            return false;
        }
    };

    private void updateCommentNumber() {
        // Prefixes the count with a space, so 12 is shown as " 12".
        commentNumView.setText(" " + commentNumber);
    }

    /**
     * 删除评论
     *
     * @param bean 要删除的评论实体类
     */
    private void deleteComment(ILiveViewComment bean) {
        //避免重对载删除
        if (isDeletingComment) {
            return;
        }
        //当前是否有网络
        if (!DeviceTool.isConnected()) {
            ToastTool.showToast(R.string.no_network);
            return;
        }
        // The ids are copied into finals so the success callback can remove exactly this item from
        // the adapter.
        final long commentId = bean.getCommentId();
        final long replyId = bean.getReplyCommentId();
        isDeletingComment = true;
        // Kept in a field so onDestroy can cancel it.
        deleteCommentRequest = new VideoDeleteCommentRequest(videoId, commentId, replyId);
        deleteCommentRequest.execute(new MJSimpleCallback<MJBaseRespRc>() {
            @Override
            protected void onFailed(int errCode, @NonNull String
                    errDesc) {
                isDeletingComment = false;
                //提示失败
                ToastTool.showToast(errDesc);
            }

            @Override
            protected void onSuccess(MJBaseRespRc data) {
                // Both callbacks clear the flag first so a later delete is not blocked.
                isDeletingComment = false;
                //删除成功后从列中去除该评论
                adapter.deleteItem(commentId, replyId);
                //当前数目-1
                commentNumber--;
                updateCommentNumber();
                ToastTool.showToast(com.dradenix.newliveview.R.string.delete_success);
                //判断列表数据
                if (!adapter.hasData()) {
                    showEmptyView();
                }

                // Posts the locally decremented count, not a value from the server.
                EventBus.getDefault().post(new VideoCommentEvent(videoId, commentNumber));
            }
        });
    }

    /**
     * 初始化控件
     */
    private void initEvent() {
        // Runs after initView because it uses recyclerView.
        Intent intent = getIntent();
        if (intent != null) {
            videoId = intent.getLongExtra(KEY_ID, 0);
            isFromChoice = intent.getBooleanExtra(KEY_IS_FROM_CHOICE, false);
        }
        adapter = new VideoCommentAdapter(this);
        adapter.setOnUserHandlerListener(userHandlerListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // The presenter reports typed text through presenterCallback, which leads to addComment.
        commentPresenter = new CommentPresenter(this, presenterCallback);
    }

    /**
     * Must run before initEvent and loadData, which use recyclerView, statusLayout and emptyView.
     */
    private void initView() {
        contentView = findViewById(R.id.ll_content);
        commentNumView = ((TextView) findViewById(R.id.tv_comment_num));
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.view_header).setOnClickListener(this);
        findViewById(R.id.btn_comment).setOnClickListener(this);
        recyclerView = ((RecyclerView) findViewById(R.id.rv_comment));
        statusLayout = ((MJMultipleStatusLayout) findViewById(R.id.view_status_layout));
        statusLayout.setOnRetryClickListener(retryClickListener);
        rootLayout = ((ActionDownListenerLinearLayout) findViewById(R.id.root_layout));
        rootLayout.setOnActionDownListener(actionDownListener);
        emptyView = findViewById(R.id.view_empty);
    }

    @Override
    public void finish() {
        // Uses the same animation resource for enter and exit in place of the default closing
        // transition.
        super.finish();
        int animTransaction = com.dradenix.newliveview.R.anim.empty_instead_time_0;
        overridePendingTransition(animTransaction, animTransaction);
    }

    /**
     * 获取评论数据
     */
    public void loadData(final int pageDown) {//加载更多 0 第一页 1
        //正在请求时不重复加载
        if (isLoadingComments) {
            return;
        }
        // Offline with items shown, only the list footer is updated; with no items, the
        // full-screen no-network view is shown with the retry listener.
        if (!DeviceTool.isConnected()) {
            if (adapter.hasData()) {
                adapter.refreshFooterStatus(5);
            } else {
                statusLayout.showNoNetworkView(retryClickListener);
            }
            return;
        }

        // The loading view is shown only for an empty list, so paging keeps the current items
        // visible.
        if (!adapter.hasData()) {
            //当前无数据 隐藏空白布局
            hideEmptyView();
            statusLayout.showLoadingView();
        }

        // Clears the cursor so a refresh is not continued from an earlier page.
        if (pageDown == PAGE_PAST_NEW) {
            mPageCursor = "";
        }
        // Set just before sending; both callbacks clear it.
        isLoadingComments = true;

        // Kept in a field so onDestroy can cancel it.
        commentRequest = new VideoCommentRequest(videoId, pageDown, PAGE_LENGTH, mPageCursor);
        commentRequest.execute(new MJSimpleCallback<VideoCommentResult>() {
            @Override
            protected void onSuccess(VideoCommentResult data) {
                isLoadingComments = false;
                statusLayout.showContentView();

                // For a non-empty first page, the server total replaces commentNumber and the old
                // items are cleared, so a refresh replaces the list; any page is then appended and
                // its cursor saved for the next PAGE_PAST_NEXT.
                if (data.comment_list != null && data.comment_list.size() > 0) {
                    if (pageDown == PAGE_PAST_NEW) {
                        commentNumber = data.comment_number;
                        updateCommentNumber();
                        adapter.clear();
                    }
                    //添加评论列表数据
                    adapter.addCommentList(data, data.has_more);
                    mPageCursor = data.page_cursor;

                    // Posts the server's count from the response, on later pages as well.
                    EventBus.getDefault().post(new VideoCommentEvent(videoId, data.comment_number));
                } else {
                    // An empty page only updates the footer when items are already shown (for
                    // example, a second page with no comments); with no items it shows the empty
                    // view.
                    if (adapter.hasData()) {
                        adapter.refreshFooterStatus(4);
                    } else {
                        //显示空白布局
                        showEmptyView();
                    }
                }
            }

            @Override
            protected void onFailed(int errCode, @NonNull String errDesc) {
                isLoadingComments = false;
                // With items shown, the footer status is set directly and the list redrawn;
                // otherwise the full error view offers a reload from the first page.
                if (adapter.hasData()) {
                    adapter.mFooterStatus = 2;
                    adapter.notifyDataSetChanged();
                } else {
                    //网络请求错误
                    statusLayout.showErrorView(DeviceTool.getStringById(R.string.server_error), errorRetryListener);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Restores full screen when entered from the choice page, then forwards every result,
        // whatever its request code, to the presenter.
        if (isFromChoice) {
            EventBus.getDefault().post(new FullScreenEvent(true));
        }
        commentPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Goes through close so back also exits with the slide-out.
        close();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The close icon and the header both close the panel and log the same event.
        if (id == R.id.iv_close || id == R.id.view_header) {
            close();
            EventManager.getInstance().notifEvent(EVENT_TAG.SMALL_VIDEO_DETAIL_COMMENT_FORK_CLICK);
        } else if (id == R.id.btn_comment) {
            if (isFromChoice) {
                EventBus.getDefault().post(new FullScreenEvent(false));
            }
            String[] str_array = DeviceTool.getStringArray(R.array.fast_comment_video);
            // Opens input for a top-level comment with the fast-comment string array.
            commentPresenter.inputComment(this, videoId, str_array, true, 1001);
            EventManager.getInstance().notifEvent(EVENT_TAG.SMALL_VIDEO_DETAIL_COMMENT_REVIEWBOX_CLICK);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: layout, then views, then adapter and presenter (which need recyclerView),
        // then the first load (which needs the adapter and statusLayout).
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mjvideo_activity_comment);
        initView();
        initEvent();
        loadData(PAGE_PAST_NEW);

        EventManager.getInstance().notifEvent(EVENT_TAG.SMALL_VIDEO_DETAIL_COMMENT_SHOW);
    }

    @Override
    protected void onDestroy() {
        // Cancels only the requests whose flags show they are still in flight, and drops each
        // reference.
        super.onDestroy();
        //取消评论数据的加载请求
        if (isLoadingComments && commentRequest != null) {
            commentRequest.cancelRequest();
            commentRequest = null;
        }

        //取消正在进行的添加评论请求
        if (isAddingComment && addCommentRequest != null) {
            addCommentRequest.cancelRequest();
            addCommentRequest = null;
        }

        if (isDeletingComment && deleteCommentRequest != null) {
            deleteCommentRequest.cancelRequest();
            deleteCommentRequest = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!hasAnimatedIn) {
            //弹入动画
            int videoHeight = DeviceTool.getScreenHeight();
            // Slides the panel up from one screen height below to its resting position over 200
            // ms.
            ObjectAnimator.ofFloat(contentView, "translationY", videoHeight, 0).setDuration(200).start();
            hasAnimatedIn = true;
        }
    }

    /**
     * 根据参数显示不同的MenuPopWindow
     *
     * @param anchor   点击的view
     * @param liveView 点击的评论
     */
    public void showCommentMenuPopWindow(View anchor, ILiveViewComment liveView) {
        // Created once on first use and reused for every later long press.
        if (menuPopWindow == null) {
            menuPopWindow = new MenuPopWindow<>(this);
            menuPopWindow.setOnMenuItemClickListener(new MenuItemClickListener());
        }
        //避免重复加载
        if (menuPopWindow.isShowing()) {
            return;
        }

        // When logged in, a comment whose sns id matches the user's gets copy and delete, a
        // VideoComment by someone else gets reply and copy, and a VideoReplyComment is checked in
        // its own branch; a comment of neither type shows no menu.
        if (AccountProvider.getInstance().isLogin()) {
            //已经登录
            String sbSnsId = AccountProvider.getInstance().getSnsId();
            if (String.valueOf(liveView.getSnsId()).equals(sbSnsId)) {
                //当点击的是自己发的评论
                menuPopWindow.show(anchor, DeviceTool.getStringArray(com.dradenix.newliveview.R.array.copy_and_delete), liveView, R.color.c_11181f);
            } else {
                if (liveView instanceof VideoComment) {
                    //当点击的是别人的评论
                    menuPopWindow.show(anchor, DeviceTool.getStringArray(com.dradenix.newliveview.R.array.reply_and_copy), liveView, R.color.c_11181f);
                } else if (liveView instanceof VideoReplyComment) {
                    if (String.valueOf(liveView.getSnsId()).equals(sbSnsId)) {
                        menuPopWindow.show(anchor, DeviceTool.getStringArray(com.dradenix.newliveview.R.array.copy_and_delete), liveView, R.color.c_11181f);
                    } else {
                        menuPopWindow.show(anchor, DeviceTool.getStringArray(com.dradenix.newliveview.R.array.reply_and_copy), liveView, R.color.c_11181f);
                    }
                }
            }
        } else if (String.valueOf(liveView.getSnsId()).equals("")) {
            //点击的评论没有SNS ID
            menuPopWindow.show(anchor, DeviceTool.getStringArray(com.dradenix.newliveview.R.array.copy_and_delete), liveView, R.color.c_11181f);
        } else {
            //点击的是别人的评论
            menuPopWindow.show(anchor, DeviceTool.getStringArray(com.dradenix.newliveview.R.array.reply_and_copy), liveView, R.color.c_11181f);
        }
    }

    /**
     * 点赞评论
     *
     * @param comment 评论实体类
     */
    private void praiseComment(final CommentPraiseView view, final VideoComment comment) {
        // A null comment is ignored.
        if (comment == null) {
            return;
        }
        //当前是否有网络
        if (!DeviceTool.isConnected()) {
            ToastTool.showToast(R.string.no_network);
            return;
        }
        // Sends only the video id and the top-level comment id.
        VideoCommentPraiseRequest request = new VideoCommentPraiseRequest(videoId, comment.comment_id);
        request.execute(new MJSimpleCallback<MJBaseRespRc>() {
            @Override
            protected void onFailed(int errCode, @NonNull String errDesc) {
                ToastTool.showToast(errDesc);
            }

            @Override
            protected void onSuccess(MJBaseRespRc data) {
                // Updates the local model and the view without reloading; for example, a praise
                // count of 4 becomes 5.
                comment.is_praise = true;
                comment.praise_num++;
                view.praiseNumPlusOne();
            }
        });
    }

    /**
     * 添加评论
     *
     * @param comment        小视频评论
     * @param toCommentId    评论Id
     * @param toReplyId      回复Id
     * @param replyText      评论内容
     * @param replyNickName  回复给某个人的名称
     */
    private void addComment(final LiveViewCommentImpl comment, long toCommentId, long toReplyId, String replyText,
                            final String replyNickName) {
        // Drops new calls while a previous add is still in flight.
        if (isAddingComment) {
            return;
        }
        if (!DeviceTool.isConnected()) {
            ToastTool.showToast(R.string.no_network);
            return;
        }

        // The current city id and name are read at send time and sent with the comment.
        final int cityId = GlobalUtils.getCityId();
        final String cityName = GlobalUtils.getCityName();

        isAddingComment = true;
        // Kept in a field so onDestroy can cancel it.
        addCommentRequest = new VideoAddCommentRequest(videoId, toCommentId, toReplyId, replyText, cityId, cityName,
                replyNickName);
        addCommentRequest.execute(new MJSimpleCallback<VideoAddCommentResult>() {
            @Override
            protected void onSuccess(VideoAddCommentResult data) {
                isAddingComment = false;
                // A new top-level comment hides the empty view if the list was empty, is added,
                // and the list scrolls to the top; a reply is added without scrolling. Both add 1
                // to the count and post it.
                if (data.add_comment_bean != null) {
                    if (!adapter.hasData()) {
                        hideEmptyView();
                    }
                    adapter.addComment(data.add_comment_bean);
                    adapter.notifyDataSetChanged();
                    recyclerView.scrollToPosition(0);
                    //当前数目+1
                    commentNumber++;
                    updateCommentNumber();
                    EventBus.getDefault().post(new VideoCommentEvent(videoId, commentNumber));
                } else if (data.add_reply_bean != null) {
                    adapter.addComment(data.add_reply_bean);
                    adapter.notifyDataSetChanged();
                    //当前数目+1
                    commentNumber++;
                    updateCommentNumber();
                    EventBus.getDefault().post(new VideoCommentEvent(videoId, commentNumber));
                }


                // Runs even when the result holds neither bean, as do the event and the success
                // toast below.
                if (comment == null) {
                    commentPresenter.clearCommentCache();
                } else {
                    commentPresenter.clearCommentCache(comment);
                }
                // The event depends on whether a reply nickname was given; "0" is sent on success
                // and "1" on failure.
                if (TextUtils.isEmpty(replyNickName)) {
                    EventManager.getInstance().notifEvent(EVENT_TAG.SMALL_VIDEO_DETAIL_COMMENT_SUCCESS, "0");
                } else {
                    EventManager.getInstance().notifEvent(EVENT_TAG.SMALL_VIDEO_DETAIL_COMMENT_REVIEWBOX_AT_SUCCESS,
                            "0");
                }
                ToastTool.showToast(R.string.publish_success);
            }

            @Override
            protected void onFailed(int errCode, @NonNull String errDesc) {
                // Clears the flag so the user can send again.
                isAddingComment = false;
                ToastTool.showToast(errDesc);
                if (TextUtils.isEmpty(replyNickName)) {
                    EventManager.getInstance().notifEvent(EVENT_TAG.SMALL_VIDEO_DETAIL_COMMENT_SUCCESS, "1");
                } else {
                    EventManager.getInstance().notifEvent(EVENT_TAG.SMALL_VIDEO_DETAIL_COMMENT_REVIEWBOX_AT_SUCCESS,
                            "1");
                }
            }
        });
    }
}
