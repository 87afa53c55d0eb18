/*
 * Shows a photography screen with a course card, teacher details and a paged list of user
 * pictures, all loaded through PhotoSignatureModel. onCreate restores lastId from ProcessPrefer,
 * builds the views, then calls initData to ask the model for a page. requestObserver waits for the
 * request flag and only then observes the result, which resultObserver applies to the course card,
 * status layout and adapter. Pull-to-refresh, scroll paging, the login return and resultObserver
 * all share the flags refreshing, firstLoad and hasMore and the lastId cursor. Together these
 * decide whether a page replaces or extends the list and whether more pages are requested.
 */
package com.dradenix.toolmatrix.photography

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.provider.MediaStore
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.api.APIManager
import com.dradenix.base.MJActivity
import com.dradenix.http.toolmatrix.ClickPhotoPraiseRequest
import com.dradenix.http.toolmatrix.entity.ClickPhotoPraiseResult
import com.dradenix.http.toolmatrix.entity.PhotoGraphyResult
import com.dradenix.iapi.account.IAccountAPI
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout
import com.dradenix.paraiseview.WaterFallPraiseView
import com.dradenix.preferences.ProcessPrefer
import com.dradenix.pulltorefresh.PullRefresher
import com.dradenix.pulltorefresh.PullToFreshContainer
import com.dradenix.requestcore.MJBaseHttpCallback
import com.dradenix.requestcore.MJException
import com.dradenix.router.annotation.Router
import com.dradenix.share.EventJumpTool
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.ToastTool
import com.dradenix.tool.thread.MJPools
import com.dradenix.toolmatrix.R
import com.dradenix.toolmatrix.photography.adapter.PhotoListAdapter
import com.dradenix.toolmatrix.viewmodel.PhotoSignatureModel
import com.dradenix.toolmatrix.widget.MyNestedScrollView
import com.dradenix.toolmatrix.widget.MyRecyclerView
import com.squareup.picasso.Picasso
import java.io.FileNotFoundException

/**
 * 摄影
 */
@Router(path = "tools/photo")
class PhotoGraphyActivity : MJActivity(), View.OnClickListener {

    /**
     * Switches the whole screen between loading, content, empty, server-error and no-network
     * views; the error views get retryClickListener.
     */
    private lateinit var statusLayout: MJMultipleStatusLayout
    /**
     * Created in initView. updateData replaces the list, addData appends a page and refreshStatus
     * sets the paging status text.
     */
    private lateinit var adapter: PhotoListAdapter
    /**
     * Null until the first initData; ViewModelProviders scopes the model to this activity, so
     * later calls get the same instance back.
     */
    private var signatureModel: PhotoSignatureModel? = null
    private lateinit var refreshContainer: PullToFreshContainer
    private lateinit var scrollContainer: MyNestedScrollView


    private lateinit var courseNameView: TextView
    private lateinit var courseNum: TextView
    private lateinit var commitButton: Button
    private lateinit var totalText: TextView
    private lateinit var teacherNameView: TextView
    private lateinit var teacherDescView: TextView
    private lateinit var recyclerView: MyRecyclerView
    private lateinit var teatureImage: ImageView

    private lateinit var goHtmlView: TextView
    private lateinit var askLayout: LinearLayout
    private lateinit var courseLayout: ConstraintLayout

    //是否正在下拉刷新
    private var refreshing = true
    /**
     * Lets initData show the full-screen loading view only once; onActivityResult sets it back to
     * true.
     */
    private var firstLoad = true
    /**
     * Cleared when a result carries no pictures; the scroll listener requests another page only
     * while this is true.
     */
    private var hasMore = true
    /**
     * Paging cursor passed to loadData. It starts from the value saved in ProcessPrefer and is
     * reset to 0 on refresh and after login.
     */
    private var lastId = 0
    private var picList: List<PhotoGraphyResult.UserPic>? = null
    private var prefer: ProcessPrefer? = ProcessPrefer()
    /**
     * Link of the current course; while it is null or empty, handleJumpClick only shows a toast.
     */
    private var courseUrl: String? = null

