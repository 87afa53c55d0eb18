/*
 * Shows a list of strings in a full-width dialog anchored to the bottom of the screen; tapping a
 * row reports its index to the registered callback and then closes the dialog. setData has to be
 * called before the dialog is first shown, because the list reaches the adapter only once, in
 * initView during onCreate; a later setData replaces the field but not what the adapter already
 * holds. The callback is optional.
 */
package com.dradenix.mjfishing.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.mjfishing.R
import com.dradenix.mjfishing.adapter.MenuSelectDialogAdapter
import kotlinx.android.synthetic.main.dialog_menu_select.*

class MenuSelectDialog @JvmOverloads constructor(context: Context, themeResId: Int = R.style.MJ_Dialog_Light) : Dialog(
    context, themeResId
) {
    private var positiveCallback: OnPositiveCallback? = null
    private var adapter: MenuSelectDialogAdapter? = null
    // Rows to show; read only when the view is built in initView.
    private var data = java.util.ArrayList<String>()

    private fun initView() {
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        rvLayout.layoutManager = linearLayoutManager
        // Passing ::onItemClick routes each row tap back into this dialog with the row's position.
        adapter = MenuSelectDialogAdapter(context, ::onItemClick)
        rvLayout.adapter = adapter
        adapter!!.replaceData(data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_menu_select)
        val window = this.window
        if (window != null) {
            // Zero decor padding together with MATCH_PARENT width lets the content span the full
            // screen width, and the transparent background below leaves all drawing to the layout.
            window.decorView.setPadding(0, 0, 0, 0)
            val lp = window.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.windowAnimations = R.style.BottomInAndOutStyle
            lp.gravity = Gravity.BOTTOM
            window.attributes = lp
            window.setBackgroundDrawableResource(android.R.color.transparent)
        }
        setCanceledOnTouchOutside(true)
        // initView must come after setContentView, because rvLayout is looked up in the layout
        // inflated there.
        initView()
    }

    // The callback runs before dismiss; with no callback set, a tap still closes the dialog.
    fun onItemClick(position: Int) {
        if (positiveCallback != null)
            positiveCallback!!.onClick(position)
        dismiss()
    }

    fun setData(list : java.util.ArrayList<String>){
        this.data = list
    }

    interface OnPositiveCallback {
        fun onClick(position: Int)
    }

    fun setOnPositiveCallback(onPositiveCallback: OnPositiveCallback) {
        positiveCallback = onPositiveCallback
    }
}
