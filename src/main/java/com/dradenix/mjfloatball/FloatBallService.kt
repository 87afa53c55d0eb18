/*
 * Runs a small window over other apps and keeps it in step with bus events. The first start
 * inflates the ball and adds it to the WindowManager. Only when that works does it mark the ball
 * as shown and register on the bus, and onDestroy undoes these steps. Touch callbacks move one
 * shared layoutParams and snap it to a side on release. UpdateFloatBallEvent sets the tap target
 * and title, and BadgeConfigChangeEvent stores badge ids and toggles the badge.
 * ListenLauncherEvent starts or stops a one-second loop that shows the ball only while the home
 * app is in front.
 */
package com.dradenix.mjfloatball

import android.app.Service
import android.app.usage.UsageStatsManager
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.dradenix.bus.Bus
import com.dradenix.mjfloatball.data.BadgeConfigChangeEvent
import com.dradenix.mjfloatball.data.FloatBallPreference
import com.dradenix.mjfloatball.data.ListenLauncherEvent
import com.dradenix.mjfloatball.data.UpdateFloatBallEvent
import com.dradenix.mjfloatball.util.FloatBallHelper
import com.dradenix.mjfloatball.view.FloatBallTouchListener
import com.dradenix.tool.log.MJLogger
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The float ball: a small window over other apps that can be dragged and settles at the nearer
 * side. A tap opens the last pushed message it shows, or the ball's detail. Asked to, it shows
 * only while the home screen is in front.
 */
class FloatBallService : Service() {
    private val windowManager by lazy { getSystemService(WINDOW_SERVICE) as WindowManager }
    private var ball: View? = null
    private var pushIntent: Intent? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * The loop re-posts itself every LAUNCHER_CHECK_MILLIS, so once posted it runs until
     * removeCallbacks in onListenLauncherEvent or onDestroy.
     */
    private val launcherCheck = object : Runnable {
        override fun run() {
            ball?.visibility = if (isLauncherInFront()) View.VISIBLE else View.GONE
            handler.postDelayed(this, LAUNCHER_CHECK_MILLIS)
        }
    }
    /**
     * These layout params are shared by onBallMove and onBallRelease. On a 1080x2400 screen the
     * ball starts at x 1080 and y 800.
     */
    private val layoutParams by lazy {
        WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            FloatBallHelper.floatLayoutParamsType(),
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
            PixelFormat.TRANSLUCENT
        ).apply {
            gravity = Gravity.START or Gravity.TOP
            x = resources.displayMetrics.widthPixels
            y = resources.displayMetrics.heightPixels / 3
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Only the first start adds the view. Later starts reuse it, so repeated starts do not
        // stack balls.
        if (ball == null) {
            val view = LayoutInflater.from(this).inflate(R.layout.layout_float_ball, null)
            view.setOnTouchListener(FloatBallTouchListener(::onBallClick, ::onBallMove, ::onBallRelease))
            // If adding the window throws, the service stops itself and ball stays null, so
            // nothing below touches it.
            try {
                windowManager.addView(view, layoutParams)
                ball = view
                FloatBallManager.setFloatBallShow(true)
                // The bus registration is tied to a successful add, matching onDestroy, which
                // unregisters only when ball is set.
                Bus.getInstance().register(this)
            } catch (e: RuntimeException) {
                MJLogger.e("FloatBallService", e)
                stopSelf()
            }
        }
        // This runs on every start, so the home-screen check resumes when the service is started
        // again.
        if (ball != null && FloatBallManager.shouldShowOnlyLauncher() && FloatBallManager.hasUsagePermission()) {
            onListenLauncherEvent(ListenLauncherEvent(true))
        }
        return START_STICKY
    }

    private fun onBallClick() {
        // A pushed message's intent wins over the detail screen. NEW_TASK is needed because a
        // service has no task to start activities in.
        val open = pushIntent ?: Intent(this, FloatBallDetailActivity::class.java)
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(open)
        // The pushed intent is used once: after a tap, later taps open the detail screen and the
        // title is hidden.
        pushIntent = null
        ball?.findViewById<TextView>(R.id.float_ball_title)?.visibility = View.GONE
    }

    private fun onBallMove(distanceX: Int, distanceY: Int) {
        val view = ball ?: return
        // The listener's deltas are added to the window position, so the ball follows the finger.
        layoutParams.x += distanceX
        layoutParams.y += distanceY
        windowManager.updateViewLayout(view, layoutParams)
    }

    /** Settles at the left or right side, whichever is nearer. */
    private fun onBallRelease() {
        val view = ball ?: return
        val width = resources.displayMetrics.widthPixels
        // With a 1080 px screen and a 120 px ball, x 300 puts the centre at 360, which is under
        // 540, so the ball goes to 0. x 600 puts the centre at 660, so it goes to 960.
        layoutParams.x = if (layoutParams.x + view.width / 2 < width / 2) 0 else width - view.width
        windowManager.updateViewLayout(view, layoutParams)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdate(event: UpdateFloatBallEvent) {
        pushIntent = event.intent
        ball?.findViewById<TextView>(R.id.float_ball_title)?.apply {
            text = event.title
            visibility = View.VISIBLE
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onListenLauncherEvent(event: ListenLauncherEvent) {
        // Removing before posting keeps at most one loop running, even if listen arrives twice.
        handler.removeCallbacks(launcherCheck)
        if (event.listen) {
            handler.post(launcherCheck)
        } else {
            // Turning the check off shows the ball again, in case the last check hid it.
            ball?.visibility = View.VISIBLE
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBadgeConfigChangeEvent(event: BadgeConfigChangeEvent) {
        // The ids are stored before the view changes. An empty set hides the badge.
        FloatBallPreference().setBadgeIds(event.badgeIds)
        ball?.findViewById<View>(R.id.float_ball_badge)?.visibility =
            if (event.badgeIds.isEmpty()) View.GONE else View.VISIBLE
    }

    /** The app most lately in front is the home screen; without usage access it counts as in front. */
    private fun isLauncherInFront(): Boolean {
        // Without the usage service, or without any stats from the last LAUNCHER_CHECK_WINDOW,
        // this answers true and the ball stays visible.
        val manager = getSystemService(USAGE_STATS_SERVICE) as? UsageStatsManager ?: return true
        val now = System.currentTimeMillis()
        // The entry with the latest lastTimeUsed is taken as the app in front.
        val front = manager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, now - LAUNCHER_CHECK_WINDOW, now)
            ?.maxByOrNull { it.lastTimeUsed }?.packageName ?: return true
        // The home app is whatever resolves the HOME intent. If nothing resolves, home is null and
        // the answer is false.
        val home = packageManager.resolveActivity(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), 0)
            ?.activityInfo?.packageName
        return front == home
    }

    override fun onDestroy() {
        handler.removeCallbacks(launcherCheck)
        ball?.let {
            Bus.getInstance().unRegister(this)
            // A failed removal is caught, so the flag and super.onDestroy below still run.
            runCatching { windowManager.removeView(it) }
        }
        ball = null
        // The shown flag is cleared even when the view was never added.
        FloatBallManager.setFloatBallShow(false)
        super.onDestroy()
    }

    companion object {
        private const val LAUNCHER_CHECK_MILLIS = 1000L
        private const val LAUNCHER_CHECK_WINDOW = 60_000L
    }
}
