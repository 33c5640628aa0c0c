// Interim stand-in, not a library: the car details screens start this screen, which the publishing
// area brings into the build. It lets the cardetails branch compile and its tests check the started
// intent. Delete this file when the real class is in the build (the two would clash).
package com.valtabex.android.drqian.ui.release.car

import com.valtabex.android.drqian.base.RxBaseActivity

class SaleUsedCarActivity : RxBaseActivity()
