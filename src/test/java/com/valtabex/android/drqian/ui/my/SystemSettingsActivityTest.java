/*
 * Tests the settings screen. For a logged-in user, feedback opens FeedbackActivity. Log-out clears
 * the token, user and login flag, drops the stored password and auto-login but keeps the phone,
 * posts USER_LOGOUT, and starts MainActivity with its task cleared. A guest gets no log-out
 * button.
 */
package com.valtabex.android.drqian.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import com.valtabex.android.drqian.Constant;
import com.valtabex.android.drqian.ExtendsKt;
import com.valtabex.android.drqian.R;
import com.valtabex.android.drqian.event.EventState;
import com.valtabex.android.drqian.ui.my.feedback.FeedbackActivity;
import com.valtabex.android.drqian.ui.my.settings.SystemSettingsActivity;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;

public class SystemSettingsActivityTest extends MyAreaTestCase {

    public static class Events {
        final List<EventState> got = new ArrayList<>();

        @Subscribe
        public void on(EventState state) {
            got.add(state);
        }
    }

    /** M5: the settings open the feedback; log-out forgets the user and starts a guest main screen. */
    @Test
    public void opensFeedbackAndLogsOut() {
        login();
        // Seeds the cache as a remembered login would, so the test can tell which keys log-out
        // clears and which it keeps.
        ExtendsKt.localCache("phone", PHONE);
        ExtendsKt.localCache("password", PASSWORD);
        ExtendsKt.localCache("is_auto_login", true);
        Events events = new Events();
        // Registered before the screen is built, so the log-out post is caught; it is not
        // unregistered afterward.
        EventBus.getDefault().register(events);
        SystemSettingsActivity screen = Robolectric.buildActivity(SystemSettingsActivity.class).setup().get();

        screen.findViewById(R.id.feedback).performClick();
        assertEquals(FeedbackActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        screen.findViewById(R.id.logout).performClick();
        assertEquals("", Constant.INSTANCE.getTOKEN());
        assertNull(Constant.INSTANCE.getUSER());
        assertFalse(Constant.INSTANCE.getLogin());
        // The password's default "" equals the expected value, so a cleared key and a removed key
        // both pass. For is_auto_login, the default true is the opposite of the expected false, so
        // this passes only if false was actually written.
        assertEquals("", ExtendsKt.getLocalCache("password", ""));
        assertEquals(false, ExtendsKt.getLocalCache("is_auto_login", true));
        // The default "" differs from PHONE, so only a kept, stored phone passes.
        assertEquals(PHONE, ExtendsKt.getLocalCache("phone", ""));
        assertTrue(events.got.contains(EventState.USER_LOGOUT));
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.valtabex.android.drqian.ui.MainActivity", main.getComponent().getClassName());
        // Tested as a single bit, since other flags may be set on the intent as well.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void guestHasNoLogOut() {
        // No login(), so the screen is built for a guest.
        SystemSettingsActivity screen = Robolectric.buildActivity(SystemSettingsActivity.class).setup().get();
        assertEquals(View.GONE, screen.findViewById(R.id.logout).getVisibility());
    }
}
