/*
 * Lets the user edit the back side of a list of postcard items, shown as one fragment per page in
 * a horizontal, snapping RecyclerView. onCreate wires views, then listeners, then data: the
 * intent's items go to the adapter while background, postmark and comment lists load from the
 * network. A scroll listener turns accumulated dx into a current page, scales the neighbouring
 * cards, and on each page change syncs shared content and moves the background indicator. The next
 * button stops non-VIP users at the first VIP background; otherwise a save task runs and its
 * success callback opens order confirmation.
 */
package com.dradenix.postcard.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.base.MJActivity;
import com.dradenix.dialog.MJDialog;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.dialog.type.ETypeAction;
import com.dradenix.http.postcard.GetBgUrlListRequest;
import com.dradenix.http.postcard.GetContentListRequest;
import com.dradenix.http.postcard.GetPostmarkListRequest;
import com.dradenix.http.postcard.entity.BgUrlListResult;
import com.dradenix.http.postcard.entity.ContentListResult;
import com.dradenix.http.postcard.entity.PostmarkListResult;
import com.dradenix.mjweather.ipc.utils.GlobalUtils;
import com.dradenix.novice.guide.GuideShowManager;
import com.dradenix.postcard.R;
import com.dradenix.postcard.adapter.EditBackgroundAdapter;
import com.dradenix.postcard.adapter.EditBackgroundFastSelectAdapter;
import com.dradenix.postcard.domian.PostCardItem;
import com.dradenix.postcard.presenter.PostCardSaveBackImageTask;
import com.dradenix.postcard.view.EditBackgroundIndicator;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.router.MJRouter;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.drawable.MJStateDrawable;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own click, checkbox, save-task and quick-comment listener, so each of those
 * callbacks is implemented below.
 */
