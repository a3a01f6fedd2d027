/*
 * Robolectric tests for the properties tab of a lead's detail screen. Each test creates a lead on
 * the stub, opens it through ClueDetailActivityTest.open, and calls properties to switch to the
 * tab and wait for its layout to fill. text joins several TextViews with single spaces, and
 * pickers walks a view tree collecting each NumberPicker, which the address dialog test needs. The
 * tests check the shown values, the address and industry pickers, email validation, and saving and
 * its effect on the list and a reopened screen. They also cover a lead saved without an industry
 * and the log lines written on save.
 */
package net.bravatix.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.bravatix.EhubApplication;
import net.bravatix.MainActivity;
import net.bravatix.R;
import net.bravatix.Stub;
import net.bravatix.activity.ClueAddActivityTest;
import net.bravatix.activity.ClueDetailActivity;
import net.bravatix.activity.ClueDetailActivityTest;
import net.bravatix.activity.IndustryActivity;
import net.bravatix.protocol.AddEhubCustomerProtocol;
import net.bravatix.protocol.ClueListProtocol;
import net.bravatix.protocol.DnClueListProtocol;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PropertyClueFragmentTest {

    static String text(Activity a, int... ids) {
        StringBuilder b = new StringBuilder();
        // The space goes only between texts, so one id returns its text as is. An empty text still
        // gets its separator, giving a doubled space.
        for (int id : ids) b.append(b.length() > 0 ? " " : "").append(((TextView) a.findViewById(id)).getText());
        return b.toString();
    }

    static void pickers(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) out.add((NumberPicker) v);
        // The walk is depth-first with each parent before its children, so the wheels come out in
        // layout order; here the province wheel comes first and the district wheel third.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) pickers(((ViewGroup) v).getChildAt(i), out);
    }

    /** Opens the 属性 tab and waits for its three custom fields (ids 1..3) and 保存. */
    static LinearLayout properties(ClueDetailActivity detail) {
        Stub.click(detail, R.id.text_contact_detail_preference);
        // Four children means index 3 is the save button, which every test below clicks through
        // getChildAt(3).
        Stub.waitFor(() -> detail.findViewById(R.id.lyt_view) != null
                && ((ViewGroup) detail.findViewById(R.id.lyt_view)).getChildCount() == 4);
        return detail.findViewById(R.id.lyt_view);
    }

    @Test
    public void thePropertiesShowEditAndSaveTheLead() {
        MainActivity main = Stub.login(Stub.DEMO, Stub.DEMO_PASSWORD);
        String name = "属" + System.currentTimeMillis();
        ClueFragmentTest.addLead(name, "13711112222", "a@example.com");
        ClueDetailActivity detail = ClueDetailActivityTest.open(main, name).get();
        LinearLayout fields = properties(detail);
        assertEquals("男 13711112222 a@example.com 医疗", text(detail, R.id.signup_text_input_job_category,
                R.id.edit_contact_phone, R.id.edit_contact_email, R.id.signup_text_input_industry));
        assertEquals("预算", ((EditText) fields.findViewById(1)).getHint().toString());

        View address = detail.findViewById(R.id.edit_contact_address);
        Stub.waitFor(() -> { // "请稍等" until assets/province.json is read
            address.performClick();
            // The tap is retried until the latest dialog's class is exactly Dialog, not a
            // subclass, which marks the address picker instead of the waiting one.
            return ShadowDialog.getLatestDialog().getClass() == Dialog.class;
        });
        Dialog picker = ShadowDialog.getLatestDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        pickers(picker.getWindow().getDecorView(), wheels);
        assertEquals("[北京市, 上海市, 广东省, 浙江省] [北京市] [东城区, 西城区, 朝阳区, 海淀区]",
                Arrays.toString(wheels.get(0).getDisplayedValues()) + " " + Arrays.toString(wheels.get(1).getDisplayedValues())
                + " " + Arrays.toString(wheels.get(2).getDisplayedValues()));
        // Value 1 on the district wheel is the second district. Confirming then writes province,
        // city and district joined with no separator.
        wheels.get(2).setValue(1);
        ArrayList<View> confirm = new ArrayList<>();
        // The confirm button is found by its text, since the dialog's views are searched by text
        // rather than by id.
        picker.getWindow().getDecorView().findViewsWithText(confirm, "确定", View.FIND_VIEWS_WITH_TEXT);
        confirm.get(0).performClick();
        assertEquals("北京市北京市西城区", text(detail, R.id.edit_contact_address));

        // Picking the last industry entry must open IndustryActivity instead of setting a value.
        ClueAddActivityTest.pick(detail.findViewById(R.id.signup_text_input_industry), EhubApplication.industrys.length - 1);
        assertEquals(IndustryActivity.class.getName(), Stub.nextStarted(detail).getComponent().getClassName());

        Stub.type(detail, R.id.edit_contact_email, "bad@");
        fields.getChildAt(3).performClick();
        // An invalid email must block the save with this toast.
        assertEquals("邮箱格式不正确！", Stub.toast());
        // Resetting clears the recorded toast so the next Stub.toast check cannot see this one.
        ShadowToast.reset();
        Stub.type(detail, R.id.edit_contact_email, "b@example.com");
        Stub.type(detail, R.id.edit_contact_phone, "13733334444");
        Stub.type(detail, R.id.edit_contact_owner, "新公司");
        ((EditText) fields.findViewById(1)).setText("20万");
        fields.getChildAt(3).performClick();
        assertEquals("修改成功！", Stub.toast());
        // The company line in the screen's header must show the new company after the save.
        Stub.waitFor(() -> text(detail, R.id.text_contact_detail_company).equals("新公司"));
        Stub.click(detail, R.id.img_contact_detail_sms);
        // The SMS and mail intents must use the values just saved, not the values the lead was
        // created with.
        assertEquals("smsto:13733334444", Stub.nextStarted(detail).getData().toString());
        Stub.click(detail, R.id.img_contact_detail_email);
        assertEquals("mailto:b@example.com", Stub.nextStarted(detail).getData().toString());

        ListView list = main.findViewById(R.id.contact_listview); // reloaded by the same broadcast
        // The row is matched on both name and new company, so the wait lasts until the reloaded
        // list carries the save.
        Stub.waitFor(() -> ClueFragmentTest.rows(list).stream().anyMatch(c -> c.getCompanyName().equals("新公司")
                && c.getName().equals(name)));
        ClueDetailActivity again = ClueDetailActivityTest.open(main, name).get();
        // Reopening reads the lead again, so the custom field and address must have been stored,
        // not just shown.
        assertEquals("20万", ((EditText) properties(again).findViewById(1)).getText().toString());
        assertEquals("新公司 北京市北京市西城区 医疗", text(again, R.id.edit_contact_owner, R.id.edit_contact_address,
                R.id.signup_text_input_industry));
    }

    @Test
    public void savingALeadWithNoIndustryLeavesItWithNone() {
        MainActivity main = Stub.login(Stub.DEMO, Stub.DEMO_PASSWORD);
        String name = "无" + System.currentTimeMillis();
        boolean[] added = {false};
        // Only the name and "1" are filled, so the lead is created with no industry at all.
        AddEhubCustomerProtocol.getInstance().startLogin(name, "1", "", "", "", "", "", "", "", (r, o) -> added[0] = true);
        Stub.waitFor(() -> added[0]);
        ClueDetailActivity detail = ClueDetailActivityTest.open(main, name).get();
        LinearLayout fields = properties(detail);
        assertEquals("", text(detail, R.id.signup_text_input_industry));
        fields.getChildAt(3).performClick();
        assertEquals("修改成功！", Stub.toast());
        Stub.settle();
        // The one-element array lets the callback write the result, and null means no reply yet.
        String[] industry = {null};
        ClueListProtocol.getInstance().startLogin(1, 10, "", name,
                (r, o) -> industry[0] = ((DnClueListProtocol) o).getEhubcustomerList().get(0).getIndustry());
        Stub.waitFor(() -> industry[0] != null);
        assertEquals("", industry[0]);
    }

    @Test
    public void savingTheLeadWritesNoneOfItsPersonalDataToTheLog() {
        MainActivity main = Stub.login(Stub.DEMO, Stub.DEMO_PASSWORD);
        String name = "日志" + System.currentTimeMillis();
        ClueFragmentTest.addLead(name, "13755556666", "log@example.com");
        ClueDetailActivity detail = ClueDetailActivityTest.open(main, name).get();
        properties(detail).getChildAt(3).performClick();
        assertEquals("修改成功！", Stub.toast());
        // Every line logged under the data tag is scanned, and none may contain the phone number
        // or the lead's name.
        assertTrue(ShadowLog.getLogsForTag("data").stream()
                .noneMatch(l -> l.msg.contains("13755556666") || l.msg.contains(name)));
    }
}
