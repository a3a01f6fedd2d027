/*
 * Shows one contact received in the intent (a ContactBean under "contact" plus display title and
 * company name), with timeline, market and property tabs sharing one frame and phone, SMS and
 * email shortcuts. onResume either closes the screen when EhubApplication.isDelete is set, or
 * shows a blocking dialog and asks ContactDetailProtocol for the contact's details. LoginInformer
 * then replaces mContact with a bean built from the reply and refreshes the title and company
 * text. The shortcuts and the edit button read mContact at click time, so they use the refreshed
 * bean once the reply has arrived.
 */
package net.bravatix.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;

import net.bravatix.EhubApplication;
import net.bravatix.R;
import net.bravatix.bean.ContactBean;
import net.bravatix.fragment.MarketFragment;
import net.bravatix.fragment.PropertyIndividualFragment;
import net.bravatix.fragment.TimeLineFragment;
import net.bravatix.framework.common.AppType;
import net.bravatix.framework.common.Informer;
import net.bravatix.protocol.ContactDetailProtocol;
import net.bravatix.protocol.DnContactDetailProtocol;
import net.bravatix.view.CustomProgressDialog;
import net.bravatix.view.WarningView;

/**
 * 联系人详情
 */
public class ContactDetailActivity extends FragmentActivity implements View.OnClickListener {
	private TextView mTextBack;
	private TextView mTextTitle;
	private TextView mTextCompany;
	private TextView mTextRight;
	private ImageView mImgPhone;
	/**
	 * Shortcut icons: phone and SMS both use mContact's mobile number, email uses its email field.
	 */
	private ImageView mImgSms;
	private ImageView mImgEmail;

	private TextView mTextTimeLine;
	private TextView mTextMarket;
	private TextView mTextPre;
	/**
	 * Tab indicators: onClick keeps exactly one VISIBLE, matching the selected tab.
	 */
	private TextView mTextTimeLine1;
	private TextView mTextMarket1;
	private TextView mTextPre1;

	private String mTitle;
	private String mCompany;
	private CustomProgressDialog dialog;
	// 碎片管理
	private FragmentManager fragmentManager;
	// 初始化Fragment
	private TimeLineFragment mTab01;
	/**
	 * Created lazily on first selection and only hidden or shown afterwards.
	 */
	private MarketFragment mTab02;
	private PropertyIndividualFragment mTab03;
	// 碎片内容
	private Fragment mContent;
	private String mFM;
	private boolean hadIntercept;

	private ContactBean mContact = new ContactBean();

