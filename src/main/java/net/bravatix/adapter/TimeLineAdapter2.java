/*
 * Shows TimeLineBean entries as timeline_item2 rows, each holding the content and an
 * author-and-time line with an icon chosen by the entry's flag. getView recycles rows through the
 * holder kept in each row's tag and strips HTML markup from the content before showing it. The
 * time line falls back to the real name and to cTime the same way TimeLineAdapter does. A null
 * list counts as empty.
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

public class TimeLineAdapter2 extends BaseAdapter {
	private Context mContext;
	/**
	 * Holds the row bound most recently and is overwritten on every getView call.
	 */
	private MyHolder myHolder;
	private List<TimeLineBean> mList;
	
	public TimeLineAdapter2(Context mContext, List<TimeLineBean> mList) {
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
		// The position is used as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row caches only its content and time views in the tag, and recycled rows reuse
		// them.
		if(null == convertView) {
			myHolder = new MyHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.timeline_item2, null);
			myHolder.content = (TextView) convertView.findViewById(R.id.text_timeline_content);
			myHolder.time = (TextView) convertView.findViewById(R.id.text_timeline_time);
			convertView.setTag(myHolder);
		} else {
			myHolder = (MyHolder)  convertView.getTag();
		}
		// Markup is parsed and the styling is dropped, so "<i>Met</i> client" shows as "Met
		// client".
		myHolder.content.setText(Html.fromHtml(mList.get(position).getContents()).toString());
		// Name "" with real name "R" shows "R". A createTime of the text "null" with cTime "14:00"
		// shows "14:00", giving "R    14:00".
		myHolder.time.setText(((mList.get(position).getName().equals("") ? mList.get(position).getRealname() : mList.get(position).getName()))+"    "+(mList.get(position).getCreateTime().equals("null") ? mList.get(position).getcTime() : mList.get(position).getCreateTime()));
		//1 note 2 email 3 phone, otherwise meet
		if(mList.get(position).getFlag().equals("1")) {
			// The icon is reset on every bind, so recycled rows never keep an old icon. Flags
			// other than "1", "2" or "3" get meet, and a null flag throws.
			Drawable d = mContext.getResources().getDrawable(R.mipmap.note);
			//调整图片大小
			d.setBounds(0, 0, GpsUtils.dip2px(25), GpsUtils.dip2px(25));
			// setBounds must come before setCompoundDrawables, because the latter uses the bounds
			// as they already stand.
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
