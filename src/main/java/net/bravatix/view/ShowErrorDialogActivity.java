/*
 * Shows the login error message in a cancel-only DialogView and finishes the activity when its
 * button is tapped.
 */
package net.bravatix.view;

import android.app.ActivityGroup;
import android.os.Bundle;

import net.bravatix.R;

/**
 * 显示登录错误的确认对话框
 */
public class ShowErrorDialogActivity extends ActivityGroup {
	private static ShowErrorDialogActivity mInstance = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DialogView dialogview = new DialogView(this,
				new DialogView.CancelListener() {
					@Override
					public void onClick() {
						finish();
					}
				}, getResources().getString(R.string.result_errlogin));
		dialogview.show();
		// Called after show, because the dialog's buttons exist only after show has run onCreate.
		dialogview.setCancelBtnText(R.string.text_top_right);
		// Back-key cancel stays off, so the activity ends only through the button.
		dialogview.setCancelable(false);
	}

	/**
	 * Returns an instance made here with new. onCreate never sets mInstance.
	 */
	public static ShowErrorDialogActivity getInstance() {
		if (mInstance == null) {
			mInstance = new ShowErrorDialogActivity();
		}
		return mInstance;
	}
}
