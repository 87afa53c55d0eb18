/*
 * Binds entries that show two images. After the full DynamicHolder binding, it sizes mPic1 and a
 * second view to mTwoPicSize squares and loads the first two paths of the image list. Since the
 * base class leaves mPic1 alone when the list has two or more entries, this class owns both
 * images. It expects getImageList() to hold at least two entries.
 */
package com.dradenix.user.frienddynamic.forum.holderView;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dradenix.http.ugc.bean.DynamicBean;
import com.dradenix.newliveview.R;
import com.dradenix.user.frienddynamic.forum.ForumDynamicFragment;
import com.squareup.picasso.Picasso;

public class DynamicPic2Holder extends DynamicHolder {
    private ImageView mPic2;

    public DynamicPic2Holder(View itemView,ForumDynamicFragment fragment) {
        super(itemView,fragment);
    }

    @Override
    protected void initView() {
        super.initView();

        mPic2 = (ImageView) itemView.findViewById(R.id.iv_image_2);
    }

    @Override
    public void fillData(final DynamicBean data) {
        super.fillData(data);

        // Sizes are applied on every bind, because a recycled row may still carry sizes set by
        // another layout.
        setImageViewSizeLinearLayout(mPic1, mTwoPicSize, mTwoPicSize);
        setImageViewSizeLinearLayout(mPic2, mTwoPicSize, mTwoPicSize);

        // Compares against the last loaded path to avoid reloading on rebind. An empty path is
        // recorded and clears the image.
        if (null == mPic1.getTag() || !((String) mPic1.getTag())
                .equals(data.getImageList().get(0).path)) {
            if (!TextUtils.isEmpty(data.getImageList().get(0).path)) {
                Picasso.get().load(data.getImageList().get(0).path).fit()
                        .centerCrop().into(mPic1);
            } else {
                Picasso.get().cancelRequest(mPic1);
                mPic1.setImageDrawable(null);
            }
            mPic1.setTag(data.getImageList().get(0).path);
        }

        // The second image follows the same rule: reload only on a changed path, and clear the
        // view for an empty one.
        if (null == mPic2.getTag() || !((String) mPic2.getTag())
                .equals(data.getImageList().get(1).path)) {
            if (!TextUtils.isEmpty(data.getImageList().get(1).path)) {
                Picasso.get().load(data.getImageList().get(1).path).fit()
                        .centerCrop().into(mPic2);
            } else {
                Picasso.get().cancelRequest(mPic2);
                mPic2.setImageDrawable(null);
            }
            mPic2.setTag(data.getImageList().get(1).path);
        }
    }
}
