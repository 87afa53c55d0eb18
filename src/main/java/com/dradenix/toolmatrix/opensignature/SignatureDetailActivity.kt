/*
 * Shows the details for one signature entry, chosen by the luckId and name extras, and lets the
 * user share or save a picture of the top layout or open another entry from the list. onCreate
 * reads the extras, binds views through initView and then calls initData, which shows the loading
 * view, asks SignatureDetailModel to load and observes its LiveData. The observer fills the text,
 * image and list, or chooses an error state whose retry runs initData again. Sharing captures the
 * top layout on the calling thread, composes the picture on an IO thread and passes it to the
 * share manager, while saving captures the layout and inserts it into MediaStore on a pool thread.
 */
package com.dradenix.toolmatrix.opensignature

import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.dradenix.base.MJActivity
import com.dradenix.http.toolmatrix.entity.SignatureResult
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout
import com.dradenix.router.MJRouter
import com.dradenix.router.annotation.Router
import com.dradenix.share.BackgroundColorStyle
import com.dradenix.share.MJThirdShareManager
import com.dradenix.share.ShareImageManager
import com.dradenix.share.entity.ShareChannelType
import com.dradenix.share.entity.ShareContentConfig
import com.dradenix.share.entity.ShareContentType
import com.dradenix.share.entity.ShareFromType
import com.dradenix.share.image.ShareImageControl
import com.dradenix.titlebar.MJTitleBar
import com.dradenix.toast.ToastUtil
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.FileTool
import com.dradenix.tool.ToastTool
import com.dradenix.tool.Utils
import com.dradenix.tool.log.MJLogger
import com.dradenix.tool.thread.MJPools
import com.dradenix.tool.thread.MJThreadManager
import com.dradenix.tool.thread.ThreadPriority
import com.dradenix.tool.thread.ThreadType
import com.dradenix.tool.thread.wrapper.MJRunnable
import com.dradenix.tool.toast.PatchedToast
import com.dradenix.toolmatrix.R
import com.dradenix.toolmatrix.opensignature.adapter.SignatureAdapter
import com.dradenix.toolmatrix.viewmodel.SignatureDetailModel
import com.dradenix.toolmatrix.widget.MyNestedScrollView
import com.dradenix.toolmatrix.widget.MyRecyclerView
import com.squareup.picasso.Picasso

import java.io.FileNotFoundException
import java.util.ArrayList

/**
 *@description：签名详情
 */
@Router(path = "tools/signaturedetail")
class SignatureDetailActivity : MJActivity(), View.OnClickListener {

