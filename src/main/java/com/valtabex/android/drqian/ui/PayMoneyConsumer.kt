/*
 * Stores the PayMoneyVo from a response in the shared Constant.PAY_MONEY, replacing any earlier
 * value.
 */
package com.valtabex.android.drqian.ui

import com.valtabex.android.drqian.Constant
import com.valtabex.android.drqian.base.BaseResultEntity
import com.valtabex.qianboshi.core.vo.PayMoneyVo
import io.reactivex.functions.Consumer

object PayMoneyConsumer: Consumer<BaseResultEntity<PayMoneyVo>> {

    override fun accept(entity: BaseResultEntity<PayMoneyVo>) {
        Constant.PAY_MONEY = entity.data
    }
}
