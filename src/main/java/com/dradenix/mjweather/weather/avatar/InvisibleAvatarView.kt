/*
 * An avatar view that never shows: it ignores assist-visibility and change-mode calls and turns
 * every visibility request into INVISIBLE, so it keeps its layout space.
 */
package com.dradenix.mjweather.weather.avatar

import android.content.Context
import android.util.AttributeSet
import android.view.View

class InvisibleAvatarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    BaseAvatarView(context, attrs, defStyleAttr) {
    override fun setAssistVisiblity(b: Boolean) {
    }

    override fun setChangeMode(b: Boolean) {
    }

    // 始终保持不可见
    override fun setVisibility(visibility: Int) {
        super.setVisibility(View.INVISIBLE)
    }
}
