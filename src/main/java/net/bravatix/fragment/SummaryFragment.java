/*
 * Shows a summary screen with three sections: a paged view of deals, a ranking list capped at five
 * rows, and an event timeline capped at three entries, each filled from a protocol singleton whose
 * Informer callback writes into this fragment's lists and views. Startup runs as a chain. init
 * shows a blocking progress dialog and requests the deal list and a version check. The deal-list
 * handler then requests either the timeline directly (role "3") or the ranking, whose handler then
 * requests the timeline, and the timeline handler closes the dialog. Wheel pickers in menu dialogs
 * re-query one section at a time through separate handlers. A broadcast re-prefixes every amount
 * string with the current currency symbol.
 */
package net.bravatix.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.bravatix.EhubApplication;
import net.bravatix.R;
import net.bravatix.activity.SummaryTimeLineActivity;
import net.bravatix.adapter.EventAdapter;
import net.bravatix.adapter.RankAdapter;
import net.bravatix.adapter.TUPagerAdapter;
import net.bravatix.bean.RankBean;
import net.bravatix.bean.TUBean;
import net.bravatix.bean.TimeLineBean;
import net.bravatix.framework.common.AppType;
import net.bravatix.framework.common.Informer;
import net.bravatix.framework.hardware.HardWare;
import net.bravatix.framework.preferences.PrefsSys;
import net.bravatix.framework.utils.ToastUtils;
import net.bravatix.loopview.LoopView;
import net.bravatix.loopview.OnItemSelectedListener;
import net.bravatix.protocol.CheckUpVersionProtocol;
import net.bravatix.protocol.DnCheckUpVersionProtocol;
import net.bravatix.protocol.DnRankListProtocol;
import net.bravatix.protocol.DnSummaryDealListProtocol;
import net.bravatix.protocol.DnSummaryTimeLineListProtocol;
import net.bravatix.protocol.RankListProtocol;
import net.bravatix.protocol.SummaryDealListProtocol;
import net.bravatix.protocol.SummaryTimeLineListProtocol;
import net.bravatix.util.DialogUtil;
import net.bravatix.util.Utils;
import net.bravatix.view.CustomProgressDialog;
import net.bravatix.view.WarningView;

/**
 * All requests and their callbacks share the fields below, so a handler may read state that a
 * picker or an earlier handler set. The field dialog, for one, is replaced by each picker and
 * dismissed by whichever handler runs next.
 */
public class SummaryFragment extends Fragment implements View.OnClickListener {
    private View mHomeView;
    private LinearLayout mSmileLayout, mSmileLayout2;
    private TextView mTextEvent, mTextEdit, mTextTU, mPageIndex, mTextRank, mTextShare;
    private ListView mEventListView, mRankListView;
    /**
     * Thin strip under the deal pager that marks the current page; its left margin is moved by
     * tabMove and its width is set by the deal-list handlers.
     */
    private TextView imageView;
    /**
     * Strip width in pixels, the screen width divided by the deal count, or 1 when there are zero
     * or one deals.
     */
    private int imageViewW = 0;
    /**
     * Pager width plus page margin, used as the divisor in tabMove; it stays 0 until a deal-list
     * response sets it.
     */
    private int viewPagerW = 0;
    private int moveI;
    private ScrollView mScr;
    /**
     * Not read or written anywhere in this class.
     */
    private boolean isFirst = true;
    private ViewPager mTUViewPage;
    private TUPagerAdapter mPagerAdapter;
    private RelativeLayout mReAll;
    /**
     * Fetched once from the strip in init; tabMove and the deal-list handlers mutate this same
     * object and reassign it, so the strip's width and margin both live here.
     */
    private RelativeLayout.LayoutParams layoutParams;
    private LinearLayout mLinearEvent, layoutRank;
    /**
     * Progress dialog shared by the whole class. The startup one is not cancelable, but each
     * picker's Done button replaces it with a fresh one, and every handler dismisses whatever this
     * currently points to.
     */
    private CustomProgressDialog dialog;
    /**
     * Deals that back the pager; the deal-list handlers clear and refill it, and the broadcast
     * receiver rewrites its money strings in place.
     */
    private List<TUBean> mList = new ArrayList<TUBean>();
    private List<RankBean> mRankList = new ArrayList<RankBean>();
    private List<TimeLineBean> mEventList = new ArrayList<TimeLineBean>();
    private EventAdapter mEventAdapter;
    private RankAdapter mRankAdapter;
    /**
     * Scratch reference reused while building deal beans in loops; it holds no lasting state.
     */
    private TUBean mTuBean;
    private ImageView nullImage;
    /**
     * Activity filter last applied from the picker; LoginSingleInformer3 uses it to decide whether
     * to keep the server's flag on each event.
     */
    private int typeNum;

    private LoopView mLoopView, mLoopRankView, mLoopRankDateView;
    /**
     * Position chosen on the deal-type wheel, sent as the type code with the deal request;
     * LoginInformer resets it to 0.
     */
    private int mIndex;
    private Dialog mTuTypeDialog, mActivityTypeDialog, mRankTypeDialog;
    private List<String> mTypeList = new ArrayList<String>();
    private List<String> mActivityTypeList = new ArrayList<String>();
    private List<String> mRankTypeList = new ArrayList<String>();
    private List<String> mRankDateTypeList = new ArrayList<String>();
    private View mTypeView, mActivityTypeView, mRankTypeView;
    private TextView mTextDone, mActivityDone, mRankDone;
    private int mActivityIndex;
    /**
     * Start positions of the two rank wheels; Done sends each plus one, so the defaults 5 and 2
     * produce "6" and "3", the same pair LoginInformer's startup ranking request uses.
     */
    private int mRankIndex = 5, mRankDateIndex = 2;

    /**
     * Action this fragment listens for; the receiver compares against it.
     */
    private final String ACTION_NAME = "发送广播"; // 自定义广播名称

