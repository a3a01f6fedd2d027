/*
 * Shows user feedback either as a centred toast built from a custom layout or as a dialog. When no
 * message is given, the three-argument toast turns a numeric result code into a string resource.
 * Some codes are routed to dialog or showExitDialog instead of a toast. The class holds no state,
 * so each call stands alone and needs only a Context.
 */
package net.bravatix.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import net.bravatix.R;

/**
 * 弹窗管理类(包括提示窗口,对话框)
 */
public class WarningView {

	/**
	 * 当返回的异常需要显示对话框提示
	 * 
	 * @param context
	 * @param errType
	 * @param mMsgHint
	 */
	public void dialog(final Context context, final int errType, String mMsgHint) {
		DialogView dv = new DialogView(context,
				new DialogView.CancelListener() {

					@Override
					public void onClick() {
						if (errType == 106) {
						} else if (errType == 105) {
						}

					}
				}, mMsgHint);
		dv.show();

		// The cancel button label comes from the text_top_right resource and is set after show()
		// has been called.
		dv.setCancelBtnText(context.getResources().getString(
				R.string.text_top_right));
	}

	/**
	 * 显示短字串的提示信息
	 * 
	 * @param context
	 * @param msg
	 */
	public void toast(final Context context, final String msg) {
		// makeText needs a message to build the Toast, but its default view is replaced by setView
		// below. The visible text therefore comes from the TextView in common_toast_layout.
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0); // 显示的位置
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent because the toast owns the view. common_toast_layout must
		// contain common_toast_textview, or tv is null.
		View view = inflater.inflate(R.layout.common_toast_layout, null);
		TextView tv = (TextView) view.findViewById(R.id.common_toast_textview);
		tv.setText(msg);
		toast.setView(view);
		toast.show();
	}	
	
	/**
	 * 显示短字串的提示信息
	 * 
	 * @param context
	 * @param msgResId
	 */
	public void toast(final Context context, final int msgResId) {
		// Same as the String version, with msgResId resolved to text by both makeText and the
		// custom TextView.
		Toast toast = Toast.makeText(context, msgResId, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0); // 显示的位置
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.common_toast_layout, null);
		TextView tv = (TextView) view.findViewById(R.id.common_toast_textview);
		tv.setText(msgResId);
		toast.setView(view);
		toast.show();
	}

	/**
	 * 根据传入的整型参数显示字串提示信息
	 * 
	 * @param errType
	 *            整型型参数
	 * @param context
	 * @param msg
	 */
	public void toast(final Context context, final int errType, String msg) {
		// A non-null msg always wins: it is shown as given and errType is not consulted, so even
		// code 106 then produces only a toast.
		String msgHint = "";
		if (msg != null) {
			msgHint = msg;
		} else {
			// With msg null, errType picks the message. For example, 3 shows result_overtime as a
			// toast, while 104, 105, 107 and 108 show a dialog and return. 106 starts the error
			// activity, and 0 shows nothing. An unlisted value such as 999 falls to default and
			// shows result_fail, the same as 2.
			switch (errType) {
			case 0:
				return;
			case 1:
				msgHint = context.getResources().getString(R.string.result_success);
				break;
			case 2:
				msgHint = context.getResources().getString(R.string.result_fail);
				break;
			case 3:
				msgHint = context.getResources().getString(R.string.result_overtime);
				break;
			case 106:
				msgHint = context.getResources().getString(R.string.result_errlogin);
				// 显示对话框,退出应用
				showExitDialog(context);
				return;
			case 100:
				msgHint = context.getResources().getString(R.string.result_errunzip);
				break;
			case 101:
				msgHint = context.getResources().getString(R.string.result_errchksum);
				break;
			case 105:
				msgHint = context.getResources().getString(R.string.result_errver);
				dialog(context, errType, msgHint);
				return;
			case 102:
				msgHint = context.getResources().getString(R.string.result_errseqid);
				break;
			case 103:
				msgHint = context.getResources().getString(R.string.result_errdatalen);
				break;
			case 104:
				msgHint = context.getResources().getString(R.string.result_errdata);
				dialog(context, errType, msgHint);
				return;
			case 107:
				msgHint = context.getResources().getString(R.string.result_errproto);
				dialog(context, errType, msgHint);
				return;
			case 108:
				msgHint = context.getResources().getString(R.string.result_errcache);
				dialog(context, errType, msgHint);
				return;
			case 200:
				msgHint = context.getResources().getString(R.string.result_updatenospace);
				break;
			case 201:
				msgHint = context.getResources().getString(R.string.result_updatechksum);
				break;
			case 202:
				msgHint = context.getResources().getString(R.string.result_updateapk);
				break;
			case 203:
				msgHint = context.getResources().getString(R.string.result_updateloadfail);
				break;
			case 204:
				msgHint = context.getResources().getString(R.string.result_updatewritefail);
				break;
			case 500:
				msgHint = context.getResources().getString(R.string.result_errserver);
				break;
			case 400:
				msgHint = context.getResources().getString(R.string.result_exception);
				break;
			case 490:
				msgHint = context.getResources().getString(R.string.result_errunknown);
				break;
			default:
				msgHint = context.getResources().getString(R.string.result_fail);
				break;
			}
		}

		// Reached when msg was given or when a code breaks out of the switch.
		Toast toast = Toast.makeText(context, msgHint, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0); // 显示的位置
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.common_toast_layout, null);
		TextView tv = (TextView) view.findViewById(R.id.common_toast_textview);
		tv.setText(msgHint);
		toast.setView(view);
		toast.show();
	}
	
	/**
	 * 显示对话框
	 * 
	 * @param context
	 */
	private void showExitDialog(final Context context) {
		Intent intent = new Intent();
		// setFlags replaces all flags, so it must come before addFlags. SINGLE_TOP avoids a second
		// copy of ShowErrorDialogActivity when one is already on top of the task.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Starting an activity from a non-Activity context requires NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		intent.setClass(context, ShowErrorDialogActivity.class);
		context.startActivity(intent);
	}
}
