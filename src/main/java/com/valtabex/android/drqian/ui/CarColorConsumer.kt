/*
 * Copies each item's name from a response into the shared Constant.carColorList, keeping response
 * order.
 */
package com.valtabex.android.drqian.ui

import com.valtabex.android.drqian.Constant
import com.valtabex.android.drqian.base.BaseResultEntity
import com.valtabex.qianboshi.core.vo.CarColorVo
import io.reactivex.functions.Consumer

object CarColorConsumer:Consumer<BaseResultEntity<List<CarColorVo>>> {

    override fun accept(entity: BaseResultEntity<List<CarColorVo>>) {
        // Clearing first means a later response replaces the earlier list instead of appending to
        // it.
        Constant.carColorList.clear()
        for(vo in entity.data){
            Constant.carColorList.add(vo.name)
        }
    }
}
