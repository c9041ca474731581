/*
 * Drives the phone login, quick login, phone registration and forgotten-password dialogs through
 * the AppHarness helpers. Each test reaches its dialog from the account dialog that startToSignIn
 * shows. The code helper requests an SMS code, waits for the sent toast and the countdown, then
 * types the code that SdkStub reports for that number and purpose. signedIn waits until
 * main.loginUserInfo is set and the realname dialog appears, which is how every successful path
 * here ends.
 */
package net.dorteria.sh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;

import stubs.SdkStub;

public class PhoneSignInTest extends AppHarness {

    /**
     * Follows a link in the account dialog and returns whichever dialog shows the given field, so
     * the field name selects the dialog the test then works with.
     */
    private Dialog open(String link, String field) {
        click(startToSignIn(), link);
        return shown(field);
    }

    /** Asks for the SMS code and types the one the stand-in sent. */
    private static void code(Dialog d, String mobile, String type) {
        type(d, "et_phone", mobile);
        click(d, "bt_get_code");
        // The countdown is checked only after the sent toast, because the button text starts
        // changing once the code request has been answered.
        await("code sent", () -> "验证码已发送".equals(toast()));
        TextView button = view(d, "bt_get_code");
        await("countdown", () -> button.getText().toString().endsWith("s"));
        // The first countdown text must be 59s. After a logout the same dialog is reused, and this
        // check shows the countdown started again from its beginning.
        assertEquals("59s", button.getText().toString());
        // SdkStub looks the code up by mobile number and type, so the type must match the purpose
        // the dialog sent: quick_login, reg or findpwd.
        type(d, "et_code", SdkStub.smsCode(mobile, type));
    }

    private void signedIn() {
        await("login", () -> main.loginUserInfo != null);
        await("realname dialog", () -> shown("et_realname") != null);
    }

    @Test
    public void phoneLogin() {
        Dialog d = open("tv_phone_login", "et_phone");
        type(d, "et_phone", "13800138000");
        type(d, "et_password", "abc123");
        click(d, "bt_login");
        signedIn();
    }

    /** The reused dialogs show again after a logout, and the code button counts from the start. */
    @Test
    public void quickLoginWithTheSentCodeAgainAfterALogout() {
        Dialog d = open("tv_quick_login", "et_code");
        code(d, "13900139000", "quick_login");
        click(d, "bt_login");
        signedIn();
        page().logout();
        await("sign-in dialog again", () -> shown("et_account") != null);
        click(shown("et_account"), "tv_quick_login");
        // It is the same Dialog object as before the logout, so the quick-login dialog is reused
        // rather than rebuilt, and its code button must be enabled again.
        assertEquals(d, shown("et_code"));
        assertTrue(view(d, "bt_get_code").isEnabled());
        code(d, "13900139000", "quick_login");
        click(d, "bt_login");
        await("login again", () -> main.loginUserInfo != null);
    }

    @Test
    public void phoneRegistrationNeedsTheAgreement() {
        Dialog d = open("tv_phone_register", "cb_agreement");
        code(d, "13700137000", "reg");
        type(d, "et_password", "abc123");
        click(d, "bt_register");
        // With a valid code and password, registration is still refused until the agreement box is
        // ticked. The dialog stays open, so the second click can succeed.
        assertEquals("请同意协议", toast());
        click(d, "cb_agreement");
        click(d, "bt_register");
        signedIn();
    }

    @Test
    public void forgottenPasswordThenSignInWithTheNewOne() {
        Dialog account = startToSignIn();
        click(account, "tv_forget_password");
        Dialog d = shown("bt_submit");
        code(d, "13800138000", "findpwd");
        type(d, "et_password", "new456");
        click(d, "bt_submit");
        // Submitting the new password goes back to the very account dialog that opened the flow,
        // and that dialog is then used to sign in with the new password.
        await("back to account", () -> shown("et_account") == account);
        type(account, "et_account", "tester");
        type(account, "et_password", "new456");
        click(account, "bt_login");
        signedIn();
    }
}
