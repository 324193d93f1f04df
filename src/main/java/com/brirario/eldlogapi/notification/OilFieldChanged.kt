package com.brirario.eldlogapi.notification

/**
 * A field-less singleton; it does not say which value changed or to what.
 */
object OilFieldChanged
