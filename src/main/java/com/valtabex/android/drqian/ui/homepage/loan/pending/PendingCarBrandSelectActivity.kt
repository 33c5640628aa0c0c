// TEMPORARY, loans branch only: drop this file when the publishing branch's
// ui/release/car/CarBrandSelectActivity.kt joins the build (revert the commit that added it).
// It only lets CarLoanFragment's call `startActivityForResult<CarBrandSelectActivity>(201)` compile here.
package com.valtabex.android.drqian.ui.release.car

import com.valtabex.android.drqian.base.RxBaseActivity

class CarBrandSelectActivity : RxBaseActivity()
