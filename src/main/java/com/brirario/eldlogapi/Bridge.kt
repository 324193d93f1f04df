/*
 * Wraps an Android Context; setup creates one and reads preferences through it.
 */
package com.brirario.eldlogapi

import android.content.Context

class Bridge(val appContext: Context) {}
