/*
 * Builds one RecyclerView list out of two lists: up to three suggested users come first, then one
 * row per dynamic with a layout chosen by its image count, then a footer whose state is set
 * through setBottomType. Pages arrive through updata, results from other screens through the
 * ActivityResult methods, and row actions through eventDoLike. The adapter receives those actions
 * because its constructor registers it on the default EventBus, and it keeps receiving them until
 * unRegister is called. Each change edits the beans in place and redraws.
 */
package com.dradenix.user.frienddynamic.forum;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.http.ugc.bean.DynamicBean;
import com.dradenix.http.ugc.bean.DynamicListResp;
import com.dradenix.http.ugc.bean.UserBean;
import com.dradenix.newliveview.R;
import com.dradenix.user.frienddynamic.forum.holderView.BaseViewHolder;
import com.dradenix.user.frienddynamic.forum.holderView.DynamicAction;
import com.dradenix.user.frienddynamic.forum.holderView.DynamicHolder;
import com.dradenix.user.frienddynamic.forum.holderView.DynamicPic2Holder;
import com.dradenix.user.frienddynamic.forum.holderView.DynamicPic3Holder;
import com.dradenix.user.frienddynamic.forum.holderView.FooterHolder;
import com.dradenix.user.frienddynamic.forum.holderView.UserHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The friends' dynamics list: the users offered to follow (USER_SHOW_COUNT at a time), then the
 * dynamics, then one footer row, so an empty adapter counts one item. Listens on the bus for the
 * rows' DynamicAction posts and shows them on the rows concerned.
 */
