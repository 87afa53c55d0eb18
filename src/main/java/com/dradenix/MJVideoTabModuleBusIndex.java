/*
 * Tells EventBus ahead of time which methods of six video-tab screen classes receive which event
 * types, so registering those objects needs no annotation scan. A static block fills one shared
 * class-keyed map once, when the class loads, through register. getSubscriberInfo then answers
 * EventBus lookups from that map. The entries only take effect once an EventBus instance is built
 * with this index added.
 */
package com.dradenix;

import com.dradenix.account.data.event.FreeAdUserLoginEvent;
import com.dradenix.base.event.VipUserLoginEvent;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.http.videotab.entity.VideoPraiseEvent;
import com.dradenix.tab.video.event.VideoCommentEvent;
import com.dradenix.tab.video.event.VideoDialogEvent;
import com.dradenix.tab.video.event.VideoStateEvent;
import com.dradenix.tab.video.ui.RootCompetFragment;
import com.dradenix.tab.video.ui.RootListFragment;
import com.dradenix.tab.video.ui.VideoWatchADFragment;
import com.dradenix.tab.video.ui.VideoWatchActivity;
import com.dradenix.tab.video.ui.VideoWatchCustomAdFragment;
import com.dradenix.tab.video.ui.VideoWatchFragment;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class MJVideoTabModuleBusIndex implements SubscriberInfoIndex {
    /**
     * Keyed by the exact subscriber class; it is filled only during static initialization and only
     * read afterwards.
     */
    private static final Map<Class<?>, SubscriberInfo> subscriberInfosByClass = new HashMap<>();

    static {
        // The true flag lets EventBus also consult entries for superclasses. The MAIN entries run
        // their handlers on the main thread, while entries without a mode use the default
        // posting-thread delivery.
        register(new SimpleSubscriberInfo(RootCompetFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onCommentEvent", VideoCommentEvent.class),
                new SubscriberMethodInfo("onVideoStateEvent", VideoStateEvent.class),
                new SubscriberMethodInfo("onOpenMemberSuccessEvent", VipUserLoginEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onFreeAdStateChangedEvent", FreeAdUserLoginEvent.class, ThreadMode.MAIN),
        }));

        // Method names are matched as plain strings, so renaming a handler or changing its event
        // parameter without updating this list makes registration of that class fail.
        register(new SimpleSubscriberInfo(VideoWatchCustomAdFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onVideoStateEvent", VideoStateEvent.class),
        }));

        register(new SimpleSubscriberInfo(VideoWatchActivity.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onCommentEvent", VideoCommentEvent.class),
                new SubscriberMethodInfo("onVideoStateEvent", VideoStateEvent.class),
        }));

        register(new SimpleSubscriberInfo(VideoWatchFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onCommentEvent", VideoCommentEvent.class),
                new SubscriberMethodInfo("onVideoStateEvent", VideoStateEvent.class),
                new SubscriberMethodInfo("onVideoDialogEvent", VideoDialogEvent.class),
        }));

        // An event type may be a nested class, as with the login-success event here; each entry
        // must name it exactly as the handler's parameter type.
        register(new SimpleSubscriberInfo(RootListFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onPraiseEvent", VideoPraiseEvent.class),
                new SubscriberMethodInfo("onCommentEvent", VideoCommentEvent.class),
                new SubscriberMethodInfo("onLoginSuccess", BusEventCommon.LoginSuccessEvent.class),
        }));

        register(new SimpleSubscriberInfo(VideoWatchADFragment.class, true, new SubscriberMethodInfo[]{
                new SubscriberMethodInfo("onCommentEvent", VideoCommentEvent.class),
                new SubscriberMethodInfo("onVideoStateEvent", VideoStateEvent.class),
                new SubscriberMethodInfo("onVideoDialogEvent", VideoDialogEvent.class),
        }));
    }

    /**
     * A second entry for the same class would replace the first, since put overwrites by key.
     */
    private static void register(SubscriberInfo info) {
        subscriberInfosByClass.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        SubscriberInfo info = subscriberInfosByClass.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            // Null means the class is not indexed here, which lets EventBus try other indexes or
            // fall back to its own method lookup.
            return null;
        }
    }
}
