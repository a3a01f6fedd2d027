/*
 * Shows the activity-record timeline of one clue passed in the fragment arguments.
 * FindRecordProtocol is queried with the clue's id when the view is built and again on each
 * resume. LoginInformer hands a successful record list to getTimeInfo, which rebuilds the
 * displayed list and its adapter from scratch. A header button opens a wheel of five activity
 * types whose Done only closes it, and the add button opens NewUpdateActivity for the same clue.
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
import java.util.ArrayList;
import java.util.List;

import net.bravatix.R;
import net.bravatix.activity.NewUpdateActivity;
import net.bravatix.adapter.TimeLineAdapter2;
import net.bravatix.bean.ClueBean;
import net.bravatix.bean.TimeLineBean;
import net.bravatix.framework.common.AppType;
import net.bravatix.framework.common.Informer;
import net.bravatix.loopview.LoopView;
import net.bravatix.loopview.OnItemSelectedListener;
import net.bravatix.protocol.DnFindRecordProtocol;
import net.bravatix.protocol.FindRecordProtocol;
import net.bravatix.util.DialogUtil;
import net.bravatix.view.WarningView;

public class ClueTimeLineFragment extends Fragment implements View.OnClickListener {
    private View mTimeLineView, mClientTypeView;
    /**
     * Scratch bean that getTimeInfo reuses for each copied record.
     */
    private TimeLineBean mTimeLineBean;
    private List<TimeLineBean> mTimeLineList = new ArrayList<TimeLineBean>();
    private ListView mTimeLineListView;
    private TextView mFilterText, mAddText;
    private TextView mClientDone;
    private TimeLineAdapter2 mTimeLineAdapter;
    private List<TimeLineBean> mSalesTimelines;
    private List<String> mTypeList = new ArrayList<String>();
    private Dialog mClientTypeDialog;
    private int mIndex;
    private LoopView mLoopView;
    private ClueBean mContact;
    private LinearLayout mSmileLayout;

    /**
     * Argument key under which newContactInstance stores the clue and init reads it back.
     */
    public static String key = "ClueTimeLineFragment.key";

    public ClueTimeLineFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mTimeLineView = inflater.inflate(R.layout.frame_timeline, null);
        init();
        return mTimeLineView;
    }

    public void init() {
        // Needs arguments set by newContactInstance. A null clue skips all loading and makes the
        // add button do nothing.
        mContact = (ClueBean) getArguments().getSerializable(key);
        mFilterText = (TextView) mTimeLineView.findViewById(R.id.text_filter_timeline);
        mFilterText.setOnClickListener(this);
        mAddText = (TextView) mTimeLineView.findViewById(R.id.text_add);
        mAddText.setOnClickListener(this);
        mSmileLayout = (LinearLayout) mTimeLineView.findViewById(R.id.linearlayout_smile);

        mTimeLineListView = (ListView) mTimeLineView.findViewById(R.id.timeline_listview);
        if (mContact != null) {
            // onResume runs after onCreateView, so on first display this request is followed by
            // another from onResume. Each reply rebuilds the list, so whichever arrives last is
            // shown.
            FindRecordProtocol.getInstance().startLogin(mContact.getId(), new LoginInformer());
        }
        choseClientType();
        clientType();
    }

    @Override
    public void onResume() {
        // Reloads each time the fragment resumes, so records added in NewUpdateActivity appear on
        // return.
        super.onResume();
        if (mContact != null) {
            FindRecordProtocol.getInstance().startLogin(mContact.getId(), new LoginInformer());
        }
    }

    /**
     * Copies each record into a new bean, turning the HTML contents into plain text with
     * Html.fromHtml, then installs a fresh adapter. An empty input clears the list and shows the
     * empty-state layout.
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
        if (mTimeLineList.size() == 0) {
            mSmileLayout.setVisibility(View.VISIBLE);
        } else {
            mSmileLayout.setVisibility(View.GONE);
        }
    }

    public void clientType() {
        mTypeList.clear();
        mTypeList.add(getString(R.string.text_activity_all));
        mTypeList.add(getString(R.string.text_activity_note));
        mTypeList.add(getString(R.string.text_activity_email));
        mTypeList.add(getString(R.string.text_activity_tel));
        mTypeList.add(getString(R.string.text_activity_meet));
    }

    /**
     * Done here only closes the dialog; the chosen index is kept in mIndex.
     */
    public void choseClientType() {
        mClientTypeView = LayoutInflater.from(getActivity()).inflate(R.layout.type_chose_view, null);
        mClientDone = (TextView) mClientTypeView.findViewById(R.id.text_done);
        mClientDone.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mClientTypeDialog.dismiss();
            }
        });
        mLoopView = (LoopView) mClientTypeView.findViewById(R.id.loopView);
        mLoopView.setNotLoop();
        mLoopView.setListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(int index) {
                mIndex = index;
            }
        });
        // The wheel receives mTypeList before clientType fills it with the five type names.
        mLoopView.setItems(mTypeList);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_add:
                // With no clue there is nothing to add a record to.
                if (mContact == null) {
                    break;
                }
                Intent intent = new Intent(getActivity(), NewUpdateActivity.class);
                // Passes the clue id as customerId so the new record is attached to this clue.
                intent.putExtra("customerId", mContact.getId());
                startActivity(intent);
                break;
            case R.id.text_filter_timeline:
                // Built on the first tap and reused after that.
                if (mClientTypeDialog == null) {
                    mClientTypeDialog = DialogUtil.getMenuDialog(getActivity(), mClientTypeView);
                }
                mClientTypeDialog.show();
                break;
        }
    }

    /**
     * This factory sets the arguments that init reads.
     */
    public static ClueTimeLineFragment newContactInstance(ClueBean data) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(key, data);
        ClueTimeLineFragment mf = new ClueTimeLineFragment();
        mf.setArguments(bundle);
        return mf;
    }

    /**
     * Handles the record reply. Result 1 with a response result of "1" rebuilds the timeline, a
     * rejected response shows its message, and any other result code is shown as a toast.
     */
    private class LoginInformer implements Informer {
        @Override
        public void informer(int result, AppType obj) throws IOException {
            if (obj == null && result == 400) {
                new WarningView().toast(getActivity(), result, null);
            }

            if (result == 1) {
                DnFindRecordProtocol loginResult = (DnFindRecordProtocol) obj;
                if (loginResult != null && (loginResult.getResult()).equals("1")) {
                    getTimeInfo(loginResult.getRecordList());
                } else {
                    new WarningView().toast(getActivity(), loginResult.getResultMsg());
                }
            } else {
                new WarningView().toast(getActivity(), result, null);
            }
        }
    }
}
