// Placeholder, not app code: stands for the real RentHouseDetailsActivity (another area's file, still excluded from the
// build) so that the publishing screens that start it compile. Delete this file when the real one joins the build.
package com.valtabex.android.drqian.ui.homepage.house.rent

import com.valtabex.android.drqian.base.RxBaseActivity

class RentHouseDetailsActivity : RxBaseActivity()
