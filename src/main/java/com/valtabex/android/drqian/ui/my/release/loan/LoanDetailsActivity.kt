/*
 * Shows one loan listing, fetched by the id in the launching intent, and lets its publisher change
 * that listing's shelf state. onCreate starts the detail request. Its success handler stores the
 * entity in `loan`, fills the views, and decides which bottom buttons show and what they say. The
 * two click listeners read the same `loan` and its status to pick an action: a listed loan can be
 * edited or delisted, and a delisted loan can be deleted or relisted after a confirm dialog. All
 * requests go into one CompositeDisposable that is cleared in onDestroy. A successful change posts
 * LOAN_DATA_REFRESH on EventBus and closes the screen.
 */
package com.valtabex.android.drqian.ui.my.release.loan

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.CardView
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.valtabex.android.drqian.Constant
import com.valtabex.android.drqian.R
import com.valtabex.android.drqian.api.Api
import com.valtabex.android.drqian.base.BaseActionBarActivity
import com.valtabex.android.drqian.event.EventState
import com.valtabex.android.drqian.loadImage
import com.valtabex.android.drqian.ui.my.release.LoanListEntity
import com.valtabex.android.drqian.ui.release.loan.ReleaseLoanActivity
import com.valtabex.qianboshi.core.enums.ProductStatus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import per.goweii.anylayer.AnimHelper
import per.goweii.anylayer.AnyLayer

/**
 * 贷款详情
 */
class LoanDetailsActivity : BaseActionBarActivity(){

    companion object {
        /**
         * Intent extra key used both to read this screen's loan id and to pass the id on to
         * ReleaseLoanActivity for editing.
         */
        const val LOAN_ID = "loanId"
    }

