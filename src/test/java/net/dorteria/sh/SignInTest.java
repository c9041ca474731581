/*
 * Tests account sign-in against the stub server. A successful login hands the token to the game
 * page through a javascript URL. A failed login answer still lets a later login succeed. Local
 * input checks and server refusals both keep the dialog open.
 */
package net.dorteria.sh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;

import com.hw.libcommon.api.LanbeRixImp;
import com.alibaba.fastjson.JSON;
import com.xh.sdk.SDKManager;
import com.xh.sdk.bean.LoginBean;

import org.junit.Test;

public class SignInTest extends AppHarness {

    @Test
    public void accountSignInReachesTheGamePage() {
        signIn();
        assertNotNull(main.loginUserInfo.token);
        await("realname dialog", () -> shown("et_realname") != null);
        // Once the page reports jsReady, the app calls PlatformJava.login in the page with the
        // token and fixed game values; the short idle lets the posted load run.
        page().jsReady();
        idleFor(10);
        assertEquals("javascript:window.PlatformJava.login('" + main.loginUserInfo.token
                + "','1001','101','https://game.example/xingheyue')", lastUrl());
    }

    @Test
    public void failedLoginAnswerReachesTheAppAndSigningInStillWorks() {
        startToSignIn();
        // Feeds an answer with code 401 straight into the success handler, so a failure code must
        // still reach the app as a failed login.
        SDKManager.getInstance().handleLoginSuccess(JSON.parseObject("{code:401,msg:'登录已过期'}", LoginBean.class));
        assertEquals("登录失败", toast());
        // A new login afterwards must show the account dialog again and succeed, so the failed
        // answer left nothing blocking.
        LanbeRixImp.getInstance().login(main);
        await("sign-in dialog again", () -> shown("et_account") != null);
        Dialog account = shown("et_account");
        type(account, "et_account", "tester");
        type(account, "et_password", "abc123");
        click(account, "bt_login");
        await("login", () -> main.loginUserInfo != null);
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStays() {
        Dialog account = startToSignIn();
        type(account, "et_account", "tester");
        type(account, "et_password", "wrong99");
        click(account, "bt_login");
        await("refusal", () -> "账号或密码错误".equals(toast()));
        // The server's refusal leaves the same dialog showing.
        assertEquals(account, shown("et_account"));
    }

    @Test
    public void dialogsRefuseMistakesBeforeAsking() {
        Dialog account = startToSignIn();
        type(account, "et_account", "tester");
        click(account, "bt_login");
        // Local checks run before any request is sent, so a missing password is refused by toast
        // at once.
        assertEquals("请输入密码", toast());
        click(account, "tv_phone_login");
        Dialog phone = shown("et_phone");
        // Ten digits is one short of a mobile number, so the format check fails and the dialog
        // stays.
        type(phone, "et_phone", "1380013800");
        type(phone, "et_password", "abc123");
        click(phone, "bt_login");
        assertEquals("手机号码格式有误", toast());
        assertEquals(phone, shown("et_phone"));
    }
}
