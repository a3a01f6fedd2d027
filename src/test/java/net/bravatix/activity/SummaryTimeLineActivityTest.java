/*
 * Robolectric tests for the all-activities timeline screen that the main screen's event entry
 * opens. Each test logs in against the stub, clicks R.id.relative_event and builds
 * SummaryTimeLineActivity from the intent that click started. It then drives pulls and stub
 * replies and checks the notes the list shows. twelveActivities posts notes tagged with a fresh
 * stamp so assertions can find this run's rows among earlier data. notes unwraps the header
 * adapter that the pull-to-refresh list puts around the real one, and contents reads one row's
 * text through it.
 */
package net.bravatix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;

import net.bravatix.MainActivity;
import net.bravatix.R;
import net.bravatix.Stub;
import net.bravatix.bean.TimeLineBean;
import net.bravatix.fragment.SummaryFragmentTest;
import net.bravatix.protocol.SummaryTimeLineListProtocol;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SummaryTimeLineActivityTest {

    @Test
    public void allActivitiesListsTheNotesTenAPageAndPullingUpAddsTheNext() {
        // The notes are posted before login so the screen's first load already holds them. The
        // newest is expected first, so page one runs from -12 down to -3.
        String ts = twelveActivities();
        MainActivity main = Stub.login(Stub.DEMO, Stub.DEMO_PASSWORD);
        Stub.click(main, R.id.relative_event);
        Intent intent = Stub.nextStarted(main);
        // setup runs create, start and resume, so the screen's first load starts here. The waitFor
        // below polls until that load has given the list an adapter.
        SummaryTimeLineActivity all = Robolectric.buildActivity(SummaryTimeLineActivity.class, intent).setup().get();
        assertEquals("所有活动", ((android.widget.TextView) all.findViewById(R.id.text_top_center)).getText());
        PullToRefreshListView list = all.findViewById(R.id.timeline_listview);
        Stub.waitFor(() -> notes(list) != null);
        // Ten rows means the page is capped at ten. Row 0 is note 12 and row 9 is note 12 - 9 = 3.
        assertEquals(10, notes(list).getCount());
        assertEquals("活动" + ts + "-12", contents(list, 0));
        assertEquals("活动" + ts + "-3", contents(list, 9));

        // Calling the listener directly skips the drag gesture. idleFor then advances the main
        // looper three seconds so work the pull scheduled on it runs before the wait.
        all.onPullUpToRefresh(list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Stub.waitFor(() -> notes(list).getCount() > 10);
        // Rows 10 and 11 must be appended after the first ten, not replace them.
        assertEquals("活动" + ts + "-2", contents(list, 10));
        assertEquals("活动" + ts + "-1", contents(list, 11));
    }

    @Test
    public void failedLoadsStopThePullAndTheNextPullUpLoadsThePageTheyMissed() {
        String ts = twelveActivities();
        MainActivity main = Stub.login(Stub.DEMO, Stub.DEMO_PASSWORD);
        Stub.click(main, R.id.relative_event);
        // The stub is held before the screen is created, so replies stay pending until Stub.answer
        // is called. That happens between create and the rest of the lifecycle.
        Stub.hold(true);
        ActivityController<SummaryTimeLineActivity> screen = Robolectric.buildActivity(SummaryTimeLineActivity.class, Stub.nextStarted(main)).create();
        Stub.answer(2);
        Stub.hold(false);
        SummaryTimeLineActivity all = screen.start().resume().visible().get();
        PullToRefreshListView list = all.findViewById(R.id.timeline_listview);
        // After that first load, a pull-up must still show page one: row 0 is the newest note,
        // -12.
        all.onPullUpToRefresh(list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Stub.waitFor(() -> notes(list) != null);
        assertEquals("活动" + ts + "-12", contents(list, 0));

        Stub.hold(true);
        // Resetting the indicator before each direct listener call means the isRefreshing checks
        // below see only what the reply handling left.
        list.setRefreshing(false);
        all.onPullUpToRefresh(list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Stub.answer(2);
        // With the stub held, the pull-up and then the pull-down each get their reply through
        // Stub.answer. The indicator must have stopped after each.
        assertFalse(list.isRefreshing());
        list.setRefreshing(false);
        all.onPullDownToRefresh(list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Stub.answer(3);
        assertFalse(list.isRefreshing());
        Stub.hold(false);

        // With the stub released, this pull-up must bring notes -2 and -1 at rows 10 and 11. That
        // shows the pulls answered while held left page two as the next page.
        all.onPullUpToRefresh(list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Stub.settle();
        assertEquals("活动" + ts + "-2", contents(list, 10));
        assertEquals("活动" + ts + "-1", contents(list, 11));
    }

    /** Twelve new activities of a deal, 活动<ts>-1 to 活动<ts>-12; returns ts. */
    private static String twelveActivities() {
        // nanoTime makes every note text unique to this run, so rows left on the shared stub by
        // other tests never match.
        String ts = "" + System.nanoTime();
        for (int i = 1; i <= 12; i++) {
            // i counts up from 1, so note 12 is the last posted and the newest.
            SummaryFragmentTest.post("user_editNote", "type=1&id=" + Stub.b64(102)
                    + "&flag=3&contents=活动" + ts + "-" + i + "&euserId=" + Stub.b64(1));
        }
        return ts;
    }

    private static ListAdapter notes(PullToRefreshListView list) {
        ListAdapter a = list.getRefreshableView().getAdapter();
        // The ListView wraps its adapter in a HeaderViewListAdapter once it has header or footer
        // views. Unwrapping keeps indexes free of the header row, so index 0 is the first note.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static String contents(PullToRefreshListView list, int i) {
        // The row is cast to TimeLineBean, and an index past the last row fails the test.
        return ((TimeLineBean) notes(list).getItem(i)).getContents();
    }

    @Test
    public void aReplyWithoutEntriesShowsAnEmptyListAndAnUnreadableOneAFailure() {
        MainActivity main = Stub.login(Stub.DEMO, Stub.DEMO_PASSWORD);
        Stub.click(main, R.id.relative_event);
        SummaryTimeLineActivity all = Robolectric.buildActivity(SummaryTimeLineActivity.class, Stub.nextStarted(main)).setup().get();
        Stub.settle(); // the screen's own reply has come; the next one reaches it as a reply would
        // A reply whose list object has no entries must leave zero rows, even though the screen's
        // first load had shown notes.
        Stub.reply(SummaryTimeLineListProtocol.getInstance(), "{\"result\":\"0\",\"list\":{}}");
        assertEquals(0, notes(all.findViewById(R.id.timeline_listview)).getCount());
        // A body that is not JSON must end in the toast checked below rather than in an exception.
        Stub.reply(SummaryTimeLineListProtocol.getInstance(), "<html>502 Bad Gateway</html>");
        assertEquals("失败", Stub.toast());
    }
}
