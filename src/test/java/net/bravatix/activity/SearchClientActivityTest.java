/*
 * Robolectric tests of SearchClientActivity, the keyword search over contacts and companies that
 * is opened from the clients screen's top-left button. open() logs in through
 * ClientsFragmentTest.clients and builds the search screen from the intent that button starts.
 * found() is shared with other tests, such as NewUpdateActivityTest, that need a detail screen. It
 * selects a tab, searches, waits for the named row in the fragment held in contact_frame, taps it
 * and returns the intent the tap starts.
 */
package net.bravatix.activity;

import static net.bravatix.fragment.ClientsFragmentTest.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.bravatix.R;
import net.bravatix.Stub;
import net.bravatix.fragment.ClientsFragmentTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchClientActivityTest {

    private static SearchClientActivity open() {
        Fragment clients = ClientsFragmentTest.clients(Stub.DEMO, Stub.DEMO_PASSWORD);
        ClientsFragmentTest.v(clients, R.id.text_top_left).performClick();
        Intent search = Stub.nextStarted(clients.getActivity());
        return Robolectric.buildActivity(SearchClientActivity.class, search).setup().get();
    }

    /** Finds a contact (tab text_contact) or company (text_company) by keyword and taps it; returns the started intent. */
    public static Intent found(int tab, String keyword, String name) {
        SearchClientActivity search = open();
        Stub.click(search, tab);
        Stub.type(search, R.id.edit_key, keyword);
        Stub.click(search, R.id.button_highlevel);
        // Idling the main looper lets the tab's fragment attach and its search begin before
        // findFragmentById reads contact_frame.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment list = search.getSupportFragmentManager().findFragmentById(R.id.contact_frame);
        // The company tab lists rows in company_listview; any other tab value uses
        // contact_listview.
        int id = tab == R.id.text_company ? R.id.company_listview : R.id.contact_listview;
        ClientsFragmentTest.waitShows(list, id, name);
        ClientsFragmentTest.click(list, id, name);
        return Stub.nextStarted(search);
    }

    @Test
    public void aKeywordListsTheMatchingContactsAndCompanies() {
        SearchClientActivity search = open();
        Stub.type(search, R.id.edit_key, "王磊");
        Stub.click(search, R.id.button_highlevel);
        Stub.waitFor(() -> search.findViewById(R.id.contact_listview) != null
                && names(search.findViewById(R.id.contact_listview)).contains("王磊"));
        // A search lists only matches, so a contact that does not fit the keyword must be absent.
        assertFalse(names(search.findViewById(R.id.contact_listview)).contains("陈静"));

        Stub.click(search, R.id.text_company); // the company tab lists the last keyword's companies: none
        // A non-null adapter shows that the company list has been filled, even with nothing in it,
        // before the emptiness check.
        Stub.waitFor(() -> search.findViewById(R.id.company_listview) != null
                && ((PullToRefreshListView) search.findViewById(R.id.company_listview)).getRefreshableView().getAdapter() != null);
        assertTrue(names(search.findViewById(R.id.company_listview)).isEmpty());
        Stub.type(search, R.id.edit_key, "恒达");
        Stub.click(search, R.id.button_highlevel);
        // A new keyword on the company tab replaces the empty list with its own matches only.
        Stub.waitFor(() -> search.findViewById(R.id.company_listview) != null
                && names(search.findViewById(R.id.company_listview)).contains("上海恒达制造有限公司"));
        assertFalse(names(search.findViewById(R.id.company_listview)).contains("北京星辰网络科技有限公司"));
    }

    @Test
    public void anEmptyKeywordSendsNothingAndShowsTheEmptyState() {
        SearchClientActivity search = open();
        Stub.click(search, R.id.button_highlevel);
        Stub.waitFor(() -> search.findViewById(R.id.contact_listview) != null);
        // With no keyword the empty-state layout is visible and the list never gets an adapter,
        // which shows that nothing was loaded.
        assertEquals(View.VISIBLE, search.findViewById(R.id.linearlayout_smile).getVisibility());
        assertNull(((PullToRefreshListView) search.findViewById(R.id.contact_listview)).getRefreshableView().getAdapter());
    }
}
