/*
 * Supplies the Android main-thread scheduler, so Retrofit's Rx results can be observed on the UI
 * thread.
 */
package com.solnorio.android.retrofit;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Schedulers for Retrofit's Rx results.
 */
public final class RxSchedulers {

    private RxSchedulers() {
    }

    public static Scheduler mainThread() {
        return AndroidSchedulers.mainThread();
    }
}
