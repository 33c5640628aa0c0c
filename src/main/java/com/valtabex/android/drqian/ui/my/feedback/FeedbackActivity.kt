/*
 * Sends the text typed in the description field to the feedback endpoint when the toolbar confirm
 * button is tapped. Blank input is stopped with a toast before feedback() wraps the text in a
 * FeedbackEntity and subscribes on the IO scheduler, with the result delivered on the main thread.
 * A success shows the server message and closes the page.
 */
package com.valtabex.android.drqian.ui.my.feedback

import android.os.Bundle
import com.valtabex.android.drqian.R
import com.valtabex.android.drqian.api.Api
import com.valtabex.android.drqian.base.BaseActionBarActivity
import com.valtabex.android.drqian.base.BaseResultEntity
import com.valtabex.android.drqian.toRequestBody
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_feedback.*
import org.jetbrains.anko.toast

/**
 * 意见反馈页面
 */
class FeedbackActivity : BaseActionBarActivity() {

    /**
     * Holds the subscription of the latest submit, disposed in onDestroy.
     */
    private var disposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        setActionBarTitle("意见反馈")
        setWxSwipeBack()
        setConfirmButtonOnClickListener("完成") {
            // isNotBlank also rejects whitespace-only text, so "   " shows the prompt instead of
            // sending.
            if (description.text.toString().isNotBlank()) {
                feedback()
            } else {
                toast("请输入内容")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
    }

    private fun feedback() {
        disposable = Api.api().feedBack(
            FeedbackEntity(description.text.toString()).toRequestBody()
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<BaseResultEntity<String>> {
            // Shows the message field of the server's result wrapper.
            toast(it.message)
            finish()
        }, Consumer<Throwable> {
            // errors are ignored
        })
    }
}
