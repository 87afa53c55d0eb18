/*
 * Shows one picture with its author, its text and its paged comments. Creating the view loads the
 * thumbnail, requests the picture's detail and requests the first page of comments. The detail
 * fills the public praise fields, and the host PictureDetailActivity then reads them through
 * setPraiseNum, setCollection and setShowDeleteStyle. Comments are fetched 20 at a time, using a
 * cursor returned by the server and a flag that stops requests from overlapping. The host's bottom
 * bar calls commentPicture, sendComment and addPicturePraise. EventBus events for follow changes
 * and sign-in request the detail again while the view exists.
 */
package com.dradenix.newliveview.detail;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.event.FreeAdUserLoginEvent;
import com.dradenix.base.event.VipUserLoginEvent;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.http.snsforum.AddPictureCommentRequest;
import com.dradenix.http.snsforum.ClickPraiseRequest;
import com.dradenix.http.snsforum.ILiveViewComment;
import com.dradenix.http.snsforum.PictureCommentListRequest;
import com.dradenix.http.snsforum.PictureDetailRequest;
import com.dradenix.http.snsforum.entity.ClickPraiseResult;
import com.dradenix.http.snsforum.entity.PictureComment;
import com.dradenix.http.snsforum.entity.PictureCommentListResult;
import com.dradenix.http.snsforum.entity.PictureDetail;
import com.dradenix.http.snsforum.entity.PictureDetailResult;
import com.dradenix.http.snsforum.entity.PictureReplyComment;
import com.dradenix.http.snsforum.entity.ThumbPictureItem;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.utils.GlobalUtils;
import com.dradenix.newliveview.rank.AttentionEvent;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.tool.ToastTool;
import com.squareup.picasso.Picasso;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One picture of PictureDetailActivity: the picture, its author and text, and its comments, a page
 * at a time. Praise and comments are sent from here; the screen's bottom bar calls in.
 */
public class PictureDetailFragment extends Fragment {
    /**
     * Argument keys for the bundle built in newInstance and read in onCreate.
     */
    private static final String ARG_PICTURE = "arg_picture";
    private static final String ARG_CATEGORY = "arg_category";
    private static final int PAGE_LENGTH = 20;

    /**
     * The picture id that every request here sends; it is 0 when no thumbnail was passed.
     */
    public long mPicId;
    /** Whether the user has praised this picture. */
    public boolean mPraise;
    /**
     * The praise count. It is set from the detail and raised by one after a successful praise; the
     * host reads it to refresh its counter.
     */
    public int mPriseNum;

    /**
     * Null until the first successful detail response, so any reader must check for null.
     */
    private PictureDetail pictureDetail;
    private ThumbPictureItem thumb;
    /**
     * Cursor for the next comment page. It is replaced on every successful load; a refresh sends
     * "" instead.
     */
    private String pageCursor = "";
    /**
     * True while a comment request is in flight. A second call during that time, such as a double
     * tap on "more", is ignored.
     */
    private boolean loadingComments;

    private ImageView pictureView;
    private TextView nickView;
    private TextView msgView;
    private LinearLayout commentList;
    private TextView moreView;
    private TextView emptyView;

    /**
     * The picture and category are kept in the fragment's arguments, so a fragment the pager
     * recreates from saved state still knows its picture.
     */
    public static PictureDetailFragment newInstance(ThumbPictureItem item, long categoryId) {
        PictureDetailFragment fragment = new PictureDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_PICTURE, item);
        args.putLong(ARG_CATEGORY, categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The thumbnail may be missing, and everything downstream allows for a null thumb.
        thumb = requireArguments().getParcelable(ARG_PICTURE);
        mPicId = thumb == null ? 0 : thumb.id;
        // Registration lasts from onCreate to onDestroy, which can be longer than the view's life;
        // the handlers therefore check getView before touching views.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_picture_detail, container, false);
        pictureView = root.findViewById(R.id.iv_picture);
        nickView = root.findViewById(R.id.tv_nick);
        msgView = root.findViewById(R.id.tv_msg);
        commentList = root.findViewById(R.id.ll_comment_list);
        moreView = root.findViewById(R.id.tv_comment_more);
        emptyView = root.findViewById(R.id.tv_no_comment);
        // "More" loads the page after the last one rather than reloading from the start.
        moreView.setOnClickListener(v -> loadComments(false));
        // The thumbnail URL shows at once; the detail's path is loaded later only if there is no
        // thumbnail URL.
        if (thumb != null && !TextUtils.isEmpty(thumb.url)) {
            Picasso.get().load(thumb.url).into(pictureView);
        }
        loadDetail();
        loadComments(true);
        return root;
    }

