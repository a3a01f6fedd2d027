/*
 * Stand-in for the outside swipe-menu pull-to-refresh list library, written for this project.
 */
package com.example.sweet_xue.pulltorefreshswipemenulistview.library;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.sweet_xue.pulltorefreshswipemenulistview.library.pulltorefresh.interfaces.IXListViewListener;
import com.example.sweet_xue.pulltorefreshswipemenulistview.library.swipemenu.bean.SwipeMenu;
import com.example.sweet_xue.pulltorefreshswipemenulistview.library.swipemenu.interfaces.OnMenuItemClickListener;
import com.example.sweet_xue.pulltorefreshswipemenulistview.library.swipemenu.interfaces.OnSwipeItemClickListener;
import com.example.sweet_xue.pulltorefreshswipemenulistview.library.swipemenu.interfaces.OnSwipeListener;
import com.example.sweet_xue.pulltorefreshswipemenulistview.library.swipemenu.interfaces.SwipeMenuCreator;
import com.example.sweet_xue.pulltorefreshswipemenulistview.library.swipemenu.view.SwipeMenuView;

/**
 * A ListView with a pull-down refresh header (list position 0), a "查看更多" footer for load-more
 * (a tap or a pull-up at the bottom) and a swipe menu on each row: a horizontal drag on a row
 * reveals its SwipeMenuView, a tap on a menu item reports the row's adapter position.
 */
public class PullToRefreshSwipeMenuListView extends ListView {

    private static final int MODE_NONE = 0, MODE_SWIPE = 1, MODE_PULL_DOWN = 2, MODE_PULL_UP = 3;

    private final TextView mHeaderText;
    private final TextView mFooterText;
    private final int mPullHeight;
    private final int mTouchSlop;
    private IXListViewListener mListener;
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mMenuItemClickListener;
    private OnSwipeListener mSwipeListener;
    private boolean mPullRefresh, mPullLoad, mRefreshing, mLoading;
    private String mRefreshTime = "";
    private float mDownX, mDownY;
    private int mMode;
    private SwipeRow mTouchRow, mOpenRow;

