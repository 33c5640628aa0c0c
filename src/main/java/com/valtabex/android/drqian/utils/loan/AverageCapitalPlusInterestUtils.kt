/*
 * Computes the figures for an equal-payment loan. Each public method takes the unrounded payment
 * from monthly and rounds only its own result to two places, so the totals come from the exact
 * payment rather than from the rounded one.
 */
package com.valtabex.android.drqian.utils.loan

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 等额本息: the same payment every month. Rates are yearly fractions (4.9% is 0.049).
 */
object AverageCapitalPlusInterestUtils {

    /** The monthly payment: P·r·(1+r)^n / ((1+r)^n − 1), r the monthly rate. */
    fun getPerMonthPrincipalInterest(invest: Double, yearRate: Double, totalMonth: Int): Double =
        round(monthly(invest, yearRate, totalMonth))

    fun getInterestCount(invest: Double, yearRate: Double, totalMonth: Int): Double =
        round(monthly(invest, yearRate, totalMonth) * totalMonth - invest)

    fun getPrincipalInterestCount(invest: Double, yearRate: Double, totalMonth: Int): Double =
        round(monthly(invest, yearRate, totalMonth) * totalMonth)

    private fun monthly(invest: Double, yearRate: Double, totalMonth: Int): Double {
        val monthRate = yearRate / 12
        // A zero rate would make factor − 1 zero, so the payment is then plain principal over
        // months: 12000 over 12 months gives 1000.
        if (monthRate == 0.0) return invest / totalMonth
        val factor = Math.pow(1 + monthRate, totalMonth.toDouble())
        return invest * monthRate * factor / (factor - 1)
    }

    private fun round(v: Double): Double = BigDecimal(v).setScale(2, RoundingMode.HALF_UP).toDouble()
}
