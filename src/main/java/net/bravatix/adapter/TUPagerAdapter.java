/*
 * Pages through TUBean entries in a ViewPager, showing one transaction_update_item page per entry
 * with delete, update and open-detail actions. instantiateItem inflates a page, fills in its
 * texts, adds it to the pager and wires three click listeners, and destroyItem removes the page
 * when the pager drops it. Delete sends the item's id through AppOppDeleteProtocol and removes the
 * item from the shared list right away, without waiting for the reply. It then puts a new adapter
 * on the same list and views onto the pager and updates the page index text and the empty layout.
 * LoginInformer receives the reply to the delete request.
 */
package net.bravatix.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.util.List;

import net.bravatix.MainActivity;
import net.bravatix.R;
import net.bravatix.activity.NewUpdateActivity;
import net.bravatix.activity.SalesDetailActivity;
import net.bravatix.bean.TUBean;
import net.bravatix.fragment.SettingFragment;
import net.bravatix.framework.common.AppType;
import net.bravatix.framework.common.DnAck;
import net.bravatix.framework.common.Informer;
import net.bravatix.protocol.AppOppDeleteProtocol;
import net.bravatix.view.WarningView;

public class TUPagerAdapter extends PagerAdapter {
	private Context mContext;
	private MyHolder myHolder;
	private List<TUBean> mList;
	/**
	 * Passed to each new adapter and then replaced by it, so after a delete it refers to the
	 * adapter now on the pager.
	 */
	private PagerAdapter mPagerAdapter;
	private ViewPager mTUViewPage;
	private TextView mPageIndex;

	private MainActivity main;
	private Fragment mContent; 
	/**
	 * Layout shown in place of the pager once the list is empty.
	 */
	private LinearLayout lyt;

	public TUPagerAdapter(LinearLayout mSmileLayout2,
			PagerAdapter mPagerAdapter, ViewPager mTUViewPage,
			TextView mPageIndex, Context context, List<TUBean> list) {
		this.mContext = context;
		this.mList = list;
		this.mPagerAdapter = mPagerAdapter;
		this.mTUViewPage = mTUViewPage;
		this.mPageIndex = mPageIndex;
		this.lyt = mSmileLayout2;
		// This cast throws ClassCastException unless the context is a MainActivity.
		this.main = (MainActivity) mContext;
		this.mContent = new SettingFragment();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// The key object for each page is the page view itself, because instantiateItem returns
		// the inflated view.
		return arg0.equals(arg1);
	}

	@Override
	public Object instantiateItem(View container, final int position) {
		// A new holder is made for each page and nothing is recycled, because the pager removes
		// pages through destroyItem.
		myHolder = new MyHolder();
		View convertView = LayoutInflater.from(mContext).inflate(
				R.layout.transaction_update_item, null);
		convertView.setId(position);
		myHolder.title = (TextView) convertView
				.findViewById(R.id.text_tu_item_title);
		myHolder.subject = (TextView) convertView.findViewById(R.id.text_title);
		// The subject is hidden, although its text is still set below.
		myHolder.subject.setVisibility(View.GONE);

		myHolder.content = (TextView) convertView.findViewById(R.id.text_content);
		myHolder.money = (TextView) convertView.findViewById(R.id.text_money);
		myHolder.closetime = (TextView) convertView
				.findViewById(R.id.text_close_date);
		myHolder.update = (TextView) convertView
				.findViewById(R.id.text_update);
		myHolder.delete = (TextView) convertView.findViewById(R.id.text_tu_item_delete);
		myHolder.title.setText(mList.get(position).getTitle());
		myHolder.subject.setText(mList.get(position).getSubject());
		myHolder.content.setText(mList.get(position).getContent());
		myHolder.money.setText(mList.get(position).getMoney());
		myHolder.closetime.setText(mList.get(position).getClosetime());

		((ViewPager) container).addView(convertView, 0);
		// The delete runs in this order: send the request, remove the item, rebind, then update
		// the index. With 3 items, deleting position 1 leaves 2 items, shows item 1 and sets the
		// text to "2-2". Deleting the only item sets the text to "0-0", shows lyt and hides the
		// pager.
		myHolder.delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				AppOppDeleteProtocol.getInstance().startLogin((mList.get(position).getId()), new LoginInformer());
				// remove(int) shifts later items down by one, so this position now points to the
				// next item.
				mList.remove(position);
				//刷新viewpager
				mPagerAdapter = new TUPagerAdapter(lyt, mPagerAdapter, mTUViewPage, mPageIndex, mContext, mList);
				// A new adapter makes the pager rebuild its pages from the shorter list, so each
				// page's captured position matches its index again.
				mTUViewPage.setAdapter(mPagerAdapter);
				mTUViewPage.setCurrentItem(position);
				
				if(0 == mList.size()) {
					mPageIndex.setText("0"+"-"+mList.size());
					lyt.setVisibility(View.VISIBLE);
					mTUViewPage.setVisibility(View.GONE);
				} else {
					mPageIndex.setText((position+1)+"-"+mList.size());
					lyt.setVisibility(View.GONE);
					mTUViewPage.setVisibility(View.VISIBLE);
				}
			}
		});
		myHolder.update.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The update action sends oid as the id string, together with the type "3".
				Intent intent = new Intent(mContext, NewUpdateActivity.class);
				intent.putExtra("oid", mList.get(position).getId());
				intent.putExtra("type", "3");
				mContext.startActivity(intent);
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				try {
					Intent intent = new Intent(mContext, SalesDetailActivity.class);
					// Here oid is sent as an int parsed from the id string. A non-numeric id
					// throws NumberFormatException, and this is not caught because only
					// SecurityException is.
					intent.putExtra("oid", Integer.parseInt(mList.get(position).getId()));
					intent.putExtra("euserId", mList.get(position).getEuserId());
					mContext.startActivity(intent);
			            
		        } catch(SecurityException e) {
		        }
			}
		});
		return convertView;
	}

	/**
	 * The object is the view that instantiateItem added to the container.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}
	
	class MyHolder {
		private TextView title;
		private TextView subject;
		private TextView content;
		private TextView money;
		private TextView closetime;
		private TextView update;
		private TextView delete;
	}
	
	/**
	 * Handles the delete reply. Status 400 with no object shows a toast for that status. Status 1
	 * with a DnAck whose result is "0" shows nothing, and any other status-1 reply shows its
	 * result message. Any status other than 1 shows a toast for that status code.
	 */
	private class LoginInformer implements Informer {
		@Override
		public void informer(int status, AppType obj) throws IOException {
			if(null == obj) {
				if(status == 400) {
					new WarningView().toast(mContext, status, null);
				}
			}
			
			if (status == 1) {
				DnAck mPro = (DnAck) obj;
				if(null != mPro &&  mPro.getResult().equals("0")) {
					
				} else {
					new WarningView().toast(mContext, mPro.getResultMsg());
				}
			} else {
				new WarningView().toast(mContext, status, null);
			}
		}
	}
}
