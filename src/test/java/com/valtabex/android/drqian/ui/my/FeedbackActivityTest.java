/*
 * Checks the feedback screen. A non-empty description is sent with the right toolbar button, the
 * server's thanks are shown as a toast and the screen finishes. A blank description is refused on
 * the device and no request is made.
 */
package com.valtabex.android.drqian.ui.my;

import static com.valtabex.android.drqian.start.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import com.valtabex.android.drqian.R;
import com.valtabex.android.drqian.ui.my.feedback.FeedbackActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import server.StandInServer;

public class FeedbackActivityTest extends MyAreaTestCase {

    /** M4: the feedback is sent with "完成", the server's thanks shown and the screen closed. */
    @Test
    public void sendsFeedback() {
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.description)).setText("希望增加房源筛选");
        // The right toolbar area is the send button; no separate button is used.
        screen.findViewById(R.id.rightLayout).performClick();
        waitUntil("the answer", screen::isFinishing);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        // The first recorded feedBack submission carries the typed text as its content.
        assertEquals("希望增加房源筛选", StandInServer.submissions("feedBack").get(0).get("content").getAsString());
    }

    @Test
    public void emptyFeedbackIsRefused() {
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.description)).setText(" ");
        screen.findViewById(R.id.rightLayout).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        // The refusal happens before any request reaches api/myInfo/feedBack.
        assertTrue(StandInServer.requests("api/myInfo/feedBack").isEmpty());
    }
}
