/*
 * Robolectric test of SearchActivity started with "mIndex" 1, searching a keyword made unique with
 * nanoTime after two deals containing it are added. Only the deal whose first addDeal argument is
 * 1 is expected in the results, which the test name reads as the user's own deals.
 */
package net.bravatix.activity;

import static net.bravatix.fragment.SalesFragmentTest.addDeal;
import static net.bravatix.fragment.SalesFragmentTest.names;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.LocalDate;
import java.util.List;

import net.bravatix.R;
import net.bravatix.Stub;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Test
    public void startedForMyDealsItListsMineThatMatchTheKeyword() {
        String key = "旧搜索" + System.nanoTime();
        addDeal(1, key + "-1", 1, "3", LocalDate.now());
        addDeal(2, key + "-2", 1, "4", LocalDate.now());
        // The login comes after both deals exist and before the search screen is built.
        Stub.login(Stub.DEMO, Stub.DEMO_PASSWORD);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("mIndex", 1);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        Stub.type(search, R.id.edit_key, key);
        Stub.click(search, R.id.button_highlevel);
        PullToRefreshListView list = search.findViewById(R.id.listview);
        // The wait ends at the first rows; the exact list must then be only the "-1" deal.
        Stub.waitFor(() -> !names(list).isEmpty());
        assertEquals(List.of(key + "-1"), names(list));
    }
}
