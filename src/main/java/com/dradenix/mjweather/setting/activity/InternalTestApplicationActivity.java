/*
 * Shows the closed-beta application page: it fetches beta info, lists its pictures at full screen
 * width and lets a logged-in user apply. onCreate wires the views, then initData checks
 * connectivity and getData requests the info. The result is stored in betaInfo and handed to
 * MyAdapter, and the status layout stays on loading until getData or a loadPicture callback
 * reveals content. Tapping the apply button checks the OS level and login, then betaApply sends
 * the request and maps its status to a group join or one of the rejection dialogs. Dialogs are
 * built lazily once and reused, and the rejection dialogs' positive buttons read betaInfo.key, so
 * before data arrives they only dismiss.
 */
package com.dradenix.mjweather.setting.activity;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.base.MJActivity;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogLoadingControl;
import com.dradenix.dialog.control.MJDialogSceneControl;
import com.dradenix.http.snsforum.InternalBetaApplyRequest;
import com.dradenix.http.snsforum.InternalTestRequest;
import com.dradenix.http.snsforum.entity.BetaApplyInfoResult;
import com.dradenix.http.snsforum.entity.ClosedBetaInfoResult;
import com.dradenix.mjweather.ipc.utils.GlobalUtils;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.requestcore.MJSimpleCallback;
import com.dradenix.router.annotation.Router;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.drawable.MJStateDrawable;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.lang.ref.SoftReference;

import moji.com.mjweather.R;

/**
 * 内测申请
 */
@Router(path = "beta/betaActivity")
public class InternalTestApplicationActivity extends MJActivity {

    private MJMultipleStatusLayout statusLayout;//多布局状态控制
    private MJTitleBar titleBar;//标题

    private MyAdapter adapter;
    /**
     * The activity's copy of the fetched info, the same object the adapter holds; it is null until
     * getData succeeds and is read by the rejection dialogs for the group key.
     */
    private ClosedBetaInfoResult.ClosedBetaInfo betaInfo;

    private ListView listView;
    private ImageView applyButton;

    private MJDialog bannedDialog;//被封禁的弹窗
    private MJDialog registerDialog;//注册不够90天的弹窗
    private MJDialog osVersionDialog;//系统版本不够的弹窗
    private MJDialog loginDialog;
    /**
     * Created on the first showLoading call and reused after that, so its message is fixed at that
     * first build.
     */
    private MJDialog loadingDialog;

    /**
     * 显示被封禁的弹窗
     */
    private void showBannedDialog() {
        // Built once and cached; the isShowing check below keeps a repeated call from showing the
        // same dialog twice.
        if (bannedDialog == null) {
            bannedDialog = new MJDialogSceneControl.Builder(this)
                    .setWarnIcon(R.drawable.mjdialog_warn_logo_sorry)
                    .setWarnTitle("哎呀，差点就成功啦")
                    .setWarnContent("抱歉，您的账号有过被禁言被封号等记录，无法参与内测～可以去心情天气产品官方群看看呦")
                    .setPositiveText("好的，去看看")
                    .setnegativeText("取消")
                    .setCloseWarnIcon(R.drawable.update_close)
                    .setAgreeListener(new MJDialogSceneControl.SceneVipOpenCallback() {
                        @Override
                        public void agreeOpen(@NonNull MJDialog mjDialog) {
                            // betaInfo is still null if the info request has not succeeded, and
                            // then this button only dismisses.
                            if (betaInfo != null) {
                                joinQQGroup(betaInfo.key);
                            }
                            mjDialog.dismiss();
                        }

                        @Override
                        public void onRefuse(@NonNull MJDialog mjDialog) {
                            mjDialog.dismiss();
                        }
                    })
                    .setTheme(R.style.MJ_Dialog_Transparent)
                    .needBg(true).build();
        }

        if (!bannedDialog.isShowing()) {
            bannedDialog.show();
        }
    }

