/*
 * Shows a pageable list of clue records with swipe-to-delete, fetched ten rows at a time through
 * ClueListProtocol with the current flag and search values. Every list request, whether from the
 * first load, the type picker, a pull-down, a pull-up or the add-clue broadcast, is handled by
 * LoginInformer. LoginInformer uses the PullDownFlag and PullUpFlag fields to decide whether to
 * replace the rows or append to them. The page field holds the next page a pull-up will request,
 * so each caller that asks for page 1 leaves it at 2 afterwards. Deleting goes through a confirm
 * dialog and LoginDeleteInformer, which drops the row by position on success.
 */
package net.bravatix.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.sweet_xue.pulltorefreshswipemenulistview.library.PullToRefreshSwipeMenuListView;
import com.example.sweet_xue.pulltorefreshswipemenulistview.library.pulltorefresh.interfaces.IXListViewListener;
import com.example.sweet_xue.pulltorefreshswipemenulistview.library.swipemenu.bean.SwipeMenu;
import com.example.sweet_xue.pulltorefreshswipemenulistview.library.swipemenu.bean.SwipeMenuItem;
import com.example.sweet_xue.pulltorefreshswipemenulistview.library.swipemenu.interfaces.OnMenuItemClickListener;
import com.example.sweet_xue.pulltorefreshswipemenulistview.library.swipemenu.interfaces.OnSwipeListener;
import com.example.sweet_xue.pulltorefreshswipemenulistview.library.swipemenu.interfaces.SwipeMenuCreator;
import com.example.sweet_xue.pulltorefreshswipemenulistview.library.util.RefreshTime;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.bravatix.R;
import net.bravatix.activity.ClueAddActivity;
import net.bravatix.activity.ClueDetailActivity;
import net.bravatix.activity.SearchClueActivity;
import net.bravatix.adapter.ClueAdapter;
import net.bravatix.bean.ClueBean;
import net.bravatix.framework.common.AppType;
import net.bravatix.framework.common.DnAck;
import net.bravatix.framework.common.Informer;
import net.bravatix.loopview.LoopView;
import net.bravatix.loopview.OnItemSelectedListener;
import net.bravatix.protocol.ClueListProtocol;
import net.bravatix.protocol.DeleteEhubCustomerProtocol;
import net.bravatix.protocol.DnClueListProtocol;
import net.bravatix.util.DialogUtil;
import net.bravatix.view.CustomProgressDialog;
import net.bravatix.view.DialogView;
import net.bravatix.view.WarningView;

public class ClueFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, IXListViewListener {
    /**
     * Built on the first title tap around mClientTypeView and reused after that; the Done handler
     * in choseClientType dismisses it.
     */
    private Dialog mClientTypeDialog;
    private View mContactView, mClientTypeView;
    private TextView mTextLeft, mTextTitle, mTextRight, mClientDone;
    private LinearLayout mSmileLayout;

