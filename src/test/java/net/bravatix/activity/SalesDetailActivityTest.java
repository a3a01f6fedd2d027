/*
 * Robolectric tests of SalesDetailActivity, the detail screen of a sales deal. Deals are created
 * with SalesFragmentTest.addDeal and opened from their stage page on the Sales tab, so the first
 * test can also check that a stage change made in the picker moves the deal from one page to
 * another. The second test covers the notes tab, where a note added through NewUpdateActivity
 * appears after the screen resumes, and the contacts tab. The third test feeds SalesDetailProtocol
 * replies directly through Stub.reply.
 */
package net.bravatix.activity;

import static net.bravatix.fragment.SalesFragmentTest.addDeal;
import static net.bravatix.Stub.b64;
import static net.bravatix.fragment.SalesFragmentTest.names;
import static net.bravatix.fragment.SalesFragmentTest.open;
import static net.bravatix.fragment.SalesFragmentTest.page;
import static net.bravatix.fragment.SalesFragmentTest.reloads;
import static net.bravatix.fragment.SalesFragmentTest.salesTab;
import static net.bravatix.fragment.SalesFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.LocalDate;

import net.bravatix.EhubApplication;
import net.bravatix.MainActivity;
import net.bravatix.R;
import net.bravatix.Stub;
import net.bravatix.bean.ContactBean;
import net.bravatix.bean.TimeLineBean;
import net.bravatix.loopview.LoopView;
import net.bravatix.protocol.SalesDetailProtocol;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SalesDetailActivityTest {

    /** Opens the named deal from its stage page, as a tap on its row does, once its detail has loaded. */
    static ActivityController<SalesDetailActivity> detail(MainActivity main, int page, String name) {
        // open() returns the intent a row tap would start. Waiting until the title equals the name
        // makes sure the detail request has answered before callers read any field.
        ActivityController<SalesDetailActivity> c = Robolectric.buildActivity(SalesDetailActivity.class, open(main, page, name)).setup();
        Stub.waitFor(() -> name.equals(text(c.get(), R.id.text_top_center)));
        return c;
    }

    @Test
    public void itShowsTheDealAndItsPropertiesAndThePickerChangesItsStage() {
        // nanoTime keeps the deal name unique, so page lookups by name find only this deal.
        String name = "详情" + System.nanoTime();
        addDeal(1, name, 2, "4321", LocalDate.now());
        MainActivity main = salesTab();
        SalesDetailActivity d = detail(main, 1, name).get();
        // The amount "4321" given to addDeal is shown after the EhubApplication.moneyType prefix.
        assertEquals(EhubApplication.moneyType + "4321", text(d, R.id.text_tr_detail_total));
        assertEquals("需求确定", text(d, R.id.text_tr_detail_type));
        Stub.click(d, R.id.text_tr_detail_preference);
        // The preference fields only exist after the tab is clicked, so the test waits for
        // edit_company to appear before reading them.
        Stub.waitFor(() -> d.findViewById(R.id.edit_company) != null);
        assertEquals("北京星辰网络科技有限公司|已有生意|" + LocalDate.now() + "|网站|张伟", String.join("|", text(d, R.id.edit_company),
                text(d, R.id.edit_type), text(d, R.id.edit_date), text(d, R.id.edit_source), text(d, R.id.edit_username)));

        Stub.click(d, R.id.text_tr_detail_type);
        Dialog picker = ShadowDialog.getLatestDialog();
        ((LoopView) picker.findViewById(R.id.loopView)).setCurrentPosition(4);
        // The Done click runs inside reloads(main, ...), so the page checks below read main's
        // pages after that helper has returned.
        reloads(main, () -> picker.findViewById(R.id.text_done).performClick());
        assertEquals("修改业务机会阶段成功！", Stub.toast());
        assertTrue(names(page(main, 4)).contains(name));
        assertFalse(names(page(main, 1)).contains(name));
        // After the stage change the preference fields go away, and the stage label shows the new
        // stage.
        Stub.waitFor(() -> d.findViewById(R.id.edit_company) == null);
        assertEquals("发送合同", text(d, R.id.text_tr_detail_type));
    }

    @Test
    public void itsTabsShowItsNotesWhereOneIsAddedAndItsContacts() {
        String name = "跟进" + System.nanoTime();
        // The extra "&contactsId=" parameter, with b64(205), is sent along with the new deal, and
        // the contacts tab is checked at the end.
        addDeal(1, name, 1, "1", LocalDate.now(), "&contactsId=" + b64(205));
        ActivityController<SalesDetailActivity> c = detail(salesTab(), 0, name);
        SalesDetailActivity d = c.get();
        Stub.waitFor(() -> d.findViewById(R.id.timeline_listview) != null);
        // A new deal starts with no notes, so the count of exactly one below is the added note.
        assertEquals(0, ((ListView) d.findViewById(R.id.timeline_listview)).getCount());

        Stub.click(d, R.id.text_add);
        Intent add = Stub.nextStarted(d);
        // The detail controller is paused while NewUpdateActivity runs and resumed only after that
        // screen finishes; the timeline is expected to show the note after this cycle.
        c.pause();
        NewUpdateActivity update = Robolectric.buildActivity(NewUpdateActivity.class, add).setup().get();
        Stub.type(update, R.id.edit_content, "电话沟通" + name);
        Stub.click(update, R.id.text_top_right);
        // The confirm dialog's button is clicked directly rather than through a shared helper.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_confirm).performClick();
        Stub.waitFor(update::isFinishing);
        c.resume();
        Stub.waitFor(() -> ((ListView) d.findViewById(R.id.timeline_listview)).getCount() == 1);
        assertEquals("电话沟通" + name, ((TimeLineBean) ((ListView) d.findViewById(R.id.timeline_listview)).getItemAtPosition(0)).getContents());

        Stub.click(d, R.id.text_tr_detail_contact);
        Stub.waitFor(() -> d.findViewById(R.id.contact_listview) != null);
        ListView contacts = ((PullToRefreshListView) d.findViewById(R.id.contact_listview)).getRefreshableView();
        // Waiting for more than two rows makes sure position 1 exists and is filled before it is
        // read.
        Stub.waitFor(() -> contacts.getCount() > 2);
        assertEquals("孙强", ((ContactBean) contacts.getItemAtPosition(1)).getRealname());
    }

    @Test
    public void aReplyWithoutNotesEmptiesThePageAndAnUnreadableOneEndsAsAFailure() {
        Stub.server();
        // Built from a bare intent after Stub.server(), so the detail request for oid 301 is
        // answered by Stub. The first wait needs that deal's single note to show.
        SalesDetailActivity d = Robolectric.buildActivity(SalesDetailActivity.class, new Intent()
                .putExtra("oid", 301).putExtra("euserId", "1")).setup().get();
        Stub.waitFor(() -> d.findViewById(R.id.timeline_listview) != null
                && ((ListView) d.findViewById(R.id.timeline_listview)).getCount() == 1); // its note has come
        Stub.settle(); // the next reply reaches the page as a reply would
        Stub.reply(SalesDetailProtocol.getInstance(), "{\"result\":\"0\",\"map\":{\"map\":{\"opportunityName\":\"无跟进\",\"salesType\":\"5\"}}}");
        // A reply with no note list must empty the timeline instead of keeping the earlier note.
        assertEquals(0, ((ListView) d.findViewById(R.id.timeline_listview)).getCount());
        Stub.reply(SalesDetailProtocol.getInstance(), "<html>502 Bad Gateway</html>");
        // A body that cannot be parsed must end in the failure toast.
        assertEquals("失败", Stub.toast());
    }
}
