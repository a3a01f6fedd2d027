/*
 * Shows TimeLineBean entries as timeline_item rows in a list view. getView reuses a recycled row
 * when the list view hands one back, taking its three TextViews from the holder stored as the
 * row's tag. It then fills the content line, an author-and-time line and a customer-and-real-name
 * line, and picks a left icon for the time line from the entry's flag. The constructor keeps the
 * list by reference, so later changes to that list show up when the list view redraws.
 */
package net.bravatix.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.bravatix.R;
import net.bravatix.bean.TimeLineBean;
import net.bravatix.framework.utils.GpsUtils;

public class EventAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Holds the row bound most recently and is overwritten on every getView call, so it means
	 * something only within a single call.
	 */
	private MyHolder myHolder;
	private List<TimeLineBean> mList;
	
	public EventAdapter(Context mContext, List<TimeLineBean> mList) {
		this.mContext = mContext;
		this.mList = mList;
	}
	
	@Override
	public int getCount() {
		// A null list makes this throw NullPointerException.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an item's id changes when items before it are inserted
		// or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A null convertView means there is no recycled row. A new row is inflated and its views
		// are looked up once and cached in the tag, so recycled rows skip the findViewById calls.
		if(null == convertView) {
			myHolder = new MyHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.timeline_item, null);
			myHolder.content = (TextView) convertView.findViewById(R.id.text_timeline_content);
			myHolder.time = (TextView) convertView.findViewById(R.id.text_timeline_time);
			myHolder.company = (TextView) convertView.findViewById(R.id.text_timeline_company);
			convertView.setTag(myHolder);
		} else {
			myHolder = (MyHolder)  convertView.getTag();
		}
		myHolder.content.setText(mList.get(position).getContents());
		// Name and cTime are joined with four spaces, so name "N" and cTime "10:30" show as "N
		// 10:30".
		myHolder.time.setText(mList.get(position).getName()+"    "+mList.get(position).getcTime());
		// The customer name gets two trailing spaces only when it is non-empty. Customer "C" with
		// real name "R" gives "C  R", an empty customer gives "R", and both empty give "". A null
		// value for either one throws.
		myHolder.company.setText(((mList.get(position).getCustomerName().equals("")) ? "" : (mList.get(position).getCustomerName()+"  "))
				+(mList.get(position).getRealname().equals("") ? "" : mList.get(position).getRealname()));
		//1 note 2 email 3 phone, otherwise meet
		if(mList.get(position).getFlag().equals("1")) {
			// The icon is set on every bind, so a recycled row never keeps the icon of its
			// previous entry. Any flag other than "1", "2" or "3" gets the meet icon, and a null
			// flag throws.
			Drawable d = mContext.getResources().getDrawable(R.mipmap.note);
			//调整图片大小
			d.setBounds(0, 0, GpsUtils.dip2px(25), GpsUtils.dip2px(25));
			// setCompoundDrawables uses the bounds already set on the drawable, so setBounds has
			// to run first. A drawable with no bounds would not show.
			myHolder.time.setCompoundDrawables(d, null, null, null);
		} else if(mList.get(position).getFlag().equals("2")) {
			Drawable d = mContext.getResources().getDrawable(R.mipmap.email);
			//调整图片大小
			d.setBounds(0, 0, GpsUtils.dip2px(25), GpsUtils.dip2px(25));
			myHolder.time.setCompoundDrawables(d, null, null, null);
		} else if(mList.get(position).getFlag().equals("3")) {
			Drawable d = mContext.getResources().getDrawable(R.mipmap.tel);
			//调整图片大小
			d.setBounds(0, 0, GpsUtils.dip2px(25), GpsUtils.dip2px(25));
			myHolder.time.setCompoundDrawables(d, null, null, null);
		} else {
			Drawable d = mContext.getResources().getDrawable(R.mipmap.meet);
			//调整图片大小
			d.setBounds(0, 0, GpsUtils.dip2px(25), GpsUtils.dip2px(25));
			myHolder.time.setCompoundDrawables(d, null, null, null);
		}
		return convertView;
	}

	/**
	 * Caches a row's views in its tag so that recycled rows skip the lookups.
	 */
	class MyHolder {
		private TextView content;
		private TextView time;
		private TextView company;
	}
}
