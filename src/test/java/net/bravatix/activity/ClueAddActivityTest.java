/*
 * Adds a lead through ClueAddActivity and checks that it appears in the clue list with every field
 * as entered. Login comes from Stub and tab opening from ClueFragmentTest, while pick drives each
 * FloatLabeledSpinner by opening its dialog and clicking a list item. The name carries the current
 * time, so repeated runs against the same server do not match an older lead.
 */
package net.bravatix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import net.bravatix.MainActivity;
import net.bravatix.R;
import net.bravatix.Stub;
import net.bravatix.bean.ClueBean;
import net.bravatix.fragment.ClueFragmentTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ClueAddActivityTest {

    /**
     * Taps a FloatLabeledSpinner and picks the item at index from its dialog. The spinner takes
     * its taps once drawn, so the screen is drawn first, as a device does.
     */
    public static void pick(View view, int index) {
        // A 1×1 bitmap is enough as a drawing target, since only the draw call matters and not the
        // pixels.
        view.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        view.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, index, index);
    }

    @Test
    public void theAddButtonSavesALeadThatThenShowsInTheList() {
        MainActivity main = Stub.login(Stub.DEMO, Stub.DEMO_PASSWORD);
        ListView list = ClueFragmentTest.openTab(main);
        Stub.click(main, R.id.text_top_right);
        // The add screen is built from the intent that MainActivity started when the top-right
        // button was tapped.
        ClueAddActivity add = Robolectric.buildActivity(ClueAddActivity.class, Stub.nextStarted(main)).setup().get();

        String name = "新" + System.currentTimeMillis();
        Stub.type(add, R.id.edit_contact_name, name);
        pick(add.findViewById(R.id.signup_text_input_job_category), 0);
        Stub.type(add, R.id.edit_contact_email, "new@example.com");
        Stub.type(add, R.id.edit_contact_phone, "13712345678");
        Stub.type(add, R.id.edit_contact_position, "经理");
        Stub.type(add, R.id.edit_contact_owner, "新公司");
        Stub.type(add, R.id.edit_contact_telnum, "010-1234");
        Stub.type(add, R.id.edit_contact_address, "北京市");
        // Index 2 of the industry picker is the one that comes back as 金融 in the saved lead below.
        pick(add.findViewById(R.id.signup_text_input_industry), 2);
        Stub.click(add, R.id.text_top_right);
        assertEquals("保存成功", Stub.toast());
        // A successful save closes the add screen as well as showing the toast.
        assertTrue(add.isFinishing());

        // The list refreshes asynchronously, and the name's position in it is then used to read
        // the matching ClueBean.
        Stub.waitFor(() -> ClueFragmentTest.names(list).contains(name));
        ClueBean c = ClueFragmentTest.rows(list).get(ClueFragmentTest.names(list).indexOf(name));
        // Joining the eight fields with "|" compares them all in one assertion, and a mismatch
        // shows them side by side.
        assertEquals("0|new@example.com|13712345678|经理|新公司|010-1234|北京市|金融", String.join("|", c.getSex(),
                c.getEmail(), c.getPhone(), c.getPosition(), c.getCompanyName(), c.getTel(), c.getAddress(), c.getIndustry()));
    }
}
