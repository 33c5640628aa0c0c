/*
 * An error consumer that ignores every Throwable it receives, so nothing is shown or logged.
 */
package com.valtabex.android.drqian.ui.release.house.sale

import io.reactivex.functions.Consumer

internal object InitDataErrorConsumer : Consumer<Throwable> {
	override fun accept(e: Throwable) {
	}
}
