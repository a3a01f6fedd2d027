package net.bravatix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.bravatix.R;
import net.bravatix.bean.PreferenceBean;

/**
 * 资料列表：每行左边是名称，右边是对应的值。
 */
public class PreferenceAdapter extends BaseAdapter {
	private Context mContext;
	private MyHolder myHolder;
	private List<PreferenceBean> mList;

	public PreferenceAdapter(Context mContext, List<PreferenceBean> mList) {
		this.mContext = mContext;
		this.mList = mList;
	}

	@Override
	public int getCount() {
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
		if(null == convertView) {
			myHolder = new MyHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.preference_item, null);
			myHolder.name = (TextView) convertView.findViewById(R.id.text_pre_name);
			myHolder.value = (TextView) convertView.findViewById(R.id.text_pre_value);
			convertView.setTag(myHolder);
		} else {
			myHolder = (MyHolder) convertView.getTag();
		}
		myHolder.name.setText(mList.get(position).getName());
		myHolder.value.setText(mList.get(position).getValue());
		return convertView;
	}

	class MyHolder {
		private TextView name;
		private TextView value;
	}
}
