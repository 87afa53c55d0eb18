/*
 * An icon that carries at most one badge. It shows a red point when the shared RedPointData flags
 * this item's module id, and otherwise shows the corner text if one was given. refreshData loads
 * the icon, stores the corner text and module id, and recomputes the badge. While the view is
 * attached it is registered on Bus, and updateRedPoint either hides the point for a matching id or
 * recomputes the badge. Both badge margins are derived from a fifth of the screen width.
 */
package com.dradenix.newliveview.home.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradenix.badge.NewLiveModuleEvent;
import com.dradenix.badge.RedPointData;
import com.dradenix.badge.RedPointModuleData;
import com.dradenix.bus.Bus;
import com.dradenix.newliveview.R;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ImageUtils;
import com.dradenix.tool.log.MJLogger;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description 带角标和红点的ImageView
 */
public class PointImageView extends FrameLayout {
	private ImageView iconView;
	private TextView cornerTextView;
	private View redPointView;

	private int iconRadius;
	private Context context;
	private String cornerTitle;
	private long moduleId;

	/**
	 * Computed once, when the class is initialised, from the display density at that time.
	 */
	private final static int RED_POINT_SIZE = DeviceTool.dp2px(43f);
	private final static int CORNER_TEXT_WIDTH = DeviceTool.dp2px(36f);

	public PointImageView(@NonNull Context context) {
		this(context, null);
	}

	public PointImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PointImageView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		View.inflate(context, R.layout.view_point_image, this);
		iconView = findViewById(R.id.iv_point_image);
		cornerTextView = findViewById(R.id.tv_red_point);
		redPointView = findViewById(R.id.iv_red_point);
		iconRadius = DeviceTool.dp2px(43f);
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void refreshData(String iconUrl, String cornerText, long moduleId) {
		ImageUtils.loadImage(context, iconUrl, iconView, iconRadius, iconRadius, ImageUtils.getRoundDefaultDrawableRes());
		// The corner text and id are stored before updateBadge runs, because that method and later
		// bus events read them.
		cornerTitle = cornerText;
		this.moduleId = moduleId;
		updateBadge();
	}

	private void updateBadge() {
		// A red point takes precedence over corner text. With no red point and empty corner text,
		// the corner text is hidden.
		if (getRedPointsStatus()) {
			cornerTextView.setVisibility(View.GONE);
			redPointView.setVisibility(View.VISIBLE);
			adjustRedPointMargin();
		} else {
			redPointView.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(cornerTitle)) {
				cornerTextView.setVisibility(View.VISIBLE);
				cornerTextView.setText(cornerTitle);
				adjustCornerTextMargin();
			} else {
				cornerTextView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 红点右边距为屏幕五等分宽度减去 RED_POINT_SIZE 后的一半
	 */
	private void adjustRedPointMargin() {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) redPointView.getLayoutParams();
		if (params == null) {
			return;
		}
		// 屏幕五等分后的单元格宽度减去 RED_POINT_SIZE，再均分到两侧
		int newMargin = (DeviceTool.getScreenWidth() / 5 - RED_POINT_SIZE) / 2;
		// For example, a 1080 px screen at density 3 gives 216 px per fifth and 129 px for
		// RED_POINT_SIZE, so the right margin becomes (216 - 129) / 2 = 43 px.
		params.rightMargin = newMargin;
	}

	/**
	 * 角标右边距在红点边距的基础上再减去角标宽度的一半
	 */
	private void adjustCornerTextMargin() {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cornerTextView.getLayoutParams();
		if (params == null) {
			return;
		}
		// 边距不足角标宽度一半时保持原边距
		int newMargin = (DeviceTool.getScreenWidth() / 5 - RED_POINT_SIZE) / 2;
		// In the same 1080 px example the margin of 43 px is not above half of the 108 px
		// CORNER_TEXT_WIDTH, so the margin stays as it was. On a 1440 px screen at density 3 the
		// margin is 79 px and becomes 79 - 54 = 25 px.
		if (newMargin > CORNER_TEXT_WIDTH / 2) {
			params.rightMargin = newMargin - CORNER_TEXT_WIDTH / 2;
		}
	}

	/**
	 * 根据 {@link RedPointData} 内与当前 item 的 {@link #moduleId}
	 * 对应的最后一条数据的 flag 决定是否展示红点
	 */
	private boolean getRedPointsStatus() {
		List<RedPointModuleData> redPointModuleDatas = RedPointData.getInstance().getModuleRedPointList();
		if (redPointModuleDatas != null) {
			boolean result = false;
			// Every entry is visited, so a later entry with the same id overrides an earlier one:
			// entries (5, flag 1) then (5, flag 0) give false for module 5. No matching entry also
			// gives false.
			for (RedPointModuleData module : redPointModuleDatas) {
				if (module.module_id - moduleId == 0) {
					result = module.flag - 1 == 0;
				}
			}
			return result;
		}
		return false;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		MJLogger.i("PointImageView","------------------  onAttachedToWindow");
		// Registration lasts only while the view is attached; detaching unregisters it.
		Bus.getInstance().register(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		MJLogger.i("PointImageView","------------------ onDetachedFromWindow");
		Bus.getInstance().unRegister(this);
	}

	/**
	 * id 大于 0 时隐藏对应条目的红点，否则重新刷新角标和红点状态
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void updateRedPoint(NewLiveModuleEvent messageEvent) {
		MJLogger.i("PointImageView","------------------ updateRedPoint");
		// A positive id only hides the point and never shows the corner text in its place. Any
		// other id recomputes the badge from the current RedPointData.
		if (messageEvent.id > 0) {
			if (moduleId - messageEvent.id == 0){
				redPointView.setVisibility(View.GONE);
				MJLogger.i("PointImageView","------------------ 2222-----updateRedPoint");
			}
		} else {
			updateBadge();
		}
	}
}
