/*
 * One page of a CustomViewPager that shows the fishing index and the top header for one entry of a
 * FishingHomeResp, chosen by position. newInstance packs the response and position into the
 * arguments and attaches the pager; onCreate unpacks them, onCreateView registers the inflated
 * view with the pager under its position, and onViewCreated binds the data. The index animator
 * starts when the page becomes visible and is cancelled when it is hidden, and animatorStarted
 * keeps onViewCreated from starting it a second time.
 */
package com.dradenix.mjfishing.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dradenix.base.MJFragment
import com.dradenix.http.fishing.entity.FishingHomeResp
import com.dradenix.mjfishing.R
import com.dradenix.mjfishing.view.CustomViewPager
import com.dradenix.mjfishing.view.FishingHomeTopView
import com.dradenix.mjfishing.view.FishingIndexView

class FishTopFragment : MJFragment(){
    private var homeResp : FishingHomeResp? = null
    private var viewPager : CustomViewPager? = null
    /**
     * True while the index animator has been started for the current visible period; cleared when
     * the page is hidden.
     */
    private var animatorStarted = false
    companion object{
        const val FISHINGHOMERESP = "fishingHomeResp"
        const val POSITION = "position"
        fun newInstance(fishingHomeResp : FishingHomeResp, position: Int, viewPager: CustomViewPager) : FishTopFragment{
            val args = Bundle()
            args.putSerializable(FISHINGHOMERESP, fishingHomeResp)
            args.putInt(POSITION, position)
            val fragment = FishTopFragment()
            // The pager cannot go into the Bundle, so it is held by direct reference; a fragment
            // rebuilt from arguments alone has none and falls back to its container in
            // onCreateView.
            fragment.setViewPager(viewPager)
            fragment.arguments = args
            return fragment
        }
    }
    /**
     * -1 means no position was given; onViewCreated then binds nothing.
     */
    private var position : Int = -1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            homeResp = it.getSerializable(FISHINGHOMERESP) as FishingHomeResp
            position = it.getInt(POSITION)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_top_view, container, false)
        // The safe cast leaves viewPager null for any other container type, and the
        // setObjectForPosition call below is then skipped.
        if (viewPager == null) viewPager = container as? CustomViewPager
        viewPager?.setObjectForPosition(view, position)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        homeResp?.let {
            if (position != -1){
                // position indexes fishing_info_list directly, e.g. position 2 binds the third
                // entry, so it must lie within that list.
                requireView().findViewById<FishingIndexView>(R.id.fishingIndexView).setData(it.fishing_info_list[position])
                requireView().findViewById<FishingHomeTopView>(R.id.fishingHomeTopView).setData(it,position)
                // If the page was already visible when its view was built, setUserVisibleHint
                // found no view and started nothing, so the animator is started here instead.
                if (userVisibleHint && !animatorStarted){
                    requireView().findViewById<FishingIndexView>(R.id.fishingIndexView).startAnimator()
                    animatorStarted = true
                }
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser){
            view?.findViewById<FishingIndexView>(R.id.fishingIndexView)?.let {
                it.startAnimator()
                animatorStarted = true
            }
        }else {
            // Clearing the flag on hide lets the next show start the animator again.
            view?.findViewById<FishingIndexView>(R.id.fishingIndexView)?.cancelAnimator()
            animatorStarted = false
        }
    }
    fun setViewPager(viewPager : CustomViewPager){
        this.viewPager = viewPager
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
