/*
 * Checks how the app turns payment answers into EventBus events. Each test registers a Listener on
 * the default bus, which AppTestCase recreates before every test. It then drives
 * WXPayEntryActivity with a built intent or calls aliPay, and compares the recorded states in
 * order.
 */
package com.valtabex.android.drqian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.valtabex.android.drqian.event.EventState;
import com.valtabex.android.drqian.start.Screens;
import com.valtabex.android.drqian.wxapi.WXPayEntryActivity;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The pay services' answers: WeChat's pay result activity and Alipay's result. */
public class PayResultTest extends AppTestCase {

    public static class Listener {
        final List<EventState> states = new ArrayList<>();

        @Subscribe
        public void on(EventState state) {
            states.add(state);
        }
    }

    /** The intent the WeChat app sends back to the app after a payment. */
    static Intent fromWechat(int errCode) {
        // The PayResp is written into the extras with its own toBundle, and the command type marks
        // the intent as a pay result.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=" + Constant.WECHAT_APP_ID;
        return new Intent().putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 0x27000D00)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", a.a(content, 0x27000D00, "com.tencent.mm"))
                .putExtra("_wxapi_command_type", ConstantsAPI.COMMAND_PAY_BY_WX);
    }

    private Listener listen() {
        Listener listener = new Listener();
        EventBus.getDefault().register(listener);
        return listener;
    }

    @Test
    public void wechatPaidTellsTheScreensAndCloses() {
        Listener listener = listen();
        Activity activity = Robolectric.buildActivity(WXPayEntryActivity.class, fromWechat(BaseResp.ErrCode.ERR_OK)).setup().get();
        // The success event is posted and the activity finishes during setup, so no looper waiting
        // is needed.
        assertEquals(List.of(EventState.WECHAT_PAY_SUCCESS), listener.states);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wechatCancelledOrFailedIsAnErrorWithItsMessage() {
        Listener listener = listen();
        // -2 is the cancel code and -1 a general failure whose code shows in its toast; both post
        // the same error state, once per activity.
        Robolectric.buildActivity(WXPayEntryActivity.class, fromWechat(-2)).setup();
        assertEquals("支付取消", ShadowToast.getTextOfLatestToast());
        Robolectric.buildActivity(WXPayEntryActivity.class, fromWechat(-1)).setup();
        assertEquals("支付失败 -1", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(EventState.WECHAT_PAY_ERROR, EventState.WECHAT_PAY_ERROR), listener.states);
    }

    @Test
    public void alipayAnswerIsPosted() {
        Listener listener = listen();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // aliPay answers asynchronously, so the test runs the main looper until the listener has a
        // state; this order string gives an error result.
        ExtendsKt.aliPay(activity, "app_id=2021000000000000&biz_content=%7B%22out_trade_no%22%3A%221%22%7D");
        Screens.waitUntil("the Alipay answer", () -> !listener.states.isEmpty());
        assertEquals(List.of(EventState.ALI_PAY_ERROR), listener.states);
    }
}
