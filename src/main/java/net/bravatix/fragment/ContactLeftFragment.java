/*
 * Shows a pull-to-refresh list of contacts in one of two modes, chosen by the arguments the
 * factory methods store. With an oid, a single SalesContactListProtocol request fills the list and
 * pulling is turned off. Otherwise IndividualListProtocol is asked for pages of 10 rows by flag
 * and search text. onCreateView calls init, which reads the arguments, wires the list and starts
 * the first load; a broadcast, a pull down or a pull up start later requests. Every answer comes
 * back through LoginInformer, which replaces or extends the shared mContactList, dataShow and page
 * counter and shows or hides the empty-state layout.
 */
package net.bravatix.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.bravatix.MainActivity;
import net.bravatix.R;
import net.bravatix.activity.ContactDetailActivity;
import net.bravatix.adapter.ContactAdapter;
import net.bravatix.bean.ContactBean;
import net.bravatix.db.CompanyDBTable;
import net.bravatix.framework.common.AppType;
import net.bravatix.framework.common.Informer;
import net.bravatix.protocol.DnIndividualListProtocol;
import net.bravatix.protocol.IndividualListProtocol;
import net.bravatix.protocol.SalesContactListProtocol;
import net.bravatix.view.CustomProgressDialog;
import net.bravatix.view.WarningView;

