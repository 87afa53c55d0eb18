/*
 * Lays out nearby pictures for a two-column staggered grid with one header row before them and one
 * footer row after, so picture positions are offset by one and the item count is the picture count
 * plus two. refreshData replaces pictures and banners, addData appends a page, and both set the
 * footer from hasMore; weather and the weather switch rebind row 0 alone. The view holders read
 * the adapter's shared fields at bind time and send taps back through OnUserHandleListener, which
 * onDestroy drops.
 */
package com.dradenix.newliveview.category;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dradenix.FooterView;
import com.dradenix.http.snsforum.entity.Banner;
import com.dradenix.http.snsforum.entity.WaterFallPicture;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.AbsRecyclerAdapter;
import com.dradenix.newliveview.base.utils.GlobalUtils;
import com.dradenix.paraiseview.WaterFallPraiseView;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.Utils;
import com.dradenix.weatherprovider.data.Weather;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * The nearby live pictures of NearLiveActivity: row 0 is the header (the located city's short-time
 * weather and the first banner, each shown only when there is one), then the pictures in two columns,
 * then the footer. Footer status 1 means more pages can load, 4 that there are no more.
 */
public class NearLiveAdapter extends AbsRecyclerAdapter {

    private static final int TYPE_HEADER = 1;
    private static final int TYPE_PICTURE = 2;
    private static final int TYPE_FOOTER = 3;

    private final List<WaterFallPicture> pictures = new ArrayList<>();
    private List<Banner> banners;
    private Weather weather;
    private boolean showWeatherInfo;
    private boolean showDistance;
    /**
     * Footer state: 1 while more pages may load, 4 when none remain; hasMore only tests for 4, so
     * any other status given to refreshFooter still counts as more.
     */
    private int footerStatus = 1;
    private OnUserHandleListener mOnUserHandleListener;

    public NearLiveAdapter(Context context) {
        super(context);
    }

    public interface OnUserHandleListener {
        void onLoadMore();

        void onItemClick(View view, int pos, int resourceType);

        void onPraise(WaterFallPraiseView view, WaterFallPicture picture);
    }

    public void setOnUserHandleListener(OnUserHandleListener listener) {
        mOnUserHandleListener = listener;
    }

    /**
     * Replaces the whole list; banners is kept by reference, and a null pictures list leaves only
     * header and footer.
     */
    public void refreshData(List<Banner> banners, List<WaterFallPicture> pictures, boolean hasMore) {
        this.banners = banners;
        this.pictures.clear();
        if (pictures != null) {
            this.pictures.addAll(pictures);
        }
        footerStatus = hasMore ? 1 : 4;
        notifyDataSetChanged();
    }

    /**
     * Appends a page without touching banners, using notifyDataSetChanged rather than a range
     * insert, so every visible row rebinds.
     */
    public void addData(List<WaterFallPicture> pictures, boolean hasMore) {
        if (pictures != null) {
            this.pictures.addAll(pictures);
        }
        footerStatus = hasMore ? 1 : 4;
        notifyDataSetChanged();
    }

    /**
     * Resets the footer to 1, so hasMore reports true again until a page says otherwise; weather
     * and its switch are kept.
     */
    public void clear() {
        pictures.clear();
        banners = null;
        footerStatus = 1;
        notifyDataSetChanged();
    }

    /**
     * Both getters hand out the internal list itself; changing it without a notify call leaves the
     * grid out of step.
     */
    public List<WaterFallPicture> getList() {
        return pictures;
    }

    public List<WaterFallPicture> getData() {
        return pictures;
    }

    public boolean isEmpty() {
        return pictures.isEmpty();
    }

    public boolean hasMore() {
        return footerStatus != 4;
    }

    /**
     * Only row 0 rebinds, since the weather text lives in the header alone.
     */
    public void refreshWeather(Weather weather) {
        this.weather = weather;
        notifyItemChanged(0);
    }

    public void showWeatherInfo(boolean show) {
        showWeatherInfo = show;
        notifyItemChanged(0);
    }

    public void setShowDistance(boolean show) {
        showDistance = show;
    }

    /**
     * The footer is always the last position; with no pictures that is position 1.
     */
    public void refreshFooter(int status) {
        footerStatus = status;
        notifyItemChanged(getItemCount() - 1);
    }

    public void refreshFooterStatus(int status) {
        refreshFooter(status);
    }

    public void onPause() {
    }

    public void onResume() {
    }

    /**
     * Every click handler checks the listener for null first, so after this all taps do nothing.
     */
    public void onDestroy() {
        mOnUserHandleListener = null;
    }

