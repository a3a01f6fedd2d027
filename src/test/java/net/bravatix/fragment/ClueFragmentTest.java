/*
 * Robolectric tests for the leads tab, with helpers reused by other tests. openTab taps the tab
 * and waits for rows, and rows and names read ClueBean items straight from the adapter. addLead
 * creates a lead through AddEhubCustomerProtocol. pullDown and pick start a reload and wait until
 * the list's adapter object changes. That identity check is how they know a reload is done, so
 * they rely on each reload installing a new adapter.
 */
package net.bravatix.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.bravatix.MainActivity;
import net.bravatix.R;
import net.bravatix.Stub;
import net.bravatix.activity.ClueDetailActivity;
import net.bravatix.bean.ClueBean;
import net.bravatix.loopview.LoopView;
import net.bravatix.protocol.AddEhubCustomerProtocol;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ClueFragmentTest {

    /** Opens the Clue tab and waits for its first page. */
    public static ListView openTab(MainActivity main) {
        Stub.click(main, R.id.id_tab_bottom_clue);
        // This tab's list also uses the id contact_listview. The wait needs both the view and at
        // least one lead row.
        Stub.waitFor(() -> main.findViewById(R.id.contact_listview) != null
                && !rows(main.findViewById(R.id.contact_listview)).isEmpty());
        return main.findViewById(R.id.contact_listview);
    }

    public static List<ClueBean> rows(ListView list) {
        List<ClueBean> rows = new ArrayList<>();
        // Only ClueBean items are kept, so header and other non-lead positions are skipped.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof ClueBean) rows.add((ClueBean) list.getAdapter().getItem(i));
        }
        return rows;
    }

    public static List<String> names(ListView list) {
        return rows(list).stream().map(ClueBean::getName).collect(Collectors.toList());
    }

    /** Adds a lead (industry 医疗) on the stub through the app's own call, as another device would. */
    public static void addLead(String name, String phone, String email) {
        boolean[] done = {false};
        // The callback fires on any reply, so this waits for the reply without checking that it
        // succeeded. Unlike ClientsFragmentTest.send, the call is made once and its return value
        // is ignored.
        AddEhubCustomerProtocol.getInstance().startLogin(name, "1", email, phone, "", "", "", "", "5", (r, o) -> done[0] = true);
        Stub.waitFor(() -> done[0]);
    }

    /** Drags the list down from its top and waits for the reload (sent 2 s after the drag). */
    static void pullDown(ListView list) {
        // The current adapter object is kept so the wait below can tell when a reload has replaced
        // it.
        Object before = list.getAdapter();
        // DOWN at y 5, then MOVE and UP at y 400, all at x 100 and time 0, gives a 395-pixel drag
        // down from near the top.
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 5}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 100, e[1], 0));
        }
        // Advancing the looper by that delay lets the scheduled reload go out before the wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Stub.waitFor(() -> list.getAdapter() != before);
    }

    /** Picks 我的线索 (0) or 所有线索 (1) in the title's picker and waits for the reload. */
    static void pick(MainActivity main, ListView list, int index) {
        Object before = list.getAdapter();
        Stub.click(main, R.id.text_top_center);
        ((LoopView) ShadowDialog.getLatestDialog().findViewById(R.id.loopView)).setCurrentPosition(index);
        ShadowDialog.getLatestDialog().findViewById(R.id.text_done).performClick();
        Stub.waitFor(() -> list.getAdapter() != before);
    }

    @Test
    public void thePickerPagesAndARowOpenTheLeads() {
        MainActivity main = Stub.login(Stub.DEMO, Stub.DEMO_PASSWORD);
        ListView list = openTab(main);
        // Demo's starting view shows 周杰 and 吴芳 but not 郑浩. Picker row 1 must add 郑浩 and set the
        // title checked below.
        assertTrue(names(list).containsAll(List.of("周杰", "吴芳")));
        assertFalse(names(list).contains("郑浩"));
        pick(main, list, 1);
        assertTrue(names(list).contains("郑浩"));
        assertEquals("所有线索", ((TextView) main.findViewById(R.id.text_top_center)).getText().toString());

        // Eleven new leads, newest first, give page one stamp10 down to stamp1 (ten rows). stamp0
        // comes only with the next page, at index 10.
        String stamp = "页" + System.currentTimeMillis();
        for (int i = 0; i < 11; i++) {
            addLead(stamp + i, "", "");
        }
        pullDown(list);
        List<ClueBean> page1 = rows(list);
        assertEquals(10, page1.size());
        assertEquals(stamp + 10, page1.get(0).getName());

        ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0).performClick();
        // Clicking the first child of the last adapter row asks for more; the two-second idle lets
        // that request go out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Stub.waitFor(() -> rows(list).size() > 10);
        assertEquals(stamp + 0, names(list).get(10));
        // Distinct ids across all rows show the second page repeats nothing from the first.
        assertEquals(rows(list).size(), rows(list).stream().map(ClueBean::getId).distinct().count());

        // Position 0 is the header, so position 1 is the newest lead, stamp10.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent open = Stub.nextStarted(main);
        assertEquals(ClueDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(stamp + 10, ((ClueBean) open.getSerializableExtra("contact")).getName());
    }

    @Test
    public void theSwipeMenuDeletesALeadAfterTheConfirm() {
        MainActivity main = Stub.login(Stub.DEMO, Stub.DEMO_PASSWORD);
        ListView list = openTab(main);
        String name = "删" + System.currentTimeMillis();
        addLead(name, "", "");
        pullDown(list);
        // The +1 skips the header row. getChildAt counts only laid-out children, so the lead must
        // be among the rows on screen.
        ViewGroup row = (ViewGroup) list.getChildAt(names(list).indexOf(name) + 1);
        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick(); // the SwipeMenuView's delete item
        ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_confirm).performClick();
        assertEquals("删除成功", Stub.toast());
        // The lead must leave the list right after the confirm and stay gone after a reload of the
        // other view.
        assertFalse(names(list).contains(name));
        pick(main, list, 0);
        assertFalse(names(list).contains(name));
    }

    @Test
    public void aFailedPullStopsItsIndicatorAndTheNextPullReloads() {
        MainActivity main = Stub.login(Stub.DEMO, Stub.DEMO_PASSWORD);
        ListView list = openTab(main);
        // The last adapter row's first child is the more label. Its text is checked after the held
        // load to be back at its idle value.
        TextView more = (TextView) ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
        Stub.hold(true);
        more.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Stub.answer(2);
        assertEquals("查看更多", more.getText().toString());

        // The header row's first child is the pull indicator. Its height must be back to 0 once
        // the held drag has been answered.
        View header = ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0);
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 5}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 100, e[1], 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Stub.answer(3);
        assertEquals(0, header.getLayoutParams().height);
        Stub.hold(false);
        // With the stub released, a normal pull must again replace the adapter.
        pullDown(list);
    }

    @Test
    public void theListStopsListeningForSavedLeadsWhenItsScreenGoes() {
        MainActivity first = Stub.login(Stub.DEMO, Stub.DEMO_PASSWORD);
        // A second MainActivity is built from the logged-in intent so its lifecycle can be driven
        // all the way to destroy.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, first.getIntent()).setup();
        openTab(main.get());
        main.pause().stop().destroy();
        // No receiver may remain for that action once the screen that showed the list is
        // destroyed.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("发送广播添加线索")).isEmpty());
    }
}
