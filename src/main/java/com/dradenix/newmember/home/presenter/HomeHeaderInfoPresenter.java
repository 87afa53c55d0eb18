/*
 * Renders the header card of the member home list in one of four states chosen at bind time:
 * current VIP with expiry date, lapsed VIP with days since lapse, logged-in non-VIP, and logged
 * out. bindInfo first hides every optional view and then reveals what the chosen state needs, so a
 * rebind from onResume leaves no views from an earlier state showing. rightCount, set by
 * setRightTypeList, feeds the privilege tip in the non-VIP states. The last bound holder is kept
 * so onPause and onResume can pause and restart its Lottie animation and refresh it with new
 * member info.
 */
package com.dradenix.newmember.home.presenter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.UserInfo;
import com.dradenix.base.MJPresenter;
import com.dradenix.http.member.entity.MemberUserInfo;
import com.dradenix.http.member.entity.RightType;
import com.dradenix.imageview.FaceImageView;
import com.dradenix.member.R;
import com.dradenix.newmember.MemberUtils;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DateFormatTool;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;
import java.util.List;

public class HomeHeaderInfoPresenter extends AbsHomePresenter<MJPresenter.ICallback, MemberUserInfo> {
    /**
     * Total rights across all types; it stays 0 until setRightTypeList finds a non-empty list, and
     * the tip view is hidden while it is 0.
     */
    private int rightCount;
    /**
     * Null until the first onBindViewHolder, so onPause and onResume do nothing before then; only
     * the most recently bound holder is kept.
     */
    private HomeHeaderInfoViewHolder viewHolder;
    private HomeFamilyGroupPresenter familyGroupPresenter;

    public HomeHeaderInfoPresenter(Context context, MJPresenter.ICallback callback, int source) {
        super(context, callback, source);
        // Built with no callback; it is used only to open the family member screen from the
        // header.
        familyGroupPresenter = new HomeFamilyGroupPresenter(context, null);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder) {
        viewHolder = (HomeHeaderInfoViewHolder) holder;
        viewHolder.bindInfo(mData);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new HomeHeaderInfoViewHolder(mLayoutInflater.inflate(R.layout.view_newmember_home_item_header_info, null));
    }

    public void onPause() {
        if (viewHolder != null && viewHolder.lottieView != null) {
            viewHolder.lottieView.pauseAnimation();
        }
    }

    /**
     * Rebinds only when a holder exists; the argument affects only the family entry's visibility.
     */
    public void onResume(MemberUserInfo memberUserInfo) {
        if (viewHolder != null) {
            viewHolder.bindInfo(memberUserInfo);
        }
        if (viewHolder != null && viewHolder.lottieView != null) {
            viewHolder.lottieView.playAnimation();
        }
    }

    private class HomeHeaderInfoViewHolder extends RecyclerView.ViewHolder {
        private ImageView cardImage;
        private FaceImageView faceImage;
        private TextView noVipName;
        private TextView nameText;
        private TextView buyButton;
        private TextView vipDesc;
        private TextView memberTime;
        private TextView pastTimeName;
        private LottieAnimationView lottieView;
        private View familyHomeView;

