/*
 * Shows a command alert from the launching intent as a custom dialog, or routes straight to its
 * url when the alert is marked hidden. onCreate hands the alert to showDialog, which clears the
 * clipboard, builds the dialog and fills it through bindViewData, with createButtonBackground
 * styling the button. Dismissing the dialog, opening the url or a missing extra each finish the
 * activity.
 */
package com.dradenix.mjcommand

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.dradenix.base.MJActivity
import com.dradenix.dialog.MJDialog
import com.dradenix.dialog.control.MJDialogCustomControl
import com.dradenix.dialog.control.MJDialogDefaultControl
import com.dradenix.router.MJRouter
import com.dradenix.router.annotation.Router
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.Utils
import com.dradenix.tool.drawable.MJStateDrawable
import com.squareup.picasso.Picasso

@Router(path = "command/dialog")
class CommandDialogActivity : MJActivity() {

    companion object

    private var commandDialog: Dialog? = null

    private fun clearClipboard() {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        // Sets the primary clip to a new unlabeled plain-text clip; skipped if the service is not
        // a ClipboardManager.
        clipboard?.primaryClip = ClipData.newPlainText(null, "")
    }

    private fun bindViewData(commandAlert: CommandAlert, rootView: View, dialog: Dialog) {
        val imageView = rootView.findViewById<ImageView>(R.id.imageView)
        val msgView = rootView.findViewById<TextView>(R.id.msgView)
        val positiveButton = rootView.findViewById<TextView>(R.id.positiveView)
        val closeButton = rootView.findViewById<ImageView>(R.id.closeView)

        msgView.text = commandAlert.content
        positiveButton.text = commandAlert.buttonText
        positiveButton.background = createButtonBackground(commandAlert.buttonColor)
        if (!commandAlert.image.isNullOrBlank()) {
            Picasso.get().load(commandAlert.image)
                    .placeholder(R.drawable.command_dialog_default_image)
                    .into(imageView)
        }

        // The positive button opens the url before dismissing, and both buttons act only when
        // Utils.canClick() returns true.
        positiveButton.setOnClickListener {
            if (Utils.canClick()) {
                openUrl(commandAlert)
                dialog.dismiss()
            }
        }
        closeButton.setOnClickListener {
            if (Utils.canClick()) {
                dialog.dismiss()
            }
        }
    }

    private fun showDialog(commandAlert: CommandAlert) {
        // Dismisses any earlier dialog before a new alert replaces it.
        commandDialog?.dismiss()
        clearClipboard()
        // When showAlert is false no dialog is built; openUrl navigates and finishes the activity.
        if (!commandAlert.showAlert) {
            openUrl(commandAlert)
            return
        }
        val rootView = layoutInflater.inflate(R.layout.command_dialog, null)
        val dialog =
                MJDialogCustomControl.Builder(this)
                        .customView(rootView)
                        .needBg(false)
                        .cancelable(true)
                        .canceledOnTouchOutside(true)
                        .dismissCallback(object : MJDialogDefaultControl.OnDismissCallback {
                            // Dismissal by button, back press or outside touch ends the activity,
                            // so it never outlives its dialog.
                            override fun onDismiss(mjDialog: MJDialog<MJDialogDefaultControl.Builder>) {
                                commandDialog = null
                                finish()
                            }
                        })
                        .build()
        bindViewData(commandAlert, rootView, dialog)
        commandDialog = dialog
        dialog.show()
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_APP_H5_OPEN_SW)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without an "alert" extra there is nothing to show, so the activity finishes at once.
        val commandAlert = intent.getParcelableExtra<CommandAlert>("alert")
        if (commandAlert != null) {
            showDialog(commandAlert)
        } else {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        commandDialog?.dismiss()
    }

    override fun overridePendingTransition(enterAnim: Int, exitAnim: Int) {
        // Ignores the requested animations and always uses the platform fade in and fade out.
        super.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    private fun createButtonBackground(buttonColor: List<String>?): Drawable {
        val drawable = DeviceTool.getDrawableByID(R.drawable.command_dialog_btn_default_bg)
        // A null or empty list, or a resource that is not a GradientDrawable, keeps the default.
        // For example, ["#FF0000", "bad", "#00FF00"] yields a two-color gradient; if no entry
        // parses, the default colors stay.
        if (buttonColor != null && buttonColor.isNotEmpty() && drawable is GradientDrawable) {
            // colors that fail to parse are skipped
            val colors = buttonColor.mapNotNull { color -> runCatching { Color.parseColor(color) }.getOrNull() }
            if (colors.isNotEmpty()) {
                // Mutating first keeps the color change from reaching other drawables loaded from
                // the same resource.
                drawable.mutate()
                drawable.colors = colors.toIntArray()
            }
        }
        return MJStateDrawable(drawable, 1)
    }

    private fun openUrl(commandAlert: CommandAlert) {
        // Passes the alert url to the routed web page as target_url, then finishes this activity.
        MJRouter.getInstance().build("web/activity").withString("target_url", commandAlert.url).start(this)
        finish()
    }
}
