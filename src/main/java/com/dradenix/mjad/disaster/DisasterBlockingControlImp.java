/*
 * Shows a disaster-warning ad attached to a floating drag button, as either a bare icon, a popup
 * dialog that can shrink into that icon, or a third-party popup with no icon. requestAd must run
 * first: it stores the Context and button and starts a load whose onBindData callback fills
 * tabBlocking. showBlockingWhenScrollStateChanged then reads tabBlocking's position stat and popup
 * data to choose a path. The hasShown flag is shared by every path, and nothing in this class
 * resets it, so at most one presentation happens per instance.
 */
package com.dradenix.mjad.disaster;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;

import androidx.core.view.animation.PathInterpolatorCompat;

import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.preferences.MojiAdPreference;
import com.dradenix.mjad.tab.AdDisasterLoad;
import com.dradenix.mjad.tab.BlockTabIcon;
import com.dradenix.mjad.tab.BlockingViewCreater;
import com.dradenix.mjad.tab.LoadAdTabListener;
import com.dradenix.mjad.tab.TabAdControl;
import com.dradenix.mjad.tab.data.AdBlocking;
import com.dradenix.mjad.tab.data.AdTabAndBlocking;
import com.dradenix.mjad.tab.db.BlockingDbManager;
import com.dradenix.mjad.view.DragFloatButton;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;
import java.util.List;

public class DisasterBlockingControlImp implements IDisasterBlockingControl {
    /**
     * Floating button that shows the ad icon and is the on-screen target the popup shrinks toward;
     * it stays null until requestAd accepts its arguments.
     */
    private DragFloatButton dragButton;
    private Context context;
    /**
     * Current popup; a second one is refused while this one is still showing.
     */
    private Dialog dialog;
    /**
     * Ad data delivered by onBindData; null until then, which makes the scroll trigger hide the
     * icon.
     */
    private AdTabAndBlocking tabBlocking;
    /**
     * Set once anything has been shown and never cleared here, so both
     * showBlockingWhenScrollStateChanged and showIconOnly become no-ops afterwards.
     */
    private Boolean hasShown = false;

    /**
     * 请求广告数据，内部保存广告按钮实例和 Context 实例
     *
     * @param context    上下文
     * @param buttonView 悬浮广告按钮
     */
    @Override
    public void requestAd(Context context, final DragFloatButton buttonView) {
        // Only an Activity context is accepted because the dialogs created later need a window;
        // with any other context, or a null button, no fields are set and no load starts.
        if (context instanceof Activity && buttonView != null) {
            this.context = context;
            this.dragButton = buttonView;
            new AdDisasterLoad(context).loadAd(new LoadAdTabListener() {

                @Override
                public void onLoadAdTopSuccess(String url) {

                }

                @Override
                public void onLoadAdTopFailed() {

                }

                @Override
                public void onLoadAdIconFailed() {

                }

                @Override
                public void onLoadAdIconSuccess(TabAdControl mTabAdControl) {

                }

                @Override
                public void onLoadAdBottomFailed() {

                }

                @Override
                public void onLoadAdBottomSuccess(String url) {

                }

                @Override
                public void onLoadDisasterBlockFailed() {
                    MJLogger.v("zdxdisaaster", "   onLoadDisasterBlockFailed--- ");
                }

                @Override
                public void onLoadMeBlockFailed() {

                }

                @Override
                public void onLoadDisasterBlockingIconFailed() {
                    MJLogger.v("zdxdisaaster", "   onLoadDisasterBlockingIconFailed--- ");
                }

                @Override
                public void onLoadDisasterBlockingIconSuccess(Drawable icon) {
                    MJLogger.v("zdxdisaaster", "   onLoadDisasterBlockingIconSuccess--- ");
                }

                @Override
                public void onLoadMeBlockingIconFailed() {

                }

                @Override
                public void onLoadMeBlockingIconSuccess(BlockTabIcon blockTabIcon) {

                }

                @Override
                public void onLoadLiveBlockingIconFailed() {

                }

                @Override
                public void onLoadLiveBlockingIconSuccess(BlockTabIcon blockTabIcon) {

                }

                @Override
                public void onLoadWeatherBlockingIconFailed() {

                }

                @Override
                public void onLoadWeatherBlockingIconSuccess(BlockTabIcon blockTabIcon) {

                }

                @Override
                public void onLoadVideoTabIconFailed() {

                }

                @Override
                public void onLoadVideoTabMemberFailed() {

                }

                @Override
                public void onBindData(AdTabAndBlocking tabAndBlocking) {
                    MJLogger.v("zdxdisaaster", "   onBind--- ");
                    // Keep the data so the scroll trigger can use it later; the icon-only case is
                    // shown at once instead of waiting for a scroll.
                    tabBlocking = tabAndBlocking;
                    if (isSelfPriorityIconOnly()) {
                        showIconOnly(tabBlocking.adDisasterBlocking, 260);
                    }
                }

                @Override
                public void onLoadBlockingDragButtonSuccess() {
                    MJLogger.v("zdxdisaaster", "   onLoadBlockingDragButtonSuccess--- ");
                    // The same check runs here as in onBindData, so whichever callback comes
                    // second with data present still shows the icon; the hasShown guard in
                    // showIconOnly stops a second show.
                    if (isSelfPriorityIconOnly()) {
                        showIconOnly(tabBlocking.adDisasterBlocking, 260);
                    }

                }
            });
        } else {
            MJLogger.v("zdxdisaaster", "   参数不完整，不执行请求操作   " + !(context instanceof Activity) + "     " + (buttonView == null));
        }
    }


