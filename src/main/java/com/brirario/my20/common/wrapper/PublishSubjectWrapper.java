/*
 * Wraps one RxJava PublishSubject so callers can subscribe to it and complete it, and lets tests
 * replace it with their own subject.
 */
package com.brirario.my20.common.wrapper;

import androidx.annotation.VisibleForTesting;

import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

public class PublishSubjectWrapper<T> {

    /**
     * As with any PublishSubject, a subscriber only gets items emitted after it subscribes.
     * Calling setPublisher leaves existing subscriptions attached to the old subject.
     */
    private PublishSubject<T> publisher = PublishSubject.create();


    public Subscription subscribe(Action1<? super T> onNext, Action1<Throwable> onThrowable) {
        return publisher.subscribe(onNext, onThrowable);
    }

    public Subscription subscribe(Action1<? super T> onNext, Action1<Throwable> onError, Action0 onCompleted) {
        return publisher.subscribe(onNext, onError, onCompleted);
    }

    public boolean hasCompleted() {
        return publisher.hasCompleted();
    }

    /**
     * After completion, hasCompleted returns true and later subscribers only receive the
     * completion.
     */
    public void onCompleted() {
        publisher.onCompleted();
    }

    public PublishSubject<T> getPublisher() {
        return publisher;
    }

    @VisibleForTesting
    public void setPublisher(PublishSubject<T> publisher) {
        this.publisher = publisher;
    }
}
