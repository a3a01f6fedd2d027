/*
 * Lays its children side by side, each as wide as the container, and pages between them by moving
 * the scroll offset. While a finger drags, the offset follows it directly. On release, the fling
 * speed or the nearest page decides the target, snapToScreen animates there with a Scroller, and
 * computeScroll advances that animation frame by frame. mCurScreen is the page the offset rests on
 * or is heading toward.
 */
package net.bravatix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 横向分页容器：每个子 View 占一整屏，左右滑动翻页，setToScreen 直接跳到某页
 */
public class ScrollLayout extends ViewGroup {

	/**
	 * 页面切换监听（只在用户滑动翻到另一页后回调）
	 */
	public interface PageListener {
		void page(int page);
	}

	/**
	 * Pixels per second, matching the computeCurrentVelocity(1000) call used on release.
	 */
	private static final int SNAP_VELOCITY = 600;
	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mCurScreen;
	private int mTouchSlop;
	private float mLastMotionX;
	private float mDownX;
	private boolean mDragging;
	private PageListener mPageListener;

	public ScrollLayout(Context context) {
		this(context, null);
	}

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setPageListener(PageListener listener) {
		mPageListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			// Each child gets the container's own measure specs, so every page is exactly as wide
			// as the whole layout.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Child i spans i·width to (i+1)·width; for example, with a width of 480, page 2
			// starts at x = 960.
			child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
		}
		// While an animation runs it owns the offset, so only a resting layout jumps back to
		// mCurScreen's page, for example after a size change.
		if (mScroller.isFinished()) {
			scrollTo(mCurScreen * width, 0);
		}
	}

	/**
	 * 直接切换到第 whichScreen 页（无动画，不回调监听）
	 */
	public void setToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		if (whichScreen == mCurScreen && !mScroller.isFinished()) {
			return; // 正在滑向这一页
		}
		mScroller.forceFinished(true);
		mCurScreen = whichScreen;
		scrollTo(mCurScreen * getWidth(), 0);
	}

	/**
	 * 平滑滚到第 whichScreen 页，页码变了才通知监听
	 */
	private void snapToScreen(int whichScreen) {
		int old = mCurScreen;
		mCurScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = mCurScreen * getWidth() - getScrollX();
		// The duration equals the distance in pixels, so a 480 px move takes 480 ms.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
		invalidate();
		// The listener fires as the snap begins, before the animation finishes.
		if (mCurScreen != old && mPageListener != null) {
			mPageListener.page(mCurScreen);
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = mLastMotionX = ev.getX();
			// A touch that lands while a snap is still running is intercepted at once so the page
			// can be caught mid-move. Otherwise, children keep the touch until it moves more than
			// mTouchSlop horizontally.
			mDragging = !mScroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.forceFinished(true);
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// A finger moving left gives a positive dx and scrolls toward later pages. The offset
			// is clamped between 0 and the start of the last page.
			int dx = (int) (mLastMotionX - x);
			int max = (getChildCount() - 1) * getWidth();
			scrollTo(Math.max(0, Math.min(getScrollX() + dx, max)), 0);
			mLastMotionX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mVelocityTracker.computeCurrentVelocity(1000);
			float velocityX = mVelocityTracker.getXVelocity();
			// A positive velocity is a rightward fling, which goes back one page; for example, 800
			// px/s on page 2 goes to page 1.
			if (velocityX > SNAP_VELOCITY && mCurScreen > 0) {
				snapToScreen(mCurScreen - 1);
			} else if (velocityX < -SNAP_VELOCITY && mCurScreen < getChildCount() - 1) {
				snapToScreen(mCurScreen + 1);
			} else {
				// Otherwise the offset rounds to the nearest page: with a width of 480, an offset
				// of 700 gives (700 + 240) / 480 = 1. Math.max prevents a division by zero before
				// the first layout.
				snapToScreen((getScrollX() + getWidth() / 2) / Math.max(1, getWidth()));
			}
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			mDragging = false;
			break;
		}
		// Returns true so this view keeps receiving the rest of the gesture.
		return true;
	}
}
