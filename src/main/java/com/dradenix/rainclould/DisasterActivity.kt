/*
 * Shows a map of disaster areas and lets a logged-in user add or remove remind-city markers on it.
 * Once the map style has loaded, the finish-loading listener starts location and requests the
 * disaster list, plus the remind-city list when logged in. LiveData observers on DisasterModel and
 * LocationModel then draw polygons, markers and the title text. A map tap places a red marker
 * whose info window offers to add a remind city, a blue marker's window offers removal, and a
 * polygon tap opens a disaster window that leads to DisasterDetailActivity. The listeners and
 * observers share disasterList, remindCityMarkersLatLng, clickedMarker and selectedDisasterMarker,
 * and each keeps them in step with what is drawn.
 */
package com.dradenix.rainclould

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.mapbox.mapboxsdk.Mapbox
import com.mapbox.mapboxsdk.annotations.IconFactory
import com.mapbox.mapboxsdk.annotations.Marker
import com.mapbox.mapboxsdk.annotations.MarkerOptions
import com.mapbox.mapboxsdk.annotations.PolygonOptions
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback
import com.mapbox.mapboxsdk.maps.Style
import com.dradenix.account.data.AccountProvider
import com.dradenix.account.data.AccountUtils
import com.dradenix.base.MJActivity
import com.dradenix.base.mapbox.MapboxLoader
import com.dradenix.dialog.LoadingViewDelegate
import com.dradenix.dialog.MJDialog
import com.dradenix.dialog.control.MJDialogDefaultControl
import com.dradenix.dialog.type.ETypeAction
import com.dradenix.http.rainclould.entity.AddRemindCityResult
import com.dradenix.http.rainclould.entity.DeleteRemindCityResult
import com.dradenix.http.rainclould.entity.DisasterListResult
import com.dradenix.http.rainclould.entity.RemindCityListResult
import com.dradenix.iapi.member.EventBusSubscribeCityChange
import com.dradenix.location.entity.MJLocation
import com.dradenix.rainclould.data.DisasterMarker
import com.dradenix.rainclould.data.DisasterPolygon
import com.dradenix.rainclould.data.DistrictSearchResult
import com.dradenix.rainclould.data.RemindCityLatLng
import com.dradenix.rainclould.model.DisasterModel
import com.dradenix.rainclould.model.LocationModel
import com.dradenix.rainclould.view.DisasterTypeView
import com.dradenix.router.MJRouter
import com.dradenix.router.annotation.Router
import com.dradenix.share.BackgroundColorStyle
import com.dradenix.share.MJThirdShareManager
import com.dradenix.share.ShareImageManager
import com.dradenix.share.entity.ShareChannelType
import com.dradenix.share.entity.ShareContentConfig
import com.dradenix.share.entity.ShareContentType
import com.dradenix.share.entity.ShareFromType
import com.dradenix.share.image.ShareImageControl
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.titlebar.MJTitleBar
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.FileTool
import com.dradenix.tool.ImageUtils
import com.dradenix.tool.ToastTool
import com.dradenix.tool.log.MJLogger
import com.dradenix.tool.thread.MJPools
import java.io.File
import kotlinx.android.synthetic.main.activity_disaster.*
import org.greenrobot.eventbus.EventBus

@Router(path = "raincloud/disaster")
class DisasterActivity : MJActivity(), View.OnClickListener {

  companion object {
    /**
     * Passed when a logged-out user taps the red marker's info window and the login screen is
     * opened for a result.
     */
    const val REQUEST_CODE_LOGIN = 100
  }

  /**
   * Created in initData; the !! uses in map callbacks rely on onCreate having run initData before
   * the map can call back.
   */
  private var locationModel: LocationModel? = null
  /**
   * Last fix from locationObserver, null until one arrives. markerClickListener recognizes the
   * current-location marker by comparing marker positions with it.
   */
  private var currentLocation: LatLng? = null
  /**
   * Set once the disaster list animates the camera, so a later location fix does not pull the view
   * away from the newest disaster.
   */
  private var hasMovedCamera = false
  /**
   * Red marker from the latest map tap. At most one exists: each new tap, polygon tap or
   * successful add removes it.
   */
  private var clickedMarker: Marker? = null

  /**
   * Disaster marker whose info window is open. Polygon taps and type toggles compare against it to
   * close that window.
   */
  private var selectedDisasterMarker: DisasterMarker? = null
  /**
   * Assigned in onMapReady; observers that can fire before then check it for null.
   */
  private var mapboxMap: MapboxMap? = null
  private var shareManager: MJThirdShareManager? = null

  private var disasterModel: DisasterModel? = null

