/*
 * Holds an Android Context privately and has no other members.
 */
package com.brirario.eldlogapi.service

import android.content.Context

class ServiceManager (
    private val context: Context
)
