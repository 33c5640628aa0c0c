// TEMPORARY, loans branch only: drop this file when the publishing branch's
// ui/release/house/rent/CommunitySelectActivity.kt joins the build (revert the commit that added it).
// It only lets HouseLoanFragment's call to it compile here.
package com.valtabex.android.drqian.ui.release.house.rent

import com.valtabex.android.drqian.base.RxBaseActivity

class CommunitySelectActivity : RxBaseActivity()
