/*
 * Adapts a list of ClueBean items to rows inflated from clue_item, each showing a name, phone and
 * company. A row's three text views are looked up once and kept in a holder stored in the view's
 * tag, so recycled rows skip the lookups.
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
import net.bravatix.bean.ClueBean;

/**
 * 线索列表：每行显示姓名、手机号和公司名称。点击由列表自己的 OnItemClickListener 处理。
 * 保留调用者传入的列表本身，调用者往里追加后 notifyDataSetChanged 即可显示新行。
 */
public class ClueAdapter extends BaseAdapter {
	private Context mContext;
	private MyHolder myHolder;
	private List<ClueBean> mList;

	public ClueAdapter(Context mContext, List<ClueBean> mList) {
		this.mContext = mContext;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		// The list must be non-null, because its size is read without a check.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position, so ids shift when items are inserted earlier in the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated and its views cached; a recycled row takes its holder from the tag
		// that was set when it was first created.
		if(null == convertView) {
			myHolder = new MyHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.clue_item, null);
			myHolder.name = (TextView) convertView.findViewById(R.id.text_clue_name);
			myHolder.phone = (TextView) convertView.findViewById(R.id.text_clue_phone);
			myHolder.company = (TextView) convertView.findViewById(R.id.text_clue_company);
			convertView.setTag(myHolder);
		} else {
			myHolder = (MyHolder) convertView.getTag();
		}
		// All three fields are set on every bind, so a recycled row never keeps text from its
		// previous item.
		myHolder.name.setText(mList.get(position).getName());
		myHolder.phone.setText(mList.get(position).getPhone());
		myHolder.company.setText(mList.get(position).getCompanyName());
		return convertView;
	}

	class MyHolder {
		private TextView name;
		private TextView phone;
		private TextView company;
	}
}
