package com.dradenix.http.command.entity

/**
 * A command link rule. link_param_type "fixed" appends link_param to link_url as it is; "rule"
 * builds it from the clipboard text by the config's pattern.
 */
data class Rule(
    val is_alert: Int,
    val alert_info: AlertInfo?,
    val link_url: String?,
    val link_param: String,
    val link_param_type: String?
)

data class AlertInfo(
    val image: String?,
    val content: String?,
    val button_text: String?,
    val button_color: List<String>?
)
