/*
 * Shows two drag-sortable, checkable lists, travel ways and outing indexes, and returns the user's
 * choice to the calling screen. Both lists are loaded from TravelPrefer as JSON, or built with
 * defaults when nothing is stored. The drop listeners, the reset action and the adapters all work
 * on the same wayList and indexList. Leaving through the hardware back key or the title bar back
 * runs saveSelection, which stores both lists and then finishes only if each list has at least two
 * checked items.
 */
package com.dradenix.mjtravel

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.annotation.StringRes

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dradenix.base.MJActivity
import com.dradenix.dragsortlistview.DragSortController
import com.dradenix.dragsortlistview.DragSortListView
import com.dradenix.mjtravel.adapter.TripEditIndexAdapter
import com.dradenix.mjtravel.adapter.TripEditWayAdapter
import com.dradenix.mjtravel.common.LocalTravelIndex
import com.dradenix.mjtravel.common.LocalTravelSelect
import com.dradenix.mjtravel.common.LocalTravelWay
import com.dradenix.mjtravel.common.TravelPrefer
import com.dradenix.router.annotation.Router
import com.dradenix.titlebar.MJTitleBar
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.ToastTool
import com.dradenix.tool.toast.PatchedToast
import kotlinx.android.synthetic.main.activity_local_trip_edit.*

/**
 * 编辑外出指数和出行方式列表页面
 */
@Router(path = "trip/edit")
class CityTravelEditActivity : MJActivity() {
    //出行方式adapter
    private var wayAdapter: TripEditWayAdapter? = null

    //外出指数adapter
    private var indexAdapter: TripEditIndexAdapter? = null
    // Created on first use, so the JSON conversion object and the preferences wrapper exist only
    // once they are needed.
    private val gson: Gson by lazy { Gson() }
    private val prefer: TravelPrefer by lazy { TravelPrefer(AppDelegate.getAppContext()) }

    /**
     * 出行方式列表
     */
    private var wayList: ArrayList<LocalTravelWay> = ArrayList()

    /**
     * 外出指数列表
     */
    private var indexList: ArrayList<LocalTravelIndex> = ArrayList()

    /**
     * 出行方式列表拖动监听
     */
    private val wayDropListener = DragSortListView.DropListener { from, to ->
        //拖动后，更换出行方式列表中2个Item的position
        val item = wayList.removeAt(from)
        // The target index refers to the list after removal. For example, with [A,B,C,D], from=0
        // and to=2, removing A gives [B,C,D], and inserting at 2 gives [B,C,A,D].
        wayList.add(to, item)
        wayAdapter?.updateData(wayList)
    }

    /**
     * 外出指数列表拖动监听
     */
    private val indexDropListener = DragSortListView.DropListener { from, to ->
        //拖动后，更换外出指数列表中2个Item的position
        val item = indexList.removeAt(from)
        indexList.add(to, item)
        indexAdapter?.updateData(indexList)
    }

    /**
     * 初始化外出指数列表
     */
    private fun setupIndexList() {
        // The same controller acts as the float view manager and the touch listener, and drags
        // start only from the view with id btnDragHandle in each row.
        val controller = DragSortController(this.indexEditList)
        controller.setSortEnabled(true)
        controller.setDragHandleId(R.id.btnDragHandle)
        controller.setDragInitMode(0)
        controller.setBackgroundColor(Color.TRANSPARENT)
        controller.setToastListener {
            showToast(it)
        }
        // The adapter is built with whatever indexList holds at this moment, so this setup must
        // run after onCreate has loaded or replaced the list.
        indexAdapter = TripEditIndexAdapter(indexList)
        this.indexEditList.adapter = indexAdapter
        this.indexEditList.setDragEnabled(true)
        this.indexEditList.setFloatViewManager(controller)
        this.indexEditList.setOnTouchListener(controller)
        this.indexEditList.setDropListener(indexDropListener)
    }

    /**
     * 初始化外出方式列表
     */
    private fun setupWayList() {
        val controller = DragSortController(this.wayEditList)
        controller.setSortEnabled(true)
        controller.setDragHandleId(R.id.btnDragHandle)
        controller.setDragInitMode(0)
        controller.setBackgroundColor(Color.TRANSPARENT)
        controller.setToastListener {
            showToast(it)
        }
        wayAdapter = TripEditWayAdapter(wayList)
        this.wayEditList.adapter = wayAdapter
        this.wayEditList.setDragEnabled(true)
        this.wayEditList.setFloatViewManager(controller)
        this.wayEditList.setOnTouchListener(controller)
        this.wayEditList.setDropListener(wayDropListener)
    }

