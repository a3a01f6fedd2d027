/*
 * Drives the feedback screen under Robolectric. One test reaches it as a user would: it logs in as
 * the demo account, goes to the Settings tab and taps the feedback row, then types and submits,
 * expecting the success toast and the screen to finish. The other test builds the screen on its
 * own and shows that text made only of spaces is refused with its tip while the screen stays open.
 */
package net.bravatix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import net.bravatix.MainActivity;
import net.bravatix.R;
import net.bravatix.Stub;
import net.bravatix.fragment.SettingFragmentTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Test
    public void feedbackFromTheSettingsTabIsSent() {
        MainActivity main = SettingFragmentTest.settingsTab(Stub.login(Stub.DEMO, Stub.DEMO_PASSWORD));
        main.findViewById(R.id.relativelayout_feedback).performClick();
        // The screen is built from the intent Stub.nextStarted reads from MainActivity after the
        // row's click, so it gets whatever the settings row puts in that intent.
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, Stub.nextStarted(main)).setup().get();
        assertEquals("意见反馈", ((TextView) feedback.findViewById(R.id.text_top_center)).getText().toString());
        Stub.type(feedback, R.id.edit_feedback, "希望增加日程提醒");
        Stub.click(feedback, R.id.btn_feedback);
        assertEquals("提交成功，感谢您的反馈", Stub.toast());
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void anEmptyTextShowsItsTipAndStays() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Three spaces rather than an empty string, so the tip is expected even for text that is
        // only empty once trimmed.
        Stub.type(feedback, R.id.edit_feedback, "   ");
        Stub.click(feedback, R.id.btn_feedback);
        assertEquals("请输入反馈内容", Stub.toast());
        assertFalse(feedback.isFinishing());
    }
}
