/*
 * Tab page for entering an activity record: a text body, a start date and an activity type. Its
 * content field, date string and type code are static so that NewNoteandActivity, which hosts this
 * page, can read them when saving. The date row opens a YXDateView seeded from either the current
 * date or the last picked date. The type row opens a menu dialog with a non-looping wheel of three
 * type names, and the chosen index is turned into the type code.
 */
package net.bravatix.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.bravatix.R;
import net.bravatix.framework.utils.GpsUtils;
import net.bravatix.loopview.LoopView;
import net.bravatix.loopview.OnItemSelectedListener;
import net.bravatix.util.DialogUtil;
import net.bravatix.view.UniversalUIActivity;
import net.bravatix.view.YXDateView;

public class NewActivity extends UniversalUIActivity implements View.OnClickListener{
	// [start]Layout define
	public LinearLayout startDateLayout;   //开始时间选择的layout
	// [end] Layout 

	// [start]TextView<描述文字> define
	public static TextView startDateTex;
	// [end] TextView
	//edit内容
	public static EditText txtContent;
	// 开始时间
	public static String strStartDate = "";
	// 活动类型标识
	public static String mtype = "";
	private TextView mTextEvent;
	public Calendar mCalendar;
	private int mYear, mMonth, mDay;
	private Button btn;
	private TextView mActivityDone;
	private View mActivityTypeView;
	/**
	 * Index last reported by the wheel listener; it starts at 0, so pressing done without
	 * scrolling picks the first type.
	 */
	private int mActivityIndex;
	private LoopView mLoopView;
	private Dialog mActivityTypeDialog;
	private List<String> mActivityTypeList = new ArrayList<String>();
	private Dialog mProgressDialog;
		@Override
	    public void onCreate(Bundle savedInstanceState) {
	        
	        super.onCreate(savedInstanceState);
	        // 每次打开界面都清空上次选的活动类型
	        mtype = "";
	        mCalendar = Calendar.getInstance();
			mYear = mCalendar.get(Calendar.YEAR);
			mMonth = mCalendar.get(Calendar.MONTH);
			mDay = mCalendar.get(Calendar.DAY_OF_MONTH);
			initView();
	    }

		/**
		 * 初始化控件
		 */
		private void initView() {
			// 1 设置各种layout
			initLayoutAndTitle(R.layout.activity_activity, null, null, null, null);
			// [start] EditeText<活动内容> define
			txtContent = (EditText) findViewById(R.id.edit_content);
			mTextEvent =(TextView)findViewById(R.id.text_alltu);
			mTextEvent.setOnClickListener(this);
			btn = (Button) findViewById(R.id.button_inside_2);
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (txtContent.getText().toString().trim().equals("")) {
						
					}
				}
			});
			
			startDateLayout = (LinearLayout) findViewById(R.id.relativelayout_start_date);
			startDateTex = (TextView) findViewById(R.id.text_start_date_set);
			startDateLayout.setOnClickListener(new View.OnClickListener() {
				int year, month, day;

				@Override
				public void onClick(View v) {
					// With no date picked yet, the picker starts at today from mCalendar;
					// otherwise year, month and day are split out of strStartDate by
					// GpsUtils.getDateParts. The month is reduced by 1 to match Calendar's 0-based
					// months, so a stored month part of 3 becomes 2.
					year = strStartDate.length() == 0 ? mCalendar
							.get(Calendar.YEAR) : GpsUtils
							.getDateParts(strStartDate)[0];
					month = strStartDate.length() == 0 ? mCalendar
							.get(Calendar.MONTH) : GpsUtils
							.getDateParts(strStartDate)[1] - 1;
					day = strStartDate.length() == 0 ? mCalendar
							.get(Calendar.DAY_OF_MONTH) : GpsUtils
							.getDateParts(strStartDate)[2];
					new YXDateView(NewActivity.this,
							new YXDateView.DateListener() {
								@Override
								public void onDateChange(int year, int month,
										int day) {
									
									// The picked parts are joined as year-MM-dd with two-digit
									// month and day, so month 3 and day 7 are written as "03" and
									// "07"; the month is written as the view delivers it. The
									// result is also kept in the static strStartDate for the next
									// opening.
									StringBuffer sb = new StringBuffer();
									DecimalFormat df = new DecimalFormat("00");
									sb.append(year).append("-")
											.append(df.format(month))
											.append("-").append(df.format(day));
									strStartDate = sb.toString();
									startDateTex.setText(strStartDate);
								}
							}, year, month, day);
				}
			});
		choseActivityType();
		activityType();
		}
		/**
		 * 活动类型展示
		 */
		public void choseActivityType(){
			mActivityTypeView = LayoutInflater.from(this).inflate(
					R.layout.type_chose_view, null);
			mActivityDone = (TextView)mActivityTypeView.findViewById(R.id.text_done);
			mActivityDone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Shows the name at the last scrolled index; per the existing rule, index 0
					// gives type code "2" and index 2 gives "4".
					mTextEvent.setText(mActivityTypeList.get(mActivityIndex));
					mActivityTypeDialog.dismiss();
					// 类型编号为选中索引加2
					mtype = mActivityIndex+2+"";
				}
			});
			
			mLoopView = (LoopView)mActivityTypeView.findViewById(R.id.loopView);
			//设置不循环
			mLoopView.setNotLoop();
			//滚动监听
			mLoopView.setListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(int index) {
					mActivityIndex = index;
				}
			});
			//设置原始数据
			mLoopView.setItems(mActivityTypeList);
		}
		public void activityType(){
			// Cleared first, so a second call does not append the three names twice.
			mActivityTypeList.clear();
			mActivityTypeList.add(getString(R.string.text_activity_email));
			mActivityTypeList.add(getString(R.string.text_activity_tel));
			mActivityTypeList.add(getString(R.string.text_activity_meet));
		}
		/**
		 * onclick 事件触发
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.text_alltu:
				// The dialog is built on the first click and then reused, so it keeps the same
				// view and wheel between openings.
				if (mActivityTypeDialog == null) {
					mActivityTypeDialog = DialogUtil.getMenuDialog(this, mActivityTypeView);
				}
				mActivityTypeDialog.show();
				break;
			default:
				break;
			}
		}
}
