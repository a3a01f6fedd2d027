/*
 * Main screen with five bottom tabs, each backed by a fragment that is created lazily in one
 * shared container and afterwards only hidden or shown. onCreate inflates the layout, wires the
 * tab buttons and starts three network requests in initViews, obtains the fragment manager, then
 * selects tab 0. Every selection resets all tab icons and label colours, hides every existing
 * fragment, and adds or shows the chosen one in a single transaction. Each request callback, on
 * result "0", rebuilds a pair of name and id arrays in EhubApplication, clears the matching local
 * table and saves the fetched pairs again. Pressing back twice within two seconds clears the
 * web-login flag and finishes the activity.
 */
package net.bravatix;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

import net.bravatix.db.CompanyDBTable;
import net.bravatix.db.DealDBTable;
import net.bravatix.db.IndustryDBTable;
import net.bravatix.fragment.ClientsFragment;
import net.bravatix.fragment.ClueFragment;
import net.bravatix.fragment.SalesFragment;
import net.bravatix.fragment.SettingFragment;
import net.bravatix.fragment.SummaryFragment;
import net.bravatix.framework.common.AppType;
import net.bravatix.framework.common.Informer;
import net.bravatix.framework.db.DBUtils;
import net.bravatix.framework.preferences.PrefsSys;
import net.bravatix.interf.IOnFocusListenable;
import net.bravatix.protocol.CompanyProtocol;
import net.bravatix.protocol.DealProtocol;
import net.bravatix.protocol.DnCompanyProtocol;
import net.bravatix.protocol.DnDealProtocol;
import net.bravatix.protocol.DnIndustryProtocol;
import net.bravatix.protocol.IndustryProtocol;

/**
 * 主界面
 */

public class MainActivity extends FragmentActivity implements View.OnClickListener {
	public static ImageView viewDian;
	/**
	 * Time of the last back press that showed the toast; it starts at 0, so the first press always
	 * exceeds the 2000 ms window.
	 */
	private long mExitTime;

	private LinearLayout mTabBtnSummary;
	private LinearLayout mTabBtnClients;
	private LinearLayout mTabBtnSales;
	private LinearLayout mTabBtnSetting;
	private LinearLayout mTabBtnClue;

	/**
	 * Each fragment stays null until its tab is first chosen. Field numbers differ from tab
	 * indices: index 1 uses mTab05, and indices 2, 3 and 4 use mTab02, mTab03 and mTab04.
	 */
	private SummaryFragment mTab01;
	private ClientsFragment mTab02;
	private SalesFragment mTab03;
	private SettingFragment mTab04;
	private ClueFragment mTab05;

	private FragmentManager fragmentManager;

	/**
	 * Example: with mExitTime 0, a press at 10000 ms gives 10000 > 2000, so the toast shows and
	 * mExitTime becomes 10000. A press at 11500 ms then gives 1500, so the login flag is cleared
	 * and the activity finishes, while a press after 12000 ms would start over with the toast.
	 * Back is always consumed by returning true; other keys go to super.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				PrefsSys.setIsWebLogin(false);
				this.finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_main);
		// The layout must be set before initViews looks up the tab views, and fragmentManager must
		// be set before setTabSelection(0) opens a transaction with it.
		initViews();
		fragmentManager = getSupportFragmentManager();
		setTabSelection(0);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Only the summary and sales fragments get focus changes, and only once they are created
		// and only if they implement IOnFocusListenable; instanceof is false for null, so unopened
		// tabs are skipped.
		if (mTab01 instanceof IOnFocusListenable) {
			((IOnFocusListenable) mTab01).onWindowFocusChanged(hasFocus);
		}
		if (mTab03 instanceof IOnFocusListenable) {
			((IOnFocusListenable) mTab03).onWindowFocusChanged(hasFocus);
		}
	}

	/**
	 * Makes the status bar translucent and lays a view of the status bar's height, filled with the
	 * top bar colour, over the top of the decor view; a new view is added on each call.
	 */
	public void setWindow() {
		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		ViewGroup decorViewGroup = (ViewGroup) window.getDecorView();
		// 状态栏半透明View
		View statusBarView = new View(window.getContext());
		int statusBarHeight = getStatusBarHeight(window.getContext());
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
		params.gravity = Gravity.TOP;
		statusBarView.setLayoutParams(params);
		statusBarView
				.setBackgroundColor(getResources().getColor(R.color.topbar_bg));
		decorViewGroup.addView(statusBarView);
	}

