/*
 * Shows one user's profile page. The top is a header with background, avatar, name, credit level,
 * signature and counters, and below it is a four-tab pager of profile details, posts, photo album
 * and topics. Intent extras choose the user id, the first tab and a login source. onCreate then
 * builds the views, wires the listeners and fragments, and asks InformationPresenter for the
 * profile; its callbacks fill the shared information object and redraw the header. Event-bus
 * events, onResume and the photo picker result also patch that object in place, and a static list
 * of weak references limits how many of these pages stay open.
 */
package com.dradenix.user.homepage;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.viewpager.widget.ViewPager;

import com.dradenix.NestedScrollLinearLayout;
import com.dradenix.account.data.AccountProvider;
import com.dradenix.account.data.UserInfo;
import com.dradenix.account.data.UserInfoSQLiteManager;
import com.dradenix.api.APIManager;
import com.dradenix.base.MJActivity;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.camera.PhotoActivity;
import com.dradenix.camera.model.CropOptions;
import com.dradenix.camera.model.GalleryOptions;
import com.dradenix.camera.model.Image;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogCustomControl;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.http.snsforum.entity.Information;
import com.dradenix.iapi.credit.ICreditApi;
import com.dradenix.imageview.FaceImageView;
import com.dradenix.mjweather.ipc.utils.GlobalUtils;
import com.dradenix.mjweather.ipc.view.CommonPopupWindow;
import com.dradenix.mjweather.ipc.view.IndicatorView;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newliveview.base.view.AttentionButton;
import com.dradenix.newliveview.detail.CollectionNumChangeEvent;
import com.dradenix.newliveview.rank.AttentionEvent;
import com.dradenix.novice.guide.GuideShowManager;
import com.dradenix.novice.preference.UserGuidePrefence;
import com.dradenix.router.MJRouter;
import com.dradenix.router.annotation.Router;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.swiperefreshlayout.SwipeRefreshLayout;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.thread.MJPools;
import com.dradenix.user.R;
import com.dradenix.user.homepage.fragment.InformationFragment;
import com.dradenix.user.homepage.fragment.UserCenterBaseFragment;
import com.dradenix.user.homepage.fragment.UserDynamicFragment;
import com.dradenix.user.homepage.fragment.UserPhotoAlbumFragment;
import com.dradenix.user.homepage.fragment.UserTopicFragment;
import com.dradenix.user.homepage.presenter.InformationPresenter;
import com.dradenix.viewpager.CeilViewPager;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is reached through the router path in the annotation. It also serves as the
 * presenter's callback and as the single click listener for the header and title views, and
 * onClick tells them apart by view id.
 */
@Router(path = "user/userCenter")
public class UserCenterActivity extends MJActivity implements InformationPresenter.InformationCallBack, View.OnClickListener {
    public final static String EXTRA_DATA_SNS_ID = "extra_data_sns_id";
    public final static String EXTRA_DATA_TAB_TYPE = "extra_data_tab_type";
    public final static String EXTRA_DATA_SOURCE = "extra_data_source";
    /**
     * Prefix put in front of the relative path returned after a background upload. The full string
     * goes into information and Picasso, while only the relative part is saved to the local user
     * database.
     */
    private static String backgroundUrlPrefix = "https://cdn.example/images/background/";
    public final static int REQUEST_CODE_LOGIN = 100;
    /**
     * Shared by every instance and always locked on the list itself. onCreate appends to it and
     * trims it so it holds at most five entries; onDestroy removes this instance's own entry.
     */
    private static List<WeakReference<UserCenterActivity>> activityStack = new ArrayList<>();
    /**
     * Id of the profile being shown. It is 0 when the intent lacks it, and eventLoginSuccess then
     * fills in the logged-in user's id.
     */
    private long snsId;
    private MJTitleBar titleBar;
    private View customTitleView;
    private MJMultipleStatusLayout statusLayout;
    private SwipeRefreshLayout refreshLayout;
    private ViewPager viewPager;
    /**
     * Reports to scrollAreaListener when the header scrolls out of view or back in.
     */
    public NestedScrollLinearLayout mScrollView;
    private View titleBarLayout;
    private TextView titleText;
    private FaceImageView titleFace;
    private TextView titleName;
    private View rightTitleView;
    private ImageView backgroundImage;
    private FaceImageView faceImage;
    private ImageView levelLogo;
    private TextView nameText;
    private TextView officalTitleText;
    private AttentionButton attentionButton;
    private LinearLayout hotPictureLayout;
    private TextView hotPictureNum;
    private LinearLayout winPraiseLayout;
    private TextView praiseNum;
    private LinearLayout fansLayout;
    private TextView fansNum;
    private LinearLayout followsLayout;
    private TextView followsNum;
    private LinearLayout collectionLayout;
    private TextView collectionNum;
    private ImageView reportIcon;
    private RelativeLayout moreLayout;

