/*
 * Adapts a list of CompanyBean items to rows inflated from company_item, showing each customer
 * name and telephone. The two text views are cached in a holder stored in each row's tag and
 * reused when the list recycles the row.
 */
package net.bravatix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.bravatix.R;
import net.bravatix.bean.CompanyBean;

/**
 * 公司列表：每行显示公司名称和电话。列表按引用保存，调用方往同一个 List 追加后 notifyDataSetChanged 即可。
 */
public class CompanyAdapter extends BaseAdapter {
	private Context mContext;
	private MyHolder myHolder;
	private List<CompanyBean> mList;

	public CompanyAdapter(Context mContext, List<CompanyBean> mList) {
		this.mContext = mContext;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows and never asks getItem or
		// getView for a position.
		return null == mList ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// First use inflates the row and caches its views; a recycled row reads its holder back
		// from the tag.
		if(null == convertView) {
			myHolder = new MyHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.company_item, null);
			myHolder.name = (TextView) convertView.findViewById(R.id.text_company_name);
			myHolder.tel = (TextView) convertView.findViewById(R.id.text_company_tel);
			convertView.setTag(myHolder);
		} else {
			myHolder = (MyHolder) convertView.getTag();
		}
		// Both fields are set on every bind, so recycled rows never show stale text.
		myHolder.name.setText(mList.get(position).getCustomerName());
		myHolder.tel.setText(mList.get(position).getTelephone());
		return convertView;
	}

	class MyHolder {
		private TextView name;
		private TextView tel;
	}
}
