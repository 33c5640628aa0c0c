/*
 * Carries the data of one released listing, with every field nullable and every field except id
 * defaulting to null.
 */
package com.valtabex.android.drqian.ui.my.release

import com.valtabex.android.drqian.base.Enum
import com.valtabex.qianboshi.core.vo.ReleaseUserVo

data class LoanListEntity (
 var  id :Long ?,
 var  releaseUser : ReleaseUserVo ? = null,
 var  franchiseePhone : String ? = null,
 var  status : Enum ? = null,
 var  topEndTime : String ? = null,
 var  topStartTime : String ? = null,
 var  interestRate :Double ? = null,
 var  price : Double ? = null,
 var  maxPrice : Double ? = null,
 var title :String ? = null,
 var  image : String ? = null,
 var  description : String ? = null,
 var  upEndTime : String ? = null,
 var  upStartTime : String ? = null
)
