/*
 * Exercises the screen for adding, editing and deleting a contact person, reached from a company's
 * detail, from the Clients tab and from a contact's detail. Contacts is registered as the contacts
 * provider so a phone number can be picked as from the device's address book. Other tests follow
 * the company spinner's last item into CompanyAddActivity and hand its result back, check that the
 * list shows a contact saved after switching tabs, that a failed save's loading dialog closes, and
 * that name, company and mobile are checked. Helpers choose, confirm, text and v come from sibling
 * tests.
 */
package net.bravatix.activity;

import static net.bravatix.activity.CompanyAddActivityTest.choose;
import static net.bravatix.activity.CompanyAddActivityTest.confirm;
import static net.bravatix.activity.CompanyDetailActivityTest.text;
import static net.bravatix.fragment.ClientsFragmentTest.v;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.Fragment;
import android.widget.LinearLayout;

import net.bravatix.MainActivity;
import net.bravatix.R;
import net.bravatix.Stub;
import net.bravatix.fragment.ClientsFragmentTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IndividualAddActivityTest {

    /** The phone's contacts as the device would give them: contact 7 with a home and a mobile number. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Answers two kinds of query: on the phone table it returns number and type columns, with
         * rows only when the selection is exactly contact_id=7; any other URI gets a single
         * contact whose _ID is 7, so a picked contact URI resolves to that id and name.
         */
        @Override public Cursor query(Uri uri, String[] p, String sel, String[] args, String order) {
            if (uri.equals(Phone.CONTENT_URI)) {
                MatrixCursor c = new MatrixCursor(new String[] {Phone.NUMBER, Phone.TYPE});
                // The selection is compared as a whole string, so a query using a ? placeholder
                // with arguments would get an empty cursor.
                if ((Phone.CONTACT_ID + "=7").equals(sel)) {
                    c.addRow(new Object[] {"010 6666 0000", Phone.TYPE_HOME});
                    // The home number comes first, so a screen taking the first row would get the
                    // wrong one; the test below expects the mobile row.
                    c.addRow(new Object[] {"138 0013 8000", Phone.TYPE_MOBILE});
                }
                return c;
            }
            MatrixCursor c = new MatrixCursor(new String[] {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
            c.addRow(new Object[] {"7", "韩梅"});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** The contact add screen from the Clients tab's add button. */
    private static IndividualAddActivity fromClients(Fragment clients) {
        // The top-right button of the Clients fragment starts the add screen; its intent is read
        // from the fragment's host activity.
        v(clients, R.id.text_top_right).performClick();
        return Robolectric.buildActivity(IndividualAddActivity.class, Stub.nextStarted(clients.getActivity())).setup().get();
    }

    @Test
    public void aContactAddedForACompanyTakesItsMobileFromThePhonesContactsAndShowsOnTheCompany() {
        // The time stamp makes the contact name differ on each run, so the tile checked at the end
        // is this run's contact.
        String ts = "" + System.currentTimeMillis();
        ActivityController<CompanyDetailActivity> detail = Robolectric.buildActivity(CompanyDetailActivity.class,
                SearchClientActivityTest.found(R.id.text_company, "星辰", "北京星辰网络科技有限公司")).setup();
        LinearLayout tiles = detail.get().findViewById(R.id.linear_contact);
        // The tiles fill in only after the company's contacts arrive; the last one is the add
        // tile, so it is clicked once at least one tile exists.
        Stub.waitFor(() -> tiles.getChildCount() > 0);
        tiles.getChildAt(tiles.getChildCount() - 1).performClick(); // the add tile
        IndividualAddActivity add = Robolectric.buildActivity(IndividualAddActivity.class, Stub.nextStarted(detail.get())).setup().get();
        // Opened from a company's detail, the add screen arrives with that company already set.
        assertEquals("北京星辰网络科技有限公司", text(add.findViewById(R.id.signup_text_input_company)));
        Stub.type(add, R.id.edit_contact_email, "韩梅" + ts);

        // The provider is registered just before the phone field is tapped, so the contact pick
        // below reads from Contacts.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Stub.click(add, R.id.edit_contact_phone);
        ShadowDialog.getLatestDialog().findViewById(R.id.text_shose_byadd).performClick(); // 通讯录
        Intent pick = Stub.nextStarted(add);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The pick's result is delivered by hand as the contact URI with id 7, the one id Contacts
        // answers phone numbers for.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 7)));
        // From 138 0013 8000 of type mobile, not 010 6666 0000 of type home, with its spaces
        // removed.
        assertEquals("13800138000", text(add.findViewById(R.id.edit_contact_phone)));

        Stub.click(add, R.id.text_top_right);
        // confirm() follows each accepted save click here, before the screen is expected to
        // finish.
        confirm();
        Stub.waitFor(add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // Pausing and resuming the company detail, then expecting the new contact in its first
        // tile, checks that the detail reloads its contacts on resume.
        detail.pause().resume();
        Stub.waitFor(() -> text(tiles.getChildAt(0).findViewById(R.id.text_name)).equals("韩梅" + ts));
    }

    @Test
    public void theCompanySpinnersLastItemAddsACompanyThatComesBackSelected() {
        String ts = "" + System.currentTimeMillis();
        Fragment clients = ClientsFragmentTest.clients(Stub.DEMO, Stub.DEMO_PASSWORD);
        IndividualAddActivity add = fromClients(clients);
        choose(add, R.id.signup_text_input_company, 1); // a first choice, changed for a new company
        choose(add, R.id.signup_text_input_company, -1); // 添加公司
        // The intent is kept because the company screen's result has to be delivered against this
        // same intent.
        Intent companyIntent = Stub.nextStarted(add);
        CompanyAddActivity company = Robolectric.buildActivity(CompanyAddActivity.class, companyIntent).setup().get();
        Stub.type(company, R.id.edit_contact_email, "选" + ts);
        choose(company, R.id.spinner_sex_set, 0);
        Stub.click(company, R.id.text_top_right);
        confirm();
        Stub.waitFor(company::isFinishing);
        // The company screen's result code and intent are handed to the add screen by hand, since
        // the two activities were built separately; the spinner must then show the new company's
        // name.
        shadowOf(add).receiveResult(companyIntent, shadowOf(company).getResultCode(), shadowOf(company).getResultIntent());
        Stub.waitFor(() -> text(add.findViewById(R.id.signup_text_input_company)).equals("选" + ts));

        Stub.type(add, R.id.edit_contact_email, "选人" + ts);
        Stub.click(add, R.id.text_top_right);
        confirm();
        Stub.waitFor(add::isFinishing);
        ClientsFragmentTest.waitShows(clients, R.id.contact_listview, "选人" + ts);
        ClientsFragmentTest.click(clients, R.id.contact_listview, "选人" + ts);
        // Clicking the saved contact must start its detail with the new company in the "company"
        // extra, so the company chosen through the spinner is what was saved.
        assertEquals("选" + ts, Stub.nextStarted(clients.getActivity()).getStringExtra("company"));
    }

    @Test
    public void aContactSavedAfterSwitchingToCompaniesAndBackShowsInTheListWithoutAPull() {
        String ts = "" + System.currentTimeMillis();
        Fragment clients = ClientsFragmentTest.clients(Stub.DEMO, Stub.DEMO_PASSWORD);
        // Switching to companies and back before adding; the list must then show the new contact
        // after the save with no pull, which waitShows checks below.
        v(clients, R.id.text_company).performClick();
        v(clients, R.id.text_contact).performClick();
        Stub.settle();
        IndividualAddActivity add = fromClients(clients);
        Stub.type(add, R.id.edit_contact_email, "周明" + ts);
        choose(add, R.id.signup_text_input_company, 0);
        Stub.click(add, R.id.text_top_right);
        confirm();
        Stub.waitFor(add::isFinishing);
        ClientsFragmentTest.waitShows(clients, R.id.contact_listview, "周明" + ts);
    }

    @Test
    public void editingAndDeletingFromTheContactsDetailReachTheStubAndTheList() {
        String ts = "" + System.currentTimeMillis();
        MainActivity main = Stub.login(Stub.DEMO, Stub.DEMO_PASSWORD);
        // The contact is added before the Clients fragment is opened, so it is in the list that
        // fragment shows.
        ClientsFragmentTest.addContact("旧" + ts);
        Fragment clients = ClientsFragmentTest.clients(main);
        ClientsFragmentTest.waitShows(clients, R.id.contact_listview, "旧" + ts);
        ClientsFragmentTest.click(clients, R.id.contact_listview, "旧" + ts);
        ActivityController<ContactDetailActivity> detail =
                Robolectric.buildActivity(ContactDetailActivity.class, Stub.nextStarted(main)).setup();
        // Waits for the detail's loading dialog to close, so its fields are filled before the edit
        // button is used.
        Stub.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        IndividualAddActivity edit = edit(detail.get());
        // In edit mode the screen is retitled and prefilled from the contact, including the
        // company and 男 in the job category field.
        assertEquals("修改联系人", text(edit.findViewById(R.id.text_top_center)));
        assertEquals("北京星辰网络科技有限公司", text(edit.findViewById(R.id.signup_text_input_company)));
        assertEquals("男", text(edit.findViewById(R.id.signup_text_input_job_category)));
        Stub.type(edit, R.id.edit_contact_email, "新" + ts);
        Stub.click(edit, R.id.text_top_right);
        confirm();
        Stub.waitFor(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        ClientsFragmentTest.waitShows(clients, R.id.contact_listview, "新" + ts);
        // After the edit, the resumed detail must show the new name as its title.
        detail.pause().resume();
        Stub.waitFor(() -> text(detail.get().findViewById(R.id.text_top_center)).equals("新" + ts));

        IndividualAddActivity delete = edit(detail.get());
        // On the edit screen, text_contact_more deletes the contact, and is confirmed like a save.
        Stub.click(delete, R.id.text_contact_more);
        confirm();
        Stub.waitFor(delete::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        detail.pause().resume();
        // The detail is expected to finish itself on resume once its contact has been deleted.
        assertTrue(detail.get().isFinishing());
        Stub.waitFor(() -> !ClientsFragmentTest.names(v(clients, R.id.contact_listview)).contains("新" + ts));
    }

    /**
     * Opens the edit screen from a contact detail's top-right button; the same screen serves both
     * editing and deleting.
     */
    private static IndividualAddActivity edit(ContactDetailActivity detail) {
        Stub.click(detail, R.id.text_top_right);
        return Robolectric.buildActivity(IndividualAddActivity.class, Stub.nextStarted(detail)).setup().get();
    }

    @Test
    public void aFailedSaveTakesItsLoadingDialogAwayAndTheNextSaveClosesItsOwn() {
        IndividualAddActivity add = fromClients(ClientsFragmentTest.clients(Stub.DEMO, Stub.DEMO_PASSWORD));
        Stub.type(add, R.id.edit_contact_email, "重试" + System.currentTimeMillis());
        choose(add, R.id.signup_text_input_company, 0);
        Stub.settle();
        Stub.click(add, R.id.text_top_right);
        confirm();
        // The latest dialog right after confirm is the save's loading dialog, which must be
        // showing until an answer comes.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // After Stub.answer(2) the dialog must be gone; a second save must then still succeed and
        // close its own dialog.
        Stub.answer(2);
        assertFalse(loading.isShowing());
        Stub.click(add, R.id.text_top_right);
        confirm();
        Stub.waitFor(add::isFinishing);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void nameAndCompanyAreRequiredAndAMalformedMobileIsRefused() {
        IndividualAddActivity add = fromClients(ClientsFragmentTest.clients(Stub.DEMO, Stub.DEMO_PASSWORD));
        // The checks run in order: with nothing typed the name tip shows, and only once a name is
        // typed does the company tip show.
        Stub.click(add, R.id.text_top_right);
        assertEquals("请输入个人名称", Stub.toast());
        Stub.type(add, R.id.edit_contact_email, "某人");
        Stub.click(add, R.id.text_top_right);
        assertEquals("请选择公司", ShadowToast.getTextOfLatestToast());
        choose(add, R.id.signup_text_input_company, 0);
        Stub.click(add, R.id.edit_contact_phone);
        ShadowDialog.getLatestDialog().findViewById(R.id.text_shose_bylist).performClick(); // 手动添加
        // Five digits, so the mobile check refuses it with its tip.
        Stub.type(add, R.id.edit_contact_phone, "12345");
        Stub.click(add, R.id.text_top_right);
        assertEquals("手机号格式不正确！", ShadowToast.getTextOfLatestToast());
        // The latest dialog is still the phone-source chooser, which has no confirm button, so the
        // refused mobile opened no confirmation.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_confirm));
    }
}
