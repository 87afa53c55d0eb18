/*
 * Decides whether clipboard text is a command: it finds the first configured regex that matches
 * the text, fetches that rule's details, and builds a target URL. checkCommand runs on the UI
 * dispatcher and moves the matching and the rule request to the IO dispatcher. Back on the UI side
 * it posts to exactly one stream: an alert when a URL can be built, otherwise the unchanged text
 * on the clipboard stream.
 */
package com.dradenix.mjcommand

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dradenix.dispatcher.MJDispatchers
import com.dradenix.http.command.GetRuleRequest
import com.dradenix.http.command.entity.CommandResponse
import com.dradenix.http.command.entity.Rule
import com.dradenix.tool.log.MJLogger
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CommandViewModel : ViewModel() {

    private val alertMutableData = MutableLiveData<CommandAlert>()
    val alertData: LiveData<CommandAlert>
        get() = alertMutableData

    /**
     * Receives the original text on every path that cannot build an alert.
     */
    private val clipboardMutableData = MutableLiveData<String>()
    val clipboardData: LiveData<String>
        get() = clipboardMutableData


    /**
     * showAlert is true only when is_alert equals 1. When alert_info is null, every display field
     * is null.
     */
    private fun Rule.getCommandAlert(url: String) = CommandAlert(
        showAlert = this.is_alert == 1,
        image = this.alert_info?.image,
        content = this.alert_info?.content,
        buttonText = this.alert_info?.button_text,
        buttonColor = this.alert_info?.button_color,
        url = url
    )

    /**
     * clipboard : new text
     */
    fun checkCommand(text: String) {
        viewModelScope.launch(MJDispatchers.UI) {

            val basicConfig = CommandManager.config
            // Matching parses every config and compiles regexes, so it stays off the UI thread.
            val ruleConfig = withContext(Dispatchers.IO) { getMatchedConfig(text, basicConfig) }

            if (ruleConfig == null) {
                clipboardMutableData.value = text
                MJLogger.d("CommandViewModel", "null config")
                return@launch
            }

            val rule = getRule(ruleConfig.ruleId.toString())
            if (rule == null) {
                clipboardMutableData.value = text
                MJLogger.d("CommandViewModel", "null rule")
                return@launch
            }

            when {
                "fixed" == rule.link_param_type -> {
                    // The URL is plain concatenation, e.g. link_url "a?q=" plus link_param "x"
                    // gives "a?q=x".
                    val url = rule.link_url + rule.link_param
                    MJLogger.d("CommandViewModel", "url:$url")
                    alertMutableData.value = rule.getCommandAlert(url)
                }
                "rule" == rule.link_param_type -> {
                    val parsedRule = runCatching {
                        // Each match in the text is replaced by link_param, which may use group
                        // references. Unmatched text is kept: rule "code:(\d+)" with "$1" turns
                        // "hi code:42" into "hi 42". A bad group reference throws here.
                        ruleConfig.rule.toRegex().replace(text, rule.link_param)
                    }.getOrElse {
                        MJLogger.postCatchedException(it)
                        clipboardMutableData.value = text
                        MJLogger.d("CommandViewModel", "bad link_param")
                        return@launch
                    }
                    val url = rule.link_url + parsedRule
                    MJLogger.d("CommandViewModel", "url:$url")
                    alertMutableData.value = rule.getCommandAlert(url)
                }
                else -> {
                    clipboardMutableData.value = text
                    MJLogger.d("CommandViewModel", "null url")
                }
            }
        }
    }

    /**
     * Config order decides which rule wins. One malformed JSON entry makes the whole lookup return
     * null.
     */
    private fun getMatchedConfig(input: String, configs: Array<out String?>?): RuleConfig? = kotlin.runCatching {
        if (configs == null || configs.isEmpty()) return@runCatching null

        val gson = Gson()
        val ruleConfigList = configs.filterNotNull().map {
            gson.fromJson<RuleConfig>(it, object : TypeToken<RuleConfig>() {}.type)
        }

        if (ruleConfigList.isEmpty()) return@runCatching null

        ruleConfigList.filterNotNull().firstOrNull {
            // An invalid pattern counts as no match instead of aborting the search.
            runCatching { Pattern.compile(it.rule, 0).matcher(input).find() }.getOrNull() ?: false
        }
    }.getOrElse {
        MJLogger.postCatchedException(it)
        null
    }

    /**
     * A failed request and an unparsable body both give null. Only the first rule in data is used.
     */
    private suspend fun getRule(ruleId: String): Rule? = withContext(Dispatchers.IO) {
        val request = GetRuleRequest(ruleId)
        val rawResult = runCatching { request.executeSync() }.getOrNull()
        // Malformed JSON yields no rule instead of an error
        val commandResponse = if (null == rawResult) null else kotlin.runCatching {
            Gson().fromJson<CommandResponse>(rawResult, object : TypeToken<CommandResponse>() {}.type)
        }.getOrNull()
        return@withContext commandResponse?.data?.firstOrNull()
    }

    companion object
}
