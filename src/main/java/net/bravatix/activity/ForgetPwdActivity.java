/*
 * Drives a two-step password recovery screen: the user enters a phone number and asks the server
 * to text a verification code, then submits that code for checking before moving to the reset
 * screen. Clicks go through onClick, which validates the trimmed inputs and calls sendNotice or
 * rCodeCheck. Each of these posts form parameters through the shared application HTTP client and
 * reads an RCODE field from the JSON reply. The code is stored during onSuccess and acted on only
 * in onFinish. A successful send starts a one-minute countdown that locks the send control.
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

public class ForgetPwdActivity extends Activity implements View.OnClickListener {

    private TextView mTextBack;
    private TextView mTextRight;
    private TextView mTextTitle;
    private TextView mTextSend;
    private EditText mEXAccount;
    private EditText mEXVerCode;
    private Button mBtnSubmit;
    /**
     * One minute in milliseconds (1 * 60 * 1000 = 60000), used as the countdown length with a 1000
     * ms tick.
     */
    private int time = 1 * 60 * 1000;
    private String mAccount;
    private String mVerCode;
    private String mUserID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpwd);

        init();
    }

    /**
     * Must run after setContentView, since every findViewById here reads the inflated layout; this
     * activity is the click listener for the back text, the send text and the submit button.
     */
    public void init() {
        mTextBack = (TextView) findViewById(R.id.text_top_left);
        mTextBack.setVisibility(View.VISIBLE);
        mTextBack.setBackgroundResource(R.mipmap.top_back);
        mTextBack.setOnClickListener(this);

        mTextRight = (TextView) findViewById(R.id.text_top_right);
        mTextRight.setVisibility(View.GONE);

        mTextTitle = (TextView) findViewById(R.id.text_top_center);
        mTextTitle.setText(getString(R.string.text_forgetpwd));

        mTextSend = (TextView) findViewById(R.id.text_vercode_send);
        mTextSend.setOnClickListener(this);
        mEXAccount = (EditText) findViewById(R.id.edit_forget_num);
        mEXVerCode = (EditText) findViewById(R.id.edit_forget_vercode);
        mBtnSubmit = (Button) findViewById(R.id.btn_forget_next);
        mBtnSubmit.setOnClickListener(this);
    }

    /**
     * Sends the phone number with type "7". Only two reply codes lead to visible feedback: "EXIST"
     * shows a tip, and "SUCCESS" starts the countdown and shows a confirmation toast.
     */
    public void sendNotice(final String keywords) {
        String reqURL = "https://app.service.example/ehub/ehubApi/sendCodeForGetPasswordByPhone";
        RequestParams params = new RequestParams();
        params.put("mobilenum", keywords);
        params.put("type","7");
        EhubApplication.client.post(reqURL, params, new AsyncHttpResponseHandler() {
            // Starts empty, so a network failure or an unreadable reply matches neither branch in
            // onFinish and only the progress indicator is dismissed.
            private String rCode = "";

            @Override
            public void onStart() {
                super.onStart();
            }


            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                // Malformed JSON or a missing RCODE throws here, and the exception is swallowed,
                // leaving rCode at its previous value.
                try {
                    JSONObject jo = new JSONObject(content);
                    rCode = jo.getString("RCODE");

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
                if (TextUtils.equals("EXIST", rCode)) {
                    ToastUtils.showShort(ForgetPwdActivity.this, getString(R.string.text_register_tips_4));
                } else if (TextUtils.equals("SUCCESS",rCode)) {
                    // A new timer is built on each success; its constructor makes the send text
                    // unclickable, so the user cannot request another code until onFinish
                    // re-enables it.
                    Countdown countDown = new Countdown(time, 1000);
                    countDown.start();
                    ToastUtils.showShort(ForgetPwdActivity.this, getString(R.string.text_veercode_send_tips6));
                }
                super.onFinish();
            }
        });

    }

    //检验验证码，通过后才进入重置密码
    public void rCodeCheck(final String num, String code) {
        String reqURL = "https://app.sample-crm.example/portal/portalApi/checkCodeHome";
        RequestParams params = new RequestParams();
        params.put("mobilenum", num);
        params.put("code", code);
        params.put("type","7");
        EhubApplication.client.post(reqURL, params, new AsyncHttpResponseHandler() {
            // Stays empty unless a reply carrying RCODE is parsed, so failures produce no toast
            // and no navigation.
            private String rCode = "";

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                try {
                    rCode = new JSONObject(content).getString("RCODE");
                } catch (Exception e) {
                }
            }

            @Override
            public void onFinish() {
                if (TextUtils.equals("EXIST", rCode)) {
                    ToastUtils.showShort(ForgetPwdActivity.this, getString(R.string.text_rcode));
                } else if (TextUtils.equals("SUCCESS", rCode)) {
                    Intent it = new Intent(ForgetPwdActivity.this, PwdResetActivity.class);
                    // The checked phone number is handed to the reset screen under the key
                    // "account".
                    it.putExtra("account", num);
                    startActivity(it);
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
            case R.id.text_vercode_send:
                // The trimmed input is saved into mAccount before validation, so the field keeps
                // the last value typed even when a check fails.
                mAccount = mEXAccount.getText().toString().trim();
                if (TextUtils.isEmpty(mAccount)) {
                    ToastUtils.showShort(this, getString(R.string.text_veercode_send_tips4));
                    return;
                }
                if (!Utils.isMobileNO(mAccount)) {
                    ToastUtils.showShort(this, getString(R.string.text_user_create_inputphone1));
                    return;
                }
                sendNotice(mAccount);
                break;
            // Checks run in a fixed order: empty phone, phone format, then empty code. The first
            // failure shows its toast and returns before any request is made.
            case R.id.btn_forget_next:
                mAccount = mEXAccount.getText().toString().trim();
                mVerCode = mEXVerCode.getText().toString().trim();

                if (TextUtils.isEmpty(mAccount)) {
                    ToastUtils.showShort(this, getString(R.string.text_veercode_send_tips4));
                    return;
                }
                if (!Utils.isMobileNO(mAccount)) {
                    ToastUtils.showShort(this, getString(R.string.text_user_create_inputphone1));
                    return;
                }
                if (TextUtils.isEmpty(mVerCode)) {
                    ToastUtils.showShort(this, getString(R.string.text_register_vercode));
                    return;
                }
                rCodeCheck(mAccount, mVerCode);
                break;
            default:
                break;
        }
    }

    /**
     * Its constructor switches the send text to a locked, waiting state as soon as the timer is
     * created. Ticks then rewrite the label with the seconds left, and onFinish restores the
     * clickable state.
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
            // Making the text clickable again lets the user request a fresh code after the wait
            // ends.
            mTextSend.setClickable(true);
            mTextSend.setBackgroundResource(R.drawable.blue_round_coner);
            mTextSend.setText(getString(R.string.text_register_vercode_tips2));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction; for example, 59800 ms left gives 59, which is
            // shown followed by the tip text.
            long count = millisUntilFinished / 1000;
            mTextSend.setText(count + getString(R.string.text_register_vercode_tips3));
        }
    }
}