    public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPullHeight = (int) (60 * getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderText = new TextView(context);
        mHeaderText.setGravity(Gravity.CENTER);
        LinearLayout header = new LinearLayout(context);
        header.addView(mHeaderText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header, null, false);
        mFooterText = new TextView(context);
        mFooterText.setGravity(Gravity.CENTER);
        mFooterText.setPadding(0, mPullHeight / 4, 0, mPullHeight / 4);
        mFooterText.setText("查看更多");
        mFooterText.setVisibility(GONE);
        mFooterText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        LinearLayout footer = new LinearLayout(context);
        footer.addView(mFooterText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addFooterView(footer, null, false);
    }

    public void setPullRefreshEnable(boolean enable) {
        mPullRefresh = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        mPullLoad = enable;
        mFooterText.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        mMenuCreator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mMenuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        mSwipeListener = listener;
    }

    public void setRefreshTime(String time) {
        mRefreshTime = time == null ? "" : time;
        setHeaderHeight(mHeaderText.getLayoutParams().height);
    }

    public void stopRefresh() {
        mRefreshing = false;
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        mLoading = false;
        mFooterText.setText("查看更多");
    }

    /** 每个数据行包上滑动菜单 */
    @Override
    public void setAdapter(final ListAdapter adapter) {
        // Only the count, items, ids, data observers and row views are passed through to the given
        // adapter. The view-type methods keep BaseAdapter's defaults: one type, with every
        // position at type 0. So rows of every type share one pool of recycled SwipeRows. The
        // library's own wrapper adapter instead forwards getViewTypeCount and getItemViewType to
        // the wrapped adapter.
        super.setAdapter(adapter == null ? null : new BaseAdapter() {
            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public Object getItem(int position) {
                return adapter.getItem(position);
            }

            @Override
            public long getItemId(int position) {
                return adapter.getItemId(position);
            }

            @Override
            public void registerDataSetObserver(DataSetObserver observer) {
                adapter.registerDataSetObserver(observer);
            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {
                adapter.unregisterDataSetObserver(observer);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                SwipeRow row = (SwipeRow) convertView;
                if (row == null) {
                    SwipeMenu menu = new SwipeMenu(getContext());
                    if (mMenuCreator != null) {
                        mMenuCreator.create(menu);
                    }
                    row = new SwipeRow(menu);
                }
                row.mPosition = position;
                row.setOffset(0);
                row.setContent(adapter.getView(position, row.mContent, row));
                return row;
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mMode = MODE_NONE;
                View child = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
                mTouchRow = child instanceof SwipeRow ? (SwipeRow) child : null;
                if (mOpenRow != null && mOpenRow != mTouchRow) {
                    mOpenRow.setOffset(0);
                    mOpenRow = null;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX, dy = ev.getY() - mDownY;
                if (mMode == MODE_NONE) {
                    if (mTouchRow != null && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                        mMode = MODE_SWIPE;
                        if (mSwipeListener != null) {
                            mSwipeListener.onSwipeStart(mTouchRow.mPosition);
                        }
                    } else if (mPullRefresh && !mRefreshing && dy > mTouchSlop && getFirstVisiblePosition() == 0
                            && (getChildCount() == 0 || getChildAt(0).getTop() >= 0)) {
                        mMode = MODE_PULL_DOWN;
                    } else if (mPullLoad && dy < -mTouchSlop && getLastVisiblePosition() == getCount() - 1) {
                        mMode = MODE_PULL_UP;
                    }
                    if (mMode != MODE_NONE) {
                        // 交给本类处理，列表自身的按下/滚动取消
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (mMode == MODE_SWIPE) {
                    mTouchRow.setOffset((mTouchRow == mOpenRow ? mTouchRow.mMenuView.getWidth() : 0) - (int) dx);
                } else if (mMode == MODE_PULL_DOWN) {
                    setHeaderHeight((int) (dy / 2));
                }
                if (mMode != MODE_NONE) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int mode = mMode;
                mMode = MODE_NONE;
                if (mode == MODE_SWIPE) {
                    boolean open = mTouchRow.getScrollX() > mTouchRow.mMenuView.getWidth() / 2;
                    mTouchRow.setOffset(open ? mTouchRow.mMenuView.getWidth() : 0);
                    mOpenRow = open ? mTouchRow : null;
                    if (mSwipeListener != null) {
                        mSwipeListener.onSwipeEnd(mTouchRow.mPosition);
                    }
                } else if (mode == MODE_PULL_DOWN) {
                    if (mHeaderText.getLayoutParams().height > mPullHeight) {
                        mRefreshing = true;
                        setHeaderHeight(mPullHeight);
                        if (mListener != null) {
                            mListener.onRefresh();
                        }
                    } else {
                        setHeaderHeight(0);
                    }
                } else if (mode == MODE_PULL_UP) {
                    if (ev.getY() - mDownY < -mPullHeight) {
                        startLoadMore();
                    }
                }
                if (mode != MODE_NONE) {
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void startLoadMore() {
        if (mPullLoad && !mLoading) {
            mLoading = true;
            mFooterText.setText("正在加载…");
            if (mListener != null) {
                mListener.onLoadMore();
            }
        }
    }

    /** 头部高度为 0 时隐藏；下拉超过 mPullHeight 松手即刷新 */
    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderText.getLayoutParams();
        lp.height = Math.max(0, height);
        mHeaderText.setLayoutParams(lp);
        String state = mRefreshing ? "正在刷新…" : height > mPullHeight ? "松开刷新数据" : "下拉刷新";
        mHeaderText.setText(mRefreshTime.length() == 0 ? state : state + "\n上次更新：" + mRefreshTime);
    }

    /** 一行：用户的行视图占满宽度，菜单在其右侧，scrollX 即露出的菜单宽度 */
    private class SwipeRow extends ViewGroup implements OnSwipeItemClickListener {
        final SwipeMenuView mMenuView;
        View mContent;
        int mPosition;

        SwipeRow(SwipeMenu menu) {
            super(menu.getContext());
            mMenuView = new SwipeMenuView(menu, this);
            addView(mMenuView);
        }

        void setContent(View content) {
            if (content != mContent) {
                if (mContent != null) {
                    removeView(mContent);
                }
                mContent = content;
                addView(content, 0);
            }
        }

        void setOffset(int offset) {
            scrollTo(Math.max(0, Math.min(offset, mMenuView.getWidth())), 0);
        }

        @Override
        public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
            setOffset(0);
            mOpenRow = null;
            if (mMenuItemClickListener != null) {
                mMenuItemClickListener.onMenuItemClick(mPosition, menu, index);
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            LayoutParams lp = mContent.getLayoutParams();
            mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), lp != null && lp.height > 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int height = mContent.getMeasuredHeight();
            mMenuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l, height = b - t;
            mContent.layout(0, 0, width, height);
            mMenuView.layout(width, 0, width + mMenuView.getMeasuredWidth(), height);
        }
    }
}
