/*
 * Shows a comment's like count beside a Lottie heart animation inflated from view_comment_praise
 * in every constructor. A host binds stored state through setCommentPraiseNum and setSelectIcon,
 * which jump the animation to its start or end frame and recolour the count. praiseNumPlusOne
 * handles a fresh like by bumping the count, playing the animation and switching to the highlight
 * colour. CommentPraiseClickListener lets a host receive taps together with the comment item.
 */
package com.dradenix.mjweather.ipc.view.liveviewcomment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.dradenix.http.snsforum.ILiveViewComment;
import com.dradenix.mjweather.ipc.R;
import com.dradenix.tool.DeviceTool;

public class CommentPraiseView extends RelativeLayout {

    private TextView praiseNumView;
    private LottieAnimationView praiseAnimView;
    /**
     * Last count passed to setCommentPraiseNum, kept so praiseNumPlusOne can add one to it.
     */
    private int praiseNum = 0;

    public CommentPraiseView(Context context) {
        super(context);
        initViews();
    }

    public CommentPraiseView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CommentPraiseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void playPraiseAnimation() {
        praiseAnimView.playAnimation();
        // The listener is added on each play and removes itself in onAnimationEnd, so repeated
        // likes do not pile up listeners on the same animation view.
        praiseAnimView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                //播放完成后一直显示最后一帧
                praiseAnimView.setProgress(100f);
                praiseAnimView.removeAnimatorListener(this);
            }
        });
    }

    /**
     * Marks the heart as liked only in the increasing direction; nothing here lowers the count or
     * restores the grey colour, which setSelectIcon(false) does.
     */
    public void praiseNumPlusOne() {
        praiseNum += 1;
        setCommentPraiseNum(praiseNum);
        playPraiseAnimation();
        praiseNumView.setTextColor(Color.parseColor("#FF5C5C"));
    }

    public void setCommentPraiseNum(int praiseNum) {
        this.praiseNum = praiseNum;
        // Zero or negative counts show the comment_praise string instead of a number; 1 to 999
        // show the digits, and anything larger, e.g. 1000, shows 999+.
        if (praiseNum == 0 || praiseNum < 0) {
            praiseNumView.setText(DeviceTool.getStringById(R.string.comment_praise));
        } else if (praiseNum <= 999) {
            praiseNumView.setText(String.valueOf(praiseNum));
        } else {
            praiseNumView.setText("999+");
        }
    }

    public void setSelectIcon(boolean selected) {
        if (selected) {
            praiseAnimView.setProgress(100f);
            praiseNumView.setTextColor(Color.parseColor("#FF5C5C"));
        } else {
            praiseAnimView.setProgress(0f);
            praiseNumView.setTextColor(Color.parseColor("#999999"));
        }
    }

    private void initViews() {
        View.inflate(getContext(), R.layout.view_comment_praise, this);
        praiseNumView = findViewById(R.id.tv_praise_num);
        praiseAnimView= findViewById(R.id.praise_view);
    }

    public interface CommentPraiseClickListener {
        void CommentPraiseClick(CommentPraiseView view, ILiveViewComment item);
    }
}