    /**
     * AD_SELF_PRIORITY：弹窗和icon都有时展示弹窗，否则只展示icon
     * <p>
     * AD_THIRD_API_PRIORITY 或 AD_THIRD_SDK_PRIORITY：有弹窗数据时展示第三方弹窗，否则隐藏icon
     */
    @Override
    public void showBlockingWhenScrollStateChanged() {
        // Makes the scroll trigger fire at most once: after an icon or popup has been shown, later
        // scroll events do nothing.
        if (hasShown) {
            MJLogger.v("zdxdisaaster", "   广告已经展示不会重复弹出--- ");
            return;
        }
        if (tabBlocking == null || tabBlocking.adDisasterBlocking == null) {
            hideIcon();
            return;
        }
        MojiAdPositionStat positionStat = tabBlocking.adDisasterBlocking.adPositionStat;
        // Self-priority: a popup needs is_popup, a blocking view and an icon, because the popup
        // later shrinks into that icon. With only an icon, the icon is shown. With no icon,
        // nothing changes and the button keeps its current visibility.
        if (positionStat == MojiAdPositionStat.AD_SELF_PRIORITY) {
            if (tabBlocking.adDisasterBlocking.is_popup && tabBlocking.adDisasterBlocking.blocking != null && tabBlocking.adDisasterBlocking.icon != null) {
                hideIcon();
                // The icon size is given in px from dp2px(80) here, while the icon-only paths pass
                // 260.
                showBlockingWithIcon(tabBlocking.adDisasterBlocking, DeviceTool.dp2px(80));
            } else if (tabBlocking.adDisasterBlocking.icon != null) {
                showIconOnly(tabBlocking.adDisasterBlocking, 260);
            }
        } else {
            // Any other position stat shows a popup only for the third-party API or SDK kinds; the
            // third-party popup has no icon, so the button is hidden in both branches.
            if (tabBlocking.adDisasterBlocking.is_popup && tabBlocking.adDisasterBlocking.blocking != null
                    && (positionStat == MojiAdPositionStat.AD_THIRD_API_PRIORITY || positionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY)) {
                hideIcon();
                showBlockingDialog(tabBlocking.adDisasterBlocking);
            } else {
                hideIcon();
            }
        }
    }

    private void hideIcon() {
        if (dragButton != null) {
            dragButton.setVisibility(View.GONE);
        }
    }

    /**
     * Matches the else-if branch of the self-priority case: true when an icon exists and the full
     * popup conditions (is_popup, blocking and icon) are not all met. For example, is_popup false
     * with an icon present gives true.
     */
    private boolean isSelfPriorityIconOnly() {
        return tabBlocking != null && tabBlocking.adDisasterBlocking != null && tabBlocking.adDisasterBlocking.adPositionStat == MojiAdPositionStat.AD_SELF_PRIORITY
                && !(tabBlocking.adDisasterBlocking.is_popup && tabBlocking.adDisasterBlocking.blocking != null && tabBlocking.adDisasterBlocking.icon != null)
                && tabBlocking.adDisasterBlocking.icon != null;
    }

