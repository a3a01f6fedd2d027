/*
 * Tests for the crash dialog's restart button and for how WarningView handles result 106. Restart
 * sets an RTC alarm about one second ahead that starts LoginActivity, and the process ends with
 * status 0. Result 106 starts ShowErrorDialogActivity, whose button closes it, and from the
 * application context the start carries FLAG_ACTIVITY_NEW_TASK.
 */
package net.bravatix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import net.bravatix.R;
import net.bravatix.Stub;
import net.bravatix.view.ShowErrorDialogActivity;
import net.bravatix.view.WarningView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CrashDialogActivityTest {

    @Test
    public void restartSchedulesTheLauncherInASecondAndEndsTheProcess() {
        CrashDialogActivity crash = Robolectric.buildActivity(CrashDialogActivity.class).setup().get();
        Button restart = crash.findViewById(R.id.button_dialog_cancel);
        assertEquals("重启", restart.getText().toString());
        // The time is taken before the click, so the alarm must fall between before plus 1000 ms
        // and the current time plus 1000 ms, however long the click takes.
        long before = System.currentTimeMillis();
        // Stub.exitStatus runs the click and returns the status the process exits with.
        assertEquals(0, Stub.exitStatus(restart::performClick));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) crash.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.getType());
        assertTrue(alarm.getTriggerAtMs() >= before + 1000 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 1000);
        // The alarm's pending intent holds an intent whose target is LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void result106OpensTheLoginErrorDialogWhoseButtonClosesIt() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        new WarningView().toast(login, 106, null);
        // Robolectric only records the start, so the error screen is built from the recorded
        // intent.
        ShowErrorDialogActivity error = Robolectric.buildActivity(ShowErrorDialogActivity.class, Stub.nextStarted(login)).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(login.getString(R.string.result_errlogin), ((TextView) dialog.findViewById(R.id.text_dialog_text)).getText().toString());
        Button ok = dialog.findViewById(R.id.button_dialog_cancel);
        assertEquals(login.getString(R.string.text_top_right), ok.getText().toString());
        ok.performClick();
        assertTrue(error.isFinishing());
    }

    @Test
    public void result106FromTheApplicationContextOpensTheDialogInANewTask() {
        Application app = RuntimeEnvironment.getApplication();
        new WarningView().toast(app, 106, null);
        // An application context has no task of its own, and Android needs FLAG_ACTIVITY_NEW_TASK
        // to start an activity from it; the mask tests just that bit.
        assertTrue((shadowOf(app).getNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