    private TabPagerAdapter pagerAdapter;
    /**
     * Maps tab position to fragment. Keys 0 to 3 must follow the order of the tab titles given to
     * the indicator and the positions handled in onPageSelected.
     */
    private final ArrayMap<Integer, UserCenterBaseFragment> fragmentMap = new ArrayMap<>();
    private InformationFragment informationFragment;
    private UserDynamicFragment dynamicFragment;
    private UserPhotoAlbumFragment photoAlbumFragment;
    private UserTopicFragment topicFragment;

    private InformationPresenter presenter;
    /**
     * Last profile loaded, null until the first successful load. Most handlers return early while
     * it is null, and several of them change its counters in place instead of reloading.
     */
    private Information information;

    /**
     * 默认的页卡为图册(2)。
     */

    private int initialTab = 2;
    /**
     * Set in onResume and read in onPause to report how long the page was in front.
     */
    private long resumeTime;
    private View popupBackground;
    private CommonPopupWindow popupWindow;

    private UserGuidePrefence guidePrefence;
    private TextView creditLevelView;
    /**
     * Passed on to the login flow that initData starts when there is neither a user id nor a
     * login.
     */
    private int source;

    @Nullable
    private ICreditApi creditApi;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center);

        Intent intent = this.getIntent();
        if (intent != null) {
            // Missing extras fall back to id 0, tab 2 and source 0.
            snsId = intent.getLongExtra(EXTRA_DATA_SNS_ID, 0);
            initialTab = intent.getIntExtra(EXTRA_DATA_TAB_TYPE, 2);
            source = intent.getIntExtra(EXTRA_DATA_SOURCE, 0);
        }

        // The order matters. initEvent creates the fragments that the presenter callbacks write
        // into, so initData, which starts loading, must run last.
        initView();
        initEvent();
        initData();

        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_HOMEPAGE);
        // The bookkeeping runs on a pool thread, so it locks the list. Once five pages are
        // registered, the oldest one at index 0 is finished and dropped before this one is added;
        // opening a sixth profile in a chain, for example, closes the first.
        MJPools.executeWithMJThreadPool(new Runnable() {
            @Override
            public void run() {
                synchronized (activityStack) {
                if (activityStack.size() >= 5) {
                    WeakReference<UserCenterActivity> oldActRef = activityStack.get(0);
                    if (oldActRef != null) {
                        UserCenterActivity oldAct = oldActRef.get();
                        if (oldAct != null) {
                            oldAct.finish();
                        }
                        // The reference is cleared and removed even when its activity was already
                        // collected, so the list never holds more than five entries.
                        oldActRef.clear();
                        activityStack.remove(oldActRef);
                    }
                }
                activityStack.add(new WeakReference<>(UserCenterActivity.this));
                }
            }
        });
    }

    private void initView() {
        // Both title views are inflated without a parent because initEvent hands them to
        // MJTitleBar to host.
        customTitleView = this.getLayoutInflater().inflate(R.layout.layout_user_center_title, null);
        rightTitleView = this.getLayoutInflater().inflate(R.layout.layout_user_center_title_right, null);
        titleBar = (MJTitleBar) findViewById(R.id.title_layout);
        statusLayout = (MJMultipleStatusLayout) findViewById(R.id.status_layout);
        // The loading view stays until loadDataComplete switches to content or to an error view.
        statusLayout.showLoadingView();

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.pull_fresh);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        ((CeilViewPager) viewPager).setReduceHeight(DeviceTool.getStatusHeight() + DeviceTool.dp2px(84));
        mScrollView = findViewById(R.id.scrollview);
        mScrollView.setOnScrollAreaChangeListener(scrollAreaListener);

        IndicatorView indicatorView = (IndicatorView) findViewById(R.id.v_indicator);
        String weatherTypeArray[] = DeviceTool.getStringArray(R.array.user_center_tab);
        // Tab titles come from a string array, and their order must match the keys in fragmentMap.
        indicatorView.setData(weatherTypeArray);

        indicatorView.setViewPager(viewPager);
        backgroundImage = (ImageView) findViewById(R.id.background);
        // Must run after backgroundImage is looked up on the line above.
        adjustBackgroundHeight();
        faceImage = (FaceImageView) findViewById(R.id.riv);
        levelLogo = (ImageView) findViewById(R.id.level_logo);
        nameText = (TextView) findViewById(R.id.tv_name);
        creditLevelView = findViewById(R.id.level);
        officalTitleText = (TextView) findViewById(R.id.offical_title);
        popupBackground = findViewById(R.id.fl_pop_window_background);
        hotPictureLayout = (LinearLayout) findViewById(R.id.hot_picture_layout);
        hotPictureNum = (TextView) findViewById(R.id.hot_picture_num);
        winPraiseLayout = (LinearLayout) findViewById(R.id.win_praise_layout);
        praiseNum = (TextView) findViewById(R.id.praise_num);
        fansLayout = (LinearLayout) findViewById(R.id.fans_layout);
        fansNum = (TextView) findViewById(R.id.fans_num);
        followsLayout = (LinearLayout) findViewById(R.id.follows_layout);
        followsNum = (TextView) findViewById(R.id.follows_num);
        collectionLayout = (LinearLayout) findViewById(R.id.collection_layout);
        collectionNum = (TextView) findViewById(R.id.collection_num);
        reportIcon = (ImageView) findViewById(R.id.iv_report);

        titleBarLayout = customTitleView.findViewById(R.id.ll_title_layout);
        titleFace = (FaceImageView) customTitleView.findViewById(R.id.iv_title_face);
        titleName = (TextView) customTitleView.findViewById(R.id.tv_title_name);
        titleText = (TextView) customTitleView.findViewById(R.id.tv_title);

        moreLayout = rightTitleView.findViewById(R.id.rl_more_layout);
        attentionButton = (AttentionButton) rightTitleView.findViewById(R.id.attention_btn);
        // Runs here, after every view it toggles has been found, so owner or visitor mode is set
        // before any data arrives.
        updateOwnerViews();
    }

    private void initData() {
        presenter = new InformationPresenter(this);
        // The profile loads when there is an explicit id or a logged-in user. Otherwise login is
        // started for a result: onActivityResult closes the page if login fails, and
        // eventLoginSuccess continues loading.
        if (snsId > 0 || AccountProvider.getInstance().isLogin()) {
            presenter.loadInformation(snsId);

        } else {//跳转登录页面
            AccountProvider.getInstance().loginForResultWithSource(this, REQUEST_CODE_LOGIN, source);
        }

    }

    private void initEvent() {
        titleBar.setCustomTitleView(customTitleView);
        // The right-side view is 100dp wide. performAction does nothing because the view's
        // children get their own click listeners below.
        titleBar.addAction(new MJTitleBar.ActionView(rightTitleView, DeviceTool.dp2px(100f)) {
            @Override
            public void performAction(View view) {
            }
        });

        moreLayout.setOnClickListener(this);
        attentionButton.setOnClickListener(this);
        refreshLayout.addSwipeRefreshController((CeilViewPager) viewPager);
        backgroundImage.setOnClickListener(this);
        faceImage.setOnClickListener(this);
        hotPictureLayout.setOnClickListener(this);
        winPraiseLayout.setOnClickListener(this);
        fansLayout.setOnClickListener(this);
        followsLayout.setOnClickListener(this);
        collectionLayout.setOnClickListener(this);
        reportIcon.setOnClickListener(this);
        // information is still null at this point, since loading only starts after initEvent. The
        // fragment gets its data later through refreshData.
        informationFragment = InformationFragment.newInstance(information);
        dynamicFragment = UserDynamicFragment.newInstance(snsId);
        photoAlbumFragment = UserPhotoAlbumFragment.newInstance(snsId);
        topicFragment = UserTopicFragment.newInstance(snsId);

        fragmentMap.put(0, informationFragment);
        fragmentMap.put(1, dynamicFragment);
        fragmentMap.put(2, photoAlbumFragment);
        fragmentMap.put(3, topicFragment);

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragmentMap);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 4 keeps all four tabs alive, so the refresh and retry handlers can call
        // initData on each fragment at any time.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setCurrentItem(initialTab);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The detail tab is refreshed from the cached object each time it is selected,
                // because the object may have changed since the fragment was built.
                if (position == 0) {
                    informationFragment.refreshData(information);
                }
                // The analytics label is the position plus one; selecting the album tab at
                // position 2, for example, sends "3".
                switch (position) {
                    case 0:
                        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_HOMEPAGE_BUTTON_CLICK, "1");
                        break;
                    case 1:
                        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_HOMEPAGE_BUTTON_CLICK, "2");
                        break;
                    case 2:
                        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_HOMEPAGE_BUTTON_CLICK, "3");
                        break;
                    case 3:
                        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_HOMEPAGE_BUTTON_CLICK, "4");
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the header and forces the three list tabs to reload. The
                // detail tab is updated through loadInformationSuccess when the new profile
                // arrives.
                presenter.loadInformation(snsId);
                dynamicFragment.initData(true);
                photoAlbumFragment.initData(true);
                topicFragment.initData(true);
            }

        });

        attentionButton.setAttentionButtonOnClickCallBack(new AttentionButton.AttentionButtonOnClickCallBack() {
            @Override
            public void attentionStatus(boolean isAttention, int position) {
                // Shifts the local fans count by one instead of reloading. For example, 99 fans
                // becomes 100 after a follow and the label is formatted again.
                if (information != null) {
                    information.is_following = isAttention;
                    if (isAttention) {
                        information.fans_count++;
                        fansNum.setText(GlobalUtils.calculateNumberResult(information.fans_count));
                    } else {
                        information.fans_count--;
                        fansNum.setText(GlobalUtils.calculateNumberResult(information.fans_count));
                    }
                }
            }
        });

        statusLayout.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry shows the loading view again, then repeats the same reloads as
                // pull-to-refresh.
                statusLayout.showLoadingView();
                presenter.loadInformation(snsId);
                dynamicFragment.initData(true);
                photoAlbumFragment.initData(true);
                topicFragment.initData(true);
            }
        });
    }

    private void updateHeaderViews() {
        if (information == null) {
            // There is nothing to draw before the first successful load.
            return;
        }
        // The placeholder shows while the image loads, and fit with centerCrop fill the banner
        // size fixed by adjustBackgroundHeight.
        Picasso.get().load(information.bg_url)
                .placeholder(R.drawable.user_orange_background)
                .fit()
                .centerCrop()
                .into(backgroundImage);
        ImageUtils.loadHeaderImage(this, information.face, faceImage, R.drawable.default_user_face_female);
        // Both the header avatar and the collapsed-title avatar get the same face and badges.
        ImageUtils.loadHeaderImage(this, information.face, titleFace, R.drawable.default_user_face_female);
        faceImage.showVipAndCertificate(information.is_vip, information.offical_type);
        titleFace.showVipAndCertificate(information.is_vip, information.offical_type);

        // The level badge is only made visible here and never hidden again, so a later empty icon
        // leaves the previous state unchanged.
        if (!TextUtils.isEmpty(information.level_icon)) {
            levelLogo.setVisibility(View.VISIBLE);
            ImageUtils.loadImage(this, information.level_icon, levelLogo);
        }

        // With no nick, a fallback made of a fixed prefix plus the numeric id is shown in both the
        // header and the collapsed title.
        if (TextUtils.isEmpty(information.nick)) {
            String nickName = "墨友" + snsId;
            nameText.setText(nickName);
            titleName.setText(nickName);
        } else {
            nameText.setText(information.nick);
            titleName.setText(information.nick);
        }

        // The credit badge is drawn only when a credit API implementation is present.
        ICreditApi creditApi = getCreditApi();
        if (creditApi != null) {
            creditApi.setCreditBg(creditLevelView, information.grade, information.star);
        }
        // An official certification title takes priority. Otherwise the signature is shown, or the
        // no-signature text when the signature is empty.
        if (TextUtils.isEmpty(information.offical_title)) {
            if (TextUtils.isEmpty(information.sign)) {
                officalTitleText.setText(DeviceTool.getStringById(R.string.personalized_signature) + "： " + DeviceTool.getStringById(R.string.no_sign));
            } else {
                officalTitleText.setText(DeviceTool.getStringById(R.string.personalized_signature) + "： " + information.sign);
            }
        } else {
            officalTitleText.setText(DeviceTool.getStringById(R.string.official_certification) + "： " + information.offical_title);
        }

        attentionButton.attention(information.is_following, information.is_followed);
        hotPictureNum.setText(GlobalUtils.calculateNumberResult(information.hot_count));
        fansNum.setText(GlobalUtils.calculateNumberResult(information.fans_count));
        praiseNum.setText(GlobalUtils.calculateNumberResult(information.praise_count));
        followsNum.setText(GlobalUtils.calculateNumberResult(information.attention_count));
        collectionNum.setText(GlobalUtils.calculateNumberResult(information.collection_count));
    }

    @Nullable
    private ICreditApi getCreditApi() {
        // The lookup is lazy and is tried again on each call for as long as it returns null.
        if (creditApi == null) {
            creditApi = APIManager.getLocal(ICreditApi.class);
        }
        return creditApi;
    }

    private String getNickName() {
        // Returns an empty string instead of null when nothing is loaded, so the result can go
        // straight into intent extras.
        String nickName = "";
        if (information != null) {
            if (information.nick != null) {
                nickName = information.nick;
            }
        }
        return nickName;
    }

    private void adjustBackgroundHeight() {
        int width = DeviceTool.getScreenWidth();
        // Keeps the banner at a 375:195 ratio to the screen width. For example, 1080 px wide gives
        // 1080*195/375 = 561 px after integer division. The crop options in onClick use the same
        // ratio.
        backgroundImage.getLayoutParams().height = width * 195 / 375;
        backgroundImage.getLayoutParams().width = width;
        backgroundImage.invalidate();
    }

    private void showCollectionGuide() {
        // The collection entry is visible only in owner mode, set by updateOwnerViews, so visitors
        // never get this guide.
        if (collectionLayout.getVisibility() == View.GONE) {
            return;
        }
        if (guidePrefence == null) {
            guidePrefence = new UserGuidePrefence();
        }

        boolean isShowGuide = guidePrefence.getCollectionGuide();
        // The guide appears only when is_collected is 1, the preference says it was not shown yet,
        // and the profile id equals the logged-in user's id.
        if (information.is_collected != 1 || isShowGuide || !String.valueOf(information.sns_id).equals(AccountProvider
                .getInstance().getSnsId())) {
            return;
        }

        // The anchor is fixed at 102dp from the left and 290dp from the top; only those two edges
        // are set.
        Rect collectRect = new Rect();
        collectRect.left = DeviceTool.dp2px(102);
        collectRect.top = DeviceTool.dp2px(290);
        GuideShowManager.showCollectionGuideView(collectRect, this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When the detail fragment reports that it needs the click, the down press is consumed
        // here and never reaches the window's views.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && informationFragment != null) {
            if (informationFragment.needClickAction()) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void loadInformationSuccess(Information info) {
        // The field is stored first because refreshData, updateHeaderViews and showCollectionGuide
        // all read it. The album tab also receives the upload count.
        UserCenterActivity.this.information = info;
        informationFragment.refreshData(information);
        photoAlbumFragment.setPicNum(info.upload_num);
        updateHeaderViews();
        showCollectionGuide();
    }

    @Override
    public void loadDataComplete(boolean isNetWorkError) {
        // The refresh indicator stops in both branches. When the flag is true, content is shown
        // and the follow button appears only for other users. When it is false, the button is
        // hidden and a server-error or no-network view is picked by current connectivity.
        refreshLayout.onComplete();
        if (isNetWorkError) {
            if (AccountProvider.getInstance().getSnsId().equals(String.valueOf(snsId))) {
                attentionButton.setVisibility(View.GONE);
            } else {
                attentionButton.setVisibility(View.VISIBLE);
            }
            statusLayout.showContentView();
        } else {
            attentionButton.setVisibility(View.GONE);
            if (DeviceTool.isConnected()) {
                statusLayout.showServerErrorView();
            } else {
                statusLayout.showNoNetworkView();
            }
        }

    }

    @Override
    public void modifyBackground(boolean isSuccess, int errorCode, String url) {
        if (isSuccess) {
            if (information != null) {
                // The full address is stored so later redraws from updateHeaderViews use the new
                // picture.
                information.bg_url = backgroundUrlPrefix + url;
            }
            // The current drawable serves as placeholder so the old picture stays visible during
            // the load. NO_CACHE makes Picasso skip its memory cache, so an image cached for the
            // same address is not reused.
            Picasso.get().load(backgroundUrlPrefix + url)
                    .placeholder(backgroundImage.getDrawable())
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .fit()
                    .centerCrop()
                    .into(backgroundImage);
            // The local database keeps only the relative path, not the prefixed address.
            UserInfoSQLiteManager.getInstance(AppDelegate.getAppContext()).updateBackgroundUrlBySnsId(String.valueOf(snsId), url);
        } else {
            ToastTool.showToast(R.string.modify_background_failed);
        }
    }

    @Override
    protected String getPageTag() {
        return "homepage";
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventLoginSuccess(BusEventCommon.LoginSuccessEvent loginSuccessEvent) {
        // If no id was given, the logged-in user's id is adopted and pushed to the three list
        // fragments before reloading. Owner mode is then worked out again for the new id.
        statusLayout.showContentView();
        if (snsId <= 0) {
            snsId = Long.valueOf(AccountProvider.getInstance().getSnsId());
            dynamicFragment.refreshData(snsId);
            photoAlbumFragment.refreshData(snsId);
            topicFragment.refreshData(snsId);
        }
        updateOwnerViews();
        presenter.loadInformation(snsId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshAttentionEvent(AttentionEvent attentionEvent) {
        if (information == null) {
            return;
        }
        // The follow state changes only when the event concerns the user being shown.
        if (attentionEvent.id == information.sns_id) {
            information.is_following = attentionEvent.isAttentioned;
            attentionButton.attention(information.is_following, information.is_followed);
        }
        // On the user's own page, a follow or unfollow made anywhere moves their follows count by
        // one; e.g. 10 becomes 11 on a follow.
        if (AccountProvider.getInstance().isLogin() && AccountProvider.getInstance().getSnsId().equals("" + information.sns_id)) {
            if (attentionEvent.isAttentioned) {
                information.attention_count++;
            } else {
                information.attention_count--;
            }
            followsNum.setText(GlobalUtils.calculateNumberResult(information.attention_count));
        }
    }

    private void updateOwnerViews() {
        // Owner mode applies when the logged-in id string equals the shown id. It hides follow and
        // report, shows the more menu and the collection counter, and logs that the more entry was
        // shown.
        if (AccountProvider.getInstance().getSnsId().equals(String.valueOf(snsId))) {
            attentionButton.setVisibility(View.GONE);
            reportIcon.setVisibility(View.GONE);
            moreLayout.setVisibility(View.VISIBLE);
            collectionLayout.setVisibility(View.VISIBLE);
            EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_HOMEPAGE_MORE_SHOW);
        } else {
            attentionButton.setVisibility(View.VISIBLE);
            reportIcon.setVisibility(View.VISIBLE);
            moreLayout.setVisibility(View.GONE);
            collectionLayout.setVisibility(View.GONE);

        }
    }

    private void showMorePopupWindow() {
        // The popup is built once and reused. Its listener shows popupBackground as a dim layer
        // for as long as the popup is open.
        if (popupWindow == null) {
            popupWindow = new CommonPopupWindow(this)
                    .setCustomWidth(DeviceTool.dp2px(150))
                    .setBackgroundResource(R.drawable.common_popup_window_background)
                    .setCustomAnimationStyle(R.style.RightSidePopAnimation)
                    .setTextNormalColor(DeviceTool.getColorById(R.color.c_323232))
                    .setTextSeletedColor(DeviceTool.getColorById(R.color.c_323232))
                    .setPopWindowActionListener(new CommonPopupWindow.PopWindowActionListener() {
                        @Override
                        public void onMenuItemClick(String item, int position) {
                            // Items are matched by their display text, so these strings must equal
                            // the ones passed to setItems.
                            if (DeviceTool.getStringById(R.string.my_ticket).equals(item)) {
                                EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_HOMEPAGE_CARD_CLICK);
                                MJRouter.getInstance().build("member/mycode").start();
                            } else if (DeviceTool.getStringById(R.string.liveview_discover_discribe).equals(item)) {
                                MJRouter.getInstance().build("newlive/channel").start();
                            }
                        }

                        @Override
                        public void isShowing(boolean isShowing) {
                            if (isShowing) {
                                popupBackground.setVisibility(View.VISIBLE);
                            } else {
                                popupBackground.setVisibility(View.GONE);
                            }
                        }
                    });
        }

        // Items are set again before each toggle, and a second tap on the more entry dismisses an
        // open popup.
        popupWindow.setItems(DeviceTool.getStringById(R.string.my_ticket));
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            // The popup is 150dp wide and opens offset 110dp to the left and 10dp down from
            // moreLayout.
            popupWindow.showWindow(moreLayout, -DeviceTool.dp2px(110), DeviceTool.dp2px(10));
        }
    }

    private void showReportDialog() {
        // Reporting requires a login. Without one, the login screen opens and no dialog appears.
        if (!AccountProvider.getInstance().isLogin()) {
            AccountProvider.getInstance().openLoginActivity(UserCenterActivity.this);
            return;
        }

        new MJDialogDefaultControl.Builder(this)
                .title(R.string.export_user)
                .content(R.string.export_notice_info)
                .positiveText(R.string.confirm_export)
                .negativeText(R.string.cancel_export)
                .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        // The report is sent only after the user confirms.
                        presenter.reportUser(snsId);
                    }
                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For request code 123 the extras carry a list of Image results. The crop path of the
        // first one is uploaded through the presenter, and the outcome arrives in
        // modifyBackground.
        if (requestCode == 123) {
            if (resultCode == RESULT_OK) {
                List<Image> images = data.getParcelableArrayListExtra("result_extra_data");
                if (images != null && images.size() > 0) {
                    Image image = images.get(0);
                    presenter.modifyBackground(image.cropUri.getPath());
                }
            }

        } else if (requestCode == REQUEST_CODE_LOGIN) {
            // This is the login started by initData. Any result other than OK closes the page,
            // since there is no profile to show.
            if (resultCode != RESULT_OK) {
                finish();
            }
        }
    }

    @Override
    public void accountForbidden(String desc) {
        // The dialog cannot be dismissed by tapping outside it, and its OK button closes the page.
        View customView = View.inflate(this, R.layout.dialog_account_forbidden, null);
        TextView textView = (TextView) customView.findViewById(R.id.tv_desc);
        textView.setText(desc);
        new MJDialogCustomControl.Builder(this)
                .customView(customView)
                .canceledOnTouchOutside(false)
                .title(R.string.warm_prompt)
                .positiveText(R.string.ok)
                .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        finish();
                    }
                })
                .show();
    }

    @Override
    public void onClick(View v) {
        // This guard runs first, so quick repeat taps on any of the wired views are dropped.
        if (!Utils.canClick()) return;
        int id = v.getId();
        // Honor and friend pages each serve two entries. POSITION 1 is added for praise and fans,
        // while hot pictures and follows send no POSITION. Each entry sends its own analytics
        // label, 5 to 8.
        if (id == R.id.hot_picture_layout || id == R.id.win_praise_layout) {
            Intent intent = new Intent(UserCenterActivity.this, MyHonorActivity.class);
            intent.putExtra(AbsUserActivity.NICK_NAME, getNickName());
            intent.putExtra(AbsUserActivity.SNS_ID, snsId);
            if (id == R.id.win_praise_layout) {
                intent.putExtra(AbsUserActivity.POSITION, 1);
                EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_HOMEPAGE_BUTTON_CLICK, "6");
            } else {
                EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_HOMEPAGE_BUTTON_CLICK, "5");
            }
            startActivity(intent);
        } else if (id == R.id.fans_layout || id == R.id.follows_layout) {
            Intent intent = new Intent(UserCenterActivity.this, MyFriendActivity.class);
            intent.putExtra(AbsUserActivity.NICK_NAME, getNickName());
            intent.putExtra(AbsUserActivity.SNS_ID, snsId);
            if (id == R.id.fans_layout) {
                intent.putExtra(AbsUserActivity.POSITION, 1);
                EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_HOMEPAGE_BUTTON_CLICK, "8");
            } else {
                EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_HOMEPAGE_BUTTON_CLICK, "7");
            }
            startActivity(intent);
        } else if (id == R.id.collection_layout) {
            EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_HOMEPAGE_KEEP_CLICK);
            EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_HOMEPAGE_BUTTON_CLICK, "9");
            Intent intent = new Intent(UserCenterActivity.this, CollectionActivity.class);
            startActivity(intent);
        } else if (id == R.id.attention_btn) {
            if (information == null) {
                return;
            }
            if (AccountProvider.getInstance().isLogin()) {
                // A follow is sent only when viewing someone else and not already following. Every
                // other case, including the user's own id, sends a cancel. The result comes back
                // through the attentionStatus callback set in initEvent.
                if (!AccountProvider.getInstance().getSnsId().equals(String.valueOf(snsId)) && !information.is_following) {
                    attentionButton.addAttention(String.valueOf(snsId), information.is_followed, 0);
                    EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_HOMEPAGE_ATTENTION_CLICK, "1");
                } else {
                    attentionButton.cancelAttention(String.valueOf(snsId), information.is_followed, 0);
                    EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_HOMEPAGE_ATTENTION_CLICK, "2");
                }
            } else {
                AccountProvider.getInstance().loginWithSource(UserCenterActivity.this, 4);
            }
        } else if (id == R.id.riv) {
            if (information == null) {
                return;
            }
            // Tapping one's own avatar opens the settings activity by class name with a data URI.
            // Tapping another user's avatar opens the large-face viewer with the face path.
            if (AccountProvider.getInstance().getSnsId().equals(String.valueOf(snsId))) {
                ComponentName componentName = new ComponentName(
                        UserCenterActivity.this,
                        "com.dradenix.mjweather.setting.activity.SettingActivity");
                Intent intent = new Intent();
                intent.setData(Uri.parse("setting_person_info_detail"));
                intent.setComponent(componentName);
                UserCenterActivity.this.startActivity(intent);
            } else {
                ComponentName componentName = new ComponentName(UserCenterActivity.this, "com.dradenix.mjweather.me.activity.BigFaceActivity");
                Intent intent = new Intent();
                intent.putExtra("image_path", information.face);
                intent.setComponent(componentName);
                UserCenterActivity.this.startActivity(intent);
            }
        } else if (id == R.id.background) {
            // Only the logged-in owner can change the background. One gallery image is picked and
            // cropped at the banner ratio, e.g. 1080 by 561.
            if (AccountProvider.getInstance().isLogin() && AccountProvider.getInstance().getSnsId().equals(String.valueOf(snsId))) {
                GalleryOptions galleryOptions = new GalleryOptions.Builder().setSingle(true).useGallery(true).create();
                CropOptions cropOptions = new CropOptions.Builder().setAspectX(DeviceTool.getScreenWidth()).setAspectY(DeviceTool.getScreenWidth() * 195 / 375).setOutputX(0).setOutputY(0).create();
                PhotoActivity.takePhoto(UserCenterActivity.this, DeviceTool.getStringById(R.string.update_personal_bk), galleryOptions, cropOptions);
            }
        } else if (id == R.id.iv_report) {
            showReportDialog();
        } else if (id == R.id.rl_more_layout) {
            showMorePopupWindow();
            EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_HOMEPAGE_MORE_CLICK);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCollectionNumChangeEvent(CollectionNumChangeEvent event) {
        if (information == null) {
            return;
        }
        information.collection_count += event.changeNum;
        collectionNum.setText(GlobalUtils.calculateNumberResult(information.collection_count));
    }

    /**
     * Swaps the collapsed title: while the header is scrolled out, the avatar and name bar is
     * hidden and the plain title shows, and the reverse when it scrolls back.
     */
    private NestedScrollLinearLayout.OnScrollAreaChangeListener scrollAreaListener = new NestedScrollLinearLayout.OnScrollAreaChangeListener() {
        @Override
        public void onScrollAreaChange(boolean hide) {
            if (hide) {
                titleBarLayout.setVisibility(View.GONE);
                titleText.setVisibility(View.VISIBLE);
            } else {
                titleBarLayout.setVisibility(View.VISIBLE);
                titleText.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // On the user's own page, the profile fields are read again from the local user record on
        // each resume, so saved changes show without a network call. The counters are left as they
        // are.
        if (information != null && AccountProvider.getInstance().getSnsId().equals(String.valueOf(snsId))) {
            UserInfo userInfo = UserInfoSQLiteManager.getInstance(this).getUserInfoBySnsId(String.valueOf(snsId));
            if (userInfo != null) {
                information.nick = userInfo.nick;
                information.sign = userInfo.sign;
                information.address = userInfo.city;
                information.face = userInfo.face;
                // A missing constellation becomes an empty string.
                information.constel = userInfo.constel == null ? "" : userInfo.constel.name;
                information.is_vip = userInfo.isVip();
                information.grade = userInfo.grade;
                information.star = userInfo.star;
                updateHeaderViews();
                informationFragment.refreshData(information);
            }
        }
        resumeTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Milliseconds since the last resume; for example, 30 seconds on the page reports 30000.
        long duration = System.currentTimeMillis() - resumeTime;
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_HOMEPAGE_DURATION, "", duration);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Takes the same lock as onCreate and removes only this instance's entry, then returns.
        // Entries whose activity is already gone are skipped, not removed.
        synchronized (activityStack) {
        for (int i = 0; i < activityStack.size(); i++) {
            WeakReference<UserCenterActivity> activityRef = activityStack.get(i);
            if (activityRef == null) {
                continue;
            }
            UserCenterActivity activity = activityRef.get();
            if (activity != null && activity.equals(this)) {
                activityStack.remove(i);
                return;
            }
        }
        }

    }
}
