/*
 * Searches clues by keyword and shows the results in a list that can be pulled down to reload page
 * 1 or pulled up to append the next page. The search button and both pull gestures send a request
 * through ClueListProtocol, each with its own LoginInformer. That callback reads the PullDownFlag
 * and PullUpFlag fields to decide whether to replace the shown list or merge new rows into it. The
 * fields search and page carry the query and the next page number between requests, so pulls reuse
 * the last searched text. Tapping a row opens ClueDetailActivity with that clue.
 */
package net.bravatix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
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
import net.bravatix.adapter.ClueAdapter;
import net.bravatix.bean.ClueBean;
import net.bravatix.framework.common.AppType;
import net.bravatix.framework.common.Informer;
import net.bravatix.protocol.ClueListProtocol;
import net.bravatix.protocol.DnClueListProtocol;
import net.bravatix.view.CustomProgressDialog;
import net.bravatix.view.WarningView;
import net.bravatix.view.YXOnClickListener;

/**
 * 线索搜索
 */
public class SearchClueActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView listView;
    private ClueAdapter mContactAdapter;
    private LinearLayout mSmileLayout;
    /**
     * Trimmed keyword of the last search; pull gestures reuse it, so text typed but not yet
     * searched has no effect on them.
     */
    private String search = "";
    /**
     * Page number the next pull-up will request: set to 2 after a search or reload, raised after
     * each pull-up request, and lowered when a response is empty or fails.
     */
    private int page = 1;
    private TextView mTextBack;
    /**
     * Most recent response of any kind, read again when a failed answer's message is shown;
     * dataShow may point at the same object after a replace.
     */
    private DnClueListProtocol loginResult;
    private CustomProgressDialog dialog;
    /**
     * Response whose list is on screen; pull-up merges append straight into its list, so it must
     * stay the object that list came from.
     */
    private DnClueListProtocol dataShow = new DnClueListProtocol();
    private TextView txtTitle;
    /**
     * Rows handed to the adapter and used to look up tapped items; after each successful response
     * it is the same list object as dataShow's list.
     */
    private List<ClueBean> mContactList = new ArrayList<>();
    private String tmpTime = "";
    /**
     * Each flag is set just before a pull request is sent and cleared when its response arrives.
     * The callback uses them to tell append, reload and fresh search apart.
     */
    private boolean PullUpFlag;
    private boolean PullDownFlag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_clue_activity);
        initActivity();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Wires up the title bar, the pull-to-refresh list, the clear button and the search button; no
     * request is sent until the search button is pressed, so no list is loaded at first.
     */
    private void initActivity() {
        txtTitle = (TextView) findViewById(R.id.text_top_center);
        txtTitle.setText("线索搜索");

        mTextBack = (TextView) findViewById(R.id.text_top_left);
        mTextBack.setBackgroundResource(R.mipmap.top_back);
        mTextBack.setVisibility(View.VISIBLE);
        mTextBack.setOnClickListener(this);

        mSmileLayout = (LinearLayout) findViewById(R.id.linearlayout_smile);

        listView = (PullToRefreshListView) findViewById(R.id.timeline_listview);
        listView.setOnItemClickListener(this);
        // BOTH enables the header pull, routed to onPullDownToRefresh, and the footer pull, routed
        // to onPullUpToRefresh.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(this);

        // The proxy flags pick which labels are set: (true, false) addresses only the header,
        // (false, true) only the footer.
        ILoadingLayout startLabels = listView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉可以刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新数据中...");// 刷新时
        startLabels.setReleaseLabel("松开立即刷新...");// 下拉达到一定距离时，显示的提示

        ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉可以刷新...");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在刷新数据中...");// 刷新时
        endLabels.setReleaseLabel("松开立即刷新...");// 上拉达到一定距离时，显示的提示
        // Both labels start with the time the screen opened; each pull later rewrites it with the
        // pull's own time.
        tmpTime = DateUtils.formatDateTime(this, System.currentTimeMillis(), android.text.format.DateUtils.FORMAT_SHOW_TIME | android.text.format.DateUtils.FORMAT_SHOW_DATE | android.text.format.DateUtils.FORMAT_ABBREV_ALL);

        endLabels.setLastUpdatedLabel("最后更新: " + tmpTime);
        startLabels.setLastUpdatedLabel("最后更新: " + tmpTime);

        final EditText edit = (EditText) findViewById(R.id.edit_key);
        final Button btnClear = (Button) findViewById(R.id.button_clearedit);

        edit.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                temp = s;
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // do nothing
            }

            public void afterTextChanged(Editable s) {
                // temp was set by onTextChanged for this same edit, so it holds the current text;
                // typing "a" shows the clear button, and deleting it again hides the button.
                String key = temp.toString();

                if (key.length() == 0) {
                    btnClear.setVisibility(View.GONE);
                } else {
                    btnClear.setVisibility(View.VISIBLE);
                }
            }
        });

        btnClear.setOnClickListener(new YXOnClickListener() {

            @Override
            public void onNewClick(View v) {
                btnClear.setVisibility(View.GONE);
                // Emptying the field also fires the watcher above, which hides the button a second
                // time.
                edit.setText("");
            }
        });

        // 高级
        Button btnHighLevel = (Button) findViewById(R.id.button_highlevel);

        btnHighLevel.setOnClickListener(new YXOnClickListener() {

            @Override
            public void onNewClick(View v) {
                // The trimmed text becomes the query for this request and for every later pull; an
                // empty string is sent as it is.
                search = edit.getText().toString().trim();
                
                // The dialog cannot be cancelled, so the screen stays blocked until LoginInformer
                // dismisses it on any answer.
                dialog = new CustomProgressDialog(SearchClueActivity.this, "努力加载中…", R.drawable.frame);
                dialog.setCancelable(false);
                dialog.show();
                // Neither pull flag is set here, so the answer lands in the replace branch of
                // LoginInformer.
                ClueListProtocol.getInstance().startLogin(1, 10, "1", search,
                        new LoginInformer());
                // 新的搜索从第一页开始，下一次上拉加载第二页
                page = 2;
            }
        });
    }

    /**
     * 列表请求回调
     */
    private class LoginInformer implements Informer {

        @Override
        public void informer(int result, AppType obj) throws IOException {

            if (dialog != null) {
                dialog.dismiss();
            }

            // A 400 with no response object gets its own toast before the checks below.
            if (obj == null && result == 400) {

                new WarningView().toast(SearchClueActivity.this, result, null);
            }

            if (result == 1) {
                loginResult = (DnClueListProtocol) obj;

                if (loginResult != null
                        && loginResult.getResult().equals("1")) {
                    // A pull-down reload replaces the whole list and restarts paging, so the next
                    // pull-up asks for page 2.
                    if (PullDownFlag) {
                        PullDownFlag = false;
                        dataShow = loginResult;
                        mContactList = dataShow.getEhubcustomerList();
                        page = 2;
                        resetAdapter();
                    } else if (PullUpFlag && mContactAdapter != null) {
                        // An empty page means paging has passed the end; page-- cancels the
                        // increment made when the request was sent, so the next pull-up asks for
                        // the same page again and the merge below adds nothing.
                        if (loginResult.getEhubcustomerList().size() == 0) {
                            new WarningView().toast(SearchClueActivity.this,
                                    "已没有更多数据！");
                            page--;
                        }
                        // Rows are merged by id: the ids already shown are collected, and only
                        // response rows with unseen ids are appended, in response order. Example:
                        // shown A, B, C and page 2 returns B, D, E, so D and E are added and the
                        // list becomes A, B, C, D, E.
                        List<String> ids = new ArrayList<String>();
                        int i;
                        for (i = 0; i < dataShow.getEhubcustomerList().size(); i++) {
                            ids.add(dataShow
                                    .getEhubcustomerList().get(i).getId());
                        }

                        DnClueListProtocol tmpLoginResult = new DnClueListProtocol();
                        List<ClueBean> newRows = new ArrayList<ClueBean>();
                        for (i = 0; i < loginResult
                                .getEhubcustomerList().size(); i++) {
                            if (!ids.contains(loginResult
                                    .getEhubcustomerList().get(i).getId())) {
                                newRows.add(loginResult
                                        .getEhubcustomerList().get(i));
                            }
                        }

                        tmpLoginResult.setEhubcustomerList(newRows);
                        for (i = 0; i < tmpLoginResult
                                .getEhubcustomerList().size(); i++) {
                            // Rows go straight into dataShow's own list; the existing adapter is
                            // only told to redraw below, not rebuilt.
                            dataShow.getEhubcustomerList()
                                    .add(tmpLoginResult.getEhubcustomerList()
                                            .get(i));
                        }

                        PullUpFlag = false;
                        mContactList = dataShow.getEhubcustomerList();
                        mContactAdapter.notifyDataSetChanged();
                    } else {
                        // A fresh search, or a pull-up with no list shown yet, replaces the list.
                        PullUpFlag = false;
                        dataShow = loginResult;
                        mContactList = dataShow.getEhubcustomerList();
                        resetAdapter();
                    }
                    // Stops the header or footer spinner in every successful case.
                    listView.onRefreshComplete();

                    // An empty result, such as a search with no matches, shows the smile layout in
                    // place of rows.
                    if (mContactList.size() == 0) {
                        mSmileLayout.setVisibility(View.VISIBLE);
                    } else {
                        mSmileLayout.setVisibility(View.GONE);
                    }
                    // Returning here keeps successful answers out of the failure steps below.
                    return;
                } else {
                    // The server answered, but with a result other than "1"; its own message is
                    // shown.
                    new WarningView().toast(SearchClueActivity.this,
                            loginResult.getResultMsg());
                }
            } else {

                new WarningView().toast(SearchClueActivity.this, result, null);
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

    /**
     * Builds a new adapter over mContactList and attaches it; used whenever the shown list is
     * replaced rather than extended.
     */
    public void resetAdapter() {
        mContactAdapter = new ClueAdapter(this, mContactList);
        listView.setAdapter(mContactAdapter);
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

    /**
     * position counts the header row that PullToRefreshListView adds, so position 1 is the first
     * clue and is read from index 0. The clue goes to ClueDetailActivity as a Serializable under
     * "contact"; any exception, such as a tap that maps to no row, is swallowed and nothing opens.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("contact", mContactList.get(position - 1));
            intent.putExtras(bundle);
            intent.setClass(SearchClueActivity.this, ClueDetailActivity.class);
            startActivity(intent);
        } catch (Exception ex) {
        }
    }

    // 下拉刷新
    public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        tmpTime = DateUtils.formatDateTime(this, System.currentTimeMillis(), android.text.format.DateUtils.FORMAT_SHOW_TIME | android.text.format.DateUtils.FORMAT_SHOW_DATE | android.text.format.DateUtils.FORMAT_ABBREV_ALL);
        pullToRefreshBase.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新: " + tmpTime);

        // Waits 3000 ms on a Handler of the calling thread, then reloads page 1 with the last
        // query; the flag is raised inside the delayed task, just before the request it belongs
        // to.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PullDownFlag = true;
                ClueListProtocol.getInstance().startLogin(1, 10, "1", search,
                        new LoginInformer());
            }
        }, 3000);

    }

    // 上拉刷新
    public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        tmpTime = DateUtils.formatDateTime(this, System.currentTimeMillis(), android.text.format.DateUtils.FORMAT_SHOW_TIME | android.text.format.DateUtils.FORMAT_SHOW_DATE | android.text.format.DateUtils.FORMAT_ABBREV_ALL);
        pullToRefreshBase.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新: " + tmpTime);

        Handler handler = new Handler();
        // Same 3000 ms delay, then the current page is requested with the last query. Example:
        // after a search page is 2, so the first pull-up requests page 2 and leaves page at 3.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PullUpFlag = true;
                ClueListProtocol.getInstance().startLogin(page, 10, "1", search,
                        new LoginInformer());
                // The current page was requested, so page now advances. An empty or failed response
                // steps it back.
                page++;
            }
        }, 3000);

    }
}
