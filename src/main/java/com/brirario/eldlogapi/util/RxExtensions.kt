package com.brirario.eldlogapi.util

import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.internal.subscriptions.SequentialSubscription
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription

/**
 * Work on the io scheduler, results on the main thread.
 */
fun <T> applySchedulers(): Observable.Transformer<T, T> =
    Observable.Transformer { it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()) }

fun safeUnsubscribe(subscription: Subscription?) {
    if (subscription != null && !subscription.isUnsubscribed) subscription.unsubscribe()
}

/**
 * Unsubscribes the current subscription and keeps the holder usable.
 */
fun SequentialSubscription.doClean() {
    update(null)
}

fun CompositeSubscription.doCleaning() {
    clear()
}
