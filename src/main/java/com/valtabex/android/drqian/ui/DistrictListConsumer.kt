/*
 * Rebuilds Constant.defaultDistrictList from a response: it is cleared, given one fixed leading
 * entry, then each response string is appended in order.
 */
package com.valtabex.android.drqian.ui

import com.valtabex.android.drqian.Constant
import com.valtabex.android.drqian.base.BaseResultEntity
import io.reactivex.functions.Consumer

object DistrictListConsumer:Consumer<BaseResultEntity<List<String>>>{

    override fun accept(entity: BaseResultEntity<List<String>>) {
        Constant.defaultDistrictList.clear()
        // The fixed entry sits at index 0, so a response of two districts yields three entries.
        Constant.defaultDistrictList.add("不限地区")
        entity.data.forEach{
            Constant.defaultDistrictList.add(it)
        }
    }
}
