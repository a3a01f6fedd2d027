/*
 * Robolectric tests of SearchClueActivity, the lead search opened from the lead tab's top-left
 * button after logging in as the demo user. The first test searches a keyword and taps the result.
 * It checks that the intent opening ClueDetailActivity carries the lead as the serializable
 * "contact" extra. The second test pulls up before any search, makes a pull fail while Stub.hold
 * is on, and checks that a later keyword search shows only its own result.
 */
package net.bravatix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;

import net.bravatix.MainActivity;
import net.bravatix.R;
import net.bravatix.Stub;
import net.bravatix.bean.ClueBean;
import net.bravatix.fragment.ClueFragmentTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchClueActivityTest {

    @Test
    public void aKeywordListsTheMatchingLeadsAndARowOpensOne() {
        MainActivity main = Stub.login(Stub.DEMO, Stub.DEMO_PASSWORD);
        ClueFragmentTest.openTab(main);
        Stub.click(main, R.id.text_top_left);
        SearchClueActivity search = Robolectric.buildActivity(SearchClueActivity.class, Stub.nextStarted(main)).setup().get();
        Stub.type(search, R.id.edit_key, "郑");
        Stub.click(search, R.id.button_highlevel);
        // Rows are read from getRefreshableView, the plain ListView inside the pull-to-refresh
        // wrapper.
        ListView list = ((PullToRefreshListView) search.findViewById(R.id.timeline_listview)).getRefreshableView();
        Stub.waitFor(() -> list.getAdapter() != null);
        assertEquals("[郑浩]", ClueFragmentTest.names(list).toString());

        // The single result is tapped at position 1, not 0, because the list places a row ahead of
        // it.
        list.performItemClick(null, 1, 0);
        Intent open = Stub.nextStarted(search);
        assertEquals(ClueDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("好邻居超市", ((ClueBean) open.getSerializableExtra("contact")).getCompanyName());
    }

    @Test
    public void aPullUpBeforeAnySearchListsLeadsAndAFailedPullStopsAndLeavesTheNextSearchItsOwnList() {
        MainActivity main = Stub.login(Stub.DEMO, Stub.DEMO_PASSWORD);
        ClueFragmentTest.openTab(main);
        Stub.click(main, R.id.text_top_left);
        SearchClueActivity search = Robolectric.buildActivity(SearchClueActivity.class, Stub.nextStarted(main)).setup().get();
        PullToRefreshListView pull = search.findViewById(R.id.timeline_listview);
        ListView list = pull.getRefreshableView();
        search.onPullUpToRefresh(pull);
        // Three seconds of looper time let the delayed work started by onPullUpToRefresh run
        // before the test waits for the adapter.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Stub.waitFor(() -> list.getAdapter() != null);
        assertFalse(ClueFragmentTest.names(list).isEmpty());

        // With Stub.hold on, the pull's request waits until Stub.answer(2) ends it;
        // setRefreshing(false) clears the first pull's state so that this pull starts anew.
        Stub.hold(true);
        pull.setRefreshing(false);
        search.onPullUpToRefresh(pull);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Stub.answer(2);
        assertFalse(pull.isRefreshing());
        // Hold is released before the search, so the search's reply arrives normally.
        Stub.hold(false);

        Stub.type(search, R.id.edit_key, "郑");
        Stub.click(search, R.id.button_highlevel);
        Stub.settle();
        // The list must hold only the keyword's lead, with nothing left over from the earlier
        // pulls.
        assertEquals("[郑浩]", ClueFragmentTest.names(list).toString());
    }
}
