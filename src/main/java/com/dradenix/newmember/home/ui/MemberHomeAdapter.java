/*
 * Builds the member page as an ordered list of integer view types, where each type belongs to one
 * section presenter that creates and binds that section's views. setData rebuilds the list from a
 * server result. A MemberHomeResult gives the header, notice, my privileges (VIP only), member
 * privileges, member plus and banner sections. A MemberTabResult gives the header, notice, precise
 * forecast, my functions, recommendations, belt info, goods and member privileges sections.
 * Sections whose data is null or empty are left out, so positions shift with the data, and because
 * setData does not notify, the caller must refresh the list afterwards. All presenters are built
 * in the constructor, and onResume and onPause reach only the header presenter.
 */
package com.dradenix.newmember.home.ui;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.http.member.entity.MemberFunction;
import com.dradenix.http.member.entity.MemberHomeResult;
import com.dradenix.http.member.entity.MemberTabResult;
import com.dradenix.http.member.entity.MemberUserInfo;
import com.dradenix.newmember.home.presenter.HomeBannerPresenter;
import com.dradenix.newmember.home.presenter.HomeHeaderInfoPresenter;
import com.dradenix.newmember.home.presenter.HomeMemberPlusPresenter;
import com.dradenix.newmember.home.presenter.HomeMemberPrivilegePresenter;
import com.dradenix.newmember.home.presenter.HomeMemberStorePresenter;
import com.dradenix.newmember.home.presenter.HomeMyPrivilegePresenter;
import com.dradenix.newmember.home.presenter.MemberBeltInfoPresenter;
import com.dradenix.newmember.home.presenter.MemberMyFunctionPresenter;
import com.dradenix.newmember.home.presenter.MemberNoticePresenter;
import com.dradenix.newmember.home.presenter.MemberPreciseForecastPresenter;
import com.dradenix.newmember.home.presenter.MemberRecommendPresenter;

import java.util.ArrayList;
import java.util.List;