  /**
   * One entry per drawn disaster. Polygon taps, type toggles, info windows and detail navigation
   * all look disasters up here.
   */
  private val disasterList: ArrayList<DisasterPolygon> by lazy { ArrayList<DisasterPolygon>() }
  /**
   * Positions and city ids of the blue remind-city markers. An info window is treated as a remind
   * city when its marker position is found in this list.
   */
  private val remindCityMarkersLatLng: ArrayList<RemindCityLatLng> by lazy { ArrayList<RemindCityLatLng>() }
  /**
   * Camera target used when no location fix is known yet.
   */
  private val defaultCenterLatLng by lazy { LatLng(39.90, 116.38) }
  /**
   * Shown before each add or delete request and hidden as soon as that request's observer fires,
   * whatever the result.
   */
  private val loadingView by lazy { LoadingViewDelegate(this) }

  /**
   * Builds one DisasterPolygon per result, with one PolygonOptions per boundary ring, and records
   * it before drawing. Polygon clicks and type toggles later find disasters through this list.
   * A result replayed while mapboxMap is unset is skipped; the map's load requests the list again.
   */
  private val districtSearchObserver = Observer<DistrictSearchResult> { districtSearchResult ->
    if (mapboxMap == null) return@Observer
    districtSearchResult?.let {
      val polygonOptionsList = arrayListOf<PolygonOptions>()

      // The fill colour comes from getColorByType, so every ring of one disaster shares one
      // colour.
      for (i in 0 until districtSearchResult.boundaries.size) {
        val polyline = districtSearchResult.boundaries[i]
        val polyPathList = arrayListOf<LatLng>()
        for (point in polyline) {
          polyPathList.add(LatLng(point.lat, point.lng))
        }

        val polygonOptions = PolygonOptions()
          .addAll(polyPathList)
          .fillColor(getColorByType(districtSearchResult.disaster.type))

        polygonOptionsList.add(polygonOptions)
      }

      val disasterPolygon = DisasterPolygon(districtSearchResult.disaster, polygonOptionsList)
      disasterList.add(disasterPolygon)
      // The PolygonOptions stored in disasterList carry the polygons drawn here.
      // polygonClickListener and the type toggle compare and remove those same objects.
      mapboxMap!!.addPolygons(polygonOptionsList)

      // Only the entry that disasterListObserver flagged as newest gets its window opened. The
      // marker sits at the disaster's own lat/lon, which infoWindowAdapter uses to match it back
      // to this disaster.
      if (districtSearchResult.disaster.isNewest) {
        mapboxMap?.let { map ->
          val newest = LatLng()
          newest.latitude = districtSearchResult.disaster.lat
          newest.longitude = districtSearchResult.disaster.lon
          val markerOption = MarkerOptions()
          markerOption.position = newest

          map.selectMarker(markerOption.marker)
          selectedDisasterMarker =
            DisasterMarker(districtSearchResult.disaster.type, markerOption.marker, districtSearchResult.disaster)
        }
      }
    }
  }


  /**
   * Builds the title from city, district and street, skipping empty parts and joining them with no
   * separator. For example, city "A", an empty district and street "B" give "AB". A location pin
   * icon is drawn beside the title.
   */
  private val locationObserver = Observer<MJLocation> { mjLocation ->
    mjLocation?.let {
      val builder = StringBuilder()
      if (!TextUtils.isEmpty(it.city)) {
        builder.append(it.city)
      }
      if (!TextUtils.isEmpty(it.district)) {
        builder.append(it.district)
      }
      if (!TextUtils.isEmpty(it.street)) {
        builder.append(it.street)
      }
      mjTitleBar.setTitleText(builder.toString())
      mjTitleBar.setTitleDrawables(0, 0, R.drawable.rain_clould_title_location, 0)
      currentLocation = LatLng(it.latitude, it.longitude)

      // A marker is added for every fix, drawn with the current-location icon.
      val markerOptions = MarkerOptions()
      markerOptions.position = currentLocation
      val icon = IconFactory.getInstance(this@DisasterActivity)
        .fromResource(R.drawable.rain_cloud_current_location)
      markerOptions.icon = icon
      mapboxMap?.addMarker(markerOptions)
    }

    // This runs even when the fix is null. In that case currentLocation keeps any earlier value,
    // or the default center is used.
    if (!hasMovedCamera) {
      if (mapboxMap != null) {
        mapboxMap!!.moveCamera(CameraUpdateFactory.newLatLng(if (currentLocation != null) currentLocation!! else defaultCenterLatLng))
      }
    }
  }

  /**
   * Receives the address looked up for a tapped point or a remind city. It replaces the title and
   * clears the location icon that locationObserver set.
   */
  private val titleAddressObserver = Observer<String> {
    mjTitleBar.setTitleText(it)
    mjTitleBar.setTitleDrawables(0, 0, 0, 0)
  }

  /**
   * Draws one blue marker per subscribed city. The position is recorded only when the map exists,
   * so the list never holds a city without a marker.
   */
  private val remindCityListObserver = Observer<RemindCityListResult> { it ->
    it?.scene_remind_list?.let {
      it.forEach {
        val remindCityLatLng = RemindCityLatLng(it.lat, it.lng, it.city_id)
        val markerOptions = MarkerOptions()
        markerOptions.position = remindCityLatLng
        val icon = IconFactory.getInstance(this@DisasterActivity)
          .fromResource(R.drawable.rain_clould_remind_location_blue)
        markerOptions.icon = icon
        mapboxMap?.let { map ->
          map.addMarker(markerOptions)
          remindCityMarkersLatLng.add(remindCityLatLng)
        }
      }
    }
  }

