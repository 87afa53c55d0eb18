/*
 * Shows a rotating one-line card of operation entrances for a city on the main weather page, and
 * hides its content when there are none. A load starts from setData or a
 * WeatherOperationChangeEvent: loadEntrances reads up to ten entrances from OperationEventManager,
 * an IO coroutine marks which were clicked, and on the main thread the sorted list fills the
 * entrances deque before refreshFlipper binds one TextView per entrance. eventShow compares the
 * card with the list's visible area and sets exposure flags, which recordEntranceShow also reads
 * so it reports each newly shown entrance once. Pause and detach clear those flags. A click opens
 * the current entrance's link, moves that entrance to the end of the deque and leaves the
 * re-render until the window becomes GONE.
 */
package com.dradenix.mjweather.weather.view

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.dradenix.mjweather.weather.ViewFlipper
import com.dradenix.mjweather.weather.data.FlipperEntrance
import com.dradenix.mjweather.weather.data.FlipperRepository
import com.dradenix.mjweather.weather.data.OperationFlipperEntrance
import com.dradenix.mjweather.weather.entity.FlipperCard
import com.dradenix.mjweather.weather.event.WeatherOperationChangeEvent
import com.dradenix.opevent.OperationEventManager
import com.dradenix.opevent.OperationEventPosition
import com.dradenix.opevent.model.OperationEventPage
import com.dradenix.opevent.model.OperationEventRegion
import com.dradenix.share.EventJumpTool
import com.dradenix.statistics.EVENT_TAG
import com.dradenix.statistics.EventManager
import com.dradenix.statistics.EventParams
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.Utils
import com.dradenix.tool.drawable.MJStateDrawable
import com.dradenix.tool.log.MJLogger

import java.util.ArrayDeque

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import moji.com.mjweather.R

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 翻牌入口卡片
 */
