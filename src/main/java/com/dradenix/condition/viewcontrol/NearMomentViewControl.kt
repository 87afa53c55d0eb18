/*
 * Drives a nearby-photos section: a two-column staggered grid of pictures fed by an
 * activity-scoped view model, with loading, empty and content states, a floating camera button, a
 * city-rank link and praise handling. init() wires the click and scroll listeners and the LiveData
 * observers, shows the loading state, then asks the view model for location and the first page.
 * Each mData emission goes to renderModel or showEmptyState, while scroll events request further
 * pages and toggle the camera button. The host must forward onActivityResult,
 * onConfigurationChanged and praise events; the ON_DESTROY lifecycle callback releases the
 * adapter.
 */
package com.dradenix.condition.viewcontrol

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.airbnb.lottie.LottieAnimationView
import com.dradenix.account.data.AccountProvider
import com.dradenix.api.APIManager
import com.dradenix.base.MJActivity
import com.dradenix.base.event.PraiseEvent
import com.dradenix.bus.Bus
import com.dradenix.camera.PhotoActivity
import com.dradenix.camera.model.CropOptions
import com.dradenix.camera.model.GalleryOptions
import com.dradenix.condition.R
import com.dradenix.condition.adapter.ConditionNearMomentAdapter
import com.dradenix.condition.model.ConditionNearMomentModel
import com.dradenix.condition.viewmodel.ConditionNearMomentViewModel
import com.dradenix.condition.widget.NearMomentScrollView
import com.dradenix.http.snsforum.ClickPraiseRequest
import com.dradenix.http.snsforum.entity.ClickPraiseResult
import com.dradenix.http.snsforum.entity.ConditionLiveResult
import com.dradenix.http.snsforum.entity.ThumbPictureItem
import com.dradenix.iapi.credit.ICreditApi
import com.dradenix.newliveview.camera.activity.EditLableActivity
import com.dradenix.newliveview.detail.PictureDetailActivity
import com.dradenix.newliveview.rank.ui.RankActivity
import com.dradenix.paraiseview.WaterFallPraiseView
import com.dradenix.prelollipop.ActivityTransitionLauncher
import com.dradenix.recyclerview.NearMomentRecyclerView
import com.dradenix.requestcore.MJBaseHttpCallback
import com.dradenix.requestcore.MJException
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.ToastTool
import com.dradenix.tool.Utils
import com.dradenix.tool.log.MJLogger

/**
 * The activity supplies the view model scope, the lifecycle and the context for launched screens;
 * takePhotoView is the floating camera button shown or hidden from the scroll position.
 */
class NearMomentViewControl(private val activity: MJActivity, private val rootView: View, private val scrollView: NearMomentScrollView, private val takePhotoView: FrameLayout) : View.OnClickListener, LifecycleObserver {

    private val contentView = rootView.findViewById<View>(R.id.mContentView)
    private val loadingView = rootView.findViewById<View>(R.id.mLoadingView)
    /**
     * The empty view, rank link and grid all sit inside contentView, so hiding contentView hides
     * all three at once.
     */
    private val emptyView = contentView.findViewById<View>(R.id.mEmptyView)
    private val cityRankView = contentView.findViewById<TextView>(R.id.mCityRankView)
    private val cityRankArrow = contentView.findViewById<ImageView>(R.id.mCityRankArrow)
    private val picturesView = contentView.findViewById<NearMomentRecyclerView>(R.id.mPicturesView)
    /**
     * The adapter reports taps, praise taps and load-more requests back through these three method
     * references.
     */
    private val adapter = ConditionNearMomentAdapter(activity, this::onItemClick, this::onPraise, this::onLoadMore)

    /**
     * Scoped to the activity, so other users of the same activity share this view model instance
     * and its LiveData.
     */
    private val viewModel = ViewModelProviders.of(activity).get(ConditionNearMomentViewModel::class.java)
    /**
     * Fetched lazily on the first successful praise; see reportCredit.
     */
    private var creditApi: ICreditApi? = null
    /**
     * Reused buffer for getLocationInWindow calls on every scroll event; index 1 holds the y
     * coordinate.
     */
    private val location = IntArray(2)