	/**
	 * 获取状态栏的高度
	 * 
	 * @param context
	 * @return
	 */
	private int getStatusBarHeight(Context context) {
		int result = 0;
		Resources res = context.getResources();
		// Looks the platform dimen up by name; getIdentifier returns 0 when it is absent, so the
		// height stays 0.
		int resourceId = res.getIdentifier("status_bar_height", "dimen",
				"android");
		if (resourceId > 0) {
			result = res.getDimensionPixelSize(resourceId);
		}

		return result;
	}

	private void initViews() {

		mTabBtnSummary = (LinearLayout) findViewById(R.id.id_tab_bottom_friend);
		mTabBtnClue = (LinearLayout) findViewById(R.id.id_tab_bottom_clue);
		mTabBtnClients = (LinearLayout) findViewById(R.id.id_tab_bottom_contact);
		mTabBtnSales = (LinearLayout) findViewById(R.id.id_tab_bottom_forum);
		mTabBtnSetting = (LinearLayout) findViewById(R.id.id_tab_bottom_setting);
		// The clue tab is hidden unless the stored value equals exactly "1"; getGpstime must not
		// return null, since equals is called on it.
		if (!PrefsSys.getGpstime().equals("1")) {
			mTabBtnClue.setVisibility(View.GONE);
		}

		mTabBtnSummary.setOnClickListener(this);
		mTabBtnClue.setOnClickListener(this);
		mTabBtnClients.setOnClickListener(this);
		mTabBtnSales.setOnClickListener(this);
		mTabBtnSetting.setOnClickListener(this);
		// The three requests start on every onCreate; each callback writes only its own arrays and
		// table, whichever tab is showing.
		IndustryProtocol.getInstance().startLogin(new LoginInformer());
		CompanyProtocol.getInstance().startLogin(new Login2Informer());
		DealProtocol.getInstance().startLogin(new Login3Informer());
	}

	@Override
	public void onClick(View v) {
		// Maps view ids to tab indices: 0 summary, 1 clue, 2 clients, 3 sales, 4 setting; any
		// other id changes nothing.
		switch (v.getId()) {
		case R.id.id_tab_bottom_friend:
			setTabSelection(0);
			break;
		case R.id.id_tab_bottom_clue:
			setTabSelection(1);
			break;
		case R.id.id_tab_bottom_contact:
			setTabSelection(2);
			break;
		case R.id.id_tab_bottom_forum:
			setTabSelection(3);
			break;
		case R.id.id_tab_bottom_setting:
			setTabSelection(4);
			break;
		default:
			break;
		}
	}

