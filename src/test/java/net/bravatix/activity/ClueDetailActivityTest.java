/*
 * Robolectric tests for the lead detail screen. Each test logs in through Stub and opens a lead
 * from the Clue tab, then checks the header, the sms, dial and mail intents, the records timeline,
 * adding a record through NewUpdateActivity, the fragments after recreation, and the tips for a
 * lead without phone or mail. open and records are static so other tests can drive this screen
 * too. Intents are taken one after another with Stub.nextStarted, so the order of clicks decides
 * which intent each assertion reads.
 */
package net.bravatix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.bravatix.MainActivity;
import net.bravatix.R;
import net.bravatix.Stub;
import net.bravatix.fragment.ClueFragmentTest;
import net.bravatix.fragment.ClueTimeLineFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ClueDetailActivityTest {

    /** Opens the lead of that name from the Clue tab's list. */
    public static ActivityController<ClueDetailActivity> open(MainActivity main, String name) {
        ListView list = ClueFragmentTest.openTab(main);
        // The click goes to the name's index in names plus one, so a lead at index 0 is clicked at
        // position 1; a name that is not found gives indexOf -1 and clicks position 0.
        list.performItemClick(null, ClueFragmentTest.names(list).indexOf(name) + 1, 0);
        // The click only records the intent that starts the detail screen; the activity is then
        // built from that intent and set up here.
        return Robolectric.buildActivity(ClueDetailActivity.class, Stub.nextStarted(main)).setup();
    }

    /** The contents shown by the records tab's rows. */
    static List<String> records(ClueDetailActivity detail) {
        // Builds each row's view with no view to reuse and reads only its content text, so rows
        // are returned in adapter order.
        List<String> texts = new ArrayList<>();
        ListView list = detail.findViewById(R.id.timeline_listview);
        // The adapter is checked on every turn, so a list that has not loaded yet gives an empty
        // list instead of failing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            TextView row = list.getAdapter().getView(i, null, list).findViewById(R.id.text_timeline_content);
            texts.add(row.getText().toString());
        }
        return texts;
    }

    @Test
    public void theDetailActsOnThePhoneAndMailAndListsAndAddsRecords() {
        MainActivity main = Stub.login(Stub.DEMO, Stub.DEMO_PASSWORD);
        ActivityController<ClueDetailActivity> controller = open(main, "周杰");
        ClueDetailActivity detail = controller.get();
        // Title and company are joined with one space so a single assertion covers both views.
        assertEquals("周杰 未来智能科技", ((TextView) detail.findViewById(R.id.text_top_center)).getText() + " "
                + ((TextView) detail.findViewById(R.id.text_contact_detail_company)).getText());
        // Each click is followed at once by taking the next started intent, so sms, dial and mail
        // are checked in the order they were started.
        Stub.click(detail, R.id.img_contact_detail_sms);
        Intent sms = Stub.nextStarted(detail);
        assertEquals(Intent.ACTION_SENDTO + " smsto:13700000001", sms.getAction() + " " + sms.getData());
        Stub.click(detail, R.id.img_contact_detail_phone);
        Intent call = Stub.nextStarted(detail);
        assertEquals(Intent.ACTION_DIAL + " tel:13700000001", call.getAction() + " " + call.getData());
        Stub.click(detail, R.id.img_contact_detail_email);
        assertEquals("mailto:zhoujie@example.com", Stub.nextStarted(detail).getData().toString());

        // Waits for the seeded record first, so the timeline has loaded before a record is added
        // and the later wait can only pass on the new text.
        Stub.waitFor(() -> records(detail).contains("电话确认预算"));
        Stub.click(detail, R.id.text_add);
        NewUpdateActivity update = Robolectric.buildActivity(NewUpdateActivity.class, Stub.nextStarted(detail)).setup().get();
        // The timestamp makes the record text unique, so an identical record left by an earlier
        // run cannot satisfy the final wait.
        String text = "记录" + System.currentTimeMillis();
        Stub.type(update, R.id.edit_content, text);
        Stub.click(update, R.id.text_top_right);
        // The save only goes through after the confirm button in the dialog opened by the
        // top-right button is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_confirm).performClick();
        assertEquals("添加成功", Stub.toast());
        assertTrue(update.isFinishing());
        controller.pause().resume(); // back on the detail screen
        Stub.waitFor(() -> records(detail).contains(text));
    }

    @Test
    public void aRecreatedDetailKeepsOneTimeline() {
        MainActivity main = Stub.login(Stub.DEMO, Stub.DEMO_PASSWORD);
        ActivityController<ClueDetailActivity> controller = open(main, "周杰");
        // recreate tears down the activity and builds it again from saved state; restored
        // fragments plus fresh ones from onCreate would give more than one timeline.
        controller.recreate();
        FragmentManager fm = controller.get().getSupportFragmentManager();
        int timelines = 0;
        for (Fragment f : fm.getFragments()) {
            timelines += f instanceof ClueTimeLineFragment ? 1 : 0;
        }
        assertEquals(1, timelines);
        // The timeline restored under the "first" tag must also still be visible, not just
        // present.
        assertFalse(fm.findFragmentByTag("first").isHidden());
    }

    @Test
    public void aLeadWithNoPhoneOrMailShowsTheTips() {
        MainActivity main = Stub.login(Stub.DEMO, Stub.DEMO_PASSWORD);
        String name = "空" + System.currentTimeMillis();
        // The lead is stored with empty phone and mail, which is what the three buttons below
        // react to.
        ClueFragmentTest.addLead(name, "", "");
        ClueDetailActivity detail = open(main, name).get();
        int[] buttons = {R.id.img_contact_detail_sms, R.id.img_contact_detail_phone, R.id.img_contact_detail_email};
        // sms and phone share one tip because both need the lead's phone number.
        String[] tips = {"暂未录入线索手机号", "暂未录入线索手机号", "暂未录入线索邮箱"};
        for (int i = 0; i < 3; i++) {
            // Clearing toasts before each click makes Stub.toast read only the tip raised by this
            // button.
            ShadowToast.reset();
            Stub.click(detail, buttons[i]);
            assertEquals(tips[i], Stub.toast());
        }
    }
}
