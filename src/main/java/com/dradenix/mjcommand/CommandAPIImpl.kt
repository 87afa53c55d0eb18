package com.dradenix.mjcommand

import android.content.ClipboardManager
import android.content.Context
import com.dradenix.base.event.AppIntoBackground
import com.dradenix.iapi.command.ICommandAPI
import com.dradenix.router.MJRouter
import com.dradenix.tool.AppDelegate
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The command API: keeps the server's command rules, and when the app comes to the front checks
 * the copied text against them; a matching text opens the command dialog with its alert.
 */
class CommandAPIImpl : ICommandAPI {

    private val viewModel = CommandViewModel()

    init {
        viewModel.alertData.observeForever { alert ->
            MJRouter.getInstance().build("command/dialog").withParcelable("alert", alert).start()
        }
    }

    override fun updateRuleConfig(rules: Array<String>?) {
        CommandManager.config = rules
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAppFront(event: AppIntoBackground) {
        if (event.mIsBackground) {
            return
        }
        val context = AppDelegate.getAppContext()
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        val clip = clipboard?.primaryClip
        val text = if (clip != null && clip.itemCount > 0) clip.getItemAt(0).coerceToText(context)?.toString() else null
        if (!text.isNullOrBlank()) {
            viewModel.checkCommand(text)
        }
    }
}
