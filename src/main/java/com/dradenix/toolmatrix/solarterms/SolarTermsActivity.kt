/*
 * Shows the 24 solar terms in a three-column grid. Each cell is built from a downloaded background
 * image, a name image, a date string and a colour for that term. onCreate starts the icon download
 * if it is needed, sets up the title bar and list, then asks the view model to load and observes
 * its result. A result of exactly 24 entries is used directly; any other result falls back to a
 * local Lunar calculation for today. Both paths index imageNames, textImageNames and textColors by
 * position, record the current term in currentIndex, hand the list to the adapter and scroll to
 * that term.
 */
package com.dradenix.toolmatrix.solarterms

import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.base.MJActivity
import com.dradenix.dynamic.DynamicLoadManager
import com.dradenix.dynamic.DynamicLoadType
import com.dradenix.http.toolmatrix.entity.SolarTermsResult
import com.dradenix.router.annotation.Router
import com.dradenix.titlebar.MJTitleBar
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.DeviceTool
import com.dradenix.toolmatrix.R
import com.dradenix.toolmatrix.solarterms.adapter.SolarTermsAdapter
import com.dradenix.toolmatrix.solarterms.entity.SolarTermsBean
import com.dradenix.toolmatrix.utils.Lunar
import com.dradenix.toolmatrix.viewmodel.SolarTermsModel
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

/**
 * @Desc 24节气页
 */
@Router(path = "tools/solarterms")
class SolarTermsActivity : MJActivity() {
    private var recyclerView: RecyclerView? = null
    private var adapter: SolarTermsAdapter? = null
    private lateinit var titleBar: MJTitleBar
    private var viewModel: SolarTermsModel? = null
    /**
     * Set by whichever loader ran last to the position flagged as current. If no entry is flagged,
     * it keeps its previous value (0 at first), so the scroll goes to the top or to the old
     * position.
     */
    private var currentIndex = 0 // 当前节气在列表中的索引
    
    /**
     * List position i uses the file whose number is i+3, wrapping so that positions 22 and 23 use
     * 1 and 2. For example, position 0 becomes the file jieqi_img_3.png under the icon directory.
     */
    private val imageNames = arrayOf(
        "jieqi_img_3",
        "jieqi_img_4",
        "jieqi_img_5",
        "jieqi_img_6",
        "jieqi_img_7",
        "jieqi_img_8",
        "jieqi_img_9",
        "jieqi_img_10",
        "jieqi_img_11",
        "jieqi_img_12",
        "jieqi_img_13",
        "jieqi_img_14",
        "jieqi_img_15",
        "jieqi_img_16",
        "jieqi_img_17",
        "jieqi_img_18",
        "jieqi_img_19",
        "jieqi_img_20",
        "jieqi_img_21",
        "jieqi_img_22",
        "jieqi_img_23",
        "jieqi_img_24",
        "jieqi_img_1",
        "jieqi_img_2"
    )
    /**
     * Name images in the same position order as imageNames.
     */
    private val textImageNames = arrayOf(
        "jieqi_img_text3",
        "jieqi_img_text4",
        "jieqi_img_text5",
        "jieqi_img_text6",
        "jieqi_img_text7",
        "jieqi_img_text8",
        "jieqi_img_text9",
        "jieqi_img_text10",
        "jieqi_img_text11",
        "jieqi_img_text12",
        "jieqi_img_text13",
        "jieqi_img_text14",
        "jieqi_img_text15",
        "jieqi_img_text16",
        "jieqi_img_text17",
        "jieqi_img_text18",
        "jieqi_img_text19",
        "jieqi_img_text20",
        "jieqi_img_text21",
        "jieqi_img_text22",
        "jieqi_img_text23",
        "jieqi_img_text24",
        "jieqi_img_text1",
        "jieqi_img_text2"
    )
    /**
     * Colour resource ids by the same position, used for the date text and the current-term
     * circle. All three arrays are indexed directly by list position, so each needs one entry per
     * term.
     */
    private val textColors = intArrayOf(
        R.color.c_848F77,
        R.color.c_8AA2AC,
        R.color.c_6B6B5E,
        R.color.c_CFBC9A,
        R.color.c_93B5C3,
        R.color.c_727977,
        R.color.c_ACABAD,
        R.color.c_7B9478,
        R.color.c_AD8058,
        R.color.c_529084,
        R.color.c_A1856B,
        R.color.c_78726A,
        R.color.c_A7722C,
        R.color.c_9F865F,
        R.color.c_78685D,
        R.color.c_877760,
        R.color.c_5F6D6B,
        R.color.c_85A1BA,
        R.color.c_898F89,
        R.color.c_68615F,
        R.color.c_7783A3,
        R.color.c_967367,
        R.color.c_8F8A74,
        R.color.c_787173
    )