        public HomeHeaderInfoViewHolder(@NonNull View itemView) {
            super(itemView);
            cardImage = itemView.findViewById(R.id.iv_mo_card);
            faceImage = itemView.findViewById(R.id.iv_head);
            noVipName = itemView.findViewById(R.id.tv_username_no_vip);
            pastTimeName = itemView.findViewById(R.id.tv_username_past_time);
            vipDesc = itemView.findViewById(R.id.tv_vip_des);
            nameText = itemView.findViewById(R.id.tv_name);
            memberTime = itemView.findViewById(R.id.tv_member_time);
            buyButton = itemView.findViewById(R.id.tv_buy);
            lottieView = itemView.findViewById(R.id.btn_buy_lottie);
            familyHomeView = itemView.findViewById(R.id.tv_family_home);
            familyHomeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    familyGroupPresenter.openFamilyMemberActivity();
                }
            });

            buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MemberUtils.startMemberOrderActivity(v.getContext(), mSource);
                    // The status is read after the order screen is started and goes into both
                    // events as a string.
                    final int vipStatus = MemberUtils.getVipStatus();
                    EventManager.getInstance().notifEventWithProperty(EVENT_TAG2.MAIN_VIP_HOME_JOIN_CK, String.valueOf(vipStatus), mSource, MemberUtils.convertSource(mSource));
                    // Source 30 additionally reports the tab event with the same status.
                    if (30 == mSource) {
                        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_TAB_JOIN_CK, String.valueOf(vipStatus));
                    }
                }
            });
        }

        public void bindInfo(MemberUserInfo memberUserInfo) {
            // Every optional view is hidden first, so each branch below only has to reveal what it
            // needs; the animation is shown and started in every state.
            cardImage.setVisibility(View.GONE);
            faceImage.setVisibility(View.GONE);
            noVipName.setVisibility(View.GONE);
            pastTimeName.setVisibility(View.GONE);
            vipDesc.setVisibility(View.GONE);
            nameText.setVisibility(View.GONE);
            memberTime.setVisibility(View.GONE);
            lottieView.setVisibility(View.VISIBLE);
            lottieView.playAnimation();

            UserInfo userInfo = AccountProvider.getInstance().getCurrentUserInfo();
            if (AccountProvider.getInstance().isLogin() && userInfo != null) {
                // VIP state here comes from getIsVip, while the face badge below uses
                // userInfo.isVip; the two are separate reads.
                if (AccountProvider.getInstance().getIsVip()) {
                    buyButton.setText(R.string.newmember_at_once_renewal);
                    // expire_time is a millisecond timestamp; a value that cannot be formatted
                    // value is logged, and the expiry line stays hidden.
                    try {
                        String expireTime = DateFormatTool.format(userInfo.expire_time, "yyyy.MM.dd");
                        memberTime.setText(DeviceTool.getStringById(R.string.newmember_member_time, expireTime));
                        memberTime.setVisibility(View.VISIBLE);
                    } catch (NumberFormatException e) {
                        MJLogger.e("HomeHeaderInfoPresenter", e);
                    }
                    faceImage.setVisibility(View.VISIBLE);
                    faceImage.showVip(userInfo.isVip());
                    nameText.setVisibility(View.VISIBLE);
                    nameText.setText(userInfo.nick);
                    ImageUtils.loadHeaderImage(mContext, userInfo.face, faceImage, R.drawable
                            .default_user_face_female);
                } else {
                    // A non-VIP whose membership has lapsed gets the face, name, renewal label and
                    // days since lapse; any other non-VIP gets the card image and buy label.
                    if (MemberUtils.isVipExpiration()) {
                        vipDesc.setVisibility(View.VISIBLE);
                        // The tip takes rightCount as its argument and shows only when at least
                        // one right is known.
                        if (rightCount > 0) {
                            vipDesc.setText(mContext.getString(R.string.newmember_renewal_privilege_tip, rightCount));
                            vipDesc.setVisibility(View.VISIBLE);
                        } else {
                            vipDesc.setVisibility(View.GONE);
                        }

                        faceImage.setVisibility(View.VISIBLE);
                        faceImage.showVip(userInfo.isVip());
                        nameText.setVisibility(View.VISIBLE);
                        nameText.setText(userInfo.nick);
                        ImageUtils.loadHeaderImage(mContext, userInfo.face, faceImage, R.drawable
                                .default_user_face_female);
                        buyButton.setText(R.string.newmember_at_once_renewal);
                        memberTime.setVisibility(View.VISIBLE);
                        // attach_time is converted to days by MemberUtils.ms2Day and placed in the
                        // lapse text.
                        memberTime.setText(DeviceTool.getStringById(R.string.newmember_member_past_day, MemberUtils.ms2Day(userInfo.attach_time)));
                        pastTimeName.setVisibility(View.VISIBLE);
                        pastTimeName.setText(DeviceTool.getStringById(R.string.newmember_user_name_tip, userInfo.nick));
                    } else {
                        cardImage.setVisibility(View.VISIBLE);
                        vipDesc.setVisibility(View.VISIBLE);
                        if (rightCount > 0) {
                            vipDesc.setText(mContext.getString(R.string.newmember_buy_privilege_tip, rightCount));
                            vipDesc.setVisibility(View.VISIBLE);
                        } else {
                            vipDesc.setVisibility(View.GONE);
                        }

                        noVipName.setVisibility(View.VISIBLE);
                        noVipName.setText(DeviceTool.getStringById(R.string.newmember_user_name_tip, userInfo.nick));
                        buyButton.setText(R.string.newmember_at_once_buy);
                    }
                }
                // The family entry shows only for logged-in users whose member info has
                // is_family_member equal to 1; a null memberUserInfo hides it.
                familyHomeView.setVisibility(memberUserInfo != null && memberUserInfo.is_family_member == 1 ? View.VISIBLE : View.GONE);
            } else {
                // Logged out, or logged in with no stored user info: the same card and buy label
                // as a non-VIP, but without a name and without the family entry.
                cardImage.setVisibility(View.VISIBLE);
                vipDesc.setVisibility(View.VISIBLE);
                if (rightCount > 0) {
                    vipDesc.setText(mContext.getString(R.string.newmember_buy_privilege_tip, rightCount));
                    vipDesc.setVisibility(View.VISIBLE);
                } else {
                    vipDesc.setVisibility(View.GONE);
                }

                buyButton.setText(R.string.newmember_at_once_buy);
                familyHomeView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Counts the rights of every type into rightCount: types with 3 and 4 rights give 7. Null
     * types and null right lists are skipped, and a null or empty argument leaves the previous
     * count in place. The header is not rebound here, so the new count shows on the next bind or
     * onResume.
     */
    public void setRightTypeList(List<RightType> rightTypeList) {
        if (rightTypeList != null && rightTypeList.size() > 0) {
            List<RightType.Right> rightList = new ArrayList<>();
            for (RightType type : rightTypeList) {
                if (type != null && type.right_list != null) {
                    rightList.addAll(type.right_list);
                }
            }
            rightCount = rightList.size();
        }
    }
}
