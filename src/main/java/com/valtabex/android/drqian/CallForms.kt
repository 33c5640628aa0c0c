package com.valtabex.android.drqian

import android.app.Activity
import android.content.Context
import android.support.v4.app.Fragment
import android.widget.ImageView
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.valtabex.android.drqian.event.EventState
import java.io.File
import java.util.Date
import okhttp3.MultipartBody
import okhttp3.RequestBody

/*
 * The other call forms of the helpers in Extends.kt (receiver or plain), as the screens call them.
 * They live in their own file because each has the same JVM signature as its twin there.
 */

fun String.loge() = loge(this)

fun <T> String.getLocalCache(defaultValue: T): T = getLocalCache(this, defaultValue)

fun Any?.loadImage(view: ImageView) = loadImage(this, view)

fun Any?.loadHeadImage(view: ImageView) = loadHeadImage(this, view)

fun File.fileToMultipartBodyPart(): MultipartBody.Part = fileToMultipartBodyPart(this)

@Suppress("UNCHECKED_CAST")
fun List<*>.filesToMultipartBodyParts(): List<MultipartBody.Part> = filesToMultipartBodyParts(this as List<Any>)

fun Any.toRequestBody(): RequestBody = toRequestBody(this)

fun Date.getDate(): String = getDate(this)

fun Double.formatWAN(): String = formatWAN(this)

fun Double.subZeroAndDot(): String = subZeroAndDot(this)

fun String.isMobileNO(): Boolean = isMobileNO(this)

fun EventState.postEvent(event: Any) = postEvent(this, event)

fun Any.isEventRegistered(): Boolean = isEventRegistered(this)

val Any.isEventRegistered: Boolean
    @JvmName("isEventRegisteredProperty") get() = isEventRegistered(this)

fun showLoading(context: Context, show: Boolean) = context.showLoading(show)

fun closeSoftKeyInput(activity: Activity) = activity.closeSoftKeyInput()

fun closeSoftKeyInput(fragment: Fragment) = fragment.closeSoftKeyInput()

fun callPhone(context: Context, phone: String) = context.callPhone(phone)

fun shareWxMessage(context: Context, iwxapi: IWXAPI, id: Int, type: Int, title: String, url: String, shareType: Int) =
    context.shareWxMessage(iwxapi, id, type, title, url, shareType)
