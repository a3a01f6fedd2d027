/*
 * Tests for adding, editing and deleting companies and for the industry table, plus helpers shared
 * with other tests. companies logs in through ClientsFragmentTest.clients, switches the clients
 * tab to companies and, if asked, to the 我的 filter, waiting for the list after each switch. choose
 * opens a spinner's list and picks an entry, and confirm presses the confirm button of the latest
 * dialog. Names end in a timestamp so rows left by earlier runs cannot match. Results from
 * IndustryActivity reach the form only by being handed over with receiveResult.
 */
package net.bravatix.activity;

import static net.bravatix.fragment.ClientsFragmentTest.names;
import static net.bravatix.fragment.ClientsFragmentTest.v;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.bravatix.EhubApplication;
import net.bravatix.R;
import net.bravatix.Stub;
import net.bravatix.db.IndustryDBTable;
import net.bravatix.fragment.ClientsFragmentTest;
import net.bravatix.framework.db.Database;
import net.bravatix.protocol.NewOrUpdateCompanyProtocol;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CompanyAddActivityTest {

    /** Opens a FloatLabeledSpinner's list (it takes its click listener when drawn) and picks an item. */
    public static void choose(Activity a, int spinnerId, int item) {
        View spinner = a.findViewById(spinnerId);
        // Only the draw call matters here, not the pixels, so a 1×1 bitmap is enough.
        spinner.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        spinner.performClick();
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        // A negative item counts back from the end: with 10 entries, -1 becomes 9, the last one.
        if (item < 0) item = list.getListView().getCount() + item;
        // The position is also passed as the row id.
        list.getListView().performItemClick(null, item, item);
    }

    /** Presses 确定 in the latest confirm dialog. */
    public static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_confirm).performClick();
    }

    /** The clients tab showing companies; "mine" picks 我的 in the type picker. */
    public static Fragment companies(String email, String pw, boolean mine) {
        Fragment clients = ClientsFragmentTest.clients(email, pw);
        v(clients, R.id.text_company).performClick();
        loaded(clients);
        if (mine) {
            v(clients, R.id.text_top_center).performClick();
            // Entry 1 of the type picker is the 我的 filter, and the list is awaited again because
            // the filter reloads it.
            ClientsFragmentTest.pick(1);
            loaded(clients);
        }
        return clients;
    }

    private static void loaded(Fragment clients) {
        // The view is checked for null before the cast, since the list may not be in the
        // fragment's view yet.
        Stub.waitFor(() -> v(clients, R.id.company_listview) != null
                && ((PullToRefreshListView) v(clients, R.id.company_listview)).getRefreshableView().getAdapter() != null);
    }

    @Test
    public void aCompanyAddedWithANewIndustryShowsUnderMineForItsOwnerOnly() {
        String ts = "" + System.currentTimeMillis();
        Fragment clients = companies(Stub.DEMO, Stub.DEMO_PASSWORD, false);
        v(clients, R.id.text_top_right).performClick();
        CompanyAddActivity add = Robolectric.buildActivity(CompanyAddActivity.class, Stub.nextStarted(clients.getActivity())).setup().get();
        assertEquals("添加公司", ((TextView) add.findViewById(R.id.text_top_center)).getText().toString());
        // The field with id edit_contact_email holds the company name on this form, as the later
        // list check on the same text shows.
        Stub.type(add, R.id.edit_contact_email, "公司" + ts);
        Stub.type(add, R.id.edit_contact_phone, "010-12345678");

        // Picking the last entry does not set an industry; it starts IndustryActivity, whose
        // intent is taken next.
        choose(add, R.id.spinner_sex_set, -1); // 自定义行业
        Intent industryIntent = Stub.nextStarted(add);
        IndustryActivity industry = Robolectric.buildActivity(IndustryActivity.class, industryIntent).setup().get();
        Stub.type(industry, R.id.edit_word_content, "行业" + ts);
        Stub.click(industry, R.id.text_confirm);
        Stub.waitFor(industry::isFinishing);
        // Robolectric does not pass results between activities, so IndustryActivity's result code
        // and intent are handed to the form by hand before the spinner text is checked.
        shadowOf(add).receiveResult(industryIntent, shadowOf(industry).getResultCode(), shadowOf(industry).getResultIntent());
        assertEquals("行业" + ts, ((TextView) add.findViewById(R.id.spinner_sex_set)).getText().toString());

        Stub.click(add, R.id.text_top_right);
        confirm();
        Stub.waitFor(add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // The clients fragment opened before the add is expected to show the new company without
        // being rebuilt.
        ClientsFragmentTest.waitShows(clients, R.id.company_listview, "公司" + ts);

        Fragment mine = companies(Stub.DEMO, Stub.DEMO_PASSWORD, true);
        ClientsFragmentTest.waitShows(mine, R.id.company_listview, "公司" + ts);
        // A second account's 我的 list is opened to show that the company is kept to its owner.
        Fragment others = companies("sales@example.com", "sales123", true);
        assertFalse(names(v(others, R.id.company_listview)).contains("公司" + ts));
    }

    @Test
    public void editingAndDeletingFromTheDetailReachTheStubAndTheList() {
        String ts = "" + System.currentTimeMillis();
        Stub.login(Stub.DEMO, Stub.DEMO_PASSWORD);
        // The company is created straight through the protocol; the industry value "2" sent here
        // is the one the edit form's industry spinner is later expected to show.
        ClientsFragmentTest.send(i -> NewOrUpdateCompanyProtocol.getInstance().startLogin("旧" + ts, "", "", "", "", "2", "", i));
        Fragment clients = companies(Stub.DEMO, Stub.DEMO_PASSWORD, false);
        ClientsFragmentTest.waitShows(clients, R.id.company_listview, "旧" + ts);
        ClientsFragmentTest.click(clients, R.id.company_listview, "旧" + ts);
        ActivityController<CompanyDetailActivity> detail =
                Robolectric.buildActivity(CompanyDetailActivity.class, Stub.nextStarted(clients.getActivity())).setup();

        CompanyAddActivity edit = edit(detail.get());
        assertEquals("修改公司", ((TextView) edit.findViewById(R.id.text_top_center)).getText().toString());
        assertEquals("制造业", ((TextView) edit.findViewById(R.id.spinner_sex_set)).getText().toString());
        Stub.type(edit, R.id.edit_contact_email, "新" + ts);
        Stub.click(edit, R.id.text_top_right);
        confirm();
        Stub.waitFor(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        ClientsFragmentTest.waitShows(clients, R.id.company_listview, "新" + ts);

        CompanyAddActivity delete = edit(detail.get());
        // On the edit form, text_contact_more is the delete button, and it goes through the same
        // confirm dialog as a save.
        Stub.click(delete, R.id.text_contact_more);
        confirm();
        Stub.waitFor(delete::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The detail screen only reacts to the delete when it comes back to the front, which pause
        // and resume stand in for.
        detail.pause().resume();
        assertTrue(detail.get().isFinishing());
        Stub.waitFor(() -> !names(v(clients, R.id.company_listview)).contains("新" + ts));
    }

    /**
     * Opens the edit form from the detail's top-right button and sets up the CompanyAddActivity
     * built from that intent.
     */
    private static CompanyAddActivity edit(CompanyDetailActivity detail) {
        Stub.click(detail, R.id.text_top_right);
        return Robolectric.buildActivity(CompanyAddActivity.class, Stub.nextStarted(detail)).setup().get();
    }

    @Test
    public void aNewIndustryRebuildsTheIndustryTableWithoutARowForTheTrailingEntry() {
        IndustryDBTable.getInstance().clearInstance(); // a table kept from an earlier test writes to that test's database
        Stub.login(Stub.DEMO, Stub.DEMO_PASSWORD);
        IndustryActivity industry = Robolectric.buildActivity(IndustryActivity.class).setup().get();
        Stub.type(industry, R.id.edit_word_content, "表" + System.currentTimeMillis());
        Stub.click(industry, R.id.text_confirm);
        Stub.waitFor(industry::isFinishing);
        // After a new industry is saved, the table has one row fewer than the industrys array and
        // no row without an id.
        assertEquals(EhubApplication.industrys.length - 1,
                DatabaseUtils.queryNumEntries(Database.getInstance().openSQLiteDatabase(), "table_industry"));
        assertEquals(0, DatabaseUtils.queryNumEntries(Database.getInstance().openSQLiteDatabase(), "table_industry", "id IS NULL"));
    }

    @Test
    public void nameAndIndustryAreRequired() {
        // No login is needed, because both checks fail before any request is made.
        CompanyAddActivity add = Robolectric.buildActivity(CompanyAddActivity.class).setup().get();
        Stub.click(add, R.id.text_top_right);
        assertEquals("请输入公司名称", Stub.toast());
        Stub.type(add, R.id.edit_contact_email, "某公司");
        Stub.click(add, R.id.text_top_right);
        assertEquals("请选择行业", ShadowToast.getTextOfLatestToast());
        // Validation stops the save before the confirm dialog, so no dialog has been shown at all.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
