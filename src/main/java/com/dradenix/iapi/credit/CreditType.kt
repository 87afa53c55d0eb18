package com.dradenix.iapi.credit

/**
 * Numbers of the credit tasks. Client tasks are the ones the app itself reports through
 * ICreditApi.opCredit, and the ones that earn a toast when done.
 */
object CreditType {
    /** Daily sign-in. */
    const val TYPE_SIGN = 1
    /** Sharing the weather. */
    const val TYPE_SHARE_WEATHER = 11
    /** Looking at live pictures or an alert. */
    const val TYPE_VIEW_LIVE = 14
    /** Reading an article. */
    const val TYPE_READ_ARTICLE = 16
    /** Watching a video. */
    const val TYPE_WATCH_VIDEO = 17

    private val CLIENT_TASKS = setOf(TYPE_SHARE_WEATHER, TYPE_VIEW_LIVE, TYPE_READ_ARTICLE, TYPE_WATCH_VIDEO)

    @JvmStatic
    fun isClientTask(type: Int): Boolean = type in CLIENT_TASKS
}
