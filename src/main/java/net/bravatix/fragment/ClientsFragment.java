/*
 * Hosts the client list screen: a top bar with search, type title and add buttons, two tabs
 * (contacts and companies), and a child frame that shows the list fragment for the current tab. A
 * popup wheel picks a contact type index; confirming it updates the title and rebuilds the current
 * tab's list with that index. fragmentFlag and mIndex are the shared state linking the tab
 * switches, the popup and the add and search buttons.
 */
package net.bravatix.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.bravatix.MainActivity;
import net.bravatix.R;
import net.bravatix.activity.CompanyAddActivity;
import net.bravatix.activity.IndividualAddActivity;
import net.bravatix.activity.SearchClientActivity;
import net.bravatix.loopview.LoopView;
import net.bravatix.loopview.OnItemSelectedListener;
import net.bravatix.util.DialogUtil;

public class ClientsFragment extends Fragment implements View.OnClickListener{
	
	private TextView mTextContact,mTextCompany,mTextLeft,mTextTitle,mTextRight,mClientDone;
	private TextView mTextContactLine,mTextCompanyLine;
	private View mContactView,mClientTypeView;
	private MainActivity main;
	private Fragment mContent;
	private LoopView mLoopView;
	private List<String> mTypeList = new ArrayList<String>();
	private Dialog mClientTypeDialog;
	/**
	 * Position chosen in the type wheel, 0 until the user scrolls it; passed as a string to new
	 * list fragments and as an extra to the search screen.
	 */
	private int mIndex;
	/**
	 * False while the contacts tab is showing and true for the companies tab; it picks which list
	 * fragment and which add screen are used.
	 */
	private boolean fragmentFlag;
	private SearchView mSearchView;
	private android.support.v7.widget.SearchView.SearchAutoComplete mSearchAutoComplete;	

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContactView = inflater.inflate(R.layout.frame_clients, null);
		init();		
		return mContactView;
	}
	
	public void init() {
		main = (MainActivity)getActivity();
		// mContent is a field that outlives the view, so the starting ContactLeftFragment is
		// committed only the first time the view is built.
		if(mContent == null) {
			mContent = new ContactLeftFragment();
			main.getSupportFragmentManager().beginTransaction().replace(R.id.contact_frame, mContent).commit();
		}
		mTextLeft = (TextView)mContactView.findViewById(R.id.text_top_left);
		mTextLeft.setVisibility(View.VISIBLE);
		mTextLeft.setBackgroundResource(R.mipmap.top_search);
		mTextLeft.setOnClickListener(this);
		mTextTitle = (TextView)mContactView.findViewById(R.id.text_top_center);	
		mTextTitle.setText(getString(R.string.text_all_contacs));
		mTextTitle.setOnClickListener(this);
		// setCompoundDrawables draws using the drawable's own bounds, so they are set to the
		// minimum size first or the arrow icon would not be drawn.
		Drawable drawable = getResources().getDrawable(R.mipmap.top_icon);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		mTextTitle.setCompoundDrawables(null, null, drawable, null);  
		mTextTitle.setCompoundDrawablePadding(10); 
		mTextRight = (TextView)mContactView.findViewById(R.id.text_top_right);
		mTextRight.setBackgroundResource(R.mipmap.top_add);
		mTextRight.setVisibility(View.VISIBLE);	
		mTextRight.setOnClickListener(this);
		mTextContact = (TextView)mContactView.findViewById(R.id.text_contact);
		mTextContact.setOnClickListener(this);
		mTextCompany = (TextView)mContactView.findViewById(R.id.text_company);
		mTextCompany.setOnClickListener(this);
		mTextContactLine = (TextView)mContactView.findViewById(R.id.text_contact_line);
		mTextCompanyLine = (TextView)mContactView.findViewById(R.id.text_company_line);
		// choseClientType builds the popup view that the title tap later wraps in a dialog;
		// clientType fills mTypeList with the labels after the list was handed to the LoopView.
		choseClientType();
		getClientInfo();
		clientType();
	}
	
	/**
	 * Replaces whatever occupies contact_frame with the given fragment and remembers it in
	 * mContent; the transaction is not added to the back stack.
	 */
	public void switchContent(final Fragment fragment, boolean Stack) {
		FragmentManager fm;
		FragmentTransaction ft;
		mContent = fragment;
		fm = main.getSupportFragmentManager();
		ft = fm.beginTransaction();
		ft.replace(R.id.contact_frame, mContent);
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		ft.commit();
	}	
	
	public void getClientInfo() {
		
	}
	
	public void clientType() {
		// Clearing first keeps repeated calls from doubling the list; the two labels sit at
		// positions 0 and 1, matching the values mIndex can take.
		mTypeList.clear();
		mTypeList.add("所有联系人");
		mTypeList.add("我的联系人");
	}
	
	public void choseClientType() {
		// 显示选择联系人类型的弹出层
		mClientTypeView = LayoutInflater.from(getActivity()).inflate(R.layout.type_chose_view, null);
		mClientDone = (TextView) mClientTypeView.findViewById(R.id.text_done);
		mClientDone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// For example, picking the second label sets mIndex to 1, so the title shows
				// mTypeList.get(1) and the list fragment is recreated with the string "1".
				mTextTitle.setText(mTypeList.get(mIndex));
				mClientTypeDialog.dismiss();
				if(fragmentFlag) {
					switchContent(ContactRightFragment.newSalesInstance(mIndex+"", "", false), false);
				} else {
					switchContent(ContactLeftFragment.newSalesInstance(mIndex+"", "", false), false);
				}
			}
		});

		mLoopView = (LoopView) mClientTypeView.findViewById(R.id.loopView);
		mLoopView.setNotLoop();
		mLoopView.setListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(int index) {
				// Only records the position; nothing on screen changes until the done button is
				// tapped.
				mIndex = index;
			}
		});
		mLoopView.setItems(mTypeList);
	}
	    
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			 case R.id.text_top_left:
				 	Intent intent = new Intent();
					intent.setClass(getActivity(), SearchClientActivity.class);
					// The search screen receives the currently chosen type index under the key
					// "mIndex".
					intent.putExtra("mIndex", mIndex);
					startActivity(intent);
				 break;
			case R.id.text_top_center:
				if(fragmentFlag) {
					// The dialog is created on the first tap and reused afterwards, always
					// wrapping the same mClientTypeView.
					if (mClientTypeDialog == null) {
						mClientTypeDialog = DialogUtil.getMenuDialog(getActivity(), mClientTypeView);
					}
					mClientTypeDialog.show();
				} else {
					if (mClientTypeDialog == null) {
						mClientTypeDialog = DialogUtil.getMenuDialog(getActivity(), mClientTypeView);
					}
					mClientTypeDialog.show();
				}
				break;
			case R.id.text_top_right:
				// The add button opens the company form on the companies tab and the individual
				// form on the contacts tab.
				if(fragmentFlag) {
					Intent intent1 = new Intent(getActivity(), CompanyAddActivity.class);
					startActivity(intent1);
				} else {
					Intent intent1 = new Intent(getActivity(), IndividualAddActivity.class);
					startActivity(intent1);
				}
				break;
			case R.id.text_contact:
				// Switching tabs rebuilds the list with the current type index, moves the
				// underline, and sets fragmentFlag so later popup and add taps target this tab.
				switchContent(ContactLeftFragment.newSalesInstance(mIndex+"", "", false), false);
				mTextContactLine.setVisibility(View.VISIBLE);
				mTextCompanyLine.setVisibility(View.INVISIBLE);
				fragmentFlag = false;
				break;
			case R.id.text_company:
				switchContent(ContactRightFragment.newSalesInstance(mIndex+"", "", false), false);		
				mTextCompanyLine.setVisibility(View.VISIBLE);
				mTextContactLine.setVisibility(View.INVISIBLE);
				fragmentFlag = true;
				break;
			default:
				break;
		}
	}
}
