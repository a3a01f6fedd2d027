/*
 * Lists the sales opportunities of one company or one contact, opens a tapped opportunity and lets
 * the user add one. init reads the single argument, keeps it as mCompany or mContact by its type,
 * and requests the list. onResume requests it again, so on first display two requests go out, and
 * later returns to the front refetch the list. Both protocols reply to LoginInformer, which on
 * success passes the rows to getContactInfo to rebuild the list and its adapter.
 */
package net.bravatix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.bravatix.EhubApplication;
import net.bravatix.MainActivity;
import net.bravatix.R;
import net.bravatix.activity.DealAddActivity;
import net.bravatix.activity.SalesDetailActivity;
import net.bravatix.adapter.MarketAdapter;
import net.bravatix.bean.CompanyBean;
import net.bravatix.bean.ContactBean;
import net.bravatix.bean.MarketBean;
import net.bravatix.framework.common.AppType;
import net.bravatix.framework.common.Informer;
import net.bravatix.protocol.CompanyMarketProtocol;
import net.bravatix.protocol.ContactMarketProtocol;
import net.bravatix.protocol.DnCompanyMarketProtocol;
import net.bravatix.view.WarningView;

public class MarketFragment extends Fragment implements AdapterView.OnItemClickListener,View.OnClickListener {
    /**
     * A single key holds either a CompanyBean or a ContactBean. init tells them apart by type.
     */
    public static String key = "MarketFragment.key";//本类使用到的key

    private MainActivity main;
    private CompanyBean mCompany;
    private ContactBean mContact;
    private Fragment mContent;
    private MarketAdapter mMarketAdapter;
    private MarketBean mMarketBean;
    private List<MarketBean> mMarketList = new ArrayList<MarketBean>();
    private View mPreMarketView;//加载的布局视图
    private ListView mMarketListView;
    private LinearLayout mSmileLayout;//无数据时展示界面
    private TextView mAddText;//增加销售机会
    private TextView mFilterText;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mPreMarketView = inflater.inflate(R.layout.frame_personal_market,
                null);
        init();
        return mPreMarketView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // mCompany is null exactly when the argument was not a CompanyBean. In that case the
        // contact's id and euserId drive the contact protocol.
        if (mCompany == null) {
            ContactMarketProtocol.getInstance().startLogin(mContact.getId(), mContact.getEuserId(), new LoginInformer());
        } else {
            CompanyMarketProtocol.getInstance().startLogin(mCompany.getId(), mCompany.getEuserId(), new LoginInformer());
        }

    }


    /**
     * 初始化方法
     */
    public void init() {
        // Any argument that is not a CompanyBean is cast to ContactBean, so one of the two fields
        // stays null for the fragment's life.
        if (getArguments().getSerializable(key) instanceof CompanyBean) {
            mCompany = (CompanyBean) getArguments().getSerializable(key);
        } else {
            mContact = (ContactBean) getArguments().getSerializable(key);
        }
        mMarketListView = (ListView) mPreMarketView.findViewById(R.id.per_market_listview);
        mMarketListView.setOnItemClickListener(this);
        mSmileLayout = (LinearLayout) mPreMarketView.findViewById(R.id.linearlayout_smile);

        if (mCompany == null) {
            ContactMarketProtocol.getInstance().startLogin(mContact.getId(), mContact.getEuserId(), new LoginInformer());
        } else {
            CompanyMarketProtocol.getInstance().startLogin(mCompany.getId(), mCompany.getEuserId(), new LoginInformer());
        }
        mAddText = (TextView) mPreMarketView.findViewById(R.id.text_add);
        mAddText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_add:
                Intent intent = new Intent(getActivity(), DealAddActivity.class);
                // For a contact, DealAddActivity gets the contact id as "contactsId". For a
                // company, it gets the customer name as "companyName".
                if (mContact != null) {
                    intent.putExtra("contactsId", mContact.getId());
                } else {
                    intent.putExtra("companyName", mCompany.getCustomerName());
                }

                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 获得机会列表
     *
     * @param marketList 返回的机会列表
     */
    public void getContactInfo(List<MarketBean> marketList) {
        // The list is cleared first, so each reply replaces the shown rows rather than adding to
        // them.
        mMarketList.clear();
        for (int i = 0; i < marketList.size(); i++) {
            // Only name, amount, expected date, id and euserId are copied into each new
            // MarketBean. Those are all the adapter and onItemClick read from these rows.
            mMarketBean = new MarketBean();
            mMarketBean.setOpportunityName(marketList.get(i).getOpportunityName());
            mMarketBean.setOpportunityAmount(marketList.get(i).getOpportunityAmount());
            mMarketBean.setExpectDate(marketList.get(i).getExpectDate());
            mMarketBean.setId(marketList.get(i).getId());
            mMarketBean.setEuserId(marketList.get(i).getEuserId());
            mMarketList.add(mMarketBean);
        }
        // A new adapter is built on every reply, using the application-wide money type.
        mMarketAdapter = new MarketAdapter(getActivity(), mMarketList, EhubApplication.moneyType);
        mMarketListView.setAdapter(mMarketAdapter);
        // With no rows the empty-state layout is shown. Otherwise it is hidden.
        if (mMarketList.size() == 0) {
            mSmileLayout.setVisibility(View.VISIBLE);
        } else {
            mSmileLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = new Intent(getActivity(), SalesDetailActivity.class);
        // position indexes mMarketList directly. The opportunity's id and euserId go to
        // SalesDetailActivity as "oid" and "euserId".
        intent.putExtra("oid",mMarketList.get(position).getId());
        intent.putExtra("euserId",mMarketList.get(position).getEuserId());
        startActivity(intent);
    }

    /**
     * 创建新的实例
     *
     * @param data 公司信息
     * @return 自身的实例
     */
    public static MarketFragment newInstance(CompanyBean data) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(key, data);
        MarketFragment mf = new MarketFragment();
        mf.setArguments(bundle);
        return mf;
    }

    /**
     * Uses the same key as newInstance. The stored object's type is what makes this a contact
     * screen.
     */
    public static MarketFragment newContactInstance(ContactBean data) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(key, data);
        MarketFragment mf = new MarketFragment();
        mf.setArguments(bundle);
        return mf;
    }



    // =========================================================
    // 机会列表请求的回调
    // =========================================================
    private class LoginInformer implements Informer {
        @Override
        public void informer(int result, AppType obj) throws IOException {
            // A 400 with no payload is shown as a toast through WarningView.
            if ((null == obj) && (result == 400)) {
                new WarningView().toast(getActivity(), result, null);
            }
            // result 1 means a payload came back. Its own getResult() must be "1" before its rows
            // are shown.
            if (result == 1) {
                DnCompanyMarketProtocol loginResult = (DnCompanyMarketProtocol) obj;
                if (null != loginResult && loginResult.getResult().equals("1")) {
                    getContactInfo(loginResult.getMap());
                } else {
                    new WarningView().toast(getActivity(), loginResult.getResultMsg());
                }
            } else {
                new WarningView().toast(getActivity(), result, null);
            }
        }
    }
}
