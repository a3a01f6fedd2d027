/*
 * Covers the screen that adds a note or an activity to a deal; it is built from a type-3 intent
 * carrying the deal's oid. Each test adds a deal under a unique name, opens it from the Sales tab
 * to get its intent, and builds the screen. The note and activity tabs run as activities in its
 * LocalActivityManager, named test1 and test2. Saved entries are read back from the deal's
 * SalesDetailActivity timeline, and the second test checks that a type picked on an earlier,
 * unsaved screen does not carry over.
 */
package net.bravatix.activity;

import static net.bravatix.fragment.SalesFragmentTest.addDeal;
import static net.bravatix.fragment.SalesFragmentTest.open;
import static net.bravatix.fragment.SalesFragmentTest.salesTab;
import static net.bravatix.fragment.SalesFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import java.time.LocalDate;

import net.bravatix.R;
import net.bravatix.Stub;
import net.bravatix.bean.TimeLineBean;
import net.bravatix.loopview.LoopView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NewNoteandActivityTest {

    /** The screen's intent for this deal, as its type-3 caller gives it. */
    private static Intent forDeal(Intent deal) {
        // LocalActivityManager launches the tabs through the activity thread, which asks the package manager about
        // SDK-sandbox activities, a query Robolectric's lacks; with the flag off that is skipped, as before Android 14.
        FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(ReflectionHelpers.getStaticField(Flags.class, "FEATURE_FLAGS"));
        flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
        // The deal intent holds oid as an int, but this screen gets it as a string along with type
        // "3"; a missing oid would become "0".
        return new Intent().putExtra("oid", "" + deal.getIntExtra("oid", 0)).putExtra("type", "3");
    }

    @Test
    public void aNoteAndAnActivitySavedForADealShowInItsTimeline() {
        // nanoTime makes the deal name unique, so open finds this run's deal.
        String name = "旧版" + System.nanoTime();
        addDeal(1, name, 1, "1", LocalDate.now());
        Intent deal = open(salesTab(), 0, name);
        Intent intent = forDeal(deal);
        NewNoteandActivity add = Robolectric.buildActivity(NewNoteandActivity.class, intent).setup().get();
        // The two tab labels are checked together, in order.
        assertEquals("备忘|活动", text(add, R.id.text_1) + "|" + text(add, R.id.text_2));

        // Each tab is an activity of its own, whose views its window keeps.
        Stub.type(add.getLocalActivityManager().getActivity("test1"), R.id.edit_content, "备忘" + name);
        // Switching to the second tab before its activity is used.
        Stub.click(add, R.id.text_2);
        NewActivity activity = (NewActivity) add.getLocalActivityManager().getActivity("test2");
        Stub.click(activity, R.id.text_alltu);
        Dialog kinds = ShadowDialog.getLatestDialog();
        ((LoopView) kinds.findViewById(R.id.loopView)).setCurrentPosition(1);
        kinds.findViewById(R.id.text_done).performClick();
        assertEquals("电话", text(activity, R.id.text_alltu));
        Stub.click(activity, R.id.relativelayout_start_date);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 11 shows as 12 in the date text below.
        date.updateDate(2026, 11, 24);
        date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets anything the dialog's button posted run before the field is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2026-12-24", text(activity, R.id.text_start_date_set));
        Stub.type(activity, R.id.edit_content, "活动" + name);
        // One click on the outer screen's button must save both the note typed in test1 and the
        // activity in test2.
        Stub.click(add, R.id.button_common_right);
        Stub.waitFor(add::isFinishing);

        SalesDetailActivity detail = Robolectric.buildActivity(SalesDetailActivity.class, deal).setup().get();
        // The timeline view may not exist at first, so the wait checks that it is there as well as
        // that it holds two rows.
        Stub.waitFor(() -> detail.findViewById(R.id.timeline_listview) != null
                && ((ListView) detail.findViewById(R.id.timeline_listview)).getCount() == 2);
        ListView timeline = detail.findViewById(R.id.timeline_listview);
        TimeLineBean call = (TimeLineBean) timeline.getItemAtPosition(0), note = (TimeLineBean) timeline.getItemAtPosition(1);
        // The activity is expected first with flag 3, from 电话, and the note second with flag 1.
        assertEquals("活动" + name + "|3|备忘" + name + "|1", call.getContents() + "|" + call.getFlag()
                + "|" + note.getContents() + "|" + note.getFlag());
    }

    @Test
    public void anActivitySavedWithoutAPickedTypeDoesNotTakeTheLastScreensType() {
        String name = "类型" + System.nanoTime();
        addDeal(1, name, 1, "1", LocalDate.now());
        Intent deal = open(salesTab(), 0, name);
        Intent intent = forDeal(deal);
        NewNoteandActivity before = Robolectric.buildActivity(NewNoteandActivity.class, intent).setup().get();
        Stub.click(before.getLocalActivityManager().getActivity("test2"), R.id.text_alltu);
        ShadowDialog.getLatestDialog().findViewById(R.id.text_done).performClick(); // 邮件, then left unsaved

        // A second screen built from the same intent; on it only the content is typed and no type
        // is picked.
        NewNoteandActivity add = Robolectric.buildActivity(NewNoteandActivity.class, intent).setup().get();
        Stub.type(add.getLocalActivityManager().getActivity("test2"), R.id.edit_content, "活动" + name);
        Stub.click(add, R.id.button_common_right);
        Stub.waitFor(add::isFinishing);
        SalesDetailActivity detail = Robolectric.buildActivity(SalesDetailActivity.class, deal).setup().get();
        Stub.waitFor(() -> detail.findViewById(R.id.timeline_listview) != null
                && ((ListView) detail.findViewById(R.id.timeline_listview)).getCount() == 1);
        // The saved activity's flag must be empty, not the type picked on the earlier unsaved
        // screen.
        assertEquals("", ((TimeLineBean) ((ListView) detail.findViewById(R.id.timeline_listview)).getItemAtPosition(0)).getFlag());
    }
}
