/*
 * Shows the detail screen for one clue. The ClueBean passed as the "contact" extra fills in the
 * title and company text. The phone, SMS and email icons hand its phone number or email to the
 * system dialer, messaging or mail app. Two text tabs switch between a timeline fragment and a
 * property fragment in one container: each switch hides the existing fragments, then adds or shows
 * the chosen one in a single transaction. A broadcast receiver, registered in onCreate and
 * unregistered in onDestroy, updates the clue's phone, email and company text while the screen is
 * open.
 */
package net.bravatix.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

import net.bravatix.R;
import net.bravatix.bean.ClueBean;
import net.bravatix.fragment.ClueTimeLineFragment;
import net.bravatix.fragment.PropertyClueFragment;
import net.bravatix.framework.utils.ToastUtils;
import net.bravatix.view.CustomProgressDialog;

public class ClueDetailActivity extends FragmentActivity implements View.OnClickListener{
	
	private TextView mTextBack,mTextTimeLine,mTextTimeLine1,mTextPre1,mTextPre,mTextTitle,mTextMarket,mTextMarket1,mTextRight;
	private ImageView mImgPhone,mImgSms, mImgEmail;
	private TextView mTextCompany;
	private String mTitle,mCompany;
	
	private ClueTimeLineFragment mTab01;
	private PropertyClueFragment mTab03;
	
	/**
	 * Replaced in initView by the "contact" extra; that instance is what the fragments, the icons
	 * and the receiver all read.
	 */
	private ClueBean mContact = new ClueBean();
	
	private FragmentManager fragmentManager;
	
	private Fragment mContent;
	
	private boolean hadIntercept;
	private String mFM;
	
