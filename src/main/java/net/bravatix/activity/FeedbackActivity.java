/*
 * Collects free-text feedback and posts it, together with the stored user id, to a backend
 * endpoint. Tapping submit trims the input and rejects empty text with a toast. Otherwise it calls
 * feedbackSubmit, which wraps the content and user id in a JSON object and sends it as one form
 * field through the shared EhubApplication.client. The response handler shows a progress indicator
 * while the request runs and reads the RCODE field on success. In onFinish it closes the screen
 * only when that code is "SUCCESS".
 */
package net.bravatix.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import net.bravatix.EhubApplication;
import net.bravatix.R;
import net.bravatix.framework.preferences.PrefsSys;
import net.bravatix.framework.utils.ToastUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import net.bravatix.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 */
public class FeedbackActivity extends Activity implements View.OnClickListener {

    private Button mBtnSubmit;
    private TextView mTextBack, mTextRight, mTextTitle;
    private EditText mEditFeed;
    private String mContent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        init();
    }

    /**
     * 初始化相关控件
     */
    public void init() {
        mTextBack = (TextView) findViewById(R.id.text_top_left);
        mTextBack.setVisibility(View.VISIBLE);
        mTextBack.setBackgroundResource(R.mipmap.top_back);
        mTextBack.setOnClickListener(this);
        mTextRight = (TextView) findViewById(R.id.text_top_right);
        mTextRight.setVisibility(View.GONE);
        mTextTitle = (TextView) findViewById(R.id.text_top_center);
        mTextTitle.setText(getString(R.string.text_feedback_info));
        mEditFeed = (EditText) findViewById(R.id.edit_feedback);
        mBtnSubmit = (Button) findViewById(R.id.btn_feedback);
        mBtnSubmit.setOnClickListener(this);
    }

    /**
     * 意见反馈提交接口
     */
    public void feedbackSubmit(String content) {

        // The body is a JSON object with keys "contents" and "euserId"; if a put throws, the
        // object is sent as far as it was filled.
        JSONObject js = new JSONObject();
        try {
            js.put("contents", content);
            js.put("euserId", PrefsSys.getUserId());
            Log.i("data", "euserId---" + PrefsSys.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String reqURL = "https://app.backend.example/backend/api/appOption";
        RequestParams params = new RequestParams();
        // The JSON travels as text in the single form parameter "app", not as a raw request body.
        params.put("app", js.toString());
        EhubApplication.client.post(reqURL, params,
                new AsyncHttpResponseHandler() {

                    // Shared between callbacks: onSuccess fills it and onFinish reads it. It stays
                    // empty on network failure or an unparsable reply, and onFinish then treats
                    // the request as failed.
                    private String rCode = "";

                    @Override
                    public void onStart() {
                        super.onStart();
                        Utils.showProgress(getString(R.string.text_feedback_tip2),
                                FeedbackActivity.this);
                    }

                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);

                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            rCode = jsonObject.getString("RCODE");

                        } catch (Exception e) {
                            // 解析失败时 rCode 保持为空，按提交失败处理
                        }

                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        Utils.dismissProgress();

                    }

                    @Override
                    public void onFinish() {
                        // The library calls onFinish after both onSuccess and onFailure, so the
                        // outcome toast is decided here; after a failure onFailure has already
                        // dismissed the progress once.
                        Utils.dismissProgress();

                        if (TextUtils.equals("SUCCESS", rCode)) {
                            ToastUtils.showLong(FeedbackActivity.this,
                                    getString(R.string.text_feedback_tip3));
                            FeedbackActivity.this.finish();
                        } else {
                            ToastUtils.showLong(FeedbackActivity.this,
                                    getString(R.string.text_feedback_tip4));
                        }
                        super.onFinish();
                    }

                });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.text_top_left:
                FeedbackActivity.this.finish();
                break;
            case R.id.btn_feedback:
                // Trimming first means input made only of whitespace counts as empty.
                mContent = mEditFeed.getText().toString().trim();
                if (TextUtils.isEmpty(mContent)) {
                    ToastUtils.showLong(this, getString(R.string.text_feedback_tip1));
                } else {
                    feedbackSubmit(mContent);
                }
                break;
        }

    }
}
