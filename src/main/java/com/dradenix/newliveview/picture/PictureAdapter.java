/*
 * Feeds a staggered-grid RecyclerView with picture cards followed by one footer row that shows the
 * load-more state. Pictures are appended with addData and kept in one list: every position below
 * its size is a card, and the position equal to its size is the footer. Binding a card sizes the
 * image from its width-to-height ratio, lays out address and time according to type, and loads the
 * image with Picasso. For a user who wasn't logged in when the adapter was built, it may also
 * cover one chosen position with a lock overlay. Card and praise taps go to an
 * OnItemHandleListener, while a tap on the overlay starts login through AccountProvider.
 */
package com.dradenix.newliveview.picture;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.airbnb.lottie.LottieAnimationView;
import com.dradenix.FooterView;
import com.dradenix.account.data.AccountProvider;
import com.dradenix.http.snsforum.entity.WaterFallPicture;
import com.dradenix.mjweather.ipc.utils.DateUtils;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.AbsExceptionAdapter;
import com.dradenix.newliveview.base.utils.GlobalUtils;
import com.dradenix.paraiseview.WaterFallPraiseView;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class PictureAdapter extends AbsExceptionAdapter implements View.OnClickListener {
    /**
     * View type ids returned by getNormalItemViewType and switched on when creating and binding
     * holders; the two must stay distinct.
     */
    public static final int TYPE_PIC = 10;
    public static final int TYPE_FOOTER = 11;
    /**
     * Ten dp converted to pixels once, when the class loads; used as the bottom margin under the
     * address text.
     */
    private static final int itemSpacing = DeviceTool.dp2px(10.0F);

    /**
     * Null until the first addData; while it is null, getNormalItemCount counts no rows, not even
     * the footer.
     */
    private List<WaterFallPicture> pictures;

    // 3: more data to load, 4: all loaded
    private int footerStatus = 3;

    /**
     * 是否播放解锁动画
     */
    private boolean playLockAnimation;
    /**
     * Position whose card gets the lock overlay; -1 means none, and bind also requires a lock
     * bitmap and a logged-out user.
     */
    private int lockPosition = -1;
    /**
     * Set by bind to lockPosition when the static lock is shown, and back to -1 when the unlock
     * animation plays instead; read through getGlassLockPosition.
     */
    private int glassLockPosition = -1;

    /**
     * item 中间件响应
     * 点赞 点击item 点击footer
     */
    private OnItemHandleListener itemHandleListener;
    /**
     * 直播 或 图集 类型
     */
    private int type;

    /**
     * Image shown on the overlay; while it is null, bind never shows the overlay, whatever
     * lockPosition says.
     */
    private Bitmap lockBitmap;

    /**
     * Passed unchanged to GlobalUtils.notifyPictureEvent on every card bind.
     */
    private int source;
    private Fragment fragment;
    /**
     * Read once in the constructor, so a login during the adapter's life does not remove the
     * overlay on later binds.
     */
    private boolean isLogin;

    public PictureAdapter(Context context, Fragment fragment, int source) {
        super(context);
        this.source = source;
        this.fragment = fragment;
        isLogin = AccountProvider.getInstance().isLogin();
    }

    /**
     * Appends to the list, creating it on first use; it does not notify the RecyclerView, so
     * callers must call a notify method afterwards.
     */
    public void addData(List<WaterFallPicture> data) {
        if (null == pictures) {
            pictures = new ArrayList<>();
        }
        pictures.addAll(data);
    }

    /**
     * Empties the list but keeps it, so afterwards getNormalItemCount returns 1: the footer alone.
     */
    public void clearData() {
        if (null != pictures) pictures.clear();
    }

    /**
     * Returns the adapter's own list, not a copy, or null before any addData; changes made through
     * it change what is bound.
     */
    public List<WaterFallPicture> getData() {
        return pictures;
    }

    public int getGlassLockPosition() {
        return glassLockPosition;
    }

    @Override
    protected int getNormalItemCount() {
        // Adds one row for the footer: with 5 pictures this returns 6, positions 0 to 4 being
        // cards and 5 the footer.
        return pictures == null ? 0 : pictures.size() + 1;
    }

    @Override
    public int getNormalItemViewType(int position) {
        // Only the slot just past the last picture is the footer; pictures is non-null here
        // whenever the count above is non-zero.
        if (position == pictures.size()) {
            return TYPE_FOOTER;
        }

        return TYPE_PIC;
    }

    public boolean hasData() {
        return getItemCount() > 0;
    }

    public boolean hasMore() {
        // 3 means more pages can be loaded; any other status, such as 4, means none.
        return footerStatus == 3;
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        final int viewType = getItemViewType(position);
        switch (viewType) {
            case TYPE_PIC:
                PicViewHolder picViewHolder = ((PicViewHolder) holder);
                picViewHolder.bind(position);
                break;
            case TYPE_FOOTER:
                FooterViewHolder footerViewHolder = ((FooterViewHolder) holder);
                // Status 3 gets the explicit load-more text; other statuses use FooterView's
                // one-argument refreshStatus.
                if (footerStatus == 3) {
                    footerViewHolder.footerView.refreshStatus(3, R.string.pull_up_loading_more);
                } else {
                    footerViewHolder.footerView.refreshStatus(footerStatus);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.root) {
            // Card taps are throttled by Utils.canClick. The listener receives the image view
            // stored under R.id.id_tag and the position stored as the plain tag, both set in bind.
            if (!Utils.canClick())
                return;
            if (null != itemHandleListener) {
                itemHandleListener.onItemClicked((View) v.getTag(R.id.id_tag), (Integer) v.getTag());
            }
        } else if (id == R.id.view_praise) {
            // Praise taps use their own 300L throttle; with no network connection, only a toast is
            // shown and the listener is not called.
            if (!Utils.canClick(300L))
                return;
            if (null != itemHandleListener) {
                if (!DeviceTool.isConnected()) {
                    ToastTool.showToast(R.string.no_net_work);
                    return;
                }
                WaterFallPraiseView view = (WaterFallPraiseView) v;
                // The praise view's plain tag is the WaterFallPicture set in bind, not a position
                // as on the root view.
                WaterFallPicture wp = (WaterFallPicture) v.getTag();
                itemHandleListener.onItemPraise(view, wp);
            }
        } else if (id == R.id.iv_glass) {
            // The overlay tap needs no listener: it asks AccountProvider to log in for a result
            // from the owning fragment and records a click event.
            AccountProvider.getInstance().loginForResultWithSource(fragment, 101, 28);
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_PICCLASSDETAIL_CARD_CK);
        }
    }

    @Override
    protected RecyclerView.ViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        // Layouts are inflated without a parent, so their root layout params are supplied by the
        // RecyclerView rather than the XML.
        return viewType == TYPE_FOOTER ? new FooterViewHolder(mInflater.inflate(R.layout.item_piclist_footer, null)) : new PicViewHolder(mInflater.inflate(R.layout.item_waterfall_new, null));
    }

    @Override
    public void onNormalViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // The cast assumes the RecyclerView uses a StaggeredGridLayoutManager; another layout
        // manager's params would throw here.
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        if (layoutParams != null) {
            if (getItemViewType(holder.getLayoutPosition()) == TYPE_FOOTER) {
                // The footer spans all columns, so it sits alone below the cards.
                layoutParams.setFullSpan(true);
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        int type = holder.getItemViewType();
        // Pauses the praise animation of a card leaving the screen; the footer has no praise view.
        if (type == TYPE_PIC) {
            ((PicViewHolder) holder).praiseView.pauseAnimation();
        }
    }

    public void refreshStatus(int status) {
        footerStatus = status;
        // The status is stored first, so it is used on the next bind even when no notify happens;
        // the last position, the footer, is notified only when more than one item is counted.
        if (getItemCount() > 1) {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    public void setHasMore(boolean hasMore) {
        // true maps to 3 and false to 4, the two statuses named in the comment on footerStatus.
        refreshStatus(hasMore ? 3 : 4);
    }

    public void setLockPosition(int position) {
        lockPosition = position;
    }

    public void setOnItemHandleListener(OnItemHandleListener listener) {
        this.itemHandleListener = listener;
    }

    /**
     * 设置该标记后，表示普通流程可播放解锁动画
     */
    public void setPlayOPenLockAnimation() {
        // Never cleared here, so from now on every bind of the lock position plays the animation
        // instead of showing the static lock.
        this.playLockAnimation = true;
    }

    public void setType(int type) {
        this.type = type;
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        private final FooterView footerView;

        public FooterViewHolder(View itemView) {
            super(itemView);
            footerView = itemView.findViewById(R.id.v_footer);
            footerView.showArrow(false);
            footerView.setTextColor(R.color.c_999999);
            footerView.setTextSize(14);
            // Starts in the load-more state; bind then sets the real status.
            footerView.refreshStatus(3, R.string.pull_up_loading_more);
        }
    }

    class PicViewHolder extends RecyclerView.ViewHolder {
        public ImageView picImage;
        public TextView timeView;
        public TextView addressView;
        /**
         * 点赞按钮
         */
        public WaterFallPraiseView praiseView;
        private FrameLayout lottieContainer;
        private ImageView glassImage;
        private View lockView;
        private LottieAnimationView lottieView;
        /**
         * 获取根视图，点击时也会给此视图做后续处理
         */
        public View rootView;
        /**
         * 阴影 底图
         */
        private View shadeView;

        public PicViewHolder(View itemView) {
            super(itemView);

            rootView = itemView.findViewById(R.id.root);
            addressView = itemView.findViewById(R.id.tv_address);
            picImage = itemView.findViewById(R.id.iv_waterfall_item_new);
            timeView = itemView.findViewById(R.id.tv_time);
            praiseView = itemView.findViewById(R.id.view_praise);
            LinearLayout ll_address = itemView.findViewById(R.id.ll_address);
            glassImage = itemView.findViewById(R.id.iv_glass);
            lottieView = itemView.findViewById(R.id.lottie_view);
            lottieContainer = itemView.findViewById(R.id.fl_lottie);
            lockView = itemView.findViewById(R.id.rl_lock);
            shadeView = itemView.findViewById(R.id.iv_shade);

            praiseView.setOnClickListener(PictureAdapter.this);
            rootView.setOnClickListener(PictureAdapter.this);
            glassImage.setOnClickListener(PictureAdapter.this);
            // When the unlock animation ends, the same overlay parts that the not-locked branch of
            // bind hides are hidden.
            lottieView.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    lottieContainer.setVisibility(View.GONE);
                    glassImage.setVisibility(View.GONE);
                    lockView.setVisibility(View.GONE);
                    shadeView.setVisibility(View.GONE);
                }
            });
        }

        public void bind(int position) {
            // position indexes pictures directly, which works because only positions below
            // pictures.size() are cards.
            WaterFallPicture wp = pictures.get(position);
            //遮罩的设置
            if (!isLogin && lockPosition >= 0 && position == lockPosition && null != lockBitmap) {
                // The overlay needs all of these: logged out at construction, a lock position set,
                // this card at that position, and a lock bitmap.
                glassImage.setVisibility(View.VISIBLE);
                glassImage.setImageBitmap(lockBitmap);
                shadeView.setVisibility(View.VISIBLE);
                // With the animation flag, the overlay shows, the animation plays and the picture
                // is marked unlocked at once; otherwise the static lock stays and the picture is
                // marked locked.
                if (playLockAnimation) {
                    lottieContainer.setVisibility(View.VISIBLE);
                    lottieView.playAnimation();
                    wp.isLockGlass = false;
                    glassLockPosition = -1;
                } else {
                    wp.isLockGlass = true;
                    lockView.setVisibility(View.VISIBLE);
                    glassLockPosition = lockPosition;
                }
            } else {
                // Holders are recycled, so every overlay part shown for the lock position must be
                // hidden again here.
                lottieContainer.setVisibility(View.GONE);
                glassImage.setVisibility(View.GONE);
                lockView.setVisibility(View.GONE);
                shadeView.setVisibility(View.GONE);
                wp.isLockGlass = false;
            }
            // 图片宽高比
            int totalWidth = DeviceTool.getScreenWidth() / 2 - GlobalUtils.mMarginBig - GlobalUtils.mMarginSmall;
            // The width is half the screen minus two margins, and the height follows the picture's
            // shape; a zero width or height falls back to a square, which avoids dividing by zero.
            // Example: a 1080-pixel screen with margins totalling 40 gives width 500, and an 800
            // by 600 picture has ratio 1.33, so the height is 375.
            float itemWidthHeightRatio = 1;
            if (wp.width != 0 && wp.height != 0) {
                itemWidthHeightRatio = wp.width * 1.0f / wp.height;
            }
            //高度
            int totalHeight = (int) (totalWidth / itemWidthHeightRatio);
            // The new size is written into the image's existing layout params.
            refreshImageLayout(totalWidth, totalHeight);
            // Type 0 shows up to two address lines and no time, with itemSpacing under the
            // address. Other types show one address line and a time when create_time is positive,
            // and put itemSpacing under the address only when there is an address but no time. The
            // margin cast requires the address view's parent to be a LinearLayout.
            if (type == 0) {
                //直播索引页 地址默认显示两行
                if (TextUtils.isEmpty(wp.location)) {
                    addressView.setVisibility(View.GONE);
                } else {
                    addressView.setMaxLines(2);
                    addressView.setText(wp.location);
                    addressView.setVisibility(View.VISIBLE);
                }
                timeView.setVisibility(View.GONE);
                ((LinearLayout.LayoutParams) addressView.getLayoutParams()).bottomMargin = itemSpacing;
            } else {
                //图集索引页 地址只显示一行 时间不为0时 显示时间
                if (TextUtils.isEmpty(wp.location)) {
                    addressView.setVisibility(View.GONE);
                } else {
                    addressView.setMaxLines(1);
                    addressView.setText(wp.location);
                    addressView.setVisibility(View.VISIBLE);
                }
                if (wp.create_time <= 0) {
                    timeView.setVisibility(View.GONE);
                } else {
                    timeView.setVisibility(View.VISIBLE);

                    String timeTypeStr = "";
                    // time_type 1 appends the upload label, 2 the photo-taken label, and anything
                    // else nothing.
                    switch (wp.time_type) {
                        case 1:
                            timeTypeStr = DeviceTool.getStringById(R.string.time_upload);
                            break;
                        case 2:
                            timeTypeStr = DeviceTool.getStringById(R.string.time_take_photo);
                            break;
                        default:
                            timeTypeStr = "";
                            break;
                    }
                    timeView.setText(DateUtils.formatTime(wp.create_time) + timeTypeStr);

                }
                ((LinearLayout.LayoutParams) addressView.getLayoutParams()).bottomMargin = (!TextUtils.isEmpty(wp.location) && wp.create_time <= 0) ? itemSpacing : 0;
            }

            praiseView.setSelected(wp.is_praise);
            praiseView.setPraiseNum(wp.praise_num);
            // The picture object is the tag that onClick hands to onItemPraise.
            praiseView.setTag(wp);

            // The same default drawable is used while loading and on failure; RGB_565 uses two
            // bytes per pixel instead of four and has no alpha.
            int defResId = ImageUtils.getDefaultDrawableRes();
            //加载图片
            Picasso.get()
                    .load(wp.path)
                    .config(Bitmap.Config.RGB_565)
                    .error(defResId)
                    .placeholder(defResId)
                    .into(picImage);

            // Re-set on every bind along with fresh tags, so a recycled holder reports its current
            // position and image view to onClick.
            rootView.setOnClickListener(PictureAdapter.this);
            rootView.setTag(position);
            rootView.setTag(R.id.id_tag, picImage);
            GlobalUtils.notifyPictureEvent(source);
        }

        public void refreshImageLayout(int width, int height) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) picImage.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            }
            layoutParams.width = width;
            layoutParams.height = height;
        }

    }

    public interface OnItemHandleListener {
        /**
         * Callbacks for the owner: onItemClicked gets the card image and its adapter position, and
         * onItemPraise gets the praise view and its picture after the network check in onClick.
         */
        void onFooterClickForRetry();

        void onItemClicked(View sharedImage, int position);

        void onItemPraise(WaterFallPraiseView praiseView, WaterFallPicture wp);
    }

    /**
     * Must be set before the lock position is bound, or that bind skips the overlay.
     */
    void setLockBitmap(Bitmap bitmap) {
        lockBitmap = bitmap;
    }
}
