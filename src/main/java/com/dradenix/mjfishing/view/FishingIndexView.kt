/*
 * Displays the fishing index panel from one FishingInfoBean: a ring graphic for the score plus
 * text rows for the description, advice, bait and fruitfulness. placeSetting hides these parts for
 * the no-location state. startAnimator and cancelAnimator forward to the ring's own animation.
 */
package com.dradenix.mjfishing.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dradenix.http.fishing.entity.FishingHomeResp
import com.dradenix.mjfishing.R

class FishingIndexView(context: Context?, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.view_fishing_index, this, true)
        initView(view);
    }

    private fun initView(view: View) {
    }

    fun setData(fishInfoBean: FishingHomeResp.FishingInfoBean) {
        //指数数据，指数
        val fishingRingView = findViewById<FishingRingView>(R.id.fishingRingView);
        fishingRingView.setFishInfo(fishInfoBean.points)

        val tvFishingIndexDescribe = findViewById<TextView>(R.id.tvFishingIndexDescribe);
        // The score description is shown with "钓鱼" appended.
        tvFishingIndexDescribe.setText(fishInfoBean.points_desc + "钓鱼");
        //老司机建议
        if(!fishInfoBean.suggestion.isNullOrEmpty()){
            val tvFishingAdvice =findViewById<TextView>(R.id.tvFishingAdvice);
            tvFishingAdvice.setText("\"老钓建议："+fishInfoBean.suggestion+"\"");
        }

        if(!fishInfoBean.feeding_bait.isNullOrEmpty()) {
             val tvFeedingBait = findViewById<TextView>(R.id.tvFeedingBait);
             tvFeedingBait.setText(fishInfoBean.feeding_bait);
        } else {
             val tvFeedingBait = findViewById<TextView>(R.id.tvFeedingBait);
             tvFeedingBait.setText("暂无数据");
         }

        if(!fishInfoBean.fruitful_desc.isNullOrEmpty()) {
             val tvFruitfulDesc = findViewById<TextView>(R.id.tvFruitfulDesc);
             // Shows the points, then "%", then the description; for example, 80 and a description
             // give "80%" followed by that text. The points are not shown when the description is
             // empty.
             tvFruitfulDesc.setText(fishInfoBean.fruitful_points.toString()+"%"+fishInfoBean.fruitful_desc);
        } else {
             val tvFruitfulDesc = findViewById<TextView>(R.id.tvFruitfulDesc);
             tvFruitfulDesc.setText("暂无数据");
         }
    }
    //未设置地址

    fun placeSetting() {
        val fishingRingView = findViewById<FishingRingView>(R.id.fishingRingView);
        fishingRingView.setVisibility(View.INVISIBLE);

        val tvFishingIndexDescribe = findViewById<TextView>(R.id.tvFishingIndexDescribe);
        tvFishingIndexDescribe.setVisibility(View.INVISIBLE)

        val layoutFeedingBait = findViewById<LinearLayout>(R.id.layoutFeedingBait);
        layoutFeedingBait.setVisibility(View.INVISIBLE);

        val layoutFruitfulDesc = findViewById<LinearLayout>(R.id.layoutFruitfulDesc);
        layoutFruitfulDesc.setVisibility(View.INVISIBLE);

        val layoutFishingAdvice = findViewById<LinearLayout>(R.id.layoutFishingAdvice);
        layoutFishingAdvice.setVisibility(View.GONE);
    }

    fun startAnimator() {
        val fishingRingView = findViewById<FishingRingView>(R.id.fishingRingView);
        // findViewById can return null, for example if the layout has no ring view, so start is
        // guarded.
        if (fishingRingView != null) {
            fishingRingView.start()
        }
    }

    fun cancelAnimator() {
        val fishingRingView = findViewById<FishingRingView>(R.id.fishingRingView);
        if (fishingRingView != null) {
            fishingRingView.cancel()
        }
    }
}
