/*
 * Listens for comment and praise events, which the EventBus delivers on the main thread, and
 * answers each by calling the inherited refresh, which shows the empty view again.
 */
package com.dradenix.newliveview.subject.ui;

import com.dradenix.newliveview.subject.EventSubjectComment;
import com.dradenix.newliveview.subject.EventSubjectPraise;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The subject's pictures by country.
 */
public class SubjectCountryListFragment extends SubjectListFragment {

    /**
     * Both handlers run only while the base class keeps this fragment registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentChanged(EventSubjectComment event) {
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPraiseChanged(EventSubjectPraise event) {
        refresh();
    }
}
