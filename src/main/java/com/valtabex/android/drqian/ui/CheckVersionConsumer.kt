/*
 * Compares the code in a response with the installed app's versionCode and, when the response is
 * higher, shows a centred dialog with ok and cancel buttons. Pressing ok requests storage read and
 * write permissions through the activity's rxPermissions, and the subscription goes into the
 * activity's compositeDisposable. When the permission result is true, the activity's
 * initNotification, configProgressbarCircleDialog and downloadApk run in that order with the
 * response's path.
 */
package com.valtabex.android.drqian.ui

import android.Manifest
import android.view.Gravity
import android.view.View
import com.valtabex.android.drqian.R
import com.valtabex.android.drqian.base.APKEntity
import com.valtabex.android.drqian.base.BaseResultEntity
import io.reactivex.functions.Consumer
import per.goweii.anylayer.AnyLayer

class CheckVersionConsumer(private val activity:MainActivity):Consumer<BaseResultEntity<APKEntity>>{

    override fun accept(entity: BaseResultEntity<APKEntity>) {
        // Worked example: installed 12 and response code 13 shows the dialog, while a code of 12
        // or lower shows nothing.
        val versionCode = activity.packageManager.getPackageInfo(activity.packageName,0).versionCode
        if (entity.data.code>versionCode){
            AnyLayer.with(activity).contentView(R.layout.dialog_ios_hint_layout)
                .backgroundColorRes(R.color.dialog_bg).gravity(Gravity.CENTER)
                .cancelableOnTouchOutside(true).cancelableOnClickKeyBack(true).contentAnim(VersionDialogAnim())
                .onClick(R.id.ok,object :AnyLayer.OnLayerClickListener{
                    override fun onClick(layer: AnyLayer, view: View) {
                        activity.compositeDisposable.add(activity.rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(object :Consumer<Boolean>{
                            override fun accept(t: Boolean) {
                                // A false result starts no download and shows nothing further.
                                if (t){
                                    activity.initNotification()
                                    activity.configProgressbarCircleDialog()
                                    activity.downloadApk(entity.data.path)
                                }
                            }
                        }))
                        // The dialog closes right after subscribing, before the permission answer
                        // arrives.
                        layer.dismiss()
                    }
                }).onClick(R.id.cancel,object :AnyLayer.OnLayerClickListener{
                    override fun onClick(layer: AnyLayer, view: View) {
                        layer.dismiss()
                    }
                })
                .show()
        }
    }
}
