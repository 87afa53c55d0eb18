/*
 * Reads a parcelled list of ImageItem from the intent and shows one ImageView per item in a
 * ViewPager through PreviewAdapter, keeping an "n/total" title in step with the selected page. The
 * items list is shared by the adapter and showTitle, so it is replaced with an empty list when the
 * extra is missing, and neither needs a null check. Picasso loads each picture only when its page
 * is built.
 */
package com.dradenix.multiselector.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dradenix.base.MJActivity;
import com.dradenix.multiselector.bean.ImageItem;
import com.dradenix.multiselector.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Shows the pictures of "extra_image_items" full size, one page each, from "extra_image_position";
 * the title with the page number shows unless "extra_show_title" is false. A tap closes it.
 */
public class ImagePreviewActivity extends MJActivity {
    public static final String EXTRA_IMAGE_ITEMS = "extra_image_items";
    public static final String EXTRA_IMAGE_POSITION = "extra_image_position";
    public static final String EXTRA_SHOW_TITLE = "extra_show_title";

    private ArrayList<ImageItem> items;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        items = getIntent().getParcelableArrayListExtra(EXTRA_IMAGE_ITEMS);
        // A missing extra leaves the list empty, so the pager has no pages and the start position
        // falls back to 0.
        if (items == null) {
            items = new ArrayList<>();
        }
        titleView = findViewById(R.id.tv_preview_title);
        titleView.setVisibility(getIntent().getBooleanExtra(EXTRA_SHOW_TITLE, true) ? View.VISIBLE : View.GONE);
        ViewPager viewPager = findViewById(R.id.vp_preview);
        viewPager.setAdapter(new PreviewAdapter());
        // onPageSelected fires only when the page changes, so the starting page's title is set by
        // the explicit call below.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle(position);
            }
        });
        int position = getIntent().getIntExtra(EXTRA_IMAGE_POSITION, 0);
        // An out-of-range position, such as -1, or 5 with three items, falls back to the first
        // page.
        if (position < 0 || position >= items.size()) {
            position = 0;
        }
        // Passing false jumps to the page without the scroll animation.
        viewPager.setCurrentItem(position, false);
        showTitle(position);
    }

    private void showTitle(int position) {
        // Pages are counted from 1: position 0 of four items shows "1/4".
        titleView.setText((position + 1) + "/" + items.size());
    }

    private class PreviewAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page's key object is the ImageView that instantiateItem returns.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            String path = items.get(position).path;
            if (!TextUtils.isEmpty(path)) {
                // A leading "/" marks a file-system path, which goes through Uri.fromFile; any
                // other string is parsed as a uri. An empty path leaves the page blank.
                Uri uri = path.startsWith("/") ? Uri.fromFile(new java.io.File(path)) : Uri.parse(path);
                Picasso.get().load(uri).into(imageView);
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on any page closes the preview.
                    finish();
                }
            });
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the page view that the pager no longer keeps.
            container.removeView((View) object);
        }
    }
}
