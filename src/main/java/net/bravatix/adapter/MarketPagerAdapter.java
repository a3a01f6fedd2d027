/*
 * Supplies prebuilt views as ViewPager pages. instantiateItem adds the view for a position to the
 * container and returns that same view as the page key; destroyItem removes it again. The context
 * argument is not stored.
 */
package net.bravatix.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 销售阶段分页：每页就是调用者建好的一个列表控件，按阶段顺序排列。
 */
public class MarketPagerAdapter extends PagerAdapter {
	private List<View> mList;

	public MarketPagerAdapter(Context context, List<View> list) {
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Each page's key is the view itself, so an identity comparison identifies the page.
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Each position always maps to the same view instance, so it can be added again only after
		// destroyItem has removed it.
		container.addView(mList.get(position), 0);
		return mList.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
