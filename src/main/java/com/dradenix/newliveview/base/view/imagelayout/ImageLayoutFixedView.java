/*
 * Lays out one to nine pictures as square tiles in nine PraiseImageView children, each loaded
 * through Picasso. XML attributes read in the constructor set the gap, a fixed tile side or
 * screen-fitted sizing, and whether the praise area is shown. onFinishInflate applies these
 * settings to the children and wires all of them to one shared click listener. refresh copies the
 * list into an owned field, hides every tile and binds pictures to tiles in order. A tap or praise
 * on a tile becomes its index, the screen bounds of all shown tiles and the owned list, which are
 * handed to the OnItemClickListener.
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
import com.dradenix.newliveview.R;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Only layout nine images
 */
public class ImageLayoutFixedView extends RelativeLayout {
    /**
     * When true, the item_width attribute is ignored and itemWidth is recomputed from the screen
     * width on each refresh.
     */
    private boolean fitItems;
    /**
     * 图片边长
     */
    private int itemWidth;
    /**
     * 图片间隔
     */
    private int itemMargin;
    /**
     * Tiles in display order: picture i goes to praiseView i, and the click index comes from
     * matching the tapped view against these fields.
     */
    private PraiseImageView praiseView0;
    private PraiseImageView praiseView1;
    private PraiseImageView praiseView2;
    private PraiseImageView praiseView3;
    private PraiseImageView praiseView4;
    private PraiseImageView praiseView5;
    private PraiseImageView praiseView6;
    private PraiseImageView praiseView7;
    private PraiseImageView praiseView8;
    /**
     * Owned copy of the last accepted list. It is the same instance passed to the listener, and
     * the next accepted refresh clears and refills it.
     */
    private ArrayList<IPicture> pictures = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    /**
     * Read from attributes in the constructor and applied to every tile in onFinishInflate. No
     * method here changes it later.
     */
    private boolean showPraiseArea;
    /**
     * One listener shared by all nine tiles. A plain image tap reports showVoteTag false, and a
     * praise tap reports true.
     */
    private PraiseImageView.OnImageClickListener imageClickListener = new PraiseImageView.OnImageClickListener() {
        @Override
        public void onImageClick(View target) {
            dispatchClick(target, false);
        }

        @Override
        public void onImagePraise(View target) {
            dispatchClick(target, true);
        }
    };

    public ImageLayoutFixedView(Context context) {
        this(context, null);
    }

    /**
     * Inflates the children, then reads the attributes. itemMargin and showPraiseArea must be set
     * here because onFinishInflate, which runs after the constructor, uses them.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        View.inflate(context, R.layout.view_imagelayout, this);
        final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ImageLayoutView);
        final int itemMarginId = attributes.getResourceId(R.styleable.ImageLayoutView_item_margin, 0);
        // Dimensions are read as resource references. When the attribute is absent the id is 0 and
        // the default is used: 5 dp for the gap, or 78 dp for the side below.
        itemMargin = itemMarginId > 0 ? getResources().getDimensionPixelOffset(itemMarginId) : DeviceTool.dp2px(5);
        fitItems = attributes.getBoolean(R.styleable.ImageLayoutView_item_fit, false);
        final int itemWidthId = attributes.getResourceId(R.styleable.ImageLayoutView_item_width, 0);
        // With item_fit on, the side stays 0 until refresh computes it.
        if (!fitItems) {
            itemWidth = itemWidthId > 0 ? getResources().getDimensionPixelOffset(itemWidthId) : DeviceTool.dp2px(78);
        }
        showPraiseArea = attributes.getBoolean(R.styleable.ImageLayoutView_item_show_praise_area, false);
        // The TypedArray is recycled after the last read and must not be used afterwards.
        attributes.recycle();
    }

    public ImageLayoutFixedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageLayoutFixedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    /**
     * Runs on every refresh, so tiles from a longer previous list disappear before new ones are
     * shown.
     */
    private void hideAllItems() {
        praiseView0.setVisibility(GONE);
        praiseView1.setVisibility(GONE);
        praiseView2.setVisibility(GONE);
        praiseView3.setVisibility(GONE);
        praiseView4.setVisibility(GONE);
        praiseView5.setVisibility(GONE);
        praiseView6.setVisibility(GONE);
        praiseView7.setVisibility(GONE);
        praiseView8.setVisibility(GONE);
    }

