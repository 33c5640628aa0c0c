/*
 * Loan calculator screen for a provident fund loan. It fetches the selectable repayment terms,
 * rates and down-payment ratios from Api, keeps them in paired object and label lists, and offers
 * them in option pickers. The price typed in totalAmount, scaled by 10000.0, and the chosen
 * down-payment ratio give loanAmountVal, which both the text watcher and the ratio picker
 * recompute. The calculate button then passes loanAmountVal, the rate as a fraction and the term
 * in months to one of two loan utility classes, chosen by repaymentVal. The fetch is tracked in
 * compositeDisposable and cleared along with the view.
 */
package com.valtabex.android.drqian.ui.homepage.calculator

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.valtabex.android.drqian.Constant
import com.valtabex.android.drqian.R
import com.valtabex.android.drqian.api.Api
import com.valtabex.android.drqian.base.RxBaseLazyFragment
import com.valtabex.android.drqian.subZeroAndDot
import com.valtabex.android.drqian.utils.Arith
import com.valtabex.android.drqian.utils.loan.AverageCapitalPlusInterestUtils
import com.valtabex.android.drqian.utils.loan.AverageCapitalUtils
import com.valtabex.qianboshi.core.vo.MoneyRateVo
import com.valtabex.qianboshi.core.vo.ProportionVo
import com.valtabex.qianboshi.core.vo.RepaymentTermVo
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_provident_fund_loan_layout.*
import org.jetbrains.anko.support.v4.toast

/**
 * 公积金贷款计算
 */
class ProvidentFundLoanFragment : RxBaseLazyFragment() {
    /**
     * Holds the fetch started in getLoanDetails so that onDestroyView can drop it.
     */
    private val compositeDisposable = CompositeDisposable()

    //首付比例列表
    private val downPaymentRatioList: MutableList<ProportionVo> = ArrayList()
    /**
     * Labels shown in the picker, built in the same order as downPaymentRatioList, so a picked
     * index addresses both lists.
     */
    private val downPaymentRatioStringList: MutableList<String> = ArrayList()

    //计算期限列表
    private val repaymentPeriodList: MutableList<RepaymentTermVo> = ArrayList()
    /**
     * Labels built in the same order as repaymentPeriodList, so the picker index also indexes the
     * object list.
     */
    private val repaymentPeriodStringList: MutableList<String> = ArrayList()

    //利率列表
    private val lendingRatesList: MutableList<MoneyRateVo> = ArrayList()
    /**
     * Built only from rates whose type is 1, in the same order that lendingRatesList is filtered,
     * so the indexes stay aligned.
     */
    private val lendingRatesStringList: MutableList<String> = ArrayList()

    //当前使用的首付比例
    private var downPaymentRatio: Double = 0.0

    //当前使用的利率
    private var lendingRates: Double = 0.0

    //当前使用的还款年限
    private var repaymentPeriod = 0

    //当前使用的还款方式 默认等额本息 0 等额本息 1 等额本金
    private var repaymentVal = 0

    //房屋总价
    private var totalPrice: Double = 0.0
    /**
     * Loan amount in the same unit as totalPrice, before the division by 10000.0 used for display.
     */
    private var loanAmountVal: Double = 0.0


    override fun setContentView() = R.layout.fragment_provident_fund_loan_layout

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The request starts before the pickers are built. Its result arrives later on the main
        // thread, fills the same list objects the pickers were given and sets the default values.
        getLoanDetails()
        initRepayment()
        initDownPaymentRatio()
        initLendingRates()
        initRepaymentPeriod()