    /*
     * 显示注册的不够90天
     */
    private void showRegisterTooShortDialog() {
        if (registerDialog == null) {
            registerDialog = new MJDialogSceneControl.Builder(this)
                    .setWarnIcon(R.drawable.mjdialog_warn_logo_sorry)
                    .setWarnTitle("哎呀，差点就成功啦")
                    .setWarnContent("抱歉，您的注册时间不满90天，无法参与内测～可以去心情天气产品官方群看看呦")
                    .setPositiveText("好的，去看看")
                    .setnegativeText("取消")
                    .setCloseWarnIcon(R.drawable.update_close)
                    .setAgreeListener(new MJDialogSceneControl.SceneVipOpenCallback() {
                        @Override
                        public void agreeOpen(@NonNull MJDialog mjDialog) {
                            if (betaInfo != null) {
                                joinQQGroup(betaInfo.key);
                            }
                            mjDialog.dismiss();
                        }

                        @Override
                        public void onRefuse(@NonNull MJDialog mjDialog) {
                            mjDialog.dismiss();
                        }
                    })
                    .setTheme(R.style.MJ_Dialog_Transparent)
                    .needBg(true).build();
        }

        if (!registerDialog.isShowing()) {
            registerDialog.show();
        }
    }

    /**
     * Shown from the apply button when the device runs below API 21, before any login check or
     * request is made.
     */
    private void showOldSystemDialog() {
        if (osVersionDialog == null) {
            osVersionDialog = new MJDialogSceneControl.Builder(this)
                    .setWarnIcon(R.drawable.mjdialog_warn_logo_sorry)
                    .setWarnTitle("哎呀，差点就成功啦")
                    .setWarnContent("您使用的手机系统版本较低，无法参与内测～可以去心情天气产品官方群看看呦")
                    .setPositiveText("好的，去看看")
                    .setnegativeText("取消")
                    .setCloseWarnIcon(R.drawable.update_close)
                    .setAgreeListener(new MJDialogSceneControl.SceneVipOpenCallback() {
                        @Override
                        public void agreeOpen(@NonNull MJDialog mjDialog) {
                            if (betaInfo != null) {
                                joinQQGroup(betaInfo.key);
                            }
                            mjDialog.dismiss();
                        }

                        @Override
                        public void onRefuse(@NonNull MJDialog mjDialog) {
                            mjDialog.dismiss();
                        }
                    })
                    .setTheme(R.style.MJ_Dialog_Transparent)
                    .needBg(true).build();
        }

        if (!osVersionDialog.isShowing()) {
            osVersionDialog.show();
        }
    }

    private void showLoginDialog() {
        if (loginDialog == null) {
            loginDialog = new MJDialogSceneControl.Builder(this)
                    .setWarnIcon(R.drawable.mjdialog_warn_logo_nologin)
                    .setWarnTitle("未登录")
                    .setWarnContent("您还未登录心情天气，无法参与内测")
                    .setPositiveText("去登录")
                    .setnegativeText("取消")
                    .setCloseWarnIcon(R.drawable.update_close)
                    .setAgreeListener(new MJDialogSceneControl.SceneVipOpenCallback() {
                        @Override
                        public void agreeOpen(@NonNull MJDialog mjDialog) {
                            // This only opens the login screen; nothing in this class retries
                            // betaApply afterwards, so the user taps apply again once logged in.
                            AccountProvider.getInstance().openLoginActivity(InternalTestApplicationActivity.this);
                            mjDialog.dismiss();
                        }

                        @Override
                        public void onRefuse(@NonNull MJDialog mjDialog) {
                            mjDialog.dismiss();
                        }
                    })
                    .setTheme(R.style.MJ_Dialog_Transparent)
                    .needBg(true).build();
        }
        if (!loginDialog.isShowing()) {
            loginDialog.show();
        }
    }

