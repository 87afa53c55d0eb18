/*
 * Builds a fixed lookup table that tells EventBus, for each listed subscriber class, which methods
 * handle which event types and on which thread, so registering one of these classes needs no
 * reflective scan of its methods. The static block fills the map once, when the class is loaded,
 * by passing each entry through putIndex. After that, getSubscriberInfo only reads the map. Once
 * an instance is added to an EventBus builder as an index, every register call asks it about the
 * exact class of the object being registered. Each method name and event type here must match a
 * handler declared on that class.
 */
package com.dradenix;

import com.dradenix.account.data.event.FreeAdUserLoginEvent;
import com.dradenix.badge.NewLiveModuleEvent;
import com.dradenix.base.event.PraiseEvent;
import com.dradenix.base.event.VipUserLoginEvent;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.http.snsforum.entity.OpenMessageActivityEvent;
import com.dradenix.http.videotab.entity.VideoPraiseEvent;
import com.dradenix.newliveview.channel.ChannelChangeEvent;
import com.dradenix.newliveview.dynamic.AddPraiseEvent;
import com.dradenix.newliveview.dynamic.EventDynamicComment;
import com.dradenix.newliveview.dynamic.EventDynamicData;
import com.dradenix.newliveview.frienddynamic.data.AddCommentEvent;
import com.dradenix.newliveview.frienddynamic.data.DeleteCommentEvent;
import com.dradenix.newliveview.frienddynamic.data.FriendDynamicPraiseEvent;
import com.dradenix.newliveview.rank.AttentionEvent;
import com.dradenix.newliveview.subject.EventSubjectComment;
import com.dradenix.newliveview.subject.EventSubjectPraise;
import com.dradenix.user.frienddynamic.forum.holderView.DynamicAction;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/**
 * Each subscriber class has at most one entry, keyed by its Class object, so a subclass or sibling
 * class with the same handlers still needs an entry of its own.
 */
