/*
 * Runs the login screen under Robolectric against the server reached through StandInServer. It
 * covers password login, refusal of a bad phone or password, registering and resetting a password
 * with an SMS code, and a first WeChat login that binds a phone and sets a password. open() keeps
 * the controller so that close() can tear the screen down after each test. askCode reads back the
 * code the server issued for a phone, and assertLoggedIn checks the session and the locally cached
 * credentials after each success.
 */
package com.valtabex.android.drqian.ui.login;

import static com.valtabex.android.drqian.start.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.valtabex.android.drqian.AppTestCase;
import com.valtabex.android.drqian.Constant;
import com.valtabex.android.drqian.ExtendsKt;
import com.valtabex.android.drqian.R;
import com.valtabex.android.drqian.start.Screens;
import com.valtabex.android.drqian.wxapi.WXEntryActivity;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import server.StandInServer;

/** Sign-in (L1–L4): password login, register, forgotten password, WeChat login, on the login screen. */
public class SignInTest extends AppTestCase {

    /**
     * Set by open() and read by close(); it stays null when a test never opens the screen.
     */
    private ActivityController<LoginActivity> controller;

    private LoginActivity open() {
        // setup() takes the activity through create, start and resume, so its views can be found
        // and clicked at once.
        controller = Robolectric.buildActivity(LoginActivity.class).setup();
        return controller.get();
    }

    /** Ends the SMS countdown with the screen. */
    @After
    public void close() {
        // The null check lets close() run after a test that failed before it opened the screen.
        if (controller != null) controller.pause().stop().destroy();
    }

