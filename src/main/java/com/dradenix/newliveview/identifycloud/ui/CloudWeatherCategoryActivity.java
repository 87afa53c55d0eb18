/*
 * Shows the pictures of one cloud category: init reads the category id and title from intent
 * extras, and the id then scopes every page fetch and picture-tap event.
 */
package com.dradenix.newliveview.identifycloud.ui;

import com.dradenix.newliveview.identifycloud.adapter.AbsCloudWeatherAdapter;
import com.dradenix.newliveview.identifycloud.adapter.CloudCategoryAdapter;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;

public class CloudWeatherCategoryActivity  extends AbsCloudWeatherActivity {
    /**
     * Extra keys callers must set; a missing id becomes 0 and a missing title leaves mTitle null.
     */
    public static final String CATEGORY_ID = "categoryId";
    public static final String CATEGORY_TITLE = "categoryTitle";
    private long categoryId;

    @Override
    AbsCloudWeatherAdapter createAdapter() {
        return new CloudCategoryAdapter(this);
    }

    @Override
    int calculateBannerHeight() {
        // No cap, unlike the home screen; for example 1080 px wide gives 1080 * 168 / 375 = 483
        // after truncation.
        return (int) (DeviceTool.getScreenWidth() * 168f / 375f);
    }

    @Override
    void prepareShare() {
        // "2" marks a share from a category; the home screen sends "1".
        EventManager.getInstance().notifEvent(EVENT_TAG2.NEWLIVEVIEW_CLOUDWEATHER_SHARE, "2");
    }

    @Override
    void onPictureSelected(long pictureId) {
        // Sends the category id and the picture id as two string properties.
        EventManager.getInstance().notifEventWithProperty(EVENT_TAG2.NEWLIVEVIEW_CLOUDWEATHER_CLOUDTYPE_PIC_CLICK, Long.toString(categoryId), Long.toString(pictureId));
    }

    @Override
    void fetchPage(boolean showLoadingView) {
        // Same paging as the home screen, with 20 as the count argument, but scoped to categoryId.
        cloudWeatherPresenter.loadCloudWeatherCategoryList(categoryId, currentPagePast, 20, mPageCursor, showLoadingView);
    }

    @Override
    void init() {
        categoryId = getIntent().getLongExtra(CATEGORY_ID, 0L);
        mTitle = getIntent().getStringExtra(CATEGORY_TITLE);
    }
}