    private void showBlockingWithIcon(final AdBlocking adBlocking, final int iconSize) {
        // Needs the icon controller, because every close path records an icon show on it and the
        // button click is routed to it.
        if (context == null || dragButton == null || adBlocking == null || adBlocking.mBlockingIconControl == null) {
            return;
        }
        MJLogger.d("zdxdisaaster", "showAdBlockingWithIcon(): " + adBlocking.toString());
        // Returns before any state changes, so hasShown stays as it was if a dialog is already up.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        final BlockingViewCreater.BlockingView blockingView = BlockingViewCreater.create(context, adBlocking);
        if (blockingView == null) {
            return;
        }
        dragButton.setImageDrawable(adBlocking.icon);
        // INVISIBLE rather than GONE keeps the button laid out, so its screen location can serve
        // as the target of the shrink animation while it cannot be seen.
        dragButton.setVisibility(View.INVISIBLE);
        dialog = BlockingViewCreater.create_dialog(context, blockingView.view);
        dialog.show();
        // Show bookkeeping runs right after the dialog opens: the ad control records the
        // impression, the database marks this adId as shown, and the frequency info is saved when
        // present.
        hasShown = true;
        adBlocking.mBlockingControl.recordShow();
        new BlockingDbManager(context).setBlockingDisasterShow(adBlocking.adId);
        if (adBlocking != null && adBlocking.adBlockingFrequencyInfo != null) {
            MJLogger.d("zdxdisaaster", "save disaster Params =" + adBlocking.adBlockingFrequencyInfo.toString());
            new MojiAdPreference().saveDisasterBlockingFrequency(adBlocking.adBlockingFrequencyInfo);
        }
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, android.view.KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    //按下返回键执行收起动画
                    if (adBlocking.closeAnimation == null) {
                        // The listener's dialog parameter hides the field here, so the cast passes
                        // the dialog that received the key. Only ACTION_UP is handled, so one back
                        // press triggers one close animation.
                        animateToIcon(adBlocking, blockingView, iconSize, (Dialog) dialog);
                    } else {
                        // Back uses isOtherClose false, as the close button does; the background
                        // click below passes true, and closeWithAnimation only logs that value.
                        closeWithAnimation(adBlocking, blockingView, iconSize, (Dialog) dialog, false);
                    }
                    hasShown = true;
                    return true;
                } else {
                    return false;
                }
            }
        });
        blockingView.close.setOnClickListener(v -> {
            if (adBlocking.closeAnimation == null) {
                animateToIcon(adBlocking, blockingView, iconSize, dialog);
            } else {
                closeWithAnimation(adBlocking, blockingView, iconSize, dialog, false);
            }
        });
        // Tapping the ad itself dismisses without any animation and makes the button visible at
        // once, with a click recorded on the popup control but no icon impression.
        blockingView.blocking.setOnClickListener(v -> {
            if (dragButton != null) {
                dragButton.setVisibility(View.VISIBLE);
            }
            adBlocking.mBlockingControl.setClick();
            dialog.dismiss();
        });
        // 控制背景点击事件
        blockingView.view.setOnClickListener(v -> {
            if (adBlocking.closeAnimation == null) {
                animateToIcon(adBlocking, blockingView, iconSize, dialog);
            } else {
                closeWithAnimation(adBlocking, blockingView, iconSize, dialog, true);
            }
        });
        // After the popup, taps on the floating button count as clicks on the icon ad, not the
        // popup ad.
        dragButton.setOnClickListener(v -> adBlocking.mBlockingIconControl.setClick());

    }

    private void showIconOnly(AdBlocking blocking, final int iconSize) {
        // Returns early when anything has already been shown, so a repeat callback or scroll
        // cannot record a second impression.
        if (blocking == null || hasShown) {
            return;
        }
        if (blocking.icon == null) {
            return;
        } else if (dragButton != null) {
            dragButton.setImageDrawable(blocking.icon);
            dragButton.setVisibility(View.VISIBLE);
            hasShown = true;
            // Recording, frequency saving and the click handler all depend on the icon controller;
            // without it the icon is still shown and hasShown is still set, but nothing is
            // recorded.
            if (blocking.mBlockingIconControl != null) {
                blocking.mBlockingIconControl.recordShow();
                new MojiAdPreference().saveDisasterBlockingFrequency(blocking.adBlockingFrequencyInfo);
                dragButton.setOnClickListener(v -> blocking.mBlockingIconControl.setClick());
            }
        }
    }

    private void showBlockingDialog(final AdBlocking adBlocking) {
        if (context == null || adBlocking == null) {
            return;
        }
        final BlockingViewCreater.BlockingView blockingView = BlockingViewCreater.create(context, adBlocking);
        if (blockingView == null) {
            return;
        }

        // The button is hidden before the already-showing check, so it goes GONE even when this
        // call returns early.
        if (dragButton != null) {
            dragButton.setVisibility(View.GONE);
        }
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = BlockingViewCreater.create_dialog(context, blockingView.view);
        dialog.show();
        hasShown = true;
        // Unlike the self-priority popup, the impression here is recorded with the ad view passed
        // in, the form this control takes for the third-party popup.
        adBlocking.mBlockingControl.recordShow(blockingView.blocking);
        new BlockingDbManager(context).setBlockingDisasterShow(adBlocking.adId);
        if (adBlocking != null && adBlocking.adBlockingFrequencyInfo != null) {
            new MojiAdPreference().saveDisasterBlockingFrequency(adBlocking.adBlockingFrequencyInfo);
        }
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, android.view.KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (DisasterBlockingControlImp.this.dialog != null && DisasterBlockingControlImp.this.dialog.isShowing()) {
                        DisasterBlockingControlImp.this.dialog.dismiss();
                    }
                    // Closing by back, close button or background records recordClose and leaves
                    // the dialog field set; only a tap on the ad below also clears the field.
                    adBlocking.mBlockingControl.recordClose();
                    hasShown = true;
                    return true;
                } else {
                    return false;
                }
            }
        });
        //关闭和背景点击都直接关闭dialog
        blockingView.close.setOnClickListener(v -> {
            if (DisasterBlockingControlImp.this.dialog != null && DisasterBlockingControlImp.this.dialog.isShowing()) {
                DisasterBlockingControlImp.this.dialog.dismiss();
            }
            if (adBlocking != null) {
                adBlocking.mBlockingControl.recordClose();
            }
        });
        if (blockingView != null && blockingView.blocking != null) {
            // Toutiao-valid ads register the ad view with the SDK through bindToutiaoData, and no
            // click listener is set here; other ads get a listener that records the click and
            // dismisses.
            if (adBlocking != null && adBlocking.adCommon != null && adBlocking.isToutiaoValid()) {
                List<View> viewList = new ArrayList<>();
                viewList.add(blockingView.blocking);
                adBlocking.mBlockingControl.bindToutiaoData(blockingView.view, viewList, true);
            } else {
                blockingView.blocking.setOnClickListener(v -> {
                    if (adBlocking != null) {
                        adBlocking.mBlockingControl.setClick(v);
                    }
                    if (DisasterBlockingControlImp.this.dialog != null && DisasterBlockingControlImp.this.dialog.isShowing()) {
                        DisasterBlockingControlImp.this.dialog.dismiss();
                        // Clearing the field lets a later showBlockingDialog open a new dialog;
                        // the other close paths keep the old, dismissed dialog, and its isShowing
                        // check then reads false.
                        DisasterBlockingControlImp.this.dialog = null;
                    }
                });
            }
        }
        blockingView.view.setOnClickListener(v -> {
            if (DisasterBlockingControlImp.this.dialog != null && DisasterBlockingControlImp.this.dialog.isShowing()) {
                DisasterBlockingControlImp.this.dialog.dismiss();
            }
            adBlocking.mBlockingControl.recordClose();
        });

    }

    /**
     * Shrinks the ad view toward the button, then dismisses the dialog and records the popup close
     * and the icon impression. Without a button it skips the animation and only dismisses and
     * records the close.
     */
    private void animateToIcon(final AdBlocking adBlocking, BlockingViewCreater.BlockingView blockingView, final int iconSize, final Dialog dialog) {
        if (dragButton != null) {
            int[] dragLocation = new int[2];
            dragButton.getLocationOnScreen(dragLocation);
            int[] blockLocation = new int[2];
            blockingView.blocking.getLocationOnScreen(blockLocation);
            blockingView.blocking.getLocationOnScreen(blockLocation);
            float sx = 0;
            float sy = 0;
            // A zero width (view not yet laid out) gives scale 0 instead of dividing by zero, so
            // the view collapses to nothing rather than to icon size.
            if (blockingView.blocking.getWidth() == 0) {
                sx = 0;
            } else {
                // Example: width 800 px and iconSize 80 give sx = 0.1, so the view ends a tenth of
                // its width.
                sx = iconSize / (float) blockingView.blocking.getWidth();
            }
            PropertyValuesHolder propertyValuesHolder1 = PropertyValuesHolder.ofFloat("scaleX", 1f, sx);
            if (blockingView.blocking.getHeight() == 0) {
                sy = 0;
            } else {
                sy = iconSize / (float) blockingView.blocking.getHeight();
            }
            PropertyValuesHolder propertyValuesHolder2 = PropertyValuesHolder.ofFloat("scaleY", 1f, sy);
            // Scaling keeps the view's center in place, so its scaled left edge sits at blockX +
            // width*(1-sx)/2. The translation moves that edge onto the button's left edge.
            // Example: blockX 140, width 800, sx 0.1, dragX 900 gives tx = 900 - (140 + 360) =
            // 400.
            float tx = dragLocation[0] - (blockLocation[0] + blockingView.blocking.getWidth() * (1 - sx) / 2);
            float ty = dragLocation[1] - (blockLocation[1] + blockingView.blocking.getHeight() * (1 - sy) / 2);
            PropertyValuesHolder propertyValuesHolder3 = PropertyValuesHolder.ofFloat("translationX", 0, tx);
            PropertyValuesHolder propertyValuesHolder4 = PropertyValuesHolder.ofFloat("translationY", 0, ty);
            try {
                Animator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(blockingView.blocking, propertyValuesHolder3, propertyValuesHolder4, propertyValuesHolder1, propertyValuesHolder2);
                // The close button is hidden so it does not stay at full size while the ad
                // shrinks.
                blockingView.close.setVisibility(View.GONE);
                objectAnimator.start();
                objectAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Dismissal and both records wait for the end of the animation, so the
                        // dialog stays open while the ad moves.
                        dragButton.setVisibility(View.VISIBLE);
                        adBlocking.mBlockingIconControl.recordShow();
                        dialog.dismiss();
                        adBlocking.mBlockingControl.recordClose();
                    }
                });
            } catch (Exception e) {
                MJLogger.e("zdxdisaaster", e);
                e.printStackTrace();
            }
        } else {
            /*直接关闭*/
            dialog.dismiss();
            adBlocking.mBlockingControl.recordClose();
        }
    }

    /**
     * Two phases: the whole popup root is scaled to icon size, then moved onto the button. Callers
     * here only reach this method when closeAnimation is set.
     */
    private void closeWithAnimation(final AdBlocking adBlocking, BlockingViewCreater.BlockingView blockingView, final int iconSize, final Dialog dialog, boolean isOtherClose) {
        MJLogger.d("zdxdisaaster", "closeWithAnimation: " + adBlocking.toString());
        MJLogger.d("zdxdisaaster", "closeWithAnimation: isOtherClose " + isOtherClose);
        if (dragButton != null) {
            int[] dragLocation = new int[2];
            dragButton.getLocationOnScreen(dragLocation);
            int[] blockLocation = new int[2];
            blockingView.blocking.getLocationOnScreen(blockLocation);
            // 先缩放到icon大小，再平移到悬浮按钮位置
            PropertyValuesHolder propertyValuesHolder1 = PropertyValuesHolder.ofFloat("scaleX", 1f, 1 * iconSize / (float) blockingView.blocking.getWidth());
            PropertyValuesHolder propertyValuesHolder2 = PropertyValuesHolder.ofFloat("scaleY", 1f, 1 * iconSize / (float) blockingView.blocking.getHeight());
            Animator objectAnimator1 = ObjectAnimator.ofPropertyValuesHolder(blockingView.view, propertyValuesHolder2, propertyValuesHolder1);
            objectAnimator1.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Location is read again after scaling because getLocationOnScreen includes
                    // the view's current transforms. The move is then the plain difference between
                    // the button's position and the scaled ad view's position.
                    blockingView.blocking.getLocationOnScreen(blockLocation);
                    PropertyValuesHolder propertyValuesHolder3 = PropertyValuesHolder.ofFloat("translationX", 0, dragLocation[0] - blockLocation[0]);
                    PropertyValuesHolder propertyValuesHolder4 = PropertyValuesHolder.ofFloat("translationY", 0, dragLocation[1] - blockLocation[1]);
                    Animator animator2 = ObjectAnimator.ofPropertyValuesHolder(blockingView.view, propertyValuesHolder3, propertyValuesHolder4);
                    // A quadratic path with control point (0,1) starts fast and eases into the
                    // button.
                    animator2.setInterpolator(PathInterpolatorCompat.create(
                            0, 1));
                    animator2.setDuration(400);
                    if (adBlocking.closeAnimation != null) {
                        // The ad image is swapped for the close-animation drawable, and the move
                        // waits 300 ms, which leaves time for that drawable to show before the
                        // movement starts.
                        blockingView.blocking.setImageDrawable(adBlocking.closeAnimation);
                        animator2.setStartDelay(300);
                    }
                    animator2.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // Same end steps as animateToIcon: the button appears with an icon
                            // impression, and the popup is dismissed and its close recorded.
                            dragButton.setVisibility(View.VISIBLE);
                            adBlocking.mBlockingIconControl.recordShow();
                            dialog.dismiss();
                            adBlocking.mBlockingControl.recordClose();
                        }
                    });
                    animator2.start();
                }
            });
            // The close button is hidden before the scale begins, so it is not scaled along with
            // the popup.
            blockingView.close.setVisibility(View.GONE);
            objectAnimator1.start();
        } else {
            dialog.dismiss();
            adBlocking.mBlockingControl.recordClose();
        }
    }

}
