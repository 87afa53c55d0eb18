/*
 * onCreate sets up two horizontal lists and the open-app button. It then starts watching the view
 * model's feed and banner data, clears the ball's badge, and calls load. load reads the current
 * area and asks the view model for hot pictures, nearby live pictures and, when there is an area,
 * the operation banner. The bean posted to nearLiveData carries both picture lists, and showFeeds
 * gives each list a new adapter. Any picture tap opens the city's live pictures. Login and logout
 * events run load again.
 */
package com.dradenix.mjfloatball

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.base.MJActivity
import com.dradenix.bus.Bus
import com.dradenix.bus.event.BusEventCommon
import com.dradenix.http.snsforum.entity.WaterFallPicture
import com.dradenix.mjfloatball.data.BadgeConfigChangeEvent
import com.dradenix.newliveview.category.NearLiveActivity
import com.dradenix.router.MJRouter
import com.dradenix.router.annotation.Router
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * What the float ball opens: the current city's hot pictures and live pictures nearby, the ball's
 * banner when the server has one, and the way into the app. Seeing it takes the ball's badge off;
 * signing in or out loads it again.
 */
@Router(path = "fball/detail")
class FloatBallDetailActivity : MJActivity() {
    /**
     * TYPE_PICTURE and TYPE_NEAR tell the shared adapter which list it fills. PAGE_LENGTH is the
     * size asked for in both list requests.
     */
    companion object {
        /** The block of the hot pictures. */
        const val HOT_BLOCK_ID = 1L
        const val PAGE_LENGTH = 6
        const val TYPE_PICTURE = 1
        const val TYPE_NEAR = 2
    }

    private val viewModel by lazy { ViewModelProvider(this).get(FloatBallDetailViewModel::class.java) }

    override fun useEventBus(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_float_ball_detail)
        findViewById<RecyclerView>(R.id.float_detail_pictures).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.float_detail_near).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<View>(R.id.float_detail_open_app).setOnClickListener {
            // Starts the app's own launch activity, then closes this screen. If the package has no
            // launch intent, the screen only closes.
            packageManager.getLaunchIntentForPackage(packageName)?.let { startActivity(it) }
            finish()
        }
        viewModel.nearLiveData.observe(this, Observer { bean -> showFeeds(bean) })
        viewModel.bannerLiveData.observe(this, Observer { banner ->
            val bannerView = findViewById<TextView>(R.id.float_detail_banner)
            // A null banner hides the view, and its text becomes null too.
            bannerView.visibility = if (banner == null) View.GONE else View.VISIBLE
            bannerView.text = banner?.entrance_name
        })
        // Posting an empty set clears the badge: FloatBallService stores the empty set and hides
        // its badge view.
        Bus.getInstance().post(BadgeConfigChangeEvent(emptySet()))
        load()
    }

    private fun load() {
        val area = MJAreaManager.getCurrentArea()
        // With no current area, cityId falls back to 0, the city label is blank, and the operation
        // event is not requested.
        val cityId = area?.cityId ?: 0
        findViewById<TextView>(R.id.float_detail_city).text = area?.cityName ?: ""
        viewModel.getHotPictureRequest(HOT_BLOCK_ID, 0, PAGE_LENGTH, "", cityId)
        viewModel.getNearLiveRequest(cityId, 0.0, 0.0, 0, PAGE_LENGTH, "", 1)
        area?.let { viewModel.getOperationEvent(it) }
    }

    private fun showFeeds(bean: FloatDetailBean?) {
        // A null bean shows the status view and leaves both lists as they were. Any bean hides the
        // status view.
        findViewById<View>(R.id.float_detail_status).visibility = if (bean == null) View.VISIBLE else View.GONE
        if (bean == null) {
            return
        }
        showList(R.id.float_detail_pictures, bean.waterFallPictureResult?.picture_list, TYPE_PICTURE)
        showList(R.id.float_detail_near, bean.nearLiveResult?.picture_list, TYPE_NEAR)
    }

    private fun showList(id: Int, pictures: List<WaterFallPicture>?, type: Int) {
        val list = findViewById<RecyclerView>(id)
        // A null list becomes an empty one, so the adapter always gets a list. Each call replaces
        // the old adapter.
        list.adapter = FloatBallFeedsAdapter(pictures ?: emptyList(), type) { openMore() }
    }

    /** Every picture leads to the live pictures of the city. */
    private fun openMore() {
        // Does nothing when there is no current area.
        val area = MJAreaManager.getCurrentArea() ?: return
        MJRouter.getInstance().build("newlive/nearLive")
            .withInt(NearLiveActivity.KEY_CITY_ID, area.cityId)
            .withString(NearLiveActivity.KEY_CITY_NAME, area.cityName)
            .start(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventLoginSuccess(event: BusEventCommon.LoginSuccessEvent) {
        // Signing in runs the same three requests again.
        load()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogoutEvent(event: BusEventCommon.LogoutSuccessEvent) {
        // Signing out reloads the same way.
        load()
    }
}
