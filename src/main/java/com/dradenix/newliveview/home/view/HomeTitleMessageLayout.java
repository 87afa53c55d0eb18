/*
 * Shows either one default icon or three overlapping avatars that fade out in turn, cycling first,
 * second, third. setData rebuilds the children and calls start. start lazily builds one repeating
 * 9-second ValueAnimator that runs from 0 to 3. Its listener fades the top avatar and, when the
 * value rests exactly on 1, 2 or 3, brings the next avatar forward and restores the hidden one's
 * opacity. CustomInterpolator makes the value rest on those whole numbers, and attaching or
 * detaching restarts or stops the animator once it exists.
 */
package com.dradenix.newliveview.home.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradenix.imageview.RoundCornerImageView;
import com.dradenix.newliveview.R;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;

import java.util.List;

public class HomeTitleMessageLayout extends FrameLayout {
    /**
     * Built by the first start call that has a non-empty list, then reused; while it is null the
     * attach and detach hooks leave animation alone.
     */
    private ValueAnimator animator;
    private RoundCornerImageView firstAvatar;
    private RoundCornerImageView secondAvatar;
    private RoundCornerImageView thirdAvatar;
    private List<String> messages;

    /**
     * Returns a stepped fraction so the value sits on the equal keyframe pairs. The ten keyframes
     * lie at fractions 0, 1/9 and so on up to 1, so the pairs (1,1), (2,2) and (3,3) cover 2/9 to
     * 3/9, 5/9 to 6/9 and 8/9 to 1. Input 0.3 reaches the 0.22 test and returns 0.27, which is
     * inside the first pair, so the value is exactly 1f. Likewise 0.6 gives 2f and 0.93 gives 3f.
     */
    private class CustomInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float input) {
            if (input >= 0.99f) {
                return 1f;
            }
            if (input > 0.88f) {
                return 0.93f;
            }
            if (input > 0.86f) {
                return 0.88f;
            }
            if (input > 0.84f) {
                return 0.86f;
            }
            if (input > 0.82f) {
                return 0.84f;
            }
            if (input > 0.8f) {
                return 0.82f;
            }
            if (input > 0.78f) {
                return 0.8f;
            }
            if (input > 0.76f) {
                return 0.78f;
            }
            if (input > 0.74f) {
                return 0.76f;
            }
            if (input > 0.72f) {
                return 0.74f;
            }
            if (input > 0.7f) {
                return 0.72f;
            }
            if (input > 0.68f) {
                return 0.7f;
            }
            if (input > 0.66f) {
                return 0.68f;
            }
            if (input > 0.54f) {
                return 0.6f;
            }
            if (input > 0.52f) {
                return 0.54f;
            }
            if (input > 0.5f) {
                return 0.52f;
            }
            if (input > 0.48f) {
                return 0.5f;
            }
            if (input > 0.46f) {
                return 0.48f;
            }
            if (input > 0.44f) {
                return 0.46f;
            }
            if (input > 0.42f) {
                return 0.44f;
            }
            if (input > 0.4f) {
                return 0.42f;
            }
            if (input > 0.38f) {
                return 0.4f;
            }
            if (input > 0.36f) {
                return 0.38f;
            }
            if (input > 0.34f) {
                return 0.36f;
            }
            if (input > 0.22f) {
                return 0.27f;
            }
            if (input > 0.2f) {
                return 0.22f;
            }
            if (input > 0.18f) {
                return 0.2f;
            }
            if (input > 0.16f) {
                return 0.18f;
            }
            if (input > 0.14f) {
                return 0.16f;
            }
            if (input > 0.12f) {
                return 0.14f;
            }
            if (input > 0.1f) {
                return 0.12f;
            }
            if (input > 0.08f) {
                return 0.1f;
            }
            if (input > 0.06f) {
                return 0.08f;
            }
            if (input > 0.04f) {
                return 0.06f;
            }
            if (input > 0.02f) {
                return 0.04f;
            }
            return 0.02f;
        }
    }

    /**
     * Resumes after reattachment only if start had already built the animator.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (animator != null) {
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            stop();
        }
    }

    public HomeTitleMessageLayout(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public HomeTitleMessageLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public HomeTitleMessageLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * 有三条及以上数据时构造三个头像，否则使用无消息默认样式，并开启动画
     *
     * @param messages 头像地址列表
     */
    public void setData(List<String> messages) {
        this.messages = messages;
        // Removes every child, including the placeholder from initViews, so repeated calls never
        // pile up avatars.
        removeAllViews();
        Context context = getContext();
        int borderRadius = DeviceTool.dp2px(13f);
        if (messages == null || messages.size() < 3) {
            secondAvatar = null;
            thirdAvatar = null;
            firstAvatar = createAvatar(context, 0);
            addView(firstAvatar);
            firstAvatar.setImageResource(R.drawable.title_message_icon);
        } else {
            firstAvatar = createAvatar(context, borderRadius);
            secondAvatar = createAvatar(context, borderRadius);
            thirdAvatar = createAvatar(context, borderRadius);
            // Added in reverse so the first avatar is the last child and is drawn on top, with the
            // second beneath it; the fade cycle depends on this starting order.
            addView(thirdAvatar);
            addView(secondAvatar);
            addView(firstAvatar);
            ImageUtils.loadImage(context, messages.get(0), firstAvatar, R.drawable.default_user_face_female);
            ImageUtils.loadImage(context, messages.get(1), secondAvatar, R.drawable.default_user_face_female);
            ImageUtils.loadImage(context, messages.get(2), thirdAvatar, R.drawable.default_user_face_female);
        }
        start();
    }

    /**
     * 开始动画
     */
    public void start() {
        if (messages == null || messages.isEmpty()) {
            return;
        }
        // Built once. Later setData calls reuse this listener, which reads the avatar fields
        // afresh on every frame and so picks up new avatars.
        if (animator == null) {
            animator = ValueAnimator
                    .ofFloat(0f, 0.5f, 1f, 1f, 1.5f, 2f, 2f, 2.5f, 3f, 3f)
                    .setDuration(9000);
            animator.setInterpolator(new CustomInterpolator());
            animator.setRepeatCount(ObjectAnimator.INFINITE);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                // Many frames report the same whole number, so each flag lets its branch run once
                // per plateau; each branch sets its own flag and clears the other two.
                private boolean firstShown = false;
                private boolean secondShown = false;
                private boolean thirdShown = false;
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // A frame with no window token means the view has left the window, so the
                    // animator is stopped.
                    if (HomeTitleMessageLayout.this.getWindowToken() == null) {
                        stop();
                        return;
                    }
                    // Unless the current list has three or more, only the first avatar exists and
                    // every frame returns here.
                    if (firstAvatar == null || secondAvatar == null || thirdAvatar == null) {
                        return;
                    }
                    float value = (float) animation.getAnimatedValue();
                    // Fading the first avatar reveals the opaque second. At 1 the second goes on
                    // top and the third is made opaque, so the second fades onto the third. At 2
                    // the third goes on top and the first is made opaque. At 3 the first goes on
                    // top over a faded third and an opaque second, which is the state the repeat
                    // from 0 needs.
                    if (0f <= value && value < 1f) {
                        firstAvatar.setAlpha(1f - value);
                    } else if (value == 1f && !secondShown) {
                        bringChildToFront(secondAvatar);
                        thirdAvatar.setAlpha(1f);
                        firstShown = false;
                        secondShown = true;
                        thirdShown = false;
                    } else if (1f < value && value < 2f) {
                        secondAvatar.setAlpha(2f - value);
                    } else if (value == 2f && !thirdShown) {
                        bringChildToFront(thirdAvatar);
                        firstAvatar.setAlpha(1f);
                        firstShown = false;
                        secondShown = false;
                        thirdShown = true;
                    } else if (2f < value && value < 3f) {
                        thirdAvatar.setAlpha(3f - value);
                    } else if (value == 3f && !firstShown) {
                        bringChildToFront(firstAvatar);
                        secondAvatar.setAlpha(1f);
                        firstShown = true;
                        secondShown = false;
                        thirdShown = false;
                    }
                }
            });
        }
        // Calling start on a running ValueAnimator restarts it, so this guard keeps repeated
        // setData calls from resetting the cycle to 0.
        if (!animator.isStarted() && !animator.isRunning()) {
            animator.start();
        }
    }

    /**
     * 停止动画
     */
    public void stop() {
        if (animator == null) {
            return;
        }
        animator.cancel();
        animator.end();
    }

    /**
     * Shows the default icon until setData is called; with no animator yet, attaching the view
     * starts nothing.
     */
    private void initViews(@NonNull Context context) {
        firstAvatar = createAvatar(context, 0);
        addView(firstAvatar);
        firstAvatar.setImageResource(R.drawable.title_message_icon);
    }

    /**
     * Every avatar is a centred 24dp square, so they overlap exactly and only alpha and child
     * order decide which one is seen.
     */
    private RoundCornerImageView createAvatar(Context context, int borderRadius) {
        int size = DeviceTool.dp2px(24f);
        RoundCornerImageView imageView = new RoundCornerImageView(context);
        imageView.setRadius(borderRadius);
        LayoutParams params = new LayoutParams(size, size);
        params.gravity = Gravity.CENTER;
        imageView.setLayoutParams(params);
        return imageView;
    }
}