    public PictureDetail getPictureDetail() {
        return pictureDetail;
    }

    public Drawable getBigPictureDrawable() {
        // Null before the view exists or before any image has loaded; the host can use it to share
        // or show the large picture.
        return pictureView == null ? null : pictureView.getDrawable();
    }

    /** The detail pages carry no ad slot. */
    public void loadAd() {
    }

    /** This page opens no menu of its own, so a touch on the screen has nothing to close. */
    public boolean dismissMenuPopWindow() {
        return false;
    }

    private PictureDetailActivity host() {
        // Null while the fragment is detached, which is why callers check it before each use. The
        // cast fails if the host is any other activity.
        return (PictureDetailActivity) getActivity();
    }

    private void loadDetail() {
        // The request sends 1 when the host was opened from the world list and 0 otherwise,
        // including when there is no host.
        boolean world = host() != null && host().mComeFromWorld;
        new PictureDetailRequest(String.valueOf(mPicId), world ? 1 : 0, GlobalUtils.getCityId()).execute(new MJBaseHttpCallback<PictureDetailResult>() {
            @Override
            protected void onSuccess(PictureDetailResult result) {
                // A null result, a non-OK code or a missing picture is all handled as a failure,
                // so the user sees the network toast.
                if (result == null || !result.OK() || result.picture == null) {
                    onFailed(null);
                    return;
                }
                pictureDetail = result.picture;
                // The praise state is copied into the public fields before the host is told to
                // refresh, so the host reads the new values.
                mPraise = pictureDetail.is_praise;
                mPriseNum = pictureDetail.praise_num;
                // Users without a nickname get a default name built from their sns id.
                nickView.setText(TextUtils.isEmpty(pictureDetail.nick) ? GlobalUtils.createUserDefaultName(pictureDetail.sns_id) : pictureDetail.nick);
                msgView.setText(pictureDetail.msg);
                if ((thumb == null || TextUtils.isEmpty(thumb.url)) && !TextUtils.isEmpty(pictureDetail.path)) {
                    Picasso.get().load(pictureDetail.path).into(pictureView);
                }
                // These host updates run after every successful detail load, including the reloads
                // caused by follow and sign-in events.
                PictureDetailActivity activity = host();
                if (activity != null) {
                    activity.setPraiseNum();
                    activity.setCollection();
                    activity.setShowDeleteStyle();
                }
            }

            @Override
            protected void onFailed(MJException e) {
                ToastTool.showToast(R.string.network_exception);
            }
        });
    }

