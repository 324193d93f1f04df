package com.brirario.my20.utils;

import java.util.concurrent.TimeUnit;

import rx.Completable;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Timers whose ticks arrive on the main thread, so subscribers may touch views.
 */
public class TimerUtil {

    public TimerUtil() {
    }

    /**
     * Completes once, after the given number of milliseconds.
     */
    public static Completable postDelayed(int milliseconds) {
        return Completable.timer(milliseconds, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread());
    }

    /**
     * Emits 0, 1, 2... every given number of seconds, the first one a full period after subscribing.
     */
    public static Observable<Long> intervalInSeconds(int seconds) {
        return Observable.interval(seconds, TimeUnit.SECONDS, AndroidSchedulers.mainThread());
    }
}
