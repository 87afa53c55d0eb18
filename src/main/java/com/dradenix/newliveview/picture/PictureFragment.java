/*
 * Shows a two-column staggered waterfall of pictures and loads it page by page, with each subclass
 * choosing the request through createRequest. loadData sends the page cursor, fills the adapter
 * and switches the status layout between its loading, error and content views. The mLoading and
 * mHasMore flags gate both pull-to-refresh and the scroll-triggered load-more. Tapping a picture
 * opens the detail activity with a window of thumbnails. Praising a picture needs a login first,
 * then posts a PraiseEvent on the bus so other instances with a different category update the same
 * picture. On refresh, a non-logged-in user may get one locked "glass" card whose shadow bitmap is
 * built by GlassPicturePresenter.
 */
package com.dradenix.newliveview.picture;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dradenix.account.data.AccountProvider;
import com.dradenix.api.APIManager;
import com.dradenix.base.event.PraiseEvent;
import com.dradenix.bus.Bus;
import com.dradenix.http.snsforum.AbsWaterFallPictureRequest;
import com.dradenix.http.snsforum.ClickPraiseRequest;
import com.dradenix.http.snsforum.entity.ClickPraiseResult;
import com.dradenix.http.snsforum.entity.ThumbPictureItem;
import com.dradenix.http.snsforum.entity.WaterFallPicture;
import com.dradenix.http.snsforum.entity.WaterFallPictureResult;
import com.dradenix.iapi.credit.ICreditApi;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.newliveview.R;
import com.dradenix.newliveview.base.BaseFragment;
import com.dradenix.newliveview.base.view.WaterFallItemDecoration;
import com.dradenix.newliveview.detail.PictureDetailActivity;
import com.dradenix.paraiseview.WaterFallPraiseView;
import com.dradenix.prelollipop.ActivityTransitionLauncher;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.ToastTool;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * <p>
 * 所有图片列表的抽象类
 *
 * @value picture_type（标识当前为哪类数据）
 */

public abstract class PictureFragment extends BaseFragment {
	/** 图片热门 */
	public static final int PICTURE_HOT = 0;
	/** 图片最新 */
	public static final int PICTURE_NEW = 1;
	/** 美图秀场热门页面 */
	public static final String CAT_PICTUREFRAGMENT_HOT = "cat_PictureFragment_hot";
	/** 美图秀场最新页面 */
	public static final String CAT_PICTUREFRAGMENT_NEW = "cat_PictureFragment_new";
	/** 区分是热门图片还是最新图片的key */
	public static final String KEY_PICTURE_TYPE = "key_picture_type";
	/** 根据根据ID去请求数据不同的key值 */
	public static final String KEY_ID = "key_id";
	/** 传这个key的目的是当图片有点赞的时候可以过去刷新数据 */
	public static final String KEY_CAT = "key_cat";
	public static final String CAT_PICTUREFRAGMENT = "cat_PictureFragment";
	/**
	 * Number of pictures asked for per page; a page that returns fewer than this ends paging,
	 * because mHasMore is set to false.
	 */
	public static final int PAGE_LENGTH = 20;

    /**
     * Request codes passed to the login screen; onActivityResult uses them to either resume the
     * pending praise or play the unlock animation.
     */
    public static final int REQUEST_CODE_PRAISE_LOGIN = 100;
	public static final int REQUEST_CODE_OPEN_PICTURE_LOCK_LOGIN = 101;
	private PictureAdapter mAdapter;


    private int mPictureType;
	protected long mId;
    /**
     * Cursor returned by the last successful page and sent with the next load-more request;
     * loadData resets it to null on refresh so the first page is fetched again.
     */
    private String mPageCursor;
    private RecyclerView mRv;
	/**
	 * True while a request is in flight; loadData returns at once while it is set, so scroll
	 * events cannot start overlapping requests.
	 */
	private boolean mLoading;
	/**
	 * Cleared when a page comes back shorter than PAGE_LENGTH, which stops the scroll listener
	 * from asking for more pages.
	 */
	private boolean mHasMore = true;
	/**
	 * Category tag read from the KEY_CAT argument and sent as the source of PraiseEvent;
	 * refreshPraiseEvent ignores events carrying this same tag.
	 */
	public String mCategoryFragment;

