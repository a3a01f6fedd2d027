/*
 * Fills a company detail form from the CompanyBean in its arguments: phone, website, fax and
 * introduction come straight from the bean, and the industry name is looked up through
 * IndustryDBTable from the company's industry types. The fragment is built through newInstance,
 * which stores the bean under key; its click and item-click handlers do nothing.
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
import net.bravatix.bean.CompanyBean;
import net.bravatix.bean.PreferenceBean;
import net.bravatix.db.IndustryDBTable;

public class PropertyCompanyFragment extends Fragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	public static String key = "PropertyCompanyFragment.key";
	private View mPreView;
	private ListView mPreListView;
	private PreferenceAdapter mPreAdapter;
	private List<PreferenceBean> mPreList = new ArrayList<PreferenceBean>();
	private CompanyBean mCompany;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		mPreView = inflater.inflate(R.layout.frame_preference_company, null);
		init();
		return mPreView;
	}

	public void init() {
		// Needs the arguments set by newInstance; every field below reads from this bean.
		mCompany = (CompanyBean)getArguments().getSerializable(key);
		EditText phoneView = (EditText) mPreView.findViewById(R.id.edit_contact_phone);
		phoneView.setText(mCompany.getTelephone());
		EditText webView = (EditText) mPreView.findViewById(R.id.edit_address);
		webView.setText(mCompany.getWebsite());
		EditText faxView = (EditText) mPreView.findViewById(R.id.edit_fex);
		faxView.setText(mCompany.getFax());
		EditText introView = (EditText) mPreView.findViewById(R.id.edit_contact_owner);
		introView.setText(mCompany.getIntroduce());
		EditText mTextIndustry = (EditText) mPreView.findViewById(R.id.text_company_detail_type);
		// The industry label is resolved from the stored industry types through the database
		// table, not taken from the bean directly.
		mTextIndustry.setText(IndustryDBTable.getInstance().getIndustryType(mCompany.getIndustrytypes()));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
	}


	/**
	 * Puts the company under key so that init can read it back when the view is created.
	 */
	public static PropertyCompanyFragment newInstance(CompanyBean data) {
		Bundle bundle = new Bundle();
		bundle.putSerializable(key, data);
		PropertyCompanyFragment mf = new PropertyCompanyFragment();
		mf.setArguments(bundle);
	    	return mf;
	}
}
