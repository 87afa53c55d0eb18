/*
 * Loads and shows a promotional page, then lets the user claim a membership trial through one
 * button. onCreate logs a page event with the launching source, finds the views, wires the
 * listeners and then starts the info request. The info callback fills the title, the button and a
 * list of full-width pictures, or shows an error or no-network view with retry. A button click
 * checks login and current VIP state before sending the claim request, which the requesting flag
 * guards. A successful claim refreshes stored user info on a pool thread, opens the member home
 * screen and closes this activity.
 */
package com.dradenix.newmember.freeuse;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.AccountUtils;
import com.dradenix.account.data.UserInfo;
import com.dradenix.account.data.UserInfoSQLiteManager;
import com.dradenix.base.MJActivity;
import com.dradenix.http.member.MoJiMemberFreeUseInfoRequest;
import com.dradenix.http.member.MoJiMemberFreeUseRequest;
import com.dradenix.http.member.entity.MemberFreeUseInfo;
import com.dradenix.http.ugc.account.GetInfoRequest;
import com.dradenix.http.ugc.bean.account.UserInfoEntity;
import com.dradenix.member.R;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newmember.MemberUtils;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.requestcore.MJSimpleCallback;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.router.annotation.Router;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.thread.MJPools;
import com.squareup.picasso.Picasso;

import java.util.List;

@Router(path = "member/freeuse")
public class FreeUseMemberActivity extends MJActivity implements View.OnClickListener {
    private ListView pictureList;
    private MJMultipleStatusLayout statusLayout;
    private MJTitleBar titleBar;
    private TextView applyButton;
    /**
     * Built once in initView and reused on every reload; initData only swaps its picture list.
     */
    private MyAdapter adapter;

