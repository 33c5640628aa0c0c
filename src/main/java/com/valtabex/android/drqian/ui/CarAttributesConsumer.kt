/*
 * Copies each item's name from a response into the shared Constant.carAttributes list, keeping
 * response order.
 */
package com.valtabex.android.drqian.ui

import com.valtabex.android.drqian.Constant
import com.valtabex.android.drqian.base.BaseResultEntity
import com.valtabex.qianboshi.core.vo.CarAttributeVo
import io.reactivex.functions.Consumer

object CarAttributesConsumer: Consumer<BaseResultEntity<List<CarAttributeVo>>> {

    override fun accept(entity: BaseResultEntity<List<CarAttributeVo>>) {
        // Clearing first means a later response replaces the earlier list instead of appending to
        // it.
        Constant.carAttributes.clear()
        for(vo in entity.data){
            Constant.carAttributes.add(vo.name)
        }
    }
}
