/*
 * Centers the text and its right-hand compound drawable as a single block. Right gravity pushes
 * the content to the right edge, and onDraw then shifts the canvas left by half the leftover width
 * before the normal drawing runs.
 */
package net.bravatix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 右侧图标（drawableRight）紧跟文字、两者一起居中显示的 TextView
 */
public class DrawableRightCenterTextView extends TextView {

	public DrawableRightCenterTextView(Context context) {
		this(context, null);
	}

	public DrawableRightCenterTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 内容靠右绘制，onDraw 再整体左移到中间
		setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable right = getCompoundDrawables()[2];
		if (right != null) {
			float bodyWidth = getPaint().measureText(getText().toString())
					+ getCompoundDrawablePadding() + right.getIntrinsicWidth();
			// For example, a 300 px content area holding a 200 px body leaves a space of 100, so
			// the canvas moves 50 px left and the gaps on both sides are 50 px. When the body
			// fills or overflows the area, nothing shifts.
			float space = getWidth() - getPaddingLeft() - getPaddingRight() - bodyWidth;
			if (space > 0) {
				canvas.translate(-space / 2, 0);
			}
		}
		super.onDraw(canvas);
	}
}