public class MJNewLiveViewBusIndex implements SubscriberInfoIndex {
    /**
     * Filled only inside the static block and never written afterwards, so lookups at register
     * time only read it.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        // A plain HashMap is enough because all writes happen during class initialisation, which
        // the JVM finishes before any other code can use the class.
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // Each entry pairs a class with its handler list; the true flag switches on superclass
        // checking. Every SubscriberMethodInfo names a method, its single event parameter type and
        // a thread mode. EventBus finds the method by that name and type when the class registers,
        // so renaming a handler or changing its parameter without editing the string here breaks
        // registration.
        putIndex(new SimpleSubscriberInfo(com.dradenix.newliveview.rank.ui.UserRankFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("loginSuccess", BusEventCommon.LoginSuccessEvent.class, ThreadMode.MAIN),
        }));

        // Four handlers with four distinct event types, so a post of one of them reaches only its
        // matching method on a registered fragment, and on the main thread.
        putIndex(new SimpleSubscriberInfo(com.dradenix.newliveview.detail.PictureDetailFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onOpenMemberSuccessEvent", VipUserLoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFreeAdStateChangedEvent", FreeAdUserLoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("refreshAttentionEvent", AttentionEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("eventLoginSuccess", BusEventCommon.LoginSuccessEvent.class, ThreadMode.MAIN),
        }));

        // AttentionEvent is handled by seven classes in this table: PictureDetailFragment,
        // PictureRankAdapter, ExpertPersonPresenter, LiveViewAttentionFragment,
        // LiveViewDynamicFragment, UserRankAdapter and DynamicCommentActivity. One post reaches
        // every registered instance of them, each through the method named in its entry.
        putIndex(new SimpleSubscriberInfo(com.dradenix.newliveview.rank.adapter.PictureRankAdapter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("refreshAttentionEvent", AttentionEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.dradenix.newliveview.home.presenter.ExpertPersonPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("refreshAttentionEvent", AttentionEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.dradenix.newliveview.picture.PictureFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("refreshPraiseEvent", PraiseEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.dradenix.newliveview.search.ui.SearchFriendFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("loginSuccess", BusEventCommon.LoginSuccessEvent.class, ThreadMode.MAIN),
        }));

        // Login and logout arrive as separate event types, so the fragment gets a different
        // callback for each change of account state besides its attention updates.
        putIndex(new SimpleSubscriberInfo(com.dradenix.newliveview.attention.ui.LiveViewAttentionFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("loginSuccess", BusEventCommon.LoginSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("logoutSuccess", BusEventCommon.LogoutSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("attentionStateChanged", AttentionEvent.class, ThreadMode.MAIN),
        }));

        // Five handlers, one per event type. A comment, praise, attention, data update or login
        // post each lands in its own method.
        putIndex(new SimpleSubscriberInfo(com.dradenix.newliveview.dynamic.LiveViewDynamicFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("addCommentEvent", EventDynamicComment.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("addPraiseEvent", AddPraiseEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("refreshAttentionEvent", AttentionEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("updateDynamicEvent", EventDynamicData.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("loginSuccess", BusEventCommon.LoginSuccessEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.dradenix.newliveview.channel.ChannelMangerActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("loginSuccess", BusEventCommon.LoginSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("logoutSuccess", BusEventCommon.LogoutSuccessEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.dradenix.newliveview.rank.adapter.UserRankAdapter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("refreshAttentionEvent", AttentionEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.dradenix.newliveview.weathertab.WeatherLiveViewPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("eventLoginSuccess", BusEventCommon.LoginSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPraiseEvent", PraiseEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.dradenix.newliveview.subject.ui.SubjectActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("loginSuccess", BusEventCommon.LoginSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSubjectPraiseChanged", EventSubjectPraise.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPicturePraiseChanged", PraiseEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.dradenix.newliveview.base.PictureItemPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("refreshPraiseEvent", PraiseEvent.class, ThreadMode.MAIN),
        }));

        // Sits outside the newliveview packages yet is indexed here. Only the Class key matters to
        // the lookup, so the package makes no difference as long as this index is added to the
        // bus.
        putIndex(new SimpleSubscriberInfo(com.dradenix.user.frienddynamic.forum.BaseRecyclerAdapter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("eventDoLike", DynamicAction.class, ThreadMode.MAIN),
        }));

        // SubjectRankListFragment and SubjectCountryListFragment share handler names and event
        // types, but each needs its own entry because the lookup uses the exact class.
        putIndex(new SimpleSubscriberInfo(com.dradenix.newliveview.subject.ui.SubjectRankListFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onCommentChanged", EventSubjectComment.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPraiseChanged", EventSubjectPraise.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.dradenix.newliveview.rank.ui.PictureRankFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("loginSuccess", BusEventCommon.LoginSuccessEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.dradenix.newliveview.dynamic.DynamicCommentActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("loginSuccess", BusEventCommon.LoginSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("refreshAttentionEvent", AttentionEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("addPraiseEvent", AddPraiseEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.dradenix.newliveview.subject.ui.SubjectCountryListFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onCommentChanged", EventSubjectComment.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onPraiseChanged", EventSubjectPraise.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.dradenix.newliveview.home.view.PointImageView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("updateRedPoint", NewLiveModuleEvent.class, ThreadMode.MAIN),
        }));

        // The largest list in this table, with six handlers on six distinct event types, all
        // delivered on the main thread.
        putIndex(new SimpleSubscriberInfo(com.dradenix.newliveview.home.ui.LiveViewDiscoverFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("channelChange", ChannelChangeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("openMessageActivitySuccess", OpenMessageActivityEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVipLoginEvent", VipUserLoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFreeAdStateChangedEvent", FreeAdUserLoginEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("loginSuccess", BusEventCommon.LoginSuccessEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("logoutSuccess", BusEventCommon.LogoutSuccessEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.dradenix.newliveview.category.WordMomentActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("refreshPraiseEvent", PraiseEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.dradenix.newliveview.home.presenter.WaterFallProCardPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("subjectPraiseSuccess", EventSubjectPraise.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.dradenix.newliveview.frienddynamic.AttentionTabFriendFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("praiseSuccess", FriendDynamicPraiseEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("addCommentSuccess", AddCommentEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("deleteCommentSuccess", DeleteCommentEvent.class, ThreadMode.MAIN),
        }));

        // Uses the two-argument SubscriberMethodInfo constructor, so no thread mode is given.
        // EventBus then applies POSTING and calls onPraiseEvent on whatever thread posts the
        // VideoPraiseEvent, unlike every other handler here.
        putIndex(new SimpleSubscriberInfo(com.dradenix.newliveview.home.ui.HomeCategoryItemFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onPraiseEvent", VideoPraiseEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.dradenix.newliveview.category.NearLiveActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("refreshPraiseEvent", PraiseEvent.class, ThreadMode.MAIN),
        }));

    }

    /**
     * Keys the entry by the class the info describes. A second entry for the same class would
     * replace the first in the map.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    /**
     * EventBus calls this while it collects a subscriber's methods during register, passing the
     * class being registered.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Looks up the exact class. A subclass of an indexed class gets null here unless it has an
        // entry of its own.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        // Both branches return what the map gave. A null tells EventBus that this index has
        // nothing for the class, and it then falls back to finding the handlers by reflection.
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
