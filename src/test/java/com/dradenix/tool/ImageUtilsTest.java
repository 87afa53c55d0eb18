package com.dradenix.tool;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest {

    @Test
    public void anImageWithoutAddressShowsItsPlaceholderAndOneWithAnAddressLoadsThroughPicasso() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        ImageUtils.loadImage(null, "", view, ImageUtils.getDefaultDrawableRes());
        assertEquals(ImageUtils.getDefaultDrawableRes(), shadowOf(view.getDrawable()).getCreatedFromResId());

        // No Picasso was set up by the app here: one is made on the application context.
        ImageView other = new ImageView(RuntimeEnvironment.getApplication());
        ImageUtils.loadImage(null, "http://127.0.0.1:1/none.png", other, 10, 10, ImageUtils.getRoundDefaultDrawableRes());
        assertEquals(ImageUtils.getRoundDefaultDrawableRes(), shadowOf(other.getDrawable()).getCreatedFromResId());
    }
}
