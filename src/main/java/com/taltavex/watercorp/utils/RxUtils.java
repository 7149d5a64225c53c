/*
 * Small RxJava and click helpers: a once-per-second countdown, a background task whose result
 * returns to the main thread, and click and long-click listeners that drop repeats inside a time
 * window. Each throttled listener owns its own Throttle, so views never share timing state.
 */
package com.taltavex.watercorp.utils;

import android.os.SystemClock;
import android.view.View;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RxUtils {

    /**
     * 倒计时：立即发出 time，之后每秒发出剩余的秒数，发出 0 后结束。都在主线程回调。
     */
    public static void countdown(final int time, Subscriber<Integer> subscriber) {
        // Each value waits one second on the main looper after the one before it.
        Observable.range(0, time + 1)
                .concatMap(i -> Observable.just(time - i)
                        .delay(i == 0 ? 0 : 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread()))
                .subscribe(subscriber);
    }

    /**
     * 在 io 线程执行 doInBackground，把结果交给主线程的 doInMainThread。
     * doInBackground 抛出异常时只打印，doInMainThread 不会执行。
     */
    public static <T> void doInBackground(final RxBackgroundDoing<T> doing) {
        // Runs doInBackground once on an io thread and delivers its return value through observeOn
        // to the main looper.
        Observable.fromCallable(doing::doInBackground)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(doing::doInMainThread, Throwable::printStackTrace);
    }

    public interface RxBackgroundDoing<T> {
        T doInBackground();

        void doInMainThread(T t);
    }

    /**
     * 点击事件，seconds 秒内的重复点击被忽略
     */
    public static void setClickListener(View view, final int seconds, final View.OnClickListener listener) {
        // Created once per registration, so the window persists across all clicks on this view.
        final Throttle throttle = new Throttle(seconds);
        view.setOnClickListener(v -> {
            if (throttle.pass()) {
                listener.onClick(v);
            }
        });
    }

    /**
     * 长按事件，seconds 秒内的重复长按被忽略
     */
    public static void setLongClickListener(View view, final int seconds, final View.OnClickListener listener) {
        final Throttle throttle = new Throttle(seconds);
        view.setOnLongClickListener(v -> {
            if (throttle.pass()) {
                listener.onClick(v);
            }
            // Returning true consumes the long press even when it is throttled away.
            return true;
        });
    }

    /**
     * Lets the first event through, then none until the given seconds have passed.
     */
    private static class Throttle {
        private final long windowMillis;
        /**
         * -1 means nothing has passed yet, so the first event always goes through.
         */
        private long last = -1;

        Throttle(int seconds) {
            // The long literal keeps the multiplication out of int range limits.
            windowMillis = seconds * 1000L;
        }

        boolean pass() {
            // elapsedRealtime is unaffected by changes to the wall clock.
            long now = SystemClock.elapsedRealtime();
            // Example with 1 s: a pass at 5000 ms, then 5800 is dropped and 6000 passes; dropped
            // events don't move last.
            if (last >= 0 && now - last < windowMillis) {
                return false;
            }
            last = now;
            return true;
        }
    }
}
