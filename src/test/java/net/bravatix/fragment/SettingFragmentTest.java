/*
 * Drives the Settings tab of a logged-in MainActivity under Robolectric, against the Stub server.
 * Tests that change server data first make their own account with register, which returns an email
 * whose password is PASSWORD, and then log in with Stub.login. settingsTab opens the tab and waits
 * for its profile request. The tests then check the profile header, the currency picker, the about
 * page, the quit dialog and a bad profile reply. pick only works once the tab is shown, as it taps
 * the currency label and then reads the newest dialog.
 */
package net.bravatix.fragment;

import static net.bravatix.fragment.SalesFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;

import net.bravatix.EhubApplication;
import net.bravatix.MainActivity;
import net.bravatix.R;
import net.bravatix.Stub;
import net.bravatix.activity.LoginActivity;
import net.bravatix.activity.WebviewActivity1;
import net.bravatix.framework.preferences.PrefsSys;
import net.bravatix.loopview.LoopView;
import net.bravatix.protocol.IndividualInfoProtocol;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {
    /**
     * Every account made by register gets this password, so tests pair it with the returned email
     * when they log in.
     */
    public static final String PASSWORD = "pw1234";

    /** A new account, made through the stub's endpoints as RegisterActivity and RegisterCompletionActivity do; returns its email. */
    public static String register(String name) {
        Stub.server();
        // Builds an 11-digit mobile number: "15" plus the nanosecond clock modulo 10^9,
        // zero-padded to nine digits; a remainder of 42 gives "15000000042". The email and company
        // name are derived from it, so accounts from different calls don't collide.
        String mobile = "15" + String.format("%09d", System.nanoTime() % 1_000_000_000L);
        Stub.post("https://app.sample-crm.example/portal/portalApi/sendRegistCode", "mobilenum=" + mobile + "&type=9");
        // The code is read back with Stub.smsCode for this mobile, so the sendRegistCode call
        // above must come first.
        String reply = Stub.post("https://app.service.example/portal/portalApi/appRegist", "code=" + Stub.smsCode(mobile)
                + "&mobilenum=" + mobile + "&realname=" + name + "&email=" + mobile + "@example.com&companyname=公司" + mobile
                + "&position=经理&type=9&gender=&password=" + PASSWORD);
        // Passing the reply as the message makes a failed registration print the server's answer.
        assertTrue(reply, reply.contains("SUCCESS"));
        return mobile + "@example.com";
    }

    /** Shows the Settings tab of a MainActivity that a login opened, once its profile has loaded. */
    public static MainActivity settingsTab(MainActivity main) {
        main.findViewById(R.id.id_tab_bottom_setting).performClick();
        // Idling the main looper runs the tab switch before Stub.settle waits for the profile
        // request it starts.
        shadowOf(Looper.getMainLooper()).idle();
        Stub.settle();
        return main;
    }

    /** Turns the currency wheel to the item and taps 完成. */
    static void pick(MainActivity main, int item) {
        main.findViewById(R.id.text_language_chose).performClick();
        // This relies on the click above having just shown the picker; the wheel's position is
        // then set directly rather than scrolled.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((LoopView) picker.findViewById(R.id.loopView)).setCurrentPosition(item);
        picker.findViewById(R.id.text_done).performClick();
    }

    /**
     * Native graphics mode makes the bitmap really drawn, so the pixel asserts below read actual
     * colours.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theTabShowsTheUsersNameEmailRoundHeadImageAndVersion() {
        String email = register("王芳");
        MainActivity main = Stub.login(email, PASSWORD);
        // A 200x120 all-red image is uploaded as a base64 PNG. The asserts expect it shown 98
        // pixels wide, red at the centre (49,49) and fully transparent at the corner (1,1), i.e.
        // cut to a circle.
        Bitmap red = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        Stub.post("https://api.service.example/crm/api/mobile/user_uploadImg", "euserId=" + Stub.b64(PrefsSys.getUserId())
                + "&img=" + java.util.Base64.getEncoder().encodeToString(png.toByteArray()));
        settingsTab(main);
        ImageView head = main.findViewById(R.id.imageview_head);
        // The head image arrives asynchronously, so the test waits for a drawable before casting
        // it.
        Stub.waitFor(() -> head.getDrawable() != null);
        Bitmap shown = ((BitmapDrawable) head.getDrawable()).getBitmap();
        assertEquals(98, shown.getWidth());
        assertEquals(Color.RED, shown.getPixel(49, 49));
        assertEquals(0, Color.alpha(shown.getPixel(1, 1)));
        assertEquals("王芳", text(main, R.id.textview_nickname));
        assertEquals(email, text(main, R.id.textview_email));
        assertEquals("设置", text(main, R.id.text_top_center));
        assertEquals("1.0", text(main, R.id.text_version_num));
    }

    @Test
    public void theCurrencyPickerChangesTheCurrencyOnTheServerAndTheLabelKeepsIt() {
        String email = register("赵磊");
        MainActivity main = settingsTab(Stub.login(email, PASSWORD));
        assertEquals("人民币", text(main, R.id.text_language_chose));
        // Wheel item 1 is 美元; the toast, the label and EhubApplication.moneyType must all follow
        // the change.
        pick(main, 1);
        assertEquals("设置成功！", Stub.toast());
        assertEquals("美元", text(main, R.id.text_language_chose));
        assertEquals("$", EhubApplication.moneyType);

        // A new login reads the server's currency; back to 人民币, a rotation rebuilds the tab.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Stub.type(login, R.id.edit_login_email, email);
        Stub.type(login, R.id.edit_login_password, PASSWORD);
        Stub.focus(login, R.id.edit_login_password);
        Stub.click(login, R.id.text_login);
        // The intent that the login started builds the new MainActivity, so the label here comes
        // from a fresh login rather than the first activity.
        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class, Stub.nextStarted(login)).setup();
        assertEquals("美元", text(settingsTab(again.get()), R.id.text_language_chose));
        pick(again.get(), 0);
        // moneyType changes only after the server replies, so the test waits instead of asserting
        // at once.
        Stub.waitFor(() -> "¥".equals(EhubApplication.moneyType));
        // recreate rebuilds the activity and its tab, so the label must come from kept state, not
        // from the old views.
        again.recreate();
        assertEquals("人民币", text(settingsTab(again.get()), R.id.text_language_chose));
    }

    @Test
    public void aboutOpensTheAboutPage() {
        MainActivity main = settingsTab(Stub.login(Stub.DEMO, Stub.DEMO_PASSWORD));
        main.findViewById(R.id.relativelayout_about).performClick();
        // The intent the about row started is built into WebviewActivity1, so its title and loaded
        // URL can be checked.
        Intent intent = Stub.nextStarted(main);
        WebviewActivity1 about = Robolectric.buildActivity(WebviewActivity1.class, intent).setup().get();
        assertEquals("关于我们", ((TextView) about.findViewById(R.id.text_top_center)).getText().toString());
        assertEquals("https://www.vendor.example/about/",
                shadowOf((WebView) about.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void quittingAfterConfirmingReturnsToAnEmptyLogin() {
        MainActivity main = settingsTab(Stub.login(Stub.DEMO, Stub.DEMO_PASSWORD));
        main.findViewById(R.id.text_contact_more).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("是否确定退出？", ((TextView) confirm.findViewById(R.id.text_dialog_text)).getText().toString());
        confirm.findViewById(R.id.button_dialog_confirm).performClick();
        Intent intent = Stub.nextStarted(main);
        // The confirmation both finishes MainActivity and starts the login screen.
        assertTrue(main.isFinishing());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        assertEquals("", ((TextView) login.findViewById(R.id.edit_login_email)).getText().toString());
    }

    @Test
    public void aCurrencyReplyAfterTheMainScreenWentIsTakenWithoutACrash() {
        String email = register("钱勇");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                Stub.login(email, PASSWORD).getIntent()).setup();
        pick(settingsTab(main.get()), 1);
        // The activity is destroyed before Stub.settle lets the reply in. The test passes if that
        // reply causes no crash and a later login still reads 美元 from the server.
        main.pause().stop().destroy(); // back twice before the reply
        Stub.settle();
        assertEquals("美元", text(settingsTab(Stub.login(email, PASSWORD)), R.id.text_language_chose));
    }

    @Test
    public void anUnreadableProfileReplyEndsAsAFailure() {
        settingsTab(Stub.login(Stub.DEMO, Stub.DEMO_PASSWORD)); // its profile reply has come
        // Stub.reply hands the profile protocol an HTML body instead of JSON, which the tab must
        // report with the 失败 toast.
        Stub.reply(IndividualInfoProtocol.getInstance(), "<html>502 Bad Gateway</html>");
        assertEquals("失败", Stub.toast());
    }
}
