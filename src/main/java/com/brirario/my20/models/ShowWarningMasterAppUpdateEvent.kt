/*
 * Event carrying a limit date, held as a string, for an app update warning.
 */
package com.brirario.my20.models

data class ShowWarningMasterAppUpdateEvent(val limitDate:String)
