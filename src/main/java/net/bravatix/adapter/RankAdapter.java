/*
 * Adapts a list of RankBean items to rows inflated from rank_item, showing a name, an amount and a
 * count. It caches the three text views in a holder kept in each row's tag, so recycled rows reuse
 * them.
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
import net.bravatix.bean.RankBean;

/**
 * 销售排行：每行显示员工姓名、业务机会金额和数量（文字已由 SummaryFragment 拼好）
 */
public class RankAdapter extends BaseAdapter {
	private Context mContext;
	private MyHolder myHolder;
	private List<RankBean> mList;

	public RankAdapter(Context mContext, List<RankBean> mList) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// First use inflates the row and caches its views; a recycled row reads its holder back
		// from the tag.
		if(null == convertView) {
			myHolder = new MyHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.rank_item, null);
			myHolder.name = (TextView) convertView.findViewById(R.id.text_rank_name);
			myHolder.money = (TextView) convertView.findViewById(R.id.text_rank_money);
			myHolder.count = (TextView) convertView.findViewById(R.id.text_rank_count);
			convertView.setTag(myHolder);
		} else {
			myHolder = (MyHolder) convertView.getTag();
		}
		myHolder.name.setText(mList.get(position).getName());
		// The money view gets totalnum and the count view gets totalcount. Both are Strings, so
		// setText shows them as already-formatted text.
		myHolder.money.setText(mList.get(position).getTotalnum());
		myHolder.count.setText(mList.get(position).getTotalcount());
		return convertView;
	}

	class MyHolder {
		private TextView name;
		private TextView money;
		private TextView count;
	}
}
