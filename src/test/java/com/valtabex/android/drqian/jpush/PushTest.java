/*
 * Checks that a JPush custom message of type setTop_reloadHome makes the open home page fetch its
 * banners again, while other types and non-JSON text cause no fetch. push delivers each message as
 * the broadcast JPush's client sends to this package, then idles. The test clears StandInServer's
 * request log after the first load, so only reload requests are counted.
 */
package com.valtabex.android.drqian.jpush;

import static com.valtabex.android.drqian.start.Screens.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import com.valtabex.android.drqian.AppTestCase;
import com.valtabex.android.drqian.start.Screens;
import com.valtabex.android.drqian.ui.MainActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import server.StandInServer;

/** X1: JPush's custom messages, as its client broadcasts them to the app. */
public class PushTest extends AppTestCase {

    private static void push(String message) {
        // The intent carries the package name as both category and target package, so the
        // broadcast reaches only this app.
        String app = RuntimeEnvironment.getApplication().getPackageName();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
                .addCategory(app).setPackage(app).putExtra("cn.jpush.android.MESSAGE", message));
        // The 10 ms idle lets the receiver act on one message before the next one is sent.
        Screens.idleFor(10);
    }

    @Test
    public void aReloadMessageRefreshesTheHomePageAndOthersAreIgnored() {
        selectCity("哈尔滨");
        Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil("the home page", () -> StandInServer.lastRequest("api/index/images") != null);
        // Clearing here drops the first load, so the count of exactly 1 below can only come from a
        // reload.
        StandInServer.clearRequests();

        push("{\"type\":\"other\"}");
        push("not json");
        push("{\"type\":\"setTop_reloadHome\"}");
        waitUntil("the banners reloaded", () -> StandInServer.lastRequest("api/index/images") != null);
        // The extra 300 ms idle gives any unwanted second reload time to arrive; such a reload
        // would make the count 2.
        Screens.idleFor(300);
        assertEquals(1, StandInServer.requests("api/index/images").size());
        assertEquals("哈尔滨", StandInServer.lastRequest("api/index/images").getAsJsonObject("query").get("cityName").getAsString());
    }
}
