/*
 * Shows a preference screen built from the XML resource returned by xmlPreferences, inside a
 * custom layout that puts an optional MJTitleBar above the standard preference list. onCreateView
 * sets up the title bar and strips the list's dividers and selector. It calls checkEvent each time
 * scrolling comes to rest and on every layout change of the list. It then gives subclasses their
 * hooks in a fixed order: setUpView, addHeadView, addFootView, addOnClickListener.
 * setOnClickBackListener, setTitle and getTitleBar work on the title bar, so they need
 * onCreateView to have run first; until then mjTitleBar is null.
 */
package com.dradenix.mvpframe;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.XmlRes;

import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.widget.R;

/**
 * 定制化PreferenceFragment for MJ
 */
public abstract class MJPreferenceFragment extends PreferenceFragment {
    private static final String TAG_CURRENT_VIEW = "View-current";
    private MJTitleBar mjTitleBar;
    private ListView mList;
    /**
     * Last scroll state the listener accepted. It starts at 0, which equals SCROLL_STATE_IDLE, so
     * an idle report that comes before any real scroll is ignored.
     */
    private int mScrollState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences are added here, before any view exists, so xmlPreferences must already
        // return a valid resource by the time onCreate runs.
        addPreferencesFromResource(xmlPreferences());
    }

    protected void addHeadView(ListView mList) {

    }

    protected void addFootView(ListView mList) {

    }

    protected void addOnClickListener() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout must contain a ListView with id android.R.id.list, because
        // PreferenceFragment binds its preferences to that list.
        View rootView = inflater.inflate(R.layout.setting_custom_layout, container, false);
        mjTitleBar = (MJTitleBar) rootView.findViewById(R.id.mj_title_bar);
        if (isShowTitleBar()) {
            mjTitleBar.setVisibility(View.VISIBLE);
            mjTitleBar.setTitleText(titleText());
        } else {
            mjTitleBar.setVisibility(View.GONE);
        }
        mList = (ListView) rootView.findViewById(android.R.id.list);
        // Posted to the list's queue, so these settings run after the current view setup rather
        // than during it.
        mList.post(new Runnable() {
            @Override
            public void run() {
                mList.setDivider(null);
                mList.setDividerHeight(0);
                mList.setSelector(R.color.transparent);
            }
        });
        mList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Repeated reports of the same state are dropped, so checkEvent fires once per
                // transition into idle and not once per callback.
                if (scrollState == mScrollState) {
                    return;
                }
                mScrollState = scrollState;
                if (mScrollState == SCROLL_STATE_IDLE) {
                    checkEvent();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        mList.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Runs on every layout pass of the list, for example after header or footer views
                // are added, so checkEvent can be called many times and should stay cheap.
                checkEvent();
            }
        });
        // setUpView runs before the header, footer and click hooks, and only after the list and
        // title bar fields are assigned.
        setUpView();
        addHeadView(mList);
        addFootView(mList);
        addOnClickListener();
        return rootView;
    }


    protected void checkEvent() {

    }

    protected void setUpView() {

    }

    /**
     * call this method to set the click back event you want.
     *
     * @param back, callback you implements.
     */
    protected void setOnClickBackListener(MJTitleBar.OnClickBack back) {
        // Throws a NullPointerException if called before onCreateView, because mjTitleBar is set
        // only there.
        mjTitleBar.setOnClickBackListener(back);
    }

    protected void setTitle(String title) {
        mjTitleBar.setTitleText(title);
    }

    @XmlRes
    protected abstract int xmlPreferences();

    @NonNull
    protected abstract String titleText();

    // default is show your own MJTitleBar, return true default.
    protected boolean isShowTitleBar() {
        return true;
    }

    public MJTitleBar getTitleBar() {
        return mjTitleBar;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        MJLogger.d(TAG_CURRENT_VIEW, "current view is"
                + " (" + getClass().getSimpleName() + ".java:1)" + " click me for jump source file.");
    }


}
