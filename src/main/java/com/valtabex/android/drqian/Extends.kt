/*
 * Top-level helpers shared across the app: they turn objects and files into OkHttp request bodies,
 * format dates, sizes and money values, load images with Glide, and wrap the WeChat and Alipay
 * SDKs. No state is kept here; the functions rely on process-wide singletons:
 * AppApplication.instance for the preferences cache, the default EventBus, and MProgressDialog.
 * Payment and share calls only start the SDK request, and the results come back asynchronously.
 * Alipay outcomes are posted to EventBus as bare EventState values, while postEvent wraps a state
 * and payload in an EventMessage, so subscribers must listen for the matching type.
 */
package com.valtabex.android.drqian

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Environment
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.util.Log
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import com.alipay.sdk.app.PayTask
import com.valtabex.android.drqian.base.PayResult
import com.valtabex.android.drqian.event.EventMessage
import com.valtabex.android.drqian.event.EventState
import com.valtabex.android.drqian.utils.Arith
import com.valtabex.android.drqian.utils.SPUtils
import com.valtabex.android.drqian.utils.Util
import com.valtabex.android.drqian.utils.Utils
import com.valtabex.qianboshi.core.enums.CarType
import com.valtabex.qianboshi.core.enums.ProductType
import com.valtabex.qianboshi.core.vo.WXConfigVo
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson
import com.maning.mndialoglibrary.MProgressDialog
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Date
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus

fun loge(msg: String) {
    // Logs at error level under the fixed tag "TAG", so these lines can be filtered together
    // regardless of caller.
    Log.e("TAG", msg)
}

fun fileToMultipartBodyPart(file: File): MultipartBody.Part {
    // Sends the file under the form field name "file" with the file's own name, so the server sees
    // it as one uploaded part.
    val requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file)
    return MultipartBody.Part.createFormData("file", file.name, requestFile)
}

fun filesToMultipartBodyParts(list: List<Any>): List<MultipartBody.Part> {
    // Each element must be a String path; any other type throws ClassCastException here, before
    // any part is built.
    val files: List<File> = list.map { File(it as String) }
    val parts = ArrayList<MultipartBody.Part>()
    files.forEach {
        // Every file is labelled image/png whatever its real type, and all parts share the field
        // name "file", so the server receives them as a repeated field.
        val requestFile = RequestBody.create(MediaType.parse("image/png"), it)
        parts.add(MultipartBody.Part.createFormData("file", it.name, requestFile))
    }
    return parts
}


fun toRequestBody(any: Any): RequestBody {
    val jsonString = toJson(any)
    // FormBody.create is the inherited RequestBody factory, so the body is raw JSON text with a
    // JSON content type, not form-encoded pairs.
    return FormBody.create(
        MediaType.parse("application/json; charset=utf-8"),
        jsonString
    )
}

fun toJson(any: Any): String {
    return Gson().toJson(any)
}

@SuppressLint("SimpleDateFormat")
fun getDate(): String {
    // A new SimpleDateFormat is built on each call because the class is not thread-safe; the
    // current day comes out like "2024-03-05".
    val date = Date(System.currentTimeMillis())
    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
    return simpleDateFormat.format(date)
}

@SuppressLint("SimpleDateFormat")
fun getDate(date: Date): String {
    // Despite sharing the name getDate, this overload keeps only year and month, giving the same
    // output as getDateToMonth.
    val simpleDateFormat = SimpleDateFormat("yyyy-MM")
    return simpleDateFormat.format(date)
}

/**
 * 格式化 yyyy-MM-dd
 */
@SuppressLint("SimpleDateFormat")
fun getDateOfDay(date: Date): String {
    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
    return simpleDateFormat.format(date)
}

/**
 * 格式化 yyyy
 */
@SuppressLint("SimpleDateFormat")
fun getDateOfYear(date: Date): String {
    val simpleDateFormat = SimpleDateFormat("yyyy")
    return simpleDateFormat.format(date)
}

@SuppressLint("SimpleDateFormat")
fun getDateToMonth(date: Date): String {
    val simpleDateFormat = SimpleDateFormat("yyyy-MM")
    return simpleDateFormat.format(date)
}

@SuppressLint("SimpleDateFormat")
fun getTime(): String {
    val date = Date(System.currentTimeMillis())
    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    return simpleDateFormat.format(date)
}

fun loadImage(url: Any?, view: ImageView) {
    val options: RequestOptions = RequestOptions()
        .centerCrop()
        .error(R.mipmap.bg_placeholder)
    // Crops to fill the view, and shows bg_placeholder only when the load fails; nothing is shown
    // while loading.
    Glide.with(view.context).load(url).apply(options).into(view)
}

fun loadImage(url: Any?, defaultImage: Int, view: ImageView) {
    val options: RequestOptions = RequestOptions()
        .centerCrop()
        .placeholder(defaultImage)
        .error(R.mipmap.bg_placeholder)
    // Same as the two-argument loadImage, but the caller's drawable is shown while the request is
    // in flight.
    Glide.with(view.context).load(url).apply(options).into(view)
}

