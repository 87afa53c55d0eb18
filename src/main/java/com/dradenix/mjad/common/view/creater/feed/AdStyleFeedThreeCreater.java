/*
 * Loads the three pictures of a three-picture feed ad into mPic1, mPic2 and mPic3, then reports
 * the ad once every load has ended. Pictures come from imageInfos, and from imageInfo only when
 * that list is null or empty. With fewer than three pictures, or any of the three views missing,
 * the ad goes as GONE_WITH_NORMAL and nothing is loaded. The three load callbacks share a
 * countdown and a failure flag. Only the last callback to finish decides the outcome: the ad goes
 * with GONE_WITH_SHOW_ERROR if any load failed, and otherwise the visible listener hears of it.
 */
package com.dradenix.mjad.common.view.creater.feed;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.view.creater.AbsAdImageViewCreater;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjad.util.AdImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Feed ad with three pictures in a row (imageInfos, the first may stand in imageInfo): it shows
 * once all three are in, and is gone with a show error when one fails.
 */
public abstract class AdStyleFeedThreeCreater extends AbsAdImageViewCreater {

    public AdStyleFeedThreeCreater(Context context) {
        super(context);
    }

    @Override
    protected void loadImageView(AdCommon adCommon, final String sessionId) {
        List<AdImageInfo> pictures = new ArrayList<>();
        if (adCommon.imageInfos != null) {
            pictures.addAll(adCommon.imageInfos);
        }
        // A single imageInfo still gives only one picture, so such an ad fails the size check
        // below and goes away.
        if (pictures.isEmpty() && adCommon.imageInfo != null) {
            pictures.add(adCommon.imageInfo);
        }
        ImageView[] views = {mPic1, mPic2, mPic3};
        if (pictures.size() < views.length || mPic1 == null || mPic2 == null || mPic3 == null) {
            gone(MojiAdGoneType.GONE_WITH_NORMAL, sessionId);
            return;
        }
        // One-element arrays let all three anonymous callbacks change the same count and flag,
        // which plain final locals could not.
        final int[] pending = {views.length};
        final boolean[] failed = {false};
        for (int i = 0; i < views.length; i++) {
            AdImageLoader.load(pictures.get(i).imageUrl, views[i], new AdImageLoader.Callback() {
                @Override
                public void onLoaded(Bitmap bitmap) {
                    done();
                }

                @Override
                public void onFailed() {
                    failed[0] = true;
                    done();
                }

                private void done() {
                    // E.g. loads ending success, failure, success: pending drops 2, 1, 0, and only
                    // the third call gets past here, with failed already set by the second.
                    if (--pending[0] > 0) {
                        return;
                    }
                    if (failed[0]) {
                        gone(MojiAdGoneType.GONE_WITH_SHOW_ERROR, sessionId);
                    } else if (adViewVisiblelistener != null) {
                        adViewVisiblelistener.onAdViewVisible(AdStyleFeedThreeCreater.this);
                    }
                }
            });
        }
    }
}
