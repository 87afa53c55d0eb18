package com.dradenix.prelollipop;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Opens a screen from a tapped thumbnail: the thumbnail's place on screen (and its picture's
 * URL) go with the intent, so the opened screen can grow its picture out of it.
 */
public class ActivityTransitionLauncher {

    private final Activity mActivity;
    private View mFromView;
    private String mUrl;
    private boolean mEqualsRatio;
    private boolean mDeliverBitmap;

    private ActivityTransitionLauncher(Activity activity) {
        mActivity = activity;
    }

    public static ActivityTransitionLauncher with(Activity activity) {
        return new ActivityTransitionLauncher(activity);
    }

    public ActivityTransitionLauncher from(View view) {
        mFromView = view;
        return this;
    }

    public ActivityTransitionLauncher url(String url) {
        mUrl = url;
        return this;
    }

    /** The opened picture keeps the thumbnail's width-to-height ratio. */
    public ActivityTransitionLauncher equalsRatio() {
        mEqualsRatio = true;
        return this;
    }

    /** Whether the opened screen may show the thumbnail's picture (by its URL) while loading. */
    public ActivityTransitionLauncher deliverBitmap(boolean deliver) {
        mDeliverBitmap = deliver;
        return this;
    }

    public void launch(Intent intent) {
        if (mFromView != null) {
            int[] location = new int[2];
            mFromView.getLocationOnScreen(location);
            intent.putExtra(TransitionData.EXTRA_LEFT, location[0]);
            intent.putExtra(TransitionData.EXTRA_TOP, location[1]);
            intent.putExtra(TransitionData.EXTRA_WIDTH, mFromView.getWidth());
            intent.putExtra(TransitionData.EXTRA_HEIGHT, mFromView.getHeight());
            if (mEqualsRatio && mFromView.getHeight() > 0) {
                intent.putExtra(TransitionData.EXTRA_RATIO, mFromView.getWidth() / (float) mFromView.getHeight());
            }
        }
        if (mDeliverBitmap && mUrl != null) {
            intent.putExtra(TransitionData.EXTRA_URL, mUrl);
        }
        mActivity.startActivity(intent);
        mActivity.overridePendingTransition(0, 0);
    }
}
