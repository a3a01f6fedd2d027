/*
 * Sets a new password for the account passed in the "account" extra. The submit button checks both
 * fields, then updatePwd posts the mobile number and an MD5 hash of the password. The response
 * handler records the server's integer "result", and onFinish decides the outcome: 0 shows a
 * success toast, opens LoginActivity and finishes this screen, and anything else shows a failure
 * toast.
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

/**
 *  密码重置界面
 */
public class PwdResetActivity extends Activity implements View.OnClickListener {
    private TextView mTextBack,mTextRight,mTextTitle;
    private EditText mEditPwd,mEditPwdSure;
    private String mAccount,mPwd,mPwdSure;
    private Button mBtnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwd_reset);
        init();
    }

    public void init(){
        mAccount = getIntent().getStringExtra("account");
        mTextBack = (TextView) findViewById(R.id.text_top_left);
        mTextBack.setVisibility(View.VISIBLE);
        mTextBack.setBackgroundResource(R.mipmap.top_back);
        mTextBack.setOnClickListener(this);

        mTextRight = (TextView) findViewById(R.id.text_top_right);
        mTextRight.setVisibility(View.GONE);

        mTextTitle = (TextView) findViewById(R.id.text_top_center);
        mTextTitle.setText(getString(R.string.text_forgetpwd));

        mEditPwd = (EditText) findViewById(R.id.edit_pwd);
        mEditPwdSure = (EditText) findViewById(R.id.edit_pwd_sure);
        mBtnSubmit = (Button) findViewById(R.id.btn_forget_submit);
        mBtnSubmit.setOnClickListener(this);
    }


    //修改密码
    public void updatePwd(String pwd) {
        String reqURL = "https://app.sample-crm.example/crm/api/mobile/user_editEuserPassword";
        RequestParams params = new RequestParams();
        params.put("mobilenum", mAccount);
        // Only the hash from Utils.getMD5 is sent, never the typed text.
        params.put("password", Utils.getMD5(pwd));
        EhubApplication.client.post(reqURL, params, new AsyncHttpResponseHandler() {
            // Starts at -1 so a network failure, a non-JSON body or a missing "result" field all
            // end in the failure toast.
            private int result = -1;
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject jb = new JSONObject(content);
                    // Parsing errors are swallowed here; the outcome is left entirely to onFinish.
                    result = jb.getInt("result");

                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                Utils.dismissProgress();
            }

            @Override
            public void onFinish() {
                // onFinish runs after either onSuccess or onFailure, so this is where the result
                // is judged once.
                Utils.dismissProgress();
                if(result == 0){
                    ToastUtils.showShort(PwdResetActivity.this,getString(R.string.text_uppwd_success));
                    Intent intent = new Intent(PwdResetActivity.this,LoginActivity.class);
                    startActivity(intent);
                    PwdResetActivity.this.finish();

                }else {
                    ToastUtils.showShort(PwdResetActivity.this,getString(R.string.text_uppwd_failed));
                }

                super.onFinish();
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.text_top_left:
                finish();
                break;
            case R.id.btn_forget_submit:
                mPwd = mEditPwd.getText().toString().trim();
                mPwdSure = mEditPwdSure.getText().toString().trim();
                // Checks run in order and only the first failure is reported: empty password,
                // fewer than 6 characters, empty confirmation, mismatch; e.g. "abc12" (5
                // characters) gets the length tip even if the confirmation is empty.
                if(TextUtils.isEmpty(mPwd)){
                    ToastUtils.showShort(PwdResetActivity.this,getString(R.string.edit_login_pwd));

                }else if(mPwd.length()<6){
                    ToastUtils.showShort(PwdResetActivity.this,getString(R.string.text_pwd_tip1));

                }else if(TextUtils.isEmpty(mPwdSure)){
                    ToastUtils.showShort(PwdResetActivity.this,getString(R.string.text_pwd_tip3));

                }else if(!TextUtils.equals(mPwd,mPwdSure)){
                    ToastUtils.showShort(PwdResetActivity.this,getString(R.string.text_pwd_tip5));

                }else {
                    // At this point both trimmed values are equal, so sending the confirmation is
                    // the same as sending mPwd.
                    updatePwd(mPwdSure);

                }
                break;
        }
    }
}
