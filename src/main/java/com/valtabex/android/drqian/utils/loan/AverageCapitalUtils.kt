package com.valtabex.android.drqian.utils.loan

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 等额本金: the same principal every month, plus the interest on what is still owed. Rates are
 * yearly fractions (4.9% is 0.049).
 */
object AverageCapitalUtils {

    /** Each month's payment by month number, 1 to [totalMonth]. */
    fun getPerMonthPrincipalInterest(invest: Double, yearRate: Double, totalMonth: Int): Map<Int, Double> {
        val monthRate = yearRate / 12
        val principal = invest / totalMonth
        val map = LinkedHashMap<Int, Double>()
        for (month in 1..totalMonth) {
            map[month] = round(principal + (invest - principal * (month - 1)) * monthRate)
        }
        return map
    }

    /** The interest over the whole term: r·P·(n+1)/2. */
    fun getInterestCount(invest: Double, yearRate: Double, totalMonth: Int): Double =
        round(invest * yearRate / 12 * (totalMonth + 1) / 2)

    private fun round(v: Double): Double = BigDecimal(v).setScale(2, RoundingMode.HALF_UP).toDouble()
}
