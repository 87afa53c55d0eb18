/*
 * Shows a subject's pictures as two pager pages, by rank at position 0 and by country at position
 * 1. The activity listens on the event bus for a login, a subject praise or a picture praise, and
 * reacts to each by making both pages refresh.
 */
package com.dradenix.newliveview.subject.ui;

import android.os.Bundle;

import androidx.collection.ArrayMap;
import androidx.viewpager.widget.ViewPager;

import com.dradenix.base.MJActivity;
import com.dradenix.base.event.PraiseEvent;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.BaseFragment;
import com.dradenix.newliveview.base.TabPagerFragmentAdapter;
import com.dradenix.newliveview.subject.EventSubjectPraise;
import com.dradenix.titlebar.MJTitleBar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A subject (topic) of the live view (route newlive/subject): its pictures by rank and by country,
 * one page each.
 */
public class SubjectActivity extends MJActivity {
    /**
     * The pages keyed by tab position. The pager adapter and refreshPages both use this same map.
     */
    private final ArrayMap<Integer, BaseFragment> pages = new ArrayMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject);
        ((MJTitleBar) findViewById(R.id.title_layout)).setTitleText(R.string.subject);
        pages.put(0, new SubjectRankListFragment());
        pages.put(1, new SubjectCountryListFragment());
        ((ViewPager) findViewById(R.id.viewpager)).setAdapter(new TabPagerFragmentAdapter(getSupportFragmentManager(), pages));
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    /**
     * The cast requires every page to be a SubjectListFragment, which holds for the two pages put
     * in onCreate.
     */
    private void refreshPages() {
        for (BaseFragment page : pages.values()) {
            ((SubjectListFragment) page).refresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginSuccess(BusEventCommon.LoginSuccessEvent event) {
        // Reloads after a login.
        refreshPages();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubjectPraiseChanged(EventSubjectPraise event) {
        // A praise of a subject changes what the lists show, so both pages reload.
        refreshPages();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPicturePraiseChanged(PraiseEvent event) {
        // A praise of a picture also reloads both pages.
        refreshPages();
    }
}
