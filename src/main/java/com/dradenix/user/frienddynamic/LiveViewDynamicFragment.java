package com.dradenix.user.frienddynamic;

import com.dradenix.base.event.PraiseEvent;
import com.dradenix.http.snsforum.BaseNewLiveRequest;
import com.dradenix.http.snsforum.FriendPictureDynamicRequest;
import com.dradenix.http.snsforum.entity.PictureDynamicListResult;
import com.dradenix.user.homepage.fragment.UserDynamicFragment;
import com.dradenix.user.homepage.presenter.UserDynamicPresenter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The picture dynamics of the users the reader follows: the homepage's dynamic list over the
 * friends' pages. A dynamic praised elsewhere shows its praise here too.
 */
public class LiveViewDynamicFragment extends UserDynamicFragment {
    private static final int PAGE_LENGTH = 20;

    @Override
    public UserDynamicPresenter getPresenter() {
        return new UserDynamicPresenter(this, mSnsId) {
            @Override
            protected BaseNewLiveRequest<PictureDynamicListResult> getRequest(boolean isFirstPage) {
                return new FriendPictureDynamicRequest(PAGE_LENGTH, isFirstPage ? "" : pageCursor);
            }
        };
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshPraiseEvent(PraiseEvent event) {
        addPraiseSuccess(event.id);
    }
}
