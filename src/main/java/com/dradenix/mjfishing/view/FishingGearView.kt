/*
 * Shows a sale module: a title, a see-more entry with an optional corner tag, and a horizontal
 * list of goods fed to FishingGearAdapter. The layout is inflated into this view at construction,
 * and setData fills it later. setData also stores the see-more link in the layoutSeeDetails tag,
 * which the layoutGear click handler reads as the web page URL. Because of this, setData must be
 * called with a non-null link before any click.
 */
package com.dradenix.mjfishing.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.http.fishing.entity.FishingHomeResp
import com.dradenix.mjfishing.R
import com.dradenix.mjfishing.adapter.FishingGearAdapter
import com.dradenix.router.MJRouter
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager

/**
 * desc : 钓鱼装备(销售 看更多,标签,图片)
 */
class FishingGearView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var layoutManager: LinearLayoutManager ?= null
    private var adapter: FishingGearAdapter ?= null


    init {
        // With attachToRoot set to true, the inflated views go under this view, so calling
        // findViewById on this view finds them.
        val mView: View = LayoutInflater.from(context).inflate(R.layout.view_fishing_gear, this, true)
        initViews(mView)
    }

    private fun initViews(view: View) {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rvFishingGear).layoutManager = layoutManager
        adapter = FishingGearAdapter(context)
        findViewById<RecyclerView>(R.id.rvFishingGear).adapter = adapter

        // 查看详情
        findViewById<RelativeLayout>(R.id.layoutGear).setOnClickListener {
            // 钓鱼首页-装备销售模块-点击次数
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_FISH_SALE_CK, "0")
            MJRouter.getInstance().build("web/activity")
                .withString("target_url", findViewById<LinearLayout>(R.id.layoutSeeDetails).tag as String).start()
        }
    }

    /**
     * 绑定装备销售数据
     */
    fun setData(saleGoods: FishingHomeResp.SaleGoods) {

        // 标题(锚点)
        findViewById<TextView>(R.id.tvTitle).text = saleGoods.title
        // 查看详情
        findViewById<TextView>(R.id.tvMore).text = saleGoods.all_category_name
        findViewById<LinearLayout>(R.id.layoutSeeDetails).tag = saleGoods.all_category_link_url
        // 标签
        if (saleGoods.all_category_corner.isNullOrBlank()) {
            findViewById<LinearLayout>(R.id.layoutCorner).visibility = View.GONE
            findViewById<ImageView>(R.id.ivArrow).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.layoutCorner).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvTag).text = saleGoods.all_category_corner
            findViewById<ImageView>(R.id.ivArrow).visibility = View.GONE
        }
        // 数据
        adapter?.replaceData(saleGoods.list)
        if (findViewById<RecyclerView>(R.id.rvFishingGear) != null) {
            // Posting runs the scroll on a later main-thread pass, after this call returns, so the
            // strip shows the first item instead of keeping the previous offset.
            findViewById<RecyclerView>(R.id.rvFishingGear).post {
                findViewById<RecyclerView>(R.id.rvFishingGear).scrollToPosition(0)
            }
        }
    }

}