    /**
     * 保存用户的选择
     */
    private fun saveSelection() {
        //保存当前的列表状态到prefer
        prefer.wayListDefault = gson.toJson(wayList)
        // Both lists are stored before the checks below, so the order and check states are kept
        // even when the screen refuses to close.
        prefer.indexListDefault = gson.toJson(indexList)

        //收集所有被选中的外出指数和出行方式的id，通过intent返回给外层activity
        val wayIds = ArrayList<Int>()
        // The ids are gathered in the current display order, so the caller receives them in the
        // order the user dragged them into.
        for (i in wayList.indices) {
            if (wayList[i].isChecked) {
                wayIds.add(wayList[i].id)
            }
        }

        val indexIds = ArrayList<Int>()
        for (i in indexList.indices) {
            if (indexList[i].isChecked) {
                indexIds.add(indexList[i].id)
            }
        }

        //至少需要2种外出指数和出行方式，否则会toast提示
        if (wayIds.size < 2) {
            // Returns without finishing, so the user stays on this screen until at least two items
            // are checked.
            ToastTool.showToast(R.string.two_ways_at_least)
            return
        }

        if (indexIds.size < 2) {
            ToastTool.showToast(R.string.two_indexes_at_least)
            return
        }

        //返回数据给外层activity
        val localTravelSelect = LocalTravelSelect(wayIds, indexIds)
        val intent = Intent()
        intent.putExtra("localTravelSelect", localTravelSelect)
        // The caller reads the result under code 1024 and the extra key "localTravelSelect".
        setResult(1024, intent)
        finish()
    }

    private fun showToast(@StringRes str: Int) {
        PatchedToast.makeText(this, str, Toast.LENGTH_SHORT).show()
    }

    /**
     * 按物理返回键时，保存选择状态
     */
    override fun onBackPressed() {
        // super is not called, so back only leaves the screen through the finish() inside
        // saveSelection.
        saveSelection()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_local_trip_edit)

        //初始化出行方式list
        val dafaultWayList = prefer.wayListDefault
        // A missing or empty stored string falls back to six ways, with ids 1 to 6.
        if (dafaultWayList == null || dafaultWayList.isEmpty()) {
            //默认6种出行方式，全部选中
            for (i in 1..6) {
                wayList.add(LocalTravelWay(i, isChecked = true))
            }
        } else {
            //有以前用户选择留下的数据，根据它来初始化
            val type = object : TypeToken<List<LocalTravelWay>>() {}.type
            // This assigns a new list object, which is why setupWayList is called only after this
            // point.
            wayList = gson.fromJson(dafaultWayList, type)
        }

        //初始化外出指数列表
        val defaultIndexList = prefer.indexListDefault
        if (defaultIndexList == null || defaultIndexList.isEmpty()) {
            //默认的外出指数有5种，id依次为1、2、5、6、7，全部选中
            for (i in 1..5) {
                // Tracing the loop: i=1 gives 1, i=2 gives 2, then i=3, 4 and 5 are shifted by two
                // to give 5, 6 and 7.
                if (i > 2) {
                    indexList.add(LocalTravelIndex(i + 2, isChecked = true))
                } else {
                    indexList.add(LocalTravelIndex(i, isChecked = true))
                }
            }
        } else {
            val type = object : TypeToken<List<LocalTravelIndex>>() {}.type
            indexList = gson.fromJson(defaultIndexList, type)
        }

        //设置2个ListView的设置
        setupWayList()
        // Both setups run after loading, so each adapter and drop listener works on the list that
        // was actually loaded.
        setupIndexList()

        tripEditTitleBar.addAction(object : MJTitleBar.ActionText(R.string.all_reset) {
            override fun performAction(view: View?) {
                //恢复原始状态，先排序，然后设置外出指数和外出方式为全部选中
                wayList.sort()
                indexList.sort()
                for (item in wayList) {
                    item.isChecked = true
                }
                for (item in indexList) {
                    item.isChecked = true
                }
                wayAdapter?.updateData(wayList)
                indexAdapter?.updateData(indexList)
            }
        })

        // The title bar back button goes through the same save, check and return path as the
        // hardware back key.
        tripEditTitleBar.setOnClickBackListener { saveSelection() }
    }
}
