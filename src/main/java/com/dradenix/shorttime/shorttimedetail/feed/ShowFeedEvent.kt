/*
 * Declares ShowFeedEvent, an empty class with no fields or behavior.
 */
package com.dradenix.shorttime.shorttimedetail.feed

class ShowFeedEvent