        totalAmount.addTextChangedListener(@SuppressLint("SetTextI18n")
        object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (!s.isBlank()) {
                    // The entry is in units of ten thousand. Text that is not a number counts as
                    // 0.0, which later makes the button refuse to calculate.
                    totalPrice = Arith.mul(s.toString().toDoubleOrNull() ?: 0.0, 10000.0)
                    // The loan is the price less the down-payment share: a ratio picked as 30 is
                    // stored as 0.3, so the loan is totalPrice minus 0.3 of it.
                    loanAmountVal = Arith.sub(totalPrice, Arith.mul(totalPrice, downPaymentRatio))
                    loanAmount.text = Arith.div(
                        Arith.sub(
                            totalPrice,
                            Arith.mul(totalPrice, downPaymentRatio)
                        ), 10000.0, 2
                    ).subZeroAndDot()
                } else {//总价未填写
                    // Clearing the field resets both amounts, so a stale price cannot pass the
                    // totalPrice check.
                    totalPrice = 0.0
                    loanAmountVal = 0.0
                    loanAmount.text = loanAmountVal.subZeroAndDot()
                }
            }
        })
        startCalculating.setOnClickListener {
            // Only the price is checked. A term or rate that was never set stays 0 and reaches the
            // utilities unchanged.
            if (totalPrice > 0) {
                // These values match the index order of Constant.repayment set in initRepayment;
                // any other value does nothing.
                when (repaymentVal) {
                    0 -> averageCapitalPlusInterestCalculation()
                    1 -> averageCapitalCalculation()
                    else -> {

                    }
                }
            } else {
                toast("金额非法")
            }
        }

    }

    /**
     * 等额本息计算
     */
    private fun averageCapitalPlusInterestCalculation() {
        // The rate is stored as a percentage, so 3.25 becomes 0.0325, and the term is in years, so
        // 30 becomes 360 months. The same three arguments go to all three calls.
        val month = AverageCapitalPlusInterestUtils.getPerMonthPrincipalInterest(
            loanAmountVal,
            lendingRates / 100,
            repaymentPeriod * 12
        )

        val interest = AverageCapitalPlusInterestUtils.getInterestCount(
            loanAmountVal,
            lendingRates / 100,
            repaymentPeriod * 12
        )
        val principalInterestCount =
            AverageCapitalPlusInterestUtils.getPrincipalInterestCount(
                loanAmountVal,
                lendingRates / 100,
                repaymentPeriod * 12
            )

        totalPrincipalInterest.text = "$principalInterestCount"

        totalInterest.text = "$interest"

        monthlyRepayment.text = "$month"
    }

    /**
     * 等额本金计算
     */
    private fun averageCapitalCalculation() {
        // Returns a map whose values are summed below to give the total repaid.
        val monthMap = AverageCapitalUtils.getPerMonthPrincipalInterest(
            loanAmountVal,
            lendingRates / 100,
            repaymentPeriod * 12
        )
        val interest = AverageCapitalUtils.getInterestCount(
            loanAmountVal,
            lendingRates / 100,
            repaymentPeriod * 12
        )
        var totalRepayment = 0.0
        for ((_, value) in monthMap) {
            totalRepayment += value
        }
        totalPrincipalInterest.text = Arith.sclae2(totalRepayment)
        totalInterest.text = "$interest"

        // Only the entry keyed 1 is shown as the monthly payment. If the map has no key 1, the
        // template prints null.
        monthlyRepayment.text = "${monthMap.get(1)}"
    }

    /**
     * 初始化还款
     */
    private fun initRepayment() {
        val optionPickView = OptionsPickerBuilder(
            activity,
            OnOptionsSelectListener { options1, _, _, _ ->
                repayment.text = Constant.repayment.get(options1)
                // The picked index becomes the method code that the calculate button checks.
                repaymentVal = options1
            })
            .setCancelColor(resources.getColor(R.color.color333))
            .setSubmitColor(resources.getColor(R.color.colorPrimary))
            .setTitleSize(14)
            .setTitleText("还款方式")
            .build<String>()

        // Constant.repayment supplies both the picker rows and the label, so its order defines
        // codes 0 and 1.
        optionPickView.setPicker(Constant.repayment)
        repayment.setOnClickListener { optionPickView.show() }
    }

    /**
     * 初始化首付比例
     */
    @SuppressLint("SetTextI18n")
    private fun initDownPaymentRatio() {
        val optionPickView = OptionsPickerBuilder(
            activity,
            OnOptionsSelectListener { options1, _, _, _ ->
                downPaymentRatioText.text = "${downPaymentRatioList.get(options1).proportion}%"
                // Proportions arrive as whole percents, so 20 becomes 0.2.
                downPaymentRatio = downPaymentRatioList.get(options1).proportion.toDouble() / 100
                // The loan depends on the ratio, so it is recomputed here from the current field
                // text. Otherwise it would keep the previous ratio until the text changed.
                if (!totalAmount.text.toString().isBlank()) {
                    totalPrice = Arith.mul(totalAmount.text.toString().toDoubleOrNull() ?: 0.0, 10000.0)
                    loanAmountVal = Arith.sub(totalPrice, Arith.mul(totalPrice, downPaymentRatio))
                    loanAmount.text = "${Arith.div(
                        Arith.sub(
                            totalPrice,
                            Arith.mul(totalPrice, downPaymentRatio)
                        ), 10000.0, 2
                    )}"
                } else {//总价未填写
                    totalPrice = 0.0
                    loanAmountVal = 0.0
                    loanAmount.text = "$loanAmountVal"
                }

            })
            .setCancelColor(resources.getColor(R.color.color333))
            .setSubmitColor(resources.getColor(R.color.colorPrimary))
            .setTitleSize(14)
            .setTitleText("首付比例")
            .build<String>()

        // The list is still empty at this point; getLoanDetails fills it in place later.
        optionPickView.setPicker(downPaymentRatioStringList)
        downPaymentRatioText.setOnClickListener { optionPickView.show() }
    }

    /**
     * 初始化利率
     */
    @SuppressLint("SetTextI18n")
    private fun initLendingRates() {
        val optionPickView = OptionsPickerBuilder(
            activity,
            OnOptionsSelectListener { options1, _, _, _ ->
                providentFundRate.text = "${lendingRatesList.get(options1).moneyRate}%"
                // Kept as a percentage; the calculations divide it by 100.
                lendingRates = lendingRatesList.get(options1).moneyRate
            })
            .setCancelColor(resources.getColor(R.color.color333))
            .setSubmitColor(resources.getColor(R.color.colorPrimary))
            .setTitleSize(14)
            .setTitleText("贷款利率")
            .build<String>()

        optionPickView.setPicker(lendingRatesStringList)
        providentFundRate.setOnClickListener { optionPickView.show() }
    }

    /**
     * 初始化还款期限
     */
    @SuppressLint("SetTextI18n")
    private fun initRepaymentPeriod() {
        val optionPickView = OptionsPickerBuilder(
            activity,
            OnOptionsSelectListener { options1, _, _, _ ->
                repaymentPeriodText.text = "${repaymentPeriodList.get(options1).repaymentTerm}年"
                // Kept in years; the calculations multiply it by 12.
                repaymentPeriod = repaymentPeriodList.get(options1).repaymentTerm
            })
            .setCancelColor(resources.getColor(R.color.color333))
            .setSubmitColor(resources.getColor(R.color.colorPrimary))
            .setTitleSize(14)
            .setTitleText("还款年限")
            .build<String>()

        optionPickView.setPicker(repaymentPeriodStringList)
        repaymentPeriodText.setOnClickListener { optionPickView.show() }
    }

    /**
     * 获取贷款计算部分信息（利率，年限等）
     */
    @SuppressLint("SetTextI18n")
    private fun getLoanDetails() {
        compositeDisposable.add(
            Api.api().getLoanCalculator()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (null == it) return@subscribe
                    // An empty array from the server leaves the previous lists and value unchanged
                    // instead of clearing them.
                    if (it.data.repaymentTerms.isNotEmpty()) {
                        repaymentPeriodList.clear()
                        repaymentPeriodStringList.clear()
                        repaymentPeriodList.addAll(it.data.repaymentTerms)

                        for (item in it.data.repaymentTerms) {
                            // If several items are marked default, the last one wins. If none is,
                            // repaymentPeriod stays 0 until the user picks one.
                            if (item.isDefault) {
                                repaymentPeriodText.text = "${item.repaymentTerm}年"
                                repaymentPeriod = item.repaymentTerm
                            }
                            repaymentPeriodStringList.add("${item.repaymentTerm}年")
                        }
                    }

                    if (it.data.moneyRates.isNotEmpty()) {
                        lendingRatesList.clear()
                        lendingRatesStringList.clear()
                        // Only rates of type 1 are offered here; other types are skipped in both
                        // lists.
                        it.data.moneyRates.filter { item -> item.type == 1 }.forEach { data ->
                            lendingRatesList.add(data)
                        }
                        for (item in it.data.moneyRates) {
                            if (item.isDefault) {
                                // A default of another type is ignored, so lendingRates keeps its
                                // previous value.
                                if (item.type == 1) {
                                    providentFundRate.text = "${item.moneyRate}%"
                                    lendingRates = item.moneyRate
                                }
                            }
                            if (item.type != 1) continue
                            lendingRatesStringList.add("${item.moneyRate}%")
                        }
                    }

                    if (it.data.proportions.isNotEmpty()) {
                        downPaymentRatioList.clear()
                        downPaymentRatioStringList.clear()
                        downPaymentRatioList.addAll(it.data.proportions)
                        for (item in it.data.proportions) {
                            if (item.isDefault) {
                                downPaymentRatioText.text = "${item.proportion}%"
                                // Uses the same whole-percent conversion as the picker, so 30
                                // becomes 0.3.
                                downPaymentRatio = item.proportion.toDouble() / 100.0
                            }
                            downPaymentRatioStringList.add("${item.proportion}%")
                        }
                    }


                }, { toast("获取贷款计算详情失败") })
        )
    }

    override fun onDestroyView() {
        // Clearing the pending request keeps its callback from writing to views after the view is
        // gone; the view's return asks again.
        compositeDisposable.clear()
        super.onDestroyView()
    }

}