    /**
     * When connected, updates the picture locally first: count, praised flag and animation. The
     * request is sent afterwards and its callbacks are empty, so the shown count does not depend
     * on the reply.
     */
    private fun praisePicture(view: WaterFallPraiseView, pic: PhotoGraphyResult.UserPic?) {
        pic?.let {
            if (DeviceTool.isConnected()) {
                it.praiseCount = it.praiseCount + 1
                // With add 0 the new count is formatted as is, e.g. 120 stays "120" and 12345
                // becomes "1.2w".
                view.setPraiseStr(it.praiseCount.toString().formatCount(0))
                it.isPraise = true
                view.praise()
            } else {
                ToastTool.showToast(R.string.network_permission)
            }

            val id = it.picId
            ClickPhotoPraiseRequest(id).execute(object : MJBaseHttpCallback<ClickPhotoPraiseResult>() {
                override fun onFailed(e: MJException) {

                }

                override fun onSuccess(result: ClickPhotoPraiseResult?) {

                }
            })
        }

    }


    /**
     * Logs the consultation event and shows a transparent-style dialog that lets the user save a
     * QR code image to the gallery.
     */
    private fun showQrcodeDialog() {
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_PHOTOGRAPH_CONSULTATION_CK)
        val contentView = LayoutInflater.from(this).inflate(R.layout.dialog_qrcode, null)
        val dialog = AlertDialog.Builder(this, R.style.TransparentDialog).create()

