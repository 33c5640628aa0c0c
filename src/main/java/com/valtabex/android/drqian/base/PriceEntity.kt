/*
 * Pairs a text label with a minimum and maximum price.
 */
package com.valtabex.android.drqian.base

data class PriceEntity(var text: String, var minPrice: Long, var maxPrice: Long) {

    /**
     * Prints as only its label, leaving out both price bounds.
     */
    override fun toString(): String {
        return text
    }
}
