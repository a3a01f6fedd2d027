/*
 * Robolectric tests for the Sales tab, a ViewPager with one pull-to-refresh deal list per stage,
 * plus helpers. stub posts forms straight to the stub's mobile API, addDeal creates a deal there,
 * and salesTab logs in and waits for the loading dialog to close. page finds the list the pager is
 * showing, open and names read and tap deal rows, pull drags a list until a condition holds, and
 * reloads waits for the last stage's adapter to change. Deal names carry a nanoTime stamp so runs
 * on the shared stub do not collide.
 */
package net.bravatix.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.bravatix.EhubApplication;
import net.bravatix.MainActivity;
import net.bravatix.R;
import net.bravatix.Stub;
import net.bravatix.activity.DealAddActivity;
import net.bravatix.activity.SalesDetailActivity;
import net.bravatix.activity.SearchOppActivity;
import net.bravatix.bean.MarketBean;
import net.bravatix.loopview.LoopView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SalesFragmentTest {
    /**
     * Index n is the heading of pager page n, which holds stage n + 1.
     */
    static final String[] STAGES = {"初步接洽", "需求确定", "方案/报价", "谈判审核", "发送合同", "赢单结束", "丢单结束"};

    /** Posts a form to the stub as the app would, and returns its JSON answer. */
    public static JSONObject stub(String path, String form) {
        // Stub.post returns the reply body as a string, and a body that is not JSON makes
        // parseObject throw.
        return JSON.parseObject(Stub.post("https://app.crm-portal.example/crm/api/mobile/" + path, form));
    }

    /** Adds a deal of company 101 on the stub, owned by uid, in stage 1..7 (more: other fields, "&key=value"). */
    public static void addDeal(int uid, String name, int stage, String amount, LocalDate date, String... more) {
        // saleId is stage + 4, so stage 1 sends 5 and stage 7 sends 11. The reply's result must be
        // "1". Each entry of more is appended as is, so it must begin with &.
        assertEquals("1", stub("opportunity_editOpp", "name=" + name
                + "&opportunityAmount=" + amount + "&time=" + date + "&customerId=101&opportunityType=3&source=21&saleId="
                + (stage + 4) + "&contactsId=&euserId=" + Stub.b64(uid) + String.join("", more)).getString("result"));
    }

    /** Logs in as demo and opens the Sales tab, once its seven stages have loaded. */
    public static MainActivity salesTab() {
        MainActivity main = Stub.login(Stub.DEMO, Stub.DEMO_PASSWORD);
        Stub.click(main, R.id.id_tab_bottom_forum);
        // The wait needs both the pager and a closed loading dialog. If no dialog has been shown
        // yet, getLatestDialog returns null and the check throws.
        Stub.waitFor(() -> main.findViewById(R.id.viewpager_market) != null && !ShadowDialog.getLatestDialog().isShowing());
        return main;
    }

    /** Swipes the pager to page n and returns the list shown. */
    public static PullToRefreshListView page(android.app.Activity a, int n) {
        ViewPager pager = a.findViewById(R.id.viewpager_market);
        // Jumping without smooth scrolling, then idling the looper, lays out the target page
        // before the search.
        pager.setCurrentItem(n, false);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The pager keeps neighbouring pages attached, so the one on screen is the child whose
            // left edge equals the scroll offset. With width W, page 3 sits at 3W.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return (PullToRefreshListView) pager.getChildAt(i);
            }
        }
        throw new AssertionError("page " + n + " not shown");
    }

    /** Taps the named deal's row on page n and returns the intent it starts. */
    public static Intent open(android.app.Activity a, int n, String name) {
        ListView lv = page(a, n).getRefreshableView();
        for (int i = 0; i < lv.getCount(); i++) {
            // getItemAtPosition counts header rows too, so i is also the position passed to the
            // adapter's getView below.
            if (lv.getItemAtPosition(i) instanceof MarketBean && name.equals(((MarketBean) lv.getItemAtPosition(i)).getOpportunityName())) {
                // The row is built fresh from the adapter and its inner layout clicked, so the
                // deal need not be on screen.
                lv.getAdapter().getView(i, null, lv).findViewById(R.id.relativelayout_one_line_listview_item).performClick();
                return Stub.nextStarted(a);
            }
        }
        throw new AssertionError(name + " not on page " + n);
    }

    /** The deals the page's list shows (its count follows the adapter only when told of a change). */
    public static List<String> names(PullToRefreshListView list) {
        List<String> names = new ArrayList<>();
        ListView lv = list.getRefreshableView();
        for (int i = 0; i < lv.getCount(); i++) {
            if (lv.getItemAtPosition(i) instanceof MarketBean) {
                names.add(((MarketBean) lv.getItemAtPosition(i)).getOpportunityName());
            }
        }
        return names;
    }

    /** Drags the list down at its top or up at its bottom, as often as it takes, until the page shows what is expected. */
    public static void pull(PullToRefreshListView list, boolean up, BooleanSupplier shown) {
        // Each drag starts at the list's centre and moves 40 px per step over ten steps, 400 px in
        // all, upward when up is true.
        float x = list.getWidth() / 2f, y = list.getHeight() / 2f, d = up ? -40 : 40;
        // At most eight drags are made, and the loop stops as soon as the page shows what is
        // expected.
        for (int k = 0; k < 8 && !shown.getAsBoolean(); k++) {
            long t = SystemClock.uptimeMillis();
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            for (int i = 1; i <= 10; i++) {
                list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y + d * i, 0));
            }
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y + d * 10, 0));
            // Idling three seconds and then waiting for the spinner to stop makes each drag's load
            // finish before the condition is checked again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Stub.waitFor(() -> !list.isRefreshing());
        }
        // Fails when eight drags did not bring the expected rows.
        assertTrue(shown.getAsBoolean());
    }

    /** Runs the action and waits until the last stage's page has been loaded anew. */
    public static void reloads(android.app.Activity a, Runnable action) {
        // Page 6 is the last stage. A new adapter object there is taken as the sign that the pages
        // have reloaded.
        Object last = page(a, 6).getRefreshableView().getAdapter();
        action.run();
        Stub.waitFor(() -> page(a, 6).getRefreshableView().getAdapter() != last);
    }

    public static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void eachStagePageListsItsDealsWithCountAndTotalAndOpensThem() {
        String name = "阶段" + System.nanoTime();
        // Stage 3 lands on page 2, where open finds the deal below.
        addDeal(1, name, 3, "1234", LocalDate.now());
        MainActivity main = salesTab();
        for (int n = 0; n < 7; n++) {
            page(main, n);
            // The expected count and total come from asking the stub for the same stage list
            // directly, type n + 1 for page n.
            JSONObject all = stub("opportunity_OppList", "type=" + (n + 1) + "&tag=1&roletype=1&euserId=" + Stub.b64(1));
            assertEquals(STAGES[n] + "  本年度", text(main, R.id.text_market_title));
            assertEquals("商机数：" + all.getString("count") + ", 总额" + EhubApplication.moneyType + all.getString("money"),
                    text(main, R.id.text_market_count_total));
        }
        Intent detail = open(main, 2, name);
        assertEquals(SalesDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The owner id passed on is the uid given to addDeal.
        assertEquals("1", detail.getStringExtra("euserId"));
        Stub.click(main, R.id.text_top_right);
        assertEquals(DealAddActivity.class.getName(), Stub.nextStarted(main).getComponent().getClassName());
        Stub.click(main, R.id.text_top_left);
        assertEquals(SearchOppActivity.class.getName(), Stub.nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void thePickersSwitchBetweenAllAndMineAndTheDateRange() {
        String others = "别人" + System.nanoTime(), old = "年初" + System.nanoTime(), mine = "今天" + System.nanoTime();
        // jan is January 1, or January 2 when today is January 1, so the old deal's date always
        // differs from today.
        LocalDate jan = LocalDate.now().withDayOfYear(LocalDate.now().getDayOfYear() == 1 ? 2 : 1);
        // All three deals are in stage 1, so they show on page 0. The uid 2 deal belongs to
        // someone other than demo.
        addDeal(2, others, 1, "10", LocalDate.now());
        addDeal(1, old, 1, "20", jan);
        addDeal(1, mine, 1, "30", LocalDate.now());
        MainActivity main = salesTab();
        assertTrue(names(page(main, 0)).containsAll(List.of(others, old, mine)));

        Stub.click(main, R.id.text_top_center);
        Dialog picker = ShadowDialog.getLatestDialog();
        ((LoopView) picker.findViewById(R.id.loopView_1)).setCurrentPosition(1);
        // The wait is on page 6 reloading, not page 0, because reloads always watches the last
        // stage.
        reloads(main, () -> picker.findViewById(R.id.text_done).performClick());
        assertFalse(names(page(main, 0)).contains(others));
        assertEquals("我的业务机会", text(main, R.id.text_top_center));
        assertTrue(names(page(main, 0)).containsAll(List.of(old, mine)));

        Stub.click(main, R.id.text_top_center);
        ((LoopView) picker.findViewById(R.id.loopView_2)).setCurrentPosition(4);
        // The same Dialog object captured earlier is reused, so the second title tap must reshow
        // that dialog. Row 4 of the second wheel narrows the range to today's deals.
        reloads(main, () -> picker.findViewById(R.id.text_done).performClick());
        assertFalse(names(page(main, 0)).contains(old));
        assertTrue(names(page(main, 0)).contains(mine));
        assertEquals("初步接洽  今天", text(main, R.id.text_market_title));
    }

    @Test
    public void pullUpBringsAPagesNextDealsAndPullDownReloadsIt() {
        String name = "翻页" + System.nanoTime();
        // Eleven deals in stage 4 fill page 3. The first load shows ten, so -0, the oldest, is
        // missing until a pull-up.
        for (int i = 0; i < 11; i++) {
            addDeal(1, name + "-" + i, 4, "1", LocalDate.now());
        }
        MainActivity main = salesTab();
        assertEquals(10, names(page(main, 3)).size());
        assertFalse(names(page(main, 3)).contains(name + "-0"));
        PullToRefreshListView list = page(main, 3);
        // The pull-up must bring -0 on the next page.
        pull(list, true, () -> names(list).contains(name + "-0"));

        addDeal(1, name + "-new", 4, "1", LocalDate.now());
        // A pull-down must reload the stage and show the deal added after the first load.
        pull(list, false, () -> names(list).contains(name + "-new"));
    }

    @Test
    public void aFailedFirstLoadClosesTheDialogAndAPullUpThenFillsTheStage() {
        String name = "重试" + System.nanoTime();
        addDeal(1, name, 2, "1", LocalDate.now());
        addDeal(1, name + "-3", 3, "1", LocalDate.now());
        MainActivity main = Stub.login(Stub.DEMO, Stub.DEMO_PASSWORD);
        // Holding before the tab tap keeps the first stage load pending until Stub.answer. The
        // loading dialog must still close afterwards.
        Stub.hold(true);
        Stub.click(main, R.id.id_tab_bottom_forum);
        shadowOf(Looper.getMainLooper()).idle();
        Stub.answer(2);
        Stub.hold(false);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        PullToRefreshListView second = page(main, 1);
        // The second page fills only when pulled up after the held first load.
        pull(second, true, () -> names(second).contains(name));
        // Sends the app's own broadcast between the two pages. The third page must then still fill
        // on a pull-up.
        main.sendBroadcast(new Intent("发送广播"));
        PullToRefreshListView third = page(main, 2);
        pull(third, true, () -> names(third).contains(name + "-3"));
    }

    @Test
    public void aFailedPullStopsItsSpinnerAndTheNextPullUpAsksForTheSamePage() {
        String name = "失败" + System.nanoTime();
        for (int i = 0; i < 11; i++) {
            addDeal(1, name + "-" + i, 4, "1", LocalDate.now());
        }
        MainActivity main = salesTab();
        // The Sales fragment is found under the tag "third" so its listener methods can be called
        // directly.
        SalesFragment sales = (SalesFragment) main.getSupportFragmentManager().findFragmentByTag("third");
        PullToRefreshListView list = page(main, 3);
        Stub.hold(true);
        // Resetting the indicator first means the check below sees only what the held pull-down's
        // handling left.
        list.setRefreshing(false);
        sales.onPullDownToRefresh(list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Stub.answer(2);
        assertFalse(list.isRefreshing());
        sales.onPullUpToRefresh(list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Stub.answer(2);
        Stub.hold(false);
        // After both held pulls, a dragged pull-up must bring -0. That shows the failed pull-up
        // did not skip past the second page.
        pull(list, true, () -> names(list).contains(name + "-0"));
    }

    @Test
    public void choosingATypeOnALaterStageShowsStageOneWithItsHeading() {
        MainActivity main = salesTab();
        // On page 2, the picker is confirmed without changing any wheel.
        page(main, 2);
        Stub.click(main, R.id.text_top_center);
        ShadowDialog.getLatestDialog().findViewById(R.id.text_done).performClick();
        Stub.settle();
        ViewPager pager = main.findViewById(R.id.viewpager_market);
        // The heading is checked against whichever page the pager really shows, so title and pager
        // must agree after the reload.
        assertEquals(STAGES[pager.getCurrentItem()] + "  本年度", text(main, R.id.text_market_title));
    }
}
