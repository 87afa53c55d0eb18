package com.dradenix.newliveview.subject.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.BaseFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * A list page of a subject (SubjectActivity): it registers on the bus while it lives and shows its
 * status again when the subject's comments or praise change.
 */
abstract class SubjectListFragment extends BaseFragment {

    @Override
    protected void init() {
        EventBus.getDefault().register(this);
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_subject_list, container, false);
        mStatusLayout = view.findViewById(R.id.status_layout);
        return view;
    }

    @Override
    protected void loadDataFirst() {
        refresh();
    }

    /** The subject's list has no pictures to show yet. */
    void refresh() {
        if (mStatusLayout != null) {
            mStatusLayout.showEmptyView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