fun loadHeadImage(url: Any?, view: ImageView) {
    val options: RequestOptions = RequestOptions()
        .centerCrop()
        .placeholder(R.mipmap.icon_seller_avatar)
        .error(R.mipmap.icon_seller_avatar)
    // Uses the seller avatar both while loading and on failure, so the view never stays blank.
    Glide.with(view.context).load(url).apply(options).into(view)
}

fun localCache(key: String, any: Any) {
    // Uses the application context so the cache can be written from anywhere;
    // AppApplication.instance must already be set.
    SPUtils.put(AppApplication.instance.applicationContext, key, any)
}

fun <T> getLocalCache(key: String, defaultValue: T): T {
    // The unchecked cast means defaultValue must have the same type as the stored value, or a
    // ClassCastException appears where the result is used.
    return SPUtils.get(AppApplication.instance.applicationContext, key, defaultValue) as T
}

fun Context.shareWxMessage(
    iwxapi: IWXAPI,
    id: Int,
    type: Int,
    title: String,
    url: String,
    shareType: Int
) {
    val webpage = WXWebpageObject()
    // The shared link carries only type and id; the image url is used just for the thumbnail.
    webpage.webpageUrl =
        "https://share.example/app/share/WechatShare.html?t=" + type + "&id=" + id
    val options: RequestOptions = RequestOptions().fitCenter()
    // The WeChat request is sent only inside onResourceReady, so sharing happens after the image
    // finishes loading and this function returns before that.
    Glide.with(this).asBitmap().load(url).apply(options)
        .into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(
                resource: Bitmap,
                transition: Transition<in Bitmap>?
            ) {
                // The thumbnail is scaled to a fixed 120 by 150 pixels with filtering, whatever
                // the source aspect ratio.
                val bitmap = Bitmap.createScaledBitmap(resource, 120, 150, true)
                val msg = WXMediaMessage(webpage)
                // Branches are tested in order with CarType first, so a value present in both
                // enums gets the car prefix; unknown types get just a space before the title.
                msg.title = when (type) {
                    CarType.RESHOUCHE.value -> "二手车 $title"
                    CarType.KUCUNCHE.value -> "特价新车 $title"
                    CarType.ZHAIQUANCHE.value -> "债权车 $title"

                    ProductType.ERSHOUFANG.value -> "二手房 $title"
                    ProductType.ZUFANG.value -> "租房 $title"

                    else -> " $title"
                }
                msg.description = when (type) {
                    CarType.RESHOUCHE.value, CarType.KUCUNCHE.value,
                    CarType.ZHAIQUANCHE.value -> "帮我看看这车怎么样?我还挺喜欢的"

                    ProductType.ERSHOUFANG.value, ProductType.ZUFANG.value ->
                        "帮我看看这房子怎么样?我还挺喜欢的"

                    else -> ""
                }
                msg.thumbData = Util.bmpToByteArray(bitmap, true)
                val req = SendMessageToWX.Req()
                // The prefix plus the current millisecond time gives each request its own
                // transaction tag, e.g. "webpage1700000000000".
                req.transaction = buildTransaction("webpage")
                req.message = msg
                // shareType is passed straight through as the WeChat scene, so the caller chooses
                // between chat and timeline.
                req.scene = shareType
                iwxapi.sendReq(req)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {

            }
        })
}

private fun buildTransaction(type: String): String {
    return type + System.currentTimeMillis()
}

fun wechatPay(iwxapi: IWXAPI, data: WXConfigVo) {
    // Copies the server-signed fields into the request unchanged; packageStr maps to packageValue.
    // Any field altered here would no longer match sign.
    val req = PayReq()
    req.appId = data.appId
    req.partnerId = data.partnerId
    req.prepayId = data.prepayId
    req.nonceStr = data.nonceStr
    req.timeStamp = data.timeStamp
    req.packageValue = data.packageStr
    req.sign = data.sign
    iwxapi.sendReq(req)
}

fun Activity.aliPay(orderInfo: String): Disposable {

    return Observable.create<Boolean> { emitter ->

        val aliPay = PayTask(this)
        // payV2 blocks until the user finishes in the Alipay UI, which is why the work is
        // subscribed on the io scheduler.
        val result = aliPay.payV2(orderInfo, true)

        val payResult = PayResult(result)
        val resultInfo = payResult.result
        val resultStatus = payResult.resultStatus
        loge("支付宝支付: $resultInfo, $resultStatus")
        // Only the status string "9000" counts as success; every other status, including an empty
        // one, emits false.
        if (TextUtils.equals(resultStatus, "9000")) {
            emitter.onNext(true)
        } else {
            emitter.onNext(false)
        }
    }.subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ isPaySuccess ->
            if (isPaySuccess) {
                EventBus.getDefault().post(EventState.ALI_PAY_SUCCESS)
            } else {
                EventBus.getDefault().post(EventState.ALI_PAY_ERROR)
            }
        }, {

        })
}

