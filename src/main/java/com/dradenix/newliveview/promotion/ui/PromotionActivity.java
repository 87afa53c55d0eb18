/*
 * Shows the pictures of one promotion in hot and new tabs, built on the water-fall tab screen it
 * extends. initData reads the promotion id into mId, and the two factory methods pass that id and
 * mSource to each tab's fragment. The id is passed by value, so a fragment keeps the id it was
 * created with.
 */
package com.dradenix.newliveview.promotion.ui;

import com.dradenix.newliveview.R;
import com.dradenix.newliveview.category.TabsWaterFallActivity;
import com.dradenix.newliveview.picture.PictureFragment;
import com.dradenix.newliveview.picture.PromotionHotPictureFragment;
import com.dradenix.newliveview.picture.PromotionNewPictureFragment;
import com.dradenix.router.annotation.Router;

/**
 * The pictures of one activity (topic), hot and new; the activity id comes as
 * "extra_data_activity_id".
 */
@Router(path = "newlive/promotion")
public class PromotionActivity extends TabsWaterFallActivity {

    @Override
    protected void initWindow() {
        setContentView(R.layout.activity_water_fall);
    }

    @Override
    protected void initData() {
        // The base data is set up first, so the intent's id can override it. When the extra is
        // absent, getLongExtra returns its default, which is the current mId, so mId stays as it
        // was.
        super.initData();
        if (getIntent() != null) {
            mId = getIntent().getLongExtra("extra_data_activity_id", mId);
        }
    }

    @Override
    protected PictureFragment createHotFragment() {
        // The hot and new fragments differ only in their picture-type flag and category constant.
        // Both use the same id and source.
        return PromotionHotPictureFragment.newInstance(PictureFragment.PICTURE_HOT, mId, PictureFragment.CAT_PICTUREFRAGMENT_HOT, mSource);
    }

    @Override
    protected PictureFragment createNewFragment() {
        return PromotionNewPictureFragment.newInstance(PictureFragment.PICTURE_NEW, mId, PictureFragment.CAT_PICTUREFRAGMENT_NEW, mSource);
    }
}
