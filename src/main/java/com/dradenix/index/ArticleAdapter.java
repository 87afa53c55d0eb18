/*
 * List adapter for article items with two row layouts chosen by picture count. Rows with three or
 * more pictures use ArticleThreeHolder with three thumbnails, and other rows use ArticleOneHolder
 * with one. Both holders extend NormalHolder, which binds the title, source, comment count, tag
 * and divider. Thumbnail size is computed from the screen width in the constructor and again in
 * onConfigurationChanged, and each bind reads it.
 */
package com.dradenix.index;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dradenix.http.index.IndexResp;
import com.dradenix.index.common.BaseHolder;
import com.dradenix.index.common.BasedAdapter;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageTool;

import java.util.List;

public class ArticleAdapter extends BasedAdapter<IndexResp.IndexRegionListBean.IndexContentListBean> {
	private int itemWidth;
	private int itemHeight;

	/**
	 * Starts as the application context; onConfigurationChanged replaces it with the caller's
	 * context.
	 */
	private Context context = AppDelegate.getAppContext();
	private final int primaryTextColor = Color.parseColor("#1a1a1a");
	/**
	 * Same colour as the primary text with alpha 0x55.
	 */
	private final int secondaryTextColor = Color.parseColor("#551a1a1a");
	private final int dividerColor = 0x1a000000;

	public ArticleAdapter(int typeCount) {
		super(typeCount);
		int padding = (int) context.getResources().getDimension(R.dimen.article_image_gap);
		// Screen width minus 20dp and two image gaps, split into three columns, with height in a
		// 71:111 ratio. With a 1080px screen, dp2px(20) = 60 and a 15px gap: (1080 - 60 - 30) / 3
		// = 330 wide and 330 * 71 / 111 = 211 high.
		itemWidth = (DeviceTool.getScreenWidth() - DeviceTool.dp2px(20.0f) - padding * 2) / 3;
		itemHeight = (int) (itemWidth * 71 / 111f);
	}

	/**
	 * A null context leaves the old sizes in place. The caller must refresh the list for rows to
	 * pick up the new sizes.
	 */
	public void onConfigurationChanged(Context context) {
		if (context != null) {
			this.context = context;

			int padding = (int) context.getResources().getDimension(R.dimen.article_image_gap);
			itemWidth = (DeviceTool.getScreenWidth() - DeviceTool.dp2px(20.0f) - padding * 2) / 3;
			itemHeight = (int) (itemWidth * 71 / 111f);
		}
	}

	@Override
	public int getItemViewType(int position) {
		// Type 1 needs at least three pictures; a null or shorter list gives type 0. These are the
		// two types passed as typeCount.
		List<String> list = mData.get(position).picture_path_list;
		if (list != null && list.size() >= 3) {
			return 1;
		}

		return 0;
	}

	@Override
	protected BaseHolder getViewHolder(int viewType) {
		if (viewType == 1) {
			return new ArticleThreeHolder();
		}
		return new ArticleOneHolder();
	}

	private class ArticleOneHolder extends NormalHolder {
		private ImageView imageView;

		@Override
		public void onBindData(IndexResp.IndexRegionListBean.IndexContentListBean data, int position) {
			super.onBindData(data, position);

			if (data.picture_path_list != null && !data.picture_path_list.isEmpty()) {
				// The cast requires the image's parent in article_item to be a RelativeLayout.
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
				params.width = itemWidth;
				params.height = itemHeight;
				imageView.setLayoutParams(params);

				// Only the first picture is shown. With an empty list the default image is shown.
				ImageTool.loadImage(imageView, data.picture_path_list.get(0), R.drawable.zaker_default_image);
			} else {
				imageView.setImageResource(R.drawable.zaker_default_image);
			}
		}

		@Override
		public int getItemLayoutId(int type) {
			return R.layout.article_item;
		}

		@Override
		public void onBindView(View headView) {
			super.onBindView(headView);
			imageView = (ImageView) headView.findViewById(R.id.image);
		}
	}

	private class ArticleThreeHolder extends NormalHolder {
		private LinearLayout imageContainer;

		@Override
		public void onBindData(IndexResp.IndexRegionListBean.IndexContentListBean data, int position) {
			super.onBindData(data, position);

			if (data.picture_path_list != null && !data.picture_path_list.isEmpty()) {
				// Fills at most three child views of the container. A row of this type always has
				// at least three pictures, so all three are set. Each gets fresh layout params
				// with a 5dp right margin.
				for (int i = 0; i < data.picture_path_list.size() && i < 3; i++) {
					ImageView imageView = (ImageView) imageContainer.getChildAt(i);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, itemHeight);
					params.setMargins(0, 0, DeviceTool.dp2px(5.0f), 0);
					imageView.setLayoutParams(params);

					ImageTool.loadImage(imageView, data.picture_path_list.get(i), R.drawable.zaker_default_image);
				}
			}
		}

		@Override
		public int getItemLayoutId(int type) {
			return R.layout.article_item_3;
		}

		@Override
		public void onBindView(View headView) {
			super.onBindView(headView);
			imageContainer = (LinearLayout) headView.findViewById(R.id.image_container);
		}
	}

	abstract class NormalHolder extends BaseHolder<IndexResp.IndexRegionListBean.IndexContentListBean> {
		protected TextView titleView;
		protected TextView sourceView;
		protected TextView commentView;
		protected TextView tagView;
		private View dividerView;

		@Override
		public void onBindData(IndexResp.IndexRegionListBean.IndexContentListBean data, int position) {
			titleView.setText(data.content_name);
			sourceView.setText(data.source);
			// A zero or negative count hides the comment view with INVISIBLE, keeping its space.
			// An empty tag uses GONE instead.
			if (data.comment_num > 0) {
				commentView.setVisibility(View.VISIBLE);
				commentView.setText(context.getString(R.string.comments_num, data.comment_num));
			} else {
				commentView.setVisibility(View.INVISIBLE);
			}

			if (TextUtils.isEmpty(data.tag)) {
				tagView.setVisibility(View.GONE);
			} else {
				tagView.setVisibility(View.VISIBLE);
				tagView.setText(data.tag);
			}
		}

		@Override
		public void onBindView(View headView) {
			// Runs once per created row. It looks up the views and sets fixed colours, so
			// onBindData only sets content.
			headView.setBackgroundResource(R.drawable.base_item_click_black_effect_selector);
			titleView = (TextView) headView.findViewById(R.id.title);
			titleView.setTextColor(primaryTextColor);
			sourceView = (TextView) headView.findViewById(R.id.source);
			commentView = (TextView) headView.findViewById(R.id.comment);
			sourceView.setTextColor(secondaryTextColor);
			commentView.setTextColor(secondaryTextColor);
			tagView = (TextView) headView.findViewById(R.id.tag);

			dividerView = headView.findViewById(R.id.divider);
			dividerView.setBackgroundColor(dividerColor);
			ViewGroup.LayoutParams params = dividerView.getLayoutParams();
			// Divider height is fixed at 0.5dp.
			params.height = DeviceTool.dp2px(0.5f);
			dividerView.setLayoutParams(params);
		}
	}
}
