/*
 * Holds one page of T items with its page number, size, totals and first/last flags.
 */
package com.valtabex.android.drqian.base

data class PageQuery<T>(var list: List<T>, var paras: Any, var orderBys: Any, var pageNumber: Int, var pageSize: Int, var totalPage: Int, var totalRow: Int, var firstPage: Boolean, var lastPage: Boolean)
