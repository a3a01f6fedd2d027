/*
 * Shows a pageable list of companies in a pull-to-refresh list and opens a detail screen for a
 * tapped row. Rows come from CompanyListProtocol in pages of 10, filtered by the flag and search
 * text that init reads from the arguments newSalesInstance builds. The first load, a pull-down, a
 * pull-up and a broadcast with action "发送广播4" each start a request. Every reply goes to
 * LoginInformer, which replaces the list, appends a page or reports an error. The page counter and
 * the two pull flags are shared between those callers and the callback, and the callers set them
 * before or right after starting a request.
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
import net.bravatix.activity.CompanyDetailActivity;
import net.bravatix.adapter.CompanyAdapter;
import net.bravatix.bean.CompanyBean;
import net.bravatix.framework.common.AppType;
import net.bravatix.framework.common.Informer;
import net.bravatix.protocol.CompanyListProtocol;
import net.bravatix.protocol.DnCompanyListProtocol;
import net.bravatix.view.CustomProgressDialog;
import net.bravatix.view.WarningView;

public class ContactRightFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Argument keys for the list type flag, the search text and the isSearch switch.
     * newSalesInstance writes all three, and init reads them back.
     */
    public static String key = "ContactRightFragment.key";
    public static String key1 = "ContactRightFragment.key1";
    public static String key2 = "ContactRightFragment.key2";
    private MainActivity main;
    /**
     * Rows behind the adapter. onItemClick indexes it, and each successful reply points it at
     * dataShow's list.
     */
    private List<CompanyBean> mCompanyList = new ArrayList<CompanyBean>();
    private CompanyBean mCMean;
    private CompanyAdapter mCompanyAdapter;
    private PullToRefreshListView listView;
    private Fragment mCompanyF;
    private View mComView;
    private DnCompanyListProtocol loginResult;
    private CustomProgressDialog dialog;
    /**
     * This is the next page a pull-up will request. Every first-page load leaves it at 2, and a
     * failed request gives back the increment it made.
     */
    private int page = 1;
    private String tmpTime = "";//存放刷新的时间
    /**
     * PullDownFlag and PullUpFlag choose the branch in LoginInformer that handles the reply. Each
     * flag is cleared once its reply arrives.
     */
    private boolean PullDownFlag;//下拉刷新Flag
    private boolean PullUpFlag;//上拉加载更多Flag
    /**
     * Holds the reply currently shown. A pull-up merges new rows into its map list instead of
     * replacing it.
     */
    private DnCompanyListProtocol dataShow = new DnCompanyListProtocol();
    /**
     * Passed unchanged with every request, so all pages come from the same filter.
     */
    private String flag = "";
    private String search = "";
    private LinearLayout mSmileLayout;
    private boolean isSearch;//判断是否搜索

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mComView = inflater.inflate(R.layout.frame_contact_right, null);
        init();
        // Registered once per view here and unregistered in onDestroyView, so the two calls pair
        // up across view lifetimes.
        registerBroadcastReceiver();
        return mComView;
    }

    /**
     * 初始化方法
     */
    public void init() {
        if (getArguments() != null) {
            // newSalesInstance always puts all three keys, so get(key2) unboxes to a boolean here.
            flag = getArguments().get(key).toString();
            search = getArguments().get(key1).toString();
            isSearch = (boolean) getArguments().get(key2);
        }
        listView = (PullToRefreshListView) mComView.findViewById(R.id.company_listview);
        listView.setOnItemClickListener(this);

        // BOTH turns on pull-down, which calls onPullDownToRefresh, and pull-up, which calls
        // onPullUpToRefresh.
        listView.setMode(PullToRefreshListView.Mode.BOTH);
        listView.setOnRefreshListener(this);
        // (true, false) gives the header labels shown on pull-down. The later (false, true) gives
        // the footer labels shown on pull-up.
        ILoadingLayout startLabels = listView.getLoadingLayoutProxy(true, false);
        //下拉可以刷新
        startLabels.setPullLabel("下拉可以刷新...");
        //正在刷新数据中...
        startLabels.setRefreshingLabel("正在刷新数据中...");
        //松开立即刷新...
        startLabels.setReleaseLabel("松开立即刷新...");

        ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉可以刷新...");
        endLabels.setRefreshingLabel("正在刷新数据中...");
        endLabels.setReleaseLabel("松开立即刷新...");
        tmpTime = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),

                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL
        );

        endLabels.setLastUpdatedLabel("最后更新: " + tmpTime);
        startLabels.setLastUpdatedLabel("最后更新: " + tmpTime);
        mSmileLayout = (LinearLayout) mComView.findViewById(R.id.linearlayout_smile);
        // The load starts last because both its empty-search branch and the reply use listView and
        // mSmileLayout, found just above.
        getCompanyInfo();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }

    public void registerBroadcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("发送广播4");
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("发送广播4")) {
                // Reloads from page 1 and leaves page at 2. No pull flag is set, so the reply
                // takes the final else branch, which replaces the list and rebuilds the adapter.
                page = 1;
                CompanyListProtocol.getInstance().startLogin(1, 10, flag, search, new LoginInformer());
                page++;
            }
        }
    };


    /**
     * 获取公司的列表信息
     */
    public void getCompanyInfo() {
        // A search screen with no search text sends no request. It shows the empty-state layout
        // and disables pulling, and no dialog is created.
        if (isSearch && search.equals("")) {
                listView.setMode(PullToRefreshListView.Mode.DISABLED);
                mSmileLayout.setVisibility(View.VISIBLE);
        }else{
            // The dialog cannot be cancelled by the user. LoginInformer dismisses it on any reply.
            dialog = new CustomProgressDialog(getActivity(), "努力加载中…", R.drawable.frame);
            dialog.setCancelable(false);
            dialog.show();
            CompanyListProtocol.getInstance().startLogin(1, 10, flag, search, new LoginInformer());
            // Page 1 was just requested, so the counter moves 1 → 2 and the first pull-up asks for
            // page 2.
            page++;
        }
    }


    /**
     * 重置Adapter
     */
    public void resetAdapter() {
        // A full replacement builds a new adapter. A pull-up append only notifies the existing
        // one.
        mCompanyAdapter = new CompanyAdapter(getActivity(), mCompanyList);
        listView.setAdapter(mCompanyAdapter);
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
        try {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // 列表头部占用下标0
            bundle.putSerializable("company", mCompanyList.get(position - 1));
            intent.putExtras(bundle);
            intent.setClass(getActivity(), CompanyDetailActivity.class);
            startActivity(intent);
        } catch (Exception e) {

        }
    }

    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase<ListView> pullToRefreshBase) {
        tmpTime = DateUtils.formatDateTime(
                getActivity(),
                System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_ABBREV_ALL);
        pullToRefreshBase.getLoadingLayoutProxy().setLastUpdatedLabel(
                "最后更新: " + tmpTime);
        // The Handler posts to the calling thread and waits 3000 ms. The list keeps showing its
        // spinner until the reply calls onRefreshComplete.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PullDownFlag = true;
                // A pull-down always asks for page 1. The reply's first branch then sets page back
                // to 2.
                CompanyListProtocol.getInstance().startLogin(1, 10, flag, search, new LoginInformer());
            }
        }, 3000);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        tmpTime = DateUtils.formatDateTime(
                getActivity(),
                System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_ABBREV_ALL);
        pullToRefreshBase.getLoadingLayoutProxy().setLastUpdatedLabel(
                "最后更新: " + tmpTime);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PullUpFlag = true;
                // Requests the current page, then advances the counter. Example: after the first
                // load page is 2, so this asks for page 2 and leaves page at 3. An empty or failed
                // reply brings it back to 2.
                CompanyListProtocol.getInstance().startLogin(page, 10, flag, search, new LoginInformer());
                page++;
            }
        }, 3000);
    }

    /**
     * 创建新的实例
     *
     * @param flag     列表类型标识
     * @param search   搜索内容
     * @param isSearch 是否为搜索
     * @return 自身的实例
     */
    public static ContactRightFragment newSalesInstance(String flag, String search, boolean isSearch) {
        // Stores the arguments under key, key1 and key2, which init reads when the view is
        // created.
        Bundle bundle = new Bundle();
        bundle.putString(key, flag);
        bundle.putString(key1, search);
        bundle.putBoolean(key2, isSearch);
        ContactRightFragment mf = new ContactRightFragment();
        mf.setArguments(bundle);
        return mf;
    }




    // =========================================================
    // 公司列表请求的回调
    // =========================================================
    private class LoginInformer implements Informer {
        @Override
        public void informer(int result, AppType appType) throws IOException {
            if (null != dialog) {
                dialog.dismiss();
            }
            // A 400 with no payload is shown as a toast through WarningView.
            if ((null == appType) && (result == 400)) {
                new WarningView().toast(getActivity(), result, null);
            }
            if (result == 1) {
                loginResult = (DnCompanyListProtocol) appType;
                if (null != loginResult && loginResult.getResult().equals("1")) {
                    // A pull-up with no list yet (the first load failed) takes its page 1 whole,
                    // as a pull-down does.
                    if (PullDownFlag || (PullUpFlag && mCompanyAdapter == null)) {
                        PullDownFlag = PullUpFlag = false;
                        dataShow = loginResult;
                        mCompanyList = dataShow.getMap();
                        // Page 1 has just been taken whole, so the next pull-up must ask for page
                        // 2, whatever the counter held.
                        page = 2;
                        resetAdapter();
                    } else if (PullUpFlag) {
                        // An empty page means there are no more rows. The counter is moved back so
                        // the same page is asked for again next time.
                        if (loginResult.getMap().size() == 0) {
                            new WarningView().toast(getActivity(), "已没有更多数据！");
                            page--;
                        }
                        // Rows whose id is already shown are dropped, and the rest are appended in
                        // reply order. Example: shown ids A, B, C and a reply of B, D append only
                        // D, giving A, B, C, D.
                        List<String> ids = new ArrayList<String>();
                        for (int i = 0; i < dataShow.getMap().size(); i++) {
                            ids.add(dataShow.getMap().get(i).getId());
                        }
                        DnCompanyListProtocol tmpLoginResult = new DnCompanyListProtocol();
                        List<CompanyBean> newRows = new ArrayList<CompanyBean>();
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
                        mCompanyList = dataShow.getMap();
                        // The existing adapter is kept and told its data changed, rather than
                        // being rebuilt.
                        mCompanyAdapter.notifyDataSetChanged();
                    } else {
                        dataShow = loginResult;
                        mCompanyList = dataShow.getMap();
                        resetAdapter();
                    }
                    // The empty-state layout follows the final row count after any of the three
                    // branches.
                    if (mCompanyList.size() == 0) {
                        mSmileLayout.setVisibility(View.VISIBLE);
                    } else {
                        mSmileLayout.setVisibility(View.GONE);
                    }
                    listView.onRefreshComplete();
                    // Returning here skips the failure bookkeeping below, so a successful reply
                    // never moves the page counter back.
                    return;
                } else {
                    // The server answered but refused. Its message is shown as a toast.
                    new WarningView().toast(getActivity(), loginResult.getResultMsg());
                }
            } else {
                new WarningView().toast(getActivity(), result, null);
            }
            // Only a failed answer gets here: the spinner stops, the pull flags clear, and the
            // page the request moved on is given back (a pull-down moved none).
            listView.onRefreshComplete();
            // Example: a first load that fails moves page from 2 back to 1. The next pull-up then
            // asks for page 1 and takes it whole.
            if (!PullDownFlag) {
                page--;
            }
            PullDownFlag = PullUpFlag = false;
        }
    }
}
