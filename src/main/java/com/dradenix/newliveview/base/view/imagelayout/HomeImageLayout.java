/*
 * Shows up to nine picture tiles in a grid, with tile widths sized for three per row, or, on
 * devices DeviceTool reports as low-end, two per row in a layout whose ninth view is never looked
 * up. The constructor inflates the chosen layout and computes padding, gap and tile width.
 * onFinishInflate then finds the tile views and sets their margins, so lowEndDevice must already
 * be known when it runs. Each refresh hides every tile and binds pictures to tiles in order. A
 * tile shows either ordinary content, whose click goes to the ITextPictureCallback, or an ad
 * driven by the CommonAdControl stored at the same position.
 */
package com.dradenix.newliveview.base.view.imagelayout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.RelativeLayout;

import com.dradenix.http.snsforum.entity.ITextPicture;
import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.common.control.CommonAdControl;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.home.presenter.ITextPictureCallback;
import com.dradenix.newliveview.home.view.HomeHotCityItemView;
import com.dradenix.tool.DeviceTool;

import java.util.List;

public class HomeImageLayout extends RelativeLayout implements View.OnClickListener {
    /**
     * Set once in initView and never changed afterwards. It decides which layout is inflated,
     * whether itemView8 exists, the column count used for itemWidth and which margins are set.
     */
    private boolean lowEndDevice = false;
    /**
     * 每张图的宽度
     */
    private int itemWidth;
    /**
     * 图片间隔
     */
    private int itemMargin;
    /**
     * Tile views in display order, so picture i goes to itemView i. itemView8 stays null on
     * low-end devices.
     */
    private HomeHotCityItemView itemView0;
    private HomeHotCityItemView itemView1;
    private HomeHotCityItemView itemView2;
    private HomeHotCityItemView itemView3;
    private HomeHotCityItemView itemView4;
    private HomeHotCityItemView itemView5;
    private HomeHotCityItemView itemView6;
    private HomeHotCityItemView itemView7;
    private HomeHotCityItemView itemView8;
    /**
     * Receives clicks on content tiles only, because ad tiles get their own listener in bindItem.
     */
    private ITextPictureCallback callback;
    /**
     * Ad controllers keyed by tile position. Only the two-argument refresh replaces them, and only
     * when its list is non-empty.
     */
    private SparseArray<CommonAdControl> adControls;

    public HomeImageLayout(Context context) {
        this(context, null);
    }

    private void initView(Context context) {
        //判断是否是低端机
        lowEndDevice = DeviceTool.isLowEndDevice();
        // lowEndDevice must be set here, in the constructor, because onFinishInflate reads it to
        // decide whether iv8 is looked up.
        if (lowEndDevice) {
            View.inflate(context, R.layout.view_home_imagelayout_lower_devices, this);
        } else {
            View.inflate(context, R.layout.view_home_imagelayout, this);
        }
        // Padding is set before the width formula below because that formula subtracts
        // getPaddingLeft and getPaddingRight.
        setPadding(DeviceTool.dp2px(15), 0, DeviceTool.dp2px(15), DeviceTool.dp2px(10));
        itemMargin = DeviceTool.dp2px(4.5F);
        // Width is the inner width minus the gaps between tiles, split evenly and truncated by
        // integer division. With 45 px padding a side and a 13 px gap, a 1080 px screen gives
        // (1080-90-13)/2 = 488 px here, and (1080-90-26)/3 = 321 px on the three-column path.
        if (lowEndDevice) {
            itemWidth = (DeviceTool.getScreenWidth() - getPaddingLeft() - getPaddingRight() - itemMargin) / 2;
        } else {
            itemWidth = (DeviceTool.getScreenWidth() - getPaddingLeft() - getPaddingRight() - itemMargin * 2) / 3;
        }
    }

    public HomeImageLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so initView runs once per instance, before any inflation
     * callback.
     */
    public HomeImageLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Recomputes itemWidth so the current screen width and padding are used. It then clears all
     * tiles and trims the caller's list to nine by removing entries from its end, which changes
     * that list in place and needs it to be mutable. A null or empty list leaves every tile hidden
     * and keeps the previous adControls.
     */
    public void refresh(List<ITextPicture> pictures, SparseArray<CommonAdControl> controls) {
        if (lowEndDevice) {
            itemWidth = (DeviceTool.getScreenWidth() - getPaddingLeft() - getPaddingRight() - itemMargin) / 2;
        } else {
            itemWidth = (DeviceTool.getScreenWidth() - getPaddingLeft() - getPaddingRight() - itemMargin * 2) / 3;
        }
        hideAllItems();
        if (pictures == null || pictures.size() == 0) {
            return;
        }
        while (pictures.size() > 9) {
            pictures.remove(pictures.size() - 1);
        }
        adControls = controls;
        bindItems(pictures, pictures.size());
    }

