/*
 * Form screen that adds a company or, when the "isModify" extra is true, edits and can delete the
 * CompanyBean passed as "company". Industry comes from a spinner over EhubApplication.industrys
 * whose last entry opens IndustryActivity with request code 2. The chosen position is kept in
 * industryIndex and mapped to EhubApplication.industryIds on submit. Save and delete each pass
 * through a confirm dialog to a protocol singleton that reports back through an Informer. On
 * success both send the "发送广播4" broadcast and request the company list again; when that reply's
 * result is "0", its callback rebuilds the global company arrays and table, sets result code 1 and
 * closes the screen.
 */
package net.bravatix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;

import net.bravatix.EhubApplication;
import net.bravatix.R;
import net.bravatix.bean.CompanyBean;
import net.bravatix.db.CompanyDBTable;
import net.bravatix.framework.common.AppType;
import net.bravatix.framework.common.DnAck;
import net.bravatix.framework.common.Informer;
import net.bravatix.framework.db.DBUtils;
import net.bravatix.framework.utils.ToastUtils;
import net.bravatix.protocol.CompanyDeleteProtocol;
import net.bravatix.protocol.CompanyProtocol;
import net.bravatix.protocol.DnCompanyProtocol;
import net.bravatix.protocol.NewOrUpdateCompanyProtocol;
import net.bravatix.view.CustomProgressDialog;
import net.bravatix.view.DialogView;
import net.bravatix.view.FloatLabeledSpinner;
import net.bravatix.view.WarningView;

public class CompanyAddActivity extends Activity implements View.OnClickListener {
	
	private TextView mTextBack, mTextTitle,mTextSure;
	
	private FloatLabeledSpinner industryTypeSpin;
	
	private ArrayAdapter<String> adapterIndustry;
	/**
	 * Position in EhubApplication.industrys of the chosen industry, -1 until one is picked; submit
	 * reads industryIds at this position.
	 */
	private int industryIndex = -1;
	
	private LinearLayout mDeleteLayout;
	private TextView mName,mPhone,mWebUrl,mFax,mInto;
	private boolean isModify = false;
	
	private CompanyBean mCompany = new CompanyBean();
	
