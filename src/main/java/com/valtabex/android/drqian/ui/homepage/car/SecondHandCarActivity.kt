package com.valtabex.android.drqian.ui.homepage.car

import android.os.Bundle

import com.valtabex.android.drqian.R
import com.valtabex.android.drqian.base.RxBaseActivity
import com.valtabex.android.drqian.event.EventState

import org.greenrobot.eventbus.EventBus

class SecondHandCarActivity : RxBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_second_hand_car)
        // USED_CAR sets this screen apart from StockCarActivity, which passes STOCK_CAR.
        // On recreation the fragment manager restores the page itself, so it is added only once.
        if (savedInstanceState == null) {
            val carFilterFragment = CarFilterFragment.newInstance(CarFilterFragment.USED_CAR)
            supportFragmentManager.beginTransaction()
                    .add(R.id.container_layout,carFilterFragment)
                    .commitAllowingStateLoss()
        }
        setWxSwipeBack()
    }

    /**
     * super is not called, so Back does not close this screen. It only posts ACTIVITY_BACK and
     * leaves closing to whoever handles that event.
     */
    override fun onBackPressed() {
        EventBus.getDefault().post(EventState.ACTIVITY_BACK)
    }
    companion object {

    }
}