public class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_USER = 1;
    private static final int TYPE_DYNAMIC = 2;
    private static final int TYPE_DYNAMIC_PIC2 = 3;
    private static final int TYPE_DYNAMIC_PIC3 = 4;
    private static final int TYPE_FOOTER = 5;
    /**
     * The number of user rows shown at once; the remaining users wait for a TYPE_CHANGE_USER
     * rotation.
     */
    private static final int USER_SHOW_COUNT = 3;

    private final LayoutInflater mInflater;
    private final ForumDynamicFragment mFragment;
    private final ArrayList<DynamicBean> mDynamicList = new ArrayList<>();
    private final ArrayList<UserBean> mUserList = new ArrayList<>();
    private int mBottomType = FooterHolder.TYPE_LOADING_MORE;
    /**
     * The footer holder last created or bound, kept so setBottomType can update it at once;
     * mBottomType keeps the state for later binds.
     */
    private FooterHolder mFooterHolder;

    public BaseRecyclerAdapter(Context context, ForumDynamicFragment fragment) {
        mInflater = LayoutInflater.from(context);
        mFragment = fragment;
        EventBus.getDefault().register(this);
    }

    public void unRegister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Page 1 replaces what is listed; later pages add their dynamics.
     */
    public void updata(DynamicListResp value, int page) {
        if (page == 1) {
            mDynamicList.clear();
            mUserList.clear();
        }
        if (value.dynamicBeanList != null) {
            mDynamicList.addAll(value.dynamicBeanList);
        }
        // Users are taken only while the user list is empty, so they come from the first page that
        // carries any; later pages add only dynamics.
        if (value.userBeanList != null && mUserList.isEmpty()) {
            mUserList.addAll(value.userBeanList);
        }
        notifyDataSetChanged();
    }

    public void setBottomType(int type) {
        mBottomType = type;
        if (mFooterHolder != null) {
            mFooterHolder.setType(type);
        }
    }

    public String getDynamicListSize() {
        return String.valueOf(mDynamicList.size());
    }

    /** The user's homepage came back: the follow state of that user's rows changed. */
    public void attentionStatueChange(String snsId) {
        if (TextUtils.isEmpty(snsId)) {
            return;
        }
        for (DynamicBean bean : mDynamicList) {
            if (snsId.equals(bean.getSnsId())) {
                // Flips rather than sets, so each call toggles the follow state of every row and
                // user with that snsId.
                bean.is_following = !bean.is_following;
            }
        }
        for (UserBean user : mUserList) {
            if (snsId.equals(user.snsId)) {
                user.is_following = !user.is_following;
            }
        }
        notifyDataSetChanged();
    }

    /** The picture page came back with the picture's comment count. */
    public void pictureActivityResult(String picId, String commentCount) {
        if (TextUtils.isEmpty(picId) || TextUtils.isEmpty(commentCount)) {
            return;
        }
        for (DynamicBean bean : mDynamicList) {
            // Only dynamicType 81 rows match by dynamicId, and only the first match changes; a
            // count that is not a number leaves every row as it was.
            if (bean.dynamicType == 81 && picId.equals(bean.dynamicId)) {
                try {
                    bean.commentNum = Integer.parseInt(commentCount);
                } catch (NumberFormatException e) {
                    return;
                }
                notifyDataSetChanged();
                return;
            }
        }
    }

    /** The post page came back with the post praised. */
    public void topicActivityResult(String topicId) {
        // Takes the same path as a topic praise posted from a row.
        praiseTopic(topicId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventDoLike(DynamicAction action) {
        switch (action.type) {
            // Marks every row and user with that snsId as followed; an empty id changes nothing
            // but still redraws.
            case BaseViewHolder.TYPE_DO_ATTENTION:
                if (!TextUtils.isEmpty(action.id)) {
                    for (DynamicBean bean : mDynamicList) {
                        if (action.id.equals(bean.getSnsId())) {
                            bean.is_following = true;
                        }
                    }
                    for (UserBean user : mUserList) {
                        if (action.id.equals(user.snsId)) {
                            user.is_following = true;
                        }
                    }
                }
                notifyDataSetChanged();
                break;
            case BaseViewHolder.TYPE_DO_TOPIC_PRAISE:
                praiseTopic(action.id);
                break;
            case BaseViewHolder.TYPE_DO_LIVEVIEW_PRAISE:
                for (DynamicBean bean : mDynamicList) {
                    // Praises the first not-yet-praised type 81 row with that dynamicId and adds
                    // one to its count; rows already praised are passed over.
                    if (bean.dynamicType == 81 && !bean.isPraise && action.id != null && action.id.equals(bean.dynamicId)) {
                        bean.isPraise = true;
                        bean.praiseNum++;
                        notifyDataSetChanged();
                        break;
                    }
                }
                break;
            case BaseViewHolder.TYPE_CHANGE_USER:
                // Shows the next users offered to follow.
                if (mUserList.size() > USER_SHOW_COUNT) {
                    // Moves the first three users to the end: A, B, C, D, E becomes D, E, A, B, C
                    // and the rows show D, E and A. With three or fewer users nothing changes.
                    for (int i = 0; i < USER_SHOW_COUNT; i++) {
                        mUserList.add(mUserList.remove(0));
                    }
                    // Only the user rows at positions 0 to 2 need redrawing, since the dynamics
                    // and the footer keep their positions.
                    notifyItemRangeChanged(0, USER_SHOW_COUNT);
                }
                break;
        }
    }

    private void praiseTopic(String topicId) {
        if (TextUtils.isEmpty(topicId)) {
            return;
        }
        for (DynamicBean bean : mDynamicList) {
            // Topics are the rows whose dynamicType is not 81, matched by id and checked with
            // hasPraised; only the first unpraised match is counted.
            if (bean.dynamicType != 81 && !bean.hasPraised && topicId.equals(bean.id)) {
                bean.hasPraised = true;
                bean.praiseNum++;
                notifyDataSetChanged();
                return;
            }
        }
    }

    private int getUserShowCount() {
        return Math.min(mUserList.size(), USER_SHOW_COUNT);
    }

    @Override
    public int getItemCount() {
        // For 5 users and 10 dynamics this gives 3 + 10 + 1 = 14, with the footer at the last
        // position; with nothing loaded it is 1.
        return getUserShowCount() + mDynamicList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        int userCount = getUserShowCount();
        if (position < userCount) {
            return TYPE_USER;
        }
        // Checked after the user rows and before the dynamic lookup, so the footer position never
        // indexes the dynamic list.
        if (position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        // Subtracting the user rows gives the dynamic's index: with 3 user rows, position 3 is
        // dynamic 0. Three or more images pick the three-picture layout, exactly two the
        // two-picture one, and fewer or none the plain one.
        List<DynamicBean.ImageList> images = mDynamicList.get(position - userCount).getImageList();
        if (images != null && images.size() >= 3) {
            return TYPE_DYNAMIC_PIC3;
        } else if (images != null && images.size() == 2) {
            return TYPE_DYNAMIC_PIC2;
        }
        return TYPE_DYNAMIC;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_USER:
                return new UserHolder(mInflater.inflate(R.layout.item_forum_dynamic_user, parent, false), mFragment);
            case TYPE_DYNAMIC_PIC2:
                return new DynamicPic2Holder(mInflater.inflate(R.layout.item_forum_dynamic_pic2, parent, false), mFragment);
            case TYPE_DYNAMIC_PIC3:
                return new DynamicPic3Holder(mInflater.inflate(R.layout.item_forum_dynamic_pic3, parent, false), mFragment);
            case TYPE_FOOTER:
                // Kept as the current footer so setBottomType reaches it even before it is bound.
                mFooterHolder = new FooterHolder(mInflater.inflate(R.layout.item_piclist_footer, parent, false));
                return mFooterHolder;
            default:
                return new DynamicHolder(mInflater.inflate(R.layout.item_forum_dynamic, parent, false), mFragment);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int userCount = getUserShowCount();
        // Holders are told apart by class here rather than by view type; the footer takes the last
        // state set.
        if (holder instanceof FooterHolder) {
            mFooterHolder = (FooterHolder) holder;
            mFooterHolder.setType(mBottomType);
        } else if (holder instanceof UserHolder) {
            ((UserHolder) holder).fillData(mUserList.get(position));
        } else if (holder instanceof DynamicHolder) {
            ((DynamicHolder) holder).fillData(mDynamicList.get(position - userCount));
        }
    }
}