  /**
   * The null branch picks its toast by connectivity: a network message when offline, otherwise a
   * generic delete failure.
   */
  private val deleteRemindCityObserver = Observer<DeleteRemindCityResult> {
    loadingView.hideLoading()
    if (it != null) {
      // The result's tag is cast to a Marker. This is the marker that infoWindowClickListener
      // passed to deleteRemindCity.
      val marker = it.tag as Marker
      mapboxMap!!.removeMarker(marker)
      // Removing by position keeps the blue-marker list in step with the marker just taken off the
      // map.
      remindCityMarkersLatLng.removeAll { latLng -> marker.position == latLng }
      ToastTool.showToast(R.string.remind_city_delete_success)
      // Posts the deleted city id so other subscribers learn that the remind cities changed.
      EventBus.getDefault()
        .post(EventBusSubscribeCityChange(it.cityId))
    } else {
      if (!DeviceTool.isConnected()) {
        ToastTool.showToast(R.string.network_connect_fail)
      } else {
        ToastTool.showToast(R.string.remind_city_delete_fail)
      }
    }
  }

  /**
   * The checks run in order. A repeat subscription (is_repeat_sub 1) opens the switch dialog. A
   * value of 2 means the city limit was reached. city_type 1 cannot be reminded. Only when none of
   * these match is the add treated as done.
   */
  private val addRemindCityObserver = Observer<AddRemindCityResult> {
    loadingView.hideLoading()
    if (it != null) {
      if (it.is_repeat_sub == 1) {
        showRepeatDialog(it)
      } else if (it.is_repeat_sub == 2) {
        ToastTool.showToast(R.string.remind_city_number_most)
      } else if (it.city_type == 1) {
        ToastTool.showToast(R.string.the_city_can_not_reminded)
      } else {
        // When the add replaced an existing city, the blue marker whose recorded cityId equals
        // coveredCityId is removed from the map and from the list before the new one is drawn.
        if (it.isCover) {
          // only the first covered city and its first marker are removed
          val markers = mapboxMap!!.markers
          val itRemindLatLng = remindCityMarkersLatLng.iterator()
          while (itRemindLatLng.hasNext()) {
            val next = itRemindLatLng.next()
            if (next.cityId == it.coveredCityId) {
              val itMarker = markers.iterator()
              while (itMarker.hasNext()) {
                val next1 = itMarker.next()
                if (next1.position == next) {
                  mapboxMap!!.removeMarker(next1)
                  remindCityMarkersLatLng.remove(next)
                  break
                }
              }
              break
            }
          }
        }
        // The red tapped marker becomes a blue marker at the lat/lng the server returned. If
        // clickedMarker is already null, no marker is drawn, but the toast and event below still
        // go out.
        clickedMarker?.let { marker ->
          marker.hideInfoWindow()
          mapboxMap!!.removeMarker(clickedMarker!!)

          val remindCityLatLng = RemindCityLatLng(it.lat, it.lng, it.city_id)
          val markerOptions = MarkerOptions()
          markerOptions.position = remindCityLatLng
          val icon = IconFactory.getInstance(this@DisasterActivity)
            .fromResource(R.drawable.rain_clould_remind_location_blue)
          markerOptions.icon = icon
          mapboxMap!!.addMarker(markerOptions)
          remindCityMarkersLatLng.add(remindCityLatLng)
          clickedMarker = null
        }
        ToastTool.showToast(R.string.remind_city_add_success)
        // A plain add posts the new city's fields. A covering add also passes coveredCityId first,
        // so subscribers can drop the replaced city.
        if (!it.isCover) {
          EventBus.getDefault()
            .post(
              EventBusSubscribeCityChange(
                it.city_id,
                it.city_name,
                it.city_type,
                it.lat,
                it.lng
              )
            )
        } else {
          EventBus.getDefault()
            .post(
              EventBusSubscribeCityChange(
                it.coveredCityId,
                it.city_id,
                it.city_name,
                it.city_type, it.lat, it.lng
              ))
        }
      }
    } else {
      if (!DeviceTool.isConnected()) {
        ToastTool.showToast(R.string.network_connect_fail)
      } else {
        ToastTool.showToast(R.string.remind_city_add_fail)
      }
    }
  }

