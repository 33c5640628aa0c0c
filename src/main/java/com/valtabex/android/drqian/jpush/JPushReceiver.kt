/*
 * Receives JPush broadcasts and branches on the intent action. Every intent first has its extras
 * written to the log through printBundle, and most actions are only logged. A custom message is
 * parsed with Gson into PushEntity. When its type equals the name of
 * PushEntity.Type.setTop_reloadHome, REFRESH_HOMEPAGE is posted with an empty string. Connection
 * changes are logged through JPush's Logger rather than android.util.Log.
 */
package com.valtabex.android.drqian.jpush

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log

import cn.jpush.android.helper.Logger

import com.valtabex.android.drqian.event.EventState
import com.valtabex.android.drqian.base.PushEntity
import com.valtabex.android.drqian.postEvent
import com.google.gson.Gson

import org.json.JSONException
import org.json.JSONObject

class JPushReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        try {
            val bundle = intent.extras
            // The extras dump is built before the action check, so it is logged for every action,
            // including unhandled ones.
            Log.e(TAG, "[MyReceiver] onReceive - " + intent.action + ", extras: " + printBundle(bundle!!))
            when {
                "cn.jpush.android.intent.REGISTRATION" == intent.action -> {
                    val regId = bundle.getString("cn.jpush.android.REGISTRATION_ID")
                    Log.e(TAG, "[MyReceiver] 接收Registration Id : " + regId!!)
                }
                "cn.jpush.android.intent.MESSAGE_RECEIVED" == intent.action -> {
                    // Custom message text is read from the MESSAGE extra; a null string skips
                    // parsing entirely.
                    val msg = bundle.getString("cn.jpush.android.MESSAGE")
                    Log.e(TAG, "[MyReceiver] 接收到推送下来的自定义消息: $msg")
                    if (msg != null) {
                        // The JSON string maps onto PushEntity, and only its type field is used
                        // below.
                        val data = Gson().fromJson(msg, PushEntity::class.java)
                        // Types are compared by enum constant name; any other type string falls
                        // through and is ignored.
                        when (data.type) {
                            PushEntity.Type.setTop_reloadHome.name -> {
                                EventState.REFRESH_HOMEPAGE.postEvent("")
                            }
                        }
                    }
                }
                "cn.jpush.android.intent.NOTIFICATION_RECEIVED" == intent.action -> {
                    Log.e(TAG, "[MyReceiver] 接收到推送下来的通知")
                    // Bundle.getInt yields 0 when the ID key is missing.
                    val notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID")
                    Log.e(TAG, "[MyReceiver] 接收到推送下来的通知的ID: $notifactionId")
                }
                "cn.jpush.android.intent.NOTIFICATION_OPENED" == intent.action -> {
                    Log.e(TAG, "[MyReceiver] 用户点击打开了通知")
                }
                "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK" == intent.action -> {
                    Log.e(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA")!!)
                }
                "cn.jpush.android.intent.CONNECTION" == intent.action -> {
                    // This is false when the extra is absent.
                    val connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false)
                    Logger.w(TAG, "[MyReceiver]" + intent.action + " connected state change to $connected")
                }
                else -> {
                    Log.e(TAG, "[MyReceiver] Unhandled intent - " + intent.action!!)
                }
            }
        } catch (e: Exception) {
        }

    }

    companion object {
        private val TAG = JPushReceiver::class.java.simpleName

        // 打印所有的 intent extra 数据
        private fun printBundle(bundle: Bundle): String {
            // Builds one line per extra and reads known JPush keys with their real types:
            // NOTIFICATION_ID as an int and CONNECTION_CHANGE as a boolean. EXTRA is expanded
            // field by field, and any other key goes through the generic Bundle.get.
            val sb = StringBuilder()
            for (key in bundle.keySet()) {
                if (key == "cn.jpush.android.NOTIFICATION_ID") {
                    sb.append("\nkey:" + key + ", value:" + bundle.getInt(key))
                } else if (key == "cn.jpush.android.CONNECTION_CHANGE") {
                    sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key))
                } else if (key == "cn.jpush.android.EXTRA") {
                    // An empty or missing EXTRA is logged and adds no line.
                    if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                        Logger.i(TAG, "This message has no Extra data")
                        continue
                    }

                    try {
                        // Each JSON field gets its own line; for EXTRA {"a":"1","b":"x"} the dump
                        // gains key:cn.jpush.android.EXTRA, value: [a - 1] and a second line
                        // ending [b - x].
                        val json = JSONObject(bundle.getString("cn.jpush.android.EXTRA"))
                        val it = json.keys()

                        while (it.hasNext()) {
                            val myKey = it.next()
                            sb.append("\nkey:" + key + ", value: [" + myKey + " - " + json.optString(myKey) + "]")
                        }
                    } catch (e: JSONException) {
                        // EXTRA JSON that cannot be parsed is logged and adds nothing to the dump.
                        Logger.e(TAG, "Get message extra JSON error!")
                    }

                } else {
                    // Bundle.get values are joined by string concatenation, so a null value prints
                    // as null.
                    sb.append("\nkey:" + key + ", value:" + bundle.get(key))
                }
            }
            return sb.toString()
        }
    }
}
