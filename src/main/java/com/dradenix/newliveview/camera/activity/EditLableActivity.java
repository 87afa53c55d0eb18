/*
 * Lets the user go through a set of photos, one page each, before moving on. A horizontal
 * RecyclerViewPager shows one EditLableFragment per LiveViewItem, created the first time its page
 * is needed, and a text line under it shows the shooting location of the current page or lets the
 * user pick one. Items and fragments are parallel lists of equal length, and the fragment slots
 * start as null. An ExifAsyncTask runs over the items on an IO thread, and its completion callback
 * reveals the pager and the Next action. Next either starts UploadPhotoActivity or returns the
 * items to the caller, while Back either finishes or reopens the photo picker with the current
 * items.
 */
package com.dradenix.newliveview.camera.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dradenix.camera.PhotoActivity;
import com.dradenix.camera.model.CropOptions;
import com.dradenix.camera.model.GalleryOptions;
import com.dradenix.camera.model.Image;
import com.dradenix.entity.LiveViewItem;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.BaseLiveViewActivity;
import com.dradenix.newliveview.camera.ExifAsyncTask;
import com.dradenix.newliveview.camera.model.PoiItemSimply;
import com.dradenix.newliveview.camera.view.EditLableIndicator;
import com.dradenix.recyclerviewpager.FragmentStatePagerAdapter;
import com.dradenix.recyclerviewpager.RecyclerViewPager;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;

import java.util.ArrayList;

public class EditLableActivity extends BaseLiveViewActivity implements View.OnClickListener {
    /**
     * Intent extra keys. The activity id, name, upload type and open camera type extras are only
     * copied onto the upload intent, and only when they hold a non-default value.
     */
    public static final String EXTRA_DATA_IMAGE = "extra_data_image";
    public static final String EXTRA_DATA_LIVEVIEW_ITEM = "extra_data_liveview_item";
    public static final String EXTRA_DATA_SOURCE = "extra_data_source";
    public static final String EXTRA_DATA_ACTIVITY_ID = "extra_data_activity_id";
    public static final String EXTRA_DATA_ACTIVITY_NAME = "extra_data_activity_name";
    public static final String EXTRA_DATA_UPLOAD_TYPE = "extra_data_upload_type";
    public static final String EXTRA_DATA_OPEN_CAMERA_TYPE = "extra_data_open_camera_type";

    private MJTitleBar titleBar;
    private MJMultipleStatusLayout statusLayout;
    private RecyclerViewPager viewPager;
    private View indicatorLayout;
    private EditLableIndicator indicator;
    private TextView locationText;

    private MyAdapter adapter;

    /**
     * Holds one slot per entry of items, at the same index, and is null until MyAdapter.getItem
     * first builds that page's fragment; getItemCount reads this list's size.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * Pages in display order: LiveViewItems passed in come first, then the converted Images. The
     * whole list is replaced after the picker returns.
     */
    private ArrayList<LiveViewItem> items = new ArrayList<>();

    /**
     * Read from EXTRA_DATA_SOURCE, or -1 when absent; it is reported to statistics and forwarded
     * to the upload screen.
     */
    private int source;
    /**
     * Index of the page whose location is shown; a picked location is written into items at this
     * index.
     */
    private int currentPosition;
    /**
     * Kept so it can be cancelled on destroy or when a new item list replaces the old one.
     */
    private ExifAsyncTask exifTask;

    /**
     * Set in onResume and used by onPause to report the time spent on screen.
     */
    private long resumeTime;

    /**
     * Last picked POI, passed back to the search screen as extra_selected_poi.
     */
    private PoiItemSimply selectedPoi;

    /**
     * Runs when the EXIF task finishes. It reveals the Next action hidden in initEvent, swaps the
     * loading view for the content, and shows the indicator only for two or more pages.
     */
    private void showContent() {
        titleBar.showRightLayout();
        statusLayout.showContentView();
        indicator.setVisibility(items.size() > 1 ? View.VISIBLE : View.GONE);
        // The adapter is attached on the first call only; later calls, after the picker returns a
        // new list, just notify it and the indicator.
        if (viewPager.getAdapter() == null) {
            viewPager.setAdapter(adapter);
            indicator.setViewPager(viewPager);
        } else {
            adapter.notifyDataSetChanged();
            indicator.notifyDataSetChanged();
        }
        // Fills the location text for the current page, which the page change listener otherwise
        // only updates on a change.
        updateLocation(currentPosition);
    }

    /**
     * Slides the title bar up by its own height over 700 ms, and setFillAfter keeps it off screen
     * afterwards. endAction runs and the window switches to full screen only when the slide ends,
     * while the indicator is hidden at once.
     */
    public void hideTitleAndIndicator(final Runnable endAction) {
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -titleBar.getHeight());
        translateAnimation.setDuration(700);
        translateAnimation.setFillAfter(true);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                endAction.run();
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        titleBar.startAnimation(translateAnimation);

