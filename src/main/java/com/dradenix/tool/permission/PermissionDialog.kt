/*
 * Shows a full-screen, bottom-anchored dialog whose layout is set in the constructor. onCreate
 * stretches the window to match the parent on both axes, clears its background, and applies the
 * RecordDialog animation and a transparent status bar. Callers fill in the title and description
 * and attach the next-button listener.
 */
package com.dradenix.tool.permission

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import com.dradenix.tool.DeviceTool
import com.dradenix.tool.R

class PermissionDialog(context: Context) : Dialog(context) {
    init {
        // Setting the content here lets the setters below find their views before the dialog is
        // shown.
        setContentView(R.layout.dialog_open_permission)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.apply {
            setGravity(Gravity.BOTTOM)
            attributes = attributes.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.MATCH_PARENT
            }
            setWindowAnimations(R.style.RecordDialog)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            DeviceTool.setTransparentStatusBar(this)
        }
    }

    fun setTitle(title: String?) {
        // A null title leaves the layout's own text unchanged, and setDesc treats null the same
        // way.
        title?.apply { findViewById<TextView>(R.id.tv_storage_permission_title).text = title }
    }

    fun setDesc(desc: String?) {
        desc?.apply { findViewById<TextView>(R.id.tv_storage_permission_desc).text = desc }
    }

    fun setOnClickListener(listener: View.OnClickListener) {
        findViewById<TextView>(R.id.bt_next).setOnClickListener(listener)
        // This button always just dismisses; the given listener is attached only to bt_next.
        findViewById<TextView>(R.id.mTvYellowBtn).setOnClickListener { dismiss() }

    }
}