    /**
     * If any of the nine ids is missing, the method returns before praise visibility, listeners
     * and margins are applied, and all of that stays unset.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        praiseView0 = findViewById(R.id.iv0);
        praiseView1 = findViewById(R.id.iv1);
        praiseView2 = findViewById(R.id.iv2);
        praiseView3 = findViewById(R.id.iv3);
        praiseView4 = findViewById(R.id.iv4);
        praiseView5 = findViewById(R.id.iv5);
        praiseView6 = findViewById(R.id.iv6);
        praiseView7 = findViewById(R.id.iv7);
        praiseView8 = findViewById(R.id.iv8);

        if (praiseView0 == null || praiseView1 == null || praiseView2 == null || praiseView3 == null
                || praiseView4 == null || praiseView5 == null || praiseView6 == null || praiseView7 == null
                || praiseView8 == null) {
            return;
        }
        praiseView0.showPraiseArea(showPraiseArea);
        praiseView1.showPraiseArea(showPraiseArea);
        praiseView2.showPraiseArea(showPraiseArea);
        praiseView3.showPraiseArea(showPraiseArea);
        praiseView4.showPraiseArea(showPraiseArea);
        praiseView5.showPraiseArea(showPraiseArea);
        praiseView6.showPraiseArea(showPraiseArea);
        praiseView7.showPraiseArea(showPraiseArea);
        praiseView8.showPraiseArea(showPraiseArea);
        praiseView0.setOnImageClickListener(imageClickListener);
        praiseView1.setOnImageClickListener(imageClickListener);
        praiseView2.setOnImageClickListener(imageClickListener);
        praiseView3.setOnImageClickListener(imageClickListener);
        praiseView4.setOnImageClickListener(imageClickListener);
        praiseView5.setOnImageClickListener(imageClickListener);
        praiseView6.setOnImageClickListener(imageClickListener);
        praiseView7.setOnImageClickListener(imageClickListener);
        praiseView8.setOnImageClickListener(imageClickListener);

        // Views 1, 4 and 7 get a gap on both sides, and views 3 and 6 get a top gap. That gives
        // two gaps across each row of three, which is what the fitted width formula subtracts.
        RelativeLayout.LayoutParams rlp1 = (RelativeLayout.LayoutParams) praiseView1.getLayoutParams();
        rlp1.rightMargin = rlp1.leftMargin = itemMargin;

        RelativeLayout.LayoutParams lp4 = (RelativeLayout.LayoutParams) praiseView4.getLayoutParams();
        lp4.rightMargin = lp4.leftMargin = itemMargin;

        RelativeLayout.LayoutParams lp7 = (RelativeLayout.LayoutParams) praiseView7.getLayoutParams();
        lp7.rightMargin = lp7.leftMargin = itemMargin;

        ((RelativeLayout.LayoutParams) praiseView3.getLayoutParams()).topMargin = itemMargin;

        ((RelativeLayout.LayoutParams) praiseView6.getLayoutParams()).topMargin = itemMargin;

    }

    /**
     * Unlike a trimming approach, a list of more than nine entries shows nothing: the tiles are
     * hidden and the stored list is left as it was.
     */
    public void refresh(List<IPicture> pictures) {
        //如果自适应宽度，按屏幕宽度计算边长
        if (fitItems) {
            // Side is the inner width minus two gaps, split three ways. A 1080 px screen with no
            // padding and a 15 px gap gives (1080-30)/3 = 350 px.
            itemWidth = (DeviceTool.getScreenWidth() - getPaddingLeft() - getPaddingRight() - itemMargin * 2) / 3;
        }
        hideAllItems();
        if (pictures == null || pictures.size() == 0 || pictures.size() > 9) {
            return;
        }
        // Copied so that later changes to the caller's list do not shift the indices dispatchClick
        // reports.
        this.pictures.clear();
        this.pictures.addAll(pictures);
        bindPictures(this.pictures);
    }