    /**
     * Call once; a second call would register a second lifecycle observer, duplicate LiveData
     * observers and a second scroll listener.
     */
    fun init() {
        cityRankView.setOnClickListener(this)
        cityRankArrow.setOnClickListener(this)
        takePhotoView.setOnClickListener(this)
        emptyView.findViewById<TextView>(R.id.mEmptyTakePhotoView).setOnClickListener(this)
        activity.lifecycle.addObserver(this)
        // The scroll listener below depends on exactly two spans, since it reads two last-visible
        // positions.
        val lm = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        picturesView.layoutManager = lm
        picturesView.adapter = adapter
        scrollView.nestedScrollChildView = picturesView
        scrollView.setOnScrollChangeListener { _: NestedScrollView?, _: Int, _: Int, _: Int, _: Int ->
            updateCameraButtonVisibility()
        }
        picturesView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val postionArray = IntArray(2)
                    // One entry per span; a column with no completely visible item reports
                    // RecyclerView.NO_POSITION (-1), which max() ignores when the other column has
                    // one. Example: 20 items and positions 15 and 17 give 17 >= 17, so a new page
                    // is requested.
                    val position = lm.findLastCompletelyVisibleItemPositions(postionArray)
                    if (Math.max(position[0], position[1]) >= adapter.itemCount - 3) {
                        if (adapter.hasMore()) {
                            onLoadMore()
                        }
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Logs on every scroll step, then rechecks the camera button.
                MJLogger.d(TAG, "Child count:" + recyclerView.childCount)
                updateCameraButtonVisibility()
            }
        })
        // One status drives both the rank link and whether the adapter shows distances.
        viewModel.mCityRankStatus.observe(activity, androidx.lifecycle.Observer {
            updateCityRankVisibility(it)
            adapter.setShowDistance(it)
        })
        viewModel.mData.observe(activity, androidx.lifecycle.Observer {
            // An empty page counts as empty only on refresh; an empty load-more page falls through
            // to renderModel and is appended.
            if (it.isRefresh && (it.pictures == null || it.pictures.isEmpty())) {
                showEmptyState()
            } else {
                renderModel(it)
            }
        })
        viewModel.mShowNearMoment.observe(activity, androidx.lifecycle.Observer {
            // renderModel and showEmptyState set rootView visible again, so a later data emission
            // re-shows a section hidden here.
            rootView.visibility = if (it) View.VISIBLE else View.GONE
        })
        // The loading state stays up until the first mData emission switches to content or empty;
        // initLocationInfo runs before refresh.
        showLoadingState()
        viewModel.initLocationInfo()
        viewModel.refresh()
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A successful result for request 123 carrying data passes the chosen media on to
        // EditLableActivity with source 4.
        if (requestCode == 123 && resultCode == Activity.RESULT_OK && data != null) {
            val medias = data.getParcelableArrayListExtra<Parcelable>("result_extra_data")
            val intent = Intent(activity, EditLableActivity::class.java)
            intent.putParcelableArrayListExtra("extra_data_image", medias)
            intent.putExtra("extra_data_source", 4)
            activity.startActivity(intent)
        } else if (requestCode == REQUEST_CODE_PRAISE_LOGIN && resultCode == Activity.RESULT_OK) {
            showLoadingState()
            viewModel.refresh()
        }
    }

    override fun onClick(v: View?) {
        if (!Utils.canClick()) {
            return
        }
        // The rank text and its arrow both open the ranking; the floating and empty-state camera
        // buttons both open the camera but report different events.
        if (v == cityRankView || v == cityRankArrow) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_LIVEDETAIL_CITYRANK_CK)
            openCityRank()
        } else if (v == takePhotoView) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_LIVEDETAIL_CAMERA_CK)
            openCamera()
        } else if (v == emptyView.findViewById<TextView>(R.id.mEmptyTakePhotoView)) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_NOLIVEDETAIL_LIVEPICTURE_CK)
            openCamera()
        }
    }

    /**
     * The host must forward configuration changes; items are rebound only while the grid is
     * visible.
     */
    fun onConfigurationChanged(newConfig: Configuration?) {
        if (picturesView.visibility == View.VISIBLE) {
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Runs because init added this object as a lifecycle observer of the activity.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        adapter.destroy()
    }

    /**
     * A refresh page replaces the adapter data and a load-more page appends to it; both then
     * switch to the content state.
     */
    private fun renderModel(model: ConditionNearMomentModel) {
        if (model.isRefresh) {
            adapter.replaceData(model.pictures, model.hasMore)
        } else {
            adapter.appendData(model.pictures, model.hasMore)
        }
        rootView.visibility = View.VISIBLE
        loadingView.visibility = View.GONE
        emptyView.visibility = View.GONE
        contentView.visibility = View.VISIBLE
        picturesView.visibility = View.VISIBLE
        // Reported for every rendered page, including load-more pages.
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_LIVEDETAIL_LIVEPICTURE_SW)
    }

    fun onLoadMore() {
        viewModel.loadMore()
    }

    /**
     * contentView stays visible so the rank link inside it remains reachable while the grid is
     * hidden.
     */
    private fun showEmptyState() {
        rootView.visibility = View.VISIBLE
        loadingView.visibility = View.GONE
        picturesView.visibility = View.GONE
        contentView.visibility = View.VISIBLE
        emptyView.visibility = View.VISIBLE
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_LIVEDETAIL_NOLIVEPICTURE_SW)
    }

    private fun showLoadingState() {
        rootView.visibility = View.VISIBLE
        loadingView.visibility = View.VISIBLE
        contentView.visibility = View.GONE
    }

    private fun updateCameraButtonVisibility() {
        val childCount = picturesView.childCount
        // The button shows when the list has scrolled past its first two items. It also shows when
        // the third child's top is above the scroll view's bottom edge. Fewer than four
        // attached children keep it hidden.
        val shouldShow = if (childCount > 3) {
            // 列表子项超过3个时才考虑显示拍照按钮
            val firstItem = picturesView.getChildAt(0)
            // A child adapter position above 1 means items 0 and 1 have scrolled out of the
            // attached children.
            val adapterPos = picturesView.getChildAdapterPosition(firstItem)
            if (adapterPos > 1) {
                true
            } else {
                val thirdItem = picturesView.getChildAt(2)
                if (thirdItem != null) {
                    // Both views are measured in window coordinates, so nesting depth does not
                    // matter. Example: scroll view top 200 and height 1000, third child top 1150,
                    // and 1150 < 1200 shows the button.
                    scrollView.getLocationInWindow(location)
                    val topEdge = location[1]
                    thirdItem.getLocationInWindow(location)
                    location[1] < topEdge + scrollView.height
                } else {
                    false
                }
            }
        } else {
            false
        }
        if (shouldShow) {
            // The event and the Lottie animation fire only on a hidden-to-visible change, not on
            // every scroll callback.
            if (takePhotoView.visibility != View.VISIBLE) {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_LIVEDETAIL_CAMERA_SW)
                takePhotoView.visibility = View.VISIBLE
                (takePhotoView.findViewById<View>(R.id.vTakePhoto) as LottieAnimationView)
                        .playAnimation()
            }
        } else {
            takePhotoView.visibility = View.GONE
        }
    }

    /**
     * Logged-out taps open login with REQUEST_CODE_PRAISE_LOGIN, whose result onActivityResult
     * handles by refreshing.
     */
    private fun onPraise(praiseView: WaterFallPraiseView, picture: ConditionLiveResult.Picture) {
        val account = AccountProvider.getInstance()
        if (account.isLogin) {
            // The praised state is read from the view, not from picture.is_praise.
            if (praiseView.isPraised) {
                ToastTool.showToast(R.string.already_praised_tip)
            } else {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_LIVEDETAIL_THUMBSUP_CK)
                sendPraiseRequest(praiseView, picture)
            }
        } else {
            AccountProvider.getInstance().openLoginActivityForResult(activity, REQUEST_CODE_PRAISE_LOGIN)
        }
    }

    /**
     * 发送点赞请求
     * 点赞成功后更新点赞图标和数量，并发送点赞事件
     */
    private fun sendPraiseRequest(praiseView: WaterFallPraiseView, picture: ConditionLiveResult.Picture?) {
        // A null picture is ignored without feedback.
        if (picture == null) {
            return
        }
        ClickPraiseRequest(picture.id, 0L).execute(object : MJBaseHttpCallback<ClickPraiseResult>() {
            override fun onSuccess(clickThumbOrReportResult: ClickPraiseResult?) {
                // A null result is ignored; a non-OK result shows its desc text, or a fallback
                // string when desc is empty.
                if (clickThumbOrReportResult != null) {
                    if (clickThumbOrReportResult.OK()) {
                        applyPraiseResult(praiseView, picture)
                    } else {
                        if (TextUtils.isEmpty(clickThumbOrReportResult.getDesc())) {
                            ToastTool.showToast(R.string.sns_id_null)
                        } else {
                            ToastTool.showToast(clickThumbOrReportResult.getDesc())
                        }
                    }
                }
            }

            // Failures are only logged, and the praise view is left unchanged.
            override fun onFailed(e: MJException) {
                MJLogger.e(TAG, e)
            }
        })
    }

    /**
     * The view and the picture object are both updated in place, so later rebinds by the adapter
     * show the new count.
     */
    private fun applyPraiseResult(praiseView: WaterFallPraiseView, picture: ConditionLiveResult.Picture) {
        praiseView.praise()
        picture.praise_num++
        praiseView.setPraiseNum(picture.praise_num)
        picture.is_praise = true
        // Tagged "type_condition_live", so onPraiseEvent in this class skips it and the count is
        // not raised twice.
        Bus.getInstance().post(PraiseEvent(picture.id, "type_condition_live"))
        reportCredit()
    }

    private fun reportCredit() {
        // If getLocal returns null, the safe call skips the report and the lookup is retried on
        // the next praise.
        if (creditApi == null) {
            creditApi = APIManager.getLocal(ICreditApi::class.java)
        }
        creditApi?.opCredit(14)
    }

    /**
     *点赞页面回来结果 处理点赞回来数量与状态
     */
    fun onPraiseEvent(praiseEvent: PraiseEvent?) {
        // Null events and events posted by this class return before notifyDataSetChanged runs.
        if (praiseEvent == null || "type_condition_live" == praiseEvent.mFrom) {
            return
        } else {
            for (picture in adapter.getData()) {
                // The difference is zero exactly when the ids are equal; every matching picture
                // gets one more praise and is marked praised.
                if (picture.id - praiseEvent.id == 0L) {
                    picture.praise_num++
                    picture.is_praise = true
                }
            }
        }
        adapter.notifyDataSetChanged()
    }

    /**
     *更新顶部padding高度
     */
    fun updateTopPadding(height: Int) {
        scrollView.updateTopPadding(height)
    }

    private fun openCamera() {
        // Multi-select of up to nine images with useGallery(false); the crop options pass zero for
        // both aspects and both output sizes.
        val galleryOptions = GalleryOptions.Builder()
                .setSingle(false).setLimit(9).useGallery(false).create()
        val cropOption = CropOptions.Builder().setAspectX(0).setAspectY(0)
                .setOutputX(0).setOutputY(0).create()
        PhotoActivity.takePhoto(activity, DeviceTool.getStringById(com.dradenix.newliveview.R.string.please_select), galleryOptions, cropOption, 4)
    }

    private fun openCityRank() {
        val intent = Intent(activity, RankActivity::class.java)
        val bundle = Bundle()
        bundle.putInt("key_position", 4)
        intent.putExtras(bundle)
        activity.startActivity(intent)
    }

    /**
     * Hiding uses INVISIBLE, so the link keeps its space and the layout does not shift; the show
     * event fires only on a hidden-to-visible change.
     */
    private fun updateCityRankVisibility(visible: Boolean) {
        if (visible) {
            if (cityRankView.visibility != View.VISIBLE) {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_LIVEDETAIL_CITYRANK_SW)
            }
            cityRankView.visibility = View.VISIBLE
            cityRankArrow.visibility = View.VISIBLE
        } else {
            cityRankView.visibility = View.INVISIBLE
            cityRankArrow.visibility = View.INVISIBLE
        }
    }

    /**
     * The detail screen receives a snapshot of all loaded pictures, the tapped position and the
     * ratio from the adapter.
     */
    private fun onItemClick(clickView: View, position: Int, ratio: Int) {
        openPictureDetail(clickView, position, collectThumbPictures(), ratio)
    }

    /**
     * Copies id, path as url, width and height of every loaded picture; later adapter changes do
     * not affect the returned list.
     */
    private fun collectThumbPictures(): java.util.ArrayList<ThumbPictureItem> {
        val pictures = adapter.getData()
        val thumbPictures = java.util.ArrayList<ThumbPictureItem>()
        for (picture in pictures) {
            val thumbPicture = ThumbPictureItem()
            thumbPicture.id = picture.id
            thumbPicture.url = picture.path
            thumbPicture.width = picture.width
            thumbPicture.height = picture.height
            thumbPictures.add(thumbPicture)
        }
        return thumbPictures
    }

    private fun openPictureDetail(clickView: View,
                                  position: Int,
                                  thumbPictures: java.util.ArrayList<ThumbPictureItem>,
                                  ratio: Int) {
        var thumbPictures = thumbPictures
        var position = position
        val targetIndex = position
        val totalCount = thumbPictures.size
        // An out-of-range position returns without logging the click or launching anything.
        if (position < 0 || position >= thumbPictures.size) {
            return
        }
        // 图片总数大于 150 的时候，去掉一部分数据传递给详情页
        if (totalCount > 150) {
            val subList: List<ThumbPictureItem> = if (position <= 50) {
                thumbPictures.subList(0, 100)
            } else {
                thumbPictures.subList(position - 50, Math.min(totalCount, position + 50))
            }
            // subList is a view of the original list, so it is copied into the ArrayList type the
            // Bundle requires.
            thumbPictures = java.util.ArrayList(subList)
            position = Math.min(targetIndex, 50)
        }
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_LIVEDETAIL_LIVEPICTURE_CK)
        val intent = Intent(activity, PictureDetailActivity::class.java)
        val data = Bundle(5)
        data.putParcelableArrayList("extra_data_thumb_picture_list", thumbPictures)
        data.putInt("extra_data_target_position", position)
        intent.putExtras(data)
        // The target's url feeds the shared-element transition started from the tapped view.
        val targetPicture = thumbPictures[position]
        ActivityTransitionLauncher.with(activity)
                .from(clickView)
                .url(targetPicture.url)
                .equalsRatio()
                .deliverBitmap(true)
                .launch(intent)
    }

    companion object {
        /**
         * Shared by onPraise when opening login and by onActivityResult when matching its result.
         */
        const val REQUEST_CODE_PRAISE_LOGIN = 11
        private const val TAG = "NearMomentViewControl"
    }
}
