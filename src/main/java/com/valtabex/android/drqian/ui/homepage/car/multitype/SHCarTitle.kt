/*
 * Nullable data for the title row; the binder skips null fields.
 */
package com.valtabex.android.drqian.ui.homepage.car.multitype

data class SHCarTitle(var title: String?, var carTax: String?, var carPrice: Double?, var priceHint: String?)
