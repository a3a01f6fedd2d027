/*
 * Shows the follow-up record list for a company, a contact or a sales opportunity, with the mode
 * chosen by the runtime type of the argument stored under key. For a company or contact, a
 * protocol request is sent and LoginInformer turns the response into rows through getTimeInfo. In
 * sales mode, the list passed in is shown at once and LoginInformer2 replaces it from
 * SalesDetailProtocol on resume. Each load builds a new TimeLineAdapter2 and shows the smile
 * layout only when there are no rows. The add button opens NewUpdateActivity for the same owner,
 * and the filter button opens a LoopView picker dialog.
 */
package net.bravatix.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.bravatix.R;
import net.bravatix.activity.NewUpdateActivity;
import net.bravatix.adapter.TimeLineAdapter2;
import net.bravatix.bean.CompanyBean;
import net.bravatix.bean.ContactBean;
import net.bravatix.bean.TimeLineBean;
import net.bravatix.framework.common.AppType;
import net.bravatix.framework.common.Informer;
import net.bravatix.loopview.LoopView;
import net.bravatix.loopview.OnItemSelectedListener;
import net.bravatix.protocol.CompanyTimeLineProtocol;
import net.bravatix.protocol.ContactTimeLineProtocol;
import net.bravatix.protocol.DnCompanyTimeLineProtocol;
import net.bravatix.protocol.DnSalesDetailProtocol;
import net.bravatix.protocol.SalesDetailProtocol;
import net.bravatix.util.DialogUtil;
import net.bravatix.view.WarningView;

/**
 * 跟进记录列表：
 * 1.客户的跟进
 * 2.联系人的跟进
 * 3.销售机会的跟进
 */
public class TimeLineFragment extends Fragment implements View.OnClickListener{

    /**
     * Root of the inflated layout; init looks up every child view from it, so onCreateView must
     * set it before calling init.
     */
    private View mTimeLineView;

    private ListView mTimeLineListView;
    private TimeLineAdapter2 mTimeLineAdapter;
    private TextView mFilterText,mAddText,mClientDone;
    private LinearLayout mSmileLayout;
    private View mClientTypeView;
    /**
     * Rows for company or contact mode; getTimeInfo clears and refills this same list on every
     * response.
     */
    private List<TimeLineBean> mTimeLineList = new ArrayList<TimeLineBean>();
    /**
     * Sales mode rows: first the list from the arguments, then the list from each successful sales
     * response.
     */
    private List<TimeLineBean> mSalesTimelines;
    /**
     * Labels for the filter picker, rebuilt by clientType.
     */
    private List<String> mTypeList = new ArrayList<String>();
    private TimeLineBean mTimeLineBean;
    private ContactBean mContact;
    private CompanyBean mCompany;
    private Dialog mClientTypeDialog;
    private LoopView mLoopView;
    /**
     * Position last picked in the filter wheel; it stays 0 until the listener fires.
     */
    private int mIndex;

    /**
     * Bundle key for the owner: a CompanyBean, a ContactBean, or a serializable TimeLineBean list
     * in sales mode.
     */
    public static String key = "TimeLineFragment.key";
    /**
     * key1 holds the sales oid and key2 the euserId; only newSalesInstance puts them.
     */
    public static String key1 = "TimeLineFragment.key1";
    public static String key2 = "TimeLineFragment.key2";

