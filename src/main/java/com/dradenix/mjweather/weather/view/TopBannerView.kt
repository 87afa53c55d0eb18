/*
 * Shows a top banner of up to four tappable entrance items for the current city, built from the
 * main-page top banner operation event. bindData checks the region flag, the server config, the
 * diamond position setting and the entry count, then drops unusable entries. A coroutine downloads
 * every icon on the IO dispatcher and binds the slots on the UI dispatcher. Slots exist only after
 * onFinishInflate, so earlier bindData calls bind nothing. A preference listener calls bindData
 * again with the last area and region flag when the setting changes.
 */
package com.dradenix.mjweather.weather.view

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.SparseArray
import android.view.View
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dradenix.common.area.AreaInfo
import com.dradenix.dispatcher.MJDispatchers
import com.dradenix.http.me.MeServiceEntity.EntranceRegionResListBean.EntranceResListBean
import com.dradenix.mjweather.setting.SettingDiamonPositionKey
import com.dradenix.opevent.OperationEventManager
import com.dradenix.opevent.OperationEventPosition
import com.dradenix.opevent.model.OperationEventPage
import com.dradenix.opevent.model.OperationEventRegion
import com.dradenix.preferences.DefaultPrefer
import com.dradenix.share.EventJumpTool
import com.dradenix.skinshop.util.Util
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.Utils
import com.dradenix.tool.drawable.MJStateColor
import com.dradenix.tool.drawable.MJStateDrawable
import com.dradenix.tool.drawable.MJStateImageViewTarget
import com.dradenix.tool.log.MJLogger
import com.squareup.picasso.Picasso
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import moji.com.mjweather.R

class TopBannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
											  defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr),
	SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * Slot i shows entrance_res_list[i]; it is filled once the layout is inflated.
	 */
	val presenters = ArrayList<TopViewPresenter>(4)
	private val prefer: DefaultPrefer = DefaultPrefer()
	private var isChina = true
	private var areaInfo: AreaInfo = AreaInfo()
	/**
	 * Cancelled before each new load, so an older download's UI step cannot overwrite a newer
	 * bind.
	 */
	private var iconJob: Job? = null

	init {
		prefer.registerOnSharedPreferenceChangeListener(this)
	}

	fun bindData(areaInfo: AreaInfo, isChina: Boolean) {
		this.areaInfo = areaInfo
		this.isChina = isChina
		val prefer = DefaultPrefer()
		val top = OperationEventManager.getInstance().getEventByPosition(OperationEventPosition(areaInfo.cityId, OperationEventPage.P_WEATHER_MAIN, OperationEventRegion.R_MAIN_TOP_BANNER))
		// The size check runs before filtering, so filtering can still leave fewer than two
		// entries; the icon step then hides the banner.
		if (isChina && prefer.needShowMainTopViewByServerConfig() && top != null
			&& top.entrance_res_list != null && top.entrance_res_list.size > 1
			&& prefer.getBoolean(SettingDiamonPositionKey(), true)
		) {
			visibility = VISIBLE
			// keep only entries that have a name and a network icon url
			val it = top.entrance_res_list.iterator()
			while (it.hasNext()) {
				val listBean = it.next()
				// Removal goes through the iterator on the event's own list, so that list object
				// is changed.
				if (TextUtils.isEmpty(listBean.entrance_name) || !URLUtil.isNetworkUrl(listBean.picture_path)) {
					it.remove()
				}
			}

			initWithcheckIconBitmap(top.entrance_res_list)
		} else {
			visibility = GONE
		}
	}

	private fun initWithcheckIconBitmap(entrance_res_list: ArrayList<EntranceResListBean>) {
		iconJob?.cancel()
		// Each icon is fetched in its own async. A failed download is logged and gives null
		// instead of failing the whole load.
		iconJob = GlobalScope.launch(Dispatchers.IO) {
			val deferredList = entrance_res_list.map { bean ->
				async {
					try {
						Picasso.get().load(bean.picture_path).get()
					} catch (e: Exception) {
						MJLogger.e(TAG, e)
						null
					}
				}
			}
			val iconBitmaps = SparseArray<Bitmap>()
			// Bitmaps keep their list index, so failures leave gaps. For example, if icons 0, 2
			// and 3 load, the size is 3 and slot 1 is hidden.
			deferredList.forEachIndexed { index, deferred ->
				deferred.await()?.let {
					iconBitmaps.put(index, it)
				}
			}
			launch(MJDispatchers.UI) {

				// Slots are bound only when at least two icons loaded; with fewer the banner is
				// hidden.
				if (iconBitmaps.size() >= 2)
					presenters.forEachIndexed { index, presenter ->
						if (index < entrance_res_list.size && iconBitmaps[index] != null) {
							presenter.bindData(entrance_res_list[index], iconBitmaps[index]!!)
						} else {
							presenter.hide()
						}
					}
				else
					visibility = GONE
			}
		}
	}

	override fun onFinishInflate() {
		super.onFinishInflate()
		presenters.clear()
		presenters.add(TopViewPresenter(this.findViewById(R.id.item1), this.findViewById(R.id.tagView1)))
		presenters.add(TopViewPresenter(this.findViewById(R.id.item2), this.findViewById(R.id.tagView2)))
		presenters.add(TopViewPresenter(this.findViewById(R.id.item3), this.findViewById(R.id.tagView3)))
		presenters.add(TopViewPresenter(this.findViewById(R.id.item4), this.findViewById(R.id.tagView4)))
	}


	/**
	 * Binds one banner slot: icon, corner tag, name and click jump.
	 */
	class TopViewPresenter(private val mRootView: View, private val mTagView: ImageView) : View.OnClickListener {

		private var entrance: EntranceResListBean? = null
		private val imageView: ImageView = mRootView.findViewById(R.id.imageView)
		private val textView: TextView = mRootView.findViewById(R.id.textView)

		init {
			textView.setTextColor(MJStateColor.statusColor(Color.WHITE))
		}

		fun bindData(bean: EntranceResListBean, iconBitmap: Bitmap) {
			entrance = bean
			// The icon is already downloaded. The corner tag loads asynchronously into the tag
			// view.
			imageView.setImageDrawable(MJStateDrawable(iconBitmap, MJStateDrawable.getDefaultAlpha(0), 0))
			Picasso.get().load(bean.corner_picture_path).into(MJStateImageViewTarget(mTagView))
			textView.text = bean.entrance_name
			// The listener is attached only on bind, so a slot that was never bound has no click
			// handling.
			mRootView.setOnClickListener(this)
			mRootView.visibility = View.VISIBLE
		}

		fun hide() {
			mRootView.visibility = View.GONE
		}

		override fun onClick(v: View?) {

			// Two separate click throttles must both allow the click before the jump runs and the
			// statistics event is sent.
			if (!Util.canClick())
				return
			entrance?.let {
				if (!Utils.canClick()) return
				EventJumpTool.processJump(it.link_type, it.link_sub_type, it.link_param)
				EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_TOPINDEX_CK, it.entrance_id.toString())
			}
		}
	}

	override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
		// The incoming key is matched against a literal string, not against the key object used
		// for reading.
		if ("SettingDiamonPositionKey" == key) {
			// Rebinds only when the setting is on and a positive city id has been stored.
			// Otherwise the banner is hidden.
			if (prefer.getBoolean(SettingDiamonPositionKey(), true) && areaInfo.cityId > 0) {
				bindData(areaInfo, isChina)
			} else {
				visibility = GONE
			}
		}
	}

	companion object {
		const val TAG = "TopBannerView"
	}
}
