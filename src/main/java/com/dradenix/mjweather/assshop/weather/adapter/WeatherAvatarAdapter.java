/*
 * Shows the avatars of an AvatarSuitInfo in a RecyclerView, optionally followed by a "more" row
 * that opens the shop. Each avatar row gets a WeatherAvatarStateControl stored in the image view's
 * tag, the avatar id in the text view's tag and its position in the item view's tag. Bound holders
 * are cached by position in holderMap, so refreshChoiceState can repaint every cached row and a
 * click can find the holder for its position. A click builds a fresh state control and hands it
 * the AvatarView and container view through performClick. Rows fade and slide in on first display,
 * and a non-empty list records the current avatar id in WeatherAvatarUtil as the original.
 */
package com.dradenix.mjweather.assshop.weather.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.circleprogress.SectorProgressView;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.imageview.RoundCornerImageView;
import com.dradenix.mjad.avatar.data.AvatarInfo;
import com.dradenix.mjad.avatar.data.AvatarSuitInfo;
import com.dradenix.mjweather.assshop.activity.AssistShopActivity;
import com.dradenix.mjweather.assshop.weather.WeatherAvatarUtil;
import com.dradenix.mjweather.assshop.weather.state.WeatherAvatarStateControl;
import com.dradenix.mjweather.weather.avatar.AvatarImageUtil;
import com.dradenix.mjweather.weather.avatar.AvatarView;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;
import com.squareup.picasso.Picasso;

import moji.com.mjweather.R;

public class WeatherAvatarAdapter extends RecyclerView.Adapter<WeatherAvatarAdapter.AvatarHolder> {
    public Activity mActivity;
    private AvatarSuitInfo suitInfo;
    public AvatarView mAvatarView;
    /**
     * Passed to performClick on every avatar click.
     */
    private final View containerView;
    /**
     * One shared animation that grows from half size to full around the centre in 300 ms, played
     * on the chosen row's check mark.
     */
    private final ScaleAnimation choiceAnimation;
    private final AreaInfo areaInfo;

    /**
     * Last holder built by onCreateViewHolder, returned by getAvatarHolder.
     */
    private AvatarHolder avatarHolder;

    static {
        int normalSize = DeviceTool.getScreenWidth() / 9;
    }

    /**
     * Position to holder; a holder sits under at most one position because bindAvatarItem and the
     * "more" branch both call forgetHolder first.
     */
    private ArrayMap<Integer, AvatarHolder> holderMap = new ArrayMap<>();
    /**
     * Highest position whose entry animation has started; rows at or below it do not animate
     * again.
     */
    private int lastAnimatedPosition = -1;
    /**
     * Set when any entry animation ends, after which no further row animates.
     */
    private boolean entryAnimationDone;