    /**
     * Takes dp and stores px. The value only reaches the tiles at the next refresh, and that
     * refresh overwrites it when fitItems is on.
     */
    public void setItemWidth(int width) {
        this.itemWidth = DeviceTool.dp2px(width);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Binds picture i to tile i for each i below size. refresh keeps size between 1 and 9, and
     * tiles beyond it stay hidden.
     */
    private void bindPictures(List<IPicture> pictures) {
        int size = pictures.size();
        if (size == 1) {
            bindPicture(praiseView0, pictures.get(0));
        } else if (size == 2) {
            bindPicture(praiseView0, pictures.get(0));
            bindPicture(praiseView1, pictures.get(1));
        } else if (size == 3) {
            bindPicture(praiseView0, pictures.get(0));
            bindPicture(praiseView1, pictures.get(1));
            bindPicture(praiseView2, pictures.get(2));
        } else if (size == 4) {
            bindPicture(praiseView0, pictures.get(0));
            bindPicture(praiseView1, pictures.get(1));
            bindPicture(praiseView2, pictures.get(2));
            bindPicture(praiseView3, pictures.get(3));
        } else if (size == 5) {
            bindPicture(praiseView0, pictures.get(0));
            bindPicture(praiseView1, pictures.get(1));
            bindPicture(praiseView2, pictures.get(2));
            bindPicture(praiseView3, pictures.get(3));
            bindPicture(praiseView4, pictures.get(4));
        } else if (size == 6) {
            bindPicture(praiseView0, pictures.get(0));
            bindPicture(praiseView1, pictures.get(1));
            bindPicture(praiseView2, pictures.get(2));
            bindPicture(praiseView3, pictures.get(3));
            bindPicture(praiseView4, pictures.get(4));
            bindPicture(praiseView5, pictures.get(5));
        } else if (size == 7) {
            bindPicture(praiseView0, pictures.get(0));
            bindPicture(praiseView1, pictures.get(1));
            bindPicture(praiseView2, pictures.get(2));
            bindPicture(praiseView3, pictures.get(3));
            bindPicture(praiseView4, pictures.get(4));
            bindPicture(praiseView5, pictures.get(5));
            bindPicture(praiseView6, pictures.get(6));
        } else if (size == 8) {
            bindPicture(praiseView0, pictures.get(0));
            bindPicture(praiseView1, pictures.get(1));
            bindPicture(praiseView2, pictures.get(2));
            bindPicture(praiseView3, pictures.get(3));
            bindPicture(praiseView4, pictures.get(4));
            bindPicture(praiseView5, pictures.get(5));
            bindPicture(praiseView6, pictures.get(6));
            bindPicture(praiseView7, pictures.get(7));
        } else if (size == 9) {
            bindPicture(praiseView0, pictures.get(0));
            bindPicture(praiseView1, pictures.get(1));
            bindPicture(praiseView2, pictures.get(2));
            bindPicture(praiseView3, pictures.get(3));
            bindPicture(praiseView4, pictures.get(4));
            bindPicture(praiseView5, pictures.get(5));
            bindPicture(praiseView6, pictures.get(6));
            bindPicture(praiseView7, pictures.get(7));
            bindPicture(praiseView8, pictures.get(8));
        }
    }

    /**
     * Shows the tile, sets its delete and hot-icon states from the picture, and makes it a square
     * of side itemWidth.
     */
    private void bindPicture(PraiseImageView imageView, final IPicture picture) {
        imageView.setVisibility(VISIBLE);
        imageView.showDeleteState(picture.isDelete());
        imageView.showHotPicIcon(picture.showHotIcon());
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        lp.height = lp.width = itemWidth;
        // The bitmap is decoded at tile size and center-cropped to fill the square. RGB_565 uses 2
        // bytes per pixel with no alpha, so a 350 px tile takes 350*350*2 = 245,000 bytes. The
        // same default drawable shows while loading and on failure.
        Picasso.get().load(picture.url()).resize(lp.width, lp.height).config(Bitmap.Config.RGB_565).centerCrop().
                error(ImageUtils.getDefaultDrawableRes()).placeholder(ImageUtils.getDefaultDrawableRes()).into(imageView);
    }

    /**
     * Does nothing without a listener. The index comes from comparing the target with each tile
     * field. The rects are measured at click time, so they reflect where the tiles are on screen
     * at that moment.
     */
    private void dispatchClick(View target, boolean showVoteTag) {
        if (itemClickListener == null) {
            return;
        }
        ArrayList<Rect> rects = getItemRects();
        if (target.equals(praiseView0)) {
            itemClickListener.onItemClick(target, pictures, rects, 0, showVoteTag);
        } else if (target.equals(praiseView1)) {
            itemClickListener.onItemClick(target, pictures, rects, 1, showVoteTag);
        } else if (target.equals(praiseView2)) {
            itemClickListener.onItemClick(target, pictures, rects, 2, showVoteTag);
        } else if (target.equals(praiseView3)) {
            itemClickListener.onItemClick(target, pictures, rects, 3, showVoteTag);
        } else if (target.equals(praiseView4)) {
            itemClickListener.onItemClick(target, pictures, rects, 4, showVoteTag);
        } else if (target.equals(praiseView5)) {
            itemClickListener.onItemClick(target, pictures, rects, 5, showVoteTag);
        } else if (target.equals(praiseView6)) {
            itemClickListener.onItemClick(target, pictures, rects, 6, showVoteTag);
        } else if (target.equals(praiseView7)) {
            itemClickListener.onItemClick(target, pictures, rects, 7, showVoteTag);
        } else if (target.equals(praiseView8)) {
            itemClickListener.onItemClick(target, pictures, rects, 8, showVoteTag);
        }
    }

    /**
     * Returns one rect per stored picture in tile order, so rect i matches picture i and the click
     * position. An empty stored list gives an empty result.
     */
    private ArrayList<Rect> getItemRects() {
        ArrayList<Rect> positions = new ArrayList<>();
        int size = pictures.size();
        if (size == 1) {
            addItemRect(praiseView0, positions);
        } else if (size == 2) {
            addItemRect(praiseView0, positions);
            addItemRect(praiseView1, positions);
        } else if (size == 3) {
            addItemRect(praiseView0, positions);
            addItemRect(praiseView1, positions);
            addItemRect(praiseView2, positions);
        } else if (size == 4) {
            addItemRect(praiseView0, positions);
            addItemRect(praiseView1, positions);
            addItemRect(praiseView2, positions);
            addItemRect(praiseView3, positions);
        } else if (size == 5) {
            addItemRect(praiseView0, positions);
            addItemRect(praiseView1, positions);
            addItemRect(praiseView2, positions);
            addItemRect(praiseView3, positions);
            addItemRect(praiseView4, positions);
        } else if (size == 6) {
            addItemRect(praiseView0, positions);
            addItemRect(praiseView1, positions);
            addItemRect(praiseView2, positions);
            addItemRect(praiseView3, positions);
            addItemRect(praiseView4, positions);
            addItemRect(praiseView5, positions);
        } else if (size == 7) {
            addItemRect(praiseView0, positions);
            addItemRect(praiseView1, positions);
            addItemRect(praiseView2, positions);
            addItemRect(praiseView3, positions);
            addItemRect(praiseView4, positions);
            addItemRect(praiseView5, positions);
            addItemRect(praiseView6, positions);
        } else if (size == 8) {
            addItemRect(praiseView0, positions);
            addItemRect(praiseView1, positions);
            addItemRect(praiseView2, positions);
            addItemRect(praiseView3, positions);
            addItemRect(praiseView4, positions);
            addItemRect(praiseView5, positions);
            addItemRect(praiseView6, positions);
            addItemRect(praiseView7, positions);
        } else if (size == 9) {
            addItemRect(praiseView0, positions);
            addItemRect(praiseView1, positions);
            addItemRect(praiseView2, positions);
            addItemRect(praiseView3, positions);
            addItemRect(praiseView4, positions);
            addItemRect(praiseView5, positions);
            addItemRect(praiseView6, positions);
            addItemRect(praiseView7, positions);
            addItemRect(praiseView8, positions);
        }
        return positions;
    }

    /**
     * Bounds are screen coordinates from getLocationOnScreen plus the view's current size. A 350
     * px tile at (45, 600) gives left 45, top 600, right 395, bottom 950.
     */
    private void addItemRect(View itemView, ArrayList<Rect> positions) {
        int[] location = new int[2];
        itemView.getLocationOnScreen(location);

        Rect rect = new Rect();
        rect.left = location[0];
        rect.top = location[1];
        rect.right = location[0] + itemView.getWidth();
        rect.bottom = location[1] + itemView.getHeight();

        positions.add(rect);
    }

    /**
     * picturesUrl is this view's own stored list. itemRects holds the screen bounds of each shown
     * tile in the same order. position is the tapped index, and showVoteTag is true only for a
     * praise tap.
     */
    public interface OnItemClickListener {
        void onItemClick(View imageView, ArrayList<IPicture> picturesUrl, ArrayList<Rect> itemRects, int position, boolean showVoteTag);
    }
}
