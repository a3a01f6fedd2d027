/*
 * Client search screen with two tabs, contacts and companies, whose fragments are placed into
 * contact_frame. The search button saves the trimmed keyword in search and opens the tab chosen
 * last, tracked by fragmentFlag (false means contacts). Tab clicks also move the underline.
 * setTabSelection hides any held fragments, then shows or creates the selected one in a single
 * transaction, passing mIndex and search to the fragment factory. No fragment is added in
 * onCreate, so the frame is filled by the first tab click or search.
 */
package net.bravatix.activity;

import android.annotation.SuppressLint;
import android.app.LocalActivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.bravatix.R;
import net.bravatix.adapter.MarketAdapter;
import net.bravatix.bean.MarketBean;
import net.bravatix.fragment.ContactLeftFragment;
import net.bravatix.fragment.ContactRightFragment;
import net.bravatix.protocol.DnDealListProtocol;
import net.bravatix.view.YXOnClickListener;

public class SearchClientActivity extends FragmentActivity implements View.OnClickListener{

	private TextView txtTitle,mTextBack,mTextContact,mTextCompany,
			mTextContactLine,
			mTextCompanyLine;
	
	private NewActivity mActivity;
	private NewNoteActivity mNoteActivity;
	private LinearLayout mOtherlayout1;
	private LinearLayout mOtherlayout2;

	private FragmentManager fragmentManager;
	private ContactLeftFragment mTab01;
	private ContactRightFragment mTab02;
	private Fragment mContent;
	
	private LocalActivityManager mLocalActivityManager;
	
	private SearchClientActivity main;
	
	// 从Intent传入的索引
	private int mIndex;

	private List<MarketBean> mContactList = new ArrayList<MarketBean>();
	private DnDealListProtocol dataShow = new DnDealListProtocol();
	private MarketAdapter mMarketAdapter;

	/**
	 * True once the company tab is chosen; false by default, so a search before any tab click
	 * targets contacts.
	 */
	private boolean fragmentFlag;
	/**
	 * Keyword last submitted by the search button; tab clicks reuse it, so text that was typed but
	 * never searched is not applied when switching tabs.
	 */
	private String search = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before initActivity looks up its views.
		setContentView(R.layout.search_client_activity);

		fragmentManager = this.getSupportFragmentManager();
		initActivity();
	}
	
	/**
	 * 根据传入的index参数来设置选中的tab页。
	 * 
	 * @param index
	 *            每个tab页对应的下标。0表示联系人，1表示公司。
	 */
	@SuppressLint("NewApi")
	private void setTabSelection(int index) {
		// Hiding first keeps only the selected tab visible when both fragments are held.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		switch (index) {
		case 0:
				// replace removes whatever is in contact_frame and adds a fragment built from the
				// current index and keyword, tagged "first".
				if (mTab01 == null) {
					// 如果mTab01为空，则按当前搜索内容新建一个并替换到界面上
					transaction.replace(R.id.contact_frame, ContactLeftFragment.newSalesInstance(mIndex+"",search,true), "first");
				} else {
					// 如果mTab01不为空，则直接将它显示出来
					transaction.show(mTab01);
				}
			break;
		case 1:
			// Same as the contact case, but with the company fragment tagged "second".
			if (mTab02 == null) {
				// 如果mTab02为空，则按当前搜索内容新建一个并替换到界面上
				transaction.replace(R.id.contact_frame, ContactRightFragment.newSalesInstance(mIndex+"",search,true), "second");
			} else {
				// 如果mTab02不为空，则直接将它显示出来
				transaction.show(mTab02);
			}
			break;
		default:
			break;
		}
		// All hides, shows and replacements above take effect together when this one transaction
		// is committed.
		transaction.commit();
	}
	
	/**
	 * 将所有的Fragment都置为隐藏状态。
	 * 
	 * @param transaction
	 *            用于对Fragment执行操作的事务
	 */
	@SuppressLint("NewApi")
	private void hideFragments(FragmentTransaction transaction) {
		if (mTab01 != null) {
			transaction.hide(mTab01);
		}
		if (mTab02 != null) {
			transaction.hide(mTab02);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	private void initActivity()  {
		// Passed to the tab fragments as a string; 0 when the intent has no "mIndex" extra.
		mIndex=getIntent().getIntExtra("mIndex", 0);
		
		txtTitle = (TextView)findViewById(R.id.text_top_center);
		txtTitle.setText("客户搜索");
		mTextBack = (TextView)findViewById(R.id.text_top_left);
		mTextBack.setBackgroundResource(R.mipmap.top_back);
		mTextBack.setVisibility(View.VISIBLE);
		mTextBack.setOnClickListener(this);
		
		mTextContact = (TextView)findViewById(R.id.text_contact);
		mTextContact.setOnClickListener(this);
		
		mTextCompany = (TextView)findViewById(R.id.text_company);
		mTextCompany.setOnClickListener(this);

		mTextContactLine = (TextView)findViewById(R.id.text_contact_line);
		mTextCompanyLine = (TextView)findViewById(R.id.text_company_line);

		final EditText edit = (EditText)findViewById(R.id.edit_key);
		final Button btnClear = (Button)findViewById(R.id.button_clearedit);

		// onTextChanged runs before afterTextChanged, so temp holds the current text when the
		// clear button's visibility is decided.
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
				edit.setText("");
			}
		});
		Button btnHighLevel = (Button)findViewById(R.id.button_highlevel);
		btnHighLevel.setOnClickListener(new YXOnClickListener() {
			@Override
			public void onNewClick(View v) {
				// Both branches store the keyword before selecting, so setTabSelection passes it
				// to any fragment it creates.
				if(fragmentFlag){
					search = edit.getText().toString().trim();
					setTabSelection(1);
				}else{
					search = edit.getText().toString().trim();
					setTabSelection(0);
				}


			}
		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		
			case R.id.text_company:
				setTabSelection(1);

				// The underline views mark the active tab: the chosen one becomes visible and the
				// other invisible, which keeps its space.
				mTextCompanyLine.setVisibility(View.VISIBLE);
				mTextContactLine.setVisibility(View.INVISIBLE);

				// Remembered so that the search button reopens the company tab.
				fragmentFlag = true;
				break;
			case R.id.text_top_left:
				finish();
				break;

			case R.id.text_contact:
				setTabSelection(0);

				mTextContactLine.setVisibility(View.VISIBLE);
				mTextCompanyLine.setVisibility(View.INVISIBLE);

				fragmentFlag = false;
				break;
		default:
			break;
		
		
		}
		
	}
}
