/*
 * Lets the user publish a new loan listing or edit an existing one, with a title, description,
 * amount range, interest rate and one image. An incoming loan id decides the mode: when it is
 * nonzero, the current details are fetched and fill the form. An image takes this path: storage
 * permission, then Matisse picks a file, UCrop crops it to 16:9, and the cropped file is uploaded.
 * The URL the server returns becomes imageUrl. Releasing checks the form, builds a LoanDto, posts
 * it, and on success broadcasts a refresh event and shows a modal dialog. Every network
 * subscription is held in one CompositeDisposable, which is cleared when the activity is
 * destroyed.
 */
package com.valtabex.android.drqian.ui.release.loan

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.CardView
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.valtabex.android.drqian.Constant
import com.valtabex.android.drqian.R
import com.valtabex.android.drqian.api.Api
import com.valtabex.android.drqian.base.BaseActionBarActivity
import com.valtabex.android.drqian.event.EventState
import com.valtabex.android.drqian.fileToMultipartBodyPart
import com.valtabex.android.drqian.loadImage
import com.valtabex.android.drqian.showLoading
import com.valtabex.android.drqian.toRequestBody
import com.valtabex.android.drqian.ui.my.release.loan.LoanDetailsActivity
import com.valtabex.qianboshi.core.dto.LoanDto
import com.yalantis.ucrop.UCrop
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.PicassoEngine
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import per.goweii.anylayer.AnimHelper
import per.goweii.anylayer.AnyLayer
import java.io.File
import java.net.URI

class ReleaseLoanActivity : BaseActionBarActivity() {

    /**
     * A value of 0 means a new listing. Any other value is the loan being edited, and release
     * copies it into the DTO's id.
     */
    private var loanId: Long = 0L
    /**
     * Holds the server URL of the current image. It is null before any image is chosen and ""
     * after removal; release accepts neither.
     */
    private var imageUrl: String? = null

    /**
     * Collects the detail, release and upload requests so onDestroy can drop all of them together.
     */
    private val compositeDisposable = CompositeDisposable()

    companion object {
        // The same key reads the id this screen receives and passes the new loan's id to
        // LoanDetailsActivity.
        const val LOAN_ID = "loanId"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_release_loan)
        setActionBarTitle("发布贷款")
        findViewById<ImageView>(R.id.addImage).setOnClickListener {
            // The picker opens only when the emitted result is true; on denial nothing happens.
            rxPermissions.request(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
                .subscribe { granted ->
                    if (granted) {//存储权限。可以进行图片选择了
                        // Request code 202 is the value onActivityResult matches to start
                        // cropping.
                        Matisse.from(this)
                            .choose(MimeType.ofImage())
                            .imageEngine(PicassoEngine())
                            .theme(R.style.Matisse_Dracula)
                            .forResult(202)
                    }
                }
        }
        // Puts the placeholder icon back and sets imageUrl to "". Because isNullOrBlank treats ""
        // as missing, release is blocked until a new image is uploaded.
        findViewById<ImageView>(R.id.removeImage).setOnClickListener {
            loadImage(R.mipmap.icon_add_image, findViewById<ImageView>(R.id.addImage))
            findViewById<ImageView>(R.id.removeImage).visibility = View.GONE
            imageUrl = ""
        }
        findViewById<CardView>(R.id.release).setOnClickListener {
            release()
        }
        // loanId must be set before init, because init returns at once when it is 0.
        loanId = intent.getLongExtra(LOAN_ID, 0L)
        init()
        setWxSwipeBack()
    }

    private fun init() {
        if (loanId == 0L) return
        compositeDisposable.add(
            Api.api().getLoanDetails(loanId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { data ->
                        if (data != null) {
                            val entity = data.data
                            findViewById<EditText>(R.id.price).setText("${entity.price}")
                            findViewById<EditText>(R.id.maxPrice).setText("${entity.maxPrice}")
                            findViewById<EditText>(R.id.interestRate).setText("${entity.interestRate}")
                            findViewById<EditText>(R.id.description).setText(entity.description)
                            // Taking the existing URL lets an edit pass the image check without
                            // uploading again.
                            imageUrl = entity.image
                            loadImage(entity.image, findViewById<ImageView>(R.id.addImage))
                            findViewById<ImageView>(R.id.removeImage).visibility = View.VISIBLE
                            findViewById<EditText>(R.id.titleEdit).setText(entity.title)
                        }
                    },
                    {

                    }
                )
        )
    }

