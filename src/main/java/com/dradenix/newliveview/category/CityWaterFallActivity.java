/*
 * Builds the same two-page screen as the category one, but with the city fragments: the inherited
 * mId and mSource go to both lists, each with its hot or new picture kind and the category tags
 * the category screen also uses.
 */
package com.dradenix.newliveview.category;

import com.dradenix.newliveview.R;
import com.dradenix.newliveview.picture.CityHotPictureFragment;
import com.dradenix.newliveview.picture.CityNewPictureFragment;
import com.dradenix.newliveview.picture.PictureFragment;
import com.dradenix.router.annotation.Router;

/**
 * The pictures taken in one city (KEY_ID), hot and new.
 */
@Router(path = "newlive/cityWater")
public class CityWaterFallActivity extends TabsWaterFallActivity {

    @Override
    protected void initWindow() {
        setContentView(R.layout.activity_water_fall);
    }

    @Override
    protected PictureFragment createHotFragment() {
        return CityHotPictureFragment.newInstance(PictureFragment.PICTURE_HOT, mId, PictureFragment.CAT_PICTUREFRAGMENT_HOT, mSource);
    }

    @Override
    protected PictureFragment createNewFragment() {
        return CityNewPictureFragment.newInstance(PictureFragment.PICTURE_NEW, mId, PictureFragment.CAT_PICTUREFRAGMENT_NEW, mSource);
    }
}
