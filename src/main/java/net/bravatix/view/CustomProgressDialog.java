/*
 * Builds a loading dialog entirely in code: a vertical LinearLayout holds a ProgressBar above a
 * white caption, inside a rounded black box that is about 80% opaque (alpha 0xCC). The window's
 * own background is made transparent, so only that box shows, and taps outside it do not dismiss
 * the dialog. The four-argument constructor only delegates to the three-argument one.
 */
package net.bravatix.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框：转圈动画加一行提示文字，放在半透明黑色圆角框里
 */
public class CustomProgressDialog extends Dialog {

	/**
	 * @param message 提示文字
	 * @param animResId 转圈用的动画图片（如帧动画），0 时用系统默认的转圈
	 */
	public CustomProgressDialog(Context context, String message, int animResId) {
		super(context);
		float density = context.getResources().getDisplayMetrics().density;
		// Converts 20 dp to pixels. For example, at density 2.0 this gives 40 px, and the
		// caption's top gap below uses half of that, 20 px.
		int pad = (int) (20 * density);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(pad, pad, pad, pad);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(0xCC000000);
		bg.setCornerRadius(8 * density);
		layout.setBackgroundDrawable(bg);

		ProgressBar progress = new ProgressBar(context);
		if (animResId != 0) {
			progress.setIndeterminateDrawable(context.getResources().getDrawable(animResId));
		}
		layout.addView(progress);

		TextView text = new TextView(context);
		text.setText(message);
		text.setTextColor(Color.WHITE);
		text.setTextSize(14);
		text.setPadding(0, pad / 2, 0, 0);
		layout.addView(text);

		// Must run before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layout);
		// Without a transparent window background, the dialog's default frame would show around
		// the rounded box.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCanceledOnTouchOutside(false);
	}

	/**
	 * 提交确认后使用的写法，caller 为发起提交的对象（确认监听器），对话框本身不使用它
	 */
	public CustomProgressDialog(Context context, Object caller, String message, int animResId) {
		this(context, message, animResId);
	}
}
