/*
 * Empty item type that the list pairs with STItemViewBinder.
 */
package com.valtabex.android.drqian.ui.homepage.car.multitype

class SimpleTitle {
}