public class ContactLeftFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	private ContactAdapter mContactAdapter;
	private List<ContactBean> mContactList = new ArrayList<ContactBean>();
	private DnIndividualListProtocol loginResult;
	private CustomProgressDialog dialog;

	private PullToRefreshListView listView;
	private View mConView;
	private Fragment mContactF;
	private String mFM;
	private MainActivity main;
	private ContactBean mCBean;
	/**
	 * page is the next page a pull-up asks for: each request that moves it on adds one at once,
	 * and a failed or empty answer takes that one back, so after a successful first load it is 2.
	 */
	private int page = 1;
	private String tmpTime = "";
	/**
	 * Set only inside the delayed pull runnables and cleared by LoginInformer; they tell it
	 * whether an answer replaces the list (pull down) or extends it (pull up).
	 */
	private boolean PullDownFlag;
	private boolean PullUpFlag;
	private LinearLayout mSmileLayout;
	/**
	 * Holds the rows on screen; a pull-up appends its new rows into this object's map in place.
	 */
	private DnIndividualListProtocol dataShow = new DnIndividualListProtocol();
	private String oid = "";
	private String euserId = "";
	private String flag = "";
	private String search = "";
	/**
	 * Bundle keys: key and key2 carry oid and euserId, key3 to key5 carry flag, search and
	 * isSearch.
	 */
	public static String key = "ContactLeftFragment.key";
	public static String key2 = "ContactLeftFragment.key2";

	public static String key3 = "ContactLeftFragment.key3";
	public static String key4 = "ContactLeftFragment.key4";
	public static String key5 = "ContactLeftFragment.key5";

	private boolean isSearch ;
	/**
	 * Arguments under key and key2 select the sales mode; init tests key alone to tell the two
	 * factories apart.
	 */
	public static ContactLeftFragment newInstance(String oid, String euserId) {
		Bundle bundle = new Bundle();
		bundle.putString(key, oid);
		bundle.putString(key2, euserId);

		ContactLeftFragment mf = new ContactLeftFragment();
		mf.setArguments(bundle);
		return mf;
	}

	public static ContactLeftFragment newSalesInstance(String flag, String search , boolean isSearch) {
		Bundle bundle = new Bundle();
		bundle.putString(key3, flag);
		bundle.putString(key4, search);
		bundle.putBoolean(key5, isSearch);

		ContactLeftFragment mf = new ContactLeftFragment();
		mf.setArguments(bundle);
		return mf;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mConView = inflater.inflate(R.layout.frame_contact_left, null);
		init();
		return mConView;
	}

	public void init() {
		if (getArguments() != null) {
			// No value under key means newSalesInstance built this fragment, so its three values
			// are read instead.
			if(getArguments().get(key)==null){
				flag = getArguments().get(key3).toString();
				search = getArguments().get(key4).toString();
				isSearch = (Boolean) getArguments().get(key5);
			}else{
				oid = getArguments().get(key).toString();
				euserId = getArguments().get(key2).toString();
			}
		}

		// Registered each time the view is created and unregistered in onDestroyView, so the two
		// calls stay paired per view.
		registerBroadcastReceiver();

		listView = (PullToRefreshListView) mConView.findViewById(R.id.contact_listview);
		listView.setOnItemClickListener(this);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(this);
		mSmileLayout = (LinearLayout) mConView.findViewById(R.id.linearlayout_smile);
		// The sales list is fetched whole in one request, so both pull directions are turned off.
		if (!oid.equals("")) {
			listView.setMode(PullToRefreshBase.Mode.DISABLED);
		}

		ILoadingLayout startLabels = listView.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉可以刷新...");
		startLabels.setRefreshingLabel("正在刷新数据中...");
		startLabels.setReleaseLabel("松开立即刷新...");

		ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉可以刷新...");
		endLabels.setRefreshingLabel("正在刷新数据中...");
		endLabels.setReleaseLabel("松开立即刷新...");

		tmpTime = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		endLabels.setLastUpdatedLabel("最后更新: " + tmpTime);
		startLabels.setLastUpdatedLabel("最后更新: " + tmpTime);

		getContactInfo();
	}

	/**************************************************
	 * 自定义的广播接收者类
	 ***************************************************/
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("发送广播3")) {
				// Reloads page 1 with neither pull flag set, so LoginInformer replaces the list;
				// page ends at 2, ready for the next pull-up.
				page = 1;
				IndividualListProtocol.getInstance().startLogin(1, 10, flag, search, new LoginInformer());
				page++;
			}
		}
	};

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().unregisterReceiver(mBroadcastReceiver);
	}

	/** 注册广播接收器 **/
	public void registerBroadcastReceiver() {
		if (mBroadcastReceiver != null) {
			IntentFilter myIntentFilter = new IntentFilter();
			myIntentFilter.addAction("发送广播3");
			getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
		}
	}

	public void getContactInfo() {
		if (!oid.equals("")) {
			dialog = new CustomProgressDialog(getActivity(), "努力加载中…", R.drawable.frame);
			dialog.setCancelable(false);
			dialog.show();
			SalesContactListProtocol.getInstance().startLogin(oid, euserId, new LoginInformer());
		} else {
			// A search screen with empty text sends no request: pulling is turned off and the
			// empty layout is shown.
			if(isSearch&& search.equals("")){
				listView.setMode(PullToRefreshBase.Mode.DISABLED);
				mSmileLayout.setVisibility(View.VISIBLE);
			}else{
				dialog = new CustomProgressDialog(getActivity(), "努力加载中…", R.drawable.frame);
				dialog.setCancelable(false);
				dialog.show();
				IndividualListProtocol.getInstance().startLogin(1, 10, flag, search, new LoginInformer());
				// The first load took page 1, so the next pull-up asks for page 2.
				page++;
			}

		}
	}

	/**
	 * Builds a new adapter on the current mContactList; used whenever the list is replaced rather
	 * than extended.
	 */
	public void resetAdapter() {
		mContactAdapter = new ContactAdapter(getActivity(), mContactList);
		listView.setAdapter(mContactAdapter);
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
		tmpTime = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		pullToRefreshBase.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新: " + tmpTime);
		// The request starts 3000 ms after the pull, and PullDownFlag is set only then, inside the
		// runnable.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				PullDownFlag = true;

				IndividualListProtocol.getInstance().startLogin(1, 10, flag, search, new LoginInformer());
			}
		}, 3000);
	}

	/**
	 * 上拉加载
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
		tmpTime = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		pullToRefreshBase.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新: " + tmpTime);
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				PullUpFlag = true;
				// Asks for the current page and moves page on at once; LoginInformer takes the
				// step back if the answer is empty or fails. Example: page 3 is requested and page
				// becomes 4; an empty answer returns it to 3.
				IndividualListProtocol.getInstance().startLogin(page, 10, flag, search, new LoginInformer());
				page++;
			}
		}, 3000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// List view positions run one ahead of mContactList, so position 1 opens row 0; any
			// exception in this block leaves the click with no effect.
			bundle.putSerializable("contact", mContactList.get(position-1));
			intent.putExtra("title", mContactList.get(position-1).getRealname());
			// The company name is looked up in CompanyDBTable by the row's customer id.
			intent.putExtra("company", CompanyDBTable.getInstance().getCompanyName(mContactList.get(position-1).getCustomerId()));
			intent.putExtras(bundle);
			intent.setClass(getActivity(), ContactDetailActivity.class);
			startActivity(intent);
		} catch (Exception e) {

		}
	}

	private class LoginInformer implements Informer {

		@Override
		public void informer(int result, AppType obj) throws IOException {
			// The same informer class serves every request, so the dialog, if one was shown, is
			// closed first.
			if (dialog != null) {
				dialog.dismiss();
			}

			if (null == obj && result == 400) {
				new WarningView().toast(getActivity(), result, null);
			}

			if (result == 1) {
				loginResult = (DnIndividualListProtocol) obj;

				// Success codes differ by mode: the paged individual list answers "1", the sales
				// list "0".
				if (loginResult != null && (oid.equals("") ? loginResult.getResult().equals("1") : loginResult.getResult().equals("0"))) {
					// A pull-up with no list yet (the first load failed) takes its page 1 whole, as a
					// pull-down does.
					if (PullDownFlag || (PullUpFlag && mContactAdapter == null)) {
						PullDownFlag = PullUpFlag = false;
						dataShow = loginResult;
						mContactList = dataShow.getMap();
						page = 2;
						resetAdapter();
					} else if (PullUpFlag) {
						// An empty page means the end of the data: the step page took is given
						// back, so the same page is asked for again next time.
						if (loginResult.getMap().size() == 0) {
							new WarningView().toast(getActivity(), "已没有更多数据！");
							page--;
						}

						// Rows whose id is already shown are dropped. Example: shown ids A and B,
						// page brings B and C, so only C is appended.
						List<String> ids = new ArrayList<String>();
						for (int i = 0; i < dataShow.getMap().size(); i++) {
							ids.add(dataShow.getMap().get(i).getId());
						}

						DnIndividualListProtocol tmpLoginResult = new DnIndividualListProtocol();
						List<ContactBean> newRows = new ArrayList<ContactBean>();
						for (int i = 0; i < loginResult.getMap().size(); i++) {
							if (!ids.contains(loginResult.getMap().get(i).getId())) {
								newRows.add(loginResult.getMap().get(i));
							}
						}

						tmpLoginResult.setMap(newRows);
						for (int i = 0; i < tmpLoginResult.getMap().size(); i++) {
							dataShow.getMap().add(tmpLoginResult.getMap().get(i));
						}

						PullUpFlag = false;
						mContactList = dataShow.getMap();

						mContactAdapter.notifyDataSetChanged();
					} else {
						// Neither flag set: the first load or a broadcast reload replaces the list
						// outright.
						dataShow = loginResult;
						mContactList = dataShow.getMap();
						resetAdapter();
					}

					if (mContactList.size() == 0) {
						mSmileLayout.setVisibility(View.VISIBLE);
					} else {
						mSmileLayout.setVisibility(View.GONE);
					}
					// Stops the pull spinner and returns before the failure handling below.
					listView.onRefreshComplete();
					return;
				} else {
					new WarningView().toast(getActivity(), loginResult.getResultMsg());
				}
			} else {
				new WarningView().toast(getActivity(), result, null);
			}
			// Only a failed answer gets here: the spinner stops, the pull flags clear, and the
			// page the request moved on is given back (a pull-down moved none).
			listView.onRefreshComplete();
			if (!PullDownFlag) {
				page--;
			}
			PullDownFlag = PullUpFlag = false;
		}
	}
}