        indicatorLayout.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {
        // titleBar must already be set by initView. The task receives the items list, and its
        // callback runs showContent to expose the pager.
        exifTask = new ExifAsyncTask(ThreadPriority.NORMAL, items, titleBar, new Runnable() {
            @Override
            public void run() {
                showContent();
            }
        });
        exifTask.execute(ThreadType.IO_THREAD);
    }

    @Override
    protected void initEvent() {
        titleBar.setTitleText(R.string.edit_lable);
        titleBar.setOnClickBackListener(new MJTitleBar.OnClickBack() {
            @Override
            public void onClick(View view) {
                returnToCamera();
            }
        });
        titleBar.setActionTextColor(0xff4294ea);
        // The Next action stays hidden until EXIF loading finishes.
        titleBar.addAction(new MJTitleBar.ActionText(R.string.next) {
            @Override
            public void performAction(View view) {
                EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_LABEL_CLICK, "1");
                // Only fragments already created hold labels to save; items whose pages were never
                // shown keep the labels they came with.
                for (Fragment fragment : fragments) {
                    if (fragment != null) {
                        ((EditLableFragment) fragment).insertLables();
                    }
                }
                Intent intent = getIntent();
                // A caller that passed existing LiveViewItems gets the edited list back as a
                // result; otherwise the flow goes forward to the upload screen.
                ArrayList<LiveViewItem> liveViewItems = intent == null ? null : intent.<LiveViewItem>getParcelableArrayListExtra(EXTRA_DATA_LIVEVIEW_ITEM);
                if (intent == null || liveViewItems == null) {
                    Intent i = new Intent(view.getContext(), UploadPhotoActivity.class);
                    i.putParcelableArrayListExtra("extra_data", items);

                    // Optional extras are copied only when they differ from their defaults of 0 or
                    // empty.
                    if (intent != null) {
                        long activityId = intent.getLongExtra(EXTRA_DATA_ACTIVITY_ID, 0);
                        if (activityId != 0) {
                            i.putExtra(EXTRA_DATA_ACTIVITY_ID, activityId);
                        }
                        String activityName = intent.getStringExtra(EXTRA_DATA_ACTIVITY_NAME);
                        if (!TextUtils.isEmpty(activityName)) {
                            i.putExtra(EXTRA_DATA_ACTIVITY_NAME, activityName);
                        }
                        int uploadType = intent.getIntExtra(EXTRA_DATA_UPLOAD_TYPE, 0);
                        if (uploadType != 0) {
                            i.putExtra(EXTRA_DATA_UPLOAD_TYPE, uploadType);
                        }
                        int openType = intent.getIntExtra(EXTRA_DATA_OPEN_CAMERA_TYPE, 0);
                        if (openType != 0) {
                            i.putExtra(EXTRA_DATA_OPEN_CAMERA_TYPE, openType);
                        }
                    }
                    i.putExtra(EXTRA_DATA_SOURCE, source);
                    startActivity(i);
                    finish();
                } else {
                    Intent i = new Intent();
                    i.putParcelableArrayListExtra("extra_data", items);
                    setResult(RESULT_OK, i);
                    finish();
                }
            }
        });
        titleBar.hideRightLayout();

        // The loading view stays until the EXIF task calls showContent.
        statusLayout.showLoadingView();