	private CustomProgressDialog dialog;
	/**
	 * Text of the last ordinary spinner pick, put back when the user returns from the
	 * custom-industry screen without choosing anything.
	 */
	private String industryTmp = "";
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.company_add);
		// Decides in init whether the fields are prefilled and whether the delete row stays
		// visible.
		isModify = getIntent().getBooleanExtra("isModify", false);
		
		init();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 2:
			
			// Reloads the items and reattaches the same listener that init sets, so the last entry
			// keeps opening IndustryActivity.
			industryTypeSpin.addItems(EhubApplication.industrys);
			industryTypeSpin.setOnItemSelectedListener(new FloatLabeledSpinner.OnItemSelectedListener() {

				@Override
				public void onItemSelectedListener(String item, int selectedIndex) {
					if (selectedIndex == EhubApplication.industrys.length - 1) {
						Intent intent = new Intent(
								CompanyAddActivity.this,
								IndustryActivity.class);
						startActivityForResult(intent, 2);
					} else {
						industryIndex = selectedIndex;
						industryTmp = industryTypeSpin.getText().toString();
					}
				}
			});
			// Non-null data means IndustryActivity sent back a name under "backName". The name is
			// shown, and the index is set to the second-to-last entry so its id is what gets
			// submitted; with 10 industries that is index 8.
			if (data != null) {
				industryTypeSpin.setText(data.getStringExtra("backName"));
				industryIndex = EhubApplication.industrys.length - 2;
			}
			// Returning without a choice leaves the spinner on the custom label, so it reverts to
			// industryTmp. If nothing was picked before, that is "", and save then stops at the
			// "请选择行业" check.
			if (industryTypeSpin.getText().toString()
					.equals("自定义行业")) {
				industryTypeSpin.setText(industryTmp);
			}
			break;

		default:
			break;
		}
	}
	
	public void init() {
		
		mTextBack = (TextView) findViewById(R.id.text_top_left);
		mTextBack.setVisibility(View.VISIBLE);
		mTextBack.setTextSize(16.0f);
		mTextBack.setText(getString(R.string.text_cancel));
		mTextBack.setOnClickListener(this);
		
		mTextTitle = (TextView) findViewById(R.id.text_top_center);
		
		mTextSure = (TextView) findViewById(R.id.text_top_right);
		mTextSure.setTextSize(16.0f);
		mTextSure.setVisibility(View.VISIBLE);
		mTextSure.setText(getString(R.string.text_top_right));
		mTextSure.setOnClickListener(this);
		
		mName = (EditText) findViewById(R.id.edit_contact_email);
		mPhone = (EditText) findViewById(R.id.edit_contact_phone);
		mWebUrl = (EditText) findViewById(R.id.edit_address);
		mFax = (EditText) findViewById(R.id.edit_fex);
		mInto = (EditText) findViewById(R.id.edit_contact_owner);
		
		mDeleteLayout = (LinearLayout) findViewById(R.id.text_contact_more);
		mDeleteLayout.setOnClickListener(this);
		
		
		industryTypeSpin = (FloatLabeledSpinner) findViewById(R.id.spinner_sex_set);

		industryTypeSpin.addItems(EhubApplication.industrys);
		industryTypeSpin.setOnItemSelectedListener(new FloatLabeledSpinner.OnItemSelectedListener() {

			@Override
			public void onItemSelectedListener(String item,
					int selectedIndex) {
				// The last entry is an action rather than a value; picking it leaves industryIndex
				// and industryTmp unchanged.
				if (selectedIndex == EhubApplication.industrys.length - 1) {
					Intent intent = new Intent(CompanyAddActivity.this,
							IndustryActivity.class);
					startActivityForResult(intent, 2);
				} else {
					industryIndex = selectedIndex;
					industryTmp = industryTypeSpin.getText().toString();
				}
			}
		});
		if(isModify){
			mCompany = (CompanyBean) getIntent().getSerializableExtra("company");
			
			mTextTitle.setText("修改公司");
			
			mName.setText(mCompany.getCustomerName());
			mPhone.setText(mCompany.getTelephone());
			mWebUrl.setText(mCompany.getWebsite());
			mFax.setText(mCompany.getFax());
			mInto.setText(mCompany.getIntroduce());
			mName.setText(mCompany.getCustomerName());
			// The stored industry type is a 1-based number in a string: "3" shows industrys[2] and
			// sets industryIndex to 2.
			industryTypeSpin.setText(EhubApplication.industrys[Integer.parseInt(mCompany.getIndustrytypes())-1]);
			industryIndex = Integer.parseInt(mCompany.getIndustrytypes()) -1;
		}else{
			mTextTitle.setText("添加公司");
			// Hiding the delete row makes deletion reachable only in modify mode.
			mDeleteLayout.setVisibility(View.GONE);
		}

		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_contact_more:
			DialogView dv = new DialogView(CompanyAddActivity.this, new DialogView.ConfirmListener() {
				
				@Override
				public void onClick() {
					// Sends only the company's id; LoginInformer handles the reply.
					CompanyDeleteProtocol.getInstance().startLogin(mCompany.getId(), new LoginInformer());
				}
			}, "是否确定删除？");
			dv.show();
			dv.setConfirmBtnText(R.string.text_top_right);
			
			break;
		case R.id.text_top_left:
			finish();
			break;
		case R.id.text_top_right:
			// Only the name and the industry are required; phone, website, fax and introduction
			// may be blank.
			if (TextUtils.isEmpty(mName.getText().toString().trim())) {
				ToastUtils.showShort(this, "请输入公司名称");
			}else if (TextUtils.isEmpty(industryTypeSpin.getText().toString().trim()))  {
				ToastUtils.showShort(this, "请选择行业");
			}else{
				if(isModify){
					DialogView dv1 = new DialogView(CompanyAddActivity.this, new DialogView.ConfirmListener() {
						
						@Override
						public void onClick() {
							// Kept in the field so that whichever informer answers can dismiss it.
							dialog = new CustomProgressDialog(CompanyAddActivity.this, this,
									"努力提交中…", R.drawable.frame);
							dialog.show();
							NewOrUpdateCompanyProtocol.getInstance().startLogin(mName.getText().toString(),mPhone.getText().toString(),mWebUrl.getText().toString(),
									mFax.getText().toString(),mInto.getText().toString(),EhubApplication.industryIds[industryIndex],mCompany.getId(), new LoginDoneInformer());
						}
					}, "是否确定修改？");
					dv1.show();
					dv1.setConfirmBtnText(R.string.text_top_right);
					
				}else{
					DialogView dv1 = new DialogView(CompanyAddActivity.this, new DialogView.ConfirmListener() {
						
						@Override
						public void onClick() {
							dialog = new CustomProgressDialog(CompanyAddActivity.this, this,
									"努力提交中…", R.drawable.frame);
							dialog.show();
							// Same call as for modify, but an empty id stands in for
							// mCompany.getId().
							NewOrUpdateCompanyProtocol.getInstance().startLogin(mName.getText().toString(),mPhone.getText().toString(),mWebUrl.getText().toString(),
									mFax.getText().toString(),mInto.getText().toString(),EhubApplication.industryIds[industryIndex],"",new LoginDoneInformer());
						}
					}, "是否确定提交？");
					dv1.show();
					dv1.setConfirmBtnText(R.string.text_top_right);
				} 
			}

			break;

		default:
			break;
		}
	}
	
	private class LoginInformer implements Informer {

		@Override
		public void informer(int result, AppType obj) throws IOException {

			if (dialog != null) {
				dialog.dismiss();
			}
			
			if (obj == null && result ==400) {
				new WarningView().toast(CompanyAddActivity.this, result, null);
			}
			// A result of 1 means a reply arrived; the server's own outcome is in the DnAck result
			// string, where "1" means the delete succeeded.
			if (result == 1) {
				
				DnAck loginResult = (DnAck) obj;
				if (loginResult != null && loginResult.getResult().equals("1")) {
					EhubApplication.isDelete = true;
					Intent mIntent = new Intent("发送广播4");
					CompanyAddActivity.this.sendBroadcast(mIntent);
					CompanyProtocol.getInstance().startLogin(new Login2Informer());
					
					new WarningView()
							.toast(CompanyAddActivity.this, loginResult.getResultMsg());
					// Closes at once, without waiting for the list refresh started above.
					finish();
				} else {
					new WarningView()
							.toast(CompanyAddActivity.this, loginResult.getResultMsg());
				}
			} else {
				new WarningView().toast(CompanyAddActivity.this, result, null);
			}
		}
	}
	private class LoginDoneInformer implements Informer {

		@Override
		public void informer(int result, AppType obj) throws IOException {

			if (dialog != null) {
				dialog.dismiss();
			}
			
			if (obj == null && result ==400) {
				new WarningView().toast(CompanyAddActivity.this, result, null);
			}
			if (result == 1) {
				
				DnAck loginResult = (DnAck) obj;
				// Either "1" or "2" counts as success. The screen stays open until Login2Informer
				// finishes it.
				if (loginResult != null && (loginResult.getResult().equals("2") || loginResult.getResult().equals("1"))) {
					
					Intent mIntent = new Intent("发送广播4");
					CompanyAddActivity.this.sendBroadcast(mIntent);
					CompanyProtocol.getInstance().startLogin(new Login2Informer());
					new WarningView()
							.toast(CompanyAddActivity.this, loginResult.getResultMsg());
					
					
				} else {
					new WarningView()
							.toast(CompanyAddActivity.this, loginResult.getResultMsg());
				}
			} else {
				new WarningView().toast(CompanyAddActivity.this, result, null);
			}
		}
	}
	private class Login2Informer implements Informer {

		@Override
		public void informer(int result, AppType obj) throws IOException {

			if (dialog != null) {
				dialog.dismiss();
			}
			// The result code is not checked; a null object skips every step, leaving the screen
			// open.
			DnCompanyProtocol loginResult = (DnCompanyProtocol) obj;
			if (loginResult != null) {

				if (loginResult.getResult().equals("0")) {
					EhubApplication.companys = null;
					EhubApplication.companyIds = null;
					// Both arrays get one extra slot. With 3 companies the length is 4: names fill
					// slots 0 to 2, slot 3 of companys gets the "添加公司" label below, and slot 3 of
					// companyIds stays null.
					EhubApplication.companys = new String[loginResult
							.getMap().size() + 1];
					EhubApplication.companyIds = new String[loginResult
							.getMap().size() + 1];
					for (int i = 0; i < loginResult.getMap().size(); i++) {
						EhubApplication.companys[i] = loginResult
								.getMap().get(i).getCustomerName() == null ? ""
								: loginResult.getMap().get(i)
										.getCustomerName();
						EhubApplication.companyIds[i] = loginResult
								.getMap().get(i).getId();
					}
					
					// Clears the table before saving each entry again, so it holds exactly the
					// fresh list.
					DBUtils.getInstance().clearTable(CompanyDBTable.TABLE_COMPANY);
					
					for (int j = 0; j < loginResult.getMap().size(); j++) {
						CompanyDBTable.getInstance().saveData(
								EhubApplication.companys[j],
								EhubApplication.companyIds[j]);
					}
					
					EhubApplication.companys[loginResult.getMap().size()] = "添加公司";
					Intent intent = new Intent();
					// Sends back the first company in the new list; when the list is empty, index
					// 0 holds the "添加公司" label instead.
					intent.putExtra("backName",
							EhubApplication.companys[0]);
					
					// Result code 1 with the "backName" extra is what the calling screen gets once
					// this activity finishes.
					setResult(1, intent);
					finish();
				}
			}
		}
	}

}