    /**
     * The praise view and picture from the last praise tap, kept so onActivityResult can finish
     * that praise after the user logs in.
     */
    private WaterFallPicture mCurrentItemPraisePicture;
    private WaterFallPraiseView mPraiseView;
    private StaggeredGridLayoutManager mLayoutManager;
    /**
     * Adapter position of the locked glass card, or -1 when no card has been set by a refresh.
     */
    private int mLockGlassPosition=-1;
    private GlassPicturePresenter mGlassPresenter;
    /**
     * Login state captured once in init; it decides whether a refresh may place the glass card.
     */
    private boolean mIsLogined;

    /**
     * Source value read from the "key_from_source" argument and passed to the adapter; it is zero
     * when the factory did not set it.
     */
    private int mFromSource;

    /**
	 * 创建view
	 *
	 * @param inflater
	 * @param container
	 * @return
	 */
	@Override
	protected View initView(final LayoutInflater inflater, final ViewGroup container) {
        View rootView = inflater.inflate(R.layout.fragment_picture_list, container, false);
        mStatusLayout = (MJMultipleStatusLayout) rootView.findViewById(R.id.v_status);
        mRv = (RecyclerView) rootView.findViewById(R.id.rv);
        mRv.addItemDecoration(new WaterFallItemDecoration());
        // Two spans, vertical; the scroll listener below relies on exactly two columns when it
        // reads per-span positions into two-element arrays.
        mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRv.setLayoutManager(mLayoutManager);
        mRv.setAdapter(mAdapter);

        mRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Load-more is only checked once scrolling has stopped, not on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) mRv.getLayoutManager();
                    if (layoutManager == null) {
                        return;
                    }
                    int[] lastPositions = layoutManager.findLastCompletelyVisibleItemPositions(new int[2]);
                    // The larger index of the two columns is taken, e.g. with 40 items a last
                    // position of 37 reaches 40 - 3 and starts a load if mHasMore is still true.
                    int lastPosition = Math.max(lastPositions[0], lastPositions[1]);
                    //当还有更多时，倒数第3条时加载数据
                    if (lastPosition >= mAdapter.getItemCount() - 3 && mHasMore) {
                        mAdapter.refreshStatus(1);
                        loadData(false);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Reports the glass card as shown the first time either column's first fully
                // visible item reaches the lock position; mShowGlassCard keeps this to one report
                // until refreshData clears it.
                int lockPosition = mAdapter.getGlassLockPosition();
                if (lockPosition > 0 && !mShowGlassCard&&mAdapter!=null&&mLayoutManager!=null) {
                    int[] position = mLayoutManager.findFirstCompletelyVisibleItemPositions(null);
                    if (position[0] >= lockPosition || position[1] >= lockPosition) {
                        mShowGlassCard=true;
                        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_PICCLASSDETAIL_CARD_SW);
                    }
                }
            }
        });

        // The animation is replayed after each refresh by scheduleLayoutAnimation in onSuccess.
        mRv.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getContext(), R.anim.layout_animation_from_bottom));
        return rootView;
    }
	/**
	 * 加载更多和下拉刷新加载数据
	 *
	 * @param isRefresh true刷新
	 */
    public void loadData(final boolean isRefresh) {
		if (mAdapter == null) {
			return;
		}
		if (mLoading) {
			return;
		}
		// Reported before the connectivity check, so loads attempted while offline are counted
		// too.
		reportLoad(isRefresh);
		if (!DeviceTool.isConnected()) {
			//已有数据时在底部展示网络异常
			if (mAdapter.hasData()) {
				mAdapter.refreshStatus(5);
			}
			return;
		}
	    if (isRefresh) {
            mPageCursor = null;//下拉刷新 下一页的页码为空
        }
		//刷新并且没有数据时LoadingUI加载样式
		if (isRefresh && !mAdapter.hasData()) {
			if (mStatusLayout != null) {
                mStatusLayout.showLoadingView();
            }
		}
        mLoading = true;
        // The second argument is 0 for a refresh and 1 for load-more; mPageCursor is null on
        // refresh, so the first page is requested.
        createRequest(mId, isRefresh ? 0 : 1, PAGE_LENGTH, mPageCursor).execute(new MJHttpCallback<WaterFallPictureResult>() {
            @Override
            protected void onFailed(MJException e) {
                //如果没有数据 显示错误状态
                if (mAdapter.getItemCount() == 0) {
                    if (mStatusLayout != null) {
                        mStatusLayout.showErrorView();
                    }
                } else {
                    //非刷新 仅底部显示网络问题 再次加载
                    if (mStatusLayout != null) {
                        mStatusLayout.showContentView();
                    }
                    if (mAdapter != null) {
                        mAdapter.refreshStatus(2);
                    }
                }
                // Cleared on both outcomes so the next scroll or refresh can start a request.
                mLoading = false;
            }

            @Override
            protected void onSuccess(WaterFallPictureResult output) {
                if (mStatusLayout == null) {
                    return;
                }
                mStatusLayout.showContentView();
                // Count taken before adding data, so the inserted range can be reported
                // afterwards.
                int originPosition = mAdapter.getItemCount();
                if (output != null && output.picture_list != null && output.picture_list.size() > 0) {
                    mAdapter.setMode(0);
                    mPageCursor = output.page_cursor;

                    //下拉刷新
                    if (isRefresh) {
                        mAdapter.clearData();
                    }
                    // The glass card is only placed on a refresh for a user who was not logged in
                    // at init, and only at a position inside this page, e.g. position 5 in a
                    // 20-item page locks item 5 and builds its shadow bitmap asynchronously.
                    if (isRefresh && !mIsLogined) {
                        if (output.glass_shadow_position > 0 && output.glass_shadow_position < output.picture_list.size()) {
                            mLockGlassPosition = output.glass_shadow_position;
                            mAdapter.setLockPosition(mLockGlassPosition);
                            mGlassPresenter.createBitmap(output.picture_list.get(mLockGlassPosition));
                        }
                    }
                    mAdapter.addData(output.picture_list);
                    // A full page of 20 keeps paging on; a page of 12 marks the end of the list.
                    mHasMore = output.picture_list.size() >= PAGE_LENGTH;
                    mAdapter.setHasMore(mHasMore);
                    //下拉刷新跟新数据
                    if (isRefresh) {
                        // A refresh replaced all data, so the whole list is rebound and the entry
                        // animation replayed; returning here skips the range insert below.
                        mAdapter.notifyDataSetChanged();
                        mLoading = false;
                        mRv.scheduleLayoutAnimation();
                        return;
                    }
                } else if (mAdapter.getItemCount() == 0) {
                    String tipStr = DeviceTool.getStringById(R.string.very_pity);
                    String guideStr = DeviceTool.getStringById(mPictureType == PICTURE_NEW ? R.string.have_new_picture : R.string.have_hot_picture);
                    mAdapter.showExceptionView(R.drawable.view_icon_empty_no_picture, tipStr, guideStr, "", null);
                }
                // Load-more example: 40 items before and 20 added gives an insert of 20 items from
                // position 40; an empty page inserts 0.
                mAdapter.notifyItemRangeInserted(originPosition, mAdapter.getItemCount() - originPosition);//加载更多  更新增加的Item
                mLoading = false;
            }
        });
    }

	/**
	 * Adapter callbacks for item taps and praise taps.
	 */
	private PictureAdapter.OnItemHandleListener mItemHandlelistener = new PictureAdapter.OnItemHandleListener() {
        @Override
        public void onItemClicked(View v, int position) {
            // The position from the adapter is used as an index into the thumbnail list, which
            // leaves out locked glass items.
            ArrayList<ThumbPictureItem> thumbPictureList = collectThumbPictures();
            openDetail(v, position, thumbPictureList);
            reportClick();
        }

        @Override
        public void onItemPraise(WaterFallPraiseView praiseView, WaterFallPicture item) {
            mPraiseView = praiseView;
            mCurrentItemPraisePicture = item;
            // A logged-in user praises at once, or gets a tip if the view is already praised;
            // otherwise the login screen opens and onActivityResult resumes the praise.
            if (AccountProvider.getInstance().isLogin()) {
                if (praiseView.isPraised()) {
                    praiseView.alreadyPraisedTip();
                } else {
                    praise(praiseView, item);
                }
            } else {
                AccountProvider.getInstance().loginForResultWithSource(getActivity(), REQUEST_CODE_PRAISE_LOGIN, 2);
            }
        }

        @Override
        public void onFooterClickForRetry() {

        }
    };

	/**
	 * 真正去给图片点赞请求
	 *
	 * @param item
	 */

	public void praise(final WaterFallPraiseView praiseView, final WaterFallPicture item) {
        if (item == null) {
            return;
        }
        // Only the two promotion subclasses send their mId as the promotion id; every other
        // subclass sends 0.
        long promotionId = 0;
        if (this instanceof PromotionHotPictureFragment || this instanceof PromotionNewPictureFragment) {
            promotionId = mId;
        }
        new ClickPraiseRequest(item.id, promotionId).execute(new MJBaseHttpCallback<ClickPraiseResult>() {
            @Override
            protected void onFailed(MJException e) {

            }

            @Override
            protected void onSuccess(ClickPraiseResult output) {
                if (output != null) {
                    if (output.OK()) {
                        // The model is updated whether or not the view still shows it, so a rebind
                        // later shows the new count.
                        item.praise_num++;
                        item.is_praise = true;
                        // The view shows it only while it still holds this picture.
                        if (praiseView.getTag() == item) {
                            praiseView.setPraiseNum(item.praise_num);
                            praiseView.praise();
                        }
                        reportPraise(item);
                        // Tagged with this fragment's category so this instance's
                        // refreshPraiseEvent ignores it and does not count the praise twice.
                        Bus.getInstance().post(new PraiseEvent(item.id,mCategoryFragment));
                        addCredit();
                    } else {
                        // A failed result shows the server's description, or a fallback string
                        // when that is empty.
                        if (TextUtils.isEmpty(output.getDesc())) {
                            ToastTool.showToast(R.string.sns_id_null);
                        } else {
                            ToastTool.showToast(output.getDesc());
                        }
                    }
                }
            }
        });
    }

    public void refreshData() {
        mShowGlassCard = false;
        loadData(true);
    }

    /**
     * 其他页面点赞后同步刷新本页面对应图片的点赞状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshPraiseEvent(PraiseEvent event) {
        // Events are ignored when this fragment has no category or when the event came from its
        // own category.
        if (event != null && !TextUtils.isEmpty(mCategoryFragment) && !mCategoryFragment.equals(event.mFrom)) {
            // Every loaded item with the matching id is updated, then the whole list is rebound.
            for (WaterFallPicture item : mAdapter.getData()) {
                if (item.id == event.id) {
                    item.praise_num++;
                    item.is_praise = true;
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

	/**
	 * 定义不同的fragment请求接口
	 *
	 * @return
	 */
	abstract AbsWaterFallPictureRequest createRequest(long id, int type, int length, String cursor);

	@Override
	protected void init() {
        Bundle bundle = getArguments();
        // Arguments must be set before init runs; the type defaults to PICTURE_HOT and a missing
        // id reads as 0.
        mPictureType = bundle.getInt(KEY_PICTURE_TYPE, PICTURE_HOT);
        mId = bundle.getLong(KEY_ID);
        mFromSource=bundle.getInt("key_from_source");
        mCategoryFragment=bundle.getString(KEY_CAT);
        // loadData returns early until this adapter exists.
        mAdapter = new PictureAdapter(getActivity(), this,mFromSource);
        mAdapter.setOnItemHandleListener(mItemHandlelistener);
        mAdapter.setType(mPictureType);
        // The presenter reports back through mGlassCallback once both the origin and the shadow
        // bitmaps are ready.
        mGlassPresenter=new GlassPicturePresenter(getActivity(),mGlassCallback);
        mIsLogined = AccountProvider.getInstance().isLogin();
    }

	private GlassPicturePresenter.GlassPicturePresenterCallback mGlassCallback = new GlassPicturePresenter.GlassPicturePresenterCallback() {

        @Override
        public void loadBitmapSuccess(@NotNull Bitmap origin, @NotNull Bitmap shadow) {
            // Only the shadow bitmap is used; it is drawn on the locked card.
            mAdapter.setLockBitmap(shadow);
        }
    };

    @Override
    protected void loadDataFirst() {
        loadData(true);
	}

	/**
	 * fragment的返回操作
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // Resumes the praise tap that triggered the login, but only if the user actually logged
        // in.
        if (requestCode == REQUEST_CODE_PRAISE_LOGIN) {
            if (AccountProvider.getInstance().isLogin()) {
                if (mPraiseView.isPraised()) {
                    mPraiseView.alreadyPraisedTip();
                } else {
                    praise(mPraiseView, mCurrentItemPraisePicture);
                }
            }
        }else if (requestCode == REQUEST_CODE_OPEN_PICTURE_LOCK_LOGIN) {
            if (AccountProvider.getInstance().isLogin()) {
                // Plays the unlock animation on the locked card after a successful login.
                mAdapter.setPlayOPenLockAnimation();
                mAdapter.notifyItemChanged(mLockGlassPosition);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebinds every item after a configuration change.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 将已经加载的数据转为ArrayList
     *
     * @return ArrayList
     */
    private ArrayList<ThumbPictureItem> collectThumbPictures() {
        List<WaterFallPicture> waterFallPictures = mAdapter.getData();
        ArrayList<ThumbPictureItem> chooseList = new ArrayList<ThumbPictureItem>();
        for (WaterFallPicture item : waterFallPictures) {
            ThumbPictureItem thumbPictureItem = new ThumbPictureItem();
            // Locked glass items are left out, so the detail list may be shorter than the adapter
            // data.
            if (item.isLockGlass) {
                continue;
            }
            thumbPictureItem.id = item.id;
            thumbPictureItem.url = item.path;
            thumbPictureItem.width = item.width;
            thumbPictureItem.height = item.height;
            chooseList.add(thumbPictureItem);
        }
        return chooseList;
    }

    /**
     * 点赞加Credit
     */
    @Nullable
    private ICreditApi mCreditApi;

    private void addCredit() {
        if (mCreditApi == null) {
            // The credit API is looked up lazily and cached; if none is available, no credit is
            // added.
            mCreditApi = APIManager.getLocal(ICreditApi.class);
        }
        if (mCreditApi != null) {
            mCreditApi.opCredit(14);
        }
    }

	@Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration is needed for the @Subscribe method to receive PraiseEvent; onDestroy
		// unregisters it.
		Bus.getInstance().register(this);
	}

	@Override
    public void onDestroy() {
		super.onDestroy();
		Bus.getInstance().unRegister(this);
	}
	
	/**
	 * 详情页面打开
	 *
	 * @param view       点击的view
	 * @param index      参数索引
	 * @param chooseList 数据的ArrayList
	 */
    private void openDetail(View view, int index, ArrayList<ThumbPictureItem> chooseList) {

        if (chooseList == null || index < 0 || index >= chooseList.size()) {
            return;
        }

        int listSize = chooseList.size();
        ArrayList<ThumbPictureItem> tmpList = chooseList;
        int middle = index;

        // Large lists are cut to a window of about 100 items around the tapped one; for example,
        // 200 items and index 120 give items 70 to 169 with the target at 50.
        if (listSize > 150) {
            tmpList = new ArrayList<>();
            if (index <= 50) {
                tmpList.addAll(chooseList.subList(0, 100));
            } else {
                int from = index - 50;
                int to = index + 50;
                // Near the end the window is shorter, e.g. index 180 of 200 gives items 130 to
                // 199, and middle 50 still points to item 180.
                tmpList.addAll(chooseList.subList(from, Math.min(listSize, to)));
                middle = 50;
            }
        }

        Intent intent = new Intent(getActivity(), PictureDetailActivity.class);
		Bundle bundle = new Bundle(5);
		bundle.putParcelableArrayList("extra_data_thumb_picture_list", tmpList);
		bundle.putInt("extra_data_target_position", middle);

        intent.putExtras(bundle);
        // The URL of the target thumbnail is passed to the transition launcher along with the
        // tapped view.
        String originalPictureUrl = tmpList.get(middle).url;
        ActivityTransitionLauncher.with(getActivity()).from(view).url(originalPictureUrl).
                equalsRatio().deliverBitmap(true).launch(intent);
    }

    /**
     * Analytics hooks that do nothing here; the promotion subclasses override them.
     */
    void reportClick(){};
    void reportLoad(boolean isRefresh){};
    void reportPraise(WaterFallPicture item){};
    /**
     * Set once the glass card has been reported as shown; refreshData clears it.
     */
    private boolean mShowGlassCard ;
}
