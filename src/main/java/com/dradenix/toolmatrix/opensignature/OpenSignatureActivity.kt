/*
 * Shows a signature page. It loads data for a selected lucky id through SignatureModel, fills the
 * header and list from the observed SignatureResult, and sends the typed name and the id to the
 * signature detail route. onCreate reads the id, binds views and calls initData. luckId and
 * luckyList are shared by resultObserver and the list click handler, which changes luckId and
 * reloads. A failed load shows a full error view with retry only when the list is empty; otherwise
 * a toast keeps the old content visible.
 */
package com.dradenix.toolmatrix.opensignature

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.dradenix.base.MJActivity
import com.dradenix.http.toolmatrix.entity.SignatureResult
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout
import com.dradenix.router.MJRouter
import com.dradenix.router.annotation.Router
import com.dradenix.titlebar.MJTitleBar
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.ToastTool
import com.dradenix.tool.log.Log
import com.dradenix.toolmatrix.R
import com.dradenix.toolmatrix.opensignature.adapter.SignatureAdapter
import com.dradenix.toolmatrix.utils.SoftKeyBoardListener
import com.dradenix.toolmatrix.viewmodel.SignatureModel
import com.dradenix.toolmatrix.widget.MyNestedScrollView
import com.dradenix.toolmatrix.widget.MyRecyclerView
import com.squareup.picasso.Picasso
import java.util.regex.Pattern

/**
 * @description 签名页
 */
@Router(path = "tools/opensignature")
class OpenSignatureActivity : MJActivity(), View.OnClickListener {
    private lateinit var titleBar: MJTitleBar
    private var tvPeople: TextView? = null
    private var tvTitle: TextView? = null
    private var imgContent: ImageView? = null
    private var statusLayout: MJMultipleStatusLayout? = null

    private var recyclerView: MyRecyclerView? = null

    private var adapter: SignatureAdapter? = null

    private var scrollView: MyNestedScrollView? = null
    private var editName: EditText? = null

    private var btnCommit: TextView? = null

    /**
     * Id of the current lucky signature; it starts from the intent extra (0 if absent) and is
     * overwritten by each successful result and each list click.
     */
    private var luckId: Int = 0
    private var model: SignatureModel? = null
    /**
     * Last non-empty list from a result; list clicks index into it, so an empty result keeps the
     * previous list.
     */
    private var luckyList: List<SignatureResult.LuckyListBean>? = null

    private val inputFilter: InputFilter = object : InputFilter {
        init {
            Pattern.compile("[a-zA-Z\\u4E00-\\u9FA5,.，。]")
        }

        // Returning null keeps the typed text unchanged; only an input that is exactly one newline
        // is replaced with nothing, so pressing Enter adds no line while other text passes as is.
        override fun filter(charSequence: CharSequence, start: Int, end: Int, spanned: Spanned, dstart: Int, dend: Int): CharSequence? {
            val input = charSequence.toString()
            return if (input.contentEquals("\n")) {
                ""
            } else null
        }
    }

    /**
     * adapter的回调接口，切换后改变对应的运签id，并重新请求数据
     */
    private val itemHandleListener: SignatureAdapter.OnItemHandleListener = object : SignatureAdapter.OnItemHandleListener {
        override fun onItemClicked(view: View, position: Int) {
            Log.e("onItemClicked", "onItemClicked")
            // position must be within luckyList, which matches the adapter's data because both are
            // set from the same non-empty result.
            luckId = luckyList!![position].luckyId
            initData()
        }
    }

