/*
 * Full-screen pager over preview image URLs. initData reads the list from the intent and builds an
 * adapter that creates one remote image per page and removes it when the pager drops it. It then
 * jumps to the image that was tapped.
 */
package com.dradenix.skinshop;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dradenix.imageview.RemoteImageView;

import java.util.ArrayList;

/** A skin's preview pictures ("urlList") full size, one a page, from the one tapped ("url"). */
public class SkinImageShowActivity extends SkinBaseFragmentActivity {

    private ViewPager mPager;
    private ArrayList<String> mUrls;

    @Override
    protected void initWindow() {
        setContentView(R.layout.activity_skin_image_show);
    }

    @Override
    protected void initView() {
        mPager = (ViewPager) findViewById(R.id.skin_image_pager);
    }

    @Override
    protected void initData() {
        mUrls = getIntent().getStringArrayListExtra("urlList");
        // A missing list gives an empty pager rather than a null in getCount.
        if (mUrls == null) {
            mUrls = new ArrayList<>();
        }
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mUrls.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page's key object is its image view, since instantiateItem returns the view
                // itself.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                RemoteImageView image = new RemoteImageView(SkinImageShowActivity.this);
                image.setUrl(mUrls.get(position));
                // The pager creates and drops pages as the user swipes, so caching spares a second
                // download when a page comes back.
                image.setNeedCache(true);
                image.loadImage();
                container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // A URL that is missing or not in the list gives -1, which falls back to the first page.
        int index = mUrls.indexOf(getIntent().getStringExtra("url"));
        mPager.setCurrentItem(Math.max(index, 0));
    }

    @Override
    protected void initEvent() {
    }
}
