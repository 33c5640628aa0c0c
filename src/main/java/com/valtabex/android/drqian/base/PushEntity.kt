package com.valtabex.android.drqian.base

/**
 * A JPush custom message, e.g. {"type":"setTop_reloadHome"}.
 */
data class PushEntity(var type: String?) {

    enum class Type {
        setTop_reloadHome
    }
}
