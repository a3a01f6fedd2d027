/*
 * Base for screens with up to four tab titles above a ScrollLayout of pages, with a slider line
 * under the titles. A subclass may set titles and a page count and then calls initView, which
 * binds views and listeners in init and sizes the slider in InitImageView. Taps on a title and
 * page events from the ScrollLayout both lead to comeToPageN. That method tells the
 * PageChangeListener and measures the slider again. When the page differs from mPageIndex, it also
 * slides the line from the old tab's offset to the new one and scrolls the layout. mPageIndex is
 * the only record of the current page.
 */
package net.bravatix.view;

import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.bravatix.R;

public abstract class CommonTabActivity extends UniversalUIActivity {

	private TextView mTextView1;
	private TextView mTextView2;
	private TextView mTextView3;
	private TextView mTextView4;
	private ScrollLayout mViewFlipper; // 图片滚动
	private ImageView mLineImg;// 动画图片
	/**
	 * Start point of the line when leaving page 0 in comeToPage2 and comeToPage3; nothing in this
	 * class changes it from 0.
	 */
	private int mOffset = 0;// 动画图片偏移量
	/**
	 * mOne, mTwo and mThree are the x offsets of tabs 1 to 3, set again on each InitImageView
	 * call.
	 */
	private int mOne;// 单个水平动画位移
	private int mTwo;// 单个水平动画位移
	private int mThree;// 单个水平动画位移
	/**
	 * Current page, 0 at start; comeToPageN changes it only when the page actually changes.
	 */
	private int mPageIndex; // 页卡编号
	/**
	 * Replaced by the title count when titles are set; it divides the screen width, so it must not
	 * be 0 when InitImageView runs.
	 */
	private int mTotalPage = 2; // 总共多少页
	private PageChangeListener mPageChangedListener;
	private ArrayList<String> mTitleArray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public abstract void addActivityView();

	/**
	 * 自定义页面切换监听器
	 */
	public interface PageChangeListener {
		void pageChanged(int page);
	}

	public PageChangeListener getPageChangedListener() {
		return mPageChangedListener;
	}

	public void setPageChangedListener(PageChangeListener listener) {
		this.mPageChangedListener = listener;
	}

	/**
	 * 初始化界面
	 */
	public void initView() {
		// init must run first, because InitImageView reads mLineImg and mTotalPage, and both are
		// set there.
		init();
		InitImageView();
	}

	public int getTotalPage() {
		return mTotalPage;
	}

	public void setTotalPage(int totalPage) {
		this.mTotalPage = totalPage;
	}
	
	public void setTitleArray(ArrayList<String> titleArray){
		mTitleArray=titleArray;
	}

