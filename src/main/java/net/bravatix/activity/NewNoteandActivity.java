/*
 * Screen with two tabs, memo and activity, that saves what the user typed as updates for the
 * object named by the "oid" and "type" extras. addActivityView starts NewNoteActivity and
 * NewActivity through the LocalActivityManager and places their windows in the two tab layouts.
 * The save button then reads their static text fields and NewActivity.mtype. Memo text is sent
 * with category "1" and activity text with mtype. When both have text, the memo goes first and its
 * callback sends the activity; a successful final save finishes the screen.
 */
package net.bravatix.activity;

import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;

import java.io.IOException;
import java.util.ArrayList;

import net.bravatix.R;
import net.bravatix.framework.common.AppType;
import net.bravatix.framework.common.DnAck;
import net.bravatix.framework.common.Informer;
import net.bravatix.protocol.AddUpdateProtocol;
import net.bravatix.view.CommonTabActivity;
import net.bravatix.view.WarningView;

public class NewNoteandActivity extends CommonTabActivity{
	// 备忘录创建界面
		private LinearLayout mOtherlayout1;
		// 活动创建界面
		private LinearLayout mOtherlayout2;
		// 备忘录创建类
		private NewNoteActivity mNoteActivity;
		// 活动创建类
		private NewActivity mActivity;
		// 管理Activity
		private LocalActivityManager mLocalActivityManager;
		// 保存按钮的加载progdialog
		private Dialog mLoginProgressDialog;
		// 关联对象的oid
		private String oid;
		private String type="";

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			initActivity();
		}
		/**
		 * 进行整个activity的初始化
		 */
		private void initActivity() {
			// getStringExtra gives null for a missing extra, which replaces the "" default of type
			// and is passed to AddUpdateProtocol unchanged.
			oid = getIntent().getStringExtra("oid");
			type = getIntent().getStringExtra("type");
			initLayoutAndTitle(R.layout.common_tab_page2, "添加更新", "保存", new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 备忘录和活动两个界面都没有内容的时候，点完成直接结束界面
					if(NewNoteActivity.txtNote.getText().toString().trim().length()<=0 && NewActivity.txtContent.getText().toString().trim().length()<=0){
						finish();
					}
					
					// 如果活动界面没有内容，备忘录界面有内容，只保存备忘录
					if (NewActivity.txtContent.getText().toString().trim().length()<=0&&NewNoteActivity.txtNote.getText().toString().trim().length()>0) {
						// Memo only: sent with category "1"; NoteSaveInformer finishes the screen
						// on success.
						AddUpdateProtocol.getInstance().startLogin(oid, type, "1",NewNoteActivity.txtNote.getText().toString().trim(),new NoteSaveInformer());
					}
					
					// 如果备忘录界面没有内容，活动界面有内容，只保存活动
					if (NewActivity.txtContent.getText().toString().trim().length()> 0&& NewNoteActivity.txtNote.getText().toString().trim().length() <= 0) {
						// Activity only: sends NewActivity.mtype, which is empty when no type was
						// picked on the activity tab.
						AddUpdateProtocol.getInstance().startLogin(oid, type, NewActivity.mtype,NewActivity.txtContent.getText().toString().trim(),new ActivitySaveInformer());
						
					}
					// 两个都存：先存备忘录，成功后再存活动
					if (!NewActivity.txtContent.getText().toString().trim().equals("")&& !NewNoteActivity.txtNote.getText().toString().trim().equals("")) {
						// Both filled: only the memo request is sent here, and
						// NoteAndActivitySaveInformer sends the activity after a "0" reply, so the
						// two saves run one after the other.
						AddUpdateProtocol.getInstance().startLogin(oid, type, "1",NewNoteActivity.txtNote.getText() .toString().trim(), new NoteAndActivitySaveInformer());
					}
				}
			});
			ArrayList<String> titleArray = new ArrayList<String>();
			titleArray.add("备忘");
			titleArray.add("活动");
			// Titles in the order memo, then activity, matching linearlayout_other_1 and
			// linearlayout_other_2 as filled in addActivityView.
			setTitleArray(titleArray);
			// 初始化控件
			initView();
			// 添加子activity的view
			addActivityView();
		}
		/**
		 * 添加备忘录界面和活动界面
		 */
		@Override
		public void addActivityView() {
			// 1备忘界面
			mOtherlayout1 = (LinearLayout) findViewById(R.id.linearlayout_other_1);
			// Starting each child here runs its onCreate at once, which sets
			// NewNoteActivity.txtNote and NewActivity.txtContent; the save listener reads these
			// static fields.
			Intent intent1 = new Intent(this, NewNoteActivity.class);
			Window noteWindow = getLocalActivityManager()
					.startActivity("test1", intent1);
			// The child's decor view is placed in this screen's layout, so the child UI shows
			// inside the tab rather than as its own screen.
			mOtherlayout1.addView(noteWindow.getDecorView(), LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);
			mLocalActivityManager = getLocalActivityManager();
			mNoteActivity = (NewNoteActivity) mLocalActivityManager
					.getActivity("test1");
			// 2活动界面
			mOtherlayout2 = (LinearLayout) findViewById(R.id.linearlayout_other_2);
			Intent intent2 = new Intent(this, NewActivity.class);
			Window activityWindow = getLocalActivityManager()
					.startActivity("test2", intent2);
			mOtherlayout2.addView(activityWindow.getDecorView(), LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);
			// "test1" and "test2" are the ids under which the manager started the two children and
			// returns them.
			mActivity = (NewActivity) mLocalActivityManager.getActivity("test2");
		}
		/***********************************************************************************************************
		 * private class
		 ***********************************************************************************************************/
		/**
		 * 保存接口回调--备忘录和活动都有内容
		 */
		private class NoteAndActivitySaveInformer implements Informer {
			/**
			 * 保存接口信息获取
			 */
			@Override
			public void informer(int result, AppType obj) throws IOException {
				if (obj == null && result == 400) {
					new WarningView().toast(NewNoteandActivity.this,result, null);
				}
				switch (result) {
				case 1:
					// 返回数据
					DnAck loginResult = (DnAck) obj;
					// After the memo is saved, the activity request reads the activity text and
					// mtype again at this moment; the screen stays open until ActivitySaveInformer
					// finishes it.
					if (loginResult != null&& loginResult.getResult().equals("0")) { // 成功过
						new WarningView().toast(NewNoteandActivity.this, loginResult
										.getResultMsg());
						// 备忘录保存成功后再保存活动
						AddUpdateProtocol.getInstance().startLogin(oid, type, NewActivity.mtype,NewActivity.txtContent.getText().toString().trim(),new ActivitySaveInformer());
					} else {
						// When the memo save fails, the activity request is never sent.
						new WarningView().toast(NewNoteandActivity.this, loginResult.getResultMsg());
					}
					break;
				default:
					new WarningView().toast(NewNoteandActivity.this,result, null);
					break;
				}
			}
		}
		/**
		 * 保存接口回调--只有活动有内容
		 */
		private class ActivitySaveInformer implements Informer {
			/**
			 * 保存接口信息获取
			 */
			@Override
			public void informer(int result, AppType obj) throws IOException {
				if (obj == null && result == 400) {
					new WarningView().toast(NewNoteandActivity.this,result, null);
				}
				switch (result) {
				case 1:
					// 返回数据
					DnAck loginResult = (DnAck) obj;
					if (loginResult != null&& loginResult.getResult().equals("0")) { // 成功过
						new WarningView().toast(NewNoteandActivity.this,loginResult.getResultMsg());
						// Ends the screen after a successful activity save, whether it was sent
						// alone or after the memo.
						finish();
					} else {
						// 提示保存失败信息
						new WarningView().toast(NewNoteandActivity.this, loginResult.getResultMsg());
					}
					break;
				default:
					new WarningView().toast(NewNoteandActivity.this,result, null);
					break;
				}
			}
		}
		/**
		 * 保存接口回调--只有备忘录有内容
		 */
		private class NoteSaveInformer implements Informer {
			/**
			 * 保存接口信息获取
			 */
			@Override
			public void informer(int result, AppType obj) throws IOException {
				if (obj == null && result == 400) {
					new WarningView().toast(NewNoteandActivity.this,result, null);
				}
				switch (result) {
				case 1:
					// 返回数据
					DnAck loginResult = (DnAck) obj;
					if (loginResult != null&& loginResult.getResult().equals("0")) { // 成功过
						new WarningView().toast(NewNoteandActivity.this,loginResult.getResultMsg());
						// Ends the screen only after a successful save in the memo-only case; on
						// failure it stays open so the user can retry.
						finish();
					} else {
						new WarningView().toast(NewNoteandActivity.this, loginResult.getResultMsg());
					}
					break;
				default:
					new WarningView().toast(NewNoteandActivity.this,result, null);
					break;
				}
			}
		}
}
