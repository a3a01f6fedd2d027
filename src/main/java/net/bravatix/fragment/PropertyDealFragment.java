/*
 * Displays the details of one deal record in a form. newInstance stores the record in the
 * fragment's argument bundle, onCreateView inflates the layout and calls init, and init reads the
 * record back and copies its fields into the text boxes. The opportunity type and the source
 * arrive as code strings, and two lookup helpers turn them into display labels before they are
 * shown. The click and item-click handlers take no action.
 */
package net.bravatix.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import net.bravatix.R;
import net.bravatix.adapter.PreferenceAdapter;
import net.bravatix.bean.PreferenceBean;
import net.bravatix.protocol.DnSalesDetailProtocol;

public class PropertyDealFragment extends Fragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Bundle key under which newInstance stores the record and init reads it back, so both must
     * use this same value.
     */
    public static String key = "PropertyDealFragment.key";
    private DnSalesDetailProtocol mDeal;

	private View mPreView;
	private List<PreferenceBean> mPreList = new ArrayList<PreferenceBean>();
	private ListView mPreListView;
	private PreferenceAdapter mPreAdapter;
	private PreferenceBean mPreBean;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		// The layout is inflated without a parent, so the view is returned unattached for the
		// framework to add to the container.
		mPreView = inflater.inflate(R.layout.frame_deal_preference, null);
		init();
		return mPreView;
	}

	public void init() {

        // The arguments exist only when the fragment was built through newInstance. The record
        // must be non-null, because every field below is read from it.
        mDeal = (DnSalesDetailProtocol)getArguments().getSerializable(key);

        EditText companyView = (EditText) mPreView.findViewById(R.id.edit_company);
        companyView.setText(mDeal.getCustomerName());

        EditText typeView = (EditText) mPreView.findViewById(R.id.edit_type);
        typeView.setText(getOpportunityType(mDeal.getOpportunityType()));

        EditText dateView = (EditText) mPreView.findViewById(R.id.edit_date);
        dateView.setText(mDeal.getcTime());

        EditText sourceView = (EditText) mPreView.findViewById(R.id.edit_source);
        sourceView.setText(getSource(mDeal.getSource()));

        EditText nameView = (EditText) mPreView.findViewById(R.id.edit_username);
        nameView.setText(mDeal.getUsername());

	}


    /**
     * Any code other than "3", including an empty string, gives the second label. The argument
     * must be non-null, since equals is called on it.
     */
    private String getOpportunityType(String str) {
        if (str.equals("3")) {
            return "已有生意";
        } else {
            return "新生意";
        }
    }


    /**
     * Compares the code against "12" through "24" in turn, so "15" returns the fourth label and
     * anything else falls through to the last one. The code must be non-null, since equals is
     * called on it.
     */
    private String getSource(String str) {
        if (str.equals("12")) {
            return "意外来访";
        } else if (str.equals("13")) {
            return "现有客户";
        } else if (str.equals("14")) {
            return "自产";
        } else if (str.equals("15")) {
            return "员工";
        } else if (str.equals("16")) {
            return "合作者";
        } else if (str.equals("17")) {
            return "公共关系";
        } else if (str.equals("18")) {
            return "直邮";
        } else if (str.equals("19")) {
            return "会议";
        } else if (str.equals("20")) {
            return "展览";
        } else if (str.equals("21")) {
            return "网站";
        } else if (str.equals("22")) {
            return "他人介绍";
        } else if (str.equals("23")) {
            return "电子邮件";
        } else if (str.equals("24")) {
            return "市场活动";
        } else {
            return "其他";
        }
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			default:
				break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

    /**
     * Use this to create the fragment. The record travels in the arguments bundle, which the
     * framework keeps when it recreates the fragment, so init can still read it later.
     */
    public static PropertyDealFragment newInstance(DnSalesDetailProtocol data) {
        final Bundle bundle = new Bundle();
        bundle.putSerializable(key, data);
        final PropertyDealFragment fragment = new PropertyDealFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

}
