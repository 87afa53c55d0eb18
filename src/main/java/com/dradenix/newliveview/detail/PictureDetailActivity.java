/*
 * Full-screen pager of picture details. The launching intent supplies either one picture id or a
 * thumbnail list with a start index, and a PictureDetailAdapter supplies one PictureDetailFragment
 * per item. The activity owns the title bar, the bottom praise/collect/share/comment bar and the
 * comment input. Nearly every action looks up the fragment at currentIndex to read its
 * PictureDetail or to delegate to it. The view stub holding the pager is inflated either at once
 * or when the thumbnail enter animation ends, so the views set in initViews stay null until then.
 * The activity also builds share images, saves, reports and deletes pictures, and tracks open
 * instances in a static list, finishing the oldest once five are held.
 */
package com.dradenix.newliveview.detail;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.dradenix.account.data.AccountProvider;
import com.dradenix.bus.Bus;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogCustomControl;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.http.snsforum.AddCollectionRequest;
import com.dradenix.http.snsforum.DeleteCollectionListRequest;
import com.dradenix.http.snsforum.ILiveViewComment;
import com.dradenix.http.snsforum.entity.PictureDetail;
import com.dradenix.http.snsforum.entity.ThumbPictureItem;
import com.dradenix.http.ugc.ReportPictureRequest;
import com.dradenix.mjweather.ipc.view.CommonPopupWindow;
import com.dradenix.mjweather.ipc.view.IconWithTextVerticalView;
import com.dradenix.mjweather.ipc.view.liveviewcomment.LiveViewCommentInputView;
import com.dradenix.mjweather.library.AndroidBug5497Workaround;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.NeedShowInputBoxActivity;
import com.dradenix.newliveview.base.utils.GlobalUtils;
import com.dradenix.pagetransformer.ZoomOutPageTransformer;
import com.dradenix.praise.PraiseFloatView;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.prelollipop.ActivityTransition;
import com.dradenix.prelollipop.ExitActivityTransition;
import com.dradenix.prelollipop.TransitionData;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.router.annotation.Router;
import com.dradenix.share.MJThirdShareManager;
import com.dradenix.share.ShareImageManager;
import com.dradenix.share.entity.ShareChannelType;
import com.dradenix.share.entity.ShareContentConfig;
import com.dradenix.share.entity.ShareContentType;
import com.dradenix.share.entity.ShareFromType;
import com.dradenix.share.http.GetMiniProgramCodeForWX;
import com.dradenix.share.listener.ShareListener;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.permission.EasyPermissions;
import com.dradenix.tool.permission.group.PermissionGroupCompat;
import com.dradenix.tool.thread.MJPools;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片详情activity
 *
 */
@Router(path = "newlive/pictureDetail")
public class PictureDetailActivity extends NeedShowInputBoxActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, CommonPopupWindow.PopWindowActionListener, LiveViewCommentInputView.OnCommentSendListener<ILiveViewComment> {
    /**
     * Intent extra keys read in initWindow(Bundle). A non-zero EXTRA_DATA_PICTURE_ID takes
     * priority, and the thumbnail list and target position extras are then ignored.
     */
    public static final String EXTRA_DATA_PICTURE_ID = "extra_data_picture_id";
    public static final String EXTRA_DATA_PICTURE_URL = "extra_data_picture_url";
    public static final String EXTRA_DATA_PICTURE_WIDTH = "extra_data_picture_width";
    public static final String EXTRA_DATA_PICTURE_HEIGHT = "extra_data_picture_height";
    public static final String EXTRA_DATA_TARGET_POSITION = "extra_data_target_position";
    public static final String EXTRA_DATA_THUMB_PICTURE_LIST = "extra_data_thumb_picture_list";
    public static final String EXTRA_DATA_CATEGORY_ID = "extra_data_category_id";
    public static final String EXTRA_DATA_IS_WORD_MOMENT = "is_word_moment";

    /**
     * Launch flag read into fromMessageComment; isFromMessageComment exposes it and
     * setIsFromMessageComment clears it.
     */
    public static final String KEY_FROM_MESSAGE_COMMENT = "key_from_message_comment";

    /**
     * Set from the EXTRA_DATA_IS_WORD_MOMENT extra; this class only writes it.
     */
    public boolean mComeFromWorld;

    /**
     * Bounds for the thumbnail shown during the enter animation. startEnterAnimation caps the
     * thumbnail's height at the max and moves anything shorter than the min down to centre it.
     */
    public static final int PICTURE_MAX_HEIGHT = DeviceTool.dp2px(330); //图片展示最大高度
    public static final int PICTURE_MIN_HEIGHT = DeviceTool.dp2px(267); //图片展示最小高度

    /**
     * 保存已打开的详情页实例，最多保留5个
     */
    private static List<WeakReference<PictureDetailActivity>> activityInstances = new ArrayList<>();

    /**
     * Current pager page. Every fragment lookup uses it, and onPageSelected keeps it in step with
     * the pager.
     */
    private int currentIndex;
    /**
     * Page index at launch. exitAnimation plays the shrink-back transition only while the user is
     * still on this page, because the thumbnail shows that picture.
     */
    private int initialPosition;
    /**
     * Replaced by the intent's parcelable list unless a single id was passed, and that list may be
     * null.
     */
    private ArrayList<ThumbPictureItem> thumbPictureList = new ArrayList<>();
    private ViewPager viewPager;
    private ExitActivityTransition exitTransition;
    /**
     * Overwritten in initWindow(Bundle) from the intent, defaulting to false there. It decides
     * whether the thumbnail enter and exit transitions run.
     */
    private boolean usePrelollipopAnimation = true;
    /**
     * Saved state kept from initWindow(Bundle) for startEnterAnimation, which runs later from
     * initView.
     */
    private Bundle savedBundle;
    private MJTitleBar titleBar;
    private LinearLayout bottomCommentLayout; //底部评论布局
    private ViewStub viewStub;
    private PictureDetailAdapter mPictureDetailAdapter;
    /**
     * Set only in onPageSelected and used for the ad load when scrolling settles. Other paths look
     * the fragment up afresh.
     */
    private PictureDetailFragment mCurrentFragment;
    /**
     * Dim overlay that isShowing toggles while the more-menu popup is open.
     */
    private View popWindowBackground;
    private ProgressBar progressBar;
    private ImageView thumbView;
    private CommonPopupWindow popupWindow;
    private long categoryId;
    private int defaultRequestCode = 110;
    private LiveViewCommentInputView commentInputView;


    private IconWithTextVerticalView mShareView;//分享
    private IconWithTextVerticalView mCollectionView;//收藏
    private PraiseFloatView praiseFloatView;
    private LottieAnimationView praiseAnimView;
    private LottieAnimationView collectAnimView;
    private View mCommentView;//评论
    private IconWithTextVerticalView mPraiseView;//点赞
    /**
     * Set when a page is selected and cleared when a drag starts, so an ad loads only when the
     * pager comes to rest on a newly selected page.
     */
    private boolean needLoadAd;
    /**
     * Mirrors is_collected of the current picture; setCollection and the collection toggle refresh
     * it.
     */
    private boolean isCollected = false;
    private MJThirdShareManager mShareManager;
    /**
     * Process preferences, used here to remember whether the first-collection notice was shown.
     */
    private ProcessPrefer prefer;
    /**
     * Touch-down time and whether that touch already praised. The praise button's touch listener
     * uses both to tell a quick tap from a press.
     */
    private long touchDownTime = 0;
    private boolean praisedByTouch = false;
    private boolean fromMessageComment;
    /**
     * Share captions, loaded on first use. Each generated share card picks one at random.
     */
    private String[] mShareTexts;

