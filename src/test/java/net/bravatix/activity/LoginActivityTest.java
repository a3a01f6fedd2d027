/*
 * Checks login. Launching the package as the launcher would must open LoginActivity, whose screen
 * is drawn to an image under native graphics. After login, the tab bar's clue tab depends on the
 * account: it is visible for the demo account and gone for the sales one. An empty email is
 * refused before anything starts, and a reply whose map lacks the user must end in the failure
 * toast.
 */
package net.bravatix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import net.bravatix.MainActivity;
import net.bravatix.R;
import net.bravatix.Stub;
import net.bravatix.protocol.LoginProtocol;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /** The start: the launcher's activity opens as Android would open it, and its screen is drawn. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theLauncherOpensLoginActivity() throws Exception {
        // Each test that builds LoginActivity directly calls Stub.server() before building it.
        Stub.server();
        // The activity class is read from the package's launch intent rather than named, so the
        // test follows whatever the manifest makes the launcher activity.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("net.bravatix");
        Activity start = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        assertTrue(start instanceof LoginActivity);
        // The NATIVE graphics mode above is what lets the screenshot hold the real rendering of
        // the screen.
        Stub.screenshot(start, "target/start.png");
    }

    @Test
    public void aUserLogsInAndTheTabsFollowTheLoginType() {
        MainActivity main = Stub.login(Stub.DEMO, Stub.DEMO_PASSWORD);
        assertEquals(View.VISIBLE, main.findViewById(R.id.id_tab_bottom_clue).getVisibility());
        MainActivity sales = Stub.login("sales@example.com", "sales123");
        assertEquals(View.GONE, sales.findViewById(R.id.id_tab_bottom_clue).getVisibility());
    }

    @Test
    public void anEmptyEmailShowsItsTipAndSendsNothing() {
        Stub.server();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Only the password field is focused and the email is left empty, so the tip concerns the
        // missing email.
        Stub.focus(login, R.id.edit_login_password);
        Stub.click(login, R.id.text_login);
        assertEquals("请输入邮箱", Stub.toast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void aLoginReplyWithoutItsUserEndsAsAFailureInsteadOfACrash() {
        Stub.server();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Stub.type(login, R.id.edit_login_email, Stub.DEMO);
        Stub.type(login, R.id.edit_login_password, Stub.DEMO_PASSWORD);
        Stub.focus(login, R.id.edit_login_password);
        Stub.click(login, R.id.text_login);
        Stub.settle(); // the screen's own reply has come; the next one reaches it as a reply would
        // Result "0" with an empty map gives a reply with no user in it; the screen must turn that
        // into the failure toast.
        Stub.reply(LoginProtocol.getInstance(), "{\"result\":\"0\",\"map\":{}}");
        assertEquals("失败", Stub.toast());
    }
}
