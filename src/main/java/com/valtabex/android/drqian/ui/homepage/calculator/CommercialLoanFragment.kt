/*
 * Computes mortgage repayment figures from a typed house price, a down-payment ratio, an annual
 * rate and a term in years, and shows them in the layout. On view creation it reads the "type"
 * argument, starts a network request whose response fills the option lists and sets defaults, and
 * wires option pickers that write each choice into the fragment's fields. The price field and the
 * down-payment picker both recompute the loan amount, and the calculate button passes the stored
 * fields to one of two repayment utility classes chosen by repaymentVal. All state lives in
 * private fields shared between these listeners, so a result reflects whatever was last typed or
 * picked.
 */
package com.valtabex.android.drqian.ui.homepage.calculator

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.CardView
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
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
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.toast

class CommercialLoanFragment :RxBaseLazyFragment() {




    companion object {
        /**
         * The type is stored under the "type" key, which onViewCreated reads back with 1 as the
         * fallback when no arguments are present.
         */
        fun newInstance(type:Int): CommercialLoanFragment {
            val fragment = CommercialLoanFragment()
            val args = Bundle()
            args.putInt("type",type)
            fragment.arguments = args
            return fragment
        }
    }
    override fun setContentView(): Int {
        return R.layout.fragment_commercial_loan_layout

    }


    /** 房屋总价  */
    private var totalPrice = 0.00

    /** 贷款总额  */
    private var loanAmountVal = 0.00

    /** 贷款期限  */
    private var repaymentPeriod = 0

    /** 还款方式  */
    private var repaymentVal = 0

    /** 贷款利率  */
    private var lendingRates = 0.0

    /** 首付比例  */
    private var downPaymentRatio = 0.0

