/*
 * Serves as the RxJava flatMap step that runs after the house photos are uploaded. It stores the
 * returned comma-separated image list in houseDto.images, then picks the next request. If there
 * are no permit files to upload, it copies the permit value from the activity's house and posts
 * the house at once. Otherwise it uploads the permit files and passes the result to
 * ReleaseHouseImageResultFunction. That function reads this object's activity, houseDto,
 * apiService and lastUploadPermitList, which is why those fields are internal.
 */
package com.valtabex.android.drqian.ui.release.house.sale

import com.valtabex.android.drqian.api.ApiService
import com.valtabex.android.drqian.base.BaseResultEntity
import com.valtabex.android.drqian.base.IdEntity
import com.valtabex.android.drqian.filesToMultipartBodyParts
import com.valtabex.android.drqian.toRequestBody
import com.valtabex.qianboshi.core.dto.UsedHouseDto

import io.reactivex.Observable
import io.reactivex.functions.Function

internal class HouseReleaseUploadFunction(
        internal val activity: ReleaseSaleHouseActivity,
        internal val houseDto: UsedHouseDto,
        private val lastUploadImgList: List<*>,
        private val uploadPermitList: List<*>,
        internal val apiService: ApiService,
        internal val lastUploadPermitList: List<*>

) : Function<BaseResultEntity<String>, Observable<BaseResultEntity<IdEntity>>> {
	override fun apply(resultEntity: BaseResultEntity<String>): Observable<BaseResultEntity<IdEntity>> {
        // When id is 0 the upload result is used as is. Otherwise the earlier images are put
        // first.
        if(activity.id==0){
            houseDto.images = resultEntity.data
        }else{
            // Keep the previously uploaded images and append the newly uploaded ones
            val sb = StringBuilder()
            val size = lastUploadImgList.size
            for (i in 0 until size) {
                if (i != 0) {
                    sb.append(",")
                }
                // Each list element is appended through its string form, because the lists are
                // untyped.
                sb.append(lastUploadImgList[i])
            }
            val sb2 = StringBuilder()
            val split = resultEntity.data.split(",")
            val list = ArrayList<String>()
            list.addAll(split)
            // remove drops only the first empty entry, so a data value of "" turns into an empty
            // list and adds no new images.
            list.remove("")
            val r = list.size
            for (i in 0 until r) {
                if (i != 0) {
                    sb2.append(",")
                }
                sb2.append(list[i])
            }
            // For example, [x, y] and "a,b" give "x,y,a,b", and [] and "a,b" give "a,b".
            val s = if (sb.isEmpty()) sb2.toString() else sb.toString()+","+sb2.toString()
            houseDto.images =s
        }

		return if (uploadPermitList.size == 0) {
			// The permit value is null when the activity has no house loaded.
			houseDto.premisesPermit = activity.house?.premisesPermit
			apiService.addUsedHouse(houseDto.toRequestBody())
		} else {
			val partList = uploadPermitList.filesToMultipartBodyParts()
			// Passing this lets the next step read the same houseDto that already holds the images
			// set above.
			apiService.uploadImageList(partList).flatMap(ReleaseHouseImageResultFunction(this))
		}
	}
}