public class EditBackgroundActivity extends MJActivity implements View.OnClickListener
		, CompoundButton.OnCheckedChangeListener, PostCardSaveBackImageTask.Callback
		, EditBackgroundFastSelectAdapter.OnTextItemClickListener {
	/**
	 * onActivityResult reads the postcard and postmark extras only for this request code and only
	 * with RESULT_OK.
	 */
	public static final int REQUEST_CODE_SELECT_POSTMARK = 100;
	/**
	 * Intent key for the ArrayList of PostCardItem parcelables that becomes the adapter data.
	 */
	public static final String EXTRA_DATA = "extra_data";
	/**
	 * Key for a Serializable class value, passed on to OrderConfirmActivity and to the member
	 * order route.
	 */
	public static final String EXTRA_DATA_INDEXACTIVITY_CLASS = "extra_data_indexactivity_class";
	public RecyclerView mRecyclerView;
	public EditBackgroundAdapter mAdapter;
	public CheckBox mCheckBox;
	private PostCardSaveBackImageTask saveTask;
	private EditBackgroundIndicator indicator;
	private View rootLayout, progressLayout, nextButton;
	private View topPopup, bottomPopup;
	private RelativeLayout popContainer;
	private LinearLayoutManager layoutManager;
	/**
	 * currentPosition is the adapter position covering the screen centre; scrollOffset sums every
	 * horizontal dx; itemWidth is child width plus right margin, 0 until measured; lastPosition is
	 * the page last passed to onPageSwitched.
	 */
	private int currentPosition, scrollOffset, itemWidth, lastPosition;
	/**
	 * Holds the last VIP dialog so showVipDialog does not stack a second one while it is showing.
	 */
	private MJDialog dialog;
	private MJTitleBar titleBar;
	private RecyclerView fastSelectRecycler;
	private View inputLayout;
	private TextView switchText;
	private View closeLayout;
	/**
	 * Set once the quick-comment list gets a positive height; showFastCommentLayout skips sizing
	 * while it holds one.
	 */
	private ViewGroup.LayoutParams fastSelectLayoutParams;
	private ScrollView scrollView;
	// 快捷评语选择列表
	private List<String> contentList;

	/**
	 * 适当调整recyclerview的上下margin，为引导浮层留空间
	 */
	private int adjustRecyclerMargin() {
		// Splits the scroll view's spare height around the recycler and adds the gap between the
		// recycler's bottom and 54.5% of screen height. Example: screen 2000 gives needsHeight
		// 1090; recycler top 300 and height 900 give dividerHeight 110; a 1000 px scroll view
		// gives margin 100, top 50, bottom 210. The returned top margin offsets the guide rect.
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mRecyclerView.getLayoutParams();
		if (layoutParams == null) {
			return 0;
		}
		int totalHeight = scrollView.getHeight();
		int recyclerViewHeight = mRecyclerView.getHeight();
		int[] position = new int[2];
		mRecyclerView.getLocationOnScreen(position);
		int needsHeight = (int) (DeviceTool.getScreenHeight() * 0.545f);
		int dividerHeight = position[1] + recyclerViewHeight - needsHeight;
		if (totalHeight > recyclerViewHeight) {
			int margin = totalHeight - recyclerViewHeight;
			layoutParams.topMargin = margin / 2;
			layoutParams.bottomMargin = dividerHeight + margin;
		} else {
			layoutParams.topMargin = DeviceTool.dp2px(19);
			layoutParams.bottomMargin = dividerHeight - (recyclerViewHeight - totalHeight);
		}
		return layoutParams.topMargin;
	}

	/**
	 * 加载已有的评语列表
	 */
	private void loadContentList() {
		// Only a successful, OK result replaces contentList; failure keeps the earlier value. The
		// quick-comment adapter takes contentList once, when it is first built in
		// showFastCommentLayout.
		GetContentListRequest request = new GetContentListRequest();
		request.execute(new MJHttpCallback<ContentListResult>() {
			@Override
			protected void onSuccess(ContentListResult value) {
				if (value != null && value.OK()) {
					contentList = value.content_list;
				}
			}

			@Override
			protected void onFailed(MJException e) {

			}
		});
	}

	/**
	 * 加载背景等数据
	 */
	private void loadBackgroundData() {
		// The spinner is hidden only when both lists arrive non-empty.
		progressLayout.setVisibility(View.VISIBLE);
		final MJAsyncTask<Integer, Boolean, Pair<List<BgUrlListResult.Model>, ArrayList<PostmarkListResult.Postmark>>> task = new MJAsyncTask<Integer
				, Boolean, Pair<List<BgUrlListResult.Model>, ArrayList<PostmarkListResult.Postmark>>>(ThreadPriority.NORMAL) {

			@Override
			protected Pair<List<BgUrlListResult.Model>, ArrayList<PostmarkListResult.Postmark>> doInBackground(Integer... params) {
				Pair<List<BgUrlListResult.Model>, ArrayList<PostmarkListResult.Postmark>> backgroundPostmarkPair = null;
				// Runs the two requests one after another; postmarks are fetched only after a
				// non-empty background list, and the pair is non-null only when both lists have an
				// element, so get(0) below finds one.
				BgUrlListResult bgUrlListResult = new GetBgUrlListRequest().executeSync();
				if (bgUrlListResult != null && bgUrlListResult.OK() && (bgUrlListResult.bg_list != null && !bgUrlListResult.bg_list.isEmpty())) {
					PostmarkListResult postmarkListResult = new GetPostmarkListRequest().executeSync();
					if (postmarkListResult != null && postmarkListResult.OK() && (postmarkListResult.postmark_list != null && !postmarkListResult.postmark_list.isEmpty())) {
						backgroundPostmarkPair = new Pair<>(bgUrlListResult.bg_list, postmarkListResult.postmark_list);
					}
				}
				return backgroundPostmarkPair;
			}

			@Override
			protected void onPostExecute(Pair<List<BgUrlListResult.Model>, ArrayList<PostmarkListResult.Postmark>> result) {
				// Every fragment starts from the first background and the first postmark.
				List<EditBackgroundFragment> fragments = mAdapter.getAllFragments();
				if (result != null) {
					indicator.setData(result.first);
					for (EditBackgroundFragment fragment : fragments) {
						fragment.setModelAndPostmark(result.first.get(0), result.second.get(0));
					}
					progressLayout.setVisibility(View.GONE);
				}
				// 调整recyclerview的上下margin，留下引导的位置
				int topMargin = adjustRecyclerMargin();
				if (fragments.size() > 1) {
					showBackgroundGuide(topMargin);
				} else {
					showPostmarkGuide(topMargin);
				}
			}
		};
		task.execute(ThreadType.IO_THREAD);
	}

	/**
	 * progress is how far the scroll sits from the current page's start, in item widths. Example:
	 * itemWidth 800, currentPosition 1, scrollOffset 1200 gives offset 400 and progress 0.5, so
	 * neighbours scale 0.9338+0.0331=0.9669 and the middle 1-0.0331=0.9669. At progress 0 the
	 * middle is 1 and neighbours 0.9338. Returns early until itemWidth is measured.
	 */
	private void updateItemScale() {
		int width = itemWidth;
		if (width == 0) {
			return;
		}
		float offset = Math.abs(scrollOffset - currentPosition * width);
		float progress = Math.max(offset / 1.0f / itemWidth, 0.0001f);
		View leftView = currentPosition > 0 ? layoutManager.findViewByPosition(currentPosition - 1) : null;
		View middleView = layoutManager.findViewByPosition(currentPosition);
		View rightView = currentPosition < mAdapter.getItemCount() - 1 ? layoutManager.findViewByPosition(currentPosition + 1) : null;

		// progress代表卡片离开正中央的程度，下面几个系数代表缩放变化的剧烈程度
		if (leftView != null) {
			float scale = 0.06620002f * progress + 0.9338f;
			leftView.setScaleY(scale);
		}
		if (middleView != null) {
			float ratio = 1.0f - 0.06620002f * progress;
			middleView.setScaleY(ratio);
		}
		if (rightView != null) {
			float scale = 0.06620002f * progress + 0.9338f;
			rightView.setScaleY(scale);
		}
	}

	/**
	 * Only the negative button has a callback, and it finishes the activity without saving.
	 */
	private void showExitConfirmDialog() {
		new MJDialogDefaultControl.Builder(this)
				.content("确认离开当前页面吗，离开内容编辑将不会保存？")
				.negativeText("确认")
				.positiveText("取消")
				.canceledOnTouchOutside(true)
				.onNegative(new MJDialogDefaultControl.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
						finish();
					}
				})
				.negativeTextColor(0xff666666)
				.positiveTextColor(0xff666666)
				.show();
	}

	/**
	 * The positive button routes to "member/order" with source 25 and this class as the
	 * return-class extra.
	 */
	private void showVipDialog() {
		if (dialog == null || !dialog.isShowing()) {
			dialog = new MJDialogDefaultControl.Builder(this).
					content("\n开通VIP会员，专享精美模板\n")
					.contentGravity(Gravity.CENTER)
					.negativeText("以后再说")
					.positiveText("去开通")
					.onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
						@Override
						public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
							MJRouter.getInstance().build("member/order")
									.withInt("source", 25)
									.withSerializable(EXTRA_DATA_INDEXACTIVITY_CLASS, EditBackgroundActivity.class)
									.start();
						}
					})
					.negativeTextColor(0xff4294ea)
					.positiveTextColor(0xff4294ea)
					.show();
		}
	}

	/**
	 * A null intent returns before any data loads.
	 */
	private void initData() {
		Intent intent = getIntent();
		if (intent == null) {
			return;
		}
		ArrayList<PostCardItem> data = intent.getParcelableArrayListExtra(EXTRA_DATA);
		mAdapter.setData(data);
		mAdapter.notifyDataSetChanged();
		// 加载背景、邮戳等数据
		loadBackgroundData();
		// 加载评语列表
		loadContentList();
	}

	/**
	 * Title-bar back and the hardware back key both go through showExitConfirmDialog.
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void initEvent() {

		titleBar.setTitleText("编辑明信片反面");
		titleBar.setOnClickBackListener(new MJTitleBar.OnClickBack() {
			@Override
			public void onClick(View v) {
				showExitConfirmDialog();
			}
		});

		nextButton.setOnClickListener(this);
		nextButton.setBackground(new MJStateDrawable(R.drawable.bg_corner_solid_blue));
		mCheckBox.setOnCheckedChangeListener(this);
		switchText.setOnClickListener(this);
		closeLayout.setOnClickListener(this);

		this.indicator.setItemClickListener(new EditBackgroundIndicator.OnItemClickListener() {
			@Override
			public void onClick(int position, BgUrlListResult.Model model) {
				EditBackgroundFragment fragment = mAdapter.getCurrentFragment();
				if (fragment != null) {
					fragment.updateModel(model);
				}
			}
		});
		this.indicator.setItemSelectedListener(new EditBackgroundIndicator.OnItemSelectedListener() {
			@Override
			public void onSelected(int position, BgUrlListResult.Model model) {
				// Selecting a VIP background as a non-VIP user shows the dialog but leaves the
				// selection as it is.
				if (model.is_vip == 1 && !AccountProvider.getInstance().getIsVip()) {
					showVipDialog();
				}
			}
		});
		// Position must be updated before scaling and the page-change check; lastPosition is
		// updated after onPageSwitched so it still receives the page being left.
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
				// 更新当前item位置
				updateCurrentPosition(dx);
				// 联动缩放
				updateItemScale();

				if (lastPosition != currentPosition) {
					onPageSwitched(lastPosition, currentPosition);
					lastPosition = currentPosition;
				}
			}
		});
		// Any touch-down closes both popups, the quick-comment layout and the keyboard; returning
		// false lets the RecyclerView still scroll and fling.
		mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					hideEditTopPopup();
					hideEditBottomPopup();
					hideFastCommentLayout();
					DeviceTool.hideKeyboard(v);
				}
				return false;
			}
		});
	}

	/**
	 * PagerSnapHelper makes each fling settle on one page; the adapter takes the support fragment
	 * manager because each item hosts a fragment.
	 */
	private void initView() {
		rootLayout = findViewById(R.id.root_layout);
		progressLayout = findViewById(R.id.rl_progress_layout);
		titleBar = findViewById(R.id.title_layout);
		nextButton = findViewById(R.id.tv_next);
		scrollView = findViewById(R.id.sv_layout);
		popContainer = findViewById(R.id.pop_window_container);
		mRecyclerView = findViewById(R.id.recycler_view);
		indicator = findViewById(R.id.indicator);
		mCheckBox = findViewById(R.id.cb_check);
		inputLayout = findViewById(R.id.view_input_layout);
		fastSelectRecycler = findViewById(R.id.rv_fast_select);
		switchText = findViewById(R.id.tv_switch);
		closeLayout = findViewById(R.id.rl_close);
		layoutManager = new LinearLayoutManager(this,
				LinearLayoutManager.HORIZONTAL, false);
		mRecyclerView.setLayoutManager(layoutManager);
		PagerSnapHelper snapHelper = new PagerSnapHelper();
		snapHelper.attachToRecyclerView(mRecyclerView);
		mAdapter = new EditBackgroundAdapter(getSupportFragmentManager());
		mRecyclerView.setAdapter(mAdapter);
	}

	/**
	 * 隐藏底部编辑弹窗
	 */
	public void hideEditBottomPopup() {
		// Popups are inflated lazily, so they may still be null here.
		if (bottomPopup != null && bottomPopup.getVisibility() == View.VISIBLE) {
			bottomPopup.setVisibility(View.GONE);
		}
	}

	/**
	 * 隐藏顶部编辑弹窗
	 */
	public void hideEditTopPopup() {
		if (topPopup != null && topPopup.getVisibility() == View.VISIBLE) {
			topPopup.setVisibility(View.GONE);
		}
	}

	public void hideFastCommentLayout() {
		inputLayout.setVisibility(View.GONE);
	}

	/**
	 * Hands the chosen postmark and the returned item's post_mark to the page currently shown.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case REQUEST_CODE_SELECT_POSTMARK:
					PostCardItem postCardItem = data.getParcelableExtra("result_data_postcard");
					PostmarkListResult.Postmark postmark = data.getParcelableExtra("result_data_postmark");
					// 更新邮戳
					EditBackgroundFragment fragment = mAdapter.getCurrentFragment();
					if (fragment != null) {
						fragment.updatePostmark(postmark, postCardItem.post_mark);
					}
					break;
			}
		}
	}

	/**
	 * Every toggle, checked or unchecked, goes to a confirmation dialog; the box has already
	 * flipped when it opens.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		showSyncContentDialog(isChecked);
	}

	/**
	 * Returns without acting whenever Utils.canClick rejects the click.
	 */
	@Override
	public void onClick(View v) {
		if (!Utils.canClick()) {
			return;
		}
		int id = v.getId();
		if (id == R.id.tv_next) {
			// 非会员时，如果有会员背景，跳到第一个有vip标志的item
			if (!AccountProvider.getInstance().getIsVip()) {
				List<EditBackgroundFragment> fragments = mAdapter.getAllFragments();
				for (EditBackgroundFragment fragment : fragments) {
					BgUrlListResult.Model model = fragment.getModel();
					if (model == null) {
						return;
					}
					if (model.is_vip == 1) {
						mRecyclerView.smoothScrollToPosition(fragments.indexOf(fragment));
						showVipDialog();
						return;
					}
				}
			}
			// Saving runs on the IO thread and reports through onSaveSuccess; the hint statistic
			// sends "0" when the checkbox is checked and "1" otherwise.
			saveTask = new PostCardSaveBackImageTask(this, this);
			saveTask.execute(ThreadType.IO_THREAD);
			EventManager.getInstance().notifEvent(EVENT_TAG.MAIN_NEWPSTCD_OPPOSITE_NEXT_CK);
			String str = mCheckBox.isChecked() ? "0" : "1";
			EventManager.getInstance().notifEvent(EVENT_TAG.MAIN_NEWPSTCD_OPPOSITE_HINT_SW, str);
		} else if (id == R.id.tv_switch) {
			DeviceTool.hideKeyboard(switchText);
			switchText.setTextColor(0xff323232);
			switchText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			switchText.setText("常用寄语列表");
			switchText.setBackgroundDrawable(null);
		} else if (id == R.id.rl_close) {
			hideFastCommentLayout();
			scrollContent(true);
			DeviceTool.hideKeyboard(closeLayout);
		}
	}

	/**
	 * Resetting itemWidth to 0 makes the next scroll remeasure the page width; fragments clear
	 * their views before the adapter rebinds them.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		itemWidth = 0;
		if (mAdapter != null) {
			List<EditBackgroundFragment> fragments = mAdapter.getAllFragments();
			for (EditBackgroundFragment fragment : fragments) {
				fragment.clearView();
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * initView must run first because initEvent attaches listeners to the views it finds, and
	 * initData touches the adapter, indicator and spinner.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mjpostcard_activity_edit_background);
		initView();
		initEvent();
		initData();
		EventManager.getInstance().notifEvent(EVENT_TAG.MAIN_NEWPSTCD_OPPOSITE_PAGE_SW);
	}

	/**
	 * The save task is cancelled only while it is still running and not yet cancelled.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (saveTask != null && !saveTask.isCancelled() && saveTask.getStatus() == MJAsyncTask.Status.RUNNING) {
			saveTask.cancel(true);
			saveTask = null;
		}
	}

	/**
	 * Back is consumed so leaving always needs confirmation.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			showExitConfirmDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 保存成功后跳转到订单确认页
	 */
	@Override
	public void onSaveSuccess(ArrayList<PostCardItem> postCardList) {
		// Forwards the incoming class extra and the saved list, then finishes so back from order
		// confirmation does not return here.
		Intent intent = new Intent(this, OrderConfirmActivity.class);
		Bundle bundle = new Bundle(5);
		if (getIntent() != null) {
			bundle.putSerializable(EXTRA_DATA_INDEXACTIVITY_CLASS, getIntent().getSerializableExtra(EXTRA_DATA_INDEXACTIVITY_CLASS));
		}
		bundle.putParcelableArrayList("extra_data_postcard_list", postCardList);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	/**
	 * Replaces the current page's input text with the chosen comment.
	 */
	@Override
	public void onTextItemClick(String content) {
		EditBackgroundFragment fragmentFragment = mAdapter.getCurrentFragment();
		if (fragmentFragment != null) {
			fragmentFragment.getContentInputView().setText(content);
		}
	}

	/**
	 * 页面滑动到顶部或者底部
	 *
	 * @param toTop true:顶部，false：底部
	 */
	public void scrollContent(boolean toTop) {
		// ScrollView clamps scrollTo to its maximum, so 3000 reaches the bottom whenever the
		// content scrolls less than that.
		if (toTop) {
			scrollView.scrollTo(0, 0);
		} else {
			scrollView.scrollTo(0, 3000);
		}
	}

	/**
	 * 显示底部编辑弹窗
	 */
	public void showEditBottomPopup() {
		// Inflated and added once, at 56% of the container width and 79% of its height; example: a
		// 1000x1500 container gives margins 560 and 1185, so the container must already be laid
		// out.
		if (bottomPopup == null) {
			// 如果是第一次，添加到容器里
			bottomPopup = getLayoutInflater().inflate(R.layout.mjpostcard_view_edit_bg_bottom, null);
			bottomPopup.measure(0, 0);
			RelativeLayout.LayoutParams popCtlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			popCtlp.leftMargin = (int) (popContainer.getWidth() * 0.56f);
			popCtlp.topMargin = (int) (popContainer.getHeight() * 0.79f);
			popContainer.addView(bottomPopup, popCtlp);
		}
		if (bottomPopup.getVisibility() == View.GONE) {
			bottomPopup.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 显示顶部编辑弹窗
	 */
	public void showEditTopPopup() {
		// Same lazy setup as the bottom popup, at 25% width and 47% height.
		if (topPopup == null) {
			// 如果是第一次，添加到容器里
			topPopup = getLayoutInflater().inflate(R.layout.mjpostcard_view_edit_bg_top, null);
			topPopup.measure(0, 0);
			RelativeLayout.LayoutParams popCtlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			popCtlp.leftMargin = (int) (popContainer.getWidth() * 0.25f);
			popCtlp.topMargin = (int) (popContainer.getHeight() * 0.47f);
			popContainer.addView(topPopup, popCtlp);
		}
		if (topPopup.getVisibility() == View.GONE) {
			topPopup.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The list height is the window height, less the status bar, minus the visible display frame,
	 * which is the part covered by the soft keyboard. Example: 2340 minus 80 gives 2260; a visible
	 * frame of 1360 gives 900. With no keyboard the height is not positive, nothing is set, and
	 * the next call tries again.
	 */
	public void showFastCommentLayout() {
		switchText.setTextColor(Color.WHITE);
		switchText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		switchText.setText("常用寄语");
		switchText.setBackgroundResource(R.drawable.bg_corner_solid_blue);
		inputLayout.setVisibility(View.VISIBLE);
		if (fastSelectLayoutParams != null && fastSelectLayoutParams.height > 0) {
			return;
		}
		Rect rect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		int showHeight = rect.bottom - rect.top;
		int allHeight = Math.max(GlobalUtils.getScreenHeightWithoutCache(this), rootLayout.getHeight()) - DeviceTool.getStatusBarHeight();
		int height = allHeight - showHeight;
		if (height > 0) {
			fastSelectLayoutParams = fastSelectRecycler.getLayoutParams();
			fastSelectLayoutParams.height = height;
			fastSelectRecycler.setLayoutParams(fastSelectLayoutParams);
			fastSelectRecycler.requestLayout();
			// The adapter is built only once, taking contentList as it is at that moment.
			if (fastSelectRecycler.getAdapter() == null) {
				fastSelectRecycler.setLayoutManager(new LinearLayoutManager(this));
				EditBackgroundFastSelectAdapter adapter = new EditBackgroundFastSelectAdapter(this);
				adapter.setData(contentList);
				adapter.setOnTextItemClickListener(this);
				fastSelectRecycler.setAdapter(adapter);
			}
		}
	}

	/**
	 * The positive button undoes the toggle with the listener detached so the dialog does not
	 * reopen. The negative button copies the current page's sync content to every fragment,
	 * whether the box was checked or unchecked.
	 */
	private void showSyncContentDialog(final boolean isChecked) {
		new MJDialogDefaultControl.Builder(this)
				.title("提示")
				.content(isChecked ? "确认所有寄件人、收件人不允许单独编辑，需要保持一致，之前调整的内容将不再保留？" : "确认所有寄件人、收件人可以单独编辑，不需要保持一致？")
				.negativeText("确认")
				.positiveText("取消")
				.canceledOnTouchOutside(true)
				.onPositive(new MJDialogDefaultControl.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
						mCheckBox.setOnCheckedChangeListener(null);
						mCheckBox.setChecked(!isChecked);
						mCheckBox.setOnCheckedChangeListener(EditBackgroundActivity.this);
					}
				})
				.onNegative(new MJDialogDefaultControl.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MJDialog dialog, @NonNull ETypeAction which) {
						EditBackgroundFragment fragment = mAdapter.getCurrentFragment();
						// 保持一致
						String[] syncContent = fragment.getSyncContent();
						for (EditBackgroundFragment f : mAdapter.getAllFragments()) {
							f.setSyncContent(syncContent);
						}
					}
				})
				.negativeTextColor(0xff666666)
				.positiveTextColor(0xff666666)
				.show();
	}

	/**
	 * 更新当前Item位置
	 */
	private void updateCurrentPosition(int dx) {
		// dx is summed on every scroll, so scrollOffset is the total horizontal scroll since the
		// start.
		scrollOffset += dx;
		if (itemWidth == 0) {
			View itemView = layoutManager.getChildAt(0);
			if (itemView != null) {
				ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
				if (layoutParams != null) {
					itemWidth = layoutParams.rightMargin + itemView.getWidth();
				}
			}
		}
		// Picks the first attached child whose screen bounds contain the screen centre x; null
		// children are skipped, and if none matches, currentPosition keeps its old value.
		int childCount = layoutManager.getItemCount();
		for (int i = 0; i < childCount; i++) {
			View view = layoutManager.getChildAt(i);
			int[] location = new int[2];
			int centerX = DeviceTool.getScreenWidth() / 2;
			if (view != null) {
				view.getLocationOnScreen(location);
				int leftX = location[0];
				int rightX = leftX + view.getWidth();
				if (centerX >= leftX && centerX <= rightX) {
					currentPosition = mRecyclerView.getChildAdapterPosition(view);
					break;
				}
			}
		}
	}

	/**
	 * 显示背景引导
	 */
	private void showBackgroundGuide(int topMargin) {
		// 显示引导
		Rect showRect = new Rect();
		// Both guides share this rect: right is container width / 4.5, top adds title height,
		// topMargin and container height / 1.674771. Example: width 1080 gives 240; height 1675
		// gives 1000, plus a 150 title and margin 50, giving 1200.
		showRect.right = (int) (popContainer.getWidth() / 4.5f);
		showRect.top = titleBar.getHeight() + topMargin + (int) (popContainer.getHeight() / 1.674771f);
		GuideShowManager.showPostCardBackgroundGuideView(showRect, this);
	}

	/**
	 * 显示邮戳引导
	 */
	private void showPostmarkGuide(int topMargin) {
		Rect showRect = new Rect();
		showRect.right = (int) (popContainer.getWidth() / 4.5f);
		showRect.top = titleBar.getHeight() + topMargin + (int) (popContainer.getHeight() / 1.674771f);
		GuideShowManager.showPostmarkGuideView(showRect, this);
	}

	/**
	 * With the checkbox checked, the page being left supplies the content copied to all pages; the
	 * indicator then follows the new page's background.
	 */
	private void onPageSwitched(int previous, int current) {
		// 如果勾选统一，需要把内容同步
		if (mCheckBox.isChecked()) {
			EditBackgroundFragment previousFragment = mAdapter.getFragmentAt(previous);
			String[] content = previousFragment.getSyncContent();
			for (EditBackgroundFragment f : mAdapter.getAllFragments()) {
				f.setSyncContent(content);
			}
		}
		// 页面变化时，联动左上角tab切换
		EditBackgroundFragment fragment = mAdapter.getFragmentAt(current);
		BgUrlListResult.Model model = fragment.getModel();
		indicator.setCurrentItem(model);
		// 切换图片的统计
		EventManager.getInstance().notifEvent(EVENT_TAG.MAIN_NEWPSTCD_OPPOSITE_PAGE_SD);
	}
}
