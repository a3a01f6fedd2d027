/*
 * Lists MarketBean opportunities as market_item rows and opens SalesDetailActivity for the row
 * tapped. getView inflates a row or recycles one through the holder kept in its tag. It writes the
 * opportunity name, the amount after the constructor's moneyType prefix, and the expected date
 * after the text_market_closetime string. A click listener on the row's inner layout sends the
 * item's id and euserId as the "oid" and "euserId" extras.
 */
package net.bravatix.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.bravatix.R;
import net.bravatix.activity.SalesDetailActivity;
import net.bravatix.bean.MarketBean;

public class MarketAdapter extends BaseAdapter {
	private Context mContext;
	private MyHolder myHolder;
	private List<MarketBean> mList;
	/**
	 * Put in front of each amount exactly as given: moneyType "$" and amount 500 show "$500". The
	 * constructor replaces the empty default, and a null argument would print "null500".
	 */
	private String moneyType = "";
	
	public MarketAdapter(Context mContext, List<MarketBean> mList, String moneyType) {
		this.mContext = mContext;
		this.mList = mList;
		this.moneyType = moneyType;
	}
	
	@Override
	public int getCount() {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(null == convertView) {
			myHolder = new MyHolder();
			// Inflating with a null parent means the layout's root layout params are not applied
			// to the row.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.market_item, null);
			myHolder.company_name = (TextView) convertView.findViewById(R.id.text_market_company);
			myHolder.money_total = (TextView) convertView.findViewById(R.id.text_market_monet_total);
			myHolder.close_time = (TextView) convertView.findViewById(R.id.text_market_closetime);
			myHolder.address = (ImageView) convertView.findViewById(R.id.img_address);
			myHolder.contact = (ImageView) convertView.findViewById(R.id.img_contact);
			myHolder.layout = (LinearLayout) convertView.findViewById(R.id.relativelayout_one_line_listview_item);
			convertView.setTag(myHolder);
		} else {
			myHolder = (MyHolder)  convertView.getTag();
		}
		myHolder.company_name.setText(mList.get(position).getOpportunityName());
		// The amount is concatenated into the string, so it is shown in whatever form
		// getOpportunityAmount returns it.
		myHolder.money_total.setText(moneyType+mList.get(position).getOpportunityAmount());
		myHolder.close_time.setText(mContext.getString(R.string.text_market_closetime)+mList.get(position).getExpectDate());
		
		// A new listener is set on every bind and replaces the one left from the row's earlier
		// item. That way a recycled row opens the item now at its position.
		myHolder.layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, SalesDetailActivity.class);
				// The list is read when the click happens, so the extras come from whatever item
				// is at this position at that moment.
				intent.putExtra("oid", mList.get(position).getId());
				intent.putExtra("euserId", mList.get(position).getEuserId());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	class MyHolder {
		private TextView company_name;
		private TextView money_total;
		private TextView close_time;
		private ImageView address;
		private ImageView contact;
		private LinearLayout layout;
	}
}