    /**
     * True while a claim request is in flight, so repeated taps send only one request; both
     * callbacks reset it, so after a failure the user can tap again.
     */
    private boolean requesting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_free_use);

        // initView must run before initEvent and initData, because both use the view fields it
        // assigns; initArgs touches no views.
        initArgs();
        initView();
        initEvent();
        initData();
    }

    private void initArgs() {
        Intent intent = getIntent();
        if(intent == null){
            return;
        }
        // A missing extra gives -1, so the event is then sent with the string "-1".
        int source = intent.getIntExtra("source",-1);
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_TRIAL_PAGE_SW,source+"");
    }

    private void initData() {
        // The loading view stays until one of the callbacks replaces it with the content, error or
        // no-network view.
        statusLayout.showLoadingView();
        new MoJiMemberFreeUseInfoRequest().execute(new MJSimpleCallback<MemberFreeUseInfo>() {
            @Override
            protected void onSuccess(MemberFreeUseInfo bean) {
                String topTitle = bean.top_title;
                // An empty or missing title leaves the title bar text from the layout untouched.
                if (!TextUtils.isEmpty(topTitle)) {
                    titleBar.setTitleText(topTitle);
                }
                String bottomButton = bean.bottom_button;
                if (!TextUtils.isEmpty(bottomButton)) {
                    applyButton.setText(bottomButton);
                    applyButton.setVisibility(View.VISIBLE);
                } else {
                    applyButton.setVisibility(View.GONE);
                }

                // picture_list may be null; getCount then reports 0 and the list shows nothing.
                adapter.setPictures(bean.picture_list);
                adapter.notifyDataSetChanged();
                statusLayout.showContentView();
            }

            @Override
            protected void onFailed(int code, @NonNull String error) {
                ToastTool.showToast(error);
                // The chosen status view depends on connectivity at the moment of failure, and
                // both offer the retry set up in initEvent.
                if (DeviceTool.isConnected()) {
                    statusLayout.showErrorView();
                } else {
                    statusLayout.showNoNetworkView();
                }
            }
        });
    }

    private void initEvent() {
        applyButton.setOnClickListener(this);
        statusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });
    }

    private void initView() {
        statusLayout = findViewById(R.id.status_layout);
        titleBar = findViewById(R.id.title_layout);
        pictureList = findViewById(R.id.lv_imageview);
        adapter = new MyAdapter();
        pictureList.setAdapter(adapter);

        applyButton = findViewById(R.id.tv_apply);
    }

    @Override
    public void onClick(View v) {
        // Clicks that Utils.canClick rejects are dropped before any other check.
        if (!Utils.canClick()) {
            return;
        }
        if (v.getId() == R.id.tv_apply) {
            // Each outcome reports a different value on the same click event: "0" when not logged
            // in and sent to login, "2" when already a VIP, "1" after a successful claim and "3"
            // for failure code 22.
            if (AccountProvider.getInstance().isLogin()) {
                if (AccountProvider.getInstance().getCurrentUserInfo().isVip()) {
                    ToastTool.showToast(R.string.already_receive_vip);
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_TRIAL_RECEIVE_CK,"2");
                } else {
                    requestFreeUse();
                }
            } else {
                AccountProvider.getInstance().openLoginActivity(v.getContext());
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_TRIAL_RECEIVE_CK,"0");
            }
        }
    }

    private void requestFreeUse() {
        if (requesting) {
            return;
        }
        requesting = true;
        new MoJiMemberFreeUseRequest().execute(new MJSimpleCallback<MJBaseRespRc>() {
            @Override
            protected void onFailed(int code, @NonNull String error) {
                requesting = false;
                ToastTool.showToast(error);
                // Only failure code 22 is reported; other codes just show the toast.
                if(code==22){
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_TRIAL_RECEIVE_CK,"3");
                }
            }

            @Override
            protected void onSuccess(MJBaseRespRc bean) {
                requesting = false;
                // refreshUserInfo returns at once, so the member home screen opens and this
                // activity finishes without waiting for the stored user info to update.
                refreshUserInfo();
                MemberUtils.startMemberHomeActivity(FreeUseMemberActivity.this, 36);
                ToastTool.showToast(R.string.free_use_success);
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_TRIAL_RECEIVE_CK,"1");

                finish();
            }
        });
    }

    private void refreshUserInfo() {
        MJPools.executeWithMJThreadPool(new Runnable() {
            @Override
            public void run() {
                //获取用户信息
                GetInfoRequest getInfoRequest = new GetInfoRequest(1, "",
                        new ProcessPrefer().getAccessToken());
                // executeSync blocks until the response arrives, which is why this runs on the
                // pool thread; a null result leaves the stored user info as it was.
                UserInfoEntity mUserInfoEntity = getInfoRequest.executeSync();
                if (mUserInfoEntity != null) {
                    UserInfo userInfo = AccountUtils.warpUserInfoForDB(mUserInfoEntity);
                    UserInfoSQLiteManager.getInstance(AppDelegate.getAppContext()).saveUserInfo(userInfo);
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads the page content for a repeated launch; initArgs is not run again, so no second
        // page event is logged.
        initData();
    }

    /**
     * getItem and getItemId return null and 0 for every position; only getCount and getView carry
     * data.
     */
    private class MyAdapter extends BaseAdapter {
        private List<MemberFreeUseInfo.PromotionPicture> pictures;

        public void setPictures(List<MemberFreeUseInfo.PromotionPicture> pictures) {
            this.pictures = pictures;
        }

        @Override
        public int getCount() {
            if (pictures == null) {
                return 0;
            }
            return pictures.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new ImageView is built on every call; convertView is not reused.
            ImageView iv = new ImageView(parent.getContext());
            MemberFreeUseInfo.PromotionPicture picture = pictures.get(position);

            int screenWidth = DeviceTool.getScreenWidth();
            int finalHeight;
            // The height keeps the picture's aspect ratio at full screen width: with a 1080 px
            // screen and a 750x1500 picture, 1080 * 1500 / 750 = 2160. Multiplying before dividing
            // keeps integer truncation to one step; a width of 0 falls back to a square.
            if (picture.width != 0) {
                finalHeight = screenWidth * picture.height / picture.width;
            } else {
                finalHeight = screenWidth;
            }
            iv.setLayoutParams(new AbsListView.LayoutParams(screenWidth, finalHeight));
            loadPicture(picture, iv);
            return iv;
        }

        private void loadPicture(final MemberFreeUseInfo.PromotionPicture picture, ImageView imageView) {
            // RGB_565 stores 2 bytes per pixel instead of 4 and drops alpha; fit with centerCrop
            // scales the image to the view's measured size and crops the overflow.
            Picasso.get().load(picture.url).config(Bitmap.Config.RGB_565).centerCrop().fit().into(imageView);
        }
    }
}