        // Keeps the location text and currentPosition in step with the page in view.
        viewPager.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
            @Override
            public void OnPageChanged(int oldPosition, int newPosition) {
                updateLocation(newPosition);
            }
        });
    }

    @Override
    protected void initView() {
        titleBar = (MJTitleBar) findViewById(R.id.title_layout);
        statusLayout = (MJMultipleStatusLayout) findViewById(R.id.status_layout);
        viewPager = (RecyclerViewPager) findViewById(R.id.viewpager);
        indicatorLayout = findViewById(R.id.indicator_layout);
        indicator = (EditLableIndicator) findViewById(R.id.indicator);
        locationText = (TextView) findViewById(R.id.tv_location);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        viewPager.setLayoutManager(layoutManager);
        // The adapter is created here but attached to the pager only in showContent.
        adapter = new MyAdapter(getSupportFragmentManager());
    }

    @Override
    protected void initWindow() {
        setContentView(R.layout.activity_edit_lable);
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // Existing LiveViewItems go first, then each picked Image converted with toLiveViewItem,
        // which copies only the URIs and the camera flag.
        ArrayList<Image> images = intent.getParcelableArrayListExtra(EXTRA_DATA_IMAGE);
        ArrayList<LiveViewItem> liveViewitems = intent.getParcelableArrayListExtra(EXTRA_DATA_LIVEVIEW_ITEM);

        if (liveViewitems != null) {
            items.addAll(liveViewitems);
        }
        if (images != null) {
            for (Image image : images) {
                LiveViewItem liveViewItem = toLiveViewItem(image);
                items.add(liveViewItem);
            }
        }
        // One null placeholder per item keeps fragments the same length as items.
        for (LiveViewItem liveViewItem : items) {
            fragments.add(null);
        }

        source = intent.getIntExtra(EXTRA_DATA_SOURCE, -1);

        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_LABEL, source + "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker result: the returned Images replace items in the order returned. An Image whose
        // originalUri matches an existing item reuses that item, keeping its labels and location,
        // and the others become fresh items. For example, items A,B with a result of B,C become
        // old B then new C. Any other result code finishes the screen.
        if (requestCode == 123) {
            if (resultCode == RESULT_OK) {
                statusLayout.showLoadingView();
                ArrayList<Image> images = data.getParcelableArrayListExtra("result_extra_data");
                ArrayList<LiveViewItem> newItems = new ArrayList<>();
                // All fragments are dropped for null slots, so every page is rebuilt from the new
                // items. Labels survive only because returnToCamera saved them into the items
                // first.
                fragments.clear();
                for (int i = 0; i < images.size(); i++) {
                    Image image = images.get(i);
                    boolean hasImage = false;
                    for (LiveViewItem item : items) {
                        if (image.originalUri.equals(item.originalUri)) {
                            hasImage = true;
                            newItems.add(item);
                            break;
                        }
                    }
                    if (!hasImage) {
                        LiveViewItem liveViewItem = toLiveViewItem(image);
                        newItems.add(liveViewItem);
                    }
                    fragments.add(null);
                }
                items = newItems;
                adapter.notifyDataSetChanged();
                // The previous task is cancelled before a new one runs over the new list, and its
                // completion runs showContent again.
                if (exifTask != null) {
                    exifTask.cancel(true);
                }
                exifTask = new ExifAsyncTask(ThreadPriority.NORMAL, items, titleBar, new Runnable() {
                    @Override
                    public void run() {
                        showContent();
                    }
                });
                exifTask.execute(ThreadType.IO_THREAD);
            } else {
                finish();
            }
        } else if (requestCode == 456 && resultCode == RESULT_OK) {
            // Location result: builds the display text by prefixing region, city and province,
            // each joined with ·. City or province is skipped when the text already starts with
            // it. For example, title Park, region West, city Town and province State give
            // State·Town·West·Park, while region TownWest skips the city and gives
            // State·TownWest·Park.
            PoiItemSimply poi = data.getParcelableExtra("result_extra_location_info");
            selectedPoi = poi;
            String location = poi.title;
            if (!TextUtils.isEmpty(poi.regionName)) {
                location = poi.regionName + "·" + poi.title;
            }
            if (!Utils.isEmptyWithCheckNull(poi.cityName)) {
                if (location.startsWith(poi.cityName)) {
                } else {
                    location = poi.cityName + "·" + location;
                }
            }
            if (!Utils.isEmptyWithCheckNull(poi.provinceName)) {
                if (location.startsWith(poi.provinceName)) {
                } else {
                    location = poi.provinceName + "·" + location;
                }
            }
            locationText.setText(DeviceTool.getStringById(R.string.shoot_location) + location);
            // The pick is stored on the page that was current when the search opened.
            // location_type 1 marks it as picked by hand, which updateLocation uses to keep the
            // text clickable.
            LiveViewItem currentItem = items.get(currentPosition);
            currentItem.lbs = location;
            currentItem.latitude = poi.latitude;
            currentItem.longitude = poi.longitude;
            currentItem.location_type = 1;
        }
    }

    @Override
    public void onClick(View v) {
        if (!Utils.canClick()) {
            return;
        }
        // The location text only reaches here when updateLocation attached this listener.
        if (v.getId() == R.id.tv_location) {
            Intent intent = new Intent(this, SearchLocationActivity.class);
            intent.putExtra("extra_data_search_hint", DeviceTool.getStringById(R.string.please_enter_the_photo_shoot));
            intent.putExtra("extra_selected_poi", selectedPoi);
            startActivityForResult(intent, 456);
            EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_LABEL_LOCATION_CLICK);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Rebinds the pages so they pick up the fragments' newly inflated layouts.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (exifTask != null) {
            exifTask.cancel(true);
            exifTask = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Back key goes through returnToCamera like the title bar back button; returning true
        // consumes it, so the default finish does not run.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            returnToCamera();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports the time visible since the last onResume, tagged "2".
        long duration = System.currentTimeMillis() - resumeTime;
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_CAMERA_DURATION, "2", duration);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
    }

    //返回拍摄页
    private void returnToCamera() {
        // If any item came from the camera, the screen just finishes. Otherwise it reopens the
        // multi-select picker, limited to 9 and with the current images preselected.
        EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_LABEL_CLICK, "2");
        for (LiveViewItem item : items) {
            if (item.isCamera == 1) {
                finish();
                return;
            }
        }
        GalleryOptions galleryOptions = new GalleryOptions.Builder()
                .setSingle(false)
                .setLimit(9)
                .useGallery(false)
                .create();
        CropOptions cropOptions = new CropOptions.Builder()
                .setAspectX(0)
                .setAspectY(0)
                .setOutputX(0)
                .setOutputY(0)
                .create();
        // Labels are saved into items before the images are handed over, so they outlive the
        // fragment rebuild when the picker returns.
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                ((EditLableFragment) fragment).insertLables();
            }
        }
        // toImage carries only URIs and the camera flag; labels and location stay on the items,
        // which are found again by originalUri when the picker returns.
        ArrayList<Image> images = new ArrayList<>();
        for (LiveViewItem item : items) {
            images.add(toImage(item));
        }
        PhotoActivity.takePhoto(this, galleryOptions, cropOptions, 2, images);
    }

    /**
     * Reverse of hideTitleAndIndicator: it leaves full screen first, then slides the title bar
     * back down over 700 ms and shows the indicator at once.
     */
    public void showTitleAndIndicator() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -titleBar.getHeight(), 0);
        translateAnimation.setDuration(700);
        translateAnimation.setFillAfter(true);
        titleBar.startAnimation(translateAnimation);

        indicatorLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Out-of-range positions are ignored, so an empty list leaves the text unchanged. A point at
     * exactly 0,0 counts as no coordinates.
     */
    private void updateLocation(int position) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        currentPosition = position;
        LiveViewItem item = items.get(position);
        // Four cases. No coordinates but a time and model prompt the user to pick and are
        // clickable; no coordinates otherwise show a fixed unavailable text. Coordinates without
        // lbs show a text deferring to upload; coordinates with lbs show the address, clickable
        // only when location_type is 1.
        if (item.latitude == 0 && item.longitude == 0) {
            if (item.time != 0 && !TextUtils.isEmpty(item.model)) {
                locationText.setText(R.string.please_click_choose_location);
                locationText.setOnClickListener(this);
                EventManager.getInstance().notifEvent(EVENT_TAG.NEWLIVEVIEW_LABEL_LOCATION);
            } else {
                locationText.setText(R.string.cannt_get_location_info);
                locationText.setOnClickListener(null);
            }
        } else {
            if (TextUtils.isEmpty(item.lbs)) {
                locationText.setText(R.string.location_will_display_after_upload);
                locationText.setOnClickListener(null);
            } else {
                locationText.setText(DeviceTool.getStringById(R.string.shoot_location) + item.lbs);
                if (item.location_type == 1) {
                    locationText.setOnClickListener(this);
                } else {
                    locationText.setOnClickListener(null);
                }
            }
        }
    }

    /**
     * Only originalUri, contentUri and the camera flag cross between Image and LiveViewItem in
     * either direction.
     */
    private Image toImage(LiveViewItem item) {
        Image image = new Image(item.originalUri);
        image.contentUri = item.contentUri;
        image.isCamera = item.isCamera == 1;
        return image;
    }

    private LiveViewItem toLiveViewItem(Image image) {
        LiveViewItem liveViewItem = new LiveViewItem();
        liveViewItem.originalUri = image.originalUri;
        liveViewItem.contentUri = image.contentUri;
        liveViewItem.isCamera = image.isCamera ? 1 : 0;
        return liveViewItem;
    }

    /**
     * Serves pages from the parallel fragments and items lists. getItem reuses a cached fragment,
     * or creates one with its item in the arguments and stores it, so that instance serves the
     * page afterwards.
     */
    private class MyAdapter extends FragmentStatePagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position, Fragment.SavedState savedState) {
            // Out-of-range positions get no fragment.
            if (position < 0 || position >= fragments.size()) {
                return null;
            }
            Fragment fragment = fragments.get(position);
            if (fragment == null) {
                Bundle bundle = new Bundle(5);
                bundle.putParcelable(EditLableFragment.EXTRA_IMAGE_ITEM, items.get(position));
                fragment = new EditLableFragment();
                fragment.setArguments(bundle);
                fragments.set(position, fragment);
            }
            return fragment;
        }

        @Override
        public int getItemCount() {
            return fragments.size();
        }

        @Override
        public Object getItemData(int position) {
            return items.get(position);
        }
    }
}