fun Context.callPhone(phone: String) {
    // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is needed
    // and the user still presses call.
    val intent = Intent(Intent.ACTION_DIAL)
    val data = Uri.parse("tel:$phone");
    intent.data = data;
    startActivity(intent);
}

fun doubleScale2(value: Double): Double {
    // Building from the string form rounds the printed decimal rather than the binary double:
    // 2.345 becomes 2.35 with HALF_UP.
    val bigDecimal = BigDecimal(value.toString())
        .setScale(2, RoundingMode.HALF_UP)
    return bigDecimal.toDouble()
}

fun double2Str(value: Double): String {
    // Uses the default locale and NumberFormat's default of three fraction digits: 1234567.8912
    // becomes "1234567.891" with grouping turned off.
    val instance = NumberFormat.getInstance()
    instance.isGroupingUsed = false
    return instance.format(value).toString()
}

fun formatWAN(value: Double): String {
    // Zero returns "0" at once; other values are divided by 10000 at scale 10 before Arith.sclae2
    // and Utils.subZeroAndDot.
    if (value == 0.0) return "0"
    return Utils.subZeroAndDot(Arith.sclae2(Arith.div(value, 10000.0, 10)))
}

fun subZeroAndDot(value: Double): String {
    return Utils.subZeroAndDot(value.toString())
}

/* * 验证手机号码 */
fun isMobileNO(mobiles: String): Boolean {
    if (TextUtils.isEmpty(mobiles)) return false
    // matches() tests the whole string: exactly 11 digits starting with 1 and then one of 3, 5, 6,
    // 8 or 9. "13812345678" passes, while "17012345678" and "+8613812345678" fail.
    val p = "[1][35689]\\d{9}"
    return mobiles.matches(p.toRegex())
}

fun Context.showLoading(show: Boolean) {
    if (show) {
        // The two overloads share one MProgressDialog, so a false from either one dismisses
        // whichever dialog is showing.
        MProgressDialog.showProgress(this, "");
    } else {
        MProgressDialog.dismissProgress()
    }
}

fun Context.showLoading(show: Boolean, msg: String) {
    if (show) {
        MProgressDialog.showProgress(this, msg);
    } else {
        MProgressDialog.dismissProgress()
    }
}

fun h5Image(url: String): String {
    // The url is placed into the src attribute as given, and the image fills the container width,
    // followed by a line break.
    return "<img style=\"width:100%;\" src=\"$url\"><br>"
}

fun isEventRegistered(any: Any): Boolean {
    // EventBus throws if the same subscriber registers twice, so callers can check this first.
    return EventBus.getDefault().isRegistered(any);
}

fun Activity.closeSoftKeyInput() {
    // Without a focused view there is no window token to pass, so nothing is hidden.
    if (currentFocus != null) {
        val manager: InputMethodManager =
            getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(
            currentFocus.getWindowToken(),
            InputMethodManager.HIDE_NOT_ALWAYS
        );
    }
}

fun Fragment.closeSoftKeyInput() {
    // Must be called while the fragment is attached; each activity!! throws if the activity is
    // null.
    if (activity!!.currentFocus != null) {
        val manager: InputMethodManager =
            activity!!.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(
            activity!!.currentFocus.getWindowToken(),
            InputMethodManager.HIDE_NOT_ALWAYS
        );
    }
}

@Throws(IOException::class)
fun getDownloadDirPath(): String {
    // Points at a "qbs" entry in the external storage root and returns its absolute path; an
    // IOException from createNewFile reaches the caller, as declared.
    val file = File(Environment.getExternalStorageDirectory(), "qbs")
    if (!file.mkdirs()) {
        file.createNewFile()
    }
    return file.absolutePath
}

fun byteToMB(size: Long): String {
    val KB: Long = 1024
    val MB = KB * KB
    val GB = KB * MB
    // Thresholds are checked from largest to smallest. 1536 bytes gives "1.5 KB", exactly 1024
    // falls to "1024 B" because KB needs more than 1024, and 150 MB gives "150 MB" because values
    // over 100 drop the decimal.
    return if (size >= GB) {
        String.format("%.1f GB", size / GB.toFloat())
    } else if (size >= MB) {
        val poor = size / MB.toFloat()
        String.format(if (poor > 100) "%.0f MB" else "%.1f MB", poor)
    } else if (size > KB) {
        val poor = size / KB.toFloat()
        String.format(if (poor > 100) "%.0f KB" else "%.1f KB", poor)
    } else {
        String.format("%d B", size)
    }
}

fun postEvent(state: EventState, event: Any) {
    // Wraps the payload with its state in an EventMessage, so only subscribers for EventMessage
    // receive it, unlike the bare EventState posts from aliPay.
    EventBus.getDefault().post(EventMessage(state, event))
}