    /** Loads the first page again, or the page after the last one loaded. */
    private void loadComments(final boolean refresh) {
        if (loadingComments) {
            return;
        }
        loadingComments = true;
        // A refresh always requests the first page. Otherwise the stored cursor continues from
        // where the last page ended.
        new PictureCommentListRequest(mPicId, PAGE_LENGTH, refresh ? "" : pageCursor).execute(new MJBaseHttpCallback<PictureCommentListResult>() {
            @Override
            protected void onSuccess(PictureCommentListResult result) {
                loadingComments = false;
                if (result == null || !result.OK()) {
                    onFailed(null);
                    return;
                }
                // Only a refresh clears the list; a next page is appended below the rows already
                // shown.
                if (refresh) {
                    commentList.removeAllViews();
                }
                if (result.comment_list != null) {
                    for (PictureComment comment : result.comment_list) {
                        addCommentView(comment, false);
                        // Each reply is added right after its parent comment and indented, so a
                        // thread reads top to bottom.
                        if (comment.reply_list != null) {
                            for (PictureReplyComment reply : comment.reply_list) {
                                addCommentView(reply, true);
                            }
                        }
                    }
                }
                // The stored cursor is the server's page_cursor; has_more alone decides whether
                // the "more" button shows.
                pageCursor = result.page_cursor;
                moreView.setVisibility(result.has_more ? View.VISIBLE : View.GONE);
                // The empty view follows the number of rows, so a refresh that returns no comments
                // shows it, while a next page with no comments leaves the earlier rows.
                emptyView.setVisibility(commentList.getChildCount() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            protected void onFailed(MJException e) {
                // The flag is cleared on failure so that "more" can be tapped again; rows already
                // shown stay as they are.
                loadingComments = false;
            }
        });
    }

    private void addCommentView(final ILiveViewComment comment, boolean reply) {
        TextView item = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_picture_detail_comment, commentList, false);
        // The same nickname fallback as the author's line uses.
        String nick = TextUtils.isEmpty(comment.getNick()) ? GlobalUtils.createUserDefaultName(comment.getSnsId()) : comment.getNick();
        // A reply reads as "A > B: text" when it names the user it answers.
        if (reply && !TextUtils.isEmpty(comment.getReplyedNick())) {
            nick = nick + " > " + comment.getReplyedNick();
        }
        item.setText(nick + ": " + comment.getComment());
        if (reply) {
            // Tripling the left padding indents replies; for example, 12 px becomes 36 px.
            item.setPadding(item.getPaddingLeft() * 3, item.getPaddingTop(), item.getPaddingRight(), item.getPaddingBottom());
        }
        // Tapping any row opens the input box, which is passed that comment so the text is sent as
        // a reply to it.
        item.setOnClickListener(v -> {
            if (host() != null) {
                host().showCommentView(comment);
            }
        });
        commentList.addView(item);
    }

    /** The bottom bar's comment entry: opens the input for a comment on the picture. */
    public void commentPicture() {
        // Signed-out users are sent to login, and no input is opened.
        if (!AccountProvider.getInstance().isLogin()) {
            AccountProvider.getInstance().openLoginActivity(getContext());
            return;
        }
        if (host() != null) {
            host().showCommentView(null);
        }
    }

    /** Sends the text as a comment on the picture, or as a reply when replyTo is given. */
    public void sendComment(String content, ILiveViewComment replyTo) {
        // With no replyTo, both ids are 0 and the text goes to the picture itself.
        long commentId = replyTo == null ? 0 : replyTo.getCommentId();
        long replyId = replyTo == null ? 0 : replyTo.getReplyCommentId();
        new AddPictureCommentRequest(mPicId, commentId, replyId, content, GlobalUtils.getCityId(), GlobalUtils.getCityName())
                .execute(new MJBaseHttpCallback<MJBaseRespRc>() {
                    @Override
                    protected void onSuccess(MJBaseRespRc result) {
                        if (result != null && result.OK()) {
                            ToastTool.showToast(R.string.publish_success);
                            if (host() != null) {
                                host().clearInputText();
                            }
                            // After a successful send the input is cleared and the first page is
                            // fetched again, so the new comment shows in its place.
                            loadComments(true);
                        } else {
                            // The server's description is shown when there is one; otherwise the
                            // generic network message is shown.
                            if (result != null && !TextUtils.isEmpty(result.getDesc())) {
                                ToastTool.showToast(result.getDesc());
                            } else {
                                ToastTool.showToast(R.string.network_exception);
                            }
                        }
                    }

                    @Override
                    protected void onFailed(MJException e) {
                        ToastTool.showToast(R.string.network_exception);
                    }
                });
    }

    /** Praises the picture once; the count and the bottom bar follow. */
    public void addPicturePraise() {
        // Once praised, this does nothing; there is no path here to remove a praise.
        if (mPraise) {
            return;
        }
        new ClickPraiseRequest(mPicId).execute(new MJBaseHttpCallback<ClickPraiseResult>() {
            @Override
            protected void onSuccess(ClickPraiseResult result) {
                if (result != null && result.OK()) {
                    mPraise = true;
                    // The count is raised locally instead of being fetched again, and it is
                    // mirrored into pictureDetail so getPictureDetail returns matching values.
                    mPriseNum++;
                    if (pictureDetail != null) {
                        pictureDetail.is_praise = true;
                        pictureDetail.praise_num = mPriseNum;
                    }
                    if (host() != null) {
                        host().setPraiseNum();
                        host().startPraiseAnimation();
                    }
                } else if (result != null && !TextUtils.isEmpty(result.getDesc())) {
                    ToastTool.showToast(result.getDesc());
                } else {
                    // With no description from the server, a fixed resource message is shown.
                    ToastTool.showToast(R.string.sns_id_null);
                }
            }

            @Override
            protected void onFailed(MJException e) {
                ToastTool.showToast(R.string.network_exception);
            }
        });
    }

    /** The user became a member: the page's ads follow. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenMemberSuccessEvent(VipUserLoginEvent event) {
        loadAd();
    }

    /** The user's ad-free state changed: the page's ads follow. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFreeAdStateChangedEvent(FreeAdUserLoginEvent event) {
        loadAd();
    }

    /** The user followed or unfollowed the picture's author: the detail is read again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshAttentionEvent(AttentionEvent event) {
        // The detail is fetched again only when the followed user is this picture's author and the
        // view exists; following anyone else leaves this page alone.
        if (pictureDetail != null && event.id == pictureDetail.sns_id && getView() != null) {
            loadDetail();
        }
    }

    /** The user signed in: the detail is read again with the user's own praise. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventLoginSuccess(BusEventCommon.LoginSuccessEvent event) {
        // After sign-in the detail is requested again, so the response reflects the signed-in
        // user.
        if (getView() != null) {
            loadDetail();
        }
    }
}
