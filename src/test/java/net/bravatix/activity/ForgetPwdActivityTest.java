/*
 * Covers the forgotten-password path from the login screen's link. A mobile number is given a code
 * through RegisterActivityTest.sendCode, 下一步 opens PwdResetActivity, and its submit changes the
 * password. Helpers from RegisterActivityTest supply the number, the registration, login attempts
 * and toast reading, so one test can show that a registered account then rejects its old password
 * and accepts the new one. The other tests cover a short number, two unequal passwords and a wrong
 * code.
 */
package net.bravatix.activity;

import static net.bravatix.activity.RegisterActivityTest.fromLogin;
import static net.bravatix.activity.RegisterActivityTest.login;
import static net.bravatix.activity.RegisterActivityTest.mobile;
import static net.bravatix.activity.RegisterActivityTest.toastOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import net.bravatix.MainActivity;
import net.bravatix.R;
import net.bravatix.Stub;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ForgetPwdActivityTest {

    /** 下一步 on ForgetPwdActivity: the PwdResetActivity it opens. */
    static PwdResetActivity next(ForgetPwdActivity forget) {
        // The click must come before nextStarted, since the reset screen's intent is only there
        // once 下一步 has started it; callers make the code valid first, because a wrong code starts
        // nothing, as the last test checks.
        Stub.click(forget, R.id.btn_forget_next);
        return Robolectric.buildActivity(PwdResetActivity.class, Stub.nextStarted(forget)).setup().get();
    }

    @Test
    public void aRegisteredUserResetsThePasswordAndLogsInWithTheNewOne() {
        // Both the mobile and the email derive from the one value mobile() returns, so the email
        // used to log in belongs to the number whose password is reset.
        String mobile = mobile(), email = "r" + mobile + "@example.com";
        RegisterActivityTest.register(mobile, email, "old" + mobile);
        ForgetPwdActivity forget = fromLogin(R.id.textview_forgetpwd, ForgetPwdActivity.class);
        RegisterActivityTest.sendCode(forget, R.id.edit_forget_num, R.id.edit_forget_vercode, mobile);
        PwdResetActivity reset = next(forget);
        Stub.type(reset, R.id.edit_pwd, "new" + mobile);
        Stub.type(reset, R.id.edit_pwd_sure, "new" + mobile);
        assertEquals("密码修改成功", toastOf(reset, R.id.btn_forget_submit));
        // The login screen is built from the intent the reset screen started after its success,
        // and both attempts below run on that one screen, the old password first.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, Stub.nextStarted(reset)).setup().get();
        assertEquals("用户名或密码错误", login(login, email, "old" + mobile));
        assertEquals(MainActivity.class.getName(), login(login, email, "new" + mobile));
    }

    @Test
    public void aMalformedNumberAndTwoDifferentPasswordsShowTheirTips() {
        ForgetPwdActivity forget = fromLogin(R.id.textview_forgetpwd, ForgetPwdActivity.class);
        // Seven digits is too short for a mobile number, so the send-code link answers with the
        // malformed-number tip.
        Stub.type(forget, R.id.edit_forget_num, "1370000");
        assertEquals("请输入正确的手机号", toastOf(forget, R.id.text_vercode_send));
        RegisterActivityTest.sendCode(forget, R.id.edit_forget_num, R.id.edit_forget_vercode, "13800000000");
        PwdResetActivity reset = next(forget);
        Stub.type(reset, R.id.edit_pwd, "secret1");
        Stub.type(reset, R.id.edit_pwd_sure, "secret2");
        assertEquals("两次输入的密码不一致", toastOf(reset, R.id.btn_forget_submit));
    }

    @Test
    public void aWrongCodeShowsItsTipAndOpensNoReset() {
        ForgetPwdActivity forget = fromLogin(R.id.textview_forgetpwd, ForgetPwdActivity.class);
        RegisterActivityTest.sendCode(forget, R.id.edit_forget_num, R.id.edit_forget_vercode, "13800000000");
        Stub.type(forget, R.id.edit_forget_vercode, "12345");
        assertEquals("验证码错误", toastOf(forget, R.id.btn_forget_next));
        // A refused code must leave no started intent at all, so no reset screen could open.
        assertNull(shadowOf(forget).getNextStartedActivity());
    }
}
