// Placeholder, not app code: stands for the real StockCarDetailsActivity (another area's file, still excluded from the
// build) so that the publishing screens that start it compile. Delete this file when the real one joins the build.
package com.valtabex.android.drqian.ui.homepage.car

import com.valtabex.android.drqian.base.RxBaseActivity

class StockCarDetailsActivity : RxBaseActivity()