    /**
     * Same steps as the other refresh, but adControls stays as the last two-argument call stored
     * it. Pictures flagged as ads are still matched against those controllers by position.
     */
    public void refresh(List<ITextPicture> pictures) {
        if (lowEndDevice) {
            itemWidth = (DeviceTool.getScreenWidth() - getPaddingLeft() - getPaddingRight() - itemMargin) / 2;
        } else {
            itemWidth = (DeviceTool.getScreenWidth() - getPaddingLeft() - getPaddingRight() - itemMargin * 2) / 3;
        }
        hideAllItems();
        if (pictures == null || pictures.size() == 0) {
            return;
        }
        while (pictures.size() > 9) {
            pictures.remove(pictures.size() - 1);
        }
        bindItems(pictures, pictures.size());
    }

    /**
     * Runs first on every refresh, so tiles left over from a longer previous list disappear.
     * itemView8 is skipped on low-end devices because it was never looked up.
     */
    private void hideAllItems() {
        itemView0.setVisibility(GONE);
        itemView1.setVisibility(GONE);
        itemView2.setVisibility(GONE);
        itemView3.setVisibility(GONE);
        itemView4.setVisibility(GONE);
        itemView5.setVisibility(GONE);
        itemView6.setVisibility(GONE);
        itemView7.setVisibility(GONE);
        if (!lowEndDevice) {
            itemView8.setVisibility(GONE);
        }
    }

    /**
     * Runs after the constructor has inflated the children, so the ids resolve and lowEndDevice is
     * already set. Every tile found gets this view as its click listener.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        itemView0 = findViewById(R.id.iv0);
        itemView1 = findViewById(R.id.iv1);
        itemView2 = findViewById(R.id.iv2);
        itemView3 = findViewById(R.id.iv3);
        itemView4 = findViewById(R.id.iv4);
        itemView5 = findViewById(R.id.iv5);
        itemView6 = findViewById(R.id.iv6);
        itemView7 = findViewById(R.id.iv7);
        if (!lowEndDevice) {
            itemView8 = findViewById(R.id.iv8);
        }
        itemView0.setOnClickListener(this);
        itemView1.setOnClickListener(this);
        itemView2.setOnClickListener(this);
        itemView3.setOnClickListener(this);
        itemView4.setOnClickListener(this);
        itemView5.setOnClickListener(this);
        itemView6.setOnClickListener(this);
        itemView7.setOnClickListener(this);
        if (!lowEndDevice) {
            itemView8.setOnClickListener(this);
        }
        // Only some tiles get margins; the inflated layout places the rest. On the two-column
        // path, views 0, 2, 4 and 6 get a right margin, and 2, 4 and 6 also get a top margin. On
        // the three-column path, views 1, 4 and 7 get side margins, and 3 and 6 get a top margin.
        if (lowEndDevice) {
            ((RelativeLayout.LayoutParams) itemView0.getLayoutParams()).rightMargin = itemMargin;

            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) itemView2.getLayoutParams();
            lp2.topMargin = lp2.rightMargin = itemMargin;
            RelativeLayout.LayoutParams lp4 = (RelativeLayout.LayoutParams) itemView4.getLayoutParams();
            lp4.topMargin = lp4.rightMargin = itemMargin;
            RelativeLayout.LayoutParams lp6 = (RelativeLayout.LayoutParams) itemView6.getLayoutParams();
            lp6.topMargin = lp6.rightMargin = itemMargin;
        } else {
            RelativeLayout.LayoutParams rlp1 = (RelativeLayout.LayoutParams) itemView1.getLayoutParams();
            rlp1.rightMargin = rlp1.leftMargin = itemMargin;

            RelativeLayout.LayoutParams lp4 = (RelativeLayout.LayoutParams) itemView4.getLayoutParams();
            lp4.rightMargin = lp4.leftMargin = itemMargin;

            RelativeLayout.LayoutParams lp7 = (RelativeLayout.LayoutParams) itemView7.getLayoutParams();
            lp7.rightMargin = lp7.leftMargin = itemMargin;

            ((RelativeLayout.LayoutParams) itemView3.getLayoutParams()).topMargin = itemMargin;

            ((RelativeLayout.LayoutParams) itemView6.getLayoutParams()).topMargin = itemMargin;
        }
    }

    public void setCallback(ITextPictureCallback callback) {
        this.callback = callback;
    }


    /**
     * Reads the picture that bindItem stored as the tag. A view with no tag, or a click before
     * setCallback, is ignored.
     */
    @Override
    public void onClick(View v) {
        ITextPicture picture = (ITextPicture) v.getTag();
        if (callback != null && picture != null) {
            callback.onItemClick(picture);
        }
    }