  /**
   * Shows the type bar. With messages, it adds a button per message type and starts a district
   * search per message; with none, it shows the no-disaster state.
   */
  private val disasterListObserver = Observer<DisasterListResult> {
    it?.let {
      val vDisasterType = findViewById<DisasterTypeView>(R.id.vDisasterType)
      vDisasterType.visibility = View.VISIBLE

      if (it.msgs != null && it.msgs.size != 0) {
        // Only the first message is flagged as newest, before any search starts.
        // districtSearchObserver therefore opens only that disaster's marker, and the camera below
        // targets the same entry.
        it.msgs[0].isNewest = true
        it.msgs.forEach {
          vDisasterType.showDisasterButton(it.type)
          // Each search result arrives later at districtSearchObserver, which draws that
          // disaster's polygons.
          locationModel!!.districtSearch(it)
        }

        val newest = LatLng()
        newest.latitude = it.msgs[0].lat
        newest.longitude = it.msgs[0].lon
        if (mapboxMap != null) {
          mapboxMap!!.animateCamera(CameraUpdateFactory.newLatLng(newest))
          // The flag is set only if the camera actually moved, so a map that is not ready still
          // lets locationObserver center the view later.
          hasMovedCamera = true
        }
      } else {
        vDisasterType.showNoDisaster()
      }
    } ?: also {
      // A null result is reported as a network failure when offline and as a server error
      // otherwise.
      if (DeviceTool.isConnected()) {
        ToastTool.showToast(R.string.server_error)
      } else {
        ToastTool.showToast(R.string.network_connect_fail)
      }
    }
  }

  /**
   * Registered only inside onStyleLoaded, so each request it starts finds mapboxMap already set
   * when its observer fires.
   */
  private val mapLoadedListener = object : MapView.OnDidFinishLoadingMapListener {
    override fun onDidFinishLoadingMap() {
      locationModel!!.startLocation()

      val accountService = AccountProvider.getInstance()
      val loginStatus = accountService.isLogin
      if (loginStatus) {
        disasterModel!!.getRemindCityList()
      }

      disasterModel!!.requestDisasterList()
    }
  }

  /**
   * Returning true consumes taps on the current-location marker, so it opens no info window. Other
   * markers return false and keep the map's default handling.
   */
  private val markerClickListener = MapboxMap.OnMarkerClickListener {
    if (it.position == currentLocation) {
      return@OnMarkerClickListener true
    }
    false
  }

  /**
   * Requests the tapped point's address for the title and replaces the previous red marker. It
   * then selects the new one so infoWindowAdapter shows the add-remind window. Returning true
   * consumes the tap.
   */
  private val mapClickListener = MapboxMap.OnMapClickListener {
    locationModel!!.getAddressByLatLng(it)

    clickedMarker?.let {
      mapboxMap!!.removeMarker(clickedMarker!!)
    }

    val markerOptions = MarkerOptions()
    markerOptions.position = it
    val icon = IconFactory.getInstance(this@DisasterActivity)
      .fromResource(R.drawable.rain_clould_remind_location_red)
    markerOptions.icon = icon
    clickedMarker = mapboxMap!!.addMarker(markerOptions)
    mapboxMap!!.selectMarker(clickedMarker!!)
    return@OnMapClickListener true
  }

