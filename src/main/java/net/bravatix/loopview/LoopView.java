/*
 * Custom View that draws a vertical text wheel and tracks a selected index plus a pixel offset for
 * partial drags. A GestureDetector turns scrolls into whole-item steps through moveBy, and turns
 * flings into multi-item jumps. moveBy wraps around in loop mode and clamps at the ends otherwise.
 * On finger up or cancel, the offset resets so the selected item snaps to the centre, and the
 * listener is notified. onDraw paints the selected item between two divider lines, with up to four
 * rows above and below it.
 */
package net.bravatix.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 文字滚轮：中间两条线之间为选中项，上下拖动或快速滑动改变选中项，
 * 手指抬起后停在某一项上并回调 OnItemSelectedListener
 */
public class LoopView extends View {

	/** 同时显示的条目数（奇数） */
	private static final int ITEM_COUNT = 7;
	private List<String> mItems = new ArrayList<String>();
	private int mSelected;
	/** 拖动中的偏移（像素），向上为正 */
	private float mOffset;
	private float mItemHeight;
	private boolean mLoop = true;
	private OnItemSelectedListener mListener;
	private Paint mPaintCenter, mPaintOuter, mPaintLine;
	private GestureDetector mGestureDetector;

	public LoopView(Context context) {
		this(context, null);
	}

	public LoopView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintCenter.setColor(0xFF313131);
		mPaintCenter.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
		mPaintOuter = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintOuter.setColor(0xFFAFAFAF);
		mPaintOuter.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
		mPaintLine = new Paint();
		mPaintLine.setColor(0xFFD5D5D5);
		mItemHeight = mPaintCenter.getTextSize() * 2.2f;
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is positive when the finger moves up, so moving up increases the
				// offset and advances to later items.
				mOffset += distanceY;
				// The offset is converted into whole steps once it passes half a row. For example,
				// with 50px rows an offset of 80px gives round(1.6) = 2 steps and leaves -20px.
				int steps = Math.round(mOffset / mItemHeight);
				mOffset -= moveBy(steps) * mItemHeight;
				mOffset = Math.max(-mItemHeight / 2, Math.min(mOffset, mItemHeight / 2));
				invalidate();
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// 速度越大滚过的条目越多
				moveBy(Math.round(-velocityY / (mItemHeight * 4)));
				return true;
			}
		});
	}

	/**
	 * 设置条目（保留列表引用，之后改动列表内容也会显示出来）
	 */
	public void setItems(List<String> items) {
		mItems = items;
		invalidate();
	}

	/**
	 * 设置初始选中项，不回调监听
	 */
	public void setInitPosition(int position) {
		mSelected = position;
		mOffset = 0;
		invalidate();
	}

	/**
	 * 滚到 position 并回调监听，与用户滑到该项相同
	 */
	public void setCurrentPosition(int position) {
		setInitPosition(position);
		notifySelected();
	}

	/**
	 * 设置不循环：到首尾两项就停住
	 */
	public void setNotLoop() {
		mLoop = false;
	}

	public void setListener(OnItemSelectedListener listener) {
		mListener = listener;
	}

	/**
	 * 选中项移动 steps 项，返回实际移动的项数
	 */
	private int moveBy(int steps) {
		int n = mItems.size();
		if (n == 0 || steps == 0) {
			return 0;
		}
		int old = mSelected;
		if (mLoop) {
			// The double modulo keeps the index non-negative. With 10 items, 2 + (-5) = -3 becomes
			// (-3 % 10 + 10) % 10 = 7.
			mSelected = ((old + steps) % n + n) % n;
			return steps;
		}
		// The return value is the actual change: at index 8 of 10 items, asking for +5 moves only
		// 1, so onScroll keeps the rest as offset.
		mSelected = Math.max(0, Math.min(old + steps, n - 1));
		return mSelected - old;
	}

	private void notifySelected() {
		if (mListener != null) {
			mListener.onItemSelected(mSelected);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The detector sees every event first, so an ACTION_UP that ends a fling has already moved
		// the selection before the snap below.
		mGestureDetector.onTouchEvent(event);
		int action = event.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// 停在最近的一项上
			mOffset = 0;
			invalidate();
			notifySelected();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (mItemHeight * ITEM_COUNT), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerY = getHeight() / 2f;
		canvas.drawLine(0, centerY - mItemHeight / 2, getWidth(), centerY - mItemHeight / 2, mPaintLine);
		canvas.drawLine(0, centerY + mItemHeight / 2, getWidth(), centerY + mItemHeight / 2, mPaintLine);
		int n = mItems.size();
		if (n == 0) {
			return;
		}
		int selected = Math.max(0, Math.min(mSelected, n - 1));
		// One extra row beyond the seven visible is drawn on each side, covering rows that are
		// partly shown while the offset is non-zero.
		int half = ITEM_COUNT / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = selected + i;
			if (mLoop) {
				index = (index % n + n) % n;
			} else if (index < 0 || index >= n) {
				continue;
			}
			float y = centerY + i * mItemHeight - mOffset;
			Paint paint = Math.abs(y - centerY) < mItemHeight / 2 ? mPaintCenter : mPaintOuter;
			String text = mItems.get(index);
			canvas.drawText(text, (getWidth() - paint.measureText(text)) / 2,
					y - (paint.descent() + paint.ascent()) / 2, paint);
		}
	}
}
