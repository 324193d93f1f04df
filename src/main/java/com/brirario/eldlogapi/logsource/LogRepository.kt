package com.brirario.eldlogapi.logsource

/**
 * Shared day count, kept at top level so it needs no LogRepository instance.
 */
const val VISUAL_AMOUNT_OF_DAYS_BACK = 15
