/*
 * Binds entries that show three images: one large square tile, mMoreBigSize, beside two small
 * ones, mMoreSmallSize. It runs after the full DynamicHolder binding. Each of the first three
 * paths in the image list is compared with the path remembered in that view's tag, and only
 * changed paths go through loadImage. It expects getImageList() to hold at least three entries.
 */
package com.dradenix.user.frienddynamic.forum.holderView;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dradenix.http.ugc.bean.DynamicBean;
import com.dradenix.newliveview.R;
import com.dradenix.tool.AppDelegate;
import com.dradenix.user.frienddynamic.forum.ForumDynamicFragment;
import com.squareup.picasso.Picasso;

public class DynamicPic3Holder extends DynamicHolder {
    private ImageView mPic2;
    private ImageView mPic3;

    public DynamicPic3Holder(View itemView,ForumDynamicFragment fragment) {
        super(itemView,fragment);
    }


    @Override
    protected void initView() {
        super.initView();

        mPic2 = (ImageView) itemView.findViewById(R.id.iv_image_2);
        mPic3 = (ImageView) itemView.findViewById(R.id.iv_image_3);
    }

    @Override
    public void fillData(final DynamicBean data) {
        super.fillData(data);

        // The large tile equals two small tiles plus a 4dp gap. For example, at density 3 with 320
        // px small tiles it is 652 px, so it lines up with the two stacked small ones.
        setImageViewSizeLinearLayout(mPic1, mMoreBigSize, mMoreBigSize);
        setImageViewSizeLinearLayout(mPic2, mMoreSmallSize, mMoreSmallSize);
        setImageViewSizeLinearLayout(mPic3, mMoreSmallSize, mMoreSmallSize);

        if (null == mPic1.getTag() || !((String) mPic1.getTag())
                .equals(data.getImageList().get(0).path)) {
            // The tag is updated after loadImage whether the path was empty or not, so an empty
            // path is not cleared again on the next bind.
            loadImage(AppDelegate.getAppContext(), mPic1, data.getImageList().get(0).path);
            mPic1.setTag(data.getImageList().get(0).path);
        }

        if (null == mPic2.getTag() || !((String) mPic2.getTag())
                .equals(data.getImageList().get(1).path)) {
            loadImage(AppDelegate.getAppContext(), mPic2, data.getImageList().get(1).path);
            mPic2.setTag(data.getImageList().get(1).path);
        }

        if (null == mPic3.getTag() || !((String) mPic3.getTag())
                .equals(data.getImageList().get(2).path)) {
            loadImage(AppDelegate.getAppContext(), mPic3, data.getImageList().get(2).path);
            mPic3.setTag(data.getImageList().get(2).path);
        }
    }

    // 加载图片
    private void loadImage(Context context, ImageView imageView,
                           String url) {
        // An empty url loads nothing; any pending load is cancelled and the view is cleared.
        if (!TextUtils.isEmpty(url)) {
            Picasso.get().load(url).fit()
                    .centerCrop().into(imageView);
        } else {
            Picasso.get().cancelRequest(imageView);
            imageView.setImageDrawable(null);
        }

    }
}