    /**
     * Binds pictures 0 to size-1 to the tiles with the same index, and tiles past size stay
     * hidden. On the two-column layout a ninth picture reaches bindItem with a null view and is
     * dropped.
     */
    private void bindItems(List<ITextPicture> pics, int size) {
        if (size == 1) {
            bindItem(itemView0, pics.get(0), 0);
        } else if (size == 2) {
            bindItem(itemView0, pics.get(0), 0);
            bindItem(itemView1, pics.get(1), 1);
        } else if (size == 3) {
            bindItem(itemView0, pics.get(0), 0);
            bindItem(itemView1, pics.get(1), 1);
            bindItem(itemView2, pics.get(2), 2);
        } else if (size == 4) {
            bindItem(itemView0, pics.get(0), 0);
            bindItem(itemView1, pics.get(1), 1);
            bindItem(itemView2, pics.get(2), 2);
            bindItem(itemView3, pics.get(3), 3);
        } else if (size == 5) {
            bindItem(itemView0, pics.get(0), 0);
            bindItem(itemView1, pics.get(1), 1);
            bindItem(itemView2, pics.get(2), 2);
            bindItem(itemView3, pics.get(3), 3);
            bindItem(itemView4, pics.get(4), 4);
        } else if (size == 6) {
            bindItem(itemView0, pics.get(0), 0);
            bindItem(itemView1, pics.get(1), 1);
            bindItem(itemView2, pics.get(2), 2);
            bindItem(itemView3, pics.get(3), 3);
            bindItem(itemView4, pics.get(4), 4);
            bindItem(itemView5, pics.get(5), 5);
        } else if (size == 7) {
            bindItem(itemView0, pics.get(0), 0);
            bindItem(itemView1, pics.get(1), 1);
            bindItem(itemView2, pics.get(2), 2);
            bindItem(itemView3, pics.get(3), 3);
            bindItem(itemView4, pics.get(4), 4);
            bindItem(itemView5, pics.get(5), 5);
            bindItem(itemView6, pics.get(6), 6);
        } else if (size == 8) {
            bindItem(itemView0, pics.get(0), 0);
            bindItem(itemView1, pics.get(1), 1);
            bindItem(itemView2, pics.get(2), 2);
            bindItem(itemView3, pics.get(3), 3);
            bindItem(itemView4, pics.get(4), 4);
            bindItem(itemView5, pics.get(5), 5);
            bindItem(itemView6, pics.get(6), 6);
            bindItem(itemView7, pics.get(7), 7);
        } else if (size == 9) {
            bindItem(itemView0, pics.get(0), 0);
            bindItem(itemView1, pics.get(1), 1);
            bindItem(itemView2, pics.get(2), 2);
            bindItem(itemView3, pics.get(3), 3);
            bindItem(itemView4, pics.get(4), 4);
            bindItem(itemView5, pics.get(5), 5);
            bindItem(itemView6, pics.get(6), 6);
            bindItem(itemView7, pics.get(7), 7);
            bindItem(itemView8, pics.get(8), 8);
        }
    }

    /**
     * Shows the tile and sets its width to itemWidth before choosing between ad and content
     * rendering.
     */
    private void bindItem(View view, final ITextPicture picture, int position) {
        if (view == null) {
            return;
        }
        HomeHotCityItemView itemView = (HomeHotCityItemView) view;
        itemView.setVisibility(VISIBLE);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) itemView.getLayoutParams();
        lp.width = itemWidth;
        // The ad path needs an ad-flagged picture and a controller with ad info at the same
        // position; otherwise even an ad-flagged picture renders as content. For example, an ad at
        // index 3 with no controller at key 3 goes through refreshData.
        if (picture.isAd() && adControls != null && adControls.get(position) != null && adControls.get(position).getAdInfo() != null) {
            final CommonAdControl adControl = adControls.get(position);
            AdCommon adInfo = adControl.getAdInfo();
            if (adInfo == null) return;
            String name = adInfo.title;
            String content = adInfo.description;
            AdImageInfo imageInfo = adInfo.imageInfo;
            // Without an image URL this path only changes visibility and width: no content, no
            // show record and no new click handler.
            if (imageInfo != null && !TextUtils.isEmpty(imageInfo.imageUrl)) {
                // A null or empty title or description is passed as an empty string.
                itemView.refreshAdData(TextUtils.isEmpty(name) ? "" : name, TextUtils.isEmpty(content) ? "" : content, adInfo, itemWidth, adInfo.imageInfo.imageUrl);
                // Called on every bind of this tile, including each repeated refresh.
                adControl.recordShow(view);
                // Replaces the shared listener, so ad clicks go to the controller instead of the
                // callback. The content path below restores the shared listener when the tile is
                // reused.
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adControl.setClick(v);
                    }
                });
            }
        } else {
            itemView.refreshData(picture, itemWidth);
            // onClick reads this tag to find the picture.
            itemView.setTag(picture);
            itemView.setOnClickListener(this);
        }
    }
}
