/*
 * Tests the summary screen that MainActivity shows after login. It covers the deals pager with its
 * all/mine picker and currency, the ranking and its two wheels, the recent-activity list and its
 * kind filter, the update prompt, and updating and deleting a deal. It also covers the loading
 * dialog after failed startup requests and the wheels' state after a pause. Most tests first put
 * rows on the Stub server with post, tagging names with ts so their own rows can be found among
 * older data. They then log in and wait with Stub.waitFor, since every list loads asynchronously.
 * The helpers page, pick and detailTitle read the pager's first page, turn wheels in the newest
 * dialog and follow a page into SalesDetailActivity.
 */
package net.bravatix.fragment;

import static net.bravatix.Stub.b64;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import net.bravatix.MainActivity;
import net.bravatix.R;
import net.bravatix.Stub;
import net.bravatix.activity.NewUpdateActivity;
import net.bravatix.activity.SalesDetailActivity;
import net.bravatix.bean.RankBean;
import net.bravatix.bean.TimeLineBean;
import net.bravatix.loopview.LoopView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class SummaryFragmentTest {
    /**
     * Taken from the nanosecond clock for each test instance, so names posted here don't match
     * rows left by other tests or runs.
     */
    private final String ts = "" + System.nanoTime();

    @Test
    public void theDealsPagerShowsAllOrMineInTheUsersCurrencyAndEachPageOpensItsDeal() {
        post("opportunity_editOpp", "name=我的" + ts + "&opportunityAmount=321&saleId=5&euserId=" + b64(2) + deal());
        post("opportunity_editOpp", "name=他的" + ts + "&opportunityAmount=654&saleId=5&euserId=" + b64(1) + deal());
        // After this call the asserts expect amounts with a $ sign for this account; the finally
        // block posts mid=1 back so later tests don't inherit it.
        post("opportunity_updateMoneyType", "mid=2&euserId=" + b64(2));
        try {
            // The default pager lists every deal, so the deal owned by euserId 1 is found. After
            // wheel item 1 only the deal posted with euserId 2 is expected, and detailTitle checks
            // each owner extra.
            MainActivity main = Stub.login("sales@example.com", "sales123");
            View page = page(main, "他的" + ts);
            assertEquals("$654", text(page, R.id.text_money));
            assertEquals("他的" + ts, detailTitle(main, page, "1"));

            Stub.click(main, R.id.text_alltu);
            pick(R.id.loopView, 1);
            assertEquals("我的交易", text(main.findViewById(R.id.sc), R.id.text_alltu));
            page = page(main, "我的" + ts);
            assertEquals("$321", text(page, R.id.text_money));
            assertEquals("我的" + ts, detailTitle(main, page, "2"));
        } finally {
            // Runs even when an assert fails, so the shared server keeps its currency.
            post("opportunity_updateMoneyType", "mid=1&euserId=" + b64(2));
        }
    }

    @Test
    public void theRankingFollowsItsPickersAndIsHiddenForRole3() {
        // The large amount is meant to put this deal's owner at the top of the ranking once the
        // wheels select its stage; the wait below looks for a total starting with ¥90.
        post("opportunity_editOpp", "name=丢" + ts + "&opportunityAmount=9000000&saleId=11&euserId=" + b64(1) + deal());
        MainActivity main = Stub.login(Stub.DEMO, Stub.DEMO_PASSWORD);
        ListView rank = main.findViewById(R.id.rank_listview);
        Stub.waitFor(() -> rank.getAdapter() != null);
        Stub.click(main, R.id.text_income);
        // pick taps 完成 only for wheels other than loopView_1, so both wheels are set first, and
        // the label then joins both choices.
        pick(R.id.loopView_1, 6);
        pick(R.id.loopView_2, 4);
        assertEquals("丢单结束  今天", text(main.findViewById(R.id.sc), R.id.text_income));
        Stub.waitFor(() -> ((RankBean) rank.getAdapter().getItem(0)).getTotalnum().startsWith("¥90"));
        assertEquals("张伟", ((RankBean) rank.getAdapter().getItem(0)).getName());

        MainActivity sales = Stub.login("sales@example.com", "sales123");
        ListView events = sales.findViewById(R.id.event_listview);
        // Waiting for the event list ensures this screen has loaded before the ranking block's
        // visibility is read.
        Stub.waitFor(() -> events.getAdapter() != null);
        assertEquals(View.GONE, sales.findViewById(R.id.linear_rank).getVisibility());
    }

    @Test
    public void recentActivityShowsTheLatestThreeAndFiltersByKind() {
        post("user_editNote", "type=1&id=" + b64(101) + "&flag=2&contents=邮" + ts + "&euserId=" + b64(1));
        post("user_editNote", "type=1&id=" + b64(101) + "&flag=1&contents=记" + ts + "&euserId=" + b64(1));
        MainActivity main = Stub.login(Stub.DEMO, Stub.DEMO_PASSWORD);
        ListView events = main.findViewById(R.id.event_listview);
        Stub.waitFor(() -> events.getAdapter() != null);
        // Only three items are shown, newest first, so the note posted second sits at index 0 and
        // the first at index 1.
        assertEquals(3, events.getAdapter().getCount());
        assertEquals("记" + ts, note(events, 0).getContents());
        assertEquals("邮" + ts, note(events, 1).getContents());

        Stub.click(main, R.id.text_event_type);
        // Wheel position 2 keeps notes whose flag is "2"; the loop checks each shown item, not
        // just the first.
        pick(R.id.loopView, 2);
        Stub.waitFor(() -> note(events, 0).getContents().equals("邮" + ts));
        for (int i = 0; i < events.getAdapter().getCount(); i++) {
            assertEquals("2", note(events, i).getFlag());
        }
        assertEquals("北京星辰网络科技有限公司  张伟",
                text(events.getAdapter().getView(0, null, events), R.id.text_timeline_company));
    }

    @Test
    public void aNewerVersionOnTheServerOffersTheUpdate() {
        System.setProperty("crm.version", "2");
        // The property is cleared in finally, even on timeout, so later tests see the default; the
        // dialog has already been shown by then.
        try {
            ListView events = Stub.login(Stub.DEMO, Stub.DEMO_PASSWORD).findViewById(R.id.event_listview);
            Stub.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && events.getAdapter() != null);
        } finally {
            System.clearProperty("crm.version");
        }
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(update.isShowing());
        // The message is the server's update notes exactly as received, including the line break.
        assertEquals("a;\nb", org.robolectric.Shadows.shadowOf(update).getMessage().toString());
    }

    @Test
    public void aDealPageIsUpdatedAndDeleted() {
        String name = "更" + ts;
        post("opportunity_editOpp", "name=" + name + "&opportunityAmount=100&saleId=6&euserId=" + b64(1) + deal());
        MainActivity main = Stub.login(Stub.DEMO, Stub.DEMO_PASSWORD);
        View page = page(main, name);
        page.findViewById(R.id.text_update).performClick();
        Intent update = Stub.nextStarted(main);
        assertEquals("3", update.getStringExtra("type"));
        NewUpdateActivity form = Robolectric.buildActivity(NewUpdateActivity.class, update).setup().get();
        Stub.type(form, R.id.edit_content, "跟进" + ts);
        Stub.click(form, R.id.text_top_right);
        // Saving asks for confirmation first; the toast and isFinishing check that the confirm
        // button saved and closed the form.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_confirm).performClick();
        assertEquals("添加成功", Stub.toast());
        assertTrue(form.isFinishing());

        page.performClick();
        Intent detail = Stub.nextStarted(main);
        SalesDetailActivity sales = Robolectric.buildActivity(SalesDetailActivity.class, detail).setup().get();
        Stub.waitFor(() -> sales.findViewById(R.id.timeline_listview) != null
                && ((ListView) sales.findViewById(R.id.timeline_listview)).getAdapter() != null);
        ListView timeline = sales.findViewById(R.id.timeline_listview);
        assertEquals("跟进" + ts, ((TimeLineBean) timeline.getAdapter().getItem(0)).getContents());

        page.findViewById(R.id.text_tu_item_delete).performClick();
        // Deletion is checked on the pager first: the wait ends once its first page no longer
        // shows the deal.
        Stub.waitFor(() -> !text(page(main, null), R.id.text_tu_item_title).equals(name));
        // the page goes at once; the app shows nothing when the stub has done the delete
        String oid = "euserId=" + b64(1) + "&oid=" + b64(detail.getIntExtra("oid", 0));
        // Polls the deal-info call until the server reports the deal missing, so the delete has
        // landed before the detail screen is opened again with the same intent.
        Stub.waitFor(() -> Stub.post("https://app.example/crm/api/mobile/opportunity_oppInfo", oid).contains("不存在"));
        Robolectric.buildActivity(SalesDetailActivity.class, detail).setup();
        assertEquals("业务机会不存在", Stub.toast());
    }

    @Test
    public void aFailedDealListOrRankingAtStartupClosesTheLoadingDialog() {
        MainActivity main = Stub.login(Stub.DEMO, Stub.DEMO_PASSWORD);
        List<Runnable> held = new ArrayList<>();
        // AsyncTasks are added to held instead of running, so the test decides which startup
        // requests ever reach the stub.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        Robolectric.buildActivity(MainActivity.class, main.getIntent()).create().start();
        Stub.answer(2);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Drops the first activity's held tasks so that held.get(0) is the second activity's first
        // task.
        held.clear();
        Robolectric.buildActivity(MainActivity.class, main.getIntent()).create().start();
        held.get(0).run(); // only the deal list reaches the stub; the ranking it starts waits
        shadowOf(Looper.getMainLooper()).idle();
        Stub.answer(2);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void comingBackResetsTheTypeWheelAndLeavesTheActivityWheel() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
                Stub.login(Stub.DEMO, Stub.DEMO_PASSWORD).getIntent()).setup();
        Stub.settle();
        Stub.click(c.get(), R.id.text_alltu);
        // The wheel views are kept now, as later dialogs replace getLatestDialog, and their state
        // is read after resume.
        View type = ShadowDialog.getLatestDialog().findViewById(R.id.loopView);
        pick(R.id.loopView, 1);
        Stub.settle();
        Stub.click(c.get(), R.id.text_event_type);
        View kind = ShadowDialog.getLatestDialog().findViewById(R.id.loopView);
        pick(R.id.loopView, 2);
        Stub.settle();
        c.pause().resume();
        Stub.settle();
        // mSelected is private in LoopView, so reflection reads each wheel's selection: after
        // pause and resume the type wheel must be back at 0 while the kind wheel keeps 2.
        Field selected = LoopView.class.getDeclaredField("mSelected");
        selected.setAccessible(true);
        assertEquals(0, selected.getInt(type));
        assertEquals(2, selected.getInt(kind));
    }

    /** The pager's first page, once it shows the deal of that name (any deal for null). */
    private static View page(MainActivity main, String name) {
        ViewPager pager = main.findViewById(R.id.viewpager_tu);
        // The page with view id 0 is the first one. With a null name the wait ends as soon as it
        // exists; otherwise it also needs its title to match.
        Stub.waitFor(() -> pager.findViewById(0) != null
                && (name == null || name.equals(text(pager.findViewById(0), R.id.text_tu_item_title))));
        return pager.findViewById(0);
    }

    /** Taps the page and returns the title of the SalesDetailActivity it opens, after checking its owner. */
    private static String detailTitle(MainActivity main, View page, String owner) {
        page.performClick();
        Intent intent = Stub.nextStarted(main);
        assertEquals(owner, intent.getStringExtra("euserId"));
        SalesDetailActivity detail = Robolectric.buildActivity(SalesDetailActivity.class, intent).setup().get();
        TextView title = detail.findViewById(R.id.text_top_center);
        Stub.waitFor(() -> title.getText().length() > 0);
        return title.getText().toString();
    }

    /** Turns the wheel of the open picker to the position, then taps 完成 if it is the last wheel. */
    private static void pick(int wheel, int position) {
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        ((LoopView) picker.findViewById(wheel)).setCurrentPosition(position);
        // loopView_1 is the first of two wheels in one picker, so 完成 is tapped only after the
        // other wheel is set.
        if (wheel != R.id.loopView_1) {
            picker.findViewById(R.id.text_done).performClick();
        }
    }

    private static TimeLineBean note(ListView list, int i) {
        return (TimeLineBean) list.getAdapter().getItem(i);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String deal() {
        // Adds today's date and fixed customer, type and source fields; callers supply the name,
        // amount, saleId and owner.
        return "&time=" + LocalDate.now() + "&customerId=101&opportunityType=3&source=12&contactsId=";
    }

    /** Puts data on the stub as another client would: a form POST to one of its calls. */
    public static void post(String call, String form) {
        String reply = Stub.post("https://api.crm-sample.example/crm/api/mobile/" + call, form);
        // The reply is the failure message, so a rejected post prints what the server said.
        assertTrue(reply, reply.contains("成功"));
    }
}
