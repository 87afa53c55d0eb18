/*
 * Shows only the hot list for the inherited mId, in the single-page layout.
 */
package com.dradenix.newliveview.category;

import com.dradenix.newliveview.R;
import com.dradenix.newliveview.picture.BlockHotPictureFragment;
import com.dradenix.newliveview.picture.PictureFragment;
import com.dradenix.router.annotation.Router;

/**
 * The recommended pictures (the hot list of the recommendation category), in one list.
 */
@Router(path = "newlive/hotRecommend")
public class HotRecommendActivity extends TabsWaterFallActivity {

    @Override
    protected void initWindow() {
        setContentView(R.layout.activity_water_fall_single);
    }

    @Override
    protected PictureFragment createHotFragment() {
        return BlockHotPictureFragment.newInstance(PictureFragment.PICTURE_HOT, mId, PictureFragment.CAT_PICTUREFRAGMENT_HOT, mSource);
    }

    @Override
    protected PictureFragment createNewFragment() {
        // Null tells TabsWaterFallActivity.loadFlowData to add no second page, so the pager holds
        // the hot list alone.
        return null;
    }
}
