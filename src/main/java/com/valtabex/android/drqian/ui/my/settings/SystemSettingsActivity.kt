package com.valtabex.android.drqian.ui.my.settings

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.valtabex.android.drqian.Constant
import com.valtabex.android.drqian.R
import com.valtabex.android.drqian.base.BaseActionBarActivity
import com.valtabex.android.drqian.event.EventState
import com.valtabex.android.drqian.localCache
import com.valtabex.android.drqian.ui.MainActivity
import com.valtabex.android.drqian.ui.my.feedback.FeedbackActivity
import kotlinx.android.synthetic.main.activity_system_settings.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

/**
 * 系统设置: the way to the feedback screen, and log-out for a logged-in user.
 */
class SystemSettingsActivity : BaseActionBarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_system_settings)
        setActionBarTitle("系统设置")
        setWxSwipeBack()
        feedback.setOnClickListener { startActivity<FeedbackActivity>() }
        // A guest has nothing to log out of.
        logout.visibility = if (Constant.TOKEN.isBlank()) View.GONE else View.VISIBLE
        logout.setOnClickListener { logout() }
    }

    /**
     * Forgets the user, and the stored password and auto-login flag so the next start stays a
     * guest (the phone is kept for the login screen), then opens a fresh MainActivity as a guest.
     */
    private fun logout() {
        Constant.TOKEN = ""
        Constant.USER = null
        Constant.login = false
        localCache("password", "")
        localCache("is_auto_login", false)
        EventBus.getDefault().post(EventState.USER_LOGOUT)
        startActivity(
            Intent(this, MainActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
        finish()
    }
}
