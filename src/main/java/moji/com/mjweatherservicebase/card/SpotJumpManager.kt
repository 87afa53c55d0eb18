package moji.com.mjweatherservicebase.card

import com.dradenix.router.MJRouter

/** Opens the detail page of a flower spot. */
object SpotJumpManager {
    fun openSpotDetailActivity(id: Int) {
        MJRouter.getInstance().build("rflowers/detail").withLong("spot_id", id.toLong()).start()
    }
}
