/*
 * Request payload carrying the feedback text that FeedbackActivity serializes and sends.
 */
package com.valtabex.android.drqian.ui.my.feedback

data class FeedbackEntity(
    var content: String
)
