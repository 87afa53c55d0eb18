/*
 * Shows a row of up to nine round avatar slots (iv1 to iv9), filled from image URLs. Both refresh
 * methods hide every direct child first. They then show and load the first min(list size, max)
 * entries in order, one per slot. refreshDataWithUser takes each User's face, while refreshData
 * uses the strings as they are. setFaceImage maps an index to its slot and loads the image at a
 * fixed square size, so indexes past 8 are dropped.
 */
package com.dradenix.newliveview.home.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.dradenix.http.snsforum.entity.User
import com.dradenix.imageview.RoundCornerImageView
import com.dradenix.newliveview.R
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.ImageUtils

class HomeMessageFaceLayoutView : LinearLayout {

    /**
     * Avatar edge in pixels, converted once from 22dp when the view is built and reused for every
     * load.
     */
    private val iconSize = DeviceTool.dp2px(22F)

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        View.inflate(context, R.layout.liveview_home_message_face_layout_view, this)
    }

    fun refreshDataWithUser(list: List<User>, max: Int) {
        // Caps the number shown: 12 users with max 5 shows 5, and 3 users with max 5 shows 3. A
        // max of 0 or below shows none, because the loop range is then empty.
        val count = list.size.coerceAtMost(max)
        // Every slot is hidden first, so a shorter list leaves no earlier face showing.
        for (i in 0 until childCount) {
            getChildAt(i).visibility = View.GONE
        }
        // Fills slots left to right, so slot i always holds list[i].
        for (i in 0 until count) {
            setFaceImage(i, list[i].face)
        }
    }

    fun refreshData(list: List<String>, max: Int) {
        val count = list.size.coerceAtMost(max)
        // Same reset as in refreshDataWithUser, so calling either method fully replaces what the
        // other showed.
        for (i in 0 until childCount) {
            getChildAt(i).visibility = View.GONE
        }
        // A max above nine still shows at most nine faces, because setFaceImage has no branch past
        // index 8.
        for (i in 0 until count) {
            setFaceImage(i, list[i])
        }
    }

    /**
     * Each branch looks the slot up by id twice: as an ImageView to make it visible, and as a
     * RoundCornerImageView to load into. The image is requested at iconSize by iconSize, with the
     * default face drawable passed as the fallback resource.
     */
    private fun setFaceImage(i: Int, url: String) {
        // An index outside 0 to 8 matches no branch and leaves every slot untouched.
        when (i) {
            0 -> {
                findViewById<ImageView>(R.id.iv1).visibility = View.VISIBLE
                ImageUtils.loadImage(
                    context,
                    url,
                    findViewById<RoundCornerImageView>(R.id.iv1),
                    iconSize,
                    iconSize,
                    R.drawable.default_user_face_female
                )
            }
            1 -> {
                findViewById<ImageView>(R.id.iv2).visibility = View.VISIBLE
                ImageUtils.loadImage(
                    context,
                    url,
                    findViewById<RoundCornerImageView>(R.id.iv2),
                    iconSize,
                    iconSize,
                    R.drawable.default_user_face_female
                )

            }
            2 -> {
                findViewById<ImageView>(R.id.iv3).visibility = View.VISIBLE
                ImageUtils.loadImage(
                    context,
                    url,
                    findViewById<RoundCornerImageView>(R.id.iv3),
                    iconSize,
                    iconSize,
                    R.drawable.default_user_face_female
                )

            }
            3 -> {
                findViewById<ImageView>(R.id.iv4).visibility = View.VISIBLE
                ImageUtils.loadImage(
                    context,
                    url,
                    findViewById<RoundCornerImageView>(R.id.iv4),
                    iconSize,
                    iconSize,
                    R.drawable.default_user_face_female
                )

            }
            4 -> {
                findViewById<ImageView>(R.id.iv5).visibility = View.VISIBLE
                ImageUtils.loadImage(
                    context,
                    url,
                    findViewById<RoundCornerImageView>(R.id.iv5),
                    iconSize,
                    iconSize,
                    R.drawable.default_user_face_female
                )

            }
            5 -> {
                findViewById<ImageView>(R.id.iv6).visibility = View.VISIBLE
                ImageUtils.loadImage(
                    context,
                    url,
                    findViewById<RoundCornerImageView>(R.id.iv6),
                    iconSize,
                    iconSize,
                    R.drawable.default_user_face_female
                )
            }
            6 -> {
                findViewById<ImageView>(R.id.iv7).visibility = View.VISIBLE
                ImageUtils.loadImage(
                    context,
                    url,
                    findViewById<RoundCornerImageView>(R.id.iv7),
                    iconSize,
                    iconSize,
                    R.drawable.default_user_face_female
                )

            }
            7 -> {
                findViewById<ImageView>(R.id.iv8).visibility = View.VISIBLE
                ImageUtils.loadImage(
                    context,
                    url,
                    findViewById<RoundCornerImageView>(R.id.iv8),
                    iconSize,
                    iconSize,
                    R.drawable.default_user_face_female
                )
            }
            8 -> {
                findViewById<ImageView>(R.id.iv9).visibility = View.VISIBLE
                ImageUtils.loadImage(
                    context,
                    url,
                    findViewById<RoundCornerImageView>(R.id.iv9),
                    iconSize,
                    iconSize,
                    R.drawable.default_user_face_female
                )
            }
        }
    }
}
