/*
 * Rx error callback that accepts any throwable and does nothing with it.
 */
package com.brirario.timeclockgraphapi

import rx.functions.Action1

internal object TimeClockManagerTurnOffErrorHandler : Action1<Throwable> {

    override fun call(throwable: Throwable) {
        // Errors are ignored.
    }
}
