/*
 * Works out repayments for a home loan split between a commercial part and a provident-fund part.
 * When the view is created, it requests term, rate and down-payment options from Api, fills the
 * picker lists and applies the items flagged as default. Text watchers turn the entered total
 * price and the chosen down-payment ratio into the loan amount, and keep the two parts summing to
 * it. The calculate button passes both parts, with their rates and the term, to one of two
 * repayment utilities and shows the totals. The loan amount must be positive before the split
 * fields react.
 */
package com.valtabex.android.drqian.ui.homepage.calculator

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.CardView
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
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
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.toast

/**
 * Each money field holds ten thousand times the number typed. Every handler looks up views through
 * requireView, so it needs the fragment's view to exist.
 */
class PortfolioLoanFragment : RxBaseLazyFragment() {
    /**
     * 商贷金额
     */
    private  var totalCommercialLoansVal = 0.0
    /**
     * 公积金金额
     */
    private var totalProvidentFundVal = 0.0
    /**
     * 总价
     */
    private var totalPrice = 0.0
    /**
     * 贷款总额
     */
    private var loanAmountVal = 0.0
    /**
     * 还款方式
     */
    private var repaymentVal = 0
    /**
     * 首付比例
     */
    private var downPaymentRatio = 0.0
    /**
     * 贷款利率
     */
    private var lendingRates = 0.0
    /**
     * 公积金利率
     */
    private var providentFundRates = 0.0
    /**
     *  还款期限
     */
    private var repaymentPeriod = 0
    /**
     * Holds the loan-detail request subscription.
     */
    private val compositeDisposable = CompositeDisposable()
    override fun setContentView(): Int {
        return R.layout.fragment_portfolio_loan_layout
    }

