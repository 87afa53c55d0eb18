/*
 * Feeds a staggered-grid RecyclerView with a header at position 0, one cell per picture, and a
 * footer last; with no pictures the list is just the header and a single tip item. Subclasses
 * supply the header holder and the tip text, and read the banner and category fields when binding
 * the header. refreshData replaces everything and notifies a full change, while addData appends a
 * page and notifies only the inserted range and the last item. Footer state lives in footerStatus
 * and footerErrorCode, and picture clicks and load-more taps go to the listener.
 */
package com.dradenix.newliveview.identifycloud.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dradenix.FooterView;
import com.dradenix.http.snsforum.entity.CloudWeatherBanner;
import com.dradenix.http.snsforum.entity.CloudWeatherHomeResult;
import com.dradenix.http.snsforum.entity.CloudWeatherPicture;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.AbsRecyclerAdapter;
import com.dradenix.newliveview.base.utils.Constants;
import com.dradenix.newliveview.base.utils.GlobalUtils;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsCloudWeatherAdapter extends AbsRecyclerAdapter {

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int TYPE_HEADER = 2;
    private static final int TYPE_PICTURE = 3;
    private static final int TYPE_FOOTER = 4;

    /**
     * 类型为【无图片】，无论是远程查询还是本地数据，都不包含照片
     */
    private static final int TYPE_NO_PICTURE = 5;

    private List<CloudWeatherPicture> pictures;

    protected OnUserHandleListener mOnUserHandleListener;
    /**
     * Passed to FooterView.refreshStatus; 4 marks no more pages (see hasMore), and hasNext maps to
     * 1 or 4.
     */
    private int footerStatus = 1;
    /**
     * Zero means no error; a nonzero value selects the two-argument footer refresh when binding.
     */
    private int footerErrorCode;

    //为true时绑定header数据
    private boolean needBindCategory = true;

    /**
     * After refreshData this holds at most the first banner; subclass headers show its title and
     * description.
     */
    protected List<CloudWeatherBanner> mBannerData;
    protected List<CloudWeatherHomeResult.CloudCategory> cloudCategories;

    public AbsCloudWeatherAdapter(Context context) {
        super(context);
        pictures = new ArrayList<>();
    }

    public void addData(List<CloudWeatherPicture> pictures, boolean hasNext) {
        // The new pictures go in where the footer stood, after the header and the old pictures.
        int start = this.pictures.size() + 1;
        if (pictures != null)
            this.pictures.addAll(pictures);
        footerStatus = hasNext ? 1 : 4;
        // Example: 4 old pictures plus 3 new ones give start = 5 and a count of 7 + 1 - 5 = 3,
        // covering positions 5 to 7. A null list inserts nothing.
        notifyItemRangeInserted(start, this.pictures.size() + 1 - start);
        // Rebinds the last position, which now holds the footer, so it shows the new status.
        notifyItemChanged(getItemCount() - 1);
    }

    public List<CloudWeatherPicture> getData() {
        return pictures;
    }

    @Override
    public int getItemCount() {
        // Header plus tip when empty, otherwise header, pictures and footer; both cases equal 2 +
        // pictures.size().
        return (pictures.size() == 0) ? 2 : (2 + pictures.size());
    }

    @Override
    public int getItemViewType(int position) {
        // Example with 3 pictures: the count is 5, position 0 is the header, 1 to 3 are pictures
        // and 4 is the footer. With none, 0 is the header and 1 is the tip.
        if (pictures.size() == 0) {
            return position == 0 ? TYPE_HEADER : TYPE_NO_PICTURE;
        }
        if (position == 0) return TYPE_HEADER;
        return position == (getItemCount() - 1) ? TYPE_FOOTER : TYPE_PICTURE;
    }

    /**
     * @return pictures
     */
    public List<CloudWeatherPicture> getList() {
        return pictures;
    }

    public boolean hasMore() {
        // True unless footerStatus is 4; refreshData and addData set it from hasNext.
        return footerStatus != 4;
    }

    public boolean isEmpty() {
        return pictures == null || pictures.size() == 0;
    }

    public void onConfigurationChanged() {
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType) {
            case TYPE_HEADER:
                // Skipped after setNeedBindCloudCategory(false); refreshData turns header binding
                // back on.
                if (needBindCategory)
                    bindHeaderViewHolder(viewHolder, position);
                break;
            case TYPE_PICTURE:
                int finalPosition = toPictureIndex(position);
                final CloudWeatherPicture picture = pictures.get(finalPosition);
                final PicViewHolder picViewHolder = (PicViewHolder) viewHolder;
                // Half the screen minus a big and a small margin. The height follows the picture's
                // aspect ratio: a 500px width and an 800×600 picture give a ratio of 1.333 and a
                // height of 375. A zero width or height keeps ratio 1, a square cell.
                int itemWidth = DeviceTool.getScreenWidth() / 2 - GlobalUtils.mMarginBig - GlobalUtils.mMarginSmall;
                float ratio = 1.0f;
                if (picture.width != 0 && picture.height != 0) {
                    ratio = picture.width * 1.0f / picture.height;
                }
                int itemHeight = (int) (itemWidth / ratio);
                picViewHolder.refreshImageLayout(itemWidth, itemHeight);
                //设置一个默认的图片
                int defaultRes = ImageUtils.getDefaultDrawableRes();
                if (!TextUtils.isEmpty(picture.url)) {
                    // RGB_565 uses two bytes per pixel instead of ARGB_8888's four; the default
                    // drawable shows while loading and on error.
                    Picasso.get().load(picture.url).config(Bitmap.Config.RGB_565).error(defaultRes).placeholder(defaultRes).into(picViewHolder.pictureView);
                } else {
                    picViewHolder.pictureView.setImageResource(defaultRes);
                }
                // The picture index (position − 1) is read back by the click listener in
                // PicViewHolder.
                picViewHolder.rootView.setTag(toPictureIndex(position));

                picViewHolder.rootView.setTag(R.id.id_tag, defaultRes);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) picViewHolder.addressView.getLayoutParams();
                // Without a location, the address row takes the fixed empty-address height and
                // blank text; otherwise it wraps the location text.
                if (TextUtils.isEmpty(picture.location)) {
                    lp.height = Constants.WATERFALL_ADDRESS_HEIGHT_FOR_EMPTY;
                    picViewHolder.addressView.setText("");
                } else {
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    picViewHolder.addressView.setText(picture.location);
                }
                GlobalUtils.notifyPictureEvent(11);
                break;
            case TYPE_FOOTER:
                FooterViewHolder footerViewHolder = (FooterViewHolder) viewHolder;
                if (footerErrorCode != 0) {
                    footerViewHolder.footerView.refreshStatus(footerStatus, footerErrorCode);
                } else {
                    footerViewHolder.footerView.refreshStatus(footerStatus);
                }
                break;
            case TYPE_NO_PICTURE:
                NoPictureViewHolder tipViewHolder = (NoPictureViewHolder) viewHolder;
                tipViewHolder.bind();
                break;
            default:
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_HEADER:
                return createHeaderViewHolder(parent);
            case TYPE_FOOTER:
                return new FooterViewHolder(mInflater.inflate(R.layout.item_piclist_footer, parent, false));
            case TYPE_NO_PICTURE:
                return new NoPictureViewHolder(mInflater.inflate(R.layout.rv_item_cloud_no_picture, parent, false));
            case TYPE_PICTURE:
            // Unknown types fall back to a picture holder.
            default:
                return new PicViewHolder(mInflater.inflate(R.layout.item_cloud_weather_view, parent, false));
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Header, footer and tip items span every column, and only picture cells take a single
        // column. The cast requires a StaggeredGridLayoutManager.
        StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        if (lp != null && getItemViewType(holder.getLayoutPosition()) != TYPE_PICTURE) {
            lp.setFullSpan(true);
        }
    }

    public void refreshData(List<CloudWeatherBanner> bannerData, List<CloudWeatherHomeResult.CloudCategory> categories, List<CloudWeatherPicture> pictures, boolean hasNext) {
        this.pictures.clear();
        if (pictures != null)
            this.pictures.addAll(pictures);
        needBindCategory = true;
        // Only the first banner is kept, copied into a new list; a null or empty list is stored as
        // given.
        if (bannerData != null && bannerData.size() > 0) {
            this.mBannerData = new ArrayList<>();
            mBannerData.add(bannerData.get(0));
        } else {
            this.mBannerData = bannerData;
        }
        this.cloudCategories = categories;
        footerStatus = hasNext ? 1 : 4;
        // A full rebind, since the pictures and the header data were all replaced.
        notifyDataSetChanged();
    }

    public void refreshFooter(int status) {
        // Clears any earlier error so the footer binds with the one-argument refresh.
        footerErrorCode = 0;
        footerStatus = status;
        // With no pictures the last position is the tip item, so that item is rebound instead.
        notifyItemChanged(getItemCount() - 1);
    }

    public void refreshFooterStatus(int status) {
        // Unlike refreshFooter(int), this keeps the current footerErrorCode.
        footerStatus = status;
        if (getItemCount() > 1) {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    public void setNeedBindCloudCategory(boolean needBindCloudCategory) {
        this.needBindCategory = needBindCloudCategory;
    }

    public void setOnUserHandleListener(OnUserHandleListener listener) {
        this.mOnUserHandleListener = listener;
    }

    /**
     * Receives picture clicks (the image view plus the picture index), footer taps for more data,
     * and header notices of whether the list is empty.
     */
    public interface OnUserHandleListener {
        void onItemClick(View v, int position);

        void onLoadMore();

        void changeStatusLayoutBackground(boolean pictureEmpty);
    }

    public void refreshFooter(int status, int errorCode) {
        footerStatus = status;
        footerErrorCode = errorCode;
        notifyItemChanged(getItemCount() - 1);
    }

    /**
     * Package-private, so subclasses must be in this package; the header pair backs
     * onCreateViewHolder and onBindViewHolder.
     */
    abstract int getEmptyTipRes();

    abstract RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent);

    abstract void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position);

    private int toPictureIndex(int position) {
        // Position 0 is the header, so the picture index is position − 1.
        return position - 1;
    }

    class PicViewHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public ImageView pictureView;
        public TextView addressView;

        public PicViewHolder(View v) {
            super(v);
            rootView = v.findViewById(R.id.root);
            addressView = v.findViewById(R.id.tv_address);
            pictureView = v.findViewById(R.id.iv_waterfall_item_hot);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnUserHandleListener != null) {
                        // Fires only when a listener is set and Utils.canClick() allows it; the
                        // index comes from the tag set in onBindViewHolder.
                        if (Utils.canClick()) {
                            mOnUserHandleListener.onItemClick(pictureView, (Integer) view.getTag());
                        }
                    }
                }
            });
        }

        public void refreshImageLayout(int width, int height) {
            // Writes the computed size into the image view's FrameLayout params.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) pictureView.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            }
            layoutParams.width = width;
            layoutParams.height = height;
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        private final FooterView footerView;

        public FooterViewHolder(View v) {
            super(v);
            footerView = v.findViewById(R.id.v_footer);
            footerView.setTextColor(R.color.c_999999);
            footerView.setTextSize(14);
            // Initial status until onBindViewHolder applies footerStatus; a tap on the footer
            // always calls onLoadMore, whatever the status.
            footerView.refreshStatus(3);
            footerView.setNoMoreId(R.string.oh_god_already_bottom);
            footerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnUserHandleListener != null) {
                        mOnUserHandleListener.onLoadMore();
                    }
                }
            });
        }
    }

    protected boolean isPictureEmpty() {
        // Read by subclass headers to adapt to an empty list.
        return pictures.isEmpty();
    }

    class NoPictureViewHolder extends RecyclerView.ViewHolder {
        private TextView tipView;

        public NoPictureViewHolder(View view) {
            super(view);
            tipView = view.findViewById(R.id.tv_tip);
        }

        public void bind() {
            // The tip string resource comes from the subclass.
            tipView.setText(getEmptyTipRes());
        }
    }
}
