/*
 * Binds one operation entry to the star gazing banner. Picasso loads the entry's picture into the
 * image, and a tap passes its link type, sub type and parameter to EventJumpTool.
 */
package com.dradenix.mjstargaze.viewcontrol

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.dradenix.http.me.MeServiceEntity
import com.dradenix.mjstargaze.R
import com.dradenix.share.EventJumpTool
import com.dradenix.viewcontrol.MJViewControl
import com.squareup.picasso.Picasso

/** The operation banner of the star gazing page; a tap follows its link. */
class StarBannerViewControl(context: Context) : MJViewControl<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean>(context) {

    private lateinit var imageView: ImageView

    override fun getResLayoutId(): Int = R.layout.view_star_banner

    override fun onCreatedView(view: View) {
        imageView = view.findViewById(R.id.ivStarBanner)
    }

    override fun onBindViewData(data: MeServiceEntity.EntranceRegionResListBean.EntranceResListBean) {
        Picasso.get().load(data.picture_path).into(imageView)
        // The listener is replaced on each bind, so a tap follows the link of the entry bound
        // last.
        imageView.setOnClickListener {
            EventJumpTool.processJump(data.link_type, data.link_sub_type, data.link_param)
        }
    }
}
