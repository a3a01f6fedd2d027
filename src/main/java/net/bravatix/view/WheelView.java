package net.bravatix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮控件：显示 WheelAdapter 的条目，中间一项为当前项，上下拖动切换
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;
	private WheelAdapter mAdapter;
	private int mCurrentItem;
	/** 拖动中的偏移（像素），向上为正 */
	private float mOffset;
	private float mLastY;
	private boolean mScrolling;
	private float mItemHeight;
	private Paint mPaint;
	private List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
		mItemHeight = mPaint.getTextSize() * 2.2f;
	}

	public WheelAdapter getAdapter() {
		return mAdapter;
	}

	public void setAdapter(WheelAdapter adapter) {
		mAdapter = adapter;
		invalidate();
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/**
	 * 设置当前项（超出范围时取最近的一项），变化时回调 OnWheelChangedListener
	 */
	public void setCurrentItem(int index) {
		if (mAdapter == null || mAdapter.getItemsCount() == 0) {
			return;
		}
		index = Math.max(0, Math.min(index, mAdapter.getItemsCount() - 1));
		if (index != mCurrentItem) {
			int old = mCurrentItem;
			mCurrentItem = index;
			for (OnWheelChangedListener l : mChangingListeners) {
				l.onChanged(this, old, index);
			}
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		mScrollingListeners.add(listener);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mScrolling) {
				mScrolling = true;
				for (OnWheelScrollListener l : mScrollingListeners) {
					l.onScrollingStarted(this);
				}
			}
			mOffset += mLastY - event.getY();
			mLastY = event.getY();
			int old = mCurrentItem;
			setCurrentItem(mCurrentItem + Math.round(mOffset / mItemHeight));
			mOffset -= (mCurrentItem - old) * mItemHeight;
			mOffset = Math.max(-mItemHeight / 2, Math.min(mOffset, mItemHeight / 2));
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mOffset = 0;
			invalidate();
			if (mScrolling) {
				mScrolling = false;
				for (OnWheelScrollListener l : mScrollingListeners) {
					l.onScrollingFinished(this);
				}
			}
			break;
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (mItemHeight * VISIBLE_ITEMS), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mAdapter == null) {
			return;
		}
		float centerY = getHeight() / 2f;
		for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
			int index = mCurrentItem + i;
			String text = index < 0 || index >= mAdapter.getItemsCount() ? null : mAdapter.getItem(index);
			if (text == null) {
				continue;
			}
			float y = centerY + i * mItemHeight - mOffset;
			mPaint.setColor(i == 0 ? 0xFF313131 : 0xFFAFAFAF);
			canvas.drawText(text, (getWidth() - mPaint.measureText(text)) / 2,
					y - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
		}
	}
}