  private val infoWindowClickListener = MapboxMap.OnInfoWindowClickListener {
    when {
      // A blue remind-city marker is deleted with a loading view. The marker itself goes along
      // with the request so deleteRemindCityObserver can remove it.
      remindCityMarkersLatLng.contains(it.position) -> {
        remindCityMarkersLatLng.forEach { latLng ->
          if (latLng == it.position) {
            loadingView.showLoading(DeviceTool.getStringById(R.string.loading))
            disasterModel!!.deleteRemindCity(latLng.cityId, it)
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_MAP_SUBBUTTON_CK, "1")
          }
        }
      }
      // Adding sends the tapped point with city id 0L and false. showRepeatDialog later resends
      // with the server's city id and true.
      it == clickedMarker -> {
        val accountService = AccountProvider.getInstance()
        if (accountService.isLogin) {
          loadingView.showLoading(DeviceTool.getStringById(R.string.loading))
          disasterModel!!.addRemindCity(it.position.latitude, it.position.longitude, 0L, false)
          EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_MAP_SUBBUTTON_CK, "0")
        } else {
          AccountProvider.getInstance().openLoginActivityForResult(
            this,
            REQUEST_CODE_LOGIN
          )
        }
      }
      else -> {
        // Any other marker opens the details of the disaster whose point matches. The first match
        // ends the search.
        for (disasterPolygon in disasterList) {
          if (disasterPolygon.equalsLatLng(it)) {
            val toDisasterDetailIntent = Intent(this@DisasterActivity, DisasterDetailActivity::class.java)
            toDisasterDetailIntent.putExtra("key_id", disasterPolygon.disaster.id)
            startActivity(toDisasterDetailIntent)
            EventManager.getInstance()
              .notifEventWithProperty(
                EVENT_TAG2.MAIN_VIP_MAP_DISASTERBUBBLE_CK,
                disasterPolygon.disaster.type.toString(),
                disasterPolygon.disaster.id
              )
            return@OnInfoWindowClickListener true
          }
        }
      }
    }
    // Every branch consumes the tap.
    true
  }


  /**
   * Chooses the window by marker: a remind-city window to close the city, the red marker's window
   * to add it, or a disaster window filled from the disasterList entry at the marker's position.
   */
  private val infoWindowAdapter = object : MapboxMap.InfoWindowAdapter {
    override fun getInfoWindow(it: Marker): View {
      when {
        remindCityMarkersLatLng.contains(it.position) -> {
          // Opening a remind city's window also refreshes the title with that city's address.
          locationModel!!.getAddressByLatLng(it.position)
          return createRemindCityPopView(false)
        }
        clickedMarker == it -> {
          return createRemindCityPopView(true)
        }
        else -> {
          val disasterPop = View.inflate(this@DisasterActivity, R.layout.rain_cloud_disaster_pop, null)
          val tvTitle = disasterPop.findViewById<TextView>(R.id.tv_title)
          val ivDisaster = disasterPop.findViewById<ImageView>(R.id.iv_disaster)
          val tvDesc = disasterPop.findViewById<TextView>(R.id.tv_des)
          val ivSign = disasterPop.findViewById<ImageView>(R.id.ivSign)

          // Caps the title width so long titles do not widen the window.
          tvTitle.maxWidth = DeviceTool.dp2px(140f)
          disasterList.forEach { disasterPolygon ->
            val lng = LatLng()
            lng.latitude = disasterPolygon.disaster.lat
            lng.longitude = disasterPolygon.disaster.lon

            if (it.position == lng) {
              tvTitle.text = disasterPolygon.disaster.title
              // The first picture of the disaster, if there is one, loads into a 160×70 dp area
              // with the default drawable as placeholder.
              ImageUtils.loadImage(
                this@DisasterActivity,
                if (disasterPolygon.disaster.msgPics == null || disasterPolygon.disaster.msgPics.size == 0)
                  ""
                else
                  disasterPolygon.disaster.msgPics[0],
                ivDisaster,
                DeviceTool.dp2px(160f),
                DeviceTool.dp2px(70f),
                ImageUtils.getDefaultDrawableRes()
              )
              tvDesc.text = getRangeTextByType(disasterPolygon.disaster.type)
              ivSign.setImageResource(getSignResByType(disasterPolygon.disaster.type))
              // A display event fires each time this window is built for a matching disaster.
              EventManager.getInstance()
                .notifEventWithProperty(
                  EVENT_TAG2.MAIN_VIP_MAP_DISASTERBUBBLE_SW, disasterPolygon.disaster.type.toString(),
                  disasterPolygon.disaster.id
                )
            }
          }
          return disasterPop
        }
      }
    }
  }

  /**
   * A tap on the polygon of the disaster whose window is open closes that window and stops. Any
   * other polygon tap drops the red marker and opens the window for the tapped polygon's disaster.
   * Tapping one disaster's polygon twice therefore opens and then closes its window.
   */
  private val polygonClickListener = MapboxMap.OnPolygonClickListener { clickedPolygon ->
    var isSelectedTypeMarkerParentPolygon = false

    selectedDisasterMarker?.let {

      disasterList.forEach { disasterPolygon ->
        disasterPolygon.polygonOptions.forEach { polygonOptions ->
          if (polygonOptions.polygon == clickedPolygon) {
            if (disasterPolygon.disaster == selectedDisasterMarker?.disaster) {
              isSelectedTypeMarkerParentPolygon = true
            }
          }
        }
      }
    }

    // The toggle-off applies only when the selected marker's window is currently shown. Otherwise
    // the tap falls through and reopens the window.
    if (isSelectedTypeMarkerParentPolygon) {
      mapboxMap!!.selectedMarkers.forEach {
        if (it == selectedDisasterMarker?.marker) {
          if (it.isInfoWindowShown) {
            it.hideInfoWindow()
            mapboxMap!!.removeMarker(it)
            return@OnPolygonClickListener
          }
        }
      }
    }

    // A polygon tap drops any pending red marker, so its add window cannot linger.
    clickedMarker?.let {
      mapboxMap!!.removeMarker(clickedMarker!!)
      clickedMarker = null
    }

    // The labelled break stops at the first polygon match, so a polygon shared by two entries
    // opens only the first.
    loop@ for (disasterPolygon in disasterList) {
      for (polygonOption in disasterPolygon.polygonOptions) {
        if (clickedPolygon == polygonOption.polygon) {
          val lng = LatLng()
          lng.latitude = disasterPolygon.disaster.lat
          lng.longitude = disasterPolygon.disaster.lon
          val markerOptions = MarkerOptions()
          markerOptions.position = lng

          // Closes the previously open disaster window before selecting the new one, so only one
          // disaster window is open at a time.
          selectedDisasterMarker?.let {
            mapboxMap!!.selectedMarkers.forEach {
              if (it == selectedDisasterMarker?.marker) {
                if (it.isInfoWindowShown) {
                  it.hideInfoWindow()
                  mapboxMap!!.removeMarker(it)
                }
              }
            }
          }

          mapboxMap!!.selectMarker(markerOptions.marker)
          selectedDisasterMarker = DisasterMarker(
            disasterPolygon.disaster.type, markerOptions.marker,
            disasterPolygon.disaster
          )
          EventManager.getInstance()
            .notifEventWithProperty(
              EVENT_TAG2.MAIN_VIP_MAP_DISASTERRANGE_CK,
              disasterPolygon.disaster.type.toString(), disasterPolygon.disaster.id
            )
          break@loop
        }
      }
    }
    // Explicit Unit because the listener's lambda must return nothing.
    Unit
  }

  /**
   * Shows or hides every disaster of one type. Turning a type off also closes that type's open
   * disaster window before removing its polygons.
   */
  private val disasterTypeChangeListener = object : DisasterTypeView.OnDisasterTypeChangeListener {
    override fun onDisasterTypeChange(type: Int, isSelected: Boolean) {
      for (it in disasterList) {
        // Compares type equality by subtraction; equal types give 0.
        if (it.disaster.type - type == 0) {
          if (isSelected) {
            // Re-adds the stored PolygonOptions, so polygonClickListener can again match taps
            // through the same objects.
            mapboxMap!!.addPolygons(it.polygonOptions)
          } else {
            mapboxMap!!.selectedMarkers.forEach { markerIt ->
              selectedDisasterMarker?.let { disasterMarker ->
                if (disasterMarker.disasterType == it.disaster.type && markerIt == selectedDisasterMarker?.marker) {
                  if (markerIt.isInfoWindowShown) {
                    markerIt.hideInfoWindow()
                    mapboxMap!!.removeMarker(markerIt)
                  }
                }
              }
            }

            it.polygonOptions.forEach { polygonIt ->
              mapboxMap!!.removePolygon(polygonIt.polygon)
            }
          }
        }
      }
    }
  }

  private val shareListener = DisasterShareListener()

  /**
   * Gets both models from the activity's ViewModelProvider and binds every observer with the
   * activity as lifecycle owner. It must run before initView, whose map callbacks call into these
   * models.
   */
  private fun initData() {
    disasterModel = ViewModelProviders.of(this)[DisasterModel::class.java]
    disasterModel!!.disasterListData.observe(this, disasterListObserver)
    disasterModel!!.addRemindCityData.observe(this, addRemindCityObserver)
    disasterModel!!.deleteRemindCityData.observe(this, deleteRemindCityObserver)
    disasterModel!!.remindCityListData.observe(this, remindCityListObserver)

    locationModel = ViewModelProviders.of(this)[LocationModel::class.java]
    locationModel!!.getTitleAddressData().observe(this, titleAddressObserver)
    locationModel!!.getLocationData().observe(this, locationObserver)
    locationModel!!.getDistrictSearchData().observe(this, districtSearchObserver)
  }

  /**
   * Styles the title bar, wires the two buttons and the type bar, then loads the map
   * asynchronously. Zoom limits, gesture settings and all map listeners are set only after the
   * style has loaded.
   */
  private fun initView() {
    mjTitleBar.setBackground(DeviceTool.getDrawableByID(R.drawable.d_2a292e))
    mjTitleBar.setStatusBarMaskBgColor(DeviceTool.getColorById(R.color.c_2a292e))
    mjTitleBar.setBackIconResource(R.drawable.title_back_white)
    mjTitleBar.addAction(createShareIcon(R.drawable.rain_cloud_share_white))

    vDisasterType.setOnDisasterTypeChangeListener(disasterTypeChangeListener)

    tvRemind.setOnClickListener(this)
    ivLocation.setOnClickListener(this)

    chinaMapView.getMapAsync(object : OnMapReadyCallback {
      override fun onMapReady(it: MapboxMap) {
        mapboxMap = it
        it.setStyle(
          Style.Builder().fromUri("mapbox://styles/mapbox/streets-zh-v1"),
          object : Style.OnStyleLoaded {
            override fun onStyleLoaded(it: Style) {
              // Keeps zoom between 1.7 and 16 and disables rotate and tilt, so the map stays flat
              // and north-up.
              mapboxMap!!.setMinZoomPreference(1.7)
              mapboxMap!!.setMaxZoomPreference(16.0)
              mapboxMap!!.uiSettings.apply {
                isRotateGesturesEnabled = false
                isTiltGesturesEnabled = false
              }

              mapboxMap!!.setOnPolygonClickListener(polygonClickListener)
              mapboxMap!!.infoWindowAdapter = infoWindowAdapter
              mapboxMap!!.setOnInfoWindowClickListener(infoWindowClickListener)
              mapboxMap!!.setOnMarkerClickListener(markerClickListener)
              mapboxMap!!.addOnMapClickListener(mapClickListener)
              chinaMapView.addOnDidFinishLoadingMapListener(mapLoadedListener)
            }
          })
      }
    })
  }

  /**
   * Uses a translucent window format. If the layout fails to inflate or the map token is empty, it
   * shows a toast, asks the loader to set up the map library and finishes, skipping all setup
   * below.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    window.setFormat(PixelFormat.TRANSLUCENT)
    try {
      setContentView(R.layout.activity_disaster)
      if (TextUtils.isEmpty(Mapbox.getAccessToken())) {
        throw IllegalStateException("MapBox not initialized")
      }
    } catch (ex: Throwable) {
      ToastTool.showToast(R.string.disaster_map_init_fail, Toast.LENGTH_SHORT)
      MapboxLoader.initMapbox(this, MJLogger.isDevelopMode())
      finish()
      return
    }

    // The map view receives the saved state before the observers and map callbacks are set up.
    chinaMapView.onCreate(savedInstanceState)
    initData()
    initView()

    // Reports the page view with the current VIP status.
    EventManager.getInstance()
      .notifEvent(EVENT_TAG2.MAIN_VIP_MAP_DISASTERPAGE_SW,AccountUtils.getVipStatus().toString())
  }

  /**
   * Forwards each lifecycle call to the map view. The safe calls cover the early-finish path in
   * onCreate.
   */
  override fun onStart() {
    super.onStart()
    chinaMapView?.onStart()
  }

  override fun onResume() {
    super.onResume()
    chinaMapView?.onResume()
  }

  override fun onPause() {
    super.onPause()
    chinaMapView?.onPause()
  }

  override fun onStop() {
    super.onStop()
    chinaMapView?.onStop()
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    chinaMapView?.onSaveInstanceState(outState)
  }

  override fun onLowMemory() {
    super.onLowMemory()
    chinaMapView?.onLowMemory()
  }

  override fun onDestroy() {
    super.onDestroy()
    chinaMapView?.onDestroy()
  }

  /**
   * Starts the share flow, then builds the share image from a map snapshot. The image is composed
   * of the title bar, the snapshot and the overlay layout, is written to the same path given to
   * the share config, and then marks preparation as succeeded or failed.
   */
  private fun share() {
    val filesDir = FileTool.getFilesDir(this, "share")
    val path = filesDir.absolutePath
    // Empties the share folder first, so only the image written by this run is left there.
    FileTool.deleteFileInFolder(path)
    val bgImage = path + File.separator + "rain_cloud_disaster.png"

    val shareConfig = ShareContentConfig.Builder(
      DeviceTool.getStringById(R.string.disaster_remind),
      DeviceTool.getStringById(R.string.disaster_share_desc)
    )
      .shareUrl("https://promo.dradenix.com/moji_download/download.html")
      .localImagePath(bgImage)
      .removeShareType(ShareChannelType.MESSAGE)
      .putShareType(ShareChannelType.WX_TIMELINE, ShareContentType.PIC)
      .putShareType(ShareChannelType.QQ, ShareContentType.PIC)
      .putShareType(ShareChannelType.WB, ShareContentType.PICANDTEXT)
      .putShareType(ShareChannelType.WX_FRIEND, ShareContentType.PIC)
      .build()

    // doShare runs before the image exists; prepareSuccess later reports whether the image is
    // ready.
    shareManager = MJThirdShareManager(this, shareListener)
    shareManager!!.doShare(ShareFromType.TyphoonDetail, shareConfig, false)

    mapboxMap!!.snapshot(object : MapboxMap.SnapshotReadyCallback {
      override fun onSnapshotReady(c: Bitmap) {
        // Hides the back and right parts while the title bar is captured, then restores them, so
        // the shared header shows only the title.
        mjTitleBar.hideBackView()
        mjTitleBar.hideRightLayout()
        mjTitleBar.isDrawingCacheEnabled = true
        mjTitleBar.buildDrawingCache()
        val titleShotCut = mjTitleBar.drawingCache?.copy(Bitmap.Config.ARGB_8888, false)
        mjTitleBar.destroyDrawingCache()
        mjTitleBar.showBackView()
        mjTitleBar.showRightLayout()

        // Composition runs on a pool thread. A flLayout with zero width or height reports failure
        // instead of being captured.
        MJPools.executeWithMJThreadPool(Runnable {
          if (flLayout.width > 0 && flLayout.height > 0) {
            val addressBitmap = ShareImageManager.loadBitmapFromView(flLayout, flLayout.width, flLayout.height, true)

            val bitmapList = ArrayList<ShareImageManager.BitmapCompose>()
            bitmapList.add(ShareImageManager.BitmapCompose.getInstance(titleShotCut))
            bitmapList.add(ShareImageManager.BitmapCompose.getInstance(c))
            val bitmapCompose = ShareImageManager.BitmapCompose.getInstance(addressBitmap)
            if (addressBitmap != null) {
              // The overlay's top spacing is minus its own height; a 120 px tall capture gets
              // -120, pulling it up by that amount over the map image.
              bitmapCompose.topSpacing = -addressBitmap.height
            }
            bitmapList.add(bitmapCompose)

            val bitmap = ShareImageManager.composeBitmap(bitmapList)
            val manager = ShareImageControl(bitmap, null, BackgroundColorStyle.WHITE, bgImage)
            ShareImageManager.addQR2Share(this@DisasterActivity, manager)

            // Reports readiness to the share manager that doShare started.
            shareManager!!.prepareSuccess(true)
          } else {
            shareManager!!.prepareSuccess(false)
          }
        })
      }
    })
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
  }

  /**
   * The remind button opens the remind settings route. The location button recenters on the last
   * fix, and does nothing until one exists.
   */
  override fun onClick(view: View) {
    when (view) {
      tvRemind -> {
        MJRouter.getInstance().build("member/remind").start()
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_MAP_SUBSETTINGBUTTON_CK)
      }
      ivLocation -> {
        currentLocation?.let {
          mapboxMap?.moveCamera(CameraUpdateFactory.newLatLng(currentLocation!!))
        }
      }
    }
  }

  /**
   * Asks whether to switch the reminder to the returned city. Confirming resends the add with the
   * server's city id and true, and the result comes back through addRemindCityObserver.
   */
  private fun showRepeatDialog(it: AddRemindCityResult) {
    val content =
      DeviceTool.getStringById(R.string.remind_city_change, it.city_name)
    MJDialogDefaultControl.Builder(this)
      .content("\n$content\n")
      .negativeText(DeviceTool.getStringById(R.string.remind_city_change_no))
      .canceledOnTouchOutside(true)
      .positiveText(DeviceTool.getStringById(R.string.remind_city_change_yes))
      .onPositive { dialog, _ ->
        loadingView.showLoading(DeviceTool.getStringById(R.string.loading))
        disasterModel!!.addRemindCity(it.lat, it.lng, it.city_id, true)
        dialog.dismiss()
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_VIP_MAP_SWITCHSUB_CK, "1")
      }
      .onNegative(RepeatDialogNegativeCallback)
      .show()
    EventManager.getInstance()
      .notifEvent(EVENT_TAG2.MAIN_VIP_MAP_SWITCHSUB_SW)
  }

  /**
   * Types 1, 2 and 3 each have their own fill colour; any other type uses the shared other colour.
   */
  private fun getColorByType(type: Int): Int {
    val color: Int
    when (type) {
      1 -> {
        color = DeviceTool.getColorById(R.color.c_disaster_typhoon)
      }
      2 -> {
        color = DeviceTool.getColorById(R.color.c_disaster_earthquake)
      }
      3 -> {
        color = DeviceTool.getColorById(R.color.c_disaster_bore)
      }
      else -> {
        color = DeviceTool.getColorById(R.color.c_disaster_other)
      }
    }
    return color
  }

  /**
   * Shared by every repeat dialog; it only dismisses the dialog.
   */
  internal object RepeatDialogNegativeCallback : MJDialogDefaultControl.SingleButtonCallback {
    override fun onClick(dialog: MJDialog<*>, type: ETypeAction) {
      dialog.dismiss()
    }
  }

  /**
   * Range text for the disaster window: types 1 to 3 each have their own string, and any other
   * type uses the other string.
   */
  private fun getRangeTextByType(type: Int): String {
    val range: String
    when (type) {
      1 -> {
        range = DeviceTool.getStringById(R.string.disaster_range_typhoon)
      }

      2 -> {
        range = DeviceTool.getStringById(R.string.disaster_range_earthquake)
      }

      3 -> {
        range = DeviceTool.getStringById(R.string.disaster_range_bore)
      }

      else -> {
        range = DeviceTool.getStringById(R.string.disaster_range_other)
      }
    }

    return range
  }

  /**
   * The title-bar share action, which starts share when tapped.
   */
  private fun createShareIcon(@DrawableRes iconRes: Int): MJTitleBar.ActionIcon {
    return object : MJTitleBar.ActionIcon(iconRes) {
      override fun performAction(view: View) {
        share()
      }
    }
  }

  /**
   * Sign icon for the disaster window, following the same type split as the colour and range text.
   */
  private fun getSignResByType(type: Int): Int {
    when (type) {
      1 -> {
        return R.drawable.rain_cloud_disaster_sign_typhoon
      }
      2 -> {
        return R.drawable.rain_cloud_disaster_sign_earthquake
      }
      3 -> {
        return R.drawable.rain_cloud_disaster_sign_bore
      }
      else -> {
        return R.drawable.rain_cloud_disaster_sign_other
      }
    }
  }

  /**
   * isOpen true builds the add-remind window for the red marker; false builds the close window for
   * a blue marker. The event value, "0" or "1", matches the one sent when that window is tapped.
   */
  private fun createRemindCityPopView(isOpen: Boolean): View {
    val remindPop = View.inflate(this, R.layout.rain_cloud_add_remind_city_pop, null)
    val btnRemind = remindPop.findViewById<TextView>(R.id.btn_add)
    val tvDesc = remindPop.findViewById<TextView>(R.id.tv_desc)

    btnRemind.text = DeviceTool.getStringById(if (isOpen) R.string.open_remind_city else R.string.close_remind_city)
    tvDesc.text =
      DeviceTool.getStringById(if (isOpen) R.string.open_remind_city_des else R.string.close_remind_city_des)
    EventManager.getInstance()
      .notifEvent(EVENT_TAG2.MAIN_VIP_MAP_SUBBUTTON_SW, if (isOpen) "0" else "1")
    return remindPop
  }
}
