/*
 * Shows sales opportunities split over seven stage pages in a swipeable pager, each page a
 * pull-to-refresh list filled through DealListProtocol. On creation a non-cancellable progress
 * dialog appears and the stages load as a chain: each stage's informer stores its answer in
 * dealLists, requests the next stage and advances that stage's page counter, and the seventh
 * informer closes the dialog. A pull-down reloads page 1 of one stage and a pull-up fetches that
 * stage's next page, both three seconds after the gesture, and per-stage flags tell the informer
 * whether to replace or append rows. The title opens a two-wheel picker whose choices (all or own
 * opportunities, and a period) go with every request; confirming it restarts the chain, as does
 * one of two broadcasts, while the other rebuilds all seven adapters from dealLists. Page changes
 * update a heading and totals from dealLists and stretch an indicator bar whose segment width is
 * set once the window gains focus.
 */
package net.bravatix.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import net.bravatix.EhubApplication;
import net.bravatix.MainActivity;
import net.bravatix.R;
import net.bravatix.activity.DealAddActivity;
import net.bravatix.activity.SearchOppActivity;
import net.bravatix.adapter.MarketAdapter;
import net.bravatix.adapter.MarketPagerAdapter;
import net.bravatix.bean.MarketBean;
import net.bravatix.framework.common.AppType;
import net.bravatix.framework.common.Informer;
import net.bravatix.framework.hardware.HardWare;
import net.bravatix.interf.IOnFocusListenable;
import net.bravatix.loopview.LoopView;
import net.bravatix.loopview.OnItemSelectedListener;
import net.bravatix.protocol.DealListProtocol;
import net.bravatix.protocol.DnDealListProtocol;
import net.bravatix.util.DialogUtil;
import net.bravatix.view.CustomProgressDialog;
import net.bravatix.view.WarningView;

/**
 * Implements the click, focus and both pull callbacks itself, so one instance serves all seven
 * lists and the three top-bar views; the callbacks tell their sources apart by view identity or
 * view id.
 */
public class SalesFragment extends Fragment implements View.OnClickListener,IOnFocusListenable,PullToRefreshBase.OnRefreshListener2<ListView> {