    private static void fill(View screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void click(View screen, int id) {
        screen.findViewById(id).performClick();
    }

    private static String toast() {
        // Only the latest toast is read, so each toast check must follow the action that raises
        // that message and come before any other toast.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Asks for an SMS code on the screen and returns the code the server sent. */
    private static String askCode(LoginActivity a, String phone) {
        View s = a.getWindow().getDecorView();
        fill(s, R.id.phoneEdit, phone);
        click(s, R.id.getCode);
        // The code is taken from the server's record for this phone, not from the screen, and the
        // wait covers the request's round trip.
        waitUntil("the SMS code", () -> StandInServer.lastCode(phone) != null);
        Button getCode = a.findViewById(R.id.getCode);
        // A disabled button whose label is seconds, such as 59s, shows that the countdown started
        // after the code was sent.
        waitUntil("the countdown", () -> !getCode.isEnabled());
        assertTrue(getCode.getText().toString().matches("\\d+s"));
        return StandInServer.lastCode(phone);
    }

    private static void assertLoggedIn(String phone, String password) {
        assertEquals(phone, Constant.INSTANCE.getUSER().getMobile());
        // The token must begin with t, the user's server id and a dash; for id 7 that is a token
        // starting t7-.
        assertTrue(Constant.INSTANCE.getTOKEN().startsWith("t" + StandInServer.user(phone).get("id").getAsString() + "-"));
        // The phone, the password and the auto-login flag must also be stored locally under these
        // keys.
        assertEquals(phone, ExtendsKt.getLocalCache("phone", ""));
        assertEquals(password, ExtendsKt.getLocalCache("password", ""));
        assertTrue(ExtendsKt.getLocalCache("is_auto_login", false));
    }

    @Test
    public void passwordLogin() {
        LoginActivity a = open();
        View s = a.getWindow().getDecorView();
        fill(s, R.id.phoneEdit, PHONE);
        fill(s, R.id.passwordEdit, PASSWORD);
        click(s, R.id.submit);
        // A finishing activity marks a successful login, so the toast and the user fields are
        // checked only after it.
        waitUntil("login", a::isFinishing);
        assertEquals("登录成功", toast());
        assertEquals("张伟", Constant.INSTANCE.getUSER().getName());
        assertLoggedIn(PHONE, PASSWORD);
    }

    @Test
    public void badPhoneAndWrongPasswordAreRefused() {
        LoginActivity a = open();
        View s = a.getWindow().getDecorView();
        // A ten-digit number is refused on the device: the toast comes at once and no login
        // request reaches the server.
        fill(s, R.id.phoneEdit, "1381234567");
        fill(s, R.id.passwordEdit, PASSWORD);
        click(s, R.id.submit);
        assertEquals("请输入正确的手机号", toast());
        assertTrue(StandInServer.requests("api/login").isEmpty());

        fill(s, R.id.phoneEdit, PHONE);
        fill(s, R.id.passwordEdit, "abc124");
        click(s, R.id.submit);
        // The server refuses the wrong password. The screen stays open, no user is set and the
        // token stays empty.
        waitUntil("the refusal", () -> "密码错误".equals(toast()));
        assertFalse(a.isFinishing());
        assertNull(Constant.INSTANCE.getUSER());
        assertEquals("", Constant.INSTANCE.getTOKEN());
    }

    @Test
    public void registerWithSmsCode() {
        LoginActivity a = open();
        View s = a.getWindow().getDecorView();
        // The register link switches the same screen into register mode before the code is
        // requested.
        click(s, R.id.registerText);
        String phone = "13600001234";
        String code = askCode(a, phone);
        fill(s, R.id.codeEdit, code);
        fill(s, R.id.passwordEdit, "pass66");
        click(s, R.id.submit);
        waitUntil("register and login", a::isFinishing);
        assertLoggedIn(phone, "pass66");
        assertEquals("pass66", StandInServer.user(phone).get("password").getAsString());
        // The registration sends its fields in the body, so the recorded request has no query
        // parameters.
        assertTrue(StandInServer.lastRequest("api/register").getAsJsonObject("query").keySet().isEmpty());
    }

    @Test
    public void wrongSmsCodeIsRefused() {
        LoginActivity a = open();
        View s = a.getWindow().getDecorView();
        click(s, R.id.registerText);
        String phone = "13600001234";
        String code = askCode(a, phone);
        // Uses a six-digit code that differs from the one sent. When the sent code happens to be
        // 000000, 111111 is used instead.
        fill(s, R.id.codeEdit, code.equals("000000") ? "111111" : "000000");
        fill(s, R.id.passwordEdit, "pass66");
        click(s, R.id.submit);
        waitUntil("the refusal", () -> "验证码错误".equals(toast()));
        // A wrong code creates no account for the phone.
        assertNull(StandInServer.user(phone));
        assertFalse(a.isFinishing());
    }

    @Test
    public void changeForgottenPasswordWithSmsCode() {
        LoginActivity a = open();
        View s = a.getWindow().getDecorView();
        // The forgotten-password link puts the screen into reset mode, with the code row shown.
        click(s, R.id.forgetText);
        String phone = "13900001111";
        fill(s, R.id.codeEdit, askCode(a, phone));
        fill(s, R.id.passwordEdit, "new456");
        click(s, R.id.submit);
        waitUntil("the change", () -> "密码修改成功".equals(toast()));
        // After the change the code row is hidden, so the same screen is back in login mode and
        // the next submit logs in with the new password.
        assertEquals(View.GONE, a.findViewById(R.id.codeLayout).getVisibility());

        fill(s, R.id.passwordEdit, "new456");
        click(s, R.id.submit);
        waitUntil("login with the new password", a::isFinishing);
        assertLoggedIn(phone, "new456");
        // As with registering, the password change carries nothing in its query.
        assertTrue(StandInServer.lastRequest("api/changePassword").getAsJsonObject("query").keySet().isEmpty());
    }

    @Test
    public void newWechatUserBindsPhoneAndSetsPassword() {
        LoginActivity a = open();
        View s = a.getWindow().getDecorView();
        // Robolectric has no WeChat app, so the click only raises this toast. The WeChat answer is
        // then handed straight to WXEntryActivity.
        click(s, R.id.wechatLogin);
        assertEquals("请先安装微信", toast()); // no WeChat app here: the test answers as it would

        // WXEntryActivity is built with an intent shaped like the WeChat app's answer, carrying
        // the code wx-code-1.
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class, sendAuthResp("wx-code-1")).setup().get();
        waitUntil("the WeChat login", wx::isFinishing);
        assertEquals("该微信尚未绑定手机号", toast());
        // An unbound WeChat account leaves the login screen showing the code row, so that a phone
        // can be bound.
        assertEquals(View.VISIBLE, a.findViewById(R.id.codeLayout).getVisibility());

        String phone = "13600005678";
        fill(s, R.id.codeEdit, askCode(a, phone));
        click(s, R.id.submit);
        // The next screen is looked for only once the binding request has reached the server.
        waitUntil("the binding", () -> !StandInServer.requests("api/bindingPhone").isEmpty());
        SetPasswordActivity set = waitForNext(a);
        assertEquals(phone, set.getIntent().getStringExtra(SetPasswordActivity.PHONE));
        View p = set.getWindow().getDecorView();
        fill(p, R.id.passwordEdit1, "wx1234");
        fill(p, R.id.passwordEdit2, "wx1234");
        click(p, R.id.submit);
        waitUntil("the account", () -> set.isFinishing() && a.isFinishing());

        JsonObject u = StandInServer.user(phone);
        // The new account must carry the openid kept from the WeChat answer and a default name
        // that begins with 微信用户.
        assertEquals(Constant.INSTANCE.getWECHAT_RESULT().getOpenid(), u.get("openid").getAsString());
        assertTrue(u.get("name").getAsString().startsWith("微信用户"));
        assertLoggedIn(phone, "wx1234");
        assertTrue(StandInServer.lastRequest("api/bindingPassword").getAsJsonObject("query").keySet().isEmpty());
    }

    private static SetPasswordActivity waitForNext(LoginActivity a) {
        // A one-element array lets the lambda hand back the screen it found, because a lambda can
        // only capture effectively final locals.
        SetPasswordActivity[] next = new SetPasswordActivity[1];
        waitUntil("the password screen", () -> (next[0] = Screens.next(a, SetPasswordActivity.class)) != null);
        return next[0];
    }

    /** The intent the WeChat app sends back after the user agrees to sign in (checked as the SDK checks it). */
    private static Intent sendAuthResp(String code) {
        // Fills a SendAuth response with the code and the state login, then writes it into the
        // extras bundle.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.state = "login";
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        // The content, sdkVersion and the package name go into the extras and also into the
        // checksum computation, so all of them must stay identical.
        String content = "weixin://sendresp?appid=" + Constant.WECHAT_APP_ID;
        int sdkVersion = 638058496;
        return new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, "com.tencent.mm"));
    }
}
