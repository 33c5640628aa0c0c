package com.valtabex.android.drqian.base

/**
 * Alipay's answer to payV2: "9000" in resultStatus is a payment made.
 */
class PayResult(raw: Map<String, String>?) {
    val resultStatus: String? = raw?.get("resultStatus")
    val result: String? = raw?.get("result")
    val memo: String? = raw?.get("memo")

    override fun toString(): String = "resultStatus={$resultStatus};memo={$memo};result={$result}"
}