    /**
     * Holds the loan-details request subscription so onDestroyView can clear it.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Each value list is paired with a string list that is fed to a picker; a picker's selected
     * index reads the value list, so both must be built with the same filter in the same order.
     */
    private val downPaymentRatioList = ArrayList<ProportionVo>()
    private val downPaymentRatioStringList = ArrayList<String>()
    private val lendingRatesList = ArrayList<MoneyRateVo>()
    private val lendingRatesStringList = ArrayList<String>()
    private val repaymentPeriodList = ArrayList<RepaymentTermVo>()
    private val repaymentPeriodStringList = ArrayList<String>()
    /**
     * Selects which records from the server response apply to this page and whether the loan
     * section and the two pickers are usable.
     */
    private var type=1


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        type=arguments?.getInt("type")?:1
        // For type 1 the loan section is hidden and the method is fixed to equal principal, since
        // the repayment picker's view is part of what is hidden.
        if (type==1){
            view.findViewById<ConstraintLayout>(R.id.loan_layout).visibility=View.GONE
            view.findViewById<ImageView>(R.id.image1).visibility=View.GONE
            view.findViewById<ImageView>(R.id.image2).visibility=View.GONE
            repaymentVal=1
        }
        // The request is asynchronous, so the pickers below are built before the lists are filled
        // and read them only when a choice is made.
        getLoanDetails()
        initRepayment()
        initDownPaymentRatio()
        initLendingRates()
        initRepaymentPeriod()
        view.findViewById<EditText>(R.id.totalAmount).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable) {}

            override fun beforeTextChanged(s: CharSequence, start: Int, before: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (!s.isBlank()) {
                    totalPrice = Arith.mul(s.toString().toDoubleOrNull() ?: 0.0, 10000.0)
                    // Uses the ratio current at the moment of typing; the down-payment picker
                    // repeats this computation so a later ratio change still updates the loan
                    // amount.
                    loanAmountVal =
                        Arith.sub(totalPrice, Arith.mul(totalPrice, downPaymentRatio))
                    // Shown back in units of ten thousand to two decimals, e.g. 700,000 becomes
                    // 70.
                    view.findViewById<TextView>(R.id.loanAmount).text =
                        (Arith.div(
                            Arith.sub(
                                totalPrice,
                                Arith.mul(totalPrice, downPaymentRatio)
                            ), 10000.0, 2
                        )).subZeroAndDot()
                } else {
                    totalPrice = 0.0
                    loanAmountVal = 0.0
                    view.findViewById<TextView>(R.id.loanAmount).text =
                        (loanAmountVal).subZeroAndDot()
                }
            }
        })

        view.findViewById<CardView>(R.id.startCalculating).setOnClickListener {
            // Only the price is checked, so a 100 percent down payment still runs a calculation on
            // a zero loan amount; a repaymentVal other than 0 or 1 does nothing.
            if (totalPrice > 0) {
                when (repaymentVal) {
                    0 -> averageCapitalPlusInterestCalculation()
                    1 -> averageCapitalCalculation()
                }
            } else
                requireActivity().toast("金额非法")
        }
    }
    /**
     * 等额本息计算
     *
     */
    private fun averageCapitalPlusInterestCalculation() {
        // All three utility calls receive the same arguments: the loan amount, the rate as a
        // fraction (4.9 becomes 0.049) and the term in months (30 years becomes 360).
        val eachMonth = AverageCapitalPlusInterestUtils.getPerMonthPrincipalInterest(
            loanAmountVal,
            lendingRates / 100,
            repaymentPeriod * 12
        )
        val rateCount = AverageCapitalPlusInterestUtils.getInterestCount(
            loanAmountVal,
            lendingRates / 100,
            repaymentPeriod * 12
        )
        val principalInterest = AverageCapitalPlusInterestUtils.getPrincipalInterestCount(
            loanAmountVal,
            lendingRates / 100,
            repaymentPeriod * 12
        )
        // The results are written with plain string templates, so they appear however the
        // utility's return values format themselves.
        view!!.findViewById<TextView>(R.id.totalPrincipalInterest).text =
            "$principalInterest"
        view!!.findViewById<TextView>(R.id.totalInterest).text = "$rateCount"
        view!!.findViewById<TextView>(R.id.monthlyRepayment).text = "$eachMonth"
    }

    /**
     * 等额本金计算
     *
     */
    private fun averageCapitalCalculation() {
        // The same principal every month plus the interest on what is still owed, as the
        // provident-fund page works it out. The first month pays the most.
        val monthMap = AverageCapitalUtils.getPerMonthPrincipalInterest(
            loanAmountVal,
            lendingRates / 100,
            repaymentPeriod * 12
        )
        // Unlike the equal-installment path, the total repaid is not asked of the utility but
        // summed from the per-month values.
        val totalInterest = AverageCapitalUtils.getInterestCount(
            loanAmountVal,
            lendingRates / 100,
            repaymentPeriod * 12
        )
        // The monthly figure shows the entry under key 1, so the map is expected to number months
        // from 1.
        view!!.findViewById<TextView>(R.id.totalPrincipalInterest).text =
            Arith.sclae2(monthMap.values.sum())
        view!!.findViewById<TextView>(R.id.totalInterest).text = totalInterest.toString()
        //首月还款
        view!!.findViewById<TextView>(R.id.monthlyRepayment).text = "${monthMap[1]}"
    }

    /**
     * 选择还款方式
     */
    private fun initRepayment() {
        // The picker callback receives the chosen index as options1 and stores it directly as
        // repaymentVal.
        val pvOptions = OptionsPickerBuilder(
            requireActivity()
        ) { options1, _, _, _ ->
            view!!.findViewById<TextView>(R.id.repayment).text = Constant.repayment[options1]
            repaymentVal = options1
        }.setCancelColor(resources.getColor(R.color.color333))
            .setSubmitColor(resources.getColor(R.color.colorPrimary))
            .setTitleSize(14)
            .setTitleText("还款方式")
            .build<String>()
        // Constant.repayment supplies both the picker rows and the label text, so the label always
        // matches the stored index.
        pvOptions.setPicker(Constant.repayment)
        view!!.findViewById<TextView>(R.id.repayment).setOnClickListener { pvOptions.show() }
    }


    /**
     * 首付比例
     */
    @SuppressLint("SetTextI18n")
    private fun initDownPaymentRatio() {
        //首付比例
        val pvOptions = OptionsPickerBuilder(
            requireActivity()
        ) { options1, _, _, _ ->
            view!!.findViewById<TextView>(R.id.downPaymentRatioText).text = "${downPaymentRatioList[options1].proportion}%"
            // The proportion is a percentage; dividing by 100 gives the fraction the loan amount
            // formula needs.
            downPaymentRatio = downPaymentRatioList[options1].proportion!!.toDouble() / 100
            // Recomputing from the field's current text keeps totalPrice and loanAmountVal
            // consistent with the new ratio without waiting for another keystroke.
            if (!view!!.findViewById<EditText>(R.id.totalAmount).text.toString().isBlank()) {
                totalPrice =
                    Arith.mul(view!!.findViewById<EditText>(R.id.totalAmount).text.toString().toDoubleOrNull() ?: 0.0, 10000.0)
                loanAmountVal =
                    Arith.sub(totalPrice, Arith.mul(totalPrice, downPaymentRatio))

                view!!.findViewById<TextView>(R.id.loanAmount).text = (Arith.div(
                    Arith.sub(
                        totalPrice,
                        Arith.mul(totalPrice, downPaymentRatio)
                    ), 10000.0, 2
                ).toString())
            } else {
                totalPrice = 0.0
                loanAmountVal = 0.0
                // This branch and the one above format the label with toString, whereas the text
                // watcher uses subZeroAndDot.
                view!!.findViewById<TextView>(R.id.loanAmount).text = (loanAmountVal).toString()
            }
        }.setCancelColor(resources.getColor(R.color.color333))
            .setSubmitColor(resources.getColor(R.color.colorPrimary))
            .setTitleSize(14)
            .setTitleText("首付比例")
            .build<String>()
        pvOptions.setPicker(downPaymentRatioStringList)
        // setOnClickListener makes the view clickable, so disabling it for type 1 must come after
        // this line or the click would still open the picker.
        view!!.findViewById<TextView>(R.id.downPaymentRatioText).setOnClickListener { pvOptions.show() }
        if (type==1){
            view!!.findViewById<TextView>(R.id.downPaymentRatioText).isClickable=false
        }
    }

    /**
     * 贷款利率
     */
    @SuppressLint("SetTextI18n")
    private fun initLendingRates() {
        //贷款利率
        val pvOptions = OptionsPickerBuilder(
            requireActivity()
        ) { options1, _, _, _ ->
            view!!.findViewById<TextView>(R.id.lendingRatesText).text = "${lendingRatesList[options1].moneyRate!!}%"
            // The stored rate comes from lendingRatesList at the chosen index, which relies on
            // lendingRatesStringList having been built with the same filter.
            lendingRates = lendingRatesList[options1].moneyRate!!
        }.setCancelColor(resources.getColor(R.color.color333))
            .setSubmitColor(resources.getColor(R.color.colorPrimary))
            .setTitleSize(14)
            .setTitleText("贷款利率")
            .build<String>()
        pvOptions.setPicker(lendingRatesStringList)
        view!!.findViewById<TextView>(R.id.lendingRatesText).setOnClickListener { pvOptions.show() }
        if (type==1){
            view!!.findViewById<TextView>(R.id.lendingRatesText).isClickable=false
        }
    }

    /**
     * 贷款期限
     */
    @SuppressLint("SetTextI18n")
    private fun initRepaymentPeriod() {
        //贷款期限
        val pvOptions = OptionsPickerBuilder(
            requireActivity()
        ) { options1, _, _, _ ->
            view!!.findViewById<TextView>(R.id.repaymentPeriodText).text = "${repaymentPeriodList[options1].repaymentTerm}年"
            // The term is read from the value list at the picked index; a null repaymentTerm
            // throws here.
            repaymentPeriod = repaymentPeriodList[options1].repaymentTerm!!
        }.setCancelColor(resources.getColor(R.color.color333))
            .setSubmitColor(resources.getColor(R.color.colorPrimary))
            .setTitleSize(14)
            .setTitleText("贷款年限")
            .build<String>()
        pvOptions.setPicker(repaymentPeriodStringList)
        view!!.findViewById<TextView>(R.id.repaymentPeriodText).setOnClickListener { pvOptions.show() }
    }

    @SuppressLint("SetTextI18n")
    private fun getLoanDetails() {

        // The subscription runs on the IO scheduler and delivers on the main thread, since the
        // callback writes to views.
        compositeDisposable.add(
            Api.api().getLoanCalculator()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // Each section is cleared and refilled only when the response contains entries
                    // for it; an empty section leaves the previous lists and defaults untouched.
                    if (it != null) {
                        if (it.data.repaymentTerms.isNotEmpty()) {
                            repaymentPeriodList.clear()
                            repaymentPeriodStringList.clear()
                            it.data.repaymentTerms.filter {
                                it.type==type
                            }.forEach {
                                repaymentPeriodList.add(it)
                            }
                            // If several records are marked default, each assignment overwrites
                            // the last, so the final one in response order wins; a null isDefault
                            // throws.
                            it.data.repaymentTerms.filter {
                                it.type==type&&it.isDefault!!
                            }.forEach {
                                view!!.findViewById<TextView>(R.id.repaymentPeriodText).text = "${it.repaymentTerm}年"
                                repaymentPeriod = it.repaymentTerm!!
                            }
                            it.data.repaymentTerms.filter {
                                it.type==type
                            }.forEach {
                                repaymentPeriodStringList.add("${it.repaymentTerm}年")
                            }
                        }
                        if (it.data.moneyRates.isNotEmpty()) {
                            lendingRatesList.clear()
                            lendingRatesStringList.clear()
                            // Rates are matched on category against the page type and must also
                            // have their own type equal to 0, while terms and proportions match on
                            // type alone.
                            it.data.moneyRates.filter {
                                it.type==0&&it.category==type
                            }.forEach {
                                lendingRatesList.add(it)
                            }
                            it.data.moneyRates.filter {
                                it.category==type&&it.isDefault!!
                            }.forEach {
                                // The type check keeps the default rate within the same set the
                                // picker offers, so the shown default can always be picked again.
                                if (it.type == 0) {
                                    view!!.findViewById<TextView>(R.id.lendingRatesText).text = "${it.moneyRate!!}%"
                                    lendingRates = it.moneyRate!!
                                }
                            }
                            it.data.moneyRates.filter {
                                it.category==type&&it.type==0
                            }.forEach {
                                lendingRatesStringList.add("${it.moneyRate!!}%")
                            }
                        }
                        if (it.data.proportions.isNotEmpty()) {
                            downPaymentRatioList.clear()
                            downPaymentRatioStringList.clear()
                            it.data.proportions.filter {
                                it.type==type
                            }.forEach {
                                downPaymentRatioList.add(it)
                            }

                            // The default ratio sets both the label and downPaymentRatio, but the
                            // loan amount is not recomputed here, so a price typed before the
                            // response arrives keeps the earlier ratio until the field or picker
                            // changes.
                            it.data.proportions.filter {
                                it.type==type&&it.isDefault!!
                            }.forEach {
                                view!!.findViewById<TextView>(R.id.downPaymentRatioText).text = "${it.proportion}%"
                                downPaymentRatio = it.proportion!!.toDouble() / 100
                            }
                            it.data.proportions.filter {
                                it.type==type
                            }.forEach {
                                downPaymentRatioStringList.add("${it.proportion}%")
                            }
                        }
                    }
                }, Consumer {
                    // Any error from the request only shows a toast; the lists stay as they were,
                    // empty on first load, and the pickers then offer no rows.
                    requireActivity().toast("获取贷款计算详情失败")
                })
        )

    }


    override fun onDestroyView() {
        // This disposes the pending request so that its callback does not touch the view after the
        // view is destroyed; the view's return asks again.
        compositeDisposable.clear()
        // Clearing comes before the superclass call so the subscription is gone before the view is
        // torn down; clear rather than dispose lets the same container accept the request made
        // when the view is created again.
        super.onDestroyView()
    }
}
