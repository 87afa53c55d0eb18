/*
 * Shows up to nine pictures in fixed child image slots and reports taps on them. The constructor
 * inflates the slot layout and reads size, margin and praise-area attributes. onFinishInflate then
 * looks up the nine PraiseImageView slots, applies those settings and wires one shared click
 * listener, so refresh must not run before that. refresh copies the list into the pictures field,
 * which binding, rect collection, aspect ratios, click dispatch and getThumbList all read. With
 * four pictures the slots used are 0, 1, 3 and 4, and bindPictures, collectItemRects and
 * dispatchItemClick must keep that same mapping.
 */
package com.dradenix.newliveview.base.view.imagelayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.dradenix.http.snsforum.entity.IPicture;
import com.dradenix.http.snsforum.entity.ThumbPictureItem;
import com.dradenix.newliveview.R;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ImageLayoutView extends RelativeLayout {
    /**
     * Slot side length in pixels for multi-picture layouts. It is one third of the usable screen
     * width, an item_width dimension, or 78dp, and setItemWidth can replace it later.
     */
    private int itemWidth;
    /**
     * Gap in pixels between slots, from item_margin or 5dp by default; it also enters the fitted
     * width calculation, so it must be read before itemWidth.
     */
    private int itemMargin;
    private PraiseImageView itemView0;
    private PraiseImageView itemView1;
    private PraiseImageView itemView2;
    private PraiseImageView itemView3;
    private PraiseImageView itemView4;
    private PraiseImageView itemView5;
    private PraiseImageView itemView6;
    private PraiseImageView itemView7;

    private PraiseImageView itemView8;
    /**
     * Own copy of the last accepted picture list. bindItem sizes slots by its count and click
     * index mapping reads it, so it must be filled before binding.
     */
    private ArrayList<IPicture> pictures = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    /**
     * One listener shared by all nine slots. The slot is told apart by the view passed back, and
     * the boolean separates a plain tap from a praise tap.
     */
    private PraiseImageView.OnImageClickListener imageClickListener = new PraiseImageView.OnImageClickListener() {
        @Override
        public void onImageClick(View view) {
            dispatchItemClick(view, false);
        }

        @Override
        public void onImagePraise(View view) {
            dispatchItemClick(view, true);
        }
    };
    /**
     * Read in the constructor and applied to every slot in onFinishInflate, so changing it after
     * inflation does not reach the slots.
     */
    private boolean showPraiseArea;

    public ImageLayoutView(Context context) {
        this(context, null);
    }

    /**
     * Resets every slot to GONE so pictures from a previous, longer list do not stay on screen;
     * refresh calls it before anything else, even for rejected input.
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
        itemView8.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        itemView0 = (PraiseImageView) findViewById(R.id.iv0);
        itemView1 = (PraiseImageView) findViewById(R.id.iv1);
        itemView2 = (PraiseImageView) findViewById(R.id.iv2);
        itemView3 = (PraiseImageView) findViewById(R.id.iv3);
        itemView4 = (PraiseImageView) findViewById(R.id.iv4);
        itemView5 = (PraiseImageView) findViewById(R.id.iv5);
        itemView6 = (PraiseImageView) findViewById(R.id.iv6);
        itemView7 = (PraiseImageView) findViewById(R.id.iv7);
        itemView8 = (PraiseImageView) findViewById(R.id.iv8);
        itemView0.showPraiseArea(showPraiseArea);
        itemView1.showPraiseArea(showPraiseArea);
        itemView2.showPraiseArea(showPraiseArea);
        itemView3.showPraiseArea(showPraiseArea);
        itemView4.showPraiseArea(showPraiseArea);
        itemView5.showPraiseArea(showPraiseArea);
        itemView6.showPraiseArea(showPraiseArea);
        itemView7.showPraiseArea(showPraiseArea);
        itemView8.showPraiseArea(showPraiseArea);
        itemView0.setOnImageClickListener(imageClickListener);
        itemView1.setOnImageClickListener(imageClickListener);
        itemView2.setOnImageClickListener(imageClickListener);
        itemView3.setOnImageClickListener(imageClickListener);
        itemView4.setOnImageClickListener(imageClickListener);
        itemView5.setOnImageClickListener(imageClickListener);
        itemView6.setOnImageClickListener(imageClickListener);
        itemView7.setOnImageClickListener(imageClickListener);
        itemView8.setOnImageClickListener(imageClickListener);
        // Slots 1, 4 and 7 get margins on both sides and slots 3 and 6 a top margin; the other
        // slots keep the margins from the layout. The parameters are changed in place, so the gaps
        // apply when the views are next laid out.
        LayoutParams layoutParams = (LayoutParams) itemView1.getLayoutParams();
        layoutParams.leftMargin = itemMargin;
        layoutParams.rightMargin = itemMargin;

        layoutParams = (LayoutParams) itemView4.getLayoutParams();
        layoutParams.leftMargin = itemMargin;
        layoutParams.rightMargin = itemMargin;

        layoutParams = (LayoutParams) itemView7.getLayoutParams();
        layoutParams.leftMargin = itemMargin;
        layoutParams.rightMargin = itemMargin;

        layoutParams = (LayoutParams) itemView3.getLayoutParams();
        layoutParams.topMargin = itemMargin;

        layoutParams = (LayoutParams) itemView6.getLayoutParams();
        layoutParams.topMargin = itemMargin;
    }

    public ImageLayoutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Inflates the slot layout into this view before reading attributes. The TypedArray is
        // recycled at the end, so no value may be read from it after that.
        View.inflate(context, R.layout.view_imagelayout, this);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ImageLayoutView);
        int marginResId = ta.getResourceId(R.styleable.ImageLayoutView_item_margin, 0);
        // 如果没有设置，默认margin为5dp
        itemMargin = marginResId > 0 ? getResources().getDimensionPixelOffset(marginResId) : DeviceTool.dp2px(5);
        // item_fit makes three slots and two margins fill the screen width minus this view's
        // padding. For example, a 1080px screen with no padding and a 15px margin gives (1080 - 0
        // - 30) / 3 = 350px. Otherwise item_width or 78dp is used.
        boolean fit = ta.getBoolean(R.styleable.ImageLayoutView_item_fit, false);
        if (fit) {
            itemWidth = (DeviceTool.getScreenWidth() - getPaddingLeft() - getPaddingRight() - 2 * itemMargin) / 3;
        } else {
            int widthResId = ta.getResourceId(R.styleable.ImageLayoutView_item_width, 0);
            itemWidth = widthResId > 0 ? getResources().getDimensionPixelOffset(widthResId) : DeviceTool.dp2px(78);
        }
        // Defaults to false, so slots show no praise area unless the attribute is set.
        showPraiseArea = ta.getBoolean(R.styleable.ImageLayoutView_item_show_praise_area, false);
        ta.recycle();
    }

    /**
     * Fills slots by list size, and sizes outside 1 to 9 bind nothing. Four pictures skip slot 2
     * and put pictures 2 and 3 into slots 3 and 4, the same mapping that dispatchItemClick and
     * collectItemRects assume.
     */
    private void bindPictures(List<IPicture> images) {
        int imageCount = images.size();
        if (imageCount == 1) {
            bindItem(itemView0, images.get(0));
        } else if (imageCount == 2) {
            bindItem(itemView0, images.get(0));
            bindItem(itemView1, images.get(1));
        } else if (imageCount == 3) {
            bindItem(itemView0, images.get(0));
            bindItem(itemView1, images.get(1));
            bindItem(itemView2, images.get(2));
        } else if (imageCount == 4) {
            bindItem(itemView0, images.get(0));
            bindItem(itemView1, images.get(1));
            // 这里是故意的，3图时使用的是上面那个View
            bindItem(itemView3, images.get(2));
            bindItem(itemView4, images.get(3));
        } else if (imageCount == 5) {
            bindItem(itemView0, images.get(0));
            bindItem(itemView1, images.get(1));
            bindItem(itemView2, images.get(2));
            bindItem(itemView3, images.get(3));
            bindItem(itemView4, images.get(4));
        } else if (imageCount == 6) {
            bindItem(itemView0, images.get(0));
            bindItem(itemView1, images.get(1));
            bindItem(itemView2, images.get(2));
            bindItem(itemView3, images.get(3));
            bindItem(itemView4, images.get(4));
            bindItem(itemView5, images.get(5));
        } else if (imageCount == 7) {
            bindItem(itemView0, images.get(0));
            bindItem(itemView1, images.get(1));
            bindItem(itemView2, images.get(2));
            bindItem(itemView3, images.get(3));
            bindItem(itemView4, images.get(4));
            bindItem(itemView5, images.get(5));
            bindItem(itemView6, images.get(6));
        } else if (imageCount == 8) {
            bindItem(itemView0, images.get(0));
            bindItem(itemView1, images.get(1));
            bindItem(itemView2, images.get(2));
            bindItem(itemView3, images.get(3));
            bindItem(itemView4, images.get(4));
            bindItem(itemView5, images.get(5));
            bindItem(itemView6, images.get(6));
            bindItem(itemView7, images.get(7));
        } else if (imageCount == 9) {
            bindItem(itemView0, images.get(0));
            bindItem(itemView1, images.get(1));
            bindItem(itemView2, images.get(2));
            bindItem(itemView3, images.get(3));
            bindItem(itemView4, images.get(4));
            bindItem(itemView5, images.get(5));
            bindItem(itemView6, images.get(6));
            bindItem(itemView7, images.get(7));
            bindItem(itemView8, images.get(8));
        }
    }

    /**
     * Makes the slot visible, sizes it and starts an asynchronous Picasso load into it. The size
     * check reads the pictures field rather than the caller's list, which works because refresh
     * fills that field before binding.
     */
    private void bindItem(PraiseImageView view, IPicture picture) {
        view.setVisibility(VISIBLE);
        LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
        // A lone picture gets a 4:3 box about 0.597 of the screen wide; on a 1080px screen that is
        // 645 by 483 pixels after truncation. Every other count uses square itemWidth slots.
        if (pictures.size() == 1) {
            layoutParams.width = (int) (DeviceTool.getScreenWidth() * 0.5973333f);
            layoutParams.height = (int) (layoutParams.width * 0.75f);
        } else {
            layoutParams.width = itemWidth;
            layoutParams.height = itemWidth;
        }
        // Urls starting with http load without fit or centerCrop, while other sources are resized
        // to the slot's measured size with fit and centerCrop. Both use RGB_565, which has no
        // alpha and takes two bytes per pixel. Both show the default drawable while loading or on
        // error.
        if (picture.url().startsWith("http")) {
            Picasso.get().load(picture.url()).config(Bitmap.Config.RGB_565)
                    .error(ImageUtils.getDefaultDrawableRes())
                    .placeholder(ImageUtils.getDefaultDrawableRes())
                    .into(view);
        } else {// picturefile
            Picasso.get().load(picture.url()).fit().centerCrop().config(Bitmap.Config.RGB_565)
                    .error(ImageUtils.getDefaultDrawableRes())
                    .placeholder(ImageUtils.getDefaultDrawableRes())
                    .into(view);
        }
    }

    /**
     * Turns a slot tap into a picture index for the listener, along with the screen rects and
     * aspect ratios of all shown pictures. Without a listener it returns before measuring
     * anything.
     */
    private void dispatchItemClick(View view, boolean performPraise) {
        if (itemClickListener == null) {
            return;
        }
        ArrayList<Rect> itemRects = collectItemRects();
        float[] aspectRatios = getAspectRatios();
        if (view.equals(itemView0)) {
            itemClickListener.onItemClick(view, pictures, itemRects, aspectRatios, 0, performPraise);
        } else if (view.equals(itemView1)) {
            itemClickListener.onItemClick(view, pictures, itemRects, aspectRatios, 1, performPraise);
        } else if (view.equals(itemView2)) {
            itemClickListener.onItemClick(view, pictures, itemRects, aspectRatios, 2, performPraise);
        } else if (view.equals(itemView3)) {
            // With four pictures, slot 3 holds picture 2 and slot 4 holds picture 3, matching
            // bindPictures; otherwise slot number and index are equal.
            if (pictures.size() == 4) {
                itemClickListener.onItemClick(view, pictures, itemRects, aspectRatios, 2, performPraise);
            } else {
                itemClickListener.onItemClick(view, pictures, itemRects, aspectRatios, 3, performPraise);
            }
        } else if (view.equals(itemView4)) {
            if (pictures.size() == 4) {
                itemClickListener.onItemClick(view, pictures, itemRects, aspectRatios, 3, performPraise);
            } else {
                itemClickListener.onItemClick(view, pictures, itemRects, aspectRatios, 4, performPraise);
            }
        } else if (view.equals(itemView5)) {
            itemClickListener.onItemClick(view, pictures, itemRects, aspectRatios, 5, performPraise);
        } else if (view.equals(itemView6)) {
            itemClickListener.onItemClick(view, pictures, itemRects, aspectRatios, 6, performPraise);
        } else if (view.equals(itemView7)) {
            itemClickListener.onItemClick(view, pictures, itemRects, aspectRatios, 7, performPraise);
        } else if (view.equals(itemView8)) {
            itemClickListener.onItemClick(view, pictures, itemRects, aspectRatios, 8, performPraise);
        }
    }

    /**
     * Collects screen rects in picture order from the same slots bindPictures used, so entry i
     * matches pictures.get(i) and the curPos handed to the listener. An unsupported count gives an
     * empty list.
     */
    private ArrayList<Rect> collectItemRects() {
        ArrayList<Rect> itemRects = new ArrayList<>();
        int imageCount = pictures.size();
        if (imageCount == 1) {
            addItemRect(itemView0, itemRects);
        } else if (imageCount == 2) {
            addItemRect(itemView0, itemRects);
            addItemRect(itemView1, itemRects);
        } else if (imageCount == 3) {
            addItemRect(itemView0, itemRects);
            addItemRect(itemView1, itemRects);
            addItemRect(itemView2, itemRects);
        } else if (imageCount == 4) {
            addItemRect(itemView0, itemRects);
            addItemRect(itemView1, itemRects);
            addItemRect(itemView3, itemRects);
            addItemRect(itemView4, itemRects);
        } else if (imageCount == 5) {
            addItemRect(itemView0, itemRects);
            addItemRect(itemView1, itemRects);
            addItemRect(itemView2, itemRects);
            addItemRect(itemView3, itemRects);
            addItemRect(itemView4, itemRects);
        } else if (imageCount == 6) {
            addItemRect(itemView0, itemRects);
            addItemRect(itemView1, itemRects);
            addItemRect(itemView2, itemRects);
            addItemRect(itemView3, itemRects);
            addItemRect(itemView4, itemRects);
            addItemRect(itemView5, itemRects);
        } else if (imageCount == 7) {
            addItemRect(itemView0, itemRects);
            addItemRect(itemView1, itemRects);
            addItemRect(itemView2, itemRects);
            addItemRect(itemView3, itemRects);
            addItemRect(itemView4, itemRects);
            addItemRect(itemView5, itemRects);
            addItemRect(itemView6, itemRects);
        } else if (imageCount == 8) {
            addItemRect(itemView0, itemRects);
            addItemRect(itemView1, itemRects);
            addItemRect(itemView2, itemRects);
            addItemRect(itemView3, itemRects);
            addItemRect(itemView4, itemRects);
            addItemRect(itemView5, itemRects);
            addItemRect(itemView6, itemRects);
            addItemRect(itemView7, itemRects);
        } else if (imageCount == 9) {
            addItemRect(itemView0, itemRects);
            addItemRect(itemView1, itemRects);
            addItemRect(itemView2, itemRects);
            addItemRect(itemView3, itemRects);
            addItemRect(itemView4, itemRects);
            addItemRect(itemView5, itemRects);
            addItemRect(itemView6, itemRects);
            addItemRect(itemView7, itemRects);
            addItemRect(itemView8, itemRects);
        }
        return itemRects;
    }

    /**
     * Width over height for each picture, computed in float, so 1200 by 800 gives 1.5. A zero
     * height gives infinity or NaN rather than an exception.
     */
    private float[] getAspectRatios() {
        int size = pictures.size();
        float[] aspectRatios = new float[size];
        for (int i = 0; i < size; i++) {
            aspectRatios[i] = pictures.get(i).width() * 1.0f / pictures.get(i).height();
        }
        return aspectRatios;
    }

    /**
     * Builds the rect from the view's current position on screen and its current size, so it
     * reflects where the slot is drawn now. A slot not yet laid out gives a zero-size rect.
     */
    private void addItemRect(View view, ArrayList<Rect> itemRects) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        Rect itemRect = new Rect();
        itemRect.left = location[0];
        itemRect.top = location[1];
        itemRect.right = location[0] + view.getWidth();
        itemRect.bottom = location[1] + view.getHeight();
        itemRects.add(itemRect);
    }

    /**
     * Null, empty or longer-than-nine lists are rejected after all slots are hidden; the view
     * stays blank and the pictures field keeps the previous list. Accepted lists are copied, so
     * later changes to the caller's list do not alter what is bound.
     */
    public void refresh(List<IPicture> pictures) {
        hideAllItems();
        if (pictures == null || pictures.size() == 0) {
            return;
        }
        if (pictures.size() > 9) {
            return;
        }
        this.pictures.clear();
        this.pictures.addAll(pictures);
        bindPictures(this.pictures);
    }

    /**
     * 用来自适应大小
     */
    public void setItemWidth(int width) {
        // Takes dp and stores pixels. It affects only slots bound by a later refresh, and
        // single-picture layouts ignore it.
        itemWidth = DeviceTool.dp2px(width);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Copies the id, url, width and height of each held picture into new ThumbPictureItem objects,
     * in picture order. Before any accepted refresh it returns an empty list.
     */
    public ArrayList<ThumbPictureItem> getThumbList() {
        ArrayList<ThumbPictureItem> list = new ArrayList<>();
        for (IPicture picture : pictures) {
            ThumbPictureItem thumb = new ThumbPictureItem();
            thumb.id = picture.id();
            thumb.url = picture.url();
            thumb.width = picture.width();
            thumb.height = picture.height();
            list.add(thumb);
        }
        return list;
    }

    /**
     * The pictures argument is this view's own list, not a copy, so changes made by a listener
     * alter the held pictures.
     */
    public interface OnItemClickListener {
        /**
         * 图片点击回调
         *
         * @param view 点击的view
         * @param picture 图片数据列表
         * @param itemRects 当前屏幕内所有item的区域
         * @param aspectRatios 当前图片宽高比
         * @param curPos 当前点击的图片下标
         * @param performPraise true如果是点赞，否则不是
         */
        void onItemClick(View view, ArrayList<IPicture> picture, ArrayList<Rect> itemRects, float[] aspectRatios, int curPos, boolean performPraise);
    }
}
