/*
 * Shows one sales opportunity, identified by the "oid" and "euserId" intent extras, and lets the
 * user change its stage. Every onResume shows a progress dialog and requests the detail.
 * LoginInformer then stores the reply in mSalesDetail, fills the title, amount and stage, and
 * opens the timeline tab. Three tab buttons swap fragments inside market_detail_frame, and two of
 * those fragments are built from the last loaded detail. A stage picker built in initView sends
 * the chosen stage through ModifyOppStageProtocol, and LoginInformer1 broadcasts the change and
 * reloads the screen.
 */
package net.bravatix.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.bravatix.EhubApplication;
import net.bravatix.R;
import net.bravatix.fragment.ContactLeftFragment;
import net.bravatix.fragment.PropertyDealFragment;
import net.bravatix.fragment.TimeLineFragment;
import net.bravatix.framework.common.AppType;
import net.bravatix.framework.common.DnAck;
import net.bravatix.framework.common.Informer;
import net.bravatix.framework.preferences.PrefsSys;
import net.bravatix.loopview.LoopView;
import net.bravatix.loopview.OnItemSelectedListener;
import net.bravatix.protocol.DnSalesDetailProtocol;
import net.bravatix.protocol.ModifyOppStageProtocol;
import net.bravatix.protocol.SalesDetailProtocol;
import net.bravatix.util.DialogUtil;
import net.bravatix.view.CustomProgressDialog;
import net.bravatix.view.DrawableRightCenterTextView;
import net.bravatix.view.WarningView;