	private CustomProgressDialog dialog;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clue_detail);
		
		registerBroadcastReceiver();
		initView();
		
		fragmentManager = getSupportFragmentManager();
		// 重建时取回系统恢复的Fragment，避免重复添加
		mTab01 = (ClueTimeLineFragment) fragmentManager.findFragmentByTag("first");
		mTab03 = (PropertyClueFragment) fragmentManager.findFragmentByTag("third");
		// Opens on the timeline tab by calling setTabSelection directly, not through onClick, so
		// mTextTimeLine1 and mTextPre1 keep the visibility the layout gives them.
		setTabSelection(0);
		
	}
	@Override
	protected void onResume() {
		super.onResume();

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration done in onCreate; every registerReceiver needs one matching
		// unregister.
		unregisterReceiver(mBroadcastReceiver);
	}
	private void initView() {
		
		// Name and company are written below only when non-empty, so the layout's own text stays
		// otherwise.
		mContact = (ClueBean) getIntent().getSerializableExtra("contact");
			mTextTitle = (TextView) findViewById(R.id.text_top_center);
			if(!TextUtils.isEmpty(mContact.getName())){
				mTextTitle.setText(mContact.getName());
			}
			mTextCompany = (TextView)findViewById(R.id.text_contact_detail_company);
			if(!TextUtils.isEmpty(mContact.getCompanyName())){
				mTextCompany.setText(mContact.getCompanyName());
			}
			
			mTextBack = (TextView) findViewById(R.id.text_top_left);
			mTextBack.setBackgroundResource(R.mipmap.top_back);
			mTextBack.setVisibility(View.VISIBLE);
			mTextBack.setOnClickListener(this);
			
			mImgPhone = (ImageView) findViewById(R.id.img_contact_detail_phone);
			mImgPhone.setOnClickListener(this);
			
			mImgSms = (ImageView) findViewById(R.id.img_contact_detail_sms);
			mImgSms.setOnClickListener(this);
			
			mImgEmail = (ImageView) findViewById(R.id.img_contact_detail_email);
			mImgEmail.setOnClickListener(this);
			
			mTextTimeLine = (TextView) findViewById(R.id.text_contact_detail_timeline);
			mTextTimeLine.setOnClickListener(this);
			
			mTextPre = (TextView) findViewById(R.id.text_contact_detail_preference);
			mTextPre.setOnClickListener(this);
			
			// These two views are the selection markers that onClick toggles; they get no
			// listener.
			mTextTimeLine1 = (TextView) findViewById(R.id.text_detail_timeline);
			mTextPre1 = (TextView) findViewById(R.id.text_detail_preference);
			
			
	}
	@SuppressLint("NewApi")
	private void setTabSelection(int index) {
		// 开启一个Fragment事务
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
		hideFragments(transaction);
		// Index 0 is the timeline, tagged "first", and 1 is the property fragment, tagged "third";
		// these tags are what onCreate looks up after recreation. Any other index only commits the
		// hides, leaving the container blank.
		switch (index) {
		case 0:
			// 如果时间线Fragment为空，则创建一个并添加到界面上
			if (mTab01 == null) {
				mTab01 = ClueTimeLineFragment.newContactInstance(mContact);
				transaction.add(R.id.content_detail_frame, mTab01, "first");
			} else {
				// 如果时间线Fragment不为空，则直接将它显示出来
				transaction.show(mTab01);
			}
			break;
		case 1:
			// 如果属性Fragment为空，则创建一个并添加到界面上
			if (mTab03 == null) {
				mTab03 = PropertyClueFragment.newContactInstance(mContact);
				transaction.add(R.id.content_detail_frame, mTab03, "third");
			} else {
				// 如果属性Fragment不为空，则直接将它显示出来
				transaction.show(mTab03);
			}
			break;
		
		default:
			break;
		}
		// commit schedules the hide, add and show steps to run together, so the old fragment and
		// the new one are never both visible.
		transaction.commit();
	}
	public void registerBroadcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		// Must match the string onReceive compares against and the action that senders put on
		// their intents.
		myIntentFilter.addAction("发送广播添加线索");
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}
	
	/**
	 * 将所有的Fragment都置为隐藏状态。
	 * @param transaction
	 *            用于对Fragment执行操作的事务
	 */
	@SuppressLint("NewApi")
	private void hideFragments(FragmentTransaction transaction) {
		// Each fragment is created only the first time its tab is chosen, so either one may still
		// be null here.
		if (mTab01 != null) {
			transaction.hide(mTab01);
		}
		if (mTab03 != null) {
			transaction.hide(mTab03);
		}
	}
	@Override
	public void onClick(View v) {
		Uri uri;
		switch (v.getId()) {
		case R.id.img_contact_detail_sms:
			// The trim applies only to the emptiness test; the URI below uses the untrimmed
			// number.
			if(TextUtils.isEmpty(mContact.getPhone().trim())){
				ToastUtils.showShort(this,"暂未录入线索手机号");
			}else{
				// ACTION_SENDTO with an "smsto:" URI opens a messaging app addressed to the
				// number, with an empty body.
				uri = Uri.parse("smsto:"+mContact.getPhone());
				Intent it = new Intent(Intent.ACTION_SENDTO, uri);
				it.putExtra("sms_body", "");
				startActivity(it);	
			}
			
			break;
		case R.id.img_contact_detail_phone:
			if(TextUtils.isEmpty(mContact.getPhone().trim())){
				ToastUtils.showShort(this,"暂未录入线索手机号");
			}else{
				uri = Uri.parse("tel:"+mContact.getPhone());
				// ACTION_DIAL only fills in the dialer; the user still has to place the call.
				Intent it = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(it);
			}
			
			break;
		case R.id.img_contact_detail_email:
			if(TextUtils.isEmpty(mContact.getEmail().trim())){
				ToastUtils.showShort(this,"暂未录入线索邮箱");
			}else{
				uri = Uri.parse("mailto:"+mContact.getEmail());
				Intent it = new Intent(Intent.ACTION_SENDTO, uri);
				startActivity(it);
			}
			
			break;
		case R.id.text_contact_detail_timeline:
			// INVISIBLE rather than GONE keeps the hidden marker's space, so the tab row does not
			// shift.
			mTextTimeLine1.setVisibility(View.VISIBLE);
			mTextPre1.setVisibility(View.INVISIBLE);
			setTabSelection(0);
			
			break;
		case R.id.text_contact_detail_preference:
			mTextPre1.setVisibility(View.VISIBLE);
			mTextTimeLine1.setVisibility(View.INVISIBLE);
			setTabSelection(1);
			break;
		case R.id.text_top_left:
			finish();
			break;
		
		default:
			break;
		}
		
	}
	
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 拿Intent传递过来的消息、根据消息类型做具体的处理
			if(intent.getAction().equals("发送广播添加线索")){
				// Phone and email are written into the shared mContact, so the next icon tap uses
				// the new values; the company name only updates the view.
				mContact.setEmail(intent.getStringExtra("email"));
				mContact.setPhone(intent.getStringExtra("tel"));
				mTextCompany.setText(intent.getStringExtra("companyName"));
			}
			
		}
	};
	
}
