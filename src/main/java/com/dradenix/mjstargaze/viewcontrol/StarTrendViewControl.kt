/*
 * Shows the view and loads the picture at the given address into the image with Picasso.
 * onCreatedView must have found imageView first.
 */
package com.dradenix.mjstargaze.viewcontrol

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.dradenix.mjstargaze.R
import com.dradenix.viewcontrol.MJViewControl
import com.squareup.picasso.Picasso

/** The picture of the star gazing trend of the days ahead. */
class StarTrendViewControl(context: Context) : MJViewControl<String>(context) {

    private lateinit var imageView: ImageView

    override fun getResLayoutId(): Int = R.layout.view_star_trend

    override fun onCreatedView(view: View) {
        imageView = view.findViewById(R.id.ivStarTrend)
    }

    override fun onBindViewData(data: String) {
        showView()
        Picasso.get().load(data).into(imageView)
    }
}