    /**
     * Id of the picture shown at launch, sent as property3 in the slide-count and duration events.
     */
    public long mFirstPicId;
    /**
     * Counts page selections and is reported once in onDestroy.
     */
    private int slideCount = 0;
    /**
     * Set in onResume; onPause reports the time elapsed since then as the viewing duration.
     */
    private long resumeTime;

    public boolean isFromMessageComment() {
        return fromMessageComment;
    }

    /**
     * Toggles collection of the current picture. A collected picture gets a
     * DeleteCollectionListRequest with its id; any other gets an AddCollectionRequest. Success
     * writes is_collected, refreshes the bar through setCollection and posts a
     * CollectionNumChangeEvent of -1 or +1. onClick calls this after its login check.
     */
    private void removeGlobalLayoutListener() {
        PictureDetailFragment fragment = mPictureDetailAdapter.getCuttentFragment(currentIndex);
        if (fragment == null) {
            return;
        }
        final PictureDetail info = fragment.getPictureDetail();

        if (info != null) {
            // The direction of the toggle comes from the server flag on the detail, not from the
            // cached field.
            isCollected = info.is_collected == 1;

            JSONObject acObj = new JSONObject();
            try {
                acObj.put("property3", info.id());
            } catch (JSONException e) {
            }

            if (isCollected) {
                // The click event's label is the state before the toggle: "1" when removing, "0"
                // when adding.
                EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_PIC_KEEP2_CLICK, "1", acObj);
                ArrayList<Long> collectionList = new ArrayList<>();
                collectionList.add(info.id());
                new DeleteCollectionListRequest(collectionList).execute(new MJBaseHttpCallback<MJBaseRespRc>() {
                    @Override
                    protected void onSuccess(MJBaseRespRc t) {
                        if (t != null && t.OK()) {
                            // The flag is cleared before setCollection reads is_collected back
                            // through the fragment at currentIndex.
                            info.is_collected = 0;
                            setCollection();
                            ToastTool.showToast(R.string.cancel_collection_success);
                            Bus.getInstance().post(new CollectionNumChangeEvent(-1));
                        } else {
                            // A rejected reply shows the server's description, then calls
                            // onFailed(null); the null skips the network toast, so only one
                            // message appears.
                            if (t != null) {
                                ToastTool.showToast(t.getDesc());
                            }
                            onFailed(null);
                        }
                    }

                    @Override
                    protected void onFailed(MJException exception) {
                        // Only a real exception shows the network error. The null passed after a
                        // rejected reply is silent.
                        if (exception != null) {
                            ToastTool.showToast(R.string.network_exception);
                        }
                    }
                });
            } else {
                EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_PIC_KEEP2_CLICK, "0", acObj);
                new AddCollectionRequest(info.id()).execute(new MJBaseHttpCallback<MJBaseRespRc>() {
                    @Override
                    protected void onSuccess(MJBaseRespRc t) {
                        if (t != null && t.OK()) {
                            ToastTool.showToast(R.string.add_collection_success);
                            info.is_collected = 1;
                            setCollection();
                            startCollectAnimation();
                            Bus.getInstance().post(new CollectionNumChangeEvent(+1));
                            // The notice dialog appears only on the first successful collection.
                            // The flag is stored before the dialog shows, so later successes skip
                            // it.
                            if (!prefer.getBoolean(ProcessPrefer.KeyConstant.COLLECTION_FIRST_SUCCESS, false)) {
                                prefer.setBoolean(ProcessPrefer.KeyConstant.COLLECTION_FIRST_SUCCESS, true);
                                new MJDialogDefaultControl.Builder(PictureDetailActivity.this)
                                        .title(R.string.collection_pic)
                                        .content(R.string.collection_notice)
                                        .positiveText(R.string.i_know)
                                        .show();
                            }
                        } else {
                            if (t != null) {
                                ToastTool.showToast(t.getDesc());
                            }
                            onFailed(null);
                        }
                    }

                    @Override
                    protected void onFailed(MJException exception) {
                        if (exception != null) {
                            ToastTool.showToast(R.string.network_exception);
                        }
                    }
                });
            }
        }
    }

    /**
     * 更新收藏ui
     */
    public void setCollection() {
        // There is no adapter before the view stub is inflated, so the bar is left untouched.
        if (mPictureDetailAdapter == null) {
            return;
        }
        PictureDetailFragment fragment = mPictureDetailAdapter.getCuttentFragment(currentIndex);
        if (fragment != null) {
            // Without a detail yet, the bar shows the not-collected state.
            if (fragment != null && fragment.getPictureDetail() != null) {
                isCollected = fragment.getPictureDetail().is_collected == 1;
            } else {
                isCollected = false;
            }
            if (isCollected) {
                mCollectionView.setImageResource(R.drawable.ic_want_go_select);
                mCollectionView.setText(R.string.collected_pic);
            } else {
                mCollectionView.setImageResource(R.drawable.ic_want_go_normal);
                mCollectionView.setText(R.string.collection_pic);
            }
        }
    }

    /**
     * 事件绑定
     */
    private void bindListeners() {
        //底部tab点击监听事件
        mPraiseView.setOnClickListener(this);
        mShareView.setOnClickListener(this);
        mCommentView.setOnClickListener(this);
        mCollectionView.setOnClickListener(this);

        // Press-and-hold praise. On touch down, a logged-in user praises the picture at once if it
        // isn't praised yet, and the float animation starts; up or cancel stops it. Returning true
        // consumes every event, so clicks reach onClick only through the performClick below.
        mPraiseView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownTime = System.currentTimeMillis();
                        if (AccountProvider.getInstance().isLogin()) {
                            PictureDetailFragment mCurrentFragment = mPictureDetailAdapter.getCuttentFragment(currentIndex);
                            if (mCurrentFragment != null && !mCurrentFragment.mPraise) {
                                mCurrentFragment.addPicturePraise();
                                praisedByTouch = true;
                            }
                            praiseFloatView.start(mPraiseView.getImageView());
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        praiseFloatView.cancel();
                        // A release within the tap timeout that did not praise becomes a click.
                        // Example: a short tap on an already-praised picture leaves praisedByTouch
                        // false, so performClick runs and onClick shows the already-praised toast.
                        // A tap that praised here does not click again.
                        if (!praisedByTouch && System.currentTimeMillis() - touchDownTime < ViewConfiguration.getTapTimeout()) {
                            v.performClick();
                        }
                        // Reset for the next gesture, whichever branch ran.
                        praisedByTouch = false;
                        break;
                }
                return true;
            }
        });
        viewPager.addOnPageChangeListener(this);
        commentInputView.setOnCommentSendListener(this);
    }

    /**
     * 保存图片
     */
    private void savePicture() {
        // Nothing can be saved before the view stub is inflated and the adapter exists.
        if (mPictureDetailAdapter == null) {
            return;
        }
        PictureDetailFragment fragment = mPictureDetailAdapter.getCuttentFragment(currentIndex);
        if (fragment == null) {
            ToastTool.showToast(R.string.sns_picture_info_uncomplete);
            return;
        }
        final PictureDetail pictureDetail = fragment.getPictureDetail();
        if (pictureDetail == null) {
            ToastTool.showToast(R.string.sns_picture_info_uncomplete);
            return;
        }

        // Without storage permission this requests it with code 334 and stops.
        // onPermissionsGranted calls savePicture again when that code is granted.
        if (!EasyPermissions.hasPermissions(this, PermissionGroupCompat.STORAGE_GROUP)) {
            EasyPermissions.requestPermissions(this, null, null, android.R.string.ok, android.R.string.cancel, 334, true, PermissionGroupCompat.STORAGE_GROUP);
            return;
        }
        // The spinner stays until the save helper runs the Runnable, which hides it.
        progressBar.setVisibility(View.VISIBLE);
        // Saves original_url with a watermark in the top-right corner and the author's nick. When
        // nick is empty, a default name built from sns_id is used instead.
        ImageUtils.saveBitmapToLocalAddWaterMark(pictureDetail.original_url, R.drawable.water_mark_moji_logo_v1, ImageUtils.POSITION_TOP_RIGHT,
                TextUtils.isEmpty(pictureDetail.nick) ? GlobalUtils.createUserDefaultName(pictureDetail.sns_id) : pictureDetail.nick, new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                    }
                });
        JSONObject acObj = new JSONObject();
        try {
            acObj.put("property3", pictureDetail.id());
        } catch (JSONException e) {
        }
        // The save event fires when saving starts, before its outcome is known.
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_PIC_SAVE_CLICK, "1", acObj);
    }

    /**
     * 展示举报对话框
     */
    private void showReportDialog() {
        // Reached from the more-menu, whose button initViews adds after the adapter exists.
        PictureDetailFragment fragment = mPictureDetailAdapter.getCuttentFragment(currentIndex);
        if (fragment == null) {
            return;
        }
        // The id is captured now, so the dialog reports this picture even if the page changes
        // while it is open.
        final long picId = fragment.mPicId;
        final LinearLayout contentView = (LinearLayout) View.inflate(this, R.layout.pictrue_report_dialog, null);
        final RadioGroupExtend radioGroup = (RadioGroupExtend) contentView.findViewById(R.id.radioGroup);
        // The first reason is preselected.
        radioGroup.check(R.id.radio1);
        new MJDialogCustomControl.Builder(this)
                .customView(contentView)
                .title(DeviceTool.getStringById(R.string.sns_report_pictrue) + "\n（" + DeviceTool.getStringById(R.string.pictrue_id) + "：" + String.valueOf(picId) + "）")
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
                        // The checked button's tag is sent as the report reason with type 1. With
                        // nothing checked the id is -1, and a prompt toast shows instead.
                        View radioButton = contentView.findViewById(radioGroup.getCheckedRadioButtonId());
                        if (radioButton != null && radioGroup.getCheckedRadioButtonId() != -1) {
                            exportPic(1, String.valueOf(radioButton.getTag()), String.valueOf(picId));
                        } else {
                            ToastTool.showToast(R.string.sns_report_pictrue_reason);
                        }
                    }
                })
                .onNegative(new MJDialogDefaultControl.SingleButtonCallback() {
                    // Cancel only closes the dialog.
                    @Override
                    public void onClick(@NonNull MJDialog which, @NonNull ETypeAction action) {

                    }
                })
                .show();
    }

    /**
     * 初始化strubView
     */
    private void initViewStub() {
        // Inflates the pager layout. The views and listeners exist only after this runs, which
        // happens either at once or at the end of the enter animation.
        viewStub = (ViewStub) findViewById(R.id.viewstub_picture_detail_activity);
        View inflate = viewStub.inflate();
        initViews(inflate);
        bindListeners();
    }

    /**
     * 初始化进入布局
     */
    private void initEnterLayout() {
        // With the transition, the thumbnail animates in first and the stub is inflated when it
        // ends. Without it, the stub is inflated now and the thumbnail is hidden.
        if (usePrelollipopAnimation) {
            startEnterAnimation(savedBundle, getIntent(), thumbView);
        } else {
            initViewStub();
            thumbView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示更多菜单
     */
    private void showMoreMenu() {
        // The popup is built on first use and reused; its items are reset on every open.
        if (popupWindow == null) {
            popupWindow = new CommonPopupWindow(this)
                    .setCustomWidth(DeviceTool.dp2px(150)).setBackgroundResource(R.drawable.common_popup_window_background)
                    .setCustomAnimationStyle(R.style.RightSidePopAnimation)
                    .setTextNormalColor(DeviceTool.getColorById(R.color.c_323232))
                    .setTextSeletedColor(DeviceTool.getColorById(R.color.c_323232))
                    .setPopWindowActionListener(this);
        }
        PictureDetailFragment fragment = mPictureDetailAdapter.getCuttentFragment(currentIndex);

        // Only the owner gets the delete item, meaning the picture's sns_id equals the logged-in
        // sns id; the menu-shown event also fires only for the owner. onMenuItemClick checks
        // ownership again before deleting.
        if (fragment != null && fragment.getPictureDetail() != null && AccountProvider.getInstance().getSnsId().equals(String.valueOf((fragment.getPictureDetail()).sns_id))) {
            popupWindow.setItems(DeviceTool.getStringById(R.string.share),
                    DeviceTool.getStringById(R.string.save_pic), DeviceTool.getStringById(R.string.report_this_picture), DeviceTool.getStringById(R.string.delete_picture));
            EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_PIC_POSTCARD_SHOW);// 展示菜单埋点
        } else {
            popupWindow.setItems(DeviceTool.getStringById(R.string.share),
                    DeviceTool.getStringById(R.string.save_pic), DeviceTool.getStringById(R.string.report_this_picture));
        }
        // The more button toggles the popup: a second press closes it.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            // The offsets are the screen width minus 160 dp and 10 dp, for a popup set to 150 dp
            // wide.
            popupWindow.showWindow(titleBar, DeviceTool.getScreenWidth() - DeviceTool.dp2px(160), DeviceTool.dp2px(10));
        }
    }

    /**
     * 分享图片
     */
    private void doShare() {
        // Sharing needs the current detail and a loaded big-picture bitmap. A missing fragment
        // shows the incomplete-info toast; a missing detail or bitmap shows the share-failed
        // toast.
        PictureDetailFragment fragment = mPictureDetailAdapter.getCuttentFragment(currentIndex);
        if (fragment == null) {
            ToastTool.showToast(R.string.sns_picture_info_uncomplete);
            return;
        }

        PictureDetail pictureDetail = fragment.getPictureDetail();
        BitmapDrawable bitmapDrawable = (BitmapDrawable) fragment.getBigPictureDrawable();

        if (pictureDetail == null || bitmapDrawable == null) {
            ToastTool.showToast(R.string.share_failed);
            return;
        }

        final Bitmap shareBitmap = bitmapDrawable.getBitmap();
        if (shareBitmap == null) {
            ToastTool.showToast(R.string.share_failed);
            return;
        }
        // With no message on the picture, the share text falls back to a caption built with the
        // author's nick.
        String noteTitle = DeviceTool.getStringById(R.string.moji_liveview);
        String noteContent = TextUtils.isEmpty(pictureDetail.msg) ? DeviceTool.getStringById(R.string.take_you_find_new_world_quickly_open, pictureDetail.nick) : pictureDetail.msg;
        // All share images live in one "share" folder, which is emptied first, so only the current
        // picture's files remain there.
        String shareImageParentPath = FileTool.getFilesDir(this, "share").getAbsolutePath();
        //清除上个分享生成的图片
        FileTool.deleteFileInFolder(shareImageParentPath);
        //图片路径
        final String path = shareImageParentPath + File.separator + pictureDetail.id() + ".png";
        // Three files are written per picture id: the plain share card, the mini-program card used
        // for WX_FRIEND, and the card with a mini-program code used for WX_TIMELINE.
        final String path_mini_program = shareImageParentPath + File.separator + pictureDetail.id() + "_mini_program.png";
        final String path_mini_program_code = shareImageParentPath + File.separator + pictureDetail.id() + "_mini_program_code.png";


        // WX_FRIEND gets a mini-program share, while WX_TIMELINE, QQ and WB get the local picture;
        // the MESSAGE channel is removed from the choices.
        ShareContentConfig shareContentConfig = new ShareContentConfig.Builder(noteTitle, noteContent)
                .shareUrl("https://promo.weather-app.example/scenery_share/index.html?picture_id=" + pictureDetail.id())
                .thumbImagePath(pictureDetail.path)
                .localImagePath(path)
                .wechatFriendLocalImagePath(path_mini_program)
                .wechatCircleLocalImagePath(path_mini_program_code)
                .miniProgramName(DeviceTool.getStringById(R.string.mini_program_liveview))
                .miniProgramPath(DeviceTool.getStringById(R.string.mini_program_index_liveview, pictureDetail.id()))
                .removeShareType(ShareChannelType.MESSAGE)
                .wxFriendTitle(noteContent)
                .putShareType(ShareChannelType.WX_TIMELINE, ShareContentType.PIC)
                .putShareType(ShareChannelType.QQ, ShareContentType.PIC)
                .putShareType(ShareChannelType.WB, ShareContentType.PIC)
                .putShareType(ShareChannelType.WX_FRIEND, ShareContentType.MINI_PROGRAM)
                .build();
        // A new manager is made for each share; its ShareCallBackImpl logs the outcome against
        // this picture id.
        mShareManager = new MJThirdShareManager(this, new ShareCallBackImpl(pictureDetail.id()));
        // The share flow starts before the images exist. They are written afterwards on a pool
        // thread, and prepareSuccess tells the manager whether they are ready.
        mShareManager.doShare(ShareFromType.PictureFragment, shareContentConfig, true);

        MJPools.executeWithMJThreadPool(new Runnable() {
            @Override
            public void run() {
                // The fragment is looked up again at currentIndex on the pool thread instead of
                // reusing the one checked above.
                PictureDetailFragment mCurrentFragment = mPictureDetailAdapter.getCuttentFragment(currentIndex);
                PictureDetail pictureDetail = mCurrentFragment.getPictureDetail();
                BitmapDrawable bitmapDrawable = (BitmapDrawable) mCurrentFragment.getBigPictureDrawable();

                if (pictureDetail != null && bitmapDrawable != null && bitmapDrawable.getBitmap() != null) {
                    Bitmap bitmap = bitmapDrawable.getBitmap();
                    // prepareSuccess(true) is sent only after all three files are written;
                    // saveMiniCodeShareImage also reports its mini-code readiness separately.
                    saveMiniProgramImage(path_mini_program, pictureDetail, bitmap);
                    saveShareImage(path, pictureDetail, bitmap);
                    saveMiniCodeShareImage(path_mini_program_code, pictureDetail, bitmap);
                    mShareManager.prepareSuccess(true);
                } else {
                    mShareManager.prepareSuccess(false);
                }
            }


        });
    }

    /**
     * 保存分享图片
     */
    private void saveShareImage(String sharePath, PictureDetail pictureDetail, Bitmap srcBitmap) {
        Bitmap faceDrawable;
        // Builds a share card off screen. It inflates a layout, fills in the picture, avatar, nick
        // and a random caption, sizes the picture to the card width, and writes the rendered view
        // to sharePath.
        View shareViewLayout = View.inflate(this, R.layout.layout_share_pic_detail, null);
        ImageView imageView = (ImageView) shareViewLayout.findViewById(R.id.imageView);
        ImageView circleImageView = (ImageView) shareViewLayout.findViewById(R.id.riv_face);
        TextView tvNick = (TextView) shareViewLayout.findViewById(R.id.tv_nick);
        TextView tvShareText = (TextView) shareViewLayout.findViewById(R.id.share_text);
        imageView.setImageBitmap(srcBitmap);
        try {
            // Picasso's get() loads synchronously, which is why this runs on the pool thread. An
            // empty face URL or any load error falls back to the default avatar.
            faceDrawable = TextUtils.isEmpty(pictureDetail.face) ? null : Picasso.get().load(pictureDetail.face).get(); //获取用户头像
        } catch (Exception e) {
            faceDrawable = null;
            MJLogger.e("PictureDetailActivity",e);
        }
        if (faceDrawable == null) {
            circleImageView.setImageResource(R.drawable.default_user_face_female);
        } else {
            circleImageView.setImageBitmap(faceDrawable);
        }
        tvNick.setText(pictureDetail.nick);
        if (mShareTexts == null || mShareTexts.length == 0) {
            mShareTexts = DeviceTool.getStringArray(R.array.picture_share_text);
        }
        tvShareText.setText(mShareTexts[new Random().nextInt(mShareTexts.length)]);
        // The height keeps the bitmap's aspect at a width of screen minus 30 dp. Example: a
        // 1000x750 bitmap on a 1080 px screen where 30 dp is 90 px gives 750*990/1000 = 742 px.
        int albumViewHeight = srcBitmap.getHeight() * (DeviceTool.getScreenWidth() - DeviceTool.dp2px(30)) / srcBitmap.getWidth();
        imageView.getLayoutParams().width = DeviceTool.getScreenWidth() - DeviceTool.dp2px(30);
        imageView.getLayoutParams().height = albumViewHeight;
        // The card is the screen width wide and 210 dp taller than the picture area, written at
        // quality 100.
        FileTool.writeBitmap(sharePath, ShareImageManager.loadBitmapFromView(shareViewLayout, DeviceTool.getScreenWidth(), albumViewHeight + DeviceTool.dp2px(210), false), 100);
    }


    /**
     * 保存分享图片带小程序码
     */
    private void saveMiniCodeShareImage(final String sharePath, final PictureDetail pictureDetail, Bitmap srcBitmap) {
        Bitmap faceDrawable;
        // Same card as saveShareImage plus a mini-program code image. The file is written at the
        // end of this method and written again to the same path inside the success callback once a
        // code image is fetched.
        final View shareViewLayout = View.inflate(this, R.layout.layout_share_pic_detail_minicode, null);
        final ImageView imageView = (ImageView) shareViewLayout.findViewById(R.id.imageView);
        final ImageView ivMiniCode = (ImageView) shareViewLayout.findViewById(R.id.moji_mini_code_liveview);
        ImageView circleImageView = (ImageView) shareViewLayout.findViewById(R.id.riv_face);
        TextView tvNick = (TextView) shareViewLayout.findViewById(R.id.tv_nick);
        TextView tvShareText = (TextView) shareViewLayout.findViewById(R.id.share_text);
        imageView.setImageBitmap(srcBitmap);
        try {
            faceDrawable = TextUtils.isEmpty(pictureDetail.face) ? null : Picasso.get().load(pictureDetail.face).get(); //获取用户头像
        } catch (Exception e) {
            faceDrawable = null;
            MJLogger.e("PictureDetailActivity",e);
        }
        if (faceDrawable == null) {
            circleImageView.setImageResource(R.drawable.default_user_face_female);
        } else {
            circleImageView.setImageBitmap(faceDrawable);
        }
        tvNick.setText(pictureDetail.nick);
        if (mShareTexts == null || mShareTexts.length == 0) {
            mShareTexts = DeviceTool.getStringArray(R.array.picture_share_text);
        }
        tvShareText.setText(mShareTexts[new Random().nextInt(mShareTexts.length)]);
        // Readiness is reported as false before the request. onFailed, and onSuccess with
        // non-empty data, then report true whether or not the code image loaded.
        boolean hasMiniCode = false;
        //小程序码请求完成前标记为未就绪
        mShareManager.prepareRequestMiniCodeSuccess(hasMiniCode);
        new GetMiniProgramCodeForWX(pictureDetail.id).execute(new MJBaseHttpCallback<String>() {

            @Override
            protected void onFailed(MJException e) {
                mShareManager.prepareRequestMiniCodeSuccess(true);
                MJLogger.e("PictureDetailActivity", "小程序码请求失败 " + e);
            }

            @Override
            protected void onSuccess(String data) {
                // The reply is JSON whose program_url field holds the code image URL. A null load
                // shows the bundled code drawable instead.
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        String imageUrl = jsonObject.getString("program_url");
                        Bitmap miniCode = Picasso.get().load(imageUrl).get();
                        if (miniCode != null) {
                            ivMiniCode.setImageBitmap(miniCode);
                        } else {
                            ivMiniCode.setImageResource(R.drawable.liveview_mini_program_code);
                        }

                        // Same sizing as saveShareImage, but with 260 dp added below the picture
                        // instead of 210.
                        int albumViewHeight = srcBitmap.getHeight() * (DeviceTool.getScreenWidth() - DeviceTool.dp2px(30)) / srcBitmap.getWidth();
                        imageView.getLayoutParams().width = DeviceTool.getScreenWidth() - DeviceTool.dp2px(30);
                        imageView.getLayoutParams().height = albumViewHeight;
                        Bitmap miniBitmap = ShareImageManager.loadBitmapFromView(shareViewLayout, DeviceTool.getScreenWidth(), albumViewHeight + DeviceTool.dp2px(260), false);
                        FileTool.writeBitmap(sharePath, miniBitmap, 100);
                        mShareManager.prepareRequestMiniCodeSuccess(true);
                    } catch (Exception e) {
                        mShareManager.prepareRequestMiniCodeSuccess(true);
                        e.printStackTrace();
                    }
                }
            }
        });


        // This write does not wait for the code request; the success path above overwrites the
        // same file.
        int albumViewHeight = srcBitmap.getHeight() * (DeviceTool.getScreenWidth() - DeviceTool.dp2px(30)) / srcBitmap.getWidth();
        imageView.getLayoutParams().width = DeviceTool.getScreenWidth() - DeviceTool.dp2px(30);
        imageView.getLayoutParams().height = albumViewHeight;
        FileTool.writeBitmap(sharePath, ShareImageManager.loadBitmapFromView(shareViewLayout, DeviceTool.getScreenWidth(), albumViewHeight + DeviceTool.dp2px(260), false), 100);
    }

    /**
     * 保存分享图片--带小程序
     */
    private void saveMiniProgramImage(String sharePath, PictureDetail pictureDetail, Bitmap srcBitmap) {
        // Renders the picture with a tag badge into the image used for the WX_FRIEND mini-program
        // share.
        View shareViewLayout = View.inflate(this, R.layout.layout_share_pic_mini_program, null);
        ImageView imageView = (ImageView) shareViewLayout.findViewById(R.id.imageView);
        ImageView tagView = (ImageView) shareViewLayout.findViewById(R.id.tagView);
        imageView.setImageBitmap(srcBitmap);

        int hotStatus = pictureDetail.hot_status;
        // hot_status 1 picks the hot badge, or its VIP variant when is_vip is set; 2 picks the
        // first badge and 3 the recommend badge. Any other value hides the badge.
        if (hotStatus == 1) {
            if (pictureDetail.is_vip) {
                tagView.setImageResource(R.drawable.activity_picture_detail_tag_vip_hot);
            } else {
                tagView.setImageResource(R.drawable.activity_picture_detail_tag_hot);
            }
        } else if (hotStatus == 2) {
            tagView.setImageResource(R.drawable.activity_picture_detail_tag_first);
        } else if (hotStatus == 3) {
            tagView.setImageResource(R.drawable.activity_picture_detail_tag_recommend);
        } else {
            tagView.setVisibility(View.GONE);
        }
        // Unlike the other two cards, this one is rendered with bitmapFromView without an explicit
        // size.
        Bitmap miniBitmap = ShareImageManager.bitmapFromView(shareViewLayout);
        //写入文件
        FileTool.writeBitmap(sharePath, miniBitmap, 100);
    }

    /**
     * Share listener that sends the same NEWLIVEVIEW_PIC_SHARE event, labelled with the picture
     * id, whether the share is cancelled, fails or succeeds.
     */
    public class ShareCallBackImpl implements ShareListener {
        private long picId;

        public ShareCallBackImpl(long picId) {
            this.picId = picId;
        }

        @Override
        public void onCancel(ShareChannelType type) {
            JSONObject acObj = new JSONObject();
            try {
                acObj.put("property3", picId);
            } catch (JSONException e) {
            }
            EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_PIC_SHARE, picId + "", acObj);
        }

        @Override
        public void onError(ShareChannelType type) {
            JSONObject acObj = new JSONObject();
            try {
                acObj.put("property3", picId);
            } catch (JSONException e) {
            }
            EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_PIC_SHARE, picId + "", acObj);
        }

        @Override
        public void onSuccess(ShareChannelType type) {
            JSONObject acObj = new JSONObject();
            try {
                acObj.put("property3", picId);
            } catch (JSONException e) {
            }
            EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_PIC_SHARE, picId + "", acObj);
        }
    }

    /**
     * activity退出优化，添加退出动画
     */
    private void exitAnimation() {
        // The root turns transparent first, in both exit paths.
        if (mRootLayout != null) {
            mRootLayout.setBackgroundResource(R.color.transparent);
        }
        // The shrink-back transition runs only when the stub was inflated, the user is on the
        // launch page and the transition was requested. The pager and title bar are hidden so only
        // the thumbnail animates. Example: launched at index 2 and swiped to 3, the activity
        // simply finishes.
        if (viewStub != null && initialPosition == currentIndex && usePrelollipopAnimation) {
            thumbView.setVisibility(View.VISIBLE);
            viewStub.setVisibility(View.GONE);
            if (titleBar != null) {
                titleBar.setVisibility(View.INVISIBLE);
            }
            exitTransition.exit(this);
        } else {
            finish();
        }
    }

    public void clearInputText() {
        if (commentInputView != null) {
            commentInputView.clearInputText();
        }
    }

    /**
     * 图片举报请求
     *
     * @param type   举报类型
     * @param reason 举报理由
     * @param picId  图片id
     */
    public void exportPic(int type, String reason, String picId) {
        // Failures show nothing; only success shows a toast.
        new ReportPictureRequest(picId, type, reason).execute(new MJHttpCallback<MJBaseRespRc>() {
            @Override
            protected void onFailed(MJException e) {
            }

            @Override
            public void onSuccess(MJBaseRespRc mJBaseRespRc) {
                ToastTool.showToast(R.string.sns_report_pictrue_success);
            }

        });
    }

    @Override
    protected String getPageTag() {
        return "liveview_details";
    }

    @Override
    protected void hideAutoView() {
        // The input view exists only after the stub is inflated.
        if (commentInputView != null) {
            commentInputView.hideAutoView();
        }
    }

    /**
     * Relies on initWindow(Bundle) having set usePrelollipopAnimation and savedBundle, which
     * initEnterLayout reads.
     */
    @Override
    protected void initView() {
        super.initView();
        titleBar = (MJTitleBar) findViewById(R.id.title_layout);
        thumbView = (ImageView) findViewById(R.id.iv_thumb);
        prefer = new ProcessPrefer();
        initEnterLayout();
    }

    /**
     * The no-argument variant stays empty; setup happens in initWindow(Bundle).
     */
    @Override
    protected void initWindow() {

    }

    @Override
    protected void initWindow(Bundle savedInstanceState) {
        // Sets the layout, adjusts keyboard handling, reads the launch extras and picks the
        // starting picture.
        setContentView(R.layout.activity_picture_detail);
        savedBundle = savedInstanceState;
        // When isSDKHigh4_4 holds, a 4.4.4 device using the Google input method pans the window
        // for the keyboard. Every other device uses AndroidBug5497Workaround with a translucent
        // status bar.
        if (DeviceTool.isSDKHigh4_4()) {
            if (Build.VERSION.RELEASE.equals("4.4.4"
            ) && DeviceTool.isGoogleInputMethod(getApplicationContext())) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            } else {
                new AndroidBug5497Workaround(this).statusIsTranslucent(true);
            }
        }
        Intent intent = getIntent();
        // Without an intent, the list stays empty and nothing is reported.
        if (intent == null) {
            return;
        }
        fromMessageComment = intent.getBooleanExtra(KEY_FROM_MESSAGE_COMMENT, false);
        long picId = intent.getLongExtra(EXTRA_DATA_PICTURE_ID, 0);
        mComeFromWorld = intent.getBooleanExtra(EXTRA_DATA_IS_WORD_MOMENT, false);
        usePrelollipopAnimation = intent.getBooleanExtra("extra_data_prelollipop_animation", false);
        categoryId = intent.getLongExtra(EXTRA_DATA_CATEGORY_ID, 0);
        // Without the thumbnail transition, the slide-in-from-right animation is used.
        if (!usePrelollipopAnimation) {
            overridePendingTransition(R.anim.activity_open_right_in, R.anim.activity_open_right_out);
        }
        // 只传图片ID时构造单张图片列表，否则使用传入的图片列表
        if (picId != 0) {
            // The single-id case builds one thumbnail item from the URL and size extras, with
            // sizes defaulting to 0.
            ThumbPictureItem pic = new ThumbPictureItem();
            pic.id = picId;
            pic.url = intent.getStringExtra(EXTRA_DATA_PICTURE_URL);
            pic.width = intent.getIntExtra(EXTRA_DATA_PICTURE_WIDTH, 0);
            pic.height = intent.getIntExtra(EXTRA_DATA_PICTURE_HEIGHT, 0);
            thumbPictureList.add(pic);
            currentIndex = 0;
        } else {
            // This may be null when the extra is missing; the check below tolerates that.
            thumbPictureList = intent.getParcelableArrayListExtra(EXTRA_DATA_THUMB_PICTURE_LIST);
            currentIndex = intent.getIntExtra(EXTRA_DATA_TARGET_POSITION, 0);
        }
        initialPosition = currentIndex;

        // The browse record goes out only for a valid start index. Example: a list of 3 with
        // target position 5 sends nothing and leaves mFirstPicId at 0.
        if (thumbPictureList != null && thumbPictureList.size() > 0 && currentIndex >= 0 && currentIndex < thumbPictureList.size()
                && thumbPictureList.get(currentIndex) != null) {
            mFirstPicId = thumbPictureList.get(currentIndex).id;
            ViewModelProviders.of(this).get(PictureBigDataViewModel.class).sendPictureBrowsedToServer(mFirstPicId, 0);
        }
    }

    @Override
    public void isShowing(boolean bool) {
        // Callback from CommonPopupWindow: the dim overlay follows the popup's visibility.
        if (bool) {
            popWindowBackground.setVisibility(View.VISIBLE);
        } else {
            popWindowBackground.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int lastRequestCode = defaultRequestCode;
    }

    @Override
    public void onBackPressed() {
        // Back uses the same exit as the title bar's back button.
        exitAnimation();
    }

    @Override
    public void onClick(View v) {
        // Clicks rejected by Utils.canClick are dropped entirely.
        if (!Utils.canClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.comment_layout) {
            //评论
            PictureDetailFragment fragment = mPictureDetailAdapter.getCuttentFragment(currentIndex);
            if (fragment != null) {
                fragment.commentPicture();
            }
        } else if (id == R.id.view_share) {
            //分享
            doShare();
        } else if (id == R.id.view_praise) {
            //点赞
            PictureDetailFragment fragment = mPictureDetailAdapter.getCuttentFragment(currentIndex);
            if (fragment != null) {
                if (AccountProvider.getInstance().isLogin()) {
                    // An already-praised picture only shows a toast. A logged-out user is sent to
                    // login, and the praise is not retried afterwards.
                    if (fragment.mPraise) {
                        ToastTool.showToast(R.string.click_praised);
                    } else {
                        fragment.addPicturePraise();
                    }
                } else {
                    AccountProvider.getInstance().loginWithSource(this, 2);
                }
            }
        } else if (id == R.id.view_collect) {
            //收藏
            if (AccountProvider.getInstance().isLogin()) {
                // removeGlobalLayoutListener performs the collect or uncollect toggle.
                removeGlobalLayoutListener();
            } else {
                AccountProvider.getInstance().loginWithSource(this, 5);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //配置改变时，自适应屏幕大小
        if (mRootLayout != null) {
            ViewGroup.LayoutParams layoutParams = mRootLayout.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = DeviceTool.getScreenWidth();
                layoutParams.height = DeviceTool.getScreenHeight();
                mRootLayout.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * 记录activity实例
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Instance bookkeeping runs on a pool thread. Once five are tracked, the oldest entry at
        // index 0 is finished and removed before this one is appended, so opening a sixth detail
        // screen closes the first.
        MJPools.executeWithMJThreadPool(new Runnable() {
            @Override
            public void run() {
                if (activityInstances.size() >= 5) {
                    WeakReference<PictureDetailActivity> instance = activityInstances.get(0);
                    if (instance != null) {
                        PictureDetailActivity pictureDetailActivity = instance.get();
                        if (pictureDetailActivity != null) {
                            pictureDetailActivity.finish();
                        }
                        // The entry is cleared and removed even when its activity has already been
                        // collected.
                        instance.clear();
                        activityInstances.remove(instance);
                    }
                }
                activityInstances.add(new WeakReference<>(PictureDetailActivity.this));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reports how many pages were selected, tagged with the launch picture id.
        JSONObject acObj = new JSONObject();
        try {
            acObj.put("property3", mFirstPicId);
        } catch (JSONException e) {
        }
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_PIC_SLIDE, slideCount + "", acObj);

        //移除activity实例
        for (int i = 0; i < activityInstances.size(); i++) {
            WeakReference<PictureDetailActivity> pictueDetailActivityWeakReference = activityInstances.get(i);
            if (pictueDetailActivityWeakReference != null) {
                PictureDetailActivity pictureDetailActivity = pictueDetailActivityWeakReference.get();
                if (pictureDetailActivity != null && pictureDetailActivity.equals(this)) {
                    activityInstances.remove(i);
                    break;
                }
            }
        }
    }

    @Override
    public void onMenuItemClick(String menuText, int position) {
        // Items are matched by their displayed text, so these strings must equal those passed to
        // setItems in showMoreMenu.
        if (menuText.equals(DeviceTool.getStringById(R.string.share))) {
            doShare();
        } else if (menuText.equals(DeviceTool.getStringById(R.string.save_pic))) {
            savePicture();
        } else if (menuText.equals(DeviceTool.getStringById(R.string.report_this_picture))) {
            // Report and delete require login. A logged-out user is sent to the login screen and
            // the action stops there.
            if (!AccountProvider.getInstance().isLogin()) {
                AccountProvider.getInstance().openLoginActivity(this);
            }else {
                showReportDialog();
            }
        } else if (menuText.equals(DeviceTool.getStringById(R.string.delete_picture))) {
            if (!AccountProvider.getInstance().isLogin()) {
                AccountProvider.getInstance().openLoginActivity(this);
                return;
            }
            PictureDetailFragment fragment = mPictureDetailAdapter.getCuttentFragment(currentIndex);
            // Ownership is checked again against the picture current at click time.
            if (fragment != null && fragment.getPictureDetail() != null && AccountProvider.getInstance().getSnsId().equals(String.valueOf((fragment.getPictureDetail()).sns_id))) {
                showDeleteDialog(fragment.mPicId, fragment.getPictureDetail().take_time);
            }
        }
    }

    /**
     * 展示删除弹框
     *
     * @param picId     图片id
     * @param take_time 拍摄时间
     */
    private void showDeleteDialog(final long picId, final long take_time) {
        // The delete request takes a list, which here holds one id.
        final ArrayList<Long> mDeletePictureList = new ArrayList<>();
        mDeletePictureList.add(picId);
        // On OK, DeleteConfirmCallback sends the request; on success it posts the deletion event
        // with picId and take_time and finishes this activity.
        new MJDialogDefaultControl.Builder(this)
                .title(R.string.point_info)
                .content(R.string.delete_picture_notice)
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .onPositive(new DeleteConfirmCallback(this, mDeletePictureList, picId, take_time))
                .show();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            // A new drag cancels any pending ad load until another page is selected.
            case ViewPager.SCROLL_STATE_DRAGGING:
                needLoadAd = false;
                break;
            case ViewPager.SCROLL_STATE_IDLE:
                // The ad loads on the fragment cached in onPageSelected once the pager comes to
                // rest after a page change.
                if (needLoadAd && mCurrentFragment != null) {
                    mCurrentFragment.loadAd();
                }
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onSend(String content, ILiveViewComment comment) {
        // Comment text goes to the current page's fragment; before the adapter exists it is
        // dropped.
        PictureDetailFragment fragment = mPictureDetailAdapter == null ? null : mPictureDetailAdapter.getCuttentFragment(currentIndex);
        if (fragment != null) {
            fragment.sendComment(content, comment);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Each selection counts toward the slide event and arms the ad load for the next idle
        // state.
        slideCount++;
        needLoadAd = true;
        currentIndex = position;
        //滑动页面时，清空掉评论内容
        commentInputView.clearInputText();
        // Caches the new page's fragment, then syncs the praise, collection and delete-style UI to
        // its detail. If the fragment isn't created yet, the bar keeps its previous state.
        mCurrentFragment = mPictureDetailAdapter.getCuttentFragment(currentIndex);
        if (mCurrentFragment != null) {
            setPraiseNum();
            setCollection();
            setShowDeleteStyle();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPictureDetailAdapter != null) {
            // The current page's crystal ad is switched off while paused and back on in onResume.
            mPictureDetailAdapter.currentCrystalAdControl(false);
        }
        JSONObject acObj = new JSONObject();
        try {
            acObj.put("property3", mFirstPicId);
        } catch (JSONException e) {
        }
        // Duration is measured from the last onResume, so each pause reports one visible stretch.
        long duration = System.currentTimeMillis() - resumeTime;
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_PIC_DURATION, "", duration, acObj);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        // 334 is the request code savePicture uses for the storage permission.
        if (requestCode == 334) {
            savePicture();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPictureDetailAdapter != null) {
            mPictureDetailAdapter.currentCrystalAdControl(true);
        }
        resumeTime = System.currentTimeMillis();
    }

    @Override
    protected boolean rootViewActionDownListener() {
        // On a touch down on the root, the current fragment may dismiss its popup menu, and its
        // answer is returned. The answer is false when there is no adapter or fragment.
        if (mPictureDetailAdapter != null) {
            PictureDetailFragment fragment = mPictureDetailAdapter.getCuttentFragment(currentIndex);
            if (fragment != null) {
                return fragment.dismissMenuPopWindow();
            }
        }
        return false;
    }

    public void setIsFromMessageComment() {
        // Only clears the flag; nothing here sets it true again except the launch extra.
        fromMessageComment = false;
    }

    /**
     * 图片点赞事件，更新点赞数量
     */
    public void setPraiseNum() {
        if (mPictureDetailAdapter == null) {
            return;
        }
        PictureDetailFragment fragment = mPictureDetailAdapter.getCuttentFragment(currentIndex);
        if (fragment != null) {
            // Praised pictures show the count capped for display: 999 stays "999", and 1000
            // becomes "999+". Unpraised pictures show the praise prompt instead of a count.
            if (fragment.mPraise) {
                mPraiseView.setImageResource(R.drawable.ic_picture_detail_praise_select);
                //更新点赞数量ui
                String praiseNumStr = fragment.mPriseNum <= 999 ? fragment.mPriseNum + "" : 999 + "+";
                mPraiseView.setText(praiseNumStr);
                mPraiseView.setTextColor(R.color.c_ff5167);
            } else {
                mPraiseView.setImageResource(R.drawable.ic_picture_detail_praise_normal);
                mPraiseView.setText(R.string.click_praise);
                mPraiseView.setTextColor(R.color.c_323232);
            }
        }
    }

    /**
     * 设置更多菜单与底部栏的显示状态
     */
    public void setShowDeleteStyle() {
        if (mPictureDetailAdapter == null) {
            return;
        }
        PictureDetailFragment fragment = mPictureDetailAdapter.getCuttentFragment(currentIndex);
        if (fragment != null && fragment.getPictureDetail() != null) {
            // picture_status 1 hides the more-menu button and the bottom bar; any other status
            // shows both.
            if (fragment.getPictureDetail().picture_status == 1) {
                showActionMore(false);
                showBottomTab(false);
            } else {
                showActionMore(true);
                showBottomTab(true);
            }
        }
    }

    /**
     * 显示更多菜单按钮
     *
     * @param isShow 是否显示
     */
    public void showActionMore(boolean isShow) {
        if (titleBar != null) {
            if (isShow) {
                // Index 0 is the more action added in initViews, the only action this class adds.
                titleBar.showActionAt(0);
            } else {
                titleBar.hideActionAt(0);
            }
        }
    }

    /**
     * 显示底部评论布局
     *
     * @param isShow 是否显示
     */
    public void showBottomTab(boolean isShow) {
        if (bottomCommentLayout == null) {
            return;
        }
        bottomCommentLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 点击评论时显示评论框
     */
    public void showCommentView(ILiveViewComment comment) {
        // Nothing happens until the adapter and the current fragment exist.
        if (mPictureDetailAdapter == null || mPictureDetailAdapter.getCuttentFragment(currentIndex) == null) {
            return;
        }
        // Replying to a comment sets its nick and a cache key of picture id, comment id and reply
        // comment id. A null comment means a top-level comment, with both ids as 0.
        if (comment != null) {
            commentInputView.setCommentImpl(comment.getNick(), comment);
            commentInputView.setCacheKey(mPictureDetailAdapter.getCuttentFragment(currentIndex).mPicId, comment.getCommentId(), comment.getReplyCommentId());

        } else {
            commentInputView.setCommentImpl(null, null);
            commentInputView.setCacheKey(mPictureDetailAdapter.getCuttentFragment(currentIndex).mPicId, 0L, 0L);
        }
        commentInputView.setVisibility(View.VISIBLE);
    }

    /**
     * 图片收藏成功动画
     */
    public void startCollectAnimation() {
        // The static icon is hidden while the Lottie animation plays and restored when it ends.
        mCollectionView.setImageInvisible(View.INVISIBLE);
        collectAnimView.setVisibility(View.VISIBLE);
        collectAnimView.playAnimation();
        collectAnimView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                collectAnimView.setVisibility(View.GONE);
                mCollectionView.setImageInvisible(View.VISIBLE);
            }
        });

    }

    /**
     * 点赞成功动画
     */
    public void startPraiseAnimation() {
        // Same hide, play and restore sequence as startCollectAnimation, on the praise icon.
        mPraiseView.setImageInvisible(View.INVISIBLE);
        praiseAnimView.setVisibility(View.VISIBLE);
        praiseAnimView.playAnimation();
        praiseAnimView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                praiseAnimView.setVisibility(View.GONE);
                mPraiseView.setImageInvisible(View.VISIBLE);
            }
        });
    }

    /**
     * 初始化view
     */
    private void initViews(View rootView) {
        // Wires the views of the inflated stub. Some ids are looked up on the activity, not on the
        // stub root.
        titleBar.setTitleText(R.string.picture_detail);
        titleBar.setOnClickBackListener(new MJTitleBar.OnClickBack() {
            @Override
            public void onClick(View v) {
                exitAnimation();
            }
        });
        // The more button is a padded image inside a layout, added as a 35 dp title bar action
        // that opens the more-menu.
        RelativeLayout moreAction = new RelativeLayout(rootView.getContext());
        ImageView moreImageView = new ImageView(rootView.getContext());
        moreImageView.setPadding(0, 0, DeviceTool.dp2px(10), 0);
        moreImageView.setImageDrawable(DeviceTool.getDrawableByID(R.drawable.black_ic_title_bar_more_selector));
        moreAction.addView(moreImageView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        titleBar.addAction(new MJTitleBar.ActionView(moreAction, DeviceTool.dp2px(35)) {
            @Override
            public void performAction(View view) {
                showMoreMenu();
            }
        });
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_pic_detail);
        commentInputView = (LiveViewCommentInputView) rootView.findViewById(R.id.view_comment_input);
        bottomCommentLayout = (LinearLayout) rootView.findViewById(R.id.ll_bottom_comment_input);
        popWindowBackground = findViewById(R.id.fl_pop_window_background);
        progressBar = (ProgressBar) findViewById(R.id.pb_progress);

        mPraiseView = (IconWithTextVerticalView) rootView.findViewById(R.id.view_praise);
        praiseFloatView = (PraiseFloatView) rootView.findViewById(R.id.praise_heart_view);
        mCollectionView = (IconWithTextVerticalView) rootView.findViewById(R.id.view_collect);
        mShareView = (IconWithTextVerticalView) rootView.findViewById(R.id.view_share);
        mCommentView = findViewById(R.id.comment_layout);
        praiseAnimView = (LottieAnimationView) findViewById(R.id.praise_view);
        collectAnimView = (LottieAnimationView) findViewById(R.id.collect_view);

        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        // The adapter gets the thumbnail list and category id before it is attached, and then the
        // pager jumps to the start index.
        mPictureDetailAdapter = new PictureDetailAdapter(getSupportFragmentManager(), thumbPictureList);
        mPictureDetailAdapter.setCategoryId(categoryId);
        viewPager.setAdapter(mPictureDetailAdapter);
        viewPager.setCurrentItem(currentIndex);
        ZoomOutPageTransformer pageTransformer = new ZoomOutPageTransformer();
        viewPager.setPageTransformer(false, pageTransformer);

        // Initial bar state; setPraiseNum and setCollection update these views later.
        mShareView.setImageResource(R.drawable.icon_share);
        mShareView.setText(R.string.share);
        ///////////////////////////////////////底部评论布局////////////////////////////////////////
        mPraiseView.setImageResource(R.drawable.ic_picture_detail_praise_normal);
        mPraiseView.setText(R.string.click_praise);
        mCollectionView.setImageResource(R.drawable.ic_want_go_normal);
        mCollectionView.setText(R.string.collection_pic);
    }

    private void startEnterAnimation(Bundle savedInstanceState, Intent intent, final ImageView thumb) {
        // Sizes the thumbnail from the ratio the caller passed in the extras, then animates it
        // into place. When the animation ends, the stub is inflated and the thumbnail hidden.
        TransitionData transitionData = new TransitionData(intent.getExtras());
        float thumbnailRatio = transitionData.getThumbnailRatio();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) thumb.getLayoutParams();
        // Example: a ratio of 1.5 on a 1080 px screen gives a height of 720 px. If
        // PICTURE_MAX_HEIGHT is smaller, the height is capped and the width shrinks to the max
        // times 1.5, keeping the ratio.
        float height = DeviceTool.getScreenWidth() / thumbnailRatio;
        if (height > PICTURE_MAX_HEIGHT) {
            params.width = (int) (PICTURE_MAX_HEIGHT * thumbnailRatio);
            params.height = PICTURE_MAX_HEIGHT;
        } else {
            params.width = DeviceTool.getScreenWidth();
            params.height = (int) height;
        }

        // A thumbnail shorter than the minimum is pushed down by half the gap, so it sits centred
        // in the minimum height.
        if (params.height < PICTURE_MIN_HEIGHT) {
            params.topMargin += (PICTURE_MIN_HEIGHT - params.height) / 2;
        }

        // The returned exit transition is the one exitAnimation plays; the enter animation lasts
        // 300 ms.
        exitTransition = ActivityTransition
                .with(intent)
                .duration(300)
                .enterListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        initViewStub();
                        thumb.setVisibility(View.GONE);
                    }
                })
                .to(thumb)
                .start(savedInstanceState);
    }
}