	/**
	 * Switches tabs in one transaction: reset every button, hide every created fragment, then
	 * highlight the chosen tab and add or show its fragment. An index outside 0 to 4 leaves every
	 * button unhighlighted and every fragment hidden, yet still commits.
	 */
	@SuppressLint("NewApi")
	private void setTabSelection(int index) {
		// 每次选中之前先清除掉上次的选中状态
		resetBtn();
		// 开启一个Fragment事务
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
		hideFragments(transaction);
		switch (index) {
		case 0:
			// 当点击了首页tab时，改变控件的图片和文字颜色
			ImageButton summaryIcon = (ImageButton) mTabBtnSummary
					.findViewById(R.id.btn_tab_bottom_friend);
			summaryIcon.setImageResource(R.mipmap.normal_pressed);
			TextView summaryLabel = (TextView) mTabBtnSummary
					.findViewById(R.id.textview_recycle);
			summaryLabel.setTextColor(getResources().getColor(R.color.blue_bottom));
			// Null means the tab was never opened, so hideFragments skipped it; the fragment is
			// created, kept in the field and added under a tag, so later selections reach the show
			// branch.
			if (mTab01 == null) {
				// 如果SummaryFragment为空，则创建一个并添加到界面上
				mTab01 = new SummaryFragment();
				transaction.add(R.id.id_content, mTab01, "first");
			} else {
				// 如果SummaryFragment不为空，则直接显示
				transaction.show(mTab01);
			}
			break;
		case 1:
			// 当点击了线索tab时，改变控件的图片和文字颜色
			ImageButton clueIcon = (ImageButton) mTabBtnClue
					.findViewById(R.id.btn_tab_bottom_clue);
			clueIcon.setImageResource(R.mipmap.clue_pressed);
			TextView clueLabel = (TextView) mTabBtnClue
					.findViewById(R.id.textview_clue);
			clueLabel.setTextColor(getResources().getColor(R.color.blue_bottom));
			if (mTab05 == null) {
				// 如果ClueFragment为空，则创建一个并添加到界面上
				mTab05 = new ClueFragment();
				transaction.add(R.id.id_content, mTab05, "fifth");
			} else {
				// 如果ClueFragment不为空，则直接显示
				transaction.show(mTab05);
			}
			break;
		case 2:
			// 当点击了客户tab时，改变控件的图片和文字颜色
			ImageButton clientsIcon = (ImageButton) mTabBtnClients
					.findViewById(R.id.btn_tab_bottom_contact);
			clientsIcon.setImageResource(R.mipmap.contact_pressed);
			TextView clientsLabel = (TextView) mTabBtnClients
					.findViewById(R.id.textview_market);
			clientsLabel.setTextColor(getResources().getColor(R.color.blue_bottom));
			if (mTab02 == null) {
				// 如果ClientsFragment为空，则创建一个并添加到界面上
				mTab02 = new ClientsFragment();
				transaction.add(R.id.id_content, mTab02, "second");
			} else {
				// 如果ClientsFragment不为空，则直接显示
				transaction.show(mTab02);
			}
			break;
		case 3:
			// 当点击了销售tab时，改变控件的图片和文字颜色
			ImageButton salesIcon = (ImageButton) mTabBtnSales
					.findViewById(R.id.btn_tab_bottom_forum);
			salesIcon.setImageResource(R.mipmap.market_pressed);
			TextView salesLabel = (TextView) mTabBtnSales
					.findViewById(R.id.textview_forum);
			salesLabel.setTextColor(getResources().getColor(R.color.blue_bottom));
			if (mTab03 == null) {
				// 如果SalesFragment为空，则创建一个并添加到界面上
				mTab03 = new SalesFragment();
				transaction.add(R.id.id_content, mTab03, "third");
			} else {
				// 如果SalesFragment不为空，则直接显示
				transaction.show(mTab03);
			}
			break;
		case 4:
			// 当点击了设置tab时，改变控件的图片和文字颜色
			ImageButton settingIcon = (ImageButton) mTabBtnSetting
					.findViewById(R.id.btn_tab_bottom_setting);
			settingIcon.setImageResource(R.mipmap.setting_pressed);
			TextView settingLabel = (TextView) mTabBtnSetting
					.findViewById(R.id.textview_mine);
			settingLabel.setTextColor(getResources().getColor(R.color.blue_bottom));
			if (mTab04 == null) {
				// 如果SettingFragment为空，则创建一个并添加到界面上
				mTab04 = new SettingFragment();
				transaction.add(R.id.id_content, mTab04, "fourth");
			} else {
				// 如果SettingFragment不为空，则直接显示
				transaction.show(mTab04);
			}
			break;
		}
		// commit schedules the hides and the add or show to apply together, so only the chosen
		// fragment is visible once it runs.
		transaction.commit();
	}

