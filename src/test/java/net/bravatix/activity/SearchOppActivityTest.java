package net.bravatix.activity;

import static net.bravatix.fragment.SalesFragmentTest.addDeal;
import static net.bravatix.fragment.SalesFragmentTest.names;
import static net.bravatix.fragment.SalesFragmentTest.page;
import static net.bravatix.fragment.SalesFragmentTest.pull;
import static net.bravatix.fragment.SalesFragmentTest.reloads;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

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

@RunWith(RobolectricTestRunner.class)
public class SearchOppActivityTest {

    @Test
    public void aKeywordListsTheMatchingDealsStageByStageAndPullsBringMore() {
        String key = "搜索" + System.nanoTime();
        addDeal(1, key + "-a", 1, "7", LocalDate.now());
        for (int i = 0; i < 12; i++) {
            addDeal(1, key + "-" + i, 3, "5", LocalDate.now());
        }
        MainActivity main = SalesFragmentTest.salesTab();
        Stub.click(main, R.id.text_top_left);
        SearchOppActivity search = Robolectric.buildActivity(SearchOppActivity.class, Stub.nextStarted(main)).setup().get();
        Stub.type(search, R.id.edit_key, key);
        reloads(search, () -> Stub.click(search, R.id.button_highlevel));
        assertEquals(List.of(key + "-a"), names(page(search, 0)));
        assertEquals("1业务机会, 总额¥7", ((TextView) search.findViewById(R.id.text_market_count_total)).getText().toString());
        assertEquals(10, names(page(search, 2)).size());

        reloads(search, () -> Stub.click(search, R.id.button_highlevel));
        PullToRefreshListView stage3 = page(search, 2);
        pull(stage3, true, () -> names(stage3).size() == 12);

        addDeal(1, key + "-b", 1, "8", LocalDate.now());
        PullToRefreshListView stage1 = page(search, 0);
        pull(stage1, false, () -> names(stage1).equals(List.of(key + "-b", key + "-a")));
    }
}
