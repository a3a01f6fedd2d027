/*
 * Checks the personal-info screen opened from the Settings tab. A newly registered user sees the
 * profile from registration: the name, 经理 as position, a company starting with 公司, and male
 * checked. The user then changes every field and saves, expecting the success toast and the screen
 * to finish. After logging in again, the nickname on the Settings tab and every reloaded field
 * must show the changes. With the demo account, a blank name is refused and the screen stays.
 */
package net.bravatix.activity;

import static net.bravatix.fragment.SalesFragmentTest.text;
import static net.bravatix.fragment.SettingFragmentTest.settingsTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

import net.bravatix.MainActivity;
import net.bravatix.R;
import net.bravatix.Stub;
import net.bravatix.fragment.SettingFragmentTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class IndividualInfoActivityTest {

    /** Opens 个人信息 from the Settings tab, and waits for the profile reply. */
    static IndividualInfoActivity open(MainActivity main) {
        // The profile comes in after the screen is set up; waiting until the latest dialog no
        // longer shows means its loading dialog has closed and the fields are filled.
        main.findViewById(R.id.relativelayout_individual).performClick();
        IndividualInfoActivity info = Robolectric.buildActivity(IndividualInfoActivity.class, Stub.nextStarted(main)).setup().get();
        Stub.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return info;
    }

    @Test
    public void theProfileShowsAndItsChangesAreSavedOnTheServer() {
        // register returns the email the name was registered under, and the account's password is
        // SettingFragmentTest.PASSWORD.
        String email = SettingFragmentTest.register("孙丽");
        IndividualInfoActivity info = open(settingsTab(Stub.login(email, SettingFragmentTest.PASSWORD)));
        assertEquals("孙丽", text(info, R.id.edit_info_name));
        assertEquals("经理", text(info, R.id.edit_info_position));
        assertTrue(text(info, R.id.edit_info_company).startsWith("公司"));
        assertTrue(((RadioButton) info.findViewById(R.id.radio_info_male)).isChecked());

        Stub.type(info, R.id.edit_info_name, "孙丽丽");
        Stub.type(info, R.id.edit_info_position, "总监");
        Stub.type(info, R.id.edit_info_company, "新公司");
        Stub.click(info, R.id.radio_info_female);
        Stub.click(info, R.id.btn_info_submit);
        assertEquals("保存成功！", Stub.toast());
        assertTrue(info.isFinishing());

        // Logging in again builds a new MainActivity, so the values below come from a fresh load
        // rather than from the screen just closed.
        MainActivity main = settingsTab(Stub.login(email, SettingFragmentTest.PASSWORD));
        assertEquals("孙丽丽", text(main, R.id.textview_nickname));
        IndividualInfoActivity again = open(main);
        assertEquals("孙丽丽", text(again, R.id.edit_info_name));
        assertEquals("总监", text(again, R.id.edit_info_position));
        assertEquals("新公司", text(again, R.id.edit_info_company));
        assertTrue(((RadioButton) again.findViewById(R.id.radio_info_female)).isChecked());
    }

    @Test
    public void anEmptyNameShowsItsTipAndStays() {
        IndividualInfoActivity info = open(settingsTab(Stub.login(Stub.DEMO, Stub.DEMO_PASSWORD)));
        // Two spaces, so a name that is only blank once trimmed must still get the tip.
        Stub.type(info, R.id.edit_info_name, "  ");
        Stub.click(info, R.id.btn_info_submit);
        assertEquals("请输入姓名", Stub.toast());
        assertFalse(info.isFinishing());
    }
}
