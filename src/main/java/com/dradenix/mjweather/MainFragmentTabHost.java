/*
 * Each tab is a TabInfo holding a tag, a fragment class and arguments. The TabHost's own content
 * is a blank View, while the real page is a fragment added to containerId the first time its tab
 * is chosen and then only hidden or shown. setup must run before addTab, which uses the manager
 * and context. Fragment transactions run only while the view is attached, and onAttachedToWindow
 * rebuilds the state from the fragments the manager holds.
 */
package com.dradenix.mjweather;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's tab bar: a TabHost whose tabs are fragments in one container. Unlike
 * FragmentTabHost it keeps the fragments it has created and hides and shows them, so a page keeps
 * its state between visits (TabFragment.onShow and onHide follow). Each change is reported with
 * the fragment of the new tab, which exists before the transaction has run.
 */
public class MainFragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {

    public interface OnMJTabChangeListener {
        void onTabChanged(String id, Fragment fragmentById);
    }

    private static final class TabInfo {
        final String tag;
        final Class<?> clss;
        final Bundle args;
        Fragment fragment;

        TabInfo(String tag, Class<?> clss, Bundle args) {
            this.tag = tag;
            this.clss = clss;
            this.args = args;
        }
    }

    private final List<TabInfo> tabs = new ArrayList<>();
    private Context context;
    private FragmentManager manager;
    private int containerId;
    private OnMJTabChangeListener listener;
    /**
     * The tab whose fragment is shown; null until the first switch.
     */
    private TabInfo lastTab;
    private boolean attached;

    public MainFragmentTabHost(Context context) {
        super(context, null);
    }

    public MainFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(Context context, FragmentManager manager, int containerId) {
        super.setup();
        this.context = context;
        this.manager = manager;
        this.containerId = containerId;
        // TabHost keeps one change listener, so an outside call to setOnTabChangedListener would
        // replace this one and stop fragment switching; callers use setOnMJTabChangedListener
        // instead.
        super.setOnTabChangedListener(this);
    }

    public void setOnMJTabChangedListener(OnMJTabChangeListener listener) {
        this.listener = listener;
    }

    public void addTab(TabSpec spec, Class<?> clss, Bundle args) {
        // TabHost needs content for each tab; the visible page is the fragment in the container.
        spec.setContent(tag -> new View(context));
        TabInfo info = new TabInfo(spec.getTag(), clss, args);
        // After a re-creation the fragment manager already holds the tab's fragment: it is kept,
        // hidden until its tab is chosen.
        info.fragment = manager.findFragmentByTag(info.tag);
        // Before attachment nothing is committed here, and onAttachedToWindow hides the fragment
        // instead.
        if (attached && info.fragment != null && !info.fragment.isHidden()) {
            manager.beginTransaction().hide(info.fragment).commitAllowingStateLoss();
        }
        tabs.add(info);
        addTab(spec);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        FragmentTransaction ft = manager.beginTransaction();
        for (TabInfo info : tabs) {
            // Looked up again by tag, since fragments may have been restored after addTab ran.
            Fragment restored = manager.findFragmentByTag(info.tag);
            if (restored != null) {
                info.fragment = restored;
            }
            // After a restore several pages can be visible at once; all but the current one are
            // hidden.
            if (info.fragment != null && !info.fragment.isHidden() && !info.tag.equals(getCurrentTabTag())) {
                ft.hide(info.fragment);
            }
        }
        // Showing or creating the current page joins the hides in one commit.
        switchTo(getCurrentTabTag(), ft);
        // Unlike commit, this does not throw after the state has been saved, though the change may
        // then be lost.
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    @Override
    public void onTabChanged(String tabId) {
        if (attached) {
            FragmentTransaction ft = manager.beginTransaction();
            switchTo(tabId, ft);
            ft.commitAllowingStateLoss();
        }
        if (listener != null) {
            // While detached no switch happens, so the listener gets null unless the chosen tab
            // was already current; an unknown tag also gives null.
            listener.onTabChanged(tabId, lastTab != null && tabId.equals(lastTab.tag) ? lastTab.fragment : null);
        }
    }

    private void switchTo(String tabId, FragmentTransaction ft) {
        TabInfo next = null;
        // With duplicate tags the last TabInfo wins.
        for (TabInfo info : tabs) {
            if (info.tag.equals(tabId)) {
                next = info;
            }
        }
        // Since && binds tighter than ||, this returns when the tag is unknown or when the current
        // tab is chosen again and its fragment is already added.
        if (next == null || next == lastTab && next.fragment != null && next.fragment.isAdded()) {
            return;
        }
        if (lastTab != null && lastTab != next && lastTab.fragment != null) {
            ft.hide(lastTab.fragment);
        }
        if (next.fragment == null) {
            // Created by class name through the manager's FragmentFactory, the same way the
            // manager re-creates the fragment after a restore.
            next.fragment = manager.getFragmentFactory().instantiate(context.getClassLoader(), next.clss.getName());
            next.fragment.setArguments(next.args);
            // The tag lets findFragmentByTag recover this fragment after the activity is
            // re-created.
            ft.add(containerId, next.fragment, next.tag);
        } else {
            ft.show(next.fragment);
        }
        lastTab = next;
    }
}