    /**
     * Does nothing when the loading dialog was never built or is already hidden, so both request
     * callbacks can call it unconditionally.
     */
    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_internal_test_application);
        // Order matters: initView must run before initEvent and initData, because both use
        // statusLayout and applyButton, which initView looks up.
        initArgs(); //初始化参数
        initView(); // 初始化控件
        initEvent(); // 初始化事件
        initData(); //设置数据
    }

    private void initArgs() {

    }

    /**
     * Runs from onCreate and again from the retry listener. When offline it shows the no-network
     * view and sends no request; otherwise the loading view stays up until getData or a picture
     * callback replaces it.
     */
    private void initData() {
        if (DeviceTool.isConnected()) {
            statusLayout.showLoadingView();
            getData();
        } else {
            statusLayout.showNoNetworkView();
        }
    }

    private void initEvent() {
        /*
         * 当检测到网络不可用时，即显示无网络状态。可通过此接口监听用户点击事件
         */
        statusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initData();
            }
        });

        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click event is logged on every tap, before any check decides what happens.
                EventManager.getInstance().notifEvent(EVENT_TAG2.ME_SET_ALPHA_APPLICATION_DETAIL_CLICK);
                // The OS check comes first, so an old device sees its dialog even when logged out;
                // only on API 21 and above does login decide between applying and the login
                // dialog.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    showOldSystemDialog();
                } else {
                    if (AccountProvider.getInstance().isLogin()) {
                        betaApply();
                    } else {
                        showLoginDialog();
                    }
                }
            }
        });
    }

    private void initView() {
        titleBar = findViewById(R.id.title_layout);
        titleBar.setTitleText("内测申请");

        statusLayout = findViewById(R.id.view_status_layout);
        listView = findViewById(R.id.lv_imageview);

        applyButton = findViewById(R.id.btn_internal_apply);
        applyButton.setBackgroundDrawable(new MJStateDrawable(R.drawable.setting_icon_internal_test_btn));

        // Starts with no info, so getCount returns 0 until getData passes the fetched info in.
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * Renders one full-width row per entry in betaInfo.picture_list; only the first row also
     * carries the participant count.
     */
    private class MyAdapter extends BaseAdapter {

        private ClosedBetaInfoResult.ClosedBetaInfo betaInfo;

        /**
         * Callers must follow this with notifyDataSetChanged, as getData does, or the list does
         * not redraw.
         */
        public void setBetaInfo(ClosedBetaInfoResult.ClosedBetaInfo betaInfo) {
            this.betaInfo = betaInfo;
        }

        @Override
        public int getCount() {
            // With no info or no picture list the count is 0 and getView is never called. In that
            // case getData shows the content instead.
            if (betaInfo == null || betaInfo.picture_list == null) {
                return 0;
            }

            return betaInfo.picture_list.size();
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
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_internal_test_apply, null);
            ClosedBetaInfoResult.Picture picture = betaInfo.picture_list.get(position);
            ImageView imageView = convertView.findViewById(R.id.iv_internal_bg);
            int width = DeviceTool.getScreenWidth();
            // Keeps the picture's aspect ratio at screen width using integer math: a 1080 px
            // screen and a 750x1334 picture give 1080*1334/750 = 1920 (1920.96 truncated).
            // picture.width must be nonzero.
            int height = width * picture.height / picture.width;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
            imageView.setLayoutParams(layoutParams);
            // Every row's load reports to statusLayout, so whichever picture finishes first
            // switches the page from loading to content.
            loadPicture(picture, imageView, ImageUtils.getDefaultDrawableRes());

            TextView numView = convertView.findViewById(R.id.tv_participant_num);
            if (position == 0) {
                numView.setVisibility(View.VISIBLE);
                // An empty count is replaced with "0" on the shared info object, so the count span
                // below always covers at least one character.
                if (TextUtils.isEmpty(betaInfo.participant_str)) {
                    betaInfo.participant_str = "0";
                }
                SpannableString spannableString = new SpannableString(betaInfo.participant_str + "人已参与内测");
                TextAppearanceSpan textSpan = new TextAppearanceSpan(parent.getContext(), R.style.style_internal_test_num);
                // The two spans split the text at the count's length: with "1234" the count style
                // covers 0..4 and the label style covers 4..10 of "1234人已参与内测".
                spannableString.setSpan(textSpan, 0, betaInfo.participant_str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                TextAppearanceSpan testSpan = new TextAppearanceSpan(parent.getContext(), R.style.style_internal_test);
                spannableString.setSpan(testSpan, betaInfo.participant_str.length(), spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                numView.setText(spannableString, TextView.BufferType.SPANNABLE);
            } else {
                // Rows after the first hide the count view.
                numView.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * An empty URL sets the default image and reveals content right away, because no load callback
     * will fire. Otherwise the image is loaded scaled to fit and center-cropped, in RGB_565 (two
     * bytes per pixel), with the default image used both as placeholder and on error.
     */
    private void loadPicture(ClosedBetaInfoResult.Picture picture, ImageView imageView, int defaultDrawableRes) {
        if (TextUtils.isEmpty(picture.url)) {
            imageView.setImageResource(defaultDrawableRes);
            statusLayout.showContentView();
        } else {
            Picasso.get().load(picture.url).config(Bitmap.Config.RGB_565).centerCrop().fit().placeholder(defaultDrawableRes).
                    error(defaultDrawableRes).into(imageView, new MyCallback(statusLayout));
        }
    }

    /**
     * As a static nested class it holds no implicit reference to the activity. Success and error
     * both reveal the content view, so a broken image URL still ends the loading state.
     */
    public static class MyCallback implements Callback {

        private MJMultipleStatusLayout statusLayout;

        public MyCallback(MJMultipleStatusLayout statusLayout) {
            this.statusLayout = new SoftReference<>(statusLayout).get();
        }

        @Override
        public void onSuccess() {
            if (statusLayout != null) {
                statusLayout.showContentView();
            }
        }

        @Override
        public void onError(Exception e) {
            if (statusLayout != null) {
                statusLayout.showContentView();
            }
        }
    }

    /**
     * 加入QQ群
     */
    private void joinQQGroup(String key) {
        // An empty key does nothing at all; when GlobalUtils.joinQQGroup returns false, a toast is
        // shown instead.
        if (!TextUtils.isEmpty(key)) {
            boolean success = GlobalUtils.joinQQGroup(InternalTestApplicationActivity.this, key);
            if (!success) {
                ToastTool.showToast("您的手机未安装QQ");
            }
        }
    }

    /**
     * msg is used only when the dialog is first built, and later calls reuse that dialog. The back
     * key can cancel it, but touches outside it cannot.
     */
    private void showLoading(String msg) {
        if (loadingDialog == null) {
            loadingDialog = new MJDialogLoadingControl.Builder(this)
                    .loadingMsg(msg)
                    .cancelable(true)
                    .canceledOnTouchOutside(false).build();
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Shows the loading dialog before sending the application; both callbacks dismiss it before
     * doing anything else.
     */
    public void betaApply() {
        showLoading(DeviceTool.getStringById(R.string.wait_moment));
        InternalBetaApplyRequest internalBetaApplyRequest = new InternalBetaApplyRequest();

        internalBetaApplyRequest.execute(new MJSimpleCallback<BetaApplyInfoResult>() {
            @Override
            protected void onSuccess(BetaApplyInfoResult betaApplyInfoResult) {
                dismissLoading();
                // A null result only ends the wait and gives the user no feedback.
                if (betaApplyInfoResult == null) {
                    return;
                }
                // Status 1 shows the registration dialog and 2 the banned dialog. Status 0 joins
                // the group using the key from this response, not from betaInfo. Any other status
                // does nothing beyond hiding the loading dialog.
                if (betaApplyInfoResult.status == 1) {
                    showRegisterTooShortDialog();
                } else if (betaApplyInfoResult.status == 2) {
                    showBannedDialog();
                } else if (betaApplyInfoResult.status == 0) {
                    if (betaApplyInfoResult.info != null) {
                        joinQQGroup(betaApplyInfoResult.info.key);
                    }
                }
            }

            @Override
            protected void onFailed(int code, @NonNull String msg) {
                dismissLoading();
                // On failure the message from the callback is shown as a toast.
                ToastTool.showToast(msg);
            }
        });
    }

    /**
     * Expects the loading view to be showing already, as initData arranges; every outcome below
     * replaces it.
     */
    public void getData() {
        InternalTestRequest internalTestRequest = new InternalTestRequest();
        internalTestRequest.execute(new MJSimpleCallback<ClosedBetaInfoResult>() {
            @Override
            protected void onSuccess(ClosedBetaInfoResult closedBetaInfoResult) {
                // With pictures, content appears once the first picture finishes loading in
                // loadPicture. Without pictures it is shown here.
                if (closedBetaInfoResult.info != null) {
                    // The activity and the adapter hold the same object, so the count written back
                    // in getView is seen by both.
                    betaInfo = closedBetaInfoResult.info;
                    adapter.setBetaInfo(betaInfo);
                    adapter.notifyDataSetChanged();
                    if (betaInfo.picture_list == null || betaInfo.picture_list.isEmpty()) {
                        statusLayout.showContentView();
                    }
                } else {
                    // A success that carries no info shows an empty-state view instead of content.
                    statusLayout.showStatusView(R.drawable.view_icon_empty, "内测信息获取失败", "");
                }
            }

            @Override
            protected void onFailed(int code, @NonNull String msg) {
                // Code 1001 shows the no-network view; 197 and 198 show a status view built from
                // the time-out and click-retry strings; 199 shows the server-error view. Any other
                // code shows the server-error view and also toasts msg.
                switch (code) {
                    case 1001:
                        statusLayout.showNoNetworkView();
                        break;
                    case 197:
                    case 198:
                        statusLayout.showStatusView(R.drawable.view_icon_no_network, statusLayout.getContext().getString(R.string.weather_update_time_out), "", statusLayout.getContext().getString(R.string.click_retry), null);
                        break;
                    case 199:
                        statusLayout.showServerErrorView();
                        break;
                    default:
                        statusLayout.showServerErrorView();
                        ToastTool.showToast(msg);
                        break;
                }
            }
        });
    }
}
