/*
 * Robolectric tests of NewUpdateActivity, the screen that adds a follow-up note. The first test
 * takes the full route: CompanyDetailActivity's add button starts the screen, a type is chosen
 * through the list ClientsFragmentTest.pick drives, and the note is typed and confirmed. The
 * company's timeline must then list that note. The other two tests start the screen directly from
 * an intent carrying "oid" and "type" extras, and check a failed submit and blank input.
 */
package net.bravatix.activity;

import static net.bravatix.activity.CompanyAddActivityTest.confirm;
import static net.bravatix.activity.CompanyDetailActivityTest.tab;
import static net.bravatix.activity.CompanyDetailActivityTest.text;
import static net.bravatix.fragment.ClientsFragmentTest.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import net.bravatix.R;
import net.bravatix.Stub;
import net.bravatix.bean.TimeLineBean;
import net.bravatix.fragment.ClientsFragmentTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewUpdateActivityTest {

    @Test
    public void aCallNoteAddedToACompanyShowsInItsTimeline() {
        // The timestamp makes the note unique, so the timeline lookup below cannot match a note
        // left by an earlier run.
        String note = "回访" + System.currentTimeMillis();
        ActivityController<CompanyDetailActivity> detail = Robolectric.buildActivity(CompanyDetailActivity.class,
                SearchClientActivityTest.found(R.id.text_company, "恒达", "上海恒达制造有限公司")).setup();
        tab(detail.get(), "first", R.id.text_add).performClick();
        NewUpdateActivity add = Robolectric.buildActivity(NewUpdateActivity.class, Stub.nextStarted(detail.get())).setup().get();
        Stub.click(add, R.id.text_alltu);
        // The choice made through ClientsFragmentTest.pick(2) must appear as the type label read
        // on the next line.
        ClientsFragmentTest.pick(2);
        assertEquals("电话", text(add.findViewById(R.id.text_alltu)));
        Stub.type(add, R.id.edit_content, note);
        Stub.click(add, R.id.text_top_right);
        confirm();
        Stub.waitFor(add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        // The pause and resume cycle is what the test relies on to bring the timeline up to date
        // once the note has been added.
        detail.pause().resume();
        ListView timeline = (ListView) tab(detail.get(), "first", R.id.timeline_listview);
        Stub.waitFor(() -> names(timeline).contains(note));
        assertEquals("3", ((TimeLineBean) timeline.getAdapter().getItem(names(timeline).indexOf(note))).getFlag());
    }

    @Test
    public void aFailedSubmissionClosesItsProgressDialog() {
        // Stub.server() is called before the screen is built, so the submit goes to it;
        // Stub.answer(2), which the test name treats as a failure, must close the progress dialog.
        Stub.server();
        Intent intent = new Intent().putExtra("oid", "101").putExtra("type", "1");
        NewUpdateActivity add = Robolectric.buildActivity(NewUpdateActivity.class, intent).setup().get();
        Stub.type(add, R.id.edit_content, "回访");
        Stub.click(add, R.id.text_top_right);
        confirm();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        Stub.answer(2);
        assertFalse(progress.isShowing());
    }

    @Test
    public void anEmptyTextShowsItsTipAndSendsNothing() {
        Intent intent = new Intent().putExtra("oid", "101").putExtra("type", "1");
        NewUpdateActivity add = Robolectric.buildActivity(NewUpdateActivity.class, intent).setup().get();
        // Content made only of spaces counts as empty: the tip toast shows, the screen stays open
        // and no progress dialog is ever created, so nothing is submitted.
        Stub.type(add, R.id.edit_content, "  ");
        Stub.click(add, R.id.text_top_right);
        assertEquals("请输入更新内容", Stub.toast());
        assertFalse(add.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
