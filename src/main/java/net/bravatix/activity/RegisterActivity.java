/*
 * First step of registration: the user enters a mobile number, requests a verification code and
 * then submits the code. sendNotice posts the number with type "9" and reads the "RCODE" string;
 * "EXIST" shows a tip, while "SUCCESS" starts a 60-second Countdown that locks the send button and
 * shows its remaining seconds. The submit button checks both fields and calls rCodeCheck, whose
 * "SUCCESS" reply passes the account and code to RegisterCompletionActivity and closes this
 * screen. The mAccount and mVerCode fields are shared between the click handler and these
 * callbacks.
 */
package net.bravatix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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
 *  注册界面
 */
public class RegisterActivity extends Activity implements View.OnClickListener {
    private TextView mTextBack,mTextRight,mTextTitle,mTextSend;
    private EditText mEXAccount,mEXVerCode,mEXPassword;
    /**
     * mAccount and mVerCode are re-read from the fields on every click; rCodeCheck's callback
     * forwards these fields, not its own parameters, so they hold whatever the last submit click
     * read.
     */
    private String mAccount,mVerCode,mPassword,mUserID;
    private Button mBtnSubmit;
    /**
     * Countdown length in milliseconds: 60 seconds.
     */
    private int time = 1000 * 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        init();
    }

    public void init(){
        mTextBack = (TextView) findViewById(R.id.text_top_left);
        mTextBack.setVisibility(View.VISIBLE);
        mTextBack.setBackgroundResource(R.mipmap.top_back);
        mTextBack.setOnClickListener(this);

        mTextRight = (TextView) findViewById(R.id.text_top_right);
        mTextRight.setVisibility(View.GONE);

        mTextTitle = (TextView) findViewById(R.id.text_top_center);
        mTextTitle.setText(getString(R.string.text_login_register));

        mTextSend = (TextView) findViewById(R.id.text_vercode_send);
        mTextSend.setOnClickListener(this);

        mEXAccount = (EditText) findViewById(R.id.edit_register_num);
        mEXVerCode = (EditText) findViewById(R.id.edit_register_vercode);

        mBtnSubmit = (Button) findViewById(R.id.btn_register_next);
        mBtnSubmit.setOnClickListener(this);
    }


    //发送验证码
    public void sendNotice(String keywords) {
        String reqURL = "https://app.sample-crm.example/portal/portalApi/sendRegistCode";
        RequestParams params = new RequestParams();
        params.put("mobilenum", keywords);
        params.put("type","9");
        EhubApplication.client.post(reqURL, params, new AsyncHttpResponseHandler() {
            // Empty by default, so a failed request or unparsable reply matches neither branch in
            // onFinish and no toast appears.
            private String rCode = "";
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject jb = new JSONObject(content);
                    rCode = jb.getString("RCODE");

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
                Utils.dismissProgress();
                // Any RCODE other than "EXIST" or "SUCCESS" is ignored silently.
                if (TextUtils.equals("EXIST", rCode)) {
                    ToastUtils.showShort(RegisterActivity.this,getString(R.string.text_register_tips_5));

                }else if (TextUtils.equals("SUCCESS", rCode)){
                    // Ticks every 1000 ms for 60000 ms, so the label counts down from about 59 to
                    // 0 before onFinish re-enables the button.
                    Countdown countDown = new Countdown(time, 1000);
                    countDown.start();
                    ToastUtils.showShort(RegisterActivity.this,getString(R.string.text_veercode_send_tips6));
                }
                super.onFinish();
            }

        });
    }

    //检验验证码
    public void rCodeCheck(String num,String code) {
        String reqURL = "https://app.sample-crm.example/portal/portalApi/checkCodeHome";
        RequestParams params = new RequestParams();
        params.put("mobilenum", num);
        params.put("code", code);
        params.put("type","9");
        EhubApplication.client.post(reqURL, params, new AsyncHttpResponseHandler() {
            // Same default as in sendNotice: without a parsed "SUCCESS" the screen stays open.
            private String rCode = "";
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    JSONObject jb = new JSONObject(content);
                    rCode = jb.getString("RCODE");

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
                Utils.dismissProgress();
                // Here "EXIST" is answered with a different message than in sendNotice.
                if (TextUtils.equals("EXIST", rCode)) {
                    ToastUtils.showShort(RegisterActivity.this,getString(R.string.text_rcode));

                }else if (TextUtils.equals("SUCCESS", rCode)) {
                    Intent it = new Intent(RegisterActivity.this,RegisterCompletionActivity.class);
                    // The next screen receives the number under "account" and the code under
                    // "code".
                    it.putExtra("account",mAccount);
                    it.putExtra("code",mVerCode);
                    startActivity(it);
                    RegisterActivity.this.finish();
                }
                super.onFinish();
            }

        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.text_vercode_send:
                mAccount = mEXAccount.getText().toString().trim();
                // The code can be requested only for a non-empty trimmed number; the number's
                // format is not checked here.
                if(!TextUtils.isEmpty(mAccount)){
                    sendNotice(mAccount);

                }else {
                    ToastUtils.showShort(RegisterActivity.this,getString(R.string.text_veercode_send_tips4));

                }
                break;
            case R.id.text_top_left:
                finish();
                break;
            case R.id.btn_register_next:
                mAccount = mEXAccount.getText().toString().trim();
                mVerCode = mEXVerCode.getText().toString().trim();
                if(TextUtils.isEmpty(mAccount)){
                    ToastUtils.showShort(RegisterActivity.this,getString(R.string.text_veercode_send_tips4));
                }else if(TextUtils.isEmpty(mVerCode)){
                    ToastUtils.showShort(RegisterActivity.this,getString(R.string.text_register_vercode));
                }else {
                    rCodeCheck(mAccount,mVerCode);
                }
                break;

        }
    }
    /**
     * Locks the send button in its constructor, so the lock takes effect as soon as a Countdown is
     * created, even before start is called.
     */
    private class Countdown extends CountDownTimer {
        public Countdown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            mTextSend.setClickable(false);
            mTextSend.setBackgroundResource(R.drawable.blue_round_coner);
            mTextSend.setText(getString(R.string.text_register_vercode_tips1));
        }

        @Override
        public void onFinish() {
            // Unlocks the button and swaps in the resend label once the full time has elapsed.
            mTextSend.setClickable(true);
            mTextSend.setBackgroundResource(R.drawable.blue_round_coner);
            mTextSend.setText(getString(R.string.text_register_vercode_tips2));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, e.g. 59400 ms shows as 59.
            long s = millisUntilFinished / 1000;
            mTextSend.setText(s + getString(R.string.text_register_vercode_tips3));
        }
    }
}