    private PullToRefreshSwipeMenuListView listView;
    private ClueAdapter mContactAdapter;
    /**
     * Holds the last list response cast from the protocol callback; LoginInformer reads it again
     * within the same call.
     */
    private DnClueListProtocol loginResult;
    /**
     * Progress dialog of the latest full load. Each full load creates a new one, and LoginInformer
     * dismisses whichever is current.
     */
    private CustomProgressDialog dialog;
    private Handler mHandler;
    private List<String> mTypeList = new ArrayList<String>();
    private List<ClueBean> mContactList = new ArrayList<ClueBean>();
    /**
     * Index last chosen on the type wheel. It starts at 0, so pressing Done without scrolling
     * selects the first entry.
     */
    private int mIndex;
    private LoopView mLoopView;
    /**
     * Next page a pull-up will request. The initial load, a type switch and the broadcast ask for
     * page 1 and then set this to 2, and a successful pull-down sets it to 2 directly.
     */
    private int page = 1;
    /**
     * Response whose row list is on screen; pull-ups append their new rows into its list.
     */
    private DnClueListProtocol dataShow = new DnClueListProtocol();
    /**
     * Each flag is set just before its pull request goes out and cleared in LoginInformer, which
     * uses them to choose between replacing rows, appending rows, or neither.
     */
    private boolean PullUpFlag, PullDownFlag;
    /**
     * Type filter sent with every list request: empty for the first type entry and "1" for the
     * second.
     */
    private String flag = "";
    private String search = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContactView = inflater.inflate(R.layout.frame_clue, null);
        init();
        return mContactView;
    }

    /**
     * Wires the header buttons, the list and the swipe menu, and registers the receiver. It then
     * builds the type picker, starts the first load and fills the type names. choseClientType
     * hands mTypeList to the wheel before clientType fills it.
     */
    public void init() {
        mTextLeft = (TextView) mContactView.findViewById(R.id.text_top_left);
        mTextLeft.setVisibility(View.VISIBLE);
        mTextLeft.setBackgroundResource(R.mipmap.top_search);
        mTextLeft.setOnClickListener(this);

        mTextTitle = (TextView) mContactView.findViewById(R.id.text_top_center);
        mTextTitle.setText(getString(R.string.text_clue_mine));
        mTextTitle.setOnClickListener(this);

        // setCompoundDrawables uses the drawable's bounds, so they are set to its minimum size
        // before it is placed to the right of the title.
        Drawable drawable = getResources().getDrawable(R.mipmap.top_icon);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTextTitle.setCompoundDrawables(null, null, drawable, null);
        mTextTitle.setCompoundDrawablePadding(10);

        mTextRight = (TextView) mContactView.findViewById(R.id.text_top_right);
        mTextRight.setBackgroundResource(R.mipmap.top_add);
        mTextRight.setVisibility(View.VISIBLE);
        mTextRight.setOnClickListener(this);

        listView = (PullToRefreshSwipeMenuListView) mContactView.findViewById(R.id.contact_listview);
        listView.setOnItemClickListener(this);
        mSmileLayout = (LinearLayout) mContactView.findViewById(R.id.linearlayout_smile);

        // 设置上拉和下拉属性
        listView.setPullRefreshEnable(true);
        // Both gestures call back into this fragment's onRefresh and onLoadMore through the
        // listener set on the next line.
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        // Created on the thread running onCreateView; both pull callbacks post their delayed
        // requests on it.
        mHandler = new Handler();
        // Registered here and unregistered in onDestroyView, so each created view pairs one
        // registration with one removal.
        registerBroadcastReceiver();
        // create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            // Builds a swipe menu holding a single delete item, so the menu click listener only
            // ever receives index 0.
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getContext());

                // set background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // dp2px scales the 90 dp by screen density, so the button keeps the same physical
                // width on different screens.
                deleteItem.setWidth(dp2px(90));
                deleteItem.setIcon(R.mipmap.ic_delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        listView.setMenuCreator(creator);

        // listener item click event
        listView
                .setOnMenuItemClickListener(new OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(final int position, SwipeMenu menu,
                                                int index) {
                        final ClueBean bean = mContactList
                                .get(position);
                        switch (index) {
                            case 0:
                                // Nothing is deleted until the user confirms; the message warns
                                // that the clue will be removed for good.
                                final DialogView dv = new DialogView(
                                        getActivity(),
                                        new DialogView.ConfirmListener() {

                                            @Override
                                            public void onClick() {
                                                // The id is read from mContactList only when the
                                                // user confirms. The same position goes to
                                                // LoginDeleteInformer, which removes that row once
                                                // the server reports success.
                                                DeleteEhubCustomerProtocol.getInstance().startLogin(mContactList
                                                        .get(position).getId(),
                                                        new LoginDeleteInformer(position));
                                            }
                                        }, "该操作将彻底删除该线索!");
                                dv.show();
                                dv.setConfirmBtnText(R.string.text_top_right);
                                break;
                        }
                    }
                });

        listView.setOnSwipeListener(new OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {
            }

            @Override
            public void onSwipeEnd(int position) {
            }
        });
        choseClientType();
        getContactInfo();
        clientType();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the registration made in init. Without it the activity would keep delivering
        // broadcasts to a fragment whose views are gone.
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Listens only for the add-clue action string, which mBroadcastReceiver checks again.
     */
    public void registerBroadcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("发送广播添加线索");
        // 注册广播
        getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    /**
     * Full first-page load behind a non-cancelable progress dialog that LoginInformer dismisses.
     * Neither pull flag is set, so the reply replaces the list.
     */
    public void getContactInfo() {
        dialog = new CustomProgressDialog(getActivity(), "努力加载中…",
                R.drawable.frame);
        dialog.setCancelable(false);
        dialog.show();
        ClueListProtocol.getInstance().startLogin(1, 10, flag, search,
                new LoginInformer());
        // page goes from 1 to 2 before the reply arrives, so the first pull-up asks for page 2.
        page++;
    }

    public void resetAdapter() {
        // Creates a new adapter over the current mContactList. It is used whenever the rows are
        // replaced rather than appended.
        mContactAdapter = new ClueAdapter(getActivity(), mContactList);
        listView.setAdapter(mContactAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        try {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // The list position is shifted down by one to index mContactList. Because the catch is
            // empty, a position outside the list opens nothing.
            bundle.putSerializable("contact", mContactList.get(position - 1));
            intent.putExtras(bundle);
            intent.setClass(getActivity(), ClueDetailActivity.class);
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    @Override
    public void onRefresh() {
        // Waits 2000 ms, then asks for page 1 with PullDownFlag set, so LoginInformer replaces the
        // rows and resets page to 2.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PullDownFlag = true;
                ClueListProtocol.getInstance().startLogin(1, 10, flag, search,
                        new LoginInformer());
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Stores the current time as month-day hour:minute through RefreshTime;
                // LoginInformer reads it back for listView.setRefreshTime.
                SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm",
                        Locale.getDefault());
                RefreshTime.setRefreshTime(getActivity(), df.format(new Date()));
                PullUpFlag = true;
                // For example, with page at 3 this requests page 3 and then sets page to 4.
                ClueListProtocol.getInstance().startLogin(page, 10, flag,
                        search, new LoginInformer());
                // Advances page before the response arrives. LoginInformer moves it back if the
                // page comes back empty or the request fails.
                page++;
            }
        }, 2000);
    }

    /**
     * Converts density-independent pixels to pixels using the display metrics. At density 2.0, 90
     * dp becomes 180, and the cast drops any fraction.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /**
     * Fills the two wheel entries; their order fixes what mIndex means in the Done handler.
     */
    public void clientType() {
        mTypeList.clear();
        mTypeList.add("我的线索");
        mTypeList.add("所有线索");
    }

    /**
     * Builds the type wheel view once; the dialog that shows it is created later in onClick.
     */
    public void choseClientType() {
        mClientTypeView = LayoutInflater.from(getActivity()).inflate(
                R.layout.type_chose_view, null);
        mClientDone = (TextView) mClientTypeView.findViewById(R.id.text_done);
        mClientDone.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mTextTitle.setText(mTypeList.get(mIndex));
                // Both branches restart from page 1 and differ only in flag: index 0 sends an
                // empty flag and any other index sends "1". As with getContactInfo, page ends at 2
                // and neither pull flag is set, so the reply replaces the list.
                if (mIndex == 0) {
                    page = 1;
                    flag = "";
                    dialog = new CustomProgressDialog(getActivity(),
                            "努力加载中…", R.drawable.frame);
                    dialog.setCancelable(false);
                    dialog.show();
                    ClueListProtocol.getInstance().startLogin(1, 10, flag,
                            search, new LoginInformer());
                    page++;
                } else {
                    page = 1;
                    flag = "1";
                    dialog = new CustomProgressDialog(getActivity(),
                            "努力加载中…", R.drawable.frame);
                    dialog.setCancelable(false);
                    dialog.show();
                    ClueListProtocol.getInstance().startLogin(1, 10, flag,
                            search, new LoginInformer());
                    page++;
                }
                // Done can only be pressed after onClick has built and shown this dialog, so it is
                // non-null here.
                mClientTypeDialog.dismiss();
            }
        });
        mLoopView = (LoopView) mClientTypeView.findViewById(R.id.loopView);
        mLoopView.setNotLoop();
        // Only records the index; nothing is fetched until Done is pressed.
        mLoopView.setListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(int index) {
                mIndex = index;
            }
        });
        mLoopView.setItems(mTypeList);
    }

    /**
     * Handles every list reply. On success it picks one of three paths from the pull flags: a
     * pull-down replaces the rows and resets page, a pull-up merges in new rows, and anything else
     * replaces both rows and adapter. The trailing block undoes any flag still set after a
     * failure.
     */
    private class LoginInformer implements Informer {

        @Override
        public void informer(int result, AppType obj) throws IOException {
            // Pull requests create no dialog, so this may dismiss one left over from an earlier
            // full load.
            if (dialog != null) {
                dialog.dismiss();
            }
            if (obj == null && result == 400) {
                new WarningView().toast(getActivity(), result, null);
            }

            if (result == 1) {
                loginResult = (DnClueListProtocol) obj;
                // Result 1 means a response object came back. Its own result field must also be
                // "1"; any other value shows the server's message instead.
                if (loginResult != null && (loginResult.getResult()).equals("1")) {
                    if (PullDownFlag) {
                        PullDownFlag = false;
                        dataShow = loginResult;
                        mContactList = dataShow.getEhubcustomerList();
                        // A pull-down always reloads page 1, so the next pull-up starts at page 2
                        // no matter how far earlier pulls had gone.
                        page = 2;
                        resetAdapter();
                        listView.setRefreshTime(RefreshTime
                                .getRefreshTime(getActivity()));
                        listView.stopRefresh();
                        listView.stopLoadMore();
                    } else {
                        if (PullUpFlag) {
                            // An empty page means there are no more rows, so page steps back and
                            // the next pull-up asks for the same page again. For example, page 3
                            // was requested and page became 4; this returns it to 3.
                            if (loginResult.getEhubcustomerList().size() == 0) {
                                new WarningView().toast(getActivity(),
                                        "已没有更多数据！");
                                page--;
                            }
                            // Collects the ids already shown so that rows repeated across pages
                            // are not added twice. For example, shown ids A, B, C and a reply of
                            // C, D add only D.
                            List<String> ids = new ArrayList<String>();
                            for (int i = 0; i < dataShow.getEhubcustomerList()
                                    .size(); i++) {
                                ids.add(dataShow.getEhubcustomerList().get(i)
                                        .getId());
                            }
                            DnClueListProtocol data = new DnClueListProtocol();
                            List<ClueBean> newRows = new ArrayList<ClueBean>();
                            for (int i = 0; i < loginResult.getEhubcustomerList()
                                    .size(); i++) {
                                if (!ids.contains(loginResult
                                        .getEhubcustomerList().get(i).getId())) {
                                    newRows.add(loginResult
                                            .getEhubcustomerList().get(i));
                                }
                            }
                            data.setEhubcustomerList(newRows);

                            // New rows are appended to dataShow's list and the existing adapter is
                            // notified, rather than a new adapter being built.
                            for (int i = 0; i < data.getEhubcustomerList()
                                    .size(); i++) {
                                dataShow.getEhubcustomerList().add(
                                        data.getEhubcustomerList().get(i));
                            }

                            // Clearing the flag here stops the trailing block from stepping page
                            // back a second time.
                            PullUpFlag = false;
                            mContactList = dataShow.getEhubcustomerList();
                            mContactAdapter.notifyDataSetChanged();
                            listView.setRefreshTime(RefreshTime
                                    .getRefreshTime(getActivity()));
                            listView.stopRefresh();
                            listView.stopLoadMore();
                        } else {
                            // Full loads without a pull flag (the initial load, a type switch, the
                            // broadcast) land here and replace both the rows and the adapter.
                            dataShow = loginResult;
                            mContactList = dataShow.getEhubcustomerList();
                            resetAdapter();
                        }
                    }

                    // The empty-state layout is shown only when the resulting list has no rows.
                    if (mContactList.size() == 0) {
                        mSmileLayout.setVisibility(View.VISIBLE);
                    } else {
                        mSmileLayout.setVisibility(View.GONE);
                    }

                } else {
                    // The server rejected the request: its message is shown, and the trailing
                    // block below undoes any pending pull.
                    new WarningView().toast(getActivity(),
                            loginResult.getResultMsg());
                }
            } else {
                new WarningView().toast(getActivity(), result, null);
            }
            // A pull that failed or was rejected still has its flag set: stop its indicator, and
            // give a pull-up's page back so the next pull-up asks for it again.
            if (PullDownFlag || PullUpFlag) {
                if (PullUpFlag) {
                    page--;
                }
                PullDownFlag = false;
                PullUpFlag = false;
                listView.stopRefresh();
                listView.stopLoadMore();
            }
        }
    }

    private class LoginDeleteInformer implements Informer {
        /**
         * Row index captured when the delete was confirmed; the row at this index is removed on
         * success.
         */
        int position;

        public LoginDeleteInformer(int position) {
            this.position = position;
        }

        @Override
        public void informer(int result, AppType obj) throws IOException {
            if (obj == null && result == 400) {
                new WarningView().toast(getActivity(), result, null);
            }

            if (result == 1) {
                DnAck loginResult = (DnAck) obj;
                if (loginResult != null && (loginResult.getResult()).equals("1")) {
                    // Removes by index, so the right row goes only if the list has not changed
                    // between confirming and the reply.
                    mContactList.remove(position);
                    mContactAdapter.notifyDataSetChanged();
                    new WarningView().toast(getActivity(), loginResult.getMsg());
                } else {
                    new WarningView().toast(getActivity(), loginResult.getMsg());
                }
            } else {
                new WarningView().toast(getActivity(), result, null);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The left header button opens search, the title opens the type picker, and the right
        // button opens the add-clue screen.
        switch (v.getId()) {
            case R.id.text_top_left:
                Intent intent2 = new Intent();
                intent2.setClass(getActivity(), SearchClueActivity.class);
                startActivity(intent2);
                break;
            case R.id.text_top_center:
                // The dialog is built on first use around mClientTypeView and then reused.
                if (mClientTypeDialog == null) {
                    mClientTypeDialog = DialogUtil.getMenuDialog(getActivity(),
                            mClientTypeView);
                }
                mClientTypeDialog.show();
                break;
            case R.id.text_top_right:
                Intent intent = new Intent(getActivity(), ClueAddActivity.class);
                startActivity(intent);
                break;
        }

    }

    /**
     * Created together with the fragment, before init registers it, so registerBroadcastReceiver
     * and onDestroyView refer to the same receiver.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        // 接收到添加线索的广播时重新加载第一页
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // 如果Action是我们注册的标识
            if (action.equals("发送广播添加线索")) {
                // The reload keeps the current flag and search, asks for page 1 and leaves page at
                // 2. With no progress dialog and no pull flag set, the reply replaces the list.
                page = 1;
                ClueListProtocol.getInstance().startLogin(1, 10, flag, search,
                        new LoginInformer());
                page++;
            }
        }
    };
}
