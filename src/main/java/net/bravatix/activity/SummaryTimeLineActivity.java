/*
 * Shows the full activity timeline in a pull-to-refresh list, loading the first page as soon as
 * the screen opens. The first load, pull-down reloads and pull-up paging all go through
 * SummaryTimeLineListProtocol with a LoginInformer. That callback uses the PullDownFlag and
 * PullUpFlag fields to decide whether to replace the list or append only rows with unseen ids. The
 * page field carries the next page number between requests and is rolled back when a page is empty
 * or a request fails.
 */
package net.bravatix.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.bravatix.R;
import net.bravatix.adapter.TimeLineAdapter;
import net.bravatix.bean.TimeLineBean;
import net.bravatix.framework.common.AppType;
import net.bravatix.framework.common.Informer;
import net.bravatix.protocol.DnSummaryTimeLineListProtocol;
import net.bravatix.protocol.SummaryTimeLineListProtocol;
import net.bravatix.view.CustomProgressDialog;
import net.bravatix.view.WarningView;

/**
 *所有活动
 */
public class SummaryTimeLineActivity extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {

    private List<TimeLineBean> mTimeLineList = new ArrayList<>();
    private TextView mTextBack;
    private TextView mTextTitle;
    private String mTitle;
    private CustomProgressDialog dialog;
    private TimeLineAdapter mTimeLineAdapter;
    private PullToRefreshListView mTimeLineListView;
    private TimeLineBean mTimeLineBean;
    private LinearLayout mSmileLayout;
    /**
     * Next page for pull-up: 2 once the first load is sent, raised after each pull-up request,
     * lowered on an empty or failed answer.
     */
    private int page = 1;
    private String tmpTime = "";
    /**
     * Each flag is raised just before its pull request goes out and cleared when the answer is
     * handled; the callback reads them to choose reload, append or replace.
     */
    private boolean PullUpFlag;
    private boolean PullDownFlag;
    /**
     * Response whose list is on screen; pull-up merges append into its map list directly, so it
     * must stay the object that list came from.
     */
    private DnSummaryTimeLineListProtocol dataShow = new DnSummaryTimeLineListProtocol();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.summary_timeline_activity);
        initView();
    }

    private void initView() {
        mTitle = getIntent().getStringExtra("title");
        mTextTitle = (TextView) findViewById(R.id.text_top_center);
        mTextTitle.setText("所有活动");

        mTextBack = (TextView) findViewById(R.id.text_top_left);
        mTextBack.setBackgroundResource(R.mipmap.top_back);
        mTextBack.setVisibility(View.VISIBLE);
        mTextBack.setOnClickListener(this);

        mSmileLayout = (LinearLayout) findViewById(R.id.linearlayout_smile);

        mTimeLineListView = (PullToRefreshListView) findViewById(R.id.timeline_listview);
        mTimeLineListView.setOnItemClickListener(this);
        // BOTH enables the header pull for a reload and the footer pull for the next page.
        mTimeLineListView.setMode(PullToRefreshBase.Mode.BOTH);
        mTimeLineListView.setOnRefreshListener(this);
        // The proxy flags pick the labels: (true, false) addresses the header only, (false, true)
        // the footer only.
        ILoadingLayout startLabels = mTimeLineListView.getLoadingLayoutProxy(true,
                false);
        startLabels.setPullLabel("下拉可以刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新数据中...");// 刷新时
        startLabels.setReleaseLabel("松开立即刷新...");// 下拉达到一定距离时，显示的提示

        ILoadingLayout endLabels = mTimeLineListView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉可以刷新...");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在刷新数据中...");// 刷新时
        endLabels.setReleaseLabel("松开立即刷新...");// 上拉达到一定距离时，显示的提示

        tmpTime = DateUtils.formatDateTime(this, System.currentTimeMillis(), android.text.format.DateUtils.FORMAT_SHOW_TIME | android.text.format.DateUtils.FORMAT_SHOW_DATE | android.text.format.DateUtils.FORMAT_ABBREV_ALL);

        endLabels.setLastUpdatedLabel("最后更新: " + tmpTime);
        startLabels.setLastUpdatedLabel("最后更新: " + tmpTime);

        // The dialog is shown before the first request and dismissed by LoginInformer on any
        // answer.
        dialog = new CustomProgressDialog(SummaryTimeLineActivity.this, "努力加载中…", R.drawable.frame);
        dialog.show();
        // First load is page 1 with 10 rows and neither flag set, so the response replaces the
        // list. Page then becomes 2 for the first pull-up, and goes back to 1 if this load fails.
        SummaryTimeLineListProtocol.getInstance().startLogin("0", 1, 10,
                new LoginInformer());
        page++;
    }

    /**
     * Rebuilds the adapter over mTimeLineList; called whenever the list is replaced rather than
     * extended.
     */
    public void resetAdapter() {
        mTimeLineAdapter = new TimeLineAdapter(this, mTimeLineList);
        mTimeLineListView.setAdapter(mTimeLineAdapter);
    }

    /**
     * Row taps are accepted but do nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_top_left:
                finish();
                break;
            default:
                break;
        }
    }

    // 下拉刷新
    public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        tmpTime = DateUtils.formatDateTime(this, System.currentTimeMillis(), android.text.format.DateUtils.FORMAT_SHOW_TIME | android.text.format.DateUtils.FORMAT_SHOW_DATE | android.text.format.DateUtils.FORMAT_ABBREV_ALL);
        pullToRefreshBase.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新: " + tmpTime);

        // Waits 3000 ms on a Handler of the calling thread, then reloads page 1; the flag is
        // raised inside the delayed task, right before its request.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PullDownFlag = true;
                SummaryTimeLineListProtocol.getInstance().startLogin("0", 1, 10,
                        new LoginInformer());
            }
        }, 3000);

    }

    // 上拉刷新
    public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        tmpTime = DateUtils.formatDateTime(this, System.currentTimeMillis(), android.text.format.DateUtils.FORMAT_SHOW_TIME | android.text.format.DateUtils.FORMAT_SHOW_DATE | android.text.format.DateUtils.FORMAT_ABBREV_ALL);
        pullToRefreshBase.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新: " + tmpTime);

        Handler handler = new Handler();
        // After 3000 ms the current page is requested. Example: after the first load page is 2, so
        // the first pull-up requests page 2 and leaves page at 3; if page 2 comes back empty, page
        // drops back to 2.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PullUpFlag = true;
                SummaryTimeLineListProtocol.getInstance().startLogin("0", page, 10,
                        new LoginInformer());
                // The current page was requested, so page now advances. An empty or failed response
                // steps it back.
                page++;
            }
        }, 3000);

    }

    private class LoginInformer implements Informer {

        @Override
        public void informer(int result, AppType obj) throws IOException {

            if (dialog != null) {
                dialog.dismiss();
            }

            // A 400 without a response object is shown as a toast before the checks below.
            if (obj == null && result == 400) {

                new WarningView().toast(SummaryTimeLineActivity.this, result, null);
            }

            if (result == 1) {
                DnSummaryTimeLineListProtocol loginResult = (DnSummaryTimeLineListProtocol) obj;

                if (loginResult != null
                        && loginResult.getResult().equals("0")) {
                    // A reload replaces the list and restarts paging, so the next pull-up asks for
                    // page 2.
                    if (PullDownFlag) {
                        PullDownFlag = false;
                        dataShow = loginResult;
                        mTimeLineList = dataShow.getMap();
                        page = 2;
                        resetAdapter();
                    } else if (PullUpFlag && mTimeLineAdapter != null) {
                        // An empty page undoes the increment made with the request, so the next
                        // pull-up retries the same page; the merge below then adds nothing.
                        if (loginResult.getMap().size() == 0) {
                            new WarningView().toast(SummaryTimeLineActivity.this,
                                    "已没有更多数据！");
                            page--;
                        }
                        // Merge by id: only rows whose id is not already shown are appended, in
                        // response order. Example: shown ids 1, 2, 3 and the page returns 3, 4, so
                        // only 4 is added.
                        List<String> ids = new ArrayList<String>();
                        for (int i = 0; i < dataShow.getMap().size(); i++) {
                            ids.add(dataShow
                                    .getMap().get(i).getId());
                        }

                        DnSummaryTimeLineListProtocol tmpLoginResult = new DnSummaryTimeLineListProtocol();
                        List<TimeLineBean> newRows = new ArrayList<TimeLineBean>();
                        for (int i = 0; i < loginResult
                                .getMap().size(); i++) {
                            if (!ids.contains(loginResult
                                    .getMap().get(i).getId())) {
                                newRows.add(loginResult
                                        .getMap().get(i));
                            }
                        }

                        tmpLoginResult.setMap(newRows);
                        for (int i = 0; i < tmpLoginResult
                                .getMap().size(); i++) {
                            // Appends into dataShow's own list; the existing adapter is only told
                            // to redraw, not rebuilt.
                            dataShow.getMap()
                                    .add(tmpLoginResult.getMap()
                                            .get(i));
                        }

                        PullUpFlag = false;
                        mTimeLineList = dataShow.getMap();
                        mTimeLineAdapter.notifyDataSetChanged();
                    } else {
                        // The first load, or a pull-up with no list shown yet, replaces the list.
                        PullUpFlag = false;
                        dataShow = loginResult;
                        mTimeLineList = dataShow.getMap();
                        resetAdapter();
                    }
                    // Stops the spinner for every successful answer.
                    mTimeLineListView.onRefreshComplete();

                    // No rows at all shows the smile layout instead of the list.
                    if (mTimeLineList.size() == 0) {
                        mSmileLayout.setVisibility(View.VISIBLE);
                    } else {
                        mSmileLayout.setVisibility(View.GONE);
                    }
                    return;
                } else {
                    // A response with a result other than "0" shows its own message.
                    new WarningView().toast(SummaryTimeLineActivity.this,
                            loginResult.getResultMsg());
                }
            } else {

                new WarningView().toast(SummaryTimeLineActivity.this, result, null);
            }
            // Only a failed answer gets here: the spinner stops, the pull flags clear, and the
            // page the request moved on is given back (a pull-down moved none).
            mTimeLineListView.onRefreshComplete();
            if (!PullDownFlag) {
                page--;
            }
            PullDownFlag = PullUpFlag = false;
        }
    }


}
