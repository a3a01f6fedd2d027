/*
 * Business-opportunity search screen: typing a keyword toggles a clear button, and the search
 * button sends the keyword and the intent's index to DealListProtocol, whose answer comes back
 * through LoginInformer. The informer uses PullDownFlag and PullUpFlag, which the delayed refresh
 * callbacks set, to decide whether to replace the list, append unseen rows or show a first result.
 * dataShow, mContactList, page and mMarketAdapter are shared by the button, the refresh listener
 * and the informer.
 */
package net.bravatix.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.bravatix.EhubApplication;
import net.bravatix.R;
import net.bravatix.adapter.MarketAdapter;
import net.bravatix.bean.MarketBean;
import net.bravatix.framework.common.AppType;
import net.bravatix.framework.common.Informer;
import net.bravatix.protocol.DealListProtocol;
import net.bravatix.protocol.DnDealListProtocol;
import net.bravatix.view.UniversalUIActivity;
import net.bravatix.view.WarningView;
import net.bravatix.view.YXOnClickListener;

public class SearchActivity extends UniversalUIActivity{

	private static final String TAG=SearchActivity.class.getSimpleName();

	TextView txtTitle;

	// 从Intent传入的索引
	private int mIndex;

	private Dialog mLoginProgressDialog;

	private  boolean PullUpFlag;//上拉
	private  boolean PullDownFlag;//下拉


	private int page = 1;//控制请求数据的页数

	private PullToRefreshListView mListView;//刷新控件

	/**
	 * Last response, cast from the informer's AppType; a getResult() of "0" marks success.
	 */
	private DnDealListProtocol loginResult;

	/**
	 * Rows handed to MarketAdapter; reassigned to dataShow's map after each successful response.
	 */
	private List<MarketBean> mContactList = new ArrayList<MarketBean>();
	private MarketAdapter mMarketAdapter;

	private DnDealListProtocol dataShow = new DnDealListProtocol();//请求数据的临时变量

	private EditText extMajor;

	private String[] genderTypes = { "", "应届", "社会", "实习" };

	private String[] educationTypes = { "", "公务员", "事业单位", "金融", "汽车","房地产", "建筑",
			"IT服务", "软件", "教育", "石油", "医药", "消费品","互联网", "通讯", "制造", "能源", "其他" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
	}



