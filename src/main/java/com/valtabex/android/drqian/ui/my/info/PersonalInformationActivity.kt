/*
 * Edits the signed-in user's nickname, gender and avatar, starting from the values cached in
 * Constant.USER and writing the server's reply back there on save. Tapping the avatar row requests
 * storage permissions and opens the Matisse image picker with request code 202. onActivityResult
 * then uploads the chosen file and keeps the returned URL in headImage. updateInfo sends the name,
 * genderVal and either the uploaded or the cached avatar. Both requests share one
 * CompositeDisposable, which is cleared in onDestroy.
 */
package com.valtabex.android.drqian.ui.my.info

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Intent
import android.os.Bundle
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.valtabex.android.drqian.Constant
import com.valtabex.android.drqian.R
import com.valtabex.android.drqian.api.Api
import com.valtabex.android.drqian.base.BaseActionBarActivity
import com.valtabex.android.drqian.base.BaseResultEntity
import com.valtabex.android.drqian.loadHeadImage
import com.valtabex.android.drqian.loadImage
import com.valtabex.android.drqian.fileToMultipartBodyPart
import com.valtabex.android.drqian.loge
import com.valtabex.android.drqian.showLoading
import com.valtabex.android.drqian.toRequestBody
import com.valtabex.android.drqian.ui.login.UserResultEntity
import com.valtabex.qianboshi.core.dto.UserDto
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.PicassoEngine
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File
import kotlinx.android.synthetic.main.activity_personal_information.*
import org.jetbrains.anko.toast

/**
 * 个人信息
 */
class PersonalInformationActivity : BaseActionBarActivity() {

    private val compositeDisposable = CompositeDisposable()

    /**
     * Avatar URL returned by the latest successful upload; while it stays empty, the cached avatar
     * is sent instead.
     */
    private var headImage = ""

    /**
     * Gender code sent on save, equal to the picker index plus one.
     */
    private var genderVal = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personal_information)
        setActionBarTitle("个人信息")
        setWxSwipeBack()
        headLayout.setOnClickListener {
            // The picker opens only when both permissions are granted; a denial does nothing.
            rxPermissions.request(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE).subscribe {
                if (it) {
                    Matisse.from(this)
                        .choose(MimeType.ofImage())
                        .imageEngine(PicassoEngine())
                        .theme(R.style.Matisse_Dracula).forResult(202)
                }
            }
        }
        val genderView =
            OptionsPickerBuilder(this) { options1, _, _, _ ->
                genderVal = options1 + 1
                gender.text = Constant.genderList[options1]
            }.setCancelColor(resources.getColor(R.color.color333)).setSubmitColor(resources.getColor(R.color.colorPrimary)).setTitleSize(14)
                .setSubCalSize(16).setTitleText("性别").build<Any>()
        genderView.setPicker(Constant.genderList)
        gender.setOnClickListener {
            genderView.show()
        }
        name.setText(Constant.USER?.name ?: "昵称")
        loadHeadImage(Constant.USER?.headImage, avatar)
        // Any other sex value, including null when there is no cached user, leaves the gender
        // label as the layout set it.
        when (Constant.USER?.sex) {
            1 -> gender.text = "男"
            2 -> gender.text = "女"
        }
        // Defaults to 1 when there is no cached user or sex, so a save without touching the picker
        // sends 1.
        genderVal = Constant.USER?.sex ?: 1
        save.setOnClickListener {
            if (name.text.toString().isNotBlank()) {
                showLoading(this, false)
                updateInfo()
            } else {
                toast("昵称不能为空")
            }
        }
    }

    private fun updateInfo() {
        val dto = UserDto()
        // A blank headImage means no upload succeeded on this screen, so the cached avatar,
        // possibly null, is kept.
        dto.headImage = if (headImage.isBlank()) Constant.USER?.headImage else headImage
        dto.name = name.text.toString()
        dto.sex = genderVal
        compositeDisposable.add(
            Api.api().updateInfo(
                dto.toRequestBody()
            ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer<BaseResultEntity<UserResultEntity>> {
                toast("保存成功")
                showLoading(this, false)
                // Replaces the cached user with the returned data; a null data field leaves
                // Constant.USER null.
                Constant.USER = it?.data
                finish()
            }, Consumer<Throwable> {
                loge("保存: ${it.message}")
                toast("保存失败")
            })
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes any pending upload or save so their callbacks do not run after the activity is
        // destroyed.
        compositeDisposable.clear()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null && resultCode == RESULT_OK) {
            // 202 is the request code passed to forResult when the picker was opened.
            if (requestCode == 202) {
                // Only the first selected path is uploaded.
                val path = Matisse.obtainPathResult(data)
                compositeDisposable.add(Api.api().uploadImage(File(path[0]).fileToMultipartBodyPart()).subscribeOn(Schedulers.io()).observeOn(
                    AndroidSchedulers.mainThread()
                ).subscribe(Consumer<BaseResultEntity<String>> {
                    loadImage(it.data, avatar)
                    // Stored so the next save sends this URL as the avatar.
                    headImage = it.data
                }, Consumer<Throwable> {
                    loge("上传图片: ${it.message}")
                    toast("上传图片失败")
                }))
            }
        }
    }
}
