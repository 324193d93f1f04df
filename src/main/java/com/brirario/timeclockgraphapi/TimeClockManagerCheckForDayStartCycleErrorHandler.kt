/*
 * Clears the shared cycle data in TimeSessionData whenever the day-start cycle check reports any
 * error.
 */
package com.brirario.timeclockgraphapi

import com.brirario.timeclockgraphapi.repository.TimeSessionData

import rx.functions.Action1

internal object TimeClockManagerCheckForDayStartCycleErrorHandler : Action1<Throwable> {

    override fun call(throwable: Throwable) {
        TimeSessionData.cleanCycleData()
    }
}