class WeatherFlipperView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
   FrameLayout(context, attrs, defStyleAttr), View.OnClickListener, LifecycleObserver {
   /**
    * Reused buffer for getLocationInWindow, so eventShow allocates no array on each call.
    */
   private val location = IntArray(2)

   /**
    * Display order of the entrances: after refreshFlipper, flipper child i is bound to entrance i.
    */
   private val entrances = ArrayDeque<FlipperEntrance>()

   private var card: FlipperCard? = null
   /**
    * Opaque ARGB colour; toInt turns the Long literal into the matching negative Int.
    */
   private val textColor = 0xFF212223.toInt()
   /**
    * Lazy, so the dimension is read once, when the first TextView is created.
    */
   private val textSize by lazy { DeviceTool.getDeminVal(R.dimen.moji_text_size_15) }
   /**
    * The list's visible area with its bottom trimmed by tabHeight in eventShow; the two edge
    * checks read it too.
    */
   private val visibleRect = Rect()
   /**
    * Kept together with tabHeight so onResume can repeat the last exposure check without new
    * arguments.
    */
   private var listView: View? = null
   private var tabHeight = 0f
   /**
    * Each flag stops its show event from firing again until the card leaves the matching region.
    */
   private var hasCenterExposure = false
   private var hasTopExposure = false
   private var hasBottomExposure = false
   /**
    * Id of the entrance last reported by recordEntranceShow; 0 means none, so the next visible
    * entrance gets reported.
    */
   private var lastEntranceId = 0L

   /**
    * Set by openPage after it reorders the deque, and cleared by onWindowVisibilityChanged when it
    * rebuilds the views.
    */
   private var needsRefresh = false
   /**
    * Bumped on every load, and an async result is applied only if it still matches. Example: two
    * quick setData calls take generations 1 and 2, so when load 1 finishes, loadGeneration is 2
    * and its list is dropped.
    */
   private var loadGeneration = 0
   private val repository by lazy { FlipperRepository.instance }

   companion object {
      /**
       * Milliseconds between flips.
       */
      private const val FLIP_INTERVAL = 5000
   }

   init {
      LayoutInflater.from(context).inflate(R.layout.homepage_weather_item_flipper, this)
      val layout = findViewById<ConstraintLayout>(R.id.mCardView)
      layout.background = MJStateDrawable(R.drawable.homepage_weather_item_flipper_bg, 1)
      layout.setOnClickListener(this)

      val flipperView = findViewById<com.dradenix.mjweather.weather.ViewFlipper>(R.id.mFlipperView)
      val inAnimation = AnimationUtils.loadAnimation(context, R.anim.homepage_flipper_in)
      // Each flip-in animation that ends reports the entrance that has just come into view.
      inAnimation.setAnimationListener(object : Animation.AnimationListener {
         override fun onAnimationRepeat(p0: Animation?) {}
         override fun onAnimationEnd(p0: Animation?) {
            recordEntranceShow()
         }

         override fun onAnimationStart(p0: Animation?) {}
      })

      flipperView.inAnimation = inAnimation
      flipperView.outAnimation = AnimationUtils.loadAnimation(context, R.anim.homepage_flipper_out)
      flipperView.flipInterval = FLIP_INTERVAL
      // The first child appears without an animation, so refreshFlipper and onResume report it
      // instead of the listener.
      flipperView.setAnimateFirstView(false)
      resetExposureState()
   }

   /**
    * After this runs, the next eventShow and recordEntranceShow send their events again, as for a
    * fresh exposure.
    */
   private fun resetExposureState() {
      hasCenterExposure = false
      hasTopExposure = false
      hasBottomExposure = false
      lastEntranceId = 0L
   }

   override fun onAttachedToWindow() {
      super.onAttachedToWindow()
      // EventBus refuses a second registration of the same subscriber, and attach can happen again
      // after a detach.
      if (!EventBus.getDefault().isRegistered(this)) {
         EventBus.getDefault().register(this)
      }

      // Pause and resume handling is only wired when the context is a FragmentActivity.
      val activity = context as? FragmentActivity
      activity?.lifecycle?.let {
         // Removing first keeps a single observer registration across repeated attaches.
         it.removeObserver(this)
         it.addObserver(this)
      }
   }

   override fun onDetachedFromWindow() {
      super.onDetachedFromWindow()
      EventBus.getDefault().unregister(this)

      val activity = context as? FragmentActivity
      activity?.lifecycle?.removeObserver(this)
      // Clearing the flags here makes a reattach count as a new exposure.
      resetExposureState()
   }

   @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
   fun onPause() {
      findViewById<com.dradenix.mjweather.weather.ViewFlipper>(R.id.mFlipperView).stopFlipping()
      resetExposureState()
   }

   @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
   fun onResume() {
      // A single entrance stays still, so flipping restarts only when there is more than one
      // child.
      if (!findViewById<com.dradenix.mjweather.weather.ViewFlipper>(R.id.mFlipperView).isFlipping && findViewById<com.dradenix.mjweather.weather.ViewFlipper>(R.id.mFlipperView).childCount > 1) {
         findViewById<com.dradenix.mjweather.weather.ViewFlipper>(R.id.mFlipperView).startFlipping()
      }

      // Repeats the exposure check with the stored list view and tab height, then reports the
      // current entrance, because onPause cleared lastEntranceId.
      eventShow(listView, tabHeight)
      recordEntranceShow()
   }

   private fun notifyDataSetChanged() {
      // Captured before loading, so a newer call made while the IO work runs makes this result
      // stale.
      val generation = ++loadGeneration
      val list = loadEntrances(card)

      // The empty case clears everything at once. Because the generation was already bumped, any
      // pending load is discarded.
      if (list.isNullOrEmpty()) {
         entrances.clear()
         findViewById<com.dradenix.mjweather.weather.ViewFlipper>(R.id.mFlipperView).removeAllViews()
         findViewById<com.dradenix.mjweather.weather.ViewFlipper>(R.id.mFlipperView).stopFlipping()
         setContentVisible(false)
         return
      }
      MJLogger.d("WeatherFlipperView", "not same data return")


      // The clicked flags are filled in on IO before sorting, since sorted() uses
      // FlipperEntrance's natural order and that may depend on them.
      GlobalScope.launch(Dispatchers.IO) {
         list.forEach {
            it.hasClicked = repository.hasEntranceClicked(it.entranceId)
         }

         withContext(Dispatchers.Main) {
            // A newer call has raised loadGeneration, so this list must not replace its result.
            if (generation != loadGeneration) return@withContext
            entrances.clear()
            entrances.addAll(list.sorted())
            refreshFlipper()
         }
      }
   }

   /**
    * Stores the card for later event-driven reloads, then loads from it.
    */
   fun setData(flipperCard: FlipperCard?) {
      this.card = flipperCard
      notifyDataSetChanged()
   }

   @Subscribe(threadMode = ThreadMode.MAIN)
   fun onWeatherOperationChangeEvent(event: WeatherOperationChangeEvent) {
      notifyDataSetChanged()
   }

   override fun onWindowVisibilityChanged(visibility: Int) {
      super.onWindowVisibilityChanged(visibility)
      //view消失时再去更新
      if (View.GONE == visibility && needsRefresh) {
         // Cleared first, so a reorder from a click causes a single rebuild.
         needsRefresh = false
         refreshFlipper()
      }
   }


   /**
    * Returns null when the card, its area info, its weather detail or a matching operation event
    * is missing. Any exception is reported and also treated as no data.
    */
   private fun loadEntrances(card: FlipperCard?): List<FlipperEntrance>? {
      if (card == null) {
         return null
      }
      try {
         val info = card.areaInfo
         val weatherData = card.weather
         // Entrances load only when the detail's country field equals 0.
         if (info == null || weatherData == null || weatherData.mDetail == null || weatherData.mDetail.country != 0) {
            return null
         }

         val cityId = info.cityId
         val position = OperationEventPosition(cityId, OperationEventPage.P_WEATHER_MAIN, OperationEventRegion.R_MAIN_BANNER)
         val eventBean = OperationEventManager.getInstance().getEventByPosition(position) ?: return null
         val jsonEntranceList = eventBean.entrance_res_list
         if (jsonEntranceList != null && jsonEntranceList.size > 0) {
            val flipperEntrances = ArrayList<FlipperEntrance>()
            for (bean in jsonEntranceList) {
               if (bean == null) {
                  continue
               }

               // Entries without a name or link parameter are skipped and do not count toward the
               // limit of ten.
               if (bean.entrance_name.isNullOrBlank() || bean.link_param.isNullOrBlank()) {
                  continue
               }

               flipperEntrances.add(OperationFlipperEntrance(bean))

               // 只展示10个
               if (flipperEntrances.size >= 10) {
                  break
               }
            }
            // Can be empty when every entry was skipped; notifyDataSetChanged handles that the
            // same as null.
            return flipperEntrances
         }
         return null
      } catch (e: Throwable) {
         MJLogger.postCatchedException(e)
         return null
      }
   }

   /**
    * Reuses existing TextViews by index and only creates the ones that are missing.
    */
   private fun refreshFlipper() {
      if (entrances.isEmpty()) {
         findViewById<com.dradenix.mjweather.weather.ViewFlipper>(R.id.mFlipperView).removeAllViews()
         setContentVisible(false)
         return
      }

      // Drops children from the front until no more remain than there are entrances. Example: with
      // 5 children and 3 entrances, the first two are removed and the last three are rebound
      // below.
      while (findViewById<com.dradenix.mjweather.weather.ViewFlipper>(R.id.mFlipperView).childCount > 0 && findViewById<com.dradenix.mjweather.weather.ViewFlipper>(R.id.mFlipperView).childCount > entrances.size) {
         findViewById<com.dradenix.mjweather.weather.ViewFlipper>(R.id.mFlipperView).removeViewAt(0)
         if (findViewById<com.dradenix.mjweather.weather.ViewFlipper>(R.id.mFlipperView).childCount < 1) {
            break
         }
      }
      // Rebinds existing children and appends new ones, so afterwards there are as many children
      // as entrances.
      entrances.forEachIndexed { index, entrance ->
         val flipperView = findViewById<com.dradenix.mjweather.weather.ViewFlipper>(R.id.mFlipperView)
         var child = flipperView.getChildAt(index) as? TextView
         if (child == null) {
            child = createTextView()
            flipperView.addView(child)
         }
         child.apply {
            // The tag carries the entrance to openPage and recordEntranceShow.
            tag = entrance
            text = entrance.entranceName
         }
      }
      // 多条时回到第一条并开始轮播
      if (entrances.size > 1) {
         val flipperView = findViewById<com.dradenix.mjweather.weather.ViewFlipper>(R.id.mFlipperView)
         if (flipperView.currentView != findViewById<com.dradenix.mjweather.weather.ViewFlipper>(R.id.mFlipperView).getChildAt(0)) {
            flipperView.displayedChild = 0
         }
         if (!findViewById<com.dradenix.mjweather.weather.ViewFlipper>(R.id.mFlipperView).isFlipping) {
            findViewById<com.dradenix.mjweather.weather.ViewFlipper>(R.id.mFlipperView).startFlipping()
         }
      } else {
         // A single entrance is shown without rotation.
         findViewById<com.dradenix.mjweather.weather.ViewFlipper>(R.id.mFlipperView).stopFlipping()
      }
      setContentVisible(true)
      // Reports the entrance now on screen, which may be new after the rebind.
      recordEntranceShow()
   }

   /**
    * Meant to be called as the containing list scrolls; the arguments are also kept for onResume.
    */
   fun eventShow(listView: View?, tabHeight: Float) {
      this.listView = listView
      this.tabHeight = tabHeight
      val cardView = findViewById<ConstraintLayout>(R.id.mCardView)
      // While the content is hidden, detached or unmeasured, the flags are cleared so the next
      // valid pass fires again.
      if (cardView == null || listView == null || findViewById<FrameLayout>(R.id.mContentView) == null ||
         findViewById<FrameLayout>(R.id.mContentView).visibility != View.VISIBLE ||
         !cardView.isAttachedToWindow ||
         cardView.width <= 0 ||
         cardView.height <= 0
      ) {
         resetExposureState()
         return
      }

      cardView.getLocationInWindow(location)
      val x = location[0]
      val y = location[1]
      val x2 = x + cardView.width
      val y2 = y + cardView.height

      listView.getGlobalVisibleRect(visibleRect)
      // Leaves the area covered by the bottom tab, plus one pixel, out of view. Example: bottom
      // 1800 and tabHeight 150.0 give 1649.
      visibleRect.bottom = (visibleRect.bottom - tabHeight - 1).toInt()
      //上边
      checkTopExposure(y)
      //下边
      checkBottomExposure(y2)
      // The whole card inside fires the center event once. The flag resets only when the card lies
      // fully above or below the area, so a partial overlap keeps its state.
      if (visibleRect.contains(x, y, x2, y2)) {
         if (!hasCenterExposure) {
            EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_ICON_BANNER_SHOW, "", EventParams.getProperty("0"))
            hasCenterExposure = true
         }
      } else if (y2 <= visibleRect.top || y >= visibleRect.bottom) {
         hasCenterExposure = false
      }
   }

   override fun onClick(v: View?) {
      if (!Utils.canClick()) {
         return
      }
      when (v) {
         findViewById<ConstraintLayout>(R.id.mCardView) -> {
            // Acts on whichever child the flipper is showing at the time of the click.
            openPage(findViewById<com.dradenix.mjweather.weather.ViewFlipper>(R.id.mFlipperView).currentView)
         }
      }
   }

   private fun createTextView(): TextView {
      // A single line with a trailing ellipsis. The size is set in raw pixels, taken from the lazy
      // dimension.
      return TextView(context).apply {
         ellipsize = TextUtils.TruncateAt.END
         maxLines = 1
         setSingleLine()
         setTextColor(textColor)
         setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
      }
   }

   private fun openPage(v: View?) {
      // Views without an entrance tag are ignored.
      val entrance = v?.tag as? FlipperEntrance
      if (entrance != null) {
         EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_ICON_BANNER_CLICK, "" + entrance.entranceId)
         EventJumpTool.processJump(entrance.linkType, entrance.linkSubType, entrance.linkParam)

         entrance.hasClicked = true
         // Re-sorts with the new clicked flag, then moves the clicked entrance last. Example:
         // sorted A, B, C with B clicked gives A, C, B. The views stay as they are until
         // needsRefresh triggers a rebuild.
         if (entrances.size > 1) {
            val list = entrances.sorted()
            entrances.clear()
            entrances.addAll(list)
            entrances.remove(entrance)
            entrances.addLast(entrance)
            needsRefresh = true
         }

         // Persisted in the background; later loads read it back through hasEntranceClicked.
         GlobalScope.launch(Dispatchers.IO) {
            repository.recordEntranceClicked(entrance.entranceId)
         }
      }
   }

   /**
    * Reports the shown entrance only while the whole card is visible and the content is shown.
    * lastEntranceId suppresses repeat reports for the same entrance, so a single entrance is
    * reported once until the state is reset.
    */
   fun recordEntranceShow() {
      if (!hasCenterExposure) {
         lastEntranceId = 0
         return
      }

      if (findViewById<FrameLayout>(R.id.mContentView).visibility != View.VISIBLE) {
         lastEntranceId = 0
         return
      }

      val flipperView = findViewById<com.dradenix.mjweather.weather.ViewFlipper>(R.id.mFlipperView)
      val entrance = flipperView.currentView?.tag as? FlipperEntrance
      if (entrance != null) {
         if (lastEntranceId == entrance.entranceId) {
            return
         }

         lastEntranceId = entrance.entranceId
         EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_ICON_BANNER_SHOW, "" + entrance.entranceId)
      }
   }

   /**
    * The top edge must lie strictly inside the visible area. Leaving it re-arms the event.
    */
   private fun checkTopExposure(y: Int) {
      if (y > visibleRect.top && y < visibleRect.bottom) {
         if (!hasTopExposure) {
            EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_ICON_BANNER_SHOW, "", EventParams.getProperty("1"))
            hasTopExposure = true
         }
      } else {
         hasTopExposure = false
      }
   }

   /**
    * Same rule as the top edge, applied to the card's bottom edge.
    */
   private fun checkBottomExposure(y2: Int) {
      if (y2 > visibleRect.top && y2 < visibleRect.bottom) {
         if (!hasBottomExposure) {
            EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_ICON_BANNER_SHOW, "", EventParams.getProperty("2"))
            hasBottomExposure = true
         }
      } else {
         hasBottomExposure = false
      }
   }

   /**
    * Visibility is only written when it changes.
    */
   private fun setContentVisible(isVisible: Boolean) {
      val visibility = if (isVisible) View.VISIBLE else View.GONE
      val contentView = findViewById<FrameLayout>(R.id.mContentView)
      if (visibility != contentView.visibility) {
         contentView.visibility = visibility
      }
   }
}
