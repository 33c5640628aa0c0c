package com.valtabex.android.drqian.utils

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Exact decimal arithmetic for money, through BigDecimal of each double's decimal text.
 */
object Arith {

    fun sub(v1: Double, v2: Double): Double =
        BigDecimal(v1.toString()).subtract(BigDecimal(v2.toString())).toDouble()

    fun mul(v1: Double, v2: Double): Double =
        BigDecimal(v1.toString()).multiply(BigDecimal(v2.toString())).toDouble()

    /** v1 / v2 rounded half up to [scale] decimals. */
    fun div(v1: Double, v2: Double, scale: Int): Double =
        BigDecimal(v1.toString()).divide(BigDecimal(v2.toString()), scale, RoundingMode.HALF_UP).toDouble()

    /** [v] with two decimals, rounded half up, e.g. 2.675 gives "2.68" and 3.0 gives "3.00". */
    fun sclae2(v: Double): String =
        BigDecimal(v.toString()).setScale(2, RoundingMode.HALF_UP).toPlainString()
}