	/**
	 * 重置控件，主要是图片和文字
	 */
	private void resetBtn() {
		// 首页
		ImageButton summaryIcon = (ImageButton) mTabBtnSummary
				.findViewById(R.id.btn_tab_bottom_friend);
		// Every tab, including a hidden clue tab, returns to its normal icon and then, below, to
		// the unselected label colour, so setTabSelection only has to highlight one.
		summaryIcon.setImageResource(R.mipmap.tu_normal);
		ImageButton clueIcon = (ImageButton) mTabBtnClue
				.findViewById(R.id.btn_tab_bottom_clue);
		clueIcon.setImageResource(R.mipmap.clue_normal);
		// 联系人
		ImageButton clientsIcon = (ImageButton) mTabBtnClients
				.findViewById(R.id.btn_tab_bottom_contact);
		clientsIcon.setImageResource(R.mipmap.contact_normal);
		// 销售
		ImageButton salesIcon = (ImageButton) mTabBtnSales
				.findViewById(R.id.btn_tab_bottom_forum);
		salesIcon.setImageResource(R.mipmap.market_normal);
		// 设置
		ImageButton settingIcon = (ImageButton) mTabBtnSetting
				.findViewById(R.id.btn_tab_bottom_setting);
		settingIcon.setImageResource(R.mipmap.setting_normal);

		// 首页
		TextView summaryLabel = (TextView) mTabBtnSummary
				.findViewById(R.id.textview_recycle);
		summaryLabel.setTextColor(getResources().getColor(R.color.bottom_text_unsel));
		TextView clueLabel = (TextView) mTabBtnClue
				.findViewById(R.id.textview_clue);
		clueLabel.setTextColor(getResources().getColor(
				R.color.bottom_text_unsel));
		// 客户
		TextView clientsLabel = (TextView) mTabBtnClients
				.findViewById(R.id.textview_market);
		clientsLabel.setTextColor(getResources().getColor(R.color.bottom_text_unsel));
		// 销售
		TextView salesLabel = (TextView) mTabBtnSales
				.findViewById(R.id.textview_forum);
		salesLabel.setTextColor(getResources().getColor(R.color.bottom_text_unsel));
		// 设置
		TextView settingLabel = (TextView) mTabBtnSetting
				.findViewById(R.id.textview_mine);
		settingLabel.setTextColor(getResources().getColor(R.color.bottom_text_unsel));
	}

	/**
	 * 将所有的Fragment都置为隐藏状态。
	 * 
	 * @param transaction
	 *             用于对Fragment执行操作的事务
	 */
	@SuppressLint("NewApi")
	private void hideFragments(FragmentTransaction transaction) {
		if (mTab01 != null) {
			transaction.hide(mTab01);
		}
		if (mTab02 != null) {
			transaction.hide(mTab02);
		}
		if (mTab03 != null) {
			transaction.hide(mTab03);
		}
		if (mTab04 != null) {
			transaction.hide(mTab04);
		}
		if (mTab05 != null) {
			transaction.hide(mTab05);
		}
	}