    private var contentText: TextView? = null
    private var contentImage: ImageView? = null
    private var commitButton: TextView? = null
    private var saveButton: TextView? = null
    private var recyclerView: MyRecyclerView? = null
    private var adapter: SignatureAdapter? = null
    private var scrollView: MyNestedScrollView? = null
    /**
     * Stays 0 when the intent has no luckId extra, and is overwritten when a list item is clicked.
     */
    private var luckId = 0
    /**
     * Replaced only by non-empty result lists, so an empty result keeps the previous list for
     * click lookups.
     */
    private var luckyList: List<SignatureResult.LuckyListBean>? = null
    private var model: SignatureDetailModel? = null
    private var topLayout: RelativeLayout? = null
    private var shareManager: MJThirdShareManager? = null
    private lateinit var titleBar: MJTitleBar
    private var statusLayout: MJMultipleStatusLayout? = null
    private var titleText: TextView? = null
    private var resultText: TextView? = null
    private val TAG = "SignatureDetailActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signature_detail)
        val intent = intent
        luckId = intent.getIntExtra("luckId", 0)
        signatureName = intent.getStringExtra("name") ?: ""
        initView()
        initData()
    }

    private fun initData() {
        // The loading view stays up until resultObserver switches to content or an error view.
        statusLayout!!.showLoadingView()
        // ViewModelProviders returns the same model instance for this activity on every call, so a
        // retry reuses it.
        model = ViewModelProviders.of(this).get(SignatureDetailModel::class.java)
        model!!.loadData(luckId, signatureName)
        model?.mSignatureDetailResult?.observe(this, resultObserver)
    }

    private val resultObserver = Observer<SignatureResult?> { result ->
        if (result != null) {
            statusLayout!!.showContentView()
            val luckyDesc = result.luckyDesc
            val list = result.luckyList as List<SignatureResult.LuckyListBean>
            // luckyList and the adapter are both updated from this same non-empty list, so click
            // positions index matching data.
            if (list.isNotEmpty()) luckyList = list
            if (luckyDesc != null) {
                resultText!!.text = luckyDesc.resultMsg
                titleText!!.text = luckyDesc.headTitle
                contentText!!.text = luckyDesc.content
                // Picasso loads the result picture asynchronously into contentImage.
                Picasso.get().load(luckyDesc.resultPic).into(contentImage)
            }
            if (list.isNotEmpty()) {
                adapter!!.updateData(list)
            }
        } else if (!DeviceTool.isConnected()) {
            // A non-empty adapter means earlier content is on screen, so that content is kept and
            // a toast is shown instead of a full-screen error.
            if (adapter!!.itemCount > 0) {
                ToastTool.showToast(R.string.network_connect_fail)
                statusLayout!!.showContentView()
            } else {
                // With nothing loaded yet, the network error view replaces the content and its
                // retry runs initData.
                statusLayout!!.showNetworkUnaviable(retryListener)
            }
        } else {
            if (adapter!!.itemCount > 0) {
                ToastTool.showToast(R.string.server_error)
                statusLayout!!.showContentView()
            } else {
                statusLayout!!.showServerErrorView(retryListener)
            }
        }
    }

    /**
     * Falls back to an empty string when the name extra is missing, and is passed unchanged to
     * loadData.
     */
    private var signatureName = ""

    /**
     * Retry shows the loading view again and repeats the load through the same model.
     */
    private val retryListener = View.OnClickListener { initData() }

    private fun initView() {
        titleBar = findViewById(R.id.mjTitleBar)
        titleBar.setTitleColor(resources.getColor(R.color.black_color_212223))
        titleBar.setBackgroundColor(resources.getColor(R.color.white))
        statusLayout = findViewById(R.id.status_layout)
        titleText = findViewById(R.id.tv_title)
        resultText = findViewById(R.id.tv_result)
        contentText = findViewById(R.id.tv_content)
        contentImage = findViewById(R.id.img_content)
        commitButton = findViewById(R.id.btn_commit)
        commitButton!!.setOnClickListener(this)
        saveButton = findViewById(R.id.btn_commit1)
        saveButton!!.setOnClickListener(this)
        recyclerView = findViewById(R.id.rv)
        topLayout = findViewById(R.id.rl_top)
        adapter = SignatureAdapter()
        recyclerView = findViewById(R.id.rv)
        recyclerView!!.layoutManager = LinearLayoutManager(this)
        recyclerView!!.adapter = adapter
        scrollView = findViewById(R.id.scrollview)
        // Lets the nested scroll view coordinate scrolling with the list inside it.
        scrollView!!.setNestedScrollChildView(recyclerView)
        adapter!!.setOnItemHandleListener(itemHandleListener)
    }

    private val itemHandleListener = object : SignatureAdapter.OnItemHandleListener {

        override fun onItemClicked(view: View, position: Int) {
            // The position comes from the adapter and is read from luckyList, which was filled
            // from the same list.
            val bean: SignatureResult.LuckyListBean? = luckyList?.get(position)
            luckId = bean!!.luckyId
            // Opens the other signature route with the chosen id, and finish removes this screen
            // from the back stack.
            MJRouter.getInstance().build("tools/opensignature").withInt("luckId", luckId).start()
            finish()
        }

    }

    fun doShare(activity: Activity, rlTop: RelativeLayout) {
        // Returns without sharing when Utils.canClick reports false.
        if (!Utils.canClick()) {
            return
        }
        // Must be set before buildShareConfig, because the background task started there later
        // calls prepareSuccess on this field.
        shareManager = MJThirdShareManager(activity, null)
        val shareContentConfig = buildShareConfig(rlTop)
        // A null config means capturing the layout failed, and buildShareConfig has already
        // toasted, so a second failure toast is shown here.
        shareContentConfig?.let {
            shareManager!!.doShare(ShareFromType.WeatherAlertAct, it, true)
        } ?: ToastUtil.showToast(AppDelegate.getAppContext(), R.string.share_content_failed, Toast.LENGTH_SHORT)
    }

    private fun buildShareConfig(layout: RelativeLayout): ShareContentConfig? {

        // Fixed file name inside the app's "share" files directory, so every share writes to the
        // same path.
        val share_pic = FileTool.getFilesDir(AppDelegate.getAppContext(), "share").absolutePath +
                "/pic_signature_share.png"

        // Text message sharing is removed, and the four listed channels are set to share a picture
        // from the local path.
        val builder = ShareContentConfig.Builder("title", "content").localImagePath(share_pic)
                .removeShareType(ShareChannelType.MESSAGE)
                .putShareType(ShareChannelType.WX_FRIEND, ShareContentType.PIC)
                .putShareType(ShareChannelType.WX_TIMELINE, ShareContentType.PIC)
                .putShareType(ShareChannelType.QQ, ShareContentType.PIC)
                .putShareType(ShareChannelType.WB, ShareContentType.PIC)

        // Both exceptions and OutOfMemoryError from capturing the layout are caught, logged and
        // toasted, and no config is returned.
        try {
            // Captures the layout at its current measured width and height, so a layout not yet
            // laid out gives a zero size.
            val loadBitmapFromView = ShareImageManager.loadBitmapFromView(layout, layout.getWidth(), layout.getHeight(), true)
            // Composition runs on another thread, so the config is returned before the picture is
            // finished.
            shareComposedImage(share_pic, loadBitmapFromView)

        } catch (ex: Exception) {
            MJLogger.e(TAG, ex)
            PatchedToast.makeText(AppDelegate.getAppContext(), R.string.share_content_failed, Toast.LENGTH_SHORT).show()
            return null
        } catch (e: OutOfMemoryError) {
            MJLogger.e(TAG, e)
            PatchedToast.makeText(AppDelegate.getAppContext(), R.string.share_content_failed, Toast.LENGTH_SHORT).show()
            return null
        }
        return builder.build()
    }

    /**
     * 分享合成图片
     */
    private fun shareComposedImage(localImagePath: String, vararg bitmaps: Bitmap) {
        // Runs on the IO thread type with normal priority, off the UI thread.
        MJThreadManager.getInstance().execute(object : MJRunnable(ThreadPriority.NORMAL) {
            override fun run() {
                val composes = ArrayList<ShareImageManager.BitmapCompose>()
                // Here the vararg holds the single captured layout bitmap, which is wrapped as one
                // compose entry.
                for (bitmap in bitmaps) {
                    composes.add(ShareImageManager.BitmapCompose.getInstance(bitmap))
                }
                // The composed bitmap is drawn on a gray background with no QR code and written to
                // localImagePath.
                val composedBitmap = ShareImageManager.addNoQR2Share(ShareImageControl(ShareImageManager.composeBitmap(composes), BackgroundColorStyle.GRAY, localImagePath))
                // Passes the finished bitmap to whichever manager is in the field when this runs.
                shareManager!!.prepareSuccess(composedBitmap)
            }
        }, ThreadType.IO_THREAD)
    }

    override fun onClick(v: View?) {
        // Compares by identity against the two bound buttons, and any other view is ignored.
        if (v === commitButton) {
            topLayout?.let {
                doShare(this, it)
            }
        } else if (v === saveButton) {
            topLayout?.let {
                saveImage(it)
            }
        }
    }

    private fun saveImage(b: RelativeLayout) {
        // Capture and insert run on a pool thread, not the UI thread.
        MJPools.executeWithMJThreadPool(Runnable {
            try {
                val bitmap = ShareImageManager.loadBitmapFromView(b, b.width, b.height, true)
                // insertImage returns null when the insert fails, which selects the failure toast
                // below.
                val saved = MediaStore.Images.Media.insertImage(this.contentResolver, bitmap, "", null);
                ToastTool.showToast(if (saved != null) R.string.str_savesuccess else R.string.tool_image_save_failed)
            } catch (e: FileNotFoundException) {
                // Only FileNotFoundException is caught, and it is printed with no toast.
                e.printStackTrace()
            }
            // View updates must happen on the UI thread, so the content view is shown through
            // runOnUiThread after the save attempt.
            runOnUiThread { statusLayout!!.showContentView() }
        })
    }
}