    private val compositeDisposable = CompositeDisposable()
    /**
     * Stays null until getLoanDetails succeeds, so taps on either button do nothing until then
     * because of the `let` guards.
     */
    private var loan: LoanListEntity? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_loan_details)
        setActionBarTitle("贷款详情")
        getLoanDetails()

        setWxSwipeBack()

        val btn1 = findViewById<CardView>(R.id.btn1)
        val btn2 = findViewById<CardView>(R.id.btn2)

        // Only YISHANGJIA and YIXIAJIA have a branch, so any other status falls through with no
        // action. `id!!` throws if the server returned no id.
        btn1.setOnClickListener {
            loan?.let {
                when (it.status?.value) {
                    //已上架
                    ProductStatus.YISHANGJIA.value -> {
                        startActivity<ReleaseLoanActivity>(LOAN_ID to it.id!!)
                    }
                    //已下架
                    ProductStatus.YIXIAJIA.value -> {
                        showDeleteDialog(it.id!!)
                    }
                }
            }

        }

        // In the YISHANGJIA state this button delists at once with no confirmation, while in the
        // YIXIAJIA state it first opens the relist dialog.
        btn2.setOnClickListener {
            loan?.let {
                when (it.status?.value) {
                    //已上架
                    ProductStatus.YISHANGJIA.value -> {
                        lowerShelf(it.id!!)
                    }
                    //已下架
                    ProductStatus.YIXIAJIA.value -> {
                        showShelfDialog(it.id!!)
                    }
                }
            }

        }

    }

    /**
     * 重新上架提示框
     */
    private fun showShelfDialog(loanId: Long) {
        AnyLayer.with(this)
                .contentView(R.layout.dialog_simple_layout)
                .backgroundColorRes(R.color.dialog_bg)
                .gravity(Gravity.CENTER)
                .cancelableOnTouchOutside(true)
                .cancelableOnClickKeyBack(true)
                .contentAnim(object : AnyLayer.IAnim {
                    @SuppressLint("SetTextI18n")
                    override fun inAnim(contentView: View): Long {
                        // The shared dialog layout gets its prompt text here, each time the
                        // content animates in, so the same layout serves both the relist and
                        // delete prompts.
                        contentView.findViewById<TextView>(R.id.text1).text = "是否重新上架?"
                        AnimHelper.startZoomInAnim(contentView, 350)
                        // The returned value is the animation length in milliseconds and matches
                        // the duration given to the zoom.
                        return 350
                    }

                    override fun outAnim(contentView: View): Long {
                        AnimHelper.startZoomOutAnim(contentView, 350)
                        return 350
                    }
                })
                .onClick(R.id.determine, AnyLayer.OnLayerClickListener { layer, _ ->
                    upperShelf(loanId)
                    // Dismissing only closes the dialog; the request started by upperShelf keeps
                    // running because it is held by compositeDisposable.
                    layer.dismiss()
                })
                .onClick(R.id.cancel, AnyLayer.OnLayerClickListener { layer, _ ->
                    layer.dismiss()
                })
                .show()
    }

    /**
     * 删除提示框
     */
    private fun showDeleteDialog(loanId: Long) {
        AnyLayer.with(this)
                .contentView(R.layout.dialog_simple_layout)
                .backgroundColorRes(R.color.dialog_bg)
                .gravity(Gravity.CENTER)
                .cancelableOnTouchOutside(true)
                .cancelableOnClickKeyBack(true)
                .contentAnim(object : AnyLayer.IAnim {
                    @SuppressLint("SetTextI18n")
                    override fun inAnim(contentView: View): Long {
                        contentView.findViewById<TextView>(R.id.text1).text = "是否彻底删除?"
                        AnimHelper.startZoomInAnim(contentView, 350)
                        return 350
                    }

                    override fun outAnim(contentView: View): Long {
                        AnimHelper.startZoomOutAnim(contentView, 350)
                        return 350
                    }
                })
                .onClick(R.id.determine, AnyLayer.OnLayerClickListener { layer, _ ->
                    delete(loanId)
                    layer.dismiss()
                })
                .onClick(R.id.cancel, AnyLayer.OnLayerClickListener { layer, _ ->
                    layer.dismiss()
                })
                .show()
    }

    /**
     * 重新上架
     */
    private fun upperShelf(loanId: Long) {
        // `toInt` keeps only the low 32 bits, so an id above 2147483647 would be sent as a
        // different number, unlike deleteLoan and lowerShelfLoan which take the Long.
        compositeDisposable.add(Api.api()
                .upperShelf(loanId.toInt(), 5)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Subscribers to EventState can reload their lists before this screen closes;
                    // on failure only a toast appears and the screen stays open.
                    EventBus.getDefault().post(EventState.LOAN_DATA_REFRESH)
                    finish()
                }, {
                    toast("重新上架失败")
                }))
    }

    /**
     * 彻底删除
     */
    private fun delete(loanId: Long) {
        compositeDisposable.add(Api.api()
                .deleteLoan(loanId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    EventBus.getDefault().post(EventState.LOAN_DATA_REFRESH)
                    finish()
                }, {
                    toast("彻底删除失败")
                }))
    }

    /**
     * 下架
     */
    private fun lowerShelf(loanId: Long) {
        compositeDisposable.add(Api.api()
                .lowerShelfLoan(loanId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Unlike relist and delete, a successful delist shows the message returned in
                    // the response.
                    toast(it.message)
                    //下架成功刷新下页面
                    EventBus.getDefault().post(EventState.LOAN_DATA_REFRESH)
                    finish()
                }, {
                    toast("下架失败")
                }))
    }




    /**
     * 获取贷款详情
     */
    @SuppressLint("SetTextI18n")
    private fun getLoanDetails() {
        // A missing extra gives id 0, which is sent as is; the error handler below is empty, so a
        // failed load leaves the layout defaults in place and `loan` null.
        compositeDisposable.add(Api.api()
            .getLoanDetails(intent.getLongExtra(LOAN_ID, 0))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                if (result != null) {
                    result.data.let {
                        loan = it
                        // With price 10 and maxPrice null the text is "10~10万元"; with maxPrice 20
                        // it becomes "10~20万元".
                        findViewById<TextView>(R.id.price).text = "${it.price}~${it.maxPrice ?: it.price}万元"
                        findViewById<TextView>(R.id.interestRate).text = "${it.interestRate}%"
                        findViewById<TextView>(R.id.description).text = it.description
                        it.image.loadImage(findViewById<ImageView>(R.id.image))

                        // 仅发布者本人可见底部操作栏
                        if (it.releaseUser?.mobile != Constant.USER?.mobile) {
                            findViewById<ConstraintLayout>(R.id.bottomLayout).visibility = View.GONE
                        } else {
                            findViewById<ConstraintLayout>(R.id.bottomLayout).visibility = View.VISIBLE
                        }
                        when (it.status?.value) {

                            // SHENHEZHONG and WEITONGGUO have no branch in the click listeners, so
                            // both buttons are hidden to match.
                            ProductStatus.SHENHEZHONG.value,ProductStatus.WEITONGGUO.value-> {

                                findViewById<CardView>(R.id.btn1).visibility = View.GONE
                                findViewById<CardView>(R.id.btn2).visibility = View.GONE
                            }

                            // Labels are swapped here to fit the click branches for YIXIAJIA: btn1
                            // now deletes and btn2 relists, so the edit and delist icons are
                            // hidden.
                            ProductStatus.YIXIAJIA.value -> {
                                findViewById<CardView>(R.id.btn1).visibility = View.VISIBLE
                                findViewById<CardView>(R.id.btn2).visibility = View.VISIBLE
                                findViewById<LinearLayout>(R.id.icon_edit).visibility = View.GONE
                                findViewById<ImageView>(R.id.icon_under).visibility = View.GONE
                                findViewById<TextView>(R.id.btn2Text).text = "重新上架"
                                findViewById<TextView>(R.id.btn1Text).text = "彻底删除"

                            }
                            else -> {
                                // Covers YISHANGJIA and also a null or unknown status; the
                                // layout's default labels remain, but for statuses other than
                                // YISHANGJIA the taps do nothing.
                                findViewById<CardView>(R.id.btn1).visibility = View.VISIBLE
                                findViewById<CardView>(R.id.btn2).visibility = View.VISIBLE
                            }
                        }
                    }
                }
            }, {
            }))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing pending requests keeps their callbacks from touching views or calling finish
        // after the activity is destroyed.
        compositeDisposable.clear()
    }
}
