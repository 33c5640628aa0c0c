/*
 * Accepts any Throwable and does nothing, leaving shared state unchanged.
 */
package com.valtabex.android.drqian.ui

import io.reactivex.functions.Consumer

object CarColorErrorConsumer:Consumer<Throwable>{

    override fun accept(e: Throwable) {

    }
}
