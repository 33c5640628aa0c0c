package com.valtabex.android.drqian.utils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

object RxTimeHelper {

    /** The seconds left, from [seconds] down to 0, one a second on the main thread. */
    fun countdown(seconds: Int): Observable<Int> =
        Observable.interval(0, 1, TimeUnit.SECONDS)
            .take(seconds.toLong() + 1)
            .map { seconds - it.toInt() }
            .observeOn(AndroidSchedulers.mainThread())
}
