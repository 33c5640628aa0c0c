// Placeholder, not app code: stands for the real LoanDetailsActivity (another area's file, still excluded from the
// build) so that the publishing screens that start it compile. Delete this file when the real one joins the build.
package com.valtabex.android.drqian.ui.my.release.loan

import com.valtabex.android.drqian.base.RxBaseActivity

class LoanDetailsActivity : RxBaseActivity()
