/*
 * Shows one company received in the intent under "company", with three tab fragments (timeline,
 * market, property) sharing one frame and a horizontal strip of the company's contacts. onCreate
 * loads mCompany and wires views in initView, then shows tab 0. onResume either closes the screen
 * when the shared EhubApplication.isDelete flag is set, or shows a blocking progress dialog and
 * asks CompanyDetailProtocol for the company's details. LoginInformer receives that answer and
 * rebuilds the contacts strip. Every click is routed through one onClick switch, where tab headers
 * toggle their indicators and call setTabSelection, which hides all created fragments and then
 * adds or shows the picked one.
 */
package net.bravatix.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;

import net.bravatix.EhubApplication;
import net.bravatix.MainActivity;
import net.bravatix.R;
import net.bravatix.ShellAllActivity;
import net.bravatix.bean.CompanyBean;
import net.bravatix.fragment.MarketFragment;
import net.bravatix.fragment.PropertyCompanyFragment;
import net.bravatix.fragment.TimeLineFragment;
import net.bravatix.framework.common.AppType;
import net.bravatix.framework.common.Informer;
import net.bravatix.protocol.CompanyDetailProtocol;
import net.bravatix.protocol.DnCompanyDetailProtocol;
import net.bravatix.view.CustomProgressDialog;
import net.bravatix.view.WarningView;

/**
 * 公司详情
 */
public class CompanyDetailActivity extends FragmentActivity implements View.OnClickListener {
	private TextView mTextBack;
	private TextView mTextTitle;
	private TextView mTextRight;
	private ImageView mImgPhone;
	private ImageView mImgAdd;

	/**
	 * The three header labels are the clickable tabs; onClick maps them to setTabSelection indexes
	 * 0, 1 and 2 in this order.
	 */
	private TextView mTextTimeLine;
	private TextView mTextMarket;
	private TextView mTextPre;
	/**
	 * Indicators under the tab headers: onClick makes the picked tab's one VISIBLE and the other
	 * two INVISIBLE, so the layout keeps their space.
	 */
	private TextView mTextTimeLine1;
	private TextView mTextMarket1;
	private TextView mTextPre1;

	private String mTitle;
	private String mIndustry;
	private LinearLayout mLinearContacts;
	private ImageView companyImage;
	private ImageView telImage;
	private ImageView addImage;

	// 初始化Fragment
	private TimeLineFragment mTab01;
	/**
	 * The tab fragments start as null, are created on first selection, and are afterwards only
	 * hidden or shown, never removed or re-created by this activity.
	 */
	private MarketFragment mTab02;
	private PropertyCompanyFragment mTab03;

	// 添加联系人对话框
	private Dialog mAddDialog;
	/**
	 * Chooser view inflated once by contactAdd; its three buttons share this activity's onClick.
	 */
	private View mAddMenuView;
	// 碎片管理
	private FragmentManager fragmentManager;
	// 碎片内容
	private Fragment mContent;

	private TextView mTextIndustry;
	// 对话框
	private CustomProgressDialog dialog;
	// 自定义主页
	private MainActivity main;

	/**
	 * Phone number copied from the intent's company in initView and dialled as is by the phone
	 * icon.
	 */
	private String tel;

