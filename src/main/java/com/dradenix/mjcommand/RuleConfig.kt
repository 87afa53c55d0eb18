/*
 * Gson-mapped config pairing a rule id with its regex.
 */
package com.dradenix.mjcommand

import com.google.gson.annotations.SerializedName

data class RuleConfig(
    @SerializedName("rule_id") val ruleId: Int,
    @SerializedName("rule") val rule: String
)