    private Fragment mContent;
    private View mMarketView;
    private List<MarketBean> mMarketList;              //销售商机列表
    private List<MarketBean> mMarketList2;              //销售商机列表
    private List<MarketBean> mMarketList3;              //销售商机列表
    private List<MarketBean> mMarketList4;              //销售商机列表
    private List<MarketBean> mMarketList5;              //销售商机列表
    private List<MarketBean> mMarketList6;              //销售商机列表
    private List<MarketBean> mMarketList7 = new ArrayList<>();              //销售商机列表
    private PullToRefreshListView mMarketListView;      //下拉刷新控件
    private PullToRefreshListView mMarketListView2;      //下拉刷新控件
    private PullToRefreshListView mMarketListView3;      //下拉刷新控件
    private PullToRefreshListView mMarketListView4;      //下拉刷新控件
    private PullToRefreshListView mMarketListView5;      //下拉刷新控件
    private PullToRefreshListView mMarketListView6;      //下拉刷新控件
    private PullToRefreshListView mMarketListView7;      //下拉刷新控件
    private MarketAdapter mMarketAdapter;               //销售商机适配器
    private MarketAdapter mMarketAdapter2;               //销售商机适配器
    private MarketAdapter mMarketAdapter3;               //销售商机适配器
    private MarketAdapter mMarketAdapter4;               //销售商机适配器
    private MarketAdapter mMarketAdapter5;               //销售商机适配器
    private MarketAdapter mMarketAdapter6;               //销售商机适配器
    private MarketAdapter mMarketAdapter7;               //销售商机适配器
    /**
     * Reused by getContactInfo for each sample row it builds.
     */
    private MarketBean mMarketBean;
    private View mMarketHeadView;
    private ViewPager mMarketPage;                      //Viewpager控件
    private MarketPagerAdapter mMarketPagerAdapter;  //ViewpPager适配器
    private MainActivity main;
    private TextView mTextTitle;                        //标题
    private TextView mTextLeft;                         //左侧搜索
    private TextView mTextRight;                        //右侧添加
    private LayoutInflater mInflater;
    private TextView mClientDone;                       //完成按钮
    private View mClientTypeView;                       //销售商机类型
    private TextView mTextTUName;                       //累计合同金额名称
    private TextView mTextTUTotal;                      //累计合同金额总计
    /**
     * Left picker wheel; its listener copies the selected position into mIndex.
     */
    private LoopView mLoopView;
    /**
     * Right picker wheel; its listener copies the selected position into mRankDateIndex.
     */
    private LoopView mLoopRankDateView;
    private Dialog mClientTypeDialog;                   //客户类型弹框
    /**
     * Labels for the left wheel, filled by clientType; mIndex indexes it, and the title shows the
     * chosen label once the picker is confirmed.
     */
    private List<String> mTypeList = new ArrayList<>();
    /**
     * Position chosen on the left wheel, 0 until the user picks another; every request sends it as
     * a decimal string, and the search screen receives it as an extra.
     */
    private int mIndex;
    /**
     * Position on the period wheel, 0 to 4. Requests send it plus one, so 本月 at index 2 goes out
     * as "3"; headings use it to pick the period label from mRankDateTypeList.
     */
    private int mRankDateIndex;
    private ImageView imageView;
    private RelativeLayout.LayoutParams layoutParams;
    /**
     * Zero until onWindowFocusChanged sets it to the screen width divided by the page count;
     * tabMove multiplies by it to size the bar.
     */
    private int imageViewW = 0;             //滚动条宽度
    /**
     * Screen width in pixels, set together with imageViewW; tabMove divides the scroll offset by
     * it to get the fraction of a page dragged.
     */
    private int viewPagerW = 0;
    private int moveI;                      //滚动条位移宽度
    /**
     * Lets onWindowFocusChanged size the indicator on its first call only.
     */
    private boolean isFirst = true;
    /**
     * One response per stage, index 0 for stage 1 through index 6 for stage 7. getMarketInfo seeds
     * seven empty entries before any request, so page-change and broadcast code can read indexes 0
     * to 6 before answers arrive; a successful answer either replaces an entry or appends rows to
     * its list.
     */
    private List<DnDealListProtocol> dealLists = new ArrayList<>();
    /**
     * Last body received by each stage's informer; the informers read these fields when deciding
     * how to render.
     */
    private DnDealListProtocol loginResult;
    private DnDealListProtocol loginResult2;
    private DnDealListProtocol loginResult3;
    private DnDealListProtocol loginResult4;
    private DnDealListProtocol loginResult5;
    private DnDealListProtocol loginResult6;
    private DnDealListProtocol loginResult7;
    private CustomProgressDialog dialog;
    /**
     * Each pair is set by a delayed pull Runnable just before its request and read by the matching
     * informer to choose between replacing the list (pull-down) and appending to it (pull-up); the
     * informer clears them once the answer is handled.
     */
    private boolean PullUpFlag;
    private boolean PullDownFlag;
    private boolean PullUpFlag2;
    private boolean PullDownFlag2;
    private boolean PullUpFlag3;
    private boolean PullDownFlag3;
    private boolean PullUpFlag4;
    private boolean PullDownFlag4;
    private boolean PullUpFlag5;
    private boolean PullDownFlag5;
    private boolean PullUpFlag6;
    private boolean PullDownFlag6;
    private boolean PullUpFlag7;
    private boolean PullDownFlag7;
    /**
     * The next page to ask for on pull-up, one counter per stage. Every request for page n is
     * followed by an increment, so after the first load each counter is 2. A failed request gives
     * its increment back.
     */
    private int page = 1;
    private int page2 = 1;
    private int page3 = 1;
    private int page4 = 1;
    private int page5 = 1;
    private int page6 = 1;
    private int page7 = 1;
    /**
     * Period labels for the right wheel, indexed by mRankDateIndex; headings append the selected
     * one after the stage name.
     */
    private List<String> mRankDateTypeList = new ArrayList<>();
    /**
     * The seven list widgets in stage order; the pager adapter displays them, and
     * onWindowFocusChanged divides the screen width by their count.
     */
    private Vector<View> pages;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for later inflation needs; the picker view itself is inflated from the activity's
        // context instead.
        mInflater = inflater;
        // Inflated without a parent; init then looks up every top-bar and pager view inside this
        // layout.
        mMarketView = inflater.inflate(R.layout.frame_market, null);
        init();
        // Registered after init because the receiver's handlers use the lists, pager and dealLists
        // entries that init creates.
        registerBroadcastReceiver();
        return mMarketView;
    }

    /**
     * Wires the top bar, builds the picker, fills its labels, creates the pages and starts the
     * first load, then hooks page changes and configures each list's refresh mode and labels.
     * getMarketInfo has to run before the refresh setup further down, because it is what creates
     * the seven list widgets that setup touches.
     */
    public void init() {
        mTextLeft = (TextView) mMarketView.findViewById(R.id.text_top_left);
        mTextLeft.setVisibility(View.VISIBLE);
        mTextLeft.setBackgroundResource(R.mipmap.top_search);
        mTextLeft.setOnClickListener(this);
        mTextTitle = (TextView) mMarketView.findViewById(R.id.text_top_center);
        mTextTitle.setText(getString(R.string.text_transaction_all));
        mTextTitle.setOnClickListener(this);
        // setCompoundDrawables draws a drawable at its own bounds, so the arrow is given its
        // intrinsic minimum size before being placed to the right of the title text.
        Drawable drawable = getResources().getDrawable(R.mipmap.top_icon);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTextTitle.setCompoundDrawables(null, null, drawable, null);
        mTextTitle.setCompoundDrawablePadding(10);
        mTextRight = (TextView) mMarketView.findViewById(R.id.text_top_right);
        mTextRight.setBackgroundResource(R.mipmap.top_add);
        mTextRight.setVisibility(View.VISIBLE);
        mTextRight.setOnClickListener(this);
        mMarketPage = (ViewPager) mMarketView.findViewById(R.id.viewpager_market);
        choseClientType();
        clientType();
        // Shows the progress dialog and sends the stage 1 request, so loading is already under way
        // while the rest of init runs.
        getMarketInfo();
        imageView = (ImageView) mMarketView.findViewById(R.id.imageView_tiao);
        layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        mTextTUName = (TextView) mMarketView.findViewById(R.id.text_market_title);
        mTextTUTotal = (TextView) mMarketView.findViewById(R.id.text_market_count_total);
        // Two duties on page change: while dragging, the indicator bar stretches with the finger;
        // once a page settles, the heading and totals switch to that stage.
        mMarketPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The bar is made visible on the first scroll event and stays visible afterwards.
                imageView.setVisibility(View.VISIBLE);
                tabMove(position,positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // Positions 0 to 5 name stages one to six; any other position, which with seven
                // pages can only be 6, gets the last stage's name.
                if (position == 0) {
                    mTextTUName.setText("初步接洽  " + mRankDateTypeList.get(mRankDateIndex));

                } else if (position == 1) {
                    mTextTUName.setText("需求确定  " + mRankDateTypeList.get(mRankDateIndex));

                } else if (position == 2) {
                    mTextTUName.setText("方案/报价  " + mRankDateTypeList.get(mRankDateIndex));

                } else if (position == 3) {
                    mTextTUName.setText("谈判审核  " + mRankDateTypeList.get(mRankDateIndex));

                } else if (position == 4) {
                    mTextTUName.setText("发送合同  " + mRankDateTypeList.get(mRankDateIndex));

                } else if (position == 5) {
                    mTextTUName.setText("赢单结束  " + mRankDateTypeList.get(mRankDateIndex));

                } else {
                    mTextTUName.setText("丢单结束  " + mRankDateTypeList.get(mRankDateIndex));
                }
                // Totals come from that stage's entry in dealLists, so a stage whose answer has
                // not arrived yet shows whatever the seeded empty entry returns for count and
                // money.
                mTextTUTotal.setText(getString(R.string.text_order) + dealLists.get(position).getCount() + ", 总额" + EhubApplication.moneyType + dealLists.get(position).getMoney());

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Mode.BOTH enables both pull-down and pull-up on a list; the fragment receives both
        // callbacks for all seven and matches the sending list by identity.
        mMarketListView.setMode(PullToRefreshBase.Mode.BOTH);
        mMarketListView.setOnRefreshListener(this);

        mMarketListView2.setMode(PullToRefreshBase.Mode.BOTH);
        mMarketListView2.setOnRefreshListener(this);

        mMarketListView3.setMode(PullToRefreshBase.Mode.BOTH);
        mMarketListView3.setOnRefreshListener(this);

        mMarketListView4.setMode(PullToRefreshBase.Mode.BOTH);
        mMarketListView4.setOnRefreshListener(this);

        mMarketListView5.setMode(PullToRefreshBase.Mode.BOTH);
        mMarketListView5.setOnRefreshListener(this);

        mMarketListView6.setMode(PullToRefreshBase.Mode.BOTH);
        mMarketListView6.setOnRefreshListener(this);

        mMarketListView7.setMode(PullToRefreshBase.Mode.BOTH);
        mMarketListView7.setOnRefreshListener(this);


        // The proxy for (true, false) covers only the header shown while pulling down and (false,
        // true) only the footer shown while pulling up, so each list needs both sets of labels
        // applied separately.
        ILoadingLayout startLabels = mMarketListView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉可以刷新...");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新数据中...");// 刷新时
        startLabels.setReleaseLabel("松开立即刷新...");// 下来达到一定距离时，显示的提示
        ILoadingLayout endLabels = mMarketListView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉可以刷新...");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在刷新数据中...");// 刷新时
        endLabels.setReleaseLabel("松开立即刷新...");// 上拉达到一定距离时，显示的提示

        // Same header and footer labels for stage 2; each of the following blocks repeats this for
        // one more list.
        ILoadingLayout startLabels2 = mMarketListView2.getLoadingLayoutProxy(true, false);
        startLabels2.setPullLabel("下拉可以刷新...");// 刚下拉时，显示的提示
        startLabels2.setRefreshingLabel("正在刷新数据中...");// 刷新时
        startLabels2.setReleaseLabel("松开立即刷新...");// 下来达到一定距离时，显示的提示
        ILoadingLayout endLabels2 = mMarketListView2.getLoadingLayoutProxy(false, true);
        endLabels2.setPullLabel("上拉可以刷新...");// 刚上拉时，显示的提示
        endLabels2.setRefreshingLabel("正在刷新数据中...");// 刷新时
        endLabels2.setReleaseLabel("松开立即刷新...");// 上拉达到一定距离时，显示的提示

        ILoadingLayout startLabels3 = mMarketListView3.getLoadingLayoutProxy(true, false);
        startLabels3.setPullLabel("下拉可以刷新...");// 刚下拉时，显示的提示
        startLabels3.setRefreshingLabel("正在刷新数据中...");// 刷新时
        startLabels3.setReleaseLabel("松开立即刷新...");// 下来达到一定距离时，显示的提示
        ILoadingLayout endLabels3 = mMarketListView3.getLoadingLayoutProxy(false, true);
        endLabels3.setPullLabel("上拉可以刷新...");// 刚上拉时，显示的提示
        endLabels3.setRefreshingLabel("正在刷新数据中...");// 刷新时
        endLabels3.setReleaseLabel("松开立即刷新...");// 上拉达到一定距离时，显示的提示

        ILoadingLayout startLabels4 = mMarketListView4.getLoadingLayoutProxy(true, false);
        startLabels4.setPullLabel("下拉可以刷新...");// 刚下拉时，显示的提示
        startLabels4.setRefreshingLabel("正在刷新数据中...");// 刷新时
        startLabels4.setReleaseLabel("松开立即刷新...");// 下来达到一定距离时，显示的提示
        ILoadingLayout endLabels4 = mMarketListView4.getLoadingLayoutProxy(false, true);
        endLabels4.setPullLabel("上拉可以刷新...");// 刚上拉时，显示的提示
        endLabels4.setRefreshingLabel("正在刷新数据中...");// 刷新时
        endLabels4.setReleaseLabel("松开立即刷新...");// 上拉达到一定距离时，显示的提示

        ILoadingLayout startLabels5 = mMarketListView5.getLoadingLayoutProxy(true, false);
        startLabels5.setPullLabel("下拉可以刷新...");// 刚下拉时，显示的提示
        startLabels5.setRefreshingLabel("正在刷新数据中...");// 刷新时
        startLabels5.setReleaseLabel("松开立即刷新...");// 下来达到一定距离时，显示的提示
        ILoadingLayout endLabels5 = mMarketListView5.getLoadingLayoutProxy(false, true);
        endLabels5.setPullLabel("上拉可以刷新...");// 刚上拉时，显示的提示
        endLabels5.setRefreshingLabel("正在刷新数据中...");// 刷新时
        endLabels5.setReleaseLabel("松开立即刷新...");// 上拉达到一定距离时，显示的提示

        ILoadingLayout startLabels6 = mMarketListView6.getLoadingLayoutProxy(true, false);
        startLabels6.setPullLabel("下拉可以刷新...");// 刚下拉时，显示的提示
        startLabels6.setRefreshingLabel("正在刷新数据中...");// 刷新时
        startLabels6.setReleaseLabel("松开立即刷新...");// 下来达到一定距离时，显示的提示
        ILoadingLayout endLabels6 = mMarketListView6.getLoadingLayoutProxy(false, true);
        endLabels6.setPullLabel("上拉可以刷新...");// 刚上拉时，显示的提示
        endLabels6.setRefreshingLabel("正在刷新数据中...");// 刷新时
        endLabels6.setReleaseLabel("松开立即刷新...");// 上拉达到一定距离时，显示的提示

        ILoadingLayout startLabels7 = mMarketListView7.getLoadingLayoutProxy(true, false);
        startLabels7.setPullLabel("下拉可以刷新...");// 刚下拉时，显示的提示
        startLabels7.setRefreshingLabel("正在刷新数据中...");// 刷新时
        startLabels7.setReleaseLabel("松开立即刷新...");// 下来达到一定距离时，显示的提示
        ILoadingLayout endLabels7 = mMarketListView7.getLoadingLayoutProxy(false, true);
        endLabels7.setPullLabel("上拉可以刷新...");// 刚上拉时，显示的提示
        endLabels7.setRefreshingLabel("正在刷新数据中...");// 刷新时
        endLabels7.setReleaseLabel("松开立即刷新...");// 上拉达到一定距离时，显示的提示

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    //注册广播
    public void registerBroadcastReceiver() {
        // Two custom action strings, one per branch in mBroadcastReceiver; a sender has to use
        // exactly these strings to reach either branch.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("发送广播");
        myIntentFilter.addAction("发送广播2");
        // Registered on the hosting activity, and unregistered when this fragment's view goes.
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Handles the two actions. The first re-renders stage 1's totals and rebuilds all seven
     * adapters from whatever dealLists holds, sending no request; the second discards paging and
     * reloads every stage through the chain, just as confirming the picker does.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("发送广播")) {
                // dealLists holds seven entries from the moment getMarketInfo has run, which init
                // does before the receiver is registered, so the get calls below always find an
                // entry.
                if (dealLists != null && dealLists.size() != 0) {
                    mTextTUTotal.setText(getString(R.string.text_order) + dealLists.get(0).getCount() + ", 总额" + EhubApplication.moneyType + dealLists.get(0).getMoney());
                }
                //listview
                mMarketAdapter = new MarketAdapter(getActivity(), dealLists.get(0).getMap(), EhubApplication.moneyType);
                mMarketListView.setAdapter(mMarketAdapter);

                mMarketAdapter2 = new MarketAdapter(getActivity(), dealLists.get(1).getMap(), EhubApplication.moneyType);
                mMarketListView2.setAdapter(mMarketAdapter2);

                mMarketAdapter3 = new MarketAdapter(getActivity(), dealLists.get(2).getMap(), EhubApplication.moneyType);
                mMarketListView3.setAdapter(mMarketAdapter3);

                mMarketAdapter4 = new MarketAdapter(getActivity(), dealLists.get(3).getMap(), EhubApplication.moneyType);
                mMarketListView4.setAdapter(mMarketAdapter4);

                mMarketAdapter5 = new MarketAdapter(getActivity(), dealLists.get(4).getMap(), EhubApplication.moneyType);
                mMarketListView5.setAdapter(mMarketAdapter5);

                mMarketAdapter6 = new MarketAdapter(getActivity(), dealLists.get(5).getMap(), EhubApplication.moneyType);
                mMarketListView6.setAdapter(mMarketAdapter6);

                mMarketAdapter7 = new MarketAdapter(getActivity(), dealLists.get(6).getMap(), EhubApplication.moneyType);
                mMarketListView7.setAdapter(mMarketAdapter7);
            } else if (action.equals("发送广播2")) {
                // Same reset as confirming the picker: every counter back to 1 and the pager back
                // to stage 1, then a chain starting at stage 1, page 1; the increment after the
                // request leaves page at 2.
                page = 1;
                page2 = 1;
                page3 = 1;
                page4 = 1;
                page5 = 1;
                page6 = 1;
                page7 = 1;
                mMarketPage.setCurrentItem(0);
                // No progress dialog is shown for this reload; only the chain's informers react to
                // the answers.
                DealListProtocol.getInstance().startLogin(1, 1, 10, "" + mIndex, "", "" + (mRankDateIndex + 1), new LoginInformer(false));
                page++;
            }
        }
    };

    //tab移动
    private void tabMove(int position, int positionOffsetPixels) {
        // The bar grows from the left: one segment per full page passed plus the dragged fraction
        // of a segment. With a 1080 px screen and seven pages imageViewW is 154; at position 2
        // dragged 540 px, moveI = 308 + 77 = 385, so the width becomes 154 + 385 = 539.
        moveI = (int) (imageViewW * position + ((double) positionOffsetPixels / viewPagerW) * imageViewW);
        layoutParams.width = imageViewW + moveI;
        imageView.setLayoutParams(layoutParams);
    }

    //获取商机列表
    public void getMarketInfo() {
        // Builds the seven lists in stage order, hands them to the pager, seeds dealLists and
        // starts the chained first load.
        pages = new Vector<>();

        // The lists are created in code rather than inflated, so each one gets its padding,
        // scrollbar and divider settings set here.
        mMarketListView = new PullToRefreshListView(getActivity());
        mMarketListView2 = new PullToRefreshListView(getActivity());
        mMarketListView3 = new PullToRefreshListView(getActivity());
        mMarketListView4 = new PullToRefreshListView(getActivity());
        mMarketListView5 = new PullToRefreshListView(getActivity());
        mMarketListView6 = new PullToRefreshListView(getActivity());
        mMarketListView7 = new PullToRefreshListView(getActivity());
        mMarketListView.setPadding(10, 0, 10, 0);
        mMarketListView.getRefreshableView().setVerticalScrollBarEnabled(false);
        mMarketListView.getRefreshableView().setDivider(null);

        mMarketListView2.getRefreshableView().setVerticalScrollBarEnabled(false);
        mMarketListView2.getRefreshableView().setDivider(null);
        mMarketListView2.setPadding(10, 0, 10, 0);
        mMarketListView3.setPadding(10, 0, 10, 0);
        mMarketListView3.getRefreshableView().setVerticalScrollBarEnabled(false);
        mMarketListView3.getRefreshableView().setDivider(null);
        mMarketListView4.setPadding(10, 0, 10, 0);
        mMarketListView4.getRefreshableView().setVerticalScrollBarEnabled(false);
        mMarketListView4.getRefreshableView().setDivider(null);
        mMarketListView5.setPadding(10, 0, 10, 0);
        mMarketListView5.getRefreshableView().setVerticalScrollBarEnabled(false);
        mMarketListView5.getRefreshableView().setDivider(null);
        mMarketListView6.setPadding(10, 0, 10, 0);
        mMarketListView6.getRefreshableView().setVerticalScrollBarEnabled(false);
        mMarketListView6.getRefreshableView().setDivider(null);
        mMarketListView7.setPadding(10, 0, 10, 0);
        mMarketListView7.getRefreshableView().setVerticalScrollBarEnabled(false);
        mMarketListView7.getRefreshableView().setDivider(null);
        // The order of adding fixes which stage each pager position shows: position 0 is
        // mMarketListView and position 6 is mMarketListView7, matching both the dealLists indexes
        // and the stage number sent in requests.
        pages.add(mMarketListView);
        pages.add(mMarketListView2);
        pages.add(mMarketListView3);
        pages.add(mMarketListView4);
        pages.add(mMarketListView5);
        pages.add(mMarketListView6);
        pages.add(mMarketListView7);
        mMarketPagerAdapter = new MarketPagerAdapter(getActivity(), pages);
        mMarketPage.setAdapter(mMarketPagerAdapter);
        // i runs from 1 to 7, adding seven entries, each with an empty row list, so adapters built
        // from getMap() have a list before any answer has arrived.
        for (int i = 1; i < 8; i++) {
            DnDealListProtocol deal = new DnDealListProtocol();
            deal.setMap(new ArrayList<MarketBean>());
            dealLists.add(deal);
        }
        dialog = new CustomProgressDialog(getActivity(), "努力加载中…", R.drawable.frame);
        // The dialog cannot be cancelled. LoginInformer7 dismisses it when the last stage
        // answers, or a stage's informer does when its answer fails.
        dialog.setCancelable(false);
        dialog.show();
        // Stage 1, page 1, with the picker's current choices; isPage false makes its answer
        // continue the chain on to stage 2.
        DealListProtocol.getInstance().startLogin(1, 1, 10, "" + mIndex, "", "" + (mRankDateIndex + 1), new LoginInformer(false));
        page++;


    }

    /**
     * 下拉刷新回调
     *
     * @param refreshView
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Each branch waits 3000 ms and then asks for page 1 of its own stage with isPage true.
        // The flag is set inside the Runnable, just before the request, so the informer sees it
        // when the answer arrives. The page counter is left alone here; a successful answer resets
        // it to 2.
        if (refreshView == mMarketListView) {
            // new Handler() binds to the calling thread's Looper, so the Runnable runs back on
            // that same thread once the delay has passed.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PullDownFlag = true;
                    DealListProtocol.getInstance().startLogin(1, 1, 10, "" + mIndex, "", "" + (mRankDateIndex + 1), new LoginInformer(true));
                }
            }, 3000);
        } else if (refreshView == mMarketListView2) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PullDownFlag2 = true;
                    // Same as stage 1 but with stage number 2 and LoginInformer2; every following
                    // branch passes its own stage number together with its own informer.
                    DealListProtocol.getInstance().startLogin(2, 1, 10, "" + mIndex, "", "" + (mRankDateIndex + 1), new LoginInformer2(true));
                }
            }, 3000);
        } else if (refreshView == mMarketListView3) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PullDownFlag3 = true;
                    DealListProtocol.getInstance().startLogin(3, 1, 10, "" + mIndex, "", "" + (mRankDateIndex + 1), new LoginInformer3(true));
                }
            }, 3000);
        } else if (refreshView == mMarketListView4) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PullDownFlag4 = true;
                    DealListProtocol.getInstance().startLogin(4, 1, 10, "" + mIndex, "", "" + (mRankDateIndex + 1), new LoginInformer4(true));
                }
            }, 3000);
        } else if (refreshView == mMarketListView5) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PullDownFlag5 = true;
                    DealListProtocol.getInstance().startLogin(5, 1, 10, "" + mIndex, "", "" + (mRankDateIndex + 1), new LoginInformer5(true));
                }
            }, 3000);
        } else if (refreshView == mMarketListView6) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PullDownFlag6 = true;
                    DealListProtocol.getInstance().startLogin(6, 1, 10, "" + mIndex, "", "" + (mRankDateIndex + 1), new LoginInformer6(true));
                }
            }, 3000);
        } else if (refreshView == mMarketListView7) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PullDownFlag7 = true;
                    DealListProtocol.getInstance().startLogin(7, 1, 10, "" + mIndex, "", "" + (mRankDateIndex + 1), new LoginInformer7(true));
                }
            }, 3000);
        }
    }

    /**
     * 上拉加载更多回调
     *
     * @param refreshView
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Like pull-down, but each branch requests the stage's current page counter and advances
        // it right after sending. Example: after the first load page2 is 2, so a pull-up on stage
        // 2 asks for page 2 and leaves page2 at 3; the informer steps it back if the page came
        // back empty or the request failed.
        if (refreshView == mMarketListView) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PullUpFlag = true;
                    DealListProtocol.getInstance().startLogin(1, page, 10, "" + mIndex, "", "" + (mRankDateIndex + 1), new LoginInformer(true));
                    // The increment follows the request, so the counter already names the next
                    // page while this answer is still on its way.
                    page++;
                }
            }, 3000);
        } else if (refreshView == mMarketListView2) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PullUpFlag2 = true;
                    DealListProtocol.getInstance().startLogin(2, page2, 10, "" + mIndex, "", "" + (mRankDateIndex + 1), new LoginInformer2(true));
                    page2++;
                }
            }, 3000);
        } else if (refreshView == mMarketListView3) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PullUpFlag3 = true;
                    DealListProtocol.getInstance().startLogin(3, page3, 10, "" + mIndex, "", "" + (mRankDateIndex + 1), new LoginInformer3(true));
                    page3++;
                }
            }, 3000);
        } else if (refreshView == mMarketListView4) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PullUpFlag4 = true;
                    DealListProtocol.getInstance().startLogin(4, page4, 10, "" + mIndex, "", "" + (mRankDateIndex + 1), new LoginInformer4(true));
                    page4++;
                }
            }, 3000);
        } else if (refreshView == mMarketListView5) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PullUpFlag5 = true;
                    DealListProtocol.getInstance().startLogin(5, page5, 10, "" + mIndex, "", "" + (mRankDateIndex + 1), new LoginInformer5(true));
                    page5++;
                }
            }, 3000);
        } else if (refreshView == mMarketListView6) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PullUpFlag6 = true;
                    DealListProtocol.getInstance().startLogin(6, page6, 10, "" + mIndex, "", "" + (mRankDateIndex + 1), new LoginInformer6(true));
                    page6++;
                }
            }, 3000);
        } else if (refreshView == mMarketListView7) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PullUpFlag7 = true;
                    DealListProtocol.getInstance().startLogin(7, page7, 10, "" + mIndex, "", "" + (mRankDateIndex + 1), new LoginInformer7(true));
                    page7++;
                }
            }, 3000);
        }

    }

    //填充示例商机数据
    public void getContactInfo() {
        // Puts sample rows into mMarketList and sets them on stage 1's list through a new adapter,
        // bypassing dealLists.
        mMarketList.clear();
        // The bounds 1 and 2 make the loop run once, with i = 1 appended to each text field.
        for (int i = 1; i < 2; i++) {
            mMarketBean = new MarketBean();
            mMarketBean.setOpportunityName("DOIT Media" + i);
            mMarketBean.setOpportunityAmount("¥20000" + i);
            mMarketBean.setExpectDate("2017-04-1" + i);
            mMarketList.add(mMarketBean);
        }
        mMarketAdapter = new MarketAdapter(getActivity(), mMarketList, EhubApplication.moneyType);
        mMarketListView.setAdapter(mMarketAdapter);

    }

    //客户类型
    public void clientType() {
        // Clearing first keeps a repeated call from doubling the labels. Order matters: mIndex 0
        // is the all-opportunities label and 1 the own-opportunities label, and a request carries
        // only the index, never the label.
        mTypeList.clear();
        mTypeList.add("所有业务机会");
        mTypeList.add("我的业务机会");
        // Five periods at indexes 0 to 4; since requests send index + 1, 本年度 goes out as "1" and
        // 今天 as "5".
        mRankDateTypeList.clear();
        mRankDateTypeList.add("本年度");
        mRankDateTypeList.add("本季度");
        mRankDateTypeList.add("本月");
        mRankDateTypeList.add("本周");
        mRankDateTypeList.add("今天");
    }

    //选择客户类型
    public void choseClientType() {
        // Inflated once with no parent; onClick wraps this same view in a dialog the first time
        // the title is tapped.
        mClientTypeView = LayoutInflater.from(getActivity()).inflate(R.layout.type_chose_two_view, null);
        mClientDone = (TextView) mClientTypeView.findViewById(R.id.text_done);
        // Confirming applies both wheels at once: moving a wheel only updates mIndex or
        // mRankDateIndex, and nothing reloads until this click.
        mClientDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title shows the chosen type label only; the period appears in the stage
                // heading instead.
                mTextTitle.setText(mTypeList.get(mIndex));
                mClientTypeDialog.dismiss();
                // The counters return to 1 and the pager to stage 1, whose heading the first answer
                // sets, before the chain restarts at stage 1. The increment after the request then
                // moves stage 1 to 2.
                page = 1;
                page2 = 1;
                page3 = 1;
                page4 = 1;
                page5 = 1;
                page6 = 1;
                page7 = 1;
                mMarketPage.setCurrentItem(0);

                // No progress dialog is shown for this reload; the answers go through the same
                // chain as the first load.
                DealListProtocol.getInstance().startLogin(1, 1, 10, "" + mIndex, "", "" + (mRankDateIndex + 1), new LoginInformer(false));
                page++;
            }
        });
        mLoopView = (LoopView) mClientTypeView.findViewById(R.id.loopView_1);
        mLoopView.setNotLoop();
        mLoopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Only records the position; it takes effect on the next request, normally the one
                // sent when Done is tapped.
                mIndex = index;
            }
        });
        mLoopView.setItems(mTypeList);


        mLoopRankDateView = (LoopView) mClientTypeView.findViewById(R.id.loopView_2);
        mLoopRankDateView.setNotLoop();
        mLoopRankDateView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                mRankDateIndex = index;
            }
        });
        mLoopRankDateView.setItems(mRankDateTypeList);

    }


    @Override
    public void onClick(View v) {
        // The title opens the picker, the right icon opens the add screen and the left icon opens
        // search; any other view is ignored.
        switch (v.getId()) {
            case R.id.text_top_center:
                // Built on the first tap and reused afterwards, so the picker view is wrapped only
                // once.
                if (mClientTypeDialog == null)
                    mClientTypeDialog = DialogUtil.getMenuDialog(getActivity(), mClientTypeView);
                mClientTypeDialog.show();
                break;
            case R.id.text_top_right:
                Intent intent = new Intent(getActivity(), DealAddActivity.class);
                startActivity(intent);
                break;
            case R.id.text_top_left:

                Intent intent2 = new Intent();
                // Search receives the all-or-own choice under the key "mIndex", but not the
                // period.
                intent2.putExtra("mIndex", mIndex);
                intent2.setClass(getActivity(), SearchOppActivity.class);
                startActivity(intent2);

                break;
            default:
                break;
        }
    }

    /**
     * Called through IOnFocusListenable; the screen width is split only on the first call, and
     * until then tabMove works with zero widths. Example: 1080 px / 7 pages gives 154 px per
     * segment by integer division, leaving 2 px uncovered when the bar reaches full width.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (isFirst) {
            isFirst = false;
            //初始化游标宽度赋值
            int width = HardWare.getScreenWidth() / pages.size();
            viewPagerW = HardWare.getScreenWidth();
            imageViewW = width;
            layoutParams.width = width;
            imageView.setLayoutParams(layoutParams);
        }
    }


    /**
     * Handles stage 1 answers. With isPage false it heads the load chain: it stores the answer,
     * starts stage 2, builds the adapter and sets the heading and totals. With isPage true it
     * serves a pull gesture and replaces or extends the list depending on the pull flags.
     */
    public class LoginInformer implements Informer {
        /**
         * False for chain loads (first load, picker confirmation, reload broadcast) and true for
         * pull gestures.
         */
        private boolean isPage;

        public LoginInformer(boolean isPage) {
            this.isPage = isPage;
        }

        @Override
        public void informer(int result, final AppType obj) throws IOException {
            if (obj == null && result == 400) {
                new WarningView().toast(getActivity(), result, null);
            }
            // Success needs both a status of 1 and a body whose getResult() equals "0"; anything
            // else ends in a toast and then the failure path below.
            if (result == 1) {
                loginResult = (DnDealListProtocol) obj;
                if (loginResult != null && loginResult.getResult().equals("0")) {
                    // The spinner stops as soon as a good answer arrives, before either branch
                    // runs.
                    mMarketListView.onRefreshComplete();
                    if (isPage) {
                        // A pull-up on a stage with no list yet (its load failed) takes page 1
                        // whole, as a pull-down does.
                        if (PullDownFlag || (PullUpFlag && mMarketAdapter == null)) {
                            PullDownFlag = PullUpFlag = false;
                            // Page 1 has just replaced the list, so the next pull-up asks for page
                            // 2.
                            page = 2;
                            dealLists.set(0, loginResult);
                            // The assignment inside setAdapter keeps mMarketAdapter pointing at
                            // the adapter now on screen, which later pull-ups notify.
                            mMarketListView.setAdapter(mMarketAdapter = new MarketAdapter(getActivity(), loginResult.getMap(), EhubApplication.moneyType));

                        } else if (PullUpFlag) {
                            // An empty page means there are no more rows: the counter, already
                            // advanced for this request, goes back so the next pull-up asks for
                            // the same page again. Example: page 3 requested, counter moved to 4,
                            // empty answer returns it to 3.
                            if (loginResult.getMap().size() == 0) {
                                new WarningView().toast(getActivity(), "已没有更多数据！");
                                page--;
                            } else {
                                // Rows are merged by id: ids collects the ids already shown, and
                                // only rows with an id not yet present are appended, in response
                                // order. Example: with ids 1 to 10 shown and a response of 9 to
                                // 18, rows 11 to 18 are added and 9 and 10 are dropped.
                                List<Integer> ids = new ArrayList<Integer>();
                                for (int i = 0; i < dealLists.get(0).getMap().size(); i++) {
                                    ids.add(dealLists.get(0).getMap().get(i).getId());
                                }
                                DnDealListProtocol tmpLoginResult = new DnDealListProtocol();
                                List<MarketBean> newRows = new ArrayList<MarketBean>();
                                for (int j = 0; j < loginResult.getMap().size(); j++) {
                                    if (!ids.contains(loginResult.getMap().get(j).getId())) {
                                        newRows.add(loginResult.getMap().get(j));
                                    }
                                }
                                tmpLoginResult.setMap(newRows);
                                for (int j = 0; j < tmpLoginResult.getMap().size(); j++) {
                                    dealLists.get(0).getMap().add(tmpLoginResult.getMap().get(j));
                                }
                            }
                            // mMarketAdapter is non-null here, because a pull-up with no adapter
                            // took the branch above, so the redraw runs for both the empty and the
                            // merged case.
                            mMarketAdapter.notifyDataSetChanged();
                            mMarketListView.onRefreshComplete();
                            mMarketListView.setVerticalScrollBarEnabled(false);
                            PullUpFlag = false;
                        }
                    } else {
                        // The chain step stores this answer first, then requests stage 2 page 1
                        // and moves page2 to 2 before this list is rendered.
                        dealLists.set(0, loginResult);
                        DealListProtocol.getInstance().startLogin(2, 1, 10, "" + mIndex, "", "" + (mRankDateIndex + 1), new LoginInformer2(false));
                        page2++;
                        mMarketAdapter = new MarketAdapter(getActivity(), dealLists.get(0).getMap(), EhubApplication.moneyType);
                        mMarketListView.setAdapter(mMarketAdapter);
                        // Only the stage 1 informer sets the heading and totals, matching the
                        // pager, which every chain start puts on position 0.
                        mTextTUName.setText("初步接洽  " + mRankDateTypeList.get(mRankDateIndex));
                        if (dealLists != null && dealLists.size() != 0) {
                            mTextTUTotal.setText(getString(R.string.text_order) + dealLists.get(0).getCount() + ", 总额" + EhubApplication.moneyType + dealLists.get(0).getMoney());
                        }
                    }
                    // Returning here keeps a success out of the failure path below.
                    return;

                } else {
                    // Status 1 without a "0" result shows the body's own message.
                    new WarningView().toast(getActivity(), loginResult.getResultMsg());
                }
            } else {
                new WarningView().toast(getActivity(), result, null);
            }
            // Only a failed answer gets here: the dialog and the spinner stop, the pull flags
            // clear, and the page the request moved on is given back (a pull-down moved none).
            dialog.dismiss();
            mMarketListView.onRefreshComplete();
            if (!PullDownFlag) {
                page--;
            }
            PullDownFlag = PullUpFlag = false;
        }
    }

    /**
     * Stage 2 counterpart of LoginInformer, working on dealLists index 1 and page2. Its chain step
     * starts stage 3 and leaves the heading and totals alone.
     */
    public class LoginInformer2 implements Informer {
        private boolean isPage;

        public LoginInformer2(boolean isPage) {
            this.isPage = isPage;
        }

        @Override
        public void informer(int result, final AppType obj) throws IOException {
            if (obj == null && result == 400) {
                new WarningView().toast(getActivity(), result, null);
            }
            if (result == 1) {
                loginResult2 = (DnDealListProtocol) obj;
                if (loginResult2 != null && loginResult2.getResult().equals("0")) {
                    mMarketListView2.onRefreshComplete();
                    if (isPage) {
                        // A pull-up on a stage with no list yet (its load failed) takes page 1
                        // whole, as a pull-down does.
                        if (PullDownFlag2 || (PullUpFlag2 && mMarketAdapter2 == null)) {
                            PullDownFlag2 = PullUpFlag2 = false;
                            // The list now holds page 1, so page2 is set to 2 for the next
                            // pull-up.
                            page2 = 2;
                            dealLists.set(1, loginResult2);
                            mMarketListView2.setAdapter(mMarketAdapter2 = new MarketAdapter(getActivity(), loginResult2.getMap(), EhubApplication.moneyType));
                        } else if (PullUpFlag2) {
                            // Empty page: page2 steps back so the same page is asked for again on
                            // the next pull-up.
                            if (loginResult2.getMap().size() == 0) {
                                new WarningView().toast(getActivity(), "已没有更多数据！");
                                page2--;
                            } else {
                                // Ids already in stage 2's list are collected, and only response
                                // rows whose id is missing from them are appended.
                                List<Integer> ids = new ArrayList<Integer>();
                                for (int i = 0; i < dealLists.get(1).getMap().size(); i++) {
                                    ids.add(dealLists.get(1).getMap().get(i).getId());
                                }
                                DnDealListProtocol tmpLoginResult = new DnDealListProtocol();
                                List<MarketBean> newRows = new ArrayList<MarketBean>();
                                for (int j = 0; j < loginResult2.getMap().size(); j++) {
                                    if (!ids.contains(loginResult2.getMap().get(j).getId())) {
                                        newRows.add(loginResult2.getMap().get(j));
                                    }
                                }
                                tmpLoginResult.setMap(newRows);
                                for (int j = 0; j < tmpLoginResult.getMap().size(); j++) {
                                    dealLists.get(1).getMap().add(tmpLoginResult.getMap().get(j));
                                }
                            }
                            mMarketAdapter2.notifyDataSetChanged();
                            mMarketListView2.onRefreshComplete();
                            PullUpFlag2 = false;
                        }
                    } else {
                        // Chain step: store the answer, request stage 3 page 1 and advance page3,
                        // then render stage 2's list.
                        dealLists.set(1, loginResult2);
                        DealListProtocol.getInstance().startLogin(3, 1, 10, "" + mIndex, "", "" + (mRankDateIndex + 1), new LoginInformer3(false));
                        page3++;
                        mMarketAdapter2 = new MarketAdapter(getActivity(), dealLists.get(1).getMap(), EhubApplication.moneyType);
                        mMarketListView2.setAdapter(mMarketAdapter2);
                    }
                    return;

                } else {
                    new WarningView().toast(getActivity(), loginResult2.getResultMsg());
                }
            } else {
                new WarningView().toast(getActivity(), result, null);
            }
            // Only a failed answer gets here: the dialog and the spinner stop, the pull flags
            // clear, and the page the request moved on is given back (a pull-down moved none).
            dialog.dismiss();
            mMarketListView2.onRefreshComplete();
            if (!PullDownFlag2) {
                page2--;
            }
            PullDownFlag2 = PullUpFlag2 = false;
        }
    }

    /**
     * Stage 3 counterpart, on dealLists index 2 and page3; its chain step requests stage 4.
     */
    public class LoginInformer3 implements Informer {
        private boolean isPage;

        public LoginInformer3(boolean isPage) {
            this.isPage = isPage;
        }

        @Override
        public void informer(int result, final AppType obj) throws IOException {
            if (obj == null && result == 400) {
                new WarningView().toast(getActivity(), result, null);
            }
            if (result == 1) {
                loginResult3 = (DnDealListProtocol) obj;
                if (loginResult3 != null && loginResult3.getResult().equals("0")) {
                    mMarketListView3.onRefreshComplete();
                    if (isPage) {
                        // A pull-up on a stage with no list yet (its load failed) takes page 1
                        // whole, as a pull-down does.
                        if (PullDownFlag3 || (PullUpFlag3 && mMarketAdapter3 == null)) {
                            PullDownFlag3 = PullUpFlag3 = false;
                            // Page 1 now fills the list, so the next pull-up for stage 3 asks for
                            // page 2.
                            page3 = 2;
                            dealLists.set(2, loginResult3);
                            mMarketListView3.setAdapter(mMarketAdapter3 = new MarketAdapter(getActivity(), loginResult3.getMap(), EhubApplication.moneyType));
                        } else if (PullUpFlag3) {
                            if (loginResult3.getMap().size() == 0) {
                                new WarningView().toast(getActivity(), "已没有更多数据！");
                                page3--;
                            } else {
                                // Duplicate ids are skipped, so a row already shown on stage 3 is
                                // not added a second time if the server repeats it.
                                List<Integer> ids = new ArrayList<Integer>();
                                for (int i = 0; i < dealLists.get(2).getMap().size(); i++) {
                                    ids.add(dealLists.get(2).getMap().get(i).getId());
                                }
                                DnDealListProtocol tmpLoginResult = new DnDealListProtocol();
                                List<MarketBean> newRows = new ArrayList<MarketBean>();
                                for (int j = 0; j < loginResult3.getMap().size(); j++) {
                                    if (!ids.contains(loginResult3.getMap().get(j).getId())) {
                                        newRows.add(loginResult3.getMap().get(j));
                                    }
                                }
                                tmpLoginResult.setMap(newRows);
                                for (int j = 0; j < tmpLoginResult.getMap().size(); j++) {
                                    dealLists.get(2).getMap().add(tmpLoginResult.getMap().get(j));
                                }
                            }
                            mMarketAdapter3.notifyDataSetChanged();
                            mMarketListView3.onRefreshComplete();
                            PullUpFlag3 = false;
                        }
                    } else {
                        // Stores the answer, requests stage 4 page 1 and moves page4 to 2, then
                        // renders stage 3.
                        dealLists.set(2, loginResult3);
                        DealListProtocol.getInstance().startLogin(4, 1, 10, "" + mIndex, "", "" + (mRankDateIndex + 1), new LoginInformer4(false));
                        page4++;
                        mMarketAdapter3 = new MarketAdapter(getActivity(), dealLists.get(2).getMap(), EhubApplication.moneyType);
                        mMarketListView3.setAdapter(mMarketAdapter3);
                    }
                    return;
                } else {
                    new WarningView().toast(getActivity(), loginResult3.getResultMsg());
                }
            } else {
                new WarningView().toast(getActivity(), result, null);
            }
            // Only a failed answer gets here: the dialog and the spinner stop, the pull flags
            // clear, and the page the request moved on is given back (a pull-down moved none).
            dialog.dismiss();
            mMarketListView3.onRefreshComplete();
            if (!PullDownFlag3) {
                page3--;
            }
            PullDownFlag3 = PullUpFlag3 = false;
        }
    }

    /**
     * Stage 4 counterpart, on dealLists index 3 and page4; its chain step requests stage 5.
     */
    public class LoginInformer4 implements Informer {
        private boolean isPage;

        public LoginInformer4(boolean isPage) {
            this.isPage = isPage;
        }

        @Override
        public void informer(int result, final AppType obj) throws IOException {
            if (obj == null && result == 400) {
                new WarningView().toast(getActivity(), result, null);
            }
            if (result == 1) {
                loginResult4 = (DnDealListProtocol) obj;
                if (loginResult4 != null && loginResult4.getResult().equals("0")) {
                    mMarketListView4.onRefreshComplete();
                    if (isPage) {
                        // A pull-up on a stage with no list yet (its load failed) takes page 1
                        // whole, as a pull-down does.
                        if (PullDownFlag4 || (PullUpFlag4 && mMarketAdapter4 == null)) {
                            PullDownFlag4 = PullUpFlag4 = false;
                            // After a full reload of page 1, page4 points at page 2.
                            page4 = 2;
                            dealLists.set(3, loginResult4);
                            mMarketListView4.setAdapter(mMarketAdapter4 = new MarketAdapter(getActivity(), loginResult4.getMap(), EhubApplication.moneyType));
                        } else if (PullUpFlag4) {
                            if (loginResult4.getMap().size() == 0) {
                                new WarningView().toast(getActivity(), "已没有更多数据！");
                                page4--;
                            } else {
                                // Only rows whose id is not already in stage 4's list are
                                // appended, keeping the response's order.
                                List<Integer> ids = new ArrayList<Integer>();
                                for (int i = 0; i < dealLists.get(3).getMap().size(); i++) {
                                    ids.add(dealLists.get(3).getMap().get(i).getId());
                                }
                                DnDealListProtocol tmpLoginResult = new DnDealListProtocol();
                                List<MarketBean> newRows = new ArrayList<MarketBean>();
                                for (int j = 0; j < loginResult4.getMap().size(); j++) {
                                    if (!ids.contains(loginResult4.getMap().get(j).getId())) {
                                        newRows.add(loginResult4.getMap().get(j));
                                    }
                                }
                                tmpLoginResult.setMap(newRows);
                                for (int j = 0; j < tmpLoginResult.getMap().size(); j++) {
                                    dealLists.get(3).getMap().add(tmpLoginResult.getMap().get(j));
                                }
                            }
                            mMarketAdapter4.notifyDataSetChanged();
                            mMarketListView4.onRefreshComplete();
                            PullUpFlag4 = false;
                        }
                    } else {
                        // Stores the answer, requests stage 5 page 1 and moves page5 to 2, then
                        // renders stage 4.
                        dealLists.set(3, loginResult4);
                        DealListProtocol.getInstance().startLogin(5, 1, 10, "" + mIndex, "", "" + (mRankDateIndex + 1), new LoginInformer5(false));
                        page5++;
                        mMarketAdapter4 = new MarketAdapter(getActivity(), dealLists.get(3).getMap(), EhubApplication.moneyType);
                        mMarketListView4.setAdapter(mMarketAdapter4);
                    }
                    return;
                } else {
                    new WarningView().toast(getActivity(), loginResult4.getResultMsg());
                }
            } else {
                new WarningView().toast(getActivity(), result, null);
            }
            // Only a failed answer gets here: the dialog and the spinner stop, the pull flags
            // clear, and the page the request moved on is given back (a pull-down moved none).
            dialog.dismiss();
            mMarketListView4.onRefreshComplete();
            if (!PullDownFlag4) {
                page4--;
            }
            PullDownFlag4 = PullUpFlag4 = false;
        }
    }

    /**
     * Stage 5 counterpart, on dealLists index 4 and page5; its chain step requests stage 6.
     */
    public class LoginInformer5 implements Informer {
        private boolean isPage;

        public LoginInformer5(boolean isPage) {
            this.isPage = isPage;
        }

        @Override
        public void informer(int result, final AppType obj) throws IOException {
            if (obj == null && result == 400) {
                new WarningView().toast(getActivity(), result, null);
            }
            if (result == 1) {
                loginResult5 = (DnDealListProtocol) obj;
                if (loginResult5 != null && loginResult5.getResult().equals("0")) {
                    mMarketListView5.onRefreshComplete();
                    if (isPage) {
                        // A pull-up on a stage with no list yet (its load failed) takes page 1
                        // whole, as a pull-down does.
                        if (PullDownFlag5 || (PullUpFlag5 && mMarketAdapter5 == null)) {
                            PullDownFlag5 = PullUpFlag5 = false;
                            // After a full reload of page 1, page5 points at page 2.
                            page5 = 2;
                            dealLists.set(4, loginResult5);
                            mMarketListView5.setAdapter(mMarketAdapter5 = new MarketAdapter(getActivity(), loginResult5.getMap(), EhubApplication.moneyType));
                        } else if (PullUpFlag5) {
                            if (loginResult5.getMap().size() == 0) {
                                new WarningView().toast(getActivity(), "已没有更多数据！");
                                page5--;
                            } else {
                                // Only rows whose id is not already in stage 5's list are
                                // appended, keeping the response's order.
                                List<Integer> ids = new ArrayList<Integer>();
                                for (int i = 0; i < dealLists.get(4).getMap().size(); i++) {
                                    ids.add(dealLists.get(4).getMap().get(i).getId());
                                }
                                DnDealListProtocol tmpLoginResult = new DnDealListProtocol();
                                List<MarketBean> newRows = new ArrayList<MarketBean>();
                                for (int j = 0; j < loginResult5.getMap().size(); j++) {
                                    if (!ids.contains(loginResult5.getMap().get(j).getId())) {
                                        newRows.add(loginResult5.getMap().get(j));
                                    }
                                }
                                tmpLoginResult.setMap(newRows);
                                for (int j = 0; j < tmpLoginResult.getMap().size(); j++) {
                                    dealLists.get(4).getMap().add(tmpLoginResult.getMap().get(j));
                                }
                            }
                            mMarketAdapter5.notifyDataSetChanged();
                            mMarketListView5.onRefreshComplete();
                            PullUpFlag5 = false;
                        }
                    } else {
                        // Stores the answer, requests stage 6 page 1 and moves page6 to 2, then
                        // renders stage 5.
                        dealLists.set(4, loginResult5);
                        DealListProtocol.getInstance().startLogin(6, 1, 10, "" + mIndex, "", "" + (mRankDateIndex + 1), new LoginInformer6(false));
                        page6++;
                        mMarketAdapter5 = new MarketAdapter(getActivity(), dealLists.get(4).getMap(), EhubApplication.moneyType);
                        mMarketListView5.setAdapter(mMarketAdapter5);
                    }
                    return;
                } else {
                    new WarningView().toast(getActivity(), loginResult5.getResultMsg());
                }
            } else {
                new WarningView().toast(getActivity(), result, null);
            }
            // Only a failed answer gets here: the dialog and the spinner stop, the pull flags
            // clear, and the page the request moved on is given back (a pull-down moved none).
            dialog.dismiss();
            mMarketListView5.onRefreshComplete();
            if (!PullDownFlag5) {
                page5--;
            }
            PullDownFlag5 = PullUpFlag5 = false;
        }
    }

    /**
     * Stage 6 counterpart, on dealLists index 5 and page6; its chain step requests stage 7, the
     * last one.
     */
    public class LoginInformer6 implements Informer {
        private boolean isPage;

        public LoginInformer6(boolean isPage) {
            this.isPage = isPage;
        }

        @Override
        public void informer(int result, final AppType obj) throws IOException {
            if (obj == null && result == 400) {
                new WarningView().toast(getActivity(), result, null);
            }
            if (result == 1) {
                loginResult6 = (DnDealListProtocol) obj;
                if (loginResult6 != null && loginResult6.getResult().equals("0")) {
                    mMarketListView6.onRefreshComplete();
                    if (isPage) {
                        // A pull-up on a stage with no list yet (its load failed) takes page 1
                        // whole, as a pull-down does.
                        if (PullDownFlag6 || (PullUpFlag6 && mMarketAdapter6 == null)) {
                            PullDownFlag6 = PullUpFlag6 = false;
                            // After a full reload of page 1, page6 points at page 2.
                            page6 = 2;
                            dealLists.set(5, loginResult6);
                            mMarketListView6.setAdapter(mMarketAdapter6 = new MarketAdapter(getActivity(), loginResult6.getMap(), EhubApplication.moneyType));
                        } else if (PullUpFlag6) {
                            if (loginResult6.getMap().size() == 0) {
                                new WarningView().toast(getActivity(), "已没有更多数据！");
                                page6--;
                            } else {
                                // Only rows whose id is not already in stage 6's list are
                                // appended, keeping the response's order.
                                List<Integer> ids = new ArrayList<Integer>();
                                for (int i = 0; i < dealLists.get(5).getMap().size(); i++) {
                                    ids.add(dealLists.get(5).getMap().get(i).getId());
                                }
                                DnDealListProtocol tmpLoginResult = new DnDealListProtocol();
                                List<MarketBean> newRows = new ArrayList<MarketBean>();
                                for (int j = 0; j < loginResult6.getMap().size(); j++) {
                                    if (!ids.contains(loginResult6.getMap().get(j).getId())) {
                                        newRows.add(loginResult6.getMap().get(j));
                                    }
                                }
                                tmpLoginResult.setMap(newRows);
                                for (int j = 0; j < tmpLoginResult.getMap().size(); j++) {
                                    dealLists.get(5).getMap().add(tmpLoginResult.getMap().get(j));
                                }
                            }
                            mMarketAdapter6.notifyDataSetChanged();
                            mMarketListView6.onRefreshComplete();
                            PullUpFlag6 = false;
                        }
                    } else {
                        // Stores the answer, requests stage 7 page 1 and moves page7 to 2, then
                        // renders stage 6.
                        dealLists.set(5, loginResult6);
                        DealListProtocol.getInstance().startLogin(7, 1, 10, "" + mIndex, "", "" + (mRankDateIndex + 1), new LoginInformer7(false));
                        page7++;
                        mMarketAdapter6 = new MarketAdapter(getActivity(), dealLists.get(5).getMap(), EhubApplication.moneyType);
                        mMarketListView6.setAdapter(mMarketAdapter6);
                    }
                    return;
                } else {
                    new WarningView().toast(getActivity(), loginResult6.getResultMsg());
                }
            } else {
                new WarningView().toast(getActivity(), result, null);
            }
            // Only a failed answer gets here: the dialog and the spinner stop, the pull flags
            // clear, and the page the request moved on is given back (a pull-down moved none).
            dialog.dismiss();
            mMarketListView6.onRefreshComplete();
            if (!PullDownFlag6) {
                page6--;
            }
            PullDownFlag6 = PullUpFlag6 = false;
        }
    }

    /**
     * Last stage, on dealLists index 6 and page7. Its chain step only stores and shows the answer
     * and requests nothing further, which ends the chain.
     */
    public class LoginInformer7 implements Informer {
        private boolean isPage;

        public LoginInformer7(boolean isPage) {
            this.isPage = isPage;
        }

        @Override
        public void informer(int result, final AppType obj) throws IOException {
            // The dialog is dismissed on every answer this informer gets, success or failure,
            // which is what ends the first load's progress dialog.
            if (dialog != null) {
                dialog.dismiss();
            }
            if (obj == null && result == 400) {
                new WarningView().toast(getActivity(), result, null);
            }
            if (result == 1) {
                loginResult7 = (DnDealListProtocol) obj;
                if (loginResult7 != null && loginResult7.getResult().equals("0")) {
                    mMarketListView7.onRefreshComplete();
                    if (isPage) {
                        // A pull-up on a stage with no list yet (its load failed) takes page 1
                        // whole, as a pull-down does.
                        if (PullDownFlag7 || (PullUpFlag7 && mMarketAdapter7 == null)) {
                            PullDownFlag7 = PullUpFlag7 = false;
                            // After a full reload of page 1, page7 points at page 2.
                            page7 = 2;
                            dealLists.set(6, loginResult7);
                            mMarketListView7.setAdapter(mMarketAdapter7 = new MarketAdapter(getActivity(), loginResult7.getMap(), EhubApplication.moneyType));
                        } else if (PullUpFlag7) {
                            // Empty page: page7 steps back so the same page is requested again
                            // next time.
                            if (loginResult7.getMap().size() == 0) {
                                new WarningView().toast(getActivity(), "已没有更多数据！");
                                page7--;
                            } else {
                                // Only rows whose id is not already in stage 7's list are
                                // appended, keeping the response's order.
                                List<Integer> ids = new ArrayList<Integer>();
                                for (int i = 0; i < dealLists.get(6).getMap().size(); i++) {
                                    ids.add(dealLists.get(6).getMap().get(i).getId());
                                }
                                DnDealListProtocol tmpLoginResult = new DnDealListProtocol();
                                List<MarketBean> newRows = new ArrayList<MarketBean>();
                                for (int j = 0; j < loginResult7.getMap().size(); j++) {
                                    if (!ids.contains(loginResult7.getMap().get(j).getId())) {
                                        newRows.add(loginResult7.getMap().get(j));
                                    }

                                }
                                tmpLoginResult.setMap(newRows);
                                for (int j = 0; j < tmpLoginResult.getMap().size(); j++) {
                                    dealLists.get(6).getMap().add(tmpLoginResult.getMap().get(j));
                                }
                            }
                        }
                        // Runs for every pull answer on this stage, pull-down included; after a
                        // pull-down, mMarketAdapter7 is the adapter that was just set.
                        mMarketAdapter7.notifyDataSetChanged();
                        mMarketListView7.onRefreshComplete();
                        PullUpFlag7 = false;
                    } else {
                        // Stores the answer and builds the adapter; no further stage is requested,
                        // and the heading set by stage 1 stays as it is.
                        dealLists.set(6, loginResult7);
                        mMarketAdapter7 = new MarketAdapter(getActivity(), dealLists.get(6).getMap(), EhubApplication.moneyType);
                        mMarketListView7.setAdapter(mMarketAdapter7);
                    }
                    return;
                } else {
                    new WarningView().toast(getActivity(), loginResult7.getResultMsg());
                }
            } else {
                new WarningView().toast(getActivity(), result, null);
            }
            // Only a failed answer gets here: the spinner stops, the pull flags
            // clear, and the page the request moved on is given back (a pull-down moved none).
            mMarketListView7.onRefreshComplete();
            if (!PullDownFlag7) {
                page7--;
            }
            PullDownFlag7 = PullUpFlag7 = false;
        }
    }
}