    /**
     * An empty oid means not sales mode; init overwrites these only in its sales branch.
     */
    private String oid = "",euserId = "";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mTimeLineView = inflater.inflate(R.layout.frame_timeline, null);
        init();
        return mTimeLineView;
    }

    public void init() {
        // A value that is neither a CompanyBean nor a ContactBean falls through to the sales
        // branch and is cast to a list.
        if(getArguments().getSerializable(key) instanceof CompanyBean){
            mCompany = ((CompanyBean) getArguments().getSerializable(key));
        }else if(getArguments().getSerializable(key) instanceof ContactBean){
            mContact = ((ContactBean) getArguments().getSerializable(key));
        }else {
            mSalesTimelines = (List<TimeLineBean>)getArguments().getSerializable(key);
            oid = getArguments().getString(key1);
            euserId = getArguments().getString(key2);
        }

        mFilterText = (TextView) mTimeLineView.findViewById(R.id.text_filter_timeline);
        mFilterText.setOnClickListener(this);
        mAddText = (TextView) mTimeLineView.findViewById(R.id.text_add);
        mAddText.setOnClickListener(this);
        mSmileLayout = (LinearLayout)mTimeLineView.findViewById(R.id.linearlayout_smile);
        mTimeLineListView = (ListView) mTimeLineView.findViewById(R.id.timeline_listview);
        // Company and contact data arrive later through the callback, while sales mode shows the
        // passed list with no request.
        if(mContact != null){
            ContactTimeLineProtocol.getInstance().startLogin(mContact.getId(),new LoginInformer());
        }else if(mCompany != null){
            CompanyTimeLineProtocol.getInstance().startLogin(mCompany.getId(),new LoginInformer());
        }else if(!oid.equals("")){
            mTimeLineAdapter = new TimeLineAdapter2(getActivity(),mSalesTimelines);
            mTimeLineListView.setAdapter(mTimeLineAdapter);
            if(mSalesTimelines.size() == 0){
                mSmileLayout.setVisibility(View.VISIBLE);
            }else {
                mSmileLayout.setVisibility(View.GONE);
            }
        }
        choseClientType();
        clientType();
    }
    @Override
    public void onResume() {
        super.onResume();

        // Runs each time the fragment comes back, so records added in NewUpdateActivity appear on
        // return; in sales mode this is where the server list is fetched.
        if(mContact != null){
            ContactTimeLineProtocol.getInstance().startLogin(mContact.getId(),new LoginInformer());
        }else if(mCompany != null){
            CompanyTimeLineProtocol.getInstance().startLogin(mCompany.getId(),new LoginInformer());
        }else if(!oid.equals("")){
            SalesDetailProtocol.getInstance().startLogin(oid,euserId,new LoginInformer2());
        }

    }
    /**
     * Copies createTime, contents, flag, realname and name into fresh beans, turning contents from
     * HTML into plain text, e.g. "<b>Call</b>" becomes "Call". It then swaps in a new adapter and
     * shows the smile layout only when zero rows remain.
     */
    public void getTimeInfo(List<TimeLineBean> TimeLineList) {
        mTimeLineList.clear();
        for (int i = 0; i < TimeLineList.size(); i++) {
            mTimeLineBean = new TimeLineBean();
            mTimeLineBean.setCreateTime(TimeLineList.get(i).getCreateTime());
            mTimeLineBean.setContents(Html.fromHtml(TimeLineList.get(i).getContents()).toString());
            mTimeLineBean.setFlag(TimeLineList.get(i).getFlag());
            mTimeLineBean.setRealname(TimeLineList.get(i).getRealname());
            mTimeLineBean.setName(TimeLineList.get(i).getName());
            mTimeLineList.add(mTimeLineBean);
        }
        mTimeLineAdapter = new TimeLineAdapter2(getActivity(), mTimeLineList);
        mTimeLineListView.setAdapter(mTimeLineAdapter);
        if(mTimeLineList.size() == 0){
            mSmileLayout.setVisibility(View.VISIBLE);
        }else {
            mSmileLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Fills the picker labels at positions 0 to 4 in this order: all, note, email, tel, meet.
     */
    public void clientType() {
        mTypeList.clear();
        mTypeList.add(getString(R.string.text_activity_all));
        mTypeList.add(getString(R.string.text_activity_note));
        mTypeList.add(getString(R.string.text_activity_email));
        mTypeList.add(getString(R.string.text_activity_tel));
        mTypeList.add(getString(R.string.text_activity_meet));

    }

    /**
     * Builds the picker view once; onClick wraps it in a dialog the first time the filter is
     * tapped.
     */
    public void choseClientType() {
        mClientTypeView = LayoutInflater.from(getActivity()).inflate(R.layout.type_chose_view, null);
        mClientDone = (TextView) mClientTypeView.findViewById(R.id.text_done);
        mClientDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mClientTypeDialog is set here, because this button is only visible inside the
                // dialog created in onClick.
                mClientTypeDialog.dismiss();

            }
        });
        mLoopView = (LoopView) mClientTypeView.findViewById(R.id.loopView);
        mLoopView.setNotLoop();
        mLoopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // The pick is only stored; nothing in this listener reloads the list.
                mIndex = index;
            }
        });
        mLoopView.setItems(mTypeList);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.text_add:
                // The type extra is "2" for a contact, "1" for a company and "3" for a sales oid;
                // if no owner matches, the activity starts without extras.
                Intent intent = new Intent(getActivity(), NewUpdateActivity.class);
                if(mContact != null){
                    intent.putExtra("oid",mContact.getId());
                    intent.putExtra("type","2");
                }else if(mCompany != null){
                    intent.putExtra("oid",mCompany.getId());
                    intent.putExtra("type","1");
                }
                else if(!oid.equals("")){
                    intent.putExtra("oid",oid);
                    intent.putExtra("type","3");
                }
                startActivity(intent);
                break;
            case R.id.text_filter_timeline:
                // The dialog is created on first use and reused, so the same picker view is never
                // wrapped twice.
                if (mClientTypeDialog == null) {
                    mClientTypeDialog = DialogUtil.getMenuDialog(getActivity(), mClientTypeView);
                }
                mClientTypeDialog.show();
                break;
        }

    }

    public static TimeLineFragment newSalesInstance(List<TimeLineBean> data,String oid,String euserId) {
        final Bundle bundle = new Bundle();
        // data must be a Serializable List such as ArrayList, otherwise this cast throws
        // ClassCastException.
        bundle.putSerializable(key, (Serializable) data);
        bundle.putString(key1,oid);
        bundle.putString(key2, euserId);
        final TimeLineFragment mf = new TimeLineFragment();
        mf.setArguments(bundle);
        return mf;
    }

    /**
     * Only key is set, so oid stays empty and init picks company mode.
     */
    public static TimeLineFragment newInstance(CompanyBean data) {
        final Bundle bundle = new Bundle();
        bundle.putSerializable(key, data);
        final TimeLineFragment mf = new TimeLineFragment();
        mf.setArguments(bundle);
        return mf;
    }

    /**
     * Only key is set, so init picks contact mode from the ContactBean type.
     */
    public static TimeLineFragment newContactInstance(ContactBean data) {
        final Bundle bundle = new Bundle();
        bundle.putSerializable(key, data);
        final TimeLineFragment mf = new TimeLineFragment();
        mf.setArguments(bundle);
        return mf;
    }
    /**
     * Callback for both company and contact requests; either response is cast to
     * DnCompanyTimeLineProtocol.
     */
    private class LoginInformer implements Informer {
        @Override
        public void informer(int resultCode, AppType obj)
                throws IOException {
            if ((obj == null) && (resultCode == 400)) {
                new WarningView().toast(getActivity(), resultCode, null);
            }
            // Code 1 means a response arrived; its getResult string "1" then marks success.
            if (resultCode == 1) {
                DnCompanyTimeLineProtocol loginResult = (DnCompanyTimeLineProtocol) obj;
                if (loginResult != null && loginResult.getResult().equals("1")) {
                    getTimeInfo(loginResult.getMap());
                } else {
                    new WarningView().toast(getActivity(), loginResult.getResultMsg());
                }
            } else {
                new WarningView().toast(getActivity(), resultCode, null);
            }
        }
    }

    /**
     * Callback for sales requests, where success is getResult "0", not the "1" used by the
     * timeline callback.
     */
    private class LoginInformer2 implements Informer {
        @Override
        public void informer(int resultCode, AppType obj)
                throws IOException {
            if ((obj == null) && (resultCode == 400)) {
                new WarningView().toast(getActivity(), resultCode, null);
            }
            if (resultCode == 1) {
                DnSalesDetailProtocol loginResult = (DnSalesDetailProtocol) obj;
                if (loginResult != null && loginResult.getResult().equals("0")) {
                    // Empties the old list object, on the first response the one from the
                    // arguments, before the field is pointed at the new list.
                    mSalesTimelines.clear();
                    mSalesTimelines = loginResult.getNotecalllist();
                    mTimeLineAdapter = new TimeLineAdapter2(getActivity(), mSalesTimelines);
                    mTimeLineListView.setAdapter(mTimeLineAdapter);
                    if(mSalesTimelines.size() == 0){
                        mSmileLayout.setVisibility(View.VISIBLE);
                    }else {
                        mSmileLayout.setVisibility(View.GONE);
                    }
                } else {
                    new WarningView().toast(getActivity(), loginResult.getResultMsg());
                }
            } else {
                new WarningView().toast(getActivity(), resultCode, null);
            }
        }
    }

}
