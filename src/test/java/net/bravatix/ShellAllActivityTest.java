/*
 * Starts ShellAllActivity with and without a "type" extra. With "individual", the screen is titled
 * 个人 and its contact list fills from the stub server. With no extra, the title is 活动流, a
 * TimeLineFragment fills the frame and its list is shown. The text and names helpers come from
 * other test classes.
 */
package net.bravatix;

import static net.bravatix.activity.CompanyDetailActivityTest.text;
import static net.bravatix.fragment.ClientsFragmentTest.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import net.bravatix.fragment.TimeLineFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShellAllActivityTest {

    @Test
    public void individualShowsTheContactListTitled个人() {
        MainActivity main = Stub.login(Stub.DEMO, Stub.DEMO_PASSWORD);
        ShellAllActivity shell = Robolectric.buildActivity(ShellAllActivity.class,
                new Intent(main, ShellAllActivity.class).putExtra("type", "individual")).setup().get();
        assertEquals("个人", text(shell.findViewById(R.id.text_top_center)));
        // The list fills only after the server's reply arrives, so the test waits for at least one
        // name rather than reading the list at once.
        Stub.waitFor(() -> !names(shell.findViewById(R.id.contact_listview)).isEmpty());
    }

    @Test
    public void withoutATypeItShowsTheEventStream() {
        // Starts the server and resets the protocol instances without logging in; the screen is
        // then built with no intent extras.
        Stub.server();
        ShellAllActivity shell = Robolectric.buildActivity(ShellAllActivity.class).setup().get();
        assertEquals("活动流", text(shell.findViewById(R.id.text_top_center)));
        assertTrue(shell.getSupportFragmentManager().findFragmentById(R.id.fragment_frame) instanceof TimeLineFragment);
        assertTrue(shell.findViewById(R.id.timeline_listview).isShown());
    }
}
