package com.brirario.my20.models

/**
 * hosAlertsDuration and odometerUnit default to null, so callers may pass only restartRule.
 */
data class RestartRuleRequest @JvmOverloads constructor(
    var restartRule: RestingRules?,
    var hosAlertsDuration: Int? = null,
    var odometerUnit: String? = null
)
