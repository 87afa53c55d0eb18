/*
 * Binds one row of the friend-activity forum list and holds the actions every row type shares:
 * liking a topic, liking a new upload, following a user, and opening the user centre, picture
 * detail or topic screens. The row's item is stored as the root view's tag. Network actions do not
 * touch the row's views; on success they post a DynamicAction on the default EventBus with one of
 * the TYPE_DO_ codes. Failures are either ignored or shown as toasts. Navigation goes through
 * mFragment, which a subclass must set before any click can reach these methods.
 */
package com.dradenix.user.frienddynamic.forum.holderView;

import android.content.ComponentName;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.http.mqn.TopicPraiseRequest;
import com.dradenix.http.mqn.entity.TopicPraise;
import com.dradenix.http.ugc.AddAttentionRequest;
import com.dradenix.http.ugc.NewLikeRequest;
import com.dradenix.http.ugc.bean.NewLikeResp;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.detail.PictureDetailActivity;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.requestcore.entity.IResult;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.user.frienddynamic.forum.ForumDynamicFragment;

import org.greenrobot.eventbus.EventBus;

public class BaseViewHolder<T> extends RecyclerView.ViewHolder implements
        View.OnClickListener {

    /**
     * Action codes carried by the DynamicAction events posted from this class, so a subscriber can
     * tell what kind of action finished.
     */
    public static final int TYPE_DO_ATTENTION = 1;        // 加关注
    public static final int TYPE_DO_TOPIC_PRAISE = 2;    //帖子点赞
    public static final int TYPE_DO_LIVEVIEW_PRAISE = 3;    //新上传点赞
    public static final int TYPE_CHANGE_USER = 4;            //切换身份信息

    /**
     * Request codes for startActivityForResult, so results from the picture and topic screens can
     * be told apart when they return to the fragment.
     */
    public static final int GO_TO_HOMEPAGE_ACTIVITY = 2000;
    public static final int GO_TO_PICTURE_ACTIVITY = 3000;
    public static final int GO_TO_TOPIC_ACTIVITY = 3001;

    /**
     * Hosting fragment, used as the Activity context and to start screens for a result. The base
     * constructor leaves it null; DynamicHolder assigns it in its constructor.
     */
    protected ForumDynamicFragment mFragment;

    public BaseViewHolder(View itemViewRoot) {
        super(itemViewRoot);
        // initView runs inside the super constructor, so an override runs before the subclass
        // constructor body. It must not rely on fields that are assigned there, such as mFragment
        // or the picture sizes.
        initView();
    }

    protected void initView() {

    }

    /**
     * 帖子点赞
     */
    public void doTopicPraise(final String mTopicId, boolean hasParised) {

        // An item already liked sends no request and only shows a toast. A failed request is
        // silent.
        if (!hasParised) {

            new TopicPraiseRequest(String.valueOf(mTopicId))
                    .execute(new MJHttpCallback<TopicPraise>() {

                        @Override
                        protected void onFailed(MJException exception) {
                        }

                        @Override
                        public void onSuccess(TopicPraise data) {
                            EventManager.getInstance().notifEvent(EVENT_TAG.ME_FRIENDS_GOOD_CLICK);
                            // Success is only published as an event, with the topic id and
                            // TYPE_DO_TOPIC_PRAISE; this holder does not redraw its own like icon
                            // or count.
                            EventBus.getDefault().post(new DynamicAction(mTopicId, TYPE_DO_TOPIC_PRAISE));
                        }
                    });
        } else {
            ToastTool.showToast(R.string.already_praised_tip);
        }
    }

    /**
     * 新上传点赞
     */
    public void doLiveViewPrise(final String mTopicId, boolean hasParised) {

        if (!hasParised) {
            // Same flow as doTopicPraise, but through NewLikeRequest, and success posts
            // TYPE_DO_LIVEVIEW_PRAISE.
            new NewLikeRequest(String.valueOf(mTopicId), "1")
                    .execute(new MJHttpCallback<NewLikeResp>() {

                        @Override
                        protected void onFailed(MJException exception) {
                        }

                        @Override
                        public void onSuccess(NewLikeResp data) {
                            EventManager.getInstance().notifEvent(EVENT_TAG.ME_FRIENDS_GOOD_CLICK);
                            EventBus.getDefault().post(new DynamicAction(mTopicId, TYPE_DO_LIVEVIEW_PRAISE));
                        }
                    });
        } else {
            ToastTool.showToast(R.string.already_praised_tip);
        }
    }

    /**
     * 填数据
     */
    public void fillData(T data) {
        itemView.setTag(data);
    }

    @Override
    public void onClick(View v) {
    }

    public void gotoHomePageActivity(String snsid) {
        EventManager.getInstance().notifEvent(EVENT_TAG.NEW_LIVEVIEW_PERSONAL_DETAIL, "3");
        // Needs mFragment to be set and attached, because its Activity is the context for the user
        // centre.
        AccountProvider.getInstance().openUserCenterActivity(mFragment.getActivity(), snsid);
    }

    public void doAddAttention(final String hisSnsId, final boolean isAttented) {
        // With no target id, no request is sent; an action with an empty id is still posted and
        // the problem is logged.
        if (TextUtils.isEmpty(hisSnsId)) {
            EventBus.getDefault().post(new DynamicAction("", TYPE_DO_ATTENTION));
            MJLogger.e("BaseViewHolder", "otherSnsId is null");
            return;
        }
        // The request sends the signed-in account's sns id together with the target's id.
        new AddAttentionRequest(AccountProvider.getInstance().getSnsId(), hisSnsId).execute(new MJHttpCallback<MJBaseRespRc>() {

            @Override
            protected void onFailed(MJException exception) {
                // A transport failure shows a toast only when the device is offline; otherwise
                // nothing is shown.
                if (!DeviceTool.isConnected()) {
                    ToastTool.showToast(R.string.network_exception);
                }
            }

            @Override
            protected void onResponseCheckFail(IResult result) {
                super.onResponseCheckFail(result);
                int code = result.getCode();
                String errResult = result.getDesc();
                // For result codes 12, 13 or 14 the server's own description is shown. Any other
                // rejected response shows the generic failure string.
                if (code == 12 || code == 13 || code == 14) {
                    ToastTool.showToast(errResult);
                } else {
                    ToastTool.showToast(R.string.add_attention_failed);
                }
            }

            @Override
            public void onSuccess(MJBaseRespRc data) {
                EventBus.getDefault().post(new DynamicAction(hisSnsId, TYPE_DO_ATTENTION));
            }
        });

    }

    /**
     * 查看大图
     */
    protected void gotoPictureActivity(String pictureId, boolean isParised) {
        EventManager.getInstance().notifEvent(EVENT_TAG.ME_FRIENDS_LIFEVIEW_DETAIL_CLICK);
        Intent intent = new Intent(mFragment.getActivity(),
                PictureDetailActivity.class);
        // pictureId is parsed with Long.valueOf, so it must be a decimal number; null or
        // non-numeric text throws NumberFormatException.
        intent.putExtra("extra_data_picture_id",
                Long.valueOf(pictureId));
        // Starting from the fragment returns the result to the fragment itself with
        // GO_TO_PICTURE_ACTIVITY. The slide transition must be set right after the start call to
        // apply to it.
        mFragment.startActivityForResult(intent, GO_TO_PICTURE_ACTIVITY);
        mFragment.getActivity().overridePendingTransition(R.anim.activity_open_right_in,
                R.anim.activity_open_right_out);

    }

    /**
     * 查看帖子
     */
    protected void gotoTopicActivity(String topicId) {
        EventManager.getInstance().notifEvent(EVENT_TAG.ME_FRIENDS_POST_DETAIL_CLICK);
        Intent intent = new Intent();
        intent.putExtra("topic_id", topicId);
        // The topic screen is named by class name, with the package taken from the fragment's
        // Activity, so it is resolved at run time rather than compiled against.
        intent.setComponent(new ComponentName(mFragment.getActivity(), "com.dradenix.forum.ui.TopicActivity"));
        mFragment.startActivityForResult(intent, GO_TO_TOPIC_ACTIVITY);

    }
}
