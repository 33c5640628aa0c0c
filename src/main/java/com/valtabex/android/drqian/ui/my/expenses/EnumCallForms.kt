package com.valtabex.android.drqian.ui.my.expenses

import com.valtabex.android.drqian.base.Enum

/*
 * The getter call forms SellerExpensesRecordFragment uses on base.Enum, a Kotlin data class whose
 * name and value are properties.
 */

fun Enum.getName(): String = name

fun Enum.getValue(): Int = value
