/*
 * RxJava retryWhen handler. Each error is mapped either to a timer, whose emission resubscribes
 * the source, or to that same error, which ends the chain.
 */
package cn.sollenia.network;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

/**
 * retryWhen function: tries again up to maxRetries times, delay seconds apart, then passes the
 * error on.
 */
public class RetryWhen implements Function<Observable<? extends Throwable>, ObservableSource<?>> {
    private final long delay;
    private final int maxRetries;
    /**
     * Counts errors across all uses of this instance and is never reset, so one instance gives a
     * single budget of maxRetries.
     */
    private int retries = 0;

    public RetryWhen(long delay, int maxRetries) {
        this.delay = delay;
        this.maxRetries = maxRetries;
    }

    @Override
    public ObservableSource<?> apply(Observable<? extends Throwable> errors) {
        return errors.flatMap(new Function<Throwable, ObservableSource<?>>() {
            @Override
            public ObservableSource<?> apply(Throwable throwable) {
                // Example with maxRetries 3 and delay 2: errors one to three each wait 2 s before
                // resubscribing, and the fourth error is passed on.
                if (++retries <= maxRetries) {
                    return Observable.timer(delay, TimeUnit.SECONDS);
                }
                return Observable.error(throwable);
            }
        });
    }
}
