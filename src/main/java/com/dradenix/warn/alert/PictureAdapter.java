/*
 * Feeds a two-column staggered grid of pictures followed by a single footer row that shows paging
 * status. Data is appended with addData and cleared with clearData, but neither notifies, so the
 * owner must call the notify methods. The footer state lives in footerStatus, which
 * onBindNormalViewHolder reads when it binds the footer. Taps on the photo, the praise button and
 * the author block all come to this adapter's onClick, which tells them apart by view id and reads
 * the tags that bind set.
 */
package com.dradenix.warn.alert;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dradenix.http.weather.entity.AlertOperateEntity;
import com.dradenix.imageview.FaceImageView;
import com.dradenix.imageview.FourCornerImageView;
import com.dradenix.paraiseview.WaterFallPraiseView;
import com.dradenix.router.MJRouter;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.Utils;
import com.dradenix.warn.R;
import com.dradenix.warn.alert.widget.WarnFooterView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class PictureAdapter extends AbsExceptionAdapter implements View.OnClickListener {
    private List<AlertOperateEntity.PictureInfo> pictures;
    private int type;
    /**
     * View types returned by getNormalItemViewType: the footer sits at the position equal to the
     * picture count, and every earlier position is a picture.
     */
    public static final int TYPE_FOOTER = 11;
    public static final int TYPE_PIC = 10;
    private static final int MAGIN = DeviceTool.dp2px(10);
    /**
     * Status 3 means more pages can load and is the starting value; setHasMore maps false to 4,
     * and other values go straight to the footer view.
     */
    private int footerStatus = 3;
    /**
     * The most recently created footer holder, used by refreshStatus(int, int) to change the
     * footer without a rebind.
     */
    private FooterViewHolder footerHolder;
    private OnItemHandleListener itemHandleListener;

    /**
     * Creates the list on first use. Nothing is notified here, and passing a null list makes
     * addAll throw.
     */
    public void addData(List<AlertOperateEntity.PictureInfo> newData) {
        if (pictures == null) {
            pictures = new ArrayList<>();
        }
        pictures.addAll(newData);
    }

    /**
     * Keeps the same list instance, so a list returned earlier by getData is emptied too.
     */
    public void clearData() {

        if (pictures != null) {
            pictures.clear();
        }
    }

    public List<AlertOperateEntity.PictureInfo> getData() {
        return pictures;
    }

    public PictureAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getNormalItemCount() {
        // With no list there is no footer either; otherwise one row is added for it, so 20
        // pictures give 21 rows with the footer at position 20.
        if (pictures == null) {
            return 0;
        }
        return pictures.size() + 1;
    }

    @Override
    public int getNormalItemViewType(int position) {
        return position == pictures.size() ? TYPE_FOOTER : TYPE_PIC;
    }

    public boolean hasData() {
        return getItemCount() > 0;
    }

    /**
     * True only while footerStatus is 3.
     */
    public boolean hasMore() {
        return footerStatus == 3;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == TYPE_FOOTER) {
            // Inflated with a null parent, and every new footer holder replaces the one kept in
            // footerHolder.
            View footerView = mInflater.inflate(R.layout.item_warn_piclist_footer, null);
            viewHolder = footerHolder = new FooterViewHolder(footerView);
        } else {
            View mainView = mInflater.inflate(R.layout.item_picture, null);
            viewHolder = new PicViewHolder(mainView);
        }
        return viewHolder;
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_PIC:
                PicViewHolder mainViewHolder = (PicViewHolder) holder;
                mainViewHolder.bind(position);
                break;
            case TYPE_FOOTER:
                FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
                // Status 3 resets the text to the loading-more string; other statuses let the
                // footer view choose its own text.
                if (footerStatus == 3) {
                    footerViewHolder.refreshStatus(3, R.string.pull_up_loading_more);
                } else {
                    footerViewHolder.footerView.refreshStatus(footerStatus);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Each id has its own tag contract set in bind: root carries the position as its plain tag
        // and the image view under R.id.id_tag, while the praise view and rl_person carry the
        // PictureInfo.
        int id = v.getId();
        if (id == R.id.root) {
            // Throttles repeated taps so one gesture does not open the item twice.
            if (!Utils.canClick()) {
                return;
            }
            if (itemHandleListener != null) {
                itemHandleListener.onItemClicked((View) v.getTag(R.id.id_tag), (int) v.getTag());
            }
        } else if (id == R.id.view_praise) {
            // Praise taps use a 300ms throttle and are checked for a connection before the
            // listener is called; without a network a toast is shown and nothing is sent.
            if (!Utils.canClick(300L)) {
                return;
            }
            if (itemHandleListener != null) {
                if (!DeviceTool.isConnected()) {
                    ToastTool.showToast(R.string.no_net_work);
                    return;
                }
                WaterFallPraiseView praiseView = (WaterFallPraiseView) v;
                AlertOperateEntity.PictureInfo itemData = (AlertOperateEntity.PictureInfo) praiseView.getTag();
                itemHandleListener.onItemPraise(praiseView, itemData);
            }
        } else if (id == R.id.rl_person) {
            AlertOperateEntity.PictureInfo pictureInfo = (AlertOperateEntity.PictureInfo) v.getTag();
            MJRouter.getInstance().build("user/userCenter")
                    .withLong("extra_data_sns_id", pictureInfo.sns_id)
                    .start(AppDelegate.getAppContext());
        }

    }

    /**
     * Updates only the current footer view and leaves footerStatus as it was, so a later rebind of
     * the footer goes back to what footerStatus says.
     */
    public void refreshStatus(int flag, int res) {
        if (footerHolder != null) {
            footerHolder.refreshStatus(flag, res);
        }
    }

    public void setHasMore(boolean hasMore) {
        // true maps to 3 (more to load) and false to 4.
        refreshStatus(hasMore ? 3 : 4);
    }

    public void refreshStatus(int flag) {
        footerStatus = flag;
        // Rebinds the last position, which is the footer, but only when there is more than one
        // row. For example, 5 pictures give 6 rows and position 5 is redrawn, while a footer with
        // no pictures is left alone.
        if (getItemCount() > 1) {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    public void setOnItemHandleListener(OnItemHandleListener listener) {
        this.itemHandleListener = listener;
    }


    @Override
    public void onNormalViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Making the footer full span lets it stretch across both columns instead of taking one
        // column's slot.
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        if (layoutParams != null) {
            if (getItemViewType(holder.getLayoutPosition()) == TYPE_FOOTER) {
                layoutParams.setFullSpan(true);
            }
        }
    }

    public interface OnItemHandleListener {
        void onItemClicked(View view, int position);

        void onItemPraise(WaterFallPraiseView praiseView, AlertOperateEntity.PictureInfo itemData);

        void onFooterClickForRetry();
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Pauses the praise animation when a picture row leaves the screen; footers have no praise
        // view, so they are skipped.
        if (holder.getItemViewType() == TYPE_PIC) {
            PicViewHolder viewHolder = (PicViewHolder) holder;
            viewHolder.praiseView.pauseAnimation();
        }
    }

    /**
     * Styles the footer once when it is created: no arrow, grey 14-size text, and the loading-more
     * text as its initial state.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {
        private final WarnFooterView footerView;

        public FooterViewHolder(View view) {
            super(view);
            footerView = view.findViewById(R.id.v_warn_footer);
            footerView.showArrow(false);
            footerView.setTextColor(R.color.c_999999);
            footerView.setTextSize(14);
            footerView.refreshStatus(3, R.string.pull_up_loading_more);
        }

        public void refreshStatus(int flag, int res) {
            footerView.refreshStatus(flag, res);
        }
    }

    class PicViewHolder extends RecyclerView.ViewHolder {
        public FourCornerImageView imageView;
        public TextView addressView;
        public WaterFallPraiseView praiseView;
        public FaceImageView faceView;
        public TextView nickView;
        public View root;
        private RelativeLayout personLayout;

        public PicViewHolder(View view) {
            super(view);
            root = view.findViewById(R.id.root);
            addressView = view.findViewById(R.id.tv_address);
            imageView = (FourCornerImageView) view.findViewById(R.id.iv_waterfall_item_new);
            praiseView = view.findViewById(R.id.view_praise);
            LinearLayout mAddressLayout = view.findViewById(R.id.ll_address);
            faceView = view.findViewById(R.id.iv_head);
            nickView = view.findViewById(R.id.tv_nick);
            praiseView.setOnClickListener(PictureAdapter.this);
            root.setOnClickListener(PictureAdapter.this);

            personLayout = view.findViewById(R.id.rl_person);

        }

        /**
         * The width is half the screen minus the big and small margins, so a 1080px screen at a
         * density of 3 gives 540-45-15=480. The height keeps the picture's aspect ratio: 800x600
         * gives a ratio of 1.333 and a height of 360. A zero width or height keeps the tile
         * square.
         */
        public void bind(int position) {
            AlertOperateEntity.PictureInfo data = pictures.get(position);
            int itemWidth = DeviceTool.getScreenWidth() / 2 - GlobalUtils.mMarginBig - GlobalUtils.mMarginSmall;
            float ratio = 1.f;
            int itemHeight = (int) (itemWidth / ratio);
            if (data.width != 0 && data.height != 0) {
                ratio = data.width * 1.f / data.height;
                itemHeight = (int) (itemWidth / ratio);
            }

            refreshImageLayout(itemWidth, itemHeight);

            // Type 0 lets the address wrap to two lines; any other type limits it to one. Either
            // way, an empty location hides the address.
            if (type == 0) {
                if (TextUtils.isEmpty(data.location)) {
                    addressView.setVisibility(View.GONE);
                } else {
                    addressView.setMaxLines(2);
                    addressView.setText(data.location);
                    addressView.setVisibility(View.VISIBLE);
                }
            } else {
                if (TextUtils.isEmpty(data.location)) {
                    addressView.setVisibility(View.GONE);
                } else {
                    addressView.setMaxLines(1);
                    addressView.setText(data.location);
                    addressView.setVisibility(View.VISIBLE);
                }
            }

            praiseView.praise(data.is_praise);
            praiseView.setPraiseNum(data.praise_num);
            // The praise view's tag is read back in onClick to hand this picture to onItemPraise.
            praiseView.setTag(data);

            nickView.setText(data.nick);

            // One default drawable serves as both the placeholder and the error image for the
            // photo and the avatar.
            int resId = ImageUtils.getDefaultDrawableRes();

            // RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4, halving bitmap memory for
            // grid thumbnails.
            Picasso.get().load(data.path)
                    .config(Bitmap.Config.RGB_565)
                    .error(resId)
                    .placeholder(resId)
                    .into(imageView);

            Picasso.get().load(data.face)
                    .config(Bitmap.Config.RGB_565)
                    .error(resId)
                    .placeholder(resId)
                    .into(faceView);

            faceView.showVipAndCertificate(data.is_vip, data.offical_type);

            root.setOnClickListener(PictureAdapter.this);
            // The tags are reset on every bind, so a recycled row reports its current position and
            // image view rather than old ones.
            root.setTag(position);
            root.setTag(R.id.id_tag, imageView);

            personLayout.setOnClickListener(PictureAdapter.this);
            personLayout.setTag(data);

        }

        /**
         * Writes the computed size into the image view's existing FrameLayout params.
         */
        public void refreshImageLayout(int width, int height) {
            FrameLayout.LayoutParams preLayoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            FrameLayout.LayoutParams layoutParams = preLayoutParams == null ? new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT) : preLayoutParams;
            layoutParams.width = width;
            layoutParams.height = height;
        }
    }

    /**
     * Selects the address line limit used in bind, so call it before rows are bound.
     */
    public void setType(int type) {
        this.type = type;
    }
}
