/*
 * Loads one ski spot by the id given to start and shows its name, address and snow. The status
 * layout switches between the loading, content and server-error views. A failed or empty answer
 * offers a retry that runs the whole load again.
 */
package com.dradenix.ski

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.dradenix.base.MJActivity
import com.dradenix.http.ski.SkiDetailRequest
import com.dradenix.http.ski.SkiDetailResp
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout
import com.dradenix.requestcore.MJException
import com.dradenix.requestcore.MJHttpCallback
import com.dradenix.titlebar.MJTitleBar

/** One ski resort: its name, address and snow. */
class SkiDetailsActivity : MJActivity() {

    companion object {
        fun start(context: Context?, spotId: Int) {
            if (context == null) {
                return
            }
            val intent = Intent(context, SkiDetailsActivity::class.java)
            // The Int id travels as a long extra, matching the getLongExtra read in loadData.
            intent.putExtra("spot_id", spotId.toLong())
            // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    private lateinit var statusView: MJMultipleStatusLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ski_details)
        statusView = findViewById(R.id.mStateView)
        loadData()
    }

    private fun loadData() {
        statusView.showLoadingView()
        // A missing extra requests spot 0.
        SkiDetailRequest(intent.getLongExtra("spot_id", 0L)).execute(object : MJHttpCallback<SkiDetailResp>() {
            override fun onSuccess(result: SkiDetailResp?) {
                val spot = result?.spot
                // A null answer or a null spot is handled as a failure, so the error view with its
                // retry appears.
                if (spot == null) {
                    onFailed(null)
                    return
                }
                statusView.showContentView()
                // The title bar gets an empty string when the name is null.
                findViewById<MJTitleBar>(R.id.mTitleBar).setTitleText(spot.spot_name ?: "")
                findViewById<TextView>(R.id.mSpotName).text = spot.spot_name
                findViewById<TextView>(R.id.mSpotAddress).text = spot.address
                findViewById<TextView>(R.id.mSpotSnow).text = spot.snow
            }

            override fun onFailed(e: MJException?) {
                statusView.showServerErrorView(View.OnClickListener { loadData() })
            }
        })
    }
}