    @Override
    public int getItemCount() {
        // With 10 pictures there are 12 rows: the header at 0, pictures at 1 to 10, the footer at
        // 11.
        return pictures.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        return position == getItemCount() - 1 ? TYPE_FOOTER : TYPE_PICTURE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_HEADER:
                return new HeaderViewHolder(mInflater.inflate(R.layout.rv_item_near_live_header, parent, false));
            case TYPE_FOOTER:
                return new FooterViewHolder(mInflater.inflate(R.layout.item_piclist_footer, parent, false));
            default:
                return new PicViewHolder(mInflater.inflate(R.layout.item_waterfall_new, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Picture rows bind position - 1 because row 0 is the header, so position 1 shows
        // pictures.get(0).
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).bind();
        } else if (holder instanceof FooterViewHolder) {
            ((FooterViewHolder) holder).footerView.refreshStatus(footerStatus);
        } else if (holder instanceof PicViewHolder) {
            ((PicViewHolder) holder).bind(position - 1);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        // Header and footer stretch over both columns of the staggered grid; picture rows keep one
        // column, and other layout managers are left as they are.
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams && !(holder instanceof PicViewHolder)) {
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final TextView weatherView;
        private final ImageView bannerView;

        HeaderViewHolder(View v) {
            super(v);
            weatherView = v.findViewById(R.id.tv_near_weather);
            bannerView = v.findViewById(R.id.iv_near_banner);
        }

        void bind() {
            String shortText = null;
            // Any missing link in the weather chain leaves the text null, which hides the line
            // just as an empty text does.
            if (weather != null && weather.mDetail != null && weather.mDetail.mShortData != null) {
                shortText = weather.mDetail.mShortData.content;
            }
            if (showWeatherInfo && !TextUtils.isEmpty(shortText)) {
                weatherView.setText(shortText);
                weatherView.setVisibility(View.VISIBLE);
            } else {
                weatherView.setVisibility(View.GONE);
            }
            // Only the first banner is shown, and only when its image URL is non-empty; the
            // default drawable serves as both placeholder and error image.
            if (banners != null && !banners.isEmpty() && !TextUtils.isEmpty(banners.get(0).getImageUrl())) {
                bannerView.setVisibility(View.VISIBLE);
                int defaultRes = ImageUtils.getDefaultDrawableRes();
                Picasso.get().load(banners.get(0).getImageUrl()).error(defaultRes).placeholder(defaultRes).into(bannerView);
            } else {
                bannerView.setVisibility(View.GONE);
            }
        }
    }

    class PicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final View rootView;
        private final ImageView picImage;
        private final TextView addressView;
        private final TextView timeView;
        private final WaterFallPraiseView praiseView;
        private int index;

        PicViewHolder(View v) {
            super(v);
            rootView = v.findViewById(R.id.root);
            picImage = v.findViewById(R.id.iv_waterfall_item_new);
            addressView = v.findViewById(R.id.tv_address);
            timeView = v.findViewById(R.id.tv_time);
            praiseView = v.findViewById(R.id.view_praise);
            rootView.setOnClickListener(this);
            praiseView.setOnClickListener(this);
        }

        void bind(int index) {
            this.index = index;
            WaterFallPicture picture = pictures.get(index);
            // Column width is half the screen less one big and one small margin, and the height
            // follows the picture's aspect ratio.
            int width = DeviceTool.getScreenWidth() / 2 - GlobalUtils.mMarginBig - GlobalUtils.mMarginSmall;
            // A zero width or height falls back to ratio 1, a square cell, which also keeps the
            // division below from dividing by zero.
            float ratio = picture.width != 0 && picture.height != 0 ? picture.width * 1.0f / picture.height : 1f;
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) picImage.getLayoutParams();
            lp.width = width;
            // For a 400 by 300 picture the ratio is 1.333, so a 500-pixel column gets a height of
            // 375.
            lp.height = (int) (width / ratio);
            int defaultRes = ImageUtils.getDefaultDrawableRes();
            if (TextUtils.isEmpty(picture.path)) {
                picImage.setImageResource(defaultRes);
            } else {
                // RGB_565 uses two bytes per pixel instead of the four of ARGB_8888, giving up
                // transparency.
                Picasso.get().load(picture.path).config(Bitmap.Config.RGB_565).error(defaultRes).placeholder(defaultRes).into(picImage);
            }
            addressView.setText(picture.location);
            addressView.setVisibility(TextUtils.isEmpty(picture.location) ? View.GONE : View.VISIBLE);
            // The time slot shows the distance with an "m" suffix instead, only when distances are
            // switched on and the value is positive.
            if (showDistance && picture.distance > 0) {
                timeView.setText(picture.distance + "m");
                timeView.setVisibility(View.VISIBLE);
            } else {
                timeView.setVisibility(View.GONE);
            }
            praiseView.setSelected(picture.is_praise);
            praiseView.setPraiseNum(picture.praise_num);
            praiseView.setTag(picture);
        }

        @Override
        public void onClick(View v) {
            // Taps are ignored once the listener is gone or when Utils.canClick returns false.
            if (mOnUserHandleListener == null || !Utils.canClick()) {
                return;
            }
            if (v == praiseView) {
                mOnUserHandleListener.onPraise(praiseView, pictures.get(index));
            } else {
                // Any tap outside the praise view reports the image view, the index into pictures
                // rather than the adapter position, and resource type 0.
                mOnUserHandleListener.onItemClick(picImage, index, 0);
            }
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        private final FooterView footerView;

        FooterViewHolder(View v) {
            super(v);
            footerView = v.findViewById(R.id.v_footer);
            // A footer tap asks for the next page whatever the footer status is; the listener
            // decides whether to load.
            footerView.setOnClickListener(view -> {
                if (mOnUserHandleListener != null) {
                    mOnUserHandleListener.onLoadMore();
                }
            });
        }
    }
}
