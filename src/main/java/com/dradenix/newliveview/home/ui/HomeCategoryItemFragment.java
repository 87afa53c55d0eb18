/*
 * Shows a category's pictures or videos as a fixed grid of ShadeImageView tiles, plus a final
 * "view more" tile, and opens the detail, video or category screen that matches the tapped tile.
 * One of the refreshData overloads stores the category id, title, paging cursor and item lists.
 * loadData then binds each list entry to the tile with the same index, or binds the merged list
 * when the id is -1. The id also picks the behaviour: 20 is the video tab, -1 is the mixed tab
 * with up to three extra video entries placed first, and any other value is a plain picture
 * category. Lifecycle callbacks start and stop frame animations on the tiles. A connectivity
 * receiver and an EventBus subscription keep the wifi flag and the praise counts current until
 * onDestroy.
 */
package com.dradenix.newliveview.home.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.dradenix.base.MJFragment;
import com.dradenix.http.snsforum.entity.IPicture;
import com.dradenix.http.snsforum.entity.ThumbPictureItem;
import com.dradenix.http.videotab.entity.VideoListResult;
import com.dradenix.http.videotab.entity.VideoPraiseEvent;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.category.CategoryWaterFallActivity;
import com.dradenix.newliveview.category.HotRecommendActivity;
import com.dradenix.newliveview.detail.PictureDetailActivity;
import com.dradenix.newliveview.home.presenter.CategoryVideoAnimationPresenter;
import com.dradenix.newliveview.home.view.ShadeImageView;
import com.dradenix.router.MJRouter;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Layout is chosen in onCreateView from the low-end flag. Low-end devices get a two-column layout
 * with tiles 0 to 7, and the others get three columns with tiles 0 to 8. Views exist only after
 * onActivityCreated, so refreshData checks categoryImage0 before binding.
 */
public class HomeCategoryItemFragment extends MJFragment implements View.OnClickListener {

    public static final String TAG = "HomeCategoryItemFragment";
    private View rootView;
    private List<IPicture> pictures;
    /**
     * Holds at most three entries after the five-argument refreshData trims it; these are shown
     * ahead of pictures on the mixed tab.
     */
    private List<IPicture> extraPictures;
    /**
     * Rebuilt on each five-argument refresh as extraPictures followed by pictures, so tile index i
     * maps to merged position i.
     */
    private List<IPicture> mergedPictures;
    private long categoryId;
    private CategoryVideoAnimationPresenter animationPresenter;
    private String categoryTitle;
    private int itemWidth;
    private int itemHeight;
    /**
     * Set to 1 while netChangeReceiver is registered with the application context and 0 otherwise,
     * so registration and unregistration each happen at most once.
     */
    private int receiverRegistered = 0;
    private NetChangeReceiver netChangeReceiver;
    private ShadeImageView categoryImage0;
    private ShadeImageView categoryImage1;
    private ShadeImageView categoryImage2;
    private ShadeImageView categoryImage3;
    private ShadeImageView categoryImage4;
    private ShadeImageView categoryImage5;
    private ShadeImageView categoryImage6;
    private ShadeImageView categoryImage7;
    private boolean autoPlayGif;
    private ShadeImageView categoryImage8;
    //是否低端机
    private boolean lowEndDevice = false;
    //是否是wifi连接
    private boolean wifiConnected;
    //播放按钮蒙板Bitmap
    private Bitmap playerSignBitmap;
    /**
     * Set by toggleAnimation and read by NetChangeReceiver to decide whether a switch to wifi
     * reloads the animated previews.
     */
    private boolean animationEnabled;
    /**
     * Passed unchanged to the video player with the list, under extra_data_pagecursor.
     */
    private String pageCursor;