    public WeatherAvatarAdapter(Activity activity, AvatarSuitInfo suitInfo, AvatarView avatarView, View containerView, AreaInfo areaInfo) {
        mActivity = activity;
        this.suitInfo = suitInfo;
        mAvatarView = avatarView;
        this.containerView = containerView;
        this.areaInfo = areaInfo;
        //普通的ScaleAnimation

        choiceAnimation = new ScaleAnimation(0.5f, 1f, 0.5f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        choiceAnimation.setDuration(300);
        //holder的map
        holderMap.clear();
        //记录原来的avatarId
        if (suitInfo != null && suitInfo.suitList != null && !suitInfo.suitList.isEmpty()) {
            // The current avatar becomes the baseline for WeatherAvatarUtil.isChangeAvatar.
            WeatherAvatarUtil.getInstance().setOriginalAvatarId(AvatarImageUtil.getAvatarId());
        }
        MJLogger.d("width", "dimen value is "+activity.getResources().getDimensionPixelSize(R.dimen.x90));

    }

    public AvatarHolder getAvatarHolder() {
        return avatarHolder;
    }

    @Override
    public int getItemCount() {

        // With isShowMore one extra slot is added, e.g. 5 avatars give 6 rows with "more" last;
        // missing data gives 0.
        if (suitInfo != null && suitInfo.suitList != null) {
            if (suitInfo.isShowMore) {
                return suitInfo.suitList.size() + 1;
            } else {
                return suitInfo.suitList.size();
            }
        }
        return 0;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }


    /**
     * Walks all cached holders. The holder whose text tag equals avatarid gets the
     * check mark, progress, white text and scale animation. Every holder's state control is
     * re-initialised.
     */
    public void refreshChoiceState(int avatarid) {
        // Every cached holder came from bindAvatarItem, so both tag casts find a control and an
        // avatar id.
        for (int i = 0; i < holderMap.size(); i++) {
            AvatarHolder holder = holderMap.valueAt(i);
            WeatherAvatarStateControl control = (WeatherAvatarStateControl) holder.mImageView.getTag();
            int currentAvatarId = (int) holder.mTextView.getTag();
            if (currentAvatarId == avatarid) {
                holder.mIvChoiced.setVisibility(View.VISIBLE);
                holder.mRoundProgressBar.setVisibility(View.VISIBLE);
                // Gets 1000 when the avatar id is 2, and 2000 for any other id.
                holder.mRoundProgressBar.setProgress(getMaxProgress(avatarid));
                holder.mTextView.setTextColor(DeviceTool.getColorById(R.color.white));
                control.initAvatarState();
                control.setAdapterAndHolder(this, holder);
                control.initAvatarUI();
                holder.mIvChoiced.startAnimation(choiceAnimation);
            } else {
                // Other rows only lose the check-mark animation here; their state control then
                // repaints them.
                holder.mIvChoiced.clearAnimation();
                control.initAvatarState();
                control.setAdapterAndHolder(this, holder);
                control.initAvatarUI();
            }
        }


    }

    /**
     * Returns 1000 for 2 and 2000 for any other value.
     */
    public static int getMaxProgress(int status) {
        if (status == 2) {
            return 1000;
        } else {
            return 2000;
        }
    }

    /**
     * Replaces the data without notifying the RecyclerView itself.
     */
    public void setmAvatarSuitResp(AvatarSuitInfo suitInfo) {
        this.suitInfo = suitInfo;
        if (this.suitInfo != null
                && suitInfo.suitList != null && !suitInfo.suitList.isEmpty()) {
            WeatherAvatarUtil.getInstance().setOriginalAvatarId(AvatarImageUtil.getAvatarId());
        }
    }

    /**
     * Each position animates at most once, only in rising order, and only until the first
     * animation ends.
     */
    private void playEntryAnimation(AvatarHolder holder, int position) {
        if (entryAnimationDone) {
            return;
        }
        if (position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            AnimatorSet animSet = new AnimatorSet();
            // Set before the delayed start so the row does not show at its final place during the
            // delay.
            holder.mView.setAlpha(0);
            holder.mView.setTranslationY(DeviceTool.dp2px(50));
            animSet.playTogether(ObjectAnimator.ofFloat(holder.mView, "alpha", 0, 1),
                    ObjectAnimator.ofFloat(holder.mView, "translationY", DeviceTool.dp2px(50), 0));
            // The delay grows with position, e.g. row 0 waits 100 ms and row 3 waits 400 ms, so
            // rows cascade in.
            animSet.setStartDelay(100 * (position + 1));
            animSet.setInterpolator(new OvershootInterpolator());
            animSet.setDuration(500);
            animSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The first finished animation disables the rest, so rows bound later, e.g.
                    // while scrolling, appear without it.
                    entryAnimationDone = true;
                }
            });
            animSet.start();
        }
    }

    @Override
    public void onBindViewHolder(AvatarHolder holder, int i) {
        // An empty or missing list binds nothing.
        if (suitInfo != null && suitInfo.suitList != null && !suitInfo.suitList.isEmpty()) {
            if (suitInfo.isShowMore) {//显示更多时，最后一项为"更多"
                // The position equal to the list size is the "more" row.
                if (suitInfo.suitList.size() > i) {
                    bindAvatarItem(holder, i);
                } else {
                    // Cancels any avatar load still pending for a recycled holder, so it cannot
                    // overwrite the "more" icon.
                    Picasso.get().cancelRequest(holder.mImageView);
                    holder.mRoundProgressBar.setVisibility(View.GONE);
                    holder.mTvNew.setVisibility(View.GONE);
                    // Removed from the cache so refreshChoiceState does not treat this row as an
                    // avatar.
                    forgetHolder(holder);
                    holder.mImageView.setBackgroundResource(R.drawable.weather_avatar_more_selector);
                    holder.mImageView.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.weather_avatar_more_selector));
                    holder.mTextView.setText(R.string.more);
                    holder.mIvChoiced.setVisibility(View.GONE);

                    holder.mView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EventManager.getInstance().notifEvent(EVENT_TAG.AVATAR_LIST_MORE_CLICK);
                            // Opens the shop at ITEM_INDEX 1 and finishes the current activity.
                            Intent intent = new Intent(mActivity, AssistShopActivity.class);
                            intent.putExtra("ITEM_INDEX", 1);
                            mActivity.startActivity(intent);
                            mActivity.finish();
                        }
                    });
                    playEntryAnimation(holder, i);
                }
            } else {
                bindAvatarItem(holder, i);
            }
        }
    }

    @Override
    public AvatarHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cast requires the item layout's root to be a LinearLayout.
        View view = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.item_avatar_suit, parent, false);
        avatarHolder = new AvatarHolder(view);
        return avatarHolder;
    }

    @Override
    public void onViewAttachedToWindow(AvatarHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(AvatarHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    public class AvatarHolder extends RecyclerView.ViewHolder {

        public View mView;
        public RoundCornerImageView mImageView;
        public TextView mTextView;
        public TextView mTvNew;
        public ImageView mIvChoiced;

        public SectorProgressView mRoundProgressBar;

        public AvatarHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mImageView = (RoundCornerImageView) itemView.findViewById(R.id.iv_avatar);
            mTextView = (TextView) itemView.findViewById(R.id.tv_avatar_name);
            mRoundProgressBar = (SectorProgressView) itemView.findViewById(R.id.spv_round_progress);
            mTvNew = (TextView) itemView.findViewById(R.id.tv_new_avatar);
            mIvChoiced = (ImageView) itemView.findViewById(R.id.iv_choiced);
        }
    }

    /**
     * Row 0 is labelled with the "current" string rather than the avatar's name.
     */
    private void bindAvatarItem(AvatarHolder holder, int i) {
        AvatarInfo item = suitInfo.suitList.get(i);
        //加载头像图
        Picasso.get()
                .load(item.faceurl)
                .placeholder(R.drawable.weather_avatar_icon_placeholder)
                .into(holder.mImageView);
        if (i == 0) {
            holder.mTextView.setText(R.string.weather_avatar_current);
        } else {
            holder.mTextView.setText(item.avatarName);
        }
        // A new control for every bind, kept in the image view's tag for refreshChoiceState.
        WeatherAvatarStateControl control = new WeatherAvatarStateControl(item, areaInfo);
        control.initAvatarState();
        control.setAdapterAndHolder(this, holder);
        control.initAvatarUI();
        holder.mView.setTag(i);
        holder.mTextView.setTag(item.id);
        holder.mImageView.setTag(control);
        // The holder is cached under its current position; any older position it held is dropped.
        forgetHolder(holder);
        //缓存的映射
        holderMap.put(i, holder);

        //点击事件
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position from the tag at click time, which is the row's latest bound
                // position.
                int position = (int) v.getTag();
                if (suitInfo == null || suitInfo.suitList == null || suitInfo.suitList.isEmpty()) {
                    return;
                }
                AvatarInfo choicedAvatarInfo = WeatherAvatarUtil.getInstance().getChoicedAvatarInfo();
                AvatarInfo avatarInfo = suitInfo.suitList.get(position);
                // 每次点击都创建新的状态处理器
                WeatherAvatarStateControl control = new WeatherAvatarStateControl(suitInfo.suitList.get(position), areaInfo);
                control.initAvatarState();
                // Uses the holder cached for that position.
                control.setAdapterAndHolder(WeatherAvatarAdapter.this, holderMap.get(position));
                control.performClick(mAvatarView, containerView);
            }
        });
        playEntryAnimation(holder, i);
    }

    /**
     * Walks backwards so removeAt does not shift entries that are still unchecked.
     */
    private void forgetHolder(AvatarHolder holder) {
        for (int k = holderMap.size() - 1; k >= 0; k--) {
            if (holderMap.valueAt(k) == holder) {
                holderMap.removeAt(k);
            }
        }
    }
}