	/**
	 * 初始化标题和下方的滚动条
	 */
	private void init() {
		if (mTitleArray != null) {
			// The title count sets the page count. The first two titles are always read, and
			// titles 3 and 4 are read only when the layout has those views, so the list needs one
			// entry for each tab view present.
			mTotalPage = mTitleArray.size();
		}
		mTextView1 = (TextView) findViewById(R.id.text_1);
		mTextView2 = (TextView) findViewById(R.id.text_2);
		mTextView3 = (TextView) findViewById(R.id.text_3);
		mTextView4 = (TextView) findViewById(R.id.text_4);
		if (mTitleArray != null) {
			mTextView1.setText(mTitleArray.get(0));
			mTextView2.setText(mTitleArray.get(1));
			if (mTextView3 != null)
				mTextView3.setText(mTitleArray.get(2));
			if (mTextView4 != null)
				mTextView4.setText(mTitleArray.get(3));
		}
		mLineImg = (ImageView) findViewById(R.id.image_slider_line);
		mViewFlipper = (ScrollLayout) findViewById(R.id.view_scrolllayout_details);
		// 第1页
		mTextView1.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// A tap on a title goes to that title's page; the ScrollLayout is moved inside
				// comeToPageN.
				InitImageView();
				comeToPage0();
			}
		});
		// 第2页
		mTextView2.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				InitImageView();
				comeToPage1();
			}
		});
		// 第3页
		if (mTextView3 != null) {
			mTextView3.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					InitImageView();
					comeToPage2();
				}
			});
		}

		// 第4页
		if (mTextView4 != null) {
			mTextView4.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					InitImageView();
					comeToPage3();
				}
			});
		}
		// Pages reported by the ScrollLayout go to the same methods as title taps, and pages
		// outside 0 to 3 are ignored.
		mViewFlipper.setPageListener(new ScrollLayout.PageListener() {

			@Override
			public void page(int page) {
				if (page == 2) {
					comeToPage2();
				} else if (page == 0) {
					comeToPage0();
				} else if (page == 1) {
					comeToPage1();
				} else if (page == 3) {
					comeToPage3();
				}
			}

		});
	}

	/**
	 * Makes the line one tab wide and works out tab offsets by integer division of the screen
	 * width. For example, 1000 px over 3 pages gives width 333 and offsets 333, 666 and 1000,
	 * because each offset is computed from the full width rather than from mOne.
	 */
	private void InitImageView() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		Matrix matrix = new Matrix();
		// A new Matrix moved by zero stays the identity, so the line image is drawn unshifted at
		// its left edge.
		matrix.postTranslate(0, 0);
		android.view.ViewGroup.LayoutParams para;
		para = mLineImg.getLayoutParams();
		para.width = screenW / mTotalPage;
		para.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		mLineImg.setLayoutParams(para);
		mLineImg.setImageMatrix(matrix);
		mOne = screenW / mTotalPage;
		mTwo = screenW * 2 / mTotalPage;
		mThree = screenW * 3 / mTotalPage;
	}

	/**
	 * The listener is told even when page 0 is already current; the slide and scroll run only on a
	 * real change.
	 */
	public void comeToPage0() {
		if (mPageChangedListener != null) {
			mPageChangedListener.pageChanged(0);
		}
		InitImageView();
		Animation animation = null;
		// The slide goes from the old tab's offset back to 0, for example from mTwo when leaving
		// page 2; mPageIndex must be 0 to 3 here for an animation to be built.
		if (mPageIndex != 0) {
			if (mPageIndex == 1) {
				animation = new TranslateAnimation(mOne, 0, 0, 0);
			} else if (mPageIndex == 2) {
				animation = new TranslateAnimation(mTwo, 0, 0, 0);
			} else if (mPageIndex == 3) {
				animation = new TranslateAnimation(mThree, 0, 0, 0);
			}
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			mLineImg.startAnimation(animation);
			// Set before setToScreen, so a page callback that comes back for page 0 finds no
			// change and does not slide again.
			mPageIndex = 0;
			mViewFlipper.setToScreen(0);
		}
	}

	public void comeToPage1() {
		if (mPageChangedListener != null) {
			mPageChangedListener.pageChanged(1);
		}
		InitImageView();
		Animation animation = null;
		if (mPageIndex != 1) {
			if (mPageIndex == 0) {
				animation = new TranslateAnimation(0, mOne, 0, 0);
			} else if (mPageIndex == 2) {
				animation = new TranslateAnimation(mTwo, mOne, 0, 0);
			} else if (mPageIndex == 3) {
				animation = new TranslateAnimation(mThree, mOne, 0, 0);
			}
			animation.setFillAfter(true);
			animation.setDuration(300);
			mLineImg.startAnimation(animation);
			mPageIndex = 1;
			mViewFlipper.setToScreen(1);
		}
	}

	public void comeToPage2() {
		if (mPageChangedListener != null) {
			mPageChangedListener.pageChanged(2);
		}
		InitImageView();
		Animation animation = null;
		if (mPageIndex != 2) {
			if (mPageIndex == 0) {
				// Leaving page 0 starts from mOffset, which stays 0 unless something sets it,
				// matching the 0 start used in comeToPage1.
				animation = new TranslateAnimation(mOffset, mTwo, 0, 0);
			} else if (mPageIndex == 1) {
				animation = new TranslateAnimation(mOne, mTwo, 0, 0);
			} else if (mPageIndex == 3) {
				animation = new TranslateAnimation(mThree, mTwo, 0, 0);
			}
			animation.setFillAfter(true);
			animation.setDuration(300);
			mLineImg.startAnimation(animation);
			mPageIndex = 2;
			mViewFlipper.setToScreen(2);
		}
	}

	public void comeToPage3() {
		if (mPageChangedListener != null) {
			mPageChangedListener.pageChanged(3);
		}
		InitImageView();
		Animation animation = null;
		if (mPageIndex != 3) {
			if (mPageIndex == 0) {
				animation = new TranslateAnimation(mOffset, mThree, 0, 0);
			} else if (mPageIndex == 1) {
				animation = new TranslateAnimation(mOne, mThree, 0, 0);
			} else if (mPageIndex == 2) {
				animation = new TranslateAnimation(mTwo, mThree, 0, 0);
			}
			animation.setFillAfter(true);
			animation.setDuration(300);
			mLineImg.startAnimation(animation);
			mPageIndex = 3;
			mViewFlipper.setToScreen(3);
		}
	}

	/**
	 * Stays 0 until the first switch to another page.
	 */
	public int getSelectedPage() {
		return mPageIndex;
	}
}
