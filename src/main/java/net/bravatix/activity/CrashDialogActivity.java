/*
 * Shows a one-button dialog whose button, relabelled "重启", and the back key both schedule the
 * app's launch intent to start one second later through AlarmManager and then end the process with
 * System.exit.
 */
package net.bravatix.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import net.bravatix.R;
import net.bravatix.view.YXOnClickListener;

public class CrashDialogActivity extends Activity {

	private Button mBtnCancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crash_dialog_activity);
		init();
	}

	public void init() {
		mBtnCancel = (Button) findViewById(R.id.button_dialog_cancel);
		mBtnCancel.setText("重启");
		mBtnCancel.setOnClickListener(new YXOnClickListener() {
			@Override
			public void onNewClick(View arg0) {
				exit();
			}

		});
	}

	private void exit() {
		Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
		// FLAG_ONE_SHOT lets this pending intent be used only once, which is all one restart
		// needs.
		PendingIntent restartIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
		AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// RTC counts wall-clock time and does not wake a sleeping device, so the relaunch can wait
		// until the device is awake.
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent); // 1秒钟后重启应用
		// Ends the process at once; the relaunch rests entirely on the alarm just set.
		System.exit(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super finishes the activity, but exit still runs, so back restarts the app just as the
		// button does.
		exit();
	}

}