    private fun release() {
        // The checks run in this order, so only the first missing field (or amount or rate that
        // is not a number) is reported.
        if (findViewById<EditText>(R.id.description).text.toString().isBlank()) {
            toast("请填写详细信息")
            return
        }
        if (imageUrl.isNullOrBlank()) {
            toast("请上传相关图片")
            return
        }
        if (findViewById<EditText>(R.id.price).text.toString().toDoubleOrNull() == null) {
            toast("请输入最小金额")
            return
        }
        if (findViewById<EditText>(R.id.maxPrice).text.toString().toDoubleOrNull() == null) {
            toast("请输入最大金额")
            return
        }
        if (findViewById<EditText>(R.id.interestRate).text.toString().toDoubleOrNull() == null) {
            toast("请输入利率")
            return
        }
        // The loading indicator appears only after every check passes. Both the success and the
        // error callbacks hide it again.
        showLoading(this, true)
        val loan = LoanDto()
        // A new listing leaves the DTO's id at its default, so the same call covers create and
        // update.
        if (loanId != 0L) {
            loan.id = loanId
        }
        // Constant.LOCATION may be null, and then cityName is sent as null.
        loan.cityName = Constant.LOCATION?.city
        loan.description = findViewById<EditText>(R.id.description).text.toString()
        loan.image = imageUrl
        loan.maxPrice = findViewById<EditText>(R.id.maxPrice).text.toString().toDouble()
        loan.interestRate = findViewById<EditText>(R.id.interestRate).text.toString().toDouble()
        loan.price = findViewById<EditText>(R.id.price).text.toString().toDouble()
        // The title is not checked, so an empty field is sent as "".
        loan.title = findViewById<EditText>(R.id.titleEdit).text.toString()
        compositeDisposable.add(
            Api.api().releaseLoan(toRequestBody(loan))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { data ->
                        showLoading(this@ReleaseLoanActivity, false)
                        if (data != null) {
                            // Only code 1000 counts as success. Any other code shows the server's
                            // message and leaves the form as it is.
                            if (data.code == 1000) {
                                // Screens that listen for LOAN_DATA_REFRESH can reload their
                                // lists.
                                EventBus.getDefault().post(EventState.LOAN_DATA_REFRESH)
                                // Touching outside and pressing Back are both disabled, so the
                                // dialog closes only through one of its two buttons, and each of
                                // those finishes this activity.
                                AnyLayer.with(this@ReleaseLoanActivity)
                                    .contentView(R.layout.dialog_release_loan_hint_layout)
                                    .backgroundColorRes(R.color.dialog_bg)
                                    .gravity(Gravity.CENTER)
                                    .cancelableOnTouchOutside(false)
                                    .cancelableOnClickKeyBack(false)
                                    .contentAnim(object : AnyLayer.IAnim {
                                        // The returned 350 matches the zoom duration passed to
                                        // AnimHelper, so the layer's timing matches the animation.
                                        override fun inAnim(contentView: View): Long {
                                            AnimHelper.startZoomInAnim(contentView, 350L)
                                            return 350L
                                        }

                                        override fun outAnim(contentView: View): Long {
                                            AnimHelper.startZoomOutAnim(contentView, 350L)
                                            return 350L
                                        }
                                    })
                                    .onClick(R.id.back_home_page, AnyLayer.OnLayerClickListener { layer, _ ->
                                        finish()
                                        layer.dismiss()
                                    })
                                    .onClick(R.id.look_details, AnyLayer.OnLayerClickListener { layer, _ ->
                                        finish()
                                        // The success payload in data.data is read as the new or
                                        // updated loan's id.
                                        startActivity<LoanDetailsActivity>(
                                            LOAN_ID to data.data.toLong()
                                        )
                                        layer.dismiss()
                                    })
                                    .show()
                            } else {
                                toast(data.message)
                            }
                        }

                    },
                    {
                        // Any transport or parsing error ends here with a generic failure message.
                        // The form is kept so the user can retry.
                        toast("提交失败")
                        showLoading(this@ReleaseLoanActivity, false)
                    }
                )
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing disposes pending requests, so their callbacks do not touch views of a destroyed
        // activity.
        compositeDisposable.clear()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker or crop, or a missing Intent, is ignored, and the current image
        // stays.
        if (data != null && resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                //相册
                202 -> {
                    // Only the first selected item is used. Its file name names the crop output in
                    // cacheDir, so photo.jpg becomes crop_photo.jpg.
                    val imagePath = Matisse.obtainPathResult(data)
                    //刚刚选择的图片地址
                    UCrop.of(
                        Matisse.obtainResult(data)[0], Uri.fromFile(
                            File(
                                cacheDir,
                                "crop_${File(imagePath[0]).name}"
                            )
                        )
                    )
                        .withAspectRatio(16F, 9F)
                        .start(this)
                }
                //剪裁之后
                UCrop.REQUEST_CROP -> {
                    // The crop's file Uri is turned into a java.net.URI and then into a File, so
                    // it can be sent as a multipart part.
                    val resultUri = UCrop.getOutput(data)
                    //拿到剪裁后地址去上传图片
                    compositeDisposable.add(
                        Api.api().uploadImage(fileToMultipartBodyPart(File(URI.create(resultUri.toString()))))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                {
                                    // The upload response's data is the image URL. It serves as
                                    // the preview and as the value release will submit.
                                    loadImage(it.data, findViewById<ImageView>(R.id.addImage))
                                    findViewById<ImageView>(R.id.removeImage).visibility = View.VISIBLE
                                    imageUrl = it.data
                                },
                                {
                                    toast("上传图片失败")
                                }
                            )
                    )

                }
            }
        }
    }
}