	/**
	 * Indices here are 1-based and follow the field numbers: 1 hides mTab01 and 5 hides mTab05,
	 * unlike the 0-based indices of setTabSelection.
	 */
	@SuppressLint("NewApi")
	private void hideFragment(int index) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (index == 1) {
			transaction.hide(mTab01);
		}
		if (index == 2) {
			transaction.hide(mTab02);
		}
		if (index == 3) {
			transaction.hide(mTab03);
		}
		if (index == 4) {
			transaction.hide(mTab04);
		}
		if (index == 5) {
			transaction.hide(mTab05);
		}
	}

	/**
	 * Handles the deal stage response. On result "0" it keeps exactly two entries, the ones at
	 * positions 2 and 3 of getMap(), as stage titles and ids, so the response must hold those
	 * positions. Example: for stages at positions 0 to 4, dealTypes becomes {title of 2, title of
	 * 3}.
	 */
	private class Login3Informer implements Informer {

		public void informer(int what, AppType obj) throws IOException {
			// A null result is ignored; any other object must be the DnDealProtocol this request
			// produces, or the cast fails.
			DnDealProtocol loginResult = (DnDealProtocol) obj;
			if (loginResult != null) {
				if (loginResult.getResult().equals("0")) {
					EhubApplication.dealTypes = new String[2];
					EhubApplication.dealTypeIds = new String[2];
					for (int i = 0; i < EhubApplication.dealTypes.length; i++) {
						EhubApplication.dealTypes[i] = loginResult.getMap().get(i + 2).getTitle();
						EhubApplication.dealTypeIds[i] = loginResult.getMap().get(i + 2).getId();
					}
					// The table is cleared only after both arrays are filled, so an exception
					// while reading the response leaves the old rows in place.
					DBUtils.getInstance().clearTable(DealDBTable.TABLE_DEAL);
					for (int i = 0; i < EhubApplication.dealTypes.length; i++) {
						DealDBTable.getInstance().saveData(EhubApplication.dealTypes[i], EhubApplication.dealTypeIds[i]);
					}
				}
			}
		}
	}

	/**
	 * Builds company arrays one longer than the fetched list. For n companies, slots 0 to n-1 hold
	 * names (null becomes "") and ids, and slot n holds the "添加公司" label while companyIds[n] stays
	 * null. Example: 3 companies give arrays of length 4, with the label at index 3.
	 */
	private class Login2Informer implements Informer {

		public void informer(int what, AppType obj) throws IOException {
			DnCompanyProtocol loginResult = (DnCompanyProtocol) obj;
			if (loginResult != null) {
				if (loginResult.getResult().equals("0")) {
					EhubApplication.companys = new String[loginResult.getMap().size() + 1];
					EhubApplication.companyIds = new String[loginResult.getMap().size() + 1];
					for (int i = 0; i < loginResult.getMap().size(); i++) {
						EhubApplication.companys[i] = loginResult.getMap().get(i).getCustomerName() == null ? "" : loginResult.getMap().get(i).getCustomerName();
						EhubApplication.companyIds[i] = loginResult.getMap().get(i).getId();
					}
					DBUtils.getInstance().clearTable(CompanyDBTable.TABLE_COMPANY);
					for (int i = 0; i < loginResult.getMap().size(); i++) {
						CompanyDBTable.getInstance().saveData(EhubApplication.companys[i], EhubApplication.companyIds[i]);
					}
					// Set after the save loop, which only reaches n-1, so the label is never
					// written to the table.
					EhubApplication.companys[loginResult.getMap().size()] = "添加公司";
				}
			}

		}
	}

	/**
	 * Same shape as the company handler: n industries give arrays of length n + 1, and the last
	 * industrys slot receives "自定义行业" after the n pairs are saved, leaving industryIds[n] null.
	 * Industry names are copied as received, without the null-to-empty step used for companies.
	 */
	private class LoginInformer implements Informer {

		public void informer(int what, AppType obj) throws IOException {
			DnIndustryProtocol loginResult = (DnIndustryProtocol) obj;
			if (loginResult != null) {
				if (loginResult.getResult().equals("0")) {
					EhubApplication.industrys = new String[loginResult.getMap().size() + 1];
					EhubApplication.industryIds = new String[loginResult.getMap().size() + 1];
					for (int i = 0; i < loginResult.getMap().size(); i++) {
						EhubApplication.industrys[i] = loginResult.getMap().get(i).getIndustry();
						EhubApplication.industryIds[i] = loginResult.getMap().get(i).getId();
					}
					DBUtils.getInstance().clearTable(IndustryDBTable.TABLE_INDUSTRY);
					for (int i = 0; i < loginResult.getMap().size(); i++) {
						IndustryDBTable.getInstance().saveData(EhubApplication.industrys[i], EhubApplication.industryIds[i]);
					}
					EhubApplication.industrys[loginResult.getMap().size()] = "自定义行业";
				}
			}

		}
	}

}
