package com.dradenix.http.command.entity

/** The answer of GetRuleRequest: the rules found for the asked id. */
data class CommandResponse(val data: List<Rule>?)