    /**
     * Registered for connectivity changes by registerNetReceiver, so it runs on every network
     * change while registered.
     */
    public class NetChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Re-reads the connection type on each broadcast; later bindPicture and showGif calls
            // use this flag.
            wifiConnected = DeviceTool.isWifi();
            if (wifiConnected && animationEnabled) {
                loadGifs();
            }
        }
    }

    /**
     * Looks up the tiles and gives each one the computed size, an index tag read by onClick, and
     * this fragment as its click listener. The "more" FrameLayout takes the slot after the last
     * sized tile (7 on low-end devices, 8 otherwise). That slot's ShadeImageView receives only its
     * index tag here.
     */
    private void initView() {
        categoryImage0 = (ShadeImageView) rootView.findViewById(R.id.iv0);
        categoryImage1 = (ShadeImageView) rootView.findViewById(R.id.iv1);
        categoryImage2 = (ShadeImageView) rootView.findViewById(R.id.iv2);
        categoryImage3 = (ShadeImageView) rootView.findViewById(R.id.iv3);
        categoryImage4 = (ShadeImageView) rootView.findViewById(R.id.iv4);
        categoryImage5 = (ShadeImageView) rootView.findViewById(R.id.iv5);
        categoryImage6 = (ShadeImageView) rootView.findViewById(R.id.iv6);
        categoryImage7 = (ShadeImageView) rootView.findViewById(R.id.iv7);
        if (!lowEndDevice) {
            categoryImage8 = (ShadeImageView) rootView.findViewById(R.id.iv8);
        }
        FrameLayout lastItem = (FrameLayout) rootView.findViewById(R.id.fl_last_item);
        setItemLayout(categoryImage0, 0);
        setItemLayout(categoryImage1, 1);
        setItemLayout(categoryImage2, 2);
        setItemLayout(categoryImage3, 3);
        setItemLayout(categoryImage4, 4);
        setItemLayout(categoryImage5, 5);
        setItemLayout(categoryImage6, 6);
        if (!lowEndDevice) {
            setItemLayout(categoryImage7, 7);
            setItemLayout(lastItem, 8);
            categoryImage8.setTag(8);
        } else {
            setItemLayout(lastItem, 7);
            categoryImage7.setTag(7);
        }

    }

    /**
     * Compares the category id with -1. The mixed tab binds mergedPictures, so extras occupy tiles
     * 0 to 2; every other category binds pictures directly.
     */
    private void loadData() {
        if (categoryId + 1 == 0) {
            //首页，图片视频混合模式
            bindPictures(mergedPictures);
        } else {
            bindPictures(pictures);
        }
    }

    public static HomeCategoryItemFragment newInstance() {
        return new HomeCategoryItemFragment();
    }

    /**
     * True only for category id 20. The click, praise and animation code for this tab treats
     * pictures as a list of VideoListResult.VideoItem.
     */
    public boolean isVideoTab() {
        return categoryId - 20 == 0;
    }

    /**
     * 网络变化绑定gif图片
     */
    public void loadGifByNetworkChange(List<IPicture> pictures, ShadeImageView imageView, int position) {
        // A position beyond the list leaves picture null, so short lists just skip the remaining
        // tiles.
        IPicture picture = null;
        if (pictures.size() > position) {
            picture = pictures.get(position);
        }
        if (picture != null && isVideoSlot(imageView, picture)) {
            String spiritUrl = picture.spriteUrl();
            if (!TextUtils.isEmpty(spiritUrl)) {
                // Passes an empty image URL, a default resource of 0 and picLoad true, so the
                // presenter receives only the sprite and the video size for an already bound tile.
                showGif(imageView, spiritUrl, "", 0, wifiConnected, true, picture.videoWidth(), picture.videoHeight());
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Tile width is the screen width minus two side margins and the gaps between columns,
        // divided by the column count. For example, with a 1080 px screen, 45 px margins and a 14
        // px gap, three columns give (1080 - 90 - 28) / 3 = 320 px. The height is 320 * 168 / 112
        // = 480 px.
        int screenWidth = DeviceTool.getScreenWidth();
        if (lowEndDevice) {
            itemWidth = (screenWidth - DeviceTool.getResources().getDimensionPixelSize(R.dimen._15dp) * 2 - DeviceTool.dp2px
                    (4.5f)) / 2;
            itemHeight = (int) (itemWidth * (168.0f / 112.0f));
        } else {
            itemWidth = (screenWidth - DeviceTool.getResources().getDimensionPixelSize(R.dimen._15dp) * 2 - DeviceTool.dp2px
                    (4.5f) * 2) / 3;
            itemHeight = (int) (itemWidth * (168.0f / 112.0f));
        }
        // Sizes must be computed before initView, which writes them into each tile's layout
        // params. loadData then binds the data stored by any refreshData call made before the
        // views existed.
        initView();
        loadData();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {
        if (!Utils.canClick()) {
            return;
        }
        if (v instanceof ImageView) {
            // The tag is the slot index set by initView; on the mixed tab it counts extras first,
            // then pictures.
            int index = (int) v.getTag();
            // The bound lists may be shorter than the grid, so a tap on an empty tile is ignored
            // when its index is not below the combined list length.
            int length = (pictures == null ? 0 : pictures.size()) + (extraPictures == null ? 0 : extraPictures.size());
            if (length <= index) {
                return;
            }
            if (isVideoTab()) {
                // Sends the whole video list with the tapped index, so the player can start at
                // that item and move to its neighbours.
                ArrayList<VideoListResult.VideoItem> videoItems = toVideoItems(pictures);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("extra_data_video_list", videoItems);
                bundle.putInt("extra_data_position", index);
                bundle.putString("extra_data_pagecursor", pageCursor);
                MJRouter.getInstance().build("video/videoWatch").withBundle(bundle).start();
                v.getTag(R.id.id_tag);
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_DISCOVERY_PICTUREVIDEO_CK, "" +
                        categoryId);
            } else if (isExtraTab()) {
                // bindPicture stores the bound item under id_data, and its type decides whether
                // the tile opens the video player or the picture viewer.
                Object data = v.getTag(R.id.id_data);
                if (data instanceof VideoListResult.VideoItem) {
                    // Extras come first in the merged order, so the raw index is already a
                    // position within extraPictures.
                    ArrayList<VideoListResult.VideoItem> videoItems = toVideoItems(extraPictures);
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("extra_data_video_list", videoItems);
                    bundle.putInt("extra_data_position", index);
                    bundle.putString("extra_data_pagecursor", pageCursor);
                    MJRouter.getInstance().build("video/videoWatch").withBundle(bundle).start();
                    v.getTag(R.id.id_tag);
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_DISCOVERY_PICTUREPIC_CK, "" +
                            categoryId);
                } else {
                    // Subtracts the number of extras to turn the merged index into a position in
                    // pictures. For example, with 3 extras, tile 5 opens picture 2.
                    openPictureDetail(v, index - (extraPictures == null ? 0 : extraPictures.size()), toThumbItems
                            (pictures));
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_DISCOVERY_PICTUREPIC_CK, "" +
                            categoryId);
                }
            } else {
                openPictureDetail(v, index, toThumbItems(pictures));
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_DISCOVERY_PICTUREPIC_CK, "" +
                        categoryId);
            }
        } else { // view more
            if (isVideoTab()) {
                MJRouter.getInstance().build("video/videoRoot").start();
            } else {
                openCategory(categoryId, categoryTitle);
            }
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_DISCOVERY_PICTUREMORE_CK, categoryId +
                    "");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for praise events here and unregistered in onDestroy, so events are received
        // for the whole fragment lifetime, not just while it is visible.
        EventBus.getDefault().register(this);
        // Read before onCreateView, which picks the layout from it. Every later method that checks
        // this flag relies on the same value.
        lowEndDevice = DeviceTool.isLowEndDevice();
        autoPlayGif = false;
        wifiConnected = DeviceTool.isWifi();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        rootView = inflater.inflate(lowEndDevice ? R.layout.frament_home_category_item_lower_device : R.layout
                .frament_home_category_item, container, false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        unregisterNetReceiver();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops tile frame animations while the fragment is paused; onResume restarts them.
        setAnimating(false);
    }

    /**
     * Keeps the bound items in step with likes made elsewhere. Each item whose video id matches
     * gets its count raised by one and is marked as praised. The loops cast every entry to
     * VideoItem, so on these tabs the lists must hold only video items.
     */
    @Subscribe
    public void onPraiseEvent(VideoPraiseEvent event) {
        if (event == null) {
            return;
        }
        if (isVideoTab()) {
            if (pictures != null) {
                for (int i = 0, length = pictures.size(); i < length; i++) {
                    VideoListResult.VideoItem videoItem = (VideoListResult.VideoItem) pictures.get(i);
                    if (event.videoId - videoItem.video_id == 0) {
                        videoItem.praise_num++;
                        videoItem.is_praise = true;
                    }
                }
            }
        } else if (isExtraTab()) {
            if (extraPictures != null) {
                for (int i = 0, length = extraPictures.size(); i < length; i++) {
                    VideoListResult.VideoItem videoItem = (VideoListResult.VideoItem) extraPictures.get(i);
                    if (event.videoId - videoItem.video_id == 0) {
                        videoItem.praise_num++;
                        videoItem.is_praise = true;
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setAnimating(true);
    }

    /**
     * Stores new data and rebinds when the views exist. Unlike the other overloads, it refreshes
     * neither the wifi flag nor the presenter or the network receiver.
     */
    public void refreshData(long categoryId, String categoryTitle, Object items) {
        this.categoryId = categoryId;
        this.categoryTitle = categoryTitle;
        pictures = (List<IPicture>) items;
        if (categoryImage0 != null) {
            loadData();
        }
    }

    /**
     * 切换动画开关
     */
    public void toggleAnimation(boolean enabled) {
        animationEnabled = enabled;
        if (enabled) {
            setAnimating(true);
        } else {
            setAnimating(false);
        }
    }

    /**
     * True only for category id -1, the mixed tab that combines extras and pictures.
     */
    private boolean isExtraTab() {
        return categoryId + 1 == 0;
    }

    /**
     * Binds a fixed number of tiles, eight on low-end devices and nine otherwise. A null list
     * resets every tile to the default drawable instead of leaving old images in place.
     */
    private void bindPictures(List<IPicture> items) {
        if (items != null) {
            bindPicture(items, categoryImage0, 0);
            bindPicture(items, categoryImage1, 1);
            bindPicture(items, categoryImage2, 2);
            bindPicture(items, categoryImage3, 3);
            bindPicture(items, categoryImage4, 4);
            bindPicture(items, categoryImage5, 5);
            bindPicture(items, categoryImage6, 6);
            bindPicture(items, categoryImage7, 7);
            if (!lowEndDevice) {
                bindPicture(items, categoryImage8, 8);
            }
        } else {
            setDefaultImage(categoryImage0);
            setDefaultImage(categoryImage1);
            setDefaultImage(categoryImage2);
            setDefaultImage(categoryImage3);
            setDefaultImage(categoryImage4);
            setDefaultImage(categoryImage5);
            setDefaultImage(categoryImage6);
            setDefaultImage(categoryImage7);
            if (!lowEndDevice) {
                setDefaultImage(categoryImage8);
            }
        }
    }

    private void registerNetReceiver() {
        if (receiverRegistered != 0) {
            return;
        }
        if (netChangeReceiver == null) {
            netChangeReceiver = new NetChangeReceiver();
        }
        IntentFilter mFilter = new IntentFilter();
        // Listens for the platform connectivity-change broadcast. The flag is set before
        // registering, so a second call returns early.
        mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        receiverRegistered = 1;
        // Uses the application context, so the registration outlives the activity and must be
        // undone by unregisterNetReceiver in onDestroy.
        AppDelegate.getAppContext().registerReceiver(netChangeReceiver, mFilter);
    }

    private void unregisterNetReceiver() {
        if (netChangeReceiver == null) {
            return;
        }
        if (receiverRegistered == 0) {
            return;
        }
        AppDelegate.getAppContext().unregisterReceiver(netChangeReceiver);
        receiverRegistered = 0;
    }


    /**
     * Only the video and mixed tabs get an animation presenter; without one, showGif does nothing.
     */
    private void initPresenter() {
        if (isVideoTab() || isExtraTab()) {
            animationPresenter = CategoryVideoAnimationPresenter.getInstance(getActivity());
        }
    }

    private ArrayList<VideoListResult.VideoItem> toVideoItems(List<IPicture> pictures) {
        ArrayList<VideoListResult.VideoItem> videoItems = new ArrayList<>();
        // The raw cast means each element is cast to VideoItem only as the loop reads it, so any
        // element of another type stops the copy with an exception.
        for (VideoListResult.VideoItem videoItem : (List<VideoListResult.VideoItem>) (List) pictures) {
            videoItems.add(videoItem);
        }
        return videoItems;
    }

    private void setDefaultImage(ImageView imageView) {
        if (imageView != null) {
            imageView.setImageResource(ImageUtils.getDefaultDrawableRes());
        }
    }

    /**
     * The view's parent must be a RelativeLayout, since the params are cast to that type. The
     * params are changed in place without a later setLayoutParams call.
     */
    private void setItemLayout(View view, int tag) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.width = itemWidth;
        params.height = itemHeight;
        view.setTag(tag);
        view.setOnClickListener(this);
    }

    /**
     * Also refreshes the wifi flag, creates the presenter for video or mixed tabs and registers
     * the network receiver. Calling it repeatedly is allowed because registration is guarded.
     */
    public void refreshData(long categoryId, String categoryTitle, Object items, String pagerCursor) {
        wifiConnected = DeviceTool.isWifi();
        this.categoryId = categoryId;
        this.pageCursor = pagerCursor;
        this.categoryTitle = categoryTitle;
        pictures = (List<IPicture>) items;
        if (categoryImage0 != null) {
            loadData();
        }
        initPresenter();
        registerNetReceiver();
    }

    /**
     * Loads one tile from the item at its index, or shows the default drawable when the list is
     * too short. Returns when the fragment is detached or the tile does not exist in the current
     * layout. The id_tag tag holds the item id, or an empty string.
     */
    private void bindPicture(List<IPicture> pictures, ShadeImageView imageView, int position) {
        if (!isAdded()) {
            return;
        }
        if (imageView == null) {
            return;
        }
        IPicture picture = null;
        if (pictures.size() > position) {
            picture = pictures.get(position);
        }
        String tagTwo = "";
        if (picture != null) {
            tagTwo = "" + picture.id();
        }
        imageView.setTag(R.id.id_tag, tagTwo);
        String url = picture == null ? "" : picture.url();
        int defaultRes = ImageUtils.getDefaultDrawableRes();
        if (picture == null) {
            imageView.setImageResource(defaultRes);
            // isVideoSlot returns false for a null picture, so an empty tile never shows the play
            // sign.
            if (isVideoSlot(imageView, picture)) {
                // Decoded once and reused for every video tile and every later rebind.
                if (playerSignBitmap == null) {
                    playerSignBitmap = BitmapFactory.decodeResource(DeviceTool.getResources(),
                            R.drawable.ic_home_category_video_player);
                }
                imageView.showShadeAndVideoPlayerSign(playerSignBitmap);
                imageView.invalidate();
            }
        } else {
            if (lowEndDevice) {
                // On low-end devices id_data is set for every category; otherwise it is set only
                // on the video and mixed tabs.
                imageView.setTag(R.id.id_data, picture);
                ImageUtils.loadImage(AppDelegate.getAppContext(), url, imageView, itemWidth, itemHeight, defaultRes);
                if (isVideoSlot(imageView, picture)) {
                    if (playerSignBitmap == null) {
                        playerSignBitmap = BitmapFactory.decodeResource(DeviceTool.getResources(), R.drawable
                                .ic_home_category_video_player);
                    }
                    imageView.showShadeAndVideoPlayerSign(playerSignBitmap);
                    imageView.invalidate();
                }
            } else {
                if (isExtraTab() || isVideoTab()) {
                    imageView.setTag(R.id.id_data, picture);
                    if (isVideoSlot(imageView, picture)) {
                        String spiritUrl = picture.spriteUrl();
                        // The animated sprite is used only when a sprite URL exists and
                        // autoPlayGif is on; otherwise the static thumbnail is loaded at tile
                        // size.
                        if (!TextUtils.isEmpty(spiritUrl) && autoPlayGif) {
                            imageView.setImageResource(defaultRes);
                            showGif(imageView, spiritUrl, url, defaultRes, wifiConnected, false, picture.videoWidth(),
                                    picture.videoHeight());
                        } else {
                            ImageUtils.loadImage(AppDelegate.getAppContext(), url, imageView, itemWidth, itemHeight,
                                    defaultRes);
                        }
                        if (playerSignBitmap == null) {
                            playerSignBitmap = BitmapFactory.decodeResource(DeviceTool.getResources(), R.drawable
                                    .ic_home_category_video_player);
                        }
                        // Every video tile gets the shade and play sign overlay, whichever image
                        // source was used.
                        imageView.showShadeAndVideoPlayerSign(playerSignBitmap);
                        imageView.invalidate();
                    } else {
                        ImageUtils.loadImage(AppDelegate.getAppContext(), url, imageView, itemWidth, itemHeight,
                                defaultRes);
                    }
                } else {
                    ImageUtils.loadImage(AppDelegate.getAppContext(), url, imageView, itemWidth, itemHeight, defaultRes);
                }
            }
        }
    }


    /**
     * Trims the extras to their first three entries, which fill tiles 0 to 2 of the mixed tab.
     * Then it builds mergedPictures as extras followed by pictures. For example, 5 extras and 6
     * pictures give a merged list of 3 + 6 = 9.
     */
    public void refreshData(long categoryId, String categoryTitle, Object items, Object extraItems, String
            pageCursor) {
        wifiConnected = DeviceTool.isWifi();
        this.categoryId = categoryId;
        this.pageCursor = pageCursor;
        this.categoryTitle = categoryTitle;
        this.pictures = (List<IPicture>) items;
        this.extraPictures = (List<IPicture>) extraItems;
        if (extraPictures != null && extraPictures.size() > 3) {
            // subList returns a view of the caller's list rather than a copy.
            extraPictures = extraPictures.subList(0, 3);
        }
        this.mergedPictures = new ArrayList<>();
        if (extraPictures != null) {
            mergedPictures.addAll(extraPictures);
        }
        if (pictures != null) {
            mergedPictures.addAll(pictures);
        }
        if (categoryImage0 != null) {
            loadData();
        }
        initPresenter();
        registerNetReceiver();
    }

    private void loadGifs() {
        // Reloads sprites only from pictures, for tiles 0 to 7. It does nothing on low-end devices
        // or while autoPlayGif is off.
        if (pictures == null) {
            return;
        }
        if (lowEndDevice || !autoPlayGif) {
            return;
        }
        loadGifByNetworkChange(pictures, categoryImage0, 0);
        loadGifByNetworkChange(pictures, categoryImage1, 1);
        loadGifByNetworkChange(pictures, categoryImage2, 2);
        loadGifByNetworkChange(pictures, categoryImage3, 3);
        loadGifByNetworkChange(pictures, categoryImage4, 4);
        loadGifByNetworkChange(pictures, categoryImage5, 5);
        loadGifByNetworkChange(pictures, categoryImage6, 6);
        loadGifByNetworkChange(pictures, categoryImage7, 7);
    }

    private void showGif(final ImageView imageView, final String spiritUrl, final String imageUrl, final int
            defaultRes, final boolean wifiConnected, final boolean picLoad, final int videoWidth, final int
                                 videoHeight) {
        if (animationPresenter == null) {
            return;
        }
        // Waits 300 ms before handing the request to the presenter. The tile size used is the one
        // current when the runnable runs.
        imageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                animationPresenter.showGif(imageView, spiritUrl, imageUrl, defaultRes, itemWidth, itemHeight,
                        wifiConnected, picLoad, videoWidth, videoHeight);
            }
        }, 300);
    }

    /**
     * The mixed tab animates only tiles 0 to 2, where its at most three extras sit. The video tab
     * animates tiles 0 to 7, and other categories are left alone.
     */
    private void setAnimating(boolean animating) {
        if (lowEndDevice) {
            return;
        }
        if (isExtraTab()) {
            toggleDrawableAnimation(categoryImage0, animating);
            toggleDrawableAnimation(categoryImage1, animating);
            toggleDrawableAnimation(categoryImage2, animating);
        } else if (isVideoTab()) {
            toggleDrawableAnimation(categoryImage0, animating);
            toggleDrawableAnimation(categoryImage1, animating);
            toggleDrawableAnimation(categoryImage2, animating);
            toggleDrawableAnimation(categoryImage3, animating);
            toggleDrawableAnimation(categoryImage4, animating);
            toggleDrawableAnimation(categoryImage5, animating);
            toggleDrawableAnimation(categoryImage6, animating);
            toggleDrawableAnimation(categoryImage7, animating);
        }
    }

    /**
     * Acts only when the tile currently shows an AnimationDrawable. Checking isRunning first means
     * repeated resume or pause calls don't restart or re-stop a running animation.
     */
    private void toggleDrawableAnimation(ImageView imageView, boolean animating) {
        if (imageView == null) {
            return;
        }
        Drawable drawable = imageView.getDrawable();
        if (drawable == null || !(drawable instanceof AnimationDrawable)) {
            return;
        }
        AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
        if (animating) {
            if (!animationDrawable.isRunning()) {
                animationDrawable.start();
            }
        } else {
            if (animationDrawable.isRunning()) {
                animationDrawable.stop();
            }
        }
    }

    /**
     * On the video tab, every bound tile except the last grid tile counts as a video. On the mixed
     * tab, only VideoItem entries count. All other categories and null items return false.
     */
    private boolean isVideoSlot(ShadeImageView imageView, IPicture picture) {
        if (picture == null) {
            return false;
        }
        if (isVideoTab()) {
            if (lowEndDevice) {
                return !imageView.equals(categoryImage7);
            } else {
                return !imageView.equals(categoryImage8);
            }
        } else if (isExtraTab()) {
            return picture != null && picture instanceof VideoListResult.VideoItem;
        }
        return false;
    }

    private void openCategory(long categoryId, String tag) {
        Class<?> clz;
        // Ids -1 and 22 open the hot-recommend screen; every other id opens the waterfall list.
        if (categoryId == -1L || categoryId == 22L) {
            clz = HotRecommendActivity.class;
        } else {
            clz = CategoryWaterFallActivity.class;
        }
        Intent intent = new Intent(getActivity(), clz);
        Bundle bundle = new Bundle(3);
        bundle.putLong("id_key", categoryId);
        bundle.putString("id_title", tag);
        // Passes the category id, title and a source value of 1 to the opened screen.
        bundle.putInt("key_from_source", 1);
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
    }

    private ArrayList<ThumbPictureItem> toThumbItems(List<IPicture> pictures) {
        ArrayList<ThumbPictureItem> thumbItems = new ArrayList<>();
        boolean lowEnd = lowEndDevice;
        // Sends at most the first 50 items to the viewer. For example, a 70-item list gives 50
        // thumbnails.
        int length = Math.min(pictures.size(), 50);
        for (int i = 0; i < length; i++) {
            IPicture picture = pictures.get(i);
            ThumbPictureItem thumbItem = new ThumbPictureItem();
            thumbItem.id = picture.id();
            thumbItem.url = picture.url();
            thumbItem.width = picture.width();
            thumbItem.height = picture.height();
            thumbItems.add(thumbItem);
        }
        return thumbItems;
    }

    /**
     * The index must point into thumbItems; callers pass the position already adjusted for extras.
     */
    private void openPictureDetail(View view, int index, ArrayList<ThumbPictureItem> thumbItems) {
        Intent intent = new Intent(getActivity(), PictureDetailActivity.class);
        Bundle bundle = new Bundle(5);
        bundle.putParcelableArrayList("extra_data_thumb_picture_list", thumbItems);
        bundle.putInt("extra_data_target_position", index);
        bundle.putLong("extra_data_category_id", categoryId);
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
        // Called right after startActivity, so the new screen slides in using the right-side open
        // animations.
        getActivity().overridePendingTransition(R.anim.activity_open_right_in, R.anim.activity_open_right_out);
    }
}
