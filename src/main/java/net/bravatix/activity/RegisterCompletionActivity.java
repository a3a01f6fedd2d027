/*
 * Collects the remaining sign-up details, checks them and posts them to the registration endpoint.
 * The code and account come from the launching intent. The submit button runs personInfoCheck,
 * which trims and validates the five fields into the mRegister* fields and calls accountCommit
 * only when every check passes. The asynchronous response is reduced to one result code, which
 * decides between opening the login screen and showing an error toast.
 */
package net.bravatix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import net.bravatix.EhubApplication;
import net.bravatix.R;
import net.bravatix.framework.utils.ToastUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import net.bravatix.util.Utils;

import org.json.JSONObject;

public class RegisterCompletionActivity extends Activity implements
		View.OnClickListener {

	private TextView mTextBack;
	private TextView mTextRight;
	private TextView mTextTitle;
	private TextView mTextClause;
	private EditText mEditName;
	private EditText mEditEmail;
	private EditText mEditPosition;
	private EditText mEditCompany;
	private EditText mEditPassword;
	private Button mBtnSubmit;
	private String mRegisterCompany;
	private String mRegisterPosition;
	private String mRegisterName;
	private String mRegisterEmail;
	private String mRegisterPassword;
	/**
	 * Both fields are overwritten in init with intent extras, so they end up null when the
	 * launching intent lacks "code" or "account".
	 */
	private String mAccount = "";
	private String mCode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registe_completed);
		init();
	}

	public void init() {
		EhubApplication.getInstance().addActivity(this);
		// These two values are not typed on this screen and are sent unchanged, as "code" and
		// "mobilenum", with the registration request.
		mCode = getIntent().getStringExtra("code");
		mAccount = getIntent().getStringExtra("account");

		mTextBack = (TextView) findViewById(R.id.text_top_left);
		mTextBack.setVisibility(View.VISIBLE);
		mTextBack.setBackgroundResource(R.mipmap.top_back);
		mTextBack.setOnClickListener(this);

		mTextRight = (TextView) findViewById(R.id.text_top_right);
		mTextRight.setVisibility(View.GONE);

		mTextTitle = (TextView) findViewById(R.id.text_top_center);
		mTextTitle.setText(getString(R.string.text_login_register));

		mTextClause = (TextView) findViewById(R.id.text_clause);
		mTextClause.setOnClickListener(this);

		mEditName = (EditText) findViewById(R.id.edit_personal_name);
		mEditEmail = (EditText) findViewById(R.id.edit_personal_email);
		mEditCompany = (EditText) findViewById(R.id.edit_personal_company);
		mEditPosition = (EditText) findViewById(R.id.edit_personal_position);
		mEditPassword = (EditText) findViewById(R.id.edit_personal_password);

		mBtnSubmit = (Button) findViewById(R.id.btn_register_submit);
		mBtnSubmit.setOnClickListener(this);

	}

	/**
	 * Checks run in a fixed order: company, position, name, email present, email format, password.
	 * Only the first failing check shows a message, so empty company and name fields show just the
	 * company prompt.
	 */
	public void personInfoCheck() {

		// The trimmed values are stored in fields because accountCommit reads them instead of
		// re-reading the inputs.
		mRegisterCompany = mEditCompany.getText().toString().trim();
		mRegisterPosition = mEditPosition.getText().toString().trim();
		mRegisterName = mEditName.getText().toString().trim();
		mRegisterEmail = mEditEmail.getText().toString().trim();
		mRegisterPassword = mEditPassword.getText().toString().trim();

		if (TextUtils.isEmpty(mRegisterCompany))
			ToastUtils.showShort(this,
					getString(R.string.text_user_create_inputcompany));
		else if (TextUtils.isEmpty(mRegisterPosition))
			ToastUtils.showShort(this,
					getString(R.string.text_user_create_inputposition));
		else if (TextUtils.isEmpty(mRegisterName))
			ToastUtils.showShort(this,
					getString(R.string.text_user_create_inputname));
		else if (TextUtils.isEmpty(mRegisterEmail))
			ToastUtils.showShort(this,
					getString(R.string.text_user_create_inputemail));
		else if (!Utils.validateEmail(mRegisterEmail))
			ToastUtils.showShort(this,
					getString(R.string.text_user_create_inputemail1));
		else if (TextUtils.isEmpty(mRegisterPassword))
			ToastUtils.showShort(this, getString(R.string.edit_login_pwd));
		else {
			// Reached only when every field is non-empty after trimming and the email passes
			// Utils.validateEmail.
			accountCommit();
		}

	}

	/**
	 * Sends the form as request parameters through the shared application client. The result is
	 * handled later in the callbacks and never returned.
	 */
	public void accountCommit() {
		final String reqURL = "https://app.service.example/portal/portalApi/appRegist";
		RequestParams params = new RequestParams();
		params.put("code", mCode);
		params.put("mobilenum", mAccount);

		params.put("realname", mRegisterName);
		params.put("email", mRegisterEmail);
		params.put("companyname", mRegisterCompany);
		params.put("position", mRegisterPosition);
		// "type" and "gender" are sent with the same fixed values on every registration.
		params.put("type", "9");
		params.put("gender", "");
		params.put("password", mRegisterPassword);

		EhubApplication.client.post(reqURL, params,
				new AsyncHttpResponseHandler() {

					// One value per request. It stays empty when the request fails or the body
					// cannot be parsed, which sends onFinish to the generic failure message.
					private String rCode = "";

					@Override
					public void onStart() {
						super.onStart();
						Utils.showProgress(
								getString(R.string.text_veercode_submit_tips1),
								RegisterCompletionActivity.this);
					}

					@Override
					public void onSuccess(String content) {
						super.onSuccess(content);
						try {
							// Any parse error, such as a non-JSON body or a missing "RCODE" key,
							// is caught and leaves rCode empty.
							rCode = new JSONObject(content).getString("RCODE");
						} catch (Exception e) {
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
						Utils.dismissProgress();

					}

					// Runs after success or failure and maps rCode to one outcome. "SUCCESS" opens
					// the login screen and closes this one. The three EXIST codes show specific
					// messages and keep the form open for correction. Any other value, including
					// the empty default, shows the generic failure text.
					@Override
					public void onFinish() {
						Utils.dismissProgress();
						if (TextUtils.equals("SUCCESS", rCode)) {
							ToastUtils
									.showShort(
											RegisterCompletionActivity.this,
											getString(R.string.text_register_tips1));
							final Intent intent = new Intent(
									RegisterCompletionActivity.this,
									LoginActivity.class);
							startActivity(intent);
							// Finishing removes this form from the back stack, so going back from
							// login does not return to a completed registration.
							RegisterCompletionActivity.this.finish();
						} else if (TextUtils.equals("EXISTCOMPANYNAME", rCode)) {
							ToastUtils
									.showShort(
											RegisterCompletionActivity.this,
											getString(R.string.text_register_tip1));
						} else if (TextUtils.equals("EXISTEMAIL", rCode)) {
							ToastUtils
									.showShort(
											RegisterCompletionActivity.this,
											getString(R.string.text_register_tip2));
						} else if (TextUtils.equals("EXISTMOBILENUM", rCode)) {
							ToastUtils
									.showShort(
											RegisterCompletionActivity.this,
											getString(R.string.text_register_tip3));
						} else {
							ToastUtils
									.showShort(
											RegisterCompletionActivity.this,
											getString(R.string.text_register_tips2));
						}
						super.onFinish();
					}

				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.text_top_left:
			finish();
			break;
		case R.id.text_clause:
			// The terms link opens a web view screen, passing a title string and the page URL as
			// extras.
			final Intent intent = new Intent(this, WebviewActivity1.class);
			intent.putExtra("title", getString(R.string.text_clause1));
			intent.putExtra("url", "https://www.service.example/clause.html");
			startActivity(intent);
			break;
		case R.id.btn_register_submit:
			// Submit always goes through validation first, never straight to accountCommit.
			personInfoCheck();
			break;
		default:
			break;
		}
	}

}
