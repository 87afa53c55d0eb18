package com.dradenix.mjfloatball.data

import android.content.Intent

/** Asks the float ball to show only while the launcher is in front (true) or always (false). */
data class ListenLauncherEvent(val listen: Boolean)

/** A pushed message for the ball to show: its title, and where tapping it leads. */
data class UpdateFloatBallEvent(val title: String, val intent: Intent)

/** Closes the float ball's usage guide. */
class FloatBallGuideRemoveEvent

/** The ball's badges changed: the ids of the feeds with something new; empty takes the badge off. */
data class BadgeConfigChangeEvent(val badgeIds: Set<String>)
