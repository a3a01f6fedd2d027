/*
 * Searches deals by keyword and shows them split over seven stages, each stage a pull-to-refresh
 * list held as one page of a ViewPager. Pressing the search button resets the page counters and
 * requests stage 1. Each stage's informer, on its first successful reply, stores that list in
 * dealLists at the stage's position and requests the next stage, so the stages load one after
 * another from 1 to 7. Pull-down and pull-up on a list send a request three seconds later and set
 * that stage's PullDown or PullUp flag, which the informer reads to either replace the list or
 * append new rows. Position in pages, index in dealLists and stage number minus one all name the
 * same stage, and a bar under the pager widens as the pager scrolls.
 */
package net.bravatix.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import net.bravatix.EhubApplication;
import net.bravatix.MainActivity;
import net.bravatix.R;
import net.bravatix.adapter.MarketAdapter;
import net.bravatix.adapter.MarketPagerAdapter;
import net.bravatix.bean.MarketBean;
import net.bravatix.framework.common.AppType;
import net.bravatix.framework.common.Informer;
import net.bravatix.framework.hardware.HardWare;
import net.bravatix.loopview.LoopView;
import net.bravatix.protocol.DealListProtocol;
import net.bravatix.protocol.DnDealListProtocol;
import net.bravatix.view.CustomProgressDialog;
import net.bravatix.view.UniversalUIActivity;
import net.bravatix.view.WarningView;
import net.bravatix.view.YXOnClickListener;

