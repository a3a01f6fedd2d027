/*
 * Logs the user in with an email and password and caches the returned profile. checkLogin
 * validates the fields in order. When all checks pass, it shows a blocking progress dialog and
 * sends the email with an MD5 of the password through LoginProtocol. LoginInformer dismisses the
 * dialog. On a "0" result it writes the account and profile fields into PrefsSys, sets the global
 * money format and opens MainActivity; otherwise it clears the password field and shows a warning.
 * The register and forgot-password links just start their own screens.
 */
package net.bravatix.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;

import net.bravatix.EhubApplication;
import net.bravatix.MainActivity;
import net.bravatix.R;
import net.bravatix.framework.common.AppType;
import net.bravatix.framework.common.Informer;
import net.bravatix.framework.preferences.PrefsSys;
import net.bravatix.framework.utils.GpsUtils;
import net.bravatix.framework.utils.ToastUtils;
import net.bravatix.protocol.DnLoginProtocol;
import net.bravatix.protocol.LoginProtocol;
import net.bravatix.util.Utils;
import net.bravatix.view.CustomProgressDialog;
import net.bravatix.view.WarningView;

/**
 * 登录注册界面
 */
public class LoginActivity extends Activity implements View.OnClickListener{
	private EditText mEditEmail; //登录的帐号
	private EditText mEditPassword; //登录的密码
	private TextView mTextLogin;
	private TextView mTextForget;
	private TextView mTextRegister;
	private String mEmail;   //用户名
	private String mPassword;   //密码
	private CustomProgressDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		init();
	}
	public void init(){
		mEditEmail = (EditText) findViewById(R.id.edit_login_email);
		// Prefills the email with the user name that LoginInformer saved to PrefsSys after the
		// last successful login.
		mEditEmail.setText(PrefsSys.getUserName());
		mEditPassword = (EditText) findViewById(R.id.edit_login_password);
		mTextLogin = (TextView) findViewById(R.id.text_login);
		mTextLogin.setOnClickListener(this);
		mTextRegister = (TextView) findViewById(R.id.textview_register);
		mTextRegister.setOnClickListener(this);
		mTextForget = (TextView) findViewById(R.id.textview_forgetpwd);
		mTextForget.setOnClickListener(this);
	}
	/**
	 * 验证email 有效性
	 */
	public void checkLogin(){
		// 隐藏虚拟键盘
		((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE))
		.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		// The fields are read and trimmed after the keyboard is hidden. The checks then run in
		// order (empty email, email rejected by Utils.validateEmail, empty password), so only the
		// first failing rule is reported.
		mEmail = mEditEmail.getText().toString().trim();
		mPassword = mEditPassword.getText().toString().trim();
		if (TextUtils.isEmpty(mEmail)) {
			ToastUtils.showShort(this, getString(R.string.text_login_email_tip));
		} else if (!Utils.validateEmail(mEmail)) {
			ToastUtils.showShort(this,getString(R.string.text_login_email_tip1));
		} else if(TextUtils.isEmpty(mPassword)){
			ToastUtils.showShort(this, getString(R.string.text_login_password_tip));
		}  else {
			// Not cancelable, so the dialog stays up until LoginInformer dismisses it, which it
			// does first on every callback.
			dialog =new CustomProgressDialog(this, "登录中…", R.drawable.frame);
			dialog.setCancelable(false);
			dialog.show();
			 // Only the digest from GpsUtils.getMD5 goes to the server; the trimmed plain value
			 // stays in mPassword and is cached on success.
			 LoginProtocol.getInstance().startLogin(mEmail, GpsUtils.getMD5(mPassword), new LoginInformer());
		}
	}
	/**
	 * onclick 事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_login:
			checkLogin();
			break;
		case R.id.textview_register:
			Intent intent = new Intent(this,RegisterActivity.class);
			startActivity(intent);	
			break;
		case R.id.textview_forgetpwd:
			Intent intent1 = new Intent(this,ForgetPwdActivity.class);
			startActivity(intent1);	
			break;
		default:
			break;
		}
	}
	/***********************************************************************************************************
	 * private class
	 ***********************************************************************************************************/
	/**
	 * 登录接口回调
	 */
	private class LoginInformer implements Informer {
		/**
		 * 登录接口信息获取
		 */
		@Override
		public void informer(int result, AppType obj) throws IOException {
			// Dismissed before any branch, so the dialog closes on success, rejection or error
			// alike.
			if (dialog != null) {
				dialog.dismiss();
			}
			if (obj == null&& result == 400) { // 返回错
				new WarningView().toast(LoginActivity.this,result, null);
			}
			switch (result) {
			case 1:
				// 返回数据
				DnLoginProtocol loginResult = (DnLoginProtocol) obj;
				// Result "0" is the success case; mEmail and mPassword still hold the values read
				// in checkLogin.
				if (loginResult != null
						&& loginResult.getResult().equals("0")) { // 登录成功过
					// cache账号密码
					PrefsSys.setUserName(mEmail);
					PrefsSys.setPassword(mPassword);
					PrefsSys.setReName(loginResult.getName());
					PrefsSys.setReEmail(loginResult.getEmail());
					PrefsSys.setIsWebLogin(true);
					PrefsSys.setLoginUrl(loginResult.getHeadurl());
					// The user id arrives as a string and is parsed here; a non-numeric value
					// throws NumberFormatException before MainActivity is opened.
					PrefsSys.setUserId(Integer.parseInt(loginResult.getEuserId()));
					PrefsSys.setRoleType(loginResult.getRoletype());
					PrefsSys.setReMajor(loginResult.getPosition());
					PrefsSys.setReTel(loginResult.getPhone());
					PrefsSys.setReSex(loginResult.getGender());
					PrefsSys.setIndustry(loginResult.getCompany());
					PrefsSys.setReState(loginResult.getMid());
					PrefsSys.setGpstime(loginResult.getLoginType());  //登陆类型
					//设置全局的币种信息
					String tmpMoneyType = LoginActivity.this.getResources().getString(R.string.money_type);
					// mid is compared with one exact string: that match fills money_type with "¥",
					// and any other value, even a slightly different spelling, fills it with "$".
					if(loginResult.getMid().equals("Chinese Yuan:￥")){
						EhubApplication.moneyType = String.format(tmpMoneyType,"¥");
					}else{
						EhubApplication.moneyType = String.format(tmpMoneyType,"$");
					}
					Intent intent = new Intent();
					intent.setClass(LoginActivity.this,MainActivity.class);
					LoginActivity.this.startActivity(intent);
					// Finishing removes the login screen, so going back from MainActivity does not
					// return here.
					LoginActivity.this.finish();
				} else {
					// On a rejected login only the password is cleared; the email stays for the
					// next try.
					mEditPassword.setText("");
					new WarningView().toast(LoginActivity.this,loginResult.getResultMsg());
				}
				break;
			default:
				// Every result other than 1, including a 400 already warned about above, clears
				// the password and shows a warning for that code.
				mEditPassword.setText("");
				new WarningView().toast(LoginActivity.this,result, null);
				break;
			}
		}
	}
}