	// 公司
	private CompanyBean mCompany = new CompanyBean();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.company_detail);
		// initView must run first: it loads mCompany from the intent, and setTabSelection(0)
		// builds the timeline fragment from that bean.
		initView();
		// Has to be set before setTabSelection, which begins its transaction on it.
		fragmentManager = getSupportFragmentManager();
		setTabSelection(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A true flag closes this screen instead of loading it; the flag is reset here so that
		// only one resumed screen reacts to it.
		if (EhubApplication.isDelete == true) {
			finish();
			EhubApplication.isDelete = false;
		} else {
			// A dialog left from a fetch still on its way when the screen was left is closed
			// before the field takes the new one.
			if (dialog != null) {
				dialog.dismiss();
			}
			dialog = new CustomProgressDialog(this, "努力加载中…", R.drawable.frame);
			// The dialog cannot be cancelled by the user; LoginInformer dismisses it once the
			// request reports back.
			dialog.setCancelable(false);
			dialog.show();
			// Runs on every resume, so coming back from the edit or add-contact screen refetches
			// the contacts strip; the answer arrives in LoginInformer.informer.
			CompanyDetailProtocol.getInstance().startLogin(mCompany.getId(), mCompany.getEuserId(), new LoginInformer());
		}
	}

	// 初始化
	private void initView() {

		// The intent must carry a CompanyBean under "company"; it replaces the default bean set on
		// the field, and every later read uses this one.
		mCompany = (CompanyBean) getIntent().getSerializableExtra("company");

		mTitle = mCompany.getCustomerName();
		tel = mCompany.getTelephone();

		mTextTitle = (TextView) findViewById(R.id.text_top_center);
		// An empty or null customer name leaves the layout's own title text.
		if (!TextUtils.isEmpty(mTitle)) {
			mTextTitle.setText(mTitle);
		}

		mTextBack = (TextView) findViewById(R.id.text_top_left);
		mTextBack.setBackgroundResource(R.mipmap.top_back);
		mTextBack.setVisibility(View.VISIBLE);
		mTextBack.setOnClickListener(this);
		mTextRight = (TextView) findViewById(R.id.text_top_right);
		mTextRight.setBackgroundResource(R.mipmap.top_edit);
		mTextRight.setVisibility(View.VISIBLE);
		mTextRight.setOnClickListener(this);

		mImgPhone = (ImageView) findViewById(R.id.img_company_detail_phone);
		mImgPhone.setOnClickListener(this);
		mImgAdd = (ImageView) findViewById(R.id.img_company_add);
		mImgAdd.setOnClickListener(this);

		mTextTimeLine = (TextView) findViewById(R.id.text_company_detail_timeline);
		mTextTimeLine.setOnClickListener(this);
		mTextMarket = (TextView) findViewById(R.id.text_company_detail_market);
		mTextMarket.setOnClickListener(this);
		mTextPre = (TextView) findViewById(R.id.text_company_detail_preference);
		mTextPre.setOnClickListener(this);

		mTextTimeLine1 = (TextView) findViewById(R.id.text_detail_ctimeline);
		mTextMarket1 = (TextView) findViewById(R.id.text_detail_cmarket);
		mTextPre1 = (TextView) findViewById(R.id.text_detail_cpreference);
		mLinearContacts = (LinearLayout) findViewById(R.id.linear_contact);

		companyImage = (ImageView) findViewById(R.id.img_company_detail_head);
		// These look up the same ids as mImgPhone and mImgAdd, so they are the same views;
		// LoginInformer hides them once contacts exist.
		telImage = (ImageView) findViewById(R.id.img_company_detail_phone);
		addImage = (ImageView) findViewById(R.id.img_company_add);
		contactAdd();
	}

	// 设置切换的选项卡
	@SuppressLint("NewApi")
	private void setTabSelection(int index) {

		// Worked example: picking 0 adds the timeline fragment; picking 1 hides it and adds the
		// market one; picking 0 again hides both and shows the existing timeline fragment. An
		// index outside 0 to 2 commits a transaction that only hides.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// 隐藏所有的fragment
		hideFragments(transaction);

		switch (index) {
		case 0:
			if (mTab01 == null) {
				mTab01 = TimeLineFragment.newInstance(mCompany);
				transaction.add(R.id.company_detail_frame, mTab01, "first");

			} else {
				transaction.show(mTab01);
			}
			break;
		case 1:
			if (mTab02 == null) {
				mTab02 = MarketFragment.newInstance(mCompany);
				transaction.add(R.id.company_detail_frame, mTab02, "second");
			} else {
				transaction.show(mTab02);
			}
			break;
		case 2:
			if (mTab03 == null) {
				mTab03 = PropertyCompanyFragment.newInstance(mCompany);
				transaction.add(R.id.company_detail_frame, mTab03, "third");
			} else {
				transaction.show(mTab03);
			}
			break;
		default:
			break;
		}
		// All hides and the add or show go out in this single commit, so the switch happens in one
		// step.
		transaction.commit();
	}

	// 添加联系人菜单
	public void contactAdd() {
		// Inflated with no parent, so this method does not attach the chooser to the screen's
		// layout.
		mAddMenuView = LayoutInflater.from(this).inflate(R.layout.contact_chose_dialog, null);
		TextView textAdd = (TextView) mAddMenuView.findViewById(R.id.text_shose_byadd);
		textAdd.setText(getString(R.string.text_new_add));
		textAdd.setOnClickListener(this);
		TextView textList = (TextView) mAddMenuView.findViewById(R.id.text_shose_bylist);
		textList.setText(getString(R.string.text_list_add));
		textList.setOnClickListener(this);
		TextView textCancel = (TextView) mAddMenuView.findViewById(R.id.text_shose_cancel);
		textCancel.setOnClickListener(this);

	}

	@SuppressLint("NewApi")
	private void hideFragments(FragmentTransaction transaction) {
		// Only fragments created so far are hidden; a null tab was never added, so there is
		// nothing to hide.
		if (mTab01 != null) {
			transaction.hide(mTab01);
		}
		if (mTab02 != null) {
			transaction.hide(mTab02);
		}
		if (mTab03 != null) {
			transaction.hide(mTab03);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.text_top_left:
			finish();
			break;
		// 修改
		case R.id.text_top_right:
			// Opens CompanyAddActivity in modify mode with the current bean; onResume reloads the
			// contacts when the user comes back.
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("company", mCompany);
			intent.putExtras(bundle);
			intent.putExtra("isModify", true);
			intent.setClass(this, CompanyAddActivity.class);
			startActivity(intent);
			break;
		// 列表电话
		case R.id.img_company_detail_phone:
			// ACTION_DIAL only fills in the dialer; the user still places the call.
			Uri uri = Uri.parse("tel:" + tel);
			Intent it = new Intent(Intent.ACTION_DIAL, uri);
			startActivity(it);
			break;
		// 添加联系人
		case R.id.img_company_add:
			// The header add icon passes isAdd and the company id as CustomId, while the chooser's
			// text_shose_byadd path starts the same screen with neither extra.
			Intent it1 = new Intent(this, IndividualAddActivity.class);
			it1.putExtra("isAdd", true);
			it1.putExtra("CustomId", mCompany.getId());
			startActivity(it1);
			break;
		// 点击后的切换页面
		case R.id.text_company_detail_timeline:

			mTextTimeLine1.setVisibility(View.VISIBLE);
			mTextMarket1.setVisibility(View.INVISIBLE);
			mTextPre1.setVisibility(View.INVISIBLE);
			setTabSelection(0);
			break;
		case R.id.text_company_detail_market:
			mTextMarket1.setVisibility(View.VISIBLE);
			mTextTimeLine1.setVisibility(View.INVISIBLE);
			mTextPre1.setVisibility(View.INVISIBLE);
			setTabSelection(1);
			break;
		case R.id.text_company_detail_preference:
			mTextPre1.setVisibility(View.VISIBLE);
			mTextMarket1.setVisibility(View.INVISIBLE);
			mTextTimeLine1.setVisibility(View.INVISIBLE);
			setTabSelection(2);
			break;
		case R.id.text_shose_byadd:
			Intent it2 = new Intent(this, IndividualAddActivity.class);
			startActivity(it2);
			mAddDialog.dismiss();
			break;
		case R.id.text_shose_bylist:
			// Picking from the list opens ShellAllActivity with type "individual" instead of the
			// add form.
			Intent it3 = new Intent(this, ShellAllActivity.class);
			it3.putExtra("type", "individual");
			startActivity(it3);
			mAddDialog.dismiss();
			break;
		case R.id.text_shose_cancel:
			mAddDialog.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Callback given to CompanyDetailProtocol: result is the transport code, where 1 means a reply
	 * is in obj, and the reply's own result string "1" means the server accepted the request.
	 */
	private class LoginInformer implements Informer {

		@Override
		public void informer(final int result, AppType obj) throws IOException {
			// Dismissed first so every outcome releases the non-cancellable progress dialog.
			if (dialog != null) {
				dialog.dismiss();
			}
			if (obj == null && result == 400) {
				new WarningView().toast(CompanyDetailActivity.this, result, null);
			}
			if (result == 1) {
				final DnCompanyDetailProtocol loginResult = (DnCompanyDetailProtocol) obj;
				if (loginResult != null && loginResult.getResult().equals("1")) {
					// Clearing first makes each refetch replace the strip instead of appending a
					// second copy.
					mLinearContacts.removeAllViews();

					for (int i = 0; i < loginResult.getContactsList().size(); i++) {
						// Copied to a final local so each item's listener opens its own contact
						// rather than the loop's last index.
						final int position = i;
						View view = LayoutInflater.from(CompanyDetailActivity.this).inflate(R.layout.contact_horiz_item, null);
						TextView text = (TextView) view.findViewById(R.id.text_name);
						text.setText(loginResult.getContactsList().get(i).getRealname());

						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								// The contact bean, its real name as "title" and its company name
								// as "company" are the extras ContactDetailActivity reads in its
								// initView.
								bundle.putSerializable("contact", loginResult.getContactsList().get(position));
								intent.putExtra("title", loginResult.getContactsList().get(position).getRealname());
								intent.putExtra("company", loginResult.getContactsList().get(position).getCompany());
								intent.putExtras(bundle);
								intent.setClass(CompanyDetailActivity.this, ContactDetailActivity.class);
								startActivity(intent);
							}

						});

						mLinearContacts.addView(view);
					}

					// With at least one contact the header company, phone and add icons are hidden
					// and an add tile is placed after the names; with none, the strip stays empty
					// and the icons stay visible.
					if (loginResult.getContactsList() != null && loginResult.getContactsList().size() != 0) {
						companyImage.setVisibility(View.GONE);
						telImage.setVisibility(View.GONE);
						addImage.setVisibility(View.GONE);
						View viewAdd = LayoutInflater.from(CompanyDetailActivity.this).inflate(R.layout.viewadd_item, null);
						mLinearContacts.addView(viewAdd);

						viewAdd.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								// Same extras as the header add icon: isAdd and the company id as
								// CustomId.
								Intent it = new Intent(CompanyDetailActivity.this, IndividualAddActivity.class);
								it.putExtra("isAdd", true);
								it.putExtra("CustomId", mCompany.getId());
								startActivity(it);
							}
						});

					}

				} else {
					// The server refused the request; its message text is shown.
					new WarningView().toast(CompanyDetailActivity.this, loginResult.getResultMsg());
				}
			} else {
				// Any transport code other than 1 is reported through WarningView by that code.
				new WarningView().toast(CompanyDetailActivity.this, result, null);
			}
		}
	}

}
