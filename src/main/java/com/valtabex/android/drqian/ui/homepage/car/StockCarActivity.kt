package com.valtabex.android.drqian.ui.homepage.car

import android.os.Bundle

import com.valtabex.android.drqian.R
import com.valtabex.android.drqian.base.BaseActionBarActivity
import com.valtabex.android.drqian.event.EventState

import org.greenrobot.eventbus.EventBus

class StockCarActivity : BaseActionBarActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stock_car)
        setActionBarTitle("特价新车出售")
        showActionBar(false)
        // STOCK_CAR sets this screen apart from SecondHandCarActivity, which passes USED_CAR.
        // On recreation the fragment manager restores the page itself, so it is added only once.
        if (savedInstanceState == null) {
            val carFilterFragment = CarFilterFragment.newInstance(CarFilterFragment.STOCK_CAR)
            supportFragmentManager.beginTransaction()
                    .add(R.id.container_layout,carFilterFragment)
                    .commitAllowingStateLoss()
        }
        setWxSwipeBack()
    }

    /**
     * super is not called; closing the screen is left to whoever handles ACTIVITY_BACK.
     */
    override fun onBackPressed() {
        EventBus.getDefault().post(EventState.ACTIVITY_BACK)
    }
}
