/*
 * Lets the user type a new industry name, sends it to the server, and once it is accepted reloads
 * the full industry list. The confirm click starts AddIndustryProtocol with a LoginDoneInformer.
 * On an accepted reply, that callback starts IndustryProtocol with an IndustryListInformer. The
 * list callback rewrites the shared EhubApplication.industrys and industryIds arrays, refills the
 * local industry table, sets result code 2 with a name extra, and finishes. Cancel finishes
 * without setting a result.
 */
package net.bravatix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;

import net.bravatix.EhubApplication;
import net.bravatix.R;
import net.bravatix.db.IndustryDBTable;
import net.bravatix.framework.common.AppType;
import net.bravatix.framework.common.DnAck;
import net.bravatix.framework.common.Informer;
import net.bravatix.framework.db.DBUtils;
import net.bravatix.framework.utils.ToastUtils;
import net.bravatix.protocol.AddIndustryProtocol;
import net.bravatix.protocol.DnIndustryProtocol;
import net.bravatix.protocol.IndustryProtocol;
import net.bravatix.view.WarningView;

public class IndustryActivity extends Activity implements View.OnClickListener{
	private TextView mTextCancel;
	private EditText mEditContent;
	private TextView mTextDone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_activity2);
		init();
	}
	/**
	 * Binds the cancel, confirm and text views from feedback_activity2 and routes their clicks to
	 * onClick; a click on the text field falls to the default branch and does nothing.
	 */
	public void init(){
		mTextCancel = (TextView) findViewById(R.id.text_cancel);
		mTextCancel.setOnClickListener(this);
		mTextDone = (TextView) findViewById(R.id.text_confirm);
		mTextDone.setOnClickListener(this);
		mEditContent = (EditText) findViewById(R.id.edit_word_content);
		mEditContent.setOnClickListener(this);
	}
	/**
	 * 展示事件
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * 隐藏事件
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}
	/** 
	 * onclick 事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_cancel:
			finish();
			break;
		case R.id.text_confirm:
			// Only the trimmed text is checked and sent, so input of spaces alone gets the toast
			// and no request goes out.
			if(TextUtils.isEmpty(mEditContent.getText().toString().trim())){
				ToastUtils.showShort(this, "请输入行业名称");
				return;
			}
			AddIndustryProtocol.getInstance().startLogin(mEditContent.getText().toString().trim(), new LoginDoneInformer());
			break;
		default:
			break;
		}
	}
	/***********************************************************************************************************
	 * private class
	 ***********************************************************************************************************/
	/**
	 * 添加行业接口回调
	 */
	private class LoginDoneInformer implements Informer {
		/**
		 * 添加行业接口信息获取
		 */
		@Override
		public void informer(int result, AppType obj) throws IOException {
			// This warning is shown before the switch, so a 400 with no payload also reaches the
			// default branch below.
			if (obj == null && result == 400) {
				new WarningView().toast(IndustryActivity.this,result, null);
			}
			switch (result) {
			case 1:
				// 返回数据
				DnAck loginResult = (DnAck) obj;
				// A reply result of either "1" or "2" counts as accepted here; any other value
				// shows the server's message instead of reloading the list.
				if (loginResult != null && (loginResult.getResult().equals("2") || loginResult.getResult().equals("1"))) {  //添加成功
					new WarningView().toast(IndustryActivity.this,"添加成功");
					// 获取行业接口信息
					IndustryProtocol.getInstance().startLogin(new IndustryListInformer());
				} else {
					new WarningView().toast(IndustryActivity.this,loginResult.getResultMsg());
				}
				break;
			default:
				new WarningView().toast(IndustryActivity.this,result, null);
				break;
			}
		}
	}
	/**
	 * 获取行业接口回调
	 */
	private class IndustryListInformer implements Informer {
		/**
		 * 获取行业接口，信息获取
		 */
		@Override
		public void informer(int result, AppType obj) throws IOException {
			DnIndustryProtocol loginResult = (DnIndustryProtocol) obj;
			if (loginResult != null && loginResult.getResult().equals("0")) {                                // 获取成功
				// Both arrays get one slot more than the server list; with 3 industries each holds
				// 4 entries, with indexes 0 to 2 filled from the list and index 3 set below.
				EhubApplication.industrys = new String[loginResult.getMap().size()+1];
				EhubApplication.industryIds = new String[loginResult.getMap().size()+1];
				for(int i=0;i<loginResult.getMap().size();i++){
					EhubApplication.industrys[i] = loginResult.getMap().get(i).getIndustry(); 
					EhubApplication.industryIds[i] = loginResult.getMap().get(i).getId(); 
				}
				// The table is emptied first so the saved rows mirror the new list instead of
				// adding to the old rows.
				DBUtils.getInstance().clearTable(IndustryDBTable.TABLE_INDUSTRY);
				for(int j=0;j< loginResult.getMap().size();j++){
					IndustryDBTable.getInstance().saveData(EhubApplication.industrys[j], EhubApplication.industryIds[j]);
				}
				// This runs after the save loop, so the extra custom-industry entry exists only in
				// the in-memory names array, not in the table, and industryIds keeps null in that
				// slot.
				EhubApplication.industrys[loginResult.getMap().size()] = "自定义行业";
				Intent intent = new Intent();
				// Reads index size-1, the last server entry; with 3 industries that is index 2,
				// just before the custom entry at index 3.
				intent.putExtra("backName", EhubApplication.industrys[loginResult.getMap().size()-1]);
				// The caller receives code 2 with the "backName" extra only when the list result
				// is "0"; otherwise the screen stays open.
				IndustryActivity.this.setResult(2, intent);
				IndustryActivity.this.finish();
			}
		}
	}
}
