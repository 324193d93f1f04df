/*
 * Wraps an RxJava PublishSubject: values passed to onNext reach each current subscriber, and
 * subscribers see only values emitted after they subscribe.
 */
package com.brirario.eldlogapi.util

import rx.Subscription
import rx.functions.Action1
import rx.subjects.PublishSubject

class PublishSubjectWrapper<T> {
    val subject: PublishSubject<T> = PublishSubject.create()
    fun subscribe(onNext: Action1<in T>, error: Action1<Throwable>): Subscription = subject.subscribe(onNext, error)
    fun onNext(value: T) = subject.onNext(value)
    fun hasCompleted() = subject.hasCompleted()
}
