package com.brirario.my20.models

/**
 * hosAlertsDuration defaults to null, so callers may pass only restartRule.
 */
data class RestartRuleRequest(
    var restartRule: RestingRules?,
    var hosAlertsDuration: Int? = null
)
