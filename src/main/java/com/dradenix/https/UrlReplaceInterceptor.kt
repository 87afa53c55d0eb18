/*
 * Rewrites outgoing OkHttp requests before they are sent. A request is rewritten only when its URL
 * is HTTPS and the stored preference reports that HTTPS is not needed. Its URL prefix is then
 * replaced using the helper's domain list. The possibly rebuilt request is passed to the rest of
 * the chain.
 */
package com.dradenix.https

import com.dradenix.preferences.DefaultPrefer
import com.dradenix.tool.log.MJLogger
import okhttp3.Interceptor
import okhttp3.Response

class UrlReplaceInterceptor : Interceptor {
  companion object {
    const val TAG = "UrlReplaceInterceptor"
  }

  var mHttpsHelper: HttpsHelper = HttpsHelper()
  val defaultPrefer: DefaultPrefer = DefaultPrefer()

  private fun needUseHttps(): Boolean {
    return defaultPrefer.needUseHttps()
  }

  override fun intercept(chain: Interceptor.Chain): Response {
    var newRequest = chain.request()
    val oldUrl = newRequest.url().toString()
    // Plain HTTP requests pass through untouched. So do all requests while the preference asks for
    // HTTPS.
    if (newRequest.url().isHttps && !needUseHttps()) {
      //拦截urlString,按域名列表替换前缀
      val url = replaceDomain(oldUrl)
      MJLogger.d(TAG, "intercept url: " + chain.request().url().toString())
      MJLogger.d(TAG, "intercept url: newUrl $url")
      newRequest = newRequest.newBuilder().url(url).build()
    }
    return chain.proceed(newRequest)
  }

  private fun replaceDomain(oldUrlString: String): String {
    var newUrlString: String = oldUrlString
    val domainLists = mHttpsHelper.domainList
    // The first matching pair wins, so list order matters. Each pair's second element is matched
    // as a literal prefix and swapped for its first. For example, with the pair (A, B), "B/path"
    // becomes "A/path". With no match, the original string is returned.
    for (url in domainLists) {
      if (oldUrlString.startsWith(url.second)) {
        newUrlString = oldUrlString.replaceFirst(url.second, url.first)
        break
      }
    }
    return newUrlString
  }
}
