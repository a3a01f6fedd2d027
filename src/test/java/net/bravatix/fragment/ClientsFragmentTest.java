/*
 * Robolectric tests for the Clients tab, plus helpers that other tests reuse. clients taps the tab
 * and waits for the fragment tagged "second". v, names, waitShows, click and pick read and drive
 * its lists and the LoopView picker dialog. addContact and send create records on the stub through
 * the app's own protocol classes. names unwraps the header adapter and maps each row to its shown
 * text by bean type. click adds one to the index because the header row comes before the first
 * record.
 */
package net.bravatix.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.bravatix.MainActivity;
import net.bravatix.R;
import net.bravatix.Stub;
import net.bravatix.activity.CompanyDetailActivity;
import net.bravatix.activity.ContactDetailActivity;
import net.bravatix.bean.CompanyBean;
import net.bravatix.bean.ContactBean;
import net.bravatix.bean.MarketBean;
import net.bravatix.bean.TimeLineBean;
import net.bravatix.framework.common.Informer;
import net.bravatix.loopview.LoopView;
import net.bravatix.protocol.NewOrUpdateContactProtocol;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ClientsFragmentTest {

    /** Logs in and opens the Clients tab; returns its fragment. */
    public static Fragment clients(String email, String pw) {
        // Delegates to the MainActivity overload, so callers that already hold a logged-in
        // activity can skip the login.
        return clients(Stub.login(email, pw));
    }

    public static Fragment clients(MainActivity main) {
        main.findViewById(R.id.id_tab_bottom_contact).performClick();
        // The tab's fragment is not found by tag straight after the click, so waitFor polls until
        // the fragment manager has it.
        Stub.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("second") != null);
        return main.getSupportFragmentManager().findFragmentByTag("second");
    }

    public static View v(Fragment f, int id) {
        // The lookup runs inside the fragment's own view, which is null until that view is
        // created, so callers must wait for the tab first.
        return f.getView().findViewById(id);
    }

    /** The names shown by a contact, company or deal list, or the texts of a timeline. */
    public static List<String> names(View list) {
        // Both the pull-to-refresh wrapper and a plain ListView are accepted, so the same helper
        // serves every list here.
        ListView lv = list instanceof PullToRefreshListView ? ((PullToRefreshListView) list).getRefreshableView() : (ListView) list;
        Adapter a = lv.getAdapter();
        if (a instanceof HeaderViewListAdapter) a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        List<String> names = new ArrayList<>();
        // A null adapter yields an empty list instead of an error, which lets waitFor poll before
        // the first load arrives.
        for (int i = 0; a != null && i < a.getCount(); i++) {
            Object o = a.getItem(i);
            // Any row that is not a contact, company or deal is cast to TimeLineBean, so another
            // item type throws ClassCastException.
            names.add(o instanceof ContactBean ? ((ContactBean) o).getRealname() : o instanceof CompanyBean
                    ? ((CompanyBean) o).getCustomerName() : o instanceof MarketBean ? ((MarketBean) o).getOpportunityName()
                    : ((TimeLineBean) o).getContents());
        }
        return names;
    }

    /** Waits until the list shows the name. */
    public static void waitShows(Fragment f, int listId, String name) {
        // Each check guards the next one: a missing view, a missing list, or a list without the
        // name all keep the wait going instead of throwing.
        Stub.waitFor(() -> f.getView() != null && v(f, listId) != null && names(v(f, listId)).contains(name));
    }

    /** Picks a row of a LoopView picker shown in the latest dialog and presses its done button. */
    public static void pick(int row) {
        // Both lookups use the latest dialog, so the picker must be the most recently shown dialog
        // when this runs.
        View picker = ShadowDialog.getLatestDialog().findViewById(R.id.loopView);
        ((LoopView) picker).setCurrentPosition(row);
        ShadowDialog.getLatestDialog().findViewById(R.id.text_done).performClick();
    }

    private static Fragment child(Fragment clients) {
        // Returns whichever list fragment currently fills contact_frame, so the caller's cast must
        // match the list that is showing.
        return clients.getFragmentManager().findFragmentById(R.id.contact_frame);
    }

    @Test
    public void theListsShowTheStubsRecordsThePickerSwitchesToMineAndARowOpensItsDetail() {
        // A millisecond stamp keeps these contact names apart from those of earlier runs on the
        // stub.
        String ts = "" + System.currentTimeMillis();
        // 李 is added while logged in as another user and 张 after logging in as demo. Row 1 of the
        // picker must therefore hide 李 and keep 张.
        Stub.login("sales@example.com", "sales123");
        addContact("李" + ts);
        MainActivity main = Stub.login(Stub.DEMO, Stub.DEMO_PASSWORD);
        addContact("张" + ts);
        Fragment clients = clients(main);
        waitShows(clients, R.id.contact_listview, "李" + ts);
        assertTrue(names(v(clients, R.id.contact_listview)).contains("张" + ts));
        v(clients, R.id.text_top_center).performClick();
        pick(1);
        assertEquals("我的联系人", ((TextView) v(clients, R.id.text_top_center)).getText().toString());
        waitShows(clients, R.id.contact_listview, "张" + ts);
        assertFalse(names(v(clients, R.id.contact_listview)).contains("李" + ts));
        click(clients, R.id.contact_listview, "张" + ts);
        Intent detail = Stub.nextStarted(main);
        assertEquals(ContactDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("张" + ts, detail.getStringExtra("title"));
        // addContact puts every contact in company 101, so the detail intent must carry that
        // company's name from the stub.
        assertEquals("北京星辰网络科技有限公司", detail.getStringExtra("company"));

        // Switching to companies replaces the child list. The wait below polls until the company
        // list has rows, and its first name is then tapped.
        v(clients, R.id.text_company).performClick();
        Stub.waitFor(() -> !names(v(clients, R.id.company_listview)).isEmpty());
        String first = names(v(clients, R.id.company_listview)).get(0);
        click(clients, R.id.company_listview, first);
        detail = Stub.nextStarted(main);
        assertEquals(CompanyDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(first, ((CompanyBean) detail.getSerializableExtra("company")).getCustomerName());
    }

    /** Taps the row showing the name (the list's header row comes first). */
    public static void click(Fragment f, int listId, String name) {
        ListView lv = ((PullToRefreshListView) v(f, listId)).getRefreshableView();
        // indexOf returns -1 for a missing name, which becomes row 0, the header. A wrong name
        // therefore taps the header rather than failing here.
        int row = names(v(f, listId)).indexOf(name) + 1;
        // No row view is passed, and the position doubles as the id.
        lv.performItemClick(null, row, row);
    }

    @Test
    public void pullDownReloadsAndPullUpBringsTheNextPage() {
        MainActivity main = Stub.login(Stub.DEMO, Stub.DEMO_PASSWORD);
        String ts = "拉" + System.currentTimeMillis();
        // The first assertion expects exactly ten rows, so the first page stops at ten.
        for (int i = 0; i < 6; i++) addContact(ts + "-" + i);
        Fragment clients = clients(main);
        waitShows(clients, R.id.contact_listview, ts + "-0");
        assertEquals(10, names(v(clients, R.id.contact_listview)).size());

        addContact(ts + "-new");
        ContactLeftFragment list = (ContactLeftFragment) child(clients);
        PullToRefreshListView lv = (PullToRefreshListView) v(clients, R.id.contact_listview);
        // The pull is driven through the listener directly, and idleFor runs what it scheduled on
        // the main looper.
        list.onPullDownToRefresh(lv);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The new contact must appear while the count stays at ten, so a pull-down reloads page
        // one rather than appending to it.
        waitShows(clients, R.id.contact_listview, ts + "-new");
        assertEquals(10, names(lv).size());

        list.onPullUpToRefresh(lv);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Stub.waitFor(() -> names(lv).size() > 10);
        // No name may repeat, so the next page must not add rows already on page one.
        assertEquals(names(lv).size(), names(lv).stream().distinct().count());
    }

    @Test
    public void aFailedLoadOrPullStopsTheSpinnerAndAPullUpThenShowsTheFirstPage() {
        MainActivity main = Stub.login(Stub.DEMO, Stub.DEMO_PASSWORD);
        // Holding before the tab tap keeps its first load pending until Stub.answer.
        Stub.hold(true);
        main.findViewById(R.id.id_tab_bottom_contact).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Stub.answer(2);
        Fragment clients = main.getSupportFragmentManager().findFragmentByTag("second");
        // Both lists go through the same steps. The company list is opened with the stub held too,
        // so its first load is also answered under hold.
        for (int id : new int[] {R.id.contact_listview, R.id.company_listview}) {
            if (id == R.id.company_listview) {
                Stub.hold(true);
                v(clients, R.id.text_company).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                Stub.answer(2);
            }
            PullToRefreshListView lv = (PullToRefreshListView) v(clients, id);
            @SuppressWarnings("unchecked")
            PullToRefreshBase.OnRefreshListener2<ListView> list =
                    (PullToRefreshBase.OnRefreshListener2<ListView>) child(clients);
            lv.setRefreshing(false);
            list.onPullDownToRefresh(lv);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Stub.answer(2);
            assertFalse(lv.isRefreshing());
            Stub.hold(false);
            // With the stub released, a pull-up must show rows after the loads answered while
            // held.
            list.onPullUpToRefresh(lv);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Stub.waitFor(() -> !names(lv).isEmpty());
            List<String> shown = names(lv);
            // A later pull-down must show exactly the same rows. That proves the pull-up loaded
            // page one and not a later page.
            list.onPullDownToRefresh(lv);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Stub.settle();
            assertEquals(shown, names(lv));
        }
    }

    /** A contact of company 101 made on the stub by another device. */
    public static void addContact(String name) {
        // Only the name, "1" and company id "101" are filled; the rest are empty strings.
        send(i -> NewOrUpdateContactProtocol.getInstance().startLogin(name, "1", "", "", "", "101", "", "", "", i));
    }

    /** Sends a request through a protocol as another device would, and waits for its reply. */
    public static void send(Function<Informer, Boolean> request) {
        // A one-element array lets the callback lambda set the flag.
        boolean[] done = {false};
        // waitFor keeps calling the request until it returns true, so the request is sent again
        // after each false return. The callback flag is then awaited separately, on any reply.
        Stub.waitFor(() -> request.apply((r, o) -> done[0] = true));
        Stub.waitFor(() -> done[0]);
    }
}
