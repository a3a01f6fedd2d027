/*
 * Logs in through the stub server and checks MainActivity's startup and navigation. The first test
 * clears the cached lists in EhubApplication, waits for startup to fill them again, and compares
 * them with lookups in the table classes. It then clicks each bottom tab, checking that exactly
 * one tagged fragment is visible, and presses back twice. The second test counts the stored
 * company and industry rows to show that each list's last entry gets no row.
 */
package net.bravatix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import net.bravatix.db.CompanyDBTable;
import net.bravatix.db.DealDBTable;
import net.bravatix.db.IndustryDBTable;
import net.bravatix.fragment.SalesFragment;
import net.bravatix.fragment.SummaryFragment;
import net.bravatix.framework.db.Database;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void theStartFillsTheListsTheTabsSwitchAndBackTwiceLeaves() {
        // Nulling the three static arrays first ensures the waitFor below sees values from this
        // login, not values left over from an earlier test in the same JVM.
        EhubApplication.industrys = EhubApplication.companys = EhubApplication.dealTypes = null;
        MainActivity main = Stub.login(Stub.DEMO, Stub.DEMO_PASSWORD);
        Stub.waitFor(() -> EhubApplication.industrys != null && EhubApplication.companys != null
                && EhubApplication.dealTypes != null);
        // The arrays hold display names and end with an action entry, while the tables map ids to
        // names, so the two are checked separately.
        assertEquals("互联网", EhubApplication.industrys[0]);
        assertEquals("自定义行业", EhubApplication.industrys[EhubApplication.industrys.length - 1]);
        assertEquals("金融", IndustryDBTable.getInstance().getIndustryType("3"));
        assertEquals("添加公司", EhubApplication.companys[EhubApplication.companys.length - 1]);
        assertEquals("上海恒达制造有限公司", CompanyDBTable.getInstance().getCompanyName("102"));
        assertEquals("[已有生意, 新生意]", java.util.Arrays.toString(EhubApplication.dealTypes));
        assertEquals("新生意", DealDBTable.getInstance().getDealType("4"));

        assertTrue(shown(main, "first") instanceof SummaryFragment);
        int[] tabs = {R.id.id_tab_bottom_clue, R.id.id_tab_bottom_contact, R.id.id_tab_bottom_forum,
                R.id.id_tab_bottom_setting, R.id.id_tab_bottom_friend};
        // tags[i] is the fragment expected after clicking tabs[i]: clue opens "fifth", contact
        // "second", forum "third", setting "fourth" and friend "first".
        String[] tags = {"fifth", "second", "third", "fourth", "first"};
        for (int i = 0; i < tabs.length; i++) {
            Stub.click(main, tabs[i]);
            // A condition that is already true just idles the main looper once, which lets the
            // fragment transaction commit.
            Stub.waitFor(() -> true);
            for (String tag : tags) {
                Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
                // A fragment must be visible exactly when it is the expected one; using the tag as
                // the message means a failure names the fragment.
                assertEquals(tag, tag.equals(tags[i]), f != null && f.isVisible());
            }
        }
        // After switching to the friend tab, "third" is still found in the manager, so switching
        // tabs keeps earlier fragments instead of removing them.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("third") instanceof SalesFragment);

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only shows a toast and leaves the activity open; the second press
        // finishes it.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", Stub.toast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void theStartStoresOnlyRealCompaniesAndIndustriesNoRowForTheTrailingEntry() {
        EhubApplication.industrys = EhubApplication.companys = null;
        CompanyDBTable.getInstance().clearInstance(); // a table kept from an earlier test writes to that test's database
        IndustryDBTable.getInstance().clearInstance();
        Stub.login(Stub.DEMO, Stub.DEMO_PASSWORD);
        Stub.waitFor(() -> EhubApplication.industrys != null && EhubApplication.companys != null);
        SQLiteDatabase db = Database.getInstance().openSQLiteDatabase();
        // Each list has one entry more than its table has rows, and no row lacks an id, so the
        // trailing entry was never stored.
        assertEquals(EhubApplication.companys.length - 1, DatabaseUtils.queryNumEntries(db, "table_company"));
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "table_company", "id IS NULL"));
        assertEquals(EhubApplication.industrys.length - 1, DatabaseUtils.queryNumEntries(db, "table_industry"));
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "table_industry", "id IS NULL"));
    }

    /**
     * The fragment is added after login completes, so the test waits for the tag to appear before
     * returning it.
     */
    private static Fragment shown(MainActivity main, String tag) {
        Stub.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