public class MemberHomeAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * One presenter per section type, shared by every holder of that type; the constructor builds
     * all of them before any data arrives, so creating and binding views can be delegated as soon
     * as a type is added.
     */
    private MemberMyFunctionPresenter myFunctionPresenter;
    private MemberRecommendPresenter recommendPresenter;
    private MemberBeltInfoPresenter beltInfoPresenter;
    private HomeMemberStorePresenter memberStorePresenter;
    private HomeMyPrivilegePresenter myPrivilegePresenter;
    private HomeMemberPrivilegePresenter memberPrivilegePresenter;
    private HomeMemberPlusPresenter memberPlusPresenter;
    private HomeBannerPresenter bannerPresenter;
    private HomeHeaderInfoPresenter headerPresenter;
    private MemberPreciseForecastPresenter preciseForecastPresenter;
    private MemberNoticePresenter noticePresenter;
    // view types: 0 header, 1 my privilege, 2 member privilege, 3 member plus, 4 banner,
    // 5 goods, 6 recommend, 7 belt info, 8 precise forecast, 9 my function, 10 notice
    private List<Integer> itemTypes;
    /**
     * A copy of AccountProvider's VIP flag taken at the last setData call, not the live account
     * state.
     */
    private boolean vip;
    /**
     * The launch source, passed to every presenter.
     */
    public int mSource;
    /**
     * The user info from the last setData call; it is null until data arrives and is handed to the
     * header presenter on each resume.
     */
    private MemberUserInfo userInfo;

    /**
     * itemTypes starts empty, so the list shows nothing until the first setData call.
     */
    public MemberHomeAdapter(Context context, int source) {
        this.context = context;
        this.itemTypes = new ArrayList<>();
        this.mSource = source;

        headerPresenter = new HomeHeaderInfoPresenter(this.context, null, mSource);
        preciseForecastPresenter = new MemberPreciseForecastPresenter(this.context, null, mSource);
        myFunctionPresenter = new MemberMyFunctionPresenter(this.context, null, mSource);
        recommendPresenter = new MemberRecommendPresenter(this.context, null, mSource);
        beltInfoPresenter = new MemberBeltInfoPresenter(this.context, null, mSource);
        memberStorePresenter = new HomeMemberStorePresenter(this.context, null, mSource);
        myPrivilegePresenter = new HomeMyPrivilegePresenter(this.context, null, mSource);
        memberPrivilegePresenter = new HomeMemberPrivilegePresenter(this.context, null, mSource);
        memberPlusPresenter = new HomeMemberPlusPresenter(this.context, mSource);
        bannerPresenter = new HomeBannerPresenter(this.context, 1, null, mSource);
        noticePresenter = new MemberNoticePresenter(this.context, null, mSource);
    }

    public boolean isVip() {
        return vip;
    }

    @Override
    public int getItemCount() {
        return itemTypes.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The position indexes straight into itemTypes, so a type's place in the list is the order
        // in which setData added it.
        return itemTypes.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // RecyclerView binds a holder only to a position of the type it was created for, so the
        // same presenter that created a holder also binds it; a type with no case is not bound.
        final int type = getItemViewType(position);
        switch (type) {
            case 0:
                headerPresenter.onBindViewHolder(holder);
                break;
            case 1:
                myPrivilegePresenter.onBindViewHolder(holder);
                break;
            case 2:
                memberPrivilegePresenter.onBindViewHolder(holder);
                break;
            case 3:
                memberPlusPresenter.onBindViewHolder(holder);
                break;
            case 4:
                bannerPresenter.onBindViewHolder(holder);
                break;
            case 5:
                memberStorePresenter.onBindViewHolder(holder);
                break;
            case 6:
                recommendPresenter.onBindViewHolder(holder);
                break;
            case 7:
                beltInfoPresenter.onBindViewHolder(holder);
                break;
            case 8:
                preciseForecastPresenter.onBindViewHolder(holder);
                break;
            case 9:
                myFunctionPresenter.onBindViewHolder(holder);
                break;
            case 10:
                noticePresenter.onBindViewHolder(holder);
                break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 0:
                holder = headerPresenter.onCreateViewHolder(parent);
                break;
            case 1:
                holder = myPrivilegePresenter.onCreateViewHolder(parent);
                break;
            case 2:
                holder = memberPrivilegePresenter.onCreateViewHolder(parent);
                break;
            case 3:
                holder = memberPlusPresenter.onCreateViewHolder(parent);
                break;
            case 4:
                holder = bannerPresenter.onCreateViewHolder(parent);
                break;
            case 5:
                holder = memberStorePresenter.onCreateViewHolder(parent);
                break;
            case 6:
                holder = recommendPresenter.onCreateViewHolder(parent);
                break;
            case 7:
                holder = beltInfoPresenter.onCreateViewHolder(parent);
                break;
            case 8:
                holder = preciseForecastPresenter.onCreateViewHolder(parent);
                break;
            case 9:
                holder = myFunctionPresenter.onCreateViewHolder(parent);
                break;
            case 10:
                holder = noticePresenter.onCreateViewHolder(parent);
                break;
        }
        return holder;
    }

    /**
     * A null result returns early and keeps the previous sections. The header is always first,
     * followed by the present sections in a fixed order. For example, a non-VIP user with a notice
     * and a non-empty right_type_list gets [0, 10, 2].
     */
    public void setData(MemberHomeResult result) {
        if (result == null) {
            return;
        }
        userInfo = result.user_member_info;
        itemTypes.clear();
        itemTypes.add(0);
        headerPresenter.setData(result.user_member_info);
        headerPresenter.setRightTypeList(result.right_type_list);
        // The VIP flag comes from the local account, not from the result, so the my-privilege
        // section follows the account state.
        vip = AccountProvider.getInstance().getIsVip();

        if (result.notice != null) {
            itemTypes.add(10);
            noticePresenter.setData(result.notice);
        }
        // Here a non-null list is enough, so even an empty my_right_list adds the section, while
        // the sections below need at least one element.
        if (vip && result.my_right_list != null) {
            itemTypes.add(1);
            myPrivilegePresenter.setData(result.my_right_list);
        }
        if (result.right_type_list != null && result.right_type_list.size() > 0) {
            itemTypes.add(2);
            memberPrivilegePresenter.setData(result.right_type_list);
        }
        if (result.union_modle_list != null && result.union_modle_list.size() > 0) {
            itemTypes.add(3);
            memberPlusPresenter.setData(result.union_modle_list);
        }
        if (result.activity_list != null && result.activity_list.size() > 0) {
            itemTypes.add(4);
            bannerPresenter.setData(result.activity_list);
        }
    }

    /**
     * Same rebuild rules as the MemberHomeResult overload, but with another set of sections and
     * another order. For example, a result whose member_index holds only sportIndex, with an empty
     * facility_list, a belt_info and nothing else, gives [0, 8, 7].
     */
    public void setData(MemberTabResult result) {
        if (result == null) {
            return;
        }
        userInfo = result.user_member_info;
        itemTypes.clear();
        itemTypes.add(0);
        headerPresenter.setData(result.user_member_info);
        headerPresenter.setRightTypeList(result.right_type_list);
        vip = AccountProvider.getInstance().getIsVip();

        if (result.notice != null) {
            itemTypes.add(10);
            noticePresenter.setData(result.notice);
        }
        // The forecast section is added only when at least one of the four indexes is present; a
        // member_index whose indexes are all null is skipped.
        if (result.member_index != null && (result.member_index.tripIndex != null
                || result.member_index.travelIndex != null || result.member_index.healthIndex != null
                || result.member_index.sportIndex != null)) {
            itemTypes.add(8);
            preciseForecastPresenter.setData(result.member_index);
        }
        if (result.facility_list != null && result.facility_list.size() > 0) {
            itemTypes.add(9);
            myFunctionPresenter.setData(result.facility_list);
        }
        if (result.recommend_list != null && result.recommend_list.size() > 0) {
            itemTypes.add(6);
            recommendPresenter.setData(result.recommend_list);
        }
        if (result.belt_info != null) {
            itemTypes.add(7);
            beltInfoPresenter.setData(result.belt_info);
        }
        if (result.goods_list != null && result.goods_list.size() > 0) {
            itemTypes.add(5);
            memberStorePresenter.setData(result.goods_list);
        }
        if (result.right_type_list != null && result.right_type_list.size() > 0) {
            itemTypes.add(2);
            memberPrivilegePresenter.setData(result.right_type_list);
        }
    }

    /**
     * Passes a new function list to the my-function section; a null list is ignored.
     */
    public void onMyFunctionMove(@Nullable List<MemberFunction> functionList) {
        if (functionList != null && myFunctionPresenter != null) {
            myFunctionPresenter.onMyFunctionMove(functionList);
        }
    }

    public void onResume() {
        // userInfo may still be null if the page resumes before any data has loaded.
        if (headerPresenter != null) {
            headerPresenter.onResume(userInfo);
        }

    }

    public void onPause() {
        if (headerPresenter != null) {
            headerPresenter.onPause();
        }
    }
}
