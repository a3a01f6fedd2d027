/*
 * Robolectric tests of SearchOppActivity, the deal search opened from the Sales tab. Its results
 * are split into stage pages read with SalesFragmentTest.page, where index 0 is stage 1. After a
 * search the stages load one after another. A new search must take over a chain still in progress,
 * a failed reply stops the chain but leaves later stages pullable, and a failed pull stops
 * refreshing without changing the next pull. Keys made unique with nanoTime mean that only the
 * test's own deals match.
 */
package net.bravatix.activity;

import static net.bravatix.fragment.SalesFragmentTest.addDeal;
import static net.bravatix.fragment.SalesFragmentTest.names;
import static net.bravatix.fragment.SalesFragmentTest.page;
import static net.bravatix.fragment.SalesFragmentTest.pull;
import static net.bravatix.fragment.SalesFragmentTest.reloads;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;
import java.time.LocalDate;
import java.util.List;

import net.bravatix.MainActivity;
import net.bravatix.R;
import net.bravatix.Stub;
import net.bravatix.fragment.SalesFragmentTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchOppActivityTest {

    @Test
    public void aKeywordListsTheMatchingDealsStageByStageAndPullsBringMore() {
        String key = "搜索" + System.nanoTime();
        addDeal(1, key + "-a", 1, "7", LocalDate.now());
        // Twelve deals in the third stage are more than the ten the first load shows, so a pull-up
        // is needed to bring in the last two.
        for (int i = 0; i < 12; i++) {
            addDeal(1, key + "-" + i, 3, "5", LocalDate.now());
        }
        MainActivity main = SalesFragmentTest.salesTab();
        Stub.click(main, R.id.text_top_left);
        SearchOppActivity search = Robolectric.buildActivity(SearchOppActivity.class, Stub.nextStarted(main)).setup().get();
        Stub.type(search, R.id.edit_key, key);
        reloads(search, () -> Stub.click(search, R.id.button_highlevel));
        assertEquals(List.of(key + "-a"), names(page(search, 0)));
        // The summary line counts the one stage-1 deal and its amount of 7.
        assertEquals("1业务机会, 总额¥7", ((TextView) search.findViewById(R.id.text_market_count_total)).getText().toString());
        assertEquals(10, names(page(search, 2)).size());

        // A second search reloads the lists, so stage 3 starts again at ten and the pull-up must
        // bring it to twelve.
        reloads(search, () -> Stub.click(search, R.id.button_highlevel));
        PullToRefreshListView stage3 = page(search, 2);
        pull(stage3, true, () -> names(stage3).size() == 12);

        // A deal added after the search appears only after a pull-down, and it is listed ahead of
        // the older deal.
        addDeal(1, key + "-b", 1, "8", LocalDate.now());
        PullToRefreshListView stage1 = page(search, 0);
        pull(stage1, false, () -> names(stage1).equals(List.of(key + "-b", key + "-a")));
    }

    /** Opens the search from the Sales tab and searches for key; returns once stage 1 has answered. */
    private static SearchOppActivity search(String key) {
        MainActivity main = SalesFragmentTest.salesTab();
        Stub.click(main, R.id.text_top_left);
        SearchOppActivity search = Robolectric.buildActivity(SearchOppActivity.class, Stub.nextStarted(main)).setup().get();
        Stub.type(search, R.id.edit_key, key);
        Stub.click(search, R.id.button_highlevel);
        // The progress dialog closing is taken as the sign that stage 1 has answered.
        Stub.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return search;
    }

    @Test
    public void searchingAgainWhileLaterStagesLoadListsTheNewKeyword() {
        String key = "再搜" + System.nanoTime();
        addDeal(1, key + "-a", 1, "7", LocalDate.now());
        addDeal(1, key + "-b", 1, "8", LocalDate.now());
        SearchOppActivity search = search(key + "-a");
        // Stage 2 of the first search is on its way when the second one is pressed.
        Stub.type(search, R.id.edit_key, key + "-b");
        Stub.click(search, R.id.button_highlevel);
        // settle lets any pending replies arrive, including the first search's stage 2. The dialog
        // must then be closed and page 0 must hold only the second keyword's deal.
        Stub.settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(List.of(key + "-b"), names(page(search, 0)));
    }

    @Test
    public void aStageLeftUnloadedByAFailedReplyCanBePulled() {
        String key = "断链" + System.nanoTime();
        addDeal(1, key + "-a", 1, "7", LocalDate.now());
        addDeal(1, key + "-g", 7, "5", LocalDate.now());
        SearchOppActivity search = search(key);
        // The next stage's request fails, so the chain stops before stage 7.
        Stub.answer(2);
        // Page index 6 is stage 7, which the stopped chain never loaded.
        PullToRefreshListView stage7 = page(search, 6);
        for (boolean up : new boolean[] {true, false}) { // one drag up, one down: no crash, the pull ends
            int[] drags = {0};
            // The array lets the lambda count its own calls. The first check sees 0 and returns
            // false, and every later check returns true, so each pull ends without waiting for
            // rows.
            pull(stage7, up, () -> drags[0]++ > 0);
        }
        // Stage 1 keeps its result through both pulls.
        assertEquals(List.of(key + "-a"), names(page(search, 0)));
    }

    @Test
    public void aPullWhoseReplyFailsStopsRefreshingAndTheNextPullIsItsOwn() {
        String key = "失败" + System.nanoTime();
        addDeal(1, key + "-a", 1, "7", LocalDate.now());
        SearchOppActivity search = search(key);
        Stub.settle();
        PullToRefreshListView stage1 = page(search, 0);
        // The drag is made of raw touch events starting at the list's centre: a down, ten moves 40
        // px apart, and an up 400 px lower, which is a pull-down.
        long t = SystemClock.uptimeMillis();
        float x = stage1.getWidth() / 2f, y = stage1.getHeight() / 2f;
        Stub.hold(true);
        stage1.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            stage1.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y + 40 * i, 0));
        }
        stage1.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y + 400, 0));
        // The pull sends its request 3 s later; it fails before its reply is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Stub.answer(2);
        assertFalse(stage1.isRefreshing());
        Stub.hold(false); // the next pull is a pull-up, not taken for the failed pull-down
        // The pull-up ends when the no-more-data toast shows. Stage 1 must still hold only its one
        // deal, so the failed pull-down added nothing.
        pull(stage1, true, () -> "已没有更多数据！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of(key + "-a"), names(stage1));
    }
}
