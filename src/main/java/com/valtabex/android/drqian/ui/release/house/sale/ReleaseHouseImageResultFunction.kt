/*
 * Serves as the final flatMap step after the permit files are uploaded. It writes the returned
 * permit list into the parent's houseDto.premisesPermit, then posts the house through addUsedHouse
 * only when the result code is 1000, and returns null for any other code. All its state comes from
 * the HouseReleaseUploadFunction that created it, so houseDto.images is already filled when this
 * runs.
 */
package com.valtabex.android.drqian.ui.release.house.sale

import com.valtabex.android.drqian.base.BaseResultEntity
import com.valtabex.android.drqian.base.IdEntity
import com.valtabex.android.drqian.toRequestBody

import io.reactivex.Observable
import io.reactivex.functions.Function

internal class ReleaseHouseImageResultFunction(private val parent: HouseReleaseUploadFunction) : Function<BaseResultEntity<String>, Observable<BaseResultEntity<IdEntity>>?> {
	override fun apply(resultEntity: BaseResultEntity<String>): Observable<BaseResultEntity<IdEntity>>? {
        // An id of 0 takes the uploaded permit list exactly as returned.
        if(parent.activity.id==0){
            parent.houseDto.premisesPermit = resultEntity.data
        }else{
            // Keep the previously uploaded permits and append the newly uploaded ones
            val sb = StringBuilder()
            val size = parent.lastUploadPermitList.size
            for (i in 0 until size) {
                if (i != 0) {
                    sb.append(",")
                }
                sb.append(parent.lastUploadPermitList[i])
            }
            val sb2 = StringBuilder()
            // Unlike the image step, empty entries from the split are kept here.
            val split = resultEntity.data.split(",")
            val r = split.size
            for (i in 0 until r) {
                if (i != 0) {
                    sb2.append(",")
                }
                sb2.append(split[i])
            }
            // For example, [p] and "q,r" give "p,q,r", and [] and "q,r" give "q,r".
            parent.houseDto.premisesPermit  = if (sb.isEmpty()) sb2.toString() else sb.toString()+","+sb2.toString()
        }

		// houseDto.premisesPermit has already been changed at this point, even when the code is
		// not 1000.
		return if (resultEntity.code == 1000) {
			parent.apiService.addUsedHouse(parent.houseDto.toRequestBody())
		} else {
			null
		}
	}
}