    /**
     * The request starts before the pickers and watchers are wired, and its result arrives later,
     * so until then every value stays at zero and the option lists stay empty.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        getLoanDetails()
        initRepayment()
        initDownPaymentRatio()
        initLendingRates()
        initProvidentFundRates()
        initRepaymentPeriod()
        requireView().findViewById<EditText>(R.id.totalAmount).addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Worked example: typing 100 gives a totalPrice of 1,000,000, and with a ratio of
                // 0.3 the loan is 1,000,000 - 300,000 = 700,000, shown as 70. Non-numeric text
                // counts as 0.
                if (s!!.isNotBlank()){

                    totalPrice = Arith.mul(s.toString().toDoubleOrNull() ?: 0.0,10000.0)
                    loanAmountVal = Arith.sub(totalPrice, Arith.mul(totalPrice, downPaymentRatio))
                    requireView().findViewById<TextView>(R.id.loanAmount).text = Arith.div(loanAmountVal,10000.0,2).toString()
                }else{
                    totalPrice=0.0
                    loanAmountVal = 0.0
                    requireView().findViewById<TextView>(R.id.loanAmount).text = loanAmountVal.toString()
                }
            }

        })
        requireView().findViewById<EditText>(R.id.totalCommercialLoans).addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The split fields are ignored until a total price has produced a positive loan
                // amount, and blank text leaves the stored parts as they were.
                if (loanAmountVal>0){
                    if (s!!.isNotBlank()){
                        // Writing into the other field fires that field's watcher too. For
                        // example, with a loan of 700,000, typing 50 here sets the fund part to
                        // 200,000 and writes "20" there. That watcher then reads 20, which equals
                        // its stored value over 10,000, so it stops instead of writing back.
                        if ((s.toString().toDoubleOrNull() ?: 0.0) != Arith.div(totalCommercialLoansVal,10000.0,2)){
                            totalCommercialLoansVal= Arith.mul(s.toString().toDoubleOrNull() ?: 0.0,10000.0)
                            // On an over-limit entry, the field is reset to the loan less the fund
                            // part. The reset text fires this watcher again, which stores the
                            // reset value as the commercial part.
                            if (totalCommercialLoansVal>loanAmountVal){
                                activity!!.toast("商贷金额不能大于贷款总额")
                                requireView().findViewById<EditText>(R.id.totalCommercialLoans).setText(subZeroAndDot(Arith.div(loanAmountVal - totalProvidentFundVal,10000.0,2)))
                            }else{
                                // The fund part takes whatever the commercial part leaves, so the
                                // two parts sum to loanAmountVal.
                                totalProvidentFundVal = loanAmountVal - totalCommercialLoansVal
                                requireView().findViewById<EditText>(R.id.totalProvidentFund).setText(subZeroAndDot(Arith.div(totalProvidentFundVal,10000.0,2)))
                            }
                        }
                    }
                }
            }

        })
        requireView().findViewById<EditText>(R.id.totalProvidentFund).addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (loanAmountVal>0){
                    if (s!!.isNotBlank()){
                        // Mirrors the commercial watcher: the comparison stops the echo of its own
                        // write-back, and an over-limit entry resets the field to the loan less
                        // the commercial part.
                        if ((s.toString().toDoubleOrNull() ?: 0.0)!= Arith.div(totalProvidentFundVal,10000.0,2)){
                            totalProvidentFundVal = Arith.mul(s.toString().toDoubleOrNull() ?: 0.0,10000.0)
                            if (totalProvidentFundVal>loanAmountVal){
                                activity!!.toast("公积金总额不能大于贷款总额")
                                requireView().findViewById<EditText>(R.id.totalProvidentFund).setText(subZeroAndDot(Arith.div(loanAmountVal -totalCommercialLoansVal,10000.0,2)))
                            }else{
                                totalCommercialLoansVal = loanAmountVal- totalProvidentFundVal
                                requireView().findViewById<EditText>(R.id.totalCommercialLoans).setText(subZeroAndDot(Arith.div(totalCommercialLoansVal,10000.0,2)))
                            }
                        }
                    }

                }
            }

        })
        requireView().findViewById<CardView>(R.id.startCalculating).setOnClickListener {
            // Needs a positive total price. A repaymentVal other than 0 or 1 does nothing.
            if (totalPrice >0){
                when (repaymentVal){
                    0->{
                        averageCapitalPlusInterestCalculation();
                    }
                    1->{
                        averageCapitalCalculation()
                    }
                }

            }else{
                activity!!.toast("金额非法")
            }
        }
    }
    private fun averageCapitalPlusInterestCalculation(){
        // The rate is picked in percent and passed as a fraction, and the term is converted from
        // years to months. For example, 4.9 over 30 years becomes 0.049 over 360 months. The
        // commercial part runs at the commercial rate, the provident-fund part at the fund's rate.
        val perMonthPrincipalInterest = Arith.sclae2(AverageCapitalPlusInterestUtils.getPerMonthPrincipalInterest(totalCommercialLoansVal,lendingRates/100,repaymentPeriod*12) + AverageCapitalPlusInterestUtils.getPerMonthPrincipalInterest(totalProvidentFundVal,providentFundRates/100,repaymentPeriod*12))
        val interestCount = Arith.sclae2(AverageCapitalPlusInterestUtils.getInterestCount(totalCommercialLoansVal,lendingRates/100,repaymentPeriod*12) + AverageCapitalPlusInterestUtils.getInterestCount(totalProvidentFundVal,providentFundRates/100,repaymentPeriod*12))
        val principalInterestCount = Arith.sclae2(AverageCapitalPlusInterestUtils.getPrincipalInterestCount(totalCommercialLoansVal,lendingRates/100,repaymentPeriod*12) + AverageCapitalPlusInterestUtils.getPrincipalInterestCount(totalProvidentFundVal,providentFundRates/100,repaymentPeriod*12))
        requireView().findViewById<TextView>(R.id.totalPrincipalInterest).text =principalInterestCount.toString()
        requireView().findViewById<TextView>(R.id.totalInterest).text =interestCount.toString()
        requireView().findViewById<TextView>(R.id.monthlyRepayment).text = perMonthPrincipalInterest.toString()
    }
    private fun averageCapitalCalculation(){
        // Each month adds the commercial part's payment and the provident-fund part's payment.
        val commercialPerMonth = AverageCapitalUtils.getPerMonthPrincipalInterest(totalCommercialLoansVal,lendingRates/100,repaymentPeriod*12)
        // The sum is keyed by the provident-fund map's keys, and getValue throws if the commercial
        // map lacks one of them. Both maps are built with the same month count.
        val perMonthPrincipalInterest = AverageCapitalUtils.getPerMonthPrincipalInterest(totalProvidentFundVal,providentFundRates/100,repaymentPeriod*12).mapValues { Arith.sclae2(it.value + commercialPerMonth.getValue(it.key)).toDouble() }
        val interestCount = Arith.sclae2(AverageCapitalUtils.getInterestCount(totalCommercialLoansVal,lendingRates/100,repaymentPeriod*12) + AverageCapitalUtils.getInterestCount(totalProvidentFundVal,providentFundRates/100,repaymentPeriod*12))
        // The total repaid adds up the monthly values after each has already been rounded by
        // sclae2.
        var principalInterestCount = 0.0
        for (entry in perMonthPrincipalInterest) {
            principalInterestCount += entry.value
        }
        requireView().findViewById<TextView>(R.id.totalPrincipalInterest).text = Arith.sclae2(principalInterestCount)
        requireView().findViewById<TextView>(R.id.totalInterest).text =interestCount.toString()
        // Only the entry keyed 1 is shown as the monthly repayment.
        requireView().findViewById<TextView>(R.id.monthlyRepayment).text = perMonthPrincipalInterest[1].toString()
    }
    private fun initRepayment(){
        // options1 is the position picked in Constant.repayment, and it is stored directly as
        // repaymentVal.
        val pvOptions = OptionsPickerBuilder(activity, OnOptionsSelectListener { options1, option2, options3, v ->
            requireView().findViewById<TextView>(R.id.repayment).text = Constant.repayment[options1]
            repaymentVal = options1
        }).setCancelColor(resources.getColor(R.color.color333)).setSubmitColor(resources.getColor(R.color.colorPrimary))
                .setTitleSize(14)
                .setTitleText("还款方式")
                .build<String>()
        pvOptions.setPicker(Constant.repayment)
        requireView().findViewById<TextView>(R.id.repayment).setOnClickListener {
            pvOptions.show()
        }
    }
    @SuppressLint("SetTextI18n")
    private fun initDownPaymentRatio(){
        val pvOptions = OptionsPickerBuilder(activity, OnOptionsSelectListener { options1, option2, options3, v ->
            requireView().findViewById<TextView>(R.id.downPaymentRatioText).text = downPaymentRatioList[options1].proportion.toString()+"%"
            // Worked example: a proportion of 20 is shown as "20%" and stored as 0.2.
            downPaymentRatio = downPaymentRatioList[options1].proportion.toDouble()/100
            // The loan amount is recomputed here as in the total-price watcher, so changing the
            // ratio after entering a price updates it. The split fields are not touched.
            if (requireView().findViewById<EditText>(R.id.totalAmount).text.toString().isNotBlank()){
                totalPrice = Arith.mul(requireView().findViewById<EditText>(R.id.totalAmount).text.toString().toDoubleOrNull() ?: 0.0, 10000.0)
                loanAmountVal = Arith.sub(totalPrice, Arith.mul(totalPrice, downPaymentRatio))
                requireView().findViewById<TextView>(R.id.loanAmount).text = Arith.div(loanAmountVal,10000.0,2).toString()
            }else{
                totalPrice=0.0
                loanAmountVal = 0.0
                requireView().findViewById<TextView>(R.id.loanAmount).text = loanAmountVal.toString()
            }
        }).setCancelColor(resources.getColor(R.color.color333)).setSubmitColor(resources.getColor(R.color.colorPrimary))
                .setTitleSize(14)
                .setTitleText("首付比例")
                .build<String>()
        pvOptions.setPicker(downPaymentRatioStringList)
        requireView().findViewById<TextView>(R.id.downPaymentRatioText).setOnClickListener {
            pvOptions.show()
        }
    }
    @SuppressLint("SetTextI18n")
    private fun initLendingRates(){
        val pvOptions = OptionsPickerBuilder(activity, OnOptionsSelectListener { options1, option2, options3, v ->
            requireView().findViewById<TextView>(R.id.lendingRatesText).text = lendingRatesList[options1].moneyRate.toString()+"%"
            // The picked index reads lendingRatesList, which lines up with lendingRatesStringList
            // because both are filled in the same order.
            lendingRates = lendingRatesList[options1].moneyRate

        }).setCancelColor(resources.getColor(R.color.color333)).setSubmitColor(resources.getColor(R.color.colorPrimary))
                .setTitleSize(14)
                .setTitleText("贷款利率")
                .build<String>()
        pvOptions.setPicker(lendingRatesStringList)
        requireView().findViewById<TextView>(R.id.lendingRatesText).setOnClickListener {
            pvOptions.show()
        }
    }
    @SuppressLint("SetTextI18n")
    private fun initProvidentFundRates(){
        val pvOptions = OptionsPickerBuilder(activity, OnOptionsSelectListener { options1, option2, options3, v ->
            requireView().findViewById<TextView>(R.id.providentFundRate).text = providentFundList[options1].moneyRate.toString()+"%"
            // The picked index reads providentFundList, which is paired by position with
            // providentFundStringList.
            providentFundRates = providentFundList[options1].moneyRate

        }).setCancelColor(resources.getColor(R.color.color333)).setSubmitColor(resources.getColor(R.color.colorPrimary))
                .setTitleSize(14)
                .setTitleText("公积金利率")
                .build<String>()
        pvOptions.setPicker(providentFundStringList)
        requireView().findViewById<TextView>(R.id.providentFundRate).setOnClickListener {
            pvOptions.show()
        }
    }
    @SuppressLint("SetTextI18n")
    private  fun initRepaymentPeriod(){
        val pvOptions = OptionsPickerBuilder(activity, OnOptionsSelectListener { options1, option2, options3, v ->
            requireView().findViewById<TextView>(R.id.repaymentPeriodText).text = repaymentPeriodList[options1].repaymentTerm.toString()+"年"
            // Stores the term in years, and the label adds the year suffix.
            repaymentPeriod = repaymentPeriodList[options1].repaymentTerm
        }).setCancelColor(resources.getColor(R.color.color333)).setSubmitColor(resources.getColor(R.color.colorPrimary))
                .setTitleSize(14)
                .setTitleText("还款年限")
                .build<String>()
        pvOptions.setPicker(repaymentPeriodStringList)
        requireView().findViewById<TextView>(R.id.repaymentPeriodText).setOnClickListener {
            pvOptions.show()
        }
    }

    /**
     * Each value list is paired by position with its label list. These list objects are cleared
     * and refilled, never reassigned, after being handed to setPicker.
     */
    private val repaymentPeriodList : MutableList<RepaymentTermVo> = mutableListOf()
    private val repaymentPeriodStringList :MutableList<String> = mutableListOf()
    private val downPaymentRatioList: MutableList<ProportionVo> = mutableListOf()
    private val downPaymentRatioStringList :MutableList<String> = mutableListOf()
    private val lendingRatesList:MutableList<MoneyRateVo> = mutableListOf()
    private val lendingRatesStringList :MutableList<String> = mutableListOf()
    private val providentFundList: MutableList<MoneyRateVo> = mutableListOf()
    private val providentFundStringList :MutableList<String> = mutableListOf()
    /**
     * 获取贷款计算详情
     */
    @SuppressLint("SetTextI18n")
    private fun getLoanDetails(){
        // Results arrive on the main thread because they touch views. A failed request says so and
        // leaves every value at zero.
        compositeDisposable.add( Api.api().getLoanCalculator().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer { t ->
            t?.let {
                //还款期限
                if (t.data.repaymentTerms.isNotEmpty()){
                    // A group is replaced only when the response has items for it, so an empty
                    // group keeps the earlier lists and value.
                    repaymentPeriodList.clear()
                    repaymentPeriodStringList.clear()
                    repaymentPeriodList.addAll(t.data.repaymentTerms)
                    t.data.repaymentTerms.forEach {
                        // The flagged item sets the starting term and label. If several items are
                        // flagged, the last one wins.
                        if (it.isDefault){
                            requireView().findViewById<TextView>(R.id.repaymentPeriodText).text = it.repaymentTerm.toString()+"年"
                            repaymentPeriod = it.repaymentTerm
                        }
                        repaymentPeriodStringList.add(it.repaymentTerm.toString()+"年")
                    }
                }
                //利率
                if (t.data.moneyRates.isNotEmpty()){
                    lendingRatesList.clear()
                    providentFundList.clear()
                    lendingRatesStringList.clear()
                    providentFundStringList.clear()
                    // Type 0 items are commercial rates and type 1 items are provident-fund rates.
                    // The loop below adds labels in the same order as these filters, which keeps
                    // indices aligned.
                    t.data.moneyRates.filter {
                        it.type == 0
                    }.forEach {
                        lendingRatesList.add(it)
                    }
                    t.data.moneyRates.filter {
                        it.type == 1
                    }.forEach {
                        providentFundList.add(it)
                    }
                    t.data.moneyRates.forEach {
                        if (it.isDefault&&it.type == 0){
                            requireView().findViewById<TextView>(R.id.lendingRatesText).text = it.moneyRate.toString()+"%"
                            lendingRates = it.moneyRate
                        }
                        if (it.type == 0){
                            lendingRatesStringList.add(it.moneyRate.toString()+"%")
                        }
                        if (it.isDefault&&it.type == 1){
                            requireView().findViewById<TextView>(R.id.providentFundRate).text = it.moneyRate.toString()+"%"
                            providentFundRates = it.moneyRate
                        }
                        if (it.type == 1){
                            providentFundStringList.add(it.moneyRate.toString()+"%")
                        }

                    }
                }
                // Down-payment proportions follow the same clear, refill and default pattern as
                // the terms.
                if (t.data.proportions.isNotEmpty()){
                    downPaymentRatioList.clear()
                    downPaymentRatioStringList.clear()
                    downPaymentRatioList.addAll(t.data.proportions)
                    t.data.proportions.forEach {
                        if (it.isDefault){
                            requireView().findViewById<TextView>(R.id.downPaymentRatioText).text = it.proportion.toString()+"%"
                            // The proportion is stored as a fraction, like a picker choice; for
                            // example, 30 becomes 0.3.
                            downPaymentRatio = it.proportion.toDouble()/100
                        }
                        downPaymentRatioStringList.add(it.proportion.toString()+"%")
                    }
                }
            }
        },Consumer { activity!!.toast("获取贷款计算详情失败") }))
    }
    override fun onDestroyView() {
        // Clearing disposes the pending loan-detail request, so its callback cannot touch views
        // after the view is gone; the view's return asks again.
        compositeDisposable.clear()
        super.onDestroyView()
    }
}
