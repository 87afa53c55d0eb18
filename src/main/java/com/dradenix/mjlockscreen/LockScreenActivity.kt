/*
 * Shows a pending push notification, stored as JSON in LockScreenPrefer, on top of the lock
 * screen. onCreate allows display while locked, then initData either finishes at once if nothing
 * is stored or calls setData to parse the JSON, build the launch intent and fill the views.
 * initData then wires the gestures. Each user action clears the stored notification and finishes
 * the activity, and a tap or right swipe also starts the intent after asking to dismiss the
 * keyguard. A user-present unlock event from the event bus also closes the screen.
 */
package com.dradenix.mjlockscreen

import android.animation.ObjectAnimator
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.WindowManager
import com.google.gson.Gson
import com.dradenix.base.MJActivity
import com.dradenix.base.notify.LockScreenPrefer
import com.dradenix.push.PushData
import com.dradenix.push.PushTypeFactory
import com.dradenix.router.annotation.Router
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.log.MJLogger
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.activity_lock_screen_notify.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Router(path = "lock/screen")
class LockScreenActivity : MJActivity() {
    private val prefer by lazy {
        LockScreenPrefer()
    }

    /**
     * Assigned only in setData, after a push type has been built from the stored data.
     */
    private lateinit var lockIntent: Intent

    private fun startSlideAnimation() {
        // Slides the notification from its current left edge to one screen width off the left side
        // in 300 ms.
        ObjectAnimator.ofFloat(mLockNotify, "translationX", mLockNotify.left.toFloat(), -DeviceTool.getScreenWidth().toFloat())
            .apply {
                duration = 300L
            }
            .start()
    }

    private fun launchAfterUnlock(intent: Intent) {
        val keyguardManager: KeyguardManager = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        // requestDismissKeyguard exists from API 26; on older devices the intent starts without a
        // dismissal request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (keyguardManager.isKeyguardLocked) {
                keyguardManager.requestDismissKeyguard(this, null)
            }
        }
        startActivity(intent)
    }

    private fun initData() {
        if (TextUtils.isEmpty(prefer.lockScreenNotify)) {
            finish()
        } else {
            setData()

            dragViewGroup.setScrollListener {
                // Cleared before anything else, so the same notification is not shown again.
                prefer.lockScreenNotify = ""
                // A callback value of 0 is treated as a left swipe and any other value as a right
                // swipe, matching the logged event names.
                if (it == 0) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_APP_LOCKPUSH_LEFT_SD)
                    startSlideAnimation()
                } else {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_APP_LOCKPUSH_RIGHT_SD)
                    launchAfterUnlock(lockIntent)
                }
                finish()
            }

            dragViewGroup.setOnClickListener {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_APP_LOCKPUSH_OPEN_CK)
                prefer.lockScreenNotify = ""
                launchAfterUnlock(lockIntent)
                finish()
            }

            iconClose.setOnClickListener {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_APP_LOCKPUSH_CLOSE_CK)
                prefer.lockScreenNotify = ""
                finish()
            }
        }
    }

    private fun setData() {
        val pushData = prefer.lockScreenNotify
        if (TextUtils.isEmpty(pushData)) {
            finish()
            return
        }

        var pushDataBean: PushData?
        try {
            pushDataBean = Gson().fromJson(pushData, PushData::class.java)
            MJLogger.d("LockScreenNotify", pushDataBean.toString())
        } catch (e: java.lang.Exception) {
            // A parse failure finishes without clearing the stored string, unlike an unrecognised
            // push type below.
            MJLogger.e("LockScreenNotify", e)
            finish()
            return
        }

        val pushType = PushTypeFactory.buildPushType(pushDataBean)
        if (pushType == null) {
            prefer.lockScreenNotify = ""
            finish()
            return
        }

        // The intent is built with the application context, not with this activity.
        lockIntent = pushType.getLockPendingIntent(AppDelegate.getAppContext())
        pushDataBean?.let {
            tvScreenLockTitle.text = it.title
            tvScreenLockDesc.text = it.alert
            Picasso.get()
                .load(it.image)
                .into(icon_screen_lock)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // API 27 and later use setShowWhenLocked; older versions set window flags that also turn
        // the screen on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
        } else {
            window.apply {
                addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
                addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
            }
        }
        MJLogger.d("LockScreenNotify", "LockScreenActivity Start Success")
        setContentView(R.layout.activity_lock_screen_notify)
        initData()
        // Logged even when initData has already called finish.
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_APP_LOCKPUSH_RECEIVE_SW)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Reloads from the stored preference, not from the new intent, which refreshes the text,
        // image and lockIntent; the listeners set in initData stay in place.
        setData()
    }

    override fun useEventBus(): Boolean {
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun unLockScreen(listenUnlockEvent: ListenUnlockEvent) {
        when (listenUnlockEvent.action) {
            // ACTION_USER_PRESENT is the platform broadcast sent once the device is unlocked;
            // other actions are ignored.
            Intent.ACTION_USER_PRESENT -> {
                MJLogger.d("LockScreenNotify", "unLockScreen")
                finish()
            }
            else -> {}
        }
    }
}