	// 联系人详情界面
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_detail);
		// initView must run first, since setTabSelection(0) builds the timeline fragment from
		// mContact.
		initView();
		fragmentManager = getSupportFragmentManager();
		setTabSelection(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A true shared flag closes this screen and is reset so only one resumed screen reacts to
		// it.
		if (EhubApplication.isDelete == true) {
			finish();
			EhubApplication.isDelete = false;
		} else {
			// A dialog left from a fetch still on its way when the screen was left is closed
			// before the field takes the new one.
			if (dialog != null) {
				dialog.dismiss();
			}
			dialog = new CustomProgressDialog(ContactDetailActivity.this, "努力加载中…", R.drawable.frame);
			// The dialog cannot be cancelled by the user; LoginInformer dismisses it.
			dialog.setCancelable(false);
			dialog.show();
			// Sends the contact's id and euserId, so this relies on initView having loaded
			// mContact; it runs on every resume, including after returning from the edit screen.
			ContactDetailProtocol.getInstance().startLogin(mContact.getId(), mContact.getEuserId(), new LoginInformer());
		}
	}

	private void initView() {
		// 初始赋值

		mTitle = getIntent().getStringExtra("title");
		// The title and company extras are only shown until the reply arrives; LoginInformer then
		// overwrites both views from the server data.
		mCompany = getIntent().getStringExtra("company");
		// The intent must carry a ContactBean under "contact"; it replaces the default bean set on
		// the field.
		mContact = (ContactBean) getIntent().getSerializableExtra("contact");

		mTextTitle = (TextView) findViewById(R.id.text_top_center);
		if (!TextUtils.isEmpty(mTitle)) {
			mTextTitle.setText(mTitle);
		}
		mTextCompany = (TextView) findViewById(R.id.text_contact_detail_company);
		if (!TextUtils.isEmpty(mCompany)) {
			mTextCompany.setText(mCompany);
		}
		mTextBack = (TextView) findViewById(R.id.text_top_left);
		mTextBack.setBackgroundResource(R.mipmap.top_back);
		mTextBack.setVisibility(View.VISIBLE);
		mTextBack.setOnClickListener(this);
		mTextRight = (TextView) findViewById(R.id.text_top_right);
		mTextRight.setBackgroundResource(R.mipmap.top_edit);
		mTextRight.setVisibility(View.VISIBLE);
		mTextRight.setOnClickListener(this);

		mImgPhone = (ImageView) findViewById(R.id.img_contact_detail_phone);
		mImgPhone.setOnClickListener(this);
		mImgSms = (ImageView) findViewById(R.id.img_contact_detail_sms);
		mImgSms.setOnClickListener(this);
		mImgEmail = (ImageView) findViewById(R.id.img_contact_detail_email);
		mImgEmail.setOnClickListener(this);

		mTextTimeLine = (TextView) findViewById(R.id.text_contact_detail_timeline);
		mTextTimeLine.setOnClickListener(this);
		mTextMarket = (TextView) findViewById(R.id.text_contact_detail_market);
		mTextMarket.setOnClickListener(this);
		mTextPre = (TextView) findViewById(R.id.text_contact_detail_preference);
		mTextPre.setOnClickListener(this);

		mTextTimeLine1 = (TextView) findViewById(R.id.text_detail_timeline);
		mTextMarket1 = (TextView) findViewById(R.id.text_detail_market);
		mTextPre1 = (TextView) findViewById(R.id.text_detail_preference);
	}

	@SuppressLint("NewApi")
	private void setTabSelection(int index) {

		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// 隐藏所有的fragment
		hideFragments(transaction);

		switch (index) {
		case 0:
			if (mTab01 == null) {
				// A fragment takes mContact as it is when its tab is first picked: one opened
				// after the reply gets the rebuilt bean, one opened before keeps the intent's
				// bean.
				mTab01 = TimeLineFragment.newContactInstance(mContact);
				transaction.add(R.id.content_detail_frame, mTab01, "first");
			} else {
				transaction.show(mTab01);
			}
			break;
		case 1:
			if (mTab02 == null) {
				mTab02 = MarketFragment.newContactInstance(mContact);
				transaction.add(R.id.content_detail_frame, mTab02, "second");
			} else {
				transaction.show(mTab02);
			}
			break;
		case 2:
			if (mTab03 == null) {
				mTab03 = PropertyIndividualFragment.newContactInstance(mContact);
				transaction.add(R.id.content_detail_frame, mTab03, "third");
			} else {
				transaction.show(mTab03);
			}
			break;
		default:
			break;
		}
		// Hides and the add or show are committed together so the tab switch is one step.
		transaction.commit();
	}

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
	}

	@Override
	public void onClick(View v) {
		Uri uri;
		switch (v.getId()) {
		// 以下短信，邮箱电话
		case R.id.img_contact_detail_sms:
			// SENDTO with smsto opens a messaging app addressed to the mobile number; sms_body is
			// an empty string, so the message starts blank.
			uri = Uri.parse("smsto:" + mContact.getMobilenum());
			Intent it = new Intent(Intent.ACTION_SENDTO, uri);
			it.putExtra("sms_body", "");
			startActivity(it);
			break;
		case R.id.img_contact_detail_phone:
			// Dials the mobile number, not the tel field; ACTION_DIAL only fills in the dialer.
			uri = Uri.parse("tel:" + mContact.getMobilenum());
			Intent it2 = new Intent(Intent.ACTION_DIAL, uri);
			startActivity(it2);
			break;
		case R.id.img_contact_detail_email:
			// SENDTO with mailto opens a mail app addressed to the contact's email.
			uri = Uri.parse("mailto:" + mContact.getEmail());
			Intent it3 = new Intent(Intent.ACTION_SENDTO, uri);
			startActivity(it3);
			break;

		case R.id.text_contact_detail_timeline:
			mTextTimeLine1.setVisibility(View.VISIBLE);
			mTextMarket1.setVisibility(View.INVISIBLE);
			mTextPre1.setVisibility(View.INVISIBLE);
			setTabSelection(0);
			break;
		case R.id.text_contact_detail_preference:
			mTextPre1.setVisibility(View.VISIBLE);
			mTextMarket1.setVisibility(View.INVISIBLE);
			mTextTimeLine1.setVisibility(View.INVISIBLE);
			setTabSelection(2);
			break;
		case R.id.text_top_left:
			finish();
			break;
		case R.id.text_top_right:
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putSerializable("contact", mContact);
			intent.putExtras(bundle);
			intent.putExtra("isModify", true);
			// Opens IndividualAddActivity in modify mode with the current bean, which after a
			// successful reply is the one rebuilt from server data.
			intent.setClass(this, IndividualAddActivity.class);
			startActivity(intent);
			break;
		case R.id.text_contact_detail_market:
			mTextMarket1.setVisibility(View.VISIBLE);
			mTextTimeLine1.setVisibility(View.INVISIBLE);
			mTextPre1.setVisibility(View.INVISIBLE);
			setTabSelection(1);
			break;

		}
	}

	private class LoginInformer implements Informer {

		@Override
		public void informer(int result, AppType obj) throws IOException {
			// Dismissed first so every outcome releases the non-cancellable dialog.
			if (dialog != null) {
				dialog.dismiss();
			}
			if (obj == null && result == 400) {
				new WarningView().toast(ContactDetailActivity.this, result, null);
			}
			if (result == 1) {
				DnContactDetailProtocol loginResult = (DnContactDetailProtocol) obj;
				if (loginResult != null && loginResult.getResult().equals("1")) {

					// Server values replace the title and company text that came with the intent.
					mTitle = loginResult.getRealname();
					mCompany = loginResult.getCustomerName();

					// A fresh bean is filled field by field and assigned to mContact at the end;
					// any field not set here holds the new bean's default, not the intent bean's
					// value.
					ContactBean tmpContact = new ContactBean();

					tmpContact.setRealname(loginResult.getRealname());
					tmpContact.setEmail(loginResult.getEmail());
					tmpContact.setEuserId(loginResult.getEuserId());
					tmpContact.setPosition(loginResult.getPosition());
					tmpContact.setCompany(loginResult.getCustomerName());
					tmpContact.setCustomerId(loginResult.getCustomerId());
					tmpContact.setId(loginResult.getId());
					tmpContact.setGender(loginResult.getGender());
					// The reply's mobile becomes mobilenum, which the phone and SMS icons use;
					// telephone goes to tel, which no action here reads.
					tmpContact.setMobilenum(loginResult.getMobile());
					tmpContact.setRemarks(loginResult.getRemark());
					tmpContact.setTel(loginResult.getTelephone());

					mContact = tmpContact;

					if (!TextUtils.isEmpty(mTitle)) {
						mTextTitle.setText(mTitle);
					}
					if (!TextUtils.isEmpty(mCompany)) {
						mTextCompany.setText(mCompany);
					}

				} else {
					// The server refused the request; its message text is shown.
					new WarningView().toast(ContactDetailActivity.this, loginResult.getResultMsg());
				}
			} else {
				// Any transport code other than 1 is reported through WarningView by that code.
				new WarningView().toast(ContactDetailActivity.this, result, null);
			}
		}
	}

}
