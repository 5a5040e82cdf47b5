package com.tortalor.network.core.util;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

/**
 * For retryWhen: resubscribes after a fixed delay until the failure count reaches times, then
 * passes the error on.
 */
public class DelayRetry implements Function<Observable<? extends Throwable>, ObservableSource<?>> {

    private final long retryTimes;
    private final long retryDelayMillis;
    private int retryCount = 0;

    public DelayRetry(int times, long retryDelayMillis) {
        this.retryTimes = times;
        this.retryDelayMillis = retryDelayMillis;
    }

    @Override
    public ObservableSource<?> apply(Observable<? extends Throwable> throwableObservable) throws Exception {
        // Called once per subscription, so each subscription starts its own count.
        retryCount = 0;
        return throwableObservable.flatMap(throwable -> {
            retryCount++;
            // With times = 3, the first two failures each wait retryDelayMillis and resubscribe,
            // and the third is emitted.
            if (retryCount < retryTimes) {
                return Observable.timer(retryDelayMillis, TimeUnit.MILLISECONDS);
            }
            return Observable.error(throwable);
        });
    }
}
