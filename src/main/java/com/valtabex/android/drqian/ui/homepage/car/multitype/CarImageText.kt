/*
 * Pairs a nullable text value with a mutable ArrayList of strings.
 */
package com.valtabex.android.drqian.ui.homepage.car.multitype

import java.util.ArrayList

data class CarImageText(var imageText: String?, var dataList: ArrayList<String>)
