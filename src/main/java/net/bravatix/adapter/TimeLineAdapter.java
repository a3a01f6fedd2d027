/*
 * Shows TimeLineBean entries as timeline_item rows, each with an icon chosen by the entry's flag.
 * getView recycles rows through the holder kept in each row's tag and strips HTML markup from the
 * content. It fills the author-and-time line with fallbacks for an empty name and for a create
 * time that is the text "null", and also fills the customer-and-real-name line. A null list counts
 * as empty, so the list view shows no rows.
 */
package net.bravatix.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.bravatix.R;
import net.bravatix.bean.TimeLineBean;
import net.bravatix.framework.utils.GpsUtils;

public class TimeLineAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Holds the row bound most recently and is overwritten on every getView call.
	 */
	private MyHolder myHolder;
	private List<TimeLineBean> mList;
	
	public TimeLineAdapter(Context mContext, List<TimeLineBean> mList) {
		this.mContext = mContext;
		this.mList = mList;
	}
	
	@Override
	public int getCount() {
		// A null list gives 0 rows, so the list view never calls getItem or getView for it.
		return null == mList ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids are not stable across insertions.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Without a recycled row, the row is inflated and its three views are cached in the tag. A
		// recycled row reads the holder back from its tag.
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
		// Html.fromHtml parses the markup and toString drops the styling, leaving plain text. For
		// example, "<b>Call</b> back" shows as "Call back".
		myHolder.content.setText(Html.fromHtml(mList.get(position).getContents()).toString());
		// An empty name falls back to the real name, and a createTime equal to the text "null"
		// falls back to cTime. Name "", real name "R", createTime "null" and cTime "09:00" give "R
		// 09:00".
		myHolder.time.setText((mList.get(position).getName().equals("") ? mList.get(position).getRealname() : mList.get(position).getName())+"    "+(mList.get(position).getCreateTime().equals("null") ? mList.get(position).getcTime() : mList.get(position).getCreateTime()));
		// Customer "C" with real name "R" gives "C  R", an empty customer gives "R", and both
		// empty give "".
		myHolder.company.setText((mList.get(position).getCustomerName().equals("") ? "" : (mList.get(position).getCustomerName()+"  "))
				+(mList.get(position).getRealname().equals("") ? "" : mList.get(position).getRealname()));
		//1 note 2 email 3 phone, otherwise meet
		if(mList.get(position).getFlag().equals("1")) {
			// The icon is set on every bind, so recycled rows drop their previous icon. Any flag
			// other than "1" to "3" gets meet, and a null flag throws.
			Drawable d = mContext.getResources().getDrawable(R.mipmap.note);
			//调整图片大小
			d.setBounds(0, 0, GpsUtils.dip2px(25), GpsUtils.dip2px(25));
			// Bounds have to be set before setCompoundDrawables, which does not size the drawable
			// itself.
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

	class MyHolder {
		private TextView content;
		private TextView time;
		private TextView company;
	}
}
