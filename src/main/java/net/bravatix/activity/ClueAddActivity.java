/*
 * Collects a new lead from a form, checks it, and submits it through AddEhubCustomerProtocol, with
 * LoginInformer handling the reply. The gender and industry spinners only record the chosen index.
 * At submit time each index is turned into an id from a parallel array, and an index of -1 becomes
 * an empty string. Choosing the last industry entry opens IndustryActivity with request code 2.
 * When that screen returns, onActivityResult reloads the industry entries and restores a
 * selection. A reply needs code 1 and a DnAck result of "1" to count as success; any other reply
 * shows a warning and leaves the form open.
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
import net.bravatix.framework.common.AppType;
import net.bravatix.framework.common.DnAck;
import net.bravatix.framework.common.Informer;
import net.bravatix.framework.utils.ToastUtils;
import net.bravatix.protocol.AddEhubCustomerProtocol;
import net.bravatix.util.Utils;
import net.bravatix.view.CustomProgressDialog;
import net.bravatix.view.FloatLabeledSpinner;
import net.bravatix.view.WarningView;

/**
 * 添加线索。成功后发送"发送广播添加线索"让线索列表重新加载第一页，然后关闭。
 */
public class ClueAddActivity extends Activity implements View.OnClickListener {

	/**
	 * genderTypes and genderIds are parallel arrays. Spinner index 0 sends "0" for female and
	 * index 1 sends "1" for male.
	 */
	private String[] genderTypes = {"女", "男"};
	private String[] genderIds = {"0", "1"};
	/**
	 * -1 表示尚未选择
	 */
	private int genderIndex = -1;
	/**
	 * Indexes both EhubApplication.industrys and EhubApplication.industryIds. It stays -1 until a
	 * regular industry is picked, and -1 is sent as an empty string.
	 */
	private int industryIndex = -1;
	/**
	 * Label of the last regular industry picked. It is put back into the spinner when
	 * IndustryActivity returns without data.
	 */
	private String industryTmp = "";

	private FloatLabeledSpinner genderSpin, industryTypeSpin;
	private EditText mName, mEmail, mPhone, mPosition, mCompany, mTel, mAddress;
	/**
	 * Replaced on every submit; LoginInformer dismisses whichever dialog was created last.
	 */
	private CustomProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clue_add);
		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 2 matches the startActivityForResult call in the industry listener, so only that
		// screen's result is handled here.
		if (requestCode == 2) {
			// 行业列表已重新加载，新加的行业排在"自定义行业"前一位
			industryTypeSpin.addItems(EhubApplication.industrys);
			if (data != null) {
				industryTypeSpin.setText(data.getStringExtra("backName"));
				// For example, with 6 entries after the reload, the new industry sits at index 4,
				// in front of the custom entry at index 5.
				industryIndex = EhubApplication.industrys.length - 2;
			} else {
				// With no data returned, the old label is shown again and industryIndex keeps its
				// earlier value, so the previous choice is still what gets submitted.
				industryTypeSpin.setText(industryTmp);
			}
		}
	}

	public void init() {
		TextView textBack = (TextView) findViewById(R.id.text_top_left);
		textBack.setVisibility(View.VISIBLE);
		textBack.setTextSize(16.0f);
		textBack.setText(getString(R.string.text_cancel));
		textBack.setOnClickListener(this);

		((TextView) findViewById(R.id.text_top_center)).setText("添加线索");

		TextView textSure = (TextView) findViewById(R.id.text_top_right);
		textSure.setTextSize(16.0f);
		textSure.setVisibility(View.VISIBLE);
		textSure.setText(getString(R.string.text_top_right));
		textSure.setOnClickListener(this);

		mName = (EditText) findViewById(R.id.edit_contact_name);
		mEmail = (EditText) findViewById(R.id.edit_contact_email);
		mPhone = (EditText) findViewById(R.id.edit_contact_phone);
		mPosition = (EditText) findViewById(R.id.edit_contact_position);
		mCompany = (EditText) findViewById(R.id.edit_contact_owner);
		mTel = (EditText) findViewById(R.id.edit_contact_telnum);
		mAddress = (EditText) findViewById(R.id.edit_contact_address);

		genderSpin = (FloatLabeledSpinner) findViewById(R.id.signup_text_input_job_category);
		genderSpin.addItems(genderTypes);
		genderSpin.setOnItemSelectedListener(new FloatLabeledSpinner.OnItemSelectedListener() {

			@Override
			public void onItemSelectedListener(String item, int selectedIndex) {
				genderIndex = selectedIndex;
			}
		});

		industryTypeSpin = (FloatLabeledSpinner) findViewById(R.id.signup_text_input_industry);
		// The listener below treats the last element of this shared array as the custom-industry
		// entry, so the array must keep that order.
		industryTypeSpin.addItems(EhubApplication.industrys);
		industryTypeSpin.setOnItemSelectedListener(new FloatLabeledSpinner.OnItemSelectedListener() {

			@Override
			public void onItemSelectedListener(String item, int selectedIndex) {
				// 最后一项"自定义行业"打开行业添加界面
				if (selectedIndex == EhubApplication.industrys.length - 1) {
					// industryIndex and industryTmp are left untouched here, so backing out of
					// IndustryActivity keeps the previous choice.
					startActivityForResult(new Intent(ClueAddActivity.this, IndustryActivity.class), 2);
				} else {
					industryIndex = selectedIndex;
					industryTmp = item;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_top_left:
			finish();
			break;
		case R.id.text_top_right:
			String email = mEmail.getText().toString().trim();
			// Name is the only required field. Email is checked only when it is non-empty after
			// trimming, so a blank email passes.
			if (TextUtils.isEmpty(mName.getText().toString().trim())) {
				ToastUtils.showShort(this, "请输入姓名");
			} else if (!"".equals(email) && !Utils.validateEmail(email)) {
				ToastUtils.showShort(this, "邮箱格式不正确！");
			} else {
				dialog = new CustomProgressDialog(this, "努力提交中…", R.drawable.frame);
				dialog.show();
				// Every text field is trimmed. For example, genderIndex 1 sends genderIds[1],
				// which is "1", while an unchosen gender or industry sends "".
				AddEhubCustomerProtocol.getInstance().startLogin(mName.getText().toString().trim(),
						genderIndex == -1 ? "" : genderIds[genderIndex], email,
						mPhone.getText().toString().trim(), mPosition.getText().toString().trim(),
						mCompany.getText().toString().trim(), mTel.getText().toString().trim(),
						mAddress.getText().toString().trim(),
						industryIndex == -1 ? "" : EhubApplication.industryIds[industryIndex],
						new LoginInformer());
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
			// Code 400 with no object shows a warning here. The final else also runs for it,
			// because only code 1 is treated as success.
			if (obj == null && result == 400) {
				new WarningView().toast(ClueAddActivity.this, result, null);
			}
			if (result == 1) {
				DnAck loginResult = (DnAck) obj;
				// Success needs both code 1 and a result of "1"; in either outcome the message
				// shown comes from msg, not resultMsg.
				if (loginResult != null && loginResult.getResult().equals("1")) {
					sendBroadcast(new Intent("发送广播添加线索"));
					new WarningView().toast(ClueAddActivity.this, loginResult.getMsg());
					finish();
				} else {
					new WarningView().toast(ClueAddActivity.this, loginResult.getMsg());
				}
			} else {
				new WarningView().toast(ClueAddActivity.this, result, null);
			}
		}
	}
}