    /**
     * The root must be inflated first because init looks up every view through mHomeView, and the
     * receiver is registered only after init has built the lists it rewrites.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mHomeView = inflater.inflate(R.layout.frame_abstract, null);
        init();
        registerBroadcastReceiver();
        return mHomeView;
    }

    /**
     * Issues the same type-0 deal request as init, with LoginInformer, each time the fragment
     * resumes. This restarts the rank and timeline chain, resets the deal picker to its first
     * entry, and on first display runs alongside init's own request.
     */
    public void onResume() {
        super.onResume();
        SummaryDealListProtocol.getInstance().startLogin(0, new LoginInformer());
    };

    /**
     * Registered on the host activity, so it must be paired with the unregister in onDestroyView;
     * Android throws if a receiver that is not registered is unregistered.
     */
    public void registerBroadcastReceiver() {// 注册广播接收
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(ACTION_NAME);
        // 注册广播
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    /**
     * Unregistering here, not in onDestroy, matches the registration in onCreateView, so each view
     * creation gets exactly one registration.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Sets up the summary view and starts the startup requests. The handlers write into views that
     * are looked up later in this method, so they depend on the responses arriving after init
     * returns.
     */
    public void init() {
        dialog = new CustomProgressDialog(getActivity(), "努力加载中…", R.drawable.frame);
        dialog.setCancelable(false);
        // Not cancelable, so it stays until LoginInformer3 closes it at the end of the startup
        // request chain, or a failed step of the chain does.
        dialog.show();

        // Type 0 selects the first deal-type entry, the one LoginInformer shows as the picker
        // label.
        SummaryDealListProtocol.getInstance().startLogin(0, new LoginInformer());
        // Version check runs on its own; LoginInformer4 never touches the progress dialog, which
        // is left to the deal-list chain.
        CheckUpVersionProtocol.getInstance().startLogin(new LoginInformer4());

        // The three label lists must be filled before the chose methods hand them to their wheels
        // through setItems.
        tuType();
        activityType();
        rankType();
        choseTuType();
        choseActivityType();
        choseRankType();

        mTextTU = (TextView)mHomeView.findViewById(R.id.text_alltu);
        mTextTU.setOnClickListener(this);

        mTextRank = (TextView)mHomeView.findViewById(R.id.text_income);
        mTextRank.setOnClickListener(this);

        mTextEvent = (TextView)mHomeView.findViewById(R.id.text_event_type);
        mTextEvent.setOnClickListener(this);

        mPageIndex = (TextView)mHomeView.findViewById(R.id.text_page);
        mLinearEvent = (LinearLayout)mHomeView.findViewById(R.id.linear_event);

        mReAll = (RelativeLayout)mHomeView.findViewById(R.id.relative_event);
        mReAll.setOnClickListener(this);

        mTUViewPage = (ViewPager)mHomeView.findViewById(R.id.viewpager_tu);
        imageView = (TextView)mHomeView.findViewById(R.id.imageView_tiao);
        nullImage = (ImageView)mHomeView.findViewById(R.id.null_image);
        mSmileLayout = (LinearLayout)mHomeView.findViewById(R.id.linearlayout_smile);
        mSmileLayout2 = (LinearLayout)mHomeView.findViewById(R.id.linearlayout_smile2);

        layoutRank = (LinearLayout)mHomeView.findViewById(R.id.linear_rank);

        // Must come after imageView is found; the same params object is then reused for every
        // strip move and resize.
        layoutParams = (RelativeLayout.LayoutParams)imageView.getLayoutParams();

        mScr = (ScrollView)mHomeView.findViewById(R.id.sc);

        mEventListView = (ListView)mHomeView.findViewById(R.id.event_listview);
        mRankListView = (ListView)mHomeView.findViewById(R.id.rank_listview);

        mTUViewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Shows the page as one-based position and total, for example "2-5" for the second
                // of five deals.
                mPageIndex.setText(position + 1 + "-" + mList.size());
            }

            @Override
            public void onPageScrolled(int position, float arg1, int arg2) {
                // The strip is made visible while the pager is scrolling and is hidden again on
                // every scroll-state change, including when scrolling settles.
                imageView.setVisibility(View.VISIBLE);
                // The scroll offset is passed in pixels, which tabMove divides by the pager width
                // to turn it into a fraction of a page.
                tabMove(position, arg2);
            }

            @Override
            public void onPageScrollStateChanged(int position) {
                imageView.setVisibility(View.INVISIBLE);
            }
        });
        // At this point the pager has no adapter yet; the deal-list handlers install one when data
        // arrives.
        mTUViewPage.setCurrentItem(0);// 设置ViewPagerfe滚动到哪个界面
    }

    /**
     * Asks the user to update; the positive button opens apkPath with a VIEW intent, and the
     * negative button just lets the dialog close.
     */
    public static void updateRemind(final Activity activity, final String apkPath,String updateInfo) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity,R.style.DialogStyle)
                .setTitle(activity.getString(R.string.etalk_update_remind)).setMessage(updateInfo);

        dialog.setPositiveButton(
                activity.getString(R.string.etalk_updata_now),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // A null or empty path, or any exception while starting the activity, such
                        // as no app able to handle the URI, shows the same download-path toast.
                        if (!TextUtils.isEmpty(apkPath)) {
                            try {
                                Intent it = new Intent(
                                        "android.intent.action.VIEW",
                                        Uri.parse(apkPath));
                                activity.startActivity(it);
                            } catch (Exception e) {
                                ToastUtils
                                        .showShort(
                                                activity,
                                                activity.getString(R.string.text_download_path));
                            }
                        } else {
                            ToastUtils.showShort(activity,
                                    activity.getString(R.string.text_download_path));
                        }
                    }
                });
        dialog.setNegativeButton(
                activity.getString(R.string.etalk_updata_wait),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                });
        dialog.show();
    }

    /**
     * Places the strip under the current page as it scrolls. Example: with 4 deals on a 1080-pixel
     * screen the strip is 270 wide; at position 1 with 540 of 1080 pixels scrolled, moveI is 270 +
     * 0.5 × 270 = 405. With viewPagerW still 0, the division is done in double, so it does not
     * throw.
     */
    private void tabMove(int position, int positionOffsetPixels) {
        moveI = (int)(imageViewW * position + ((double)positionOffsetPixels / viewPagerW)
                * imageViewW);
        layoutParams.leftMargin = moveI;
        imageView.setLayoutParams(layoutParams);
    }

    /**
     * Index in this list is the deal-type code sent to SummaryDealListProtocol, so the order of
     * these entries must match what that request expects.
     */
    public void tuType() {
        mTypeList.clear();
        mTypeList.add(getString(R.string.text_transaction_all));
        mTypeList.add(getString(R.string.text_transaction_mine));
    }

    /**
     * Index in this list is sent as a string to the timeline request; index 0 is also the case
     * where LoginSingleInformer3 keeps each event's own flag.
     */
    public void activityType() {
        mActivityTypeList.clear();
        mActivityTypeList.add(getString(R.string.text_activity_all));
        mActivityTypeList.add(getString(R.string.text_activity_note));
        mActivityTypeList.add(getString(R.string.text_activity_email));

        mActivityTypeList.add(getString(R.string.text_activity_tel));
        mActivityTypeList.add(getString(R.string.text_activity_meet));
    }

    /**
     * Fills the two rank wheels: seven entries for the first and five for the second. Done sends
     * each selected index plus one, so entry order fixes the codes sent.
     */
    public void rankType() {
        mRankTypeList.clear();
        mRankTypeList.add("初步接洽");
        mRankTypeList.add("需求确定");
        mRankTypeList.add("方案/报价");
        mRankTypeList.add("谈判审核");
        mRankTypeList.add("发送合同");
        mRankTypeList.add("赢单结束");
        mRankTypeList.add("丢单结束");

        mRankDateTypeList.clear();
        mRankDateTypeList.add("本年度");
        mRankDateTypeList.add("本季度");
        mRankDateTypeList.add("本月");
        mRankDateTypeList.add("本周");
        mRankDateTypeList.add("今天");
    }

    /**
     * Builds five fixed sample deals (i from 1 to 5) and installs a new pager adapter. It appends
     * without clearing mList, so each call adds five more.
     */
    public void getTuInfo() {
        for (int i = 1; i < 6; i++) {
            mTuBean = new TUBean();
            mTuBean.setSubject("交易需求更新" + i);
            mTuBean.setTitle("合同发送" + i);
            mTuBean.setContent("发达" + i);
            mTuBean.setMoney("¥" + i);
            mTuBean.setClosetime("2017-03-2" + i);
            mList.add(mTuBean);
        }

        // mList is initialized at its declaration and never set to null, so this check always
        // passes.
        if (mList != null) {
            mPagerAdapter = new TUPagerAdapter(mSmileLayout2, mPagerAdapter, mTUViewPage, mPageIndex,
                    getActivity(), mList);
            mTUViewPage.setAdapter(mPagerAdapter);
            mPageIndex.setText(1 + "-" + mList.size());
        }
    }

    /**
     * Replaces the ranking with five fixed sample rows; the second field is i + 4 followed by a
     * label, so row 1 gets 5.
     */
    public void getRankInfo() {
        mRankList.clear();
        for (int i = 1; i < 6; i++) {
            RankBean mRankBean = new RankBean();
            mRankBean.setName("员工" + i);
            mRankBean.setTotalnum((i + 4) + "业务机会");
            mRankList.add(mRankBean);
        }
        mRankAdapter = new RankAdapter(getActivity(), mRankList);
        mRankListView.setAdapter(mRankAdapter);
    }

    /**
     * Builds the content of the deal-type menu dialog once. The dialog itself is created lazily in
     * onClick around this view, so Done can only be pressed after mTuTypeDialog exists.
     */
    public void choseTuType() {
        mTypeView = LayoutInflater.from(getActivity()).inflate(R.layout.type_chose_view, null);
        mTextDone = (TextView)mTypeView.findViewById(R.id.text_done);
        mTextDone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Uses mIndex, which changes only when the wheel reports a selection; without
                // scrolling, Done re-sends the last chosen or reset position.
                mTextTU.setText(mTypeList.get(mIndex));
                mTuTypeDialog.dismiss();
                // Replaces the shared dialog; this one keeps the default cancelable setting,
                // unlike the startup one.
                dialog = new CustomProgressDialog(getActivity(), "努力加载中…", R.drawable.frame);
                dialog.show();
                // LoginSingleInformer updates only the deal pager and does not continue on to the
                // rank or timeline requests.
                SummaryDealListProtocol.getInstance().startLogin(mIndex, new LoginSingleInformer());
            }
        });
        mLoopView = (LoopView)mTypeView.findViewById(R.id.loopView);
        mLoopView.setNotLoop();
        mLoopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                mIndex = index;
            }
        });
        mLoopView.setItems(mTypeList);
    }

    /**
     * Same pattern as choseTuType, for the event-type filter; the wheel here is a local variable
     * because only its listener is needed later.
     */
    public void choseActivityType() {
        mActivityTypeView = LayoutInflater.from(getActivity()).inflate(R.layout.type_chose_view,
                null);
        mActivityDone = (TextView)mActivityTypeView.findViewById(R.id.text_done);
        mActivityDone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mTextEvent.setText(mActivityTypeList.get(mActivityIndex));
                mActivityTypeDialog.dismiss();
                dialog = new CustomProgressDialog(getActivity(), "努力加载中…", R.drawable.frame);
                dialog.show();
                // Recorded before the request so LoginSingleInformer3 knows which filter produced
                // the response it receives.
                typeNum = mActivityIndex;
                // Uses the same second and third arguments as the startup timeline request; only
                // the type string changes.
                SummaryTimeLineListProtocol.getInstance().startLogin(mActivityIndex + "", 1, 3,
                        new LoginSingleInformer3());
            }
        });
        LoopView loopView = (LoopView)mActivityTypeView.findViewById(R.id.loopView);
        loopView.setNotLoop();
        loopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                mActivityIndex = index;
            }
        });
        loopView.setItems(mActivityTypeList);
    }

    /**
     * Builds a two-wheel picker whose selections together choose which ranking to fetch. The label
     * shows both entries joined by two spaces.
     */
    public void choseRankType() {
        mRankTypeView = LayoutInflater.from(getActivity()).inflate(R.layout.type_chose_two_view,
                null);
        mRankDone = (TextView)mRankTypeView.findViewById(R.id.text_done);
        mRankDone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mTextRank
                        .setText(mRankTypeList.get(mRankIndex) + "  "
                                + mRankDateTypeList.get(mRankDateIndex));
                mRankTypeDialog.dismiss();
                dialog = new CustomProgressDialog(getActivity(), "努力加载中…", R.drawable.frame);
                dialog.show();

                RankListProtocol.getInstance().startLogin((mRankIndex + 1) + "",
                        (mRankDateIndex + 1) + "", new LoginInformer5());
            }
        });
        mLoopRankView = (LoopView)mRankTypeView.findViewById(R.id.loopView_1);
        mLoopRankView.setItems(mRankTypeList);
        // Starts the wheel at mRankIndex, so its first display matches the ranking that the
        // startup chain requested.
        mLoopRankView.setCurrentPosition(mRankIndex);
        mLoopRankView.setNotLoop();

        mLoopRankView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                mRankIndex = index;
            }
        });

        mLoopRankDateView = (LoopView)mRankTypeView.findViewById(R.id.loopView_2);
        mLoopRankDateView.setItems(mRankDateTypeList);
        mLoopRankDateView.setCurrentPosition(mRankDateIndex);
        mLoopRankDateView.setNotLoop();

        mLoopRankDateView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                mRankDateIndex = index;
            }
        });
    }

    /**
     * Each menu dialog is created on first click and then reused around the same inflated view, so
     * a wheel keeps its position between openings.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.text_alltu:
            if (mTuTypeDialog == null) {
                mTuTypeDialog = DialogUtil.getMenuDialog(getActivity(), mTypeView);
            }
            mTuTypeDialog.show();
            break;
        case R.id.text_event_type:
            if (mActivityTypeDialog == null) {
                mActivityTypeDialog = DialogUtil.getMenuDialog(getActivity(), mActivityTypeView);
            }
            mActivityTypeDialog.show();
            break;
        case R.id.text_income:
            if (mRankTypeDialog == null) {
                mRankTypeDialog = DialogUtil.getMenuDialog(getActivity(), mRankTypeView);
            }
            mRankTypeDialog.show();
            break;
        case R.id.relative_event:
            // Tapping the event area opens the full timeline screen; this fragment passes no
            // extras.
            Intent intent = new Intent(getActivity(), SummaryTimeLineActivity.class);
            startActivity(intent);
            break;
        default:
            break;
        }
    }

    /**
     * Handles the version check; unlike the list requests, success here is the result string "1".
     */
    private class LoginInformer4 implements Informer {
        @Override
        public void informer(int result, AppType obj) throws IOException {
            if (obj == null && result == 400) {
                new WarningView().toast(getActivity(), result, null);
            }
            if (result == 1) {
                DnCheckUpVersionProtocol loginResult = (DnCheckUpVersionProtocol)obj;
                if (loginResult != null && loginResult.getResult().equals("1")) {
                    // Puts a line break after each semicolon, so "a;b" becomes "a;" then "b" on
                    // the next line.
                    String tips = loginResult.getmUpdateInfo().replace(";", ";\n");

                    // Prompts only when the server's version number is strictly greater than the
                    // installed one.
                    if (Utils.getVersionNum(getActivity()) < loginResult.getmUpdateVersion()) {
                        updateRemind(getActivity(), loginResult.getmDownApkPath(), tips);
                    }
                }
            } else {
                new WarningView().toast(getActivity(), result, null);
            }
        }
    }

    /**
     * First step of the startup chain: rebuilds the deal pager, then starts the next request
     * whether or not deals came back. The progress dialog is left open on success so the following
     * step can close it.
     */
    private class LoginInformer implements Informer {
        @Override
        public void informer(int result, AppType obj) throws IOException {
            if (obj == null && result == 400) {
                new WarningView().toast(getActivity(), result, null);
            }
            if (result == 1) {
                DnSummaryDealListProtocol loginResult = (DnSummaryDealListProtocol)obj;
                // Cleared before the result check, so a response that is not "0" also leaves the
                // pager's backing list empty.
                mList.clear();
                if (loginResult != null && loginResult.getResult().equals("0")) {
                    for (int i = 0; i < loginResult.getList().size(); i++) {
                        mTuBean = new TUBean();
                        mTuBean.setTitle(loginResult.getList().get(i).getOpportunityName());
                        mTuBean.setContent(loginResult.getList().get(i).getTitle());
                        // Money is stored as the current currency symbol followed by the amount;
                        // the broadcast receiver later replaces exactly the first character of
                        // this string.
                        mTuBean.setMoney(EhubApplication.moneyType
                                + loginResult.getList().get(i).getOpportunityAmount());
                        mTuBean.setClosetime(loginResult.getList().get(i).getcTime());
                        mTuBean.setId(loginResult.getList().get(i).getId() + "");
                        mTuBean.setEuserId(loginResult.getList().get(i).getEuserId());
                        mList.add(mTuBean);
                    }

                    if (mList.size() == 0) {
                        mSmileLayout2.setVisibility(View.VISIBLE);
                        mTUViewPage.setVisibility(View.GONE);
                    } else {
                        mSmileLayout2.setVisibility(View.GONE);
                        mTUViewPage.setVisibility(View.VISIBLE);
                    }

                    // When no deals arrive, the previous adapter stays on the pager, which is
                    // hidden by the branch above.
                    if (mList != null && mList.size() != 0) {
                        mPagerAdapter = new TUPagerAdapter(mSmileLayout2, mPagerAdapter, mTUViewPage,
                                mPageIndex, getActivity(), mList);
                        mTUViewPage.setAdapter(mPagerAdapter);
                        mPageIndex.setText(1 + "-" + mList.size());
                    }

                    // Example: on a 1080-pixel screen, 4 deals give a 270-pixel strip, while 0 or
                    // 1 deals give 1 pixel.
                    int wh = 0;
                    if (mList.size() == 0 || mList.size() == 1) {
                        wh = 1;
                    } else {
                        wh = HardWare.getScreenWidth() / mList.size();
                    }

                    // Reads the pager's current measured width, which is 0 if layout has not
                    // happened yet; tabMove divides by this value.
                    viewPagerW = mTUViewPage.getWidth() + mTUViewPage.getPageMargin();
                    imageViewW = wh;
                    layoutParams.width = wh;
                    imageView.setLayoutParams(layoutParams);

                    // Resets the deal picker's label, index and wheel to the first entry, so they
                    // agree with the type-0 request that produced this data.
                    mTextTU.setText(mTypeList.get(0));
                    mIndex = 0;
                    mLoopView.setInitPosition(mIndex);

                    // Role "3" skips the ranking: its section is hidden and the timeline is
                    // requested at once, which LoginInformer3 answers and then closes the dialog.
                    if (PrefsSys.getRoleType().equals("3")) {
                        layoutRank.setVisibility(View.GONE);
                        SummaryTimeLineListProtocol.getInstance().startLogin(0 + "", 1, 3,
                                new LoginInformer3());
                    } else {
                        // Other roles fetch the ranking with "6" and "3", the same codes the rank
                        // picker's defaults 5 and 2 produce; LoginInformer2 then continues to the
                        // timeline.
                        RankListProtocol.getInstance().startLogin(6 + "", 3 + "",
                                new LoginInformer2());
                    }

                } else {
                    // A non-"0" result still shows the empty state, sets the 1-pixel strip and
                    // continues the chain exactly like the success branch.
                    mSmileLayout2.setVisibility(View.VISIBLE);
                    mTUViewPage.setVisibility(View.GONE);

                    int wh = 0;
                    wh = 1;

                    viewPagerW = mTUViewPage.getWidth() + mTUViewPage.getPageMargin();
                    imageViewW = wh;
                    layoutParams.width = wh;
                    imageView.setLayoutParams(layoutParams);

                    mTextTU.setText(mTypeList.get(0));
                    mIndex = 0;
                    mLoopView.setInitPosition(mIndex);

                    if (PrefsSys.getRoleType().equals("3")) {
                        layoutRank.setVisibility(View.GONE);
                        SummaryTimeLineListProtocol.getInstance().startLogin(0 + "", 1, 3,
                                new LoginInformer3());
                    } else {
                        RankListProtocol.getInstance().startLogin(6 + "", 3 + "",
                                new LoginInformer2());
                    }
                }
            } else {
                // A transport-level failure ends the chain here, so the dialog has to be closed in
                // this branch.
                if (dialog != null) {
                    dialog.dismiss();
                }
                new WarningView().toast(getActivity(), result, null);
            }
        }
    }

    /**
     * Answers the deal-type picker. It dismisses the picker's dialog first, then rebuilds the
     * pager without resetting the picker or starting other requests.
     */
    private class LoginSingleInformer implements Informer {
        @Override
        public void informer(int result, AppType obj) throws IOException {
            if (dialog != null) {
                dialog.dismiss();
            }
            if (obj == null && result == 400) {
                new WarningView().toast(getActivity(), result, null);
            }
            if (result == 1) {
                DnSummaryDealListProtocol loginResult = (DnSummaryDealListProtocol)obj;
                mList.clear();
                if (loginResult != null && loginResult.getResult().equals("0")) {
                    for (int i = 0; i < loginResult.getList().size(); i++) {
                        mTuBean = new TUBean();
                        mTuBean.setTitle(loginResult.getList().get(i).getOpportunityName());
                        mTuBean.setContent(loginResult.getList().get(i).getTitle());
                        mTuBean.setMoney(EhubApplication.moneyType + loginResult.getList().get(i).getOpportunityAmount());
                        mTuBean.setClosetime(loginResult.getList().get(i).getcTime());
                        mTuBean.setId(loginResult.getList().get(i).getId() + "");
                        mTuBean.setEuserId(loginResult.getList().get(i).getEuserId());

                        mList.add(mTuBean);
                    }
                    if (mList != null && mList.size() != 0) {
                        mPagerAdapter = new TUPagerAdapter(mSmileLayout2, mPagerAdapter, mTUViewPage,
                                mPageIndex, getActivity(), mList);
                        mTUViewPage.setAdapter(mPagerAdapter);
                        mPageIndex.setText(1 + "-" + mList.size());
                    }
                    if (mList.size() == 0) {
                        mSmileLayout2.setVisibility(View.VISIBLE);
                        mTUViewPage.setVisibility(View.GONE);
                    } else {
                        mSmileLayout2.setVisibility(View.GONE);
                        mTUViewPage.setVisibility(View.VISIBLE);
                    }

                    // Recomputes the strip width for the new count, using the same rule as
                    // LoginInformer.
                    int wh = 0;
                    if (mList.size() == 0 || mList.size() == 1) {
                        wh = 1;
                    } else {
                        wh = HardWare.getScreenWidth() / mList.size();
                    }

                    viewPagerW = mTUViewPage.getWidth() + mTUViewPage.getPageMargin();
                    imageViewW = wh;
                    layoutParams.width = wh;
                    imageView.setLayoutParams(layoutParams);
                } else {
                    new WarningView().toast(getActivity(), loginResult.getResultMsg());
                }
            } else {
                new WarningView().toast(getActivity(), result, null);
            }
        }
    }

    /**
     * Handles the rank list in the startup chain and requests the timeline only when the rank list
     * loaded successfully; otherwise the chain ends here and the loading dialog is closed.
     */
    private class LoginInformer2 implements Informer {
        /**
         * Rows are capped at five, and the list height is set explicitly so the full list shows
         * inside the scroll view.
         */
        @Override
        public void informer(int result, AppType obj) throws IOException {
            if (obj == null && result == 400) {
                new WarningView().toast(getActivity(), result, null);
            }
            if (result == 1) {
                DnRankListProtocol loginResult = (DnRankListProtocol)obj;
                if (loginResult != null && loginResult.getResult().equals("0")) {
                    mRankList.clear();

                    // Copies every row when fewer than five arrive; otherwise only the first five
                    // are kept, so 8 rows from the server become 5.
                    if (loginResult.getList().size() < 5) {
                        for (int i = 0; i < loginResult.getList().size(); i++) {
                            RankBean mRankBean = new RankBean();

                            mRankBean.setName(loginResult.getList().get(i).getRealname());
                            mRankBean.setTotalcount("业务机会数量"
                                    + loginResult.getList().get(i).getCount());
                            mRankBean.setTotalnum(EhubApplication.moneyType
                                    + loginResult.getList().get(i).getOpportunityamount());

                            mRankList.add(mRankBean);
                        }
                    } else {
                        for (int i = 0; i < 5; i++) {
                            RankBean mRankBean = new RankBean();
                            mRankBean.setName(loginResult.getList().get(i).getRealname());
                            mRankBean.setTotalcount("业务机会数量"
                                    + loginResult.getList().get(i).getCount());
                            mRankBean.setTotalnum(EhubApplication.moneyType
                                    + loginResult.getList().get(i).getOpportunityamount());

                            mRankList.add(mRankBean);
                        }
                    }

                    mRankAdapter = new RankAdapter(getActivity(), mRankList);
                    mRankListView.setAdapter(mRankAdapter);

                    // The empty-ranking image is only ever hidden here and never shown again, so
                    // it stays hidden after a later empty response.
                    if (mRankList != null && mRankList.size() != 0) {
                        nullImage.setVisibility(View.GONE);
                    }

                    ListAdapter listAdapter = mRankListView.getAdapter();
                    if (listAdapter == null) {
                        return;
                    }

                    // A ListView inside a ScrollView does not size itself to its content, so its
                    // height is summed by hand. Each row is measured unconstrained, then dividers
                    // are added between rows. Example: 3 rows of 120 pixels with a 2-pixel divider
                    // give 360 + 2 × 2 = 364.
                    int totalHeight = 0;
                    for (int i = 0; i < listAdapter.getCount(); i++) {
                        View listItem = listAdapter.getView(i, null, mRankListView);
                        listItem.measure(0, 0);
                        totalHeight += listItem.getMeasuredHeight();
                    }
                    ViewGroup.LayoutParams params = mRankListView.getLayoutParams();
                    params.height = totalHeight
                            + (mRankListView.getDividerHeight() * (listAdapter.getCount() - 1));
                    mRankListView.setLayoutParams(params);

                    // The timeline request comes only after a successful ranking, and
                    // LoginInformer3 then closes the dialog.
                    SummaryTimeLineListProtocol.getInstance().startLogin(0 + "", 1, 3,
                            new LoginInformer3());
                } else {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    new WarningView().toast(getActivity(), loginResult.getResultMsg());
                }

                // Only non-"3" roles reach this handler through the chain, so this check passes
                // there. The scroll is posted so that it runs after this callback, once the
                // resized list is laid out.
                if (!PrefsSys.getRoleType().equals("3")) {
                    mScr.post(new Runnable() {
                        @Override
                        public void run() {
                            mScr.scrollTo(0, 0);
                        }
                    });
                }
            } else {
                if (dialog != null) {
                    dialog.dismiss();
                }
                new WarningView().toast(getActivity(), result, null);
            }
        }
    }

    /**
     * Answers the event-type picker. It keeps the first one, two or three entries at keys 0, 1 and
     * 2, depending on how many arrived, skipping null entries.
     */
    private class LoginSingleInformer3 implements Informer {

        @Override
        public void informer(int result, AppType obj) throws IOException {
            if (dialog != null) {
                dialog.dismiss();
            }
            if (obj == null && result == 400) {
                new WarningView().toast(getActivity(), result, null);
            }
            if (result == 1) {
                DnSummaryTimeLineListProtocol loginResult = (DnSummaryTimeLineListProtocol)obj;
                if (loginResult != null && loginResult.getResult().equals("0")) {
                    mEventList.clear();

                    if (loginResult.getMap().size() != 0) {
                        if (loginResult.getMap().size() == 1) {
                            for (int i = 0; i < 1; i++) {
                                if (loginResult.getMap().get(i) != null) {
                                    TimeLineBean mEventBean = new TimeLineBean();
                                    mEventBean.setcTime(loginResult.getMap().get(i).getcTime());
                                    mEventBean.setContents(
                                            Html.fromHtml(loginResult.getMap().get(i).getContents())
                                                    .toString());
                                    mEventBean.setRealname(loginResult.getMap().get(i).getRealname());
                                    mEventBean.setName(loginResult.getMap().get(i).getName());
                                    mEventBean.setCustomerName(loginResult.getMap().get(i).getCustomerName());
                                    // With filter 0 each event keeps the flag from the server;
                                    // otherwise the flag is set to the filter index as a string,
                                    // for example "2" for the third entry.
                                    if (typeNum == 0) {
                                        mEventBean.setFlag(loginResult.getMap().get(i).getFlag());
                                    } else {
                                        mEventBean.setFlag(typeNum + "");
                                    }

                                    mEventList.add(mEventBean);
                                }
                            }
                        } else {
                            // Two entries read keys 0 and 1; three or more fall through to the
                            // branch below, which reads exactly keys 0, 1 and 2.
                            if (loginResult.getMap().size() == 2) {
                                for (int i = 0; i < 2; i++) {
                                    if (loginResult.getMap().get(i) != null) {
                                        TimeLineBean mEventBean = new TimeLineBean();
                                        mEventBean.setcTime(loginResult.getMap().get(i).getcTime());
                                        mEventBean.setContents(
                                                Html.fromHtml(
                                                        loginResult.getMap().get(i).getContents())
                                                        .toString());
                                        mEventBean.setRealname(loginResult.getMap().get(i)
                                                .getRealname());
                                        mEventBean.setName(loginResult.getMap().get(i).getName());
                                        mEventBean.setCustomerName(loginResult.getMap().get(i).getCustomerName());
                                        if (typeNum == 0) {
                                            mEventBean.setFlag(loginResult.getMap().get(i).getFlag());
                                        } else {
                                            mEventBean.setFlag(typeNum + "");
                                        }

                                        mEventList.add(mEventBean);
                                    }
                                }
                            } else {
                                for (int i = 0; i < 3; i++) {
                                    if (loginResult.getMap().get(i) != null) {
                                        TimeLineBean mEventBean = new TimeLineBean();
                                        mEventBean.setcTime(loginResult.getMap().get(i).getcTime());
                                        mEventBean.setContents(
                                                Html.fromHtml(
                                                        loginResult.getMap().get(i).getContents())
                                                        .toString());
                                        mEventBean.setRealname(loginResult.getMap().get(i)
                                                .getRealname());
                                        mEventBean.setName(loginResult.getMap().get(i).getName());
                                        mEventBean.setCustomerName(loginResult.getMap().get(i).getCustomerName());
                                        if (typeNum == 0) {
                                            mEventBean.setFlag(loginResult.getMap().get(i).getFlag());
                                        } else {
                                            mEventBean.setFlag(typeNum + "");
                                        }

                                        mEventList.add(mEventBean);
                                    }
                                }
                            }
                        }
                    }

                    // The smile placeholder shows the empty state for the timeline, separate from
                    // mSmileLayout2, which serves the deal pager.
                    if (mEventList.size() == 0) {
                        mSmileLayout.setVisibility(View.VISIBLE);

                    } else {
                        mSmileLayout.setVisibility(View.GONE);
                    }

                    mEventAdapter = new EventAdapter(getActivity(), mEventList);
                    mEventListView.setAdapter(mEventAdapter);

                    ListAdapter listAdapter = mEventListView.getAdapter();
                    if (listAdapter == null) {
                        return;
                    }
                    // Same explicit height sum as the ranking list, so every event row shows
                    // without the list scrolling on its own.
                    int totalHeight = 0;
                    for (int i = 0; i < listAdapter.getCount(); i++) {
                        View listItem = listAdapter.getView(i, null, mEventListView);
                        listItem.measure(0, 0);
                        totalHeight += listItem.getMeasuredHeight();
                    }
                    ViewGroup.LayoutParams params = mEventListView.getLayoutParams();
                    params.height = totalHeight
                            + (mEventListView.getDividerHeight() * (listAdapter.getCount() - 1));
                    mEventListView.setLayoutParams(params);
                } else {
                    new WarningView().toast(getActivity(), loginResult.getResultMsg());
                }
            } else {
                new WarningView().toast(getActivity(), result, null);
            }
        }
    }

    /**
     * Answers the rank picker with the same five-row cap and height logic as LoginInformer2, but
     * it ends there without requesting the timeline.
     */
    private class LoginInformer5 implements Informer {
        @Override
        public void informer(int result, AppType obj) throws IOException {
            if (dialog != null) {
                dialog.dismiss();
            }
            if (obj == null && result == 400) {
                new WarningView().toast(getActivity(), result, null);
            }
            if (result == 1) {
                DnRankListProtocol loginResult = (DnRankListProtocol)obj;
                if (loginResult != null && loginResult.getResult().equals("0")) {
                    mRankList.clear();

                    // Fewer than five rows are all copied; five or more keep only the first five.
                    if (loginResult.getList().size() < 5) {
                        for (int i = 0; i < loginResult.getList().size(); i++) {
                            RankBean mRankBean = new RankBean();

                            mRankBean.setName(loginResult.getList().get(i).getRealname());
                            mRankBean.setTotalcount("业务机会数量"
                                    + loginResult.getList().get(i).getCount());
                            mRankBean.setTotalnum(EhubApplication.moneyType
                                    + loginResult.getList().get(i).getOpportunityamount());

                            mRankList.add(mRankBean);
                        }
                    } else {
                        for (int i = 0; i < 5; i++) {
                            RankBean mRankBean = new RankBean();
                            mRankBean.setName(loginResult.getList().get(i).getRealname());
                            mRankBean.setTotalcount("业务机会数量"
                                    + loginResult.getList().get(i).getCount());
                            mRankBean.setTotalnum(EhubApplication.moneyType
                                    + loginResult.getList().get(i).getOpportunityamount());

                            mRankList.add(mRankBean);
                        }
                    }

                    mRankAdapter = new RankAdapter(getActivity(), mRankList);
                    mRankListView.setAdapter(mRankAdapter);

                    if (mRankList != null && mRankList.size() != 0) {
                        nullImage.setVisibility(View.GONE);
                    }

                    ListAdapter listAdapter = mRankListView.getAdapter();
                    if (listAdapter == null) {
                        return;
                    }

                    // Explicit height so the whole capped ranking shows inside the outer scroll
                    // view, computed the same way as in LoginInformer2.
                    int totalHeight = 0;
                    for (int i = 0; i < listAdapter.getCount(); i++) {
                        View listItem = listAdapter.getView(i, null, mRankListView);
                        listItem.measure(0, 0);
                        totalHeight += listItem.getMeasuredHeight();
                    }
                    ViewGroup.LayoutParams params = mRankListView.getLayoutParams();
                    params.height = totalHeight
                            + (mRankListView.getDividerHeight() * (listAdapter.getCount() - 1));
                    mRankListView.setLayoutParams(params);
                } else {
                    new WarningView().toast(getActivity(), loginResult.getResultMsg());
                }

                // Runs after any result-1 response, including one whose result string is not "0",
                // and for every role.
                mScr.post(new Runnable() {
                    @Override
                    public void run() {
                        mScr.scrollTo(0, 0);
                    }
                });
            } else {
                new WarningView().toast(getActivity(), result, null);
            }
        }
    }

    /**
     * Last step of the startup chain: closes the progress dialog, then shows at most three
     * timeline entries, each keeping its server flag.
     */
    private class LoginInformer3 implements Informer {

        @Override
        public void informer(int result, AppType obj) throws IOException {
            if (dialog != null) {
                dialog.dismiss();
            }
            if (obj == null && result == 400) {
                new WarningView().toast(getActivity(), result, null);
            }
            if (result == 1) {
                DnSummaryTimeLineListProtocol loginResult = (DnSummaryTimeLineListProtocol)obj;
                if (loginResult != null && loginResult.getResult().equals("0")) {
                    mEventList.clear();

                    // Fewer than three entries are all read; otherwise keys 0, 1 and 2 are read.
                    // Null entries are skipped in both cases, so the list can end up shorter.
                    if (loginResult.getMap().size() < 3) {
                        for (int i = 0; i < loginResult.getMap().size(); i++) {
                            if (loginResult.getMap().get(i) != null) {
                                TimeLineBean mEventBean = new TimeLineBean();
                                mEventBean.setcTime(loginResult.getMap().get(i).getcTime());
                                mEventBean
                                        .setContents(Html.fromHtml(
                                                loginResult.getMap().get(i).getContents())
                                                .toString());
                                mEventBean.setFlag(loginResult.getMap().get(i).getFlag());
                                mEventBean.setRealname(loginResult.getMap().get(i).getRealname());
                                mEventBean.setName(loginResult.getMap().get(i).getName());
                                mEventBean.setCustomerName(loginResult.getMap().get(i)
                                        .getCustomerName());
                                mEventList.add(mEventBean);
                            }
                        }
                    } else {
                        for (int i = 0; i < 3; i++) {
                            if (loginResult.getMap().get(i) != null) {
                                TimeLineBean mEventBean = new TimeLineBean();
                                mEventBean.setcTime(loginResult.getMap().get(i).getcTime());
                                mEventBean
                                        .setContents(Html.fromHtml(
                                                loginResult.getMap().get(i).getContents())
                                                .toString());
                                mEventBean.setFlag(loginResult.getMap().get(i).getFlag());
                                mEventBean.setRealname(loginResult.getMap().get(i).getRealname());
                                mEventBean.setName(loginResult.getMap().get(i).getName());
                                mEventBean.setCustomerName(loginResult.getMap().get(i)
                                        .getCustomerName());
                                mEventList.add(mEventBean);
                            }
                        }
                    }

                    if (mEventList.size() == 0) {
                        mSmileLayout.setVisibility(View.VISIBLE);
                    } else {
                        mSmileLayout.setVisibility(View.GONE);
                    }

                    mEventAdapter = new EventAdapter(getActivity(), mEventList);
                    mEventListView.setAdapter(mEventAdapter);

                    ListAdapter listAdapter = mEventListView.getAdapter();
                    if (listAdapter == null) {
                        return;
                    }
                    // Same explicit height sum as the other lists, so the three or fewer rows fit
                    // inside the outer scroll view.
                    int totalHeight = 0;
                    for (int i = 0; i < listAdapter.getCount(); i++) {
                        View listItem = listAdapter.getView(i, null, mEventListView);
                        listItem.measure(0, 0);
                        totalHeight += listItem.getMeasuredHeight();
                    }
                    ViewGroup.LayoutParams params = mEventListView.getLayoutParams();
                    params.height = totalHeight
                            + (mEventListView.getDividerHeight() * (listAdapter.getCount() - 1));
                    mEventListView.setLayoutParams(params);

                    // Scrolls back to the top only after a successful timeline, once the resized
                    // lists have been queued for layout.
                    mScr.post(new Runnable() {
                        @Override
                        public void run() {
                            mScr.scrollTo(0, 0);
                        }
                    });
                } else {
                    new WarningView().toast(getActivity(), loginResult.getResultMsg());
                }
            } else {
                new WarningView().toast(getActivity(), result, null);
            }
        }
    }

    /**
     * On the custom action, rewrites the displayed amounts to the current currency symbol and
     * rebuilds the adapters so the views show the change.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ACTION_NAME)) {
                for (int i = 0; i < mList.size(); i++) {
                    // Drops the first character and prepends moneyType. Example: with moneyType
                    // "¥", a stored "$120" becomes "¥120". This relies on every stored amount
                    // starting with a one-character symbol.
                    mList.get(i).setMoney(
                            EhubApplication.moneyType
                                    + mList.get(i).getMoney()
                                            .substring(1, mList.get(i).getMoney().length()));
                }
                // The pager adapter is rebuilt even when mList is empty, because the empty state
                // is handled by visibility rather than by the adapter.
                mPagerAdapter = new TUPagerAdapter(mSmileLayout2, mPagerAdapter, mTUViewPage,
                        mPageIndex, getActivity(), mList);
                mTUViewPage.setAdapter(mPagerAdapter);

                // Role "3" never loads the ranking and hides its section, so its amounts are left
                // alone.
                if (!PrefsSys.getRoleType().equals("3")) {
                    for (int i = 0; i < mRankList.size(); i++) {
                        // Only the amount field is re-prefixed; the count text set by the rank
                        // handlers is left as it is.
                        mRankList.get(i).setTotalnum(
                                EhubApplication.moneyType
                                        + mRankList
                                                .get(i)
                                                .getTotalnum()
                                                .substring(1,
                                                        mRankList.get(i).getTotalnum().length()));
                    }
                    mRankAdapter = new RankAdapter(getActivity(), mRankList);
                    mRankListView.setAdapter(mRankAdapter);
                }

            }
        }
    };

}
