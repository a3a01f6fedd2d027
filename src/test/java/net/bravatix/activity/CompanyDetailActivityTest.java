/*
 * Tests for the company detail screen, opened from a search result intent built by
 * SearchClientActivityTest.found. They check the contact tiles, the three tabs and the intents
 * each part starts, and that a company without contacts offers its phone and an add button. tab
 * waits for a tagged tab fragment and finds a view in it, and text reads a TextView.
 * reopenedWhileLoading is shared with ContactDetailActivityTest: it holds the first fetch while
 * the screen is paused and resumed, then releases it and checks that no loading dialog stays up.
 */
package net.bravatix.activity;

import static net.bravatix.fragment.ClientsFragmentTest.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.bravatix.R;
import net.bravatix.Stub;
import net.bravatix.bean.CompanyBean;
import net.bravatix.fragment.ClientsFragmentTest;
import net.bravatix.protocol.NewOrUpdateCompanyProtocol;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class CompanyDetailActivityTest {

    private static CompanyDetailActivity open(String keyword, String name) {
        Intent intent = SearchClientActivityTest.found(R.id.text_company, keyword, name);
        return Robolectric.buildActivity(CompanyDetailActivity.class, intent).setup().get();
    }

    /** A view of the detail's tab fragment ("first" timeline, "second" deals, "third" properties). */
    public static View tab(android.support.v4.app.FragmentActivity a, String tag, int id) {
        // Tab fragments may be added after a click or a reply, so the lookup waits until the tag
        // is there.
        Stub.waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null);
        Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
        return f.getView().findViewById(id);
    }

    public static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    @Test
    public void aCompanyShowsItsContactsTimelineDealsAndProperties() {
        CompanyDetailActivity detail = open("星辰", "北京星辰网络科技有限公司");
        assertEquals("北京星辰网络科技有限公司", text(detail.findViewById(R.id.text_top_center)));
        LinearLayout tiles = detail.findViewById(R.id.linear_contact);
        Stub.waitFor(() -> tiles.getChildCount() > 0);
        List<String> shown = new ArrayList<>();
        // The last tile is left out because it is the add button, as the click on it below shows,
        // so shown holds only contact names in child order.
        for (int i = 0; i < tiles.getChildCount() - 1; i++) shown.add(text(tiles.getChildAt(i).findViewById(R.id.text_name)));
        assertTrue(shown.contains("王磊") && shown.contains("孙强"));
        // shown is built from child 0 onward, so a name's index in shown is also its tile's child
        // index.
        tiles.getChildAt(shown.indexOf("王磊")).performClick();
        Intent contact = Stub.nextStarted(detail);
        assertEquals(ContactDetailActivity.class.getName(), contact.getComponent().getClassName());
        assertEquals("王磊", contact.getStringExtra("title"));
        tiles.getChildAt(tiles.getChildCount() - 1).performClick();
        Intent add = Stub.nextStarted(detail);
        assertEquals(IndividualAddActivity.class.getName(), add.getComponent().getClassName());
        // The add button passes the company's id as the CustomId string extra.
        assertEquals("101", add.getStringExtra("CustomId"));

        ListView timeline = (ListView) tab(detail, "first", R.id.timeline_listview);
        Stub.waitFor(() -> timeline.getAdapter() != null);
        // ClientsFragmentTest.names is reused to read the timeline rows.
        assertTrue(names(timeline).contains("初次拜访，客户对官网改版有兴趣"));
        tab(detail, "first", R.id.text_add).performClick();
        Intent note = Stub.nextStarted(detail);
        assertEquals(NewUpdateActivity.class.getName(), note.getComponent().getClassName());
        // A note started from a company carries the company id as oid and type "1"; a contact's
        // note uses type "2".
        assertEquals("101", note.getStringExtra("oid"));
        assertEquals("1", note.getStringExtra("type"));

        // Clicking the deals header creates the "second" fragment, which tab then waits for.
        Stub.click(detail, R.id.text_company_detail_market);
        ListView deals = (ListView) tab(detail, "second", R.id.per_market_listview);
        Stub.waitFor(() -> names(deals).contains("星辰官网改版"));
        int row = names(deals).indexOf("星辰官网改版");
        // The row index is passed as both position and id.
        deals.performItemClick(null, row, row);
        Intent deal = Stub.nextStarted(detail);
        assertEquals(SalesDetailActivity.class.getName(), deal.getComponent().getClassName());
        // A missing oid would read as the default 0, so 301 shows the extra was set as an int.
        assertEquals(301, deal.getIntExtra("oid", 0));
        tab(detail, "second", R.id.text_add).performClick();
        Intent newDeal = Stub.nextStarted(detail);
        assertEquals(DealAddActivity.class.getName(), newDeal.getComponent().getClassName());
        assertEquals("北京星辰网络科技有限公司", newDeal.getStringExtra("companyName"));

        Stub.click(detail, R.id.text_company_detail_preference);
        assertEquals("010-66660001", text(tab(detail, "third", R.id.edit_contact_phone)));
        assertEquals("www.xingchen.example", text(tab(detail, "third", R.id.edit_address)));
        assertEquals("010-66660002", text(tab(detail, "third", R.id.edit_fex)));
        assertEquals("互联网服务商", text(tab(detail, "third", R.id.edit_contact_owner)));
        assertEquals("互联网", text(tab(detail, "third", R.id.text_company_detail_type)));
    }

    @Test
    public void leftAndReopenedWhileItsDetailLoadsItKeepsNoLoadingDialog() {
        reopenedWhileLoading(CompanyDetailActivity.class, SearchClientActivityTest.found(R.id.text_company, "星辰", "北京星辰网络科技有限公司"));
    }

    /** Leaves the detail screen and comes back while its first fetch is on its way: no loading dialog stays up. */
    static void reopenedWhileLoading(Class<? extends Activity> screen, Intent intent) {
        // Runnables added here are not run until the held work is released.
        List<Runnable> held = new ArrayList<>(); // the detail's request waits here until the screen is back
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        ActivityController<? extends Activity> detail = Robolectric.buildActivity(screen, intent).setup();
        // This is the loading dialog raised by the fetch that setup started.
        Dialog first = ShadowDialog.getLatestDialog();
        // Pausing and resuming while the fetch is held may start a second fetch with its own
        // dialog, so both dialogs are checked below.
        detail.pause().resume();
        // The default executor is put back before the held work runs, so tasks started later run
        // normally.
        ShadowPausedAsyncTask.overrideExecutor(null);
        // Each held runnable runs on its own thread, and Stub.settle waits for the replies before
        // the checks.
        held.forEach(r -> new Thread(r).start());
        Stub.settle();
        assertFalse(first.isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aCompanyWithoutContactsOffersItsPhoneAndAnAddButton() {
        String name = "空" + System.currentTimeMillis();
        Stub.login(Stub.DEMO, Stub.DEMO_PASSWORD);
        // The company is created with a phone number and no contacts; "3" is the value sent for
        // its industry.
        ClientsFragmentTest.send(i -> NewOrUpdateCompanyProtocol.getInstance().startLogin(name, "0571-88886666", "", "", "", "3", "", i));
        CompanyDetailActivity detail = open(name, name);
        Stub.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // the detail's reply has come
        // With no contacts there are no tiles at all, not even an add tile; adding goes through
        // img_company_add instead.
        assertEquals(0, ((LinearLayout) detail.findViewById(R.id.linear_contact)).getChildCount());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.img_company_detail_phone).getVisibility());
        Stub.click(detail, R.id.img_company_detail_phone);
        Intent dial = Stub.nextStarted(detail);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0571-88886666", dial.getDataString());
        Stub.click(detail, R.id.img_company_add);
        // The add button passes the id of the company bean that came in with the intent.
        assertEquals(((CompanyBean) detail.getIntent().getSerializableExtra("company")).getId(),
                Stub.nextStarted(detail).getStringExtra("CustomId"));
    }
}
