/*
 * Robolectric tests of sign-up, from LoginActivity's register link through RegisterActivity's
 * phone and SMS code check to RegisterCompletionActivity's profile form, and then a login with the
 * new account. The static helpers chain into one another and are reused by other tests. fromLogin
 * opens a screen from a login link, sendCode fills in number and code, codeChecked returns the
 * completion screen, register submits it and returns the LoginActivity it goes back to, and login
 * reports where a login leads. Each step builds the next screen from the intent the previous one
 * started, read with Stub.nextStarted.
 */
package net.bravatix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.io.IOException;

import net.bravatix.EhubApplication;
import net.bravatix.MainActivity;
import net.bravatix.R;
import net.bravatix.Stub;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /** A mobile number no other test uses. */
    static String mobile() {
        // Microseconds of nanoTime taken modulo 10^8 and zero padded to eight digits always give
        // an eleven-digit number starting 137. For example, 12345 µs becomes 13700012345. Two
        // calls collide only when they land on the same microsecond within a 100-second cycle.
        return "137" + String.format("%08d", System.nanoTime() / 1000 % 100000000L);
    }

    /** The screen a link of LoginActivity opens. */
    static <T extends Activity> T fromLogin(int link, Class<T> screen) {
        // Stub.server() is called before any screen is built, so the first request of the login
        // screen already goes through it.
        Stub.server();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Stub.click(login, link);
        return Robolectric.buildActivity(screen, Stub.nextStarted(login)).setup().get();
    }

    /** Clicks and returns the toast the click brings. */
    static String toastOf(Activity activity, int id) {
        // Resetting first makes sure the toast returned comes from this click and not from an
        // earlier step.
        ShadowToast.reset();
        Stub.click(activity, id);
        return Stub.toast();
    }

    /** Sends the code for the number, waits for the countdown and types the code the stub made. */
    static void sendCode(Activity screen, int num, int code, String mobile) {
        Stub.type(screen, num, mobile);
        Stub.click(screen, R.id.text_vercode_send);
        TextView send = screen.findViewById(R.id.text_vercode_send);
        // The label ending with the countdown suffix shows that the send was accepted; only after
        // that is the code Stub.smsCode keeps for this number typed in.
        Stub.waitFor(() -> send.getText().toString().endsWith("秒后重新发送"));
        Stub.type(screen, code, Stub.smsCode(mobile));
    }

    /** 注册 → RegisterActivity: the code checked, RegisterCompletionActivity opens. */
    static RegisterCompletionActivity codeChecked(String mobile) {
        RegisterActivity reg = fromLogin(R.id.textview_register, RegisterActivity.class);
        sendCode(reg, R.id.edit_register_num, R.id.edit_register_vercode, mobile);
        Stub.click(reg, R.id.btn_register_next);
        return Robolectric.buildActivity(RegisterCompletionActivity.class, Stub.nextStarted(reg)).setup().get();
    }

    /**
     * Fills the profile form with a fixed name and position and a company name made unique with
     * nanoTime, then submits and returns the toast the submit shows.
     */
    static String submit(RegisterCompletionActivity done, String email, String password) {
        Stub.type(done, R.id.edit_personal_name, "王五");
        Stub.type(done, R.id.edit_personal_email, email);
        Stub.type(done, R.id.edit_personal_company, "公司" + System.nanoTime());
        Stub.type(done, R.id.edit_personal_position, "经理");
        Stub.type(done, R.id.edit_personal_password, password);
        return toastOf(done, R.id.btn_register_submit);
    }

    /** Registers a new account through the screens; returns the LoginActivity the app goes back to. */
    static LoginActivity register(String mobile, String email, String password) {
        RegisterCompletionActivity done = codeChecked(mobile);
        assertEquals("注册成功", submit(done, email, password));
        // A successful submit starts LoginActivity, and that intent builds the screen that is
        // returned.
        Intent back = Stub.nextStarted(done);
        return Robolectric.buildActivity(LoginActivity.class, back).setup().get();
    }

    /** Logs in on this LoginActivity: the class of the screen it starts, or else the toast it shows. */
    static String login(LoginActivity login, String email, String password) {
        Stub.type(login, R.id.edit_login_email, email);
        Stub.type(login, R.id.edit_login_password, password);
        Stub.focus(login, R.id.edit_login_password);
        ShadowToast.reset();
        Stub.click(login, R.id.text_login);
        // Either a started screen or a toast ends the wait. peekNextStartedActivity leaves the
        // intent queued so getNextStartedActivity can take it on the next line. When both happen,
        // the started screen's class name is returned.
        Stub.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        return next != null ? next.getComponent().getClassName() : ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void aNewUserRegistersAndLogsIn() {
        // The email and the password both come from the same unique number, so each run registers
        // a fresh account.
        String mobile = mobile(), email = "u" + mobile + "@example.com";
        LoginActivity login = register(mobile, email, "pw" + mobile);
        assertEquals(MainActivity.class.getName(), login(login, email, "pw" + mobile));
    }

    @Test
    public void anEmptyNumberATakenNumberAndATakenEmailShowTheirTips() {
        RegisterActivity reg = fromLogin(R.id.textview_register, RegisterActivity.class);
        assertEquals("请输入手机号", toastOf(reg, R.id.text_vercode_send));
        // The label still reading its initial text shows that no countdown started for the empty
        // number.
        assertEquals("发送验证码", ((TextView) reg.findViewById(R.id.text_vercode_send)).getText().toString());
        Stub.type(reg, R.id.edit_register_num, "13800000000");
        assertEquals("该手机号已被注册", toastOf(reg, R.id.text_vercode_send));
        // The demo account's email, Stub.DEMO, is expected to be taken already, so the submit on a
        // fresh number must fail with the taken-email tip.
        assertEquals("该邮箱已被注册", submit(codeChecked(mobile()), Stub.DEMO, "secret1"));
    }

    @Test
    public void aCodeCheckLostOnTheNetworkOpensNothing() {
        RegisterActivity reg = fromLogin(R.id.textview_register, RegisterActivity.class);
        sendCode(reg, R.id.edit_register_num, R.id.edit_register_vercode, mobile());
        // The shared EhubApplication.client is swapped for one whose post reports an IOException
        // and finishes at once without sending anything. The finally block puts the original back
        // so that later tests use the usual client.
        AsyncHttpClient client = EhubApplication.client;
        EhubApplication.client = new AsyncHttpClient() {
            @Override
            public RequestHandle post(String url, RequestParams params, ResponseHandlerInterface handler) {
                handler.sendFailureMessage(0, null, null, new IOException("network down"));
                handler.sendFinishMessage();
                return null;
            }
        };
        try {
            Stub.click(reg, R.id.btn_register_next);
            // Idling the main looper delivers the failure and finish messages before the check
            // that no screen was started.
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(shadowOf(reg).getNextStartedActivity());
        } finally {
            EhubApplication.client = client;
        }
    }

    @Test
    public void theClauseLinkOpensTheTermsPage() {
        RegisterCompletionActivity done = codeChecked(mobile());
        Stub.click(done, R.id.text_clause);
        // The clause link's intent builds WebviewActivity1; the title and the URL the WebView last
        // loaded are then checked.
        WebviewActivity1 web = Robolectric.buildActivity(WebviewActivity1.class, Stub.nextStarted(done)).setup().get();
        assertEquals("服务条款", ((TextView) web.findViewById(R.id.text_top_center)).getText().toString());
        assertEquals("https://www.service.example/clause.html",
                shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