public class SalesDetailActivity extends FragmentActivity implements
		View.OnClickListener {

	private TextView mTextTitle;
	private TextView mTextMoney;
	private TextView mTextBack;
	private TextView mTextRight;
	private TextView mTextTimeLine;
	private TextView mTextContact;
	private TextView mTextPre;
	private DrawableRightCenterTextView mStageText;
	private ImageView mImgPhone;
	private ImageView mImgEmail;
	private ImageView mImgSms;
	private TimeLineFragment mTab01;
	private ContactLeftFragment mTab02;
	private PropertyDealFragment mTab03;
	private FragmentManager fragmentManager;
	private Fragment mContent;
	private String mTitle;
	private String mFM;
	private CustomProgressDialog dialog;
	private Dialog mStageDialog;
	private TextView mStageDone;
	private String mMoney;
	/**
	 * Stage labels in list order. Index i corresponds to stage code i + 5, which both the stage
	 * update and the picker's initial position rely on.
	 */
	private List<String> mTypeList = new ArrayList<String>();
	/**
	 * Index last reported by the picker. It starts at 0 and is read when the user confirms a
	 * stage.
	 */
	private int mIndex;
	private LoopView mLoopView;
	private View mStageView;
	private TextView mTextTimeLine1;
	private TextView mTextMarket1;
	private TextView mTextPre1;

	private String oid = "";
	private String euserId = "";
	private DnSalesDetailProtocol mSalesDetail = new DnSalesDetailProtocol();

	private boolean hadIntercept;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.market_detail);
		initView();
		// setTabSelection uses this manager, but it is called only from clicks or from the load
		// callback, so it is already set by then.
		fragmentManager = getSupportFragmentManager();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A static flag set elsewhere makes this screen close itself once and clear the flag.
		// Otherwise every resume, including the return from the edit screen, fetches the detail
		// again.
		if (EhubApplication.isDelete) {
			finish();
			EhubApplication.isDelete = false;
		} else {
			// Not cancelable, so the screen stays blocked until LoginInformer dismisses the
			// dialog.
			dialog = new CustomProgressDialog(this, "努力加载中…",
					R.drawable.frame);
			dialog.setCancelable(false);
			dialog.show();
			SalesDetailProtocol.getInstance().startLogin(oid, euserId,
					new LoginInformer());
		}
	}

	private void initView() {

		// The id arrives as an int extra and is kept as a string, so a missing extra becomes "0".
		oid = getIntent().getIntExtra("oid", 0) + "";
		euserId = getIntent().getStringExtra("euserId");

		mTextTitle = (TextView) findViewById(R.id.text_top_center);
		mTextMoney = (TextView) findViewById(R.id.text_tr_detail_total);

		mTextBack = (TextView) findViewById(R.id.text_top_left);
		mTextBack.setBackgroundResource(R.mipmap.top_back);
		mTextBack.setVisibility(View.VISIBLE);
		mTextBack.setOnClickListener(this);

		mTextRight = (TextView) findViewById(R.id.text_top_right);
		mTextRight.setBackgroundResource(R.mipmap.top_edit);
		mTextRight.setVisibility(View.VISIBLE);
		mTextRight.setOnClickListener(this);

		mTextTimeLine = (TextView) findViewById(R.id.text_tr_detail_timeline);
		mTextTimeLine.setOnClickListener(this);

		mTextContact = (TextView) findViewById(R.id.text_tr_detail_contact);
		mTextContact.setOnClickListener(this);

		mTextPre = (TextView) findViewById(R.id.text_tr_detail_preference);
		mTextPre.setOnClickListener(this);

		mStageText = (DrawableRightCenterTextView) findViewById(R.id.text_tr_detail_type);
		mStageText.setOnClickListener(this);

		mTextTimeLine1 = (TextView) findViewById(R.id.text_detail_mtimeline);
		mTextMarket1 = (TextView) findViewById(R.id.text_detail_mmarket);
		mTextPre1 = (TextView) findViewById(R.id.text_detail_mpreference);

		choseStage();
		stageType();

	}

	/**
	 * Maps a stage code to its label, so "7" gives the third label. Any code other than "5" to
	 * "10" falls through to the last label.
	 */
	private String getSalesType(String vType) {
		return vType.equals("5") ? "初步接洽"
				: vType.equals("6") ? "需求确定" : vType.equals("7") ? "方案/报价"
						: vType.equals("8") ? "谈判审核" : vType.equals("9") ? "发送合同"
								: vType.equals("10") ? "赢单结束" : "丢单结束";
	}

	public void stageType() {
		mTypeList.clear();
		mTypeList.add("初步接洽");
		mTypeList.add("需求确定");
		mTypeList.add("方案/报价");
		mTypeList.add("谈判审核");
		mTypeList.add("发送合同");
		mTypeList.add("赢单结束");
		mTypeList.add("丢单结束");
	}

	/**
	 * Builds the stage picker view once. The dialog that shows it is created later on the first
	 * tap on the stage text.
	 */
	public void choseStage() {
		mStageView = LayoutInflater.from(this).inflate(
				R.layout.type_chose_view, null);
		mStageDone = (TextView) mStageView.findViewById(R.id.text_done);
		mStageDone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The label is updated before the server answers. A rejected change is corrected
				// only on the next reload.
				mStageText.setText(mTypeList.get(mIndex));
				mStageDialog.dismiss();
				// stage codes start at 5 for the first list entry
				ModifyOppStageProtocol.getInstance().startLogin(oid,
						(mIndex + 5) + "", "" + PrefsSys.getUserId(),
						new LoginInformer1());

			}
		});
		mLoopView = (LoopView) mStageView.findViewById(R.id.loopView);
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
	 * Hides every existing tab fragment, then either shows the kept instance or replaces the frame
	 * content with a new one tagged "first", "second" or "third". New timeline and property
	 * fragments take their data from mSalesDetail as it is at that moment.
	 */
	@SuppressLint("NewApi")
	private void setTabSelection(int index) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		switch (index) {
		case 0:
			if (mTab01 == null) {
				transaction.replace(R.id.market_detail_frame,
						TimeLineFragment.newSalesInstance(
								mSalesDetail.getNotecalllist(), oid, euserId),
						"first");
			} else {
				transaction.show(mTab01);
			}
			break;
		case 1:
			if (mTab02 == null) {
				transaction.replace(R.id.market_detail_frame,
						ContactLeftFragment.newInstance(oid, euserId), "second");
			} else {
				transaction.show(mTab02);
			}

			break;
		case 2:
			if (mTab03 == null) {
				transaction.replace(R.id.market_detail_frame,
						PropertyDealFragment.newInstance(mSalesDetail), "third");
			} else {
				transaction.show(mTab03);
			}
			break;

		default:
			break;
		}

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
		switch (v.getId()) {

		case R.id.text_top_left:
			finish();
			break;
		case R.id.text_top_right:

			final Bundle bundle = new Bundle();
			bundle.putSerializable("detail", mSalesDetail);
			final Intent intent = new Intent(this, DealAddActivity.class);
			intent.putExtras(bundle);
			intent.putExtra("isModify", true);
			intent.putExtra("oid", oid);
			startActivity(intent);
			break;
		case R.id.text_tr_detail_type:
			// Created lazily and reused, so the same picker view and its selection persist between
			// openings.
			if (mStageDialog == null) {
				mStageDialog = DialogUtil.getMenuDialog(this,
						mStageView);
			}
			mStageDialog.show();
			break;
		case R.id.text_tr_detail_timeline:
			// One indicator is made visible and the other two are made INVISIBLE, not GONE, so the
			// tab row keeps its layout.
			mTextTimeLine1.setVisibility(View.VISIBLE);
			mTextMarket1.setVisibility(View.INVISIBLE);
			mTextPre1.setVisibility(View.INVISIBLE);
			setTabSelection(0);

			break;
		case R.id.text_tr_detail_contact:
			mTextMarket1.setVisibility(View.VISIBLE);
			mTextTimeLine1.setVisibility(View.INVISIBLE);
			mTextPre1.setVisibility(View.INVISIBLE);
			setTabSelection(1);
			break;
		case R.id.text_tr_detail_preference:
			mTextPre1.setVisibility(View.VISIBLE);
			mTextMarket1.setVisibility(View.INVISIBLE);
			mTextTimeLine1.setVisibility(View.INVISIBLE);
			setTabSelection(2);
			break;
		}
	}

	/**
	 * Handles the stage update reply. Result 1 carries a DnAck, whose result "0" means the change
	 * was accepted. Result 400 with no object, and any result other than 1, show a warning toast.
	 */
	private class LoginInformer1 implements Informer {
		@Override
		public void informer(int result, AppType obj) throws IOException {
			if (null == obj && result == 400) {
				new WarningView().toast(SalesDetailActivity.this, result, null);
			}
			if (result == 1) {
				DnAck loginResult = (DnAck) obj;
				if (null == loginResult
						|| !loginResult.getResult().equals("0")) {
					new WarningView().toast(SalesDetailActivity.this,
							loginResult.getResultMsg());
				} else {
					new WarningView().toast(SalesDetailActivity.this,
							"修改业务机会阶段成功！");
					// Broadcasts the change under a fixed action string so that any receiver
					// registered for it can refresh.
					final Intent mIntent = new Intent("发送广播2");
					sendBroadcast(mIntent);
					// Calling onResume directly re-runs the reload path: progress dialog and
					// detail request.
					onResume();
				}
			} else {
				new WarningView().toast(SalesDetailActivity.this, result, null);
			}
		}
	}

	/**
	 * Handles the detail reply and always dismisses the progress dialog first. Only result 1 with
	 * a detail whose result is "0" or "1" replaces mSalesDetail and refreshes the header.
	 */
	private class LoginInformer implements Informer {
		@Override
		public void informer(int result, AppType obj) throws IOException {
			if (dialog != null) {
				dialog.dismiss();
			}
			if (null == obj && result == 400) {
				new WarningView().toast(SalesDetailActivity.this, result, null);
			}
			if (result == 1) {
				DnSalesDetailProtocol loginResult = (DnSalesDetailProtocol) obj;

				if (null == loginResult
						|| !(loginResult.getResult().equals("0") || loginResult
								.getResult().equals("1"))) {
					new WarningView().toast(SalesDetailActivity.this,
							loginResult.getResultMsg());
				} else {
					mSalesDetail = loginResult;
					mTextTitle.setText(mSalesDetail.getOpportunityName());
					mTextMoney.setText(EhubApplication.moneyType
							+ mSalesDetail.getOpportunityAmount());

					mStageText.setText(getSalesType(mSalesDetail
							.getSalesType()));
					// Scrolls the picker to the current stage, so code "8" becomes position 3, the
					// fourth label.
					mLoopView.setInitPosition(Integer.parseInt(mSalesDetail
							.getSalesType()) - 5);
					// Each successful load returns the user to the timeline tab and its indicator.
					setTabSelection(0);
					mTextTimeLine1.setVisibility(View.VISIBLE);
					mTextMarket1.setVisibility(View.INVISIBLE);
					mTextPre1.setVisibility(View.INVISIBLE);
				}
			} else {
				new WarningView().toast(SalesDetailActivity.this, result, null);
			}
		}
	}
}