    /**
     * Only starts a download. Each loader reads the local path when it builds its list, so items
     * built before the files exist get empty image paths.
     */
    private fun ensureIconsDownloaded() {
        // 检查节气图标是否已下载，没有则主动触发下载
        if (!DynamicLoadManager.isTypeReady(DynamicLoadType.SOLAR_ICON)) {
            DynamicLoadManager.startDownloadByType(this, DynamicLoadType.SOLAR_ICON)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_solar_terms)
        // Runs before the data is loaded so the download can start as early as possible.
        ensureIconsDownloaded()
        initView()
        initData()
    }


    private fun initData() {
        // ViewModelProviders.of(this) scopes the model to this activity, so the model survives
        // configuration changes.
        viewModel = ViewModelProviders.of(this).get(SolarTermsModel::class.java)
        viewModel!!.loadData()
        viewModel?.solarTermsResult?.observe(this, solarTermsObserver)
    }

    private fun initView() {
        titleBar = findViewById(R.id.mjTitleBar)
        titleBar.setTitleColor(resources.getColor(R.color.black_color_212223))
        titleBar.setBackgroundColor(resources.getColor(R.color.c_F1E5DC))
        DeviceTool.setStatusBarColor(window, true, false, false, R.color.c_F1E5DC)
        adapter = SolarTermsAdapter()
        recyclerView = findViewById(R.id.recycleView)
        val gridLayoutManager = GridLayoutManager(this, 3)
        // Three columns, so 24 terms fill eight rows.
        recyclerView!!.setLayoutManager(gridLayoutManager)
        recyclerView!!.setAdapter(adapter)

    }

    // 接口数据不可用时，用本地农历计算节气
    private fun loadSolarTermsFromLunar() {
        val itemList = ArrayList<SolarTermsBean>()
        val date = Date()
        val formatter = SimpleDateFormat("yyyy-MM-dd")
        val dateStr = formatter.format(date)
        // Receives today's date formatted as yyyy-MM-dd. Each entry supplies day and isNow, and
        // entries are matched to the image and colour arrays by their order.
        val solarList = Lunar.solarTerms(dateStr)
        for (i in solarList.indices) {
            val solarTermsInfo = solarList[i]
            // An empty path or the marker "UNKNOWN" means there are no icon files yet, so both
            // image paths stay empty strings.
            val solarTermsPath = DynamicLoadManager.getLocalFilePath(AppDelegate.getAppContext(), DynamicLoadType.SOLAR_ICON)
            val downloadBackUrl = if (TextUtils.isEmpty(solarTermsPath) || "UNKNOWN" == solarTermsPath) {
                ""
            } else {
                solarTermsPath + File.separator + imageNames[i] + ".png"
            }
            val downloadTextUrl = if (TextUtils.isEmpty(solarTermsPath) || "UNKNOWN" == solarTermsPath) {
                ""
            } else {
                solarTermsPath + File.separator + textImageNames[i] + ".png"
            }
            // The current flag is passed as 1 or 0, and the adapter compares it with 1.
            val solarTerms = SolarTermsBean(downloadBackUrl, downloadTextUrl, solarTermsInfo.day, textColors[i], if (solarTermsInfo.isNow) 1 else 0)
            if (solarTermsInfo.isNow) {
                currentIndex = i
            }
            itemList.add(solarTerms)
        }
        adapter!!.updateData(itemList)
        // Runs after updateData so the position exists in the adapter when the list scrolls.
        recyclerView!!.scrollToPosition(currentIndex) // 滚动到当前节气位置
    }

    /**
     * This property is initialised while the activity is constructed, which is before onCreate, so
     * it is already set when initData registers it.
     */
    private val solarTermsObserver = object : Observer<SolarTermsResult> {
        override fun onChanged(solarTermsResult: SolarTermsResult?) {
            // 接口数据可用就用，不可用就用本地农历
            if (solarTermsResult != null && solarTermsResult.solars.isNotEmpty() && solarTermsResult.solars.size == 24) {
                val itemList = ArrayList<SolarTermsBean>()
                for (i in solarTermsResult.solars.indices) {
                    val solars = solarTermsResult.solars[i]
                    val solarTermsPath = DynamicLoadManager.getLocalFilePath(AppDelegate.getAppContext(), DynamicLoadType.SOLAR_ICON)
                    val downloadBackUrl = if (TextUtils.isEmpty(solarTermsPath) || "UNKNOWN" == solarTermsPath) {
                        ""
                    } else {
                        solarTermsPath + File.separator + imageNames[i] + ".png"
                    }
                    val downloadTextUrl = if (TextUtils.isEmpty(solarTermsPath) || "UNKNOWN" == solarTermsPath) {
                        ""
                    } else {
                        solarTermsPath + File.separator + textImageNames[i] + ".png"
                    }
                    val solarTerms = SolarTermsBean(downloadBackUrl, downloadTextUrl, solars.day, textColors[i], if (solars.now) 1 else 0)
                    if (solars.now) {
                        currentIndex = i
                    }
                    itemList.add(solarTerms)
                }
                // Replaces the whole grid content, not just the changed cells.
                adapter!!.updateData(itemList)
                recyclerView!!.scrollToPosition(currentIndex) // 滚动到当前节气位置
            } else {
                // 接口失败，走本地农历
                loadSolarTermsFromLunar()
            }
        }
    }

}
