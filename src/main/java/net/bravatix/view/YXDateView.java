/*
 * Wraps DatePickerDialog so that creating it also shows it. Before forwarding the chosen date to
 * the DateListener, it converts the picker's zero-based month to the one-based month the listener
 * expects.
 */
package net.bravatix.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

/**
 * 日期选择框：创建即弹出，选定后通过 DateListener 回调
 */
public class YXDateView extends DatePickerDialog {

	public interface DateListener {
		/**
		 * @param month 1~12
		 */
		void onDateChange(int year, int month, int day);
	}

	/**
	 * @param month 初始月份，0~11（与 Calendar.MONTH 相同）
	 */
	public YXDateView(Context context, final DateListener listener, int year, int month, int day) {
		super(context, new OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int y, int m, int d) {
				if (listener != null) {
					// For example, picking March arrives as m = 2 and is passed on as 3. With a
					// null listener the choice is simply dropped.
					listener.onDateChange(y, m + 1, d);
				}
			}
		}, year, month, day);
		show();
	}
}
