/*
 * Fills the two pages of TabsWaterFallActivity for one category: both fragments get the inherited
 * mId and mSource, each with its hot or new picture kind and the matching category tag, and the
 * two-page water-fall layout becomes the window.
 */
package com.dradenix.newliveview.category;

import com.dradenix.newliveview.R;
import com.dradenix.newliveview.picture.BlockHotPictureFragment;
import com.dradenix.newliveview.picture.BlockNewPictureFragment;
import com.dradenix.newliveview.picture.PictureFragment;
import com.dradenix.router.annotation.Router;

/**
 * The pictures of one live-view category (KEY_ID, KEY_TITLE), hot and new.
 */
@Router(path = "newlive/categoryWater")
public class CategoryWaterFallActivity extends TabsWaterFallActivity {

    @Override
    protected void initWindow() {
        setContentView(R.layout.activity_water_fall);
    }

    @Override
    protected PictureFragment createHotFragment() {
        return BlockHotPictureFragment.newInstance(PictureFragment.PICTURE_HOT, mId, PictureFragment.CAT_PICTUREFRAGMENT_HOT, mSource);
    }

    @Override
    protected PictureFragment createNewFragment() {
        return BlockNewPictureFragment.newInstance(PictureFragment.PICTURE_NEW, mId, PictureFragment.CAT_PICTUREFRAGMENT_NEW, mSource);
    }
}