        val tv_second_content = contentView.findViewById<TextView>(R.id.tv_second_content)
        // Html.fromHtml renders the two quoted phrases in the blue given by the font tags.
        tv_second_content.text = Html.fromHtml("点击微信<font color=\"#5D8FFF\">“扫一扫”</font>，点击右上角<font color=\"#5D8FFF\">“相册”</font>")
        val close = contentView.findViewById<ImageView>(R.id.img_close)
        close.setOnClickListener(
                View.OnClickListener {
                    dialog.dismiss()
                }
        )
        val saveTv = contentView.findViewById<TextView>(R.id.tv_btn)
        saveTv.setOnClickListener {
            //保存二维码图片到相册
            MJPools.executeWithMJThreadPool(Runnable {

                try {
                    val bitmap = BitmapFactory.decodeResource(resources, R.mipmap.img_qrcode)
                    val saved = MediaStore.Images.Media.insertImage(contentResolver, bitmap, "", null)
                    ToastTool.showToast(if (saved != null) R.string.str_savesuccess else R.string.tool_image_save_failed)
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                }
            })
        }
        dialog.show()
        // The content is set after show(), because AlertDialog installs its own layout when first
        // shown and would replace a view set earlier.
        dialog.setContentView(contentView)
    }


    /**
     * Parses the receiver as an Int and adds add. Sums of 0 or less give "0", sums below 9999 are
     * printed plainly, and larger sums are shown in ten-thousands with one decimal and a "w"
     * suffix, e.g. 9999 gives "1.0w". Text that fails to parse, such as "12a", is returned
     * unchanged.
     */
    private fun String.formatCount(add: Int): String {
        return try {
            val stringValue = this.toInt()
            var format: String
            when {
                stringValue + add <= 0 -> format = "0"
                stringValue + add < 9999 -> format = (stringValue + add).toString()
                else -> format = String.format("%.1fw", ((stringValue + add) / 10000.0f))
            }
            format
        } catch (throwable: Throwable) {
            this
        }
    }

    /**
     * Both jump views share this path: it logs an event chosen by the clicked view, then hands
     * courseUrl to EventJumpTool.processJump.
     */
    private fun handleJumpClick(view: View?) {
        if (TextUtils.isEmpty(courseUrl)) {
            ToastTool.showToast(getString(R.string.str_stop))
            return
        }
        if (view == commitButton) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_PHOTOGRAPH_HOME_CK)
        } else if (view == goHtmlView) {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_PHOTOGRAPH_CLASSROOM_CK)
        }
        EventJumpTool.processJump(1, 1,courseUrl)
    }

    private val itemHandleListener = object : PhotoListAdapter.OnItemHandleListener {
        override fun onItemClicked(view: View, position: Int) {
            // Leaving this body would throw when the adapter reports an item click.
            TODO("not implemented")
        }

        // Praising needs a login. A view already praised only shows its tip, and a logged-out user
        // is sent to login with REQUEST_CODE_PRAISE_LOGIN.
        override fun onItemPraise(view: WaterFallPraiseView, picture: PhotoGraphyResult.UserPic) {
            //点赞
            val iAccountAPI = APIManager.getLocal(IAccountAPI::class.java)!!
            if (iAccountAPI.isLogin) {
                if (view.isPraised) {
                    view.alreadyPraisedTip()
                } else {
                    praisePicture(view, picture)
                }
            } else {
                val iAccountAPI = APIManager.getLocal(IAccountAPI::class.java)!!
                iAccountAPI.openLoginActivityForResult(this@PhotoGraphyActivity, REQUEST_CODE_PRAISE_LOGIN)
            }
        }
    }

    /**
     * Given to the error views; retries with the current lastId, so a failed page is requested
     * again.
     */
    private val retryClickListener = View.OnClickListener {
        initData()
    }

    /**
     * Asks the model for PAGE_SIZE pictures after lastId, then observes the request flag that
     * decides whether the result is read.
     */
    private fun initData() {
        if (firstLoad) {
            statusLayout.showLoadingView()
            firstLoad = false
        }
        signatureModel = ViewModelProviders.of(this).get(PhotoSignatureModel::class.java)
        signatureModel!!.loadData(PAGE_SIZE, lastId)
        signatureModel?.mRequest?.observe(this, requestObserver)
    }

    private val requestObserver = Observer<Boolean> {
        if (it == false) {
            //仅仅代表请求失败。。。
            goHtmlView.background = resources.getDrawable(R.drawable.bg_goin_course_gray)
            // Besides the error view, the course button is shown grey.
            statusLayout.showServerErrorView(retryClickListener)
        } else {
            //请求成功，开始监听model中的数据
            signatureModel?.mPhotoGraphyResult?.observe(this, resultObserver)
        }
    }
    private val resultObserver = Observer<PhotoGraphyResult> {
        // The refresh indicator is stopped first, whatever the result holds.
        refreshContainer.onComplete()

        it?.let {

            // With neither a course nor any picture, the screen shows the empty view and stops
            // here.
            if (it.course == null && (it.pics == null || it.pics!!.size == 0)) {
                statusLayout.showEmptyView()
                goHtmlView.background = resources.getDrawable(R.drawable.bg_goin_course_gray)
                return@Observer
            }

            statusLayout.showContentView()
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_PHOTOGRAPH_HOME_CK)
            val course = it.course
            var pics: List<PhotoGraphyResult.UserPic>? = null
            // The cursor advances only for a page with pictures. It is also saved to
            // ProcessPrefer, which onCreate reads back on the next launch.
            if (it.pics != null && it.pics.isNotEmpty()) {
                pics = it.pics
                picList = pics
                lastId = it.lastId
                prefer!!.lastId = lastId
                totalText.text = "共计：${it.picCount}张"
            }

            if (course != null) {
                courseLayout.visibility = View.VISIBLE
                courseUrl = course!!.getLinkUrl()
                courseNameView.text = course?.title
                courseNum.text = course?.needs
                teacherNameView.text = course?.teacherName
                teacherDescView.text = course?.teacherDesc

                // RGB_565 stores two bytes per pixel instead of four; the same people image serves
                // as placeholder and error image.
                Picasso.get().load(course!!.getTeacherPic()).config(Bitmap.Config.RGB_565).error(R.mipmap.img_people)
                        .placeholder(R.mipmap.img_people).into(teatureImage)
                goHtmlView.background = resources.getDrawable(R.drawable.bg_goin_course)
            } else {
                courseLayout.visibility = View.GONE
                goHtmlView.background = resources.getDrawable(R.drawable.bg_goin_course_gray)
            }


            // refreshing starts true, so the first result and any refresh replace the list, while
            // later pages are appended.
            if (pics != null && pics.isNotEmpty()) {
                if (refreshing) {
                    refreshing = false
                    adapter.updateData(pics)
                } else {
                    adapter.addData(pics)
                }
            } else {
                // An empty page turns off scroll paging, and the listener then shows the no-more
                // status. It stays off until the first page is asked for again.
                hasMore = false
            }

        } ?: run {

            // A null result greys the course button. With at least two adapter items (itemCount -
            // 1 > 0), the current content stays and a toast names the cause; otherwise a
            // full-screen network or empty view is shown.
            goHtmlView.background = resources.getDrawable(R.drawable.bg_goin_course_gray)
            if (!DeviceTool.isConnected()) {
                if (adapter.itemCount - 1 > 0) {
                    ToastTool.showToast(R.string.network_connect_fail)
                    statusLayout.showContentView()
                } else {
                    statusLayout.showNetworkUnaviable(retryClickListener)
                }
            } else {
                if (adapter.itemCount - 1 > 0) {
                    ToastTool.showToast(R.string.server_error)
                    statusLayout.showContentView()
                } else {
                    statusLayout.showEmptyView()
                }
            }
        }

    }

    /**
     * Binds the views and connects the adapter and listeners; it must run before initData, whose
     * observers use these lateinit fields.
     */
    private fun initView() {
        DeviceTool.setStatusBarColor(window, true, false, false, R.color.c_6E96FD)
        statusLayout = findViewById(R.id.status_layout)
        refreshContainer = findViewById(R.id.content_detail_container)
        scrollContainer = findViewById(R.id.scrollView)
        courseNameView = findViewById(R.id.tv_course_name)
        courseNum = findViewById(R.id.tv_course_num)
        commitButton = findViewById(R.id.btn_commit)
        commitButton.setOnClickListener(this)
        totalText = findViewById(R.id.tv_total)
        teacherNameView = findViewById(R.id.tv_name)
        teacherDescView = findViewById(R.id.tv_desc)
        recyclerView = findViewById(R.id.rv)
        teatureImage = findViewById(R.id.img_teature)
        adapter = PhotoListAdapter()
        adapter.setOnItemHandleListener(itemHandleListener)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        scrollContainer.setNestedScrollChildView(recyclerView)


        goHtmlView = findViewById(R.id.tv_gohtml)
        goHtmlView.setOnClickListener(this)
        courseLayout = findViewById(R.id.cl_course)
        // Hidden until a result brings a course.
        courseLayout.visibility = View.GONE
        askLayout = findViewById(R.id.ll_ask)
        askLayout.setOnClickListener(this)
        // Scrolling here only logs an event.
        scrollContainer.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(v: NestedScrollView?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_PHOTOGRAPH_HOME_SD)

            }

        })
        refreshContainer.setOnRefreshListener(object : PullRefresher.OnContainerRefreshListener {
            override fun onRefreshComplete() {

            }

            override fun onContainerRefresh() {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_PHOTOGRAPH_HOME_LD)
                // Asks for the first page again, and marks the result as a replacement for the
                // list rather than an extra page.
                refreshing = true
                hasMore = true
                lastId = 0
                initData()
            }

        })
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Once scrolling stops, reaching the last adapter position while hasMore holds
                // shows the loading status and requests the next page from lastId. Any other idle
                // stop shows the no-more status.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    if (layoutManager.findLastVisibleItemPosition() >= adapter.itemCount - 1 && hasMore) {
                        adapter.refreshStatus(1, R.string.loading)
                        initData()
                    } else {
                        adapter.refreshStatus(4, R.string.no_more)
                    }
                }
            }
        })
    }

    /**
     * Matched in onActivityResult to recognise the login started from a praise.
     */
    val REQUEST_CODE_PRAISE_LOGIN = 23


    /**
     * Only a login that actually succeeded triggers the reload; cancelling leaves the screen as it
     * was.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // After a successful login the flags are reset, so the reload shows the loading view and
        // replaces the list with the first page.
        if (requestCode == REQUEST_CODE_PRAISE_LOGIN) {
            val iAccountAPI = APIManager.getLocal(IAccountAPI::class.java)!!
            if (iAccountAPI.isLogin) {
                refreshing = true
                firstLoad = true
                hasMore = true
                lastId = 0
                initData()
            }
        }
    }

    /**
     * Both jump views go through handleJumpClick; the ask layout opens the QR code dialog.
     */
    override fun onClick(v: View?) {
        when (v) {
            commitButton -> {
                handleJumpClick(v)
            }
            goHtmlView -> {
                handleJumpClick(v)

            }
            askLayout -> {
                showQrcodeDialog()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photography)
        // The saved cursor is read before the first initData, so the first request starts from it.
        lastId = prefer!!.lastId
        initView()
        initData()

    }

    companion object {
        /**
         * Number of pictures requested per page.
         */
        private val PAGE_SIZE = 15
    }
}
