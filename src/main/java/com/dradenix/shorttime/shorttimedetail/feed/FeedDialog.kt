package com.dradenix.shorttime.shorttimedetail.feed

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup

/**
 * The feedback prompt's dialog: it fills the screen, so the fragment's shadow view covers the page
 * and a tap on it closes the prompt.
 */
class FeedDialog(context: Context, theme: Int) : Dialog(context, theme) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
}