	private void initView()  {
		initLayoutAndTitle(R.layout.search_activity, "业务机会搜索", null,
				new YXOnClickListener() {
					@Override
					public void onNewClick(View v) {
						finish();
					}
				}, null);
		// Sent with each search request as a string; 0 when the launching intent carries no
		// "mIndex" extra.
		mIndex=getIntent().getIntExtra("mIndex", 0);

		txtTitle = (TextView)findViewById(R.id.text_commontitle);
		final EditText edit = (EditText)findViewById(R.id.edit_key);
		final Button btnClear = (Button)findViewById(R.id.button_clearedit);

		// Android calls onTextChanged before afterTextChanged, so temp holds the current text when
		// afterTextChanged reads it.
		edit.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String key = temp.toString();
				if(key.length() == 0){
					btnClear.setVisibility(View.GONE);
				}else {
					btnClear.setVisibility(View.VISIBLE);
				}
			}
		});
		btnClear.setOnClickListener(new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				btnClear.setVisibility(View.GONE);
				// Setting empty text fires the watcher too, which sees length 0 and keeps the
				// button hidden.
				edit.setText("");
			}
		});
		Button btnHighLevel = (Button)findViewById(R.id.button_highlevel);
		btnHighLevel.setOnClickListener(new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				// Only the index and the trimmed keyword vary between requests; the other
				// arguments are fixed literals.
				DealListProtocol.getInstance().startLogin(1,1,10, mIndex+""
						, edit.getText().toString().trim(), "1",new LoginInformer());
				page++;
			}
		});

		mListView=(PullToRefreshListView)findViewById(R.id.listview);
		// Mode.DISABLED turns off pull gestures, so the labels and refresh listener set up below
		// act only once the mode is changed.
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);

		// The (true, false) proxy reaches only the header shown when pulling down; (false, true)
		// reaches only the footer.
		ILoadingLayout startLabels = mListView.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉可以刷新...");
		startLabels.setRefreshingLabel("正在刷新数据中...");
		startLabels.setReleaseLabel("松开立即刷新...");

		ILoadingLayout endLabels = mListView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉可以刷新...");
		endLabels.setRefreshingLabel("正在刷新数据中...");
		endLabels.setReleaseLabel("松开立即刷新...");

		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> pullToRefreshBase) {

				// A Handler built without a Looper binds to the calling UI thread, so the flag
				// change runs on the same thread as the code that reads it.
				final   Handler    handler    = new Handler() ;

				Runnable  thread =new Runnable() {
					public void run() {
						// Only marks the next response as a refresh; no request is sent here.
						SearchActivity.this.PullDownFlag=true;
					}
				};
				handler.postDelayed(thread, 3000);//3秒钟后执行上面定义的那个线程
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> pullToRefreshBase) {

				final Handler handler = new Handler();
				Runnable thread = new Runnable() {
					public void run() {
						SearchActivity.this.PullUpFlag = true;
						// Page advances before any response arrives; the informer rolls it back
						// when the next page is empty.
						SearchActivity.this.page = SearchActivity.this.page+1;
					}
				};
				// 3秒钟后执行上面定义的那个线程
				handler.postDelayed(thread, 3000);

			}

		});
	}

	public class LoginInformer implements Informer {

		@Override
		public void informer( final int result, AppType obj) throws IOException {
			if (obj == null&&result==400) {
				new WarningView().toast(SearchActivity.this, result, null);
			}
			if (result == 1) {
				loginResult = (DnDealListProtocol) obj;
				if (loginResult != null&&loginResult.getResult().equals("0")) {
					// Pull-down: the response replaces all rows and page resets to 2, so the next
					// page after the one now shown is 2.
					if(PullDownFlag) {
						PullDownFlag=false;
						dataShow = loginResult;
						mContactList = dataShow.getMap();
						page = 2;//重置页数
						resetAdapter();
					}else if(PullUpFlag) {
						// An empty page undoes the increment made by onPullUpToRefresh, e.g. page
						// 3 goes back to 2.
						if(loginResult.getMap().size()==0){
							new WarningView().toast(SearchActivity.this,"已没有更多数据！");
							page = page-1;
						}
						// Rows are appended only if their id is not already shown: with existing
						// ids {5, 7} and response ids {7, 9}, only 9 is added.
						List<Integer> ids = new ArrayList<Integer>();
						for(int i = 0;i<dataShow.getMap().size();i++){
							ids.add(dataShow.getMap().get(i).getId());
						}
						DnDealListProtocol tmpLoginResult = new DnDealListProtocol();
						List<MarketBean> newRows = new ArrayList<MarketBean>();
						for(int i = 0;i<loginResult.getMap().size();i++){
							if(!ids.contains(loginResult.getMap().get(i).getId())){
								newRows.add(loginResult.getMap().get(i));
							}
						}
						tmpLoginResult.setMap(newRows);
						for(int i = 0;i<tmpLoginResult.getMap().size();i++){
							dataShow.getMap().add(tmpLoginResult.getMap().get(i));
						}
						PullUpFlag=false;
						mContactList = dataShow.getMap();
						// Relies on mMarketAdapter from an earlier resetAdapter call; the rows
						// were added to dataShow's map rather than through a new adapter, so only
						// a redraw is requested.
						mMarketAdapter.notifyDataSetChanged();
					}else{
						// No refresh flag is set: the first search result replaces the list and a
						// new adapter is built.
						dataShow = loginResult;
						mContactList = dataShow.getMap();
						resetAdapter();
					}

					// Ends the refresh indicator after each successful response, whichever branch
					// ran.
					mListView.onRefreshComplete();
				} else {
					new WarningView().toast(SearchActivity.this, loginResult.getResultMsg());
				}
			} else {
				new WarningView().toast(SearchActivity.this, result, null);
			}
		}
	}

	public void resetAdapter(){

		// A new adapter over the current mContactList replaces the old one, using the
		// application-wide money type for display.
		mMarketAdapter = new MarketAdapter(this, mContactList, EhubApplication.moneyType);
		mListView.setAdapter(mMarketAdapter);

	}
}