    /**
     * 输入法弹出时，对底部进行滑动以腾出空间
     */
    private fun setupSoftKeyBoardListener() {
        SoftKeyBoardListener.setListener(this, object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(height: Int) {
                val screenHeight = DeviceTool.getScreenHeight()
                val location = intArrayOf(0, 0)
                editName!!.getLocationOnScreen(location)
                val editHeight = editName!!.bottom - editName!!.top
                // Space between the bottom of the field and the screen bottom; e.g. a 1920 screen
                // with the field's top at 1500 and 100 high leaves 320, so a 700-high keyboard
                // triggers a scroll to 700.
                val leftHeight = screenHeight - location[1] - editHeight
                if (leftHeight < height) {
                    scrollView!!.scrollTo(0, height)
                }
            }

            override fun keyBoardHide(height: Int) {

            }
        })
    }

    private fun initData() {
        statusLayout!!.showLoadingView()
        // ViewModelProviders returns the same model for this activity on each call, and observing
        // again with the same observer and owner does not register it twice.
        model = ViewModelProviders.of(this).get(SignatureModel::class.java)
        model!!.loadData(luckId)
        model?.mSignatureResult?.observe(this, resultObserver)
    }

    private val resultObserver = Observer<SignatureResult> {
        // A null result is treated as a failed load.
        if (it != null) {
            editName!!.setText(null)
            scrollView!!.scrollTo(0, 0)//同时对scrollview滚回顶部操作
            statusLayout!!.showContentView()
            val luckyDesc = it.luckyDesc
            val luckyList = it.luckyList as List<SignatureResult.LuckyListBean>
            if (luckyList.isNotEmpty()) this.luckyList = luckyList
            if (luckyDesc != null) {
                luckId = luckyDesc.luckyId
                val str = "已经有" + luckyDesc.person + "人在玩"
                val ss = SpannableString(str)
                // The prefix has 3 characters, so the span colors just the count: for 1234 it
                // covers indexes 3 to 7.
                ss.setSpan(ForegroundColorSpan(Color.parseColor("#FE854E")), 3, 3 + luckyDesc.person.toString().length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                tvPeople!!.text = ss
                tvTitle!!.text = luckyDesc.title
                Picasso.get().load(luckyDesc.pic).into(imgContent)
            }
            if (luckyList.isNotEmpty()) {
                adapter!!.updateData(luckyList)
            }

        } else {
            // With items already listed, a failure only toasts and keeps the old content; with an
            // empty list the whole layout shows an error view whose retry reloads.
            if (!DeviceTool.isConnected()) {
                if (adapter!!.itemCount > 0) {
                    ToastTool.showToast(R.string.network_connect_fail)
                    statusLayout!!.showContentView()
                } else {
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
    }

    private val retryListener = View.OnClickListener { initData() }

    private fun initView() {
        titleBar = findViewById<View>(R.id.mjTitleBar1) as MJTitleBar
        titleBar.setTitleColor(resources.getColor(R.color.black_color_212223))
        titleBar.setBackgroundColor(resources.getColor(R.color.white))
        statusLayout = findViewById(R.id.status_layout)
        tvPeople = findViewById(R.id.tv_people)
        tvTitle = findViewById(R.id.tv_title)
        imgContent = findViewById(R.id.img_content)
        editName = findViewById(R.id.tv_result)
        // The filter is attached before any text is entered, so Enter never inserts a line.
        editName!!.filters = arrayOf(inputFilter)
        btnCommit = findViewById(R.id.btn_commit)
        btnCommit!!.setOnClickListener(this)

        recyclerView = findViewById(R.id.rv)
        adapter = SignatureAdapter()
        adapter!!.setOnItemHandleListener(itemHandleListener)
        recyclerView!!.layoutManager = LinearLayoutManager(this)
        recyclerView!!.adapter = adapter
        scrollView = findViewById(R.id.scrollview)
        scrollView!!.setNestedScrollChildView(recyclerView)
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            // A blank or whitespace-only name shows a tip; otherwise the untrimmed text is sent
            // with the current luckId.
            R.id.btn_commit -> if (editName!!.text == null || TextUtils.isEmpty(editName!!.text.toString().trim()))
                ToastTool.showToast(R.string.name_tips)
            else

                MJRouter.getInstance().build("tools/signaturedetail")
                    .withInt("luckId", luckId)
                    .withString("name", editName!!.text.toString())
                    .start()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // luckId must be read before initData, and initView runs first because the observer writes
        // to the views it binds.
        luckId = intent.getIntExtra("luckId", 0)
        setContentView(R.layout.activity_signature)
        initView()
        initData()
        setupSoftKeyBoardListener()
    }

    /**
     * 收到新的intent时按其中的运签id重新请求数据
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        luckId = intent!!.getIntExtra("luckId", 0)
        initData()
    }
}