public class SearchOppActivity extends UniversalUIActivity implements
		View.OnClickListener, OnRefreshListener2<ListView> {
	/**
	 * Holds the pager; it stays invisible from getMarketInfo until stage 1 first replies with
	 * success.
	 */
	private LinearLayout LytViewPager;
	private RelativeLayout RytTiao;
	private TextView TxtDian;
	private LoopView mLoopView;

	private MainActivity main;
	private Fragment mContent;
	/**
	 * The seven list views in stage order; pages.indexOf(list) gives that stage's index in
	 * dealLists, and pages.size() sets the indicator segment width.
	 */
	private Vector<View> pages;
	private View mMarketHeadView;
	private TextView mTextTUName, mTextTUTotal;
	private RelativeLayout.LayoutParams layoutParams;
	private ViewPager mMarketPage;
	/**
	 * One list per stage, all created in getMarketInfo; they must exist before initView sets their
	 * modes and labels.
	 */
	private PullToRefreshListView mMarketListView,mMarketListView2,mMarketListView3,mMarketListView4,mMarketListView5,mMarketListView6,mMarketListView7;
	private MarketPagerAdapter mMarketPagerAdapter;
	/**
	 * Adapter of stage 1; it is rebuilt on each fresh search and pull-down, and told to redraw
	 * after a pull-up appends rows. The numbered adapters do the same for stages 2 to 7.
	 */
	private MarketAdapter mMarketAdapter;
	private MarketAdapter mMarketAdapter2;
	private MarketAdapter mMarketAdapter3;
	private MarketAdapter mMarketAdapter4;
	private MarketAdapter mMarketAdapter5;
	private MarketAdapter mMarketAdapter6;
	private MarketAdapter mMarketAdapter7;
	private ImageView imageView;

	private LinearLayout mSmileLayout;

	private LayoutInflater mInflater;
	private TextView mClientDone;
	private Dialog mClientTypeDialog;
	private List<String> mTypeList = new ArrayList<String>();
	private View mClientTypeView;

	TextView txtTitle;

	/**
	 * Width of one indicator segment, the screen width divided by the number of pages; it is 0
	 * until the window first gets focus.
	 */
	private int imageViewW = 0;
	/**
	 * Screen width, used in tabMove as the full scroll distance of one page; also 0 until the
	 * first focus.
	 */
	private int viewPagerW = 0;
	/**
	 * Read from the launching intent, 0 when absent, and sent as a string with every list request.
	 */
	private int mIndex;
	/**
	 * Lets onWindowFocusChanged size the indicator once, on the first focus only.
	 */
	private boolean isFirst = true;
	/**
	 * Reply of each stage loaded in the current search, in stage order; its size is how many
	 * stages have loaded, which the pull handlers and onPageSelected check before indexing into
	 * it.
	 */
	private List<DnDealListProtocol> dealLists = new ArrayList<DnDealListProtocol>();
	/**
	 * Next page a stage-1 pull-up asks for; page2 to page7 do the same for the other stages. The
	 * search sends page 1 and moves this to 2, and a failed or empty reply moves it back by one.
	 */
	private int page = 1;
	private int page2 = 1;
	private int page3 = 1;
	private int page4 = 1;
	private int page5 = 1;
	private int page6 = 1;
	private int page7 = 1;
	/**
	 * Trimmed keyword taken when the search button is pressed; every later pull reuses it, so
	 * edits in the box count only after pressing search again.
	 */
	private String searchKey = "";

	/**
	 * Everything is set up in initView; nothing here reads savedInstanceState, so a recreated
	 * screen starts with no results.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Looks up the views, wires the keyword box and buttons, builds the seven pages through
	 * getMarketInfo, then sets pull modes and labels on the lists that call created.
	 */
	private void initView() {
		// The listener passed here finishes the activity.
		initLayoutAndTitle(R.layout.search_opp_activity, "业务机会搜索", null,
				new YXOnClickListener() {
					@Override
					public void onNewClick(View v) {
						SearchOppActivity.this.finish();
					}
				}, null);
		mIndex = getIntent().getIntExtra("mIndex", 0);
		LytViewPager = (LinearLayout) findViewById(R.id.viewpager);
		RytTiao = (RelativeLayout) findViewById(R.id.layout_tiao);
		TxtDian = (TextView) findViewById(R.id.layout_stage);
		txtTitle = (TextView) findViewById(R.id.text_commontitle);
		mSmileLayout = (LinearLayout) findViewById(R.id.linearlayout_smile);
		// This view stays shown until the first successful stage-1 reply of a search hides it.
		mSmileLayout.setVisibility(View.VISIBLE);
		final EditText edit = (EditText) findViewById(R.id.edit_key);
		final Button btnClear = (Button) findViewById(R.id.button_clearedit);
		//根据输入内容显示或隐藏清除按钮
		edit.addTextChangedListener(new TextWatcher() {
			// Last text passed to onTextChanged; TextWatcher calls that before afterTextChanged
			// for the same edit, so temp is set by the time it is read.
			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String key = temp.toString();
				// Empty text hides the clear button; any other text shows it.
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
				// setText("") also fires the watcher, which hides the button for empty text as
				// well.
				btnClear.setVisibility(View.GONE);
				edit.setText("");
			}
		});
		// Pressing this button starts a new search with the current keyword.
		Button btnHighLevel = (Button) findViewById(R.id.button_highlevel);
		btnHighLevel.setOnClickListener(new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				// 加载dialog
				dialog = new CustomProgressDialog(SearchOppActivity.this,
						"努力加载中…", R.drawable.frame);
				// Back cannot close the dialog; it is dismissed only by LoginInformer, the stage-1
				// informer, as soon as any stage-1 reply arrives, success or failure.
				dialog.setCancelable(false);
				dialog.show();
				searchKey = edit.getText().toString().trim();
				// Every stage starts over from page 1 for the new keyword; the chain of first
				// requests then moves each counter to 2.
				page = page2 = page3 = page4 = page5 = page6 = page7 = 1;
				// The protocol sends one request at a time, so the stages of an earlier search still
				// loading are stopped first; else this request is dropped and the dialog stays up.
				DealListProtocol.getInstance().stopLogin();
				DealListProtocol.getInstance().startLogin(1, 1, 10,
						mIndex + "", searchKey, "1", new LoginInformer(false));//1,当前页，10，查询数据条数
				// The first request used page 1, so a later stage-1 pull-up asks for page 2; if
				// this reply fails, LoginInformer moves it back to 1.
				page++;
			}
		});
		//获取viewpager，将每一页填入viewpager
		mMarketPage = (ViewPager) findViewById(R.id.viewpager_market);
		// Must run before the setMode calls below, since it creates the seven list views those
		// calls use.
		getMarketInfo();
		imageView=(ImageView) findViewById(R.id.imageView_tiao);
		// Kept so tabMove and onWindowFocusChanged can change the indicator image's width in
		// place.
		layoutParams = (RelativeLayout.LayoutParams) (imageView.getLayoutParams());
		// One view shows the title of the selected stage, the other its count and total amount.
		mTextTUName = (TextView) findViewById(R.id.text_market_title);
		mTextTUTotal=(TextView) findViewById(R.id.text_market_count_total);
		
		// Keeps the title and totals in step with the page being shown.
		mMarketPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected(int page) {
						// Positions 0 to 5 each pick their own title; position 6, the last page,
						// falls to the final else.
						if(page==0){
							mTextTUName.setText("销售预期");
					    }else if(page==1){
							mTextTUName.setText("需求分析");
					    }else if(page==2){
							mTextTUName.setText("值建议");
						}else if(page==3){
							mTextTUName.setText("决策购买");
						}else if(page==4){
							mTextTUName.setText("发送合同");
						}else if(page==5){
							mTextTUName.setText("谈成结束");
						}else {
							mTextTUName.setText("丢单结束");
						}
						// Totals change only for a stage that has loaded. Example: with three
						// stages loaded dealLists.size() is 3, so selecting position 3, the fourth
						// stage, leaves the totals of the stage shown before.
						if (dealLists != null&&dealLists.size()>page) {
							mTextTUTotal.setText(dealLists.get(page).getCount() + "业务机会, 总额¥"
							+ dealLists.get(page).getMoney());
						}
					}

					@Override
					public void onPageScrolled(int page, float offset,
							int offsetPixels) {
						// The indicator image is made visible on the first scroll and resized on
						// every scroll step.
						imageView.setVisibility(View.VISIBLE);
						tabMove(page, offsetPixels);
					}
				 
					@Override
					public void onPageScrollStateChanged(int state) {
					}
				});
		// BOTH turns on pull-down, which reloads page 1, and pull-up, which loads the next page;
		// all seven lists share this activity as listener, which tells them apart by identity.
		mMarketListView.setMode(Mode.BOTH);
		mMarketListView.setOnRefreshListener(this);
		mMarketListView2.setMode(Mode.BOTH);
		mMarketListView2.setOnRefreshListener(this);
		mMarketListView3.setMode(Mode.BOTH);
		mMarketListView3.setOnRefreshListener(this);
		mMarketListView4.setMode(Mode.BOTH);
		mMarketListView4.setOnRefreshListener(this);
		mMarketListView5.setMode(Mode.BOTH);
		mMarketListView5.setOnRefreshListener(this);
		mMarketListView6.setMode(Mode.BOTH);
		mMarketListView6.setOnRefreshListener(this);
		mMarketListView7.setMode(Mode.BOTH);
		mMarketListView7.setOnRefreshListener(this);
		/*
		 * 下拉更新
		 */
		ILoadingLayout startLabels = mMarketListView.getLoadingLayoutProxy(
				true, false);
		startLabels.setPullLabel("下拉可以刷新...");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在刷新数据中...");// 刷新时
		startLabels.setReleaseLabel("松开立即刷新...");// 下来达到一定距离时，显示的提示
		/*
		 * 上拉加载更多
		 */
		ILoadingLayout endLabels = mMarketListView.getLoadingLayoutProxy(
				false, true);
		//提示信息
		endLabels.setPullLabel("上拉可以刷新...");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在刷新数据中...");// 刷新时
		endLabels.setReleaseLabel("松开立即刷新...");// 上拉达到一定距离时，显示的提示
		
		// Each of the other six lists gets the same pull-down and pull-up labels as the first.
		ILoadingLayout startLabels2 = mMarketListView2.getLoadingLayoutProxy(
				true, false);
		startLabels2.setPullLabel("下拉可以刷新...");
		startLabels2.setRefreshingLabel("正在刷新数据中...");
		startLabels2.setReleaseLabel("松开立即刷新...");
		
		ILoadingLayout endLabels2 = mMarketListView2.getLoadingLayoutProxy(
				false, true);
		endLabels2.setPullLabel("上拉可以刷新...");
		endLabels2.setRefreshingLabel("正在刷新数据中...");
		endLabels2.setReleaseLabel("松开立即刷新...");
		
		ILoadingLayout startLabels3 = mMarketListView3.getLoadingLayoutProxy(
				true, false);
		startLabels3.setPullLabel("下拉可以刷新...");
		startLabels3.setRefreshingLabel("正在刷新数据中...");
		startLabels3.setReleaseLabel("松开立即刷新...");
		
		ILoadingLayout endLabels3 = mMarketListView3.getLoadingLayoutProxy(
				false, true);
		endLabels3.setPullLabel("上拉可以刷新...");
		endLabels3.setRefreshingLabel("正在刷新数据中...");
		endLabels3.setReleaseLabel("松开立即刷新...");
		
		ILoadingLayout startLabels4 = mMarketListView4.getLoadingLayoutProxy(
				true, false);
		startLabels4.setPullLabel("下拉可以刷新...");
		startLabels4.setRefreshingLabel("正在刷新数据中...");
		startLabels4.setReleaseLabel("松开立即刷新...");
		
		ILoadingLayout endLabels4 = mMarketListView4.getLoadingLayoutProxy(
				false, true);
		endLabels4.setPullLabel("上拉可以刷新...");
		endLabels4.setRefreshingLabel("正在刷新数据中...");
		endLabels4.setReleaseLabel("松开立即刷新...");
		
		ILoadingLayout startLabels5 = mMarketListView5.getLoadingLayoutProxy(
				true, false);
		startLabels5.setPullLabel("下拉可以刷新...");
		startLabels5.setRefreshingLabel("正在刷新数据中...");
		startLabels5.setReleaseLabel("松开立即刷新...");
		ILoadingLayout endLabels5 = mMarketListView5.getLoadingLayoutProxy(
				false, true);
		endLabels5.setPullLabel("上拉可以刷新...");
		endLabels5.setRefreshingLabel("正在刷新数据中...");
		endLabels5.setReleaseLabel("松开立即刷新...");
		
		ILoadingLayout startLabels6 = mMarketListView6.getLoadingLayoutProxy(
				true, false);
		startLabels6.setPullLabel("下拉可以刷新...");
		startLabels6.setRefreshingLabel("正在刷新数据中...");
		startLabels6.setReleaseLabel("松开立即刷新...");
		ILoadingLayout endLabels6 = mMarketListView6.getLoadingLayoutProxy(
				false, true);
		endLabels6.setPullLabel("上拉可以刷新...");
		endLabels6.setRefreshingLabel("正在刷新数据中...");
		endLabels6.setReleaseLabel("松开立即刷新...");
		
		ILoadingLayout startLabels7 = mMarketListView7.getLoadingLayoutProxy(
				true, false);
		startLabels7.setPullLabel("下拉可以刷新...");
		startLabels7.setRefreshingLabel("正在刷新数据中...");
		startLabels7.setReleaseLabel("松开立即刷新...");
		
		ILoadingLayout endLabels7 = mMarketListView7.getLoadingLayoutProxy(
				false, true);
		endLabels7.setPullLabel("上拉可以刷新...");
		endLabels7.setRefreshingLabel("正在刷新数据中...");
		endLabels7.setReleaseLabel("松开立即刷新...");
	}

	/**
	 * 导航栏跟随viewPage变化
	 * 
	 * @param page
	 *            第几页
	 * @param offsetPixels
	 *            像素点
	 */
	private int moveI;
	/**
	 * Widens the indicator from the left edge to the end of the tab being scrolled across, so it
	 * grows rather than slides. Example: a 1080 px screen gives imageViewW 154; at page 2 with
	 * offsetPixels 540, moveI = 154·2 + 540/1080·154 = 308 + 77 = 385, and the width becomes 154 +
	 * 385 = 539. Before the first focus both widths are 0; the division then yields NaN or
	 * infinity, times 0 is NaN, and the int cast turns that into 0.
	 */
	private void tabMove(int page, int offsetPixels) {
		moveI = (int) (imageViewW * page + (double) offsetPixels / viewPagerW * imageViewW);
		layoutParams.width = imageViewW + moveI;
		imageView.setLayoutParams(layoutParams);
	}

	/**
	 * 创建各阶段的列表页并填入viewpager
	 */
	public void getMarketInfo() {
		// Creates the seven lists with the same padding and no scroll bar and adds them to pages
		// in stage order; that order fixes which stage each list shows.
		pages = new Vector<View>();
		mMarketListView = new PullToRefreshListView(this);
		mMarketListView2 = new PullToRefreshListView(this);
		mMarketListView3 = new PullToRefreshListView(this);
		mMarketListView4 = new PullToRefreshListView(this);
		mMarketListView5 = new PullToRefreshListView(this);
		mMarketListView6 = new PullToRefreshListView(this);
		mMarketListView7 = new PullToRefreshListView(this);
		mMarketListView.setVerticalScrollBarEnabled(false);
		mMarketListView.setPadding(10, 0, 10, 0);
		mMarketListView.setVerticalScrollBarEnabled(false);
		mMarketListView2.setVerticalScrollBarEnabled(false);
		mMarketListView2.setPadding(10, 0, 10, 0);
		mMarketListView3.setVerticalScrollBarEnabled(false);
		mMarketListView3.setPadding(10, 0, 10, 0);
		mMarketListView4.setVerticalScrollBarEnabled(false);
		mMarketListView4.setPadding(10, 0, 10, 0);
		mMarketListView5.setVerticalScrollBarEnabled(false);
		mMarketListView5.setPadding(10, 0, 10, 0);
		mMarketListView6.setVerticalScrollBarEnabled(false);
		mMarketListView6.setPadding(10, 0, 10, 0);
		mMarketListView7.setVerticalScrollBarEnabled(false);
		mMarketListView7.setPadding(10, 0, 10, 0);
		mMarketListView2.setVerticalScrollBarEnabled(false);
		mMarketListView3.setVerticalScrollBarEnabled(false);
		mMarketListView4.setVerticalScrollBarEnabled(false);
		mMarketListView5.setVerticalScrollBarEnabled(false);
		mMarketListView6.setVerticalScrollBarEnabled(false);
		mMarketListView7.setVerticalScrollBarEnabled(false);
		pages.add(mMarketListView);
		pages.add(mMarketListView2);
		pages.add(mMarketListView3);
		pages.add(mMarketListView4);
		pages.add(mMarketListView5);
		pages.add(mMarketListView6);
		pages.add(mMarketListView7);
		// The pager adapter gets pages, so page position and stage index line up.
		mMarketPagerAdapter = new MarketPagerAdapter(this, pages);
		mMarketPage.setAdapter(mMarketPagerAdapter);
		// 默认隐藏viewpager 和 指示器
		LytViewPager.setVisibility(View.INVISIBLE);
		// These are shown again in LoginInformer once stage 1 first replies with success.
		RytTiao.setVisibility(View.INVISIBLE);
		TxtDian.setVisibility(View.INVISIBLE);

	}
	
	/**
	 * Set by the delayed pull-down runnable of stage 1 just before it sends; read and cleared in
	 * LoginInformer. The numbered flags serve stages 2 to 7 the same way.
	 */
	private boolean PullDownFlag;
	private boolean PullDownFlag2;// 是否是下拉
	private boolean PullDownFlag3;// 是否是下拉
	private boolean PullDownFlag4;// 是否是下拉
	private boolean PullDownFlag5;// 是否是下拉
	private boolean PullDownFlag6;// 是否是下拉
	private boolean PullDownFlag7;// 是否是下拉
	//下拉更新
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A stage whose first reply has not come in this search has no entry in dealLists to
		// refresh, so the pull ends here.
		if (dealLists.size() <= pages.indexOf(refreshView)) {
			// Example: with stages 1 and 2 loaded dealLists.size() is 2, so a pull on the third
			// list (index 2) stops here.
			refreshView.onRefreshComplete();
			return;
		}
		// Each branch waits 3000 ms, then sets its stage's flag and asks for page 1 of that stage
		// with an informer built with true, so the reply is handled as a pull.
		if (refreshView == mMarketListView) {
			// A Handler made without a Looper argument posts to the calling thread, here the UI
			// thread that delivered the pull, so the flag and the request run there too.
			Handler handler = new Handler();  
	        handler.postDelayed(new Runnable() {  
	            public void run() {  
	            	// The flag is set just before the request so the informer can tell a pull-down
	            	// reply from a pull-up one. It is cleared when its reply is handled or fails.
	            	PullDownFlag = true;
				// Stage 1, page 1 again, with the same keyword and mIndex as the search.
				DealListProtocol.getInstance().startLogin(1, 1, 10,
						mIndex + "", searchKey, "1", new LoginInformer(true));
	            }  
	        }, 3000);  
		} else if (refreshView == mMarketListView2) {
			Handler handler = new Handler();  
	        handler.postDelayed(new Runnable() {  
	            public void run() {  
	            	PullDownFlag2 = true;
				DealListProtocol.getInstance().startLogin(2, 1, 10,
						mIndex + "", searchKey, "1", new LoginInformer2(true));
	            }  
	        }, 3000);  
		} else if (refreshView == mMarketListView3) {
			Handler handler = new Handler();  
	        handler.postDelayed(new Runnable() {  
	            public void run() {  
	            	PullDownFlag3 = true;
				DealListProtocol.getInstance().startLogin(3, 1, 10,
						mIndex + "", searchKey, "1", new LoginInformer3(true));
	            }  
	        }, 3000);  
		} else if (refreshView == mMarketListView4) {
			Handler handler = new Handler();  
	        handler.postDelayed(new Runnable() {  
	            public void run() {  
	            	PullDownFlag4 = true;
				DealListProtocol.getInstance().startLogin(4, 1, 10,
						mIndex + "", searchKey, "1", new LoginInformer4(true));
	            }  
	        }, 3000);  
		} else if (refreshView == mMarketListView5) {
			Handler handler = new Handler();  
	        handler.postDelayed(new Runnable() {  
	            public void run() {  
	            	PullDownFlag5 = true;
				DealListProtocol.getInstance().startLogin(5, 1, 10,
						mIndex + "", searchKey, "1", new LoginInformer5(true));
	            }  
	        }, 3000);  
		} else if (refreshView == mMarketListView6) {
			Handler handler = new Handler();  
	        handler.postDelayed(new Runnable() {  
	            public void run() {  
	            	PullDownFlag6 = true;
				DealListProtocol.getInstance().startLogin(6, 1, 10,
						mIndex + "", searchKey, "1", new LoginInformer6(true));
	            }  
	        }, 3000);  
		} else if (refreshView == mMarketListView7) {
			Handler handler = new Handler();  
	        handler.postDelayed(new Runnable() {  
	            public void run() {  
	            	PullDownFlag7 = true;
				DealListProtocol.getInstance().startLogin(7, 1, 10,
						mIndex + "", searchKey, "1", new LoginInformer7(true));
	            }  
	        }, 3000);  
		}
	}

	/**
	 * Set by the delayed pull-up runnable just before its request; the informer reads it to append
	 * rows, and clears it after handling or failure.
	 */
	private boolean PullUpFlag;//是否是上拉
	private boolean PullUpFlag2;// 是否是上拉
	private boolean PullUpFlag3;// 是否是上拉
	private boolean PullUpFlag4;// 是否是上拉
	private boolean PullUpFlag5;// 是否是上拉
	private boolean PullUpFlag6;// 是否是上拉
	private boolean PullUpFlag7;// 是否是上拉
	//上拉刷新
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// As for pull-down: a stage not loaded in this search has no entry to append to.
		if (dealLists.size() <= pages.indexOf(refreshView)) {
			refreshView.onRefreshComplete();
			return;
		}
		// Same delay as pull-down, but the request carries the stage's current page counter
		// instead of page 1. Example: after a search page is 2; a pull-up sends page 2 and moves
		// page to 3, and an empty reply moves it back to 2.
		if (refreshView == mMarketListView) {
			Handler handler = new Handler();  
	        handler.postDelayed(new Runnable() {  
	            public void run() {  
	                	PullUpFlag = true;
				DealListProtocol.getInstance().startLogin(1, page, 10,
						mIndex + "", searchKey, "1", new LoginInformer(true));
				// The counter advances as soon as the request is sent, not when the reply arrives.
				// A second pull before the reply asks for the following page; a failed reply gives
				// it back.
				page++;
	            }  
	        }, 3000);  
		} else if (refreshView == mMarketListView2) {
			Handler handler = new Handler();  
	        handler.postDelayed(new Runnable() {  
	            public void run() {  
	                	PullUpFlag2 = true;
				DealListProtocol.getInstance().startLogin(2, page2, 10,
						mIndex + "", searchKey, "1", new LoginInformer2(true));
				page2++;
	            }  
	        }, 3000);  
		} else if (refreshView == mMarketListView3) {
			Handler handler = new Handler();  
	        handler.postDelayed(new Runnable() {  
	            public void run() {  
	                	PullUpFlag3 = true;
				DealListProtocol.getInstance().startLogin(3, page3, 10,
						mIndex + "", searchKey, "1", new LoginInformer3(true));
				page3++;
	            }  
	        }, 3000);  
		} else if (refreshView == mMarketListView4) {
			Handler handler = new Handler();  
	        handler.postDelayed(new Runnable() {  
	            public void run() {  
	                	PullUpFlag4 = true;
				DealListProtocol.getInstance().startLogin(4, page4, 10,
						mIndex + "", searchKey, "1", new LoginInformer4(true));
				page4++;
	            }  
	        }, 3000);  
		} else if (refreshView == mMarketListView5) {
			Handler handler = new Handler();  
	        handler.postDelayed(new Runnable() {  
	            public void run() {  
	                	PullUpFlag5 = true;
				DealListProtocol.getInstance().startLogin(5, page5, 10,
						mIndex + "", searchKey, "1", new LoginInformer5(true));
				page5++;
	            }  
	        }, 3000);  
		} else if (refreshView == mMarketListView6) {
			Handler handler = new Handler();  
	        handler.postDelayed(new Runnable() {  
	            public void run() {  
	                	PullUpFlag6 = true;
				DealListProtocol.getInstance().startLogin(6, page6, 10,
						mIndex + "", searchKey, "1", new LoginInformer6(true));
				page6++;
	            }  
	        }, 3000);  
		} else if (refreshView == mMarketListView7) {
			Handler handler = new Handler();  
	        handler.postDelayed(new Runnable() {  
	            public void run() {  
	                	PullUpFlag7 = true;
				DealListProtocol.getInstance().startLogin(7, page7, 10,
						mIndex + "", searchKey, "1", new LoginInformer7(true));
				page7++;
	            }  
	        }, 3000);  
		}
	}

	/**
	 * Last reply object received for each stage, cast from the informer's argument before it is
	 * checked.
	 */
	private DnDealListProtocol loginResult;
	private DnDealListProtocol loginResult2;
	private DnDealListProtocol loginResult3;
	private DnDealListProtocol loginResult4;
	private DnDealListProtocol loginResult5;
	private DnDealListProtocol loginResult6;
	private DnDealListProtocol loginResult7;
	private CustomProgressDialog dialog;//加载dialog

	/**
	 * Handles every reply for stage 1. Built with false by the search button, the reply starts a
	 * new result set and the chain of stages; built with true by a pull, it uses the pull flags to
	 * replace or extend stage 1's list. LoginInformer2 to LoginInformer7 do the same for their
	 * stage, with its own list, adapter, flags, page counter and dealLists index.
	 */
	public class LoginInformer implements Informer {
		private boolean isPage;

		public LoginInformer(boolean isPage) {
			this.isPage = isPage;
		}

		/**
		 * Steps in order: dismiss the dialog, end the refresh, warn on a 400 with no body, then
		 * handle the reply; anything but success falls through to the tail that undoes the pull
		 * state.
		 */
		public void informer(int result, AppType obj) throws IOException {
			if (dialog != null) {
				dialog.dismiss();
			}
			// A failed reply ends the pull too, else the list stays stuck refreshing.
			mMarketListView.onRefreshComplete();
			if (obj == null && result == 400) {
				new WarningView().toast(SearchOppActivity.this, result, null);
			}
			// 提交成功1
			if (result == 1) {
				loginResult = (DnDealListProtocol) obj;
				// Success needs result code 1 and a body whose result is "0"; anything else is
				// reported with a toast.
				if (loginResult != null && loginResult.getResult().equals("0")) {// 处理来自服务器的数据
					mMarketListView.onRefreshComplete();
					// The pager and the views hidden in getMarketInfo become visible from the
					// first stage-1 success on.
					LytViewPager.setVisibility(View.VISIBLE);// viewpager
					RytTiao.setVisibility(View.VISIBLE);// 指示器
					TxtDian.setVisibility(View.VISIBLE);
					if (isPage) {
						if (PullDownFlag) {//下拉刷新
							// Cleared first, so a later stage-1 reply is not taken for a
							// pull-down.
							PullDownFlag = false;
							// Pull-down fetched page 1 again, so the next pull-up must ask for
							// page 2, and the reply replaces this stage's list.
							page = 2;
							// set(0, …) replaces stage 1's entry; the size guard in
							// onPullDownToRefresh made sure index 0 existed when the pull began.
							dealLists.set(0, loginResult);
							// The adapter is rebuilt over the new rows and kept in mMarketAdapter,
							// so a later pull-up notifies this one.
							mMarketListView.setAdapter(mMarketAdapter = new MarketAdapter(SearchOppActivity.this, loginResult.getMap(), EhubApplication.moneyType));
						} else if (PullUpFlag) {//上拉刷新
							// An empty page means no rows beyond those shown; the toast says so,
							// and page-- undoes the increment made when the request went out.
							if (loginResult.getMap().size() == 0) {
								new WarningView().toast(SearchOppActivity.this,
										"已没有更多数据！");
								page--;
							} else {
								// Rows are merged by id: the ids already shown are gathered, reply
								// rows with an unseen id are kept, and those are appended to stage
								// 1's stored list. Example: shown ids 1 to 10 and a reply with ids
								// 9 to 18 append the 8 rows 11 to 18.
								List<Integer> ids = new ArrayList<Integer>();
								// 获取已经存在的id
								for (int i = 0; i < dealLists.get(0).getMap()
										.size(); i++) {
									ids.add(dealLists.get(0).getMap().get(i)
											.getId());
								}
								// This object only carries the filtered rows to the append loop.
								DnDealListProtocol tmpLoginResult = new DnDealListProtocol();
								List<MarketBean> newRows = new ArrayList<MarketBean>();
								for (int i = 0; i < loginResult.getMap().size(); i++) {
									if (!ids.contains(loginResult.getMap()
											.get(i).getId())) {
										newRows.add(loginResult.getMap()
												.get(i));
									}
								}
								tmpLoginResult.setMap(newRows);
								for (int i = 0; i < tmpLoginResult.getMap()
										.size(); i++) {
									dealLists.get(0).getMap()
											.add(tmpLoginResult.getMap().get(i));
								}
							}
							// Asks the adapter to redraw after the append; with an empty reply
							// nothing was added.
							mMarketAdapter.notifyDataSetChanged();
							mMarketListView.onRefreshComplete();
							mMarketListView.setVerticalScrollBarEnabled(false);
							PullUpFlag = false;
						}
					} else {
						// A new search drops every stage of the previous one, so the size guards
						// and onPageSelected see only stages loaded for this keyword.
						dealLists.clear();
						dealLists.add(0, loginResult);
						mSmileLayout.setVisibility(View.GONE);
						// Requests stage 2, page 1, with a non-pull informer, which carries the
						// chain on; page2 then moves to 2 for its first pull-up.
						DealListProtocol.getInstance().startLogin(2, 1, 10,
								mIndex + "", searchKey, "1",
								new LoginInformer2(false));
						page2++;
						mMarketAdapter = new MarketAdapter(
								SearchOppActivity.this, dealLists.get(0)
								.getMap(), EhubApplication.moneyType);
						mMarketListView.setAdapter(mMarketAdapter);
						// Stage 1 is the page shown after a search, so its title and totals are
						// set here rather than waiting for onPageSelected.
						mTextTUName.setText("销售预期");
						if (dealLists != null&&dealLists.size()!=0) {
							mTextTUTotal.setText(dealLists.get(0).getCount() + "业务机会, 总额¥"
									+ dealLists.get(0).getMoney());
						}
					}
					mMarketListView.setVerticalScrollBarEnabled(false);
					// Returning skips the failure tail below, which would otherwise move the page
					// counter back.
					return;
				} else {
					// Result code 1 but a body result other than "0": the server's message is
					// shown.
					new WarningView().toast(SearchOppActivity.this,
							loginResult.getResultMsg());
				}
			} else {
				new WarningView().toast(SearchOppActivity.this, result, null);
			}
			// Only a failed answer gets here: the pull flags clear, and the page the request moved
			// on is given back (a pull-down moved none).
			if (!PullDownFlag) {
				// Example: a pull-up that sent page 2 had moved page to 3, and this moves it back
				// to 2; for a failed first search reply it moves page from 2 back to 1.
				page--;
			}
			PullDownFlag = PullUpFlag = false;
		}
	}
	
	/**
	 * Stage 2 replies; unlike stage 1 it neither dismisses the dialog nor reveals the pager.
	 */
	public class LoginInformer2 implements Informer {
		private boolean isPage;

		public LoginInformer2(boolean isPage) {
			this.isPage = isPage;
		}

		public void informer(int result, AppType obj) throws IOException {
			// The refresh ends before anything else, whatever the reply.
			mMarketListView2.onRefreshComplete();
			if (obj == null && result == 400) {
				new WarningView().toast(SearchOppActivity.this, result, null);
			}
			// 提交成功1
			if (result == 1) {
				loginResult2 = (DnDealListProtocol) obj;
				if (loginResult2 != null && loginResult2.getResult().equals("0")) {// 处理来自服务器的数据
					mMarketListView2.onRefreshComplete();
					if (isPage) {
						if (PullDownFlag2) {//下拉刷新
							PullDownFlag2 = false;
							page2 = 2;
							// Replaces stage 2's entry at index 1.
							dealLists.set(1, loginResult2);
							mMarketListView2.setAdapter(mMarketAdapter2 = new MarketAdapter(SearchOppActivity.this, loginResult2.getMap(), EhubApplication.moneyType));
						} else if (PullUpFlag2) {//上拉刷新
							if (loginResult2.getMap().size() == 0) {
								new WarningView().toast(SearchOppActivity.this,
										"已没有更多数据！");
								page2--;
							} else {
								List<Integer> ids = new ArrayList<Integer>();
								// 获取已经存在的id
								for (int i = 0; i < dealLists.get(1).getMap()
										.size(); i++) {
									ids.add(dealLists.get(1).getMap().get(i)
											.getId());
								}
								DnDealListProtocol tmpLoginResult = new DnDealListProtocol();
								List<MarketBean> newRows = new ArrayList<MarketBean>();
								for (int i = 0; i < loginResult2.getMap().size(); i++) {
									if (!ids.contains(loginResult2.getMap()
											.get(i).getId())) {
										newRows.add(loginResult2.getMap()
												.get(i));
									}
								}
								tmpLoginResult.setMap(newRows);
								for (int i = 0; i < tmpLoginResult.getMap()
										.size(); i++) {
									dealLists.get(1).getMap()
											.add(tmpLoginResult.getMap().get(i));
								}
							}
							mMarketAdapter2.notifyDataSetChanged();
							mMarketListView2.onRefreshComplete();
							PullUpFlag2 = false;
						}
					} else {
						// add(1, …) relies on stage 1 already sitting at index 0; stage 2 is
						// requested with false only from a stage-1 success, so that holds.
						dealLists.add(1, loginResult2);
						// Requests stage 3 to carry the chain on; page3 then moves to 2.
						DealListProtocol.getInstance().startLogin(3, 1, 10,
								mIndex + "", searchKey, "1",
								new LoginInformer3(false));
						page3++;
						mMarketAdapter2 = new MarketAdapter(
								SearchOppActivity.this, dealLists.get(1)
								.getMap(), EhubApplication.moneyType);
						mMarketListView2.setAdapter(mMarketAdapter2);
					}
					mMarketListView2.setVerticalScrollBarEnabled(false);
					return;
				} else {
					new WarningView().toast(SearchOppActivity.this,
							loginResult2.getResultMsg());
				}
			} else {
				new WarningView().toast(SearchOppActivity.this, result, null);
			}
			// Only a failed answer gets here: the pull flags clear, and the page the request moved
			// on is given back (a pull-down moved none).
			if (!PullDownFlag2) {
				// A failed first reply also ends the chain: stages 3 to 7 are not requested in
				// this search, their pulls stop at the size guard, and page2 returns from 2 to 1.
				page2--;
			}
			PullDownFlag2 = PullUpFlag2 = false;
		}
	}
	
	/**
	 * Stage 3 replies, stored at index 2; its first success requests stage 4.
	 */
	public class LoginInformer3 implements Informer {
		private boolean isPage;

		public LoginInformer3(boolean isPage) {
			this.isPage = isPage;
		}

		public void informer(int result, AppType obj) throws IOException {
			mMarketListView3.onRefreshComplete();
			if (obj == null && result == 400) {
				new WarningView().toast(SearchOppActivity.this, result, null);
			}
			// 提交成功1
			if (result == 1) {
				loginResult3 = (DnDealListProtocol) obj;
				if (loginResult3 != null && loginResult3.getResult().equals("0")) {// 处理来自服务器的数据
					mMarketListView3.onRefreshComplete();
					if (isPage) {
						if (PullDownFlag3) {//下拉刷新
							PullDownFlag3 = false;
							page3 = 2;
							// Replaces stage 3's entry at index 2.
							dealLists.set(2, loginResult3);
							mMarketListView3.setAdapter(mMarketAdapter3 = new MarketAdapter(SearchOppActivity.this, loginResult3.getMap(), EhubApplication.moneyType));
						} else if (PullUpFlag3) {//上拉刷新
							if (loginResult3.getMap().size() == 0) {
								new WarningView().toast(SearchOppActivity.this,
										"已没有更多数据！");
								page3--;
							} else {
								List<Integer> ids = new ArrayList<Integer>();
								// 获取已经存在的id
								for (int i = 0; i < dealLists.get(2).getMap()
										.size(); i++) {
									ids.add(dealLists.get(2).getMap().get(i)
											.getId());
								}
								DnDealListProtocol tmpLoginResult = new DnDealListProtocol();
								List<MarketBean> newRows = new ArrayList<MarketBean>();
								for (int i = 0; i < loginResult3.getMap().size(); i++) {
									if (!ids.contains(loginResult3.getMap()
											.get(i).getId())) {
										newRows.add(loginResult3.getMap()
												.get(i));
									}
								}
								tmpLoginResult.setMap(newRows);
								for (int i = 0; i < tmpLoginResult.getMap()
										.size(); i++) {
									dealLists.get(2).getMap()
											.add(tmpLoginResult.getMap().get(i));
								}
							}
							mMarketAdapter3.notifyDataSetChanged();
							mMarketListView3.onRefreshComplete();
							PullUpFlag3 = false;
						}
					} else {
						// Index 2 is free for this entry because stages 1 and 2 were stored before
						// stage 3 was requested.
						dealLists.add(2, loginResult3);
						DealListProtocol.getInstance().startLogin(4, 1, 10,
								mIndex + "", searchKey, "1",
								new LoginInformer4(false));
						page4++;
						mMarketAdapter3 = new MarketAdapter(
								SearchOppActivity.this, dealLists.get(2)
								.getMap(), EhubApplication.moneyType);
						mMarketListView3.setAdapter(mMarketAdapter3);
					}
					mMarketListView3.setVerticalScrollBarEnabled(false);
					return;
				} else {
					new WarningView().toast(SearchOppActivity.this,
							loginResult3.getResultMsg());
				}
			} else {
				new WarningView().toast(SearchOppActivity.this, result, null);
			}
			// Only a failed answer gets here: the pull flags clear, and the page the request moved
			// on is given back (a pull-down moved none).
			if (!PullDownFlag3) {
				page3--;
			}
			PullDownFlag3 = PullUpFlag3 = false;
		}
	}
	
	/**
	 * Stage 4 replies, stored at index 3; its first success requests stage 5.
	 */
	public class LoginInformer4 implements Informer {
		private boolean isPage;

		public LoginInformer4(boolean isPage) {
			this.isPage = isPage;
		}

		public void informer(int result, AppType obj) throws IOException {
			mMarketListView4.onRefreshComplete();
			if (obj == null && result == 400) {
				new WarningView().toast(SearchOppActivity.this, result, null);
			}
			// 提交成功1
			if (result == 1) {
				loginResult4 = (DnDealListProtocol) obj;
				if (loginResult4 != null && loginResult4.getResult().equals("0")) {// 处理来自服务器的数据
					mMarketListView4.onRefreshComplete();
					if (isPage) {
						if (PullDownFlag4) {//下拉刷新
							PullDownFlag4 = false;
							page4 = 2;
							// Replaces stage 4's entry at index 3.
							dealLists.set(3, loginResult4);
							mMarketListView4.setAdapter(mMarketAdapter4 = new MarketAdapter(SearchOppActivity.this, loginResult4.getMap(), EhubApplication.moneyType));
						} else if (PullUpFlag4) {//上拉刷新
							if (loginResult4.getMap().size() == 0) {
								new WarningView().toast(SearchOppActivity.this,
										"已没有更多数据！");
								page4--;
							} else {
								List<Integer> ids = new ArrayList<Integer>();
								// 获取已经存在的id
								for (int i = 0; i < dealLists.get(3).getMap()
										.size(); i++) {
									ids.add(dealLists.get(3).getMap().get(i)
											.getId());
								}
								DnDealListProtocol tmpLoginResult = new DnDealListProtocol();
								List<MarketBean> newRows = new ArrayList<MarketBean>();
								for (int i = 0; i < loginResult4.getMap().size(); i++) {
									if (!ids.contains(loginResult4.getMap()
											.get(i).getId())) {
										newRows.add(loginResult4.getMap()
												.get(i));
									}
								}
								tmpLoginResult.setMap(newRows);
								for (int i = 0; i < tmpLoginResult.getMap()
										.size(); i++) {
									dealLists.get(3).getMap()
											.add(tmpLoginResult.getMap().get(i));
								}
							}
							mMarketAdapter4.notifyDataSetChanged();
							mMarketListView4.onRefreshComplete();
							PullUpFlag4 = false;
						}
					} else {
						// Stored after stages 1 to 3, at index 3.
						dealLists.add(3, loginResult4);
						DealListProtocol.getInstance().startLogin(5, 1, 10,
								mIndex + "", searchKey, "1",
								new LoginInformer5(false));
						page5++;
						mMarketAdapter4 = new MarketAdapter(
								SearchOppActivity.this, dealLists.get(3)
								.getMap(), EhubApplication.moneyType);
						mMarketListView4.setAdapter(mMarketAdapter4);
					}
					mMarketListView4.setVerticalScrollBarEnabled(false);
					return;
				} else {
					new WarningView().toast(SearchOppActivity.this,
							loginResult4.getResultMsg());
				}
			} else {
				new WarningView().toast(SearchOppActivity.this, result, null);
			}
			// Only a failed answer gets here: the pull flags clear, and the page the request moved
			// on is given back (a pull-down moved none).
			if (!PullDownFlag4) {
				page4--;
			}
			PullDownFlag4 = PullUpFlag4 = false;
		}
	}
	
	/**
	 * Stage 5 replies, stored at index 4; its first success requests stage 6.
	 */
	public class LoginInformer5 implements Informer {
		private boolean isPage;

		public LoginInformer5(boolean isPage) {
			this.isPage = isPage;
		}

		public void informer(int result, AppType obj) throws IOException {
			mMarketListView5.onRefreshComplete();
			if (obj == null && result == 400) {
				new WarningView().toast(SearchOppActivity.this, result, null);
			}
			// 提交成功1
			if (result == 1) {
				loginResult5 = (DnDealListProtocol) obj;
				if (loginResult5 != null && loginResult5.getResult().equals("0")) {// 处理来自服务器的数据
					mMarketListView5.onRefreshComplete();
					if (isPage) {
						if (PullDownFlag5) {
							PullDownFlag5 = false;
							page5 = 2;
							// Replaces stage 5's entry at index 4.
							dealLists.set(4, loginResult5);
							mMarketListView5.setAdapter(mMarketAdapter5 = new MarketAdapter(SearchOppActivity.this, loginResult5.getMap(), EhubApplication.moneyType));
						} else if (PullUpFlag5) {
							if (loginResult5.getMap().size() == 0) {
								new WarningView().toast(SearchOppActivity.this,
										"已没有更多数据！");
								page5--;
							} else {
								List<Integer> ids = new ArrayList<Integer>();
								// 获取已经存在的id
								for (int i = 0; i < dealLists.get(4).getMap()
										.size(); i++) {
									ids.add(dealLists.get(4).getMap().get(i)
											.getId());
								}
								DnDealListProtocol tmpLoginResult = new DnDealListProtocol();
								List<MarketBean> newRows = new ArrayList<MarketBean>();
								for (int i = 0; i < loginResult5.getMap().size(); i++) {
									if (!ids.contains(loginResult5.getMap()
											.get(i).getId())) {
										newRows.add(loginResult5.getMap()
												.get(i));
									}
								}
								tmpLoginResult.setMap(newRows);
								for (int i = 0; i < tmpLoginResult.getMap()
										.size(); i++) {
									dealLists.get(4).getMap()
											.add(tmpLoginResult.getMap().get(i));
								}
							}
							mMarketAdapter5.notifyDataSetChanged();
							mMarketListView5.onRefreshComplete();
							PullUpFlag5 = false;
						}
					} else {
						// Stored after stages 1 to 4, at index 4.
						dealLists.add(4, loginResult5);
						DealListProtocol.getInstance().startLogin(6, 1, 10,
								mIndex + "", searchKey, "1",
								new LoginInformer6(false));
						page6++;
						mMarketAdapter5 = new MarketAdapter(
								SearchOppActivity.this, dealLists.get(4)
								.getMap(), EhubApplication.moneyType);
						mMarketListView5.setAdapter(mMarketAdapter5);
					}
					mMarketListView5.setVerticalScrollBarEnabled(false);
					return;
				} else {
					new WarningView().toast(SearchOppActivity.this,
							loginResult5.getResultMsg());
				}
			} else {
				new WarningView().toast(SearchOppActivity.this, result, null);
			}
			// Only a failed answer gets here: the pull flags clear, and the page the request moved
			// on is given back (a pull-down moved none).
			if (!PullDownFlag5) {
				page5--;
			}
			PullDownFlag5 = PullUpFlag5 = false;
		}
	}
	
	/**
	 * Stage 6 replies, stored at index 5; its first success requests stage 7.
	 */
	public class LoginInformer6 implements Informer {
		private boolean isPage;

		public LoginInformer6(boolean isPage) {
			this.isPage = isPage;
		}

		public void informer(int result, AppType obj) throws IOException {
			mMarketListView6.onRefreshComplete();
			if (obj == null && result == 400) {
				new WarningView().toast(SearchOppActivity.this, result, null);
			}
			// 提交成功1
			if (result == 1) {
				loginResult6 = (DnDealListProtocol) obj;
				if (loginResult6 != null && loginResult6.getResult().equals("0")) {// 处理来自服务器的数据
					mMarketListView6.onRefreshComplete();
					if (isPage) {
						if (PullDownFlag6) {
							PullDownFlag6 = false;
							page6 = 2;
							// Replaces stage 6's entry at index 5.
							dealLists.set(5, loginResult6);
							mMarketListView6.setAdapter(mMarketAdapter6 = new MarketAdapter(SearchOppActivity.this, loginResult6.getMap(), EhubApplication.moneyType));
						} else if (PullUpFlag6) {
							if (loginResult6.getMap().size() == 0) {
								new WarningView().toast(SearchOppActivity.this,
										"已没有更多数据！");
								page6--;
							} else {
								List<Integer> ids = new ArrayList<Integer>();
								// 获取已经存在的id
								for (int i = 0; i < dealLists.get(5).getMap()
										.size(); i++) {
									ids.add(dealLists.get(5).getMap().get(i)
											.getId());
								}
								DnDealListProtocol tmpLoginResult = new DnDealListProtocol();
								List<MarketBean> newRows = new ArrayList<MarketBean>();
								for (int i = 0; i < loginResult6.getMap().size(); i++) {
									if (!ids.contains(loginResult6.getMap()
											.get(i).getId())) {
										newRows.add(loginResult6.getMap()
												.get(i));
									}
								}
								tmpLoginResult.setMap(newRows);
								for (int i = 0; i < tmpLoginResult.getMap()
										.size(); i++) {
									dealLists.get(5).getMap()
											.add(tmpLoginResult.getMap().get(i));
								}
							}
							mMarketAdapter6.notifyDataSetChanged();
							mMarketListView6.onRefreshComplete();
							PullUpFlag6 = false;
						}
					} else {
						dealLists.add(5, loginResult6);
						// Requests the last stage; page7 then moves to 2.
						DealListProtocol.getInstance().startLogin(7, 1, 10,
								mIndex + "", searchKey, "1",
								new LoginInformer7(false));
						page7++;
						mMarketAdapter6 = new MarketAdapter(
								SearchOppActivity.this, dealLists.get(5)
								.getMap(), EhubApplication.moneyType);
						mMarketListView6.setAdapter(mMarketAdapter6);
					}
					mMarketListView6.setVerticalScrollBarEnabled(false);
					return;
				} else {
					new WarningView().toast(SearchOppActivity.this,
							loginResult6.getResultMsg());
				}
			} else {
				new WarningView().toast(SearchOppActivity.this, result, null);
			}
			// Only a failed answer gets here: the pull flags clear, and the page the request moved
			// on is given back (a pull-down moved none).
			if (!PullDownFlag6) {
				page6--;
			}
			PullDownFlag6 = PullUpFlag6 = false;
		}
	}
	
	/**
	 * Stage 7 replies, stored at index 6; it requests no further stage.
	 */
	public class LoginInformer7 implements Informer {
		private boolean isPage;

		public LoginInformer7(boolean isPage) {
			this.isPage = isPage;
		}

		public void informer(int result, AppType obj) throws IOException {
			// The refresh ends first, whatever the reply.
			mMarketListView7.onRefreshComplete();
			if (obj == null && result == 400) {
				new WarningView().toast(SearchOppActivity.this, result, null);
			}
			// 提交成功1
			if (result == 1) {
				loginResult7 = (DnDealListProtocol) obj;
				if (loginResult7 != null && loginResult7.getResult().equals("0")) {// 处理来自服务器的数据
					mMarketListView7.onRefreshComplete();
					if (isPage) {
						if (PullDownFlag7) {
							PullDownFlag7 = false;
							page7 = 2;
							dealLists.set(6, loginResult7);
							mMarketListView7.setAdapter(mMarketAdapter7 = new MarketAdapter(SearchOppActivity.this, loginResult7.getMap(), EhubApplication.moneyType));
						} else if (PullUpFlag7) {
							if (loginResult7.getMap().size() == 0) {
								new WarningView().toast(SearchOppActivity.this,
										"已没有更多数据！");
								page7--;
							} else {
								List<Integer> ids = new ArrayList<Integer>();
								// 获取已经存在的id
								for (int i = 0; i < dealLists.get(6).getMap()
										.size(); i++) {
									ids.add(dealLists.get(6).getMap().get(i)
											.getId());
								}
								DnDealListProtocol tmpLoginResult = new DnDealListProtocol();
								List<MarketBean> newRows = new ArrayList<MarketBean>();
								for (int i = 0; i < loginResult7.getMap().size(); i++) {
									if (!ids.contains(loginResult7.getMap()
											.get(i).getId())) {
										newRows.add(loginResult7.getMap()
												.get(i));
									}
								}
								tmpLoginResult.setMap(newRows);
								for (int i = 0; i < tmpLoginResult.getMap()
										.size(); i++) {
									dealLists.get(6).getMap()
											.add(tmpLoginResult.getMap().get(i));
								}
							}
						}
						// Unlike the other stages, this notify and the pull-up flag reset sit
						// outside the pull-up branch, so they also run after a pull-down, on the
						// adapter just built.
						mMarketAdapter7.notifyDataSetChanged();
						mMarketListView7.onRefreshComplete();
						PullUpFlag7 = false;
					} else {
						// Last link of the chain: stored at index 6 and nothing further is
						// requested; page7 was already moved to 2 when LoginInformer6 sent this
						// request.
						dealLists.add(6, loginResult7);
						mMarketAdapter7 = new MarketAdapter(
								SearchOppActivity.this, dealLists.get(6)
								.getMap(), EhubApplication.moneyType);
						mMarketListView7.setAdapter(mMarketAdapter7);
					}
					mMarketListView7.setVerticalScrollBarEnabled(false);
					return;
				} else {
					new WarningView().toast(SearchOppActivity.this,
							loginResult7.getResultMsg());
				}
			} else {
				new WarningView().toast(SearchOppActivity.this, result, null);
			}
			// Only a failed answer gets here: the pull flags clear, and the page the request moved
			// on is given back (a pull-down moved none).
			if (!PullDownFlag7) {
				page7--;
			}
			PullDownFlag7 = PullUpFlag7 = false;
		}
	}
	
	//当view获得或失去焦点是调用(显示或隐藏是调用)
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// 首次获得焦点时按屏幕宽度计算指示器宽度
		if (isFirst) {
			isFirst = false;
			// Integer division: a 1080 px screen over seven pages gives 154 px per segment,
			// dropping 2 px; the bar then starts one segment wide.
			int w = HardWare.getScreenWidth() / pages.size();
			viewPagerW = HardWare.getScreenWidth();
			imageViewW = w;
			layoutParams.width = w;
			imageView.setLayoutParams(layoutParams);
		}
	}

	/**
	 * Has no body; the buttons set up in initView carry their own listeners.
	 */
	@Override
	public void onClick(View v) {
	}

}
