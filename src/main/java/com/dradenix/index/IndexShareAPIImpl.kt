/*
 * Fills in a share config for index sharing from intent extras. It reads the title, description
 * and index code. It returns early when the title or description is missing. Otherwise it formats
 * a title that includes the current city name. For each listed code, it turns the WX_FRIEND
 * channel content into a mini-program share with that code's image. The config is changed in place
 * and the same instance is returned.
 */
package com.dradenix.index

import android.content.Intent
import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.share.IIndexShareAPI
import com.dradenix.share.entity.ShareChannelType
import com.dradenix.share.entity.ShareContentConfig
import com.dradenix.share.entity.ShareContentType
import com.dradenix.tool.DeviceTool
import com.dradenix.weatherprovider.provider.WeatherProvider
import java.net.URLEncoder

class IndexShareAPIImpl : IIndexShareAPI {
  companion object {
    const val URL_INDEX_1 = "https://share-assets.example/app_share/20190802_index_1.png"
    const val URL_INDEX_7 = "https://share-assets.example/app_share/20190802_index_7.png"
    const val URL_INDEX_12 = "https://share-assets.example/app_share/20190802_index_12.png"
    const val URL_INDEX_17 = "https://share-assets.example/app_share/20190802_index_17.png"
    const val URL_INDEX_20 = "https://share-assets.example/app_share/20190802_index_20.png"
    const val URL_INDEX_21 = "https://share-assets.example/app_share/20190802_index_21.png"
    const val URL_INDEX_26 = "https://share-assets.example/app_share/20190802_index_26.png"
    const val URL_INDEX_28 = "https://share-assets.example/app_share/20190802_index_28.png"
  }

  private fun encodeUrl(url: String): String {
    // UTF-8 encoding is tried first. If it throws, the one-argument platform-default encoder is
    // used instead.
    return runCatching {  URLEncoder.encode(url, "utf-8") }.getOrNull() ?: URLEncoder.encode(url) ?: ""
  }

  /**
   * 获取当前所在城市名(当前城市 —> 定位城市)，都没有时返回""
   */
  private fun getMiniProgramCurrentAreaName(): String {
    // The current area is preferred, and the location area is the fallback.
    var currentCity = MJAreaManager.getCurrentArea() ?: MJAreaManager.getLocationArea()
    currentCity?.also { area ->
      val weather = WeatherProvider.getInstance().getWeather(area) ?: return area.cityName ?: ""
      // The brief name is used only when it is non-null and non-empty. Otherwise the full city
      // name from the weather detail is returned.
      return if (weather.mDetail.cityBriefName?.isNotEmpty() == true) {
        weather.mDetail.cityBriefName
      } else {
        weather.mDetail.mCityName
      }
    }
    return ""
  }

  private fun updateShareConfig(config: ShareContentConfig, netUrl: String, title: String) {
    // Only the WX_FRIEND content is changed. If the config has no content for that channel,
    // nothing is updated.
    config.getRealContent(ShareChannelType.WX_FRIEND)?.run {
      mShareContentType = ShareContentType.MINI_PROGRAM
      mShareLocalImage = ""
      mShareNetImage = netUrl
      mShareSummary = title
      mMiniProgramUserName = DeviceTool.getStringById(R.string.mini_program_moji)
      // The path is formatted with this content's own share URL, URL-encoded, so that URL must
      // already be set.
      mMiniProgramPath = DeviceTool.getStringById(R.string.mini_program_index_path, encodeUrl(mShareURL))
    }
  }

  override fun handleShareContentConfig(intent: Intent, config: ShareContentConfig): ShareContentConfig {
    // 分享内容（title)
    val mIndexTitle = intent.getStringExtra("index_title")
    // Both title and description are required. If either is null or empty, the config comes back
    // unchanged.
    if (mIndexTitle.isNullOrEmpty()) {
      return config
    }
    // 分享内容（summary)
    val mIndexDesc = intent.getStringExtra("index_desc")
    if (mIndexDesc.isNullOrEmpty()) {
      return config
    }

    // This is "" when neither a current area nor a location area exists.
    val mCityName: String = getMiniProgramCurrentAreaName()
    val wxMiniShareTitle = DeviceTool.getStringById(R.string.index_h5_wx_mini_share_title, mCityName, mIndexTitle, mIndexDesc)

    // A missing code defaults to 0. That value, like any unlisted code, matches no branch, so the
    // config is returned unchanged.
    when (intent.getIntExtra("index_code", 0)) {
      1 -> updateShareConfig(config, URL_INDEX_1, wxMiniShareTitle)
      7 -> updateShareConfig(config, URL_INDEX_7, wxMiniShareTitle)
      12 -> updateShareConfig(config, URL_INDEX_12, wxMiniShareTitle)
      17 -> updateShareConfig(config, URL_INDEX_17, wxMiniShareTitle)
      26 -> updateShareConfig(config, URL_INDEX_26, wxMiniShareTitle)
      28 -> updateShareConfig(config, URL_INDEX_28, wxMiniShareTitle)
      20 -> updateShareConfig(config, URL_INDEX_20, wxMiniShareTitle)
      21 -> updateShareConfig(config, URL_INDEX_21, wxMiniShareTitle)
    }

    return config
  }
}
