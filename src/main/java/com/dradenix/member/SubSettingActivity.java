/*
 * Shows and edits the subscriptions of one kind, chosen by the ordinal in the sub_type extra,
 * which defaults to red leaf. load shows the loading view and calls the view model request
 * matching that kind, and show receives the answer through LiveData. The adapter is created on the
 * first good answer and only updated with later ones, and a null answer shows an error view whose
 * click loads again.
 */
package com.dradenix.member;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.base.MJActivity;
import com.dradenix.http.msc.entity.MemberSubList;
import com.dradenix.member.adapter.SubSettingAdapter;
import com.dradenix.member.presenter.SubSettingViewModel;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newmember.MemberUtils;
import com.dradenix.titlebar.MJTitleBar;

/**
 * The settings of one kind of subscription (route member/subsetting, extra sub_type as
 * MemberUtils.SubType orders them): its rows, each with its spot or city and its switch.
 */
public class SubSettingActivity extends MJActivity {
    /**
     * Extra key holding a MemberUtils.SubType ordinal; MemberSubListActivity writes it.
     */
    public static final String KEY_SUB_TYPE = "sub_type";

    private MJMultipleStatusLayout statusLayout;
    private SubSettingViewModel viewModel;
    private SubSettingAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Kind ordinal read once in onCreate; load and the adapter both depend on it.
     */
    private int subType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_sub);
        subType = getIntent().getIntExtra(KEY_SUB_TYPE, MemberUtils.SubType.TYPE_RED_LEAF.ordinal());
        ((MJTitleBar) findViewById(R.id.member_sub_title)).setTitleText(R.string.member_sub_setting_title);
        statusLayout = findViewById(R.id.member_sub_status);
        recyclerView = findViewById(R.id.member_sub_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        viewModel = new ViewModelProvider(this).get(SubSettingViewModel.class);
        viewModel.getData().observe(this, new Observer<MemberSubList>() {
            @Override
            public void onChanged(MemberSubList list) {
                show(list);
            }
        });
        // Unlike the sub list page, data is requested once in onCreate, not on every resume.
        load();
    }

    /**
     * Picks the request by comparing ordinals; an ordinal matching none of the four named kinds
     * falls through to the red leaf request.
     */
    private void load() {
        statusLayout.showLoadingView();
        if (subType == MemberUtils.SubType.TYPE_SUNSTROKE.ordinal()) {
            viewModel.requestSiriasisData();
        } else if (subType == MemberUtils.SubType.TYPE_ALLERGY.ordinal()) {
            viewModel.requestAllergyData();
        } else if (subType == MemberUtils.SubType.TYPE_SAKURA.ordinal()) {
            viewModel.requestSakuraData();
        } else if (subType == MemberUtils.SubType.TYPE_RAPEFLOWERS.ordinal()) {
            viewModel.requestRFlowersData();
        } else {
            viewModel.requestLeafData();
        }
    }

    private void show(MemberSubList list) {
        // Null means the request failed; retry goes back through load so the loading view shows
        // again.
        if (list == null) {
            statusLayout.showServerErrorView(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    load();
                }
            });
            return;
        }
        statusLayout.showContentView();
        // Building the adapter only once keeps the same adapter across reloads, with later lists
        // passed to updateList.
        if (adapter == null) {
            adapter = new SubSettingAdapter(list, subType, this);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.updateList(list);
        }
    }
}
